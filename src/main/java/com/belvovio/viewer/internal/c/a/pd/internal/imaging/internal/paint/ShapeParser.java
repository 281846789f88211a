/*
 * Reads drawing geometry from XML attributes and nodes and turns it into points, rectangles, shape
 * codes and padding values. Lengths such as svg:x or svg:x1 carry a "cm" suffix, which is stripped
 * before parsing; the number is then multiplied by 39.4. applyTransform uses a two-stage regex
 * search: it finds whole transform calls first and then numeric runs inside them. parseValues and
 * parseFloatArray keep only the runs that FloatParser accepts. getAttributeValue returns the empty
 * string for a missing attribute, so the float readers receive text rather than null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.AttributeCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.NodeList2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.Padding;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShapeParser {

    /**
     * The position of each word sets the code that parseShapeKind returns: section 1, cut 2, arc
     * 3.
     */
    private static final KeywordTable shapeKeywords = new KeywordTable("section", "cut", "arc");

    public static void applyTransform(String transform, Padding padding) {
        // The character class also admits commas and, since matching is case-insensitive, the
        // letter e, so inside "rotate (1.5708)" it yields both "e" from the keyword and "1.5708";
        // only runs that FloatParser accepts survive parseValues.
        String number = "[-,\\.,0-9,E]*";
        String rotate = StringUtils.concat("rotate\\s\\(", number, "\\)");
        String translate = StringUtils.concat("translate\\s\\(", number, "cm\\s", number, "cm\\)");
        String skewX = StringUtils.concat("skewX\\s\\(", number, "\\)");
        String skewY = StringUtils.concat("skewY\\s\\(", number, "\\)");
        // Numbers are read only from inside matched transform calls, never from the rest of the
        // string.
        FloatList rotateValues = parseValues(collectMatchesAll(findMatches(transform, rotate), number));
        FloatList translateValues = parseValues(collectMatchesAll(findMatches(transform, translate), number));
        FloatList skewXValues = parseValues(collectMatchesAll(findMatches(transform, skewX), number));
        FloatList skewYValues = parseValues(collectMatchesAll(findMatches(transform, skewY), number));

        if (rotateValues.size() > 0) {
            // The first rotate value is taken as radians, converted to degrees and stored as 360
            // minus that angle: rotate (1.5708) gives about 360 - 90 = 270.
            padding.setTop(360 - rotateValues.get(0) * (180 / (float) Math.PI));
        }
        if (translateValues.size() > 0) {
            // Translate offsets are centimetres scaled by 39.4: translate (2cm 3cm) gives right
            // 78.8 and bottom 118.2.
            padding.setRight(translateValues.get(0) * 39.4f);
        }
        if (translateValues.size() > 1) {
            padding.setBottom(translateValues.get(1) * 39.4f);
        }
        if (skewXValues.size() > 0) {
            // Skew values are stored as read, with no unit conversion.
            padding.setLeft(skewXValues.get(0));
        }
        if (skewYValues.size() > 0) {
            padding.setGap(skewYValues.get(0));
        }

    }

    /**
     * The number pattern can match the empty string between other characters, so empty matches are
     * skipped and no empty strings reach the float parser.
     */
    private static void collectMatches(String input, String pattern, ItemList<String> destination) {
        Pattern rx = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = rx.matcher(input);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                destination.add(matcher.group());
            }
        }
    }

    /**
     * Applies the pattern to each input string and gathers every non-empty match into one list, in
     * input order; an empty input gives an empty list.
     */
    public static ItemList<String> collectMatchesAll(ItemList<String> input, String pattern) {
        ItemList<String> result = new ItemList<String>();
        Iterator iterator = input.iterator();
        try {
            while (iterator.hasNext()) {
                collectMatches((String) iterator.next(), pattern, result);
            }
        } finally {
            // Disposal sits in finally, so it also runs if collectMatches throws, for example when
            // Pattern.compile rejects the pattern.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public static ItemList<String> findMatches(String input, String pattern) {
        ItemList<String> destination = new ItemList<String>();
        collectMatches(input, pattern, destination);
        return destination;
    }

    /**
     * Tokens that FloatParser rejects are dropped, so the result can be shorter than the input and
     * later values shift to earlier positions.
     */
    public static FloatList parseValues(ReadOnlyList<String> input) {
        FloatList result = new FloatList();
        Iterator iterator = input.iterator();
        try {
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                float f = 0;
                float[] outValue = new float[1];
                boolean res = FloatParser.tryParse(s, outValue);
                f = outValue[0];
                if (res) {
                    result.add(f);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public static float[] parseFloatArray(ReadOnlyList<String> input) {
        FloatList result = new FloatList();
        Iterator iterator = input.iterator();
        try {
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                float f = 0;
                float[] outValue = new float[1];
                boolean res = FloatParser.tryParse(s, outValue);
                f = outValue[0];
                if (res) {
                    result.add(f);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result.toArray();
    }


    /**
     * Every occurrence of postfix is removed, so "2.5cm" becomes "2.5". The success flag of
     * tryParse is not checked, and the value left in the zero-initialised slot is returned.
     */
    public static float getFloatAttribute(ElementMap node, String attributeName, String postfix) {
        String value = getAttributeValue(node, attributeName);
        if (!StringUtils.isNullOrEmpty(postfix)) {
            value = StringUtils.replace(value, postfix, "");
        }
        float result = 0.0f;
        float[] outValue = new float[1];
        FloatParser.tryParse(value, outValue);
        result = outValue[0];
        return result;
    }

    /**
     * An AttributeCollection is looked up by name directly. Any other map is scanned as XmlNode2
     * entries, and the first entry with an equal name wins; an absent name gives the empty string.
     */
    public static String getAttributeValue(ElementMap node, String attributeName) {
        AttributeCollection attrs = TypeHelper.asType(node, AttributeCollection.class);
        if (attrs != null) {
            XmlAttribute2 attr = attrs.get(attributeName);
            return attr != null
                    ? attr.getValue()
                    : StringUtils.EMPTY;
        }
        for (XmlNode2 n : (ElementMap<XmlNode2>) node) {
            if (StringUtils.equals(n.getName(), attributeName)) {
                return n.getValue();
            }
        }
        return StringUtils.EMPTY;
    }


    /**
     * Returns the inner text of the first node whose name equals name. The finally block disposes
     * the iterator even on that early return.
     */
    public static String getChildValue(NodeList2 nodes, String name) {
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xmlNode2 = (XmlNode2) iterator.next();
                if (StringUtils.equals(xmlNode2.getName(), name)) {
                    return xmlNode2.getInnerText();
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return StringUtils.EMPTY;
    }

    /**
     * For example, svg:x="2.5cm" is read as 2.5 and stored as 2.5 * 39.4 = 98.5.
     */
    public static RectangleF2 parseBounds(AttributeCollection attrs) {
        float x = getFloatAttribute(attrs, "svg:x", "cm");
        float y = getFloatAttribute(attrs, "svg:y", "cm");
        float w = getFloatAttribute(attrs, "svg:width", "cm");
        float h = getFloatAttribute(attrs, "svg:height", "cm");
        return new RectangleF2(
                x * 39.4f
                , y * 39.4f
                , w * 39.4f
                , h * 39.4f
        );
    }


    /**
     * Results go out through one-element arrays, so callers must pass arrays of length at least 1;
     * only slot 0 of each is written.
     */
    public static void parseLine(AttributeCollection attrs, PointF2[] outStart, PointF2[] outEnd) {
        float x1 = getFloatAttribute(attrs, "svg:x1", "cm");
        float y1 = getFloatAttribute(attrs, "svg:y1", "cm");
        float x2 = getFloatAttribute(attrs, "svg:x2", "cm");
        float y2 = getFloatAttribute(attrs, "svg:y2", "cm");
        outStart[0] = new PointF2(
                x1 * 39.4f
                , y1 * 39.4f
        );
        outEnd[0] = new PointF2(
                x2 * 39.4f
                , y2 * 39.4f
        );
    }

    public static Rectangle2 parseViewBox(AttributeCollection attributes) {
        String viewBox = getAttributeValue(attributes, "svg:viewBox");
        // A missing or empty viewBox falls back to a 21600 by 21600 box at the origin.
        if (StringUtils.isNullOrEmpty(viewBox)) {
            return new Rectangle2(0, 0, 21600, 21600);
        }
        String[] arr = StringUtils.split(viewBox, ' ');
        // Fewer than four space-separated parts throw ArgumentException; parts after the fourth
        // are ignored.
        if (arr.length < 4) {
            throw new ArgumentException("The svg:ViewBox have 4 arguments");
        }
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        // Each part is trimmed and gets a fresh zeroed slot, so a value parsed from one part
        // cannot carry into the next.
        int[] outValue = new int[]{
                0
        };
        Int32Helper.tryParse(StringUtils.trim(arr[0]), outValue);
        x = outValue[0];
        outValue = new int[]{
                0
        };
        Int32Helper.tryParse(StringUtils.trim(arr[1]), outValue);
        y = outValue[0];
        outValue = new int[]{
                0
        };
        Int32Helper.tryParse(StringUtils.trim(arr[2]), outValue);
        w = outValue[0];
        outValue = new int[]{
                0
        };
        Int32Helper.tryParse(StringUtils.trim(arr[3]), outValue);
        h = outValue[0];
        return new Rectangle2(x, y, w, h);
    }


    /**
     * "cut" sits at index 1 of the table and gives 2; any index other than 0 to 2 gives 0.
     */
    public static int parseShapeKind(String value) {
        switch (shapeKeywords.indexOf(value)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    public static PointF2[] parsePoints(AttributeCollection attributes, float scaleX, float scaleY, PointF2 offset) {
        String value = getAttributeValue(attributes, "draw:points");
        // Commas become spaces, so "0,0 10,20" and "0 0 10 20" are read the same way.
        value = StringUtils.replace(value, ",", " ");
        String[] nums = StringUtils.split(value, ' ');
        float[] floats = parseFloatArray(ArrayUtils.toReadOnlyList(nums));
        // An odd count leaves the last float unpaired, and both the array length and the loop
        // bound drop it.
        PointF2[] points = new PointF2[floats.length / 2];
        int cpos = 0;
        for (int i = 0; i + 1 < floats.length; i += 2) {
            float x = floats[i];
            float y = floats[i + 1];
            // Each coordinate is scaled first and then shifted: with scaleX 2 and an offset x of
            // 5, an input x of 10 becomes 25.
            x = x * scaleX + offset.getX();
            y = y * scaleY + offset.getY();
            points[cpos++] = new PointF2(x, y);
        }
        return points;
    }


    private ShapeParser() {
    }
}
