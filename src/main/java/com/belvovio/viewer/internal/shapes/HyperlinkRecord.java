/*
 * Hyperlink record of type 8 holding two cell areas that convert to and from text, plus an
 * optional nested record collection that RecordCollection3 walks when it exists.
 */
package com.belvovio.viewer.internal.shapes;

public class HyperlinkRecord extends Record {
    CellArea linkAddress;
    CellArea displayAddress;
    boolean embedded;
    int count;
    boolean mustReset;
    RecordCollection3 subRecords;

    HyperlinkRecord(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 8;
    }

    String getLinkAddress() {
        // Throws NullPointerException if linkAddress was never set, because format is called on
        // the field directly.
        return this.linkAddress.format(1048575, 16383, false);
    }

    void setLinkAddress(String value) {
        this.linkAddress = CellArea.parseArea(value);
    }

    String getDisplayAddress() {
        return this.displayAddress.format(1048575, 16383, false);
    }

    void setDisplayAddress(String value) {
        this.displayAddress = CellArea.parseArea(value);
    }

    RecordCollection3 getSubRecords() {
        // Created on first request; while the field is null, updateReferences skips the nested
        // records.
        if (this.subRecords == null) {
            this.subRecords = new RecordCollection3(this);
        }

        return this.subRecords;
    }
}
