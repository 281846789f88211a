/*
 * Presents a document's page tree as a 1-based collection of Page2 wrappers. Each wrapper is
 * created on first access and kept in list slot index-1, so later reads return the same object.
 * Lookups go through getPage or loadPageFromTree under a lock on the document. Inserts, appends
 * and removals change the page tree first and then the cached list, and positional edits reset the
 * cached numbers of the pages that shift. Copying pages in clones or rebuilds page subtrees under
 * the root, wraps each copied node, registers its form fields and fills in missing AcroForm
 * entries.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.PageMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.ResourceTreeIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentStreamBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.EngineContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.EnginePage;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTree;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTreeNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PageCollection implements Iterable<Page2> {
    private static final Logger LOG = Diagnostics.createLogger(PageCollection.class.getName());
    /**
     * Owning document; it is also the monitor that getPage and loadPageFromTree lock on, and it
     * becomes null after dispose2.
     */
    PdfDocument2 document;

    PageTree pageTree;
    /**
     * Lazy wrapper cache: slot i holds the Page2 for page number i+1, or null until it is first
     * loaded. Its length is set to size() by initializeCache and kept in step with the tree by the
     * insert, append and remove paths.
     */
    private GenericList<Page2> pages;
    private boolean outlinesFound = false;
    private Object lock = new Object();
    /**
     * When true, updatePageIndices returns at once and cached page numbers are left as they are.
     */
    private boolean suppressIndexUpdate = false;

    boolean getOutlinesFound() {
        return this.outlinesFound;
    }

    /**
     * A single-page engine tree counts as exactly one page; otherwise the count comes from the
     * root node.
     */
    public final int size() {
        ensureNotDisposed();
        EnginePage enginePage = TypeHelper.cast(this.pageTree, EnginePage.class);
        return enginePage != null && enginePage.isSinglePage() ? 1 : this.pageTree.getRootNode().getCount();
    }

    public final boolean isEmpty() {
        return this.size() <= 0;
    }

    PageCollection(Document2 document) {
        this.pageTree = document.getTrailer().getPageTree();
        this.document = (PdfDocument2) document;
        this.initializeCache();
    }


    /**
     * Saved artifacts and page size, keyed by zero-based page index. Each entry is restored and
     * removed the first time a wrapper for that index is created again.
     */
    private Dictionary3<Integer, PageState> stateCache = null;
    private boolean disposed = false;

    /**
     * Rebuilds the wrapper cache as size() null slots. If a save is pending, it first snapshots
     * every wrapper already loaded in the old cache, so state on accessed pages survives the
     * reset. In the constructor pages is still null, so nothing is saved.
     */
    private void initializeCache() {
        if (document.getPendingSave()) {
            if (stateCache == null) {
                stateCache = new Dictionary3<Integer, PageState>();
            }

            for (int i = 0; i < this.size(); i++) {
                //this ensures that state is saved ONLY if the page was accessed to get its state
                if (pages != null && pages.get_Item(i) != null) {
                    stateCache.addItem(i, new PageState(pages.get_Item(i)));
                }
            }
        }

        // The old wrappers are dropped here; only the snapshots in stateCache carry their state
        // forward.
        int size = this.size();
        this.pages = new GenericList<Page2>(ArrayUtil.wrap(new Page2[size]));
    }


    /**
     * Snapshot of a page's artifacts and page size, taken from one wrapper and written back onto a
     * newer wrapper for the same index.
     */
    private static class PageState {


        public PageState(Page2 page) {
            this.savedResources = page.getArtifacts();

            this.savedState = page.getPageSize();
        }

        private PageSettings2 savedState;
        private ItemCollection2 savedResources;

        public void restore(Page2 page) {
            page.setArtifacts(savedResources);
            page.setPageSize(savedState);
        }
    }

    /**
     * Appends a copy of the given page at the end, or a blank page when it is null, using the
     * document's getSignatures() value as the object copier.
     */
    public final Page2 appendPage(Page2 page) {
        ensureNotDisposed();
        return insertPageFrom(page, document.getSignatures());
    }


    /**
     * Takes a 1-based index. Cached numbers of the following pages are reset before anything
     * changes; the page is then removed from the tree and its slot is dropped from the cache,
     * shifting later wrappers down one slot.
     */
    public final void removePage(int index) {
        ensureNotDisposed();
        updatePageIndices(index + 1);


        // Validates the range and loads the wrapper if needed; a page the tree cannot supply makes
        // the method return quietly.
        Page2 pageObj = this.getPageAt(index);
        if (pageObj == null) {
            return;
        }

        pageObj.setPageNumberCache(index);
        pageObj.enabled = true;
        this.pageTree.removePage(index);

        // Switch to the zero-based slot of the removed page. For page 3 this is slot 2, whose
        // wrapper's number is cleared to -1 before the slot is removed.
        index--;

        if (this.pages.get_Item(index) != null) {
            this.pages.get_Item(index).setPageNumberCache(-1);
        }
        this.pages.removeAt(index);
    }

    /**
     * Accepts only 1..size(), runs the document-level PdfDocument.validatePageIndex check, then
     * returns the cached or newly loaded wrapper.
     */
    private Page2 getPageValidated(int index) {
        if (index >= 1 && index <= this.size()) {
            PdfDocument.validatePageIndex(this.document, index);
            return this.getPage(index);
        } else {
            throw new IndexOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the pages count.");
        }
    }

    /**
     * Same range and document checks as getPageValidated, but the wrapper is built from the engine
     * page the iterator is positioned on rather than looked up by number.
     */
    private Page2 resolvePage(EnginePage page, int pageNumber) {
        if (pageNumber >= 1 && pageNumber <= this.size()) {
            PdfDocument.validatePageIndex(this.document, pageNumber);
            return this.loadPageFromTree(page, pageNumber);
        } else {
            throw new IndexOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the pages count.");
        }
    }

    /**
     * Under the document lock, reuses slot num-1 if it is filled; otherwise it wraps the supplied
     * engine page, or the tree itself when the tree is one single page. With a multi-page tree and
     * a null engine page it returns null and leaves the slot empty.
     */
    final Page2 loadPageFromTree(EnginePage enginePage, int num) {
        synchronized (document) {
            Page2 page2 = null;

            page2 = this.pages.get_Item(num - 1);

            if (page2 == null) {
                EnginePage page = (EnginePage) TypeHelper.cast(this.pageTree, EnginePage.class);
                if (page == null || !page.isSinglePage()) {
                    if (enginePage == null) {
                        return null;
                    }

                    page2 = new Page2(enginePage);
                } else {
                    page2 = new Page2((PageObject) TypeHelper.cast(this.pageTree, PageObject.class));
                }

                pages.set_Item(num - 1, page2);

                // A snapshot left by initializeCache is applied once to the fresh wrapper and then
                // removed, so later calls do not overwrite newer edits.
                if (stateCache != null && stateCache.containsKey(num - 1)) {
                    stateCache.get_Item(num - 1).restore(page2);
                    stateCache.removeItemByKey(num - 1);
                }
            }

            // Runs on every call, cached or new: the wrapper is rebound to this document, given
            // its current 1-based number and set not enabled.
            page2.document = this.document;
            page2.setPageNumberCache(num);
            page2.enabled = false;
            return page2;
        }
    }

    /**
     * Unchecked 1-based lookup used by the validated paths and the enumerators. It caches one
     * wrapper per page and returns null without caching when the tree has no page object for num
     * or the object's type is 3.
     */
    public Page2 getPage(int num) {
        synchronized (document) {
            Page2 page2 = null;

            page2 = this.pages.get_Item(num - 1);

            if (page2 == null) {
                EnginePage page = (EnginePage) TypeHelper.cast(this.pageTree, EnginePage.class);
                if (page == null || !page.isSinglePage()) {
                    PageObject pageObject = this.pageTree.getPage(num);
                    if (pageObject == null || pageObject.getType() == 3)
                    {
                        return null;
                    }
                    page2 = new Page2(pageObject);
                } else {
                    page2 = new Page2((PageObject) TypeHelper.cast(this.pageTree, PageObject.class));
                }

                pages.set_Item(num - 1, page2);

                if (stateCache != null && stateCache.containsKey(num - 1)) {
                    stateCache.get_Item((num - 1)).restore(page2);
                    stateCache.removeItemByKey(num - 1);
                }
            }

            page2.document = document;
            page2.setPageNumberCache(num);
            page2.enabled = false;
            return page2;
        }
    }

    void setSuppressIndexUpdate(boolean value) {
        this.suppressIndexUpdate = value;
    }

    /**
     * Resets the cached number to -1 on pages startIndex..size(), clamping the start to 1; for
     * size 5 and start 3, pages 3, 4 and 5 are reset. Each page goes through getPageAt, so
     * unloaded pages get wrappers created along the way.
     */
    private void updatePageIndices(int startIndex) {
        if (this.suppressIndexUpdate) {
            return;
        }

        if (startIndex < 1) startIndex = 1;

        for (int i = startIndex; i <= this.size(); i++) {
            getPageAt(i).setPageNumberCache(-1);
        }
    }


    @Override
    public final Iterator<Page2> iterator() {
        ensureNotDisposed();
        return new PageIterator(this);
    }

    /**
     * Walks the engine page tree and the collection index side by side. hasNext advances both, and
     * next wraps the tree's current node as page index+1, so each next must follow exactly one
     * hasNext.
     */
    private static class PageIterator implements ElementIterator {
        private PageCollection owner;
        private int index = -1;
        private ResourceTreeIterator pageEnumerator;

        public PageIterator(PageCollection col) {
            this.owner = col;
            this.pageEnumerator = new ResourceTreeIterator((EnginePage) this.owner.pageTree);
        }

        @Override
        public final boolean hasNext() {
            // index+2 is the 1-based number of the page about to be reached, because index is
            // zero-based and not yet advanced; the document check can end the iteration early.
            if (PdfDocument.isLimitExceeded(this.owner.document, this.index + 2)) {
                return false;
            }

            this.index++;
            if (this.index < this.owner.size()) {
                // Past the count the tree iterator is not advanced; inside it, the tree decides
                // whether another page node exists.
                return this.pageEnumerator.hasNext();
            } else {
                return false;
            }
        }


        /**
         * Rewinds both the index and the tree iterator so the next pass starts before page 1.
         */
        @Override
        public final void reset() {
            this.index = -1;
            this.pageEnumerator.reset();
        }


        public final Page2 nextPage() {
            Page2 page2 = null;

            // Range errors and other runtime failures are logged at INFO and turn into a null
            // element instead of ending the loop.
            try {
                return this.owner.resolvePage(this.pageEnumerator.current(), this.index + 1);
            } catch (RuntimeException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                return null;
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextPage();
        }
    }

    /**
     * Position size()+1 appends a blank page; any other position inserts a blank page there
     * through insertPageAt. The returned wrapper is then bound to this collection as its page
     * tree.
     */
    public final Page2 insertPage(int index) {
        ensureNotDisposed();
        updatePageIndices(index);

        Page2 copy = null;
        if (index == (size() + 1)) {
            copy = this.addNewPage();
        } else {
            insertPageAt(index, null);
            copy = this.getPageAt(index);
        }

        copy.setPageTree(this);

        return copy;
    }


    public final Page2 addNewPage() {
        ensureNotDisposed();
        // A null source page makes insertPageFrom create an empty page, which then becomes the
        // last page.
        appendPage((Page2) TypeHelper.cast(null, Page2.class));
        return this.getPageAt(this.size());
    }

    /**
     * Copies every page of the given sequence after the current last page, using the document's
     * getSignatures() value as the copier.
     */
    public final void addPages(Iterable<Page2> pages2) {
        ensureNotDisposed();
        copyPages(pages2, document.getSignatures());
    }


    public final Page2 insertPageAt(int index, Page2 page) {
        ensureNotDisposed();
        updatePageIndices(index);
        return insertPageCopy(index, page, document.getSignatures());
    }

    public final Page2 getPageAt(int index) {
        ensureNotDisposed();
        return this.getPageValidated(index);
    }

    /**
     * Iterates with PageIterator, so the document limit check may stop the loop before the last
     * page.
     */
    public final void applyTo(ImageExtractor extractor) {
        ensureNotDisposed();
        if (this.size() > 0) {
            for (Page2 current : this) {
                current.applyTo(extractor);
            }
        }
    }

    /**
     * Creates a page node at the 1-based position and fills it from the source page if one is
     * given. The new wrapper goes into slot position-1, so later wrappers shift up by one,
     * matching the tree.
     */
    Page2 insertPageCopy(int position, Page2 page, ObjectCopier copier) {
        ensureNotDisposed();
        updatePageIndices(position);
        PageObject pageObject = this.pageTree.createPageAt(position);

        if (page != null) {
            PdfReference pageObjNum = TypeHelper.cast(pageObject, PdfReference.class);
            PdfReference iref = pageObjNum.asIndirect();

            // Content is merged into the new node through its indirect reference. The page's
            // cached data is then reset so that the content builder below reads the merged
            // resources.
            copyPageContent(page, iref, copier);

            TypeHelper.cast(pageObject.getPdfPage(), PdfPage.class).resetCache();
            // The content builder is given the page's own resources first and its inherited
            // resources second.
            TypeHelper.cast(pageObject.getContents(), ContentStreamBuilder.class).setPage(pageObject.getPdfPage().getResources());

            TypeHelper.cast(pageObject.getContents(), ContentStreamBuilder.class).setPage(pageObject.getPdfPage().getInheritedResources());

        }

        Page2 p2 = new Page2(pageObject);
        p2.enabled = false;
        p2.document = document;
        pages.insertItem(position - 1, p2);

        // Looking the page up again by number returns the wrapper just inserted, whose form fields
        // are then registered with the AcroForm.
        copyFields(this.getPageAt(position));

        return p2;
    }

    private void copyPageContent(Page2 page, PdfReference indPageRef, ObjectCopier copier) {
        PageMerger.merge(TypeHelper.cast(page.getPageObject(), EnginePage.class), indPageRef, copier, page.getMediaBoxRect()
                , TypeHelper.cast(this.pageTree, EngineObjectStore.class));
    }

    /**
     * For each annotation, finds the form field it belongs to: the annotation itself if it carries
     * both T and FT, otherwise its Parent if that dictionary does. A field the AcroForm already
     * holds is placed on this page at the annotation's rectangle. A new field is first replaced by
     * its highest ancestor that has T, and that ancestor is added.
     */
    private void copyFields(Page2 page) {
        for (AnnotationBase annotation : page.getAnnotations()) {
            FormField field = null;
            if (annotation.getDictionary().containsKey("T") && annotation.getDictionary().containsKey("FT")) {
                field = (FormField) TypeHelper.cast(FormField.create(annotation.getAnnotationObject(), document), FormField.class);
            } else if (annotation.getDictionary().get("Parent") != null) {
                PdfReference parentRef = (PdfReference) TypeHelper.cast(annotation.getDictionary().get("Parent"), PdfReference.class);
                if (parentRef != null) {
                    PdfDictionary2 dic = TypeHelper.cast(parentRef.getPrimitive(), PdfObject.class).asDictionary();
                    if (dic != null && dic.containsKey("T") && dic.containsKey("FT")) {
                        field = (FormField) TypeHelper.cast(FormField.create(parentRef, document), FormField.class);
                    }
                }
            }

            if (field != null) {
                if (document.getAcroForm().hasField(field)) {
                    FormField mergedField = (FormField) TypeHelper.cast(document.getAcroForm().getField2(field.getFullName()), FormField.class);
                    document.getAcroForm().placeField(mergedField, page.getPageNumber(), annotation.getRect());
                } else {
                    // Climbs while there is a parent with a different object number and a T entry.
                    // A field whose parent and grandparent both have T is replaced by the
                    // grandparent; the object-number test stops at a parent that is the same
                    // object.
                    while (field.getParentField() != null
                            && field.getAnnotationObject().getObjectNumber() != field.getParentField().getAnnotationObject().getObjectNumber()
                            && field.getParentField().getDictionary().containsKey("T")) {
                        field = field.getParentField();
                    }
                    document.getAcroForm().addField(field);
                }
            }
        }
    }

    /**
     * The new page's number is taken as size()+1 before createPage grows the tree, so it is the
     * number the appended page will have; with 4 existing pages it is 5.
     */
    Page2 insertPageFrom(Page2 page, ObjectCopier copier) {
        ensureNotDisposed();
        int pageIndex = this.size() + 1;
        // Create page object
        PageObject pageObj = this.pageTree.createPage();
        // Copy page
        if (page != null) {
            PdfReference pageObjNum = TypeHelper.cast(pageObj, PdfReference.class);
            PdfReference iref = pageObjNum.asIndirect();

            copyPageContent(page, iref, copier);

            TypeHelper.cast(pageObj.getPdfPage(), PdfPage.class).resetCache();
            TypeHelper.cast(pageObj.getContents(), ContentStreamBuilder.class).setPage(pageObj.getPdfPage().getResources());
            TypeHelper.cast(pageObj.getContents(), ContentStreamBuilder.class).setPage(pageObj.getPdfPage().getInheritedResources());
        }

        // Add page
        Page2 result = this.addPageInternal(pageObj, pageIndex, page);


        return result;
    }

    /**
     * Appends the wrapper to the end of the cache, so it is correct only when pageIndex equals the
     * cache length after the add. Source artifacts are added one by one to the new page's own
     * collection.
     */
    private Page2 addPageInternal(PageObject pdfPage, int pageIndex, Page2 page) {
        Page2 page2 = new Page2(pdfPage);
        page2.document = document;
        page2.enabled = false;


        if (page != null) {
            for (LayoutElement res : page.getArtifacts()) {
                page2.getArtifacts().add(res);
            }
        }

        this.pages.addItem(page2);

        // getPageAt(pageIndex) resolves to the wrapper just appended, because its slot is
        // pageIndex-1.
        copyFields(this.getPageAt(pageIndex));

        page2.setPageNumberCache(pageIndex);
        // The flag is set by any added page whose PdfPage has a dictionary.
        if (page2.getPageObject().getPdfPage().getDictionary() != null) {
            this.outlinesFound = true;
        }

        return page2;
    }

    /**
     * Runs only when both the source document and this document have an AcroForm entry in their
     * context dictionary. It returns whether a merge ran, which copyPages uses so that each source
     * document is merged only once.
     */
    private boolean mergeAcroForm(PdfDocument2 sourceDocument, ObjectCopier copier) {
        if (sourceDocument.pdfCore.getContext().asDictionary().containsKey("AcroForm")
                && document.pdfCore.getContext().asDictionary().containsKey("AcroForm")) {
            PdfDictionary2 source = sourceDocument.pdfCore.getContext().asDictionary().get("AcroForm").asDictionary();
            PdfDictionary2 target = document.pdfCore.getContext().asDictionary().get("AcroForm").asDictionary();
            copyMissingEntries(source, target, copier);

            return true;
        }

        return false;
    }

    /**
     * Entries already in the target win, and missing entries other than XFA are copied through the
     * copier. A null dictionary on either side makes this a no-op.
     */
    private void copyMissingEntries(PdfDictionary2 source, PdfDictionary2 target, ObjectCopier copier) {
        if (source == null || target == null) {
            return;
        }
        for (String entryName : source.getEntries()) {
            if (!"XFA".equals(entryName) && !target.containsKey(entryName)) {
                target.set(entryName, copier.copyObject(source.get(entryName)));
            }
        }
    }

    /**
     * Collects copies of the given pages under one new node in this document, skipping null pages.
     * It sets Count to the number of Kids (three copied kids give Count 3.0) and hangs the node
     * under the root.
     */
    private EnginePage buildPageTree(Iterable<Page2> pages2, ObjectCopier copier) {
        PageTreeNode2 node = new PageTreeNode2((EngineObjectStore) document.pdfCore.getContext());
        for (Page2 page : pages2) {
            if (page == null) {
                continue;
            }

            ((PageTreeNode2) page.getPageObject()).copyPagesInto(node, copier);
        }

        PdfArray copiedKids = node.getDictionary().getOrDefault("Kids").asArray();
        node.getDictionary().set("Count", new PdfReal(copiedKids.getCount()));

        ((PageTreeNode2) this.pageTree).addKid(node);
        return node;
    }

    /**
     * Copies the source collection's whole page tree into this document's context and attaches the
     * copy as one more kid of the root.
     */
    private EnginePage clonePageTree(PageCollection source, ObjectCopier copier) {
        EngineContext context = this.document.pdfCore.getContext();
        EnginePage newPageTree = ((PageTreeNode2) source.pageTree).copyPages(context, copier);

        ((PageTreeNode2) this.pageTree).addKid(newPageTree);
        return newPageTree;
    }

    /**
     * The source sequence is iterated more than once, and its pages are paired with the copied
     * tree nodes by position, so it must yield the same pages each time. count starts at the old
     * size and gives each added page its number.
     */
    void copyPages(Iterable<Page2> pages2, ObjectCopier copier) {
        ensureNotDisposed();
        if (!pages2.iterator().hasNext()) {
            return;
        }

        int pageCnt = this.size();
        this.document.embedFontsInPages();

        if (copier == null) {
            copier = new ObjectCopier(TypeHelper.cast(this.pageTree, EngineObjectStore.class));
        }

        ResourceTreeIterator enumerator = null;
        int count = pageCnt;

        // For a whole collection the tree is cloned in one step, and its AcroForm is merged once
        // at the end.
        if (TypeHelper.isInstance(pages2, PageCollection.class)) {
            PdfDocument2 sourceDocument = ((PageCollection) pages2).document;
            FontCache.forContext(sourceDocument.pdfCore.getContext()).removeDisposed();

            EnginePage pageTree = (EnginePage) clonePageTree((PageCollection) pages2, copier);
            enumerator = new ResourceTreeIterator(pageTree);
            boolean isSameDocument = ObjectHelper.isSameDocument(this, pages2);
            for (Page2 page : pages2) {
                if (page == null) {
                    continue;
                }
                count += 1;
                // Copying a collection into itself grows the source while it is being walked. With
                // 4 pages, pages 5 to 8 are added and the loop stops when count reaches 9.
                if (isSameDocument && count > pageCnt * 2) {
                    // Copying the collection into itself: stop after the original pages
                    break;
                }
                // A copied tree with fewer pages than the source raises CorruptedFileException
                // rather than pairing pages wrongly.
                if (!enumerator.hasNext()) {
                    throw new com.belvovio.viewer.internal.pdf.structure.CorruptedFileException(StringHelper.join(
                            new String[]{
                                    "No more pages in the tree.",
                                    " ",
                                    "The number of pages in the page collection and in the copied tree does not match."
                            }));
                }

                addPageInternal((PageObject) enumerator.current(), count, page);
            }

            mergeAcroForm(sourceDocument, copier);

            return;
        }

        // Keyed by each source document's engine page tree, so pages from one document purge that
        // document's disposed fonts only once.
        HashSet<Object> mergedDocuments = new HashSet<Object>();
        for (Page2 page : pages2) {
            PdfDocument2 sourceDocument = page.document;
            if (sourceDocument != null && !mergedDocuments.contains(sourceDocument.getEngineDocument().getPageTree())) {
                FontCache.forContext(sourceDocument.pdfCore.getContext()).removeDisposed();
                mergedDocuments.add(sourceDocument.getEngineDocument().getPageTree());
            }
        }

        EnginePage pageTree = (EnginePage) buildPageTree(pages2, copier);


        enumerator = new ResourceTreeIterator(pageTree);
        // Reused for the second pass to record documents whose AcroForm has been merged. A
        // document without an AcroForm is tried again for each of its pages.
        mergedDocuments.clear();
        for (Page2 page : pages2) {
            if (page == null) {
                continue;
            }
            count += 1;
            if (!enumerator.hasNext()) {
                throw new com.belvovio.viewer.internal.pdf.structure.CorruptedFileException(StringHelper.join(
                        new String[]{
                                "No more pages in the tree.",
                                " ",
                                "The number of pages in the page collection and in the copied tree does not match."
                        }));
            }
            addPageInternal((PageObject) enumerator.current(), count, page);

            PdfDocument2 sourceDocument = page.document;
            if (sourceDocument == null) {
                continue;
            }
            if (mergedDocuments.contains(sourceDocument.getEngineDocument().getPageTree())) {
                continue;
            }
            if (mergeAcroForm(sourceDocument, copier)) {
                mergedDocuments.add(sourceDocument.getEngineDocument().getPageTree());
            }
        }
    }

    private void ensureNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("PageCollection");
        }
    }

    /**
     * Idempotent: drops the document, tree and cache references, after which methods guarded by
     * ensureNotDisposed throw ObjectDisposedException.
     */
    void dispose2() {
        if (!this.disposed) {
            this.document = null;
            this.pageTree = null;
            this.pages = null;
            this.disposed = true;
        }
    }

    /**
     * Resizes the cache to the current page count, first snapshotting loaded pages when a save is
     * pending.
     */
    public final void reinitialize() {
        initializeCache();
    }

    private PageIterable cachedIterable = null;

    /**
     * Created on first use and shared afterwards; each iterator it hands out keeps its own
     * position.
     */
    final PageIterable getPageIterable() {
        if (cachedIterable == null) {
            cachedIterable = new PageIterable(this);
        }
        return cachedIterable;
    }

    /**
     * Linear scan from page 1 that loads every wrapper it passes and returns the first page whose
     * object number matches, or null if none does.
     */
    final Page2 findPageByNumber(int objNum) {
        for (int i = 1; i <= this.size(); i++) {
            Page2 page2 = this.getPage(i);
            if (TypeHelper.cast(page2.getPageObject(), PdfReference.class).getObjectNumber() == objNum) {
                return page2;
            }
        }

        return null;
    }

    /**
     * A null reference gives null without scanning.
     */
    public final Page2 findPage(PdfReference indRef) {
        if (indRef != null) {
            return this.findPageByNumber(indRef.getObjectNumber());
        }
        return null;
    }

    static class PageIterable implements Enumerable<Page2> {
        private PageCollection owner;

        public PageIterable(PageCollection owner) {
            this.owner = owner;
        }

        @Override
        public final Enumerator<Page2> iterator() {
            return new PageEnumerator(this.owner);
        }

    }

    /**
     * Unlike PageIterator, it ignores the page tree and the document limit check. hasNext only
     * advances an index bounded by size(), and next loads page index+1 by number, yielding null on
     * any runtime failure without logging.
     */
    private static class PageEnumerator implements Enumerator {
        private PageCollection owner;
        private int index = -1;

        public PageEnumerator(PageCollection col) {
            this.owner = col;
        }


        @Override
        public final boolean hasNext() {
            ++this.index;
            if (this.index < this.owner.size()) {
                return true;
            } else {
                return false;
            }
        }


        @Override
        public final void reset() {
            this.index = -1;
        }


        @Override
        public final void dispose() {

        }


        public final Page2 nextPage() {
            Page2 page2 = null;

            try {
                return this.owner.getPage(this.index + 1);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextPage();
        }
    }
}
