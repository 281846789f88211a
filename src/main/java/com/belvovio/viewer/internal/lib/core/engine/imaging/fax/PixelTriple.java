/*
 * Read-only pairing of two byte codes and a count, built either with fixed defaults or from a
 * packed int array. Each instance owns a CloneableSettings snapshot, filled from the settings
 * passed to the private constructor. toString prints the first byte through the CodeKind enum,
 * followed by the count, and leaves out the second byte.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.CloneableSettings;
import com.belvovio.viewer.internal.lib.core.engine.imaging.enums.CodeKind;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public class PixelTriple {
    private final CloneableSettings snapshot;
    private byte first;
    private byte second;
    private int count;

    private PixelTriple(byte first, byte second, int count, CloneableSettings settings) {
        this.snapshot = new CloneableSettings();
        this.first = first;
        this.second = second;
        this.count = count;
        settings.copyTo(this.snapshot);
    }

    public static PixelTriple createDefault() {
        CloneableSettings settings = new CloneableSettings();
        settings.enabled = true;
        settings.name = null;
        // The defaults use settings with enabled set and no name, and a count of zero.
        return new PixelTriple((byte) 0x0C, (byte) 0x00, 0, settings.copy());
    }

    public byte getFirst() {
        return first;
    }

    public byte getSecond() {
        return second;
    }

    public int getCount() {
        return count;
    }

    /**
     * Reads an entry as three consecutive ints starting at index * 3, and narrows the first two to
     * their low 8 bits. Example: index 2 reads data[6], data[7] and data[8].
     */
    public static PixelTriple fromArray(int[] data, int index) {
        int offset = index * 3;
        byte first = (byte) data[offset];
        byte second = (byte) data[offset + 1];
        int count = data[offset + 2];

        CloneableSettings settings = new CloneableSettings();
        settings.enabled = true;

        return new PixelTriple(first, second, count, settings.copy());
    }

    @Override
    public String toString() {
        return Strings.concat(
                new Object[]{
                        EnumUtil.toString(CodeKind.class, first),
                        count
                });
    }
}
