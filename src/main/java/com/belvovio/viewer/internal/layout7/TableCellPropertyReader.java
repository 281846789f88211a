/*
 * Reads the child elements of an OOXML cell property element from a NodeWriter2's styles reader
 * and stores their values in RenderSettings5 under integer keys. Each child name is looked up in a
 * fixed name table, and its index picks how the value is read and stored. Names not in that switch
 * go to the subclass's readExtension and are skipped if it declines. Helper loops read border and
 * margin groups, reusing the same table for side names.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class TableCellPropertyReader {
    private static final NameIndex CELL_PROPERTY_NAMES;
    private ConditionCheck handler;

    protected TableCellPropertyReader(ConditionCheck conditionCheck) {
        this.handler = conditionCheck;
    }

    /**
     * Advances the reader once, then loops over children until seekElement reports the end of the
     * current element. In horizontal-merge-only environments only hmerge or hMerge children are
     * read.
     */
    final void readCellProperties(NodeWriter2 writer, RenderSettings5 settings)
            throws Exception {
        OoxmlAttributeReader reader;
        (reader = writer.getStyles()).advance();
        if (writer.getEnvironment().isHorizontalMergeOnly()) {
            readVMerge(reader, settings);
            return;
        }
        String localName = reader.getLocalName();
        while (reader.seekElement(localName)) {
            String value;
            OoxmlAttributeReader sameReader;
            switch (CELL_PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                case 9:
                    // noWrap is stored inverted, so a true noWrap is stored as false under 3180.
                    settings.setItem(3180, !reader.readBoolValue());
                    break;
                case 10:
                    settings.setItem(3220, reader.readBoolValue());
                    break;
                case 2:
                    int intValue;
                    // A gridSpan of 0 is stored as 1, so the span is never zero: 0 becomes 1, and
                    // 3 stays 3.
                    settings.setItem(3900,
                            (intValue = reader.readIntValue()) == 0 ? 1 : intValue);
                    break;
                case 1:
                    settings.setPageSettings(reader.readMeasure(writer.getOptions()));
                    break;
                case 0:
                    // cnfStyle is consumed without storing anything.
                    reader.finishElement();
                    break;
                case 7:
                    readTcBorders(writer, settings, writer.getOptions());
                    break;
                case 8:
                    settings.setItem(3170, reader.readShading());
                    break;
                case 11:
                    readTcMar(reader, settings, writer.getOptions());
                    break;
                case 14:
                    settings.setItem(3190, reader.readBoolValue());
                    break;
                case 12:
                case 13:
                    settings.setItem(3050,
                            ColorParser3.parse(reader
                                    .getAttributeValue("val", null), writer.getOptions()));
                    break;
                case 15:
                    settings.setItem(3060,
                            Alignments.parseVAlign(reader
                                    .getAttributeValue("val", null)));
                    break;
                case 3:
                case 4:
                    readHMerge(reader, settings);
                    break;
                case 5:
                case 6:
                    sameReader = reader;
                    // A vmerge or vMerge without val counts as continue, like readHMerge, but it
                    // is stored under 3030.
                    if ((value = sameReader.getAttributeValue("val", null)) == null) {
                        value = "continue";
                    }
                    settings.setItem(3030, Alignments.parseBreakType(value));
                    break;
                case 16:
                    this.handler.matches(writer);
                    break;
                case 17:
                    // tblHeader goes into the writer's own properties, not into settings.
                    writer.properties.setItem(4040, reader.readBoolValue());
                    break;
                case 18:
                    // A nested tcPr recurses with the same writer, so its children land in the
                    // same settings.
                    readCellProperties(writer, settings);
                    break;
                default:
                    // The element counts as handled only when readExtension returns true;
                    // otherwise it is skipped so the loop can move on.
                    if (readExtension(reader.getLocalName(), writer, settings)) {
                        break;
                    }
                    reader.skipElement();
            }
        }
        // Runs once after all children are read, so any value under 3020 is dropped when the
        // coordinate mode is 2.
        if (settings.getCoordinateMode() == 2) {
            settings.remove(3020);
        }
    }

    /**
     * Returns true when the subclass consumed the element; false makes the caller skip it.
     */
    protected abstract boolean readExtension(String localName, NodeWriter2 writer, RenderSettings5 settings)
            throws Exception;

    /**
     * Of the children, only hmerge or hMerge are stored; every other element is finished without
     * its value being read.
     */
    private static void readVMerge(OoxmlAttributeReader reader, RenderSettings5 settings) {
        String localName = reader.getLocalName();
        while (reader.seekElement(localName)) {
            if (("hmerge".equals(reader.getLocalName()))
                    || ("hMerge".equals(reader.getLocalName()))) {
                readHMerge(reader, settings);
            } else {
                reader.finishElement();
            }
        }
    }

    /**
     * A missing val counts as continue; the parsed value is stored under 3040.
     */
    static void readHMerge(OoxmlAttributeReader reader, RenderSettings5 settings) {
        OoxmlAttributeReader sameReader = reader;
        String value;
        if ((value = sameReader.getAttributeValue("val", null)) == null) {
            value = "continue";
        }
        settings.setItem(3040, Alignments.parseBreakType(value));
    }

    /**
     * start and end first ensure the list state has at least one entry, then fall through to the
     * same border read as the other sides. The settings key comes from the element name through
     * RtfValueFormatter.borderTypeCode.
     */
    private static void readTcBorders(NodeWriter2 writer, RenderSettings5 settings, ListState2 listState) {
        OoxmlAttributeReader reader = writer.getStyles();
        while (reader.seekElement("tcBorders")) {
            String localName = reader.getLocalName();
            switch (CELL_PROPERTY_NAMES.indexOf(localName)) {
                case 27:
                case 28:
                    listState.ensureAtLeastOne();
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    settings.setItem(RtfValueFormatter.borderTypeCode(localName), reader
                            .readBorder());
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    /**
     * start uses key 3090 like left, and end uses 3100 like right, so whichever of each pair is
     * read later overwrites the earlier one.
     */
    private static void readTcMar(OoxmlAttributeReader reader, RenderSettings5 settings, ListState2 listState) {
        while (reader.seekElement("tcMar")) {
            switch (CELL_PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                case 27:
                    listState.ensureAtLeastOne();
                    readMarginValue(reader, settings, 3090, listState);
                    break;
                case 28:
                    listState.ensureAtLeastOne();
                    readMarginValue(reader, settings, 3100, listState);
                    break;
                case 19:
                    readMarginValue(reader, settings, 3070, listState);
                    break;
                case 20:
                    readMarginValue(reader, settings, 3080, listState);
                    break;
                case 21:
                    readMarginValue(reader, settings, 3090, listState);
                    break;
                case 22:
                    readMarginValue(reader, settings, 3100, listState);
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    private static void readMarginValue(OoxmlAttributeReader reader, RenderSettings5 settings, int key, ListState2 listState) {
        PreferredWidth preferredWidth;
        // A value is stored only when the raw type is nonzero, so a zero-type measure leaves any
        // earlier value in place.
        if ((preferredWidth = reader.readMeasure(listState)).getRawType() != 0) {
            settings.setItem(key, preferredWidth.getRawValue());
        }
    }

    static {
        // Switch cases use indexes into this array, so reordering or inserting names changes which
        // branch each element takes; for example, "tcW" is 1, "start" is 27 and "end" is 28.
        CELL_PROPERTY_NAMES = new NameIndex(new String[]{"cnfStyle", "tcW", "gridSpan", "hmerge", "hMerge", "vmerge", "vMerge", "tcBorders", "shd", "noWrap", "hideMark", "tcMar", "textFlow", "textDirection", "tcFitText", "vAlign", "p", "tblHeader", "tcPr", "top", "bottom", "left", "right", "tl2br", "tr2bl", "insideH", "insideV", "start", "end"});
    }
}
