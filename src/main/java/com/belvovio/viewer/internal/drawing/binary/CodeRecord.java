/*
 * Record whose generic value is the int code field. The no-argument constructor passes the fixed
 * code 70 to the base, starts code at 0 and stores a fixed magic constant that setMagic can
 * replace.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class CodeRecord extends AbstractRecord {
    private int code;
    private int magic;

    public CodeRecord(Element2 parent) {
        super(parent);
    }

    public CodeRecord() {
        super(70);
        code = 0;
        magic = 1414483526;
    }

    @Override
    public int getValue() {
        return code;
    }

    @Override
    public void setValue(int value) { this.code = value; }

    public void setMagic(int magic) { this.magic = magic; }
}
