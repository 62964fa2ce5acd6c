/*
 * A shared interface for both cow types, so code can tame them, sit them or forward owner hits
 * without knowing the class; isCombatCow is false unless overridden.
 */
package com.zendetia.entity;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/**
 * Common interface for all tameable cow entity types.
 */
public interface ITameable {
    boolean isTamed();
    UUID    getOwnerUUID();
    void    setTamed(boolean tamed, UUID ownerUUID);
    void    onOwnerAttackedTarget(LivingEntity target);

    boolean isSitting();
    void setSitting(boolean sitting);

    default boolean isCombatCow() { return false; }
}
