/*
 * Writes Label elements as OutlineItem objects, with the title and level as attributes and the
 * origin as a nested point, and rebuilds a Label from the same three fields on reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Label;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

/**
 * Serializer for outline items.
 */
public class OutlineItemSerializer extends BaseBrushSerializer {
    @Override
    protected String getTypeName() {
        return "OutlineItem";
    }

    @Override
    public boolean isSupported(Element2 element) {
        return TypeHelper.isInstance(element, Label.class);
    }

    @Override
    protected void writeFields(Element2 element, ObjectWriter2 writer) {
        Label label = TypeHelper.cast(element, Label.class);
        // Title and Level are attributes, so they are written before the nested Origin object.
        writer.getWriter().writeValue("Title", label.getText());
        writer.getWriter().writeValue("Level", label.getIndex());
        writer.getWriter().writeObject("Origin", label.getPosition().copy());
    }

    @Override
    protected Element2 readFields(GraphicsStateReader reader) {
        String title = null;
        PointF2 origin = new PointF2();
        int level = 0;
        boolean result = false;
        String[] title_out = new String[]{title};
        PointF2[] origin_out = new PointF2[]{origin};
        int[] level_out = new int[]{level};
        // The && chain stops at the first read that fails, so a missing Title, Origin or Level
        // makes the method return null instead of a partial Label. The one-element arrays act as
        // out parameters.
        result = reader.tryReadString("Title", title_out) && reader.readPoint("Origin", origin_out) && reader.readInt("Level", level_out);
        title = title_out[0];
        origin_out[0].copyTo(origin);
        level = level_out[0];

        return result
                ? new Label(origin.copy(), level, title)
                : null;
    }
}
