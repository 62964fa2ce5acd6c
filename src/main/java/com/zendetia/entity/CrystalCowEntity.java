/*
 * Defines a cow that can be owned and told to sit. Its tamed flag, sitting flag and owner UUID are
 * kept as synced entity data and copied into the saved tag. The owner UUID is stored as a string,
 * with the empty string meaning no owner; getOwnerUUID turns it back into a UUID or null, and
 * setTamed writes the flag and the owner together. A private follow goal reads these values each
 * time it is checked, so a change to taming or sitting takes effect at the next goal evaluation.
 * Damage passed to m_6469_ can partly go back to a living source, and m_7472_ builds an item stack
 * whose count is scaled by CowUpgradeTemplateItem.getDropMultiplier.
 */
package com.zendetia.entity;

import com.zendetia.item.CowUpgradeTemplateItem;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class CrystalCowEntity extends Cow implements ITameable {

    /**
     * Each accessor is registered against this class, and m_8097_ gives all three a default that
     * the getters below rely on.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
        SynchedEntityData.m_135353_(CrystalCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
        SynchedEntityData.m_135353_(CrystalCowEntity.class, EntityDataSerializers.f_135035_);
    // Spred UUID som String
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
        SynchedEntityData.m_135353_(CrystalCowEntity.class, EntityDataSerializers.f_135030_);

    public CrystalCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow.m_28307_() and sets three attributes to fixed values; it returns the builder
     * itself, so the caller finishes it.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
            .m_22268_(Attributes.f_22276_, 40.0)
            .m_22268_(Attributes.f_22284_, 8.0)
            .m_22268_(Attributes.f_22279_, 0.16);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The defaults are not tamed, not sitting and an empty owner string, which getOwnerUUID
        // reads as no owner.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_SITTING, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
    }

    // --- ITameable ---
    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }
    @Override public boolean isCombatCow() { return false; }

    @Override @Nullable
    public UUID getOwnerUUID() {
        // An empty string and an unparseable string both give null, so callers see a missing owner
        // instead of an exception; "" returns at the empty check before UUID.fromString is tried.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID uuid) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null uuid is stored as "", so setTamed(true, null) leaves the cow tamed but ownerless,
        // and both shouldDeflect and the follow goal then return false.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, uuid != null ? uuid.toString() : "");
    }
    // --- end ITameable ---

    @Override
    protected void m_8099_() {
        // Goals with a lower number come first, so PanicGoal at 1 outranks following at 2.
        // FollowOwnerGoalWrapper claims MOVE and LOOK, so while it runs the stroll and look goals
        // at 3 to 5 are held back.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.5));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    /**
     * Left empty, so this cow does nothing when its owner attacks something.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    /**
     * Sant med ~40 % chans om kon är tämjd och 'victim' är ägaren.
     */
    public boolean shouldDeflect(Player victim) {
        // Each failed check returns false before the random draw. The last line passes when
        // m_188501_() is below 0.40: for example, 0.37 passes and 0.41 does not.
        if (!this.isTamed()) return false;
        UUID owner = this.getOwnerUUID();
        if (owner == null) return false;
        // Compares victim.m_20148_() with the stored owner UUID, so only the owner can qualify.
        if (!victim.m_20148_().equals(owner)) return false;
        return this.f_19796_.m_188501_() < 0.40f;
    }

    /**
     * Reflects 40 % of incoming damage back to a living attacker.
     */
    @Override
    public boolean m_6469_(DamageSource src, float dmg) {
        // Damage goes back only when the super call returns true and src.m_7639_() is a
        // LivingEntity. That entity takes dmg * 0.40 through a source built by m_269374_(this);
        // for example, 10 incoming gives 4.0 back.
        boolean result = super.m_6469_(src, dmg);
        if (result && src.m_7639_() instanceof LivingEntity attacker) {
            attacker.m_6469_(this.m_9236_().m_269111_().m_269374_(this), dmg * 0.40f);
        }
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // While sitting, the first and third components passed to m_20334_ are 0, the middle one
        // is carried over from m_20184_(), m_21573_().m_26573_() is called, and the particle step
        // is skipped.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Runs only when f_46443_ is true and on every sixth value of f_19797_. It spawns one
        // particle at random offsets scaled by 0.9, 1.4 and 0.9, with motion (0, 0.03, 0).
        if (this.m_9236_().f_46443_ && this.f_19797_ % 6 == 0) {
            // Sällsynta kristallgnistor runt kon
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.9,
                this.m_20186_() + this.f_19796_.m_188500_() * 1.4,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.9,
                0, 0.03, 0);
        }
    }

    @Override
    protected void m_7472_(DamageSource src, int looting, boolean killedByPlayer) {
        super.m_7472_(src, looting, killedByPlayer);
        // The stack from super comes first. This count is (2 + m_188503_(4) + looting) times the
        // multiplier; for example, a draw of 1 with looting 2 and a multiplier of 3 gives (2 + 1 +
        // 2) * 3 = 15.
        int count = (2 + this.f_19796_.m_188503_(4) + looting)
                  * CowUpgradeTemplateItem.getDropMultiplier(this);
        this.m_19983_(new ItemStack(Items.f_151049_, count));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // DiscoCowEntity uses the same keys. CowOwnerUUID is written only when getOwnerUUID
        // returns a UUID, so an ownerless cow has no owner key.
        tag.m_128379_("CowTamed", isTamed());
        tag.m_128379_("CowSitting", isSitting());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        // A missing or malformed owner key leaves o null, and setTamed then stores "". A tag that
        // has CowTamed but no owner therefore loads as tamed and ownerless.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
    }

    /**
     * Keeps the Player found by the start check in a field, so the later methods reuse it instead
     * of looking it up again. recalc counts the ticks between path requests.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final CrystalCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(CrystalCowEntity c) {
            this.cow = c;
            // Claims MOVE and LOOK, so goals that need either flag cannot run at the same time.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            // Starts only for a tamed, standing cow whose owner UUID resolves to a Player in the
            // same ServerLevel with m_20270_ above 8. When m_9236_() is not a ServerLevel, it
            // never starts.
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            return owner != null && cow.m_20270_(owner) > 8;
        }
        @Override public boolean m_8045_() {
            // The goal starts above 8 and stops at 4 or less, so the cow does not flip on and off
            // around a single threshold. It also stops when the cow loses its tamed state, sits
            // down, or the owner's m_6084_() is false.
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4
                && cow.isTamed() && !cow.isSitting();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            // recalc starts at 0, so the first tick pre-decrements it below zero and requests a
            // path at once. After that, m_5624_ at speed 1.1 is called every 10 ticks, while the
            // look call runs every tick. m_8041_ does not reset recalc, so a restarted goal waits
            // out any leftover count first.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1);
            }
        }
        @Override public void m_8041_() {
            // Clearing owner makes the next start check look the player up again.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
