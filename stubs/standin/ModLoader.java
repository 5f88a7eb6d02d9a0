// Stand-in host plumbing (plays FML's part): constructs a @Mod class, registers its @EventBusSubscriber classes on the
// game bus or the mod bus for the running side, and fires the registry, setup, payload and client registration events.
package standin;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger("ModLoader");

    public static ModContainer load(Class<?> modClass, Dist dist) throws Exception {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        Constructor<?> ctor = modClass.getDeclaredConstructors()[0];
        Object[] args = Arrays.stream(ctor.getParameterTypes()).map(t -> t == IEventBus.class ? modBus
                : t == ModContainer.class ? container : t == Dist.class ? dist : null).toArray();
        ctor.setAccessible(true);
        ctor.newInstance(args);
        for (Class<?> c : classesOf(modClass)) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (sub.value().length > 0 && !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY)
            registry.keySet().stream().filter(id -> id.getNamespace().equals(modId))
                    .forEach(id -> LOG.info("registered {} {}", registry.key().location().getPath(), id));
        // Setup events are posted here on the calling thread; FML dispatches FMLCommonSetupEvent
        // and FMLClientSetupEvent in parallel across mods.
        post(modBus, new FMLCommonSetupEvent());
        if (dist.isClient()) post(modBus, new FMLClientSetupEvent());
        post(modBus, new RegisterPayloadHandlersEvent());
        if (dist.isClient()) {
            post(modBus, new EntityRenderersEvent.RegisterRenderers());
            post(modBus, new RegisterParticleProvidersEvent());
            post(modBus, new RegisterShadersEvent());
            post(modBus, new RegisterClientExtensionsEvent());
        }
        LOG.info("loaded mod {} ({})", modId, modClass.getName());
        return container;
    }

    private static void post(IEventBus bus, Event event) { bus.post(event); }

    /** Every class in the package (and below) of the mod class, from its directory or jar. */
    private static List<Class<?>> classesOf(Class<?> modClass) throws Exception {
        String pkg = modClass.getPackageName().replace('.', '/') + "/";
        File root = new File(URI.create(modClass.getProtectionDomain().getCodeSource().getLocation().toString()));
        List<String> names = new ArrayList<>();
        if (root.isDirectory()) {
            try (var files = Files.walk(root.toPath())) {
                files.map(p -> root.toPath().relativize(p).toString().replace(File.separatorChar, '/')).forEach(names::add);
            }
        } else {
            try (JarFile jar = new JarFile(root)) { jar.stream().forEach(e -> names.add(e.getName())); }
        }
        List<Class<?>> classes = new ArrayList<>();
        // Each class is loaded here to read its annotation, whereas FML reads annotations from
        // scanned bytecode.
        for (String n : names)
            if (n.startsWith(pkg) && n.endsWith(".class") && !n.contains("/mixin/"))
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
        return classes;
    }
}
