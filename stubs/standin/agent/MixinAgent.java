// Stand-in host plumbing (plays the mod loader's part): a Java agent that boots sponge-mixin with a minimal service and
// applies the mixin configs named in its argument (comma separated) to every class the JVM loads.
package standin.agent;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.GlobalProperties;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public final class MixinAgent implements ClassFileTransformer {
    private static IMixinTransformer transformer;

    public static void premain(String args, Instrumentation inst) throws Exception {
        System.setProperty("mixin.service", Service.class.getName());
        Field f = GlobalProperties.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, new Properties());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : args.split(","))
            if (!config.isBlank()) Mixins.addConfiguration(config.trim());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = (IMixinTransformer) Service.factory.createTransformer();
        inst.addTransformer(new MixinAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) return null;
        try {
            String dotted = name.replace('/', '.');
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // the JVM would swallow this and load the class unmixed: fail loudly instead
            System.err.println("MIXIN FAILED on " + name);
            t.printStackTrace();
            System.err.flush();
            Runtime.getRuntime().halt(3);
            return null;
        }
    }

    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        static IMixinTransformerFactory factory;
        private static final ClassLoader CL = ClassLoader.getSystemClassLoader();

        @Override public String getName() { return "StandIn"; }
        @Override public boolean isValid() { return true; }
        @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_8; }
        @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_25; }
        @Override public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory fac) factory = fac;
            super.offer(internal);
        }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return null; }
        @Override public IClassTracker getClassTracker() { return null; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public InputStream getResourceAsStream(String name) { return CL.getResourceAsStream(name); }
        @Override protected ILogger createLogger(String name) {
            return new LoggerAdapterConsole(name) {
                @Override public void log(Level level, String message, Object... params) {
                    if (level == Level.DEBUG || level == Level.TRACE) return;
                    FormattedMessage m = new FormattedMessage(message, params);
                    if (m.hasThrowable()) log(level, m.getMessage(), m.getThrowable());
                    else System.err.println("[mixin/" + level + "] " + m.getMessage());
                }
                @Override public void log(Level level, String message, Throwable t) {
                    System.err.println("[mixin/" + level + "] " + message + ": " + t);
                    if (level == Level.ERROR || level == Level.FATAL) t.printStackTrace();
                }
            };
        }

        @Override public URL[] getClassPath() { return new URL[0]; }
        @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, CL); }
        @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, CL); }
        @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, CL); }
        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
        @Override public ClassNode getClassNode(String name, boolean transformers) throws ClassNotFoundException { return getClassNode(name, transformers, 0); }
        /**
         * The transformers flag is ignored in this stub, which always parses the raw class file
         * from the system class loader, whereas a mod loader's mixin service uses that flag to
         * decide whether to hand back bytes already run through its other transformers.
         */
        @Override public ClassNode getClassNode(String name, boolean transformers, int flags) throws ClassNotFoundException {
            try (InputStream in = CL.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in.readAllBytes()).accept(node, flags);
                return node;
            } catch (java.io.IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();
        record Key(String name) implements IPropertyKey { }
        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) values.getOrDefault(((Key) key).name(), def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = values.get(((Key) key).name()); return v == null ? def : v.toString(); }
    }
}
