/*
 * Turns an indexed node into a drawable. Its flat coordinate array becomes homogeneous points, and
 * its drawing is handed to a HatchConverter. When its color is still the default, a color built
 * from the node's first three weights replaces it.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.IndexedNode;
import com.belvovio.viewer.internal.c.a.cd.support.drawing.DrawableConverter;
import com.belvovio.viewer.internal.cad.drawing.convert.HatchConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ColoredPoints extends PrimitiveDrawable
{
    public ColoredPoints(IndexedNode indexedNode)
    {
        super(indexedNode);
    }

    @Override
    public Color2 getColor()
    {
        // Works on a copy, so writing the weight-based color into it leaves the inherited color
        // object unchanged.
        Color2 colorDefault = super.getColor().copy();
        if (Color2.areEqual(colorDefault, Color2.getDefault()))
        {
            float[] temp = ((IndexedNode) this.getPrimitive()).getWeights();
            // The weights are used only when the inherited color equals the default and at least
            // three weights exist. They are scaled from the 0..1 range to 0..255 as red, green and
            // blue. For example, weights 0.5, 1 and 0 give 127.5, 255 and 0 before
            // TypeHelper.toInt.
            if(temp != null && temp.length >= 3) {
                Color2.fromRgb(TypeHelper.toInt(temp[0] * 255f),
                        TypeHelper.toInt(temp[1] * 255f),
                        TypeHelper.toInt(temp[2]*255f)).copyTo(colorDefault);
            }
        }
        return colorDefault;
    }

    @Override
    public DrawableConverter createConverter()
    {
        return new HatchConverter();
    }

    @Override
    public ItemList<Vector4> createPoints()
    {
        ItemList<Vector4> points = new ItemList<>();
        IndexedNode indexedNode = (IndexedNode) this.getPrimitive();
        // Each consecutive triple of the flat array is one x, y, z point with w set to 1. Integer
        // division drops a trailing partial triple, so 7 values give 2 points.
        for(int i=0; i<indexedNode.getPoints().length / 3; i++)
        {
            points.addItem(new Vector4(indexedNode.getPoints()[i * 3], indexedNode.getPoints()[i * 3 + 1], indexedNode.getPoints()[i * 3 + 2], 1d));
        }
        return points;
    }
}
