/*
 * Writes an /OBJR dictionary object that lets a structure element point at an object outside the
 * content stream, given as objectRef, together with the page it sits on.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

/**
 *    An object reference.
 */
public class ObjectReference extends PdfObject
{
    private final String objectRef;
    private final String pageRef;

    public ObjectReference(final PageContext context, final String objectRef, final String pageRef)
    {
        super(context);
        this.objectRef = objectRef;
        this.pageRef = pageRef;
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        writer.beginObject(this);
        writer.writeDictStart();
        writer.writeEntry("/Type", "/OBJR");
        // Both references are written as given, so they must already be PDF reference strings.
        writer.writeEntry("/Obj", objectRef);
        writer.writeEntry("/Pg", pageRef);
        writer.writeDictEnd();
        writer.endObject();
    }
}
