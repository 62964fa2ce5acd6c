// Stand-in for Minecraft's CowModel (host): the cow's head, body and four legs as model parts, posed from the
// baked layer each frame (head pitch, leg swing); no cubes or drawing.
package net.minecraft.client.model;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class CowModel<T extends Entity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart f_103493_;
    public final ModelPart f_170852_;
    public final ModelPart f_170853_;
    public final ModelPart f_170854_;
    public final ModelPart f_170855_;

    public CowModel(ModelPart root) {
        this.head = root.getChild("head");
        this.f_103493_ = root.getChild("body");
        this.f_170852_ = root.getChild("right_hind_leg");
        this.f_170853_ = root.getChild("left_hind_leg");
        this.f_170854_ = root.getChild("right_front_leg");
        this.f_170855_ = root.getChild("left_front_leg");
    }

    // Host: a freshly baked cow layer (model units: y down from the top, z toward the tail, rotations in radians).
    public static ModelPart createLayer() {
        return new ModelPart(0.0F, 0.0F, 0.0F, Map.of(
                "head", new ModelPart(4.0F, -8.0F, 0.0F, Map.of()),
                "body", new ModelPart(5.0F, 2.0F, (float) Math.PI / 2F, Map.of()),
                "right_hind_leg", new ModelPart(12.0F, 7.0F, 0.0F, Map.of()),
                "left_hind_leg", new ModelPart(12.0F, 7.0F, 0.0F, Map.of()),
                "right_front_leg", new ModelPart(12.0F, -5.0F, 0.0F, Map.of()),
                "left_front_leg", new ModelPart(12.0F, -5.0F, 0.0F, Map.of())));
    }

    // Starts from the baked pose, pitches the head and swings diagonal leg pairs against each other.
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        for (ModelPart part : new ModelPart[] {head, f_103493_, f_170852_, f_170853_, f_170854_, f_170855_}) {
            part.resetPose();
        }
        head.f_104203_ = (float) Math.toRadians(headPitch);
        float swing = (float) Math.sin(limbSwing) * limbSwingAmount;
        f_170852_.f_104203_ = swing;
        f_170855_.f_104203_ = swing;
        f_170853_.f_104203_ = -swing;
        f_170854_.f_104203_ = -swing;
    }
}
