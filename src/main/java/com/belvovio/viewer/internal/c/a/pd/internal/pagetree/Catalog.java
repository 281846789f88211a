/*
 * Wraps the document's root dictionary as an indirect object and gives typed reads and writes of
 * its entries. Most getters check for a key and return null when it is absent. The page tree, name
 * tree, outlines, XMP metadata and optional content are built on first use through PdfFactory or
 * constructors and kept in fields, so later calls return the same instance. Setters write straight
 * into catalogDictionary, using set when a key already exists and put otherwise. Metadata writes
 * serialise an XmpMetadata into a memory buffer and store it as a stream referenced under
 * "Metadata", with Type and Subtype names set on that stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.content.OptionalContent;
import com.belvovio.viewer.internal.c.a.pd.internal.destinations.Destination;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.PageModeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidCastException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.FilterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IndirectPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.NamePrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.NullPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfIndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.outlines.Outlines;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpMetadata;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Catalog extends PdfIndirectObject implements DocumentCatalog {
    private static final Logger LOGGER = LogFactory.createLogger(Catalog.class.getName());
    /**
     * Taken once in the constructor, and every entry read and write in this class goes through
     * this one dictionary.
     */
    private PdfDictionary catalogDictionary;
    private EnginePage pageTree;
    private NameTreeSource nameTree;
    private Outlines outlines;
    private XmpMetadata xmpMetadata;
    private OptionalContent tagTree;
    /**
     * Guards only the creation of tagTree in getOptionalContent.
     */
    private final Object lock = new Object();

    public Catalog(IndirectPrimitive root) {
        super(root, root.getObjectNumber(), root.getGeneration());
        catalogDictionary = super.asString();
    }

    @Override
    public PdfDictionary getCatalogDictionary() {
        return catalogDictionary;
    }

    @Override
    public NamePrimitive getVersion() {
        if (catalogDictionary.containsKey("Version"))
            return catalogDictionary.getOrDefault("Version").asArray();
        return null;
    }

    @Override
    public void setVersion(NamePrimitive value) {
        if (catalogDictionary.containsKey("Version")) {
            // An existing entry is renamed in place, so the same object stays in the dictionary,
            // and value must be non-null here. With no entry, value itself is stored.
            catalogDictionary.get("Version").asArray().setName(value.getName());
        } else
            catalogDictionary.put("Version", value);
    }

    @Override
    public PageCollection getPages() {
        // Built from the "Pages" reference on the first call only, and later calls return the
        // cached tree even if the entry changes.
        if (pageTree == null)
            pageTree = PdfFactory
                    .createPages(catalogDictionary.getOrDefault("Pages").asIndirect());

        return pageTree;
    }

    @Override
    public int getPageMode() {
        if (catalogDictionary.containsKey("PageMode"))
            return PageModeConverter.toPageModeIndex(
                    catalogDictionary.getOrDefault("PageMode").asArray().getValue());
        // A missing "PageMode" key maps to index 0.
        return 0;
    }

    @Override
    public void setPageMode(int value) {
        NamePrimitive pageMode = PdfFactory
                .createName(PageModeConverter.fromPageModeIndex(value));
        // When the existing entry is an indirect reference, the new name is written into the
        // referenced object so every holder of that reference sees it. Otherwise the entry is
        // replaced directly.
        if (catalogDictionary.containsKey("PageMode") && catalogDictionary.getOrDefault("PageMode").isIndirect())
            catalogDictionary.getOrDefault("PageMode").asIndirect()
                    .set(pageMode);
        else
            catalogDictionary.set("PageMode", pageMode);
    }

    @Override
    public PdfDictionary getPerms() {
        if (catalogDictionary.containsKey("Perms"))
            return catalogDictionary.getOrDefault("Perms").asString();
        return null;
    }

    @Override
    public PdfDictionary getViewerPreferences() {
        if (catalogDictionary.containsKey("ViewerPreferences"))
            return catalogDictionary.getOrDefault("ViewerPreferences").asString();
        return null;
    }

    @Override
    public PdfArray getThreads() {
        if (catalogDictionary.containsKey("Threads"))
            return catalogDictionary.getOrDefault("Threads").asNumber();
        return null;
    }

    public Destination getOpenDestination() {
        // Yields a destination only when an OpenAction entry exists and its asBoolean() is true.
        // getOpenAction is called up to three times and reads the dictionary each time.
        if (getOpenAction() != null && getOpenAction().asBoolean())
            return PdfFactory.createDestination(getOpenAction().asNumber());
        return null;
    }

    public void setDestination(Destination value) {
        // value must also be a PdfPrimitive, and the validation in setOpenAction applies to it.
        setOpenAction((PdfPrimitive) value);
    }

    @Override
    public PdfPrimitive getOpenAction() {
        if (catalogDictionary.containsKey("OpenAction"))
            return catalogDictionary.getOrDefault("OpenAction");
        return null;
    }

    @Override
    public PdfDictionary getAcroForm() {
        try {
            if (!catalogDictionary.containsKey("AcroForm"))
                return null;
            return catalogDictionary.getOrDefault("AcroForm").asString();
        } catch (InvalidCastException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            return null;
        }
    }

    @Override
    public void setOpenAction(PdfPrimitive value) {
        // A null value removes the entry instead of storing a null.
        if (value == null)
            catalogDictionary.remove("OpenAction");
        else {
            // Only values for which asNumber() or asString() is non-null are accepted. Anything
            // else throws ArgumentException.
            if (value.asNumber() == null && value.asString() == null)
                throw new ArgumentException();

            if (catalogDictionary.containsKey("OpenAction"))
                catalogDictionary.set("OpenAction", value);
            else
                catalogDictionary.put("OpenAction", value);
        }
    }

    @Override
    public NameTreeSource getNameTree(boolean create) {
        // With no cached tree, an existing "Names" dictionary is wrapped. Otherwise, when create
        // is true, a new tree owned by this catalog is put in a fresh indirect object (next
        // document number, generation 0) and stored under "Names". When create is false, null is
        // returned and nothing is cached, so a later call with create true still builds one.
        if (nameTree == null) {
            if (catalogDictionary.containsKey("Names") &&
                    catalogDictionary.get("Names").asString() != null)
                nameTree = PdfFactory
                        .createNameTree(catalogDictionary.getOrDefault("Names").asString());
            else if (create) {
                nameTree = PdfFactory.newNameTree((PdfOwner) this);
                IndirectPrimitive names = PdfFactory
                        .createObject(this, getDocument().getNextNumber(), 0, nameTree);
                catalogDictionary.put("Names", names);
            } else
                return null;
        }

        return nameTree;
    }

    @Override
    public NameTreeSource getNameTree() {
        // Unlike the flagged overload, this never returns null through the missing-entry path,
        // because that path delegates to getNameTree(true).
        if (nameTree == null) {
            if (catalogDictionary.containsKey("Names") &&
                    catalogDictionary.get("Names").asString() != null)
                nameTree = PdfFactory
                        .createNameTree(catalogDictionary.getOrDefault("Names").asString());
            else
                return getNameTree(true);
        }

        return nameTree;
    }

    @Override
    public Outlines getOutlines() {
        // Only a non-null result is cached, so while there is no "Outlines" entry each call checks
        // the dictionary again.
        if (outlines == null && catalogDictionary.containsKey("Outlines") &&
                catalogDictionary.get("Outlines").asString() != null)
            outlines = PdfFactory
                    .createOutlines(catalogDictionary.getOrDefault("Outlines").asIndirect());
        return outlines;
    }

    @Override
    public PdfDictionary getDestinations() {
        if (catalogDictionary.containsKey("Dests"))
            return catalogDictionary.getOrDefault("Dests").asString();
        return null;
    }

    @Override
    public IndirectPrimitive getStructTreeRoot() {
        if (catalogDictionary.containsKey("StructTreeRoot"))
            return catalogDictionary.getOrDefault("StructTreeRoot").asIndirect();
        return null;
    }

    @Override
    public PdfStream getMetadataStream() {
        // getXmpMetadata treats a null result here as "no metadata stream" and then creates fresh
        // metadata.
        return catalogDictionary.getKeys();
    }

    @Override
    public void setMetadataStream(PdfStream value) {
        // A null value is ignored. Otherwise only the cached XmpMetadata is replaced, and the
        // catalog dictionary is not written.
        if (value == null)
            return;
        xmpMetadata = new XmpMetadata(value.getStreamHandle().getStream());
    }

    @Override
    public XmpMetadata getXmpMetadata() {
        if (xmpMetadata == null) {
            if (getMetadataStream() != null) {
                // The handle is taken once and disposed in the finally block, even if parsing
                // throws.
                StreamHandle streamHandle = getMetadataStream().getStreamHandle();
                try {
                    Stream stream = getMetadataStream().getStreamHandle()
                            .getStream();
                    if (stream != null) {
                        // Rewinds to the start before parsing. If the stream is null, xmpMetadata
                        // stays null and the next call tries again.
                        stream.seek(0L, 0);
                        xmpMetadata = new XmpMetadata(stream);
                    }
                } finally {
                    streamHandle.dispose();
                }
            } else {
                // With no stream, empty metadata is created and written at once, so the catalog
                // gains a "Metadata" entry.
                xmpMetadata = new XmpMetadata();

                setXmpMetadata(xmpMetadata, false);
            }
        }
        return xmpMetadata;
    }

    @Override
    public void setXmpMetadata(XmpMetadata value) {
        xmpMetadata = value;
        // Each call writes the metadata into the catalog, with forceCreation false.
        setXmpMetadata(xmpMetadata, false);
    }

    @Override
    public OptionalContent getOptionalContent() {
        if (tagTree == null) {
            // Builds the OptionalContent from this object's asString() dictionary under the lock.
            synchronized (lock) {
                tagTree = new OptionalContent(asString());
            }
        }
        return tagTree;
    }

    @Override
    public Object getCollection() {
        if (catalogDictionary.containsKey("Collection"))
            return catalogDictionary.getOrDefault("Collection");
        return null;
    }

    @Override
    public void setXmpMetadata(XmpMetadata value, boolean forceCreation) {
        // Reuses the existing stream when "Metadata" is an indirect reference that resolves to a
        // stream. When it does not resolve and forceCreation is true, the reference object is
        // added to the document first.
        PdfStream metadata = null;
        if (catalogDictionary.containsKey("Metadata")) {
            IndirectPrimitive metadataObj = catalogDictionary.getOrDefault("Metadata").asIndirect();
            if (metadataObj != null) {
                metadata = metadataObj.asStream();
                if ((metadata == null) && forceCreation)
                    getDocument().add(metadataObj);
            }
        }

        MemoryStream2 stream = new MemoryStream2();
        value.save(stream, 0);

        // With no reusable stream, a new one is made from the serialised bytes. Otherwise the
        // existing stream's data is replaced through the filter from createFilter(0), with
        // parameters owned by that stream.
        if (metadata == null)
            metadata = PdfFactory.createStream(this, 0, stream.toArray(), true);
        else {
            StreamFilter filter = FilterFactory.createFilter(0);
            FilterParameters params = new FilterParameters(
                    Operators.cast(metadata, PdfOwner.class));
            metadata.getStreamHandle().setData(filter, params, stream);
        }

        // The reference and both names are set on every call, so repeated calls leave one
        // consistent entry.
        catalogDictionary.put("Metadata", metadata.toReference());
        metadata.set("Type", new PdfName("Metadata"));
        metadata.set("Subtype", new PdfName("XML"));
    }

    /**
     * When forced and a "Metadata" reference exists, builds a PdfIndirectObject with that
     * reference's object number and generation holding a NullPrimitive.
     */
    private void ensureMetadata(boolean forceMetadata) {
        if (forceMetadata && catalogDictionary.containsKey("Metadata")) {
            IndirectPrimitive metaReference = catalogDictionary.getOrDefault("Metadata").asIndirect();
            if (metaReference != null)
                new PdfIndirectObject(
                        Operators.cast(metaReference, PdfOwner.class), metaReference.getObjectNumber(),
                        metaReference.getGeneration(), new NullPrimitive());
        }
    }

    @Override
    public void setMetadata(byte[] value, boolean forceMetadata) {
        // The new stream is created before ensureMetadata runs, and the catalog entry is then
        // pointed at it with set.
        PdfStream metaRoot =
                PdfFactory.createStream(this, 0, value, true);

        ensureMetadata(forceMetadata);

        catalogDictionary.set("Metadata", metaRoot.toReference());
        metaRoot.set("Type", new PdfName("Metadata"));
        metaRoot.set("Subtype", new PdfName("XML"));
    }

    @Override
    public void removeOutlines() {
        // Clearing the cache makes the next getOutlines read the dictionary again.
        asString().remove("Outlines");
        outlines = null;
    }

    @Override
    public void setDocumentProperty(String propertyName, PdfPrimitive propertyValue) {
        // A null or empty property name is silently ignored.
        if (StringUtils.isNullOrEmpty(propertyName))
            return;

        PdfDictionary perms = getPerms();
        if (perms == null) {
            // A missing "Perms" gets a new dictionary owned by this catalog, holding the first
            // property and stored directly rather than as an indirect reference.
            perms = PdfFactory.createDictionary((PdfOwner) this);
            perms.put(propertyName, propertyValue);
            catalogDictionary.put("Perms", perms);
        } else if (perms.containsKey(propertyName))
            perms.set(propertyName, propertyValue);
        else
            perms.put(propertyName, propertyValue);
    }
}
