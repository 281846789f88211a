/*
 * Keeps an ordered list of blip records and maps one-based indices onto it. Blip records are added
 * through indexOf and read through getNode. renderChildren and acceptChildren load data or offsets
 * for each child not yet loaded. dispatchRecord stamps the current child count into the header
 * before passing on to the superclass.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

class ElementContainer3 extends ObjectContainer implements IndexMapper
{
    ElementContainer3() {
        super(61441);
    }

    final void renderChildren(final BinaryReader binaryReader) throws Exception {
        for (final RecordBase recordBase : this.getChildren()) {
            final BlipRecord blipRecord;
            // Every child is cast to BlipRecord, so any other record type here throws
            // ClassCastException; children already loaded are skipped.
            if (!(blipRecord = (BlipRecord)recordBase).isBlipLoaded()) {
                blipRecord.loadBlipData(binaryReader);
            }
        }
    }

    final void acceptChildren(final ByteWriterWrapper byteWriterWrapper) throws Exception {
        for (final RecordBase recordBase : this.getChildren()) {
            final BlipRecord blipRecord;
            if (!(blipRecord = (BlipRecord)recordBase).isBlipLoaded()) {
                blipRecord.loadOffset(byteWriterWrapper);
            }
        }
    }

    @Override
    protected final void dispatchRecord(final ByteWriterWrapper byteWriterWrapper) throws Exception {
        // The instance is refreshed from the live count on each dispatch, so records appended
        // through indexOf since the last dispatch are counted.
        this.getHeader().setInstance(this.getChildren().getCount());
        super.dispatchRecord(byteWriterWrapper);
    }

    @Override
    public final BlipRecord getNode(final int n) {
        final int n2;
        // Indices are one-based: with three children, getNode(1) returns child 0, getNode(3)
        // returns child 2, and getNode(0) or getNode(4) returns null.
        if ((n2 = n - 1) >= 0 && n2 < this.getChildren().getCount()) {
            return (BlipRecord)this.getChildren().get(n2);
        }
        return null;
    }

    @Override
    public final int indexOf(final BlipRecord blipRecord) {
        // The index is taken before appending, so with two children the new record gets 3,
        // matching getNode(3); adding the same record twice yields two indices.
        final int n = this.getChildren().getCount() + 1;
        this.getChildren().add(blipRecord);
        return n;
    }
}
