/*
 * Represents one node of a PDF page tree, either a leaf page or a Pages container, backed by the
 * dictionary of an indirect object. The node kind, dictionary, kid list, child array, parent, page
 * info and resources are resolved on first use and cached in fields, so code that edits the
 * dictionary directly must drop those caches. Page positions are 1-based and are found by walking
 * Kids in order while adding up each container's Count. Inserting or removing a page changes Count
 * on the node and on every ancestor reached through Parent, with a visited set that stops the walk
 * on a cycle. The copy methods rebuild a tree in another store and merge each page through
 * PageMerger.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.pdf.ObjectCopier;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.PageMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourcesDict;

import java.util.HashSet;
import java.util.Set;

/**
 * One class serves both leaf pages and Pages containers; methods that only make sense for one kind
 * check isPage first and either return a neutral value or throw.
 */
public final class PageTreeNode2 extends IndirectObject implements EnginePage {
    /**
     * Cached result of casting the primitive to a dictionary; invalidateDictionary clears it so
     * the next getDictionary call casts again.
     */
    private PdfDictionary2 dictionary;
    private ResourcesDict resources;
    private PageInfo pageInfo;
    /**
     * Kid nodes resolved from the Kids array, built by loadKids on first use; insertNode,
     * removeKid, appendNewPage and addKid keep it in step when it is already loaded.
     */
    private GenericList<EnginePage> kids = null;
    /**
     * Array copy of kids built by buildChildren; mutators set it to null so it is rebuilt on the
     * next getChildren call.
     */
    private EnginePage[] childArray = null;
    /**
     * Parent node, either set through setParent or resolved from the Parent entry on first use by
     * getParent8.
     */
    private EnginePage parent3;
    // 0 = not yet determined, 1 = page, 2 = pages container, 3 = missing dictionary
    private int nodeType = 0;

    /**
     * Creates an empty Pages container with Kids [] and Count 0, taking a fresh object number from
     * the store's context.
     */
    public PageTreeNode2(EngineObjectStore store) {
        super(store, store.getContext().getNextNumber(), 0);
        PdfDictionary2 __dependencyDictionary = PdfObjectFactory.createDictionary((EngineObjectStore) this);
        __dependencyDictionary.put("Type", PdfObjectFactory.createName2("Pages"));
        __dependencyDictionary.put("Kids", PdfObjectFactory.createArray(store));
        __dependencyDictionary.put("Count", PdfObjectFactory.createInteger(0));
        setDictionary(__dependencyDictionary);
    }

    public PageTreeNode2(PdfReference reference) {
        super(reference, reference.getObjectNumber(), reference.getGeneration());
    }

    /**
     * Creates a new blank leaf page whose Parent is parentNode; it is not added to the parent's
     * Kids here, which insertNode, appendNewPage and copyPagesInto do.
     */
    public PageTreeNode2(EnginePage parentNode) {
        super(parentNode, parentNode.getContext().getNextNumber(), 0);
        PdfDictionary2 __dependencyDictionary = PdfObjectFactory.createDictionary((EngineObjectStore) this);
        __dependencyDictionary.put("Type", PdfObjectFactory.createName2("Page"));
        __dependencyDictionary.put("Parent", parentNode);

        // Default MediaBox in the PDF order [llx lly urx ury], here [0 0 595 842], so a page 595
        // wide and 842 high.
        PdfArray mediaBox = new PdfArrayWrapper((EngineObjectStore) TypeHelper.cast(__dependencyDictionary, EngineObjectStore.class));
        mediaBox.add(new PdfReal(TypeHelper.convertNumber(Integer.valueOf(0), 9)));
        mediaBox.add(new PdfReal(TypeHelper.convertNumber(Integer.valueOf(0), 9)));
        mediaBox.add(new PdfReal(TypeHelper.convertNumber(Integer.valueOf(595), 9)));
        mediaBox.add(new PdfReal(TypeHelper.convertNumber(Integer.valueOf(842), 9)));
        __dependencyDictionary.put("MediaBox", mediaBox);

        setDictionary(__dependencyDictionary);
    }

    public PageTreeNode2(EngineObjectStore store, int objectNumber, int generation, PdfObject parentObject) {
        super(store, objectNumber, generation, parentObject);
    }

    /**
     * Lazily casts the underlying primitive; the result is null when the primitive is not a
     * dictionary, and isPage records that case as node type 3.
     */
    private PdfDictionary2 getDictionary() {
        if (this.dictionary == null) this.dictionary = TypeHelper.cast(this.getPrimitive(), PdfDictionary2.class);
        return this.dictionary;
    }

    public void invalidateDictionary() {
        this.dictionary = null;
    }

    @Override
    public final int getNodeType() {
        return this.nodeType;
    }

    @Override
    public boolean isPage() {
        // The kind is worked out once and cached; type 3 means there is no dictionary.
        if (this.nodeType == 0) {
            PdfDictionary2 __dependencyDictionary = this.getDictionary();
            if (__dependencyDictionary == null) {
                this.nodeType = 3;
                return false;
            }
            // A Kids entry makes the node a container, but nodeType stays 0 here, so the
            // dictionary is checked again on every call.
            if (__dependencyDictionary.containsKey("Kids")) return false;
            // Type Page or Body gives a page, and Type Pages gives a container only when Count is
            // present. Other Type values fall through to the Count test below.
            if (__dependencyDictionary.containsKey("Type") || __dependencyDictionary.containsKey("Body")) {
                String typeName = __dependencyDictionary.getOrDefault("Type").asName().getValue();
                if ("Page".equals(typeName) || "Body".equals(typeName)) this.nodeType = 1;
                else if ("Pages".equals(typeName) && __dependencyDictionary.containsKey("Count")) this.nodeType = 2;

            }
            // Fallback for an unknown or missing Type: a node with Count is a container (2), a
            // node without it is a page (1).
            if (this.nodeType == 0) this.nodeType = __dependencyDictionary.containsKey("Count") ? 2 : 1;

        }
        return this.nodeType == 1;
    }

    @Override
    public PageInfo getPageInfo() {
        // Page info is created only for leaf pages, so on a container this returns null.
        if (this.isPage() && pageInfo == null) pageInfo = PdfObjectFactory.createPageInfo(this);
        return this.pageInfo;
    }

    @Override
    public EnginePage getParent8() {
        if (this.parent3 == null) {
            // A missing or PDF null Parent leaves parent3 null, which marks this node as the root
            // for getRoot and for the ancestor walks.
            PdfObject parentObject = this.getDictionary().getOrDefault("Parent");
            if ((parentObject != null) && (!parentObject.isNull())) {
                this.parent3 = PdfObjectFactory.fromReference(parentObject.asIndirect());
            }

        }
        return this.parent3;
    }

    final void setParent(EnginePage parent) {
        this.parent3 = parent;
    }

    @Override
    public ResourcesDict getResources() {
        // Resources exist only for leaf pages; containers get null.
        if (this.isPage()) {
            if (resources == null) resources = PdfObjectFactory.createResources((PdfPage) this);
            return this.resources;
        }
        return null;
    }

    @Override
    public EnginePage getRoot() {
        EnginePage current = this.getParent8();
        EnginePage result = this;
        Set<EnginePage> visited = new HashSet<EnginePage>();
        visited.add(this);
        // Walks up through Parent until there is no parent or a node repeats, so a Parent cycle
        // ends at the last new node instead of looping forever.
        for (; current != null && visited.add(current); result = current, current = result.getParent8()) ;
        return result;
    }

    @Override
    public EnginePage[] getChildren() {
        // Containers only; for a page that has not been cached this returns null.
        if (this.childArray == null && !isPage()) {
            this.childArray = buildChildren();
        }
        return this.childArray;
    }

    @Override
    public IGenericList<EnginePage> getKids() {
        if (this.kids == null) this.loadKids();
        return this.kids;
    }

    /**
     * Builds the kid list from the Kids array, one entry for each element and in the same order.
     * An element that is not an indirect reference becomes a null entry, which keeps the list
     * positions equal to the array indexes.
     */
    private void loadKids() {
        this.kids = new GenericList<EnginePage>();
        PdfObject kidsObject = this.getDictionary().getOrDefault("Kids");
        if (kidsObject != null) {
            PdfArray kidsArray = kidsObject.asArray();
            for (int index = 0; index < kidsArray.size25(); ++index) {
                PdfReference kidReference = kidsArray.get(index).asIndirect();
                if (kidReference == null) {
                    this.kids.addItem(null);
                } else {
                    this.kids.addItem(PdfObjectFactory.fromReference(kidReference));
                }
            }
        } else {
            // A node with no Kids entry has no kids to list, so this throws rather than returning
            // an empty list.
            throw new ArgumentException3("PDF document is broken");
        }
    }

    @Override
    public PdfNumber getCount() {
        if (!this.isPage()) {
            // A node without a dictionary counts as zero pages; pages also report zero, so only
            // containers report their own Count.
            if (this.getNodeType() == 3) return PdfObjectFactory.createInteger(0);
            return this.getDictionary().getOrDefault("Count").asNumber();
        }
        return PdfObjectFactory.createInteger(0);
    }

    /**
     * Writes Count into this node's dictionary only; callers update the ancestors themselves.
     */
    private void setCount(PdfNumber value) {
        if (value != null) {
            this.getDictionary().set("Count", value);
        } else throw new ArgumentNullException2("value");
    }

    @Override
    public PdfPage findPage(int pageIndex) {
        // Clamps the index to 1..Count+1. Count+1 makes searchPage return null, because index 0
        // plus Count is less than Count+1.
        int fileCount = this.getCount().toInt() + 1;
        pageIndex = pageIndex > fileCount ? fileCount : pageIndex;
        pageIndex = pageIndex < 1 ? 1 : pageIndex;
        return searchPage(pageIndex, new int[]{0});
    }

    @Override
    public PdfPage getPage(int pageIndex) {
        // Inserts a new blank page so that it becomes page pageIndex, clamped to 1..Count+1, and
        // returns that new page. It does not fetch an existing one.
        pageIndex = pageIndex > this.getCount().toInt() + 1 ? this.getCount().toInt() + 1 : pageIndex;
        pageIndex = pageIndex < 1 ? 1 : pageIndex;
        int idx;
        EnginePage page = this;
        // For an index within Count, locatePage gives the container and the Kids position of the
        // current page at that index, and the new page goes in front of it. For Count+1, the new
        // page is appended after this node's last Kids entry.
        if (pageIndex <= this.getCount().toInt()) {
            int[] elements = {0};
            page = locatePage(pageIndex, elements);
            idx = elements[0];
        } else idx = this.getDictionary().getOrDefault("Kids").asArray().size25();

        // insertNode updates Count up the tree. The new page then has its resource cache cleared,
        // and it must report a MediaBox and a Resources reference or a NullReferenceException2 is
        // thrown.
        EnginePage foundPage = ((PageTreeNode2) page).insertNode(idx);
        foundPage.getResources().clearCache();
        if (foundPage.getPageInfo().getMediaBox() == null) {
            throw new NullReferenceException2("MediaBox");
        }
        if (foundPage.getPageInfo().getResourcesRef() == null) {
            throw new NullReferenceException2("Resources");
        }
        return foundPage;
    }

    @Override
    public boolean removePage(int pageIndex) {
        // Accepts indexes 1..Count, matching the 1-based locatePage.
        if (pageIndex <= this.getCount().toInt() && pageIndex >= 1) {

            // Single-element array used as an out parameter: locatePage leaves the kid's position
            // in its owning container here.
            int[] elements = {0};
            EnginePage page = this.locatePage(pageIndex, elements);
            int idx = elements[0];
            return ((PageTreeNode2) page).removeKid(idx, pageIndex);
        }

        return false;
    }

    /**
     * Inserting at Count+1 appends after this node's last kid, so the new page becomes the last
     * page.
     */
    @Override
    public PdfPage appendPage() {
        return this.getPage(this.getCount().toInt() + 1);
    }

    /**
     * The count argument is not read; the removed kid comes from the child array at index.
     */
    private boolean removeKid(int index, int count) {
        PdfArray kidsArray = this.getDictionary().getOrDefault("Kids").asArray();
        EnginePage kid = this.getChildren()[index];
        // The kid is removed from the object store before its Kids entry is dropped, and then the
        // Count of this node goes down by one.
        this.getContext().removeObject(kid);
        kidsArray.removeAt(index);
        this.setCount(PdfObjectFactory.createInteger(this.getCount().toInt() - 1));
        PageTreeNode2 parent = (PageTreeNode2) this.getParent8();
        // Only the direct parent's cached kid list and child array are cleared; Count is then
        // lowered by one on every ancestor, and the visited set stops at a repeated node.
        if (parent != null) {
            parent.childArray = null;
            parent.kids = null;
        }
        Set<EnginePage> visited = new HashSet<EnginePage>();
        visited.add(this);
        for (; parent != null && visited.add(parent); parent = (PageTreeNode2) parent.getParent8()) {
            parent.setCount(PdfObjectFactory.createInteger(parent.getCount().toInt() - 1));
        }
        // Keeps an already loaded kid list in step with the Kids array so positions still match.
        if (kids != null) kids.removeAt(index);
        this.childArray = null;
        return true;
    }

    private void splitKids(PdfArray kidsArray) {
        PdfArray firstHalf = new PdfArrayWrapper((EngineObjectStore) TypeHelper.cast(kidsArray, EngineObjectStore.class));
        PdfArray secondHalf = new PdfArrayWrapper((EngineObjectStore) TypeHelper.cast(kidsArray, EngineObjectStore.class));
        int half = kidsArray.size25() / 2;
        for (int i = 0; i < half; ++i) {
            firstHalf.add(kidsArray.get(i));
        }
        for (int i = half / 2; i < half; ++i) {
            secondHalf.add(kidsArray.get(i));
        }
        while (kidsArray.size25() > 0) kidsArray.removeAt(0);

        kidsArray.add(firstHalf);
        kidsArray.add(secondHalf);
    }

    /**
     * Only containers accept a new page. The new page goes at index in Kids, and this node and
     * every ancestor gain one in Count.
     */
    private EnginePage insertNode(int index) {
        if (isPage()) throw new InvalidOperationException2("Invalid page tree.");
        PdfArray kidsArray = this.getDictionary().getOrDefault("Kids").asArray();
        PageTreeNode2 page = new PageTreeNode2(this);
        kidsArray.insert(page, index);
        this.setCount(PdfObjectFactory.createInteger(this.getCount().toInt() + 1));
        Set<EnginePage> visited = new HashSet<EnginePage>();
        visited.add(this);
        for (PageTreeNode2 parent = (PageTreeNode2) this.getParent8(); parent != null && visited.add(parent); parent = (PageTreeNode2) parent.getParent8()) {
            parent.setCount(PdfObjectFactory.createInteger(parent.getCount().toInt() + 1));
        }
        // An already loaded kid list gets the same insertion; an unloaded one will read the
        // updated Kids array later.
        if (kids != null) kids.insertItem(index, page);
        this.childArray = null;
        return page;
    }

    /**
     * Appends a blank page to Kids without changing Count; copyNode writes the Count of each
     * container it builds once its children are copied.
     */
    private EnginePage appendNewPage() {
        PdfArray kidsArray = this.getDictionary().getOrDefault("Kids").asArray();
        PageTreeNode2 node = new PageTreeNode2(this);
        kidsArray.add(node);
        if (kids != null) kids.addItem(node);
        this.childArray = null;
        return node;
    }

    /**
     * Copies this subtree into a new Pages root created in store, and sets the root's Count to the
     * number of pages actually copied. A leaf page becomes the single child of that root.
     */
    public final EnginePage copyPages(EngineObjectStore store, ObjectCopier objectCopier) {
        int pageCount = 0;
        PageTreeNode2 result = new PageTreeNode2(store);
        Set<EnginePage> visited = new HashSet<EnginePage>();
        if (isPage()) {
            pageCount += copyNode(this, result, objectCopier, store, visited);
        } else {
            visited.add(this);
            // This node is marked visited first, so a kid that points back to it is skipped.
            for (EnginePage kid : getKids()) {
                pageCount += copyNode(kid, result, objectCopier, store, visited);
            }
        }

        result.asDictionary().set("Count", new PdfReal(pageCount));
        return result;
    }

    private int copyNode(EnginePage node, PageTreeNode2 parent, ObjectCopier objectCopier, EngineObjectStore store) {
        return copyNode(node, parent, objectCopier, store, new HashSet<EnginePage>());
    }

    /**
     * Returns the number of leaf pages copied under parent. A node that has an owner, or one
     * already in visited, is skipped and counts zero.
     */
    private int copyNode(EnginePage node, PageTreeNode2 parent, ObjectCopier objectCopier, EngineObjectStore store, Set<EnginePage> visited) {
        int count = 0;
        if (node.getOwner() != null)  return count ;
        if (!visited.add(node)) return count;
        if (node.isPage()) {
                // A page becomes a new blank page under parent, and PageMerger fills it from the
                // source using the source's MediaBox; boxes are normalized and both the Resources
                // reference and the Contents are then passed to the new page's resources.
                EnginePage page = parent.appendNewPage();
                PageMerger.merge(node, page, objectCopier, PdfFactory.convertBox(node.getPageInfo().getMediaBox()), store);
                page.getPageInfo().normalizeBoxes();
                page.getResources().setResources(page.getPageInfo().getResourcesRef());
                page.getResources().setResources(page.getPageInfo().getContents());
                ++count;
        } else {

                PageTreeNode2 newNode = new PageTreeNode2(store);
                // A container becomes a new Pages node linked both ways (Parent entry and parent's
                // Kids); its Count is set after the recursion to the pages found beneath it, which
                // may be fewer than the source's Count when nodes are skipped.
                newNode.asDictionary().set("Parent", parent);
                parent.asDictionary().getOrDefault("Kids").asArray().add(newNode);
                int childCount = 0;
                for (EnginePage child : node.getKids()) {
                    childCount += copyNode(child, newNode, objectCopier, store, visited);
                }
                newNode.asDictionary().set("Count", new PdfReal(childCount));
                count += childCount;
        }
        return count;
    }

    /**
     * Only leaf pages are copied. The new page is appended to copyInto's Kids and merged from this
     * page, and copyInto's Count is left unchanged by this method.
     */
    public final void copyPagesInto(PageTreeNode2 copyInto, ObjectCopier objectCopier) {
        if (!isPage()) return;
        PdfArray kidsArray = copyInto.getDictionary().getOrDefault("Kids").asArray();
        PageTreeNode2 page = new PageTreeNode2(copyInto);
        kidsArray.add(page);
        PageMerger.merge(this, page, objectCopier, PdfFactory.convertBox(this.getPageInfo().getMediaBox()), copyInto.getParentObject());
        page.getPageInfo().normalizeBoxes();
        page.getResources().setResources(page.getPageInfo().getResourcesRef());
        page.getResources().setResources(page.getPageInfo().getContents());
    }


    private EnginePage locatePage(int pageIndex, int[] indexes) {
        return locatePage(pageIndex, indexes, new HashSet<EnginePage>());
    }

    /**
     * Returns the container that holds the page at 1-based pageIndex and writes that page's Kids
     * position into indexes[0]. Example: Kids [page, page, container Count 3, page] with pageIndex
     * 4 counts 2 for the pages, sees 3+2 >= 4 and recurses; inside it, the second kid matches, so
     * it returns the inner container with indexes[0] = 1.
     */
    private EnginePage locatePage(int pageIndex, int[] indexes, Set<EnginePage> visited) {
        visited.add(this);
        for (int i = 0; i < getKids().size(); i++) {
            if (TypeHelper.cast(getKids().get_Item(i), EnginePage.class).isPage() && indexes[0] + 1 == pageIndex) {
                indexes[0] = i;
                return this;
            }

            if (TypeHelper.cast(getKids().get_Item(i), EnginePage.class).isPage()) indexes[0]++;
            else {
                // indexes[0] is a running page total until a match is found, and is then replaced
                // by a Kids position.
                if (indexes[0] > pageIndex) {
                    indexes[0] = i;
                    return this;
                }

                // Descends only when the container's Count reaches pageIndex and the container has
                // not been visited yet; otherwise its whole Count is skipped.
                if (TypeHelper.cast(getKids().get_Item(i), EnginePage.class).getCount().toInt() + indexes[0] >= pageIndex
                        && !visited.contains(TypeHelper.cast(getKids().get_Item(i), EnginePage.class))) return ((PageTreeNode2) TypeHelper.cast(getKids().get_Item(i), EnginePage.class)).locatePage(pageIndex, indexes, visited);
                indexes[0] += TypeHelper.cast(getKids().get_Item(i), EnginePage.class).getCount().toInt();
            }
        }
        // With no match, indexes[0] becomes this node's Count and this node is returned.
        indexes[0] = getCount().toInt();
        return this;
    }

    private EnginePage searchPage(int pageIndex, int[] indexes) {
        return searchPage(pageIndex, indexes, new HashSet<EnginePage>());
    }

    /**
     * Returns the existing kid at 1-based pageIndex, or null when the index lies past this
     * subtree, when a node repeats, or when no kid matches.
     */
    private EnginePage searchPage(int pageIndex, int[] indexes, Set<EnginePage> visited) {
        if (!visited.add(this)) return null;
        if (indexes[0] + getCount().toInt() < pageIndex) return null;
        IGenericList kids = this.getKids();
        for (int i = 0, size = kids.size(); i < size; ++i) {
            EnginePage kid = (EnginePage) kids.get_Item(i);
            // Null kids and kids without a dictionary take up one position each, like pages, so
            // positions still line up with Kids entries.
            if (kid == null || kid.isPage() || kid.getNodeType() == 3) {
                if (indexes[0] + 1 == pageIndex) return kid;
                ++indexes[0];
            } else {
                if (indexes[0] > pageIndex) break;
                int count = kid.getCount().toInt();
                // Example: pages seen so far 2, a container with Count 3, and pageIndex 4 gives
                // 3+2 >= 4, so the search continues inside that container with the total still at
                // 2.
                if (count + indexes[0] >= pageIndex) return ((PageTreeNode2) kid).searchPage(pageIndex, indexes, visited);
                indexes[0] += count;
            }
        }
        return null;
    }

    /**
     * Copies the kid list into an array; getKids is called first, so kids is loaded before it is
     * read directly.
     */
    private EnginePage[] buildChildren() {
        EnginePage[] children = new EnginePage[this.getKids().size()];
        for (int i = 0; i < this.getKids().size(); ++i) {
            children[i] = TypeHelper.cast(this.kids.get_Item(i), EnginePage.class);
        }
        return children;
    }

    public final void addKid(EnginePage child) {
        // Only containers may be added. Their Count is added to this node's Count and to each
        // ancestor's Count, and their Parent is set to this node.
        if (child.isPage()) throw new ArgumentException3("This tree node is a page, but the expected is the page container node.");
        // Count is read before the child is added, and the child's own Count is then added to this
        // node and to each ancestor.
        int count = this.asDictionary().get("Count").asNumber().toInt();
        child.asDictionary().set("Parent", this);
        this.asDictionary().get("Kids").asArray().add(child);
        this.asDictionary().set("Count", new PdfReal(count + child.getCount().toInt()));
        Set<EnginePage> visited = new HashSet<EnginePage>();
        visited.add(this);
        for (PageTreeNode2 parent = (PageTreeNode2) this.getParent8(); parent != null && visited.add(parent); parent = (PageTreeNode2) parent.getParent8()) {
            parent.setCount(PdfObjectFactory.createInteger(parent.getCount().toInt() + child.getCount().toInt()));
        }
        this.childArray = null;
        // An unloaded list is loaded here from Kids, which already contains the child, so the
        // child is not added twice.
        if (kids == null) this.loadKids();
        else kids.addItem(child);
    }
}
