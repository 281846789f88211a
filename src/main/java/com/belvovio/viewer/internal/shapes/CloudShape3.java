/*
 * Builds a cloud outline from eleven elliptical arcs whose boxes are fixed fractions of the frame
 * passed to createPath. When no rotated bounds are available, it shrinks the shape's bounds to an
 * inner box. createPath picks one of four argument tables from two facts: whether the frame is
 * wider than tall, and the flipped2 flag. drawBox raises that flag for the length of the inherited
 * drawBox call and lowers it afterwards, so paths built during that call use the flipped tables.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CloudShape3 extends ElementRenderer
{
    /**
     * Read only by createPath; it starts false and is set true only between the two assignments in
     * drawBox.
     */
    private boolean flipped2 = false;

    CloudShape3(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception
    {
        super(canvas, x, y, element);
    }

    /**
     * Every box is the frame origin plus a fraction of the width or height, so the cloud stretches
     * with the frame rather than keeping its proportions. With a 200 by 100 frame at the origin,
     * the first arc's box starts at (17.6, 9.7) and is 63.6 wide and 44.5 high.
     */
    @Override
    PathBuilder createPath(RectangleF2 frame)
    {
        float orgX = frame.getX();
        float orgY = frame.getY();
        float w = frame.getWidth();
        float h = frame.getHeight();

        PathBuilder path = new PathBuilder();
        // Only strictly wider frames take the first pair of tables; a square frame, where w equals
        // h, goes to the other pair.
        if ( w > h )
        {
            if (flipped2)
            {
                // The eleven boxes are identical in all four tables and always come in the same
                // order; only the last two arguments of each call change between tables.
                path.addArc( orgX + 0.088F * w, orgY + 0.097F * h, 0.318F * w, 0.445F * h, 175.0F, 130.0F);
                path.addArc( orgX + 0.307F * w, orgY + 0.034F * h, 0.250F * w, 0.371F * h, 205.0F, 115.0F);
                path.addArc( orgX + 0.503F * w, orgY + 0.008F * h, 0.212F * w, 0.329F * h, 210.0F, 113.0F);
                path.addArc( orgX + 0.650F * w, orgY + 0.005F * h, 0.245F * w, 0.400F * h, 230.0F, 112.0F);
                path.addArc( orgX + 0.736F * w, orgY + 0.132F * h, 0.243F * w, 0.329F * h, 290.0F, 87.0F);
                path.addArc( orgX + 0.700F * w, orgY + 0.281F * h, 0.300F * w, 0.426F * h, 330.0F, 110.0F);
                path.addArc( orgX + 0.597F * w, orgY + 0.511F * h, 0.271F * w, 0.374F * h, 0.0F, 125.0F);
                path.addArc( orgX + 0.356F * w, orgY + 0.610F * h, 0.313F * w, 0.396F * h, 15.0F, 140.0F);
                path.addArc( orgX + 0.127F * w, orgY + 0.555F * h, 0.320F * w, 0.392F * h, 45.0F, 120.0F);
                path.addArc( orgX + 0.021F * w, orgY + 0.563F * h, 0.192F * w, 0.264F * h, 72.0F, 145.0F);
                path.addArc( orgX + 0.003F * w, orgY + 0.340F * h, 0.210F * w, 0.275F * h, 135.0F, 120.0F);
            }
            else
            {
                // Unflipped wide table: each box gets its own final pair of arguments, and the
                // second, sixth and ninth pairs match the flipped table above.
                path.addArc( orgX + 0.088F * w, orgY + 0.097F * h, 0.318F * w, 0.445F * h, 170.0F, 150.0F);
                path.clear();
                path.addArc( orgX + 0.307F * w, orgY + 0.034F * h, 0.250F * w, 0.371F * h, 205.0F, 115.0F);
                path.clear();
                path.addArc( orgX + 0.503F * w, orgY + 0.008F * h, 0.212F * w, 0.329F * h, 200.0F, 120.0F);
                path.clear();
                path.addArc( orgX + 0.650F * w, orgY + 0.005F * h, 0.245F * w, 0.400F * h, 210.0F, 137.0F);
                path.clear();
                path.addArc( orgX + 0.736F * w, orgY + 0.132F * h, 0.243F * w, 0.329F * h, 290.0F, 110.0F);
                path.clear();
                path.addArc( orgX + 0.700F * w, orgY + 0.281F * h, 0.300F * w, 0.426F * h, 330.0F, 110.0F);
                path.clear();
                path.addArc( orgX + 0.597F * w, orgY + 0.511F * h, 0.271F * w, 0.374F * h, 303.0F, 185.0F);
                path.clear();
                path.addArc( orgX + 0.356F * w, orgY + 0.610F * h, 0.313F * w, 0.396F * h, 0.0F, 168.0F);
                path.clear();
                path.addArc( orgX + 0.127F * w, orgY + 0.555F * h, 0.320F * w, 0.392F * h, 45.0F, 120.0F);
                path.clear();
                path.addArc( orgX + 0.021F * w, orgY + 0.563F * h, 0.192F * w, 0.264F * h, 55.0F, 160.0F);
                path.clear();
                path.addArc( orgX + 0.003F * w, orgY + 0.340F * h, 0.210F * w, 0.275F * h, 90.0F, 172.0F);
            }
        }
        else
        {
            if (flipped2)
            {
                // For a 100 by 200 frame at the origin, this first box starts at (8.8, 19.4) and
                // is 31.8 wide and 89.0 high.
                path.addArc( orgX + 0.088F * w, orgY + 0.097F * h, 0.318F * w, 0.445F * h, 170.0F, 120.0F);
                path.addArc( orgX + 0.307F * w, orgY + 0.034F * h, 0.250F * w, 0.371F * h, 227.0F, 65.0F);
                path.addArc( orgX + 0.503F * w, orgY + 0.008F * h, 0.212F * w, 0.329F * h, 225.0F, 75.0F);
                path.addArc( orgX + 0.650F * w, orgY + 0.005F * h, 0.245F * w, 0.400F * h, 240.0F, 95.0F);
                path.addArc( orgX + 0.736F * w, orgY + 0.132F * h, 0.243F * w, 0.329F * h, 280.0F, 130.0F);
                path.addArc( orgX + 0.700F * w, orgY + 0.281F * h, 0.300F * w, 0.426F * h, 312.0F, 125.0F);
                path.addArc( orgX + 0.597F * w, orgY + 0.511F * h, 0.271F * w, 0.374F * h, 0.0F, 110.0F);
                path.addArc( orgX + 0.356F * w, orgY + 0.610F * h, 0.313F * w, 0.396F * h, 20.0F, 117.0F);
                path.addArc( orgX + 0.127F * w, orgY + 0.555F * h, 0.320F * w, 0.392F * h, 62.0F, 83.0F);
                path.addArc( orgX + 0.021F * w, orgY + 0.563F * h, 0.192F * w, 0.264F * h, 72.0F, 167.0F);
                path.addArc( orgX + 0.003F * w, orgY + 0.340F * h, 0.210F * w, 0.275F * h, 110.0F, 152.0F);
            }
            else
            {
                // Unflipped tall table; its tenth and eleventh final pairs match those used
                // elsewhere, while the rest differ.
                path.addArc( orgX + 0.088F * w, orgY + 0.097F * h, 0.318F * w, 0.445F * h, 160.0F, 140.0F);
                path.clear();
                path.addArc( orgX + 0.307F * w, orgY + 0.034F * h, 0.250F * w, 0.371F * h, 222.0F, 81.0F);
                path.clear();
                path.addArc( orgX + 0.503F * w, orgY + 0.008F * h, 0.212F * w, 0.329F * h, 210.0F, 93.0F);
                path.clear();
                path.addArc( orgX + 0.650F * w, orgY + 0.005F * h, 0.245F * w, 0.400F * h, 230.0F, 110.0F);
                path.clear();
                path.addArc( orgX + 0.736F * w, orgY + 0.132F * h, 0.243F * w, 0.329F * h, 280.0F, 140.0F);
                path.clear();
                path.addArc( orgX + 0.700F * w, orgY + 0.281F * h, 0.300F * w, 0.426F * h, 310.0F, 135.0F);
                path.clear();
                path.addArc( orgX + 0.597F * w, orgY + 0.511F * h, 0.271F * w, 0.374F * h, 290.0F, 182.0F);
                path.clear();
                path.addArc( orgX + 0.356F * w, orgY + 0.610F * h, 0.313F * w, 0.396F * h, 0.0F, 155.0F);
                path.clear();
                path.addArc( orgX + 0.127F * w, orgY + 0.555F * h, 0.320F * w, 0.392F * h, 62.0F, 91.0F);
                path.clear();
                path.addArc( orgX + 0.021F * w, orgY + 0.563F * h, 0.192F * w, 0.264F * h, 72.0F, 167.0F);
                path.clear();
                path.addArc( orgX + 0.003F * w, orgY + 0.340F * h, 0.210F * w, 0.275F * h, 90.0F, 172.0F);
            }
        }

        // Set once after the arcs, so a path from any of the four branches returns with the same
        // fill mode.
        path.setFillMode(1);
        return path;
    }

    /**
     * Prefers bounds from tryGetRotatedBounds; otherwise it returns the passed-in rectangle, moved
     * and resized to an inner box derived from the element's size.
     */
    @Override
    RectangleF2 getRotatedBounds( RectangleF2 def )
    {
        // The one-element array acts as an out parameter: tryGetRotatedBounds may put a different
        // rectangle in slot 0, and def is read back before the flag is checked, so def follows it
        // either way.
        RectangleF2[] frames = new RectangleF2[] { def};
        boolean bound = this.tryGetRotatedBounds(frames);
        def = frames[0];
        if( bound )
            return def;

        // Only this frame's width and height are used below, so the offsets and the new size come
        // from the element bounds, not from def's own size.
        RectangleF2 frame = new RectangleF2(x,y, element.getBounds().getWidth(), element.getBounds().getHeight());

        // With element bounds 200 by 100, def moves about 30.81 right and 16.95 down, then becomes
        // about 114.36 by 56.50, whatever its earlier size.
        def.setX(def.getX() + frame.getWidth() * 0.154047F);
        def.setY(def.getY() + frame.getHeight() * 0.16949153F);
        def.setWidth(frame.getWidth() * 0.57180154F);
        def.setHeight(frame.getHeight() * 0.56497175F);

        return def;
    }

    /**
     * The flag must be set before the super call and cleared after it; otherwise later createPath
     * calls would keep using the flipped tables.
     */
    @Override
    void drawBox(DrawingCanvas canvas, float x, float y, float width, float height) throws Exception
    {
        this.flipped2 = true;
        super.drawBox(canvas, x, y, width, height);
        this.flipped2 = false;
    }

}
