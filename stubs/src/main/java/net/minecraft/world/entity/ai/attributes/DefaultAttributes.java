// Stand-in for Minecraft's DefaultAttributes (host): the attribute set of each entity type, filled by
// EntityAttributeCreationEvent; a type nobody registered gets the common base set.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    /** What a living type without a registered set starts with: each attribute at its default. */
    private static final AttributeSupplier BASE = new AttributeSupplier.Builder()
            .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
            .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue())
            .m_22268_(Attributes.f_22277_, Attributes.f_22277_.getDefaultValue())
            .m_22268_(Attributes.f_22281_, Attributes.f_22281_.getDefaultValue())
            .m_22268_(Attributes.f_22284_, Attributes.f_22284_.getDefaultValue())
            .m_22268_(Attributes.f_22278_, Attributes.f_22278_.getDefaultValue())
            .m_22265_();

    private DefaultAttributes() {
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.getOrDefault(type, BASE);
    }

    public static int count() { return SUPPLIERS.size(); }
}
