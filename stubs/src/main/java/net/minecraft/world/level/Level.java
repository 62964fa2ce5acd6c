// Stand-in for Minecraft's Level (host): the entity list and its queries, a flat block world (bedrock at -64,
// stone to 62, grass at 63, air above) with the blocks set on it and their block entities, time, weather, game
// rules and damage sources. No chunks, lighting (a constant by sky exposure), sounds or particles (both ignored),
// block updates or physics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int GROUND_Y = 63;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final RecipeManager recipeManager = new RecipeManager();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    // ---- entities ----

    /** Adds an entity to the level; false when it is already there. */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** A snapshot of the entities in the level that are not removed. */
    public List<Entity> entities() {
        List<Entity> live = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_()) {
                live.add(e);
            }
        }
        return live;
    }

    /** Takes an entity out of the level at once (a player logging out). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Forgets removed entities (after a tick). */
    protected void dropRemoved() {
        entities.removeIf(Entity::m_213877_);
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof Player p) {
                players.add(p);
            }
        }
        return players;
    }

    /** Entities of the class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(area)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, null);
    }

    /** The nearest living player within maxDistance of the entity (any distance when negative). */
    public Player m_45930_(Entity entity, double maxDistance) {
        return m_5788_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), maxDistance, null);
    }

    /** The nearest living player within maxDistance of the point that passes the filter. */
    public Player m_5788_(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : players()) {
            if (!p.m_6084_() || (filter != null && !filter.test(p))) {
                continue;
            }
            double d = distSq(p, x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestDist) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }

    /** The candidate nearest the point that the conditions accept as a target of the source. */
    public <T extends LivingEntity> T m_45982_(List<? extends T> candidates, TargetingConditions conditions,
                                               LivingEntity source, double x, double y, double z) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : candidates) {
            if (!conditions.test(source, e)) {
                continue;
            }
            double d = distSq(e, x, y, z);
            if (d < bestDist) {
                best = e;
                bestDist = d;
            }
        }
        return best;
    }

    public Player m_46003_(UUID id) {
        for (Player p : players()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The entity with this network id, or null. */
    public Entity m_6815_(int id) {
        for (Entity e : entities()) {
            if (e.m_19879_() == id) {
                return e;
            }
        }
        return null;
    }

    private static double distSq(Entity e, double x, double y, double z) {
        double dx = e.m_20185_() - x;
        double dy = e.m_20186_() - y;
        double dz = e.m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- blocks ----

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    /** The flat world's block at a height, where nothing was set. */
    private static BlockState flatBlock(int y) {
        if (y == MIN_Y) {
            return Blocks.BEDROCK.m_49966_();
        } else if (y > MIN_Y && y < GROUND_Y) {
            return Blocks.STONE.m_49966_();
        } else if (y == GROUND_Y) {
            return Blocks.f_50440_.m_49966_();
        }
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        return set != null ? set : flatBlock(pos.m_123342_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Sets the block (the flags change nothing here); a new kind of block gets its block entity, if it has one. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) {
            return false;
        }
        BlockState old = m_8055_(pos);
        blocks.put(pos, state);
        Block block = state.m_60734_();
        if (old.m_60734_() != block || !blockEntities.containsKey(pos)) {
            blockEntities.remove(pos);
            BlockEntity be = block.newBlockEntity(pos, state);
            if (be != null) {
                blockEntities.put(pos, be);
            }
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** Breaks the block, dropping its item when asked; no break event is posted. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (drop && this instanceof ServerLevel sl) {
            for (ItemStack stack : Block.m_49874_(state, sl, pos, m_7702_(pos), breaker, ItemStack.f_41583_)) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** One above the top block of the column that counts as surface for the kind. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (type.counts(m_8055_(p))) {
                return p.m_7494_();
            }
        }
        return new BlockPos(pos.m_123341_(), MIN_Y, pos.m_123343_());
    }

    /** True when no non-air block is above the position. */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < MAX_Y; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /** Light: 15 under open sky by day, 0 otherwise. */
    public int m_46803_(BlockPos pos) {
        return m_46461_() && m_45527_(pos) ? 15 : 0;
    }

    public boolean m_46801_(BlockPos pos) {
        return m_6425_(pos).m_205070_(FluidTags.f_13131_);
    }

    // ---- effects ignored ----

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    // ---- explosions ----

    public enum ExplosionInteraction {
        NONE,
        MOB,
        TNT
    }

    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        m_255391_(source, x, y, z, radius, false, interaction);
    }

    /**
     * Hurts the living entities within twice the radius (other than the source), more the nearer they are, with an
     * explosion damage source. Breaks no blocks and lights no fire.
     */
    public void m_255391_(Entity source, double x, double y, double z, float radius, boolean fire,
                          ExplosionInteraction interaction) {
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (LivingEntity e : m_6443_(LivingEntity.class, area, e -> e != source)) {
            double dist = new Vec3(e.m_20185_(), e.m_20186_(), e.m_20189_()).distanceTo(center);
            if (dist > reach) {
                continue;
            }
            double closeness = 1.0 - dist / reach;
            float damage = (float) (closeness * radius * 4.0 + 1.0);
            e.m_6469_(new DamageSource("explosion", source, source), damage);
        }
    }

    // ---- time, weather, rules ----

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** Day is the first 13000 ticks of each 24000-tick day. */
    public boolean m_46461_() {
        return Math.floorMod(dayTime, 24000L) < 13000L;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    /** Raining here: raining, and the position is under open sky. */
    public boolean m_46758_(BlockPos pos) {
        return raining && m_45527_(pos);
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** The server running this level; null on the client. */
    public MinecraftServer m_7654_() {
        return null;
    }

    /** The host's registries (blocks, items, entity types, structures, ...). */
    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILT_IN;
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }
}
