/*
 * Holds a shape's geometry sheet (a DefaultTable) and, when the template index is nonzero, a
 * preset template looked up in ElementFactoryRegistry; every geometry method then reads formulas,
 * paths, connection points and text connectors from that template instead of the sheet. Each
 * drawing method first runs computeFormulaValues for the requested size, which fills a value array
 * and a parallel flag array, and then hands both arrays to the chosen sheet to build paths,
 * drawable bindings, a text rectangle, connection points or offsets. Sizes and positions are
 * multiplied by 12700 before evaluation, and computed coordinates are divided by it again. Adjust
 * values come from the container's own rows, which applyTemplateIndex fills with copies of the
 * template's rows and resolveValue reads as formula operands.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class ShapeContainer {
    /**
     * Every accessor below reads or writes this table; the DefaultTable constructor replaces it,
     * while the other two constructors keep this fresh instance.
     */
    private DefaultTable sheet = new DefaultTable();
    /**
     * Shared zero-length array that applyTemplateIndex puts into the styles when clearing a sheet
     * whose template index was 0, where the other cleared fields get null.
     */
    public static final LabelEntry[] emptySections = new LabelEntry[0];

    /**
     * Identity map for the byte values 0 to 5; createShapeElements passes each path's fill mode
     * through getSecondOf, so only those six values have an entry.
     */
    private static final BiDictionary<Byte, Byte> byteMap = new BiDictionary<Byte, Byte>();

    static {
        byteMap.put(Byte.valueOf((byte) 0), Byte.valueOf((byte) 0));
        byteMap.put(Byte.valueOf((byte) 1), Byte.valueOf((byte) 1));
        byteMap.put(Byte.valueOf((byte) 2), Byte.valueOf((byte) 2));
        byteMap.put(Byte.valueOf((byte) 3), Byte.valueOf((byte) 3));
        byteMap.put(Byte.valueOf((byte) 4), Byte.valueOf((byte) 4));
        byteMap.put(Byte.valueOf((byte) 5), Byte.valueOf((byte) 5));
    }

    /**
     * Order matters: evaluateFormulas switches on the position indexOf returns, 0 to 3 for the x
     * names and 4 to 7 for the y names, and a name at any other position does nothing there.
     */
    private static final StringIndexMap guideNames = new StringIndexMap("xl",
            "xt",
            "xr",
            "xb",
            "yl",
            "yt",
            "yr",
            "yb");

    /**
     * Registers the freshly created sheet as the path of the given shape's base shape; the sheet
     * is the field initializer's new DefaultTable.
     */
    public ShapeContainer(PathShape shape) {
        shape.getBaseShape().setPath(getSheet());
    }

    final DefaultTable getSheet() {
        return sheet;
    }

    final EmptyEntry[] getRows() {
        return getSheet().getRows();
    }

    final void setRows(EmptyEntry[] value) {
        getSheet().setRows(value);
    }

    final GuideEntry[] getConnectionPoints() {
        return getSheet().getConnectionPoints();
    }

    final void setConnectionPoints(GuideEntry[] value) {
        getSheet().setConnectionPoints(value);
    }

    final LabelEntry[] getStyles() {
        return getSheet().getStyles();
    }

    final void setStyles(LabelEntry[] value) {
        getSheet().setStyles(value);
    }

    final FunctionDefinition[] getFormulas() {
        return getSheet().getFormulas();
    }

    final void setFormulas(FunctionDefinition[] value) {
        getSheet().setFormulas(value);
    }

    final PresetPath[] getPaths() {
        return getSheet().getPaths();
    }

    final void setPaths(PresetPath[] value) {
        getSheet().setPaths(value);
    }

    final Range[] getLeftConnector() {
        return getSheet().getLeftConnector();
    }

    final void setLeftConnector(Range[] value) {
        getSheet().setLeftConnector(value);
    }

    final Range[] getRightConnector() {
        return getSheet().getRightConnector();
    }

    final void setRightConnector(Range[] value) {
        getSheet().setRightConnector(value);
    }

    final int getTemplateIndex() {
        return getSheet().getTemplateIndex();
    }

    final void setTemplateIndex(int value) {
        getSheet().setTemplateIndex(value);
    }

    final DefaultTable getTemplate() {
        return getSheet().getTemplate();
    }

    final void setTemplate(DefaultTable value) {
        getSheet().setTemplate(value);
    }

    /**
     * Requests template index -1: applyTemplateIndex returns at once if the fresh sheet already
     * reports -1, otherwise it looks up -1 in ElementFactoryRegistry.
     */
    public ShapeContainer() {
        applyTemplateIndex(-1);
    }

    /**
     * Adopts the given table in place of the initial DefaultTable; template index and template are
     * whatever that table already holds.
     */
    public ShapeContainer(DefaultTable sheet) {
        this.sheet = sheet;
    }

    final int getCurrentIndex() {
        return getTemplateIndex();
    }

    /**
     * Index 0 or the current index is a no-op. Leaving index 0 wipes the sheet's own geometry:
     * rows, connection points, formulas, paths and both connectors become null and styles become
     * emptySections. The new template comes from ElementFactoryRegistry; if it is null the rows
     * stay as they were, otherwise the container gets a new row array built from the template's
     * rows. Example: current index 0, index 5 → own fields cleared, template 5 loaded, its rows
     * copied.
     */
    final void applyTemplateIndex(int index) {
        if (getTemplateIndex() == index || index == 0) {
            return;
        }

        if (getTemplateIndex() == 0) {
            setRows(null);
            setConnectionPoints(null);
            setStyles(emptySections);
            setFormulas(null);
            setPaths(null);
            setLeftConnector(null);
            setRightConnector(null);
        }

        setTemplateIndex(index);
        setTemplate(ElementFactoryRegistry.getElement(getTemplateIndex()));

        if (getTemplate() == null) {
            return;
        }

        EmptyEntry[] rows = getTemplate().getRows();
        setRows(copyRows(rows));
    }

    /**
     * Returns one GeometryPath per path of the chosen sheet, or throws NotSupportedException2 when
     * there is none. Position and size are multiplied by 12700 both for formula evaluation and for
     * each path, and every path gets the container's own sheet as first argument, whichever sheet
     * supplied the paths.
     */
    final GeometryPath[] createShapes(float left, float top, float width, float height) {
        DefaultTable sheet = getSheet();
        if (getTemplateIndex() != 0) {
            sheet = getTemplate();
        }

        if (sheet == null) {
            throw new NotSupportedException2("Shape template not found");
        }

        PresetPath[] paths = sheet.getPaths();
        byte[] types = null;
        double[] vertices = null;
        // One-element holders serve as output parameters: computeFormulaValues stores newly
        // allocated arrays in element 0, replacing these nulls.
        byte[][] typesHolder = {types};
        double[][] verticesHolder = {vertices};
        computeFormulaValues(width * 12700, height * 12700, typesHolder, verticesHolder);
        types = typesHolder[0];
        vertices = verticesHolder[0];
        GeometryPath[] results = new GeometryPath[paths.length];

        for (int i = 0; i < paths.length; i++) {
            results[i] = paths[i].createGeometryPath(getSheet(),
                    vertices,
                    types,
                    left * 12700,
                    top * 12700,
                    width * 12700,
                    height * 12700);
        }

        return results;
    }

    /**
     * Like createShapes but builds ShapeBindings; each takes the negation of isStroked, the fill
     * mode mapped through byteMap, and 1 or 0 from isExtrusionOk. An empty paths array gives an
     * empty result.
     */
    final ShapeBinding[] createShapeElements(Shape5 shape, float left, float top, float width, float height) {
        DefaultTable sheet = getSheet();
        if (getTemplateIndex() != 0) {
            sheet = getTemplate();
        }

        if (sheet == null) {
            // Without a template the shape is drawn as a crossed-out rectangle
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(new RectangleF2(left, top, width, height));
            // Each diagonal starts its own subpath, so neither is joined to the rectangle or to
            // the other.
            path.startNewSubpath();
            path.addLine(left, top, left + width, top + height);
            path.startNewSubpath();
            path.addLine(left, top + height, left + width, top);
            return new ShapeBinding[]{
                    new ShapeBinding(shape, path, 0, false, (byte) 1, (byte) (0), null)
            };
        }

        PresetPath[] paths = sheet.getPaths();
        ShapeBinding[] results = new ShapeBinding[paths.length];
        byte[] types = null;
        double[] vertices = null;
        byte[][] typesHolder = {types};
        double[][] verticesHolder = {vertices};
        computeFormulaValues(width * 12700, height * 12700, typesHolder, verticesHolder);
        types = typesHolder[0];
        vertices = verticesHolder[0];

        for (int i = 0; i < paths.length; i++) {
            results[i] = new ShapeBinding(shape,
                    paths[i].createGraphicsPath(getSheet(),
                            vertices,
                            types,
                            left * 12700,
                            top * 12700,
                            width * 12700,
                            height * 12700),
                    0,
                    !paths[i].isStroked(),
                    byteMap.getSecondOf(paths[i].getFillMode()).byteValue(),
                    paths[i].isExtrusionOk() ? (byte) 1 : (byte) 0,
                    null);
        }

        return results;
    }

    /**
     * computeBounds scales into formula units and back with this factor; the other methods use the
     * literal 12700, which has the same value.
     */
    private static final double EMU_PER_POINT = 12700.0;

    /**
     * The second point is treated as a width and height, not a corner: with no sheet the result is
     * simply (topLeft.X, topLeft.Y, second.X, second.Y). Otherwise the box starts as the whole
     * shape and each present connector moves two edges: element 0 of the left connector sets left
     * from its start and top from its end, element 0 of the right connector sets right and bottom,
     * each as the top-left corner plus the evaluated coordinate, scaled back by EMU_PER_POINT.
     */
    final RectangleF2 computeBounds(PointF2 untransformedPointTopLeft, PointF2 untransformedPointBottomRight) {
        DefaultTable sheet = getSheet();
        if (getTemplateIndex() != 0) {
            sheet = getTemplate();
        }

        if (sheet == null) {
            return new RectangleF2(untransformedPointTopLeft.X,
                    untransformedPointTopLeft.Y,
                    untransformedPointBottomRight.X,
                    untransformedPointBottomRight.Y);
        }

        byte[] types = null;
        double[] vertices = null;
        byte[][] typesHolder = {types};
        double[][] verticesHolder = {vertices};
        computeFormulaValues((float) (untransformedPointBottomRight.X * EMU_PER_POINT),
                (float) (untransformedPointBottomRight.Y * EMU_PER_POINT),
                typesHolder,
                verticesHolder);
        types = typesHolder[0];
        vertices = verticesHolder[0];
        double textLeft = untransformedPointTopLeft.X;
        double textRight = untransformedPointTopLeft.X + untransformedPointBottomRight.X;
        double textTop = untransformedPointTopLeft.Y;
        double textBottom = untransformedPointTopLeft.Y + untransformedPointBottomRight.Y;

        if (sheet.getLeftConnector() != null) {
            // Example: X = 10 and a start coordinate evaluating to 127000 gives (10 × 12700 +
            // 127000) / 12700 = 20.
            textLeft = (untransformedPointTopLeft.X * EMU_PER_POINT + sheet.evaluateCoordinate(vertices, types,
                    sheet.getLeftConnector()[0].getStart())) / EMU_PER_POINT;
            textTop = (untransformedPointTopLeft.Y * EMU_PER_POINT + sheet.evaluateCoordinate(vertices, types,
                    sheet.getLeftConnector()[0].getEnd())) / EMU_PER_POINT;
        }

        if (sheet.getRightConnector() != null) {
            textRight = (untransformedPointTopLeft.X * EMU_PER_POINT + sheet.evaluateCoordinate(vertices, types,
                    sheet.getRightConnector()[0].getStart())) / EMU_PER_POINT;
            textBottom = (untransformedPointTopLeft.Y * EMU_PER_POINT + sheet.evaluateCoordinate(vertices, types,
                    sheet.getRightConnector()[0].getEnd())) / EMU_PER_POINT;
        }

        // Width and height are edge differences, so a right edge left of the left edge gives a
        // negative width.
        return new RectangleF2((float) textLeft,
                (float) textTop,
                (float) (textRight - textLeft),
                (float) (textBottom - textTop));
    }

    /**
     * Maps each connection point's position range to absolute coordinates: start gives x, end
     * gives y, each divided by 12700 and shifted by left or top, e.g. 254000 with left 5 gives 25.
     * Returns null when there is no sheet or it has no connection points.
     */
    final FloatPoint[] getConnectionPointsAt(float left, float top, float width, float height) {
        DefaultTable sheet = getSheet();
        if (getTemplateIndex() != 0) {
            sheet = getTemplate();
        }

        FloatPoint[] results = null;

        if (sheet != null) {
            byte[] types = null;
            double[] vertices = null;
            byte[][] typesHolder = {types};
            double[][] verticesHolder = {vertices};
            computeFormulaValues(width * 12700, height * 12700, typesHolder, verticesHolder);
            types = typesHolder[0];
            vertices = verticesHolder[0];
            GuideEntry[] pointFormulas = sheet.getConnectionPoints();
            if (pointFormulas != null) {
                // Creates an array of pointFormulas.length elements through SystemArray and
                // converts it to a FloatPoint[].
                results = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.fromClass(FloatPoint.class),
                        pointFormulas.length));

                for (int i = 0; i < results.length; i++) {
                    GuideEntry pointFormula = pointFormulas[i];
                    float x = sheet.evaluateCoordinate(vertices, types, pointFormula.getPosition().getStart()) / 12700 + left;
                    float y = sheet.evaluateCoordinate(vertices, types, pointFormula.getPosition().getEnd()) / 12700 + top;
                    results[i] = new FloatPoint(x, y);
                }
            }
        }

        return results;
    }

    /**
     * Same sheet choice, evaluation and null cases as getConnectionPointsAt, but yields each
     * connection point's evaluated offset; evaluateOffset receives no position, so no left or top
     * is taken.
     */
    final float[] getConnectionOffsets(float width, float height) {
        DefaultTable sheet = getSheet();
        if (getTemplateIndex() != 0) {
            sheet = getTemplate();
        }

        float[] results = null;

        if (sheet != null) {
            byte[] types = null;
            double[] vertices = null;
            byte[][] typesHolder = {types};
            double[][] verticesHolder = {vertices};
            computeFormulaValues(width * 12700, height * 12700, typesHolder, verticesHolder);
            types = typesHolder[0];
            vertices = verticesHolder[0];
            GuideEntry[] pointFormulas = sheet.getConnectionPoints();
            if (pointFormulas != null) {
                results = new float[pointFormulas.length];

                for (int i = 0; i < results.length; i++) {
                    results[i] = sheet.evaluateOffset(vertices, types, pointFormulas[i].getOffset());
                }
            }
        }

        return results;
    }

    /**
     * Picks the sheet by the same template rule as its callers and evaluates that sheet's
     * formulas; the chosen sheet is dereferenced here, so callers check it for null first.
     */
    final void computeFormulaValues(float shapeWidth, float shapeHeight, byte[][] types, double[][] vertices) {
        DefaultTable sheet = getSheet();
        if (getTemplateIndex() != 0) {
            sheet = getTemplate();
        }

        evaluateFormulas(shapeWidth, shapeHeight, sheet.getFormulas(), types, vertices);
    }

    /**
     * Stored in slot 0 of the formula values, where formulas can reference it.
     */
    private static final double FULL_ANGLE = 2.16e7;

    final void evaluateFormulas(float shapeWidth,
                                float shapeHeight,
                                FunctionDefinition[] formulas,
                                byte[][] types,
                                double[][] vertices) {
        // Slots 0..10 hold the built-in values, the formulas follow from slot 11
        int cx = formulas == null ? 0 : formulas.length + 11;
        // cx is 0 only when formulas is null, leaving both outputs as empty arrays with nothing
        // computed; an empty formula array still yields the 11 built-in slots.
        vertices[0] = new double[cx];
        types[0] = new byte[cx];

        if (cx == 0) {
            return;
        }

        // Slots 7 to 10 carry the single flag bits 1, 4, 2 and 8, which spread into every formula
        // reading them through the OR applied after each evaluation.
        types[0][7] = (byte) 1;
        types[0][8] = (byte) 4;
        types[0][9] = (byte) 2;
        types[0][10] = (byte) 8;

        int firstPending = 0;
        // Marking built-ins with 0x10 lets resolveValue hand out their values on the first pass.
        for (int j = 0; j < 11; j++) {
            types[0][j] |= 0x10;
        }

        vertices[0][0] = FULL_ANGLE;

        // Slots 1 to 10: width, height, the smaller and larger of the two, their halves, then 0,
        // 0, width and height; e.g. 200 by 100 gives 200, 100, 100, 200, 100, 50, 0, 0, 200, 100.
        vertices[0][1] = shapeWidth;
        vertices[0][2] = shapeHeight;
        vertices[0][3] = shapeWidth > shapeHeight ? shapeHeight : shapeWidth;
        vertices[0][4] = shapeWidth > shapeHeight ? shapeWidth : shapeHeight;
        vertices[0][5] = shapeWidth / 2;
        vertices[0][6] = shapeHeight / 2;
        vertices[0][7] = (double) 0;
        vertices[0][8] = (double) 0;
        vertices[0][9] = shapeWidth;
        vertices[0][10] = shapeHeight;

        // Starting at 10 only lets the first pass run; each pass resets it and counts the slots it
        // computes.
        int updated = 10;
        int xlIndex = -1;
        int xtIndex = -1;
        int xrIndex = -1;
        int xbIndex = -1;

        // Repeat until a pass resolves nothing more; the 0x10 bit marks a computed slot
        while (updated > 0 && firstPending < vertices[0].length) {
            // A pass starts at the lowest slot deferred in the previous pass; firstPending is set
            // to the length so that, if it stays there, nothing was deferred and the loop ends.
            int start = firstPending;
            firstPending = vertices[0].length;
            updated = 0;

            // Built-in slots below 11 are never recomputed, and slots already carrying 0x10 are
            // skipped.
            for (int m = MathUtils.maxInt(start, 11); m < vertices[0].length; m++) {
                if ((types[0][m] & 0x10) == 16) {
                    continue;
                }

                // Formula k lives in slot k + 11.
                FunctionDefinition f = formulas[m - 11];

                // Each operand gets its own one-element holder so resolveValue can report the flag
                // byte of a referenced slot.
                byte[] dp = new byte[]{0};

                double x = resolveValue(vertices[0], types[0], f.getFirstOperand(), dp);

                byte dx = dp[0];

                dp = new byte[]{0};
                double y = resolveValue(vertices[0], types[0], f.getSecondOperand(), dp);

                byte dy = dp[0];

                dp = new byte[]{0};
                double z = resolveValue(vertices[0], types[0], f.getThirdOperand(), dp);

                byte dz = dp[0];

                // A NaN operand, whether from a slot not yet computed or a computed NaN, defers
                // the formula. E.g. a formula in slot 12 reading slot 15 is deferred in pass one,
                // slot 15 is computed later in that pass, and pass two restarts at 12 and resolves
                // it. Formulas that never resolve keep 0.0 and no 0x10 bit once a pass computes
                // nothing.
                if (DoubleHelper.isNaN(x) || DoubleHelper.isNaN(y) || DoubleHelper.isNaN(z)) {
                    if (m < firstPending) {
                        firstPending = m;
                    }

                    continue;
                }

                // Opcode 5 divides its atan2 result by the same constant that opcodes 7, 13 and 15
                // multiply their y by. Any other opcode outside 0 to 16 leaves the slot at its
                // initial 0.0, yet it is still marked computed below.
                switch (f.getOpcode()) {
                    case 0:
                        vertices[0][m] = x * y / z;
                        break;

                    case 1:
                        vertices[0][m] = x + y - z;
                        break;

                    case 2:
                        vertices[0][m] = (x + y) / z;
                        break;

                    case 3:
                        vertices[0][m] = x > (double) 0 ? y : z;
                        break;

                    case 4:
                        vertices[0][m] = MathUtils.absDouble(x);
                        break;

                    case 5:
                        vertices[0][m] = MathUtils.atan2(y, x) / 2.9088820866572157e-07;
                        break;

                    case 6:
                        vertices[0][m] = x * MathUtils.cos(MathUtils.atan2(z, y));
                        break;

                    case 7:
                        vertices[0][m] = x * MathUtils.cos(y * 2.9088820866572157e-07);
                        break;

                    case 8:
                        vertices[0][m] = MathUtils.maxDouble(x, y);
                        break;

                    case 9:
                        vertices[0][m] = MathUtils.minDouble(x, y);
                        break;

                    case 10:
                        vertices[0][m] = MathUtils.sqrt(x * x + y * y + z * z);
                        break;

                    case 11:
                        // Yields x when x > y, otherwise the smaller of y and z.
                        vertices[0][m] = x > y ? x : y > z ? z : y;
                        break;

                    case 12:
                        vertices[0][m] = x * MathUtils.sin(MathUtils.atan2(z, y));
                        break;

                    case 13:
                        vertices[0][m] = x * MathUtils.sin(y * 2.9088820866572157e-07);
                        break;

                    case 14:
                        vertices[0][m] = MathUtils.sqrt(x);
                        break;

                    case 15:
                        vertices[0][m] = x * MathUtils.tan(y * 2.9088820866572157e-07);
                        break;

                    case 16:
                        vertices[0][m] = x;
                        break;

                    default:
                        break;
                }

                // Guide names adjust results after computation: an xl, xt, xr or xb value strictly
                // between slots 7 and 9 records its slot; a later yl or yr value strictly between
                // slots 8 and 10, with its x partner recorded, sets that recorded slot to slot 7
                // or 9, while yt and yb set their own slot to 8 or 10.
                switch (guideNames.indexOf(f.getName())) {
                    case 0:
                        if (vertices[0][m] > vertices[0][7] &&
                                vertices[0][m] < vertices[0][9]) {
                            xlIndex = m;
                        }

                        break;
                    case 1:
                        if (vertices[0][m] > vertices[0][7] &&
                                vertices[0][m] < vertices[0][9]) {
                            xtIndex = m;
                        }

                        break;

                    case 2:
                        if (vertices[0][m] > vertices[0][7] &&
                                vertices[0][m] < vertices[0][9]) {
                            xrIndex = m;
                        }

                        break;

                    case 3:
                        if (vertices[0][m] > vertices[0][7] &&
                                vertices[0][m] < vertices[0][9]) {
                            xbIndex = m;
                        }

                        break;

                    case 4:
                        if (xlIndex > -1) {
                            if (vertices[0][m] > vertices[0][8] &&
                                    vertices[0][m] < vertices[0][10]) {
                                vertices[0][xlIndex] = vertices[0][7];
                            }
                        }

                        break;
                    case 5:
                        if (xtIndex > -1) {
                            if (vertices[0][m] > vertices[0][8] &&
                                    vertices[0][m] < vertices[0][10]) {
                                vertices[0][m] = vertices[0][8];
                            }
                        }

                        break;

                    case 6:
                        if (xrIndex > -1) {
                            if (vertices[0][m] > vertices[0][8] &&
                                    vertices[0][m] < vertices[0][10]) {
                                vertices[0][xrIndex] = vertices[0][9];
                            }
                        }

                        break;

                    case 7:
                        if (xbIndex > -1) {
                            if (vertices[0][m] > vertices[0][8] &&
                                    vertices[0][m] < vertices[0][10]) {
                                vertices[0][m] = vertices[0][10];
                            }
                        }

                        break;

                    default:
                        break;
                }

                // Flags are the OR of the operands' flags plus 0x10; literal and row operands add
                // nothing, so a formula reading slot 9 and a literal gets 0x12.
                types[0][m] = (byte) (dx | dy | dz | 0x10);
                updated++;
            }
        }
    }

    // Operands above the first bound refer to adjust rows, operands below the second bound to computed slots; others are literal values
    private double resolveValue(double[] vertices, byte[] types, long index, byte[] dp) {
        // The holder starts at 0 so literal and row operands report no flags. Example:
        // -27273042329601 gives slot 0, -27273042329603 slot 2, and 27273042316901 row 0.
        dp[0] = 0;

        if (index > 27273042316900L) {
            // Row operands come from the container's own rows, whichever sheet supplied the
            // formulas, and are never deferred.
            return getRows()[(int) (index - 27273042316900L - 1L)].getValue();
        } else if (index < -27273042329600L) {
            // A slot reference yields NaN until that slot carries 0x10, which is what makes
            // evaluateFormulas defer the formula reading it.
            if ((types[(int) (-27273042329600L - index - 1L)] & 0x10) == 16) {
                dp[0] = types[(int) (-27273042329600L - index - 1L)];
                return vertices[(int) (-27273042329600L - index - 1L)];
            }

            return Double.NaN;
        } else {
            // Any value between the bounds, negative ones included, is returned as a literal
            // number.
            return index;
        }
    }

    /**
     * Builds a new array holding a new EmptyEntry constructed from each original, so the result is
     * never the input array; originalRows must be non-null.
     */
    static EmptyEntry[] copyRows(EmptyEntry[] originalRows) {
        EmptyEntry[] result = new EmptyEntry[originalRows.length];

        for (int i = 0; i < originalRows.length; i++) {
            result[i] = new EmptyEntry(originalRows[i]);
        }

        return result;
    }

    /**
     * Builds a sheet from the source's current rows, formulas, connection points, styles and paths
     * plus element 0 of each connector, or null. The template index is written straight into the
     * new sheet rather than through applyTemplateIndex, so the rows just passed are not replaced
     * by the template's; the template is fetched again from ElementFactoryRegistry.
     */
    static ShapeContainer copyShape(ShapeContainer shape) {
        DefaultTable sheet = new DefaultTable(shape.getRows(),
                shape.getFormulas(),
                shape.getConnectionPoints(),
                shape.getStyles(),
                shape.getPaths(),
                shape.getLeftConnector() == null ? null : shape.getLeftConnector()[0],
                shape.getRightConnector() == null ? null : shape.getRightConnector()[0]);
        ShapeContainer result = new ShapeContainer(sheet);
        result.getSheet().setTemplateIndex(shape.getTemplateIndex());
        result.getSheet().setTemplate(ElementFactoryRegistry.getElement(shape.getTemplateIndex()));
        return result;
    }
}
