package com.belvovio.viewer.internal.c.a.pd.internal.actions4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;

/**
 * Named action.
 */
public class NamedAction extends Action {
    /**
     * Stored without a leading slash. write prepends it.
     */
    private final String name;

    /**
     * Initializes a new instance of the {@link NamedAction} class.
     *
     * @param name the name of the action.
     */
    public NamedAction(String name) {
        this.name = name;
    }

    @Override
    public void write(PdfPrimitiveWriter writer) {
        // Emits an /A key followed by the action dictionary, so this must be called while an
        // enclosing dictionary is open.
        writer.writeName("/A");
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/Named");
        // For example, "NextPage" is written as /N /NextPage.
        writer.writeNameValue("/N", StringHelper.concat(new String[]{"/", name}));
        writer.endDictionary();
    }

    /**
     * Creates a named action that links to the next page.
     *
     * @return An instance of {@link NamedAction} class.
     */
    public static NamedAction createNextPage() {
        return new NamedAction("NextPage");
    }

    /**
     * Creates a named action that links to the previous page.
     *
     * @return An instance of {@link NamedAction} class.
     */
    public static NamedAction createPrevPage() {
        return new NamedAction("PrevPage");
    }

    /**
     * Creates a named action that links to the first page.
     *
     * @return An instance of {@link NamedAction} class.
     */
    public static NamedAction createFirstPage() {
        return new NamedAction("FirstPage");
    }

    /**
     * Creates a named action that links to the last page.
     *
     * @return An instance of {@link NamedAction} class.
     */
    public static NamedAction createLastPage() {
        return new NamedAction("LastPage");
    }

    /**
     * Like the other factories, this passes the action name without a slash.
     */
    public static NamedAction createGoBack() {
        return new NamedAction("GoBack");
    }
}
