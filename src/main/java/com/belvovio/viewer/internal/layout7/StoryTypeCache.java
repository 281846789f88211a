/*
 * Caches, for story types 2, 3 and 4, the LineBreakFlag found by walking backwards through the
 * root node list, keeping one slot per type. The shared empty sentinel marks a slot not yet
 * searched, so get calls find at most once per slot unless put replaces it, and a null result is
 * cached as well.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class StoryTypeCache {

    private LineBreakFlag[] slots = {empty, empty, empty};
    private Argument parent;
    /**
     * Being static, this is initialized before any instance builds its slots array, so the forward
     * reference above is not null.
     */
    private static LineBreakFlag empty = new LineBreakFlag(0x540A, null);

    StoryTypeCache(Argument parent) {
        if (parent != null) {
            parent.getStore();
        }

        this.parent = parent;

        // Without a parent nothing can be looked up, so every slot starts out as null.
        if (this.parent != null) {
            return;
        }

        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = null;
        }
    }

    /**
     * Without a parent every slot is null rather than empty, so get returns null without
     * searching.
     */
    final LineBreakFlag get(int storyType, TypedNodeBase visitor) throws Exception {
        if (this.parent != null && parent.getStore() != null) {
            this.parent.getStore();
        }

        // indexOf throws for story types other than 2, 3 and 4 before any slot is read.
        int index = indexOf(storyType);
        LineBreakFlag cursor;

        if ((cursor = this.slots[index]) == empty) {
            // Not looked up yet: search once and remember the result.
            cursor = this.find(storyType, visitor);
            this.slots[index] = cursor;
        }

        return cursor;
    }

    final void put(int storyType, LineBreakFlag cursor) {
        int index = indexOf(storyType);
        this.slots[index] = cursor;
    }

    /**
     * When start has no store, the search needs a non-empty container node of this story type,
     * answers from the parent directly if it has that type, and otherwise starts walking from the
     * parent instead.
     */
    private LineBreakFlag find(int storyType, TypedNodeBase start) throws Exception {
        start.getStoryType();
        Argument startNode = start;
        if (start.getStore() == null) {

            PageBox container;
            if ((container = this.parent.getContainer().findNode(storyType, false)) == null
                    || container.getList().isListEmpty()) {

                return null;
            }

            if (this.parent.getStoryType() == storyType) {
                return ((LineBreakFlag) this.parent.getStoredValue());
            }

            startNode = this.parent;
        }

        // Walk backwards from the start node to the nearest node of the requested story type.
        LinkedListCursor sibling = this.parent.getContainer().getRoot().getList().copy();
        sibling.seek(startNode);

        while (sibling.movePrevious()) {
            Argument split;
            if ((split = (Argument) sibling.getCurrent()).getStoryType() == storyType) {
                SpanComment comment;
                if ((comment = ObjectUtil.cast(split, SpanComment.class)) == null) {
                    split.getStoredValue();
                }

                // For a comment, the value comes from its root.
                Argument value;
                if (comment == null) {
                    value = split.getStoredValue();
                } else {
                    // A comment whose root is start itself is skipped so a comment belonging to
                    // start is not taken as its match.
                    if (comment.getRoot() == start) {
                        continue;
                    }

                    value = comment.getRoot().getStoredValue();
                }

                TextStyleCore.markUsed(value.getType22());
                return ((LineBreakFlag) value);
            }
        }

        return null;
    }

    /**
     * Maps 2, 3, 4 to slots 0, 1, 2; anything else throws IllegalArgumentException.
     */
    private static int indexOf(int storyType) {
        switch (storyType) {
            case 2:
            case 3:
            case 4:
                return storyType - 2;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: storyType");
        }
    }
}
