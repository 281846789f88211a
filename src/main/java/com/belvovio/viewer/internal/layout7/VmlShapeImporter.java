/*
 * Reads VML fill attributes into shape properties keyed by integer ids. Each attribute name is
 * looked up in a fixed name index, and its position selects how the value is parsed and stored.
 * Unrecognised names raise a warning. If the type is gradient or gradientRadial, following fill
 * elements are then scanned, and a type of gradientCenter or gradientUnscaled overrides the fill
 * type.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class VmlShapeImporter extends AttributeWriter2 {
    /**
     * Index positions are the case labels below, so reordering the names changes behavior.
     * Positions 24 and 25 are handled only in the second pass; as attribute names in the first
     * pass they fall to the default warning.
     */
    private static final NameIndex knownAttributes = new NameIndex("id", "src", "title", "opacity", "color", "color2", "opacity2", "aspect", "origin", "position", "size", "recolor", "rotate", "angle", "colors", "focusposition", "focussize", "method", "focus", "type", "detectmouseclick", "href", "althref", "on", "gradientCenter", "gradientUnscaled");

    static void importAttributes(Graphic shape, DrawingContext2 context) {
        OoxmlAttributeReader reader = context.getStyles();
        boolean processType = false;
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownAttributes.indexOf(reader.getLocalName())) {
                // id and src both store the value in the name map for the shape.
                case 0:
                case 1:
                    context.getStyles().getNameMap().put(shape, value);
                    break;
                case 2:
                    // Written only when key 391 is not already present, so an existing title is
                    // kept.
                    if (!shape.getAttributesMap().contains(391)) {
                        shape.set(391, value);
                    }
                    break;
                case 3:
                    writeIfPresent(shape, 386, value);
                    break;
                case 4:
                    shape.set(385, ColorConverter2.parseColor(value));
                    break;
                case 5:
                    // color2 is stored as a parsed color, along with its RGB part when that is
                    // non-null and its luminance offset when that is non-zero.
                    shape.set(387, ColorConverter2.parseColor(value));
                    {
                        DrColor2 rgbColor = ColorConverter2.parseRgb(value);
                        if (rgbColor != null) {
                            shape.set(418, rgbColor);
                        }
                        int lum = ColorConverter2.parseLuminanceOffset(value);
                        if (lum != 0) {
                            shape.set(420, lum);
                        }
                    }
                    break;
                case 6:
                    writeIfPresent(shape, 388, value);
                    break;
                case 7:
                    shape.set(405, OleTypeParser.parseAspect(value));
                    break;
                case 8:
                    // Pair-valued attributes are split across two consecutive keys.
                    writeSplitPair(shape, 408, 409, value);
                    break;
                case 9:
                    writeSplitPair(shape, 410, 411, value);
                    break;
                case 10:
                case 16:
                    // size and focussize are ignored
                    break;
                case 11:
                    writeBooleanValue(shape, 441, value);
                    break;
                case 12:
                    writeBooleanValue(shape, 442, value);
                    break;
                case 13:
                    writeIfPresent(shape, 395, value);
                    break;
                case 14:
                    shape.set(407, parseGradientStops(value));
                    break;
                case 15:
                    // focusposition fills two key pairs from the same value.
                    writeSplitPair(shape, 397, 398, value);
                    writeSplitPair(shape, 399, 400, value);
                    break;
                case 17:
                    // Only the exact string "linear sigma" sets 1073741835, and any other method
                    // sets 0.
                    if ("linear sigma".equals(value)) {
                        shape.set(412, 1073741835);
                    } else {
                        shape.set(412, 0);
                    }
                    break;
                case 18:
                    writeIfEnabledString(shape, 396, value);
                    break;
                case 19:
                    // The fill type is always stored, and only gradient and gradientRadial turn on
                    // the second pass.
                    shape.set(384, OleTypeParser.parseFillType(value));
                    if ("gradientRadial".equals(value) || "gradient".equals(value)) {
                        processType = true;
                    }
                    break;
                case 20:
                    writeBooleanValue(shape, 447, value);
                    break;
                case 21:
                    // href and althref are warned about with level 1, while other unknown names
                    // use 65536.
                    reader.addWarning(1, 4, StringUtil.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
                    break;
                case 22:
                    reader.addWarning(1, 4, StringUtil.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
                    break;
                case 23:
                    // Stores the reader's boolean value rather than the raw string.
                    shape.set(443, reader.getBooleanValue());
                    break;
                default:
                    reader.addWarning(65536, 4, StringUtil.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }
        if (processType) {
            // Runs after all attributes are read. For each fill element found, gradientCenter sets
            // key 384 to 5 and gradientUnscaled sets it to 10, so the last match wins, and other
            // types leave it unchanged.
            while (reader.readToNextElement("fill")) {
                String fillType = reader.getAttribute("type", "");
                switch (knownAttributes.indexOf(fillType)) {
                    case 24:
                        shape.set(384, 5);
                        break;
                    case 25:
                        shape.set(384, 10);
                        break;
                }
            }
        }
    }

    /**
     * Splits the value on ';' into stops, each read as a space-separated position and color. For
     * example, three parts give an array of three stops. If any position is not fixed, the whole
     * result is null.
     */
    private static StyleKey3[] parseGradientStops(String value) {
        String[] parts = StringUtil.split(value, ';');
        StyleKey3[] stops = new StyleKey3[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String[] splitPart = StringUtil.split(parts[i], ' ');
            CssLength pos;
            if (!(pos = new CssLength(splitPart[0])).isFixed()) {
                return null;
            }
            StyleKey3 stop;
            (stop = new StyleKey3()).index = pos.toFixed();
            stop.value = ColorConverter2.parseColor(splitPart[1]);
            stops[i] = stop;
        }
        return stops;
    }
}
