// Stand-in for Minecraft's ServerLevel (host): the server's level with its tick (time, then every live entity,
// players inside PlayerTickEvent START/END, then which players see which entities), forced chunks as a set, stored
// scheduled ticks, weather setting and the world-generation accessors structure code reaches for. No chunk loading,
// block ticking or saving.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    /** A block tick asked for at a game time; stored, not run. */
    public record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    static {
        // A level's registry holds every structure id the mod's code names.
        Structure.registerVanilla();
    }

    private final MinecraftServer server;
    private final long seed = new Random().nextLong();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    private final StructureManager structureManager = new StructureManager();
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<StructureStart> placedStructures = new ArrayList<>();
    /** How far, horizontally, a player sees entities. */
    static final double TRACKING_RANGE = 128.0;
    /** The players that see each entity. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** One tick: game time (and day time, with the daylight rule) advance, then every live entity ticks. */
    public void tick() {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.RULE_DAYLIGHT)) {
            dayTime++;
        }
        for (Entity e : entities()) {
            if (e.m_213877_()) {
                continue;
            }
            if (e instanceof Player player) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                e.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            } else {
                e.m_8119_();
            }
        }
        updateTracking();
        dropRemoved();
    }

    /**
     * Players start seeing an entity (m_6457_) when it is within TRACKING_RANGE of them horizontally, and stop
     * (m_6452_) when it leaves that range, or either of them leaves the level.
     */
    private void updateTracking() {
        List<Entity> list = entities();
        Set<Entity> live = new HashSet<>(list);
        Set<ServerPlayer> players = new LinkedHashSet<>();
        for (Entity e : list) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        Iterator<Map.Entry<Entity, Set<ServerPlayer>>> it = seenBy.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Entity, Set<ServerPlayer>> entry = it.next();
            if (!live.contains(entry.getKey())) {
                entry.getValue().forEach(p -> entry.getKey().m_6452_(p));
                it.remove();
            }
        }
        for (Entity e : list) {
            Set<ServerPlayer> seers = seenBy.computeIfAbsent(e, k -> new LinkedHashSet<>());
            for (ServerPlayer p : players) {
                double dx = p.m_20185_() - e.m_20185_();
                double dz = p.m_20189_() - e.m_20189_();
                boolean near = p != e && dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
                if (near && seers.add(p)) {
                    e.m_6457_(p);
                } else if (!near && seers.remove(p)) {
                    e.m_6452_(p);
                }
            }
            seers.removeIf(p -> {
                if (players.contains(p)) return false;
                e.m_6452_(p);
                return true;
            });
        }
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** Particles sent to clients: nothing is drawn, so they are ignored. */
    public void m_8767_(ParticleOptions particle, double x, double y, double z, int count,
                        double dx, double dy, double dz, double speed) {
    }

    public Iterable<Entity> m_8583_() {
        return entities();
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) {
            if (e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }

    public void m_8615_(long time) {
        dayTime = time;
    }

    /** Sets the weather; the durations are not counted down here. */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /** Forces (or releases) a chunk; true when that changed the set. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        return add ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** The forced chunks, as packed chunk positions. */
    public Set<Long> m_8902_() {
        return Collections.unmodifiableSet(forcedChunks);
    }

    /** Loading a chunk: every position already answers, so there is nothing to do. */
    public void m_6325_(int chunkX, int chunkZ) {
    }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureTemplateManager m_215082_() {
        return structureTemplates;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public long m_7328_() {
        return seed;
    }

    /** Called by a structure start that would be placed here. */
    public void recordStructure(StructureStart start) {
        placedStructures.add(start);
    }

    public List<StructureStart> placedStructures() {
        return Collections.unmodifiableList(placedStructures);
    }
}
