/*
 * Turns SVG transform strings into matrices and computes viewBox-to-viewport matrices.
 * parseTransformList splits a string into named entries stored under keys 0, 1, 2 and so on, in
 * source order. Translate and matrix offsets are converted through the shared LengthConverter.
 * parseTransform replays those entries onto a fresh matrix, and applyTransform attaches the result
 * to a path node or a path figure. TRANSFORM_NAMES serves both as the transform-name lookup and as
 * the alignment-keyword lookup for computeViewBox.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;

import java.util.HashMap;
import java.util.Map;

class TransformParser {
    static final String ALIGN_NONE = "none";
    static final String ALIGN_X_MIN_Y_MIN = "xMinYMin";
    static final String ALIGN_X_MID_Y_MIN = "xMidYMin";
    static final String ALIGN_X_MAX_Y_MIN = "xMaxYMin";
    static final String ALIGN_X_MIN_Y_MID = "xMinYMid";
    static final String ALIGN_X_MID_Y_MID = "xMidYMid";
    static final String ALIGN_X_MAX_Y_MID = "xMaxYMid";
    static final String ALIGN_X_MIN_Y_MAX = "xMinYMax";
    static final String ALIGN_X_MID_Y_MAX = "xMidYMax";
    static final String ALIGN_X_MAX_Y_MAX = "xMaxYMax";

    private LengthConverter converter;

    /**
     * Positions 0 to 5 and 14 to 15 are transform names handled by parseTransform; positions 6 to
     * 13 are alignment keywords read only by computeViewBox. "xMaxYMax" is not listed, so it takes
     * the default branch there.
     */
    private static final NameIndex TRANSFORM_NAMES = new NameIndex(
            "rotate",
            "translate",
            "scale",
            "shear",
            "skew",
            "matrix",
            "xMinYMin",
            "xMinYMid",
            "xMinYMax",
            "xMidYMin",
            "xMidYMid",
            "xMidYMax",
            "xMaxYMin",
            "xMaxYMid",
            "skewX",
            "skewY");

    TransformParser(LengthConverter converter) {
        this.converter = converter;
    }


    void applyTransform(SvgNode node, ApsNode apsNode, SizeF2 viewport) {
        // The node must carry a transform attribute, because a missing one makes toString fail
        // here outside any catch.
        String value = node.attributes.get("transform").toString();
        DrawingMatrix matrix = GeometryConverter.toInternalMatrix(parseTransform(value, viewport.copy()));

        PathNode pathNode = TypeHelper.tryCast(apsNode, PathNode.class);
        if (pathNode != null) {
            // An existing transform is multiplied in place rather than replaced, so repeated calls
            // accumulate. Nodes that are neither path nodes nor figures are left untouched.
            if (pathNode.getTransform() != null) {
                pathNode.getTransform().multiply(matrix);
            } else {
                pathNode.setTransform(matrix);
            }
        } else {
            PathFigure2 pathFigure = TypeHelper.tryCast(apsNode, PathFigure2.class);
            if (pathFigure != null) {
                pathFigure.transform(matrix);

            }
        }
    }

    Matrix2 parseTransform(String str, SizeF2 viewport) {
        try {
            Matrix2 ret = new Matrix2();
            // The keys run from 0 to size − 1, so get(i) walks the entries in source order and
            // applies each on top of the previous ones.
            Map<Integer, TransformEntry> transforms = parseTransformList(str, viewport.copy());
            for (int i = 0; i < transforms.size(); i++) {
                TransformEntry entry = transforms.get(i);

                String name = entry.name;
                float[] v = entry.values;
                int s = TRANSFORM_NAMES.indexOf(name);

                switch (s) {
                    case 0:
                        ret.rotate(v[0]);
                        break;
                    case 1:
                        ret.translate(v[0], v[1]);
                        break;
                    case 2:
                        ret.scale(v[0], v[1]);
                        break;
                    case 3:
                        ret.shear(v[0], v[1]);
                        break;
                    // skew takes degrees: skew(45, 0) becomes shear(tan 45°, tan 0°), which is
                    // shear(1, 0).
                    case 4:
                        ret.shear(
                                (float) MathHelper.tan(v[0] / 180.0f * 3.141592653589793),
                                (float) MathHelper.tan(v[1] / 180.0f * 3.141592653589793));
                        break;
                    case 5:
                        ret.multiply(new Matrix2(v[0], v[1], v[2], v[3], v[4], v[5]));
                        break;
                    case 14:
                        ret.shear(TypeHelper.castToFloat(Double.valueOf(MathHelper.tan(v[0] / 180.0f * 3.141592653589793)), 14), 0.0f);
                        break;
                    case 15:
                        ret.shear(0.0f, TypeHelper.castToFloat(Double.valueOf(MathHelper.tan(v[0] / 180.0f * 3.141592653589793)), 14));
                        break;
                    // Alignment keywords and unknown names fall through here and add nothing.
                    default:
                        break;
                }
            }
            return ret;
        } catch (RuntimeException ex) {
            return new Matrix2();
        }
    }

    Map<Integer, TransformEntry> parseTransformList(String transform, SizeF2 viewport) {
        int i = 0;
        Map<Integer, TransformEntry> transforms = new HashMap<Integer, TransformEntry>();

        // Splitting on the names leaves only the argument text, and the names are recovered below
        // from the original string. "skewX" and "skewY" are listed before "skew" so that the
        // longer names are split off whole.
        String[] values = StringHelper.splitByStrings(transform, new String[]{"rotate", "translate", "scale", "shear", "skewX", "skewY", "skew", "matrix"}, 1);

        int m = 0;
        int searchFrom = 0;
        for (int n = 0; n < values.length; n++) {
            String value = values[n];
            if (StringHelper.trim(value).length() == 0) {
                continue;
            }

            int start = transform.indexOf(value, searchFrom);
            // Advancing searchFrom makes repeated identical argument text, as in "translate(1)
            // translate(1)", resolve to its own position rather than the first match.
            searchFrom = start + value.length();
            // walk back to the delimiter in front of the transform name
            for (int j = start; j >= 0; j--) {
                m = j;
                if (transform.charAt(j) == ' ' || transform.charAt(j) == ',' || transform.charAt(j) == ')') {
                    break;
                }
            }
            // For "translate(10,20) rotate(45)", the argument "(45)" starts at index 23 and the
            // walk stops at the space at 16, so the name is " rotate" trimmed to "rotate". The
            // first entry has no delimiter before it, so m ends at 0.
            String name = StringHelper.replace(StringHelper.replace(StringHelper.trim(StringHelper.substring(transform, m, start - m)), "(", StringHelper.EMPTY), ")", StringHelper.EMPTY);
            String part = StringHelper.trim(StringHelper.replace(StringHelper.replace(value, "(", StringHelper.EMPTY), ")", StringHelper.EMPTY));
            // When this is true the components are parsed as plain floats; translate and matrix
            // components go through convertLength instead.
            boolean isLength = !("translate".equals(name)) && !("matrix".equals(name));
            String[] components = StringHelper.splitByStrings(part, new String[]{",", " "}, 1);
            if (components.length <= 2) {
                float width = isLength
                        ? FloatHelper.parse(components[0], CultureInfo2.getInvariantCulture())
                        : converter.convertLength(components[0], StringHelper.EMPTY, null);
                float height = 0.0f;
                if (components.length > 1) {
                    height = isLength ?
                            FloatHelper.parse(components[1], CultureInfo2.getInvariantCulture())
                            : converter.convertLength(components[1], StringHelper.EMPTY, null);
                } else {
                    // A single component is repeated as the second value except for skew. So
                    // "scale(2)" stores {2, 2} and "skew(30)" stores {30, 0}.
                    height = "skew".equals(name) ? 0.0f : width;
                }
                transforms.put(i++, new TransformEntry(name, new float[]{width, height}));
            } else if (components.length == 3 && "rotate".equals(name)) {
                // 3-components: rotate
                transforms.put(i++, new TransformEntry("translate", new float[]{
                        converter.convertLength(components[1], StringHelper.EMPTY, null),
                        converter.convertLength(components[2], StringHelper.EMPTY, null)
                }));
                // The rotation sits between translate(cx, cy) and translate(−cx, −cy), so
                // rotate(90, 5, 5) turns about (5, 5) rather than the origin. Each of the three
                // entries takes the next key.
                transforms.put(i++, new TransformEntry("rotate", new float[]{
                        FloatHelper.parse(components[0], CultureInfo2.getInvariantCulture())
                }));
                transforms.put(i++, new TransformEntry("translate", new float[]{
                        -converter.convertLength(components[1], StringHelper.EMPTY, null),
                        -converter.convertLength(components[2], StringHelper.EMPTY, null)
                }));
            } else if ("matrix".equals(name)) {
                // The matrix form needs six components: the first four are plain floats, and only
                // the last two pass through convertLength. A matrix with two or fewer components
                // is handled by the first branch instead.
                transforms.put(i++, new TransformEntry("matrix", new float[]{
                        FloatHelper.parse(components[0], CultureInfo2.getInvariantCulture()),
                        FloatHelper.parse(components[1], CultureInfo2.getInvariantCulture()),
                        FloatHelper.parse(components[2], CultureInfo2.getInvariantCulture()),
                        FloatHelper.parse(components[3], CultureInfo2.getInvariantCulture()),
                        converter.convertLength(components[4], StringHelper.EMPTY, null),
                        converter.convertLength(components[5], StringHelper.EMPTY, null)
                }));
            }
        }

        return transforms;
    }


    /**
     * Maps a viewBox given as min-x, min-y, width and height onto a viewport. "none" scales each
     * axis separately. Every other align value scales uniformly by the smaller ratio and shifts
     * the spare space according to the alignment. A zero width or height gives infinite or NaN
     * factors rather than an exception.
     */
    DrawingMatrix computeViewBox(float[] viewBox, float vpWidth, float vpHeight, String align) {
        DrawingMatrix ret = new DrawingMatrix();
        float vbRatio = viewBox[2] / viewBox[3];
        float vpRatio = vpWidth / vpHeight;
        if (ALIGN_NONE.equals(align)) {
            ret.scale(vpWidth / viewBox[2], vpHeight / viewBox[3]);
            ret.translate(-viewBox[0], -viewBox[1]);
            return ret;
        }
        // Example: a viewBox of 0 0 100 50 on a 400 × 100 viewport has ratio 2 < 4, so the scale
        // is 100 / 50 = 2. For xMid the x shift is −0 − (100 − 400 × 50 / 100) / 2 = +50 viewBox
        // units.
        if (vbRatio < vpRatio) { // viewBox is narrower than the viewport
            float scale = vpHeight / viewBox[3];
            ret.scale(scale, scale);
            switch (TRANSFORM_NAMES.indexOf(align)) {
                case 6:
                case 7:
                case 8:
                    ret.translate(-viewBox[0], -viewBox[1]);
                    break;
                case 9:
                case 10:
                case 11:
                    ret.translate(-viewBox[0] - (viewBox[2] - vpWidth * viewBox[3] / vpHeight) / 2, -viewBox[1]);
                    break;
                // xMax values, and any keyword not matched above, end up here and shift by the
                // whole spare width.
                default:
                    ret.translate(-viewBox[0] - (viewBox[2] - vpWidth * viewBox[3] / vpHeight), -viewBox[1]);
                    break;
            }
        } else {
            float scale = vpWidth / viewBox[2];
            ret.scale(scale, scale);
            switch (TRANSFORM_NAMES.indexOf(align)) {
                case 6:
                case 9:
                case 12:
                    ret.translate(-viewBox[0], -viewBox[1]);
                    break;
                case 7:
                case 10:
                case 13:
                    ret.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - vpHeight * viewBox[2] / vpWidth) / 2);
                    break;
                // yMax values, including the unlisted "xMaxYMax", shift by the whole spare height.
                default:
                    ret.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - vpHeight * viewBox[2] / vpWidth));
                    break;
            }
        }
        return ret;
    }

}
