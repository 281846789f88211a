/*
 * Holds the relationships of one source in a SortedDictionary2 keyed by relationship id.
 * readRelationships loads them from relationships XML and resolves relative internal targets
 * against the source path. writeRelationships writes them back and rewrites absolute internal
 * targets relative to the source part's folder. findOrCreate reuses an equal relationship or adds
 * one with a generated rIdN id, and lastRelationship acts as a one-entry cache for it. Lookups by
 * id or type, findOrCreate, addRelationship and readRelationships synchronize on a private lock
 * object.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollectionEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.text.Encoding;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringExtensions;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.XmlWriter;

import java.util.Iterator;

public class RelationshipCollection implements Enumerable<Relationship> {
    private SortedDictionary2<String, Relationship> relationships = new SortedDictionary2<String, Relationship>();
    /**
     * The most recently found or created relationship, which findOrCreate checks before scanning.
     * removeByType clears it so that a removed entry is never handed back.
     */
    private Relationship lastRelationship;
    /**
     * The next number generateId tries. It starts at 1, so the first generated id is rId1.
     */
    private int nextIdIndex = 1;
    /**
     * Counts removals since the last numbering reset, and findOrCreate uses it to decide when to
     * restart ids from 1.
     */
    private int removedCount;
    private static final char[] pathSeparator = new char[] { '/' };
    private OpcPackage owner;
    private Object lock = new Object();

    /**
     * readRelationships switches on the index of an attribute name in this map, so the cases there
     * depend on the order of these names.
     */
    private static final StringIndexMap relationshipAttributes = new StringIndexMap("TargetMode", "Target", "Type", "Id");

    /**
     * Returns whatever tryGetValue leaves in the one-element out array, which starts as null. An
     * unknown id therefore gives null unless that slot is filled.
     */
    public final Relationship getById(String id){
        synchronized (lock) {
            Relationship[] tempOut_relationship2 = new Relationship[]{null};
            relationships.tryGetValue(id, tempOut_relationship2);
            Relationship relationship = tempOut_relationship2[0];
            return relationship;
        }
    }

    public final int getCount(){
        return relationships.size();
    }

    public RelationshipCollection(OpcPackage owner){
        this.owner = owner;
    }

    /**
     * Copies the matches into a new array, so the caller gets a result separate from the
     * dictionary.
     */
    public final Relationship[] getByType(final RelationshipType type){
        synchronized (lock) {
            final ItemList<Relationship> list = collectByType(type);
            return ((Relationship[]) list.toArray(new Relationship[0]));
        }
    }

    /**
     * Compares parts by reference and returns the first match it meets, or null if none matches.
     * Unlike the id and type lookups, it takes no lock.
     */
    public final Relationship findBySource(final RelationshipOwnerPart source){
        Iterator enumerator = relationships.valueCollection().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Relationship item = (Relationship) enumerator.next();
                if (item.lookupPart() == source)
                    return item;
            }
            return null;
        }
        finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Collects every relationship whose isUsed() returns false into a new array.
     */
    public final Relationship[] getInternalRelationships(){
        synchronized (lock) {
            final ItemList<Relationship> items = new ItemList<Relationship>();
            Iterator enumerator = relationships.valueCollection().getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    Relationship item = (Relationship) enumerator.next();
                    if (!item.isUsed())
                        items.addItem(item);
                }
            }
            finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
            return (Relationship[]) items.toArray(new Relationship[0]);
        }
    }

    /**
     * Removes every relationship that collectByType matches and adds their number to removedCount
     * for the id reset in findOrCreate. It then clears lastRelationship.
     */
    public final void removeByType(RelationshipType type){
        synchronized (lock) {
            // The matches are gathered into a separate list first, so the dictionary is not
            // changed while it is being enumerated.
            ItemList<Relationship> list = collectByType(type);
            Iterator enumerator = list.getListEnumerator();
            try {
                while (enumerator.hasNext()) {
                    Relationship relationship = (Relationship) enumerator.next();
                    relationships.removeItemByKey(relationship.getRelId());
                }
            }
            finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
            removedCount += list.size();
        }
        lastRelationship = null;
    }

    public final OpcPackage getPackage(){
        return owner;
    }

    /**
     * Reads Relationship elements in the package relationships namespace until reader.getState()
     * returns 3. An entry is added only when Id, Type and Target are all present. TargetMode stays
     * -1 when it is missing or unrecognized, becomes 1 for External and 0 for Internal, and the
     * type is stored after owner.toStrictUri.
     */
    final void readRelationships(XmlReader reader, String partPath){
        synchronized (lock) {
            reader.moveToContent();
            while (reader.getState() != 3) {
                if (reader.getEventType() == 1
                        && "http://schemas.openxmlformats.org/package/2006/relationships".equals(reader.getNamespaceUri())
                        && "Relationship".equals(reader.getLocalName())) {
                    String id = null;
                    String type = null;
                    String target = null;
                    int targetMode = -1;
                    if (reader.hasAttributes()) {
                        do {
                            // Attribute names that are not in relationshipAttributes give an index
                            // matching no case, so they are ignored.
                            switch (relationshipAttributes.indexOf(reader.getLocalName())) {
                                case 3:
                                    id = reader.getAttributeValue();
                                    break;
                                case 2:
                                    type = reader.getAttributeValue();
                                    break;
                                case 1:
                                    target = reader.getAttributeValue();
                                    break;
                                case 0:
                                    if ("External".equals(reader.getAttributeValue()))
                                        targetMode = 1;
                                    else if ("Internal".equals(reader.getAttributeValue()))
                                        targetMode = 0;
                                    break;
                            }
                        }
                        while (reader.moveToNextAttribute());
                        if (id != null && type != null && target != null) {
                            // Only non-external relative targets are resolved. Empty targets,
                            // targets starting with NULL, targets starting with '/' and targets
                            // containing :// are kept as given.
                            if (targetMode != 1 &&
                                    target.length() > 0 &&
                                    !StringExtensions.startsWith(target, "NULL", (short) 4) &&
                                    target.charAt(0) != '/' &&
                                    StringExtensions.indexOf(target, "://", (short) 4) < 0) {
                                // Example: partPath /ppt/slides and target ../media/image1.png
                                // give the segments '', ppt, slides, .., media, image1.png. The ..
                                // clears itself and slides, and joining the remaining non-empty
                                // segments yields /ppt/media/image1.png.
                                String combinedTarget = StringExtensions.concat(partPath, "/", target);
                                String[] parts = StringExtensions.split(combinedTarget, pathSeparator);
                                for (int i = 0; i < parts.length; i++) {
                                    if ("..".equals(parts[i])) {
                                        parts[i] = null;
                                        int dst = i - 1;
                                        // Steps back over segments that earlier .. entries already
                                        // cleared, so each .. removes the nearest remaining
                                        // segment. The scan stops at index 0 and clears that index
                                        // rather than going below it.
                                        while (dst > 0 && parts[dst] == null) {
                                            dst--;
                                        }
                                        parts[dst] = null;
                                    }
                                }
                                MutableString normalized = new MutableString();
                                for (String segment : parts) {
                                    if (!(StringExtensions.isEmpty(segment))) {
                                        normalized.appendChar('/');
                                        normalized.appendString(segment);
                                    }
                                }
                                // The resolved path replaces the target only when the package has
                                // a part with that name; otherwise the raw relative target is
                                // stored.
                                if (owner.getPart(normalized.toString()) != null)
                                    target = normalized.toString();
                            }
                            relationships.addItem(id, new Relationship(owner, id, owner.toStrictUri(type), target, (byte) targetMode));
                        }
                        reader.skipElement();
                    }
                }
                reader.read();
            }
        }
    }

    /**
     * Writes a Relationships root with one Relationship element per entry, without taking the
     * lock. The Type attribute comes from getSourcePath(), and TargetMode is written only when the
     * mode is not -1. Targets that are external, start with NULL or contain :// are written as
     * stored, while other targets are rewritten relative to sourceDir, which is the part URI up to
     * and including its last '/'.
     */
    final void writeRelationships(AsyncStream partStream, String partUri){
        String sourceDir = StringExtensions.substring(partUri, 0, StringExtensions.lastIndexOf(partUri, "/") + 1);
        XmlWriter writer = new XmlWriter(partStream, Encoding.getUTF8());
        writer.setIndenting(true);
        writer.setIndentSize(4);
        writer.setStandalone(owner.isLoaded() ? 1 : 0);
        writer.setWriteDeclaration(true);
        writer.writeStartElement("Relationships");
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        Iterator enumerator = new ItemList<Relationship>(relationships.valueCollection()).getListEnumerator();
        try {
            while (enumerator.hasNext()) {
                Relationship rel = (Relationship) enumerator.next();
                String target = rel.getTarget();
                if (rel.getTargetMode() != 1 && !(StringExtensions.startsWith(rel.getTarget(), "NULL", (short) 4)) && StringExtensions.indexOf(rel.getTarget(), "://", (short) 4) < 0) {
                    if (target == null) {
                        continue;
                    }
                    // samePartLen ends as the index of the last '/' in the common prefix of
                    // sourceDir and target. Example: sourceDir /ppt/slides/ and target
                    // /ppt/slides/image.png give 11, and the written target is image.png.
                    int samePartLen = 0;
                    for (int i = 0, n = MathUtils.minInt(sourceDir.length(), target.length()); i < n; i++) {
                        if (sourceDir.charAt(i) != target.charAt(i)) {
                            break;
                        }
                        if (sourceDir.charAt(i) == '/') {
                            samePartLen = i;
                        }
                    }
                    int sourcePos = sourceDir.length() - 2;
                    MutableString targetPath = new MutableString();
                    while (sourcePos > samePartLen) {
                        if (sourceDir.charAt(sourcePos--) == '/') {
                            targetPath.appendString("../");
                        }
                    }
                    targetPath.appendSubstring(target, samePartLen + 1, target.length() - samePartLen - 1);
                    target = targetPath.toString();
                }
                writer.writeStartElement("Relationship");
                writer.writeAttribute("Id", rel.getRelId());
                writer.writeAttribute("Type", rel.getSourcePath());
                writer.writeAttribute("Target", target);
                if (rel.getTargetMode() != -1)
                    writer.writeAttribute("TargetMode", rel.getTargetMode() == 1 ? "External" : "Internal");
                writer.writeEndElement();
            }
        }
        finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        writer.writeEndElement();
        writer.flush();
        writer.close();
        writer.dispose();
    }

    /**
     * Marks the target part dirty, then looks up or creates a relationship using the URI of its
     * content type's relationship type, its part name and target mode -1, so no TargetMode
     * attribute will be written for it.
     */
    public final Relationship getOrCreateByPart(RelationshipOwnerPart target){
        target.setDirty(true);
        return findOrCreate(target.getContentType().getRelationshipType().getUri(), target.getPartName(), (byte) -1);
    }

    public final Relationship getOrCreate(final String type, final String target){
        return findOrCreate(type, target, (byte) -1);
    }

    /**
     * A match needs an equal target, an equal type compared against getSourcePath(), and the same
     * target mode. The cache is checked first, then every entry is scanned, and a hit becomes the
     * new lastRelationship. On a miss, an id is generated and, for mapped packages, the type is
     * replaced by its strict URI when TransitionalUriWriter.tryGetStrictUri finds one.
     */
    public final Relationship findOrCreate(String type, final String target, final byte targetMode){
        synchronized (lock) {
            if (lastRelationship != null &&
                    StringExtensions.equals(lastRelationship.getTarget(), target) &&
                    StringExtensions.equals(lastRelationship.getSourcePath(), type) &&
                    lastRelationship.getTargetMode() == targetMode)
                return lastRelationship;
            Iterator enumerator = relationships.getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    Relationship relationship = (Relationship) ((KeyValuePair) enumerator.next()).getValue();
                    if (StringExtensions.equals(relationship.getTarget(), target) &&
                            StringExtensions.equals(relationship.getSourcePath(), type) &&
                            relationship.getTargetMode() == targetMode) {
                        lastRelationship = relationship;
                        return relationship;
                    }
                }
            }
            finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
            // Example: after 3 of 10 relationships are removed, 7 remain, and 3 > 7 / 5 = 1, so
            // numbering restarts at rId1. generateId still skips any ids that are in use.
            if (removedCount > relationships.size() / 5) {
                removedCount = 0;
                nextIdIndex = 1;
            }
            String id = generateId();
            if (owner.isMapped()) {
                String[] tempOut_strict2 = new String[]{null};
                final boolean hasStrict =
                        !StringExtensions.isEmpty(type) && TransitionalUriWriter.tryGetStrictUri(type, tempOut_strict2);
                final String strict = tempOut_strict2[0];
                if (hasStrict)
                    type = strict;
            }
            lastRelationship = new Relationship(owner, id, type, target, targetMode);
            Relationship created = lastRelationship;
            // The new entry is stored under its generated id and also becomes lastRelationship for
            // the next lookup.
            relationships.set_Item(id, created);
            return created;
        }
    }

    /**
     * Adds a relationship under an id chosen by the caller and throws InvalidStateException if
     * that id already exists. Unlike findOrCreate, it does not convert the type or look for an
     * equal existing relationship.
     */
    public final Relationship addRelationship(String id, String type, String target, byte targetMode){
        synchronized (lock) {
            if (relationships.containsKey(id))
                throw new InvalidStateException();
            lastRelationship = new Relationship(owner, id, type, target, targetMode);
            Relationship created = lastRelationship;
            relationships.set_Item(id, created);
            return created;
        }
    }

    /**
     * A type URI with no '/' is compared with each relationship's getFileName(); for example, the
     * "unknown" type that UnknownPart returns takes this branch. Any other URI is compared with
     * getSourcePath(), the value that writeRelationships emits as Type.
     */
    private ItemList<Relationship> collectByType(final RelationshipType type){
        synchronized (lock) {
            final ItemList<Relationship> list = new ItemList<Relationship>();
            if (StringExtensions.indexOf(type.getUri(), '/') < 0) {
                Iterator relationshipEnumerator = relationships.valueCollection().getEnumerator();
                try {
                    Relationship relationship;
                    while (relationshipEnumerator.hasNext()) {
                        relationship = (Relationship) relationshipEnumerator.next();
                        if (StringExtensions.equals(relationship.getFileName(), type.getUri()))
                            list.addItem(relationship);
                    }
                }
                finally {
                    if (TypeUtil.isAssignable(relationshipEnumerator, Disposable.class))
                        ((Disposable) relationshipEnumerator).dispose();
                }
            }
            else {
                Iterator relationshipEnumerator2 = relationships.valueCollection().getEnumerator();
                try {
                    while (relationshipEnumerator2.hasNext()) {
                        Relationship relationship2 = (Relationship) relationshipEnumerator2.next();
                        if (StringExtensions.equals(relationship2.getSourcePath(), type.getUri()))
                            list.addItem(relationship2);
                    }
                }
                finally {
                    if (TypeUtil.isAssignable(relationshipEnumerator2, Disposable.class))
                        ((Disposable) relationshipEnumerator2).dispose();
                }
            }
            return list;
        }
    }

    /**
     * Tries rId plus nextIdIndex, counting upward and skipping ids that already exist, and leaves
     * nextIdIndex one past the number it returns. Example: with rId1 and rId2 taken and
     * nextIdIndex at 1, it returns rId3 and leaves 4.
     */
    private String generateId(){
        String id;
        do {
            id = StringExtensions.concat("rId", IntUtils.toStringInvariant(nextIdIndex++));
        }
        while (relationships.containsKey(id));
        return id;
    }

    /**
     * Enumerates the dictionary's values directly, without taking the lock.
     */
    @Override
    public final EntryCollectionEnumerator<Relationship> getEnumerator() {
        return relationships.valueCollection().getEnumerator();
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
