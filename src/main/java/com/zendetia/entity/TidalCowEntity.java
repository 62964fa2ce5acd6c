/*
 * Extends Cow with a tamed flag, owner UUID, sitting flag and water toggle held in f_19804_, plus
 * two per-instance maps keyed by a trapped entity's UUID. trapInWaterBox fills a 5x5x5 block
 * region around a target and records every state it replaced, and removeTrap writes those states
 * back. Traps are built from m_7327_, onOwnerAttackedTarget and trapFromArrow, and removed from
 * m_6667_, from the periodic alive check in m_8119_ or by outside callers. m_7380_ and m_7378_
 * write and read the same tag keys so traps outlive a reload, and two nested goals steer a tamed
 * cow toward its owner or the owner's latest attacker.
 */
package com.zendetia.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * ITameable state lives in the f_19804_ entries below, while trap bookkeeping lives only in the
 * two plain maps on this instance.
 */
public class TidalCowEntity extends Cow implements ITameable {
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(TidalCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(TidalCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as a String, with the empty string meaning no owner; getOwnerUUID turns
     * empty or unparseable text into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(TidalCowEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> DATA_WATER_ENABLED =
            SynchedEntityData.m_135353_(TidalCowEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Maps each trapped entity's UUID to its block position when the trap was made; a key's
     * presence is what isTrapped and the duplicate guard in trapInWaterBox test.
     */
    private final Map<UUID, BlockPos> trappedEntityCenters = new HashMap<>();
    /**
     * Same keys as trappedEntityCenters, each holding 125 entries in placement order. After
     * m_7378_ a center can exist without a list when its SavedBlocks tag was absent.
     */
    private final Map<UUID, List<SavedBlock>> savedTrapBlocks = new HashMap<>();

    /**
     * Pairs a position with the state it held before a trap replaced it; both fields are final.
     */
    private static class SavedBlock {
        final BlockPos pos;
        final BlockState state;
        SavedBlock(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }
    }

    public TidalCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's builder and sets three attributes to 30.0, 0.26 and 4.0.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22281_, 4.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults are untamed, an empty owner string that reads back as null, water off and not
        // sitting.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_WATER_ENABLED, false);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // An empty Class array passes no extra classes to HurtByTargetGoal.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new DefendOwnerTargetGoal(this));
        // This player-targeting goal refuses whenever the cow is tamed, so only an untamed cow
        // picks players on its own; a NullPointerException from the inherited check counts as no
        // target.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                if (TidalCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
    }

    @Override
    public boolean m_6040_() { return true; }

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        // A null or malformed stored value yields null, so owner comparisons made with equals
        // simply fail.
        try { return UUID.fromString(raw); }
        catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // Tamed flag and owner are set independently, so setTamed(true, null) gives a tamed cow
        // with no owner, which both nested goals then reject at their ownerUUID checks.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override
    public boolean isCombatCow() { return true; }

    public boolean isWaterEnabled() { return this.f_19804_.m_135370_(DATA_WATER_ENABLED); }
    public void setWaterEnabled(boolean enabled) { this.f_19804_.m_135381_(DATA_WATER_ENABLED, enabled); }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the owner with player.m_6144_() true toggles water; for an ownerless cow
        // equals(null) is false and the call falls through to super.
        if (this.isTamed() && player.m_20148_().equals(this.getOwnerUUID()) && player.m_6144_()) {
            // The toggle and chat message run only where f_46443_ is false, while both sides
            // return the m_19078_ result built from f_46443_.
            if (!this.m_9236_().f_46443_) {
                boolean newState = !this.isWaterEnabled();
                this.setWaterEnabled(newState);
                player.m_213846_(Component.m_237113_(newState
                        ? "\u00a7bTidal Cow will now spawn water."
                        : "\u00a77Tidal Cow water spawning paused."));
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Owner-triggered traps also move the owner; trapFromArrow passes false so the owner stays
        // put. Neither does anything unless the level is a ServerLevel.
        if (this.m_9236_() instanceof ServerLevel sl) this.trapInWaterBox(sl, target, true);
    }

    public void trapFromArrow(LivingEntity target) {
        if (this.m_9236_() instanceof ServerLevel sl) this.trapInWaterBox(sl, target, false);
    }

    /**
     * Builds a 5x5x5 box around the target's block: dx and dz run -2..2, dy runs -1..3, so the
     * bottom layer lies beneath the target. All 125 original states are recorded: 98 shell
     * positions and 27 interior ones.
     */
    private void trapInWaterBox(ServerLevel level, LivingEntity target, boolean teleportOwner) {
        // A second trap on an already trapped entity is ignored, so the first box's saved states
        // are never overwritten by its own shell and interior blocks.
        if (this.trappedEntityCenters.containsKey(target.m_20148_())) return;
        BlockPos center = target.m_20183_();
        this.trappedEntityCenters.put(target.m_20148_(), center);

        // 5x5x5 box: glass on the outer shell, water inside; original blocks are remembered
        List<SavedBlock> saved = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = 0; dy <= 4; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // dy - 1 shifts the loop so layer 0 sits one block below the target. Example:
                    // center (10,64,10) with dx=-2, dy=0, dz=2 gives (8,63,12), a shell position.
                    BlockPos pos = center.m_7918_(dx, dy - 1, dz);
                    // A position is shell when any offset is at its extreme; the interior is dx
                    // and dz in -1..1 with dy in 1..3, the 27 positions holding f_49990_.
                    boolean isShell = (dx == -2 || dx == 2 || dz == -2 || dz == 2 || dy == 0 || dy == 4);
                    // The state is read before it is replaced, and the list order follows the dx,
                    // dy, dz loop order that removeTrap reverses.
                    BlockState original = level.m_8055_(pos);
                    saved.add(new SavedBlock(pos, original));
                    if (isShell) level.m_7731_(pos, Blocks.f_50058_.m_49966_(), 3);
                    else level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                }
            }
        }
        this.savedTrapBlocks.put(target.m_20148_(), saved);

        if (teleportOwner) {
            UUID ownerUUID = this.getOwnerUUID();
            if (ownerUUID != null) {
                Player owner = level.m_46003_(ownerUUID);
                if (owner != null) {
                    // The angle places the owner on a circle of radius 10 around the center
                    // block's middle. Example: angle 0 gives tx = x + 10.5 and tz = z + 0.5.
                    double angle = owner.m_217043_().m_188500_() * 2 * Math.PI;
                    double tx = center.m_123341_() + 0.5 + Math.cos(angle) * 10;
                    double tz = center.m_123343_() + 0.5 + Math.sin(angle) * 10;
                    int safeY = center.m_123342_();
                    // Scans 11 heights, from the center's y up to y + 10, in the floored column
                    // and takes the first where the block and the one above pass m_60795_ and the
                    // one below passes m_60804_; if none pass, safeY stays at the center's y.
                    for (int dy = 0; dy <= 10; dy++) {
                        BlockPos checkPos = new BlockPos((int) Math.floor(tx), center.m_123342_() + dy, (int) Math.floor(tz));
                        if (level.m_8055_(checkPos).m_60795_()
                                && level.m_8055_(checkPos.m_7494_()).m_60795_()
                                && level.m_8055_(checkPos.m_7495_()).m_60804_(level, checkPos.m_7495_())) {
                            safeY = center.m_123342_() + dy;
                            break;
                        }
                    }
                    // X and Z are the unfloored circle coordinates; only Y comes from the scan.
                    owner.m_6021_(tx, safeY, tz);
                }
            }
        }
    }

    /**
     * True from trap creation until removeTrap, including traps restored by m_7378_.
     */
    public boolean isTrapped(UUID entityUUID) { return this.trappedEntityCenters.containsKey(entityUUID); }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel sl) {
            // Iterates a copy because removeTrap deletes from trappedEntityCenters during the
            // loop.
            for (UUID id : new ArrayList<>(this.trappedEntityCenters.keySet())) this.removeTrap(sl, id);
        }
    }

    public void removeTrap(ServerLevel level, UUID entityUUID) {
        this.trappedEntityCenters.remove(entityUUID);
        // Both map entries are removed even when no saved list exists, so a center without blocks
        // simply disappears.
        List<SavedBlock> saved = this.savedTrapBlocks.remove(entityUUID);
        if (saved == null) return;
        // Restores in reverse placement order, and only where the position still holds f_50058_ or
        // f_49990_, so blocks changed since the trap was built are left as they are.
        for (int i = saved.size() - 1; i >= 0; i--) {
            SavedBlock sb = saved.get(i);
            BlockState current = level.m_8055_(sb.pos);
            if (current.m_60713_(Blocks.f_50058_) || current.m_60713_(Blocks.f_49990_)) {
                level.m_7731_(sb.pos, sb.state, 3);
            }
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        // Effects apply only when the inherited call returned true and the target is a
        // LivingEntity.
        if (result && target instanceof LivingEntity living) {
            UUID tiOwner = this.isTamed() ? this.getOwnerUUID() : null;
            // A tamed cow spares another tamed Cow implementing ITameable with the same owner,
            // returning before any effect or knockback.
            if (tiOwner != null && living instanceof Cow fc && fc instanceof ITameable ft
                    && ft.isTamed() && tiOwner.equals(ft.getOwnerUUID())) return result;
            // Both effects last 80, with amplifiers 1 and 0.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
            // Knockback keeps only the direction's x and z and sets y to 0.8. Example: a target
            // exactly 3 blocks along +x gives dir (1,0,0) and motion (1.0, 0.8, 0).
            Vec3 dir = living.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            living.m_20334_(dir.f_82479_ * 1.0, 0.8, dir.f_82481_ * 1.0);
            // Untamed cows apply effects and knockback but never build a trap.
            if (this.isTamed() && this.m_9236_() instanceof ServerLevel sl)
                this.trapInWaterBox(sl, living, true);
        }
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A sitting cow keeps only vertical motion, stops navigation and returns early, skipping
        // trap cleanup, healing, water placement and particles.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Every 20th f_19797_ value, entities in the 200-sized box around the cow whose UUID is
        // trapped and whose m_6084_ is true count as alive; any trap whose entity was not found,
        // including one outside that box, is removed.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0
                && this.m_9236_() instanceof ServerLevel sl && !this.trappedEntityCenters.isEmpty()) {
            Set<UUID> stillAlive = new HashSet<>();
            sl.m_6443_(LivingEntity.class,
                    AABB.m_165882_(this.m_20182_(), 200.0, 200.0, 200.0),
                    e -> this.trappedEntityCenters.containsKey(e.m_20148_()) && e.m_6084_())
              .forEach(e -> stillAlive.add(e.m_20148_()));
            List<UUID> toRemove = new ArrayList<>(this.trappedEntityCenters.keySet());
            toRemove.removeAll(stillAlive);
            for (UUID id : toRemove) this.removeTrap(sl, id);
        }

        // Every 40th f_19797_ value, when m_46471_ is true, m_5634_ is called with 0.5.
        if (!this.m_9236_().f_46443_ && this.m_9236_().m_46471_() && this.f_19797_ % 40 == 0)
            this.m_5634_(0.5F);

        // Untamed cows always place water; tamed ones only after the owner's toggle.
        boolean shouldSpawnWater = !this.isTamed() || this.isWaterEnabled();
        // Every 10th value, if the cow's own block passes m_60795_ and the block below passes
        // m_60804_, a 1-in-5 roll places f_49990_, about once per 50 steps on average.
        if (!this.m_9236_().f_46443_ && shouldSpawnWater && !this.isSitting() && this.f_19797_ % 10 == 0) {
            BlockPos below = this.m_20183_().m_7495_();
            BlockPos here = this.m_20183_();
            if (this.m_9236_().m_8055_(here).m_60795_()
                    && this.m_9236_().m_8055_(below).m_60804_(this.m_9236_(), below)) {
                if (this.f_19796_.m_188503_(5) == 0)
                    this.m_9236_().m_7731_(here, Blocks.f_49990_.m_49966_(), 3);
            }
        }
        // Particles are made only where f_46443_ is true, every 4th value, scattered by 0.8 around
        // x and z and up to 1.4 in y.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123772_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    this.m_20186_() + this.f_19796_.m_188500_() * 1.4,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8, 0, 0.05, 0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Keys are CowTamed, CowOwnerUUID (written only when an owner exists), WaterEnabled,
        // CowSitting and TrappedEntities, matching what m_7378_ reads.
        tag.m_128379_("CowTamed", this.isTamed());
        UUID o = this.getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("WaterEnabled", this.isWaterEnabled());
        tag.m_128379_("CowSitting", this.isSitting());
        ListTag list = new ListTag();
        for (var entry : this.trappedEntityCenters.entrySet()) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("UUID", entry.getKey().toString());
            BlockPos p = entry.getValue();
            e.m_128405_("CX", p.m_123341_());
            e.m_128405_("CY", p.m_123342_());
            e.m_128405_("CZ", p.m_123343_());
            List<SavedBlock> sb = this.savedTrapBlocks.get(entry.getKey());
            if (sb != null) {
                ListTag blockList = new ListTag();
                for (SavedBlock s : sb) {
                    CompoundTag bt = new CompoundTag();
                    bt.m_128405_("BX", s.pos.m_123341_());
                    bt.m_128405_("BY", s.pos.m_123342_());
                    bt.m_128405_("BZ", s.pos.m_123343_());
                    // Only the block's registry key is written, so m_7378_ restores each position
                    // to that block's m_49966_ state rather than the exact saved state.
                    bt.m_128359_("BS", BuiltInRegistries.f_256975_.m_7981_(s.state.m_60734_()).toString());
                    blockList.add(bt);
                }
                e.m_128365_("SavedBlocks", blockList);
            }
            list.add(e);
        }
        tag.m_128365_("TrappedEntities", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        // A missing or malformed owner leaves o null, so the cow loads ownerless.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(tag.m_128471_("CowTamed"), o);
        // Without a WaterEnabled key the current value is kept rather than reset.
        if (tag.m_128441_("WaterEnabled")) this.setWaterEnabled(tag.m_128471_("WaterEnabled"));
        this.setSitting(tag.m_128471_("CowSitting"));
        // Both maps are cleared first so loaded traps replace, not merge with, any existing ones.
        this.trappedEntityCenters.clear();
        this.savedTrapBlocks.clear();
        if (tag.m_128441_("TrappedEntities")) {
            ListTag list = tag.m_128437_("TrappedEntities", 10);
            for (int i = 0; i < list.size(); i++) {
                try {
                    CompoundTag e = list.m_128728_(i);
                    // A UUID that fails to parse throws before anything is put, so that whole
                    // entry is skipped.
                    UUID id = UUID.fromString(e.m_128461_("UUID"));
                    BlockPos p = new BlockPos(e.m_128451_("CX"), e.m_128451_("CY"), e.m_128451_("CZ"));
                    this.trappedEntityCenters.put(id, p);
                    if (e.m_128441_("SavedBlocks")) {
                        ListTag blockList = e.m_128437_("SavedBlocks", 10);
                        List<SavedBlock> saved = new ArrayList<>();
                        for (int j = 0; j < blockList.size(); j++) {
                            CompoundTag bt = blockList.m_128728_(j);
                            BlockPos bp = new BlockPos(bt.m_128451_("BX"), bt.m_128451_("BY"), bt.m_128451_("BZ"));
                            ResourceLocation rl = new ResourceLocation(bt.m_128461_("BS"));
                            Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
                            saved.add(new SavedBlock(bp, block.m_49966_()));
                        }
                        this.savedTrapBlocks.put(id, saved);
                    }
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    /**
     * Targets whatever the owner's m_21188_ returns, provided the cow is tamed, not sitting and
     * the owner is in this ServerLevel.
     */
    private static class DefendOwnerTargetGoal extends TargetGoal {
        private final TidalCowEntity cow;
        private LivingEntity attacker;
        DefendOwnerTargetGoal(TidalCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            LivingEntity lastHurt = owner.m_21188_();
            // Rejects a missing attacker and the cow itself, so an owner who hit their own cow is
            // not avenged on it.
            if (lastHurt == null || lastHurt == cow) return false;
            // The hit is ignored when owner.m_21213_() is more than 100 below the owner's tick
            // count.
            if (owner.m_21213_() < owner.f_19797_ - 100) return false;
            // Stored for m_8056_, which hands it to m_6710_; m_8045_ then continues while the
            // attacker passes m_6084_ and the cow stays tamed, without checking sitting.
            attacker = lastHurt;
            return true;
        }
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        @Override public boolean m_8045_() { return attacker != null && attacker.m_6084_() && cow.isTamed(); }
    }

    /**
     * Starts when the owner is more than 8 away and continues while more than 4 away. Example: at
     * a distance of 6 a stopped goal stays stopped but a running one keeps going.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final TidalCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(TidalCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 8.0;
        }
        @Override public boolean m_8045_() { return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting(); }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // recalc starts at 0, so the first m_8037_ call repaths at once and later calls repath
            // every 10th time at speed 1.1.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.1); }
        }
        /**
         * Clears owner and stops navigation; m_8036_ looks the owner up again before each start.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
