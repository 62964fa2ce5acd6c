// Stand-in for Minecraft's Tag (host): the common type of NBT values, with its type id and a deep copy; no binary or SNBT I/O.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    /** Used by contains(key, type) to accept any numeric type. */
    int TAG_ANY_NUMERIC = 99;

    /** The type id (8 string, 9 list, 10 compound, ...). */
    byte getId();

    /** A deep copy. */
    Tag copy();
}
