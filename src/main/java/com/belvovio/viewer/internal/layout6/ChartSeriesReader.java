/*
 * Decodes binary series records into properties and placements on a Cell4, with subclasses driving
 * the steps. The protected read methods pull byte slices from an IndexedStore by ids taken mostly
 * from the TemplateMap in seriesInfo, so setSeriesInfo must run before them, and setDataPoints
 * before readSeriesProperties. writeSeriesHeader adds an index-0 placement and readSeries adds up
 * to ten more. readSeriesProperties stores values that readSeriesLabels later turns into
 * differences against that index-0 placement, so this order matters. The Context supplies the
 * document version, duration conversion and a fallback category.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Base reader that fills a cell's properties from binary records.
 */
abstract class ChartSeriesReader {
    /**
     * Identity maps built once at class load: the full one maps 0 to 4 onto themselves and the
     * short one maps 0 to 3.
     */
    private static final Dictionary3<Integer, Integer> fullIndexMap = createFullIndexMap();
    private static final Dictionary3<Integer, Integer> shortIndexMap = createShortIndexMap();
    /**
     * Supplies the offsets and sizes that locate every record and field. Each reader method
     * dereferences it, so it must be set first.
     */
    private TemplateMap seriesInfo;
    /**
     * Maps an integer read from a layout to the node that a series links to; see getDataPoint.
     */
    private Dictionary3<Integer, LayoutNode2> dataPoints;
    private final Context context;
    /**
     * Created on the first getFormatCache call and reused after that.
     */
    private ItemListWriter formatCache;

    protected ChartSeriesReader(Context context) {
        this.context = context;
    }

    /**
     * Uses the parent of the series' linked node as the category when that parent exists with an
     * id of at least -1, and otherwise uses the context's tagKeyCategory21 entry. A linked node
     * with such a parent therefore always counts as a value.
     */
    private boolean hasSeriesValue(Cell4 area) {
        LayoutNode2 obj = area.get(CellTypes.ReferenceType21.copy());
        LayoutNode2 category = (obj != null) && (obj.getParent() != null) && (obj.getParent().getId() >= -1)
                ? obj.getParent()
                : getContext().get(KeyTags.tagKeyCategory21.copy());

        return category != null;
    }

    /**
     * Returns whatever tryGetValue leaves in a holder that starts as null. dataPoints must have
     * been set through setDataPoints, or this throws a NullPointerException.
     */
    private LayoutNode2 getDataPoint(int index) {
        LayoutNode2[] obj = new LayoutNode2[] { null };
        dataPoints.tryGetValue(index, obj);
        return obj[0];
    }

    final TemplateMap getSeriesInfo() {
        return seriesInfo;
    }

    final void setSeriesInfo(TemplateMap value) {
        seriesInfo = value;
    }

    protected final Context getContext() {
        return context;
    }

    static Dictionary3<Integer, Integer> getFullIndexMap() {
        return fullIndexMap;
    }

    final ItemListWriter getFormatCache() {
        ItemListWriter empty = formatCache;
        if (empty == null)
            formatCache = empty = new ItemListWriter();
        return empty;
    }

    static Dictionary3<Integer, Integer> getShortIndexMap() {
        return shortIndexMap;
    }

    private static Dictionary3<Integer, Integer> createFullIndexMap() {
        Dictionary3<Integer, Integer> indexMap = new Dictionary2<Integer, Integer>();
        indexMap.addItem(0, 0);
        indexMap.addItem(1, 1);
        indexMap.addItem(2, 2);
        indexMap.addItem(3, 3);
        indexMap.addItem(4, 4);
        return indexMap;
    }

    private static Dictionary3<Integer, Integer> createShortIndexMap() {
        Dictionary3<Integer, Integer> indexMap = new Dictionary2<Integer, Integer>();
        indexMap.addItem(0, 0);
        indexMap.addItem(1, 1);
        indexMap.addItem(2, 2);
        indexMap.addItem(3, 3);
        return indexMap;
    }

    protected final void setDataPoints(Dictionary3<Integer, LayoutNode2> value) {
        dataPoints = value;
    }

    /**
     * Reads three strings, skipping 12 bytes before each, with the first one starting at byte 24.
     * Each string moves pos forward by (length + 1) * 2 bytes. A first string "Q1" moves pos from
     * 24 to 30, so the next string is read at 42. A read that runs out of range gives null and
     * leaves pos where it was.
     */
    private void readTitles(Cell4 seriesRoot, ByteSlice2 titleData) {
        if (!titleData.isNotEmpty())
            return;

        int pos = 12;
        pos += 12;
        String category = "";

        try {
            String trimmed = BinaryDates.readString(titleData.copy(), pos, titleData.getLength());
            category = trimmed;
            pos += ((trimmed.length() + 1) * 2);
        } catch (IndexOutOfRangeException2 e) {
            category = null;
        }

        pos += 12;
        String value = "";

        try {
            String trimmed = BinaryDates.readString(titleData.copy(), pos, titleData.getLength());
            // Only the middle string turns a null read into the empty string; the other two keep
            // null.
            value = trimmed != null ? trimmed : StringHelper.EMPTY;
            pos += ((value.length() + 1) * 2);
        } catch (IndexOutOfRangeException2 e) {
            value = null;
        }

        pos += 12;
        String label = "";

        try {
            String trimmed = BinaryDates.readString(titleData.copy(), pos, titleData.getLength());
            label = trimmed;
        } catch (IndexOutOfRangeException2 e) {
            label = null;
        }

        seriesRoot.set(CellTypes.TextType43.copy(), category);
        seriesRoot.set(CellTypes.TextType44.copy(), value);
        seriesRoot.set(CellTypes.TextType46.copy(), label);
    }

    /**
     * Records are cleared first, so a null children store still leaves the series with no records.
     * The names record id is 142, or 276 when the document version is 5 or 6.
     */
    protected final void writeSeriesLabels(Cell4 seriesRoot, IndexedStore<ByteSlice2> children) {
        int id = 142;
        int namesId = 276;
        seriesRoot.getRecords().clear();
        if (children == null)
            return;

        int profile = getContext().getDocument().getVersion();
        if (profile == 5 || profile == 6) {
            id = namesId;
        }

        ByteSlice2[] nameList = new ByteSlice2[] { new ByteSlice2() };
        boolean hasNames = children.copyInto(id, nameList);
        ByteSlice2 namesData = nameList[0];

        if (hasNames) {
            new DateSeriesReader(seriesRoot, namesData.copy()).readRecords();
        }
    }

    protected void writeSeriesHeader(Cell4 seriesRoot, IndexedStore<ByteSlice2> children,
            ByteSlice2 layoutData) {
        Placement bounds = new Placement();
        bounds.setIndex(0);
        // The matrix and clip are read from slots in the layout record. For the clip, the stored
        // double is divided by 100.0 before toLong, so 250.0 becomes 2.5 first.
        bounds.setMatrix(BinaryDates.readDecimal64(layoutData.copy(), getSeriesInfo().getSize(205520913)).copy());
        bounds.setClip(getContext()
                .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layoutData.copy(),
                        getSeriesInfo().getSize(205520911)) / 100.0),
                        14)).copy())
                .copy());

        // The header is kept only when its matrix is positive or its clip is longer than zero
        // milliseconds. If it is dropped, updateSeriesTotals later finds no index-0 placement.
        if (Decimal.greaterThan(bounds.getMatrix(), TypeHelper.toVariant(Integer.valueOf(0), 9))
                || (bounds.getClip().getSpan().getTotalMilliseconds() > 0.0)) {
            seriesRoot.getPlacements().add(bounds);
        }

        if (children == null)
            return;

        // The binders still run on bounds even when it was not added to the placements.
        PointBinder.applyY(bounds, children, getSeriesInfo().getOffset(157));
        PointBinder.applyX(bounds, children, getSeriesInfo().getOffset(158));
    }

    protected final void finishSeries(Cell4 seriesRoot) {
        // The series is attached to the context in every case; placements are flushed only when
        // hasSeriesValue finds a category.
        seriesRoot.attach(getContext());
        if (!hasSeriesValue(seriesRoot))
            return;

        PointBinder.flushAllM(seriesRoot.getPlacements());
    }

    protected final void readDataPoints(Cell4 item, ByteSlice2 layout, IndexedStore<ByteSlice2> children) {
        // The header needs only the layout, so it runs even without children; the ten indexed
        // placements need the children store.
        writeSeriesHeader(item, children, layout.copy());
        if (children == null)
            return;

        readSeries(item, children);
    }

    private void readSeries(Cell4 area, IndexedStore<ByteSlice2> children) {
        // placements 1 to 10, each read at its own offset step
        for (int i = 0; i < 10; i++) {
            // Every id is shifted by i times the step at offset 192. With a step of S, placement 3
            // (i = 2) reads its x record at size 205521239 + 2S.
            int baseId = i * getSeriesInfo().getOffset(192);
            int idx = i + 1;

            ByteSlice2[] xValues = new ByteSlice2[] { new ByteSlice2() };
            ByteSlice2[] yValues = new ByteSlice2[] { new ByteSlice2() };
            // A placement is created only when both its x and y records exist. If either is
            // missing, that index is skipped and the loop goes on.
            if (!(children.copyInto(getSeriesInfo().getSize(205521239) + baseId, xValues)
                    && children.copyInto(getSeriesInfo().getSize(205521238) + baseId, yValues))) {
                continue;
            }

            ByteSlice2 xData = xValues[0];
            ByteSlice2 yData = yValues[0];

            Placement pt = new Placement();
            pt.setIndex(idx);
            pt.setMatrix(BinaryDates.readDecimal64(xData.copy(), 0).copy());
            // Here the long from toLong is divided by 100 with integer division, which drops any
            // remainder. The header instead divides the double before converting it.
            pt.setClip(getContext()
                    .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(yData.copy(), 0)), 14)
                            / 100L)
                            .copy())
                    .copy());

            area.getPlacements().add(pt);

            PointBinder.applyY(pt, children, getSeriesInfo().getOffset(160) + baseId);
            PointBinder.applyX(pt, children, getSeriesInfo().getOffset(161) + baseId);
        }
    }

    protected final void readSeriesFormats(Cell4 area, IndexedStore<ByteSlice2> children) {
        // Five format records come from consecutive ids starting at 135, that is 135 to 139. When
        // the document version is 5 or 6 they start at 61 instead, giving 61 to 65.
        int primaryFormatStart = 135;
        int fallbackFormatStart = 61;
        int formatStart = primaryFormatStart;

        if (children == null)
            return;

        int profile = getContext().getDocument().getVersion();
        if (profile == 5 || profile == 6) {
            formatStart = fallbackFormatStart;
        }

        // A new RevisionTree replaces any earlier one before the formats are written. The loop
        // index is passed on as the slot number.
        area.setRevisionTree(new RevisionTree(area));

        for (int i = 0; i < 5; ++i) {
            ByteSlice2[] formatList = new ByteSlice2[] { new ByteSlice2() };
            if (children.copyInto(formatStart + i, formatList)) {
                ByteSlice2 formatData = formatList[0];
                getFormatCache().writeItems(area, formatData.copy(), i);
            }
        }
    }

    protected final void readSeriesProperties(Cell4 seriesRoot, ByteSlice2 prefixData, ByteSlice2 layout) {
        // These two integers and the empty flag are stored for every series.
        seriesRoot.set(CellTypes.IntType896.copy(),
                Integer.valueOf(BinaryDates.readInt(layout.copy(), getSeriesInfo().getSize(205520896))));
        seriesRoot.set(CellTypes.IntType923.copy(),
                Integer.valueOf(BinaryDates.readInt(layout.copy(), getSeriesInfo().getSize(205520923))));
        // When the first prefix byte, read unsigned, equals 4, the series is marked empty and none
        // of the remaining properties or extras are read.
        seriesRoot.set(CellTypes.FlagTypeEmpty.copy(),
                (Object) new FlagPair((((int) prefixData.getByte(0)) & 255) == 4));

        if (!((((int) prefixData.getByte(0)) & 255) == 4)) {
            // All other fields sit at positions taken from seriesInfo. The DoubleType900 and
            // DoubleType922 doubles are divided by 10000.0, so 2500.0 is stored as 0.25.
            int markerStyle = CodeTable2.readCode(layout.copy(), getSeriesInfo().getSize(205520915), 3);
            seriesRoot.set(CellTypes.IntType915.copy(), Integer.valueOf(markerStyle));
            seriesRoot.set(CellTypes.DecimalType907.copy(),
                    BinaryDates.readDecimal64(layout.copy(), getSeriesInfo().getSize(205520907)).copy());
            // DurationType935 divides the converted long by 100, dropping the remainder. The other
            // durations here divide the double before conversion.
            seriesRoot.set(CellTypes.DurationType935.copy(),
                    getContext()
                            .toDuration(BinaryDates
                                    .toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                            getSeriesInfo().getSize(205520935))), 14) / 100L)
                                    .copy())
                            .copy());
            seriesRoot.set(CellTypes.DurationType910.copy(),
                    getContext()
                            .toDuration(BinaryDates
                                    .toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                            getSeriesInfo().getSize(205520910))
                                            / 100.0),
                                            14))
                                    .copy())
                            .copy());
            seriesRoot.setDate(CellTypes.DateType953.copy(),
                    BinaryDates.readDate(layout.copy(), getSeriesInfo().getSize(205520953)).copy());
            seriesRoot.setDate(CellTypes.DateType954.copy(),
                    BinaryDates.readDate(layout.copy(), getSeriesInfo().getSize(205520954)).copy());
            seriesRoot.set(CellTypes.DecimalType908.copy(),
                    BinaryDates.readDecimal64(layout.copy(), getSeriesInfo().getSize(205520908)).copy());
            seriesRoot.set(CellTypes.DecimalType914.copy(),
                    BinaryDates.readDecimal64(layout.copy(), getSeriesInfo().getSize(205520914)).copy());
            seriesRoot.set(CellTypes.DoubleType900.copy(),
                    Double.valueOf(
                            BinaryDates.readDouble(layout.copy(), getSeriesInfo().getSize(205520900))
                                    / 10000.0));
            seriesRoot.set(CellTypes.DecimalType903.copy(),
                    BinaryDates.readDecimal32(layout.copy(), getSeriesInfo().getSize(205520903)).copy());
            // The short is masked with 0xFFFF before translation, so a stored -1 is looked up as
            // 65535.
            seriesRoot.set(CellTypes.IntType154.copy(),
                    Integer.valueOf(IndexTranslator.lookup(
                            BinaryDates.readShort(layout.copy(), getSeriesInfo().getOffset(154)) & 0xFFFF, 1)));
            seriesRoot.set(CellTypes.DurationType912.copy(),
                    getContext()
                            .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                    getSeriesInfo().getSize(205520912)) / 100.0), 14)).copy())
                            .copy());
            seriesRoot.set(CellTypes.DoubleType922.copy(),
                    Double.valueOf(BinaryDates.readDouble(layout.copy(),
                            getSeriesInfo().getSize(205520922))
                            / 10000.0));
            seriesRoot.set(CellTypes.DurationType934.copy(),
                    getContext()
                            .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                    getSeriesInfo().getSize(205520934)) / 100.0), 14)).copy())
                            .copy());
            seriesRoot.set(CellTypes.DecimalType917.copy(),
                    BinaryDates.readDecimal64(layout.copy(), getSeriesInfo().getSize(205520917)).copy());
            seriesRoot.set(CellTypes.DurationType918.copy(),
                    getContext()
                            .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                    getSeriesInfo().getSize(205520918)) / 100.0), 14)).copy())
                            .copy());
            seriesRoot.set(CellTypes.DurationType936.copy(),
                    getContext()
                            .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                    getSeriesInfo().getSize(205520936)) / 100.0), 14)).copy())
                            .copy());
            seriesRoot.set(CellTypes.DecimalType902.copy(),
                    BinaryDates.readDecimal32(layout.copy(), getSeriesInfo().getSize(205520902)).copy());
            seriesRoot.set(CellTypes.IntType153.copy(),
                    Integer.valueOf(IndexTranslator.lookup(
                            BinaryDates.readShort(layout.copy(), getSeriesInfo().getOffset(153)) & 0xFFFF, 1)));

            // The integer at offset 155 selects the linked node from dataPoints. A match is stored
            // and gets this series as its listener; no match stores null.
            LayoutNode2 linkedSeries = getDataPoint(
                    BinaryDates.readInt(layout.copy(), getSeriesInfo().getOffset(155)));
            seriesRoot.set(CellTypes.ReferenceType21.copy(), linkedSeries);
            if (linkedSeries != null) {
                linkedSeries.setListener(seriesRoot);
            }

            seriesRoot.set(CellTypes.IntType166.copy(),
                    Integer.valueOf(getSeriesInfo().matchesPrimary(166, prefixData.copy()) ? 1 : 0));
            seriesRoot.set(CellTypes.DurationType909.copy(),
                    getContext()
                            .toDuration(BinaryDates.toSpan(TypeHelper.toLong(Double.valueOf(BinaryDates.readDouble(layout.copy(),
                                    getSeriesInfo().getSize(205520909))
                                    / 100.0),
                                    14))
                                    .copy())
                            .copy());
            seriesRoot.set(CellTypes.FlagType169.copy(),
                    (Object) new FlagPair(getSeriesInfo().matchesPrimary(169, prefixData.copy())));

            // Extras are read only for a series that is not marked empty.
            readSeriesExtras(seriesRoot, layout.copy());
        }
    }

    /**
     * DecimalType943 is always read. The other two are read together, and only when the layout
     * holds 8 bytes at both of their positions. With a length of 100, a position of 92 passes (100
     * >= 100), but 93 fails, and then neither value is set.
     */
    private void readSeriesExtras(Cell4 seriesRoot, ByteSlice2 layoutData) {
        seriesRoot.set(CellTypes.DecimalType943.copy(),
                BinaryDates.readDecimal64(layoutData.copy(), getSeriesInfo().getSize(205520943)).copy());

        if (layoutData.getLength() >= getSeriesInfo().getSize(205520945) + 8) {
            if (layoutData.getLength() >= getSeriesInfo().getSize(205520944) + 8) {
                seriesRoot.set(CellTypes.DecimalType945.copy(),
                        BinaryDates.readDecimal64(layoutData.copy(), getSeriesInfo().getSize(205520945)).copy());
                seriesRoot.set(CellTypes.DecimalType944.copy(),
                        BinaryDates.readDecimal64(layoutData.copy(), getSeriesInfo().getSize(205520944)).copy());
            }
        }
    }

    /**
     * A missing record leaves the property as it was rather than clearing it.
     */
    private void readStringProperty(Cell4 area, ConvertibleKey<String, Integer> key,
            IndexedStore<ByteSlice2> children,
            int offset) {
        ByteSlice2[] payloadList = new ByteSlice2[] { new ByteSlice2() };
        if (!children.copyInto(getSeriesInfo().getSize(offset), payloadList))
            return;

        ByteSlice2 payload = payloadList[0];
        area.set(key.copy(), BinaryDates.readText(payload.copy()));
    }

    protected final void readSeriesLabels(Cell4 series, IndexedStore<ByteSlice2> children) {
        if (children == null)
            return;

        ByteSlice2 seriesData = new ByteSlice2();

        // TextType897 is read first so it can fill the linked data point's label, and only when
        // that label is null or empty.
        readStringProperty(series, CellTypes.TextType897.copy(), children, 205520897);
        LayoutNode2 dataPoint = series.get(CellTypes.ReferenceType21.copy());

        if ((dataPoint != null) && StringHelper.isNullOrEmpty(dataPoint.getLabel())) {
            dataPoint.setLabel(series.get(CellTypes.TextType897.copy()));
        }

        readStringProperty(series, CellTypes.TextType906.copy(), children, 205520906);
        readStringProperty(series, CellTypes.TextType931.copy(), children, 205520931);
        readStringProperty(series, CellTypes.TextType899.copy(), children, 205520899);
        readStringProperty(series, CellTypes.TextType898.copy(), children, 205520898);
        readStringProperty(series, CellTypes.TextType1195.copy(), children, 205521195);
        readStringProperty(series, CellTypes.TextType1148.copy(), children, 205521148);
        readStringProperty(series, CellTypes.TextType1207.copy(), children, 205521207);

        // One holder is reused for every optional record. Each copyInto overwrites slot 0, and
        // seriesData tracks its latest content.
        ByteSlice2[] payloadList = new ByteSlice2[] { seriesData };
        boolean hasDisplay = children.copyInto(getSeriesInfo().getSize(205520916), payloadList);
        ByteSlice2 plainPayload = payloadList[0];

        if (hasDisplay) {
            // For a non-empty name, NUL characters are trimmed from both ends and
            // RtfTextUtil.toPlainText feeds PlainTextType916. TextType916 is set even when the
            // name is empty.
            String displayName = plainPayload.toTrimmedString();
            if (!StringHelper.isNullOrEmpty(displayName)) {
                displayName = StringHelper.trimChars(displayName, new char[] { '\000' });
                String plainText = RtfTextUtil.toPlainText(displayName);
                series.set(CellTypes.PlainTextType916.copy(), plainText);
            }

            series.set(CellTypes.TextType916.copy(), displayName);
        }
        seriesData = plainPayload;

        payloadList[0] = seriesData;
        // IntType1595 is set only when the slot exists in seriesInfo, the record exists and its
        // first unsigned short equals 1.
        boolean isPrimary = getSeriesInfo().hasSize(205521595)
                && children.copyInto(getSeriesInfo().getSize(205521595), payloadList)
                && ((BinaryDates.readShort(payloadList[0].copy(), 0) & 0xFFFF) == 1);

        seriesData = payloadList[0];
        if (isPrimary) {
            series.set(CellTypes.IntType1595.copy(), Integer.valueOf(1));
        }

        // These absolute values are provisional: updateSeriesTotals replaces them with differences
        // when an index-0 placement exists. Hours are total minutes over 60, so 90 minutes give
        // 1.5.
        series.set(CellTypes.DoubleDifferenceType.copy(),
                Double.valueOf(TypeHelper.toDouble(series.getDecimal(CellTypes.DecimalType908), 15)));
        series.set(CellTypes.HoursDifferenceType.copy(),
                Double.valueOf(series.get(CellTypes.DurationType909.copy()).getSpan().getTotalMinutes()
                        / 60.0));

        payloadList[0] = seriesData;
        boolean hasDate = getSeriesInfo().hasSize(205521697)
                && children.copyInto(getSeriesInfo().getSize(205521697), payloadList);
        seriesData = payloadList[0];

        if (hasDate) {
            series.set(CellTypes.TextType1697.copy(), BinaryDates.readText(seriesData.copy()));
        }

        updateSeriesTotals(series);

        payloadList[0] = seriesData;
        boolean hasTitles = children.copyInto(getSeriesInfo().getSize(205521034), payloadList);
        seriesData = payloadList[0];

        // readTitles runs only when the record exists, and it also skips an empty payload.
        if (hasTitles) {
            readTitles(series, seriesData.copy());
        }

        payloadList[0] = seriesData;
        boolean hasCategory = getSeriesInfo().hasSize(205521622)
                && children.copyInto(getSeriesInfo().getSize(205521622), payloadList);
        seriesData = payloadList[0];

        if (hasCategory) {
            series.setDate(CellTypes.DateType1622.copy(),
                    BinaryDates.readDate(seriesData.copy(), 0).copy());
        }
    }

    /**
     * Finds the first placement with index 0, such as the header from writeSeriesHeader, and
     * stores DecimalType908 and DurationType909 relative to it. With DecimalType908 at 12.5 and a
     * header matrix of 10, the stored difference is 2.5.
     */
    private void updateSeriesTotals(Cell4 series) {
        Placement total = null;

        // differences are taken against the placement with index 0
        Iterator<Placement> iterator = series.getPlacements().iterator();
        try {
            while (iterator.hasNext()) {
                Placement pt = iterator.next();
                if (pt.getIndex() == 0) {
                    total = pt;
                    break;
                }
            }
        } finally {
            // A CloseableIterator is disposed even when the loop leaves through break.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        // Without an index-0 placement, the absolute values set earlier stay in place.
        if (total == null)
            return;

        series.set(CellTypes.DoubleDifferenceType.copy(),
                Double.valueOf(TypeHelper.toDouble(
                        Decimal.subtractAlias(series.getDecimal(CellTypes.DecimalType908), total.getMatrix()), 15)));
        series.set(CellTypes.HoursDifferenceType.copy(),
                Double.valueOf(EnumValue
                        .subtract(series.get(CellTypes.DurationType909.copy()).getSpan(), total.getClip().getSpan())
                        .getTotalMinutes()
                        / 60.0));
    }
}
