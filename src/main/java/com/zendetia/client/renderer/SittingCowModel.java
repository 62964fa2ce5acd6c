/*
 * Extends the cow model so that any entity implementing ITameable and reporting isSitting is drawn
 * in a fixed sitting pose; every other cow keeps the inherited pose.
 */
package com.zendetia.client.renderer;

import com.zendetia.entity.ITameable;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Cow;

public class SittingCowModel extends CowModel<Cow> {
    public SittingCowModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(Cow entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Super runs first so the sitting values below overwrite the standard pose on each call.
        // When the cow is not sitting, nothing here changes super's values.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        if (entity instanceof ITameable tameable && tameable.isSitting()) {
            // Lower the body and fold the legs into a sitting pose
            this.f_103493_.f_104203_ = ((float)Math.PI / 2F);
            this.f_103493_.f_104201_ = 14.5F;
            this.f_103493_.f_104202_ = 2.0F;

            // Each pair of parts gets identical values, so both sides fold the same way.
            this.f_170854_.f_104203_ = 1.4137167F;
            this.f_170855_.f_104203_ = 1.4137167F;
            this.f_170854_.f_104201_ = 14.0F;
            this.f_170855_.f_104201_ = 14.0F;
            this.f_170854_.f_104202_ = 0.0F;
            this.f_170855_.f_104202_ = 0.0F;

            this.f_170852_.f_104203_ = 1.4137167F;
            this.f_170853_.f_104203_ = 1.4137167F;
            this.f_170852_.f_104201_ = 14.0F;
            this.f_170853_.f_104201_ = 14.0F;
            this.f_170852_.f_104202_ = 0.0F;
            this.f_170853_.f_104202_ = 0.0F;
        }
    }
}
