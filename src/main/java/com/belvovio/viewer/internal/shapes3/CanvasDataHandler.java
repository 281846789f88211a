/*
 * Static entry points for loading and writing canvas element data: loading returns at once when no
 * canvas element is given, and otherwise both operations throw NotSupportedException2 naming the
 * operation.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TraceFormatElement;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

class CanvasDataHandler {
    public static void loadCanvasElementData(OperationContainer sb, EmptyPlaceholder output, TraceFormatElement canvas) {
        if (canvas == null) {
            return;
        }
        throw new NotSupportedException2("LoadCanvasElementData");
    }

    public static void writeCanvasData(EmptyPlaceholder output, TraceFormatElement traceFormat) {
        throw new NotSupportedException2("WriteCanvasData");
    }
}
