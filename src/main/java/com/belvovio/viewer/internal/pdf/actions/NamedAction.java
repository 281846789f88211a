/*
 * Writes a PDF named action as an /A dictionary whose /N entry is the action name with a leading
 * slash, so NextPage becomes /NextPage. The static factories cover five page navigation names.
 */
package com.belvovio.viewer.internal.pdf.actions;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class NamedAction extends PdfAction {
    private final String actionName;

    public NamedAction(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void write(PdfTextWriter writer) {
        writer.writeName("/A");
        writer.writeDictStart();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/Named");
        // The name is stored without its slash, which is added here.
        writer.writeEntry("/N", StringUtil.concat("/", actionName));
        writer.writeDictEnd();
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
