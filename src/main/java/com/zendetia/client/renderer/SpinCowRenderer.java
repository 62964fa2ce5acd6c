/*
 * Renders spin cows with one fixed texture and the sitting-capable model, adding a rotation whose
 * angle comes from the entity on every frame.
 */
package com.zendetia.client.renderer;

import com.zendetia.entity.SpinCowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;

public class SpinCowRenderer extends MobRenderer<Cow, CowModel<Cow>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("zendetia", "textures/entity/spin_cow.png");

    public SpinCowRenderer(EntityRendererProvider.Context context) {
        super(context, new SittingCowModel(context.m_174023_(ModelLayers.f_171284_)), 0.7f);
    }

    @Override
    public ResourceLocation m_5478_(Cow entity) {
        // Every cow drawn by this renderer shares this texture, whatever its state.
        return TEXTURE;
    }

    @Override
    protected void m_7523_(Cow entity, PoseStack poseStack, float ageInTicks,
                           float rotationYaw, float partialTicks) {
        // Super's transforms come first. The spin is then composed on top of them, so it turns the
        // already-placed model.
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);

        if (entity instanceof SpinCowEntity spinCow) {
            // The angle is asked for with partialTicks, letting the entity blend between ticks for
            // smooth motion.
            float spin = spinCow.getClientSpinAngle(partialTicks);
            // Rotate the whole cow model around Y axis (like a helicopter)
            poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        }
    }
}
