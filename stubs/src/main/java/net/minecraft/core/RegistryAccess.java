// Stand-in for Minecraft's RegistryAccess (host): finds a registry by its key among the host's registries; no data-pack layers.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** The registry named by key; throws when there is none. */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** Host-side: access to the host's registries (what a level's m_9598_ returns). */
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = BuiltInRegistries.registry(key);
            if (registry == null) {
                throw new IllegalStateException("Missing registry: " + key.m_135782_());
            }
            return (Registry<E>) registry;
        }
    };
}
