/*
 * Defines the calls that write drawing elements into a DWF page stream. Groups, graphics paths and
 * subpaths each have an opening method and a closing method that take the same element type. Each
 * remaining method writes one element of its parameter type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfwriter;

import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface DwfWriter {
    /**
     * DwfExporter writes its header and terminator bytes straight to this stream, then rewinds it
     * for the sheet record.
     */
    OutputSink getOutputStream();

    void writeStartElement(CanvasGroup computedAnimation);

    void writeEndElement(CanvasGroup computedAnimation);

    void writeText(TextElement3 computedAnimation);

    void writeBlock(GraphicsPath computedAnimation);

    void writeBlockEnd(GraphicsPath computedAnimation);

    void writeAttributes(Subpath computedAnimation);

    void writeAttributesEnd(Subpath computedAnimation);

    void writeDrawable(PolyLineSegment2 computedAnimation);

    void writeColor(BezierSegment computedAnimation);

    void writeLayer(ImageElement computedAnimation);

    void writeTransform(Scene2 computedAnimation);

    void writeFontRef(LabelledPointSegment fontReference);

    void writeImage(LabelElement computedAnimation);
}
