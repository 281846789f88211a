/*
 * Holds one decoder state as a type byte, a flags byte and an int value, built either as a fixed
 * default or from a flat int table with three values per entry. Each instance also owns its own
 * StateHolder, filled from the holder given to the private constructor, and toString renders the
 * type through the FaxCode enum followed by the value.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitstream;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.imaging.engine.formats.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.FaxCode;
import com.belvovio.viewer.internal.imaging.engine.formats.base.palettes.StateHolder;

public class CodeState
{
    private final StateHolder writer;
    private byte type;
    private byte flags;
    private int value;

    private CodeState(final byte type, final byte flags, final int value, final StateHolder pqnState) {
        this.writer = new StateHolder();
        this.type = type;
        this.flags = flags;
        this.value = value;
        pqnState.copyTo(this.writer);
    }

    public static CodeState getDefaultInstance() {
        final StateHolder state = new StateHolder();
        state.hasValue = true;
        state.value = null;
        return new CodeState((byte)12, (byte)0, 0, state.copy());
    }

    public final byte getType() {
        return this.type;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Reads the state stored as three consecutive values at the given entry of the table.
     */
    public static CodeState fromTable(final int[] array, final int entry) {
        // Entry n starts at index 3n, so for entry 2 the type, flags and value come from indices
        // 6, 7 and 8, and the table needs at least 3 × (entry + 1) values.
        final int offset = entry * 3;
        // The byte casts keep only the low eight bits of each stored int.
        final byte type = (byte)array[offset];
        final byte flags = (byte)array[offset + 1];
        final int value = array[offset + 2];
        final StateHolder state = new StateHolder();
        state.hasValue = true;
        return new CodeState(type, flags, value, state.copy());
    }

    @Override
    public String toString() {
        return StringHelper.concatStrings(new String[] { EnumFormatter.formatEnum(FaxCode.class, this.type), IntFormatter.format(this.value) });
    }
}
