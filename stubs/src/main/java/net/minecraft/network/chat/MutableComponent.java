// Stand-in for Minecraft's MutableComponent (host): a text part, its style (colour and flags) and appended siblings; a
// translation key reads through Language.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;           // literal text, or null when translatable
    private final String translationKey; // key, or null when literal
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String translationKey) {
        this.text = text;
        this.translationKey = translationKey;
    }

    String text() {
        return text;
    }

    String translationKey() {
        return translationKey;
    }

    /** The style: at most one colour plus style flags. */
    Set<ChatFormatting> formats() {
        return formats;
    }

    List<Component> siblings() {
        return siblings;
    }

    /** Appends a sibling; returns this. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Applies a colour (replacing the old one), a style flag, or RESET (clearing the style); returns this. */
    public MutableComponent m_130940_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            formats.clear();
        } else if (format.isColor()) {
            formats.removeIf(ChatFormatting::isColor);
            formats.add(format);
        } else {
            formats.add(format);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : Language.get(translationKey));
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, translationKey);
        copy.formats.addAll(formats);
        for (Component sibling : siblings) {
            copy.siblings.add(sibling.m_6881_());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(other.text, text)
                && Objects.equals(other.translationKey, translationKey)
                && other.formats.equals(formats) && other.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translationKey, formats, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
