/*
 * Moves a byte array into and out of a presentation: writeBytes wraps it in a VbaProjectStorage
 * kept as the active canvas and builds a VbaProject from it, and writeReference copies that
 * canvas's bytes into a relationship part. Both cast the presentation to Presentation2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.vba.VbaProjectStorage;

class ResourceWriter
{
    void writeBytes(byte[] bytes, Presentation presentation)
    {
        // Null input leaves the presentation unchanged.
        if (bytes == null)
        {
            return;
        }

        Presentation2 presentation2 = (Presentation2)presentation;
        presentation2.setActiveCanvas(new VbaProjectStorage(bytes));
        // Comes after the canvas is stored because the VbaProject is built from it.
        presentation2.setVbaProject(new VbaProject(presentation2.getActiveCanvas()));
    }

    void writeReference(RelationshipOwnerPart part, Presentation presentation)
    {
        // Without a stored canvas the part keeps its current bytes.
        if (((Presentation2)presentation).getActiveCanvas() == null)
        {
            return;
        }

        part.setBytes(((Presentation2)presentation).getActiveCanvas().toBytes());
    }
}
