/*
 * Record pairing a Rectangle2 matrix with two ints, index and count, and a ContainerRecord handle.
 * The matrix is built with the record and never reassigned; getMatrix returns it by reference, and
 * copyMatrixTo passes it to the target's copyFrom. The no-argument constructor passes code 71 to
 * BaseRecord2; the other builds from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;

public final class GradientRecord extends BaseRecord2 {
    private Rectangle2 matrix = new Rectangle2();
    private int index;
    private int count;
    private ContainerRecord handle;

    public GradientRecord(Element2 source) {
        super(source);
    }

    public GradientRecord() {
        super(71);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void copyMatrixTo(Rectangle2 target) {
        target.copyFrom(this.matrix);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public ContainerRecord getHandle() {
        return this.handle;
    }

    public void setHandle(ContainerRecord value) {
        this.handle = value;
    }
}
