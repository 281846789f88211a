package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.NameObject;

/**
     * Represents an action, jumping to a destination in another PDF file.
     */
public final class GoToRemoteAction extends GoToAction {
    /**
     * Initializes a new instance of the GoToRemoteAction class.
     *
     * @param filePath          File path
     * @param targetDestination Target destination
     */
    public GoToRemoteAction(String filePath, Destination2 targetDestination) {
        // The base constructor has already stored "S" as "GoTo" and the "D" array. So "S" must be
        // replaced with set rather than add, and this must come after that call.
        super(targetDestination);

        // The file specification is built in a fresh object context of its own.
        PdfPrimitive fileSpec = new FileSpecification(filePath).buildFileSpec(ObjectContext.create());
        getDictionary().set("S", new NameObject("GoToR"));
        getDictionary().add("F", fileSpec);
    }

    /**
     * The implicit super() runs the no-argument constructor, which builds a page-1 dictionary;
     * setDictionary then replaces it with the given one.
     */
    GoToRemoteAction(com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary actionDictionary) {
        setDictionary(actionDictionary);
    }

    /**
     * Gets action destination
     */
    @Override
    public Destination3 getDestination() {
        // Same parsing as the base class: null when "D" is absent.
        return super.getDestination();
    }
}
