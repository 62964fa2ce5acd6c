// Stand-in for Minecraft's Holder (host): a reference to a registered value; no tags or lazy binding.
package net.minecraft.core;

import java.util.function.Supplier;

@FunctionalInterface
public interface Holder<T> extends Supplier<T> {
    /** The value held. */
    T m_203334_();

    @Override
    default T get() {
        return m_203334_();
    }
}
