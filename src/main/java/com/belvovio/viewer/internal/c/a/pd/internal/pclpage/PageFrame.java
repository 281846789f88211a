/*
 * Holds a rectangle as x, y, width and height and turns it into scene nodes. createFramedBox
 * builds a box placed by a rotation-dependent offset, with one visible outlined child frame.
 * createTransformedNode builds a canvas whose matrix rotates about a given center and translates
 * to the rectangle's origin, and fills it with a rectangular path. createTransformedNode also
 * raises width and height to at least MIN_SIZE in the fields themselves, so later getters and
 * createFramedBox calls see the raised values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.FrameRect;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.FramedBox;

public class PageFrame
{
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * Lower bound that createTransformedNode applies to width and height; a frame 0.4 wide is
     * widened to 1.0.
     */
    private static float MIN_SIZE = 1.0f;

    public PageFrame()
    {
    }

    public PageFrame(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public FramedBox createFramedBox(Color2 color, int rotation)
    {
        // Any rotation other than 90, 180 and 270, including 0, keeps this default, which anchors
        // the box at x and the bottom edge y + height.
        float translateX = (float) x;
        float translateY = (float) (y + height);

        // Each case offsets from x and y by multiples of height only. For x = 10, y = 20 and
        // height = 5, rotation 90 places the box at (20, 15), 180 at (10, 5) and 270 at (0, 15).
        switch (rotation)
        {
            case 90:
                translateX = (float) (x + 2 * height);
                translateY = (float) (y - height);
                break;
            case 180:
                translateX = (float) (x);
                translateY = (float) (y - 3 * height);
                break;
            case 270:
                translateX = (float) (x - 2 * height);
                translateY = (float) (y - height);
                break;
        }

        FramedBox node = new FramedBox(width, height);
        node.setX(translateX);
        node.setY(translateY);

        // The child frame sits at y = height inside the box and uses the box's own width and
        // height; its pen color and visibility are set before it is attached.
        FrameRect frame = new FrameRect(0, height, width, height);
        frame.getPen().setColor(color);
        frame.getPen().setVisible(true);
        node.getChildren().add(frame);

        return node;
    }

    public Canvas2 createTransformedNode(Brush2 color, int rotation, PointF2 center)
    {
        float translateX = (float) x;
        float translateY = (float) y;

        // Every case assigns x and y, so the translation is the same for any rotation and only the
        // rotation step depends on the angle.
        switch (rotation)
        {
            case 90:
                translateX = (float) x;
                translateY = (float) y;
                break;
            case 180:
                translateX = (float) x;
                translateY = (float) y;
                break;
            case 270:
                translateX = (float) x;
                translateY = (float) y;
                break;

        }

        Matrix2 matrix = new Matrix2();

        // The angle is negated before rotating about center, and the translation is combined into
        // the same matrix afterward.
        matrix.rotateAt(-rotation, center);

        Matrix2 translate = new Matrix2();
        translate.translate(translateX, translateY);
        matrix.multiply(translate, 1);

        Canvas2 node = new Canvas2();
        node.setMatrix(matrix);

        // These assignments overwrite the fields, not local copies, so the frame keeps the raised
        // size after this call.
        if (width < MIN_SIZE)
            width = MIN_SIZE;

        if (height < MIN_SIZE)
            height = MIN_SIZE;

        // The path starts at the node's local origin; its placement on the page comes only from
        // the node matrix set above.
        Path2 path = Path2.fromRectangle(new Rectangle2(0, 0, width, height));
        path.setBrush(color);
        // Fill only: the pen is cleared so the rectangle is painted with the brush and gets no
        // outline.
        path.setPen(null);
        node.setPath(path);

        return node;
    }

    /**
     * Returns x coordinate of the rectangle.
     *  
     */
    public float getX()
    {
        return x;
    }

    /**
     * Sets x coordinate of the rectangle.
     * 
     * @param value
     */
    public void setX(float value)
    {
        x = value;
    }

    /**
     * Returns y coordinate of the rectangle.
     */
    public float getY()
    {
        return y;
    }

    /**
     * Sets y coordinate of the rectangle.
     * 
     * @param value
     */
    public void setY(float value)
    {
        y = value;
    }

    /**
     * Returns width of the rectangle.
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * Sets width of the rectangle.
     * 
     * @param value
     */
    public void setWidth(float value)
    {
        width = value;
    }

    /**
     * Returns height of the rectangle.
     */
    public float getHeight()
    {
        return height;
    }

    /**
     * Sets height of the rectangle.
     * 
     * @param value
     */
    public void setHeight(float value)
    {
        height = value;
    }

    public Object copy()
    {
        // Builds a new frame from the four current values, so later setters on either object do
        // not affect the other.
        return new PageFrame(x, y, width, height);
    }
}
