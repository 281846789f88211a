/*
 * Reads and writes the event-keyed actions stored under the "AA" entry of the dictionary that
 * annotationDict resolves to. Getting walks from that dictionary to "AA" and then to the event
 * key; setting creates "AA" first when it is absent, so later gets find it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.engine.ReferenceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

public abstract class AdditionalActions {
    /**
     * Reference to the dictionary that owns the "AA" entry; both methods resolve it again on each
     * call.
     */
    PdfReference annotationDict;

    /// Gets action for specified event.
    ///
    /// @param event Event.
    ///
    /// @return Action for specified event.
    PdfAction getAdditionalAction(String event) {
        PdfAction action = null;
        PdfDictionary2 actionDic;
        // Without an "AA" dictionary no lookup is made and null is returned; otherwise the event's
        // sub-dictionary, whatever it holds, goes to PdfAction.create.
        if ((actionDic = DictionaryHelper.getDictionary(annotationDict.toDictionary(), "AA")) != null) {
            action = PdfAction.create(DictionaryHelper.getDictionary(actionDic, event));
        }
        return action;
    }

    /// Sets action for specified event.
    ///
    /// @param event Event.
    /// @param action Action.
    void setAdditionalAction(String event, PdfAction action) {
        PdfObject obj = annotationDict.toDictionary().get("AA");
        // A missing or non-dictionary "AA" is replaced by a new dictionary registered as an
        // indirect object with the next object number and generation 0, and the annotation's
        // dictionary points to it by reference.
        if (obj == null || obj.toDictionary() == null) {
            obj = new PdfDictionary(annotationDict);
            PdfReference actionDict = ReferenceFactory.create(annotationDict,
                    annotationDict.getRegistrar().nextObjectNumber(), 0, obj);
            annotationDict.toDictionary().set("AA", actionDict);
        }
        // A null action deletes the event's entry instead of storing one, so passing null clears
        // that event.
        if (action != null) {
            obj.toDictionary().set(event, action.getDictionary());
        } else {
            obj.toDictionary().remove(event);
        }

    }

    AdditionalActions(PdfReference annotationDict) {
        this.annotationDict = annotationDict;
    }
}
