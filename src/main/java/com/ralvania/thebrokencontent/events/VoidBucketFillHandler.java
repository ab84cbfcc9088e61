/*
 * Turns an empty bucket into a void bucket when a player right-clicks it while standing near the
 * bottom of the Overworld and looking down into open void. The handler returns on the first failed
 * check, and only after all of them pass does it cast a 100-block ray. A miss means no block
 * collider or fluid lay along the line of sight.
 */
package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;

@EventBusSubscriber(modid = "thebrokencontent",bus = EventBusSubscriber.Bus.GAME)
public class VoidBucketFillHandler {

    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        Level level = player.level();

        if (level.isClientSide()) return;
        if (player.level().dimension() != Level.OVERWORLD) return;
        // The player must be less than two blocks above the minimum build height. With a minimum
        // of -64, any Y of -62 or higher returns here.
        if (player.getY() >= level.getMinBuildHeight() + 2) return;
        // Pitch is positive when looking down, so this requires the view to be at least 30 degrees
        // below the horizon.
        if (player.getXRot() < 30.0F) return;

        ItemStack stack = event.getItemStack();
        if (!stack.is(Items.BUCKET)) return;

        Vec3 eyePos = player.getEyePosition();
        Vec3 raycast = eyePos.add(player.getViewVector(1.0F).scale(100.0));
        HitResult hit = level.clip(new ClipContext(
                eyePos, new Vec3(raycast.x, raycast.y, raycast.z),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                player));

        if (hit.getType() != HitResult.Type.MISS) return; // olhando pro void

        ItemStack filled = new ItemStack(ThebrokencontentModItems.VOID_BUCKET.get());
        PlayerUtil.trySendSound(player, SoundEvents.BOTTLE_FILL, 1.0F, 1.0F, SoundSource.PLAYERS, player.position(), 1L);

        if (player.isCreative()) {
            PlayerUtil.giveItem(player, filled);
        } else {
            // Survival players spend one empty bucket before receiving the filled one, while
            // creative players keep theirs and still get a void bucket.
            stack.shrink(1);
            PlayerUtil.giveItem(player, filled);
        }
    }
}
