/*
 * Applies a RectangleHolder record's color to the GraphicsCanvas's current path. It draws nothing
 * and ignores pathMode, so the same color change happens in both modes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectangleHolder;

public class SetColorRenderer extends ObjectRenderer
{

    @Override
    public void render(Block data, boolean pathMode, GraphicsCanvas canvas)
    {
        RectangleHolder rectangle = TypeHelper.tryCast(data, RectangleHolder.class);
        if (rectangle == null) {
            // A record of any other type throws an ArgumentException naming this renderer's class
            // and the record's class.
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName()," don't render object ", ObjectUtils.getType(data).getName()}));
        }	
        // Only the color is read from the record, and it is set on the path object rather than on
        // the canvas itself.
        canvas.getPath().setColor(rectangle.getColor());
    }

}
