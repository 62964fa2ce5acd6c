// Stand-in for Minecraft's ModelLayers (host): the model layer the mod's renderers bake (the cow's).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation f_171284_ = new ModelLayerLocation(new ResourceLocation("minecraft", "cow"), "main");

    private ModelLayers() {
    }
}
