// Stand-in for Minecraft's FlyingMob (host): only a kind of mob the callers test for; no flight of its own.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }
}
