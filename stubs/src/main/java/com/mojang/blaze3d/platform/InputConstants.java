// Stand-in for Mojang's InputConstants (host): only the key value type; no input devices or key names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        // Host: the key with this key code.
        public static Key of(int value) {
            return new Key(value);
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.value == value;
        }

        @Override
        public int hashCode() {
            return value;
        }
    }
}
