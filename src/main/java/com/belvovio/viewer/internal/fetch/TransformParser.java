/*
 * Turns an SVG or CSS transform string into a TransformMatrix. parseTransformList first splits the
 * text into named entries with float arguments: translate and matrix offsets are resolved through
 * the shared LengthConverter, and all other arguments are read as plain numbers. parseTransform
 * then applies those entries in list order to an identity matrix. getScaleFactors stands apart and
 * reads the per-axis scale out of an existing matrix.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.svg.values.SvgFloats;

/// <summary>
/// Helper class for parsing CSS transform properties.
/// </summary>

public class TransformParser {

    /**
     * Used only by parseLength; its cache is keyed by raw text, so a repeated offset such as
     * "10px" is resolved once unless it is a percent or em value.
     */
    private LengthConverter lengthConverter;

    /// <summary>
    /// Transform names, looked up by index when a transform list is applied.
    /// </summary>
    private static final StringIndexMap transformNames =
            new StringIndexMap("rotate", "translate", "scale", "shear", "skew", "skewX", "skewY", "matrix",
                    "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid");

    /// <summary>
    /// Initializes new instance of the <see cref="TransformParser"/> class.
    /// </summary>
    /// <param name="lengthConverter">Length converter</param>

    public TransformParser(LengthConverter lengthConverter) {
        this.lengthConverter = lengthConverter;
    }

    /// <summary>
    /// Calculating scale factor
    /// </summary>
    /// <param name="matrix">Source matrix.</param>
    /// <returns>Scale factor compute from source matrix.</returns>

    public static float[] getScaleFactors(TransformMatrix matrix) {
        // Here a and b form the first column and c and d the second; each scale is that column's
        // length, so matrix(3,4,0,2,…) gives scaleX 5 and scaleY 2.
        float a = matrix.toFloatArray()[0];
        float b = matrix.toFloatArray()[1];
        float c = matrix.toFloatArray()[2];
        float d = matrix.toFloatArray()[3];

        float scaleX = (float) MathUtils.absDouble(MathUtils.sqrt((a * a) + (b * b)));
        float scaleY = (float) MathUtils.absDouble(MathUtils.sqrt((c * c) + (d * d)));

        return new float[]{scaleX, scaleY};
    }

    /// <summary>
    /// Parses transform property list and returns transform matrix
    /// </summary>
    /// <param name="transformList">Transform property list</param>
    /// <returns>Transform matrix</returns>

    public final TransformMatrix parseTransform(String transformList, SizeF2 context) {
        // Any RuntimeException from parsing or applying reaches the catch below, including the
        // index error raised when a matrix entry holds only the two values built by the one- or
        // two-argument branches.
        try {
            // Create identity matrix
            TransformMatrix matrix = new TransformMatrix();
            // The keys run 0, 1, 2… with no gaps because the parser raises one counter per added
            // entry, which lets this loop fetch the entries by position.
            Dictionary2<Integer, TransformEntry> list = this.parseTransformList(transformList, context.duplicate());
            for (int i = 0; i < list.size(); i++) {
                TransformEntry property = list.get_Item(i);
                String name = property.name;
                float[] values = property.values;

                // Indices 0 to 7 match the cases below; any other index, including the alignment
                // names from index 8 up, leaves the matrix unchanged.
                switch (TransformParser.transformNames.indexOf(name)) {
                    case 0: // rotate
                        matrix.rotate(values[0]);
                        break;
                    case 1: // translate
                        // translate(tx) was stored as {tx, 0}, so a missing y offset is 0, while
                        // scale(s) was stored as {s, s}.
                        matrix.translate(values[0], values[1]);
                        break;
                    case 2: // scale
                        matrix.scale(values[0], values[1]);
                        break;
                    case 3: // shear
                        matrix.shear(values[0], values[1]);
                        break;
                    // Use degrees not radian
                    case 4: // skew
                        // Degrees become radians and then shear factors through tangent;
                        // one-argument skew(30) gives shear(tan 30° ≈ 0.577, 0), because the
                        // parser stored its second value as 0.
                        matrix.shear(
                                (float) MathUtils.tan(values[0] / 180f * 3.141592653589793d),
                                (float) MathUtils.tan(values[1] / 180f * 3.141592653589793d));
                        break;
                    case 5: // skewX
                        // skewX(45) gives shear(1, 0); skewY below puts the tangent on y instead.
                        matrix.shear((float) MathUtils.tan(values[0] / 180f * 3.141592653589793d),
                                (float) MathUtils.tan(0d));
                        break;
                    case 6: // skewY
                        matrix.shear(
                                (float) MathUtils.tan(0d),
                                (float) MathUtils.tan(values[0] / 180f * 3.141592653589793d));
                        break;
                    case 7: // matrix
                        matrix.concatenateMatrix(
                                new TransformMatrix(values[0], values[1], values[2],
                                        values[3], values[4], values[5]));
                        break;
                }
            }

            return matrix;
        } catch (RuntimeException ex) {
            // With ignoreErrors set, a failure returns a fresh identity matrix and drops every
            // entry already applied; otherwise the exception propagates.
            if (ParserOptions.ignoreErrors)
                return new TransformMatrix();
            else
                throw ex;
        }
    }

    /// <summary>
    /// Parses transform property list string.
    /// </summary>
    /// <param name="transformText">Transform property text list</param>
    /// <param name="context">SVG context size.</param>
    /// <returns>Collection of transform property entries</returns>

    public final Dictionary2<Integer, TransformEntry> parseTransformList(String transformText, SizeF2 context) {
        final String[] propertyNames = new String[]{
                "rotate", "translate", "scale", "shear",
                "skewX", "skewY", "skew",
                "matrix"};

        // Store parsed values
        Dictionary2<Integer, TransformEntry> list = new Dictionary2<Integer, TransformEntry>();
        // Splitting on ")" gives one piece per call, so "rotate(45) translate(10,20)" yields
        // "rotate(45" and " translate(10,20".
        String[] tests = StringUtil.splitBySeparators(transformText, new String[]{")"}, 1);
        int listIndex = 0;
        for (String test : tests) {
            // Pieces that do not split into exactly a name and an argument list are skipped.
            String[] valuePair = StringUtil.splitBySeparators(test, new String[]{"("}, 1);
            if (valuePair.length == 2) {
                String name = StringUtil.trimChars(valuePair[0], ' ', ',', '\r', '\n', '\t', '(', ')');
                String valueList = StringUtil.trimChars(valuePair[1], ' ', ',', '\r', '\n', '\t', '(', ')');

                String[] values;
                // Values of "translate" and "matrix" are resolved as lengths; all others are plain numbers.
                boolean plainNumber = (!("translate").equals(name)) && (!("matrix").equals(name));

                // 1 parameter
                values = StringUtil.splitBySeparators(valueList, new String[]{",", " "}, 1);
                // Commas and spaces both separate values, so "10,20" and "10 20" each give two
                // values. A single value is widened to two, repeating the first value or, for
                // translate and skew, adding 0.
                if (values.length == 1) {
                    // For translate or matrix, "5mm" goes through the LengthConverter to base-DPI
                    // units; for other names SvgFloats reads the text as a plain number.
                    float data = this.parseLength(values[0], context.duplicate(), plainNumber);
                    // The second value repeats the first one, or is 0 for "translate" and "skew"
                    float data1 = ("translate".equals(name) || "skew".equals(name)) ? 0.0f : data;
                    list.addItem(listIndex++, new TransformEntry(name, new float[]{data, data1}));
                }
                // 2 parameters
                if (values.length == 2) {
                    float data = this.parseLength(values[0], context.duplicate(), plainNumber);
                    float data1 = this.parseLength(values[1], context.duplicate(), plainNumber);
                    list.addItem(listIndex++, new TransformEntry(name, new float[]{data, data1}));
                }
                // Special case for rotate: transform="rotate(angle cx cy)"
                else if (("rotate".equals(name)) && values.length >= 3) {
                    // The angle is read as a plain number and the centre is resolved as lengths.
                    // rotate(90 10 20) becomes translate(10,20), rotate(90), translate(-10,-20).
                    float rangle = this.parseLength(values[0], context.duplicate(), true);
                    float cx = this.parseLength(values[1], context.duplicate(), false);
                    float cy = this.parseLength(values[2], context.duplicate(), false);

                    // translate(cx, cy)
                    list.addItem(listIndex++, new TransformEntry("translate", new float[]{cx, cy}));
                    // rotate(angle)
                    list.addItem(listIndex++, new TransformEntry("rotate", new float[]{rangle}));
                    // translate(-cx, -cy)
                    list.addItem(listIndex++, new TransformEntry("translate", new float[]{-cx, -cy}));
                }
                // 6 parameters = matrix
                else if (("matrix".equals(name)) && values.length >= 6) {
                    // The four linear terms are plain numbers; only tx and ty are resolved as
                    // lengths.
                    float sx = this.parseLength(values[0], context.duplicate(), true);
                    float ts = this.parseLength(values[1], context.duplicate(), true);
                    float sd = this.parseLength(values[2], context.duplicate(), true);
                    float sy = this.parseLength(values[3], context.duplicate(), true);
                    float tx = this.parseLength(values[4], context.duplicate(), false);
                    float ty = this.parseLength(values[5], context.duplicate(), false);

                    list.addItem(listIndex++, new TransformEntry("matrix", new float[]{sx, ts, sd, sy, tx, ty}));
                }
            }
        }

        // Return value
        return list;
    }

    /**
     * The length path passes the StringUtil.DEFAULT_FONT attribute name and a null element, so em
     * values use a font size of 1.
     */
    private float parseLength(String value, SizeF2 context, boolean plainNumber) {
        return plainNumber
                ? SvgFloats.parseFloat(value)
                : this.lengthConverter.resolveLengthWithContext(value, StringUtil.DEFAULT_FONT, null, context.duplicate());
    }
}
