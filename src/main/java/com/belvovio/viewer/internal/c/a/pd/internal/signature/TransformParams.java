/*
 * Base for transform parameter objects. create turns a parsed TransformParams dictionary into the
 * subclass that matches the transform method, and toDictionary writes a subclass back out, with
 * fieldsArray used only by the FieldMDP subclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class TransformParams {

    public static TransformParams create(PdfName2 transformMethod, PdfDictionary2 dictionary) {
        // Either argument null gives null, as does any method other than DocMDP and FieldMDP, such
        // as UR or Identity.
        if (dictionary == null || transformMethod == null) return null;

        String transformMethodString = transformMethod.toString();

        if (StringHelper.equals(transformMethodString, TransformMethod.DOC_MDP)) {
            // For DocMDP every key is optional; a missing Type or P stays null and a missing V
            // keeps the "1.2" default.
            DocMdpTransformParams docMdpTransformParams = new DocMdpTransformParams();
            if (dictionary.containsKey("Type"))
                docMdpTransformParams.setType(dictionary.get("Type").asName());
            if (dictionary.containsKey("P"))
                docMdpTransformParams.setPermissions(dictionary.get("P").asNumber());
            if (dictionary.containsKey("V")) {
                docMdpTransformParams.setVersion(dictionary.get("V").asName());
            }

            return docMdpTransformParams;
        } else if (StringHelper.equals(transformMethodString, TransformMethod.FIELD_MDP)) {
            FieldMdpTransformParams fieldMdpTransformParams = new FieldMdpTransformParams();
            if (dictionary.containsKey("Type")) {
                fieldMdpTransformParams.setType(dictionary.get("Type").asName());
            }
            // FieldMDP requires Action, and Include or Exclude also require Fields; otherwise null
            // is returned, and SignatureReference.fromDictionary then drops the whole reference.
            if (!dictionary.containsKey("Action")) return null;

            fieldMdpTransformParams.setAction(dictionary.get("Action").asName());
            String action = fieldMdpTransformParams.getAction().toString();
            if ((StringHelper.equals(action, "Exclude") || StringHelper.equals(action, "Include"))
                    && !dictionary.containsKey("Fields")) {
                return null;
            }

            // Fields is taken whenever present, whatever the action.
            if (dictionary.containsKey("Fields")) {
                fieldMdpTransformParams.setFields(dictionary.get("Fields").asArray());
            }
            if (dictionary.containsKey("V")) {
                fieldMdpTransformParams.setVersion(dictionary.get("V").asName());
            }

            return fieldMdpTransformParams;
        }

        return null;
    }

    /**
     * fieldsArray may be null; FieldMDP then falls back to its stored array or a new empty one,
     * while DocMDP ignores the argument.
     */
    public abstract PdfDictionary2 toDictionary(EngineObjectStore store, PdfArray fieldsArray);

}
