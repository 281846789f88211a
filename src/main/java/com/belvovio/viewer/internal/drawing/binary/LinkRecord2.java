/*
 * Header record holding an int index and a FontRecord target, set and read through plain
 * accessors; the no-argument constructor passes code 82 to AbstractHeaderRecord, and the other
 * builds from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;

public final class LinkRecord2 extends AbstractHeaderRecord {
    private int index;
    private FontRecord target;

    public LinkRecord2(Element2 source) {
        super(source);
    }

    public LinkRecord2() {
        super(82);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public FontRecord getTarget() {
        return target;
    }

    public void setTarget(FontRecord value) {
        this.target = value;
    }
}
