/*
 * Builds an explicit destination array "[page /XYZ x y 0]" whose page reference comes from the
 * document's page table for the stored page number and whose point is written by
 * PdfStreamWriter.appendPoint; in PDF a zoom of 0 leaves the current zoom unchanged.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.shapes.runtime.system.StringHelper;
import com.belvovio.viewer.internal.color.PointF2;

public class XyzDestination extends GoToAction
{
    private int page;
    private PointF2 location;

    public XyzDestination(int page, PointF2 location, PdfDocument document)
    {
        super(document);
        this.page = page;
        this.location = location;
    }

    @Override public String getDestination()
    {
        StringBuilder sb = new StringBuilder(32);
        sb.append('[').append(document.getPageTable().getReference(getPage())).append(" /XYZ ");
        PdfStreamWriter.appendPoint(location, sb);
        sb.append(" 0]");
        return StringHelper.asString(sb);
    }

    public int getPage()
    {
        return page;
    }
}
