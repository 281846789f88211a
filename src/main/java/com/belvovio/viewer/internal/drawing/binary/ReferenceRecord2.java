/*
 * Header record holding an int index, a ComplexRecord in first and a ByteBuffers in second, each
 * stored and returned exactly as given through accessors. The no-argument constructor passes code
 * 95 to AbstractHeaderRecord; the other builds from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ComplexRecord;

public final class ReferenceRecord2 extends AbstractHeaderRecord {
    private int index;
    private ComplexRecord first;
    private ByteBuffers second;

    public ReferenceRecord2(Element2 source) {
        super(source);
    }

    public ReferenceRecord2() {
        super(95);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public ComplexRecord getFirst() {
        return this.first;
    }

    public void setFirst(ComplexRecord value) {
        this.first = value;
    }

    public ByteBuffers getSecond() {
        return this.second;
    }

    public void setSecond(ByteBuffers value) {
        this.second = value;
    }
}
