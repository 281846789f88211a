/*
 * Keeps the parts of an Open Packaging Conventions container keyed by part name, loads them from a
 * source document and writes them back out. A new package starts from initializeRootPart, an
 * existing one from parseContent, which reads every entry, resolves content types, parses each
 * relationships part and then binds relationships to their owning parts before the subclass loads
 * the parts. Saving goes through writeParts, which rebuilds the content types listing,
 * re-serializes relationships and hands each part's stream to the writer; those streams stay in
 * openStreams until dispose closes them.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.b.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.ContainerStream;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PackageWriter;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents the internal part of Package class.
/// </summary>
public abstract class OpcPackage extends OpenXmlPart implements Disposable {
    /**
     * All known parts keyed by name with case-sensitive comparison; relationships parts live here
     * too, under their _rels names.
     */
    protected SortedDictionary2<String, RelationshipOwnerPart> partsByName;
    private RelationshipCollection rootRelationships;
    /**
     * Relationships parts parsed by parseContent, in the order the sorted map yields them.
     */
    private ItemList<RelationshipOwnerPart> loadedParts;
    /**
     * Names createPart must skip when it formats a name from a part index.
     */
    private ItemList<String> reservedNames;
    /**
     * Streams handed to the writer by writeParts, kept so dispose can close them.
     */
    private IList2<AsyncStream> openStreams;
    /**
     * Source entries by name, filled at the start of parseContent and read by getPartStream; it is
     * set back to null once relationships parts are parsed, so getPartStream can only be used in
     * that window.
     */
    private Dictionary2<String, PartSource> partHandles;

    public final RelationshipCollection getRootRelationships() {
        return rootRelationships;
    }

    /**
     * Copies the map values into a new array, so callers get the parts in name order without
     * holding the live collection.
     */
    public final RelationshipOwnerPart[] getAllParts() {
        RelationshipOwnerPart[] tempVar = new RelationshipOwnerPart[partsByName.valueCollection().size()];
        partsByName.valueCollection().copyToTArray(tempVar, 0);
        return tempVar;
    }

    public final RelationshipOwnerPart[] getLoadedParts() {
        return loadedParts.toArray(new RelationshipOwnerPart[0]);
    }

    /**
     * Sets up an empty package: the collections are created only if still null, then the
     * package-level relationships part is registered with an empty collection that
     * rootRelationships then points to.
     */
    protected final void initializeRootPart() {
        initDocument();
        if (partsByName == null) {
            partsByName = new SortedDictionary2<String, RelationshipOwnerPart>(StringComparer.getCultureCaseSensitive());
        }
        if (loadedParts == null) {
            loadedParts = new ItemList<RelationshipOwnerPart>();
        }
        if (openStreams == null) {
            openStreams = new ItemList<AsyncStream>();
        }
        // For "/" the last slash is at index 0, so the path is "/" and the filename is empty,
        // giving "/_rels/.rels".
        String name = getRelsPartName("/");
        RelationshipOwnerPart rootRelationshipPart = new RelationshipOwnerPart(this, name, new RelationshipsContentType(), null);
        rootRelationshipPart.setRelationships(new RelationshipCollection(this));
        partsByName.addItem(rootRelationshipPart.getPartName(), rootRelationshipPart);
        rootRelationships = rootRelationshipPart.getRelationships();
        // Reserved names are reset unconditionally, unlike the other collections, which keep any
        // existing contents.
        reservedNames = new ItemList<String>();
    }

    /// <summary>
    /// Initializes existing part.
    /// </summary>
    /// <param name="part">The part.</param>
    /// <param name="handler">The handler.</param>
    protected final void attachPart(AsyncStream part, AbstractHandler handler) {
        // Passes true for disposeObject; attachPartWithFlag lets the caller choose.
        load(part, true, handler);
    }

    protected final void attachPartWithFlag(AsyncStream part, boolean disposeObject, AbstractHandler handler) {
        load(part, disposeObject, handler);
    }

    /**
     * Reads an existing package in a fixed order: index source entries, resolve content types,
     * parse relationships parts, drop the entry index, bind relationships to owning parts, then
     * let the subclass load parts. Each stage relies on the previous one having filled partsByName
     * or partHandles.
     */
    @Override
    protected void parseContent() {
        if (partsByName == null) {
            partsByName = new SortedDictionary2<String, RelationshipOwnerPart>(StringComparer.getCultureCaseSensitive());
        }
        if (loadedParts == null) {
            loadedParts = new ItemList<RelationshipOwnerPart>();
        }
        if (openStreams == null) {
            openStreams = new ItemList<AsyncStream>();
        }
        if (reservedNames == null) {
            reservedNames = new ItemList<String>();
        }
        // Rebuilt on each call, so getPartStream only sees entries of the document now being read.
        partHandles = new Dictionary2<String, PartSource>();
        {
            Iterator<PartSource> tempVar = getDocument().getEnumerator();
            try {
                while (tempVar.hasNext()) {
                    PartSource h = tempVar.next();
                    // An entry whose name is not normalized has its backslashes turned into
                    // slashes, so "docs\a.xml" becomes "docs/a.xml", and is registered as a part;
                    // the entry index is keyed by the resulting name either way.
                    if (!h.isNameNormalized()) {
                        h.setName(StringUtil.replaceChar(h.getName(), '\\', '/'));
                        addPartFromHandle(h);
                    }
                    partHandles.set_Item(h.getName(), h);
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }
        }

        // Runs after the entry loop because it works on the parts that loop put into partsByName.
        ContentTypesReader.readContentTypes(partsByName);

        {
            Iterator<RelationshipOwnerPart> tempVar2 = partsByName.valueCollection().getEnumerator();
            try {
                while (tempVar2.hasNext()) {
                    RelationshipOwnerPart part = tempVar2.next();
                    finishProgress();
                    // Only relationships parts are parsed here, and this has to happen before
                    // partHandles is dropped, because loadRelationships reads entry streams
                    // through getPartStream.
                    if (TypeUtil.isInstance(part.getContentType(), RelationshipsContentType.class)) {
                        part.setRelationships(loadRelationships(part.getPartName()));
                        part.setDirty(true);
                        loadedParts.addItem(part);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar2, Disposable.class)) {
                    ((Disposable) tempVar2).dispose();
                }
            }
        }

        // Entry streams are no longer reachable past this point; any later getPartStream call has
        // no index to look in.
        partHandles = null;
        {
            Iterator<RelationshipOwnerPart> tempVar3 = partsByName.valueCollection().getEnumerator();
            try {
                while (tempVar3.hasNext()) {
                    RelationshipOwnerPart part = tempVar3.next();
                    // Parts whose content type is a presentation part type get the collection of
                    // their relationships part, or an empty one if they have none.
                    if (TypeUtil.isInstance(part.getContentType(), PresentationPartBase.class)) {
                        part.setRelationships(getRelationships(part.getPartName()));
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar3, Disposable.class)) {
                    ((Disposable) tempVar3).dispose();
                }
            }
        }

        // getRelationships yields an empty collection when no "/_rels/.rels" part exists, so the
        // error below is raised only when that part exists but holds a null collection.
        rootRelationships = getRelationships("/");
        if (rootRelationships == null) {
            throw new PartException(StringUtil.format("Error reading pptx presentation: can't find \"{0}\" entry.", getRelsPartName("/")));
        }

        // The subclass loads parts only after every relationships collection has been bound.
        loadParts(partsByName.valueCollection());

        // Parts that package-level thumbnail relationships point to are marked dirty.
        Relationship[] thumbnailRels = rootRelationships.getByType(TextCollector.thumbnailRelationship);
        for (Relationship rel : thumbnailRels) {
            rel.lookupPart().setDirty(true);
        }

    }

    /**
     * Called once at the end of parseContent with all parts, in name order.
     */
    public abstract void loadParts(IList2<RelationshipOwnerPart> partsList);

    /**
     * Called by addPart after the part has been registered under its name.
     */
    public abstract void onPartAdded(RelationshipOwnerPart part);

    /// <summary>
    /// Returns the relationships of the given part, or an empty collection if it has no relationships part.
    /// </summary>
    protected final RelationshipCollection getRelationships(String partPath) {
        RelationshipOwnerPart entry = getPart(getRelsPartName(partPath));
        if (entry == null) {
            return new RelationshipCollection(this);
        } else {
            return entry.getRelationships();
        }
    }

    /**
     * Parses the relationships part named ownableEntryName from its source entry, returning null
     * when there is no such entry.
     */
    protected final RelationshipCollection loadRelationships(String ownableEntryName) {
        AsyncStream relationshipsStream = getPartStream(ownableEntryName);
        int pos = StringUtil.lastIndexOf(ownableEntryName, '/');
        String basePath = "";
        if (pos >= 0) {
            // Drops the trailing "/_rels" (six characters) before the last slash:
            // "/docs/_rels/a.xml.rels" has its last slash at 11 and yields "/docs", and
            // "/_rels/.rels" yields "".
            basePath = StringUtil.substring(ownableEntryName, 0, pos - 6);
        }
        if (relationshipsStream == null) {
            return null;
        }
        try {
            // The relationships content type supplies the schema and reader settings used to
            // validate the XML.
            RelationshipsContentType contentType = (RelationshipsContentType)ContentTypeRegistry.resolveContentType("application/vnd.openxmlformats-package.relationships+xml");
            XmlReader r = XmlUtil.parseXmlValidated(new ContainerStream(relationshipsStream, true), contentType.getSchemaValidator(), contentType.getSettings(), contentType.getContentType(), contentType.isEmbeddedOnly(), false);
            RelationshipCollection relationships = new RelationshipCollection(this);
            relationships.readRelationships(r, basePath);
            return relationships;
        } catch (RuntimeException e1) {
            throw new PartException(StringUtil.concat("Error reading \"", ownableEntryName, "\" relationships part"), e1);
        }

    }

    /// <summary>
    /// Gets stream for part.
    /// </summary>
    /// <param name="partPath">Name of the part.</param>
    /// <returns>Returns stream for given entry name or null if entry doesn't exists.</returns>
    protected final AsyncStream getPartStream(String partPath) {
        // The lookup key drops a leading slash, so "/docs/a.xml" is looked up as "docs/a.xml".
        if (partPath.charAt(0) == '/') {
            partPath = StringUtil.substringFrom(partPath, 1);
        }
        PartSource part = null;
        PartSource[] refpart_0 = new PartSource[]{part};
        // The one-element array serves as the out parameter of tryGetValue; a key mapped to null
        // counts as missing.
        boolean boolTemp_0 = partHandles.tryGetValue(partPath, refpart_0) && refpart_0[0] != null;
        part = refpart_0[0];
        if (boolTemp_0 == true) {
            // The entry is copied into a new memory stream rewound to 0, so each call returns an
            // independent stream.
            BufferStream ms = new BufferStream();
            part.writeTo(ms);
            ms.seek(0L, 0);
            return ms;
        } else {
            return null;
        }
    }

    /// <summary>
    /// Returns relationships file name.
    /// </summary>
    public static String getRelsPartName(String partName) {
        int idx = StringUtil.lastIndexOf(partName, '/');
        String path = "";
        String filename = partName;
        if (idx >= 0) {
            path = StringUtil.substring(partName, 0, idx + 1);
            filename = StringUtil.substringFrom(partName, idx + 1);
        }
        return StringUtil.concat(path, "_rels/", filename, ".rels");
    }

    /**
     * Returns null when no part has exactly this name; the match is case-sensitive.
     */
    public final RelationshipOwnerPart getPart(String partName) {
        RelationshipOwnerPart[] refentry_0 = new RelationshipOwnerPart[]{null};
        partsByName.tryGetValue(partName, refentry_0);
        return refentry_0[0];
    }

    /// <summary>
    /// Creates new part of given type and returns it.
    /// </summary>
    /// <param name="partNameFormat">Name of the part.</param>
    /// <param name="partId">Id of the part.</param>
    /// <param name="partType">Type of the part.</param>
    /// <returns>New part for partType.</returns>
    public final RelationshipOwnerPart createPart(String partNameFormat, SizedPart partId, PartType partType) {
        return createPart(partNameFormat, partId, partType, null);
    }

    /**
     * With a partId the name comes from formatting partPathFormat with the id's index, so
     * "slide{0}.xml" with index 3 gives "slide3.xml"; without one the format string is used as the
     * name unchanged.
     */
    public final RelationshipOwnerPart createPart(String partPathFormat, SizedPart partId, PartType partType, byte[] bin) {
        String partPath;
        if (partId == null) {
            partPath = partPathFormat;
        } else {
            partPath = StringUtil.format(partPathFormat, Integer.valueOf(partId.getIndex()));
            while (reservedNames.containsItem(partPath)) {
                partPath = StringUtil.format(partPathFormat, Integer.valueOf(partId.getIndex()));
            }
        }
        RelationshipOwnerPart entry = new RelationshipOwnerPart(this, partPath, partType, bin);
        // The check runs after the part is constructed but before addPart, so a rejected
        // relationships part is never registered.
        if (TypeUtil.isInstance(partType, RelationshipsContentType.class)) {
            throw new ArgumentException2(StringUtil.concat("You can't directly add part of RelationshipsPartType content type. ", "RelationshipsPartType-part is added automatically."));
        }
        // Presentation part types get an empty relationships collection before registration, so
        // onPartAdded already sees it.
        if (TypeUtil.isInstance(partType, PresentationPartBase.class)) {
            entry.createRelationships();
        }
        addPart(entry);
        return entry;
    }

    /// <summary>
    /// Adds the part.
    /// </summary>
    /// <param name="part">The part.</param>
    public final void addPart(RelationshipOwnerPart part) {
        // The package is set before registration, so onPartAdded receives a part already bound to
        // this package.
        part.setPackage(this);
        partsByName.addItem(part.getPartName(), part);
        onPartAdded(part);
    }

    public final void addReservedName(String name) {
        reservedNames.addItem(name);
    }

    /// <summary>
    /// Adds the part from handle.
    /// </summary>
    /// <param name="partSource">The part source.</param>
    protected final void addPartFromHandle(PartSource partSource)

    {
        // Registered under the name the new part derives from its source.
        RelationshipOwnerPart part = new RelationshipOwnerPart(this, partSource);
        partsByName.addItem(part.getPartName(), part);
    }

    public final void writeParts(PackageWriter writer) {
        // The content types listing is rebuilt first, then the parts are written in name order.
        prepareForSave();
        {
            Iterator<RelationshipOwnerPart> tempVar = partsByName.valueCollection().getEnumerator();
            try {
                while (tempVar.hasNext()) {
                    RelationshipOwnerPart part = tempVar.next();
                    if (TypeUtil.isInstance(part.getContentType(), RelationshipsContentType.class)) {
                        // Relationships parts with no relationships are skipped entirely; the
                        // others are re-serialized into their bytes before being written.
                        if (part.getRelationships().getCount() == 0) {
                            continue;
                        }
                        writeRelationships(part);
                    }
                    // A part is written as optional when its content type reports isRequired
                    // false, as the 3D model part type does.
                    writer.setOptional(!part.getContentType().isRequired());
                    AsyncStream partStream = part.getSeekableStream();
                    // Kept open for the writer and closed later by dispose.
                    openStreams.addItem(partStream);
                    writer.addPart(part.getTrimmedName(), null, partStream);
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }
        }
    }

    /// <summary>
    /// Writes relationships entry.
    /// </summary>
    /// <param name="relationshipsEntry">The relationship entry.</param>
    public final void writeRelationships(RelationshipOwnerPart relationshipsEntry) {
        // Null entries and parts without a relationships content type are rejected before any
        // serialization starts.
        if (relationshipsEntry == null) {
            throw new ArgumentNullException3("relationshipsEntry");
        }
        if (!TypeUtil.isInstance(relationshipsEntry.getContentType(), RelationshipsContentType.class)) {
            throw new AllocatorFactory("The part content has not relationships content type.");
        }
        // Serializes the collection into a memory buffer and stores the resulting bytes as the
        // part's content.
        BufferStream ms = new BufferStream();
        try {
            relationshipsEntry.getRelationships().writeRelationships(ms, relationshipsEntry.getPartName());
            relationshipsEntry.setBytes(ms.toArray());
        } finally {
            // The buffer is disposed even when serialization throws.
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /// <summary>
    /// Rebuilds [Content_Types].xml from parts.
    /// </summary>
    public final void prepareForSave() {
        // Any existing listing part is removed first, so writeContentTypes starts from a package
        // without it.
        if (getPart("/[Content_Types].xml") != null) {
            partsByName.removeItemByKey("/[Content_Types].xml");
        }
        ContentTypesReader.writeContentTypes(this);
    }

    /// <summary>
    /// Disposes the streams opened while writing parts.
    /// </summary>
    @Override
    public final void dispose() {

        // The list is copied and cleared before any stream is closed, so it is already empty if a
        // close throws, and a second dispose call closes nothing twice.
        AsyncStream[] _array = new AsyncStream[openStreams.size()];
        openStreams.copyToTArray(_array, 0);
        openStreams.clear();
        for (AsyncStream s : _array) {
            s.dispose();
        }
    }
}
