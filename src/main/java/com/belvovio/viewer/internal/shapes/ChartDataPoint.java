/*
 * Holds one chart data-point marker: a fill painter and an outline style built from the owner, a
 * pixel size, and an integer state that selects the marker shape. The size comes from a point
 * count scaled by the part's DPI, or by 96 when the owner has no part. addShapeAt handles state 11
 * by drawing a rectangle the size of the fill picture, and sends every other state to
 * addShapeAtSize. That method builds a square, diamond, triangle, circle, crossed lines or a bar
 * around the point, sets up the fill first and then draws the outline. Style comparison, state
 * defaulting and disposal of the fill painter are also handled here.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.Disposer;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ChartDataPoint implements ShapeHolder
{
    private ChartContext5 owner;
    private FillPainter shapeProperties;
    private ShapeStyle7 geometry;
    private int state = 0;
    /**
     * While this is 0, getState reports 1 (hidden) whatever state holds. It starts at 1, so the
     * stored state is what gets reported.
     */
    private int stateInitialized = 1;
    /**
     * Marker edge length in device pixels, converted from points as points * dpi / 72.
     */
    private int size;
    private Object source;
    private boolean disposed = false;

    ChartDataPoint(ChartContext5 owner, Object source)
    {
        this.owner = owner;
        this.source = source;
        initialize();
    }

    private void initialize()
    {
        shapeProperties = new FillPainter(owner, source, 5);
        geometry = new ShapeStyle7(owner, 7);
        PartContext part;
        part = owner.getPart();
        float dpi; 
        if(part == null) 
        	dpi = 96.0f;
        else
        	dpi = part.getDpi();
        // The default is 7 points. At 96 dpi that is 7 * 96 / 72 = 9.33, which rounds to 9 pixels.
        size = MathUtil.roundToInt(7 * dpi / 72f);
    }

    FillPainter getShapeProperties()
    {
        return shapeProperties;
    }

    @Override
    public ChartElementFormat getShapeProps(){
        return shapeProperties;}

    ShapeStyle7 getGeometry()
    {
        return geometry;
    }

    @Override
    public ShapeBase getGeometryFormat(){
        return geometry;}

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public void setSize(int value) {
        this.size = value;
    }

    @Override
    public int getState()
    {
        if (stateInitialized == 0)
            return 1;

        return state;
    }

    @Override
    public void setState(int value)
    {
        state = value;
    }

    /**
     * State 1 means hidden. Every other state, including 0, counts as visible.
     */
    boolean isVisible()
    {
        if (getState() == 1)
            return false;
        else
            return true;
    }

    boolean equalsStyle(ChartDataPoint other)
    {
        // a visible and a hidden marker differ; two hidden markers count as equal
        if (isVisible() != other.isVisible())
            return false;
        if (!isVisible())
            return true;

        // Visible markers are then compared on state, fill (isSameAs), outline (sameAppearance)
        // and size, and the first mismatch returns false.
        if (getState() != other.getState())
            return false;

        if (!getShapeProperties().isSameAs(other.getShapeProperties()))
            return false;

        if (!getGeometry().sameAppearance(other.getGeometry()))
            return false;

        if (getState() != other.getState())
            return false;

        if (getSize() != other.getSize())
            return false;

        return true;
    }

    /**
     * The value is applied only while the state is still 0, so an explicitly set state is not
     * overwritten.
     */
    void setStateIfEmpty(int value)
    {
        if (getState() == 0)
            setState(value);
    }

    /**
     * Uses the same DPI rule as the constructor but with a caller-given point count, and only
     * while the state is 0. For example, 10 points at 144 dpi gives 20 pixels.
     */
    void setSizeFromPoints(int points)
    {
        if (getState() == 0) {
            PartContext part;
            part = owner.getPart();
            float dpi; 
            if(part == null) 
            	dpi = 96.0f;
            else
            	dpi = part.getDpi();
            size = MathUtil.roundToInt(points * dpi / 72f);
        }
    }

    void addShapeAt(float x, float y) throws Exception {
        // state 11: picture marker, drawn as a rectangle of the picture's size
        if (state == 11) {
            // Nothing is drawn when there is no fill or when the fill has no picture image.
            if (!getShapeProperties().isFilled())
                return;

            if (getShapeProperties().getDetail().getPaintSource() == null ||
                getShapeProperties().getDetail().getPaintSource().getImage() == null)
                return;

            // The rectangle takes the picture's measured size, not the marker size, and is centred
            // on (x, y). A 16x12 picture at (50, 40) spans 42 to 58 across and 34 to 46 down.
            Size2 size = getShapeProperties().getDetail().getPaintInfo().measure();

            PathBuilder path = new PathBuilder();

            float left = x - size.width() / 2.0f;
            float top = y - size.height() / 2.0f;
            path.addRectangle(new RectangleF2(left, top, size.width(), size.height()));
            getShapeProperties().paint(path);

            // The fill is painted from the path first, and the outline is then drawn over the same
            // path.
            geometry.drawPath(path);
        } else {
            addShapeAtSize(x, y, getSize());
        }
    }

    void addShapeAtSize(float x, float y, float sz) throws Exception {
        // Hidden markers draw nothing. State 0 and any state without a case fall through the
        // switch without drawing.
        if (getState() == 1)
            return;

        RectangleF2 r = new RectangleF2(x - sz / 2, y - sz / 2, sz, sz);

        float f = sz;
        // half is the rounded half-size and each shape spans 2 * half, so the drawn extent is
        // always even. Size 12 gives half 6 and a 12-pixel square.
        int half = MathUtil.roundToInt(f / 2.0f);

        PathBuilder path = new PathBuilder();
         RectangleF2.initEmpty();
        switch (getState()) {
        	case 3: // square
        	case 11: {
        	    // When state 11 reaches this method directly, it is drawn as a plain square of the
        	    // marker size.
        	    RectangleF2 rect = new RectangleF2(x - half, y - half, 2 * half, 2 * half);
                path.addRectangle(rect);
                getShapeProperties().paint(path);
                geometry.drawPath(path);
        	    break;
        	}
            case 2: { // diamond
                // The vertices run left, top, right, bottom, each one half away from the centre.
                PointF2[] vertexes = new PointF2[4];
                MathUtil.initAll(vertexes);
                vertexes[0].setX(x - half);
                vertexes[0].setY(y);

                vertexes[1].setX(x);
                vertexes[1].setY(y - half);

                vertexes[2].setX(x + half);
                vertexes[2].setY(y);

                vertexes[3].setX(x);
                vertexes[3].setY(y + half);
                path.addPolygon(vertexes);
                getShapeProperties().paint(path);

                geometry.drawPath(path);
                break;
            }
            case 4: { // triangle
                // The apex sits at the top centre and the base lies along y + half.
                PointF2[] vertexes = new PointF2[3];
                MathUtil.initAll(vertexes);
                vertexes[0].setX(x - half);
                vertexes[0].setY(y + half);

                vertexes[1].setX(x);
                vertexes[1].setY(y - half);

                vertexes[2].setX(x + half);
                vertexes[2].setY(y + half);
                path.addPolygon(vertexes);
                getShapeProperties().paint(path);
                geometry.drawPath(path);
                break;
            }
            case 5: // x
            case 6: { // star: x with a vertical stroke
                RectangleF2 rect = new RectangleF2(x - half, y - half, half * 2, half * 2);
                // For line-only shapes the fill is set up from the bounding square instead of from
                // a path.
                getShapeProperties().paintFromParams(rect);

                // With a non-zero line style or a line wider than 1, the square is shifted up and
                // left by half the line width times sin 45 degrees. A width of 4 gives 2 * 0.707,
                // about 1.41.
                if (getShapeProperties().getLineStyle() != 0 ||
                        geometry.getLineWidth() > 1) {
                    float o = (float)((geometry.getLineWidth() / 2.0)* Math.sin(Math.PI / 4));
                    rect.offset(-o, -o);
                }

                geometry.drawLine(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
                geometry.drawLine(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());

                // State 5 stops after the two diagonals. State 6 adds a vertical stroke through
                // the centre.
                if (getState() == 5)
                    break;

                geometry.drawLine(rect.getLeft() + rect.getWidth() / 2, rect.getTop(),
                        rect.getLeft() + rect.getWidth() / 2, rect.getBottom());

                break;
            }
            case 7: { // circle
                // The circle is built in the 2 * half square whose corner is at (x - half, y -
                // half).
                path.addBezier(x - half, y - half, half * 2, half * 2);
                getShapeProperties().paint(path);
                geometry.drawPath(path);
                break;
            }
            case 8: { // plus
                // Uses the same offset rule as the cross, then draws one vertical and one
                // horizontal line through the centre.
                RectangleF2 rect = new RectangleF2(x - half, y - half, half * 2, half * 2);
                getShapeProperties().paintFromParams(rect);

                if (getShapeProperties().getLineStyle() != 0 || geometry.getLineWidth() > 1) {
                    float o = (float)((geometry.getLineWidth() / 2.0)* Math.sin(Math.PI / 4));
                    rect.offset(-o, -o);
                }

                geometry.drawLine(rect.getLeft() + rect.getWidth() / 2, rect.getTop(),
                        rect.getLeft() + rect.getWidth() / 2, rect.getBottom());

                geometry.drawLine(rect.getLeft(), rect.getTop() + rect.getHeight() / 2,
                        rect.getRight(), rect.getTop() + rect.getHeight() / 2);

                break;
            }
            case 9: { // short bar starting at the point
                // The bar is sz / 2 wide and sz / 4 high, with its left edge at x. Size 12 gives 6
                // by 3.
                int width = MathUtil.roundToInt(f / 2.0f);
                int height = MathUtil.roundToInt(f / 4.0f);
                float y1;

                // For heights under 2, the whole top coordinate is truncated after adding 0.5.
                // Otherwise only the rounded half-height is subtracted, which keeps y's fraction:
                // y 40.3 with height 3 gives 40.3 - 2 = 38.3.
                if (height < 2) {
                    y1 = (int)(y - height / 2.0f + 0.5);
                } else {
                    y1 = y - (int)(height / 2.0f + 0.5);
                }

                getShapeProperties().paintFromParams(new RectangleF2(x, y1, width, height));

                geometry.drawRectangle(new RectangleF2(x, y1, width, height));
                break;
            }
            case 10: { // full-width bar centered on the point
                // The bar is as wide as sz and sz / 4 high, centred on the point in both
                // directions.
                int width = MathUtil.roundToInt(f);
                int height = MathUtil.roundToInt(f / 4.0f);

                float x1 = x - width / 2.0f;
                float y1 = y - height / 2.0f;

                getShapeProperties().paintFromParams(new RectangleF2(x1, y1, width, height));

                geometry.drawRectangle(new RectangleF2(x1, y1, width, height));
                break;
            }
        }
    }

    @Override
    protected void finalize() throws Exception
    {
        // Runs only the non-disposing path, which marks the object disposed without touching the
        // fill painter.
        disposeResources(false);
    }

    @Override
    public void dispose()
    {
        disposeResources(true);
        Disposer.markDisposed(this);
    }

    /**
     * The disposed flag makes repeated calls do nothing. Only an explicit dispose (disposing true)
     * releases the fill painter, and the geometry is not disposed here.
     */
    protected void disposeResources(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                if (shapeProperties != null)
                    shapeProperties.dispose();
            }

            disposed = true;
        }
    }
}
