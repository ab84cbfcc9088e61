// Stand-in for Minecraft's MinecraftServer: levels, players, commands and ticks on its own thread (thread group SERVER),
// with the world's data (time, overworld blocks and block entities, saved data) saved in its folder so that a later server on the same folder reads it back.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.util.thread.SidedThreadGroups;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread serverThread;
    private volatile boolean running = true;
    private int tickCount;

    // Starts the server thread, makes the overworld (4 layers of stone up to y=-61) and TheBrokenScript's dimension
    // thebrokenscript:null_torture (empty: its terrain is TheBrokenScript's), reads level.dat and blocks.dat,
    // loads the SERVER configs from <world>/serverconfig and posts RegisterCommandsEvent.
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder.toAbsolutePath().normalize();
        serverThread = new Thread(SidedThreadGroups.SERVER, this::runTasks, "Server thread");
        serverThread.setDaemon(true);
        serverThread.start();
        executeBlocking(this::start);
    }

    private void start() {
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data"), Collections.nCopies(4, Blocks.STONE.defaultBlockState()));
        levels.put(Level.OVERWORLD, overworld);
        ResourceKey<Level> nullTorture = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("thebrokenscript", "null_torture"));
        levels.put(nullTorture, new ServerLevel(this, nullTorture, worldFolder.resolve("dimensions/thebrokenscript/null_torture/data"), List.of()));
        try {
            CompoundTag data = NbtIo.read(worldFolder.resolve("level.dat"));
            if (data != null) {
                overworld.setGameTime(data.getLong("Time"));
                overworld.setDayTime(data.getLong("DayTime"));
            }
            CompoundTag blocks = NbtIo.read(worldFolder.resolve("blocks.dat"));
            if (blocks != null)
                overworld.loadBlocks(blocks);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoader.loadServerConfigs(worldFolder.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    private void runTasks() {
        while (running) {
            Runnable task;
            try {
                task = tasks.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                task.run();
            } catch (Throwable t) {
                LOGGER.error("Exception on the server thread", t);
            }
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    // On the server thread the task runs at once; from elsewhere it is queued for the server thread.
    public void execute(Runnable task) {
        if (isSameThread())
            task.run();
        else
            tasks.add(task);
    }

    // Runs the task on the server thread and waits for it; its exception is rethrown here.
    public void executeBlocking(Runnable task) {
        if (isSameThread()) {
            task.run();
            return;
        }
        FutureTask<Void> future = new FutureTask<>(task, null);
        tasks.add(future);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException runtime)
                throw runtime;
            if (e.getCause() instanceof Error error)
                throw error;
            throw new IllegalStateException(e.getCause());
        }
    }

    // One game tick, on the server thread: ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post.
    // In single player the server does not tick while the client shows a pause screen.
    public void tickServer() {
        if (FMLLoader.getDist().isClient() && Minecraft.getInstance().getSingleplayerServer() == this && Minecraft.getInstance().isPaused())
            return;
        executeBlocking(() -> {
            tickCount++;
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
            for (ServerLevel level : levels.values())
                level.tick(() -> true);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
        });
    }

    // Writes level.dat (time), blocks.dat (the overworld's blocks) and every level's saved data that changed.
    public void saveAll() {
        executeBlocking(() -> {
            CompoundTag data = new CompoundTag();
            data.putLong("Time", overworld().getGameTime());
            data.putLong("DayTime", overworld().getDayTime());
            try {
                NbtIo.write(data, worldFolder.resolve("level.dat"));
                NbtIo.write(overworld().saveBlocks(), worldFolder.resolve("blocks.dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (ServerLevel level : levels.values())
                level.getDataStorage().save();
        });
    }

    // Saves, then ends the server thread.
    public void stop() {
        saveAll();
        running = false;
        tasks.add(() -> {
        });
        try {
            serverThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    // The folder the server runs in: the world folder's parent.
    public Path getServerDirectory() {
        return worldFolder.getParent();
    }

    public boolean isSingleplayer() {
        return false;
    }

    // Operators have the operator level 4, everyone else 0.
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 4 : 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(overworld.getSharedSpawnPos()), overworld, 4, this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }
}
