// Stand-in for Minecraft's CompoundTag (host): named tags in insertion order with the typed put/get the mod calls; no binary or SNBT I/O.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    // ---- put ----

    /** Puts a tag; returns the one it replaced, or null. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new PrimitiveTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new PrimitiveTag(TAG_INT, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new PrimitiveTag(TAG_LONG, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new PrimitiveTag(TAG_FLOAT, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new PrimitiveTag(TAG_DOUBLE, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** Stores a UUID as an int array of four. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        int[] ints = {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
        tags.put(key, new PrimitiveTag(TAG_INT_ARRAY, ints));
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, new PrimitiveTag(TAG_INT_ARRAY, value));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, new PrimitiveTag(TAG_LONG_ARRAY, value));
    }

    // ---- get ----

    private Number number(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.isNumeric() ? p.number() : 0;
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** The string under key, or "" when there is none. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** The stored compound under key (changes to it go into this tag), or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The stored list under key when its elements have the given type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    /** The int array under key, or an empty one. */
    public int[] m_128465_(String key) {
        return m_128425_(key, TAG_INT_ARRAY) ? ((PrimitiveTag) tags.get(key)).ints() : new int[0];
    }

    /** The long array under key, or an empty one. */
    public long[] m_128467_(String key) {
        return m_128425_(key, TAG_LONG_ARRAY) ? ((PrimitiveTag) tags.get(key)).longs() : new long[0];
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.getId() == TAG_INT_ARRAY && p.ints().length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("No UUID under key " + key);
        }
        int[] a = ((PrimitiveTag) tags.get(key)).ints();
        long most = ((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL);
        long least = ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    // ---- queries ----

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** Whether key holds a tag of the given type id (99: any number). */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        if (type == TAG_ANY_NUMERIC) {
            return tag instanceof PrimitiveTag p && p.isNumeric();
        }
        return tag.getId() == type;
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** The keys, in insertion order. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public int m_128440_() {
        return tags.size();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
