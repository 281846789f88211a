/*
 * Turns a TextStyleKey into the PDF link action or destination the writer emits, choosing among
 * URI, named-destination, named-action and page-destination types. Each subclass writes its own
 * PDF entries through writePdf.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions;

import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.pdf.objects2.PdfStreamWriter;

public abstract class Action {

    public abstract void writePdf(PdfStreamWriter output);

    public static Action createFrom(TextStyleKey textStyleKey) {
        // Style 0 is a plain link: a prefixed key becomes a named destination and any other key a
        // URI, both built from the key's name.
        if (textStyleKey.getStyle() == 0) {
            return textStyleKey.isPrefixed() ? new NamedDestination(textStyleKey.getName()) : new UriAction(textStyleKey.getName());
        }
        switch (textStyleKey.getVariant()) {
            case 0:
                return new NamedDestination(textStyleKey.getName());
            case 1:
                return NamedAction.nextPage();
            case 2:
                return NamedAction.prevPage();
            case 3:
                return NamedAction.firstPage();
            // Variants 4 and 6 both give LastPage.
            case 4:
            case 6:
                return NamedAction.lastPage();
            case 5:
                return NamedAction.goBack();
            case 7:
                return new PageDestination(textStyleKey.getRank() + 1);
            // An unknown variant yields null, so callers must check the result.
            default:
                return null;
        }
    }
}
