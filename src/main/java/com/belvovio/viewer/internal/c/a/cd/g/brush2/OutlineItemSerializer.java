/*
 * Serializes a LabelElement as an OutlineItem element with Title, Level and Origin values. Reading
 * needs all three values. If any one is missing, readElement returns null and the base read adds
 * no Id or attributes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents the outline item serializer.
 */
class OutlineItemSerializer extends ElementSerializer {

    @Override
    protected String getTypeName() {
        return "OutlineItem";
    }

    @Override
    public boolean matches(Element2 node) {
        return TypeHelper.isInstanceOf(node, LabelElement.class);
    }

    @Override
    protected void writeContent(Element2 node, WriteContext context) {
        LabelElement item = TypeHelper.cast(node, LabelElement.class);
        ElementWriter writer = context.getWriter();
        writer.writeStringValue("Title", item.getLabel());
        writer.writeIntValue("Level", item.getLevel());
        // The position is written as a coordinate element named Origin, which readElement reads
        // back as a FloatPoint.
        writer.writeCoordinateElement("Origin", item.getPosition());
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        boolean successfull = true;
        FloatPoint origin = new FloatPoint();
        int level = 0;
        String title = null;
        String[] localTitle = {title};
        FloatPoint[] localOrigin = {origin};
        int[] localLevel = {level};
        // The reads run in the order Title, Origin, Level and stop at the first one that fails
        // because of the short-circuiting &&.
        successfull = reader.read("Title", localTitle)
                &&
                reader.read("Origin", localOrigin)
                &&
                reader.read("Level", localLevel);
        title = localTitle[0];
        // The local origin takes whatever object the holder now holds, rather than copying into
        // the original FloatPoint.
        origin = localOrigin[0];
        level = localLevel[0];
        if (successfull) {
            // The constructor takes the position, then the level, then the title.
            return new LabelElement(Vector3.fromPoint(origin), level, title);
        }

        return null;
    }
}
