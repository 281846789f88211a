/*
 * Holds the records of a WMF file together with its WMF and placeable headers. loadEmfMetafile
 * assembles the stored records into metafiles and keeps only the first. RecordList then iterates
 * that metafile in place of the raw list unless a placeable header is present, so loadEmfMetafile
 * must run before createIterator to take effect.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.c.a.s.c.Z.MetaHeader;
import com.belvovio.viewer.internal.c.a.s.c.Z.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.s.c.Z.WmfHeader;
import com.belvovio.viewer.internal.metafile3.EmfMetafile;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.emf.MetafileAssembler;

import java.util.List;

public class RecordBuffer extends ANSI_ENCODING {

    private WmfHeader wmfHeader = null;
    private PlaceableHeader placeableHeader = null;
    private MetaHeader metaHeader = null;
    private EmfMetafile emfMetafile;

    public RecordBuffer(WmfHeader wmfHeader, PlaceableHeader placeableHeader) {
        this.wmfHeader = wmfHeader;
        this.placeableHeader = placeableHeader;
    }

    public void loadEmfMetafile(){
        List metafiles = MetafileAssembler.assembleMetafiles(getRecords());
        if (!metafiles.isEmpty()) {
           this.emfMetafile = (EmfMetafile) metafiles.get(0);
        }
    }

    public WmfHeader getWmfHeader() {
        return wmfHeader;
    }

    public PlaceableHeader getPlaceableHeader() {
        return placeableHeader;
    }

    public MetaHeader getMetaHeader() {
        return metaHeader;
    }

    public EmfMetafile getEmfMetafile() {
        return emfMetafile;
    }

    /**
     * Needs at least one record: on an empty list the index is -1 and add throws
     * IndexOutOfBoundsException.
     */
    public void insertBeforeLast(MetafileRecord record) {
        records.add(records.size() - 1, record);
    }

    public RecordIterator createIterator() {
        return new RecordList(this);
    }

}
