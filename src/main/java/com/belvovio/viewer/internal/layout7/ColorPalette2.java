package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ColorAdjuster;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

import java.util.HashMap;

/**
 * Palette of well-known colours.
 */
final class ColorPalette2 {
    /**
     * Must be declared before the fields below: static initializers run in textual order and
     * getColor reads this map.
     */
    private static HashMap<Integer, DrColor2> knownColors = createColorMap();
    private static DrColor2[] cyclicColors = {
        getColor(13),
        getColor(2),
        getColor(16),
        getColor(18),
        getColor(12),
        getColor(15),
        getColor(8),
        getColor(11)
    };

    static DrColor2 highlightColor = getColor(14);
    static DrColor2 defaultColor = getColor(13);
    static DrColor2 primaryColor;
    /**
     * primaryColor is assigned inside this initializer, so both come from key 13.
     */
    static DrColor2 lightPrimaryColor = lighten(primaryColor = getColor(13));

    /**
     * Gets the color registered under the given key; values with a non-zero alpha byte are registered as ARGB first.
     *
     * @param  argb  Color key or ARGB value
     *
     * @return Color structure
     */
    static DrColor2 getColor(int argb) {
        // Keys with any of the top 8 bits set are treated as ARGB and cached under themselves.
        // Small keys are table lookups. Key 19 and unregistered keys give null.
        if ((argb & 0xFF000000L) != 0) {
            knownColors.put(argb, new DrColor2(argb));
        }

        return knownColors.get(argb);
    }

    /**
     * Gets Color by index cyclic index.
     *
     * @param  arrayIndex  array index.
     *
     * @return Color.
     */
    static DrColor2 getCyclicColor(int arrayIndex) {
        // Wraps around 8 entries; for example, index 10 gives entry 2. A negative index throws
        // because % keeps the sign.
        return cyclicColors[arrayIndex % cyclicColors.length];
    }

    /**
     * Lightens specified color.
     *
     * @param  argb  The color to lighten
     *
     * @return The lightened color.
     */
    static DrColor2 lighten(DrColor2 argb) {
        ColorAdjuster color = new ColorAdjuster(argb);
        color.applyTint(0.9200000166893005);
        return color.toColor();
    }

    private static HashMap<Integer, DrColor2> createColorMap() {
        HashMap<Integer, DrColor2> map = new HashMap<>();
        map.put(0, DrColor2.EMPTY);
        map.put(1, new DrColor2(-16777216));
        map.put(2, new DrColor2(-13723693));
        map.put(3, new DrColor2(-8084645));
        map.put(4, new DrColor2(-16776961));
        map.put(5, new DrColor2(-65536));
        map.put(6, new DrColor2(-13144426));
        map.put(7, new DrColor2(-7858140));
        map.put(8, new DrColor2(-2057685));
        map.put(9, new DrColor2(-6249559));
        map.put(10, new DrColor2(-11512226));
        map.put(11, new DrColor2(-13868492));
        map.put(12, new DrColor2(-3263601));
        map.put(13, new DrColor2(-4913106));
        map.put(14, new DrColor2(-14967637));
        map.put(15, new DrColor2(-12668990));
        map.put(16, new DrColor2(-10276233));
        map.put(17, new DrColor2(-1));
        map.put(18, new DrColor2(-339342));
        map.put(20, DrColor2.AUTOMATIC);
        map.put(19, null);
        return map;
    }
}
