package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents a group within a SWF page.
 */
public class GroupWriter extends WriterBase {
    /**
     * The placement list.
     */
    private ItemList<PlaceObjectInfo> entries;
    /**
     * The group ID.
     */
    private short pageIndex;
    /**
     * Going to be next entry id
     */
    private short nextEntryId = 1;

    /**
     * Initializes a new instance.
     *
     * @param context The exporter context.
     * @param id      The group ID.
     */
    public GroupWriter(ExportContext context, short id) {
        // Entries are kept in insertion order, and write emits them in that order.
        super(context);
        entries = new ItemList<PlaceObjectInfo>();
        this.pageIndex = id;
    }

    /**
     * Adds a shape to the group.
     *
     * @param id        The ID of the placed object.
     * @param transform The transform of the shape.
     * @param name      The name of the shape.
     */
    public final void addEntry(short id, Matrix2 transform, String name) {
        addEntry(id, transform, name, false);
    }

    /**
     * Adds a shape to the group.
     *
     * @param id            The ID of the placed object.
     * @param transform     The transform of the shape.
     * @param name          The name of the shape.
     * @param pathClipAdded Whether the shape is used as a clip.
     */
    public final void addEntry(short id, Matrix2 transform, String name, boolean pathClipAdded) {
        // Every entry gets the next sequence number, starting at 1, so later entries follow
        // earlier ones. For example, the third addEntry call receives 3.
        PlaceObjectInfo placeObject = new PlaceObjectInfo(id, transform, nextEntryId++, name, pathClipAdded);
        entries.addItem(placeObject);
    }

    /**
     * Writes the group.
     */
    public final void write() {
        // The block wraps the group ID, frame count, placements, show-frame and end records.
        BlockWriter block = new BlockWriter(getContext());
        block.beginBlock();
        // Group ID
        getWriter().writeShort(pageIndex);
        // Group frame count
        getWriter().writeShort((short) 1);
        // Write place object blocks
        PlaceObjectWriter placeWriter = new PlaceObjectWriter(getContext());
        Iterator<PlaceObjectInfo> iterator = entries.getIterator();
        try {
            while (iterator.hasNext()) {
                PlaceObjectInfo info = iterator.next();
                placeWriter.writePlaceObject(info);
            }
        } finally {
            // The iterator is disposed even when writing a placement throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Write a show frame tag
        getWriter().writeRecordHeader(1, 0);
        // End the group
        getWriter().writeRecordHeader(0, 0);
        // Close the group
        block.endBlock(39);
    }

    /**
     * Returns group id
     *
     * @return Group id
     */
    public final short getPageIndex() {
        // This is the group ID passed to the constructor. It is the ID that other groups use when
        // placing this one.
        return pageIndex;
    }
}
