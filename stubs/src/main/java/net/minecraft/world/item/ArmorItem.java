// Stand-in for Minecraft's ArmorItem (host): a piece of armour for one slot; armour points are not modelled.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    /** The kind of armour piece and the Inventory armour index it goes in (0 feet .. 3 head). */
    public enum Type {
        HELMET(3),
        CHESTPLATE(2),
        LEGGINGS(1),
        BOOTS(0);

        private final int armorIndex;

        Type(int armorIndex) {
            this.armorIndex = armorIndex;
        }

    }

    private final Type type;

    public ArmorItem(Type type, Properties properties) {
        super(properties.m_41487_(1));
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
