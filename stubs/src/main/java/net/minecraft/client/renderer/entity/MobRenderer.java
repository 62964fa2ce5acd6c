// Stand-in for Minecraft's MobRenderer (host): poses its model for the mob and records the texture and model pose
// of the last draw, so a run can read them; no vertices, layers, shadows, death or hurt tints, or leashes.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends net.minecraft.client.model.EntityModel<T>>
        extends EntityRenderer<T> {
    protected final M model;
    protected final float shadowRadius;
    private ResourceLocation lastTexture;
    private Matrix4f lastPose;

    protected MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    // Rotations, then the model's animation (no limb swing or head tracking here), then the texture.
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        float ageInTicks = entity.f_19797_ + partialTicks;
        m_7523_(entity, poseStack, ageInTicks, entityYaw, partialTicks);
        model.m_6973_(entity, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
        lastPose = poseStack.lastPose();
        lastTexture = m_5478_(entity);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    // Turns the model (which faces north) to the mob's yaw (0 faces south).
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    // Host: the model this renderer poses.
    public M model() {
        return model;
    }

    // Host: the texture of the last draw, or null before it.
    public ResourceLocation lastTexture() {
        return lastTexture;
    }

    // Host: the pose the model was drawn with in the last draw, or null before it.
    public Matrix4f lastPose() {
        return lastPose;
    }
}
