// Stand-in for Minecraft's SoundEvents (host): a distinct sound for each field the mod names, named by that field; nothing is played.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    private SoundEvents() {
    }

    public static final SoundEvent f_11833_ = new SoundEvent("f_11833_");
    public static final SoundEvent f_11852_ = new SoundEvent("f_11852_");
    public static final SoundEvent f_11893_ = new SoundEvent("f_11893_");
    public static final SoundEvent f_12018_ = new SoundEvent("f_12018_");
    public static final SoundEvent f_12019_ = new SoundEvent("f_12019_");
    public static final SoundEvent f_12054_ = new SoundEvent("f_12054_");
    public static final SoundEvent f_12090_ = new SoundEvent("f_12090_");
    /** Held through a Holder, as the mod reads it with get(). */
    public static final Holder<SoundEvent> f_12214_ = holder(new SoundEvent("f_12214_"));
    public static final SoundEvent f_12279_ = new SoundEvent("f_12279_");
    public static final SoundEvent f_12519_ = new SoundEvent("f_12519_");

    private static Holder<SoundEvent> holder(SoundEvent sound) {
        return () -> sound;
    }
}
