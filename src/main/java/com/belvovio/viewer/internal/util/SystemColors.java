/*
 * Builds a table of desktop colours read from java.awt.SystemColor and offers helpers that read
 * the channels of an ArgbColor and compare colours, treating null the same as an empty colour.
 */
package com.belvovio.viewer.internal.util;

import com.belvovio.viewer.internal.shapes.ArgbColor;

import java.awt.SystemColor;
import java.util.HashMap;

public class SystemColors {
    /**
     * Keys 0 to 24 are filled once in the static block, so the values are those AWT reported when
     * this class was initialised.
     */
    private static HashMap<Integer, ArgbColor> COLORS = new HashMap<>();

    static {
        // getRGB returns the colour packed as ARGB in a single int, which fromArgb takes directly.
        COLORS.put(0, ArgbColor.fromArgb(SystemColor.scrollbar.getRGB()));
        COLORS.put(1, ArgbColor.fromArgb(SystemColor.desktop.getRGB()));
        COLORS.put(2, ArgbColor.fromArgb(SystemColor.activeCaption.getRGB()));
        COLORS.put(3, ArgbColor.fromArgb(SystemColor.inactiveCaption.getRGB()));
        COLORS.put(4, ArgbColor.fromArgb(SystemColor.menu.getRGB()));
        COLORS.put(5, ArgbColor.fromArgb(SystemColor.window.getRGB()));
        COLORS.put(6, ArgbColor.fromArgb(SystemColor.windowBorder.getRGB()));
        COLORS.put(7, ArgbColor.fromArgb(SystemColor.menuText.getRGB()));
        COLORS.put(8, ArgbColor.fromArgb(SystemColor.windowText.getRGB()));
        COLORS.put(9, ArgbColor.fromArgb(SystemColor.activeCaptionText.getRGB()));
        COLORS.put(10, ArgbColor.fromArgb(SystemColor.activeCaptionBorder.getRGB()));
        COLORS.put(11, ArgbColor.fromArgb(SystemColor.inactiveCaptionBorder.getRGB()));
        // Key 12 takes a fixed ARGB integer instead of a SystemColor entry.
        COLORS.put(12, ArgbColor.fromArgb(-5526613));
        COLORS.put(13, ArgbColor.fromArgb(SystemColor.textHighlight.getRGB()));
        COLORS.put(14, ArgbColor.fromArgb(SystemColor.textHighlightText.getRGB()));
        COLORS.put(15, ArgbColor.fromArgb(SystemColor.control.getRGB()));
        COLORS.put(16, ArgbColor.fromArgb(SystemColor.controlShadow.getRGB()));
        COLORS.put(17, ArgbColor.fromArgb(SystemColor.textInactiveText.getRGB()));
        COLORS.put(18, ArgbColor.fromArgb(SystemColor.controlText.getRGB()));
        COLORS.put(19, ArgbColor.fromArgb(SystemColor.inactiveCaptionText.getRGB()));
        COLORS.put(20, ArgbColor.fromArgb(SystemColor.controlLtHighlight.getRGB()));
        COLORS.put(21, ArgbColor.fromArgb(SystemColor.controlDkShadow.getRGB()));
        COLORS.put(22, ArgbColor.fromArgb(SystemColor.controlHighlight.getRGB()));
        COLORS.put(23, ArgbColor.fromArgb(SystemColor.infoText.getRGB()));
        COLORS.put(24, ArgbColor.fromArgb(SystemColor.info.getRGB()));
    }


    public static boolean isNullOrEmpty(ArgbColor color) {
        return color == null || color.isEmpty();
    }

    /**
     * Java bytes are signed, so a channel value above 127 comes back negative; mask it with 0xFF
     * to get 0 to 255.
     */
    public static byte getRed(ArgbColor color) {
        return color.getR();
    }

    public static byte getGreen(ArgbColor color) {
        return color.getG();
    }

    public static byte getBlue(ArgbColor color) {
        return color.getB();
    }

    /**
     * A null colour matches null or an empty colour, so (null, empty) gives true and (null,
     * non-empty) gives false; two non-null colours are compared with ArgbColor.equals.
     */
    public static boolean equalColors(ArgbColor color1, ArgbColor color2) {
        if (color1 == null)
            return color2 == null || color2.isEmpty();
        else if (color2 == null)
            return color1.isEmpty();
        return color1.equals(color2);
    }
}
