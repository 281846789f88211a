/*
 * Builds a PDF axial (type 2) shading resource from a PathCommand and writes it out. The
 * constructor turns the command's stops, opacities or colour patterns into a sampled colour
 * function. writeDictionaryEntries writes a /Shading dictionary whose /Coords come from rotating
 * the command's bounding rectangle by its weight and mapping the result through its matrix.
 * writeTo writes that dictionary as one object and then the function object it refers to.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public class AxialShading2 extends ImageResource
{
    /**
     * Source of all geometry and colour data: transform rectangle, weight, matrix, stops,
     * opacities, line and fill styles, and patterns.
     */
    private final PathCommand shading;

    /**
     * Built once in the constructor, so its reference already exists when the dictionary refers to
     * it; writeTo writes its body after the shading object.
     */
    private final PdfFunction function;

    /**
     * Written as the first /Extend flag. Nothing in this class assigns either flag, so both are
     * written as false.
     */
    private boolean extendStart;

    private boolean extendEnd;

    /**
     * Used when the command gives no stops: one stop at 0 and one at 1.
     */
    private final static float[] DEFAULT_STOPS = new float[]{ 0F, 1F };

    /**
     * Used when no opacities are given. Stop 0 is then pure fill colour and stop 1 pure line
     * colour.
     */
    private final static float[] DEFAULT_OPACITIES =  new float[]{ 0F, 1F };

    public AxialShading2(RenderContext2 ctx, PathCommand source) throws Exception
    {
        super(ctx);

        shading = source;
        // Runs after shading is set because createFunction reads it; any failure while building
        // the function escapes from the constructor.
        function = createFunction();
    }

    @Override
    protected int getShadingType()
    {
        return 2;
    }

    @Override
    protected Matrix2 getMatrix()
    {
        return shading.getMatrix();
    }

    @Override
    public void writeDictionaryEntries(PdfWriter writer)
        throws Exception
    {
        // Inherited entries are written before /Shading, so the subclass adds to the base
        // dictionary rather than replacing it.
        super.writeDictionaryEntries(writer);

        // dictionary content
        writer.writeName("/Shading");
        writer.beginDictionary();
        writer.writeIntEntry("/ShadingType", 2);

        PointF2[] endPoints = this.computeEndpoints();

        writer.writeBoolArrayEntry("/Extend", new boolean[]{ this.extendStart, this.extendEnd });
        // Prefixes the default colour space name with a slash so it is written as a PDF name.
        writer.writeEntry("/ColorSpace", "/" + ColorSpace2.getDefault().getName());
        // Start point x and y, then end point x and y, in the order /Coords expects for an axial
        // shading.
        writer.writeFloatArrayEntry("/Coords", new float[]{ endPoints[0].getX(), endPoints[0].getY(), endPoints[1].getX(), endPoints[1].getY() });
        writer.writeEntry("/Function", function.getReference());
        writer.endDictionary();

        // Stops are written after the /Shading dictionary closes, so they are entries of the outer
        // dictionary.
        this.writeStops(writer);
    }

    private PointF2[] computeEndpoints()
    {
        float left = shading.getTransform().getLeft();
        float right = shading.getTransform().getRight();
        float top = shading.getTransform().getTop();
        float bottom = shading.getTransform().getBottom();

        PointF2[] points = new PointF2[] { new PointF2(left, top), new PointF2(right, bottom) };

        RectangleF2 shadingRect = shading.getTransform();

        // A NaN or infinite weight counts as 0 degrees, which gives a left-to-right axis.
        float ang = PdfHelper.isFiniteNumber(shading.getWeight()) == true ? (float)shading.getWeight() : 0F;
        // Only the absolute cosine and sine of this value are used below, and those equal the ones
        // for ang itself, so the box size matches a rotation by ang.
        float angle = 360F - ang;

        // bounding box size of the rectangle rotated by the angle
        float newWidth = (float)(shadingRect.getWidth() * Math.abs(Math.cos(angle * Math.PI / 180)) + shadingRect.getHeight() * Math.abs(Math.sin(angle * Math.PI / 180)));
        // Example: a 100 by 50 rectangle with weight 90 gives newWidth 50 and newHeight 100, the
        // box of the rectangle turned a quarter turn.
        float newHeight = (float)(shadingRect.getHeight() * Math.abs(Math.cos(angle * Math.PI / 180)) + shadingRect.getWidth() * Math.abs(Math.sin(angle * Math.PI / 180)));

        PointF2 center = new PointF2(shadingRect.getLeft() + shadingRect.getWidth() / 2, shadingRect.getTop() + shadingRect.getHeight() / 2);
        RectangleF2 tmpRect = new RectangleF2(center.getX() - newWidth / 2, center.getY() - newHeight / 2, newWidth, newHeight);

        center = new PointF2(tmpRect.getLeft() + tmpRect.getWidth() / 2, tmpRect.getTop() + tmpRect.getHeight() / 2);
        // Before rotation the axis runs horizontally through the middle of the enlarged box. In
        // the example with the rectangle at (0,0), tmpRect is (25,-25,50,100), so the points are
        // (25,25) and (75,25).
        points[0] = new PointF2(tmpRect.getLeft(), tmpRect.getTop() + tmpRect.getHeight() / 2);
        points[1] = new PointF2(tmpRect.getRight(), tmpRect.getTop() + tmpRect.getHeight() / 2);

        Matrix2 matr = new Matrix2();
        // The rotation is applied to this copy, so the matrix held by the shading is not changed.
        matr = shading.getMatrix().deepCopy();
        // Rotates about the centre of the original rectangle, which is also the centre of tmpRect.
        // With an identity matrix, the example points end up at (50,0) and (50,50), so the axis
        // spans the rectangle's height.
        matr.rotate(ang, new PointF2(left + shading.getTransform().getWidth() / 2, top + shading.getTransform().getHeight() / 2));
        matr.transformPoints(points);

        return points;
    }

    private PdfFunction createFunction()
        throws Exception
    {
        // One row per colour sample: the position along the axis, then red, green and blue, each
        // from 0 to 1.
        float[][] values;
        int patternCount;
        if (shading.getPatterns() == null || shading.getPatterns().length == 0)
        {
            float[] stops = shading.getStops();
            float[] opacities = shading.getOpacities();
            if (stops == null)
            {
                stops = DEFAULT_STOPS;
            }
            if (opacities == null)
            {
                opacities = DEFAULT_OPACITIES;
                // Without opacities, more than two stops get evenly spread values. For example,
                // three stops get opacities 0, 0.5 and 1.
                if (stops.length > opacities.length)
                {
                    opacities = new float[stops.length];
                    for (int k = 0; k < stops.length; k++)
                    {
                        opacities[k] = k / (float)(stops.length - 1);
                    }
                }
            }
            // One row per stop plus a closing row.
            patternCount = stops.length + 1;

            values = new float[patternCount][];
            for (int i = 0; i < patternCount; i++)
            {
                values[i] = new float[4];
            }

            // The closing row sits at position 1 and holds the pure line colour.
            values[patternCount - 1][0] = 1F;

            PdfColor color;
            for (int i = 0; i < 3; i++)
            {
                color = shading.getLineStyle();
                values[patternCount - 1][i + 1] = componentOf(color, i);
            }

            // blend the line colour with the fill colour by each stop's opacity
            for (int i = 0; i < patternCount - 1; i++)
            {
                // The opacities array must be at least as long as the stops array. Without given
                // opacities, more than two stops get opacities spread evenly from 0 to 1.
                float stop = stops[i];

                // A stop greater than 1 leaves the row's position at 0 instead of copying it.
                if (stop <= 1)
                {
                    values[i][0] = stop;
                }

                for (int j = 0; j < 3; j++)
                {
                    color = shading.getLineStyle();
                    // Each channel is line times opacity plus fill times one minus opacity. For
                    // example, opacity 0.25 with a line red of 1 and a fill red of 0 gives 0.25.
                    float op1 = componentOf(color, j) * opacities[i];
                    float op2 = 1 - opacities[i];
                    color = shading.getFillStyle();
                    float op3 = op2 * componentOf(color, j);
                    values[i][j + 1] = op1 + op3;
                }
            }
        }
        else
        {
            if (shading.getPatterns().length > 0)
            {
                // Forces the first pattern offset to 0 and, when there are two or more patterns,
                // the last to 1. This changes the pattern objects held by the shading.
                if (shading.getPatterns()[0].getOffset() != 0F)
                {
                    shading.getPatterns()[0].setOffset(0.0F);
                }

                int n = shading.getPatterns().length;
                if (n > 1 && shading.getPatterns()[n - 1].getOffset() != 1F)
                {
                    shading.getPatterns()[n - 1].setOffset(1.0F);
                }
            }

            patternCount = shading.getPatterns().length;

            values = new float[patternCount][];
            for (int i = 0; i < patternCount; i++)
            {
                values[i] = new float[4];
            }

            PdfColor color;
            for (int i = 0; i < patternCount; i++)
            {
                // Rows are filled in reverse with position 1 minus offset. Offsets 0, 0.3 and 1
                // give positions 0, 0.7 and 1 from the last pattern back to the first, so
                // ascending offsets yield ascending positions.
                values[patternCount - 1 - i][0] = 1F - shading.getPatterns()[i].getOffset();

                for (int j = 0; j < 3; j++)
                {
                    color = shading.getPatterns()[i].getColor();
                    values[patternCount - 1 - i][j + 1] = componentOf(color, j);
                }
            }
        }

        // Passes the table with its row count and the numbers 1 and 3 to SampledFunction, using
        // the inherited context.
        return SampledFunction.create(context, values, patternCount, 1, 3);
    }

    /**
     * Maps channel 0, 1 or 2 to red, green or blue scaled from 0–255 to 0–1, so 255 becomes 1. Any
     * other index throws IllegalArgumentException.
     */
    private static float componentOf(PdfColor c, int component)
    {
        switch (component)
        {
            case 0:
            return (float)(c.getRed() / 255.0);
            case 1:
            return (float)(c.getGreen() / 255.0);
            case 2:
            return (float)(c.getBlue() / 255.0);
            default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Writes the shading as its own object wrapped in a dictionary, then the function object whose
     * reference the shading's /Function entry holds.
     */
    @Override
    public void writeTo(PdfWriter writer)
        throws Exception
    {
        // dictionary content
        writer.beginObject(this);
        writer.beginDictionary();
        this.writeDictionaryEntries(writer);
        writer.endDictionary();
        writer.endObject();

        // function
        function.writeTo(writer);
    }
}
