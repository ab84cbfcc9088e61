// Stand-in for Minecraft's RenderType: a named vertex format plus state; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final RenderType SOLID = new RenderType("solid", null);
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);
    public final CompositeState state;

    private RenderType(String name, CompositeState state) {
        super(name);
        this.state = state;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        // Each call here builds a new type that holds only the texture shard, while the real one
        // is cached per texture and also sets shader, lightmap and overlay state.
        return new RenderType("entity_cutout_no_cull", CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false)).createCompositeState(true));
    }

    /**
     * The format, mode, buffer size and both flags are ignored, so only the name and state are
     * kept, and each call makes a new object.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, state);
    }

    public static final class CompositeState {
        public final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<RenderStateShard> states = new ArrayList<>();

            private Builder add(RenderStateShard shard) {
                states.add(shard);
                return this;
            }

            public Builder setShaderState(ShaderStateShard shard) {
                return add(shard);
            }

            public Builder setTextureState(TextureStateShard shard) {
                return add(shard);
            }

            public Builder setWriteMaskState(WriteMaskStateShard shard) {
                return add(shard);
            }

            public Builder setCullState(CullStateShard shard) {
                return add(shard);
            }

            public Builder setDepthTestState(DepthTestStateShard shard) {
                return add(shard);
            }

            public Builder setTransparencyState(TransparencyStateShard shard) {
                return add(shard);
            }

            public Builder setTexturingState(TexturingStateShard shard) {
                return add(shard);
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(states));
            }
        }
    }
}
