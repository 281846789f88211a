/*
 * Writes a named PDF action. The static factories supply fixed names for page navigation and going
 * back, and write wraps the name in an /A dictionary of subtype /Named.
 */
package com.belvovio.viewer.internal.c.a.t.b.action;

import com.belvovio.viewer.internal.engine.core.render.document.arrays.StringHelper;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;

public class NamedAction extends Action {

    /**
     * Bare action name without a slash, kept exactly as the factory or constructor passed it.
     */
    private final String actionName;

    public NamedAction(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void write(final PdfStreamWriter writer) {
        writer.writeString("/A");
        writer.beginDict();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/Named");
        // The stored name has no leading slash, so one is prefixed here: "NextPage" is written as
        // /NextPage.
        writer.writeNameValue("/N", StringHelper.concatStrings(new String[]{"/", this.actionName}));
        writer.endDict();
    }

    public static NamedAction createNextPage() {
        return new NamedAction("NextPage");
    }

    public static NamedAction createPrevPage() {
        return new NamedAction("PrevPage");
    }

    public static NamedAction createFirstPage() {
        return new NamedAction("FirstPage");
    }

    public static NamedAction createLastPage() {
        return new NamedAction("LastPage");
    }

    public static NamedAction createGoBack() {
        return new NamedAction("GoBack");
    }
}
