/*
 * Stores a flat float array of RGB triples together with a type and a size, and turns one triple
 * into an opaque Color2 through colorAt. Only type 0 is decoded. Other types, and indices at or
 * above size, give Color2.getEmpty().
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorScheme extends StyleElement {
    private int type;
    private String name;
    /**
     * Laid out as r, g, b per entry, so entry i starts at offset 3 * i.
     */
    private float[] values;
    private int size;

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    final Color2 colorAt(int index) {
        // The index is bounded by size, not by the array length. values must hold at least 3 *
        // (index + 1) floats, or the read throws ArrayIndexOutOfBoundsException.
        if (index >= this.getSize()) {
            return Color2.getEmpty();
        } else if (this.getType() != 0) {
            return Color2.getEmpty();
        } else {
            // Reads the three floats of triple index, each scaled by 255. For example,
            // 1, 0.5 and 0 give 255, 127.5 and 0 before the int cast.
            float red = this.getValues()[3 * index];
            float green = this.getValues()[3 * index + 1];
            float blue = this.getValues()[3 * index + 2];

            return Color2.fromArgb(255,
                    TypeHelper.castToInt(Float.valueOf(red * 255), 13),
                    TypeHelper.castToInt(Float.valueOf(green * 255), 13),
                    TypeHelper.castToInt(Float.valueOf(blue * 255), 13));
        }
    }
}
