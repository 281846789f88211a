/*
 * Holds a PDF document's header, trailer, cross-reference table and token reader, and serves as
 * its own ObjectStore. The stream constructor parses from the start: the header, then indirect
 * objects until the trailer keyword, each added to the cross-reference table, then the trailer
 * found by a backward search from the end. The version constructor builds a new document whose
 * trailer Root refers to a freshly numbered indirect object. The catalog is built lazily from that
 * Root entry on first request.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfVersionFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocumentModel;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.DocumentCatalog;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.CrossReferenceTable;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class PdfDocument2 implements PdfSource, PdfDocumentModel {
    private DocumentCatalog catalog;
    private PdfHeader header;
    private PdfTrailer trailer;
    private CrossReferenceTable objectCache;
    private TokenReader reader;
    /**
     * Returned by getObjectContext.
     */
    private ObjectContext cache = PdfFactory.createFontCache();

    @Override
    public DocumentCatalog getCatalog() {
        // If the trailer has no Root entry, null is returned and the lookup is retried on the next
        // call.
        if (catalog == null) {
            PdfObject root = getTrailer().getDictionary().getOrDefault("Root");
            if (root != null) {
                catalog = new DocumentCatalog(root.asIndirect());
            }
        }

        return catalog;
    }

    @Override
    public PdfHeader getHeader() {
        return header;
    }

    @Override
    public PdfTrailer getTrailer() {
        return trailer;
    }

    public PdfDocument2(Stream source, int version) {

        reader = PdfFactory.createReader(source, true);
        objectCache = PdfFactory.createXref(this, reader);
        header = PdfFactory.createName(StringHelper.format("", new Object[]{PdfVersionFormatter.getVersionString(version)}));
        trailer = new PdfTrailer(this);
        PdfDictionary trailerDict = PdfFactory.createDictionary(this);
        trailerDict.put("Version", new PdfName(PdfVersionFormatter.getVersionString(version)));
        trailerDict.put("", PdfFactory.createDictionary(this));
        // Uses the next free object number from the cross-reference table, generation 0, and wraps
        // the dictionary built above.
        IndirectObject catalog = PdfFactory.createIndirect(this, getObjectCache().getNextObjectNumber(), 0,
                trailerDict);
        // getCatalog later builds the DocumentCatalog from this Root entry.
        getTrailer().getDictionary().put("Root", catalog);


    }

    // Searches backwards from just before the end of the stream and leaves the reader right after the token.
    private void seekToken(String token) {
        // Origin 2 is the end, so the search starts five bytes before it, the length of the
        // end-of-file marker.
        reader.seek(-"%%EOF".length(), 2);
        while (!reader.matchToken(token))
            reader.seek(-1L, 1);
        // After a match the reader steps over the keyword, for example 7 bytes for trailer.
        reader.seek(token.length(), 1);
    }

    private PdfTrailer readTrailer() {
        seekToken("trailer");
        // Positions the reader at the trailer's opening token before deserialization.
        reader.skipWhitespace();
        PdfTrailer xref = new PdfTrailer(this);


        Serializer serializer = CachingSerializer.getInstance();
        PdfObject[] list = new PdfObject[] { xref };
        serializer.deserialize(reader, list);
        PdfObject parsed = list[0];
        // Returns the PdfTrailer created here, not the element deserialize leaves in list[0].
        return xref;
    }

    public PdfDocument2(Stream source) {
        reader = PdfFactory.createReader(source, true);
        objectCache = PdfFactory.createXref(this, reader);

        // Parsing starts from the beginning regardless of where the reader was created.
        reader.seek(0L, 0);
        Serializer serializer = CachingSerializer.getInstance();
        PdfHeader headerObject = PdfFactory.createName("");
        // The one-element array is an in/out parameter: deserialize may put a different object
        // there, so the result is taken from list[0].
        PdfObject[] list = new PdfObject[] { headerObject };
        serializer.deserialize(reader, list);
        PdfObject header = list[0];
        reader.skipWhitespace();
        // Whitespace is skipped after each object so matchToken tests the start of the next token.
        while (!reader.matchToken("trailer")) {
            IndirectObject ref = PdfFactory.createReference(this);
            list = new PdfObject[] { ref };
            serializer.deserialize(reader, list);
            PdfObject parsed = list[0];

            // Each parsed object goes into the cross-reference table in file order.
            objectCache.addEntry(parsed.asIndirect());
            reader.skipWhitespace();

        }
        // The trailer is found by the backward search in readTrailer, not from where this loop
        // stopped.
        trailer = readTrailer();

    }

    @Override
    public ObjectStore getObjectStore() {
        return this;
    }

    @Override
    public CrossReferenceTable getObjectCache() {
        return objectCache;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public SecurityHandler getSecurityHandler() {
        return null;
    }

    @Override
    public PdfDictionary getRootDictionary() {
        return null;
    }

    @Override
    public ObjectContext getObjectContext() {
        return cache;
    }

    @Override
    public void dispose() {
    }
}
