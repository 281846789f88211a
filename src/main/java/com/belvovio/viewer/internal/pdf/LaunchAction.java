/*
 * Represents a PDF Launch action. It either builds a new dictionary around a non-embedded file
 * specification, or wraps a dictionary that already exists and makes sure it has an F entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;

public final class LaunchAction extends PdfAction {
    public LaunchAction(String url) {
        initLaunch(PdfContext.getInstance(), url);
    }

    private void initLaunch(EngineObjectStore store, String url) {
        FileSpecification fs = new FileSpecification(url);
        // The file is referenced rather than embedded, so the spec built below only points at url.
        fs.setEmbedFile(false);

        PdfObject file = fs.buildFileSpec(store);
        setDictionary(new PdfDictionary(store));
        getDictionary().put("S", new PdfName("Launch"));
        getDictionary().put("F", file);
    }

    LaunchAction(PdfDictionary2 dictionary) {
        setDictionary(dictionary);

        PdfDictionary2 dict = getDictionary();
        // When a Win subdictionary exists, F is checked and filled there instead of at the top
        // level.
        if (getDictionary().containsKey("Win")) {
            dict = getDictionary().getOrDefault("Win").asDictionary();
       }

        if (!dict.containsKey("F")) {
            // A missing F becomes an empty string, so later reads always find an entry.
            dict.put("F", new PdfString(getDictionary(), StringHelper.EMPTY));
       }
    }
}
