/*
 * Holds one coding state: a mode byte, a color byte, a run length and its own SettingsState.
 * States come from createDefault or from fromArray, which reads a flat int table three values per
 * state. toString shows the mode's CodingMode name and the length, and leaves the color out.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumNames;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.common.api.imaging.internal.enums.CodingMode;
import com.belvovio.viewer.internal.c.a.n.internal.core.SettingsState;

public class CodingState {
    private final SettingsState settings = new SettingsState();
    private byte mode;
    private byte color;
    private int length;

    private CodingState(byte mode, byte color, int length, SettingsState settings) {
        this.mode = mode;
        this.color = color;
        this.length = length;
        // Fills this object's own settings from the argument instead of keeping the argument
        // object itself.
        settings.copyTo(this.settings);
    }

    public static CodingState createDefault() {
        SettingsState settings = new SettingsState();
        settings.enabled = true;
        settings.name = null;
        byte defaultMode = 12;
        byte defaultColor = 0;
        return new CodingState(defaultMode, defaultColor, 0, settings.copy());
    }

    public byte getMode() {
        return mode;
    }

    public byte getColor() {
        return color;
    }

    public int getLength() {
        return length;
    }

    public static CodingState fromArray(int[] data, int index) {
        // State 2 reads data[6], data[7] and data[8]. The byte casts keep only the low 8 bits of
        // mode and color, so 300 becomes 44.
        int offset = index * 3;
        byte mode = (byte) data[offset];
        byte color = (byte) data[offset + 1];
        int length = data[offset + 2];
        SettingsState settings = new SettingsState();
        settings.enabled = true;
        return new CodingState(mode, color, length, settings.copy());
    }

    @Override
    public String toString() {
        return StringUtils.format(new Object[] {
                EnumNames.getName(CodingMode.class, mode),
                length
        });
    }
}
