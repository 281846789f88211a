/*
 * Holds three collections for one rendering context: a list of entry records, a font table and a
 * color table, both tables keyed by integer. The constructor creates all three, and the getters
 * hand out the same instances. Callers therefore add to and read these collections in place. The
 * fields never change, but their contents do.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.rendercontext;

import com.belvovio.viewer.internal.core.engine.shared.formats.entries.EntryRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.HeaderedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public final class RenderContextTables {

    // region Fields

    private final ItemList<EntryRecord> entries;
    private final Dictionary2<Integer, HeaderedRecord> fontTable;
    private final Dictionary2<Integer, AsyncStream> colorTable;

    // endregion

    // region Constructors

    /**
     * Creates the context.
     */
    public RenderContextTables() {
        // All three are created here, so the getters never return null, even before anything is
        // added.
        this.entries = new ItemList<EntryRecord>();
        this.fontTable = new Dictionary2<Integer, HeaderedRecord>();
        this.colorTable = new Dictionary2<Integer, AsyncStream>();
    }

    // endregion

    // region Public properties

    public final ItemList<EntryRecord> getEntries() {
        // Returns the field itself, so changes made through it are seen by every other holder of
        // this context.
        return this.entries;
    }

    public final Dictionary2<Integer, HeaderedRecord> getFontTable() {
        return this.fontTable;
    }

    public final Dictionary2<Integer, AsyncStream> getColorTable() {
        return this.colorTable;
    }

    // endregion

}
