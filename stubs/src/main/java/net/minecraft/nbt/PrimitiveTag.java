// Stand-in for Minecraft's numeric, int-array and long-array NBT values (host): one immutable value with its type
// id; no binary I/O.
package net.minecraft.nbt;

import java.util.Arrays;

final class PrimitiveTag implements Tag {
    private final byte id;
    private final Object value; // a Number, or an int[] or long[] for TAG_INT_ARRAY or TAG_LONG_ARRAY

    PrimitiveTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        if (value instanceof int[] a) return new PrimitiveTag(id, a.clone());
        return value instanceof long[] a ? new PrimitiveTag(id, a.clone()) : this;
    }

    boolean isNumeric() {
        return value instanceof Number;
    }

    Number number() {
        return (Number) value;
    }

    int[] ints() {
        return (int[]) value;
    }

    long[] longs() {
        return (long[]) value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PrimitiveTag other) || other.id != id) {
            return false;
        }
        if (value instanceof int[] a) {
            return Arrays.equals(a, (int[]) other.value);
        }
        if (value instanceof long[] a) {
            return Arrays.equals(a, (long[]) other.value);
        }
        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        if (value instanceof long[] a) return Arrays.hashCode(a);
        return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        // Array elements come out comma-and-space separated, and long-array elements get no L
        // suffix, where the game's SNBT writes [I;1,2] and [L;1L,2L].
        if (value instanceof int[] a) {
            return "[I;" + Arrays.toString(a).replace("[", "").replace("]", "") + "]";
        }
        if (value instanceof long[] a) {
            return "[L;" + Arrays.toString(a).replace("[", "").replace("]", "") + "]";
        }
        // A short gets no s suffix here, unlike the game's ShortTag.
        String suffix = switch (id) {
            case TAG_BYTE -> "b";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
        return value + suffix;
    }
}
