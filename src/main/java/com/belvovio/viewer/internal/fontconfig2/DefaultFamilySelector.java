/*
 * Picks a default font family for slots 0, 1 and 2 by scanning the families of a DefaultFontSource
 * and classifying the first face of each by its PANOSE values. getSlot triggers the scan lazily
 * and afterwards serves the static map.
 */
package com.belvovio.viewer.internal.fontconfig2;

import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFace;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.DefaultFontSource;
import com.belvovio.viewer.internal.c.a.i.internal.panose.PanoseInfo;

import java.util.HashMap;

public class DefaultFamilySelector {

    // slot 0: serif, 1: sans-serif, 2: monospace
    private static final HashMap<Integer, FontFamily2> slots = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 getSlot(Integer slot){
        if (!slots.containsKey(slot))
            fillSlots();
        return slots.get(slot);
    }

    private static void fillSlots() {
        DefaultFontSource source = new DefaultFontSource();
        int count = 0;
        for (FontFamily2 family : source.getFamilies()) {
            FontFace fontFace = source.getFaces().getFace(family.getName(), 0);
            if (fontFace != null) {
                PanoseInfo metrics = new PanoseInfo(fontFace.getData());
                // The first family with proportion 9 takes slot 2; the same family can also take
                // slot 0 or 1 below, and an earlier family keeps a slot once it has it.
                if(metrics.getProportion() == 9 && !slots.containsKey(2)) {
                    slots.put(2, family);
                    count++;
                }
                if(metrics.getSerifStyle() == 11 || metrics.getSerifStyle() == 12 || metrics.getSerifStyle() == 13) {
                    if(!slots.containsKey(1)) {
                        slots.put(1, family);
                        count++;
                    }
                }
                else if(metrics.getSerifStyle() != 1 && !slots.containsKey(0)) {
                    slots.put(0, family);
                    count++;
                }
            }
            if(count >= 3)
                break;
        }
        // Slots that no family matched are stored as null, so getSlot then finds keys 0 to 2
        // present and does not scan again.
        if(count < 3){
            if(!slots.containsKey(2))
                slots.put(2, null);
            if(!slots.containsKey(1))
                slots.put(1, null);
            if(!slots.containsKey(0))
                slots.put(0, null);
        }
    }
}
