// Stand-in for Forge 47's FluidType: only the members the mod and the stand-in host call.
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

/** A fluid's shared behaviour (swimming, drowning, extinguishing) and, on the client, its render extension. */
public class FluidType {
    private final Properties properties;
    private Object renderProperties;

    public FluidType(Properties properties) {
        this.properties = properties;
        // The host is the client dist, so the client extension is collected here as Forge does.
        initializeClient(ext -> renderProperties = ext);
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    /** The client extension given in initializeClient, or null. */
    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    public static final class Properties {
        private boolean canSwim = true;
        private boolean canDrown;
        private boolean canExtinguish;

        private Properties() {}

        public static Properties create() {
            return new Properties();
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties canExtinguish(boolean canExtinguish) {
            this.canExtinguish = canExtinguish;
            return this;
        }
    }
}
