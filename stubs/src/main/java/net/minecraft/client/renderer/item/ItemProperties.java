// Stand-in for Minecraft's ItemProperties (host): item model properties registered per item and id; nothing reads
// them but the host (no item models).
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(id, property);
    }

    // Host: the property registered for an item under an id, or null.
    public static ClampedItemPropertyFunction get(Item item, ResourceLocation id) {
        Map<ResourceLocation, ClampedItemPropertyFunction> byId = PROPERTIES.get(item);
        return byId == null ? null : byId.get(id);
    }
}
