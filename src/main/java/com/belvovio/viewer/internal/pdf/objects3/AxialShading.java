/*
 * Builds a PDF shading object for a gradient fill and writes it along with the color function it
 * references. The constructor takes the shading style from the metafile object. It turns the
 * style's color stops, or its start and end colors with offsets and weights, into rows of an
 * offset plus three 0–1 RGB values for a sampled function, and it looks for an eight-segment
 * outline. writeDictionary writes a type 3 shading whose two circles share a centre, taken either
 * from that outline or from axis points computed from the style's bounds, angle and matrix.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public class AxialShading extends ArrayBase {

    private final ShadingBase shading;
    private final PdfFunction function;
    private BezierPath[] corners;
    private boolean extendStart;
    private boolean extendEnd;
    /**
     * Offsets used when the style has none; with these, buildFunction makes three rows.
     */
    private static final float[] DEFAULT_FIRST_VALUES = new float[]{0, 1};
    /**
     * Weights used when the style has none; weight 0 gives the end color and weight 1 gives the
     * start color.
     */
    private static final float[] DEFAULT_SECOND_VALUES = new float[]{0, 1};

    public AxialShading(RenderContext2 context, MetafileObject metafile) throws Exception {
        super(context);
        shading = (ShadingBase) metafile.getFillStyle();
        // Must follow the assignment of shading, because buildFunction reads it.
        function = this.buildFunction();
        // Null unless the shape is one path of exactly eight BezierPath segments. writeDictionary
        // reads corners[0] and corners[4] when present, and otherwise uses the axis points.
        this.corners = extractCorners(metafile);
    }

    @Override
    public void writeDictionary(PdfWriter writer) throws Exception {
        super.writeDictionary(writer);

        writer.write("/Shading");
        writer.beginDictionary();

        writer.writeEntry("/ShadingType", 3);

        // Computed even when corners is present, so the style's bounds and graphics state are
        // needed in both cases.
        PointF2[] axis = computeAxisPoints();

        writer.writeEntry("/Extend", new boolean[]{this.extendStart, this.extendEnd});
        writer.writeEntry("/ColorSpace", "/" + ColorSpace2.getDeviceRgb().getName());


        // The centre is the midpoint of the first control points of corners 0 and 4, or of the
        // axis points when there are no corners. For example, (0,0) and (10,0) give a centre of
        // (5,0).
        PointF2 first = this.corners != null ? this.corners[0].getControlPoints().empty() : axis[0];
        PointF2 second = this.corners != null ? this.corners[4].getControlPoints().empty() : axis[1];
        PointF2 mid = this.midpoint(first, second);
        // Start radius 0 and end radius half the distance between the two points. In the example
        // above, the two circles are (5,0,0) and (5,0,5).
        writer.writeEntry("/Coords",
                new float[]{
                    mid.getX(), mid.getY(), 0,
                    mid.getX(),
                    mid.getY(),
                    this.distance(
                            first,
                            second) / 2});


        // Only a reference is written here; writeTo emits the function object right after this
        // object.
        writer.writeEntry("/Function", function.getReference());
        writer.endDictionary();

        writeDictionaryEntries(writer);
    }

    /**
     * The style's bounds are replaced by the bounding box of the same rectangle turned by the
     * style's angle around its centre. The box's left-middle and right-middle points are then
     * moved by the matrix from cloneMatrix, rotated by the angle around that centre. For example,
     * bounds 100 wide and 50 high at 90 degrees give a box 50 wide and 100 high, so before the
     * matrix the points lie 25 left and 25 right of the centre.
     */
    private PointF2[] computeAxisPoints() {
        float left = this.shading.getBounds().getLeft();
        float right = this.shading.getBounds().getRight();
        float top = this.shading.getBounds().getTop();
        float bottom = this.shading.getBounds().getBottom();
        PointF2[] points = new PointF2[]{
                new PointF2(left, top),
                new PointF2(right, bottom)};

        RectangleF2 bounds = this.shading.getBounds();
        float angle = 360 - (float) shading.getAngle();
        float rotatedWidth = (float) (bounds.getWidth() * Math.abs(Math.cos(angle * Math.PI / 180)) +
                bounds.getHeight() * Math.abs(Math.sin(angle * Math.PI / 180)));
        float rotatedHeight = (float) (bounds.getHeight() * Math.abs(Math.cos(angle * Math.PI / 180)) +
                bounds.getWidth() * Math.abs(Math.sin(angle * Math.PI / 180)));

        PointF2 center = new PointF2(bounds.getLeft() + bounds.getWidth() / 2,
                bounds.getTop() + bounds.getHeight() / 2);
        RectangleF2 rotated =
                new RectangleF2(center.getX() - rotatedWidth / 2,
                        center.getY() - rotatedHeight / 2, rotatedWidth, rotatedHeight);

        new PointF2(rotated.getLeft() + rotated.getWidth() / 2,
                rotated.getTop() + rotated.getHeight() / 2);

        points[0] = new PointF2(rotated.getLeft(), rotated.getTop() + rotated.getHeight() / 2);
        points[1] = new PointF2(rotated.getRight(), rotated.getTop() + rotated.getHeight() / 2);
        Matrix2 matrix2 = new Matrix2();
        matrix2 = shading.getGraphicsState().cloneMatrix();
        matrix2.rotate((float) shading.getAngle(), new PointF2(left + shading.getBounds().getWidth() / 2,
                top + shading.getBounds().getHeight() / 2));
        matrix2.transform(points);
        return points;
    }

    /**
     * The single shape entry is cast to GraphicsPath; a path of other than eight elements, or one
     * with any element that is not a BezierPath, gives null.
     */
    private BezierPath[] extractCorners(MetafileObject metafile) {

        if (metafile.getShape().size() == 1) {
            GraphicsPath path = (GraphicsPath) metafile.getShape().get(0);

            if (path.size() == 8) {
                BezierPath[] result = new BezierPath[8];

                for (int i = 0; i < path.size(); i++) {
                    if (!(path.get(i) instanceof BezierPath))
                        return null;

                    result[i] = (BezierPath) path.get(i);
                }

                return result;
            }
        }

        return null;
    }

    private float distance(PointF2 p1, PointF2 p2) {
        return (float) Math.sqrt(Math.pow(p1.getX() - p2.getX(), 2) + Math.pow(p1.getY() - p2.getY(), 2));
    }

    private PointF2 midpoint(PointF2 p1, PointF2 p2) {
        return new PointF2((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    /**
     * Builds one row of four floats per color stop: an offset, then red, green and blue in 0–1.
     * With color patterns, the first pattern's offset is forced to 0 and, when there are two or
     * more, the last one's to 1; these changes are made on the style's own pattern objects.
     * Otherwise each offset gets a blend of the start and end colors by its weight, and a closing
     * row at offset 1 holds the start color.
     */
    private PdfFunction buildFunction() throws Exception {
        int length;
        float[][] rows;
        // For multiple colors
        if (this.shading.getPatterns() != null && this.shading.getPatterns().length != 0) {
            if (this.shading.getPatterns().length > 0) {
                if (this.shading.getPatterns()[0].getOffset() != 0.0f)
                    this.shading.getPatterns()[0].setOffset(0.0f);

                int patternCount = this.shading.getPatterns().length;
                if (patternCount > 1 && this.shading.getPatterns()[patternCount - 1].getOffset() != 1.0f) {
                    this.shading.getPatterns()[patternCount - 1].setOffset(1.0f);
                }
            }

            length = this.shading.getPatterns().length;
            rows = new float[length][];

            // offset and three color components
            for (int i = 0; i < length; i++)
                rows[i] = new float[4];

            for (int i = 0; i < length; i++) {
                rows[i][0] = this.shading.getPatterns()[i].getOffset();

                for (int i1 = 0; i1 < 3; i1++) {
                    PdfColor color = this.shading.getPatterns()[i].getColor();
                    rows[i][i1 + 1] = AxialShading.colorComponent(color, i1);
                }
            }
        } else {
            float[] offsets = this.shading.getOffsets();
            if (offsets == null)
                offsets = AxialShading.DEFAULT_FIRST_VALUES;
            float[] weights = this.shading.getWeights();
            if (weights == null)
                weights = AxialShading.DEFAULT_SECOND_VALUES;

            // With the default values, a red start and a blue end, the rows are (0, 0,0,1), (1,
            // 1,0,0) and (1, 1,0,0).
            length = offsets.length + 1;
            rows = new float[length][];

            for (int i = 0; i < length; i++)
                rows[i] = new float[4];

            rows[length - 1][0] = 1.0F;

            // three color components
            for (int i2 = 0; i2 < 3; i2++) {
                rows[length - 1][i2 + 1] = colorComponent(this.shading.getStartColor(), i2);
            }

            for (int i = 0; i < length - 1; i++) {
                float offset = offsets[i];
                if (offset <= 1.0F) { // offsets above 1 are not written
                    rows[i][0] = offset;
                }

                for (int i1 = 0; i1 < 3; i1++) {
                    // weights needs at least as many entries as offsets. A weight of 0.25 with
                    // start 1.0 and end 0.0 gives 0.25.
                    float w1 = weights[i] * AxialShading.colorComponent(this.shading.getStartColor(), i1);
                    float w2 = 1 - weights[i];
                    float endValue = AxialShading.colorComponent(this.shading.getEndColor(), i1);

                    rows[i][i1 + 1] = w1 + w2 * endValue;
                }
            }
        }

        return SampledFunction.create(renderContext, rows, length, 1, 3);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        writer.writeObject(this);
        writer.beginDictionary();
        writeDictionary(writer);
        writer.endDictionary();
        writer.endObject();

        function.writeTo(writer);
    }

    /**
     * Maps component 0, 1 or 2 (red, green, blue) from 0–255 to 0–1, for example 51 to 0.2; any
     * other index throws IllegalArgumentException.
     */
    private static float colorComponent(PdfColor color, int index) {
        int c;
        switch (index) {
            case 0:
                c = color.getRed();
                break;
            case 1:
                c = color.getGreen();
                break;
            case 2:
                c = color.getBlue();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return (float) (c / 255.0);
    }

    @Override
    protected int getShadingType() {
        return 2;
    }

    @Override
    protected Matrix2 getGraphicsState() {
        return this.shading.getGraphicsState();
    }
}
