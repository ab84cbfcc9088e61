// Stand-in for Minecraft's Style: the set of formats applied to a component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class));
    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) {
        this.formats = formats;
    }

    /**
     * Colors here pile up instead of replacing each other, and RESET is only added to the set,
     * where Minecraft's applyFormats gives Style.EMPTY on RESET.
     */
    public Style applyFormats(ChatFormatting... add) {
        EnumSet<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        s.addAll(formats);
        s.addAll(List.of(add));
        return new Style(s);
    }
}
