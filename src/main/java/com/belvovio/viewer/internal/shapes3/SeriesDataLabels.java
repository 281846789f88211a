/*
 * Formats data labels for a chart element. At construction it looks up the nearest CellNode2
 * ancestor of its label source and keeps it as the data source. Its format state bundles the fill,
 * line, text, number, alignment, font and effect formats. Its hash combines that state's hash with
 * first portion formats from the data source's text frame, and its portion effective data is
 * created lazily.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class SeriesDataLabels extends ElementBaseType
        implements ShapeDecor {
    private CellNode2 dataSource;
    private ChartPortionEffectiveData labelCache;

    SeriesDataLabels(Copyable labelSource) {
        super(labelSource);
        CellNode2[] temp = {this.dataSource};
        AncestorLookup.findAncestorOfType(CellNode2.class, labelSource, temp);
        this.dataSource = temp[0];
    }

    @Override
    Object createFormatState() {
        return new FormatState(this.copy(), getFillFormat(), getLineFormat(), getTextFormat(), getNumberFormat(), getAlignment(),
                getFontFormat(), getEffectFormat());
    }

    final FormatState getFormatState() {
        return (FormatState) getValue();
    }

    final CellNode2 getDataSource() {
        return this.dataSource;
    }

    /**
     * With no value the base is 1. The first line format hash of the first paragraph is added,
     * plus the first entry in its line list when there is one, all modulo 2^32. For example,
     * 0xFFFFFFFF plus 2 gives 1.
     */
    @Override
    public long getHashCode() {
        long num = 1L;

        if (hasValue()) {
            num = ((ShapeInfo) getValue()).getHashCode();
        }

        TextFrame tf = null;
        long numNEW = 0L;
        // The text frame comes from a ChartElement3 or SeriesOptions source, or from a
        // DataLabelFormat whose copy is a Cell2. Any other source leaves tf null, so only the base
        // contributes.
        if (TypeUtil.isInstance(getDataSource(), ChartElement3.class)) {
            tf = (TextFrame) TypeUtil.cast(getDataSource(), ChartElement3.class).getTextFrame();
        } else if (TypeUtil.isInstance(getDataSource(), SeriesOptions.class)) {
            tf = (TextFrame) TypeUtil.cast(getDataSource(), SeriesOptions.class).getTextFrame();
        } else if ((TypeUtil.isInstance(getDataSource(), DataLabelFormat.class)) && (TypeUtil.isInstance(((DataLabelFormat)
                getDataSource()).copy(), Cell2.class))) {
            tf = (TextFrame) TypeUtil.cast(((DataLabelFormat) getDataSource()).copy(), Cell2.class).getTextFrame();
        }

        if ((tf != null) && (tf.getParagraphs().getCount() > 0)) {
            numNEW = ((PortionFormat) tf.getParagraphs().get(0).getFirstLine().getFormat()).getHashCode();

            if (tf.getParagraphs().get(0).getLines().getCount() > 0) {
                // hashes are combined as unsigned 32-bit values
                numNEW = (numNEW & 0xffffffffL) + (((PortionFormat) tf.getParagraphs().get(0).getLines().get(0).getFormat()).getHashCode() &
                        0xffffffffL) & 0xffffffffL;
            }
        }

        return ((num & 0xffffffffL) + (numNEW & 0xffffffffL) & 0xffffffffL);
    }

    /**
     * A non-null result from createEmpty is returned without being cached, so every call asks
     * again until it yields null; only then is a cache object built and kept.
     */
    final ChartPortionEffectiveData getLabelCache() {
        if (this.labelCache == null) {
            ChartPortionEffectiveData existing = ChartPortionEffectiveData.createEmpty(this);
            if (existing != null) {
                return existing;
            }
            this.labelCache = new ChartPortionEffectiveData(this);
        }
        this.labelCache.assertType(ChartPortionEffectiveData.class);
        return this.labelCache;
    }

    /**
     * Without a stored value the label counts as visible.
     */
    final boolean isLabelVisible() {
        if (hasValue()) {
            return getFormatState().isVisible();
        }
        return true;
    }

    @Override
    PenBase getFormatBase() {
        return getFormatState();
    }
}
