// Stand-in for Minecraft's LivingEntity (host): health, hurt and death with the Forge events, effects that count
// down, attributes, hand and armour items, last-hurt-by records, fall damage, knockback; no armour or effect
// gameplay, no animations, no loot tables.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** Ticks after a hit during which a further hit counts only by how much it exceeds the last one. */
    public static final int HURT_INVULNERABLE_TICKS = 10;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private int invulnerableTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private float yBodyRot;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    private final List<ItemStack> armor = new ArrayList<>(List.of(ItemStack.f_41583_, ItemStack.f_41583_,
            ItemStack.f_41583_, ItemStack.f_41583_));

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.get(type).baseValues()
                .forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        this.health = m_21233_();
    }

    // ── Attributes ───────────────────────────────────────────────────────────

    /** getAttribute: null when the entity's type has no such attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The attribute's value, or its default when the entity lacks it. */
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }

    // ── Health ───────────────────────────────────────────────────────────────

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    public boolean m_21224_() { return health <= 0; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0; }

    public int m_21230_() { return (int) Math.floor(getAttributeValue(Attributes.f_22284_)); }

    @Override
    public boolean m_6094_() { return m_6084_(); }

    // ── Hurt and death ───────────────────────────────────────────────────────

    /**
     * hurt: refused while invulnerable to the source, on the client or when already dying; inside the
     * hurt-invulnerability window only the excess over the last hit counts. Posts LivingHurtEvent (its amount is
     * used, cancelling refuses the hit), lowers health, records who hurt whom, and dies at 0.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        boolean inWindow = invulnerableTime > 0;
        if (inWindow && amount <= lastHurt) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, inWindow ? amount - lastHurt : amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        float applied = event.getAmount();
        if (!inWindow) invulnerableTime = HURT_INVULNERABLE_TICKS;
        lastHurt = amount;
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            m_6703_(attacker);
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        f_19864_ = true;
        if (applied > 0) health = Math.max(0, health - applied);
        if (health <= 0) dieFrom(source);
        return true;
    }

    /** LivingDeathEvent first (cancelled: the entity lives on), then die, then removal. */
    private void dieFrom(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        m_6667_(source);
        if (!m_213877_()) m_146870_();
    }

    /** die: marks death and drops the custom loot on the server. */
    public void m_6667_(DamageSource source) {
        if (dead) return;
        dead = true;
        if (!m_9236_().f_46443_) m_7472_(source, 0, source.m_7639_() instanceof Player);
    }

    /** dropCustomDeathLoot: none by default. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** kill: dies from a generic kill, whatever its health and the hurt rules. */
    @Override
    public void m_6074_() {
        if (m_213877_()) return;
        health = 0;
        dieFrom(m_269291_().genericKill());
    }

    /** causeFallDamage: the first 3 blocks are free, then 1 damage a block. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player player && (player.m_7500_() || player.m_5833_()));
    }

    /** knockback: pushed away from the direction (dx, dz), lifted a little when on the ground. */
    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.f_22278_);
        double length = Math.sqrt(dx * dx + dz * dz);
        if (strength <= 0 || length < 1.0E-5) return;
        f_19812_ = true;
        Vec3 d = m_20184_();
        double vx = d.f_82479_ / 2.0 - dx / length * strength;
        double vz = d.f_82481_ / 2.0 - dz / length * strength;
        double vy = m_20096_() ? Math.min(0.4, d.f_82480_ / 2.0 + strength) : d.f_82480_;
        m_20334_(vx, vy, vz);
    }

    // ── Who hurt whom ────────────────────────────────────────────────────────

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }

    // ── Effects ──────────────────────────────────────────────────────────────

    /** addEffect: a stronger or, at the same amplifier, longer effect replaces the one held. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance held = effects.get(effect.m_19544_());
        if (held != null && (held.m_19564_() > effect.m_19564_()
                || (held.m_19564_() == effect.m_19564_() && held.m_19557_() >= effect.m_19557_()))) {
            return false;
        }
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public boolean m_21219_() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    // ── Items ────────────────────────────────────────────────────────────────

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() { return armor; }

    /** broadcastBreakEvent: only the sound and particles of a breaking item, which the stand-in leaves out. */
    public void m_21190_(InteractionHand hand) {
    }

    /** setYBodyRot: the body's facing, apart from the yaw. */
    public void m_5618_(float yBodyRot) { this.yBodyRot = yBodyRot; }
    public float getYBodyRot() { return yBodyRot; }

    // ── Kind ─────────────────────────────────────────────────────────────────

    public boolean m_6162_() { return false; }
    public MobType m_6336_() { return MobType.UNDEFINED; }
    public boolean m_6040_() { return false; }

    /** onClimbable: the stand-in has no climbable blocks. */
    public boolean m_6147_() { return false; }

    /** Brightness at the entity's block, 0 to 1, from the level's light. */
    public float m_213856_() { return m_9236_().m_46803_(m_20183_()) / 15.0F; }

    // ── Ticking ──────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    /** Counts the hurt window and the effects down. */
    @Override
    protected void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    /** aiStep: the AI on the server, then the motion (a passenger only follows its vehicle). */
    public void m_8107_() {
        if (!m_9236_().f_46443_) serverAiStep();
        if (!m_20159_()) travel();
    }

    /** The server-side AI step; living entities without goals have none. */
    protected void serverAiStep() {
    }

    // ── Save and load ────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag attributeList = new ListTag();
        for (AttributeInstance instance : attributes.values()) {
            CompoundTag a = new CompoundTag();
            a.m_128359_("Name", instance.getAttribute().getName());
            a.m_128347_("Base", instance.getBaseValue());
            ListTag modifiers = new ListTag();
            for (AttributeModifier m : instance.getModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.m_128362_("UUID", m.getId());
                mt.m_128359_("Name", m.getName());
                mt.m_128347_("Amount", m.getAmount());
                mt.m_128405_("Operation", m.getOperation().ordinal());
                modifiers.add(mt);
            }
            a.m_128365_("Modifiers", modifiers);
            attributeList.add(a);
        }
        tag.m_128365_("Attributes", attributeList);
        ListTag effectList = new ListTag();
        for (MobEffectInstance e : effects.values()) {
            CompoundTag et = new CompoundTag();
            et.m_128359_("Id", e.m_19544_().getName());
            et.m_128405_("Duration", e.m_19557_());
            et.m_128405_("Amplifier", e.m_19564_());
            et.m_128379_("Ambient", e.isAmbient());
            et.m_128379_("ShowParticles", e.isVisible());
            effectList.add(et);
        }
        tag.m_128365_("ActiveEffects", effectList);
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag attributeList = tag.m_128437_("Attributes", 10);
        for (int i = 0; i < attributeList.size(); i++) {
            CompoundTag a = attributeList.m_128728_(i);
            Attribute attribute = Attributes.byName(a.m_128461_("Name"));
            if (attribute == null) continue;
            AttributeInstance instance = new AttributeInstance(attribute, a.m_128459_("Base"));
            ListTag modifiers = a.m_128437_("Modifiers", 10);
            for (int j = 0; j < modifiers.size(); j++) {
                CompoundTag mt = modifiers.m_128728_(j);
                instance.m_22125_(new AttributeModifier(mt.m_128342_("UUID"), mt.m_128461_("Name"),
                        mt.m_128459_("Amount"), AttributeModifier.Operation.values()[mt.m_128451_("Operation")]));
            }
            attributes.put(attribute, instance);
        }
        effects.clear();
        ListTag effectList = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < effectList.size(); i++) {
            CompoundTag et = effectList.m_128728_(i);
            MobEffect effect = MobEffects.byName(et.m_128461_("Id"));
            if (effect == null) continue;
            effects.put(effect, new MobEffectInstance(effect, et.m_128451_("Duration"), et.m_128451_("Amplifier"),
                    et.m_128471_("Ambient"), et.m_128471_("ShowParticles")));
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
