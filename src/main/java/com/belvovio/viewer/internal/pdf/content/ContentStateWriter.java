/*
 * Writes PDF content-stream operators to a CidSetStream while keeping a GraphicsState in step, so
 * most setters write nothing when the value already matches the cached one. saveState and
 * restoreState pair q/Q with a push and pop of state copies, so calls between them must be
 * balanced. A color with partial alpha adds a new ExtGState resource to the collection and selects
 * it with gs before the color operator. clipPath writes a single axis-aligned rectangle with re
 * and writes any other path through a PathWriter.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.pdf.engine.core.system.runtime.Casts;
import com.belvovio.viewer.internal.pdf.engine.core.system.runtime.StringBuilderUtils;

public class ContentStateWriter
{
    /**
     * Supplies the settings read by clipPath and the resource factory that creates ExtGState
     * objects.
     */
    private PdfDocument page;
    /**
     * The live cached state that the setters compare against and update; restoreState replaces it
     * with a saved copy.
     */
    private GraphicsState graphicsState;
    private ResourceCollection resources;

    /**
     * Holds one copy per open saveState; calling restoreState with no pending save throws
     * EmptyStackException from java.util.Stack.
     */
    private java.util.Stack stateStack = new java.util.Stack();


    private ContentStateWriter()
    {
    }


    /**
     * Starts from a fresh GraphicsState, so the first redundancy checks compare against its
     * initial values.
     */
    public ContentStateWriter(PdfDocument page, ResourceCollection resources)
    {
        this.page = page;
        this.resources = resources;
        this.graphicsState = new GraphicsState();
    }


    /**
     * Writes q and pushes a copy of the current state; each call needs a matching restoreState so
     * the stack depth stays equal to the q/Q nesting in the stream.
     */
    public void saveState(CidSetStream stream) throws Exception
    {
        stream.writeOperator("q");
        stateStack.push(this.graphicsState.copy());
    }


    /**
     * Writes Q and goes back to the most recently saved copy, so values set since saveState are
     * dropped and later setters compare against the older values again.
     */
    public void restoreState(CidSetStream stream) throws Exception
    {
        stream.writeOperator("Q");
        this.graphicsState = Casts.<GraphicsState> cast(stateStack.pop(), GraphicsState.class);
    }


    /**
     * Also concatenates the matrix into the tracked transform, which transformRect later uses to
     * map rectangles.
     */
    public void concatMatrix(com.belvovio.viewer.internal.drawing2.Matrix2 m, CidSetStream stream) throws Exception
    {
        stream.writeOperands(m, "cm");
        this.graphicsState.getTransform().concat(m);
    }


    /**
     * Does nothing for a path with no children. The re shortcut applies only when the settings
     * allow one subpath, the path has exactly one subpath, and that subpath holds one four-point
     * PointPath that isRectangle accepts.
     */
    public void clipPath(PathElement path, CidSetStream stream) throws Exception
    {
        if (path.getChildren().size() > 0)
        {
            if (this.page.getSettings().getMaxSubpaths() == 1 && path.getChildren().size() == 1)
            {
                PathBuilder subpath = (PathBuilder)path.getChildren().get(0);

                if (subpath.getChildren().size() == 1 && subpath.getChildren().get(0) instanceof PointPath)
                {
                    java.util.ArrayList points = ((PointPath)subpath.getChildren().get(0)).getPoints();

                    float x0 = 0.0f;
                    float y0 = 0.0f;
                    float[] width = { 0.0f };
                    float[] height = { 0.0f };
                    // isRectangle returns width and height through the one-element arrays, used as
                    // out-parameters.
                    boolean rectangle = isRectangle(points, width, height);
                    float w = width[0];
                    float h = height[0];
                    // a single axis-aligned rectangle is written with the "re" operator
                    if (rectangle)
                    {
                        StringBuilder sb = new StringBuilder(64);
                        // The "re" operands are x y width height, with the minimum corner used as the
                        // origin.
                        x0 = Math.min(((com.belvovio.viewer.internal.color.PointF2)points.get(0)).getX(),
                                ((com.belvovio.viewer.internal.color.PointF2)points.get(1)).getX());
                        y0 = Math.min(((com.belvovio.viewer.internal.color.PointF2)points.get(0)).getY(),
                                ((com.belvovio.viewer.internal.color.PointF2)points.get(3)).getY());
                        // Example: points (10,20), (50,20), (50,80), (10,80) give x0 10, y0 20, w
                        // 40 and h 60, so the operands written are the corner 10 20 and the size
                        // 40 60, followed by re.
                        PdfStreamWriter.appendPoint(new com.belvovio.viewer.internal.color.PointF2(x0, y0), sb);
                        sb.append(" ");
                        PdfStreamWriter.appendPoint(new com.belvovio.viewer.internal.color.PointF2(w, h), sb);
                        sb.append(" re ");
                        stream.writeString(StringBuilderUtils.build(sb));
                        // h closes the subpath, W makes it the clipping path and n ends it without
                        // painting anything.
                        stream.writeOperator("h W n");
                        return;
                    }
                }
            }

            // Any shape that is not a single rectangle is written segment by segment by a
            // PathWriter that visits the path, then W n clips to it.
            path.visit(new PathWriter(null, stream, true));
            stream.writeOperator("W n");
        }
    }


    /**
     * Accepts exactly four points where p0 and p1 share y, p0 and p3 share x, and opposite sides
     * have equal length, each to within 0.01. When it returns false, width or height can still
     * hold the partial values set before the failing check.
     */
    private boolean isRectangle(java.util.ArrayList points, float[] width, float[] height)
    {
        height[0] = 0.0f;
        width[0] = 0.0f;

        // A closed path that repeats its first point as a fifth point is rejected here and falls
        // back to the PathWriter.
        if (points.size() != 4)
            return false;

        com.belvovio.viewer.internal.color.PointF2 p0 = (com.belvovio.viewer.internal.color.PointF2)points.get(0);
        com.belvovio.viewer.internal.color.PointF2 p1 = (com.belvovio.viewer.internal.color.PointF2)points.get(1);
        com.belvovio.viewer.internal.color.PointF2 p2 = (com.belvovio.viewer.internal.color.PointF2)points.get(2);
        com.belvovio.viewer.internal.color.PointF2 p3 = (com.belvovio.viewer.internal.color.PointF2)points.get(3);

        if (Math.abs(p0.getX() - p3.getX()) >= 0.01d)
            return false;

        if (Math.abs(p0.getY() - p1.getY()) >= 0.01d)
            return false;

        width[0] = Math.abs(p0.getX() - p1.getX());
        // Compares the top edge p0 to p1 with the bottom edge p3 to p2; for the example above both
        // are 40.
        if (Math.abs((float)width[0] - Math.abs(p2.getX() - p3.getX())) >= 0.01d)
            return false;

        height[0] = Math.abs(p0.getY() - p3.getY());
        if (Math.abs((float)height[0] - Math.abs(p1.getY() - p2.getY())) >= 0.01d)
            return false;

        return true;
    }


    /**
     * Compares the ColorSpace3 by reference, so an equal but different instance still writes a new
     * /name CS for stroking or cs for filling.
     */
    public void setColorSpace(ColorSpace3 colorSpace, boolean isStroke, CidSetStream stream) throws Exception
    {
        if (isStroke)
        {
            if (colorSpace == this.graphicsState.getStrokeColor())
                return;
            this.graphicsState.setStrokeColor(colorSpace);
        }
        else
        {
            if (colorSpace == this.graphicsState.getFillColor())
                return;
            this.graphicsState.setFillColor(colorSpace);
        }

        StringBuilder sb = new StringBuilder(32);
        sb.append('/');
        sb.append(colorSpace.getName());
        sb.append(isStroke ? " CS" : " cs");
        stream.writeOperator(StringBuilderUtils.build(sb));
    }


    /**
     * The cached RGB color is kept in the state's currentPoint slot for stroking and in its
     * startPoint slot for filling. The comparison uses toArgb, so a change in alpha alone also
     * writes the color again.
     */
    public void setColor(com.belvovio.viewer.internal.shapes.ArgbColor color, boolean isStroke, CidSetStream stream) throws Exception
    {
        if (isStroke)
        {
            if (this.graphicsState.getStrokeColor() == ColorSpace3.getDeviceRgb() && 
                    color.toArgb() == this.graphicsState.getCurrentPoint().toArgb())
                return;

            this.graphicsState.setStrokeColor(ColorSpace3.getDeviceRgb());
            this.graphicsState.setCurrentPoint(color);
        }
        else
        {
            if (this.graphicsState.getFillColor() == ColorSpace3.getDeviceRgb() && 
                    color.toArgb() == this.graphicsState.getStartPoint().toArgb())
                return;

            this.graphicsState.setFillColor(ColorSpace3.getDeviceRgb());
            this.graphicsState.setStartPoint(color);
        }

        // Stroke alpha is cached in the state's lineWidth slot and fill alpha in its scaleX slot,
        // and both are copied into the new ExtGState. Example: alpha 128 gives 128/255, about
        // 0.502.
        if ((color.getA() & 0xFF) < 255)
        {
            ExtGState extGState = this.page.getResourceFactory().createExtGState();
            this.resources.add(extGState);

            float alpha = (color.getA() & 0xFF) / 255.0f;
            if (isStroke)
            {
                this.graphicsState.setLineWidth(alpha);
            }
            else
            {
                this.graphicsState.setScaleX(alpha);
            }
            extGState.setStrokeAlpha(this.graphicsState.getLineWidth());
            extGState.setFillAlpha(this.graphicsState.getScaleX());
            applyExtGState(extGState, stream);
        }
        else if (hasTransparency())
        {
            // An opaque color while either cached alpha is still below 1 resets this side's alpha
            // to 1 and writes an ExtGState that carries the other side's alpha unchanged.
            ExtGState extGState = this.page.getResourceFactory().createExtGState();
            this.resources.add(extGState);

            float alpha = 1.0f;
            if (isStroke)
            {
                this.graphicsState.setLineWidth(alpha);
            }
            else
            {
                this.graphicsState.setScaleX(alpha);
            }
            extGState.setStrokeAlpha(this.graphicsState.getLineWidth());
            extGState.setFillAlpha(this.graphicsState.getScaleX());
            applyExtGState(extGState, stream);
        }

        StringBuilder sb = new StringBuilder(64);
        PdfStreamWriter.appendColor(color, sb);
        sb.append(isStroke ? " RG" : " rg");
        stream.writeOperator(StringBuilderUtils.build(sb));
    }


    /**
     * Writes TL only when the value differs from the one cached in the state's offset slot.
     */
    public void setLeading(float value, CidSetStream stream) throws Exception
    {
        if (value == this.graphicsState.getOffset())
            return;
        this.graphicsState.setOffset(value);

        StringBuilder sb = new StringBuilder(16);
        PdfStreamWriter.appendFloat(value, sb);
        sb.append(" TL");
        stream.writeOperator(StringBuilderUtils.build(sb));
    }


    /**
     * Compares the FontInstance by reference, so a change of either font or size writes /name size
     * Tf.
     */
    public void setFont(FontInstance font, float size, CidSetStream stream) throws Exception
    {
        if (font == this.graphicsState.getFont() && size == this.graphicsState.getFontSize())
            return;
        this.graphicsState.setFont(font);
        this.graphicsState.setFontSize(size);

        StringBuilder sb = new StringBuilder(64);
        sb.append('/');
        sb.append(font.getResourceName());
        sb.append(' ');
        PdfStreamWriter.appendFloat(size, sb);
        sb.append(" Tf");
        stream.writeOperator(StringBuilderUtils.build(sb));
    }


    public void setTextRenderMode(int value, CidSetStream stream) throws Exception
    {
        if (value == this.graphicsState.getRenderMode())
        {
            return;
        }
        else
        {
            this.graphicsState.setRenderMode(value);

            stream.writeOperator(String.valueOf(value) + " Tr");
            return;
        }
    }


    /**
     * Unlike the neighbouring setters, this one checks and updates no cached value, so Tc is
     * written on every call.
     */
    public void setCharSpacing(float value, CidSetStream stream) throws Exception
    {
        StringBuilder sb = new StringBuilder(16);
        PdfStreamWriter.appendFloat(value, sb);
        sb.append(" Tc");
        stream.writeOperator(StringBuilderUtils.build(sb));
    }


    /**
     * The width is cached in the state's horizontalScale slot, so a repeated call with the same
     * value writes nothing.
     */
    public void setLineWidth(float value, CidSetStream stream) throws Exception
    {
        if (value == this.graphicsState.getHorizontalScale())
        {
            return;
        }
        else
        {
            this.graphicsState.setHorizontalScale(value);

            StringBuilder sb = new StringBuilder(16);
            PdfStreamWriter.appendFloat(value, sb);
            sb.append(" w");
            stream.writeOperator(StringBuilderUtils.build(sb));
            return;
        }
    }


    /**
     * The cap is cached in the state's charSpacing slot.
     */
    public void setLineCap(int value, CidSetStream stream) throws Exception
    {
        if (value == this.graphicsState.getCharSpacing())
        {
            return;
        }
        else
        {
            this.graphicsState.setCharSpacing(value);

            stream.writeOperator(String.valueOf(value) + " J");
            return;
        }
    }


    /**
     * The join is cached in the state's wordSpacing slot.
     */
    public void setLineJoin(int value, CidSetStream stream) throws Exception
    {
        if (value == this.graphicsState.getWordSpacing())
        {
            return;
        }
        else
        {
            this.graphicsState.setWordSpacing(value);

            stream.writeOperator(String.valueOf(value) + " j");
            return;
        }
    }


    /**
     * The miter limit is cached in the state's leading slot.
     */
    public void setMiterLimit(float miterLimit, CidSetStream stream) throws Exception
    {
        if (miterLimit == this.graphicsState.getLeading())
        {
            return;
        }
        else
        {
            this.graphicsState.setLeading(miterLimit);

            StringBuilder sb = new StringBuilder(16);
            PdfStreamWriter.appendFloat(miterLimit, sb);
            sb.append(" M");
            stream.writeOperator(StringBuilderUtils.build(sb));
            return;
        }
    }


    /**
     * Always writes the dash array, then the phase, then d, with no check against a cached value.
     */
    public void setDash(float[] pattern, float phase, CidSetStream stream) throws Exception
    {
        StringBuilder sb = new StringBuilder(64);
        PdfStreamWriter.appendArray(pattern, sb);
        sb.append(" ");
        PdfStreamWriter.appendFloat(phase, sb);
        sb.append(" d");
        stream.writeOperator(StringBuilderUtils.build(sb));
    }


    /**
     * The last applied ExtGState is kept in the state's textState slot. When the new one matches
     * it, no gs is written, although setColor has already added the new resource to the
     * collection.
     */
    private void applyExtGState(ExtGState extGState, CidSetStream stream) throws Exception
    {
        if (extGState.matches(this.graphicsState.getTextState()))
        {
            return;
        }
        else
        {
            this.graphicsState.setTextState(extGState);

            stream.writeOperator("/" + extGState.getResourceName() + " gs");
            return;
        }
    }


    /**
     * Maps the two opposite corners through the current transform and returns their bounding box.
     * Example: under a scale of 2, corners (1,1) and (3,2) become (2,2) and (6,4), which gives x
     * 2, y 2, width 4 and height 2.
     */
    public com.belvovio.viewer.internal.color.RectangleF2 transformRect(com.belvovio.viewer.internal.color.RectangleF2 bounds)
    {
        com.belvovio.viewer.internal.color.PointF2[] points = new com.belvovio.viewer.internal.color.PointF2[2];
        points[0] = new com.belvovio.viewer.internal.color.PointF2(bounds.getX1(), bounds.getY1());
        points[1] = new com.belvovio.viewer.internal.color.PointF2(bounds.getX2(), bounds.getY2());
        this.graphicsState.getTransform().transform(points);

        com.belvovio.viewer.internal.color.RectangleF2 result = new com.belvovio.viewer.internal.color.RectangleF2();
        result.setX(Math.min(points[0].getX(), points[1].getX()));
        result.setY(Math.min(points[0].getY(), points[1].getY()));
        result.setWidth(Math.abs(points[0].getX() - points[1].getX()));
        result.setHeight(Math.abs(points[0].getY() - points[1].getY()));
        return result;
    }


    public GraphicsState getGraphicsState()
    {
        return this.graphicsState;
    }


    /**
     * True while either cached alpha, stroke in lineWidth or fill in scaleX, is below 1.
     */
    public boolean hasTransparency()
    {
        return (this.graphicsState.getLineWidth() < 1.0d || this.graphicsState.getScaleX() < 1.0d);
    }
}
