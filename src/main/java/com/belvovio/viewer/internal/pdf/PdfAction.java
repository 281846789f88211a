/*
 * Builds typed action objects from PDF action dictionaries and gives them shared access to the
 * underlying dictionary. create reads the "S" name and picks the subclass to construct.
 * getJavaScript reads the "JS" entry of a JavaScript action as text, whether it is stored as a
 * string or as a stream.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/// <summary>The base class for all actions.</summary>
public abstract class PdfAction implements Destination3 {
    /**
     * create assigns a ChainIterable built around the new action.
     */
    ChainIterable handle;

    private PdfReference wrapper;

    PdfDictionary2 getDictionary() {
        // A set wrapper reference takes priority; otherwise the dictionary stored through
        // setDictionary is used.
        return (getWrapper() != null) ? getWrapper().asDictionary() : dictionary;
    }

    void setDictionary(PdfDictionary2 value) {
        dictionary = value;
    }

    private PdfDictionary2 dictionary;

    /// <summary>Gets a wrapper.</summary>
    PdfReference getWrapper() {
        return wrapper;
    }

    static PdfAction create(PdfDictionary2 dictionary) {
        // Returns null for a null dictionary and also when "S" is missing, so callers must allow a
        // null result.
        if (dictionary == null) {
            return null;
        }

        PdfAction action = null;
        PdfObject type = dictionary.getOrDefault("S");
        if (type == null) {
            return null;
        }

        // An "S" entry that is not a name is rejected with ArgumentException3 rather than treated
        // as an unknown type.
        if (type.asName() == null) {
            throw new ArgumentException3("An attempt to create action using invalid dictionary.");
        }

        // An "S" name outside this list leaves action null, so null is returned and no handle is
        // created.
        if ("GoTo".equals(type.asName().getValue())) {
            action = new GoToAction(dictionary);
        } else if ("GoToR".equals(type.asName().getValue())) {
            action = new GoToRemoteAction(dictionary);
        } else if ("URI".equals(type.asName().getValue())) {
            action = new URIAction(dictionary);
        } else if ("Named".equals(type.asName().getValue())) {
            action = new PathData(dictionary);
        } else if ("Launch".equals(type.asName().getValue())) {
            action = new LaunchAction(dictionary);
        } else if ("JavaScript".equals(type.asName().getValue())) {
            action = new JavaScriptAction(dictionary);
        } else if ("SubmitForm".equals(type.asName().getValue())) {
            action = new SubmitFormAction(dictionary);
        } else if ("Rendition".equals(type.asName().getValue())) {
            action = new Paragraph(dictionary);
        } else if ("ImportData".equals(type.asName().getValue())) {
            action = new ImportDataAction(dictionary);
        }

        dictionary.getOrDefault("Next");
        if (action != null) {
            action.handle = new ChainIterable(action);
        }
        return action;
    }

    /// Returns the JavaScript code that will be executed for this action.
    public final String getJavaScript() {
        if ("JavaScript".equals(getDictionary().get("S").asName().toString())) {
            // A string "JS" value is returned as is, and a stream is decoded first and read as
            // text; any other form falls through to null.
            if (getDictionary().get("JS").asString() != null) {
                return getDictionary().get("JS").asString().getValue();
            } else if (getDictionary().get("JS").asStream() != null) {
                return JavaScriptAction.readText(getDictionary().get("JS").asStream().getDecodedStream().toStream());
            }
        }

        return null;
    }
}
