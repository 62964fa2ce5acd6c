package com.zendetia.client.renderer;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;

public class ModCowRenderer extends MobRenderer<Cow, CowModel<Cow>> {

    private final ResourceLocation texture;

    /**
     * cowType becomes the texture file name, so "spin_cow" gives
     * zendetia:textures/entity/spin_cow.png. It must be a valid resource path, and the location is
     * fixed for every cow this renderer draws.
     */
    public ModCowRenderer(EntityRendererProvider.Context context, String cowType) {
        super(context, new SittingCowModel(context.m_174023_(ModelLayers.f_171284_)), 0.7f);
        this.texture = new ResourceLocation("zendetia", "textures/entity/" + cowType + ".png");
    }

    @Override
    public ResourceLocation m_5478_(Cow entity) {
        return texture;
    }
}
