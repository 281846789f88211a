/*
 * Holds the DocMDP transform parameters (a type name, a permission number and a version name) and
 * writes them out as a dictionary with the keys Type, P and V. Instances come either from the
 * three-value constructor or from TransformParams.create, which fills the fields through the
 * setters from a parsed dictionary. SignatureReference.toDictionary then calls toDictionary to
 * nest the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class DocMdpTransformParams extends TransformParams {

    /**
     * Version written as V whenever no other version is supplied; both the field initializer and
     * the constructor fall back to it.
     */
    private static final String VERSION = "1.2";

    private PdfName2 type;
    private PdfNumber permissions;
    private PdfName2 version = new PdfName(VERSION);

    public PdfName2 getType() {
        return this.type;
    }

    public void setType(PdfName2 value) {
        this.type = value;
    }

    public PdfNumber getPermissions() {
        return this.permissions;
    }

    public void setPermissions(PdfNumber value) {
        this.permissions = value;
    }

    public PdfName2 getVersion() {
        return this.version;
    }

    public void setVersion(PdfName2 value) {
        this.version = value;
    }

    public DocMdpTransformParams() {
        super();
    }

    /**
     * The int permission is stored as a real number, so 2 becomes a PdfReal built from the
     * converted value; a null or empty version keeps the "1.2" default rather than writing an
     * empty name.
     */
    public DocMdpTransformParams(String type, int permissions, String version) {
        super();
        this.type = new PdfName(type);
        this.permissions = new PdfReal(ValueConverter.convert(permissions));
        if (!StringHelper.isNullOrEmpty(version)) {
            this.version = new PdfName(version);
        }
    }

    @Override
    public PdfDictionary2 toDictionary(EngineObjectStore store, PdfArray fields) {
        // The fields argument is not used here; all three keys are written as currently held, so
        // after the no-argument constructor Type and P are null unless the setters filled them.
        PdfDictionary2 dict = new PdfDictionary(store);
        dict.put("Type", this.type);
        dict.put("P", this.permissions);
        dict.put("V", this.version);

        return dict;
    }
}
