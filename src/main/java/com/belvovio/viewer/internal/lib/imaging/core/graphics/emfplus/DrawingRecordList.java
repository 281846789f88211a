/*
 * Holds the records of a metafile that has a WMF header and, when present, a placeable header, and
 * hands them to SimpleRecordIterator for playback. resolveFont merges the escape data in the
 * stored records and keeps the first resulting metafile. The iterator plays that metafile instead
 * of the raw list only when no placeable header was given, so call resolveFont after all records
 * are added and before createIterator.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers.ClipboardHeader;
import com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers.PlaceableHeader;
import com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers.WmfHeader;
import com.belvovio.viewer.internal.c.a.cd.g.emf.EnhancedMetafileMerger;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.EmfMetafile;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;

import java.util.List;

public class DrawingRecordList extends RecordCollection {
    private WmfHeader fontFamily = null;
    private PlaceableHeader fontStyle = null;
    private ClipboardHeader fontInfo = null;
    private EmfMetafile fontRecord;

    public DrawingRecordList(WmfHeader wmf, PlaceableHeader placeable) {
        this.fontFamily = wmf;
        this.fontStyle = placeable;
    }

    /**
     * Leaves the current value untouched when the merge yields no metafile.
     */
    public void resolveFont() {
        List metafiles = EnhancedMetafileMerger.combineEscapeRecords(getRecords());
        if (!metafiles.isEmpty()) {
            this.fontRecord = (EmfMetafile) metafiles.get(0);
        }
    }

    public WmfHeader getFontFamily() {
        return this.fontFamily;
    }

    public PlaceableHeader getFontStyle() {
        return this.fontStyle;
    }

    public ClipboardHeader getFontInfo() {
        return this.fontInfo;
    }

    public EmfMetafile getFontRecord() {
        return this.fontRecord;
    }

    /**
     * Needs at least one stored record, since on an empty list the index is -1 and ArrayList
     * throws. With records [A, B], inserting C gives [A, C, B].
     */
    public void insertBeforeLast(MetafileRecord rec) {
        this.records.add(this.records.size() - 1, rec);
    }

    public ErrorHandlingIterator createIterator() {
        return new SimpleRecordIterator(this);
    }
}
