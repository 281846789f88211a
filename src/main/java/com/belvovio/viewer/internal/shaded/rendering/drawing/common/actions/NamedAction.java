/*
 * Writes a PDF named action, an /A dictionary with Type /Action and S /Named whose /N entry is the
 * stored name with a leading slash. The static factories give the five page-navigation names that
 * Action.createFrom selects.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions;

import com.belvovio.viewer.internal.pdf.objects2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class NamedAction extends Action {

    private final String name;

    /**
     * The class is package-private, so code outside this package gets instances only through
     * Action.createFrom.
     */
    public NamedAction(String x) {
        name = x;
    }

    @Override
    public void writePdf(PdfStreamWriter output) {
        output.writeRaw("/A");
        output.beginDictionary();
        output.writeEntry("/Type", "/Action");
        output.writeEntry("/S", "/Named");
        // For nextPage this writes /N /NextPage.
        output.writeEntry("/N", Strings.concat(new String[]{"/", name}));
        output.endDictionary();
    }

    public static NamedAction nextPage() {
        return new NamedAction("NextPage");
    }

    public static NamedAction prevPage() {
        return new NamedAction("PrevPage");
    }

    public static NamedAction firstPage() {
        return new NamedAction("FirstPage");
    }

    public static NamedAction lastPage() {
        return new NamedAction("LastPage");
    }

    public static NamedAction goBack() {
        return new NamedAction("GoBack");
    }
}
