/*
 * Gives a styled element a single anchor point and uses a TextConverter for its conversion.
 * Visitor dispatch goes through DwfWhipVisitor.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ClonedStyledShape;
import com.belvovio.viewer.internal.c.a.cd.support.drawing.DrawableConverter;
import com.belvovio.viewer.internal.cad.drawing.convert.TextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.dwf2.DwfWhipVisitor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class VertexPoints extends PrimitiveDrawable
{
    public VertexPoints(StyleElement styleElement)
    {
        super(styleElement);
    }

    @Override
    public ItemList<Vector4> createPoints()
    {
        ItemList<Vector4> points = new ItemList<>();
        {
            // The point comes from the first three dash-pattern values, and only when the
            // primitive casts to ClonedStyledShape. When tryCast yields null, no point is added
            // and the list is empty.
            ClonedStyledShape text = TypeHelper.tryCast(this.getPrimitive(), ClonedStyledShape.class);
            if(text!=null)
                points.addItem(new Vector4(text.getDashPattern()[0], text.getDashPattern()[1], text.getDashPattern()[2], 1f));
        }
        return points;
    }

    @Override
    public DrawableConverter createConverter()
    {
        return new TextConverter();
    }

    @Override
    public void accept(DwfWhipVisitor visitor)
    {
        // A null visitor is ignored, so no visit takes place.
        if(visitor == null)
            return;

        visitor.visit(this);
    }
}
