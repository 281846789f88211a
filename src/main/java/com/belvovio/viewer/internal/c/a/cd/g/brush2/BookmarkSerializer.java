/*
 * Maps a LabelledPointSegment to a "Bookmark" entry that holds its label as "Name" and its point
 * as "Origin". Reading rebuilds the segment from those two values and yields null when either one
 * is absent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class BookmarkSerializer extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean matches(Element2 element) {
        return TypeHelper.isOfType(element, LabelledPointSegment.class);
    }

    @Override
    protected void writeContent(Element2 element, WriteContext writer) {
        LabelledPointSegment point = TypeHelper.castTo(element, LabelledPointSegment.class);
        writer.getWriter().writeStringValue("Name", point.getLabel());
        writer.getWriter().writeCoordinateElement("Origin", point.getPoint());
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        String name = null;
        FloatPoint origin = new FloatPoint();
        // The one-element arrays act as out-parameters that reader.read fills in.
        String[] nameRef = {name};
        FloatPoint[] originRef = {origin};

        // The && short-circuits, so "Origin" is read only when "Name" was found, and a missing
        // value on either side leads to the null return below.
        boolean result = reader.read("Name", nameRef) && reader.read("Origin", originRef);
        name = nameRef[0];
        // The point in the array slot is copied into origin, which is then converted to a Vector3
        // for the segment.
        originRef[0].copyTo(origin);
        if (result) {
            return new LabelledPointSegment(Vector3.fromPoint(origin), name);
        }

        return null;
    }
}
