/*
 * Holds the FieldMDP transform parameters (a type, an action name, a field array and a version)
 * and writes them as a dictionary with Type, Action, an optional Fields and V. The action decides
 * whether Fields is written: only "Include" and "Exclude" carry one. TransformParams.create fills
 * an instance from a parsed dictionary and rejects Include or Exclude without Fields. toDictionary
 * may replace the stored array with the one passed in, so the object keeps the array it last
 * wrote.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FieldMdpTransformParams extends TransformParams {

    private static final String VERSION = "1.2";

    private PdfName2 type;
    private PdfName2 action;
    private PdfArray fields;
    private PdfName2 version = new PdfName(VERSION);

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

    public PdfName2 getVersion() {
        return this.version;
    }

    public void setVersion(PdfName2 value) {
        this.version = value;
    }

    public FieldMdpTransformParams() {
        super();
    }

    /**
     * Fields stays null here; it is supplied later by setFields or by the array given to
     * toDictionary. A null or empty version keeps "1.2".
     */
    public FieldMdpTransformParams(String type, String action, String version) {
        super();
        this.type = new PdfName(type);
        this.action = new PdfName(action);
        if (!StringHelper.isNullOrEmpty(version)) {
            this.version = new PdfName(version);
        }
    }

    @Override
    public PdfDictionary2 toDictionary(EngineObjectStore store, PdfArray fields) {
        PdfDictionary2 dict = new PdfDictionary(store);
        dict.put("Type", type);
        dict.put("Action", action);
        // action must be set before this call, since its string form is compared; any other
        // action, such as "All", writes no Fields key at all.
        if (StringHelper.equals(action.toString(), "Include") || StringHelper.equals(action.toString(), "Exclude")) {
            // With no array supplied, the configured fields are written, or else an empty array
            // created in the given store.
            if (fields == null) {
                fields = this.fields != null ? this.fields : new PdfArrayWrapper(store);
            }
            // The chosen array is kept, so a later call with a null argument writes the same array
            // again instead of creating a new empty one.
            this.fields = fields;
            dict.put("Fields", this.fields);
        }
        dict.put("V", version);
        return dict;
    }
}
