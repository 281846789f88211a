package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.NameObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StringObject;

/**
     * Represents an action, resolving a uniform resource identifier.
     */
public final class URIAction extends PdfAction {
    /**
     * The uniform resource identifier to resolve
     *
     * @return uri string
     */
    public String getUri() {
        // Reads the "URI" entry of the action dictionary through the helper.
        return com.belvovio.viewer.internal.c.a.pd.internal.helpers.DictionaryHelper.readString(getDictionary(), "URI");
    }

    /**
     * Wraps an already parsed dictionary without adding "S" or "URI".
     */
    URIAction(com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary actionDictionary) {
        super();
        setDictionary(actionDictionary);
    }

    /**
     * Initializes a new instance of the URIAction class.
     */
    public URIAction() {
        // Sets no dictionary of its own.
        super();
    }

    /**
     * Initializes a new instance of the URIAction class.
     *
     * @param uri Uri
     */
    public URIAction(String uri) {
        super();
        // The string object is created in the same context as the dictionary that holds it.
        ObjectContext ctx = ObjectContext.create();

        setDictionary(new DictionaryObject(ctx));
        getDictionary().add("S", new NameObject("URI"));
        getDictionary().add("URI", new StringObject(ctx, uri));
    }
}
