/*
 * Base class for a recorder that emits drawing commands and tracks drawing resources against the
 * state count reported by getStateCount. registerResource gives each distinct resource a
 * sequential entry index, stamps its start slot and calls recordResource. releaseResource or
 * updateItem stamps the entry's end slot. flushResources then runs computeSlots, which hands out
 * reusable slot ids by lifetime and calls relocateResource as each lifetime ends, and passes the
 * id table to applyOrder. Subclasses supply the drawing commands and the state count that defines
 * this timeline.
 */
package com.belvovio.viewer.internal.drawing3.internal.recording;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.formats.metafile.DrawingResource;
import com.belvovio.viewer.internal.drawing3.formats.raster.embedded.EmbeddedImage;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Comparator;

public abstract class GraphicsRecorder {
    /**
     * Entries in registration order, where each entry's position in the list equals its index.
     */
    private ObjectList<RecordEntry> entries;
    /**
     * Maps each registered resource to its entry index, so registering the same resource again
     * returns the existing index.
     */
    private ResourceMap<DrawingResource> resourceIds;
    private int originX;
    private int originY;
    /**
     * Counts only registrations that created a new entry. Repeated registrations of a known
     * resource do not add to it.
     */
    private int itemCount;

    protected GraphicsRecorder() {
        this.itemCount = 0;
        this.entries = new ObjectList<>();
        this.resourceIds = new ResourceMap<>();
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Replaces the entry list and resource map with empty ones and zeroes the origin. itemCount
     * keeps its current value.
     */
    public void reset() {
        this.entries = new ObjectList<>();
        this.resourceIds = new ResourceMap<>();
        this.originX = 0;
        this.originY = 0;
    }

    public void setBounds(Rectangle2 bounds) {
        // Passes the X and Y to moveTo and the width and height to lineTo, as given.
        moveTo(bounds.getX(), bounds.getY());
        lineTo(bounds.getWidth(), bounds.getHeight());
    }

    public void setOffsetBounds(Rectangle2 bounds) {
        // Passes the X and Y to drawRectangle and the width and height to fillRectangle, as given.
        drawRectangle(bounds.getX(), bounds.getY());
        fillRectangle(bounds.getWidth(), bounds.getHeight());
    }

    public abstract void moveTo(int x, int y);

    public abstract void lineTo(int x, int y);

    public abstract void drawRectangle(int width, int height);

    public abstract void fillRectangle(int width, int height);

    public abstract void drawEllipse(int width, int height);

    public abstract void fillEllipse(int width, int height);

    public void moveToScaled(float x, float y) {
        // Truncates both floats with TypeHelper.toInt and passes them to drawEllipse. lineToScaled
        // does the same with fillEllipse.
        drawEllipse(TypeHelper.toInt(x), TypeHelper.toInt(y));
    }

    public void lineToScaled(float x, float y) {
        fillEllipse(TypeHelper.toInt(x), TypeHelper.toInt(y));
    }

    public abstract void drawImage(Rectangle2 destRect, float srcX, float srcY);

    public abstract void drawBitmap(Rectangle2 destRect, float srcX, float srcY);

    public abstract void setClipRect(Rectangle2 rect);

    public abstract void drawPathBounds(Rectangle2 rect, float startX, float startY);

    public abstract void fillPolygon(Point2[] points, Rectangle2 bounds);

    public abstract void drawPolygon(Point2[] points, Rectangle2 bounds);

    public abstract void fillPolyPolygon(Point2[][] points, Rectangle2 bounds);

    public abstract void drawCurve(Point2[] points);

    public abstract void drawBezier(Point2[] points);

    public abstract void beginPath();

    public abstract void endPath();

    public abstract void intersectClip(Rectangle2 rect);

    public abstract void drawStrings(String[] data, Point2[] bounds);

    public abstract void drawString(String record, Point2 location, float embeddedX);

    public abstract void drawEmbeddedImage(EmbeddedImage image, Rectangle2 rect, Rectangle2 clipRect);

    public abstract boolean playStream(Stream2 source, Rectangle2 srcRect);

    public abstract void setRegion(Region region);

    public abstract void saveState();

    public abstract void restoreState();

    public abstract void setTextMode(int textMode);

    public abstract void setBackgroundMode(int textBackgroundMode);

    public abstract void setTransform(Matrix2 matrix);

    public abstract void multiplyTransform(Matrix2 matrix, int i);

    public abstract void setBrushMode(int index);

    public abstract void setMapMode(int mapMode);

    public abstract void setPolyFillMode(int windingMode);

    public abstract void setRasterOp(int op);

    public abstract void setStateRecord(DrawParams parameters);

    public abstract void endPaint();

    public abstract void resetState();

    public abstract int getStateCount();

    public void flushResources() {
        // An entry that was never released still has end slot -1, so it sorts first by end slot in
        // computeSlots.
        applyOrder(computeSlots());
    }

    public int registerResource(DrawingResource res) {
        // a resource registered before keeps its id
        int[] resIdHolder = {0};
        // resIdHolder is a one-element out parameter that tryGetValue fills when the resource is
        // found.
        boolean found = resourceIds.tryGetValue(res, resIdHolder);
        int res_id = resIdHolder[0];

        if (found)
            return res_id;

        // The new index is the current list size, so indices run 0, 1, 2 and so on in registration
        // order and match positions in entries.
        int entriesLen = entries.size();
        RecordEntry ent = new RecordEntry(res, entriesLen);

        // The start slot is the state count at the moment of registration. The end slot stays -1
        // until releaseResource or updateItem sets it.
        ent.setStartSlot(getStateCount());
        entries.addItem(ent);
        resourceIds.add(res, entriesLen);

        // Called only for a new resource, after both the entry list and the map already hold it.
        recordResource(res, entriesLen);

        itemCount++;
        return entriesLen;
    }

    public abstract void recordResource(Object res, int index);

    public void releaseResource(DrawingResource res) {
        // Finds the entry through the resource's index and stamps the current state count as its
        // end. A later call overwrites the earlier end slot.
        RecordEntry ent = getEntry(resourceIds.get(res));
        ent.setEndSlot(getStateCount());
    }

    public void updateItem(int index) {
        // Does the same as releaseResource, but takes the entry index directly.
        RecordEntry ent = getEntry(index);
        ent.setEndSlot(getStateCount());
    }

    protected abstract void applyOrder(int[] order);

    protected abstract void relocateResource(int nextDelId, int entryIndex);

    protected void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    protected void setOriginPoint(Point2 origin) {
        this.originX = origin.getX();
        this.originY = origin.getY();
    }

    protected DrawingResource getResource(int id) {
        return entries.get_Item(id).getResource();
    }

    private RecordEntry getEntry(int id) {
        return entries.get_Item(id);
    }

    // gives each entry a free slot and frees the slot again once the entry's end slot is passed
    private int[] computeSlots() {
        // Position i of the result holds the slot id for entry i. Ids are positions in delItems,
        // and both arrays have one spare element beyond the entry count.
        int[] entryResId = new int[entries.size() + 1];
        int nextDelId = 0;

        ObjectList<RecordEntry> delEntries = new ObjectList<RecordEntry>();
        delEntries.addAll(entries);

        // Sorts the copy by end slot, ascending, so lifetimes close in the order they end while
        // entries stays in start order.
        delEntries.sort(new EntryComparator());

        int nextEntIdx = 0;
        int nextDelIdx = 0;
        RecordEntry[] delItems = new RecordEntry[entries.size() + 1];

        // Walks the start-ordered entries and the end-ordered copy together. While the next entry
        // starts before the earliest open end, it takes the lowest free id from 1 upward.
        // Otherwise the entry that ends first is relocated and its id is freed for reuse.
        while (nextEntIdx < entries.size() && nextDelIdx < delEntries.size()) {
            RecordEntry nextEnt = getEntry(nextEntIdx);
            RecordEntry nextDel = delEntries.get_Item(nextDelIdx);

            // The strict less-than frees a slot before placing an entry that starts on the same
            // count. For example, with A from 0 to 2 and B from 2 to 3, A gets id 1, A is freed at
            // 2, and B then reuses id 1.
            if (nextEnt.getStartSlot() < nextDel.getEndSlot()) {
                nextEntIdx++;
                for (int id = 1; id < delItems.length; id++) {
                    if (delItems[id] == null) {
                        delItems[id] = nextEnt;
                        entryResId[nextEnt.getIndex()] = id;
                        break;
                    }
                }

                continue;
            }

            for (int id = 1; id < delItems.length; id++) {
                if (delItems[id] == nextDel) {
                    // The relocation target is the end slot plus a counter that grows with every
                    // relocation in the pass. So the k-th relocation, counting from 0, gets its
                    // end slot plus k.
                    relocateResource(nextDel.getEndSlot() + nextDelId++, nextDel.getIndex());
                    delItems[id] = null;
                    break;
                }
            }

            nextDelIdx++;
        }

        // Entries still left after every end has been handled take free ids, with this search
        // starting at 0.
        while (nextEntIdx < entries.size()) {
            RecordEntry nextEnt = getEntry(nextEntIdx++);
            for (int id = 0; id < delItems.length; id++) {
                if (delItems[id] == null) {
                    delItems[id] = nextEnt;
                    entryResId[nextEnt.getIndex()] = id;
                    break;
                }
            }
        }

        // The remaining ending entries are relocated in end order, and their ids are freed.
        while (nextDelIdx < entries.size()) {
            RecordEntry nextDel = delEntries.get_Item(nextDelIdx++);
            for (int id = 0; id < delItems.length; id++) {
                if (delItems[id] == nextDel) {
                    relocateResource(nextDel.getEndSlot() + nextDelId++, nextDel.getIndex());
                    delItems[id] = null;
                    break;
                }
            }
        }

        return entryResId;
    }

    /**
     * Bookkeeping for one registered resource: its entry index and the state counts at which it
     * was registered and last released. Both counts start at -1.
     */
    private static class RecordEntry {
        private DrawingResource resource;
        private int index;
        private int startSlot;
        private int endSlot;
        private boolean used;

        public RecordEntry(DrawingResource r, int idx) {
            this.resource = r;
            this.index = idx;
            this.startSlot = -1;
            this.endSlot = -1;
            this.used = false;
        }

        public DrawingResource getResource() {
            return this.resource;
        }

        public void setResource(DrawingResource value) {
            this.resource = value;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int value) {
            this.index = value;
        }

        public int getStartSlot() {
            return this.startSlot;
        }

        public void setStartSlot(int value) {
            this.startSlot = value;
        }

        public int getEndSlot() {
            return this.endSlot;
        }

        public void setEndSlot(int value) {
            this.endSlot = value;
        }

        public boolean isUsed() {
            return this.used;
        }

        public void setUsed(boolean value) {
            this.used = value;
        }
    }

    private static class EntryComparator implements Comparator<RecordEntry> {
        public int compareEntries(RecordEntry x, RecordEntry y) {
            // Orders entries by end slot only, ascending. Entries with equal end slots compare as
            // 0.
            return (x.getEndSlot() < y.getEndSlot()) ? -1 : (x.getEndSlot() == y.getEndSlot()) ? 0 : 1;
        }

        @Override
        public int compare(RecordEntry x, RecordEntry y) {
            return compareEntries(x, y);
        }
    }
}
