/*
 * Holds one engine object store: a registry built over a token reader, a table wrapping that
 * registry that answers resource and trailer requests, and a default options object. The
 * no-argument constructor backs the reader with an empty memory stream. A lazily created shared
 * instance is available until resetInstance clears it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;

public final class PdfContext implements EngineObjectStore {
    private PdfObjectRegistry xref;
    private Dictionary2 document;
    private PdfObjectContext config;

    private static final Object lock = new Object();

    /**
     * Returns a global instance of this class.
     */
    public static synchronized PdfContext getInstance() {
        // The method is synchronized on the class, and the check inside the lock repeats the null
        // test. The first call creates the instance, and later calls return that same one until a
        // reset.
        if (InstanceHolder.instance == null) {
            synchronized (lock) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new PdfContext();
                }
            }
        }

        return InstanceHolder.instance;
    }

    /**
     * This can be used to free some memory.
     */
    public static synchronized void resetInstance() {
        // After clearing, the next getInstance builds a new context; callers still holding the old
        // one keep using it.
        InstanceHolder.instance = null;
    }

    public PdfContext() {
        this(PdfObjectFactory.createTokenReader(new MemoryStream2(), true));
    }

    public PdfContext(TokenReader reader) {
        // The registry is built first because the table constructor takes it, and both receive
        // this context.
        xref = new PdfObjectRegistry(this, reader);
        document = new XRefTable(xref, this);
        config = PdfObjectFactory.createObjectContext();
    }

    @Override
    public EngineObjectStore getDocument() {
        return this;
    }

    @Override
    public FontContext getXref() {
        return xref;
    }

    @Override
    public String getProducer() {
        return StringHelper.PRODUCER;
    }

    @Override
    public SecurityHandler getResources() {
        return document.getResources();
    }

    @Override
    public PdfDictionary2 getTrailer() {
        return document.getTrailer();
    }

    @Override
    public PdfObjectContext getOptions() {
        return config;
    }

    public static class InstanceHolder {
        static PdfContext instance = null;
    }
}
