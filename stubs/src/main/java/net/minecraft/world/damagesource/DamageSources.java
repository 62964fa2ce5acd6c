// Stand-in for Minecraft's DamageSources (host): the sources a level hands out; the ones without an
// entity are made once per level, the others on each call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final String GENERIC = "generic";
    public static final String GENERIC_KILL = "genericKill";
    public static final String ON_FIRE = "onFire";
    public static final String IN_FIRE = "inFire";
    public static final String LAVA = "lava";
    public static final String MAGIC = "magic";
    public static final String LIGHTNING = "lightningBolt";
    public static final String FALL = "fall";
    public static final String MOB = "mob";
    public static final String PLAYER = "player";
    public static final String THROWN = "thrown";

    private final DamageSource generic = new DamageSource(GENERIC, null, null);
    private final DamageSource genericKill = new DamageSource(GENERIC_KILL, null, null);
    private final DamageSource onFire = new DamageSource(ON_FIRE, null, null);
    private final DamageSource inFire = new DamageSource(IN_FIRE, null, null);
    private final DamageSource lava = new DamageSource(LAVA, null, null);
    private final DamageSource magic = new DamageSource(MAGIC, null, null);
    private final DamageSource lightning = new DamageSource(LIGHTNING, null, null);
    private final DamageSource fall = new DamageSource(FALL, null, null);

    public DamageSources() {
    }

    /** generic */
    public DamageSource m_269264_() { return generic; }
    /** burning: what an entity on fire takes each second */
    public DamageSource m_269387_() { return onFire; }
    /** standing in fire */
    public DamageSource m_269549_() { return inFire; }
    /** lava */
    public DamageSource m_269233_() { return lava; }
    /** magic */
    public DamageSource m_269425_() { return magic; }
    /** lightning bolt */
    public DamageSource m_269548_() { return lightning; }
    /** fall */
    public DamageSource m_268989_() { return fall; }
    /** what kill() deals */
    public DamageSource genericKill() { return genericKill; }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }
    /** a mob's hit, as the Crystal cow's reflection deals it */
    public DamageSource m_269374_(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }
    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER, player, player); }
    /** thrown: hit by the projectile, caused by its owner */
    public DamageSource m_269390_(Entity projectile, Entity owner) {
        return new DamageSource(THROWN, projectile, owner);
    }
}
