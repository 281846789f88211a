/*
 * Pairs a shape with the transform it gets inside a composite, together with an index and up to
 * two short codes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class GeometryEntry
{
    private ShapeState geometry;

    public ShapeState getGeometry()
    {
        return geometry;
    }

    private GlyphTable transform;

    public GlyphTable getTransform()
    {
        return transform;
    }

    int index;

    int getIndex()
    {
        return index;
    }

    private short[] codes;

    GeometryEntry(ShapeState geometry, GlyphTable transform, int index,
                  short code1, short code2)
    {
        this.geometry = geometry;
        this.transform = transform;
        this.index = index;

        // Codes are stored only when nonzero: (5, 0) stores [5], (0, 7) stores [0, 7], and (0, 0)
        // stores none, in which case both getters return 0.
        if (code2 != 0)
        {
            this.codes = new short[2];
            this.codes[0] = code1;
            this.codes[1] = code2;
        }
        else if (code1 != 0)
        {
            this.codes = new short[1];
            this.codes[0] = code1;
        }
    }

    short getFirstCode()
    {
        return ((this.codes == null) || (this.codes.length == 0)
                ? 0
                : this.codes[0]);
    }

    short getSecondCode()
    {
        return ((this.codes == null) || (this.codes.length < 2) ? 0
                : this.codes[1]);
    }
}
