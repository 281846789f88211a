/*
 * Holds a run's payload either as raw bytes (data6) or as a parsed RichFormat (lazyDetail) and
 * converts between the two on demand. getLazyDetail parses the bytes once and caches the result,
 * and getBytes serializes the parsed form only when no bytes are held. getSize and getType prefer
 * the parsed form and otherwise read fixed offsets of the raw bytes. copy and copyFrom deep-copy
 * whichever forms exist, and sameAs compares parsed formats.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.system.common.ByteConverter2;

class EmbeddedBlob extends RunData {
    byte[] data6;
    RichFormat lazyDetail;

    /**
     * Parses data6 on the first call, passing the name's length, and caches it, so later calls
     * return the same object.
     */
    RichFormat getLazyDetail() {
        if (this.lazyDetail == null) {
            (this.lazyDetail = new RichFormat()).load(this.data6, this.name.length());
        }
        return this.lazyDetail;
    }

    /**
     * Reads the 32-bit value at byte offset 4 of the raw bytes when no parsed form exists yet.
     */
    int getSize() {
        if (this.lazyDetail != null) {
            return this.lazyDetail.position;
        }
        return ByteConverter2.toInt32(this.data6, 4);
    }

    byte getType() {
        if (this.lazyDetail != null) {
            return this.lazyDetail.flags;
        }
        return this.data6[6];
    }

    /**
     * Returns null only when neither form is set; otherwise it serializes the parsed form once and
     * keeps the bytes.
     */
    byte[] getBytes() {
        if (this.data6 == null) {
            if (this.lazyDetail == null) {
                return null;
            }
            this.data6 = this.lazyDetail.toBytes(this.name.length());
        }
        return this.data6;
    }

    private EmbeddedBlob() {
    }

    EmbeddedBlob(final String name) {
        this.name = name;
    }

    /**
     * The type of form picks the representation: a byte array is kept as raw bytes and anything
     * else is cast to RichFormat, so a null form leaves both fields null.
     */
    EmbeddedBlob(final String name, final byte[] data, final Object form) {
        this.name = name;
        if (form instanceof byte[]) {
            this.data6 = (byte[]) form;
        } else {
            this.lazyDetail = (RichFormat) form;
        }
        this.data = data;
    }

    @Override
    boolean isVisible() {
        return false;
    }

    @Override
    boolean isLocked() {
        // Locked when raw data is set or at least one run exists.
        return this.data != null || (this.getRuns() != null && this.getRuns().size() > 0);
    }

    @Override
    boolean isDirty() {
        return true;
    }

    @Override
    void copyRunsFrom(final Cell2 dcb, final RunData runData, final Cell2 scb, final CopyContext ccs) {
        super.copyRunsFrom(dcb, runData, scb, ccs);
        (this.lazyDetail = new RichFormat()).copyFrom(((EmbeddedBlob) runData).getLazyDetail(), dcb, scb, ccs);
    }

    @Override
    DrawState2 copy() {
        final EmbeddedBlob pz = new EmbeddedBlob();
        pz.copyFrom((DrawState2) this);
        return pz;
    }

    @Override
    void copyFrom(final DrawState2 n) {
        super.copyFrom(n);
        if (n instanceof EmbeddedBlob) {
            final EmbeddedBlob pz = (EmbeddedBlob) n;
            // A new array is allocated so the copy never shares the source's bytes.
            if (pz.data6 != null) {
                System.arraycopy(pz.data6, 0, this.data6 = new byte[pz.data6.length], 0, this.data6.length);
            }
            if (pz.lazyDetail != null) {
                this.lazyDetail = pz.lazyDetail.copy();
            }
        }
    }

    @Override
    boolean sameAs(final RunData q) {
        // The cast below assumes q is an EmbeddedBlob, and comparing forces both sides to parse.
        if (!q.isDirty()) {
            return false;
        } else if (super.sameAs(q)) {
            return this.getLazyDetail().equalsFormat(((EmbeddedBlob) q).getLazyDetail());
        } else {
            return false;
        }
    }

}
