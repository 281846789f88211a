package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Not a Throwable: it extends ArrayBase and only holds data. It stores an integer type and size
 * and two short values, ratio and scale, each written directly by its setter with no validation.
 */
public class ParseException2 extends ArrayBase {

    public ParseException2(ArrayBase arrayBase) {
        super(arrayBase);
    }

    /**
     * All four fields read as 0 until their setters are called.
     */
    private int type;
    private int size;
    private short ratio;
    private short scale;

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final short getRatio() {
        return ratio;
    }

    public final void setRatio(short value) {
        this.ratio = value;
    }

    public final short getScale() {
        return scale;
    }

    public final void setScale(short value) {
        this.scale = value;
    }

}
