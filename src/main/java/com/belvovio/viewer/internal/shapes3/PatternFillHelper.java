/*
 * Reads and writes the pattern part of a fill. applyFillPattern writes the two pattern colours
 * from the shape's property data into a PatternFormat. It then resolves the pattern flag first
 * through a workbook font's colour type and, failing that, by comparing a workbook style with the
 * stored pattern resources. applyConnectorStyle goes the other way and writes the colours and the
 * flag into a property list. In both methods isDark picks one of two sets of property ids, and 388
 * appears in both sets.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

class PatternFillHelper {
    /**
     * Names of the 48 patterns, indexed by pattern code minus one. getPatternName and the resource
     * file names in applyFillPattern depend on this order.
     */
    private static final String[] PATTERN_NAMES = new String[] {
        "05",
        "10",
        "20",
        "25",
        "30",
        "40",
        "50",
        "60",
        "70",
        "75",
        "80",
        "90",
        "Dark Horizontal",
        "Dark Vertical",
        "Dark Downward Diagonal",
        "Dark Upward Diagonal",
        "Small Checker Board",
        "Trellis",
        "Light Horizontal",
        "Light Vertical",
        "Light Downward Diagonal",
        "Light Upward Diagonal",
        "Small Grid",
        "Dotted Diamond",
        "Wide Downward Diagonal",
        "Wide Upward Diagonal",
        "Dashed Downward Diagonal",
        "Dashed Upward Diagonal",
        "Narrow Vertical",
        "Narrow Horizontal",
        "Dashed Vertical",
        "Dashed Horizontal",
        "Large Confetti",
        "Large Grid",
        "Horizontal Brick",
        "Large Checker Board",
        "Small Confetti",
        "Zigzag",
        "Solid Diamond",
        "Diagonal Brick",
        "Outlined Diamond",
        "Plaid",
        "Sphere",
        "Weave",
        "Dotted Grid",
        "Divot",
        "Shingle",
        "Wave"
    };
    /**
     * Maps a font colour type to a pattern flag: 48 distinct keys, each paired with a distinct
     * code from 1 to 48.
     */
    private static final Dictionary2<Byte, Byte> BYTE_CODE_MAP = new Dictionary2<>();

    static {
        BYTE_CODE_MAP.addItem((byte) (-60), (byte) 1);
        BYTE_CODE_MAP.addItem((byte) (-52), (byte) 2);
        BYTE_CODE_MAP.addItem((byte) (-44), (byte) 3);
        BYTE_CODE_MAP.addItem((byte) (-36), (byte) 4);
        BYTE_CODE_MAP.addItem((byte) (-28), (byte) 5);
        BYTE_CODE_MAP.addItem((byte) (-20), (byte) 6);
        BYTE_CODE_MAP.addItem((byte) (-59), (byte) 7);
        BYTE_CODE_MAP.addItem((byte) (-51), (byte) 8);
        BYTE_CODE_MAP.addItem((byte) (-43), (byte) 9);
        BYTE_CODE_MAP.addItem((byte) (-35), (byte) 10);
        BYTE_CODE_MAP.addItem((byte) (-27), (byte) 11);
        BYTE_CODE_MAP.addItem((byte) (-19), (byte) 12);
        BYTE_CODE_MAP.addItem((byte) (-17), (byte) 13);
        BYTE_CODE_MAP.addItem((byte) (-25), (byte) 14);
        BYTE_CODE_MAP.addItem((byte) (-42), (byte) 15);
        BYTE_CODE_MAP.addItem((byte) (-34), (byte) 16);
        BYTE_CODE_MAP.addItem((byte) (-37), (byte) 17);
        BYTE_CODE_MAP.addItem((byte) (-22), (byte) 18);
        BYTE_CODE_MAP.addItem((byte) (-49), (byte) 19);
        BYTE_CODE_MAP.addItem((byte) (-57), (byte) 20);
        BYTE_CODE_MAP.addItem((byte) (-58), (byte) 21);
        BYTE_CODE_MAP.addItem((byte) (-50), (byte) 22);
        BYTE_CODE_MAP.addItem((byte) (-53), (byte) 23);
        BYTE_CODE_MAP.addItem((byte) (-38), (byte) 24);
        BYTE_CODE_MAP.addItem((byte) (-26), (byte) 25);
        BYTE_CODE_MAP.addItem((byte) (-18), (byte) 26);
        BYTE_CODE_MAP.addItem((byte) (-48), (byte) 28);
        BYTE_CODE_MAP.addItem((byte) (-56), (byte) 27);
        BYTE_CODE_MAP.addItem((byte) (-41), (byte) 29);
        BYTE_CODE_MAP.addItem((byte) (-33), (byte) 30);
        BYTE_CODE_MAP.addItem((byte) (-32), (byte) 31);
        BYTE_CODE_MAP.addItem((byte) (-40), (byte) 32);
        BYTE_CODE_MAP.addItem((byte) (-16), (byte) 33);
        BYTE_CODE_MAP.addItem((byte) (-45), (byte) 34);
        BYTE_CODE_MAP.addItem((byte) (-31), (byte) 35);
        BYTE_CODE_MAP.addItem((byte) (-29), (byte) 36);
        BYTE_CODE_MAP.addItem((byte) (-24), (byte) 37);
        BYTE_CODE_MAP.addItem((byte) (-55), (byte) 38);
        BYTE_CODE_MAP.addItem((byte) (-13), (byte) 39);
        BYTE_CODE_MAP.addItem((byte) (-39), (byte) 40);
        BYTE_CODE_MAP.addItem((byte) (-21), (byte) 41);
        BYTE_CODE_MAP.addItem((byte) (-15), (byte) 42);
        BYTE_CODE_MAP.addItem((byte) (-14), (byte) 43);
        BYTE_CODE_MAP.addItem((byte) (-23), (byte) 44);
        BYTE_CODE_MAP.addItem((byte) (-46), (byte) 45);
        BYTE_CODE_MAP.addItem((byte) (-54), (byte) 46);
        BYTE_CODE_MAP.addItem((byte) (-30), (byte) 47);
        BYTE_CODE_MAP.addItem((byte) (-47), (byte) 48);
    }

    static void applyFillPattern(
        PatternFormat fillFormat,
        boolean isDark,
        ShapeContext2 context) {

        PresentationContext shapeData = context.getShapeData();

        // Dark fills use the id pairs 448/449 and 450/388; light fills use 385/386 and 387/388.
        // The last argument is the default passed to the writer for each colour.
        if (isDark) {
            ColorOperationWriter.writeWithDefaults(
                (ColorFormat) fillFormat.getHorizontalPattern(),
                shapeData,
                448,
                449,
                0L);

            ColorOperationWriter.writeWithDefaults(
                (ColorFormat) fillFormat.getVerticalPattern(),
                shapeData,
                450,
                388,
                16777215L);
        } else {
            ColorOperationWriter.writeWithDefaults(
                (ColorFormat) fillFormat.getHorizontalPattern(),
                shapeData,
                385,
                386,
                16777215L);

            ColorOperationWriter.writeWithDefaults(
                (ColorFormat) fillFormat.getVerticalPattern(),
                shapeData,
                387,
                388,
                16777215L);
        }

        SpreadsheetContext workbook = context.getDocument().getSpreadsheetContext();
        // The attribute is looked up under 453 for dark and 390 for light, the same ids that
        // applyConnectorStyle writes.
        IntProperty property = TypeUtil.cast(RecordLookup.getAttribute(
            shapeData,
            isDark ? 453 : 390), IntProperty.class);

        // Flag 0 is the result when no property exists or no lookup matches, and
        // applyConnectorStyle writes no pattern property for 0.
        fillFormat.setFlag((byte) 0);

        if (property != null) {
            SortedDictionary2 fonts = workbook.getFonts();

            // One-element arrays act as out parameters for the tryGetValue lookups.
            ImageContext[] value = { null };
            boolean tryGetValueFlag = fonts.tryGetValue((int) property.getValue(), value);
            ImageContext xlsxFont = value[0];

            // If the font is missing, or its colour type has no entry in BYTE_CODE_MAP, control
            // falls through to the style comparison. There, property value 1 selects styles[0],
            // while value 0 wraps to index -1 and throws ArrayIndexOutOfBoundsException.
            if (tryGetValueFlag) {
                Byte[] temp = new Byte[] { (byte) 0 };
                boolean tryGetValue = BYTE_CODE_MAP.tryGetValue(xlsxFont.getColorType(), temp);
                byte value2 = temp[0];

                if (tryGetValue) {
                    fillFormat.setFlag(value2);
                    // A font match returns at once, so the style comparison is skipped.
                    return;
                }
            }

            // the property value is a 1-based index into the style table
            StyleGuid style = workbook.getStyles()[(int) ((property.getValue() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL)]
                .copy();

            // Tries codes 1 to 48 and loads each pattern's resource, so code 1 reads "05
            // Guid.dat", then compares it with the style. The first match sets the flag through
            // ShapeGeometry.toPatternCode; with no match the flag stays 0.
            for (int i = 1; i < 49; i++) {
                String name = getPatternName(i);
                StyleGuid resource = ResourceLoader.loadGuid(
                    "resources/patterns",
                    StringUtil.concat(name, " Guid.dat"))
                    .copy();

                if (ObjectUtils.areEqual(style.copy(), resource.copy())) {
                    fillFormat.setFlag(ShapeGeometry.toPatternCode(i));
                    return;
                }
            }
        }
    }

    /**
     * Writes a PatternFormat into the property list: a marker property set to 1 (452 for dark, 384
     * for light), the two colours through the converter, and the flag.
     */
    static void applyConnectorStyle(
        PatternFormat fillFormat,
        PropertyHolder shapeData,
        boolean isDark,
        ShapeGeometry5 converter) {

        PropertyList data = shapeData.getProperties();

        if (isDark) {
            data.setProperty(new IntProperty(452, 1L));
            ColorOperationWriter.writeColorOperations(fillFormat.getHorizontalPattern(), data, 448, 449, converter);
            ColorOperationWriter.writeColorOperations(fillFormat.getVerticalPattern(), data, 450, 388, converter);
        } else {
            data.setProperty(new IntProperty(384, 1L));
            ColorOperationWriter.writeColorOperations(fillFormat.getHorizontalPattern(), data, 385, 386, converter);
            ColorOperationWriter.writeColorOperations(fillFormat.getVerticalPattern(), data, 387, 388, converter);
        }

        // Property 390 is cleared first. A new property is added only for a flag other than 0 or
        // -1, with id 453 or 390 chosen by isDark, and converter.assignPattern sets its value.
        data.removeProperty(390);
        if (fillFormat.getFlag() != 0 && fillFormat.getFlag() != (byte) -1) {
            IntProperty property = new IntProperty(isDark ? 453 : 390, true, 0L);
            data.addProperty(property);
            converter.assignPattern(property, fillFormat.getFlag());
        }
    }

    /**
     * Maps a 1-based code to its name, so 12 gives "90" and 13 gives "Dark Horizontal". Any code
     * outside 1..48 returns "25".
     */
    static String getPatternName(int code) {
        int index = code - 1;

        if (index >= 0 && index < PATTERN_NAMES.length) {
            return PATTERN_NAMES[index];
        }

        return PATTERN_NAMES[3];
    }
}
