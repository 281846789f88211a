/*
 * Builds the slide master's layout list as a small XML document through the inherited writer, with
 * one entry per layout. Calls must follow the order writeMasterStart, writeSlideLayoutEntry for
 * each layout, then writeMasterEnd; getXsltPath returns a stylesheet resource path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;

class SlideMasterLayoutsWriter extends BaseSlideWriter {

    public void writeMasterStart()
    {
        writer.beginDocument();
        writer.startElement("master");
    }

    public void writeSlideLayoutEntry(long slideId, String rid)
    {
        writer.startElement("slideLayout");
        // Formatting with the invariant culture keeps the id's digits the same whatever the
        // locale.
        writer.attribute("id", Int64Formatter.format(slideId, CultureInfo2.getInvariantCulture()));
        writer.attribute("rId", rid);
        writer.endElement();
    }

    public void writeMasterEnd()
    {
        writer.endElement();
        writer.endDocument();
    }


    @Override
    public String getXsltPath() {
        return "/com/belvovio/viewer/internal/c/a/pd/internal/pptx/Xslt/SlideMaster.xslt";
    }

}
