// Stand-in for Minecraft's Registry (host): ids to values for one kind of thing, in registration order; no tags, freezing or codecs.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** Host-side: the key naming this registry. */
    ResourceKey<? extends Registry<T>> key();

    /** Host-side: adds value under id (an id may be taken once); returns value. */
    <V extends T> V register(ResourceLocation id, V value);

    /** The id of value, or null when it is not registered. */
    ResourceLocation m_7981_(T value);

    /** The value under id; when missing, the registry's default value (blocks: air) or null. */
    T m_7745_(ResourceLocation id);

    /** Whether key is registered. */
    boolean m_142003_(ResourceKey<T> key);

    /** A holder of the value under key; throws when missing. */
    Holder<T> m_246971_(ResourceKey<T> key);
}
