/*
 * Turns a cow into a tamed tunnelling worker that mines a 2-high slice of blocks each interval,
 * stores the drops and carries items to linked chests. The tick override drives the work. It walks
 * to a stand position behind miningTarget, waits getMineInterval ticks, then mines the slice from
 * getTunnelSlice and moves the target forward, while updateForcedChunks keeps a 3x3 chunk window
 * forced around it. Before each normal slice it scans ahead for hazards and either runs a
 * three-phase detour or fills floor holes from inventory. The tag write and read methods persist
 * all of this state. startMining and stopMining must bracket the work so forced chunks are
 * released.
 */
package com.zendetia.entity;

import com.zendetia.inventory.MinerCowInventory;
import com.zendetia.inventory.MinerCowMenu;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;

public class MinerCowEntity extends Cow implements ITameable {

    /**
     * Three synced values hold the tame flag, the sitting flag and the owner UUID. The owner is
     * kept as a string, and an empty string means no owner.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED      = SynchedEntityData.m_135353_(MinerCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING     = SynchedEntityData.m_135353_(MinerCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID  = SynchedEntityData.m_135353_(MinerCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * The mining state is public and is read by MineGoal and FollowOwnerGoalWrapper. The tick
     * override and the goals treat the cow as mining only when isMining is set and miningTarget is
     * non-null.
     */
    public boolean isMining = false;
    public Direction miningDirection = Direction.NORTH;
    public BlockPos miningTarget = null;
    /**
     * Counts ticks spent near the stand position. It is reset whenever the cow is out of range, so
     * an interval only completes while the cow stays in place.
     */
    private int mineTimer = 0;
    private int slicesSinceLastTorch = 0;

    private static final int MINE_INTERVAL_BASE = 60;
    /**
     * The number of slices beyond the current target that findHazardAhead examines.
     */
    private static final int HAZARD_LOOKAHEAD = 15;

    // Detour state
    private int detourPhase = 0;
    /**
     * detourPhase is 0 when tunnelling normally, 1 while stepping sideways, 2 while stepping
     * forward and 3 while stepping back. The step counters give each phase its length and its
     * progress.
     */
    private Direction detourSideDir = null;
    private int detourSideSteps = 0;
    private int detourFwdSteps = 0;
    private int detourFwdDone = 0;
    private int detourSideDone = 0;

    public final MinerCowInventory inventory = new MinerCowInventory();
    private final java.util.List<BlockPos> linkedChests = new java.util.ArrayList<>();

    public MinerCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on the cow attribute set and overrides two values, 30.0 and 0.22.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.22);
    }

    /**
     * Registers defaults for the three synced values. The owner default is the empty string, which
     * getOwnerUUID reads as null.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, "");
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    /**
     * Goals are added in priority order. MineGoal at 1 claims MOVE and LOOK, so while mining it
     * holds off the follow, stroll and look goals that share those flags.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new MineGoal(this));
        f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0f));
        f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override public boolean isTamed() { return f_19804_.m_135370_(DATA_TAMED); }
    /**
     * Returns null rather than throwing when the stored string is empty or does not parse.
     */
    @Override @Nullable
    public UUID getOwnerUUID() {
        String raw = f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }
    /**
     * A null owner is stored as the empty string, so a later getOwnerUUID returns null.
     */
    @Override public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        f_19804_.m_135381_(DATA_TAMED, tamed);
        f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }
    @Override public boolean isSitting() { return f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { f_19804_.m_135381_(DATA_SITTING, sitting); }
    @Override public boolean isCombatCow() { return false; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    /**
     * The tier comes from the entity's persistent data, and an absent key reads as 0. For example,
     * tier 2 gives 30 ticks per slice, while tier 0 and any tier above 3 use 60.
     */
    public int getMineInterval() {
        int tier = getPersistentData().m_128451_("CowUpgradeTier");
        return switch (tier) { case 1 -> 40; case 2 -> 30; case 3 -> 20; default -> MINE_INTERVAL_BASE; };
    }

    /**
     * Widens the slice on each side. Tier 3 gives 2, so a slice is 2*(1+2)+1 = 7 blocks wide.
     */
    public int getTunnelExtraRadius() {
        int tier = getPersistentData().m_128451_("CowUpgradeTier");
        return switch (tier) { case 2 -> 1; case 3 -> 2; default -> 0; };
    }

    /**
     * Resetting the timer makes the first slice wait a full interval. A cow already mining
     * releases the window around its old target first.
     */
    public void startMining(Direction dir, BlockPos target) {
        // The old window must be released while miningTarget still holds the old position, which
        // is why this runs before the fields are overwritten.
        if (isMining && m_9236_() instanceof ServerLevel sl) setMiningChunksForced(sl, false);
        isMining = true; miningDirection = dir; miningTarget = target; mineTimer = 0;
        if (m_9236_() instanceof ServerLevel sl) setMiningChunksForced(sl, true);
    }

    /**
     * Also clears every detour counter, so the next startMining begins in normal tunnelling. The
     * chunk release is skipped when not mining, because no window was forced.
     */
    public void stopMining() {
        if (isMining && m_9236_() instanceof ServerLevel sl) setMiningChunksForced(sl, false);
        isMining = false; miningTarget = null; mineTimer = 0;
        detourPhase = 0; detourSideDir = null; detourSideSteps = 0;
        detourFwdSteps = 0; detourFwdDone = 0; detourSideDone = 0;
        m_21573_().m_26573_();
    }

    /**
     * Forces or releases the 3x3 chunks around the mining target, the centre updateForcedChunks
     * moves. The shift by 4 floors negative coordinates too: x = -1 maps to chunk -1.
     */
    private void setMiningChunksForced(ServerLevel sl, boolean forced) {
        // Needs a non-null miningTarget. Both callers reach it only while mining, and the load
        // path sets the target before raising needsChunkForceOnLoad.
        int cx = miningTarget.m_123341_() >> 4, cz = miningTarget.m_123343_() >> 4;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            sl.m_8602_(cx + dx, cz + dz, forced);
    }

    /**
     * Called after each one-block step of the target. It returns early while the target stays in
     * the same chunk, so most steps touch no chunk. Moving from x = 15 to x = 16 shifts the window
     * from chunk column 0 to 1.
     */
    private void updateForcedChunks(ServerLevel sl, BlockPos oldTarget) {
        int oldCX = oldTarget.m_123341_() >> 4, oldCZ = oldTarget.m_123343_() >> 4;
        int newCX = miningTarget.m_123341_() >> 4, newCZ = miningTarget.m_123343_() >> 4;
        if (oldCX == newCX && oldCZ == newCZ) return;
        // The whole old window is released first, so chunks the two windows share stay forced.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            sl.m_8602_(oldCX + dx, oldCZ + dz, false);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            sl.m_8602_(newCX + dx, newCZ + dz, true);
    }

    /**
     * Builds the bottom row (dy 0) first and then the row above. Within a row it runs from the
     * left side through the centre to the right side. With extra 0 that gives 6 positions, and
     * with extra 1 it gives 10.
     */
    private List<BlockPos> getTunnelSlice(BlockPos centre) {
        Direction left = miningDirection.m_122427_();
        Direction right = miningDirection.m_122428_();
        int extra = getTunnelExtraRadius();
        List<BlockPos> slice = new ArrayList<>();
        for (int dy = 0; dy <= 1; dy++)
            for (int offset = -(1 + extra); offset <= (1 + extra); offset++)
                slice.add((offset < 0 ? centre.m_5484_(left, -offset)
                        : offset > 0 ? centre.m_5484_(right, offset) : centre).m_6630_(dy));
        return slice;
    }

    /** Scans ahead for lava or water. Returns distance (1-based), or -1 if clear. */
    private int findHazardAhead(ServerLevel sl) {
        // The target slice itself is not scanned, only slices 1 to 15 beyond it. A hit at distance
        // 1 is the slice that would be mined right after the current one.
        for (int dist = 1; dist <= HAZARD_LOOKAHEAD; dist++) {
            BlockPos checkCentre = miningTarget.m_5484_(miningDirection, dist);
            List<BlockPos> checkSlice = getTunnelSlice(checkCentre);
            for (BlockPos pos : checkSlice) {
                FluidState fluid = sl.m_6425_(pos);
                // A fluid counts only when it is non-empty and of one of the four fluid types
                // checked. Other fluids do not stop the scan.
                if (!fluid.m_76178_() && (fluid.m_192917_(Fluids.f_76195_)
                        || fluid.m_192917_(Fluids.f_76194_)
                        || fluid.m_192917_(Fluids.f_76193_)
                        || fluid.m_192917_(Fluids.f_76192_))) {
                    return dist;
                }
                BlockState state = sl.m_8055_(pos);
                // Also catches two specific block types by their block state, apart from the fluid
                // test.
                if (state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_49990_)) return dist;
            }
        }
        return -1;
    }

    /** Returns true if any column of the next forward slice has no solid floor beneath it. */
    private boolean hasHoleAhead(ServerLevel sl) {
        // Only positions whose y equals the target's y, which is the bottom row, have their floor
        // tested.
        List<BlockPos> nextSlice = getTunnelSlice(miningTarget);
        for (BlockPos pos : nextSlice) {
            // Check the floor of each column (one block below the tunnel level)
            if (pos.m_123342_() == miningTarget.m_123342_()) {
                BlockPos floor = pos.m_7495_();
                BlockState floorState = sl.m_8055_(floor);
                // This is the same test fillHolesAhead uses, so every column flagged here is one
                // fillHolesAhead tries to fill.
                if (floorState.m_60795_() || floorState.m_60713_(Blocks.f_50627_)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills each hole in the next slice with one block from inventory. Returns true if every hole was filled. */
    private boolean fillHolesAhead(ServerLevel sl) {
        // Keeps going after running out of filler, so some holes may still be filled when the
        // result is false. The tick then stops mining on false.
        List<BlockPos> nextSlice = getTunnelSlice(miningTarget);
        boolean allFilled = true;
        for (BlockPos pos : nextSlice) {
            if (pos.m_123342_() == miningTarget.m_123342_()) {
                BlockPos floor = pos.m_7495_();
                BlockState floorState = sl.m_8055_(floor);
                if (floorState.m_60795_() || floorState.m_60713_(Blocks.f_50627_)) {
                    ItemStack filler = takeSolidBlockFromInventory();
                    // The floor takes the default state of the item's block, whatever block the
                    // filler came from.
                    if (!filler.m_41619_()) {
                        Block block = Block.m_49814_(filler.m_41720_());
                        sl.m_46597_(floor, block.m_49966_());
                    } else {
                        allFilled = false;
                    }
                }
            }
        }
        return allFilled;
    }

    private net.minecraft.world.item.ItemStack takeSolidBlockFromInventory() {
        // Scans only the main slots, from slot 0 upward, and takes from the first suitable stack.
        // Torches are skipped so they stay available for tryPlaceTorch.
        for (int i = 0; i < MinerCowInventory.MAIN_SLOTS; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_() || MinerCowInventory.isTorch(stack)) continue;
            Block block = Block.m_49814_(stack.m_41720_());
            // Items whose block resolves to f_50016_, or whose default state fails m_280296_, are
            // not used as filler.
            if (block == Blocks.f_50016_ || !block.m_49966_().m_280296_()) continue;
            // One item is split off as a copy and the slot stack shrinks by one. An emptied slot
            // is written back as the shared empty stack.
            ItemStack single = stack.m_41777_(); single.m_41764_(1);
            stack.m_41774_(1);
            inventory.m_6836_(i, stack.m_41619_() ? ItemStack.f_41583_ : stack);
            return single;
        }
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    /**
     * Runs only from the tick when detourPhase is 0, and sets phase 1 so the same tick starts
     * mining sideways.
     */
    private void startDetour(ServerLevel sl, int hazardDist) {
        notifyOwner(sl, "Hazard detected " + hazardDist + " blocks ahead — mining around it!");
        Direction left = miningDirection.m_122427_();
        Direction right = miningDirection.m_122428_();
        int leftClear = countClearSide(sl, left, 3);
        int rightClear = countClearSide(sl, right, 3);
        // Ties go to the left. For example, left 2 clear and right 2 clear picks left.
        detourSideDir = leftClear >= rightClear ? left : right;
        // The sideways distance is the slice half-width plus 2, so the detour tunnel clears the
        // original one by a margin. With extra 0 that is 3 steps.
        detourSideSteps = 1 + getTunnelExtraRadius() + 2;
        // The forward distance passes the hazard by 6 slices. A hazard 5 ahead gives 11 forward
        // steps.
        detourFwdSteps = hazardDist + 4 + 2;
        detourFwdDone = 0; detourSideDone = 0; detourPhase = 1;
    }

    /**
     * Counts consecutive positions outward from the target. The count stops at the first block
     * with a negative hardness value or any non-empty fluid, so blocked positions further out are
     * not counted.
     */
    private int countClearSide(ServerLevel sl, Direction side, int maxCheck) {
        int clear = 0;
        for (int i = 1; i <= maxCheck; i++) {
            BlockPos check = miningTarget.m_5484_(side, i);
            BlockState state = sl.m_8055_(check);
            if (state.m_60800_(m_9236_(), check) < 0) return clear;
            FluidState fluid = sl.m_6425_(check);
            if (!fluid.m_76178_()) return clear;
            clear++;
        }
        return clear;
    }

    private void notifyOwner(ServerLevel sl, String msg) {
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null) {
            // Only an owner present in this same server level receives the message. An absent
            // owner is skipped without error.
            Player owner = sl.m_46003_(ownerUUID);
            if (owner != null) owner.m_213846_(Component.m_237113_("[Miner Cow] " + msg));
        }
    }

    public void openInventoryFor(ServerPlayer player) {
        MinerCowEntity self = this;
        // The entity id is written to the open-screen buffer and also handed to MinerCowMenu, so
        // both sides can tie the menu to this cow.
        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override public Component m_5446_() { return Component.m_237113_("Miner Cow Inventory"); }
            @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                return new MinerCowMenu(id, inv, self.inventory, self.m_19879_());
            }
        }, buf -> buf.writeInt(self.m_19879_()));
    }

    /**
     * Maps a player UUID to the cow UUID that player is linking for. It is static, so it is shared
     * by every cow, and each player can have only one pending cow.
     */
    public static final ConcurrentHashMap<UUID, UUID> PENDING_LINK = new ConcurrentHashMap<>();

    /**
     * Only interactions that happen while holding item f_42451_ on the side where m_5776_ is false
     * toggle linking mode. Clicking the same cow again cancels it, and clicking a different cow
     * replaces the pending entry. Every other interaction goes to the cow behaviour in super.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(Items.f_42451_) && !m_9236_().m_5776_()) {
            UUID playerUUID = player.m_20148_(); UUID cowUUID = m_20148_();
            if (cowUUID.equals(PENDING_LINK.get(playerUUID))) {
                PENDING_LINK.remove(playerUUID);
                player.m_213846_(Component.m_237113_("[Miner Cow] Chest linking cancelled."));
            } else {
                PENDING_LINK.put(playerUUID, cowUUID);
                player.m_213846_(Component.m_237113_("[Miner Cow] Linking mode ON — crouch + right-click any chest to link it. Right-click the cow again to cancel."));
            }
            return InteractionResult.SUCCESS;
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Toggles the link. Linking a position that is already linked removes it, so the list never
     * holds duplicates through this method.
     */
    public void linkChest(BlockPos pos, Player player) {
        if (linkedChests.contains(pos)) {
            linkedChests.remove(pos);
            player.m_213846_(Component.m_237113_("[Miner Cow] Chest at " + pos.m_123344_() + " unlinked."));
        } else {
            linkedChests.add(pos);
            player.m_213846_(Component.m_237113_("[Miner Cow] Chest at " + pos.m_123344_() + " linked! (" + linkedChests.size() + " total)"));
        }
    }

    /**
     * Accepts any ChestBlock subclass plus two other specific blocks.
     */
    public static boolean isChestBlock(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_() instanceof ChestBlock
                || state.m_60713_(Blocks.f_50325_) || state.m_60713_(Blocks.f_50618_);
    }

    /**
     * Runs the super behaviour first and then, on the non-m_5776_ side, stops mining so the forced
     * chunks are released. With no linked chests it returns early and leaves the inventory as it
     * is. Otherwise it walks every slot up to TOTAL_SLOTS, fills chests in link order, drops
     * whatever is left at the cow's position, and clears the slot.
     */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_().m_5776_()) return;
        if (isMining && miningTarget != null) stopMining();
        if (linkedChests.isEmpty()) return;
        for (int slot = 0; slot < MinerCowInventory.TOTAL_SLOTS; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41619_()) continue;
            // Works on a copy so the slot can be cleared unconditionally afterwards, whether the
            // items went into chests or onto the ground.
            ItemStack remaining = stack.m_41777_();
            for (BlockPos chestPos : linkedChests) {
                if (remaining.m_41619_()) break;
                remaining = tryInsertIntoChest(chestPos, remaining);
            }
            if (!remaining.m_41619_())
                m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), remaining));
            inventory.m_6836_(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Returns the part of the stack that did not fit. The stack is returned unchanged when not on
     * a ServerLevel or when no container is found.
     */
    private ItemStack tryInsertIntoChest(BlockPos pos, ItemStack stack) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return stack;
        int chunkX = pos.m_123341_() >> 4, chunkZ = pos.m_123343_() >> 4;
        // The chunk is forced only for the duration of the insert when it was not already forced.
        // The finally block then releases only what this call forced, leaving the mining window
        // and other forced chunks alone.
        boolean wasForced = serverLevel.m_8902_().contains(ChunkPos.m_45589_(chunkX, chunkZ));
        if (!wasForced) serverLevel.m_8602_(chunkX, chunkZ, true);
        try {
            serverLevel.m_6325_(chunkX, chunkZ);
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60734_() instanceof ChestBlock chestBlock) {
                // Chest blocks go through ChestBlock's own container lookup. Any other block
                // entity that implements Container is filled directly.
                Container container = ChestBlock.m_51511_(chestBlock, state, serverLevel, pos, true);
                if (container == null) return stack;
                IItemHandler handler = new InvWrapper(container);
                return ItemHandlerHelper.insertItemStacked(handler, stack, false);
            }
            BlockEntity be = serverLevel.m_7702_(pos);
            if (be instanceof Container container) {
                IItemHandler handler = new InvWrapper(container);
                return ItemHandlerHelper.insertItemStacked(handler, stack, false);
            }
            return stack;
        } finally {
            if (!wasForced) serverLevel.m_8602_(chunkX, chunkZ, false);
        }
    }

    /**
     * Set by the tag read when a cow was saved mid-tunnel. The tick then re-forces the window once
     * a ServerLevel is available.
     */
    private boolean needsChunkForceOnLoad = false;

    /**
     * The per-tick driver. It handles the deferred re-force, sitting, side-specific particles,
     * walking to the stand position, the mine interval, detour phases, hole filling and one normal
     * slice, in that order. Each early return ends the tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        // One-tick deferred chunk re-force after load
        if (needsChunkForceOnLoad && m_9236_() instanceof ServerLevel sl) {
            // The flag is cleared before the force call, so the re-force happens once even if
            // mining stops later.
            needsChunkForceOnLoad = false;
            if (isMining) setMiningChunksForced(sl, true);
        }

        // Sitting zeroes horizontal motion and stops navigation before any mining logic. A sitting
        // cow therefore neither mines nor advances its timer.
        if (isSitting()) { m_20334_(0, m_20184_().f_82480_, 0); m_21573_().m_26573_(); return; }
        if (m_9236_().f_46443_) {
            // On the f_46443_ side the method only emits a particle on every 8th tick while
            // mining, and no mining state changes there.
            if (isMining && f_19797_ % 8 == 0)
                m_9236_().m_7106_(ParticleTypes.f_123797_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5), m_20186_() + 1.0,
                        m_20189_() + (f_19796_.m_188500_() - 0.5), 0, 0.1, 0);
            return;
        }
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        if (!isMining || miningTarget == null) return;
        // The cow stands one block behind the target, against the mining direction, so it follows
        // the tunnel as the target moves.
        BlockPos standPos = miningTarget.m_121945_(miningDirection.m_122424_());
        double distToStand = m_20275_(standPos.m_123341_() + 0.5, standPos.m_123342_(), standPos.m_123343_() + 0.5);
        // While out of range the timer is held at 0 and the path is recomputed every 10 ticks, so
        // a full interval has to pass once the cow arrives.
        if (distToStand > 4.0) {
            mineTimer = 0;
            if (f_19797_ % 10 == 0) m_21573_().m_26519_(standPos.m_123341_() + 0.5, standPos.m_123342_(), standPos.m_123343_() + 0.5, 1.3);
            return;
        }
        m_21573_().m_26573_();
        m_21563_().m_24946_(miningTarget.m_123341_() + 0.5, miningTarget.m_123342_() + 1.0, miningTarget.m_123343_() + 0.5);
        // The target slice is mined only once mineTimer reaches the interval. With tier 0 that is
        // every 60 ticks.
        if (++mineTimer < getMineInterval()) return;
        mineTimer = 0;

        // ── HAZARD CHECK ──
        if (detourPhase == 0) {
            // The scan runs only between detours, so a hazard seen during a detour does not start
            // a new one.
            int hazardDist = findHazardAhead(serverLevel);
            if (hazardDist >= 0) startDetour(serverLevel, hazardDist);
        }

        // ── DETOUR PHASES ──
        if (detourPhase == 1) {
            // Each detour call mines the current target slice and only then steps the target. If
            // mineSlice fails, for example on unbreakable blocks, the target stays put and mining
            // has already been stopped.
            if (detourSideDone < detourSideSteps) {
                if (!mineSlice(serverLevel, getTunnelSlice(miningTarget))) return;
                BlockPos old = miningTarget; miningTarget = miningTarget.m_121945_(detourSideDir);
                updateForcedChunks(serverLevel, old); detourSideDone++;
            } else detourPhase = 2;
            return;
        }
        if (detourPhase == 2) {
            if (detourFwdDone < detourFwdSteps) {
                if (!mineSlice(serverLevel, getTunnelSlice(miningTarget))) return;
                BlockPos old = miningTarget; miningTarget = miningTarget.m_121945_(miningDirection);
                updateForcedChunks(serverLevel, old); detourFwdDone++;
            } else { detourPhase = 3; detourSideDone = 0; }
            return;
        }
        if (detourPhase == 3) {
            // Returns the opposite way to phase 1, putting the target back on the original tunnel
            // line past the hazard.
            Direction returnDir = detourSideDir.m_122424_();
            if (detourSideDone < detourSideSteps) {
                if (!mineSlice(serverLevel, getTunnelSlice(miningTarget))) return;
                BlockPos old = miningTarget; miningTarget = miningTarget.m_121945_(returnDir);
                updateForcedChunks(serverLevel, old); detourSideDone++;
            } else {
                notifyOwner(serverLevel, "Detour complete, resuming tunnel!");
                // Back in phase 0 the next interval runs the hazard scan again before normal
                // tunnelling.
                detourPhase = 0; detourSideDir = null;
            }
            return;
        }

        // ── NORMAL TUNNEL: check for holes ahead ──
        if (hasHoleAhead(serverLevel)) {
            // The hole check runs only in normal tunnelling, so detour slices get no floor
            // filling.
            boolean filled = fillHolesAhead(serverLevel);
            if (!filled) {
                notifyOwner(serverLevel, "Found a hole ahead but has no solid blocks to fill it — stopping!");
                stopMining();
                return;
            }
        }

        // The target advances only after a successful slice, so the next interval works on the
        // block line one step ahead.
        if (!mineSlice(serverLevel, getTunnelSlice(miningTarget))) return;
        BlockPos oldTarget = miningTarget;
        miningTarget = miningTarget.m_121945_(miningDirection);
        updateForcedChunks(serverLevel, oldTarget);
    }

    private boolean mineSlice(ServerLevel serverLevel, List<BlockPos> slice) {
        // A slice that is already all air returns true without particles or torch counting, so
        // walking through an open cave still advances the target.
        boolean allAir = slice.stream().allMatch(p -> serverLevel.m_8055_(p).m_60795_());
        if (allAir) return true;
        boolean hitBedrock = false;
        for (BlockPos pos : slice) {
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60795_()) continue;
            // Blocks with negative hardness are left in place, while the rest of the slice is
            // still mined. Hitting one stops mining after the loop.
            if (state.m_60800_(m_9236_(), pos) < 0) { hitBedrock = true; continue; }
            // Drops are computed with a null entity and added to the main slots. Any overflow is
            // spawned as an item entity at the mined block.
            List<ItemStack> drops = Block.m_49869_(state, serverLevel, pos, null);
            for (ItemStack drop : drops) {
                ItemStack leftover = inventory.addItemToMainSlots(drop);
                if (!leftover.m_41619_())
                    serverLevel.m_7967_(new ItemEntity(serverLevel, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, leftover));
            }
            serverLevel.m_46961_(pos, false);
        }
        serverLevel.m_8767_(ParticleTypes.f_123813_, miningTarget.m_123341_() + 0.5, miningTarget.m_123342_() + 0.5,
                miningTarget.m_123343_() + 0.5, 3, 0.5, 0.5, 0.5, 0.01);
        // Returns false after stopping, so callers do not advance the target.
        if (hitBedrock) { stopMining(); return false; }
        // The counter rises only on slices that contained non-air blocks. Every 10th such slice
        // tries a torch, and the counter resets even when no torch is placed.
        if (++slicesSinceLastTorch >= 10) { slicesSinceLastTorch = 0; tryPlaceTorch(serverLevel); }
        return true;
    }

    /**
     * Places the torch at the cow's own position, not in the slice. consumeTorch is evaluated
     * last, so a torch is used only when the spot is free and the block below passes m_60783_
     * facing UP.
     */
    private void tryPlaceTorch(ServerLevel serverLevel) {
        if (inventory.torchCount() <= 0) return;
        BlockPos belowCow = m_20183_().m_7495_();
        BlockState belowState = serverLevel.m_8055_(belowCow);
        BlockPos torchPos = m_20183_();
        BlockState targetState = serverLevel.m_8055_(torchPos);
        if ((targetState.m_60795_() || targetState.m_247087_()) && belowState.m_60783_(serverLevel, belowCow, Direction.UP) && inventory.consumeTorch())
            serverLevel.m_46597_(torchPos, Blocks.f_50081_.m_49966_());
    }

    /**
     * The target and direction are written only when miningTarget is non-null, and the side
     * direction only when set. The read method relies on these keys being present to restore them.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed()); tag.m_128379_("CowSitting", isSitting());
        UUID ownerUuid = getOwnerUUID();
        if (ownerUuid != null) tag.m_128359_("CowOwnerUUID", ownerUuid.toString());
        tag.m_128379_("IsMining", isMining); tag.m_128405_("SlicesSinceLastTorch", slicesSinceLastTorch);
        tag.m_128405_("DetourPhase", detourPhase); tag.m_128405_("DetourSideSteps", detourSideSteps);
        tag.m_128405_("DetourFwdSteps", detourFwdSteps); tag.m_128405_("DetourFwdDone", detourFwdDone);
        tag.m_128405_("DetourSideDone", detourSideDone);
        if (detourSideDir != null) tag.m_128359_("DetourSideDir", detourSideDir.m_122433_());
        if (miningTarget != null) {
            tag.m_128405_("MineX", miningTarget.m_123341_()); tag.m_128405_("MineY", miningTarget.m_123342_());
            tag.m_128405_("MineZ", miningTarget.m_123343_()); tag.m_128359_("MineDir", miningDirection.m_122433_());
        }
        inventory.save(tag);
        ListTag chestList = new ListTag();
        for (BlockPos chestPos : linkedChests) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("ChestX", chestPos.m_123341_()); entry.m_128405_("ChestY", chestPos.m_123342_());
            entry.m_128405_("ChestZ", chestPos.m_123343_()); chestList.add(entry);
        }
        tag.m_128365_("LinkedChests", chestList);
    }

    /**
     * Tamed and sitting go through the setters so the synced values update. An unparsable owner
     * string leaves the owner null.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID ownerUuid = null;
        if (tag.m_128441_("CowOwnerUUID"))
            try { ownerUuid = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
        setTamed(tag.m_128471_("CowTamed"), ownerUuid); setSitting(tag.m_128471_("CowSitting"));
        isMining = tag.m_128471_("IsMining"); slicesSinceLastTorch = tag.m_128451_("SlicesSinceLastTorch");
        detourPhase = tag.m_128451_("DetourPhase"); detourSideSteps = tag.m_128451_("DetourSideSteps");
        detourFwdSteps = tag.m_128451_("DetourFwdSteps"); detourFwdDone = tag.m_128451_("DetourFwdDone");
        detourSideDone = tag.m_128451_("DetourSideDone");
        if (tag.m_128441_("DetourSideDir")) detourSideDir = Direction.m_122402_(tag.m_128461_("DetourSideDir"));
        // The target is restored only when the cow was mining and a position was saved. An unknown
        // direction name falls back to NORTH.
        if (isMining && tag.m_128441_("MineX")) {
            miningTarget = new BlockPos(tag.m_128451_("MineX"), tag.m_128451_("MineY"), tag.m_128451_("MineZ"));
            miningDirection = Direction.m_122402_(tag.m_128461_("MineDir"));
            if (miningDirection == null) miningDirection = Direction.NORTH;
            needsChunkForceOnLoad = true; // re-force chunks after one tick
        }
        inventory.load(tag);
        linkedChests.clear();
        if (tag.m_128441_("LinkedChests")) {
            // Type 10 selects compound entries, matching how each chest position was written.
            ListTag chestList = tag.m_128437_("LinkedChests", 10);
            for (int i = 0; i < chestList.size(); i++) {
                CompoundTag entry = chestList.m_128728_(i);
                linkedChests.add(new BlockPos(entry.m_128451_("ChestX"), entry.m_128451_("ChestY"), entry.m_128451_("ChestZ")));
            }
        }
    }

    /**
     * Keeps the movement and look flags reserved for as long as the cow is mining. The actual work
     * lives in the tick override, and stopping this goal clears navigation.
     */
    private static class MineGoal extends Goal {
        private final MinerCowEntity cow;
        MineGoal(MinerCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        @Override public boolean m_8036_() { return cow.isMining && cow.miningTarget != null; }
        @Override public boolean m_8045_() { return cow.isMining && cow.miningTarget != null; }
        @Override public void m_8037_() { /* mining is handled in m_8119_ */ }
        @Override public void m_8041_() { cow.m_21573_().m_26573_(); }
    }

    /**
     * Starts when a tamed, idle, standing cow is more than 8 blocks from an owner in the same
     * ServerLevel. It continues until within 4 blocks, so the gap between the two thresholds
     * prevents rapid start and stop.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final MinerCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(MinerCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isMining || cow.isSitting()) return false;
            UUID ownerUuid = cow.getOwnerUUID();
            if (ownerUuid == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel serverLevel)) return false;
            owner = serverLevel.m_46003_(ownerUuid);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 8.0;
        }
        @Override public boolean m_8045_() { return !cow.isMining && owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting(); }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // recalc starts at 0, so the first tick paths at once and then every 10 ticks.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.0); }
        }
        /**
         * Clearing owner makes the next start look the player up again.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
