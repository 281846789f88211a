/*
 * Writes a PDF named action: an /A key followed by an inline dictionary whose /S is /Named and
 * whose /N is the stored name. The static factories supply the five predefined names that
 * Action.fromOptions uses.
 */
package com.belvovio.viewer.internal.c.a.i.internal.actions;

import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.ContentWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class NamedAction extends Action {

    private final String name;

    public NamedAction(String name) {
        this.name = name;
    }

    @Override
    public void writeTo(ContentWriter2 writer) {
        // Only the key is emitted before the dictionary, so this output must be placed inside an
        // enclosing dictionary.
        writer.writeRaw("/A");
        writer.beginDictionary();
        writer.writeNameEntry("/Type", "/Action");
        writer.writeNameEntry("/S", "/Named");
        // Names are stored without a leading slash and the slash is added here, so nextPage()
        // writes /N /NextPage.
        writer.writeNameEntry("/N", StringHelper.concat(new String[]{"/", name}));
        writer.endDictionary();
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
