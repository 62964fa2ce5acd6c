// The example host: loads the mod as Forge would, with a client beside the server as in single player, starts a flat
// overworld, logs one player in, runs the world for ten seconds and prints what happened. Names shown read through
// the lang files, as in the game.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ExampleHost {
    private static final int TICKS = 200;

    private ExampleHost() {
    }

    public static void main(String[] args) {
        ModLoader.LoadedMod mod = ModLoader.load(true);
        System.out.println("Loaded mod '" + mod.modId() + "' (" + mod.instance().getClass().getName() + ")");
        printRegistered(mod);

        MinecraftServer server = Host.startServer();
        ServerPlayer player = Host.login(server, "Player");
        System.out.println("\n" + player.m_7755_().getString() + " logged in; inventory:");
        for (int slot = 0; slot < player.m_150109_().getContainerSize(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) {
                System.out.println("  slot " + slot + ": " + stack.m_41613_() + " x " + stack.m_41786_().getString());
            }
        }
        for (var message : player.messages()) {
            System.out.println("  chat: " + message.getString());
        }

        server.tick(TICKS);
        System.out.println("\nAfter " + TICKS + " ticks, day time " + server.overworld().m_46468_() + "; alive:");
        for (Entity entity : server.overworld().entities()) {
            System.out.printf("  %s at %.1f %.1f %.1f%n", entity.m_7755_().getString(),
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        }
        Host.logout(player);
    }

    private static void printRegistered(ModLoader.LoadedMod mod) {
        Map<String, String> counts = new TreeMap<>();
        count(counts, "entity types", BuiltInRegistries.f_256780_, mod.modId(), EntityType::m_20676_);
        count(counts, "blocks", BuiltInRegistries.f_256975_, mod.modId(), block -> new ItemStack(block).m_41786_());
        count(counts, "items", BuiltInRegistries.ITEM, mod.modId(), item -> new ItemStack(item).m_41786_());
        count(counts, "menu types", BuiltInRegistries.MENU, mod.modId(), null);
        count(counts, "creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB, mod.modId(), CreativeModeTab::title);
        counts.forEach((what, line) -> System.out.println("  " + line));
        System.out.println("  " + DefaultAttributes.count() + " attribute sets, " + SpawnPlacements.count()
                + " spawn placements, " + MenuScreens.count() + " menu screens, "
                + (mod.renderers() == null ? 0 : mod.renderers().count()) + " entity renderers");
    }

    /** "n what", with the names of the mod's first and last entry when a name is given. */
    private static <T> void count(Map<String, String> counts, String what, MappedRegistry<T> registry, String modId,
            Function<T, Component> name) {
        List<String> names = new ArrayList<>();
        for (T entry : registry) {
            if (registry.m_7981_(entry).m_135827_().equals(modId)) {
                names.add(name == null ? "" : name.apply(entry).getString());
            }
        }
        String shown = name == null || names.isEmpty() ? ""
                : " (" + names.get(0) + (names.size() > 1 ? " ... " + names.get(names.size() - 1) : "") + ")";
        counts.put(what, names.size() + " " + what + shown);
    }
}
