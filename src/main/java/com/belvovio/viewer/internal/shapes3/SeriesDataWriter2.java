/*
 * Copies chart series data between the caches of source elements and the numbered value slots of
 * each data point, in both directions. write reads one source element into slot index, first
 * growing the series so the cached points have data points, and keeps the element's name and the
 * cache's point count on the series. writeReference then rebuilds a numeric or string cache from
 * the same slot, using that stored name as the formula and the stored count as ptCount.
 * writeCategories fills a string reference from a series' category names. One slot index selects
 * the matching series text property, cell slot and format-code source everywhere, so reading and
 * writing stay paired.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractDrawingElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumData;
import com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SeriesDataWriter2 extends DataSourceWriter {

    /**
     * Reads one source element into cell slot index of every data point. For indices 0 to 7 the
     * element's name is first kept in the matching series text property, which the reference
     * writers later use as the formula. String sources (category text or name references) are
     * copied as raw strings and return early. Numeric references go through the count rules and
     * value parsing below. Elements of any other kind change nothing beyond writeBase and the
     * name.
     */
    @Override
    void write(final TableRow row, AbstractDrawingElement element, int index, SlideRenderContext ignore, boolean keepEndIfNull) {
        writeBase(row, element, index);
        final ChartSeries3 ser = TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class);

        switch (index) {
            case 0:
                ser.setTitle(element.getName());
                break;
            case 1:
                ser.setSubtitle(element.getName());
                break;
            case 2:
                ser.setFooter(element.getName());
                break;
            case 3:
                ser.setCategoryName(element.getName());
                break;
            case 4:
                ser.setNameFormula(element.getName());
                break;
            case 5:
                ser.setFormat(element.getName());
                break;
            case 6:
                ser.setValueFormula(element.getName());
                break;
            case 7:
                ser.setSizeFormula(element.getName());
                break;
            default:
                break;
        }

        // reference stays null only on paths that return before it is read.
        ChartSeriesReference reference = null;
        if (TypeUtil.isInstance(element, ChartDataSource.class)) {
            ChartDataSource data = (ChartDataSource) TypeUtil.cast(element, ChartDataSource.class);
            reference = (ChartSeriesReference) data.getDataSource().getValue();
        } else if (TypeUtil.isInstance(element, AxisDataSourceElement.class)) {
            final AxisDataSourceElement ctstringinfo = TypeUtil.cast(element, AxisDataSourceElement.class);
            if (TypeUtil.isInstance(ctstringinfo.getDataSource().getValue(), ChartSeriesReference.class)) {
                reference = (ChartSeriesReference) ctstringinfo.getDataSource().getValue();
            } else if (TypeUtil.isInstance(ctstringinfo.getDataSource().getValue(), CategoryTextSeries.class)) {
                // Multi-level category text: the series grows to the cache's point count, but only
                // the first level's points are written, and points whose index falls outside the
                // series are skipped rather than rejected.
                final CategoryTextSeries doorreferences = (CategoryTextSeries) ctstringinfo.getDataSource().getValue();

                int count = (int) doorreferences.getMultiLevelStringCache().getPtCount().getValue();
                for (int i = row.getDataPointCollection().size(); i < count; i++) {
                    ((ChartSeries3) row.getDataPointCollection()).addNewDataPoint();
                }
                for (DiagramPoint pt : doorreferences.getMultiLevelStringCache().getLevels()[0].getPoints()) {
                    long ptIndex = pt.getIndex();
                    if (ptIndex < 0 || ptIndex >= row.getDataPointCollection().size()) {
                        continue;
                    }
                    int thisIndex = (int) ptIndex;
                    cellAt((CellStyleHolder) row.getDataPointCollection().getDataPoint(thisIndex), index).setValue(pt.getValue());
                }
                return;
            } else {
                // Any other value type is treated as a name reference, so this cast throws
                // ClassCastException for anything else.
                SeriesNameReference strReference = (SeriesNameReference) ctstringinfo.getDataSource().getValue();
                // Growth is capped at both the cache's point count and the last cached point's
                // index plus one, compared as unsigned 32-bit values. Example: ptCount 10 with
                // last index 4 gives count 5. With no points lastIndex returns 0xFFFFFFFF, which
                // plus one masks to 0, so nothing is added.
                int count = (int) MathUtils.minUnsignedLong(strReference.getStringCache().getPtCount().getValue(), (lastIndex(element) & 0xffffffffL) + 1 & 0xffffffffL);
                for (int i = row.getDataPointCollection().size(); i < count; i++) {
                    ((ChartSeries3) row.getDataPointCollection()).addNewDataPoint();
                }
                for (DiagramPoint pt : strReference.getStringCache().getPoints()) {
                    long ptIndex = pt.getIndex();
                    if (ptIndex < 0 || ptIndex >= row.getDataPointCollection().size()) {
                        continue;
                    }
                    int thisIndex = (int) ptIndex;
                    cellAt((CellStyleHolder) row.getDataPointCollection().getDataPoint(thisIndex), index).setValue(pt.getValue());
                }
                return;
            }

        } else {
            return;
        }

        // A reference without a numeric cache leaves the slot untouched; slot 0 only marks the
        // series visible once a cache exists.
        if (reference.getNumCache() == null) {
            return;
        }
        if (index == 0) {
            TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class).setVisible(true);
        }
        if (reference.getNumCache().getPoints() == null) {
            return;
        }
        // ptCount is also kept as the bubble scale, which writeNumRef writes back as the new
        // cache's point count. That field is shared by all slots, so the most recent numeric read
        // decides it.
        long count = reference.getNumCache().getPtCount().getValue();
        TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class).setBubbleScale(reference.getNumCache().getPtCount().getValue());
        // Slots 1 and 2 trim count to the last cached index plus one, as the string path does.
        // Slots 4 to 7 never grow the series and take its current size. keepEndIfNull overrides
        // all of these.
        if (index == 1 || index == 2) {
            count = MathUtils.minUnsignedLong(reference.getNumCache().getPtCount().getValue(), (lastIndex(element) & 0xffffffffL) + 1 & 0xffffffffL);
        }
        if (index == 4 || index == 5 || index == 6 || index == 7) {
            count = row.getDataPointCollection().size() & 0xffffffffL;
        }
        // Example: ptCount 3, last point index 7 and keepEndIfNull give count 8, so data points
        // exist up to index 7 even past ptCount.
        if (keepEndIfNull) {
            count = (lastIndex(element) & 0xffffffffL) + 1 & 0xffffffffL;
        }
        // Only adds points and never removes any when count is below the current size; both sides
        // are compared as unsigned 32-bit values.
        for (long i = row.getDataPointCollection().size() & 0xffffffffL; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
            ((ChartSeries3) row.getDataPointCollection()).addNewDataPoint();
        }
        // Points outside the series are ignored. "#N/A" is kept as that string, text that parses
        // as a double is stored as a double, other non-empty text is stored as a string, and an
        // empty value that does not parse leaves the cell as it was. Whenever a value is stored,
        // the point's format code becomes the cell label.
        for (ChartPoint pt : reference.getNumCache().getPoints()) {
            long ptIndex = pt.getIndex();
            int thisIndex = (int) ptIndex;
            if (ptIndex >= 0 && ptIndex < ser.size()) {
                final TaggedValue cell = cellAt((CellStyleHolder) row.getDataPointCollection().getDataPoint(thisIndex), index);
                double value = 0.0;
                String formatCode = pt.getFormatCode();
                if ("#N/A".equals(pt.getValue())) {
                    cell.setValue(pt.getValue());
                    cell.setLabel(formatCode);
                } else {
                    double[] valueOut = {0.0};
                    boolean isntdouble = !tryParseDouble(pt.getValue(), valueOut);
                    value = valueOut[0];
                    if (isntdouble) {
                        if (!StringUtil.isEmpty(pt.getValue())) {
                            cell.setValue(pt.getValue());
                            cell.setLabel(formatCode);
                        }
                    } else {
                        cell.setValue(value);
                        cell.setLabel(formatCode);
                    }
                }
            }
        }

        // A cache with no points but a count of one puts NaN into slot 0 or 1 of the first point,
        // and writeNumRef writes NaN back as "#N/A". The growth loop above ensures that first
        // point exists.
        if (reference.getNumCache().getPoints().length == 0 && (count & 0xffffffffL) == 1 && index < 2) {
            cellAt((CellStyleHolder) row.getDataPointCollection().getDataPoint(0), index).setValue(Double.NaN);
        }
    }

    /**
     * Returns the index held by the last point of the element's cache, taken in array order and
     * not as the largest index. It returns 0xFFFFFFFF when there are no points, when the source is
     * of another kind, or for category text, which matches neither branch. Callers add one and
     * mask to 32 bits, so the sentinel yields a count of zero.
     */
    private long lastIndex(AbstractDrawingElement element) {
        if (TypeUtil.isInstance(element, ChartDataSource.class)) {
            final ChartDataSource data = TypeUtil.cast(element, ChartDataSource.class);
            final ChartSeriesReference reference = (ChartSeriesReference) data.getDataSource().getValue();

            if (reference.getNumCache().getPoints().length > 0) {
                return reference.getNumCache().getPoints()[reference.getNumCache().getPoints().length - 1].getIndex();
            }
        } else if (TypeUtil.isInstance(element, AxisDataSourceElement.class)) {
            final AxisDataSourceElement ctstringinfo = TypeUtil.cast(element, AxisDataSourceElement.class);
            if (TypeUtil.isInstance(ctstringinfo.getDataSource().getValue(), ChartSeriesReference.class)) {
                ChartSeriesReference reference = (ChartSeriesReference) ctstringinfo.getDataSource().getValue();
                if (reference.getNumCache().getPoints().length > 0) {
                    return reference.getNumCache().getPoints()[reference.getNumCache().getPoints().length - 1].getIndex();
                }
            } else if (TypeUtil.isInstance(ctstringinfo.getDataSource().getValue(), SeriesNameReference.class)) {
                SeriesNameReference strReference = (SeriesNameReference) ctstringinfo.getDataSource().getValue();
                if (strReference.getStringCache().getPoints().length > 0) {
                    return strReference.getStringCache().getPoints()[strReference.getStringCache().getPoints().length - 1].getIndex();
                }
            }
        }
        return 0xFFFFFFFFL;
    }

    /**
     * Writes the category names into the "strRef" child of the series element's data table, but
     * only when the row's category text is non-empty. The formula comes from the row's formula
     * text and ptCount is the name count. Each name becomes a point at its list position,
     * converted to a string with the invariant culture.
     */
    @Override
    void writeCategories(TableRow row, ChartElementBase series) {
        ChartSeries4 ser = (ChartSeries4) row;
        if (StringUtil.isEmpty(ser.getCategoryNamesText())) {
            return;
        }

        final SeriesNameReference reference = (SeriesNameReference) series.getDataTableB().getChild("strRef").getValue();

        reference.setFormula(ser.getFormulaText());

        final StringCache cache = reference.createStringCache();
        cache.getPtCount().setValue(ser.categoryNames.size() & 0xffffffffL);
        for (int i = 0; i < ser.categoryNames.size(); i++) {
            final DiagramPoint pt = cache.createPoint();
            pt.setIndex(i & 0xffffffffL);
            pt.setValue(ObjectConverter.unboxString(ser.categoryNames.get_Item(i), CultureInfo2.getInvariantCulture()));
        }
    }

    /**
     * Picks the cache kind for slot index. A ChartDataSource always gets a numeric reference. Any
     * other element is cast to AxisDataSourceElement and gets a numeric reference only when every
     * non-null cell in the slot parses as a double, otherwise a string reference. The child
     * reference is created on the element before it is filled.
     */
    @Override
    void writeReference(TableRow row, AbstractDrawingElement element, int index) {
        if (TypeUtil.isInstance(element, ChartDataSource.class)) {
            ChartDataSource data = (ChartDataSource) element;
            writeNumRef((ChartSeries4) row, (ChartSeriesReference) data.createDataSource("numRef").getValue(), index);
        } else {
            boolean allNumeric = allNumeric(row, index);
            if (allNumeric) {
                writeNumRef((ChartSeries4) row, (ChartSeriesReference) ((AxisDataSourceElement) element).createDataSource("numRef").getValue(), index);
            } else {
                writeStrRef((ChartSeries4) row, (SeriesNameReference) ((AxisDataSourceElement) element).createDataSource("strRef").getValue(), index);
            }
        }
    }

    /**
     * Each non-null value is formatted with the invariant culture and then parsed, so stored
     * doubles pass while text must itself read as a number. Null cells are skipped, so an empty
     * series or one holding only nulls counts as numeric. The first value that fails returns
     * false.
     */
    private boolean allNumeric(TableRow row, int index) {
        for (int i = 0; i < row.getDataPointCollection().size(); i++) {
            final TaggedValue cell = cellAt((CellStyleHolder) row.getDataPointCollection().getDataPoint(i), index);
            if (cell == null || cell.getValue() == null) {
                continue;
            }
            double d = 0.0;
            double[] dout = {0.0};
            boolean result = tryParseDouble(ObjectConverter.toString11(cell.getValue(), CultureInfo2.getInvariantCulture()), dout);
            d = dout[0];
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a slot index to one of the ten value slots of a data point; indices outside 0 to 9
     * throw ArgumentOutOfRangeException2. Slots 8 and 9 hold values but have no series text, so
     * the reference writers leave their formula unset.
     */
    static TaggedValue cellAt(CellStyleHolder container, int index) {
        switch (index) {
            case 0:
                return container.getSlot0();
            case 1:
                return container.getSlot1();
            case 2:
                return container.getSlot2();
            case 3:
                return container.getSlot3();
            case 4:
                return container.getSlot4();
            case 5:
                return container.getSlot5();
            case 6:
                return container.getSlot6();
            case 7:
                return container.getSlot7();
            case 8:
                return container.getSlot8();
            case 9:
                return container.getSlot9();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * True when the slot's series text property is non-null. write stores the element name there,
     * so an element with a null name leaves it false, and so does any index outside 0 to 7.
     */
    @Override   
     boolean hasText(TableRow row, int index) {
        final ChartSeries3 ser = TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class);
        switch (index) {

            case 0:
                return ser.getTitle() != null;
            case 1:
                return ser.getSubtitle() != null;
            case 2:
                return ser.getFooter() != null;
            case 3:
                return ser.getCategoryName() != null;
            case 4:
                return ser.getNameFormula() != null;
            case 5:
                return ser.getFormat() != null;
            case 6:
                return ser.getValueFormula() != null;
            case 7:
                return ser.getSizeFormula() != null;
        }
        return false;
    }

    /**
     * Rebuilds a numeric cache from slot index. For slots 0 to 3, a non-empty row property
     * (category name, value formula, sheet name, label text in that order) becomes the cache-wide
     * format code. The formula is the series text that write kept for the slot.
     */
    private void writeNumRef(ChartSeries4 row, final ChartSeriesReference reference, int index) {
        final NumData cache = reference.createNumCache();
        final ChartSeries3 ser = TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class);
        cache.createPtCount();
        switch (index) {

            case 0:
                if (!"".equals(StringUtil.nullToEmpty(row.getCategoryName()))) {
                    cache.setFormatCode(row.getCategoryName());
                }
                reference.setFormula(ser.getTitle());
                break;
            case 1:
                if (!"".equals(StringUtil.nullToEmpty(row.getValueFormula()))) {
                    cache.setFormatCode(row.getValueFormula());
                }
                reference.setFormula(ser.getSubtitle());
                break;
            case 2:
                if (!"".equals(StringUtil.nullToEmpty(row.getSheetName()))) {
                    cache.setFormatCode(row.getSheetName());
                }
                reference.setFormula(ser.getFooter());
                break;
            case 3:
                if (!"".equals(StringUtil.nullToEmpty(row.getLabelText()))) {
                    cache.setFormatCode(row.getLabelText());
                }
                reference.setFormula(ser.getCategoryName());
                break;
            case 4:
                reference.setFormula(ser.getNameFormula());
                break;
            case 5:
                reference.setFormula(ser.getFormat());
                break;
            case 6:
                reference.setFormula(ser.getValueFormula());
                break;
            case 7:
                reference.setFormula(ser.getSizeFormula());
                break;
            default:
                break;
        }

        // ptCount starts from the bubble scale saved by write, not from the number of data points.
        cache.getPtCount().setValue(TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class).getBubbleScale());
        for (int i = 0; i < row.getDataPointCollection().size(); i++) {
            final TaggedValue cell = cellAt(TypeUtil.<CellStyleHolder>cast(row.getDataPointCollection().getDataPoint(i), CellStyleHolder.class), index);
            Object value = cell.getValue();
            String formatCode = cell.getLabel();
            // A null cell adds no point. If the slot holds no values at all, the check on the last
            // data point resets ptCount to 0; otherwise the stored count stays. Example: cells
            // [null, null] give ptCount 0, while [1, null] keep the bubble scale.
            if (value == null) {
                if (i == row.getDataPointCollection().size() - 1 && cache.getPoints().length == 0) {
                    cache.getPtCount().setValue(0L);
                }
            } else {
                // NaN doubles are written as "#N/A", the same marker write recognises when
                // reading.
                if (TypeUtil.isInstance(value, Double.class) && DoubleHelper.isNaN(TypeUtil.unbox(value, double.class).doubleValue())) {
                    value = "#N/A";
                }
                final ChartPoint point = cache.addPoint();
                // Point indices follow data point positions, so gaps left by null cells are kept.
                // The per-point format code comes from the cell label when it is non-empty.
                point.setIndex(i & 0xffffffffL);
                point.setValue(ObjectConverter.toString11(value, CultureInfo2.getInvariantCulture()));
                if (!StringUtil.isEmpty(formatCode)) {
                    point.setFormatCode(formatCode);
                }
            }
        }
    }

    /**
     * Rebuilds a string cache from slot index, using the slot's series text as the formula. Each
     * non-null cell becomes a point at its position, formatted with the invariant culture.
     */
    private void writeStrRef(ChartSeries4 row, final SeriesNameReference reference, int index) {
        final ChartSeries3 ser = TypeUtil.<ChartSeries3>cast(row.getDataPointCollection(), ChartSeries3.class);
        switch (index) {

            case 0:
                reference.setFormula(ser.getTitle());
                break;
            case 1:
                reference.setFormula(ser.getSubtitle());
                break;
            case 2:
                reference.setFormula(ser.getFooter());
                break;
            case 3:
                reference.setFormula(ser.getCategoryName());
                break;
            case 4:
                reference.setFormula(ser.getNameFormula());
                break;
            case 5:
                reference.setFormula(ser.getFormat());
                break;
            case 6:
                reference.setFormula(ser.getValueFormula());
                break;
            case 7:
                reference.setFormula(ser.getSizeFormula());
                break;
            default:
                break;
        }

        // ptCount becomes the highest written index plus one, so trailing null cells drop out
        // while inner gaps still count. Example: cells [a, null, c, null] give points 0 and 2 and
        // ptCount 3; all null gives 0.
        long maxIndex = 0;
        final StringCache cache = reference.createStringCache();
        for (int i = 0; i < ser.size(); i++) {
            final TaggedValue cell = cellAt((CellStyleHolder) ser.getDataPoint(i), index);
            if (cell == null || cell.getValue() == null) {
                continue;
            }
            final DiagramPoint point = cache.createPoint();
            point.setIndex(i & 0xffffffffL);
            point.setValue(ObjectConverter.toString11(cell.getValue(), CultureInfo2.getInvariantCulture()));
            if (((point.getIndex() & 0xffffffffL) + 1 & 0xffffffffL) > (maxIndex & 0xffffffffL)) {
                maxIndex = (point.getIndex() & 0xffffffffL) + 1 & 0xffffffffL;
            }
        }

        cache.getPtCount().setValue(maxIndex);
    }
}
