/*
 * Presents the files in the document catalog's `EmbeddedFiles` name tree as `FileSpecification`
 * objects. Files can be reached by 1-based position, by tree key, by the file name in an entry's
 * `F` value, or by iteration. The name tree is loaded on first use and kept in
 * `embeddedFilesTree`. Specifications are cached in `fileCache` by object number, so repeated
 * lookups of an indirect entry return the same instance. `delete` removes each entry's embedded
 * stream from the cross-reference table and then drops the `EmbeddedFiles` key. Everything that
 * reads the catalog needs `document`, which only the `Document2` constructor sets.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.nametree.NameTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nametree.NamesNode;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class EmbeddedFileCollection implements Iterable<FileSpecification> {
    private static final Logger log = Diagnostics.createLogger(EmbeddedFileCollection.class.getName());
    private Object lock = new Object();
    /**
     * Keys are object numbers from `getEmbeddedFileIndex`. Entries that are direct at every level
     * are never stored here.
     */
    private Dictionary3<Integer, FileSpecification> fileCache = new Dictionary3();
    private NamesNode embeddedFilesTree;
    PdfTrailer document;

    /**
     * A document without an `EmbeddedFiles` tree counts as zero files instead of throwing.
     */
    public int size() {
        int count;
        try {
            count = this.getEmbeddedFilesTree().getCount();
        } catch (EmbeddedFilesMissingException e) {
            count = 0;
        }

        return count;
    }

    @Override
    public ElementIterator<FileSpecification> iterator() {
        // The iterator works over a list of entries taken now. Entries added to the tree later are
        // not seen by it.
        return new EmbeddedFileCollection.EmbeddedFileIterator(this, this.getNameTreeEntries());
    }

    EmbeddedFileCollection() {
    }

    EmbeddedFileCollection(Document2 document) {
        this.document = document.getTrailer();
        this.initialize();
    }

    private void initialize() {
    }

    // Object number of the entry, of its EF entry or of the embedded F stream; -1 when all are direct.
    private int getEmbeddedFileIndex(PdfObject entry) {
        int index = -1;
        if (entry != null) {
            if (entry.asIndirect() != null) {
                index = entry.asIndirect().getObjectNumber();
            } else if (entry.asDictionary() != null && entry.asDictionary().containsKey("EF")) {
                PdfObject ef = entry.asDictionary().get("EF");
                if (ef.asIndirect() != null) {
                    index = ef.asIndirect().getObjectNumber();
                } else if (ef.asDictionary() != null && ef.asDictionary().containsKey("F")) {
                    PdfObject embedded = ef.asDictionary().get("F");
                    if (embedded.asIndirect() != null) {
                        index = embedded.asIndirect().getObjectNumber();
                    }
                }
            }
        }

        return index;
    }

    /**
     * If an entry is object 12, the first call builds its specification and stores it under 12,
     * and later calls return that same object. An index of -1 makes a new object on every call.
     */
    private FileSpecification getOrCreateFile(PdfObject entry) {
        int index = this.getEmbeddedFileIndex(entry);
        FileSpecification file;
        if (index != -1 && this.fileCache.containsKey(index)) {
            file = this.fileCache.get_Item(index);
        } else {
            file = new FileSpecification(entry);
            if (index != -1) {
                this.fileCache.set_Item(index, file);
            }
        }

        return file;
    }

    /**
     * Positions are 1-based: index 1 reads tree value 0, and 0 or count + 1 throw
     * `RangeException`. A missing tree throws `EmbeddedFilesMissingException` before the range
     * check.
     */
    private FileSpecification getFileByIndex(int index) {
        if (index > 0 && index <= this.getEmbeddedFilesTree().getCount()) {
            RenderContext5.checkIndex(this.document.getCatalog(), index);
            FileSpecification file = this.getOrCreateFile(((NameTreeNode) this.getEmbeddedFilesTree()).getValueAt(index - 1));
            file.reportUsage();
            return file;
        } else {
            throw new RangeException("Invalid index: index should be in the range [1..n] where n equals to the embedded files count.");
        }
    }

    /**
     * Looks up the tree key, not the `F` file name. It returns null when the key is absent or its
     * value is not a dictionary.
     */
    private FileSpecification lookupFileByName(String name) {
        PdfObject entry = this.getEmbeddedFilesTree().getValue(name);
        if (entry != null && entry.asDictionary() != null) {
            FileSpecification file = this.getOrCreateFile(entry.asDictionary());
            file.reportUsage();
            return file;
        } else {
            return null;
        }
    }

    /**
     * Prefers a string value, then a name, and otherwise falls back to the object's text form.
     */
    private String getFileName(PdfObject entry) {
        if (entry.asString() != null) {
            return entry.asString().getValue();
        } else {
            return entry.asName() != null ? entry.asName().getValue() : entry.toString();
        }
    }

    /**
     * Built once and then reused. The missing-key check runs only while nothing is cached.
     */
    private NamesNode getEmbeddedFilesTree() {
        if (this.embeddedFilesTree == null) {
            if (!this.document.getCatalog().getNames().asDictionary().containsKey("EmbeddedFiles")) {
                throw new EmbeddedFilesMissingException();
            }

            this.embeddedFilesTree = new NamesNode(this.document.getCatalog().getNames().asDictionary().get("EmbeddedFiles"));
        }

        return this.embeddedFilesTree;
    }

    private GenericList<PdfObject> getNameTreeEntries() {
        PdfTreeItem treeItem = this.document.getCatalog().getNames().getEmbeddedFilesRoot();
        // With no tree root, iteration yields nothing instead of the exception
        // `getEmbeddedFilesTree` would throw.
        if (treeItem == null) {
            return new GenericList();
        } else {
            // Checks the type of the tree root; the cast result itself is not needed.
            TypeHelper.cast(treeItem.getPrimitive(), PdfDictionary2.class);
            return this.getEmbeddedFilesTree().toList();
        }
    }

    void loadNameTree() {
        this.walkNameTree((PdfDictionary2) TypeHelper.cast(this.document.getCatalog().getNames().getEmbeddedFilesRoot().getPrimitive(), PdfDictionary2.class));
    }

    // Turns direct values of every Names array in the tree into indirect objects.
    private void walkNameTree(PdfObject node) {
        if (node.asDictionary() != null) {
            if (node.asDictionary().containsKey("Kids")) {
                // Kids are walked before this node's own `Names` array.
                Iterator kidIterator = node.asDictionary().get("Kids").asArray().iterator();

                while (kidIterator.hasNext()) {
                    PdfObject kid = (PdfObject) kidIterator.next();
                    this.walkNameTree(kid);
                }
            }

            if (node.asDictionary().containsKey("Names")) {
                PdfArray array = node.asDictionary().get("Names").asArray();

                // A `Names` array alternates key and value, so odd positions are the values. For
                // example, `[(a) v1 (b) v2]` visits positions 1 and 3.
                for (int i = 1; i < array.size25(); i += 2) {
                    PdfObject child = array.get(i);
                    if (child.asIndirect() == null) {
                        // The new object takes the next free object number from the node's
                        // cross-reference table, with generation 0.
                        array.set(i, new IndirectObject(TypeHelper.cast(node, EngineObjectStore.class), ((EngineObjectStore) TypeHelper.cast(node, EngineObjectStore.class)).getXref().getNextObjectNumber(), 0, child));
                    }
                }
            }
        }

    }

    public void removeFile(String name) {
        this.getEmbeddedFilesTree().containsKey(name);
    }

    public final List<String> getFileNames() {
        return GenericList.toJava(this.collectKeys());
    }

    /**
     * Keys come out in the iteration order of the tree's map.
     */
    GenericList<String> collectKeys() {
        GenericList<String> keys = new GenericList();
        Iterator iterator = this.getEmbeddedFilesTree().toMap().getKeys().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            keys.addItem(key);
        }

        return keys;
    }

    /**
     * Matches against each value's `F` file name, not the tree key. The first hit is returned
     * through `getFileByName`, so it shares the cache and the usage report. It returns null when
     * nothing matches.
     */
    public final FileSpecification searchFileByName(String name) {
        LookupDictionary lookup = this.getEmbeddedFilesTree().toMap();
        Iterator iterator = lookup.getKeys().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            PdfObject value = (PdfObject) lookup.getValue(key);
            if (value.asDictionary() != null && StringHelper.equals(this.getFileName(value.asDictionary().get("F")), name)) {
                return this.getFileByName(key);
            }
        }

        return null;
    }

    private void removeEmbeddedFiles(PdfTreeItem treeItem) {
        if (treeItem.getPairs() != null) {
            NodePair[] pairs = treeItem.getPairs();

            // Pairs are visited from last to first. Empty values are skipped, since they have no
            // `EF` entry to remove.
            for (int i = ArrayUtil.wrap((Object) pairs).length() - 1; i >= 0; --i) {
                if (!pairs[i].getValue().isEmpty()) {
                    // Each value with content must hold `EF` with an indirect `F`, because its
                    // reference is used directly to remove the stream object.
                    PdfReference reference = pairs[i].getValue().asDictionary().getOrDefault("EF").asDictionary().getOrDefault("F").asIndirect();
                    reference.getXref().removeObject(reference);
                    pairs[i].getValue().asDictionary().remove("EF");
                }
            }
        }

        if (treeItem.getChildren() != null) {
            PdfTreeItem[] children = treeItem.getChildren();
            int count = children.length;

            for (int i = 0; i < count; ++i) {
                PdfTreeItem item = children[i];
                this.removeEmbeddedFiles(item);
            }
        }

    }

    public void delete() {
        // Without a tree root nothing is removed, and the `EmbeddedFiles` key is left as is.
        if (this.document.getCatalog().getNames().getEmbeddedFilesRoot() != null) {
            this.removeEmbeddedFiles(this.document.getCatalog().getNames().getEmbeddedFilesRoot());
            this.document.getCatalog().getNames().remove("EmbeddedFiles");
        }

    }

    public FileSpecification getFile(int index) {
        return this.getFileByIndex(index);
    }

    public FileSpecification getFileByName(String name) {
        return this.lookupFileByName(name);
    }

    /**
     * Advances a counter together with the entry list so that each step can be checked against the
     * catalog by position.
     */
    private static class EmbeddedFileIterator extends GenericList.Enumerator {
        private GenericList.Enumerator<PdfObject> innerEnumerator;
        private int index = 0;
        private EmbeddedFileCollection owner;

        public EmbeddedFileIterator(EmbeddedFileCollection owner, GenericList<PdfObject> entries) {
            this.owner = owner;
            this.innerEnumerator = entries.iterator();
        }

        /**
         * Each call moves `index` forward before asking the inner enumerator. One `hasNext` must
         * be paired with each `next`, since `nextFile` checks the index from the latest `hasNext`.
         */
        @Override
        public boolean hasNext() {
            if (RenderContext5.isOutOfRange(this.owner.document.getCatalog(), this.index + 1)) {
                return false;
            } else {
                ++this.index;
                return this.innerEnumerator.hasNext();
            }
        }

        @Override
        public void reset() {
            // Rewinds the counter and the entry list together so the two positions stay in step.
            this.index = 0;
            this.innerEnumerator.reset();
        }

        public FileSpecification nextFile() {
            RenderContext5.checkIndex(this.owner.document.getCatalog(), this.index);
            return this.owner.getOrCreateFile(this.innerEnumerator.next());
        }

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.nextFile();
        }
    }
}
