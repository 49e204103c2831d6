package net.minecraftforge.fml.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.IForgeRegistry;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for FML's Loader: finds the mod by scanning the compiled classes on the class path for
 * the @Mod class and the @Mod.EventBusSubscriber classes, then runs the life cycle in Forge's order.
 */
public class Loader {
    private final Side side;
    private final File configDir;
    private final Map<Object, String> mods = new LinkedHashMap<>();

    public Loader(Side side, File configDir) {
        this.side = side;
        this.configDir = configDir;
    }

    public void loadMods() {
        MinecraftForge.EVENT_BUS.clear();
        // Mods are found only as class files in class path folders; FML also loads mod jars from
        // the mods folder.
        List<Class<?>> classes = scanClasses();
        try {
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) construct(type, mod.modid());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct the mod", e);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The annotation's modid is not checked, so every subscriber class found is
            // registered; FML ties each subscriber to its mod by that modid.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(side)) MinecraftForge.EVENT_BUS.register(type);
        }
        for (Map.Entry<Object, String> mod : mods.entrySet()) {
            fire(mod.getKey(), new FMLPreInitializationEvent(LogManager.getLogger(mod.getValue()), new File(configDir, mod.getValue() + ".cfg")));
        }
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Block.class, new IForgeRegistry<>(Block.field_149771_c)));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Item.class, new IForgeRegistry<>(Item.REGISTRY)));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(SoundEvent.class, new IForgeRegistry<>(SoundEvent.REGISTRY)));
        Minecraft client = Minecraft.startClient(side == Side.CLIENT);
        if (client != null) {
            MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
            MinecraftForge.EVENT_BUS.post(new ModelBakeEvent(client.modelRegistry));
        }
        // No FMLConstructionEvent came before preinit and no FMLLoadCompleteEvent follows, unlike
        // FML.
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
    }

    private void construct(Class<?> type, String modid) throws ReflectiveOperationException {
        Object instance = type.getConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class)) field.set(null, instance);
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                String proxyClass = side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide();
                field.set(null, Class.forName(proxyClass).getConstructor().newInstance());
            }
        }
        I18n.load(modid);
        mods.put(instance, modid);
    }

    /** Calls each mod's @Mod.EventHandler methods that take this event. */
    public void fire(FMLEvent event) {
        for (Object mod : mods.keySet()) fire(mod, event);
    }

    private static void fire(Object mod, FMLEvent event) {
        for (Method method : mod.getClass().getMethods()) {
            if (!method.isAnnotationPresent(Mod.EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(mod, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The classes in the class path's folders that carry @Mod or @Mod.EventBusSubscriber. */
    private static List<Class<?>> scanClasses() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            for (Enumeration<URL> roots = classLoader.getResources(""); roots.hasMoreElements(); ) {
                URL root = roots.nextElement();
                if (!root.getProtocol().equals("file")) continue;
                Path rootPath = Paths.get(root.toURI());
                try (Stream<Path> files = Files.walk(rootPath)) {
                    files.filter(path -> path.toString().endsWith(".class")).forEach(path -> {
                        String name = rootPath.relativize(path).toString();
                        names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name, false, classLoader);
                if (type.isAnnotationPresent(Mod.class) || type.isAnnotationPresent(Mod.EventBusSubscriber.class)) found.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                // Not a loadable class of the class path; nothing to find in it.
            }
        }
        return found;
    }
}
