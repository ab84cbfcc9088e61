/*
 * Client-only entry points that show or dismiss FakeDisconnectScreen. Closing sets the screen to
 * null, which removes whatever screen is open, not only this one.
 */
package com.ralvania.thebrokencontent.client;

import com.ralvania.thebrokencontent.client.screen.FakeDisconnectScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    public static void openFakeDisconnect() {
        Minecraft.getInstance().setScreen(new FakeDisconnectScreen());
    }

    public static void closeFakeDisconnect() {
        Minecraft.getInstance().setScreen(null);
    }
}
