/*
 * Extends TypedRecord with eight int fields and serializes them through write. The fields are
 * plain get/set pairs with no checks. write emits them with the inherited size, version and kind
 * in a fixed order that differs from the declaration order, so the output layout is defined by
 * write alone.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.io2.BinaryWriter;

public class ExtendedRecord extends TypedRecord {
    private int valueB;
    private int valueC;
    private int valueD;
    private int valueE;
    private int valueF;
    private int valueG;
    private int valueH;
    private int valueI;

    public int getValueG() {
        return this.valueG;
    }

    public void setValueG(int value) {
        this.valueG = value;
    }

    public int getValueE() {
        return this.valueE;
    }

    public void setValueE(int value) {
        this.valueE = value;
    }

    public int getValueD() {
        return this.valueD;
    }

    public void setValueD(int value) {
        this.valueD = value;
    }

    public int getValueF() {
        return this.valueF;
    }

    public void setValueF(int value) {
        this.valueF = value;
    }

    public int getValueH() {
        return this.valueH;
    }

    public void setValueH(int value) {
        this.valueH = value;
    }

    public int getValueI() {
        return this.valueI;
    }

    public void setValueI(int value) {
        this.valueI = value;
    }

    public int getValueC() {
        return this.valueC;
    }

    public void setValueC(int value) {
        this.valueC = value;
    }

    public int getValueB() {
        return this.valueB;
    }

    public void setValueB(int value) {
        this.valueB = value;
    }

    /**
     * The order is size, valueG, valueE, version, kind, then valueD, valueF, valueH, valueI,
     * valueC and valueB. Version and kind go through writeShort and the rest through writeInt, so
     * moving any call changes the layout. Version is written as stored, so a record whose
     * setVersion was never called writes 0.
     */
    @Override
    public void write(BinaryWriter writer) {
        writer.writeInt(getSize());
        writer.writeInt(valueG);
        writer.writeInt(valueE);
        writer.writeShort(getVersion());
        writer.writeShort(getKind());
        writer.writeInt(valueD);
        writer.writeInt(valueF);
        writer.writeInt(valueH);
        writer.writeInt(valueI);
        writer.writeInt(valueC);
        writer.writeInt(valueB);
    }
}
