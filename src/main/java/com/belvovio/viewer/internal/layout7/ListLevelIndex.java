/*
 * Records, for each list format descriptor, which page numbers hold the start or end of a block
 * that uses it. The constructor walks the body's blocks once. For each block it finds a descriptor
 * through the ListArgument of the last child of its spacing node's parent, caching the result by
 * node. It then sets the flags for the page of the block's start and end. hasLevel looks up those
 * flags after mapping the level with CodeMapper.toIndex.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.engine.document.layout.internal.ObjectUtil;

import java.util.HashMap;

final class ListLevelIndex {
    private HashMap<ColumnNode2, LevelFlags> levelsByList = new HashMap<ColumnNode2, LevelFlags>();

    ListLevelIndex(DocumentLayout documentLayout) {
        // Descriptors already resolved for a spacing node
        HashMap descriptorsByNode = new HashMap<>();
        for (BlockInfo bl = (BlockInfo) documentLayout.getBody().getFirstChild(); bl != null; bl = (BlockInfo) bl.getNext()) {
            SpacingNode node = (SpacingNode) bl.getSpacingNode();
            ColumnNode2 descriptor;
            // The cache by spacing node lets prepare and getRunProperties run only once per node.
            if ((descriptor = (ColumnNode2) ObjectUtil.get(descriptorsByNode, node)) == null) {
                ContainerNode container = ObjectUtil.castAs(node.getParentNode().getLastChild(), ContainerNode.class);
                ListArgument argument;
                FormatSource source;
                if ((source = (argument = ObjectUtil.castAs((NodeArgument) container.getArgument(), ListArgument.class)).getFormatSource()) != null) {
                    source.prepare();
                }
                // A node with no format source is not cached, so later blocks with the same node
                // redo this lookup and are also skipped.
                if (source == null)
                    continue;
                descriptor = source.getRunProperties();
                ObjectUtil.put(descriptorsByNode, node, descriptor);
            }
            LevelFlags levelInfo;
            if ((levelInfo = ObjectUtil.get(this.levelsByList, descriptor)) == null) {
                levelInfo = new LevelFlags();
                ObjectUtil.put(this.levelsByList, descriptor, levelInfo);
            }
            // Page numbers must fall between 6 and 11, or the flag array throws
            // ArrayIndexOutOfBoundsException: page 8, for example, sets flags[2].
            if (bl.getStart() != null)
                levelInfo.markLevel(((LayoutPage) bl.getStart().getPage()).getNumber(), true);
            if (bl.getEnd() != null)
                levelInfo.markLevel(((LayoutPage) bl.getEnd().getPage()).getNumber(), true);
        }
    }

    final boolean hasLevel(ColumnNode2 descriptor, int level) {
        LevelFlags levelInfo;
        if ((levelInfo = ObjectUtil.get(this.levelsByList, descriptor)) == null)
            return false;
        // A descriptor that no block used gives false, not an exception.
        return levelInfo.isSet(CodeMapper.toIndex(level));
    }

    static final class LevelFlags {
        // Levels 6 to 11 are stored from index 0
        private boolean[] flags;

        LevelFlags() {
            // Six slots, one for each index from 6 through 11.
            this.flags = new boolean[11 - 6 + 1];
        }

        final boolean isSet(int index) {
            return this.flags[index - 6];
        }

        final void markLevel(int index, boolean set) {
            this.flags[index - 6] = true;
        }
    }
}
