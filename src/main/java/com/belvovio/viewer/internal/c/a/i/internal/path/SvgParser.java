/*
 * Reads geometry and transform values from XML drawing attributes and turns them into drawing-unit
 * shapes, points and text transforms. Attribute text is fetched through getAttributeValue, which
 * handles both Element2 nodes and plain child-node collections. Numeric text then passes through
 * FloatParser or IntFormatter, and centimetre values are scaled by 39.4. applyTransform chains
 * three steps: findMatches isolates each transform function, findAllMatches pulls number runs out
 * of those matches, and parseNumbers converts the runs to floats.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.text.style2.TextTransform;
import com.belvovio.viewer.internal.core.shared.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Attribute2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.Element2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.NodeCollection;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.shared.drawing.internal.lists.FloatList;
import com.belvovio.viewer.internal.core.shared.drawing.internal.parsing.FloatParser;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SvgParser {
    /**
     * Positions in this index feed getShapeKind, so reordering these names changes the kind codes
     * it returns.
     */
    private static final StringIndex SHAPE_TYPES = new StringIndex("section", "cut", "arc");

    private SvgParser() {
    }

    /**
     * Each transform kind is parsed on its own, and only the first parsed value is used (the first
     * two for translate). A kind that is missing from the string leaves its property on
     * textTransform untouched.
     */
    public static void applyTransform(String transform, TextTransform textTransform) {
        String numberPattern = "[-,\\.,0-9,E]*";
        FloatList rotateValues = parseNumbers(findAllMatches(findMatches(transform, StringHelper.concat(new String[]{"rotate\\s\\(", numberPattern, "\\)"})), numberPattern));
        FloatList translateValues = parseNumbers(findAllMatches(findMatches(transform, StringHelper.concat(new String[]{"translate\\s\\(", numberPattern, "cm\\s", numberPattern, "cm\\)"})), numberPattern));
        FloatList skewXValues = parseNumbers(findAllMatches(findMatches(transform, StringHelper.concat(new String[]{"skewX\\s\\(", numberPattern, "\\)"})), numberPattern));
        FloatList skewYValues = parseNumbers(findAllMatches(findMatches(transform, StringHelper.concat(new String[]{"skewY\\s\\(", numberPattern, "\\)"})), numberPattern));
        // radians to degrees, counted in the opposite direction
        if (rotateValues.size() > 0) {
            // Example: a value of 1.5708 gives about 90 degrees, so the rotation is set to 270.
            textTransform.setRotation(360.0f - (rotateValues.get(0) * 57.29578f));
        }
        // centimetres scaled to drawing units
        if (translateValues.size() > 0) {
            // Example: 2 cm becomes 78.8.
            textTransform.setTranslateX(translateValues.get(0) * 39.4f);
        }
        if (translateValues.size() > 1) {
            textTransform.setTranslateY(translateValues.get(1) * 39.4f);
        }
        if (skewXValues.size() > 0) {
            textTransform.setSkewX(skewXValues.get(0));
        }
        if (skewYValues.size() > 0) {
            textTransform.setSkewY(skewYValues.get(0));
        }
    }

    /**
     * The pattern may match an empty string, as the number pattern's star allows, so zero-length
     * matches are skipped to avoid empty entries.
     */
    private static void collectMatches(String input, String pattern, ObjectList<String> results) {
        Matcher matcher = Pattern.compile(pattern, 34).matcher(input);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                results.add(matcher.group());
            }
        }
    }

    /**
     * Runs the pattern over every input in turn and appends all hits to one list in input order.
     * The iterator is disposed in the finally block when it supports Disposable, even if matching
     * throws.
     */
    public static ObjectList<String> findAllMatches(ObjectList<String> inputs, String pattern) {
        ObjectList<String> results = new ObjectList<>();
        Iterator it = inputs.iterator();
        try {
            while (it.hasNext()) {
                collectMatches((String) it.next(), pattern, results);
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return results;
    }

    public static ObjectList<String> findMatches(String input, String pattern) {
        ObjectList<String> results = new ObjectList<>();
        collectMatches(input, pattern, results);
        return results;
    }

    /**
     * Entries that FloatParser rejects are dropped silently, so the list can be shorter than the
     * input. parsed is reset before each call so a failed parse cannot carry over the previous
     * number.
     */
    public static FloatList parseNumbers(BufferIterable<String> values) {
        FloatList floatList = new FloatList();
        Iterator it = values.iterator();
        try {
            float[] parsed = {0.0f};
            while (it.hasNext()) {
                String value = (String) it.next();
                parsed[0] = 0.0f;
                if (FloatParser.tryParse(value, parsed)) {
                    floatList.add(parsed[0]);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return floatList;
    }

    /**
     * Same filtering as parseNumbers, but returns a plain array for index-based pairing in
     * readPoints.
     */
    public static float[] parseFloatArray(BufferIterable<String> values) {
        FloatList floatList = new FloatList();
        Iterator it = values.iterator();
        try {
            float[] parsed = {0.0f};
            while (it.hasNext()) {
                String value = (String) it.next();
                parsed[0] = 0.0f;
                if (FloatParser.tryParse(value, parsed)) {
                    floatList.add(parsed[0]);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return floatList.toArray();
    }

    /**
     * The unit text is removed wherever it appears, so "2.5cm" becomes "2.5". The result of
     * tryParse is ignored, so a missing or unparsable attribute returns whatever parsed[0] holds,
     * which starts at 0.
     */
    public static float getFloatAttribute(IEnumerable2 node, String name, String unit) {
        String attributeValue = getAttributeValue(node, name);
        if (!StringHelper.isNullOrEmpty(unit)) {
            attributeValue = StringHelper.replace(attributeValue, unit, "");
        }
        float[] parsed = {0.0f};
        FloatParser.tryParse(attributeValue, parsed);
        return parsed[0];
    }

    /**
     * Returns the empty string rather than null when nothing matches, so callers can pass the
     * result straight to split or replace.
     */
    public static String getAttributeValue(IEnumerable2 node, String name) {
        Element2 element = TypeHelper.as(node, Element2.class);
        if (element != null) {
            Attribute2 attribute = element.getAttribute(name);
            return attribute != null ? attribute.getValue() : StringHelper.EMPTY;
        }
        // When the node is not an Element2 it is treated as a sequence of ChildNode, and the first
        // child with a matching name wins.
        for (ChildNode childNode : (IEnumerable2<ChildNode>) node) {
            if (StringHelper.areEqual(childNode.getName(), name)) {
                return childNode.getValue();
            }
        }
        return StringHelper.EMPTY;
    }

    /**
     * Unlike getAttributeValue, this returns the matching child's getText instead of getValue.
     */
    public static String findAttributeValue(NodeCollection nodeCollection, String name) {
        Iterator it = nodeCollection.iterator();
        try {
            while (it.hasNext()) {
                ChildNode childNode = (ChildNode) it.next();
                if (StringHelper.areEqual(childNode.getName(), name)) {
                    return childNode.getText();
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return StringHelper.EMPTY;
    }

    /**
     * Example: svg:x of "1cm" yields an x of 39.4.
     */
    public static RectangleF2 readBounds(Element2 element) {
        float x = getFloatAttribute(element, "svg:x", "cm");
        float y = getFloatAttribute(element, "svg:y", "cm");
        float width = getFloatAttribute(element, "svg:width", "cm");
        float height = getFloatAttribute(element, "svg:height", "cm");
        return new RectangleF2(x * 39.4f, y * 39.4f, width * 39.4f, height * 39.4f);
    }

    /**
     * The points are returned through one-element arrays, so callers must pass arrays of length at
     * least one.
     */
    public static void readLinePoints(Element2 element, PointF2[] startPoint, PointF2[] endPoint) {
        float x1 = getFloatAttribute(element, "svg:x1", "cm");
        float y1 = getFloatAttribute(element, "svg:y1", "cm");
        float x2 = getFloatAttribute(element, "svg:x2", "cm");
        float y2 = getFloatAttribute(element, "svg:y2", "cm");
        startPoint[0] = new PointF2(x1 * 39.4f, y1 * 39.4f);
        endPoint[0] = new PointF2(x2 * 39.4f, y2 * 39.4f);
    }

    public static Rectangle2 readViewBox(Element2 element) {
        String viewBox = getAttributeValue(element, "svg:viewBox");
        if (StringHelper.isNullOrEmpty(viewBox)) {
            // When the attribute is absent or empty, a fixed default square is returned instead of
            // throwing.
            return new Rectangle2(0, 0, 21600, 21600);
        }
        // Only single spaces separate the parts, and parts beyond the fourth are ignored. Example:
        // "0 0 100 50" gives x 0, y 0, width 100, height 50.
        String[] parts = StringHelper.split(viewBox, ' ');
        if (parts.length < 4) {
            throw new ArgumentException("The SvgViewBox must have 4 arguments");
        }
        // Each slot is reset to 0 before parsing, so an unparsable part yields 0 instead of the
        // previous part's value.
        int[] parsed = {0};
        IntFormatter.tryParse(StringHelper.trim(parts[0]), parsed);
        int x = parsed[0];
        parsed[0] = 0;
        IntFormatter.tryParse(StringHelper.trim(parts[1]), parsed);
        int y = parsed[0];
        parsed[0] = 0;
        IntFormatter.tryParse(StringHelper.trim(parts[2]), parsed);
        int width = parsed[0];
        parsed[0] = 0;
        IntFormatter.tryParse(StringHelper.trim(parts[3]), parsed);
        return new Rectangle2(x, y, width, parsed[0]);
    }

    /**
     * Maps the name's index to index plus one, so "section" gives 1 and "cut" gives 2. Any name
     * not in SHAPE_TYPES gives 0.
     */
    public static int getShapeKind(String kind) {
        switch (SHAPE_TYPES.indexOf(kind)) {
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

    public static PointF2[] readPoints(Element2 element, float scaleX, float scaleY, PointF2 origin) {
        // Commas become spaces so that "1,2 3,4" splits into four numbers. Tokens the parser
        // rejects are dropped, which shifts the later x/y pairing.
        float[] coordinates = parseFloatArray(Array2.toIterable(StringHelper.split(StringHelper.replace(getAttributeValue(element, "draw:points"), ",", " "), ' ')));
        int index = 0;
        // Integer division floors, so with an odd count the trailing coordinate is ignored, and
        // the loop guard i + 1 < length matches this.
        PointF2[] points = new PointF2[coordinates.length / 2];
        for (int i = 0; i + 1 < coordinates.length; i += 2) {
            float x = coordinates[i];
            float y = coordinates[i + 1];
            // Example: x 2 with scaleX 10 and origin x 5 gives 25.
            points[index] = new PointF2((x * scaleX) + origin.getX(), (y * scaleY) + origin.getY());
            index += 1;
        }
        return points;
    }
}
