/*
 * Groups a named piece of geometry: positions, a FaceCollection, a points list and a Color2 list
 * called segments, plus an index whose negative value means unset. copy is shallow: the new Part
 * shares the same list objects, so adding to one Part's lists changes the other's.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class Part
{
    public String name = Strings.EMPTY;
    public int index = -1;

    public ItemList<Vector3> positions;

    public FaceCollection attributes;

    public ItemList<Vector3> points;

    /**
     * hasPoints and hasSegments assume the public lists were not replaced with null.
     */
    final public boolean hasPoints ()
    {
        return points.size () > 0;
    }

    public ItemList<Color2> segments;

    final public boolean hasSegments ()
    {
        return segments.size () > 0;
    }

    final public boolean hasIndex ()
    {
        return index >= 0;
    }

    public Part (String name, int index)
    {
        this.name = name;
        this.index = index;

        positions = new ItemList<> ();
        attributes = new FaceCollection ();

        points = new ItemList<> ();
        segments = new ItemList<> ();
    }

    private Part (Part source)
    {
        name = source.name;
        index = source.index;

        positions = source.positions;
        attributes = source.attributes;

        points = source.points;
        segments = source.segments;
    }

    public final Part copy ()
    {
        return new Part (this);
    }
}
