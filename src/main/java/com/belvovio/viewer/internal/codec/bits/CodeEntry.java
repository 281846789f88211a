/*
 * Holds one code table entry made of a code byte, a flags byte, a length and its own decoder
 * options. create builds a fixed default entry with code 12 and options enabled. fromTable reads
 * the entry from three consecutive ints of a flat table, and toString joins the CodeType name of
 * the code with the length.
 */
package com.belvovio.viewer.internal.codec.bits;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.shared.common.enums.CodeType;
import com.belvovio.viewer.internal.imaging.raster3.DecoderOptions;

public class CodeEntry {
    private final DecoderOptions state;
    private byte code;
    private byte flags;
    private int length;

    private CodeEntry(byte code, byte flags, int length, DecoderOptions state) {
        this.state = new DecoderOptions();

        this.code = code;
        this.flags = flags;
        this.length = length;

        state.copyTo(this.state);
    }

    public static CodeEntry create() {
        DecoderOptions opts = new DecoderOptions();
        opts.enabled = true;
        opts.label = null;
        return new CodeEntry((byte) 12, (byte)0, 0, opts.duplicate());
    }

    public final byte getCode() {
        return this.code;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final int getLength() {
        return this.length;
    }

    public static CodeEntry fromTable(int[] table, int index) {
        // Entry i starts at i*3, so index 2 reads table[6], table[7] and table[8]; code and flags
        // are narrowed to byte, so values above 127 wrap to negative numbers.
        int base = (index) * 3;

        byte code = (byte)(table[base]);
        byte flags = (byte)(table[base + 1]);
        int length = table[base + 2];

        DecoderOptions opts = new DecoderOptions();
        opts.enabled = true;

        return new CodeEntry(code, flags, length, opts.duplicate());
    }

    @Override
    public String toString() {
        return StringUtil.concat(EnumConverter.getName(CodeType.class, this.code), IntUtils.toStringInvariant(this.length));
    }
}
