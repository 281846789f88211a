/*
 * Reads a signature field lock dictionary into a type, an action name and an optional field array,
 * returning null when the dictionary lacks the entries its action needs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SigFieldLock {

    /**
     * Default type, kept when the parsed dictionary has no Type entry.
     */
    private PdfName2 type = new PdfName("SigFieldLock");
    private PdfName2 action;
    private PdfArray fields;

    public PdfName2 getType() {
        return this.type;
    }

    public void setType(PdfName2 value) {
        this.type = value;
    }

    public PdfName2 getAction() {
        return this.action;
    }

    public void setAction(PdfName2 value) {
        this.action = value;
    }

    public PdfArray getFields() {
        return this.fields;
    }

    public void setFields(PdfArray value) {
        this.fields = value;
    }

    /**
     * dict must be non-null, since containsKey is called on it directly.
     */
    public static SigFieldLock fromDictionary(PdfDictionary2 dict) {
        SigFieldLock signatureLock = new SigFieldLock();

        if (dict.containsKey("Type")) {
            PdfName2 type = dict.get("Type").asName();
            signatureLock.setType(type);
        }

        // Action is required; a dictionary without it yields null, not a lock with a null action.
        if (!dict.containsKey("Action")) return null;

        PdfName2 action = dict.get("Action").asName();
        signatureLock.setAction(action);

        // "Include" and "Exclude" need a field list, so an Include lock with no Fields yields
        // null; other actions pass even when Fields is absent.
        if ((StringHelper.equals(signatureLock.getAction().toString(), "Include")
                || StringHelper.equals(signatureLock.getAction().toString(), "Exclude"))
                && !dict.containsKey("Fields")) {
            return null;
        }

        // Fields is kept whenever present, even for actions that do not require it.
        if (dict.containsKey("Fields")) {
            PdfArray fields = dict.get("Fields").asArray();
            signatureLock.setFields(fields);
        }

        return signatureLock;
    }

}
