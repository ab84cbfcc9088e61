// Stand-in for Minecraft's EntityModelSet: the layer definitions, baked into model parts on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        roots.put(layer, definition);
    }

    // Vanilla geometry is not rebuilt: an unregistered minecraft layer bakes to an empty part.
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition != null) return definition.bakeRoot();
        if (layer.model().getNamespace().equals("minecraft")) return new ModelPart(List.of(), Map.of());
        throw new IllegalArgumentException("No model for layer " + layer);
    }
}
