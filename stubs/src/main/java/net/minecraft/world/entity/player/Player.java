// Stand-in for Minecraft's Player (host): name, inventory (which holds the hand items and the armour worn), abilities,
// food, experience, stats, sneaking, game-mode flags, chat log and open menu; no game profile, input, hunger ticking,
// cooldowns or respawning.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Forge: the sub-tag of the persistent data that a respawned player keeps. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final String name;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private final List<Component> messages = new ArrayList<>();
    private int totalExperience;
    private boolean shiftKeyDown;
    private boolean creative;
    private boolean spectator;

    // The open menu (containerMenu); null while no screen is open.
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.inventory = new Inventory(this);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    // The hands are the inventory's selected hotbar slot and its offhand slot.
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getOffhand();
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    // getArmorSlots: the inventory's armour slots (feet, legs, chest, head).
    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    // addItem: into the inventory; false when nothing of it fit.
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    // giveExperiencePoints
    public void m_6756_(int points) {
        totalExperience = Math.max(0, totalExperience + points);
    }

    // awardStat: counts by one.
    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    // isCrouching and isShiftKeyDown: both follow the one sneak key.
    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    // Game mode: creative also sets the instant-build ability.
    public void setCreative(boolean creative) {
        this.creative = creative;
        this.abilities.f_35937_ = creative;
    }

    // Horizontal facing from the yaw: 0 south, 90 west, 180 north, 270 east.
    public Direction m_6350_() {
        int quarter = Math.floorMod((int) Math.floor(m_146908_() / 90.0 + 0.5), 4);
        switch (quarter) {
            case 0: return Direction.SOUTH;
            case 1: return Direction.WEST;
            case 2: return Direction.NORTH;
            default: return Direction.EAST;
        }
    }

    // sendSystemMessage: kept in order so a run can read the chat.
    public void m_213846_(Component message) {
        messages.add(message);
    }

    public List<Component> messages() {
        return Collections.unmodifiableList(messages);
    }
}
