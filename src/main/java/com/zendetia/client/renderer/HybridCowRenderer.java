/*
 * Picks a texture for each cow from the hybrid colour packed into an int and, for mutated hybrids,
 * renders the model offset up and down by a sine wave. Both overrides test for HybridCowEntity, so
 * any other Cow gets the base texture and the plain inherited render.
 */
package com.zendetia.client.renderer;

import com.zendetia.entity.HybridCowEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;

public class HybridCowRenderer extends MobRenderer<Cow, CowModel<Cow>> {

    private static final ResourceLocation BASE_TEXTURE = new ResourceLocation("zendetia", "textures/entity/hybrid_cow.png");

    public HybridCowRenderer(EntityRendererProvider.Context context) {
        // The model is a SittingCowModel, so hybrids fold into the sitting pose when their entity
        // reports sitting.
        super(context, new SittingCowModel(context.m_174023_(ModelLayers.f_171284_)), 0.7f);
    }

    @Override
    public ResourceLocation m_5478_(Cow entity) {
        if (entity instanceof HybridCowEntity hybrid) {
            int color = hybrid.getHybridColor();
            // The colour is read as 0xRRGGBB: for 0xC83214 this gives r=200, g=50, b=20.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            // Select different textures based on dominant color
            if (r > g && r > b) return new ResourceLocation("zendetia", "textures/entity/hybrid_cow_red.png");
            if (g > r && g > b) return new ResourceLocation("zendetia", "textures/entity/hybrid_cow_green.png");
            if (b > r && b > g) return new ResourceLocation("zendetia", "textures/entity/hybrid_cow_blue.png");
            // Only reached when no single channel is strictly largest. For example, 0xC8C832 gives
            // r=g=200, which falls through to yellow. For 0x808080 no channel exceeds 128, so the
            // base texture is returned.
            if (r > 128 && g > 128) return new ResourceLocation("zendetia", "textures/entity/hybrid_cow_yellow.png");
            if (r > 128 && b > 128) return new ResourceLocation("zendetia", "textures/entity/hybrid_cow_purple.png");
            if (g > 128 && b > 128) return new ResourceLocation("zendetia", "textures/entity/hybrid_cow_cyan.png");
        }
        return BASE_TEXTURE;
    }

    @Override
    public void m_7392_(Cow entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Mutated hybrids get a subtle hover animation
        if (entity instanceof HybridCowEntity hybrid && hybrid.hasMutation()) {
            poseStack.m_85836_();
            // bob swings between -0.1 and 0.1. The sine argument grows by 0.05 per unit of
            // f_19797_ plus partialTicks, so one full cycle spans about 126 units.
            float bob = (float) Math.sin((hybrid.f_19797_ + partialTicks) * 0.05f) * 0.1f;
            poseStack.m_252880_(0f, bob, 0f);
            // The offset is applied only between the two poseStack calls around super, so it
            // affects this draw alone.
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
            poseStack.m_85849_();
        } else {
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        }
    }
}
