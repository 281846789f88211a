/*
 * Base of the link actions, each of which writes itself into a PDF; parse builds one from a
 * FontKey's fields.
 */
package com.belvovio.viewer.internal.pdf.actions;

import com.belvovio.viewer.internal.c.a.s.c.bezier.FontKey;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;

public abstract class PdfAction {

    public abstract void write(PdfTextWriter writer);

    /**
     * With style flag 0, a bold key gives a named destination and any other key gives a URI, both
     * taken from the font name. Otherwise the size index picks the action: 4 and 6 both give
     * LastPage, 7 gives page alignment + 1 (alignment 0 means page 1), and any other index returns
     * null, which callers must handle.
     */
    public static PdfAction parse(FontKey fontKey) {
        if (fontKey.getStyleFlag() == 0) {
            if (!fontKey.isBoldStyle())
                return new UriAction(fontKey.getFontName());

            // Link to a named destination
            return new NamedDestinationAction(fontKey.getFontName());
        }

        switch (fontKey.getSizeIndex()) {
            case 0:
                return new NamedDestinationAction(fontKey.getFontName());
            case 1:
                return NamedAction.nextPage();
            case 2:
                return NamedAction.prevPage();
            case 3:
                return NamedAction.firstPage();
            case 4:
            case 6:
                return NamedAction.lastPage();
            case 5:
                return NamedAction.goBack();
            case 7:
                return new PageDestinationAction(fontKey.getAlignment() + 1);
            default:
                break;
        }
        return null;
    }
}
