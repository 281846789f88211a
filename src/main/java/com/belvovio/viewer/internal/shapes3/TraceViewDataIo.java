/*
 * Entry points for reading and writing trace-view element data: loading returns without effect
 * when the connection is null and otherwise throws NotSupportedException2, while writing throws it
 * on every call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TraceConnection;

class TraceViewDataIo
{
    public static void loadTraceViewElementData(ImageContext drawingColorMap, NoteElement drawingElement,
                                                TraceConnection async)
    {
        if (async == null)
        {
            return;
        }

        throw new NotSupportedException2("LoadTraceViewElementData");
    }

    public static void writeTraceViewData(NoteElement drawingElement, TraceConnection async)
    {
        throw new NotSupportedException2("WriteTraceWiewData");
    }
}
