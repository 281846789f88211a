package com.belvovio.viewer.internal.shapes;

/**
 * Abstract cursor over the rows of a document grid. Concrete subclasses
 * implement the navigation primitives declared below.
 */
abstract class LayoutCursor {

    /**
     * The navigation methods below read and write the cursor position through getCount and
     * setCount.
     */
    protected final CellGrid surface;
    protected final RowFilter document;
    private final ScratchBuffer scratch;

    LayoutCursor(CellGrid surface, RowFilter document) {
        this.surface = surface;
        this.document = document;
        // Each cursor gets its own scratch buffer. Every insert refills it, so it never carries
        // state from one insert to the next.
        this.scratch = new ScratchBuffer();
    }

    // -------------------------------------------------------------------------
    // Abstract navigation methods implemented by subclasses
    // -------------------------------------------------------------------------

    public abstract void reset();

    public abstract Row createNode(int index, boolean findChildren);

    public abstract Row findOrCreateNode(int objectId, boolean insertAfterAndFail,
                                          boolean reuseRenderer, boolean findChildren);

    /** Returns the current position of the cursor. */
    public abstract int getCount();

    /** Moves the cursor to the given position. */
    public abstract void setCount(int index);

    /**
     * Hook that subclasses may override. The base version ignores the tree.
     */
    void applyStyle(RecordCollection4 tree) {
        // no-op by default
    }

    /**
     * Locates the row index of the object, searching from the current position.
     * If the object is found, moves this cursor onto it and returns the index;
     * otherwise moves this cursor to the insertion place and returns
     * {@code -(insertionIndex) - 1}.
     */
    public int locate(int objectId) {
        // A negative result encodes the insertion place as -(index) - 1. For example, -3 means
        // insert at 2. The raw value is returned so callers can tell a hit from a miss.
        int idx = document.grid.find(objectId, getCount());
        if (idx < 0) {
            setCount(-idx - 1);
        } else {
            setCount(idx);
        }
        return idx;
    }

    /**
     * Binds the given row to a renderer. If the row's renderer has no position in
     * the grid, a new entry is inserted at the insertion place and the row is bound
     * to its renderer; otherwise the cursor is moved onto the existing position.
     *
     * @param placeAtEnd  If {@code true} and the row is not bound, only moves the
     *                    cursor to the insertion place and returns {@code false}.
     * @param initSurface Indicates if the surface should be prepared after inserting.
     * @return {@code false} if the row was left unbound, otherwise {@code true}.
     */
    public boolean resolveNode(Row row, boolean placeAtEnd, boolean initSurface) {
        // size6 uses the same encoding as find: a negative value means the row has no grid
        // position and decodes to its insertion place.
        int endOffset = row.renderer.size6();
        if (endOffset < 0) {
            endOffset = -endOffset - 1;
            if (placeAtEnd) {
                setCount(endOffset);
                return false;
            }

            // Currently positioned row is not bound to an object so create a new renderer
            // for the object
            scratch.fill(row.renderer.length(), surface);
            int index = document.grid.insert(endOffset, scratch, -1);
            // The cursor follows the index that insert returns, and the renderer is read back from
            // that same index.
            setCount(index);
            Renderer renderer = document.grid.rowAt(index);
            if (initSurface) {
                surface.prepare();
            }
            // Bind the row to the object by replacing the current renderer by the row
            // renderer
            row.renderer = renderer;
        } else {
            setCount(endOffset);
        }
        return true;
    }

    /**
     * Moves this cursor to the specified object in the surface, or inserts the
     * object into the surface and positions the cursor to the inserted position.
     *
     * @param objectId           ID of the object.
     * @param insertAfterAndFail If {@code true} and the object is not found, only moves
     *                           the cursor to the insertion place and returns {@code null}.
     * @param reuseRenderer      Indicates if the surface should be prepared after a new
     *                           entry is inserted.
     * @param findChildren       Passed on to the returned row.
     * @return Returns the row at which this cursor is positioned, or {@code null} as
     *         described for {@code insertAfterAndFail}.
     */
    public Row fetchNode(int objectId, boolean insertAfterAndFail,
                               boolean reuseRenderer, boolean findChildren) {
        // The negative-result decoding here matches locate, but the cursor is moved without
        // returning the raw index.
        int endOffset = document.grid.find(objectId, getCount());
        Renderer renderer;
        if (endOffset < 0) {
            endOffset = -endOffset - 1;
            if (insertAfterAndFail) {
                setCount(endOffset);
                return null;
            }

            // Here the scratch buffer is filled from the object ID, not from a row's renderer.
            scratch.fill(objectId, surface);
            int index = document.grid.insert(endOffset, scratch, -1);
            setCount(index);
            renderer = document.grid.rowAt(index);
            if (reuseRenderer) {
                surface.prepare();
            }
        } else {
            setCount(endOffset);
            renderer = document.grid.rowAt(endOffset);
        }

        // A new Row is built on every call, even when the object already existed.
        return new Row(surface, document, renderer, findChildren);
    }
}
