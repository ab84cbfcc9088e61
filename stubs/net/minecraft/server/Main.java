// Stand-in for the dedicated server's Main, the start of the program: loads the mod, starts a server on a flat overworld,
// lets the operator "Dev" join, then runs each line of standard input as Dev's command while ticking 20 times a second,
// printing what Dev is told. Ends (saving the world) at the end of input or on "stop". Argument: the world folder (./run/world).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public class Main {
    private static int chatPrinted;
    private static int actionBarPrinted;
    private static boolean disconnectPrinted;
    private static volatile boolean ticking = true;

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run/world"));
        ServerPlayer[] dev = new ServerPlayer[1];
        server.executeBlocking(() -> {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
            server.getPlayerList().op(profile);
            dev[0] = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
            server.getPlayerList().placeNewPlayer(dev[0]);
            print(dev[0]);
        });
        Thread ticker = new Thread(() -> {
            while (ticking) {
                server.executeBlocking(() -> {
                    server.tickServer();
                    print(dev[0]);
                });
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Ticker");
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String command = line.trim();
            if (!command.isEmpty())
                server.executeBlocking(() -> {
                    server.getCommands().performPrefixedCommand(dev[0].createCommandSourceStack(), command);
                    print(dev[0]);
                });
        }
        ticking = false;
        ticker.join();
        server.stop();
    }

    // Prints, on the server thread, the chat and action bar lines Dev got since the last call.
    private static void print(ServerPlayer player) {
        for (; chatPrinted < player.chat.size(); chatPrinted++)
            System.out.println(player.chat.get(chatPrinted).getString());
        for (; actionBarPrinted < player.actionBar.size(); actionBarPrinted++)
            System.out.println("[action bar] " + player.actionBar.get(actionBarPrinted).getString());
        Component reason = player.connection.disconnectReason;
        if (reason != null && !disconnectPrinted) {
            disconnectPrinted = true;
            System.out.println("[disconnected] " + reason.getString());
        }
    }
}
