/*
 * Polygon graphics state holding bounds, an anchor brush and a list of render segments on top of
 * the GraphicsState2 transform.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PolygonState extends GraphicsState2 {
    float minX, minY;
    float maxX, maxY;
    Brush2 anchor;

    protected ItemList<RenderState> segments;

    /**
     * Every instance starts with a black anchor, Brush2(0, 0, 0), and an empty segment list. The
     * list must exist before copyTo appends to it.
     */
    private void initDefaults()
    {
        anchor = new Brush2(0, 0, 0);
        segments = new ItemList<RenderState>();
    }

    public float getMinX()
    {
        return this.minX;
    }
    public float getMinY()
    {
        return this.minY;
    }

    public Brush2 getAnchor()
    {
        return this.anchor;
    }
    public void setAnchor(Brush2 value)
    {
        this.anchor = value;
    }

    public PolygonState()
    {
        super(0);
        initDefaults();
    }

    /**
     * Copies the transform first, then the bounds and a deep copy of the anchor. If this anchor is
     * null, the target keeps its own.
     */
    void copyTo(PolygonState target)
    {
        super.copyState(target);
        target.minX = this.minX;
        target.minY = this.minY;

        target.maxX = this.maxX;
        target.maxY = this.maxY;

        if (anchor != null)
        {
            target.anchor = ((Brush2)anchor.copy());
        }

        // Appends segments by reference to whatever the target holds already. The RenderState
        // objects are shared, and a target that already has segments ends up with both sets.
        for (int i = 0; i < segments.size(); i++){
            target.segments.addItem(segments.get_Item(i));
        }

    }

    @Override
    public Object copy()
    {
        PolygonState copy = new PolygonState();
        copyTo(copy);

        return copy;
    }



}
