// Stand-in for Minecraft's GameRules (host): registered rule keys with their defaults, and one value per key in each GameRules; only boolean rules, no commands or saving.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    /** Every registered key, in registration order. */
    private static final List<Key<?>> KEYS = new ArrayList<>();

    /** Host-side: the vanilla rule the level's tick reads to advance the day time. */
    public static final Key<BooleanValue> RULE_DAYLIGHT = m_46189_("doDaylightCycle", Category.UPDATES,
            BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    /** A rule set holding every key registered so far at its default. */
    public GameRules() {
        synchronized (KEYS) {
            for (Key<?> key : KEYS) {
                values.put(key, key.type.factory.get());
            }
        }
    }

    /** Registers a rule; every GameRules made afterwards holds it at its default. */
    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        synchronized (KEYS) {
            for (Key<?> key : KEYS) {
                if (key.name.equals(name)) {
                    throw new IllegalStateException("Duplicate game rule registration for " + name);
                }
            }
            Key<T> key = new Key<>(name, category, type);
            KEYS.add(key);
            return key;
        }
    }

    /** The value of the rule (its default if it was registered after this rule set was made). */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> key.type.factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String name;
        private final Category category;
        private final Type<T> type;

        private Key(String name, Category category, Type<T> type) {
            this.name = name;
            this.category = category;
            this.type = type;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum Category {
        PLAYER,
        MOBS,
        SPAWNING,
        DROPS,
        UPDATES,
        CHAT,
        MISC
    }

    /** How to make a rule's value at its default. */
    public static final class Type<T extends Value<T>> {
        private final Supplier<T> factory;

        private Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        /** A boolean rule type with the given default. */
        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() {
            return value;
        }

        /** Sets the rule. */
        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
