/*
 * Wraps a PDF dictionary and reads or writes its ModDate entry, converting between java.util.Date
 * and the engine's DateTime. The getter path resolves the stored entry into a DateTime and then
 * into a Date. The setter path turns the Date into a DateTime, encodes it into a new PdfString,
 * and puts that string under the same key.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;

import java.util.Date;
import java.util.logging.Logger;

/**
 * Contains document metadata.
 *
 */
public final class DocumentInfo2 {

    private static final Logger logger = Diagnostics.createLogger(DocumentInfo2.class.getName());

    PdfDictionary2 dictionary;

    PdfDictionary2 getDictionary() {
        return this.dictionary;
    }

    /**
     * Gets the modDate.
     *
     * @return The modDate.
     */
    DateTime getModDateValue() {
        if (this.dictionary.containsKey("ModDate")) {
            // Expects the entry to be an indirect reference; it is resolved through
            // PdfObjectFactory and the target object is converted to DateTime.
            return PdfObjectFactory.resolve((EngineReference) this.dictionary.getOrDefault("ModDate"))
                    .getObject().toDateTime();
        }
        // A missing ModDate yields DateTime.MIN_VALUE instead of null.
        return DateTime.MIN_VALUE.toDateTime();
    }

    /**
     * Gets the modDate.
     *
     * @return The modDate.
     */
    public Date getModDate() {
        return DateTime.toDate(this.getModDateValue());
    }

    /**
     * Stores the modDate.
     *
     * @param value The modDate value.
     */
    void storeModDate(DateTime value) {
        // The dictionary is cast to EngineObjectStore and handed to the PdfString constructor, so
        // the wrapped dictionary must also be an EngineObjectStore.
        PdfString modTimeStamp = new PdfString(
                TypeHelper.cast(dictionary, EngineObjectStore.class));
        PdfObjectFactory.writeDate(value.toDateTime(), modTimeStamp);
        // Overwrites any previous ModDate entry.
        this.dictionary.set("ModDate", modTimeStamp);
    }

    /**
     * Sets the modDate.
     *
     * @param value The modDate value.
     */
    public void setModDate(Date value) {
        storeModDate(DateTime.fromDate(value));
    }

    /**
     * Initializes an instance.
     * @param dict
     *    - PdfDictionary
     */
    DocumentInfo2(PdfDictionary2 dict) {
        // Keeps the given dictionary itself, so every read and write goes straight to it.
        this.dictionary = dict;
    }
}
