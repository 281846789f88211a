package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording;

import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexing.PointIndexMap;

import java.util.Comparator;

/**
 * Represents handler class for EMF file recording.
 */
public abstract class MetafileRecorder2 {
    /**
     * Brush entries are kept in creation order, and an entry's position in this list equals the
     * index addBrush returned for it.
     */
    private ItemList<Entry> entries = new ItemList<Entry>();
    /**
     * This maps each added brush to its entry index, so adding the same brush again returns the
     * existing index and records nothing.
     */
    private PointIndexMap<ImagePath> brushIndex = new PointIndexMap<ImagePath>();
    private int originX;
    private int originY;
    /**
     * reset leaves this count unchanged.
     */
    private int brushCount = 0;

    /**
     * Initializes a new instance of the <see cref="MetafileRecorder2"/> class.
     */
    protected MetafileRecorder2() {
    }

    /**
     * Gets the X coordinate of the EMF file origin.
     */
    public int getOriginX() {
        return this.originX;
    }

    /**
     * Gets the Y coordinate of the EMF file origin.
     */
    public int getOriginY() {
        return this.originY;
    }

    /**
     * Gets the brush count in the EMF file.
     */
    public int getBrushCount() {
        return this.brushCount;
    }

    /**
     * Resets the this instance.
     */
    public void reset() {
        // New collections are created rather than cleared, so entry indices restart at 0 after a
        // reset.
        this.entries = new ItemList<Entry>();
        this.brushIndex = new PointIndexMap<ImagePath>();
        this.originX = 0;
        this.originY = 0;
    }

    /**
     * Sets the bounds of the EMF file.
     */
    public void setBounds(Rectangle2 rectangle) {
        this.setPosition(rectangle.getX(), rectangle.getY());
        this.setSize(rectangle.getWidth(), rectangle.getHeight());
    }

    /**
     * Sets the viewport bounds of the EMF file.
     */
    public void setViewportBounds(Rectangle2 rectangle) {
        this.moveTo(rectangle.getX(), rectangle.getY());
        this.lineTo(rectangle.getWidth(), rectangle.getHeight());
    }

    /**
     * Sets the properties of the EMF file position.
     */
    public abstract void setPosition(int x, int y);

    /**
     * Sets the properties of the EMF file size.
     */
    public abstract void setSize(int width, int height);

    /**
     * Sets the properties of the EMF file moveTo.
     */
    public abstract void moveTo(int x, int y);

    /**
     * Sets the properties of the EMF file lineTo.
     */
    public abstract void lineTo(int x, int y);

    /**
     * Sets the viewport origin point.
     */
    public abstract void setViewportOrigin(int x, int y);

    /**
     * Sets the viewport extent point.
     */
    public abstract void setViewportExtent(int x, int y);

    /**
     * Sets the viewport origin from float coordinates.
     */
    public void setPositionScaled(float x, float y) {
        // The float coordinates go through TypeHelper.toInt before reaching the integer viewport
        // setter.
        this.setViewportOrigin(TypeHelper.toInt(x), TypeHelper.toInt(y));
    }

    /**
     * Sets the viewport extent from float coordinates.
     */
    public void setSizeScaled(float x, float y) {
        this.setViewportExtent(TypeHelper.toInt(x), TypeHelper.toInt(y));
    }

    /**
     * Draws the ellipse.
     */
    public abstract void drawEllipse(Rectangle2 bounds, float radiusX, float radiusY);

    /**
     * Fills the ellipse.
     */
    public abstract void fillEllipse(Rectangle2 bounds, float radiusX, float radiusY);

    public abstract void drawRectangle(Rectangle2 rect);

    public abstract void drawArc(Rectangle2 bounds, float startAngle, float sweepAnglel);

    public abstract void drawPolygon(Point2[] points, Rectangle2 bounds);

    public abstract void fillPolygon(Point2[] points, Rectangle2 bounds);

    public abstract void drawPolyPolygon(Point2[][] points, Rectangle2 bounds);

    public abstract void drawLines(Point2[] points);

    public abstract void drawCurve(Point2[] points);

    public abstract void fillRectangle(Rectangle2 rect);

    public abstract void drawStrings(String[] strings, Point2[] points);

    public abstract void drawText(String text, Point2 position, float dpi);

    public abstract void drawImage(BinaryBuffer content, Rectangle2 destRect, Rectangle2 sourceRect);

    public abstract boolean drawBitmap(byte[] data, Rectangle2 sourceRect);

    public abstract void setClip(ImageSource region);

    public abstract void setPenIndex(int index);

    public abstract void setBrushIndex(int index);

    public abstract void setFont(GraphicsPath path);

    public abstract void setTransform(Matrix2 matrix);

    public abstract void concatTransform(Matrix2 matrix, int xform);

    public abstract void setPolyFillMode(int mode);

    public abstract void setBkMode(int mode);

    public abstract void setTextAlign(int mode);

    public abstract void setStretchBltMode(int mode);

    public abstract void saveState();

    public abstract void restoreState();

    public abstract void pushState();

    public abstract void popState();

    public abstract void beginPage();

    public abstract void endPage();

    public abstract void addRecord(Object data, int type);

    protected abstract void relocateRecord(int newPosition, int oldPosition);

    public abstract int getCurrentState();

    public void applyHandleMap() {
        // The map has to be computed first, because computeHandleMap relocates records as it runs
        // and remapHandles then rewrites the handles from its result.
        int[] map = computeHandleMap();
        remapHandles(map);
    }

    public int addBrush(ImagePath brush) {
        // This one-element array acts as an out parameter for tryGetIndex.
        int[] index = {0};
        if (brushIndex.tryGetIndex(brush, index)) {
            return index[0];
        }

        // The new index equals the current entry count, so indices stay dense from 0.
        int entryIndex = entries.size();
        Entry brushEntry = new MetafileRecorder2.Entry(brush, entryIndex);
        // The start state is compared against other entries' end states in computeHandleMap to
        // decide when a handle can be reused.
        brushEntry.setStart(getCurrentState());
        entries.addItem(brushEntry);
        brushIndex.put(brush, entryIndex);
        addRecord(brush, entryIndex);
        brushCount++;

        return entryIndex;
    }

    public void selectBrush(ImagePath brush) {
        // Each call moves the entry's end to the current state, so the last selection decides when
        // its handle is released.
        getEntry(brushIndex.getIndex(brush)).setEnd(getCurrentState());
    }

    public void selectObject(int index) {
        // This is the same as selectBrush, but it takes the entry index directly.
        getEntry(index).setEnd(getCurrentState());
    }

    protected abstract void remapHandles(int[] map);

    protected void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    protected void setOriginPoint(Point2 point) {
        this.originX = point.getX();
        this.originY = point.getY();
    }

    protected ImagePath getBrush(int index) {
        return this.entries.get_Item(index).getBrush();
    }

    private Entry getEntry(int index) {
        return this.entries.get_Item(index);
    }

    //
    // Compacts the brush handles in the EMF stream.
    // The first brush is assigned the first free handle, and so on.
    // A handle is reused only after the entry holding it has ended.
    // Brush lifecycle:
    //   CreateBrush... .. ..DeleteObject
    //                ^-start  ^-end
    // Returns the handle assigned to each entry index.
    private int[] computeHandleMap() {
        // The map is indexed by entry index and holds the handle assigned to each entry.
        int[] map = new int[this.entries.size() + 1];
        int recordShift = 0;
        // This is a copy of the entries sorted by end state, so handles are released in the order
        // their entries end.
        ItemList<Entry> endMap = new ItemList<Entry>();
        endMap.addAll(this.entries);
        endMap.sort(new EntryComparator());

        int entryIndex = 0;
        int endIndex = 0;
        // currentMap[h] holds the entry that currently owns handle h, or null while h is free. The
        // first loop scans from slot 1.
        Entry[] currentMap = new Entry[this.entries.size() + 1];
        while ((entryIndex < this.entries.size()) && (endIndex < endMap.size())) {
            Entry prev = this.getEntry(entryIndex);
            Entry end = endMap.get_Item(endIndex);
            // An entry that starts strictly before the earliest pending end gets a handle;
            // otherwise that end is processed first, which frees its handle. For example, with A
            // (start 0, end 5) and B (start 6, end 9), A takes handle 1, A ends at 5 before B
            // starts at 6, and B then reuses handle 1.
            if (prev.getStart() < end.getEnd()) {
                entryIndex += 1;

                // add brush to the list
                for (int i = 1; i < currentMap.length; i++) {
                    if (currentMap[i] == null) {
                        // assign handle to the entry
                        currentMap[i] = prev;
                        map[prev.getIndex()] = i;
                        break;
                    }
                }
            } else {
                // remove handle from the list
                for (int i = 1; i < currentMap.length; i++) {
                    if (currentMap[i] == end) {
                        // move the record to its end position
                        this.relocateRecord(end.getEnd() + recordShift, end.getIndex());
                        recordShift += 1;
                        currentMap[i] = null;
                        break;
                    }
                }

                endIndex += 1;
            }
        }

        // assign handles for the remained entries
        while (entryIndex < this.entries.size()) {
            Entry entry = this.getEntry(entryIndex);

            // add to the list
            for (int i = 0; i < currentMap.length; i++) {
                if (currentMap[i] == null) {
                    // assign handle to the entry
                    currentMap[i] = entry;
                    map[entry.getIndex()] = i;
                    break;
                }
            }

            entryIndex += 1;
        }

        // relocate records for the remained entries
        while (endIndex < this.entries.size()) {
            Entry end = endMap.get_Item(endIndex);

            // remove from the list
            for (int i = 0; i < currentMap.length; i++) {
                if (currentMap[i] == end) {
                    this.relocateRecord(end.getEnd() + recordShift, end.getIndex());
                    recordShift += 1;
                    currentMap[i] = null;
                    break;
                }
            }

            endIndex += 1;
        }

        return map;
    }

    /**
     * Entries are ordered by ascending end state, and equal ends compare as 0.
     */
    private static class EntryComparator implements Comparator {
        public int compareByEnd(Entry entry1, Entry entry2) {
            return (entry1.getEnd() < entry2.getEnd()) ? -1 : ((entry1.getEnd() == entry2.getEnd()) ? 0 : 1);
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByEnd((Entry) obj1, (Entry) obj2);
        }
    }

    /**
     * index is the entry's position in entries, not the handle it receives. start and end stay -1
     * until they are set.
     */
    private static class Entry {
        private ImagePath brush;
        private int index;

        private int start;
        private int end;
        private boolean placed;

        /**
         * The handle argument is stored as the entry index.
         */
        public Entry(ImagePath brush, int handle) {
            this.brush = brush;
            this.index = handle;
            this.start = -1;
            this.end = -1;
            this.placed = false;
        }

        public ImagePath getBrush() {
            return this.brush;
        }

        public void setBrush(ImagePath value) {
            this.brush = value;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int value) {
            this.index = value;
        }

        public int getStart() {
            return this.start;
        }

        public void setStart(int value) {
            this.start = value;
        }

        public int getEnd() {
            return this.end;
        }

        public void setEnd(int value) {
            this.end = value;
        }

        public boolean isPlaced() {
            return this.placed;
        }

        public void setPlaced(boolean value) {
            this.placed = value;
        }
    }
}
