// Stand-in for Minecraft's and Forge's registry implementation (host): one object serving both Registry and IForgeRegistry; no sync, tags or snapshots.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Registration here never closes, whereas Minecraft's registries throw once frozen.
 */
public class MappedRegistry<T> implements IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId; // null when the registry has no default
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + key.m_135782_());
        }
        if (idOf.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id
                    + " and " + idOf.get(value));
        }
        byId.put(id, value);
        idOf.put(value, id);
        return value;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return idOf.get(value);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = byId.get(id);
        // A missing id gives the default id's value, as Minecraft's defaulted registries do;
        // Minecraft's plain registries give null instead.
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public boolean m_142003_(ResourceKey<T> entryKey) {
        return byId.containsKey(entryKey.m_135782_());
    }

    @Override
    public Holder<T> m_246971_(ResourceKey<T> entryKey) {
        T value = byId.get(entryKey.m_135782_());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key.m_135782_() + ": " + entryKey.m_135782_());
        }
        // Minecraft returns a bound Holder.Reference here; this stub's holder is a bare lambda
        // with no key or tags.
        return () -> value;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + ", " + byId.size() + " entries]";
    }
}
