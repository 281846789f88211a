package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.TaggedList;
import com.belvovio.viewer.internal.layout7.internal.TaggedListItem;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;

/**
 * Tracks the current list state and manages list and list item creation.
 */
final class ListStateTracker {

    private TaggedList list;
    private TaggedListItem current;
    private TaggedNode writer;

    /**
     * Initializes a new instance of the ListStateTracker class
     * with the specified parent node.
     *
     * @param writer The node that receives created lists.
     */
    public ListStateTracker(final TaggedNode writer)
    {
        this.writer = writer;
    }

    /**
     * Resets the list state, clearing both list and current item.
     */
    public final void reset()
    {
        this.list = null;
        this.current = null;
    }

    /**
     * Prepares for the start of a new list item.
     * Creates a new list if one is not active.
     *
     * @param style The layout of the paragraph that starts the item.
     * @throws Exception If the list/item creation fails.
     */
    public final void start(final LineLayout2 style) throws Exception
    {
        // A paragraph without content ends the list, so the next item opens a new one.
        if (style.hasContent() == false)
        {
            reset();
            return;
        }

        // The list is appended to the writer once, on creation. Later items join it until reset.
        if (this.list == null)
        {
            this.list = new TaggedList();
            this.writer.appendChild(this.list);
        }

        // Each call starts a fresh item, which getCurrent then returns.
        this.current = new TaggedListItem();
        this.list.appendChild(this.current);
    }

    /**
     * Gets a value that indicates whether the list state is active.
     *
     * @return A value that indicates whether the list state is active.
     */
    public final boolean isActive()
    {
        return this.list != null;
    }

    /**
     * Gets the current list item.
     *
     * @return The current list item.
     */
    public final TaggedListItem getCurrent()
    {
        return this.current;
    }
}
