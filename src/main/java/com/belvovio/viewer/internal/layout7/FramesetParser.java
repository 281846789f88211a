/*
 * Reads a frameset element tree into ShortTable objects. parseFrameset walks the children of one
 * frameset, attaches a new table for each frame or nested frameset, and recurses into nested
 * framesets. Helpers handle splitbar settings, frame properties, scrollbar values and size
 * strings. Each element name is turned into a number by the attributeNames index, so every case
 * label depends on the name's position in the static list. Each loop runs while seekElement on its
 * parent name returns true, and unmatched elements are skipped to keep the shared reader in step.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class FramesetParser
{
    /**
     * Characters trimmed from a size value before it is parsed as an integer.
     */
    private static char[] sizeUnitChars;
    /**
     * A name's position in this list is the number each switch matches; for example "frame" is 4
     * and "auto" is 20.
     */
    private static final NameIndex attributeNames;
    
    static void parseFrameset(final NodeWriter2 nodeWriter, final ShortTable shortTable, final boolean useIds) {
        final OoxmlAttributeReader styles = nodeWriter.getStyles();
        // Numbers handled here: 0 framesetSplitbar, 1 frameLayout, 2 sz, 3 title, 4 frame and 5
        // frameset.
        while (styles.seekElement("frameset")) {
            switch (FramesetParser.attributeNames.indexOf(styles.getLocalName())) {
                case 0: {
                    parseFramesetSplitbar(nodeWriter, shortTable);
                    continue;
                }
                case 4: {
                    final ShortTable frame = new ShortTable();
                    // The table is attached before its element is read, so frames and nested
                    // framesets appear in the parent's items in document order.
                    shortTable.getItems().addItem(frame);
                    parseFrame(nodeWriter, frame, useIds);
                    continue;
                }
                case 5: {
                    final ShortTable childFrameset = new ShortTable();
                    shortTable.getItems().addItem(childFrameset);
                    parseFrameset(nodeWriter, childFrameset, useIds);
                    continue;
                }
                case 1: {
                    // The frameLayout val goes through ColorParser3.parseInt and is stored as the
                    // end value.
                    shortTable.setEnd(ColorParser3.parseInt(styles.getAttributeValue("val", null)));
                    continue;
                }
                case 2: {
                    parseFrameSize(shortTable, styles.getAttributeValue("val", null));
                    continue;
                }
                case 3: {
                    shortTable.setTag(styles.getAttributeValue("val", null));
                    continue;
                }
                default: {
                    styles.skipElement();
                    continue;
                }
            }
        }
    }
    
    private static void parseFramesetSplitbar(final NodeWriter2 nodeWriter, final ShortTable shortTable) {
        final OoxmlAttributeReader styles = nodeWriter.getStyles();
        final ListState2 options = nodeWriter.getOptions();
        while (styles.seekElement("framesetSplitbar")) {
            switch (FramesetParser.attributeNames.indexOf(styles.getLocalName())) {
                case 7:
                case 6: {
                    // flatBorders (6) and noBorder (7) change the group level only when their
                    // boolean is true. The level comes from parseFlag applied to the element name.
                    if (styles.readBoolValue()) {
                        shortTable.setGroupLevel(ColorParser3.parseFlag(styles.getLocalName()));
                    }
                    continue;
                }
                case 8: {
                    // color (8) is parsed by RtfValueFormatter.parseColor, and w (9) is read as a
                    // height using the writer's options.
                    shortTable.setMode(RtfValueFormatter.parseColor(styles.getAttributeValue("val", null)));
                    continue;
                }
                case 9: {
                    shortTable.setDepth(styles.readHeight(options));
                    continue;
                }
                default: {
                    styles.skipElement();
                    continue;
                }
            }
        }
    }
    
    private static void parseFrame(final NodeWriter2 nodeWriter, final ShortTable shortTable, final boolean useIds) {
        final OoxmlAttributeReader styles = nodeWriter.getStyles();
        while (styles.seekElement("frame")) {
            switch (FramesetParser.attributeNames.indexOf(styles.getLocalName())) {
                case 2: {
                    parseFrameSize(shortTable, styles.getAttributeValue("val", null));
                    continue;
                }
                case 3: {
                    shortTable.setTag(styles.getAttributeValue("val", null));
                    continue;
                }
                case 10: {
                    shortTable.setName(styles.getAttributeValue("val", null));
                    continue;
                }
                case 11: {
                    // With useIds the value comes from the id attribute resolved by the node
                    // writer; otherwise the raw val text is stored.
                    shortTable.setValue(useIds ? nodeWriter.resolveName(styles.getAttributeValue("id", null)) : styles.getAttributeValue("val", null));
                    continue;
                }
                case 12: {
                    parseScrollType(shortTable, styles.getAttributeValue("val", null));
                    continue;
                }
                case 13: {
                    shortTable.setHidden(styles.readBoolValue());
                    continue;
                }
                case 14: {
                    shortTable.setEnabled(styles.readBoolValue());
                    continue;
                }
                case 15: {
                    // marH (15) and marV (16) are read as integers into the row and column
                    // indexes.
                    shortTable.setRowIndex(styles.readIntValue());
                    continue;
                }
                case 16: {
                    shortTable.setColIndex(styles.readIntValue());
                    continue;
                }
                case 17: {
                    continue;
                }
                default: {
                    styles.skipElement();
                    continue;
                }
            }
        }
    }
    
    /**
     * Maps the scrollbar value "on" to 1, "off" to 2 and "auto" to 0. Any other string throws
     * IllegalStateException naming the value.
     */
    private static void parseScrollType(final ShortTable shortTable, final String s) {
        switch (FramesetParser.attributeNames.indexOf(s)) {
            case 18: {
                shortTable.setStart(1);
                return;
            }
            case 19: {
                shortTable.setStart(2);
                return;
            }
            case 20: {
                shortTable.setStart(0);
                return;
            }
            default: {
                throw new IllegalStateException(StringUtil.format("Invalid scroll type value {0}.", s));
            }
        }
    }
    
    /**
     * The suffix picks the weight and the trimmed number becomes the scale. "50%" gives weight 2
     * and scale 50, "3*" gives 3 and 3, and "120" gives 1 and 120.
     */
    private static void parseFrameSize(final ShortTable shortTable, final String s) {
        if (StringUtil.endsWith(s, "%", MatchOptions.ORDINAL)) {
            shortTable.setWeight(2);
        }
        else if (StringUtil.endsWith(s, "*", MatchOptions.ORDINAL)) {
            shortTable.setWeight(3);
        }
        else {
            shortTable.setWeight(1);
        }
        shortTable.setScale(IntFormatter.parseInt(StringUtil.trimChars(s, FramesetParser.sizeUnitChars)));
    }
    
    static {
        // The name order must stay in step with the case labels; inserting a name shifts every
        // later index.
        FramesetParser.sizeUnitChars = new char[] { '*', '%' };
        attributeNames = new NameIndex("framesetSplitbar", "frameLayout", "sz", "title", "frame", "frameset", "flatBorders", "noBorder", "color", "w", "name", "sourceFileName", "scrollbar", "noResizeAllowed", "linkedToFile", "marH", "marV", "longDesc", "on", "off", "auto");
    }
}
