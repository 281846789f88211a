/*
 * Holds a kind byte, a level byte and an int index together with a ConfigOptions record. Three
 * factories build instances: a default with kind 12 and enabled options, a text one with kind 0,
 * the text as label and options disabled, and one read from an int array. toString joins the
 * EnumType name of kind with the index.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ConfigOptions;
import com.belvovio.viewer.internal.core.imaging.ps.internal.jpeg.EnumType;
import com.belvovio.viewer.internal.c.a.ps.lang.EnumNames;

public class Symbol {
    private final ConfigOptions options;
    private byte kind;
    private byte level;
    private int index;

    private Symbol(byte kind, byte level, int index, ConfigOptions options) {
        this.options = new ConfigOptions();
        this.kind = kind;
        this.level = level;
        this.index = index;
        // The given options fill this instance's own ConfigOptions through copyTo, and getState
        // returns that internal record.
        options.copyTo(this.options);
    }

    public static Symbol createDefault() {
        ConfigOptions options = new ConfigOptions();
        options.enabled = true;
        options.label = null;
        return new Symbol((byte) 12, (byte) 0, 0, options);
    }

    public ConfigOptions getState() {
        return options;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte value) {
        kind = value;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte value) {
        level = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public static Symbol ofText(String text) {
        ConfigOptions options = new ConfigOptions();
        options.label = text;
        options.enabled = false;
        return new Symbol((byte) 0, (byte) 0, 0, options);
    }

    public static Symbol fromArray(int[] values, int offset) {
        // Each symbol takes three ints, so offset 2 reads values[6] to values[8]; the byte casts
        // keep only the low 8 bits, so 300 becomes 44.
        int base = offset * 3;
        byte kind = (byte) values[base];
        byte level = (byte) values[base + 1];
        int index = values[base + 2];
        ConfigOptions options = new ConfigOptions();
        options.enabled = true;
        return new Symbol(kind, level, index, options);
    }

    @Override
    public String toString() {
        return StringFormatter.join(new String[]{EnumNames.toString(EnumType.class, kind), IntFormatter.format(index)});
    }
}
