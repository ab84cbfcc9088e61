// Stand-in for NeoForge's FluidType: the settings shared by a fluid's forms (only the defaults are used here).
package net.neoforged.neoforge.fluids;

import java.util.function.Consumer;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    public FluidType(Properties properties) {
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    public static final class Properties {
        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }
    }
}
