/*
 * Shares equal property collections across a document by keying a HashMap on the collections
 * themselves, and later undoes that sharing. enter runs the visitor in mode 0: beginAt feeds style
 * and list properties, and the visit methods feed paragraph, text, shape and run properties, all
 * through process into addToPool. The first collection found for a key becomes its entry's source.
 * Each later collection that the map finds for an existing entry is cleared and attached to that
 * same PoolEntry with its refCount raised. leave repeats the traversal in mode 1, where restore
 * either evicts (state 1) or copies values back from the source (state 2), and then detaches the
 * visitor from the model.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Visitor that pools Disposable resources for reference counting.
 * Extends NodeVisitor3 and manages a pool of shared resources.
 */
final class PoolingVisitor extends NodeVisitor3 {

    /**
     * Keyed by the Disposable itself, so lookups rely on its equals and hashCode. Each entry's
     * source is the collection whose values are kept and shared.
     */
    private HashMap<Disposable, PoolEntry> pool;
    /**
     * Set to 0 by enter to collect and to 1 by leave to restore; process branches on it.
     */
    private int mode;
    private int nextId = 1;

    // Statistics
    private int visitCount;
    /**
     * emptyCount, nestedCount and mixedCount record collections that addToPool rejects or flags.
     * The remaining counters record new entries, reuses, restores and evictions.
     */
    private int emptyCount;
    private int nestedCount;
    private int mixedCount;
    private int newPoolCount;
    private int reuseCount;
    private int restoreCount;
    private int releaseCount;

    /**
     * Creates a PoolingVisitor with an empty pool.
     */
    PoolingVisitor() {
        pool = new HashMap<Disposable, PoolEntry>();
    }

    /**
     * Begins processing a document.
     */
    @Override
    public final int beginAt(Document2 document) {
        // Styles are reached here rather than through the node visits, so their collections are
        // pooled too. Paragraph properties are added only for type 1 styles, and run attributes
        // only for type 3 styles, which are cast to FormatSet.
        for (Style style : document.getStyles()) {
            document.poolingVisitor.process(style.getCharacterProps());
            if (style.getType() == 1) {
                document.poolingVisitor.process(style.getParagraphProps());
            }
            if (style.getType() == 3) {
                document.poolingVisitor.process(((FormatSet) style).getRunAttrs());
            }
        }
        // Every item of every list entry contributes both its attributes and its paragraph
        // properties.
        Iterator iterator = document.getLists().getEntries().iterator();
        while (iterator.hasNext()) {
            TreeNode2 cell = (TreeNode2) iterator.next();
            for (Paragraph3 item : cell.getItems()) {
                document.poolingVisitor.process(item.getAttributes());
                document.poolingVisitor.process(item.getParagraphProperties());
            }
        }

        return 0;
    }

    /**
     * Visits a paragraph and captures its resources.
     */
    @Override
    public final int visitParagraph(Paragraph2 paragraph) {
        // Calls go through the document's poolingVisitor field, which enter sets before calling
        // accept.
        paragraph.getDocument().poolingVisitor.process(paragraph.getAttributes());
        paragraph.getDocument().poolingVisitor.process(paragraph.getParagraphProperties());
        return 0;
    }

    /**
     * Visits a text node and captures its properties.
     */
    @Override
    public final int visitText(Paragraph4 text) {
        text.getDocument().poolingVisitor.process(text.getProperties());
        return 0;
    }

    /**
     * Visits a shape and captures its properties.
     */
    @Override
    public final int visitShape(CellNode shape) {
        shape.getDocument().poolingVisitor.process(shape.getCellProperties());
        return 0;
    }

    /**
     * Visits a run and captures its properties.
     */
    @Override
    public final int visitField(Run run) {
        run.getDocument().poolingVisitor.process(run.getRunProperties());
        return 0;
    }

    /**
     * Enters the pooling visitor mode for a document.
     */
    static void enter(DocumentModel model) throws Exception {
        // An existing visitor is reused, so a second enter keeps the earlier pool, counters and
        // mode history.
        if (model.poolingVisitor == null) {
            model.poolingVisitor = new PoolingVisitor();
        }

        model.poolingVisitor.mode = 0; // Collect mode
        // accept drives beginAt and the visit methods; with mode 0 each one ends in addToPool.
        model.accept(model.poolingVisitor);
    }

    /**
     * Leaves the pooling visitor mode for a document.
     */
    static void leave(DocumentModel model) throws Exception {
        // Without a prior enter there is no pool to undo.
        if (model.poolingVisitor == null) {
            return;
        }

        model.poolingVisitor.mode = 1; // Restore/release mode
        model.accept(model.poolingVisitor);
        // Cleared only after the traversal, because the visit methods reach the visitor through
        // this field during accept.
        model.poolingVisitor = null;
    }

    /**
     * Adds a disposable to the pool.
     */
    private void addToPool(Disposable p) {
        // Checks run in order. An empty collection is never pooled, a non-zero pool state means
        // the collection is already tied to the pool, and then the values are checked for nesting.
        visitCount++;

        // Skip empty collections
        if (p.getCount() == 0) {
            emptyCount++;
            return;
        }

        // Skip non-zero state
        if (p.getPoolState() != 0) {
            nestedCount++;
            return;
        }

        // Check nested values
        boolean valid = true;
        // Any Nestable value marks the collection as mixed. One that is not a ReleasableHolder, or
        // is read-only, makes the collection unpoolable and returns at once. Example: values
        // {Integer, writable holder} continue with mixedCount raised once, while {Integer,
        // read-only holder} return from inside the loop.
        for (int i = 0; i < p.getCount(); i++) {
            Object obj = p.getValueAt(i);
            if (obj instanceof Nestable) {
                valid = false;
                Nestable svc = (Nestable) obj;
                if (!(obj instanceof ReleasableHolder) || svc.isReadOnly()) {
                    mixedCount++;
                    return;
                }
            }
        }
        if (!valid) {
            mixedCount++;
        }

        // Check pool
        PoolEntry info = ArchiveUtil.mapGet(pool, p);

        // Set holder on all children
        for (int i = 0; i < p.getCount(); i++) {
            // Every ReleasableHolder value is pointed at this collection as its holder, for new
            // and reused entries alike.
            Object svc = p.getValueAt(i);
            ReleasableHolder holder = ArchiveUtil.safeCast(svc, ReleasableHolder.class);
            if (holder != null) {
                holder.setHolder(p);
            }
        }

        // First occurrence: this collection becomes the entry's source, and its values stay in
        // place to be shared.
        if (info == null) {
            // Add new entry to pool
            info = new PoolEntry(this);
            info.source = p;
            nextId++;
            ArchiveUtil.mapPut(pool, p, info);
            newPoolCount++;
            pool.size();
            StringUtil.format("Pool size: {0}", Integer.valueOf(pool.size()));
        } else {
            // Clear and increment reference
            info.refCount++;
            // Later occurrence: its own values are dropped, so it now depends on the entry's
            // source, and refCount records one more user.
            p.clear();
            reuseCount++;
        }

        // Both branches attach the entry; restoreCached later reads the source through it.
        p.setPoolEntry(info);
    }

    /**
     * Restores a disposable from the pool based on its state.
     */
    final void restore(Disposable p) {
        // State 1 evicts and state 2 restores from the cached source; any other state is left
        // untouched.
        switch (p.getPoolState()) {
            case 1:
                evict(p);
                break;

            case 2:
                restoreCached(p);
                break;
        }
    }

    /**
     * Processes a disposable for enter/leave pooling.
     */
    private void process(Disposable p) {
        if (mode == 0) {
            addToPool(p);
            return;
        }

        restore(p);
    }

    /**
     * Restores a cached disposable.
     */
    private void restoreCached(Disposable p) {
        // Reverses a reuse. refCount is lowered and the entry detached, then each source key is
        // copied back into p. A writable holder is replaced by its next(), detached from any
        // holder and then set; a read-only holder is skipped and so is not copied back.
        try {
            restoreCount++;

            PoolEntry info = p.getPoolEntry();
            info.refCount--;
            p.setPoolEntry(null);

            for (int num = 0; num < info.source.getCount(); num++) {
                int key = info.source.getKeyAt(num);
                Object obj = info.source.getValueAt(num);

                if (obj instanceof ReleasableHolder) {
                    Nestable svc = (Nestable) obj;
                    if (svc.isReadOnly()) {
                        continue;
                    }

                    svc = svc.next();
                    ReleasableHolder holder = (ReleasableHolder) svc;
                    holder.clearHolder();
                    p.set(key, svc);
                } else {
                    p.set(key, obj);
                }
            }
        } catch (Exception e) {
            // Wraps checked exceptions so the visit methods need not declare them; evict does the
            // same.
            throw new RuntimeException(e);
        }
    }

    /**
     * Evicts a disposable from the pool.
     */
    private void evict(Disposable p) {
        // Removes p both as the map key and as its entry owner.
        try {
            releaseCount++;

            p.getPoolState();
            PoolEntry info = ArchiveUtil.mapGet(pool, p);
            p.setPoolEntry(null);
            ArchiveUtil.mapRemove(pool, p);

            // A refCount of zero means no other collection relies on the entry, so it is simply
            // dropped.
            if (info.refCount == 0) {
                return;
            }

            // Other collections still share the entry, so a deep clone of p becomes the new source
            // and map key and stays available for them to restore from.
            Disposable clone = p.deepClone();
            info.source = clone;
            ArchiveUtil.mapPut(pool, clone, info);
            clone.setPoolEntry(info);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
