/*
 * Carries an operation's name, numeric type code, index, optional ZipEntry2 target and offset and
 * length range as a Marker. The constructors and setters fill these fields, and Opcode's factories
 * choose which ones to set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.zip;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;

public class Operand extends Marker {
    private String name;
    private int type;
    private boolean flagged;
    private long length;
    private long offset;
    private int index;
    private ZipEntry2 target;

    Operand() {
        super();
    }

    /**
     * Leaves every other field at its default value.
     */
    Operand(String _name, int _type) {
        name = _name;
        type = _type;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setTarget(ZipEntry2 zipEntry2) {
        target = zipEntry2;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setType(int i) {
        type = i;
    }

    public void setName(String _name) {
        name = _name;
    }

    public void setOffset(long l) {
        offset = l;
    }

    public void setLength(long l) {
        length = l;
    }
}
