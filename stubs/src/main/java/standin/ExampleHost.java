// The example host: loads the mod as Forge would, with a client beside the server as in single player, starts a flat
// overworld, logs one player in, runs the world for ten seconds and prints what happened.
package standin;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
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
        Map<String, Integer> counts = new TreeMap<>();
        count(counts, "entity types", BuiltInRegistries.f_256780_, mod.modId());
        count(counts, "blocks", BuiltInRegistries.f_256975_, mod.modId());
        count(counts, "items", BuiltInRegistries.ITEM, mod.modId());
        count(counts, "menu types", BuiltInRegistries.MENU, mod.modId());
        count(counts, "creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB, mod.modId());
        counts.forEach((what, n) -> System.out.println("  " + n + " " + what));
        System.out.println("  " + DefaultAttributes.count() + " attribute sets, " + SpawnPlacements.count()
                + " spawn placements, " + MenuScreens.count() + " menu screens, "
                + (mod.renderers() == null ? 0 : mod.renderers().count()) + " entity renderers");
    }

    private static <T> void count(Map<String, Integer> counts, String what, MappedRegistry<T> registry, String modId) {
        int n = 0;
        for (T entry : registry) {
            if (registry.m_7981_(entry).m_135827_().equals(modId)) {
                n++;
            }
        }
        counts.put(what, n);
    }
}
