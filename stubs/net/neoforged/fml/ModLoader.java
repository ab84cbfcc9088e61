// Stand-in for FML's mod loading (ModLoader + class scan): finds the @Mod and @EventBusSubscriber classes of the mod files, builds the buses, constructs the mods and posts the loading events in NeoForge's order.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.PackType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final List<AddPackFindersEvent.Found> PACKS = new ArrayList<>();
    private static boolean loaded;

    public static synchronized void load(Dist dist) {
        if (loaded)
            return;
        loaded = true;
        FMLLoader.setDist(dist);
        for (Class<?> vanilla : List.of(SoundEvents.class, ParticleTypes.class, DataComponents.class, Fluids.class, Blocks.class, Items.class, CreativeModeTabs.class)) {
            try {
                MethodHandles.lookup().ensureInitialized(vanilla);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Class<?>> classes = scan();
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(Mod.class))
                CONTAINERS.computeIfAbsent(type.getAnnotation(Mod.class).value(), ModContainer::new);
        ModList.get().ids.addAll(CONTAINERS.keySet());
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(Mod.class))
                construct(type, CONTAINERS.get(type.getAnnotation(Mod.class).value()), dist);
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(EventBusSubscriber.class) && List.of(type.getAnnotation(EventBusSubscriber.class).value()).contains(dist))
                subscribe(type);
        Set<Registry<?>> registries = new LinkedHashSet<>(List.of(BuiltInRegistries.SOUND_EVENT, NeoForgeRegistries.FLUID_TYPES,
                BuiltInRegistries.FLUID, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.CREATIVE_MODE_TAB, NeoForgeRegistries.ATTACHMENT_TYPES, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.PARTICLE_TYPE));
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        for (Registry<?> registry : registries)
            postModEvent(new RegisterEvent(registry.key(), registry));
        postModEvent(new ModifyDefaultComponentsEvent());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postModEvent(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        postModEvent(new RegisterSpawnPlacementsEvent());
        postModEvent(new RegisterPayloadHandlersEvent());
        postModEvent(new FMLCommonSetupEvent());
        if (dist.isClient()) {
            postModEvent(new FMLClientSetupEvent());
            postModEvent(new EntityRenderersEvent.RegisterRenderers());
            postModEvent(new EntityRenderersEvent.RegisterLayerDefinitions());
            postModEvent(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
            postModEvent(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
            ClientExtensionsManager.init();
        }
        for (PackType packType : dist.isClient() ? PackType.values() : new PackType[] {PackType.SERVER_DATA}) {
            AddPackFindersEvent event = postModEvent(new AddPackFindersEvent(packType));
            PACKS.addAll(event.getPacks());
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
            // Contents are built once at load with one parameter set here; Minecraft rebuilds tab
            // contents, and NeoForge posts this event, whenever the display parameters change.
            postModEvent(new BuildCreativeModeTabContentsEvent(BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElseThrow(), tab.getDisplayItems()));
        }
    }

    public static void loadServerConfigs(Path serverConfigDir) {
        for (ModContainer container : CONTAINERS.values())
            for (ModConfig config : container.getConfigs())
                if (config.getType() == ModConfig.Type.SERVER)
                    config.getSpec().load(serverConfigDir.resolve(config.getFileName()));
    }

    public static ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    public static List<AddPackFindersEvent.Found> getPacks() {
        return PACKS;
    }

    public static <T extends Event & IModBusEvent> T postModEvent(T event) {
        for (ModContainer container : CONTAINERS.values())
            container.getEventBus().post(event);
        return event;
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        // This takes the first declared constructor, public or not, and passes null for any
        // parameter type it does not know; FML requires exactly one public constructor and rejects
        // unsupported parameter types.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Map<Class<?>, Object> known = Map.of(IEventBus.class, container.getEventBus(), ModContainer.class, container, Dist.class, dist);
        for (int i = 0; i < args.length; i++)
            args[i] = known.get(constructor.getParameterTypes()[i]);
        try {
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) {
        String modId = type.getAnnotation(EventBusSubscriber.class).modid();
        // An empty modid falls to the first loaded mod here; FML ties the subscriber to the mod
        // that owns the class's file.
        ModContainer container = modId.isEmpty() ? CONTAINERS.values().iterator().next() : CONTAINERS.get(modId);
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers()))
                continue;
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? container.getEventBus() : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof Error error)
            throw error;
        return cause instanceof RuntimeException runtime ? runtime : new IllegalStateException(cause);
    }

    // The mod files are the class path roots that hold META-INF/neoforge.mods.toml; every class in them is scanned.
    private static List<Class<?>> scan() {
        Set<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(MODS_TOML))) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(JarEntry::getName).forEach(names::add);
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(file -> names.add(root.relativize(file).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class") || name.endsWith("-info.class"))
                continue;
            try {
                // Classes are loaded, though not initialised, to read their annotations; FML reads
                // annotations from scanned bytecode without loading the classes.
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class whose dependencies are absent cannot be a mod entry point here
            }
        }
        return classes;
    }
}
