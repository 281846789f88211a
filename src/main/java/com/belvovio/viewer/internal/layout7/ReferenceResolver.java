package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.ListUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.NullableInt;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.core.render.layout.internal.StringIntMap;
import com.belvovio.viewer.internal.core.render.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Walks the document once at construction. For each sequence field that is not a reference, it
 * records its nesting depth per sequence name, then resolves references against those depths.
 */
final class ReferenceResolver extends TextSegment {
    private FieldMapBuilder context;
    private ArrayList<SequenceField2> entries = new ArrayList<>();
    private StringIntMap indexMap;
    private HashMap<FieldBeginNode, Integer> idMap = new HashMap<>();
    private Shading3<DepthState> stateMap;

    ReferenceResolver(Document2 doc, FieldMapBuilder context) {
        super(12);
        this.context = context;
        // Must run before collect2, because visitSmartArt only updates names this map already
        // holds.
        this.indexMap = NameCollector.build(doc, context);
        collect2(doc);
    }

    private void collect2(Node2 root) {
        // Per-sequence state exists only during this traversal and is set to null afterwards.
        stateMap = new Shading3<DepthState>(false);
        visit(root);
        stateMap = null; // No longer needed
    }

    @Override
    protected final void process() throws Exception {
        SequenceField2 field = (SequenceField2) getResult();
        {
            if (StringUtils.hasText(field.getBookmarkName())) {
                // This is a reference field
                return; // Skip it
            }

            if (field.hasError(context))
                return; // Skip it
        }

        // We use 'DepthState' to calculate nesting depth
        DepthState depthState = stateMap.get(field.getSequenceName());
        // One DepthState per sequence name, created when the first field of that name is met.
        if (depthState == null)
            stateMap.set(field.getSequenceName(), depthState = new DepthState());

        // Update field depth calculating state
        depthState.update(field);

        // Remember the field and its depth
        idMap.put(field.getBeginNode(), depthState.getDepth());

        // Entries stay in visit order; indexes stored in indexMap point into this list.
        if (entries != null)
            ListUtil.add(entries, field);
    }

    @Override
    public final int visitSmartArt(SmartArtNode smartArt) {
        // Records the index of the last entry seen before this node, which is -1 when no entry has
        // been collected yet.
        if (indexMap.containsKey(smartArt.getName()))
            indexMap.set(smartArt.getName(), lastIndex());
        return 0;
    }

    @Override
    public final int visitParagraph(Paragraph2 para) {
        // Update the depth state of each named sequence
        for (DepthState ds : stateMap.values())
            ds.addFlags(para);
        return 0;
    }

    final IntegerValue resolve(SequenceField2 pointer) throws Exception {
        // Fields with errors resolve to null. Pointers with a separator are looked up through the
        // nodes that contain them first.
        if (pointer.hasError(context))
            return null;
        if (pointer.hasSeparator())
            return resolveIndirect(pointer);
        return resolveEntry(pointer);
    }

    private IntegerValue resolveEntry(SequenceField2 pointer) {
        int index0;
        // With a bookmark, the result is the depth of the nearest same-sequence entry at or before
        // the bookmark's index. An unknown bookmark gives null. Without a bookmark, the field's
        // own recorded depth is used.
        if (StringUtils.hasText(pointer.getBookmarkName())) {
            NullableInt val;
            if (!(val = findLocalIndex(pointer.getBookmarkName(), pointer.getSequenceName())).hasValue())
                return null;
            index0 = val.getValue();
        } else {
            // Get the depth of the field from the known entries.
            index0 = lookupIndex(pointer.getBeginNode());
        }

        return makeResult(index0);
    }

    final NullableInt findLocalIndex(String fieldName, String sequenceName) {
        int index;
        if (StringIntMap.isMissing(index = indexMap.get(fieldName))) {
            return new NullableInt();
        } else {
            int value = findPrecedingIndex(index, sequenceName);
            return new NullableInt(value);
        }
    }

    private IntegerValue resolveIndirect(SequenceField2 pointer) throws Exception {
        // Find the sequence field the pointer refers to
        DefinitionFinder df = new DefinitionFinder(pointer.getSequenceName());
        pointer.getDocumentNodes().getNodeStore().forEachNode(pointer.getBeginNode(), df);
        // When no definition is found, the result is 0, not null.
        if (df.getFound() == null)
            return new IntegerValue(0);

        // Now resolve the constructed pointer
        return resolveEntry(df.getFound());
    }

    /**
     * Finds preceding entry reference by sequence name and returns its index.
     *
     * @param sourceIndex  The start point to search from.
     * @param sequenceName The sequence name of interest.
     */
    private int findPrecedingIndex(int sourceIndex, String sequenceName) {
        // Searches backwards from sourceIndex inclusive, limited to the last entry. A
        // negative start, or no match, gives 0.
        for (int i = Math.min(sourceIndex, lastIndex()); i >= 0; i--) {
            SequenceField2 entry = entries.get(i);
            {
                if (StringUtils.areEqual(entry.getSequenceName(), sequenceName))
                    return lookupIndex(entry.getBeginNode());
            }
        }
        return 0;
    }

    private int lookupIndex(FieldBeginNode node) {
        // Fields never recorded, such as references or fields with errors, give -1.
        return ArchiveUtil.getOrDefault(idMap, node, -1);
    }

    private static IntegerValue makeResult(int value) {
        return new IntegerValue(value);
    }

    //region Uncategorized

    private static int flagFor(int level) {
        // Just convert level number to one flag
        switch (level) {
            case 1:
                return 0x001;
            case 2:
                return 0x002;
            case 3:
                return 0x004;
            case 4:
                return 0x008;
            case 5:
                return 0x010;
            case 6:
                return 0x020;
            case 7:
                return 0x040;
            case 8:
                return 0x080;
            case 9:
                return 0x100;
        }
        return 0;
    }

    //endregion

    //region Helper methods

    /**
     * Returns index of the last entry.
     */
    private int lastIndex() {
        return entries.size() - 1;
    }

    /**
     * Updates the index of the specified bookmark when its index is missing.
     */
    final void updateIndex(String fieldName) throws Exception {
        int index;
        // Names already present are left unchanged. Otherwise the name gets the index of the last
        // entry for which isWithin(scope, bookmark start) holds, or -1.
        if (!StringIntMap.isMissing(index = indexMap.get(fieldName)))
            return;

        Node2 bookmCont = context.resolveField(fieldName).getBegin();
        // Attempt to find some reference points inside the bookmark
        int lowerIndex = findAncestorIndex(bookmCont, lastIndex());
        indexMap.set(fieldName, lowerIndex);
    }

    /**
     * Finds the index of the nearest preceding sequence field enclosing the specified node.
     * Returns -1 if the node is not enclosed in any known (sequence) field.
     */
    private int findAncestorIndex(Node2 n, int maxIndex) {
        for (int i = Math.min(maxIndex, lastIndex()); i >= 0; --i) {
            Node2 nn = entries.get(i).getScopeNode();
            if (Node2.isWithin(nn, n))
                return i;
        }
        return -1;
    }

    //endregion

    final static class DepthState {
        private int depth;
        private int flags;

        final void update(SequenceField2 sel) {
            depth = computeDepth(sel);
            // Flags are cleared only after computeDepth has read them, so only paragraphs since
            // this sequence's previous field count.
            flags = 0;
        }

        private int computeDepth(SequenceField2 sel) {
            // A restart uses the absolute restart value, e.g. -3 gives depth 3.
            if (sel.isRestart())
                return Math.abs(sel.getRestartValue().getIntValue());

            if (flags != 0 && sel.isHeadingReset()) {
                int level = flagFor(sel.getHeadingLevel().getIntValue());
                // flag - 1 sets every lower-numbered level bit. For level 3, flag 0x004 and
                // lesserLevels 0x003, so any paragraph of level 1 to 3 since the last field resets
                // depth to 1. Level 0 never resets.
                int lesserLevels = level - 1;
                if (level != 0 && (flags & (lesserLevels | level)) != 0)
                    return 1;
            }

            // Chapter fields keep the current depth; others go one level deeper.
            return sel.isChapter() ? depth : depth + 1;
        }

        final void addFlags(Paragraph2 para) {
            flags |= flagFor(para.getAttributes().getValue());
        }

        final int getDepth() {
            return depth;
        }
    }

    final static class DefinitionFinder implements NodeCallback {
        private SequenceField2 found;
        private String targetName;

        DefinitionFinder(String targetName) {
            this.targetName = targetName;
        }

        @Override
        public final boolean onNode(ContentRange2 node, BlockInfo nodeInfo) throws Exception {
            // Try to resolve a sequence field defined inside a given node
            // by the name of the target field pointer
            found = new DefinitionFinder.DefinitionMatcher(targetName, nodeInfo).matchIn(node);
            if (found != null)
                return true;
            return false;
        }

        final SequenceField2 getFound() {
            return found;
        }

        static final class DefinitionMatcher extends TextSegment {
            private String targetName;
            private BlockInfo scope;
            private SequenceField2 found;

            DefinitionMatcher(String targetName, BlockInfo scope) {
                super(12);
                this.targetName = targetName;
                this.scope = scope;
            }

            final SequenceField2 matchIn(ContentRange2 section) throws Exception {
                run(section);
                return found;
            }

            @Override
            protected final void process() {
                SequenceField2 field = (SequenceField2) getResult();
                if (!StringUtil.equals(field.getSequenceName(), targetName))
                    return; // Try another field

                FontStyle2 frame;
                // Fields missing from the layout node map, or placed in another block, are
                // ignored. A later match overwrites found, so the last matching field wins.
                if ((frame = (FontStyle2) scope.getLayout().getNodeMap().get(field.getBeginNode())) == null)
                    return;

                if (frame.getBlockInfo() != scope)
                    return; // The field belongs to another block

                found = field;
            }
        }
    }

    final static class NameCollector extends TextSegment {
        private StringIntMap indexMap = new StringIntMap(false);
        private FieldMapBuilder context;

        private NameCollector(FieldMapBuilder context) {
            super(12);
            this.context = context;
        }

        static StringIntMap build(Document2 doc, FieldMapBuilder context) {
            NameCollector nml = new NameCollector(context);
            nml.visit(doc);
            return nml.indexMap;
        }

        @Override
        protected final void process() throws Exception {
            SequenceField2 field = (SequenceField2) getResult();
            {
                if (!StringUtils.hasText(field.getBookmarkName()))
                    // This is not a reference field, skip
                    return;

                if (field.hasError(context))
                    // Skip references with errors
                    return;

                // Each error-free reference name starts at index 0, and visitSmartArt may replace
                // it later.
                indexMap.set(field.getBookmarkName(), 0);
            }
        }
    }
}
