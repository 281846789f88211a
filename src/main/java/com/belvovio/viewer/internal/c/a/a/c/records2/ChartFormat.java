/*
 * Chart settings: series and label counts, an axis id, a title, raw bytes, a RectangleF2 of data
 * effects, and a smoothing flag from bit 15 of the extended flags. The rectangle is created with
 * the object and the field is never reassigned, so getDataEffects always returns the same live
 * instance, and edits made through it change this record.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public class ChartFormat extends BaseRecordA {
    private int seriesCount;
    private int axisId;
    private int labelCount;
    private RectangleF2 dataEffects = new RectangleF2();
    private String title;
    private byte[] rawData;

    public ChartFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isSmoothed() {
        // Bit 15 is the sign bit of the short, so any negative extFlags value reports true.
        return testBit(15);
    }

    public final int getSeriesCount() {
        return seriesCount;
    }
    public final void setSeriesCount(int value) {
        seriesCount = value;
    }

    public final int getAxisId() {
        return axisId;
    }
    public final void setAxisId(int value) {
        axisId = value;
    }

    public final int getLabelCount() {
        return labelCount;
    }
    public final void setLabelCount(int value) {
        labelCount = value;
    }

    public final RectangleF2 getDataEffects() {
        return dataEffects;
    }
    // Copies the given rectangle into the stored one.
    public final void copyDataEffectsTo(RectangleF2 target) {
        target.copyTo(dataEffects);
    }

    public final String getTitle() {
        return title;
    }
    public final void setTitle(String value) {
        title = value;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }
}
