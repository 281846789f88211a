/*
 * Writes an object whose whole body is the stored object number formatted as an integer, framed by
 * the writer's beginObject and endObject; the number is 0 until setObjectNumber is called.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.Annotation2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class ObjectReference extends Annotation2 {
    private int objectNumber;

    public ObjectReference(DocumentContext context) {
        super(context);
    }

    public void setObjectNumber(int value) {
        objectNumber = value;
    }

    @Override
    public void write(ObjectWriter writer) {
        writer.beginObject(this);
        writer.writeRaw(FormatHelper.formatInt(objectNumber));
        writer.endObject();
    }
}
