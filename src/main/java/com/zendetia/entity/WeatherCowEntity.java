/*
 * Implements a passive cow that changes the weather of the level it is in. Wild cows pick clear,
 * rain or thunder at random every 200 ticks on the server, and a game rule can turn this off. A
 * tamed cow's owner can instead step through a fixed clear, rain, thunder order by sneaking and
 * right-clicking, and a separate game rule gates that. Taming, owner and sitting state are synced
 * entity data, saved together with the cycle index. A simple goal keeps tamed cows near their
 * owner.
 */
package com.zendetia.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Weather Cow — a non-combat cow that influences the sky.
 *
 * Behaviour:
 *  - Wild: every ~10 seconds picks a random weather (clear, rain or thunder)
 *  - Tamed: sneak + right-click cycles clear → rain → thunder, with a particle burst
 *  - Tamed: follows its owner and can sit
 */
public class WeatherCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(WeatherCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(WeatherCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stored as text, with EMPTY_UUID meaning no owner, and getOwnerUUID maps that back to null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(WeatherCowEntity.class, EntityDataSerializers.f_135030_);
    private static final String EMPTY_UUID = "";

    // Simple state machine: 0 = clear, 1 = rain, 2 = thunder
    private int nextWeatherIndex = 0;

    public WeatherCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on the base cow attributes, setting max health to 20 and movement speed to 0.24.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.24);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
        // Panic has priority over following the owner, so a hurt cow runs before it returns to its
        // owner.
        this.f_21345_.m_25352_(1, new net.minecraft.world.entity.ai.goal.PanicGoal(this, 2.0));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(
                this, net.minecraft.world.entity.player.Player.class, 6.0f));
        this.f_21345_.m_25352_(5, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));
    }

    // ── Taming ─────────────────────────────────────────────────────────────────
    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public @Nullable UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
    /**
     * Unlike a cow that fights, this cow has no target to clear, so taming changes only the synced
     * flag and owner.
     */
    @Override public void setTamed(boolean tamed, @Nullable UUID owner) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, owner != null ? owner.toString() : EMPTY_UUID);
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    /**
     * Marks this cow as a non-fighter. Calls to onOwnerAttackedTarget do nothing.
     */
    @Override public boolean isCombatCow()  { return false; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) { }

    // ── Right-click: owner cycles weather manually ────────────────────────────
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The custom handling runs only on the server, for tamed cows and the main hand. Otherwise
        // the base cow interaction runs, including on the client.
        if (!this.m_9236_().f_46443_ && isTamed() && hand == InteractionHand.MAIN_HAND) {
            UUID ownerUUID = getOwnerUUID();
            boolean isOwner = ownerUUID != null && ownerUUID.equals(player.m_20148_());

            if (isOwner && player.m_6047_()) {
                // With the owner-control game rule off, the owner gets a message and the weather
                // is left as it is.
                if (!this.m_9236_().m_46469_().m_46207_(com.zendetia.init.ModGameRules.DO_WEATHER_COW_OWNER_CONTROL)) {
                    player.m_213846_(Component.m_237113_(
                            "§7[Weather Cow] Owner weather control is disabled by gamerule."));
                    return InteractionResult.m_19078_(false);
                }

                // Cycle weather manually: 0=clear, 1=rain, 2=thunder
                if (this.m_9236_() instanceof ServerLevel sl) {
                    // Each weather change lasts 6000 ticks. Clear sets a 6000-tick clear time, and
                    // rain and thunder set a 6000-tick weather time with the matching flags.
                    switch (nextWeatherIndex) {
                        case 0 -> {
                            sl.m_8606_(6000, 0, false, false);
                            player.m_213846_(Component.m_237113_("§f[Weather Cow] Clear skies!"));
                            nextWeatherIndex = 1;
                        }
                        case 1 -> {
                            sl.m_8606_(0, 6000, true, false);
                            player.m_213846_(Component.m_237113_("§9[Weather Cow] Rain begins to fall."));
                            nextWeatherIndex = 2;
                        }
                        // Handles index 2 and any other value. A saved WeatherIndex of 7, for
                        // example, gives thunder and then resets to 0.
                        default -> {
                            sl.m_8606_(0, 6000, true, true);
                            player.m_213846_(Component.m_237113_("§e[Weather Cow] A thunderstorm rolls in!"));
                            nextWeatherIndex = 0;
                        }
                    }
                    // Particle burst above cow (count 0: offsets act as velocity)
                    for (int i = 0; i < 12; i++) {
                        // Twelve steps of 30 degrees place the particles evenly on a circle of
                        // radius 1.2, 1.5 blocks above the cow.
                        double a = (i / 12.0) * Math.PI * 2.0;
                        sl.m_8767_(ParticleTypes.f_123796_,
                                this.m_20185_() + Math.sin(a)*1.2,
                                this.m_20186_() + 1.5,
                                this.m_20189_() + Math.cos(a)*1.2,
                                0, 0, 0.08, 0, 1.0);
                    }
                }
                // Handled interactions return here and never reach the base interaction.
                return InteractionResult.m_19078_(false);
            }

            // Owners who do not sneak get a hint. Other players are told the cow is not theirs. In
            // both cases the interaction stops here.
            if (isOwner) {
                player.m_213846_(Component.m_237113_("§7[Weather Cow] Crouch and right-click to cycle the weather."));
                return InteractionResult.m_19078_(false);
            } else {
                player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                return InteractionResult.m_19078_(false);
            }
        }
        return super.m_6071_(player, hand);
    }

    // ── Ticking: wild cows randomise weather every ~10 secs on server ────────
    @Override
    public void m_8119_() {
        super.m_8119_();
        // While sitting, the cow keeps only its vertical speed, drops its path and skips the
        // weather and particle code below.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        if (!this.m_9236_().f_46443_ && !isTamed()) {
            // Only wild cows auto-set weather (tamed cows let owner control it)
            if (this.f_19797_ % 200 == 0 && this.m_9236_() instanceof ServerLevel sl) {
                // With the cycle game rule off, this tick returns early. This happens on the
                // server only, so the client particle code below still runs.
                if (!sl.m_46469_().m_46207_(com.zendetia.init.ModGameRules.DO_WEATHER_COW_CYCLE)) {
                    return;
                }
                // Draws 0, 1 or 2 with equal chance and sets the same 6000-tick weather as the
                // manual cycle uses for that index. This happens on ticks 0, 200, 400 and so on of
                // this cow's tick count.
                int pick = this.f_19796_.m_188503_(3);
                if (pick == 0) sl.m_8606_(6000, 0, false, false);
                else if (pick == 1) sl.m_8606_(0, 6000, true, false);
                else sl.m_8606_(0, 6000, true, true);
            }
        }

        // Hovering cloud particle above cow head
        if (this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123796_,
                    this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*1.5,
                    this.m_20186_() + 1.4,
                    this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*1.5,
                    (this.f_19796_.m_188500_()-0.5)*0.05, 0.05, (this.f_19796_.m_188500_()-0.5)*0.05);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        // The owner key is written only when there is an owner. Loading reads a missing or invalid
        // key as no owner.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128405_("WeatherIndex", nextWeatherIndex);
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            setSitting(tag.m_128471_("CowSitting"));
        }
        setTamed(tamed, ownerUUID);
        // The index is replaced only when the key is present, so a tag without it leaves the index
        // at 0.
        if (tag.m_128441_("WeatherIndex")) nextWeatherIndex = tag.m_128451_("WeatherIndex");
    }

    // ── Follow owner ───────────────────────────────────────────────────────────
    private static class FollowOwnerGoalWrapper extends net.minecraft.world.entity.ai.goal.Goal {
        /**
         * The owner is looked up by UUID on each start check, so an owner who is offline or in
         * another level gives null and the goal does not start.
         */
        private final WeatherCowEntity cow;
        private Player owner;
        private int timeToRecalcPath;

        FollowOwnerGoalWrapper(WeatherCowEntity cow) { this.cow = cow; }

        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            // Squared distance is compared. Following starts beyond 8 blocks (64) and continues
            // while the cow is farther than 4 blocks (16).
            return cow.m_20280_(owner) > 64.0;
        }
        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20280_(owner) > 16.0;
        }
        @Override public void m_8037_() {
            // The counter starts at 0, so a path is set on the first tick and then every 10 ticks
            // at speed 1.1.
            if (--timeToRecalcPath <= 0) {
                timeToRecalcPath = 10;
                cow.m_21573_().m_5624_(owner, 1.1);
            }
        }
    }
}
