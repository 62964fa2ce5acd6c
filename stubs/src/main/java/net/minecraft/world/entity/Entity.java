// Stand-in for Minecraft's Entity (host): identity, position, motion with gravity and ground, fire, riding,
// synched data, save/load and Forge's persistent data; no collisions between entities, no chunks, no rendering.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Gravity per tick, and the drag kept in the air and on the ground. */
    protected static final double GRAVITY = 0.08;
    private static final double AIR_DRAG = 0.98;
    private static final double AIR_FRICTION = 0.91;
    private static final double GROUND_FRICTION = 0.546;

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    /** tickCount */
    public int f_19797_;
    /** noPhysics: moves through blocks, no ground. */
    public boolean f_19794_;
    /** hasImpulse */
    public boolean f_19812_;
    /** hurtMarked: the motion was changed from outside. */
    public boolean f_19864_;
    /** fallDistance */
    public float f_19789_;

    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private int remainingFireTicks;
    private boolean invisible;
    private boolean glowing;
    private boolean sprinting;
    private float maxUpStep = 0.6F;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;

    protected Entity(EntityType<? extends Entity> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    // ── Identity ─────────────────────────────────────────────────────────────

    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    /** getName: the type's description. */
    public Component m_7755_() { return type.m_20676_(); }

    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }

    /** discard: removed from its level, leaves its vehicle and drops its passengers. */
    public void m_146870_() {
        removed = true;
        m_8127_();
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }

    /** kill */
    public void m_6074_() { m_146870_(); }

    // ── Position and rotation ────────────────────────────────────────────────

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setPos (as called on lightning bolts). */
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_20219_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** moveTo with rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** teleportTo: a jump, not a fall. */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19789_ = 0;
    }

    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }

    /** getLookAngle: yaw 0 faces south (+Z), yaw 90 west (-X). */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getBbWidth() { return type.width(); }
    public float m_20206_() { return type.height(); }

    public AABB m_20191_() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ── Motion ───────────────────────────────────────────────────────────────

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }

    public void m_274367_(float step) { this.maxUpStep = step; }

    /**
     * move: shifts the entity by the vector. Without noPhysics it stands on the first non-air block below it (an
     * entity whose feet are inside a block steps up onto it); the height fallen adds to the fall distance, and
     * landing turns it into fall damage through m_142535_, none on a slime block unless the entity sneaks.
     */
    public void m_6478_(MoverType type, Vec3 by) {
        double nx = x + by.f_82479_;
        double ny = y + by.f_82480_;
        double nz = z + by.f_82481_;
        if (f_19794_) {
            m_6034_(nx, ny, nz);
            onGround = false;
            return;
        }
        double ground = groundBelow(nx, y, nz);
        boolean landed = ny <= ground;
        if (landed) ny = ground;
        if (ny < y) f_19789_ += (float) (y - ny);
        m_6034_(nx, ny, nz);
        onGround = landed;
        if (landed) {
            float fallen = f_19789_;
            f_19789_ = 0;
            boolean slime = level.m_8055_(new BlockPos((int) Math.floor(nx), (int) ny - 1, (int) Math.floor(nz)))
                    .m_60713_(Blocks.f_50374_);
            if (fallen > 0) m_142535_(fallen, slime && !m_6144_() ? 0.0F : 1.0F, m_269291_().m_268989_());
        }
    }

    /** isShiftKeyDown: only a player sneaks. */
    public boolean m_6144_() { return false; }

    /** Top of the first non-air block at or below the feet; minus infinity above the void. */
    private double groundBelow(double x, double y, double z) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        int min = level.m_141937_();
        for (int by = (int) Math.floor(y); by >= min; by--) {
            if (!level.m_8055_(new BlockPos(bx, by, bz)).m_60795_()) return by + 1;
        }
        return Double.NEGATIVE_INFINITY;
    }

    /** One tick of free motion: move by the delta movement, then gravity and drag. */
    protected void travel() {
        m_6478_(MoverType.SELF, deltaMovement);
        double friction = onGround ? GROUND_FRICTION : AIR_FRICTION;
        double vy = onGround ? 0 : (deltaMovement.f_82480_ - GRAVITY) * AIR_DRAG;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * friction, vy, deltaMovement.f_82481_ * friction);
    }

    /** causeFallDamage: entities that are not living take none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_20069_() {
        return level.m_8055_(m_20183_()).m_60819_().m_205070_(FluidTags.f_13131_);
    }

    public boolean m_20071_() { return m_20069_() || level.m_46758_(m_20183_()); }

    public boolean m_20142_() { return sprinting; }

    // ── Hurt ─────────────────────────────────────────────────────────────────

    /** hurt: an entity that is not living takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerableTo: removed entities, and fire for fire-immune ones. */
    public boolean m_6673_(DamageSource source) {
        return removed || (source.isFire() && m_5825_());
    }

    /** fireImmune: no type of the stand-in is fire immune by itself. */
    public boolean m_5825_() { return false; }

    public boolean m_6094_() { return false; }

    /** isSpectator: only a player can be one. */
    public boolean m_5833_() { return false; }

    // ── Fire, visibility ─────────────────────────────────────────────────────

    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (ticks > remainingFireTicks) remainingFireTicks = ticks;
    }

    public void m_20095_() { remainingFireTicks = 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public void m_146915_(boolean glowing) { this.glowing = glowing; }
    public boolean isGlowing() { return glowing; }

    // ── Riding ───────────────────────────────────────────────────────────────

    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle || vehicle.m_213877_()) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean m_20159_() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }

    /** A passenger sits on top of its vehicle; a removed vehicle drops it. */
    protected void rideTick() {
        if (vehicle.m_213877_()) {
            m_8127_();
            return;
        }
        m_6034_(vehicle.x, vehicle.y + vehicle.m_20206_() * 0.75, vehicle.z);
        deltaMovement = new Vec3(0, 0, 0);
        f_19789_ = 0;
    }

    // ── Ticking ──────────────────────────────────────────────────────────────

    public void m_8119_() {
        baseTick();
    }

    /** Counts the tick, burns (1 damage a second) or puts the fire out in water, follows the vehicle. */
    protected void baseTick() {
        f_19797_++;
        if (remainingFireTicks > 0) {
            if (m_20069_()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269387_(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (vehicle != null) rideTick();
    }

    /** Forge: called by the level when the entity is added to it. */
    public void onAddedToWorld() {
    }

    /** startSeenByPlayer */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {
    }

    // ── Drops ────────────────────────────────────────────────────────────────

    /** spawnAtLocation: an item entity at this entity, added to the level. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    // ── Save and load ────────────────────────────────────────────────────────

    /** Forge's persistent data: kept across saves under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** addAdditionalSaveData */
    public void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    public void m_7378_(CompoundTag tag) {
    }

    /** Writes the entity into the tag: position, motion, rotation, fire, UUID, Forge data, then m_7380_. */
    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_("id", type.m_147048_());
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invisible", invisible);
        tag.m_128379_("Glowing", glowing);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    /** Reads what save wrote, then m_7378_. */
    public void load(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invisible = tag.m_128471_("Invisible");
        glowing = tag.m_128471_("Glowing");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
}
