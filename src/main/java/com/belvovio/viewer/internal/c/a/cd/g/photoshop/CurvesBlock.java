/*
 * Wraps a curves adjustment record whose first byte picks point curves or lookup tables for four
 * channels. The constructor keeps the raw bytes, reads that flag, builds both curve sets, then
 * parses the rest into whichever set is active. Length and writing use that same active set, so
 * the mode chosen at construction decides both the parsed and the written form.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.common.imaging.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

/**
 * Photoshop color curves. Consists of a compound set of mono curves.
 */
public class CurvesBlock extends BaseRecord {

    private boolean useLookup;

    private byte[][] tables;
    private PointCurveData pointCurves;
    private LookupCurveData lookupCurves;
    private int channelCount = 4;

    public CurvesBlock(byte[] rawData) {
        setData(rawData);

        // Must run before loadCurves, since it decides which curve set parse fills; a false flag
        // returns at once because useLookup already starts false.
        this.setUseLookup(HandleConverter.toBoolean(rawData[0]));
        this.initCurves();
        this.loadCurves(rawData);
    }

    @Override
    public int getId() {
        return 1668641398; //'curv'
    }

    @Override
    public int getLength() {
        // One mode byte plus the curve bytes, rounded up to 4, matching the padding writeBody adds
        // after the header.
        return Alignment.alignTo4(1 + this.getActiveCurve().getCurveBytes().length);
    }

    public final void setUseLookup(boolean value) {
        if (value == this.useLookup) {
            return;
        }

        this.useLookup = value;
        this.ensureTables();
    }

    public final CurveData getActiveCurve() {
        return this.useLookup ? this.lookupCurves : this.pointCurves;
    }

    @Override
    public void writeBody(Stream writer, int recordTypeDWORD) {
        this.writeDefaultHeader(writer);
        long pos = writer.getPosition();

        // 0 = point curves, 1 = lookup tables
        writer.write(new byte[]{HandleConverter.toByte(this.useLookup)});
        // curves
        writer.write(this.getActiveCurve().getCurveBytes());
        Alignment.padTo4(writer, pos);
    }

    public final CurveData getActiveCurveData() {
        return this.useLookup ? this.lookupCurves : this.pointCurves;
    }

    private void loadCurves(byte[] rawData) {
        byte[] curveData = new byte[rawData.length - 2];
        // Skips the mode byte at index 0 and passes the following bytes to the active curve set.
        System.arraycopy(rawData, 1, curveData, 0, curveData.length);
        this.getActiveCurve().parse(curveData);
    }

    private void ensureTables() {
        if (this.tables == null) {
            this.tables = new byte[this.channelCount][];
        }
    }

    private void initCurves() {
        this.pointCurves = new PointCurveData(this.channelCount);
        this.lookupCurves = new LookupCurveData(this.channelCount);
    }
}
