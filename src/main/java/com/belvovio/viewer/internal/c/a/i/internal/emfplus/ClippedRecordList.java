/*
 * Holds a list of metafile records together with clip settings and an optional clip rectangle, and
 * hands out ClippedRecordIterator cursors over it. When it is built from an array, it looks up the
 * first matching record through EmfRecordFinder. The iterator walks that record instead of the
 * list when no clip rectangle is set. The clip rectangle can be replaced or cleared after
 * construction.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emfplus;

import com.belvovio.viewer.internal.core.api.imaging.internal.emf.EmfRecordFinder;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClipboardMetaheader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.WmfHeader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile;
import com.belvovio.viewer.internal.core.api.imaging.internal.primitives.WmfRecord;

import java.awt.Rectangle;
import java.util.List;

public class ClippedRecordList extends RecordList {
    private WmfHeader clipSettings;
    private PlaceableHeader clipRect;
    private ClipboardMetaheader pendingClipRect;
    private EmfMetafile firstClipRecord;

    /**
     * This constructor does not search for a clip record, so getFirstClipRecord returns null until
     * findFirstClipRecord is called.
     */
    public ClippedRecordList(WmfHeader clipSettings, PlaceableHeader clipRect) {
        this.clipSettings = null;
        this.clipRect = null;
        this.pendingClipRect = null;
        this.clipSettings = clipSettings;
        this.clipRect = clipRect;
    }

    public ClippedRecordList(WmfRecord[] records, WmfHeader clipSettings, PlaceableHeader clipRect) {
        super(records);
        this.clipSettings = null;
        this.clipRect = null;
        this.pendingClipRect = null;
        this.clipSettings = clipSettings;
        this.clipRect = clipRect;
        this.findFirstClipRecord();
    }

    /**
     * Keeps only the first result. If the finder returns nothing, any earlier value stays in
     * place.
     */
    public void findFirstClipRecord() {
        List found = EmfRecordFinder.find(this.getRecords());
        if (!found.isEmpty()) {
            this.firstClipRecord = (EmfMetafile) found.get(0);
        }

    }

    public WmfHeader getClipSettings() {
        return this.clipSettings;
    }

    public PlaceableHeader getClipRect() {
        return this.clipRect;
    }

    public ClipboardMetaheader getPendingClipRect() {
        return this.pendingClipRect;
    }

    public EmfMetafile getFirstClipRecord() {
        return this.firstClipRecord;
    }

    /**
     * Inserts just before the current last record; for example, with records A, B, C the new
     * record lands between B and C. On an empty list the index is -1, and ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addBeforeLast(Codec record) {
        this.records.add(this.records.size() - 1, record);
    }

    public void clearClipRect() {
        this.clipRect = null;
    }

    /**
     * Always builds a new header, so a header returned earlier by getClipRect is not changed.
     */
    public void setClipRect(Rectangle bounds, short unitsPerInch) {
        this.clipRect = new PlaceableHeader();
        this.clipRect.bounds = bounds;
        this.clipRect.unitsPerInch = unitsPerInch;
    }

    /**
     * The iterator reads the clip state only once, so later setClipRect or clearClipRect calls do
     * not affect a cursor that already exists.
     */
    @Override
    public RecordCursor createIterator() {
        return new ClippedRecordIterator(this);
    }
}
