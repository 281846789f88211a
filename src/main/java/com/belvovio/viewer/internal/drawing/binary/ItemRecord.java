/*
 * Extent record holding a start index, an end index and a ContainerRecord handle, each stored and
 * returned through plain getters and setters. The no-argument constructor passes code 75 to
 * AbstractExtentRecord; the other builds from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;

public final class ItemRecord extends AbstractExtentRecord {

    private int startIndex;
    private int endIndex;
    private ContainerRecord handle;

    public ItemRecord(Element2 source) {
        super(source);
    }

    public ItemRecord() {
        super(75);
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int value) {
        this.startIndex = value;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int value) {
        this.endIndex = value;
    }

    public ContainerRecord getHandle() {
        return this.handle;
    }

    public void setHandle(ContainerRecord value) {
        this.handle = value;
    }
}
