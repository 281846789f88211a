/*
 * Routes a nested stream of run, group and item begin/end events either into the Batch and
 * GroupNode structure it builds in the writer, or, once nesting is deeper than one run, to the
 * sink of the current entry. At the top level, beginRun reuses or appends a Batch keyed by the
 * run's hash, and beginGroup reuses or appends a GroupNode keyed by the frame's key hash.
 * beginItem then finds or creates an Entry keyed by the hash of the item's outermost frame.
 * Entries from the previous group are carried into a new group when the same root hash repeats.
 * Callers must nest events as run, then group, then item, because beginGroup appends to the
 * current batch and processItem writes into the map that beginGroup creates.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.LayoutEntry;
import com.belvovio.viewer.internal.crypto.internal.Batch;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;
import com.belvovio.viewer.internal.crypto.internal.GroupNode;
import com.belvovio.viewer.internal.crypto.internal.IntKeyMap;

final class ContentCache {
    private ContextState ctx;
    private TaggedNode writer;
    private Batch currentBatch;
    /**
     * Hash of the run that created currentBatch. The next top-level run with an equal hash
     * continues the same batch instead of appending a new one.
     */
    private int batchKey;
    /**
     * True only when the latest top-level run opened a fresh batch. While it is false, floating
     * picture content is kept out of the group and entry cache.
     */
    private boolean isNewBatch;
    private GroupNode currentGroup;
    private int groupKey;
    private boolean isNewGroup;
    /**
     * Entries of the current group, keyed by root-frame hash. previousEntries holds the map of the
     * group before it, so a new group can take over entries whose root repeats.
     */
    private IntKeyMap<Entry> entriesByKey;
    private IntKeyMap<Entry> previousEntries;
    private Entry current;
    /**
     * Nesting level of runs. Events at level 1 are handled here, and deeper events are forwarded
     * to the current entry's sink.
     */
    private int depth;

    public ContentCache(ContextState context, TaggedNode writer) {
        this.ctx = context;
        this.writer = writer;
    }

    public final void beginRun(ShapeGroupBuilder run) {
        // Post-increment: the first run sees 0 and is handled here. A run started inside another
        // sees 1 or more and goes to the current sink, which must already exist.
        if (this.depth++ > 0) {
            ContentCache self = this;
            this.current.sink.beginRun(run);
        } else {
            // For example, two consecutive runs that both hash to 42 share one Batch and the
            // second gets isNewBatch false. A run hashing to 43 resets the state and appends a new
            // Batch.
            if (this.currentBatch != null && this.batchKey == run.computeHash()) {
                this.isNewBatch = false;
            } else {
                // Clears the group and both entry maps, so nothing is carried across batches. The
                // entry map stays null until the next beginGroup rotates it.
                this.resetBatch();
                this.currentBatch = new Batch(run.getName());
                this.writer.append(this.currentBatch);
                this.batchKey = run.computeHash();
                this.isNewBatch = true;
            }

        }
    }

    public final void endRun(ShapeGroupBuilder run) {
        // Post-decrement mirrors beginRun: only depth 2 or more is forwarded. Ending the outermost
        // run only brings depth back to 0 and leaves currentBatch in place for a matching next
        // run.
        if (this.depth-- > 1) {
            ContentCache self = this;
            this.current.sink.endRun(run);
        }
    }

    private void resetBatch() {
        this.currentGroup = null;
        this.groupKey = 0;
        this.previousEntries = null;
        this.entriesByKey = null;
    }

    /**
     * Moves the current group's entries into previousEntries and starts an empty map, so
     * processItem can carry an entry over by key when a new group repeats a root.
     */
    private void rotateGroup() {
        this.currentGroup = null;
        this.groupKey = 0;
        this.previousEntries = this.entriesByKey;
        this.entriesByKey = new IntKeyMap<>();
    }

    public final void beginGroup(AnimationFrame frame) {
        if (this.depth > 1) {
            ContentCache self = this;
            this.current.sink.beginGroup(frame);
        } else {
            AnimationFrame frame1 = frame;
            ImageNode image = (ImageNode) frame.node;
            // Floating content in a continued batch adds no group, and currentGroup and isNewGroup
            // keep their earlier values.
            if (this.isSkippable((PictureShape) image.getContent())) {
                return;
            }
            // A new GroupNode is appended when there is none yet or when the frame's key hash
            // differs. For example, key hashes 7, 7, 9 give two groups, the second one opened for
            // 9.
            if (this.currentGroup == null || this.groupKey != frame.getKeyHash()) {
                this.rotateGroup();
                this.currentGroup = new GroupNode();
                this.currentBatch.append(this.currentGroup);
                this.groupKey = frame.getKeyHash();
                this.isNewGroup = true;
            } else {
                this.isNewGroup = false;
            }

        }
    }

    private boolean isSkippable(PictureShape shape) {
        if (shape.isFloating() && !this.isNewBatch) {
            return true;
        } else {
            return false;
        }
    }

    public final void endGroup(AnimationFrame frame) {
        if (this.depth > 1) {
            ContentCache self = this;
            this.current.sink.endGroup(frame);
        }
    }

    public final void beginItem(MergedCell pp) throws Exception {
        if (this.depth > 1) {
            ContentCache self = this;
            this.current.sink.beginItem(pp);
        } else {
            this.processItem(pp);
        }
    }

    private void processItem(MergedCell pp) throws Exception {
        MergedCell pp1 = pp;
        LayoutNode5 layout = (LayoutNode5) pp.node;
        FrameNode2 frame = (FrameNode2) layout.getContent();
        FrameNode2 frame1 = frame;
        // Skippable items bypass the entry cache entirely and get a one-off sink.
        if (this.isSkippable((PictureShape) frame.getContent())) {
            this.processSingle(pp);
        } else {
            FrameNode2 root = findRoot(pp);
            FrameNode2 root1 = root;
            FrameNode2 root2 = root;
            // Items under the same outermost frame produce the same key, so they share one entry
            // and its sink.
            int key = root.hashCode();
            // On the first item of a new group only previousEntries is searched. A hit is copied
            // into the new map so later items in this group find it there directly.
            if (this.isNewGroup) {
                this.current = this.previousEntries != null ? this.previousEntries.get(key) : null;
                if (this.current != null) {
                    this.entriesByKey.set(key, this.current);
                }
            } else {
                this.current = this.entriesByKey.get(key);
            }

            // A new entry takes its start and end flags from the first table cell's paragraph
            // format set, tested with PageRun 1 and 2. It also takes the frame's span and the
            // root's sibling count, and its LayoutEntry is appended to the current group.
            if (this.current == null) {
                CellNode cell = frame.getRow().getTable().getFirstCell();
                CellNode cell1 = cell;
                CellNode cell2 = cell;
                boolean appliesStart = ((FormatSet) cell.getFormat().getParagraph().getFormatSet()).appliesTo(cell2, new PageRun(1));
                CellNode cell3 = cell2;
                boolean appliesEnd = ((FormatSet) cell2.getFormat().getParagraph().getFormatSet()).appliesTo(cell2, new PageRun(2));
                this.current = new Entry();
                this.current.data = new LayoutEntry(appliesStart, appliesEnd, frame.getSpan(), countSiblings(root));
                this.current.key = key;
                this.current.sink = new SinkAdapter(this.ctx, this.current.data);
                this.currentGroup.append(this.current.data);
                this.entriesByKey.set(this.current.key, this.current);
            }
        }
    }

    /**
     * Builds a one-off entry whose sink is started at once and finished in endItem. The entry is
     * not stored in either map.
     */
    private void processSingle(MergedCell pp) throws Exception {
        this.current = new Entry();
        RenderCallbackAdapter rca = new RenderCallbackAdapter(this.ctx, 0, 0, NodeHelper.resolveFor(pp, this.ctx));
        this.current.sink = rca;
        this.current.isSingle = true;
        this.current.sink.start();
    }

    private static FrameNode2 findRoot(MergedCell pp) {
        MergedCell pp1 = pp;
        LayoutNode5 layout = (LayoutNode5) pp.node;
        FrameNode2 root = (FrameNode2) layout.getContent();

        // Climbs parent links until a frame has no parent, so a frame that is already outermost is
        // returned as is.
        for (FrameNode2 parent = root.getParent(); parent != null; parent = root.getParent()) {
            root = parent;
        }

        return root;
    }

    /**
     * Counts the frame itself plus every later sibling; earlier siblings are not counted. For
     * example, a root followed by two siblings gives 3.
     */
    private static int countSiblings(FrameNode2 frame) {
        frame.getParent();
        int count = 1;

        for (FrameNode2 sibling = frame.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
            ++count;
        }

        return count;
    }

    public final void endItem(MergedCell pp) {
        if (this.depth > 1) {
            ContentCache self = this;
            this.current.sink.endItem(pp);
        } else {
            // Only single entries are finished here. Cached entries keep their sink open for later
            // items with the same root.
            if (this.current.isSingle) {
                this.current.sink.finish();
            }

            // Clearing current makes the next item look its entry up again.
            this.current = null;
        }
    }

    public final boolean isNested() {
        return this.depth > 0;
    }

    /**
     * Reads through current without a null check; hasTarget reports whether there is an entry and
     * sink to return.
     */
    public final Token currentSink() {
        return this.current.sink;
    }

    final boolean hasTarget() {
        return this.current != null && this.current.sink != null;
    }

    /**
     * Links an entry's LayoutEntry, its map key and its sink. isSingle marks the uncached entries
     * made by processSingle.
     */
    static final class Entry {
        public LayoutEntry data;
        public int key;
        public Token sink;
        public boolean isSingle;

        private Entry() {
        }
    }
}
