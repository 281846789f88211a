/*
 * Builds a PDF axial shading pattern from a GradientBrush. The constructor turns the brush into
 * rows of [position, red, green, blue] and passes them to SampledFunction.create. The brush's
 * stops are used when present; otherwise its positions and weights blend its start and end
 * colours. write emits the pattern dictionary with a nested /Shading dictionary, then writes the
 * sampled function as a separate object that /Function refers to. The axis end points and the
 * /Extend flags are worked out while that dictionary is being written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class AxialShading extends BrushPattern {
    private static final String SHADING_KEY = "/Shading";
    private static final String COORDS_KEY = "/Coords";
    private static final String COLOR_SPACE_KEY = "/ColorSpace";
    private static final String SHADING_TYPE_KEY = "/ShadingType";
    private static final String FUNCTION_KEY = "/Function";
    private static final String EXTEND_KEY = "/Extend";
    /**
     * Used both as the /ShadingType value and as the pattern type from getPatternType; in PDF, 2
     * means axial shading for the first and shading pattern for the second.
     */
    private static final int SHADING_TYPE_AXIAL = 2;
    /**
     * Both defaults are used only when the brush has no stops and returns null positions or
     * weights.
     */
    private static final float[] DEFAULT_DOMAIN = {0.0f, 1.0f};
    private static final float[] DEFAULT_RANGE = {0.0f, 1.0f};
    private final GradientBrush brush;
    private final SampledFunction2 function;
    /**
     * Both flags are set to true by computeCoords and stay false until it has run.
     */
    private boolean extend0;
    private boolean extend1;

    public AxialShading(PdfContext doc, GradientBrush brush) {
        super(doc);
        this.brush = brush;
        // Must come after brush is assigned, because createFunction reads the brush's stops,
        // positions, weights and colours.
        function = createFunction();
    }

    /**
     * Maps index 0, 1 or 2 to red, green or blue, scaled from 0..255 into 0..1, so a red of 51
     * gives 0.2. Any other index throws ArgumentOutOfRangeException2.
     */
    private static float getColorComponent(Color2 color, int index) {
        switch (index) {
            case 0:
                return (float) (color.getRed() / 255.0);
            case 1:
                return (float) (color.getGreen() / 255.0);
            case 2:
                return (float) (color.getBlue() / 255.0);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void writeExtraDictionary(PdfWriter writer) {
        super.writeExtraDictionary(writer);

        writer.writeRaw(SHADING_KEY);
        writer.beginDictionary();
        writer.writeNameInt(SHADING_TYPE_KEY, SHADING_TYPE_AXIAL);

        // computeCoords must run before /Extend is written because it is what sets extend0 and
        // extend1; written earlier, the first call would emit two false flags.
        PointF2[] points = computeCoords();
        writer.writeNameBoolArray(EXTEND_KEY, new boolean[]{extend0, extend1});
        writer.writeNameValue(COLOR_SPACE_KEY, StringHelper.concat("/", ColorSpace2.getRgb().getName()));
        writer.writeNameFloatArray(COORDS_KEY, new float[]{points[0].getX(), points[0].getY(),
                points[1].getX(), points[1].getY()});
        // Only the reference goes into this dictionary; the function object itself is written by
        // write after this object is closed.
        writer.writeNameValue(FUNCTION_KEY, function.getReference());

        writer.endDictionary();
        writeMatrix(writer);
    }

    // Both axis points lie on the same vertical centre line; the shading extends past both ends.
    private PointF2[] computeCoords() {

        // For a transform rectangle x=10, y=20, width=100, height=40 the axis runs from (10, 40)
        // to (110, 40), a horizontal line through the rectangle's vertical middle.
        float startX = brush.getTransform().getX();
        float endX = brush.getTransform().getX() + brush.getTransform().getWidth();
        float centerY = brush.getTransform().getY() + brush.getTransform().getHeight() / 2.0f;
        float endY = centerY;
        extend1 = true;
        extend0 = true;
        return new PointF2[]{new PointF2(startX, centerY), new PointF2(endX, endY)};
    }

    private SampledFunction2 createFunction() {
        int domainCount = 1;
        int rangeCount = 3;
        float[][] samples;
        int sampleCount;
        // Without stops, each position gets one row and a final row at position 1 carries the end
        // colour; weights[i] is read for every position, so weights needs at least as many entries
        // as positions.
        if (brush.getStops() == null) {
            float[] positions = brush.getPositions();
            if (positions == null) positions = DEFAULT_DOMAIN;
            float[] weights = brush.getWeights();
            if (weights == null) weights = DEFAULT_RANGE;

            // With the defaults, positions {0, 1} and weights {0, 1}, this gives three rows: 0
            // with the start colour, 1 with the end colour, and the final 1 with the end colour
            // again.
            sampleCount = positions.length + 1;
            samples = new float[sampleCount][];
            for (int i = 0; i < sampleCount; i++) {
                samples[i] = new float[domainCount + rangeCount];
            }
            samples[sampleCount - 1][0] = 1.0f;
            for (int j = 0; j < 3; j++) {
                samples[sampleCount - 1][j + 1] = getColorComponent(brush.getEndColor(), j);
            }
            for (int i = 0; i < sampleCount - 1; i++) {
                float position = positions[i];

                // A position above 1 is not copied, so that row keeps the 0 it was allocated with.
                if (position <= 1.0f) {
                    samples[i][0] = position;
                }

                for (int j = 0; j < 3; j++) {
                    // Per-channel linear blend: weight 0.25 with start red 0 and end red 1 gives
                    // 0.25 * 1 + 0.75 * 0 = 0.25.
                    float r = weights[i] * getColorComponent(brush.getEndColor(), j)
                            + (1 - weights[i]) * getColorComponent(brush.getStartColor(), j);
                    samples[i][j + 1] = r;
                }
            }
        } else {
            // With stops, each stop becomes one row holding its position and colour, in the order
            // the stops are given.
            sampleCount = brush.getStops().length;
            samples = new float[sampleCount][];
            for (int i = 0; i < sampleCount; i++) {
                samples[i] = new float[domainCount + rangeCount];
            }
            for (int i = 0; i < sampleCount; i++) {
                samples[i][0] = brush.getStops()[i].getPosition();
                for (int j = 0; j < 3; j++) {
                    Color2 color = brush.getStops()[i].getColor();
                    samples[i][j + 1] = getColorComponent(color, j);
                }
            }
        }
        // Each row holds domainCount + rangeCount = 4 values, the position followed by red, green
        // and blue.
        return SampledFunction.create(document, samples, sampleCount, domainCount, rangeCount);
    }

    @Override
    public void write(PdfWriter writer) {
        // The function is written after endObject so it becomes its own object, which the
        // /Function reference from writeExtraDictionary points to.
        writer.beginObject(this);
        writer.beginDictionary();
        writeExtraDictionary(writer);
        writer.endDictionary();
        writer.endObject();
        function.write(writer);
    }

    @Override
    protected int getPatternType() {
        return SHADING_TYPE_AXIAL;
    }

    @Override
    protected Matrix2 getMatrix() {
        return brush.getMatrix();
    }
}
