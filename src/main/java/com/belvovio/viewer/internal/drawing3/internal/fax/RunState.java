/*
 * Builds run descriptors that pair a type byte, a mode byte and a level with a per-instance
 * ChartRootContext. The three static factories each fill a fresh context's defaultState flag and,
 * when given, its text, and then build it. The private constructor passes the instance's own state
 * object to that built context's attach method. Type, mode and level stay mutable through the
 * setters afterwards.
 */
package com.belvovio.viewer.internal.drawing3.internal.fax;

import com.belvovio.viewer.internal.drawing3.internal.bytes.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.internal.codes.RunType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * Holds the type, mode and level of a run together with its state.
 */
public class RunState {
    private final ChartRootContext state = new ChartRootContext();
    private byte type;
    private byte mode;
    private int level;

    /**
     * The state field is initialized before this body runs, so attach always receives this
     * instance's own context rather than the builder.
     */
    private RunState(byte type, byte mode, int level, ChartRootContext builder) {
        this.type = type;
        this.mode = mode;
        this.level = level;
        builder.attach(this.state);
    }

    public static RunState createDefault() {
        ChartRootContext builder = new ChartRootContext();
        builder.defaultState = true;
        builder.text = null;

        return new RunState((byte) 12, (byte) 0, 0, builder.build());
    }

    public ChartRootContext getState() {
        return this.state;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static RunState ofText(String text) {
        ChartRootContext builder = new ChartRootContext();
        builder.text = text;
        builder.defaultState = false;

        return new RunState((byte) 0, (byte) 0, 0, builder.build());
    }

    /**
     * Reads a packed triple: index 2 takes array[6], array[7] and array[8] as type, mode and
     * level, with type and mode narrowed to byte; the array must hold at least index*3+3 entries.
     */
    public static RunState fromArray(int[] array, int index) {
        int t = array[index * 3];
        int m = array[index * 3 + 1];
        int l = array[index * 3 + 2];
        ChartRootContext builder = new ChartRootContext();

        builder.defaultState = true;

        return new RunState((byte)t, (byte)m, l, builder.build());
    }

    @Override
    public String toString() {
        return StringHelper.concat(new Object[]{EnumUtils.toString(RunType.class, type),
                Integer.valueOf(level)});
    }
}
