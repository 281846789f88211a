/*
 * Holds four flags, a text and two data blobs, with the secondary blob created on demand and its
 * stored integer read back as a size.
 */
package com.belvovio.viewer.internal.shapes;

class FormatState3 {
    boolean flagA;
    boolean flagB;
    boolean flagC;
    boolean flagD;
    String text;
    NamedBlob primaryData;
    NamedBlob secondaryData;

    NamedBlob getSecondaryData() {
        if (this.secondaryData == null) {
            this.secondaryData = new NamedBlob();
        }
        return this.secondaryData;
    }

    /**
     * Unlike getDataSize, reports 0 when a non-zero value sits alongside a 20-byte hash. Both
     * methods give 0 when no secondary blob exists.
     */
    int getDataLength() {
        if (this.secondaryData == null) {
            return 0;
        }
        int size = this.secondaryData.getLegacyKey();
        // A 20-byte hash is reported as 0.
        if (size != 0 && this.secondaryData.hash.length == 20) {
            return 0;
        }
        return size;
    }

    int getDataSize() {
        if (this.secondaryData == null) {
            return 0;
        }
        return this.secondaryData.getLegacyKey();
    }

    void writeValue(int value) {
        if (this.secondaryData == null) {
            this.secondaryData = new NamedBlob();
        }
        this.secondaryData.setLegacyKey(value);
    }

    /**
     * Copies only flagA, flagB and a fresh copy of the secondary blob, and a null source blob
     * clears this one. flagC, flagD, text and primaryData keep their current values.
     */
    void copyFrom(FormatState3 source) {
        this.flagB = source.flagB;
        this.flagA = source.flagA;
        if (source.secondaryData != null) {
            this.secondaryData = new NamedBlob();
            this.secondaryData.copyFrom(source.secondaryData);
        } else {
            this.secondaryData = null;
        }
    }
}
