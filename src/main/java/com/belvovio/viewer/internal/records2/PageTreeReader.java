/*
 * Reads page trees from a FileStructure and turns stored object records into Element2 instances
 * through an OperationFactory. buildPages resolves a presentation reference and, for each page ID,
 * loads a manifest, a metadata record, optional image metadata and the page record, then wraps
 * them in a ParagraphCollection. The lookup methods share one pattern: fetch a record from the
 * store, check it, and hand it to the factory, reporting the result through a one-element array.
 * The no-argument constructor leaves store and factory null, so reading needs the three-argument
 * form.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.ole.references.FileStructure;
import com.belvovio.viewer.internal.ole.references.ObjectReference;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Queue;

import java.util.Arrays;

class PageTreeReader implements ElementSource {
    private final FileStructure store;
    private final OperationFactory pageFactory;
    private final boolean sharedPages;

    public PageTreeReader() {
        this(null, null, false);
    }

    public PageTreeReader(FileStructure store, OperationFactory factory, boolean sharedPages) {
        this.store = store;
        this.pageFactory = factory;
        this.sharedPages = sharedPages;
    }

    @Override
    public Iterable<ObjectId> getBlockIds() {
        return this.store.getObjectIds();
    }

    @Override
    public IGenericList<Element2> queryElements(Queue<ObjectId> indexes, ObjectId source, long count, long... sprms) {
        List<Element2> elements = new List<Element2>((int) count);
        // count is treated as an unsigned 32-bit value
        for (int i = 0; i < (count & 0xffffffffL) && indexes.size() > 0; ++i) {
            Element2[] block = new Element2[]{null};
            // Each index is dequeued whether or not it yields an element; e.g. count 3 with five
            // queued IDs, one of which fails, dequeues three and returns two elements.
            boolean readed = this.tryGetElement(indexes.dequeue(), block, source, sprms);
            Element2 element = block[0];
            if (readed) {
                elements.addItem(element);
            }
        }

        return elements;
    }

    public final List<ParagraphCollection> buildPages(ObjectId presentationId) {
        // The presentation ID must map to an ObjectReference, else the cast throws.
        ObjectReference reference = (ObjectReference) this.store.getObjectMap().get(presentationId);
        ObjectId manifestId = reference.getTargetReference();
        // With sharedPages every ID in the reference chain becomes a page; otherwise only the
        // target reference does.
        Iterable<ObjectId> pageIds = this.sharedPages ? reference.getReferenceChain() : Arrays.asList(manifestId);

        List<ParagraphCollection> pages = new List<>();
        for (ObjectId pageId : pageIds) {
            GroupRecord[] manifestRecord = new GroupRecord[]{null};
            StyleRecord2[] formatRecord = new StyleRecord2[]{null};
            PropertyContainer[] imageMetadata = new PropertyContainer[]{null};
            ShapeRecord2[] pageRecord = new ShapeRecord2[]{null};

            // Manifest, metadata and page records are required and throw when missing. Metadata
            // may be any of three accepted record types, and missing image metadata falls back to
            // PropertyContainer.createDefault().
            if (!this.tryGetById(393271L, manifestRecord, pageId)) {
                throw ExceptionFactory.createErrorAL("Page manifest node is missed.");
            }

            if (!this.tryGetByIds(Arrays.asList(131120L, 131134L, 131128L), formatRecord, pageId)) {
                throw ExceptionFactory.createErrorAL("Page metadata node is missed.");
            }

            if (!this.tryGetById(131140L, imageMetadata, pageId)) {
                imageMetadata[0] = PropertyContainer.createDefault();
            }

            if (!this.tryGetById(393227L, pageRecord, pageId)) {
                throw ExceptionFactory.createErrorAL("Page node is missed.");
            }

            // The last argument is true only for the page whose ID is the target reference,
            // compared with == rather than equals.
            ParagraphCollection page = new ParagraphCollection(presentationId, pageId, manifestRecord[0], formatRecord[0],
                    imageMetadata[0], pageRecord[0], manifestId == pageId);
            // The manifest's annotation IDs become the page's elements.
            page.addElements(manifestRecord[0].getAnnotations());
            pages.add(page);
        }

        return pages;
    }

    @Override
    public ResourceEntry getStyle(ObjectId pageId) {
        ResourceEntry[] data = new ResourceEntry[]{null};
        // A missing container throws a stream error rather than returning null.
        boolean successful = this.store.tryGetData(pageId, data);
        ResourceEntry record = data[0];
        if (successful) {
            return record;
        } else {
            throw ExceptionFactory.createStreamError("File container wasn't found!");
        }
    }

    @Override
    public boolean collectRecords(ObjectId pageId, ObjectId recordId, ParagraphStyleRecord[] style) {
        ElementRecord kernelRecord = this.store.getObjectsBetween(pageId, recordId);
        // Only a record whose length equals 1179725 is read as a paragraph style; a missing record
        // or any other length returns false.
        if (kernelRecord == null || kernelRecord.getLength() != 1179725L) {
            return false;
        } else {
            style[0] = new StyleReader2(kernelRecord, this).readParagraphStyle();
            return style[0] != null;
        }
    }

    @Override
    public boolean tryGetElement(ObjectId pageId, Element2[] page, ObjectId blockId, long... sorter) {
        ElementRecord record = this.store.getObjectsBetween(pageId, blockId);
        // The record is accepted only if its length is one of the values in sorter, and a null
        // result from the factory also counts as failure.
        if (record != null && Enumerables.containsLong(sorter, record.getLength())) {
            page[0] = this.pageFactory.create(this, record, blockId);
            return page[0] != null;
        } else {
            return false;
        }
    }

    private <T extends Element2> boolean tryGetByIds(Iterable<Long> ids, Element2[] page, ObjectId presentationId) {
        // No length filter is applied here; the whole ids list goes to the store lookup, and the
        // factory result alone decides success.
        ElementRecord record = this.store.getObjects(ids, presentationId);
        if (record != null) {
            page[0] = this.pageFactory.create(this, record, presentationId);
            return page[0] != null;
        } else {
            return false;
        }
    }

    private <T extends Element2> boolean tryGetById(long id, Element2[] page, ObjectId presentationId) {
        return this.tryGetByIds(Arrays.asList(id), page, presentationId);
    }

    @Override
    public IGenericList getLists(ObjectId presentationId) {
        return this.buildPages(presentationId);
    }
}
