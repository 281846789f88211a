package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.NameObject;

/**
     * Represents an action that goes to a destination in the document.
     */
public class GoToAction extends PdfAction {
    /**
     * Gets action destination
     *
     * @return Action destination
     */
    public Destination3 getDestination() {
        // A missing "D" entry yields null; any present entry is handed to the parser as is.
        PdfPrimitive item = getDictionary().getOrDefault("D");
        if (item != null) {
            return DestinationParser.parse(item);
        }

        return null;
    }

    /**
     * Initializes a new instance of the GoToAction class.
     *
     * @param pageIndex Target page index
     */
    @Deprecated
    public GoToAction(int pageIndex) {
        // Builds the destination from a page index, passing 1 and an empty value array.
        this(Destination2.createFromIndex(pageIndex, 1, new double[0]));
    }

    /**
     * Initializes a new instance of the GoToAction class.
     *
     * @param targetPage Target page
     */
    public GoToAction(Page targetPage) {
        // Uses a zoom of 1 when none is given.
        this(targetPage, 1);
    }

    public GoToAction(Page targetPage, int zoom, double... values) {
        super();

        // Each action gets its own new object context and dictionary, so it starts with no entries
        // beyond the two added below.
        ObjectContext ctx = ObjectContext.create();
        setDictionary(new DictionaryObject(ctx));
        getDictionary().add("S", new NameObject("GoTo"));
        // The destination is stored as its array form under "D".
        getDictionary().add("D", Destination2.create(targetPage, zoom, values).getArray());
    }

    /**
     * Initializes a new instance of the GoToAction class.
     *
     * @param targetDestination Target navigation location
     */
    public GoToAction(Destination2 targetDestination) {
        ObjectContext ctx = ObjectContext.create();
        setDictionary(new DictionaryObject(ctx));
        getDictionary().add("S", new NameObject("GoTo"));
        getDictionary().add("D", targetDestination.getArray());
    }

    /**
     * Initializes a new instance of the GoToAction class.
     */
    @Deprecated
    public GoToAction() {
        // Delegates to the index constructor with page index 1.
        this(1);
    }

    /**
     * Wraps an already parsed dictionary as is; no "S" or "D" entry is written.
     */
    GoToAction(com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary actionDictionary) {
        super();
        setDictionary(actionDictionary);
    }
}
