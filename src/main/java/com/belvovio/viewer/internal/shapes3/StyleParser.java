/*
 * Converts between shape bounds and an inline style text of semicolon-separated name:value
 * declarations. parseDeclarations splits the text into a name-to-value dictionary. parseBounds
 * reads left, top, width, height, rotation and flip from that dictionary into a ShapeBounds2, and
 * the applyStyle overloads put the result on a figure. writeStyle goes the other way, writing a
 * bounds box as such text into a node's name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CssParser;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

class StyleParser {

    public static void applyStyle(ShapeElement figure, String style) {
        figure.setSize(parseBounds(style));
    }

    public static void applyStyle(OfficeShape figure, String style) {
        figure.setBounds(parseBounds(style));
    }

    public static ShapeBounds2 parseBounds(String style) {
        final Dictionary2<String, String> dictionary = parseDeclarations(style);
        // A missing entry reads as 0, so a style without left or top places the shape at the
        // origin.
        float x = readLength(dictionary, "left");
        float y = readLength(dictionary, "top");

        float width = readLength(dictionary, "width");
        float height = readLength(dictionary, "height");

        float rotation = readAngle(dictionary, "rotation");

        // -1 marks an axis as not flipped; only an x or y keyword in the flip value sets it to 1.
        byte horizontalFlip = (byte) -1;
        byte verticalFlip = (byte) -1;

        String[] value3 = {null};
        // tryGetValue reports the value through a one-element array.
        boolean[] i = {dictionary.tryGetValue("flip", value3)};
        String value = value3[0];
        if (i[0]) {
            final CssParser parser = new CssParser(value);

            String keyword;
            // Reads identifiers until none remain. Unrelated keywords are ignored and repeats are
            // harmless, so "x y" flips both axes.
            while (!"".equals((keyword = parser.readIdentifier()))) {
                if ("x".equals(keyword)) {
                    horizontalFlip = 1;
                } else if ("y".equals(keyword))
                {
                    verticalFlip = 1;
                }
            }
        }

        return new ShapeBounds2(x, y, width, height, horizontalFlip, verticalFlip, rotation);
    }

    public static void writeStyle(AbstractChartNode node, Rectangle2 boundingBox) {
        // Every part after position is optional. NaN values are left out, and rotation is written
        // only when it is non-zero. Lengths carry a pt unit, while rotation is a bare number.
        final MutableString style = new MutableString("position:absolute");
        if (!FloatUtil.isNaN(boundingBox.getX())) {
            style.appendFormat(";left:{0}pt", ValueConverter.format(boundingBox.getX()));
        }

        if (!FloatUtil.isNaN(boundingBox.getY())) {
            style.appendFormat(";top:{0}pt", ValueConverter.format(boundingBox.getY()));
        }

        if (!FloatUtil.isNaN(boundingBox.getWidth())) {
            style.appendFormat(";width:{0}pt", ValueConverter.format(boundingBox.getWidth()));
        }

        if (!FloatUtil.isNaN(boundingBox.getHeight())) {
            style.appendFormat(";height:{0}pt", ValueConverter.format(boundingBox.getHeight()));
        }

        if (!FloatUtil.isNaN(boundingBox.getRotation()) && boundingBox.getRotation() != 0) {
            style.appendFormat(";rotation:{0}", ValueConverter.format(boundingBox.getRotation()));
        }

        // Only the value 1 counts as flipped, so -1 and 0 both write no flip part.
        if (boundingBox.getHorizontalFlip() == 1 || boundingBox.getVerticalFlip() == 1) {
            style.appendString(";flip:");

            if (boundingBox.getHorizontalFlip() == 1) {
                style.appendString(" x");
            }

            if (boundingBox.getVerticalFlip() == 1) {
                style.appendString(" y");
            }
        }

        // For a box with only x set and a horizontal flip, the name becomes position:absolute,
        // then left with the formatted x and pt, then flip: x.
        node.setName(style.toString());
    }

    /**
     * Empty text gives an empty dictionary. Whitespace here is any character up to the space code,
     * so tabs and line breaks are trimmed too. A later declaration with the same name replaces an
     * earlier one.
     */
    public static Dictionary2<String, String> parseDeclarations(String declarations) {
        Dictionary2<String, String> dictionary = new Dictionary2<String, String>();
        // The loop increment steps past the ';' that ends each declaration.
        for (int position = 0; position < declarations.length(); position++) {
            while (position < declarations.length() && declarations.charAt(position) <= ' ') {
                position++;
            }

            final int nameStart = position;
            while (position < declarations.length() && (declarations.charAt(position) != ':' &&
                    declarations.charAt(position) != ';')) {
                position++;
            }

            // A name with no ':' produces no entry.
            if (position >= declarations.length() || declarations.charAt(position) == ';') {
                position++;
                continue;
            }

            int nameEnd = position;
            while (nameStart < nameEnd && declarations.charAt(nameEnd - 1) <= ' ') {
                nameEnd--;
            }

            // -- Skip ':'.
            position++;

            while (position < declarations.length() && declarations.charAt(position) <= ' ') {
                position++;
            }

            final int valueStart = position;
            while (position < declarations.length() && declarations.charAt(position) != ';') {
                position++;
            }

            int valueEnd = position;
            while (valueStart < valueEnd && declarations.charAt(valueEnd - 1) <= ' ') {
                valueEnd--;
            }

            // Declarations with an empty name or an empty value, such as left:; or :5, are
            // dropped.
            if (nameStart < nameEnd && valueStart < valueEnd) {
                // Names pass through StringUtil.normalize, while values keep their own case and
                // inner spacing. " width : 12pt ;" stores the normalized width name with the value
                // 12pt.
                dictionary.set_Item(StringUtil.normalize(StringUtil.substring(declarations, nameStart, nameEnd - nameStart)),
                        StringUtil.substring(declarations, valueStart, valueEnd - valueStart));
            }
        }

        return dictionary;
    }

    private static float readLength(Dictionary2<String, String> dictionary, String name) {
        if (dictionary.containsKey(name)) {
            final CssParser parser = new CssParser(dictionary.get_Item(name));
            // The value is parsed as a coordinate by CssParser, and that result is returned as the
            // length.
            return parser.readCoordinate();
        }

        return 0;
    }

    private static float readAngle(Dictionary2<String, String> dictionary, String name) {
        if (dictionary.containsKey(name)) {
            final CssParser parser = new CssParser(dictionary.get_Item(name));
            return parser.readNumber();
        }

        return 0;
    }
}
