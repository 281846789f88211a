/*
 * Emits PDF content-stream operators that open and close marked-content sequences, which tie page
 * drawing to structure elements by MCID.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;

public class MarkedContentWriter
{


    public final void linkMarkedContent(final int mcid, final ContentStream writer)
    {
        writeMarkedContent("/Link", mcid, writer);
    }

    public final void figureMarkedContent(final int mcid, final ContentStream writer)
    {
        writeMarkedContent("/Figure", mcid, writer);
    }

    public final void spanMarkedContent(final int mcid, final ContentStream writer)
    {
        writeMarkedContent("/Span", mcid, writer);
    }

    /**
     * Uses BMC with no property dictionary, so artifact content gets no MCID; endMarkedContent
     * closes it as well.
     */
    public final void beginArtifact(final ContentStream writer)
    {
        writer.getWriter().writeText("/Artifact");
        writer.getWriter().writeSpace();
        writer.getWriter().writeLine("BMC");
    }

    /**
     * Writes the tag, a property dictionary holding only /MCID, then BDC; for /Span with mcid 4
     * that is /Span, a dictionary with /MCID 4, and BDC. Each such call must later be closed by
     * endMarkedContent.
     */
    public final void writeMarkedContent(final String type, final int mcid, final ContentStream writer)
    {
        writer.getWriter().writeText(type);
        writer.getWriter().writeSpace();
        writer.getWriter().writeDictStart();
        writer.getWriter().writeIntEntry("/MCID", mcid);
        writer.getWriter().writeDictEnd();
        writer.getWriter().writeSpace();
        writer.getWriter().writeLine("BDC");
    }

    public final void endMarkedContent(final ContentStream writer)
    {
        writer.getWriter().writeLine("EMC");
    }
}
