// Stand-in for Forge's IForgeRegistry (host): the same registry object as the vanilla Registry of its kind (see MappedRegistry).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public interface IForgeRegistry<V> extends Registry<V> {
}
