package com.belvovio.viewer.internal.c.a.pd.internal.apsnodes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Quad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.SegmentRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.support.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.ElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FormulaElements.FormulaGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ParseFailureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SecureRandom2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.belvovio.viewer.internal.c.a.pd.internal.support.TextUtils.checkNotNull;

public final class LatexTextUtils {

    public static final String HEBREW_FONT_FAMILY = "Computer Modern Roman Hebrew";

    private static final double CURVE_STEP = 0.001;

    public static char[] WHITESPACE_CHARS = {'\t', '\n', '\u000B', '\f', '\r', ' '};

    private static final Map<String, String> FONT_MAP = new HashMap<String, String>();

    private static CoordinateSystem coordinateSystem = CoordinateSystem.Decartes;

    private static final NameIndex FONT_KEYS = new NameIndex("name", "encoding", "family");


    private LatexTextUtils() {
    }

    static {
        loadFontMap();
    }

    public static void setCoordinateSystem(CoordinateSystem s) {
        coordinateSystem = s;
    }

    public static <T> T[] toTypedArray(List<T> list, Class<?> classOfT) {
        T[] res = (T[]) ArrayUtil.asObjectArray(ArrayUtil.newArray(TypeHelper.resolveType(classOfT), list.size()));
        int i = 0;
        for (T obj : list) {
            res[i++] = obj;
        }
        return res;
    }

    public static float getValueOrLast(float[] data, int index) {
        return (index < data.length) ? data[index] : data[data.length - 1];
    }

    public static int indexOfNthDelimiter(String source, DelimiterPair delim, int k) {
        checkNotNull(source, "token");
        checkNotNull(delim, "type");

        char close = delim.getClose();
        int index = source.indexOf(close);

        for (int i = 0; i < k - 1 && index != -1; i++) {
            index = source.indexOf(close, index + 1);
        }

        return (index == (-1)) ? -1 : index + 1;
    }

    public static List<ColoredQuad> createCirclePath(float cx, float cy, float r, Color color) {
        return createEllipsePath(cx, cy, r / 2, r / 2, color);
    }

    // Builds the ellipse from N / 2 curve segments, each through three consecutive points.
    public static List<ColoredQuad> createEllipsePath(float cx, float cy, float r1, float r2, Color color) {
        int N = 512;

        double[] x = new double[N];
        double[] y = new double[N];

        double angle = (Math.PI * 0) / 180;

        x[0] = 1.0;
        y[0] = 0.0;

        x[1] = 1.0;
        y[1] = Math.tan(2 * Math.PI / N);

        int D = N / 4;

        for (int i = 1; i < N / 2; i++) {
            double t = (Math.PI * i) / D;

            double[] p = rotatePoint(x[0], y[0], t);
            x[2 * i] = p[0];
            y[2 * i] = p[1];

            p = rotatePoint(x[1], y[1], t);
            x[2 * i + 1] = p[0];
            y[2 * i + 1] = p[1];
        }

        for (int i = 0; i < N; i++) {
            x[i] *= r1;
            y[i] *= r2;

            double[] p = rotatePoint(x[i], y[i], angle);

            x[i] = p[0] + cx;
            y[i] = p[1] + cy;
        }

        ShapeFactory factory = ElementFactory.getInstance();

        List<ColoredQuad> circle = new LinkedList<ColoredQuad>();
        for (int i = 0; i < N - 1; i += 2) {
            circle.add(factory.createCurve((float) x[i], (float) y[i],
                    (float) x[(i + 1)], (float) y[(i + 1)],
                    (float) x[((i + 2) % N)], (float) y[((i + 2) % N)],
                    color));
        }

        return circle;
    }

    public static boolean isBraceGroup(String token) {
        checkNotNull(token, "token");

        String trimmedToken = token.trim();
        if (trimmedToken.isEmpty()) {
            return false;
        }

        char start = trimmedToken.charAt(0);
        char end = trimmedToken.charAt(trimmedToken.length() - 1);

        return (start == '{' && end == '}');
    }

    public static float getLogicalHeight(List<Node> node, boolean withDescent) {
        return Math.abs(
                getMetric(node, MetricDirection.UpLogical)
                        - getMetric(node, MetricDirection.DownLogical, withDescent));
    }

    public static float getHeight(List<Node> node, boolean withDescent) {
        return Math.abs(
                getMetric(node, MetricDirection.Up)
                        - getMetric(node, MetricDirection.Down, withDescent));
    }

    public static float getLogicalHeight(Node node, boolean withDescent) {
        return Math.abs(
                getMetric(node, MetricDirection.UpLogical)
                        - getMetric(node, MetricDirection.DownLogical, withDescent));
    }

    public static float getLogicalWidth(List<Node> node) {
        if (node.size() == 0) {
            return 0;
        }

        return getMetric(node, MetricDirection.RightLogical) - getMetric(node, MetricDirection.LeftLogical);
    }

    public static float getLogicalWidth(Node node) {
        return getMetric(node, MetricDirection.RightLogical) - getMetric(node, MetricDirection.LeftLogical);
    }

    public static float getWidth(List<Node> node) {
        return getMetric(node, MetricDirection.Right) - getMetric(node, MetricDirection.Left);
    }

    public static float getWidth(Node node) {
        return getMetric(node, MetricDirection.Right) - getMetric(node, MetricDirection.Left);
    }

    public static float getMetric(List<Node> node, MetricDirection direction) {
        return getMetric(node, direction, true);
    }

    public static float getMetric(Node node, MetricDirection direction) {
        return getMetric(node, direction, true);
    }

    public static <T extends Node> T findNodeOfType(List<Node> nodeList, Class<T> type) {
        Node node = nodeList.get(0);
        if (type.isInstance(node)) {
            return type.cast(node);
        }

        if (node instanceof CompositeShape) {
            CompositeShape shape = (CompositeShape) node;

            Node elem = null;
            for (int i = 0; i < shape.size() && elem == null; i++) {
                elem = findNodeOfType(Collections.<Node>singletonList(shape.get(i)), type);
            }

            return (T) elem;
        }

        return null;
    }

    public static String getFontFamily(String name, String encoding) {
        checkNotNull(name, "name");
        checkNotNull(encoding, "encoding");

        String key = fontKey(name, encoding);
        return FONT_MAP.containsKey(key) ? FONT_MAP.get(key) : "Computer Modern Roman";
    }

    public static int getSeriesWeight(String series) {
        checkNotNull(series, "series");

        return "b".equals(series) ? 1 : 0;
    }

    public static int getShapeStyle(String shape) {
        checkNotNull(shape, "shape");

        return "it".equals(shape) ? 2 : 0;
    }

    public static boolean endsWithSpace(String str) {
        return endsWithChar(str, ' ');
    }

    private static boolean endsWithChar(String str, char ch) {
        int len = str != null ? str.length() : 0;
        return len > 0 && str.charAt(len - 1) == ch;
    }

    public static String toRoman(int number) {
        if (number < 4000 && number >= 1) {
            StringBuilder roman = new StringBuilder(10);
            for (RomanNumeral numeral : RomanNumeral.copyValues()) {
                while (number >= numeral.getValue()) {
                    number -= numeral.getValue();
                    roman.append(numeral.getSymbol());
                }
            }

            return roman.toString();
        }
        throw new NumberFormatException("Numbers must be in range 1-3999");
    }

    public static boolean isMathDelimited(String text) {
        checkNotNull(text, "text");

        return text.startsWith("$") && text.endsWith("$") && text.length() > 1 && !text.endsWith("\\$") ||
                text.startsWith("\\(") && text.endsWith("\\)") ||
                text.startsWith("\\begin{math}") && text.endsWith("\\end{math}") ||
                text.startsWith("$$") && text.endsWith("$$") && !text.endsWith("\\$$") ||
                text.startsWith("\\[") && text.endsWith("\\]") ||
                text.startsWith("\\begin{displaymath}") && text.endsWith("\\end{displaymath}") ||
                StringHelper.startsWith(text, "\\begin{equation}") && StringHelper.endsWith(text, "\\end{equation}") ||
                StringHelper.startsWith(text, "\\begin{eqnarray}") && StringHelper.endsWith(text, "\\end{eqnarray}") ||
                StringHelper.startsWith(text, "\\begin{eqnarray*}") && StringHelper.endsWith(text, "\\end{eqnarray*}") ||
                StringHelper.startsWith(text, "\\begin{align}") && StringHelper.endsWith(text, "\\end{align}") ||
                StringHelper.startsWith(text, "\\begin{tabular}") && StringHelper.endsWith(text, "\\end{tabular}");
    }

    public static boolean isHebrew(char ch) {
        return (ch >= 0x0590) && (ch < 0x0600);
    }

    public static boolean isControlWord(String token) {
        checkNotNull(token, "token");

        return token.length() > 1 && token.charAt(0) == '\\' && !Character.isDigit(token.charAt(1));
    }

    public static void translateRight(List<Node> nodeList, float x) {
        for (Node node : nodeList) {
            translateRight(node, x);
        }
    }

    public static void translateRight(Node node, float x) {
        if (!(node instanceof CompositeShape)) {
            setLeftPosition(node, getMetric(node, MetricDirection.Left) + x);
            return;
        }

        for (Node n : ((CompositeShape) node)) {
            translateRight(n, x);
        }

        if (node instanceof Element) {
            Element element = (Element) node;
            if (element.getOrigin() != null) {
                element.getOrigin().x += x;
            }
        }
    }

    public static void translateDown(List<Node> nodeList, float y) {
        for (Node node : nodeList) {
            translateDown(node, y);
        }
    }

    public static void translateDown(Node node, float y) {
        if (!(node instanceof CompositeShape)) {
            setDownPosition(node, getMetric(node, MetricDirection.Down) + y);
            return;
        }

        for (Node n : (CompositeShape) node) {
            translateDown(n, y);
        }

        if (node instanceof Element) {
            Element element = (Element) node;
            if (element.getOrigin() != null) {
                element.getOrigin().y += y;
            }
        }
    }

    public static void removeNodesOfClass(List<Node> list, Class<?> type) {
        int i = 0;
        while (i < list.size()) {
            Node n = list.get(i);
            if (n.getClass() == type) {
                list.remove(i);
            } else {
                i++;
                if (n instanceof SegmentRun) {
                    SegmentRun seg = (SegmentRun) n;
                    int j = 0;
                    while (j < seg.size()) {
                        Node node = seg.get(j);
                        if (node.getClass() == type) {
                            seg.remove(j);
                        } else {
                            j++;
                        }
                    }

                    if (seg.size() == 0) {
                        list.remove(i - 1);
                    }
                }
            }
        }
    }

    public static void setDownPosition(Node node, float y) {
        if (node instanceof GlyphRun) {
            GlyphRun txt = (GlyphRun) node;
            float descent = txt.getMetrics().getDescent();
            txt.getOrigin().y = (coordinateSystem == CoordinateSystem.Decartes)
                    ? y + descent
                    : y - descent;
        } else if (node instanceof Polyline) {
            Polyline poly = (Polyline) node;
            float diff = y - getDownExtent(poly, true);

            List<PointF> points = poly.getPoints();
            for (int i = 0; i < points.size(); i++)
                points.get(i).y += diff;
        } else if (node instanceof ColoredQuad) {
            ColoredQuad quad = (ColoredQuad) node;
            float diff = y - getDownExtent(quad, true);

            Quad path = quad.getPath();

            path.setP4(new PointF(path.getP4().x, path.getP4().y + diff));
            path.setP1(new PointF(path.getP1().x, path.getP1().y + diff));
            path.setP2(new PointF(path.getP2().x, path.getP2().y + diff));
            path.setP3(new PointF(path.getP3().x, path.getP3().y + diff));

            quad.setPath(path);
        } else if (node instanceof ImageItem) {
            ImageItem image = (ImageItem) node;
            image.setLocation(new PointF(image.getLocation().x,
                    y + (coordinateSystem == CoordinateSystem.Decartes ?
                    image.getBounds().getHeight() : -image.getBounds().getHeight())));
        }

        if (node instanceof CompositeShape) {
            throw new IllegalArgumentException("ApsCompositeNodes are not allowed.");
        }
    }

    public static List<Node> flattenNode(Node node) {
        if (!(node instanceof CompositeShape)) {
            return new LinkedList<Node>(Arrays.<Node>asList(node));
        }

        List<Node> flat = new LinkedList<Node>();
        for (Node n : (CompositeShape) node) {
            flat.add(n);
        }
        return flat;
    }

    public static float getEmSpacing(Font f) {
        return f.getGlyph("M").getWidth() / 3;
    }

    public static String trimLeading(String token, char remove) {
        checkNotNull(token, "token");
        int i = 0;
        while (i < token.length() && token.charAt(i) == remove) {
            i++;
        }
        return token.substring(i);
    }

    public static String trimLeadingSpaces(String token) {
        return trimLeading(token, ' ');
    }

    public static String trimTrailing(String token, char remove) {
        checkNotNull(token, "token");

        int position = token.length() - 1;
        while (position > 0 && token.charAt(position) <= ' ') {
            if (token.charAt(position) == remove) {
                break;
            }
            position--;
        }
        return token.substring(0, position + 1);
    }

    public static String trimBoth(String token, char remove) {
        checkNotNull(token, "token");
        return stripTrailingChar(trimLeading(token, remove), remove);
    }

    public static String trimLeadingWhitespace(String text, char ignore) {
        checkNotNull(text, "text");

        int i = 0;
        int n = text.length();

        while (i < n && text.charAt(i) <= ' ' && text.charAt(i) != ignore) {
            i++;
        }

        return text.substring(i);
    }

    public static String trimKeepTrailingSpace(String s) {
        checkNotNull(s, "text");

        if (s.isEmpty()) {
            return s;
        }

        char ch = '\0';
        boolean trailingSpace = false;

        while (ch <= ' ') {
            if (endsWithChar(s, ch)) {
                trailingSpace = true;
                break;
            }

            ch++;
        }

        s = s.trim();

        if (trailingSpace) {
            s = s + " ";
        }

        return s;
    }

    public static int indexOfBracket(String token, DelimiterPair delimiter, boolean first) {
        if (delimiter.getOpen() == delimiter.getClose()) {
            return token.indexOf(delimiter.getOpen());
        }

        int index = -1;
        int count = 0;
        for (int i = 0; i < token.length(); i++) {
            char current = token.charAt(i);
            if (current == delimiter.getOpen()) {
                count++;
                if (first) {
                    index = i;
                }
            } else if (current == delimiter.getClose()) {
                count--;
                if (!first) {
                    index = i;
                    if (count == -1) {
                        break;
                    }
                }
            }

            if (count == 0) {
                index = -1;
            }
        }

        return index;
    }

    static void setLeftPosition(Node node, float x) {
        if (node instanceof CompositeShape) {
            throw new IllegalArgumentException("ApsCompositeNodes are not allowed");
        } else if (node instanceof GlyphRun) {
            ((GlyphRun) node).getOrigin().x = x;
        } else if (node instanceof Polyline) {
            Polyline poly = (Polyline) node;
            float diff = x - getLeft(poly);

            List<PointF> points = poly.getPoints();
            for (int i = 0; i < points.size(); i++) {
                points.set(i, new PointF(points.get(i).x + diff, points.get(i).y));
            }
        } else if (node instanceof ColoredQuad) {
            ColoredQuad quad = (ColoredQuad) node;
            float diff = x - getLeft(quad);
            Quad path = quad.getPath();

            path.getP4().x += diff;
            path.getP1().x += diff;
            path.getP2().x += diff;
            path.getP3().x += diff;

            quad.setPath(path);
        } else if (node instanceof ImageItem) {
            ImageItem image = (ImageItem) node;
            image.getLocation().x = x;
        }
    }

    private static float getMetric(List<Node> node, MetricDirection direction, boolean withDescent) {
        checkNotNull(node, "list");

        if (node.isEmpty()) {
            throw new IllegalArgumentException("The 'list' argument can't be empty list");
        }

        switch (direction) {
            case Up:
                return getUpExtent(node, false);
            case UpLogical:
                return getLogicalUp(node);
            case UpWithAscent:
                return getUpExtent(node, true);
            case Down:
                return getDownExtent(node, withDescent);
            case DownLogical:
                return getLogicalDownExtent(node, withDescent);
            case DownWithOutDescent:
                return getDownExtent(node, false);
            case DownWithOutDescentLogical:
                return getLogicalDownExtent(node, false);
            case Left:
                return getLeft(node);
            case LeftLogical:
                return getLogicalLeft(node);
            case Right:
                return getRight(node);
            case RightLogical:
                return getLogicalRight(node);
            default:
                throw new IllegalArgumentException("Specified parameter doesn't supported: " + direction);
        }
    }

    private static float getMetric(Node node, MetricDirection direction, boolean withDescent) {
        checkNotNull(node, "apsNode");
        switch (direction) {
            case Up:
                return getUpExtent(node, false);
            case UpLogical:
                return getLogicalUp(node);
            case Down:
                return getDownExtent(node, withDescent);
            case DownLogical:
                return getLogicalDownExtent(node, withDescent);
            case DownWithOutDescent:
                return getDownExtent(node, false);
            case DownWithOutDescentLogical:
                return getLogicalDownExtent(node, false);
            case Left:
                return getLeft(node);
            case LeftLogical:
                return getLogicalLeft(node);
            case Right:
                return getRight(node);
            case RightLogical:
                return getLogicalRight(node);
            default:
                throw new IllegalArgumentException("Specified parameter doesn't supported: " + direction);
        }
    }

    private static float getLogicalDownExtent(List<Node> node, boolean withDescent) {
        float dist = getLogicalDownExtent(node.get(0), withDescent);
        for (Node child : node) {
            float childDist = getLogicalDownExtent(child, withDescent);
            dist = ((coordinateSystem == CoordinateSystem.Decartes))
                    ? Math.min(dist, childDist)
                    : Math.max(dist, childDist);
        }
        return dist;
    }

    private static float getLogicalDownExtent(Node node, boolean withDescent) {
        return (node instanceof Element && ((Element) node).getSize().getHeight() >= 0)
                ? Math.max(0, ((Element) node).getOrigin().y)
                : getDownExtent(node, withDescent);
    }

    private static float getDownExtent(Node node, boolean withDescent) {
        if (node instanceof GlyphRun) {
            GlyphRun txt = (GlyphRun) node;
            return (withDescent) ? txt.getY() : txt.getOrigin().y;
        } else if (node instanceof Polyline) {
            List<PointF> points = ((Polyline) node).getPoints();
            float dist = points.get(0).y;
            for (PointF p : points) {
                dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.min(dist, p.y) : Math.max(dist, p.y);
            }
            return dist;
        } else if (node instanceof ColoredQuad) {
            Quad path = ((ColoredQuad) node).getPath();

            // Samples the cubic Bezier curve to find its extreme point.
            float dist = path.getP4().y;
            for (float t = 0f; t <= 1f; t += CURVE_STEP) {
                double y =
                        Math.pow(1 - t, 3) * path.getP4().y
                                + 3 * t * Math.pow(1 - t, 2) * path.getP1().y
                                + 3 * Math.pow(t, 2) * (1 - t) * path.getP2().y
                                + Math.pow(t, 3) * path.getP3().y;


                dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.min(dist, (float) y) : Math.max(dist, (float) y);
            }
            return dist;
        } else if (node instanceof ImageItem) {
            ImageItem image = (ImageItem) node;
            return image.getLocation().y
                    + (coordinateSystem == CoordinateSystem.Decartes ?
                    -image.getBounds().getHeight() : image.getBounds().getHeight());
        } else if (node instanceof CompositeShape) {
            float dist = Float.NaN;
            for (Node n : ((CompositeShape) node)) {
                float d = getDownExtent(n, withDescent);
                if (Float.isNaN(dist)) {
                    dist = d;
                } else {
                    dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.min(dist, d) : Math.max(dist, d);
                }
            }
            return dist;
        }

        return Float.NaN;
    }

    private static float getDownExtent(List<Node> node, boolean withDescent) {
        float dist = getDownExtent(node.get(0), withDescent);
        for (Node child : node) {
            float childDist = getDownExtent(child, withDescent);
            dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.min(dist, childDist) : Math.max(dist, childDist);
        }
        return dist;
    }

    private static float getLogicalLeft(List<Node> node) {
        float left = getLogicalLeft(node.get(0));
        for (Node child : node) {
            left = Math.min(left, getLogicalLeft(child));
        }
        return left;
    }

    private static float getLogicalLeft(Node node) {
        return (node instanceof Element && ((Element) node).getSize().getWidth() >= 0)
                ? ((Element) node).getOrigin().x
                : getLeftExtent(node, node instanceof FormulaGroup);
    }

    private static float getLeft(List<Node> node) {
        float left = getLeft(node.get(0));
        for (Node child : node) {
            left = Math.min(left, getLeft(child));
        }
        return left;
    }

    private static float getLogicalRight(Node node) {
        return (node instanceof Element && ((Element) node).getSize().getWidth() >= 0)
                ? ((Element) node).getOrigin().x + ((Element) node).getSize().getWidth()
                : getRightExtent(node, node instanceof FormulaGroup);
    }

    private static float getLogicalRight(List<Node> node) {
        float right = getLogicalRight(node.get(0));
        for (Node child : node) {
            right = Math.max(right, getLogicalRight(child));
        }
        return right;
    }

    private static float getLeft(Node node) {
        return getLeftExtent(node, false);
    }

    private static float getLeftExtent(Node node, boolean ignoreFormula) {
        if (node instanceof GlyphRun) {
            return ((GlyphRun) node).getOrigin().x;
        } else if (node instanceof Polyline) {
            List<PointF> points = ((Polyline) node).getPoints();
            float dist = points.get(0).x;
            for (PointF p : points) {
                dist = Math.min(dist, p.x);
            }
            return dist;
        } else if (node instanceof ColoredQuad) {
            Quad path = ((ColoredQuad) node).getPath();

            float dist = path.getP4().x;
            for (float t = 0f; t <= 1f; t += CURVE_STEP) {
                double x = Math.pow(1 - t, 3) * path.getP4().x
                        + 3 * t * Math.pow(1 - t, 2) * path.getP1().x
                        + 3 * Math.pow(t, 2) * (1 - t) * path.getP2().x
                        + Math.pow(t, 3) * path.getP3().x;

                dist = Math.min(dist, (float) x);
            }
            return dist;
        } else if (node instanceof ImageItem) {
            return ((ImageItem) node).getLocation().x;
        } else if (node instanceof FormulaNode && ignoreFormula) {
            return Float.MAX_VALUE;
        } else if (node instanceof CompositeShape) {
            float dist = Float.NaN;
            for (Node n : ((CompositeShape) node)) {
                float d = getLeftExtent(n, ignoreFormula);
                dist = Float.isNaN(dist) ? d : Math.min(dist, d);
            }

            if (node instanceof Element) {
                Element element = (Element) node;
                if (element.getFillBrush() != null) {
                    dist += element.getFillBrush().getOffset();
                }
            }

            return dist;
        }

        return Float.NaN;
    }

    private static float getUpExtent(List<Node> node, boolean withAscent) {
        float dist = getUpExtent(node.get(0), withAscent);
        for (Node child : node) {
            float childDist = getUpExtent(child, withAscent);
            dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.max(dist, childDist) : Math.min(dist, childDist);
        }
        return dist;
    }

    private static float getRight(List<Node> node) {
        float right = getRight(node.get(0));
        for (Node child : node) {
            right = Math.max(right, getRight(child));
        }
        return right;
    }

    private static float getRight(Node node) {
        return getRightExtent(node, false);
    }

    private static float getRightExtent(Node node, boolean ignoreFormula) {
        if (node instanceof GlyphRun) {
            GlyphRun glyph = (GlyphRun) node;
            return glyph.getOrigin().x + glyph.getBounds().getWidth();
        } else if (node instanceof Polyline) {
            List<PointF> points = ((Polyline) node).getPoints();
            float dist = points.get(0).x;
            for (PointF p : points)
                dist = Math.max(dist, p.x);
            return dist;
        } else if (node instanceof ColoredQuad) {
            Quad path = ((ColoredQuad) node).getPath();

            float dist = path.getP4().x;
            for (float t = 0f; t <= 1f; t += CURVE_STEP) {
                double x = Math.pow(1 - t, 3) * path.getP4().x
                        + 3 * t * Math.pow(1 - t, 2) * path.getP1().x
                        + 3 * Math.pow(t, 2) * (1 - t) * path.getP2().x
                        + Math.pow(t, 3) * path.getP3().x;

                dist = Math.max(dist, (float) x);
            }
            return dist;
        } else if (node instanceof ImageItem) {
            ImageItem image = (ImageItem) node;
            return image.getLocation().x + image.getBounds().getWidth();
        } else if (node instanceof FormulaNode && ignoreFormula) {
            return Float.MIN_VALUE;
        } else if (node instanceof CompositeShape) {
            float dist = Float.NaN;
            for (Node n : ((CompositeShape) node)) {
                float d = getRightExtent(n, ignoreFormula);
                dist = Float.isNaN(dist) ? d : Math.max(dist, d);
            }

            if (node instanceof Element) {
                Element element = (Element) node;
                if (element.getFillBrush() != null) {
                    dist += element.getFillBrush().getOffset();
                }
            }

            return dist;
        }

        return Float.NaN;
    }

    private static float getLogicalUp(List<Node> node) {
        float dist = getLogicalUp(node.get(0));
        for (Node child : node) {
            float childDist = getLogicalUp(child);
            dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.max(dist, childDist) : Math.min(dist, childDist);
        }
        return dist;
    }

    private static float getLogicalUp(Node node) {
        if (node instanceof GlyphRun) {
            GlyphRun glyph = (GlyphRun) node;
            return (node instanceof TextRun)
                    ? glyph.getOrigin().y
                    : glyph.getOrigin().y + ((coordinateSystem == CoordinateSystem.Decartes) ? 1 : -1) * (glyph.getMetrics().getAscent() - glyph.getMetrics().getDescent());
        } else if (node instanceof CompositeShape) {
            Element element = TypeHelper.findOfType(node, Element.class);
            if (element != null && element.getSize().getHeight() >= 0) {
                return element.getOrigin().y + ((coordinateSystem == CoordinateSystem.Decartes) ? element.getSize().getHeight() : -element.getSize().getHeight());
            }

            CompositeShape container = (CompositeShape) node;
            float dist = Float.NaN;
            for (Node child : container) {
                float curY = getLogicalUp(child);

                dist = (Float.isNaN(dist))
                        ? curY
                        : (coordinateSystem == CoordinateSystem.Decartes) ? Math.max(dist, curY) : Math.min(dist, curY);
            }

            return dist;
        }

        return getUpExtent(node, false);
    }

    private static float getUpExtent(Node node, boolean withAscent) {
        if (node instanceof GlyphRun) {
            GlyphRun glyph = (GlyphRun) node;
            return (withAscent)
                    ? glyph.getOrigin().y + ((coordinateSystem == CoordinateSystem.Decartes) ? 1 : -1) * glyph.getMetrics().getAscent()
                    : glyph.getOrigin().y + ((coordinateSystem == CoordinateSystem.Decartes) ? glyph.getBounds().getHeight() : -glyph.getBounds().getHeight());
        } else if (node instanceof Polyline) {
            List<PointF> points = ((Polyline) node).getPoints();
            float dist = points.get(0).y;
            for (PointF p : points) {
                dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.max(dist, p.y) : Math.min(dist, p.y);
            }
            return dist;
        } else if (node instanceof ColoredQuad) {
            Quad path = ((ColoredQuad) node).getPath();

            float dist = path.getP4().y;
            for (float t = 0f; t <= 1f; t += CURVE_STEP) {
                double y =
                        Math.pow(1 - t, 3) * path.getP4().y +
                                3 * t * Math.pow(1 - t, 2) * path.getP1().y +
                                3 * Math.pow(t, 2) * (1 - t) * path.getP2().y +
                                Math.pow(t, 3) * path.getP3().y;

                dist = (coordinateSystem == CoordinateSystem.Decartes) ? Math.max(dist, (float) y) : Math.min(dist, (float) y);
            }
            return dist;
        } else if (node instanceof ImageItem) {
            return ((ImageItem) node).getLocation().y;
        } else if (node instanceof CompositeShape) {
            float dist = Float.NaN;
            for (Node child : (CompositeShape) node) {
                float curY = getUpExtent(child, withAscent);

                if (Float.isNaN(dist)) {
                    dist = curY;
                } else {
                    dist = (coordinateSystem == CoordinateSystem.Decartes)
                            ? Math.max(dist, curY)
                            : Math.min(dist, curY);
                }
            }

            return dist;
        }

        return Float.NaN;
    }

    // Fills FONT_MAP from the bundled font map: (family, encoding) key to font name.
    private static void loadFontMap() {
        XmlDocument2 doc = new XmlDocument2();
        doc.load(FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/latex/dependencies/fonts_map.xml"));
        if (doc.getDocumentElement() == null) {
            return;
        }

        for (XmlNode2 mi : (Iterable<XmlNode2>) doc.getDocumentElement().getChildNodes()) {
            if (!"font".equals(mi.getName())) {
                continue;
            }

            String name = null;
            String encoding = null;
            String family = null;

            for (XmlNode2 e : (Iterable<XmlNode2>) mi.getChildNodes()) {
                if (e.getChildNodes().size() == 0) {
                    continue;
                }

                String value = e.getChildNodes().get(0).getTextContent();
                switch (FONT_KEYS.indexOf(e.getName())) {
                    case 0:
                        name = value;
                        break;

                    case 1:
                        encoding = value;
                        break;

                    case 2:
                        family = value;
                        break;

                }
            }

            FONT_MAP.put(fontKey(family, encoding), name);
        }
    }

    private static String fontKey(String family, String encoding) {
        return IntParser.toString(37 * (17 * 37 + family.hashCode()) + encoding.hashCode());
    }

    public static GlyphRun createMeasureNode(float x, float y, FormulaFont font) {
        return FontFactory.getInstance().getShapeFactory()
                .createStyledText("Ag", Color.BLACK, x, y, font.getFontFamily(), font.getFontStyle(), font.getFontSize(), CoordinateSystem.Screen);
    }

    public enum MetricDirection {
        Up, Down, Left, Right, UpWithAscent, DownWithOutDescent, DownWithOutDescentLogical, UpLogical, DownLogical, LeftLogical, RightLogical;

        public static MetricDirection[] copyValues() {
            return values().clone();
        }

        public static MetricDirection fromName(String name) {
            return Enum.valueOf(MetricDirection.class, name);
        }
    }

    public enum CoordinateSystem {
        Decartes, Screen;

        public static CoordinateSystem[] copyValues() {
            return values().clone();
        }

        public static CoordinateSystem fromName(String name) {
            return Enum.valueOf(CoordinateSystem.class, name);
        }
    }

    public enum TextOrder {
        VISUAL, LOGICAL;

        public static TextOrder[] copyValues() {
            return values().clone();
        }

        public static TextOrder fromName(String name) {
            return Enum.valueOf(TextOrder.class, name);
        }
    }

    private static double[] rotatePoint(double x, double y, double a) {
        return new double[]{(x * Math.cos(a)) - (y * Math.sin(a)), (x * Math.sin(a)) + (y * Math.cos(a))};
    }

    private static String stripTrailingChar(String text, char what) {
        int last;
        for (last = text.length() - 1; last > 0; last--) {
            if (text.charAt(last) != what) {
                break;
            }
        }

        return text.substring(0, last + 1);
    }

    public static boolean randomBoolean() {
        return (new SecureRandom2().nextInt(100) % 2) == 0;
    }

    public static float parseLength(String length) {
        String[] units = {""};

        String numeric = splitNumberAndUnit(length, units);
        String unit = units[0];
        if (StringHelper.isNullOrEmpty(unit)) {
            throw new ArgumentException3("Length value contains no units: " + numeric);
        }

        float number;
        try {
            number = FloatHelper.parseFloat(numeric);
        } catch (ParseFailureException e) {
            throw new ArgumentException3("Specified parameter can't be parsed to integer value");
        }

        if (StringHelper.equals(unit, "in")) {
            return TextUtils.toInches(number);
        } else if (StringHelper.equals(unit, "mm")) {
            return TextUtils.toMillimeters(number);
        } else if (StringHelper.equals(unit, "cm")) {
            return TextUtils.toTenths(number);
        } else if (StringHelper.equals(unit, "pt")) {
            return number;
        } else if (StringHelper.equals(unit, "pc")) {
            return number * 12.0F;
        }

        throw new ArgumentException3(StringHelper.concat(new String[]{"Specified unit is not supported: ", unit}));
    }

    public static String splitNumberAndUnit(String value, String[] unit) {
        String number = "";
        String units = "";

        boolean part = false;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if (!part && (Char.isDigit(c) || c == '.' || c == ' '
                    || c == '+' || c == '-')) {
                number += c;
            } else {
                units += c;

                part = true;
            }
        }

        String u = units.trim();
        String n = number.trim();

        unit[0] = u;

        return "".equals(n) ? "0" : n;
    }

    public static String stripTrailingBlock(String string) {
        int position = string.indexOf("\n \n");
        if (position == -1) {
            return StringHelper.trimEnd(string);
        }

        String substring = StringHelper.substring(string, 0, position);
        return StringHelper.trimEnd(substring) + "\n \n";
    }

    public static double toRadians(int angle) {
        return (Math.PI * angle) / 180;
    }

    public static List<Node> takeTrailingNodes(List<Node> nodes) {
        List<Node> taken = new LinkedList<Node>();

        for (int i = nodes.size() - 1; i >= 0; i--) {
            Node node = nodes.get(i);
            if (node instanceof Group) {
                break;
            }

            taken.add(0, node);
            nodes.remove(i);
        }

        return taken;
    }

    public static String[] removeEmptyStrings(String[] strings) {
        List<String> filtered = LatexTextUtils.removeEmptyStrings(Arrays.asList(strings));
        return filtered.toArray(new String[0]);
    }

    public static List<String> removeEmptyStrings(List<String> list) {
        List<String> filtered = new LinkedList<String>();
        for (String string : list) {
            if (string.length() > 0) {
                filtered.add(string);
            }
        }
        return filtered;
    }

    private enum RomanNumeral {
        M(1000, "M"), CM(900, "CM"),
        D(500, "D"), CD(400, "CD"),
        C(100, "C"), XC(90, "XC"),
        L(50, "L"), XL(40, "XL"),
        X(10, "X"), IX(9, "IX"),
        V(5, "V"), IV(4, "IV"),
        I(1, "I");

        private RomanNumeral(int value, String symbol) {
            this.value = value;
            this.symbol = symbol;
        }

        private final int value;
        private final String symbol;

        public static RomanNumeral[] copyValues() {
            return values().clone();
        }

        public static RomanNumeral fromName(String name) {
            return Enum.valueOf(RomanNumeral.class, name);
        }

        private int getValue() {
            return value;
        }

        private String getSymbol() {
            return symbol;
        }

    }

    public static class DelimiterPair {
        public static final DelimiterPair CURLY_BRACES = new DelimiterPair('{', '}');
        public static final DelimiterPair PARENTHESES = new DelimiterPair('(', ')');
        public static final DelimiterPair SQUARE_BRACKETS = new DelimiterPair('[', ']');

        public DelimiterPair(char open, char close) {
            this.open = open;
            this.close = close;
        }

        private final char open;
        private final char close;


        public char getOpen() {
            return open;
        }

        public char getClose() {
            return close;
        }


    }
}
