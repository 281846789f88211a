package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.c.a.ps.internal.elements.Bookmark;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

class BookmarkWriter extends ElementWriter {

    /**
     * Gets the type name written in document.
     *
     * @return The type name.
     */
    @Override
    protected String typeName() {
        return "Bookmark";
    }

    /**
     * Checks if specified element can be writed.
     *
     * @param element Drawing element.
     * @return True if element can be writed.
     */
    @Override
    public boolean canWrite(DrawingElement element) {
        return TypeHelper.isOfType(element, Bookmark.class);
    }

    /**
     * Writes content of the element to document.
     *
     * @param element Element to write.
     * @param writer  Writer.
     */
    @Override
    protected void writeContent(DrawingElement element, Writer2 writer) {
        final Bookmark bookmark = TypeHelper.castTo(element, Bookmark.class);
        // Name is written as an attribute and Origin as a child element; readContent looks them up
        // by these same names.
        writer.getXml().writeAttribute("Name", bookmark.getName());
        writer.getXml().writeElement("Origin", bookmark.getOrigin());
    }

    /**
     * Reads an element from document element.
     *
     * @param reader Reader.
     * @return Drawing element.
     */
    @Override
    protected DrawingElement readContent(OperandReader reader) {
        final String[] name = new String[]{null};
        final PointF2 origin_conv = new PointF2();
        final PointF2[] origin = new PointF2[]{origin_conv};
        boolean name_exists = reader.readString("Name", name);
        // Origin is only read when Name was found.
        boolean origin_exists = name_exists && reader.readPoint("Origin", origin);
        final String name_conv = name[0];
        origin[0].copyTo(origin_conv);

        // Both Name and Origin are required; if either is missing, no bookmark is created and null
        // is returned.
        if (name_exists && origin_exists) {
            // The origin is copied again so the bookmark does not share the local point.
            return new Bookmark(origin_conv.copy(), name_conv);
        }

        return null;
    }
}
