/*
 * Maps a connector shape to a "Bookmark" entry that holds its name and its anchor as an origin
 * point, and rebuilds a connector from those two values on read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.ConnectorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class BookmarkConverter extends BaseBrushSerializer {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstanceOf(element, ConnectorShape.class);
    }

    @Override
    protected void writeData(Element2 element, ObjectWriter2 writer) {
        ConnectorShape connector = TypeHelper.cast(element, ConnectorShape.class);
        writer.getWriter().writeAttribute("Name", connector.getName76());
        // The anchor is written in transform-state form, and readData turns the point it reads
        // back into that form.
        writer.getWriter().writeProperty("Origin", connector.getAnchor().toTransformState());
    }

    @Override
    protected Element2 readData(GraphicsStateReader reader) {
        PointF2 origin = new PointF2();
        // One-slot arrays act as out parameters that the reader fills in.
        String[] names = {null};
        PointF2[] origins = {origin};
        // Both values are required: if Name is missing, && skips reading Origin and the method
        // returns null instead of a connector.
        boolean result = reader.tryReadString("Name", names) && reader.readPoint("Origin", origins);
        String name = names[0];
        origins[0].copyTo(origin);
        if (result)
            return new ConnectorShape(origin.toTransformState(), name);
        return null;
    }
}
