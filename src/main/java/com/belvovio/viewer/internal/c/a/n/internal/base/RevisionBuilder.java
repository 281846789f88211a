/*
 * Static helpers that turn element records into the pieces of a revision. buildRecordBlock folds
 * selected counts and lengths of the given records into a byte buffer, hashes it with the given
 * transform and wraps the hash in a group declaration behind a sized command header.
 * mapIdentifiers gives each distinct GUID a sequential number. The three build*Refs methods then
 * express an element's children, annotations and links as compact references against that number
 * map, so the map they receive should come from mapIdentifiers over the same elements.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectByteDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectReferenceDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectStream;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectStreamHeader;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2Record;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef;
import com.belvovio.viewer.internal.records3.ObjectDeclarationRecord;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithBits;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithFlags;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithValue;
import com.belvovio.viewer.internal.records3.ReferenceRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreObject;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class RevisionBuilder {
    public static ObjectDeclarationWithValue buildRecordBlock(
            IGenericEnumerable<Element2> records,
            CryptoTransform transform) {
        // Collects the bytes that are hashed below; only the record types listed in the switch add
        // to it, and any other type adds nothing.
        List<Byte> recordBlockList = new List<Byte>();
        // Add count references and length
        for (Element2 record : records) {
            // Type codes come in adjacent pairs. The first code of each pair writes a one-byte
            // count padded with three zero bytes, so a count of 3 becomes 03 00 00 00. The second
            // code writes a value converted with BitConverter2.getBytes. The order of the records
            // therefore fixes the byte order of the hashed buffer.
            switch ((int) record.getContext().getRecordType()) {
                case 0x2D:
                    recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector(new byte[]{((ObjectDeclarationWithRefCount)record).getCountReferences(), 0, 0, 0})));
                    break;
                case 0x2E:
                    recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector( BitConverter2.getBytes(((ObjectDeclarationWithRefCount2)record).getCountReferences()))));
                    break;
                case 0x41:
                    recordBlockList.addRange(SystemArray.toGenericList((SystemArray.wrapVector( new byte[]{((ObjectDeclarationWithFlags)record).getMode(), 0, 0, 0}))));
                    break;
                case 0x42:
                    recordBlockList.addRange(SystemArray.toGenericList((SystemArray.wrapVector( BitConverter2.getBytes(((ObjectDeclarationWithBits)record).getValue())))));
                    break;
                case 0x72:
                    recordBlockList.addRange(SystemArray.toGenericList((SystemArray.wrapVector( new byte[]{((ObjectDeclarationFileData3RefCount)record).getCountRef(), 0, 0, 0}))));
                    break;
                case 0x73:
                    recordBlockList.addRange(SystemArray.toGenericList((SystemArray.wrapVector( BitConverter2.getBytes(((ObjectDeclarationFileDataRef)record).getCountRef())))));
                    break;
                case 0xA4:
                    recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector(new byte[]{((ObjectDeclaration2RefCount)record).getCountReferences(), 0, 0, 0})));
                    break;
                case 0xA5:
                    recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(((ReferenceRecord)record).getLength()))));
                    break;
                case 0xC4:
                    recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector( new byte[]{((ObjectDeclaration2Record)record).getRefCount(), 0, 0, 0})));
                    break;
                case 0xC5:
                    recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(((ObjectDeclarationRecord)record).getLength()))));
                    break;
            }
        }

        List<ObjectByteDeclaration> objectBytes = new List<ObjectByteDeclaration>();
        List<ObjectReferenceDeclaration> objectRefs = new List<ObjectReferenceDeclaration>();

        for (ObjectByteDeclaration objectByte : objectBytes) {
            recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector( objectByte.getObjectId().toBytes())));
            recordBlockList.addItem(objectByte.getValue());
        }

        for (ObjectReferenceDeclaration objectRef : objectRefs) {
            recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector( objectRef.getObjectId().toBytes())));
            recordBlockList.addRange(SystemArray.toGenericList(SystemArray.wrapVector( BitConverter2.getBytes(objectRef.getCount()))));
        }

        // A store record built from two zero bytes; its size and its start and end types feed the
        // command header below.
        StoreRecord stpRef = StoreRecord.create((byte) 0, (byte) 0);
        // The group declaration stores the hash of the gathered bytes, not the bytes themselves,
        // so changing any counted value or the order of the records changes the hash.
        ObjectGroupDeclaration objectGroupDecl = new ObjectGroupDeclaration(
                transform.computeHash(Enumerables.toByteArray(recordBlockList)),
                objectBytes,
                objectRefs);

        // The declared size is 4 plus the store record size plus the group declaration size, with
        // each partial sum passed through TypeCast.truncate.
        long size = TypeCast.truncate(TypeCast.truncate((byte) 4, 6) +
                TypeCast.truncate(stpRef.getSize(), 10), 10) +
                TypeCast.truncate(objectGroupDecl.getSize(), 10);
        // Reapplies the truncation to the full sum before it reaches the header.
        size = TypeCast.truncate(size, 10);
        CommandHeader commandHeader = new CommandHeader(
                0x84L,
                size,
                stpRef.getStart().getType(),
                stpRef.getEnd().getType(),
                (byte) 1);

        return new ObjectDeclarationWithValue(commandHeader, stpRef, objectGroupDecl);
    }

    /**
     * Numbers start at 0 and follow first-seen order: for each element its source GUID, then its
     * children, annotations and links, and after all elements the GUIDs of storeObjects not yet
     * seen. A repeated GUID keeps its first number. Example: an element with source S and children
     * C1 and C2 gives S=0, C1=1, C2=2; a store object with C1's GUID is then skipped, and a new
     * GUID X gets 3. storeObjects may be null, but elements is enumerated directly.
     */
    public static IGenericDictionary<Guid3, Long> mapIdentifiers(IGenericEnumerable<ElementRecord> elements,
                                                                 StoreObject[] storeObjects) {
        Dictionary<Guid3, Long> res = new Dictionary<Guid3, Long>();
        long id = 0;

        for (ElementRecord el : elements) {
            // A one-element array lets collectIds advance the running number in place; copying it
            // back carries the count into the next element and into the store-object loop.
            long[] counter = {id};
            collectIds(res, el, counter);
            id = counter[0];
        }

        if (storeObjects != null) {
            for (StoreObject storeObj : storeObjects) {
                if (!res.containsKey(storeObj.getObjectId().getGuid()))
                    res.set_Item(storeObj.getObjectId().getGuid(), id++);
            }
        }

        return res;
    }

    /**
     * Pairs the number stored in idMap under id.getGuid().toLong() with the id's version passed
     * through TypeCast.encode with 10.
     */
    public static CompactId toReference(IGenericDictionary<Guid3, Long> idMap, ObjectId id) {
        long objId = idMap.get_Item(id.getGuid().toLong());
        return new CompactId(TypeCast.encode(id.getVersion(), 10), objId);
    }

    /**
     * Children without an entry in idMap are skipped, so the reference count can be smaller than
     * the child count; that count is passed through TypeCast.truncate with 9.
     */
    public static ObjectSpaceObjectStream buildChildRefs(IGenericDictionary<Guid3, Long> idMap, ElementRecord el) {
        List<CompactId> refs = new List<CompactId>();
        for (ObjectId child : el.getChildren()) {
            if (idMap.containsKey(child.getGuid().toLong()))
                refs.addItem(new CompactId(TypeCast.encode(child.getVersion(), 10),
                        idMap.get_Item(child.getGuid().toLong())));
        }
        // The third argument is true exactly when buildOtherRefs returns a stream for this
        // element, and the fourth is true exactly when both buildParentRefs and buildOtherRefs
        // return null.
        ObjectSpaceObjectStreamHeader objSpaceStreamHeader = new ObjectSpaceObjectStreamHeader(TypeCast.truncate(refs.size(), 9),
                0, el.getLinks().size() > 0, el.getAnnotations().size() == 0 && el.getLinks().size() == 0);
        return new ObjectSpaceObjectStream(objSpaceStreamHeader, refs);
    }

    /**
     * Returns null only when the element has neither annotations nor links. With links but no
     * annotations it still returns a stream holding zero references, whose third header argument
     * is true. Unlike buildChildRefs, it looks up every annotation without a containsKey check.
     */
    public static ObjectSpaceObjectStream buildParentRefs(IGenericDictionary<Guid3, Long> idMap, ElementRecord el) {
        if (el.getAnnotations().size() > 0 || el.getLinks().size() > 0) {
            List<CompactId> refs = new List<CompactId>();
            for (ObjectId child : el.getAnnotations()) {
                refs.addItem(new CompactId(TypeCast.encode(child.getVersion(), 10),
                        idMap.get_Item(child.getGuid().toLong())));
            }
            ObjectSpaceObjectStreamHeader objSpaceStreamHeader = new ObjectSpaceObjectStreamHeader(
                    TypeCast.truncate(el.getAnnotations().size(), 9),
                    0,
                    el.getLinks().size() > 0,
                    false);
            return new ObjectSpaceObjectStream(objSpaceStreamHeader, refs);
        }
        return null;
    }

    /**
     * Returns null when the element has no links; otherwise every link is looked up without a
     * containsKey check, and both header flags are false.
     */
    public static ObjectSpaceObjectStream buildOtherRefs(IGenericDictionary<Guid3, Long> idMap, ElementRecord el) {
        if (el.getLinks().size() > 0) {
            List<CompactId> refs = new List<CompactId>();
            for (ObjectId child : el.getLinks()) {
                refs.addItem(new CompactId(TypeCast.encode(child.getVersion(), 10),
                        idMap.get_Item(child.getGuid().toLong())));
            }
            ObjectSpaceObjectStreamHeader objSpaceStreamHeader = new ObjectSpaceObjectStreamHeader(
                    TypeCast.truncate(el.getLinks().size(), 9),
                    0,
                    false,
                    false);
            return new ObjectSpaceObjectStream(objSpaceStreamHeader, refs);
        }
        return null;
    }

    /**
     * Takes counter[0] for each GUID not yet mapped and then increments it, so existing entries
     * keep their numbers and the counter only grows by the count of new entries.
     */
    private static void collectIds(IGenericDictionary<Guid3, Long> res,
                                   ElementRecord el,
                                   long[] counter) {
        if (!res.containsKey(el.getSource().getGuid())) {
            res.set_Item(el.getSource().getGuid(), counter[0]++);
        }

        // The concatenation order fixes the numbering: children first, then annotations, then
        // links.
        for (ObjectId id : Enumerables.concat(Enumerables.concat(el.getChildren(), el.getAnnotations()), el.getLinks())) {
            if (!res.containsKey(id.getGuid()))
                res.set_Item(id.getGuid(), counter[0]++);
        }
    }
}
