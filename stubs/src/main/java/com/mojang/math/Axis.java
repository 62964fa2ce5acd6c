// Stand-in for Mojang's Axis (host): a rotation axis giving joml quaternions; only the axis the mod names.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    // The positive Y axis.
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    // Host: the rotation by an angle in radians about this axis.
    Quaternionf rotation(float radians);

    // The rotation by an angle in degrees about this axis.
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
