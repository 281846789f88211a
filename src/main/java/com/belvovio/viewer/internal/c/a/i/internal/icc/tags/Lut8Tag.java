/*
 * Reads a lookup-table tag holding a nine-value matrix, per-channel input curves, a CLUT and
 * per-channel output curves, in that stream order. read sets the channel counts before
 * ensureInputCurves and ensureClut use them to size their parts. It keeps the matrix values in
 * matrixData until postRead passes them to ensureMatrix. Lut16Tag reuses this sequence by
 * overriding the entry-count, entry-reading, byte-width and signature hooks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.lut.ClutTag;

public class Lut8Tag extends LutTag {
    private float[] matrixData;

    @Override
    public void read(ProfileStreamReader reader) {
        this.signature = (int) reader.readUInt32();
        validateType();
        this.reserved = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        byte clutPoints = reader.readByte();
        // The byte after the grid point count is read and discarded.
        reader.readByte();
        this.matrixData = reader.readFixed16s(9);
        int inputEntries = readEntryCount(reader);
        int outputEntries = readEntryCount(reader);
        readCurves(ensureInputCurves(), reader, inputEntries);
        ClutTag clut = ensureClut(clutPoints, bytesPerEntry());
        clut.readValues(reader);
        readCurves(ensureOutputCurves(), reader, outputEntries);
    }

    @Override
    public void postRead(long offset, long size) {
        ensureMatrix(this.matrixData);
        super.postRead(offset, size);
    }

    @Override
    protected void validateType() {
        if (this.signature != 1835430961) {
            throw new InvalidHeaderException();
        }
    }

    protected int readEntryCount(ProfileStreamReader reader) {
        // The 8-bit layout stores no counts: every input and output curve has 256 entries, and
        // nothing is read here.
        return 256;
    }

    protected float[] readEntries(ProfileStreamReader reader, int count) {
        int l = count & 65535;
        return reader.readNormalizedBytes(l);
    }

    private void readCurves(ToneCurve[] curves, ProfileStreamReader reader, int entryCount) {
        for (int i = 0; i < curves.length; i++) {
            // Each curve is created with the signature that tagTypeName names CurveType and given
            // its entries through setTable rather than read, because this layout stores bare
            // entries with no per-curve header.
            curves[i] = (ToneCurve) IccTag.create(1668641398);
            curves[i].setTable(readEntries(reader, entryCount));
        }
    }

    protected byte bytesPerEntry() {
        return (byte) 1;
    }
}
