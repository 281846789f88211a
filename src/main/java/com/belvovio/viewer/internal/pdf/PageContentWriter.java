/*
 * Collects appearance elements to be written before (prefix) and after (suffix) the existing
 * content of a page or of a single stream, then writes them on flush. For a page, the Contents
 * entry becomes an array: a new prefix stream is inserted at index 0 and a suffix stream is
 * appended. With no page, the prefix, the existing decoded bytes and the suffix are joined and
 * re-encoded into the same stream. Both item lists are cleared after a write that completes. While
 * suspendCount is positive, flush only counts requests, and resume runs one deferred flush.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Iterator;

public class PageContentWriter {
    /**
     * When null, flush works on the source stream's object instead of a page.
     */
    private Page2 page;
    private AppearanceStream source;
    private GenericList<AppearanceElement> prefixItems = new GenericList<>();
    private GenericList<AppearanceElement> suffixItems = new GenericList<>();
    /**
     * When set, its encoded bytes replace the serialized prefix items entirely. suffixName does
     * the same for the suffix.
     */
    private String prefixName = null;
    private String suffixName = null;
    private int suspendCount = 0;
    /**
     * Only whether this is nonzero matters: any number of deferred requests leads to a single
     * flush.
     */
    private int pendingFlush = 0;
    /**
     * CR LF, used to keep the added content on its own line, apart from the existing content.
     */
    private static byte[] newLine = {13, 10};

    public PageContentWriter(Page2 page2) {
        this.page = page2;
    }

    public GenericList<AppearanceElement> getPrefixItems() {
        return this.prefixItems;
    }

    public void setPrefixName(String str) {
        this.prefixName = str;
    }

    public void setSuffixName(String str) {
        this.suffixName = str;
    }

    public GenericList<AppearanceElement> getSuffixItems() {
        return this.suffixItems;
    }

    public void addSuffixItem(AppearanceElement appearanceElement) {
        this.suffixItems.addItem(appearanceElement);
    }

    public void addSuffixItems(AppearanceElement[] elements) {
        this.suffixItems.addRange(ArrayUtil.asList(elements));
    }

    public void addSuffixItems(GenericList<AppearanceElement> genericList) {
        this.suffixItems.addRange(genericList);
    }

    /**
     * Each insert goes to the front, so inserting A and then B writes B before A.
     */
    public void insertPrefixItem(AppearanceElement appearanceElement) {
        this.prefixItems.insertItem(0, appearanceElement);
    }

    /**
     * The whole range goes ahead of the items already queued, and its internal order is kept.
     */
    public void insertPrefixItems(GenericList<AppearanceElement> genericList) {
        this.prefixItems.insertRange(0, genericList);
    }

    /**
     * The flush runs after the count has reached zero, so it is not deferred again. If the count
     * drops below zero, later flush calls run at once because the check only defers on a positive
     * count.
     */
    public void resume() {
        this.suspendCount--;
        if (this.suspendCount == 0 && this.pendingFlush > 0) {
            flush();
            this.pendingFlush = 0;
        }
    }

    private PdfReference createReference(PdfObject pdfObject) {
        EngineObjectStore store = TypeHelper.castTo(pdfObject, EngineObjectStore.class);
        // The object itself must also be an EngineObjectStore. Each call allocates a fresh id with
        // generation 0.
        return new IndirectObject(store, store.getIdGenerator().nextId(), 0, pdfObject);
    }

    public void flush() {
        // while suspended, only remember that a flush was requested
        if (this.suspendCount > 0) {
            this.pendingFlush++;
            return;
        }
        PdfObject contents = this.page != null ? this.page.getPageObject().getDictionary().getContents() : this.source.object;
        // Returning here leaves both item lists untouched, so the queued items survive to a later
        // flush.
        if (contents == null) {
            return;
        }
        // One filter, codec and dictionary are shared by the prefix stream, the suffix stream and
        // the rewritten source stream.
        StreamFilter filter = FilterFactory.createFilter(2);
        Codec codec = CodecFactory.createFilter(2);
        PdfDictionary pdfDictionary = new PdfDictionary((EngineObjectStore) TypeHelper.castTo(contents, EngineObjectStore.class));
        if (this.page != null) {
            // A keep-together page flushes its own contents first. Later in this method it skips
            // resetContents, and the flag is cleared.
            if (this.page.isKeepTogether()) {
                this.page.getContents().flush();
            }
            // a single contents stream is turned into an array so that streams can be put before and after it
            if (contents.asArray() == null) {
                PdfArrayWrapper pdfArrayWrapper = new PdfArrayWrapper((EngineObjectStore) TypeHelper.castTo(contents, EngineObjectStore.class));
                // The page's existing indirect reference is reused when present, so the array
                // points at the original stream object.
                PdfReference contentsReference = TypeHelper.castTo(this.page.getPageObject().getDictionary(), PdfPage.class).getContentsEntry().asIndirect();
                if (contentsReference == null) {
                    contentsReference = createReference(contents);
                }
                // A reference that resolves to a null object aborts the flush with nothing written
                // and the item lists kept.
                if (TypeHelper.isInstanceOf(contentsReference.getResolvedPrimitive(), NullObject.class)) {
                    return;
                }
                pdfArrayWrapper.add((PdfObject) contentsReference);
                TypeHelper.castTo(this.page.getPageObject(), PdfObject.class).asDictionary().set("Contents", createReference(pdfArrayWrapper));
                // Contents is read again so that the array operations below act on the new array
                // and not on the old stream.
                contents = this.page.getPageObject().getDictionary().getContents();
            }
            byte[] prefixBytes = buildPrefixBytes();
            // When there are no prefix items and no name, buildPrefixBytes returns an empty array,
            // so no empty stream is added.
            if (prefixBytes != null && prefixBytes.length > 0) {
                LazyStream prefixStream = new LazyStream((EngineObjectStore) TypeHelper.castTo(contents, EngineObjectStore.class));
                prefixStream.getActiveAccessor().setEncodedData(filter, pdfDictionary, new MemoryStream2(codec.encode(prefixBytes)));
                // Index 0 puts the prefix before all existing content streams.
                contents.asArray().insert(createReference(prefixStream), 0);
            }
            byte[] suffixBytes = buildSuffixBytes();
            if (suffixBytes != null && suffixBytes.length > 0) {
                LazyStream suffixStream = new LazyStream((EngineObjectStore) TypeHelper.castTo(contents, EngineObjectStore.class));
                suffixStream.getActiveAccessor().setEncodedData(filter, pdfDictionary, new MemoryStream2(codec.encode(suffixBytes)));
                contents.asArray().add(createReference(suffixStream));
            }
        } else {
            MemoryStream2 buffer = new MemoryStream2();
            byte[] prefixBytes = buildPrefixBytes();
            if (prefixBytes != null) {
                buffer.write(prefixBytes, 0, prefixBytes.length);
            }
            // The existing content is copied in 1024-byte chunks until read returns zero or less,
            // between the prefix and suffix bytes.
            Stream openStream = contents.asStream2().getActiveAccessor().openStream();
            byte[] chunk = new byte[1024];
            while (true) {
                int read = openStream.read(chunk, 0, chunk.length);
                if (read <= 0) {
                    break;
                }
                buffer.write(chunk, 0, read);
            }
            byte[] suffixBytes = buildSuffixBytes();
            if (suffixBytes != null) {
                buffer.write(suffixBytes, 0, suffixBytes.length);
            }
            // Re-encoding the joined buffer replaces the stream's data in place, so its object
            // identity is kept.
            contents.asStream2().getActiveAccessor().setEncodedData(filter, pdfDictionary, new MemoryStream2(codec.encode(buffer.toArray())));
        }
        // Clearing happens only after a completed write. The early returns above skip it.
        this.suffixItems.clear();
        this.prefixItems.clear();
        if (this.page != null) {
            if (!this.page.isKeepTogether()) {
                this.page.resetContents();
            }
            this.page.setKeepTogether(false);
        }
    }

    /**
     * A suffix name takes precedence over the items. When there are items, CR LF is written before
     * them so the suffix starts on a new line.
     */
    private byte[] buildSuffixBytes() {
        if (this.suffixName != null) {
            return Encoding2.getInstance().getBytes(this.suffixName);
        }
        if (getSuffixItems().size() == 0) {
            return new byte[0];
        }
        MemoryStream2 buffer = new MemoryStream2();
        buffer.write(newLine, 0, ArrayUtil.asList(newLine).size());
        PdfStreamWriter writer = PdfObjectFactory.createWriter(buffer);
        try {
            writer.writeHeader(0L, 2);
            Iterator iterator = this.suffixItems.iterator();
            while (iterator.hasNext()) {
                AppearanceElement appearanceElement = (AppearanceElement) iterator.next();
                // Each element is bound to the page object before its appearance is written.
                appearanceElement.setPageObject(this.page.getPageObject());
                appearanceElement.getAppearance().writeTo(writer);
            }
            writer.finish();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
        return buffer.toArray();
    }

    private byte[] buildPrefixBytes() {
        if (this.prefixName != null) {
            return Encoding2.getInstance().getBytes(this.prefixName);
        }
        if (getPrefixItems().size() == 0) {
            return new byte[0];
        }
        MemoryStream2 buffer = new MemoryStream2();
        PdfStreamWriter writer = PdfObjectFactory.createWriter(buffer);
        try {
            writer.writeHeader(0L, 2);
            Iterator iterator = this.prefixItems.iterator();
            while (iterator.hasNext()) {
                AppearanceElement appearanceElement = (AppearanceElement) iterator.next();
                appearanceElement.setPageObject(this.page.getPageObject());
                appearanceElement.getAppearance().writeTo(writer);
            }
            writer.finish();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
        // The trailing CR LF separates the prefix from the content that follows it.
        // buildSuffixBytes puts its CR LF in front instead.
        buffer.write(newLine, 0, newLine.length);
        buffer.close();
        return buffer.toArray();
    }
}
