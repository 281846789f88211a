package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;

/**
 * Base for embedded font program streams. Subclasses name the descriptor key the stream is
 * referenced under.
 */
public abstract class FontFile extends ContentStream {
    protected FontFile(PageContext context) {
        super(context);
    }

    /**
     * Gets the name of the font file entry, such as /FontFile3.
     *
     * @return the font file entry name
     */
    public abstract String getSubtypeName();
}
