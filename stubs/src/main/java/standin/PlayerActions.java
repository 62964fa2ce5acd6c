// The host's part of a player: what a player's clicks and keys make the game do, in the order the game does it,
// posting the Forge events on the way. Called by the example host, tests and anyone driving the stand-in by code.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public final class PlayerActions {
    private PlayerActions() {
    }

    /** Puts a stack in the player's main hand. */
    public static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** Right-click on an entity: EntityInteract; unless cancelled, the entity's own reaction, then the held item's. */
    public static InteractionResult interact(ServerPlayer player, Entity target) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        if (target instanceof Mob mob) {
            InteractionResult result = mob.m_6071_(player, hand);
            if (result.m_19077_()) {
                return result;
            }
        }
        ItemStack held = player.m_21120_(hand);
        if (!held.m_41619_() && target instanceof LivingEntity living) {
            return held.m_41720_().m_6880_(held, player, living, hand);
        }
        return InteractionResult.PASS;
    }

    /** Left-click on an entity: AttackEntityEvent; unless cancelled, hurts it by the player's attack damage. */
    public static boolean attack(ServerPlayer player, Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            return false;
        }
        float damage = (float) player.m_21051_(Attributes.f_22281_).getValue();
        return target.m_6469_(player.m_269291_().m_269075_(player), damage);
    }

    /**
     * Right-click with the held item in the air: RightClickItem; unless cancelled, the item's use. An item that starts
     * being used (a drink) is used for its use duration, while the world runs, and then finishes.
     */
    public static InteractionResult useItem(ServerPlayer player) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack held = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> holder = held.m_41720_().m_7203_(player.m_9236_(), player, hand);
        player.m_21008_(hand, holder.getObject());
        ItemStack used = player.m_21120_(hand);
        int duration = used.m_41619_() ? 0 : used.m_41720_().m_8105_(used);
        if (holder.getResult() == InteractionResult.CONSUME && duration > 0) {
            player.f_8924_.tick(duration);
            if (player.m_21120_(hand) == used) {
                player.m_21008_(hand, used.m_41720_().m_5922_(used, player.m_9236_(), player));
            }
        }
        return holder.getResult();
    }

    /** A full-charge bow shot: an arrow leaves the player's eyes along its look at speed 3, owned by the player. */
    public static Arrow shootBow(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Arrow arrow = new Arrow(level, player);
        Vec3 look = player.m_20154_();
        arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 3.0F, 1.0F);
        level.m_7967_(arrow);
        return arrow;
    }

    /** Right-click on a block face: RightClickBlock; unless cancelled, the block's use, then the held item's. */
    public static InteractionResult useOn(ServerPlayer player, BlockPos pos, Direction face) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult hit = new BlockHitResult(Vec3.m_82539_(pos.m_121945_(face)), face, pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        InteractionResult result = state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, hand, hit);
        if (result.m_19077_()) {
            return result;
        }
        ItemStack held = player.m_21120_(hand);
        return held.m_41619_() ? InteractionResult.PASS
                : held.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
    }

    /** Breaking a block: BreakEvent first; unless cancelled, the block goes and its item drops. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return false;
        }
        for (ItemStack drop : Block.m_49869_(state, level, pos, level.m_7702_(pos))) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
        }
        level.m_7471_(pos, false);
        return true;
    }

    /** A click on a slot of the open menu (server side; the client's copy follows). */
    public static void clickSlot(ServerPlayer player, int slot) {
        menu(player).clickSlot(slot, player);
    }

    /** A shift-click on a slot of the open menu. */
    public static void quickMove(ServerPlayer player, int slot) {
        menu(player).quickMove(slot, player);
    }

    /** The screen the client shows, or null. */
    public static Screen screen() {
        Minecraft client = Minecraft.m_91087_();
        return client == null ? null : client.f_91080_;
    }

    /** Presses the button of the current screen whose label reads {@code label}. */
    public static void pressButton(String label) {
        Screen screen = screen();
        if (screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        for (Button button : screen.widgets()) {
            if (button.message().getString().equals(label)) {
                button.onPress();
                return;
            }
        }
        throw new IllegalArgumentException("No button '" + label + "' on " + screen.getClass().getSimpleName());
    }

    /** Closes the current screen as the Escape key does. */
    public static void closeScreen() {
        Screen screen = screen();
        if (screen != null) {
            screen.m_7379_();
        }
    }

    private static AbstractContainerMenu menu(ServerPlayer player) {
        if (player.f_36096_ == null) {
            throw new IllegalStateException("No menu is open");
        }
        return player.f_36096_;
    }
}
