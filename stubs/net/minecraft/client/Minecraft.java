// Stand-in for Minecraft's client singleton: the client's player, world, screen, options and what it showed.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory = new File(".");
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final List<ResourceLocation> overlays = new ArrayList<>();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MinecraftServer singleplayerServer;
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        // Created on first call in this stub; the real client sets its instance when it is
        // constructed, and this getter never creates one.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        // The size is fixed at 854 by 480 here, while the real client passes the window's
        // GUI-scaled size.
        if (screen != null) screen.init(this, 854, 480);
    }

    public void execute(Runnable task) {
        // This stub always queues the task for the next tick(), whereas the real client runs it at
        // once when called on its own thread outside a queued task.
        tasks.add(task);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) player.getCooldowns().tick(); // the one part of the client player's tick that runs by itself
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (screen != null) screen.tick();
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // A pause screen open in single player pauses the game (the server in this JVM does not tick).
    public boolean isPaused() {
        return singleplayerServer != null && screen != null && screen.isPauseScreen();
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
