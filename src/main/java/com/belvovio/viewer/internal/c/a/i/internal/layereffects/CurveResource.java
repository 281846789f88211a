/*
 * Wraps a point curve and a lookup curve for the same channel count and uses the lookup-mode flag
 * to pick which one is active for sizing, writing and loading. The serialized form is the header,
 * a one-byte mode flag, then the active curve's body and resource encodings, padded.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class CurveResource extends BaseResource {
    public static final int TAG = 0x63757276;  // 1668641398;

    public CurveResource(int channelCount) {
        this.channelCount = channelCount;

        setLookupMode(true);
        createCurves();
    }

    /**
     * Reads the mode byte first so loadBody fills the matching curve; the curves are created
     * before loading because loadBody writes into them.
     */
    public CurveResource(byte[] data) {
        channelCount = 4;
        readHeader(data);
        setLookupMode(Convert2.toBoolean(data[0]));
        ensureTables();
        createCurves();
        loadBody(data);
    }

    @Override
    public int getTag() {
        return TAG;
    }

    @Override
    public int getSize() {
        // One byte for the mode flag plus the encoded curve, passed through LinkPadding's
        // alignment.
        return LinkPadding.alignedLength(1 + getActiveCurve().encodeAll().length);
    }

    @Override
    public int getHeaderSize() {
        return 4;
    }

    private int channelCount;
    private boolean lookupMode;

    public final boolean isLookupMode() {
        return lookupMode;
    }

    public final void setLookupMode(boolean value) {
        // Only a change of mode reaches ensureTables.
        if (value == lookupMode) return;
        lookupMode = value;
        ensureTables();
    }

    private byte[][] tables;

    public final byte[] getTable(int index) {
        return tables[index];
    }

    private CurvePoints pointCurve;
    private CurveLookup lookupCurve;

    public final CurveBase getActiveCurve() {
        if (lookupMode) return lookupCurve;

        return pointCurve;
    }

    @Override
    public void writeTo(OffsetStream stream, int pageNumber) {
        writeHeader(stream);

        // Padding is measured from where the mode byte starts, after the header.
        long pos = stream.getPosition();
        stream.write(new byte[]{Convert2.toByte(lookupMode)});
        stream.write(getActiveCurve().encodeAll());

        LinkPadding.writePadding(stream, pos);
    }

    /**
     * Returns the same curve as getActiveCurve.
     */
    public final CurveBase getSelectedCurve() {
        if (lookupMode) return lookupCurve;

        return pointCurve;
    }

    private void loadBody(byte[] data) {
        byte[] tmp = new byte[data.length - 2];
        // Skips the mode byte at index 0 before handing the rest to the active curve.
        System.arraycopy(data, 1, tmp, 0, tmp.length);
        getActiveCurve().readBody(tmp);
    }

    private void ensureTables() {
        if (tables == null) tables = new byte[channelCount][];
    }

    private void createCurves() {
        pointCurve = new CurvePoints(channelCount);
        lookupCurve = new CurveLookup(channelCount);
    }
}
