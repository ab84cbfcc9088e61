/*
 * Loads player skins by UUID without stalling the game: loadSkin stores a placeholder, fetches the
 * profile on a new thread, records the skin URL and arm model, then queues texture registration on
 * the client thread. Until that finishes, getSkin returns the bundled developer texture and
 * usesSlimArms returns false. The maps are synchronized because both threads write to them.
 */
package com.ralvania.thebrokencontent.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.resources.ResourceLocation;

import org.apache.commons.codec.binary.Base64;

public class SkinManager {
    /**
     * Maps a UUID to the texture to draw; it holds the placeholder from the moment loading starts
     * until the dynamic texture replaces it.
     */
    private static final Map<String, ResourceLocation> SKIN_CACHE = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Boolean> SLIM_MODEL_CACHE = Collections.synchronizedMap(new HashMap<>());
    /**
     * Holds a UUID only between a successful profile lookup and the texture being registered on
     * the client thread.
     */
    private static final Map<String, String> SKIN_URL_CACHE = Collections.synchronizedMap(new HashMap<>());

    public static ResourceLocation getSkin(String uuid) {
        return SKIN_CACHE.getOrDefault(uuid, ResourceLocation.parse("thebrokencontent:textures/entities/developer.png"));
    }

    public static boolean usesSlimArms(String uuid) {
        return SLIM_MODEL_CACHE.getOrDefault(uuid, false);
    }

    /**
     * Starts at most one load per UUID; the placeholder is stored before the thread starts, so
     * later calls return here even after a failed load, which is never retried.
     */
    public static void loadSkin(String uuid) {
        if (SKIN_CACHE.containsKey(uuid) || SKIN_URL_CACHE.containsKey(uuid)) {
            return;
        }

        SKIN_CACHE.put(uuid, ResourceLocation.parse("thebrokencontent:textures/entities/developer.png"));

        new Thread(() -> {
            try {
                // A system property can replace the lookup base URL; dashes are stripped from the
                // UUID, so ab-cd is requested as abcd.
                URL profileUrl = URI.create(System.getProperty("thebrokencontent.sessionServer", "https://sessionserver.mojang.com/session/minecraft/profile/") + uuid.replace("-", "")).toURL();
                JsonObject profile;
                try (var reader = new BufferedReader(new InputStreamReader(profileUrl.openStream()))) {
                    profile = JsonParser.parseReader(reader).getAsJsonObject();
                }
                // Takes the first property's value, Base64-encoded JSON holding the textures
                // object; any missing field throws and ends in the catch below.
                var textureDataBase64 = profile.getAsJsonArray("properties").get(0).getAsJsonObject().get("value").getAsString();
                var textureDataJson = new String(Base64.decodeBase64(textureDataBase64));
                JsonObject textureData = JsonParser.parseString(textureDataJson).getAsJsonObject();

                String skinUrl = textureData.getAsJsonObject("textures")
                        .getAsJsonObject("SKIN")
                        .get("url")
                        .getAsString();

                boolean isSlim = false;
                if (textureData.getAsJsonObject("textures").getAsJsonObject("SKIN").has("metadata")) {
                    var metadata = textureData.getAsJsonObject("textures")
                            .getAsJsonObject("SKIN")
                            .getAsJsonObject("metadata");
                    if (metadata.has("model")) {
                        isSlim = "slim".equals(metadata.get("model").getAsString());
                    }
                }

                final boolean finalIsSlim = isSlim;

                // Both values are stored before the hand-off, so usesSlimArms answers while the
                // texture is still pending.
                SKIN_URL_CACHE.put(uuid, skinUrl);
                SLIM_MODEL_CACHE.put(uuid, finalIsSlim);

                // Texture registration must happen on the render thread
                Minecraft.getInstance().execute(() -> {
                    registerTextureOnMainThread(uuid, skinUrl, finalIsSlim);
                });

            } catch (Exception e) {
                System.err.println("Failed to load skin for " + uuid + ": " + e.getMessage());
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Runs on the client thread; downloads through HttpTexture into a per-UUID PNG cache file,
     * then swaps the placeholder for the new location.
     */
    private static void registerTextureOnMainThread(String uuid, String skinUrl, boolean isSlim) {
        try {
            File cacheDir = new File(Minecraft.getInstance().gameDirectory, "cached_skins");
            // If the folder in the game directory can't be created, one in the system temp
            // directory is tried; if both fail, the placeholder stays.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                cacheDir = new File(System.getProperty("java.io.tmpdir"), "thebrokencontent_skins");
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    System.err.println("Failed to create cache directory in both locations");
                    return;
                }
            }
            File cacheFile = new File(cacheDir, uuid + ".png");

            ResourceLocation textureLoc = ResourceLocation.fromNamespaceAndPath(
                    "thebrokencontent",
                    "dynamic_skin_" + uuid
            );

            // The unknown pack image is passed as the fallback location, and no callback is given
            // for download completion.
            HttpTexture httpTexture = new HttpTexture(
                    cacheFile,
                    skinUrl,
                    ResourceLocation.withDefaultNamespace("textures/misc/unknown_pack.png"),
                    true,
                    null
            );

            Minecraft.getInstance().getTextureManager().register(textureLoc, httpTexture);
            SKIN_CACHE.put(uuid, textureLoc);
            // Clears the pending marker; SKIN_CACHE still holds the UUID, so loadSkin keeps
            // returning early.
            SKIN_URL_CACHE.remove(uuid);

            System.out.println("Successfully loaded skin for " + uuid + " (slim: " + isSlim + ")");

        } catch (Exception e) {
            System.err.println("Failed to register texture for " + uuid + " on main thread: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Delegates straight to loadSkin, so the same once-per-UUID rule applies.
     */
    public static void preloadSkin(String uuid) {
        loadSkin(uuid);
    }
}
