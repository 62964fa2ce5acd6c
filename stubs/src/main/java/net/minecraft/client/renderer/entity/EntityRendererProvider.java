// Stand-in for Minecraft's EntityRendererProvider (host): makes an entity renderer from a context that bakes model
// layers; no textures, fonts or item renderers in the context.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private static final Map<ModelLayerLocation, Supplier<ModelPart>> LAYERS =
                Map.of(ModelLayers.f_171284_, CowModel::createLayer);

        // Bakes a fresh part tree for a known layer.
        public ModelPart m_174023_(ModelLayerLocation layer) {
            Supplier<ModelPart> baker = LAYERS.get(layer);
            if (baker == null) {
                throw new IllegalArgumentException("No model for layer " + layer);
            }
            return baker.get();
        }
    }
}
