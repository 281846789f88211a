/*
 * Writes a named viewer action as an /A dictionary whose /N entry is the stored name with a slash
 * in front; the static factories supply the five names that Action.create uses.
 */
package com.belvovio.viewer.internal.c.a.n.internal.actions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;

public class NamedAction extends Action {
    private final String name;

    public NamedAction(String name) {
        this.name = name;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeString("/A");
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/Named");
        // For example, nextPage() stores "NextPage", which is written here as "/NextPage".
        writer.writeNameValue("/N", StringUtils.concat(new String[]{"/", this.name}));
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
