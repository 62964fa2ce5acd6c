package com.zendetia.client;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * One instance is registered for all cow finders, so currentAngle is shared by every stack it
 * evaluates. Smoothing also advances once per call, not per unit of time.
 */
public class CowFinderAngleProperty implements ClampedItemPropertyFunction {

    // Keep a stable needle (smoothed)
    private double currentAngle = 0.0;

    @Override
    public float m_142187_(ItemStack stack, @Nullable ClientLevel level,
                           @Nullable LivingEntity holder, int seed) {

        // If not being held OR no player OR no tracked UUID -> subtle wobble
        if (holder == null || !(holder instanceof Player player)) {
            return wobble(seed);
        }

        if (!stack.m_41782_() || !stack.m_41783_().m_128441_("TrackedCow")) {
            return wobble(seed);
        }

        // UUID can be malformed -> guard
        UUID trackedUUID;
        try {
            // TrackedCow holds the UUID as text. A value that UUID.fromString rejects falls back
            // to the wobble.
            trackedUUID = UUID.fromString(stack.m_41783_().m_128461_("TrackedCow"));
        } catch (IllegalArgumentException e) {
            return wobble(seed);
        }

        if (level == null) return wobble(seed);

        // Find cow entity; fall back to persisted coords when not loaded
        Entity target = null;
        for (Entity e : level.m_104735_()) {
            if (trackedUUID.equals(e.m_20148_())) { target = e; break; }
        }

        double dx, dz;
        // A live entity's position wins. The stored TrackedCowX and TrackedCowZ are used only when
        // no loaded entity matches, and both must be present.
        if (target != null) {
            dx = target.m_20185_() - player.m_20185_();
            dz = target.m_20189_() - player.m_20189_();
        } else {

            if (!stack.m_41783_().m_128441_("TrackedCowX") || !stack.m_41783_().m_128441_("TrackedCowZ")) {
                return wobble(seed);
            }
            dx = stack.m_41783_().m_128459_("TrackedCowX") - player.m_20185_();
            dz = stack.m_41783_().m_128459_("TrackedCowZ") - player.m_20189_();
        }

        // World bearing from -Z (north) clockwise toward +X (east)
        double worldAngle = Math.toDegrees(Math.atan2(dx, -dz));
        // With 10 east, atan2(10, 0) = 90. With 10 south the result is 180, and northwest gives
        // -45, which becomes 315.
        if (worldAngle < 0) worldAngle += 360.0;

        // Convert to needle rotation relative to player's facing. Yaw 0 faces south, so the
        // facing's bearing from north is the yaw plus 180.
        double playerYaw = (player.m_146908_() + 180.0f) % 360.0f;
        if (playerYaw < 0) playerYaw += 360.0;
        // Both angles lie in [0, 360), so adding 360 keeps the value positive before the modulo.
        // For example, 30 - 350 + 360 = 40.
        double needleAngle = (worldAngle - playerYaw + 360.0) % 360.0;

        // Smooth to avoid jitter
        currentAngle = smoothAngle(currentAngle, needleAngle);

        // Map to 0..1
        return (float)(currentAngle / 360.0);
    }

    /**
     * diff is wrapped into [-180, 180] so the needle turns the short way, then moves 15% of it.
     * From 350 toward 10, diff is 20 and the result is 353.
     */
    private double smoothAngle(double current, double target) {
        double diff = target - current;
        while (diff > 180)  diff -= 360;
        while (diff < -180) diff += 360;
        return (current + diff * 0.15 + 360.0) % 360.0;
    }

    private float wobble(int seed) {
        // seed shifts only the faster sine's phase. The periods are about 2π·1.2 ≈ 7.5 s and
        // 2π·0.7 ≈ 4.4 s.
        long t = System.currentTimeMillis();
        // Two gentle sines; effectively ±0.2 of a turn
        double w = (Math.sin(t / 1200.0) * 0.3 + Math.sin((t / 700.0) + (seed)) * 0.1 + 1.0) / 2.0; // → 0.3..0.7
        return (float)(w % 1.0);
    }
}
