/*
 * Writes a NamedPoint as a Bookmark element with a Name string and an Origin point, and reads one
 * back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.NamedPoint;
import com.belvovio.viewer.internal.drawing.paths.Node2;

class BookmarkSerializer extends ElementHandler {

    @Override
    protected String getElementName() {
        return "Bookmark";
    }

    @Override
    public boolean isInstance(Node2 node) {
        return TypeHelper.isInstanceOf(node, NamedPoint.class);
    }

    @Override
    protected void writeContent(Node2 node, ExportContext context) {
        NamedPoint element = TypeHelper.castTo(node, NamedPoint.class);

        context.getWriter().writeStringAttribute("Name", element.getName());
        context.getWriter().writePoint("Origin", element.getLocation());
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        NamedPoint element = null;

        String nameResult = null;
        String[] result0 = new String[1];
        FloatPoint location = new FloatPoint();
        FloatPoint[] result1 = {location};
        // Origin is only read if Name was read, and when either is missing the method returns null
        // rather than a partial bookmark.
        boolean lResult0 = reader.readString("Name", result0) && reader.readPoint("Origin", result1);
        nameResult = result0[0];
        result1[0].copyTo(location);

        if (lResult0) {
            // Copying location gives the new NamedPoint its own point, not the local one the
            // reader filled.
            element = new NamedPoint(location.copy(), nameResult);
        }

        return element;
    }
}
