/*
 * Turns VML shape description strings into drawable geometry by two routes. buildPaths walks a
 * path string token by token and emits scaled GraphicsPath figures, while applyShapeProperties
 * sets a preset type and adjust values and, for path counts of -1 or 0, rebuilds custom geometry
 * through buildShape. buildShape combines adjust values from the node's type string, guide
 * formulas from its "formulas" child and path commands from its style string into one
 * PresetGeometry2. Offset and extent come from getDescription and getRef as comma-separated pairs.
 * The shared FORMULA_KEYWORDS table turns both path letters and formula operator names into the
 * case indices that the switches below depend on.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.EquationElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormulaList;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StrokeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShape;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

class VmlGeometryParser {
    /**
     * The position of each word is the case label used by every switch in this class: 0 to 5 are
     * the path letters m, c, v, l, r and e, 6 to 22 are formula operators, 23 and 24 are nf and
     * ns, and 25 is x, so inserting or reordering entries changes which branch every keyword
     * reaches.
     */
    private static final StringIndexMap FORMULA_KEYWORDS = new StringIndexMap("m", "c", "v", "l", "r", "e", "val",
                                                                              "sum",
                                                                              "prod", "product", "mid", "abs", "min",
                                                                              "max",
                                                                              "if", "mod", "atan", "sin", "cos",
                                                                              "cosatan2",
                                                                              "sinatan2", "sqrt", "tan", "nf", "ns",
                                                                              "x");

    /**
     * Parses the node's style as a path, keeping a current point in source units and scaling every
     * emitted point into a shapeWidth by shapeHeight box with scaleCoordinate; each completed
     * figure is collected in order and returned as an array.
     */
    public static GraphicsPath[] buildPaths(AbstractChartNode shapeProperties, float shapeWidth, float shapeHeight) {
        String style = shapeProperties.getStyle();
        // With no path text there is nothing to draw, so an empty array is returned rather than
        // null.
        if (style == null || style.length() <= 0) {
            return new GraphicsPath[0];
        }

        long translateX = 0;
        long translateY = 0;
        String chOff = shapeProperties.getDescription();
        // The offset text must split into at least two comma-separated items once spaces are
        // removed, or reading chOffCoord[1] throws ArrayIndexOutOfBoundsException.
        if (chOff != null && chOff.length() > 0) {
            chOff = StringUtil.replace(chOff, " ", "");
            String[] chOffCoord = StringUtil.split(chOff, ',');
            translateX = ValueConverter.parseLong(chOffCoord[0]);
            translateY = ValueConverter.parseLong(chOffCoord[1]);
        }

        // Without an extent, source coordinates are read as thousandths of the shape size: x = 500
        // with shapeWidth 200 maps to 500 * 200 / 1000 = 100.
        long scaleX = 1000;
        long scaleY = 1000;
        String chExt = shapeProperties.getRef();
        if (chExt != null && chExt.length() > 0) {
            chExt = StringUtil.replace(chExt, " ", "");
            String[] chExtCoord = StringUtil.split(chExt, ',');
            scaleX = ValueConverter.parseLong(chExtCoord[0]);
            scaleY = ValueConverter.parseLong(chExtCoord[1]);
        }

        // Lowercasing lets upper-case path letters match the lower-case entries of
        // FORMULA_KEYWORDS.
        style = StringUtil.toLower(style);
        // The one-element array is a shared cursor that nextToken and nextNumbers advance in
        // place, so the calls must alternate: one command token, then the numbers that follow it.
        int[] index = new int[]{0};
        String command = nextToken(style, index);
        index[0] = index[0];
        String[] parameters = nextNumbers(style, index);
        index[0] = index[0];
        float currentX = 0;
        float currentY = 0;
        GraphicsPath currentFigure = null;
        ItemList figures = new ItemList<GraphicsPath>();
        // The loop ends once nextToken yields a zero-length token; each pass handles one command
        // together with all the numbers read after it.
        while (command.length() > 0) {
            int i = 0;
            switch (FORMULA_KEYWORDS.indexOf(command)) {
                // Only case 5 adds a figure to the result list, so a figure must be closed with e
                // to be returned.
                case 0:
                    currentFigure = new GraphicsPath();
                    // The current point is stored unscaled, and every later use passes it through
                    // scaleCoordinate, so relative commands add offsets in source units.
                    currentX = FloatUtil.parseFloat(parameters[i++]);
                    currentY = FloatUtil.parseFloat(parameters[i++]);
                    break;
                case 1:
                    // Absolute curves take six numbers per segment, two control points and an end
                    // point; the loop keeps chaining segments, each starting from the previous
                    // end, while numbers remain.
                    while (i < parameters.length) {
                        float startX = scaleCoordinate(currentX, translateX, scaleX, shapeWidth);
                        float startY = scaleCoordinate(currentY, translateY, scaleY, shapeHeight);
                        float controlPoint1X = scaleCoordinate(FloatUtil.parseFloat(parameters[i++]), translateX, scaleX,
                                                               shapeWidth);
                        float controlPoint1Y = scaleCoordinate(FloatUtil.parseFloat(parameters[i++]), translateY, scaleY,
                                                               shapeHeight);
                        float controlPoint2X = scaleCoordinate(FloatUtil.parseFloat(parameters[i++]), translateX, scaleX,
                                                               shapeWidth);
                        float controlPoint2Y = scaleCoordinate(FloatUtil.parseFloat(parameters[i++]), translateY, scaleY,
                                                               shapeHeight);
                        currentX = FloatUtil.parseFloat(parameters[i++]);
                        currentY = FloatUtil.parseFloat(parameters[i++]);
                        currentFigure.addBezier(startX, startY, controlPoint1X, controlPoint1Y, controlPoint2X,
                                                controlPoint2Y,
                                                scaleCoordinate(currentX, translateX, scaleX, shapeWidth),
                                                scaleCoordinate(currentY, translateY, scaleY, shapeHeight));
                    }
                    break;
                case 2:
                    // Relative curves measure both control points and the end from the same start
                    // point: from (100,100) the numbers 10,0,20,0,30,0 give control points
                    // (110,100) and (120,100) and end at (130,100).
                    while (i < parameters.length) {
                        float startX = scaleCoordinate(currentX, translateX, scaleX, shapeWidth);
                        float startY = scaleCoordinate(currentY, translateY, scaleY, shapeHeight);
                        float controlPoint1X = scaleCoordinate(currentX + FloatUtil.parseFloat(parameters[i++]), translateX,
                                                               scaleX, shapeWidth);
                        float controlPoint1Y = scaleCoordinate(currentY + FloatUtil.parseFloat(parameters[i++]), translateY,
                                                               scaleY, shapeHeight);
                        float controlPoint2X = scaleCoordinate(currentX + FloatUtil.parseFloat(parameters[i++]), translateX,
                                                               scaleX, shapeWidth);
                        float controlPoint2Y = scaleCoordinate(currentY + FloatUtil.parseFloat(parameters[i++]), translateY,
                                                               scaleY, shapeHeight);
                        float endX = currentX + FloatUtil.parseFloat(parameters[i++]);
                        float endY = currentY + FloatUtil.parseFloat(parameters[i++]);
                        currentFigure.addBezier(startX, startY, controlPoint1X, controlPoint1Y, controlPoint2X,
                                                controlPoint2Y,
                                                scaleCoordinate(endX, translateX, scaleX, shapeWidth),
                                                scaleCoordinate(endY, translateY, scaleY, shapeHeight));
                        // The current point is moved only after the segment is added, so the next
                        // segment's offsets are measured from this end point.
                        currentX = endX;
                        currentY = endY;
                    }
                    break;
                case 3:
                    // Absolute lines consume numbers in x,y pairs, each line starting at the
                    // previous end.
                    while (i < parameters.length) {
                        float startX = scaleCoordinate(currentX, translateX, scaleX, shapeWidth);
                        float startY = scaleCoordinate(currentY, translateY, scaleY, shapeHeight);
                        currentX = FloatUtil.parseFloat(parameters[i++]);
                        currentY = FloatUtil.parseFloat(parameters[i++]);
                        currentFigure.addLine(startX, startY,
                                              scaleCoordinate(currentX, translateX, scaleX, shapeWidth),
                                              scaleCoordinate(currentY, translateY, scaleY, shapeHeight));
                    }
                    break;
                case 4:
                    // Relative lines add each pair to the current point: from (10,10) the numbers
                    // 5,-5 draw a line to (15,5).
                    while (i < parameters.length) {
                        float startX = scaleCoordinate(currentX, translateX, scaleX, shapeWidth);
                        float startY = scaleCoordinate(currentY, translateY, scaleY, shapeHeight);
                        float endX = currentX + FloatUtil.parseFloat(parameters[i++]);
                        float endY = currentY + FloatUtil.parseFloat(parameters[i++]);
                        currentFigure.addLine(startX, startY,
                                              scaleCoordinate(endX, translateX, scaleX, shapeWidth),
                                              scaleCoordinate(endY, translateY, scaleY, shapeHeight));
                        currentX = endX;
                        currentY = endY;
                    }
                    break;
                case 5:
                    // The open figure is added to the result and cleared, so a following c, v, l
                    // or r needs a new m first.
                    figures.addItem(currentFigure);
                    currentFigure = null;
                    break;
            }

            index[0] = index[0];
            command = nextToken(style, index);
            index[0] = index[0];
            parameters = nextNumbers(style, index);
            index[0] = index[0];
        }

        // The collected figures are copied out in the order their e commands were read.
        GraphicsPath[] paths = new GraphicsPath[figures.size()];
        for (int i = 0; i < figures.size(); i++) {
            paths[i] = (GraphicsPath) figures.get_Item(i);
        }

        return paths;
    }

    /**
     * Maps a source coordinate into the output box: with coordinate 1500, translate 1000, scale
     * 1000 and size 200 the result is (1500 - 1000) * 200 / 1000 = 100. Because the expression is
     * float arithmetic, a scale of 0 yields infinity or NaN rather than an exception.
     */
    private static float scaleCoordinate(float coordinate, float translate, long scale, float size) {
        return (coordinate - translate) * size / scale;
    }

    /**
     * Skips one run of spaces, then commas, then spaces, and returns the next character as the
     * command token; at the end of the string or with the cursor out of range it returns
     * StringUtil.DEFAULT_FONT without moving.
     */
    private static String nextToken(String str, int[] value) {
        if (value[0] < 0 || value[0] >= str.length()) {
            return StringUtil.DEFAULT_FONT;
        }

        while (value[0] < str.length() && str.charAt(value[0]) == ' ') {
            value[0]++;
        }

        while (value[0] < str.length() && str.charAt(value[0]) == ',') {
            value[0]++;
        }

        while (value[0] < str.length() && str.charAt(value[0]) == ' ') {
            value[0]++;
        }

        if (value[0] >= str.length()) {
            return StringUtil.DEFAULT_FONT;
        }

        int t = value[0];
        char p = str.charAt(value[0]);
        // Both branches advance the cursor by one and return a substring of length one, so every
        // token is a single character.
        if (p != 'n' && p != 'a' && p != 'q' && p != 'w') {
            value[0]++;
            return CharUtils.toString(p);
        } else {
            value[0]++;
            return StringUtil.substring(str, t, value[0] - t);
        }
    }

    /**
     * Reads the numeric run after a command and splits it into strings, returning null when the
     * cursor is at or past the end of the text.
     */
    private static String[] nextNumbers(String str, int[] value) {
        if (value[0] < 0 || value[0] >= str.length()) {
            return null;
        }

        while (value[0] < str.length() && str.charAt(value[0]) == ' ') {
            value[0]++;
        }

        if (value[0] >= str.length()) {
            return null;
        }

        // The slice starts before any leading commas, so a leading comma becomes an empty first
        // item: ",5" splits into "" and "5", later "0" and "5".
        int t = value[0];
        while (value[0] < str.length() && str.charAt(value[0]) == ',') {
            value[0]++;
        }

        while (value[0] < str.length() && str.charAt(value[0]) == ' ') {
            value[0]++;
        }

        if (value[0] >= str.length()) {
            return null;
        }

        char p = str.charAt(value[0]);
        // Digits, minus signs, commas and spaces are accepted; the run stops at the next letter or
        // any other character, including '.'.
        while ((p >= '0' && p <= '9') || p == '-' || p == ',' || p == ' ') {
            value[0]++;
            if (value[0] >= str.length()) {
                break;
            }

            p = str.charAt(value[0]);
        }

        String s = StringUtil.substring(str, t, value[0] - t);
        s = StringUtil.replace(s, " ", "");
        String[] result = StringUtil.split(s, ',');
        // Empty items stand for omitted values and become "0": "10,,20" yields 10, 0 and 20.
        for (int i = 0; i < result.length; i++) {
            if (result[i].length() == 0) {
                result[i] = "0";
            }
        }
        return result;
    }

    /**
     * Sets the shape's preset type from the VML shape type and fits adjust values parsed from the
     * node's type string; when the path count is -1 or 0 afterwards it also rebuilds the custom
     * geometry and copies the adjust values into the shape.
     */
    public static void applyShapeProperties(PathShape shape, AbstractChartNode node, VmlShape shapeProperties) {
        // Items that are empty or fail to parse become 10000, and an empty string gives no adjust
        // values at all.
        long[] geomData = parseLongs(node.getType(), 10000);

        if (shapeProperties != null) {
            // TypeUtil.toInt receives 13 as its fallback for the shape type before it is mapped to
            // a preset.
            shape.setPresetType(ShapeGeometry.getPresetType(TypeUtil.toInt(shapeProperties.getShapeType(), 13)));
            // For path count 41 the second adjust value is halved before use: 5400 becomes 2700.
            if (shape.getPathCount() == 41) {
                if (geomData.length > 1) {
                    geomData[1] = geomData[1] / 2;
                }
            }

            // The longs are narrowed to int by Java's cast, so values outside the int range wrap.
            int[] ints = new int[geomData.length];
            for (int i = 0; i < geomData.length; i++) {
                ints[i] = (int) geomData[i];
            }

            ShapeGeometry.applyAdjustValues(shape.getProperties().getPresetGeometry(), shape.getPathCount(), ints,
                                            shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }

        // The path count is read after setPresetType has run; in this branch and the next, adjust
        // values are copied only up to the shorter of the parsed list and the shape's own list.
        if (shape.getPathCount() == -1) {
            applyGeometry(shape, shapeProperties);
            for (int i = 0; i < geomData.length && i < shape.getAdjustValues().size(); i++) {
                shape.getAdjustValues().getAdjust(i).setValue(geomData[i]);
            }

            return;
        }

        if (shape.getPathCount() == 0) {
            applyGeometry(shape, shapeProperties);
            for (int i = 0; i < geomData.length && i < shape.getAdjustValues().size(); i++) {
                shape.getAdjustValues().getAdjust(i).setValue(geomData[i]);
            }
        }
    }

    private static void applyGeometry(PathShape shape, VmlShape shapeProperties) {
        if (shapeProperties != null && shape != null) {
            try {
                PresetGeometry2 presetGeometry = shape.getProperties().getCustomGeometry();
                // The custom geometry is cleared before building, so on failure it is left cleared
                // and the shape falls back to preset type 5.
                presetGeometry.reset(0);
                PresetGeometry2 builtGeometry = buildShape(shapeProperties);
                presetGeometry.add(builtGeometry.getAdjustValues());
                presetGeometry.add(builtGeometry.getGuides());
                presetGeometry.add(builtGeometry.getPaths());
            } catch (RuntimeException e3) {
                shape.setPresetType(5);
            }

        }
    }

    /**
     * Assembles adjust values, guide formulas and path commands for one node, together with the
     * rectangle given by its offset and extent.
     */
    private static PresetGeometry2 buildShape(AbstractChartNode node) {
        long offX = 0;
        long offY = 0;
        long extX = 0;
        long extY = 0;
        long[] offX_ref = new long[]{0};
        long[] offY_ref = new long[]{0};
        long[] extX_ref = new long[]{0};
        long[] extY_ref = new long[]{0};
        readBounds(node, offX_ref, offY_ref, extX_ref, extY_ref);
        offX = offX_ref[0];
        offY = offY_ref[0];
        extX = extX_ref[0];
        extY = extY_ref[0];

        AdjustValue2[] av = buildAdjusts(node);
        ShapeFormula[] form = buildFormulas(node);

        PresetPath[] paths = buildPathCommands(node);
        // The two corners come from readBounds: offset 0,0 with extent 21600,21600 gives corners
        // (0,0) and (21600,21600), and with no extent the second corner is (10000,10000).
        Range viewBox = new Range(offX, offY);
        Range viewRect = new Range(offX + extX, offY + extY);

        return new PresetGeometry2(av, form, null, null, paths, viewBox, viewRect);
    }

    private static AdjustValue2[] buildAdjusts(AbstractChartNode node) {
        // Each parsed value becomes an adjust named adj0, adj1 and so on by position, which is the
        // naming that '#' operands in resolveValue refer to.
        long[] geomData = parseLongs(node.getType(), 10000);
        AdjustValue2[] av = new AdjustValue2[geomData.length];
        for (int i = 0; i < av.length; i++) {
            av[i] = new AdjustValue2(StringUtil.concat("adj", IntUtils.toStringInvariant(i)), geomData[i]);
        }

        return av;
    }

    private static ShapeFormula[] buildFormulas(AbstractChartNode node) {
        EquationElement[] formulas;
        // Formulas come only from a child named "formulas"; without it the shape has no guides.
        FormulaList formulaList = (FormulaList) node.findChild("formulas");
        if (formulaList != null) {
            // The guide table is built once and shared by every formula of the node.
            Dictionary2<String, Long> guideValues = buildGuideValues(node);

            formulas = formulaList.getFormulas();
            ShapeFormula[] shapeFormulas = new ShapeFormula[formulas.length];
            for (int i = 0; i < formulas.length; i++) {
                String[] formulaParts = StringUtil.split(StringUtil.trim(formulas[i].getEquation()), ' ');
                // The formula's position i gives its name g_i, which is what an "@i" operand in
                // another formula or in the path arguments refers to.
                shapeFormulas[i] = parseFormula(i, formulaParts, guideValues);
            }

            return shapeFormulas;
        }

        return new ShapeFormula[0];
    }

    // Named values that formula arguments may refer to, derived from the shape's bounds, path, stroke and fill
    private static Dictionary2<String, Long> buildGuideValues(AbstractChartNode node) {
        Dictionary2<String, Long> values = new Dictionary2<String, Long>();
        // The extent is used only when it has exactly two items; otherwise width and height both
        // default to 10000.
        long[] ext = parseLongs(node.getRef(), 10000);
        long width = ext.length == 2 ? ext[0] : 10000;
        long height = ext.length == 2 ? ext[1] : 10000;
        long[] off = parseLongs(node.getDescription(), 0);
        long offX = off.length == 2 ? off[0] : 0;
        long offY = off.length == 2 ? off[1] : 0;
        values.addItem("width", width);
        values.addItem("height", height);
        // The centre adds half the extent to the offset: offset 0,0 and extent 21600,21600 give
        // 10800 for both xcenter and ycenter.
        values.addItem("xcenter", offX + width / 2);
        values.addItem("ycenter", offY + height / 2);
        values.addItem("pixellinewidth", 0L);
        // Integer arithmetic scales by 72/96: width 21600 gives 21600 * 72 / 96 = 16200.
        values.addItem("pixelwidth", width * 72 / 96);
        values.addItem("pixelheight", height * 72 / 96);
        // Integer division truncates, so width 21600 gives emuwidth 1 and emuwidth2 10800 / 12700
        // = 0.
        values.addItem("emuwidth", width / 12700);
        values.addItem("emuheight", height / 12700);
        values.addItem("emuwidth2", width / 2 / 12700);
        values.addItem("emuheight2", height / 2 / 12700);

        PathElement path = (PathElement) node.findChild("path");
        if (path != null) {
            // xlimo and ylimo are defined only when the path's limo text has exactly two items, so
            // formulas naming them otherwise fall through to plain number parsing in resolveValue.
            long[] limo = parseLongs(path.getLimo(), 0);
            if (limo.length == 2) {
                values.addItem("xlimo", limo[0]);
                values.addItem("ylimo", limo[1]);
            }
        }

        StrokeElement stroke = (StrokeElement) node.findChild("stroke");
        if (stroke != null) {
            // A stroke child whose on value is absent or unreadable counts as on because true is
            // passed as the default; with no stroke child both flags are 0.
            values.addItem("linedrawn", AbstractChartNode.toBoolean(stroke.getOn(), true) ? 1L : 0L);
            values.addItem("hasstroke", AbstractChartNode.toBoolean(stroke.getOn(), true) ? 1L : 0L);
        } else {
            values.addItem("linedrawn", 0L);
            values.addItem("hasstroke", 0L);
        }

        FillElement fill = (FillElement) node.findChild("fill");
        if (fill != null) {
            values.addItem("hasfill", AbstractChartNode.toBoolean(fill.getOn(), true) ? 1L : 0L);
        } else {
            values.addItem("hasfill", 0L);
        }

        return values;
    }

    /**
     * Maps one formula's operator to the byte operation code that ShapeFormula receives, resolving
     * up to three operands; where the operator takes fewer operands the remaining ones are fixed
     * values.
     */
    private static ShapeFormula parseFormula(int index, String[] parts, Dictionary2<String, Long> guides) {
        switch (FORMULA_KEYWORDS.indexOf(parts[0])) {
            // val passes 0 as its first operand, the value as its second and 50000 as its third.
            case 6:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 11, (long) 0,
                                        resolveValue(parts[1], guides), 50000);
            case 7:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 1,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides),
                                        resolveValue(parts[3], guides));
            // prod and product share one branch and build the same formula.
            case 8:
            case 9:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 0,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides),
                                        resolveValue(parts[3], guides));
            // mid passes 2 as its third operand instead of reading a third part.
            case 10:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 2,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), 2);
            // Each case reads only the parts it needs, so a formula with fewer operands than its
            // case reads throws ArrayIndexOutOfBoundsException.
            case 11:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 4,
                                        resolveValue(parts[1], guides), (long) 0, (long) 0);
            case 12:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 9,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), (long) 0);
            case 13:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 8,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), (long) 0);
            case 14:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 3,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides),
                                        resolveValue(parts[3], guides));
            case 15:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 10,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides),
                                        resolveValue(parts[3], guides));
            case 16:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 5,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), (long) 0);
            case 17:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 13,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), (long) 0);
            case 18:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 7,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), (long) 0);
            case 19:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 6,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides),
                                        resolveValue(parts[3], guides));
            case 20:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 12,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides),
                                        resolveValue(parts[3], guides));
            case 21:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 14,
                                        resolveValue(parts[1], guides), (long) 0, (long) 0);
            case 22:
                return new ShapeFormula(StringUtil.concat("g_", IntUtils.toStringInvariant(index)), (byte) 15,
                                        resolveValue(parts[1], guides), resolveValue(parts[2], guides), (long) 0);
        }

        // Any operator outside the listed formula words, including path letters such as m, ends
        // the parse with this exception.
        throw new TextException("Can't read Vml geometry formula");
    }

    private static long resolveValue(String value, Dictionary2<String, Long> guides) {
        value = StringUtil.toLower(value);
        if (guides.containsKey(value)) {
            return guides.get_Item(value);
        } else if (value.charAt(0) == '#') {
            // For example "#2" resolves to 27273042316901 + 2 = 27273042316903.
            return 27273042316901L + // `adj` constant value starts from this number, not 0
                   ValueConverter.parseLong(StringUtil.substringFrom(value, 1));
        } else if (value.charAt(0) == '@') {
            // For example "@3" resolves to -27273042329612 - 3 = -27273042329615, the same
            // encoding that PathCommand.parseNumber produces for "@3".
            return -27273042329612L - // `g_` constant value starts from this number, not 0
                   ValueConverter.parseLong(StringUtil.substringFrom(value, 1));
        }

        return ValueConverter.parseLong(value);
    }

    /**
     * Works in two passes: the style text is cut into PathCommand objects at each lower-case
     * letter, then those commands are folded into PresetPath objects, each flushed when an e
     * command is read.
     */
    private static PresetPath[] buildPathCommands(AbstractChartNode p) {
        int pos = 0;
        int commandStart = 0;
        ItemList<PathCommand> cmds = new ItemList<PathCommand>();
        String style = p.getStyle();
        if (style == null) {
            style = "";
        }

        String command = null;
        for (pos = 0; pos < style.length(); pos++) {
            char ch = style.charAt(pos);
            // Every lower-case letter ends the pending command, whose arguments are the text
            // between its letter and this one, so digits, commas, spaces and '@' all stay in the
            // argument text.
            if (PathCommand.isLowerLetter(ch)) {
                if (command != null) {
                    int length = pos - commandStart;
                    String argumentString = length == 0 ? "" : StringUtil.substring(style, commandStart, length);
                    cmds.addItem(new PathCommand(command, argumentString));

                    command = null;
                    commandStart = pos;
                }

                if (PathCommand.isCommandLetter(ch)) {
                    command = CharUtils.toString(ch);
                    commandStart = pos + 1;
                } else {
                    // A lower-case letter outside the single-letter set starts a two-character
                    // command such as nf or ns, so the loop skips the second character.
                    command = StringUtil.substring(style, pos, 2);
                    pos++;
                    commandStart = pos + 1;
                }
            }
        }

        // The final command has no following letter, so it takes the rest of the string as its
        // arguments.
        if (command != null) {
            int length = style.length() - commandStart;
            String argumentString = length <= 0 ? "" : StringUtil.substring(style, commandStart, length);
            cmds.addItem(new PathCommand(command, argumentString));
        }

        ItemList<PresetPath> paths = new ItemList<PresetPath>();
        long offX = 0;
        long offY = 0;
        long extX = 0;
        long extY = 0;
        long[] offX_ref = new long[]{0};
        long[] offY_ref = new long[]{0};
        long[] extX_ref = new long[]{0};
        long[] extY_ref = new long[]{0};
        readBounds(p, offX_ref, offY_ref, extX_ref, extY_ref);
        offX = offX_ref[0];
        offY = offY_ref[0];
        extX = extX_ref[0];
        extY = extY_ref[0];

        // Each path starts filled and stroked; nf and ns change only the path being accumulated,
        // and both flags return to their defaults after each e.
        byte fill = 1;
        boolean stroke = true;
        ItemList<Byte> curCommands = new ItemList<Byte>();
        ItemList<Long> curParams = new ItemList<Long>();
        Iterator iterator = cmds.iterator();
        try {
            while (iterator.hasNext()) {
                PathCommand vmlCommand = (PathCommand) iterator.next();
                switch (FORMULA_KEYWORDS.indexOf(vmlCommand.getCommand())) {
                    case 5: // "e"
                        // An e command turns the accumulated operation codes and numbers into one
                        // path sized by the node's extent, then clears the lists for the next
                        // path.
                        paths.addItem(new PresetPath(CommonUtil.byteListToArray(curCommands),
                                                     CommonUtil.longListToArray(curParams),
                                                     extX, extY, fill, stroke, true));
                        curCommands.clear();
                        curParams.clear();
                        stroke = true;
                        fill = 1;
                        break;
                    case 23: // "nf"
                        fill = 0;
                        break;
                    case 24: // "ns"
                        stroke = false;
                        break;

                    default:
                        // Every other command, including ones that write nothing, is handed to
                        // PathCommand.writeTo.
                        vmlCommand.writeTo(curCommands, curParams);
                }
            }
        } finally {
            // The iterator is disposed in finally so that it is released even when a command
            // throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Only the paths closed by e are returned, so commands read after the last e are left out
        // of the result.
        PresetPath[] result = paths.toArray(new PresetPath[0]);
        return result;
    }

    /**
     * Fills the four one-element arrays: the extent comes from getRef and defaults to 10000 on
     * each axis, the offset from getDescription and defaults to 0, each used only when its text
     * has exactly two items.
     */
    private static void readBounds(AbstractChartNode p, long[] offX, long[] offY, long[] extX, long[] extY) {
        long[] ext = parseLongs(p.getRef(), 10000);
        extX[0] = ext.length == 2 ? ext[0] : 10000;
        extY[0] = ext.length == 2 ? ext[1] : 10000;
        long[] off = parseLongs(p.getDescription(), 0);
        offX[0] = off.length == 2 ? off[0] : 0;
        offY[0] = off.length == 2 ? off[1] : 0;
    }

    /**
     * Splits comma-separated text into longs after removing spaces; empty text gives an empty
     * array, and each empty or unparsable item takes defaultVal: "21600, x" with default 10000
     * gives 21600 and 10000.
     */
    static long[] parseLongs(String value, long defaultVal) {
        if (StringUtil.isEmpty(value)) {
            return new long[0];
        }
        value = StringUtil.replace(value, " ", "");
        String[] items = StringUtil.split(value, ',');
        long[] result = new long[items.length];
        for (int i = 0; i < result.length; i++) {
            long[] itemRef = new long[]{0};
            // The emptiness check runs first, so an empty item between commas always takes the
            // default without reaching Int64Helper.tryParse.
            boolean parsed = !StringUtil.isEmpty(items[i]) && Int64Helper.tryParse(items[i], itemRef);
            if (parsed) {
                result[i] = itemRef[0];
            } else {
                result[i] = defaultVal;
            }
        }

        return result;
    }

    /**
     * Pairs one command word with its raw argument text and turns both into operation codes and
     * numbers for a PresetPath.
     */
    private static class PathCommand {
        private final String command;
        private final String arguments;

        public final String getCommand() {
            return command;
        }

        public PathCommand(String command, String arguments) {
            // The command is lowercased so that a two-character command with an upper-case second
            // letter still matches nf or ns.
            this.command = StringUtil.toLower(command);
            this.arguments = arguments;
        }

        /**
         * These letters form commands by themselves; any other lower-case letter is joined with
         * the character after it.
         */
        public static boolean isCommandLetter(char ch) {
            return ch == 'm' ||
                   ch == 'l' ||
                   ch == 'c' ||
                   ch == 'x' ||
                   ch == 'e' ||
                   ch == 't' ||
                   ch == 'r' ||
                   ch == 'v';
        }

        public static boolean isLowerLetter(char ch) {
            return ch >= 'a' && ch <= 'z';
        }

        /**
         * Only m, c, l and x add anything; every other command leaves both lists unchanged. For
         * example, m0,0 followed by l100,0 adds codes 1 and 2 with the data 0, 0, 100, 0.
         */
        public final void writeTo(ItemList<Byte> commands, ItemList<Long> data) {
            long[] args = parseArguments();
            switch (FORMULA_KEYWORDS.indexOf(this.command)) {
                case 0:
                    commands.addItem((byte) 1);
                    data.addItem(args[0]);
                    data.addItem(args[1]);
                    break;

                case 1:
                    // Each group of six arguments becomes one code 5 entry; an argument count that
                    // is not a multiple of six throws ArrayIndexOutOfBoundsException on the last
                    // group.
                    for (int i = 0; i < args.length; i += 6) {
                        commands.addItem((byte) 5);
                        data.addItem(args[i]);
                        data.addItem(args[i + 1]);
                        data.addItem(args[i + 2]);
                        data.addItem(args[i + 3]);
                        data.addItem(args[i + 4]);
                        data.addItem(args[i + 5]);
                    }
                    break;

                case 3:
                    // Each pair of arguments becomes one code 2 entry, so l10,10,20,20 adds two
                    // entries.
                    for (int i = 0; i < args.length; i += 2) {
                        commands.addItem((byte) 2);
                        data.addItem(args[i]);
                        data.addItem(args[i + 1]);
                    }
                    break;
                // x adds code 0 with no data.
                case 25:
                    commands.addItem((byte) 0);
                    break;
            }
        }

        private long[] parseArguments() {
            ItemList<Long> args = new ItemList<Long>();
            boolean inFormula = false;
            int argStart = 0;
            for (int i = 0; i < arguments.length(); i++) {
                char ch = arguments.charAt(i);
                if (ch == '@') {
                    // Text read before the '@' is stored first, so "10@2" yields 10 and then the
                    // reference to formula g_2.
                    if (i > argStart) {
                        args.addItem(parseNumber(argStart, i, inFormula));
                    }

                    argStart = i + 1;
                    inFormula = true;
                } else if (ch == ',' || ch == ' ') {
                    // A separator always stores the piece before it, even an empty one, so each
                    // comma marks a value and empty pieces become 0.
                    args.addItem(parseNumber(argStart, i, inFormula));
                    argStart = i + 1;
                    inFormula = false;
                }
            }

            // The last piece is always added, so the result has at least one element, and empty
            // argument text yields a single 0.
            args.addItem(parseNumber(argStart, arguments.length(), inFormula));
            return CommonUtil.longListToArray(args);
        }

        private long parseNumber(int start, int end, boolean isFormula) {
            // An empty piece stands for an omitted value and reads as 0, never as a formula
            // reference.
            if (end - start == 0) {
                return 0;
            }

            long x = ValueConverter.parseLong(StringUtil.substring(arguments, start, end - start));
            if (isFormula) {
                // A reference "@n" is encoded as -27273042329612 - n, the same form resolveValue
                // gives '@' operands.
                return -27273042329612L - x; // `g_` constant value starts from this number, not 0
            }

            return x;
        }
    }
}
