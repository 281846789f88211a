/*
 * Holds the parts of one drawing: header, symbol tables, block and dimension dictionaries, entity
 * and object lists, optional app info and revision history, and raw bytes keyed by integer. Every
 * table, list and dictionary is created empty at construction. Getters hand back the live objects,
 * so callers fill them in place. Only the stream source, app info, revision history and section
 * data have setters; the other fields keep the same objects for the document's whole life and are
 * never null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockRecordList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDimensionDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadUcsList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadViewList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.dwg.appinfo.AppInfoData;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.dwg.revhistory.RevHistoryData;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadObjectList;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class CadDocument {

    private CadBlockDictionary blockDictionary = new CadBlockDictionary();
    private CadDimensionDictionary dimensionDictionary = new CadDimensionDictionary();
    private CadEntityList tables;
    private CadLayersList layers;
    private CadStylesList styles;
    private CadLineTypesDictionary lineTypes;
    private CadHeader header;
    private CadObjectList objects;
    private CadBlockRecordList blockRecords;
    private CadVportList viewPorts;
    private CadAppIdDictionary appIds = new CadAppIdDictionary();
    private CadUcsList ucsList;
    private CadViewList views;
    /**
     * appInfo and revHistory stay null until their setters are called.
     */
    private AppInfoData appInfo;
    private RevHistoryData revHistory;
    /**
     * Stays null until setStreamSource is called; this class never sets it itself.
     */
    private SectionContext streamSource;
    /**
     * Maps integer keys to raw byte arrays. It starts as an empty Dictionary2 and can be replaced
     * whole, including with null.
     */
    private Dictionary2<Integer, byte[]> sectionsData;

    /**
     * Creates the fields that have no initializer. sectionsData goes through its final setter,
     * which only assigns.
     */
    public CadDocument() {
        tables = new CadEntityList();
        layers = new CadLayersList();
        styles = new CadStylesList();
        lineTypes = new CadLineTypesDictionary();
        header = new CadHeader();
        objects = new CadObjectList();
        blockRecords = new CadBlockRecordList();
        viewPorts = new CadVportList();
        ucsList = new CadUcsList();
        views = new CadViewList();
        setSectionsData(new Dictionary2<Integer, byte[]>());
    }

    public final CadViewList getViews() {
        return views;
    }

    public final CadUcsList getUcsList() {
        return ucsList;
    }

    public CadAppIdDictionary getAppIds() {
        return appIds;
    }

    public CadDimensionDictionary getDimensionDictionary() {
        return dimensionDictionary;
    }

    public CadEntityList getTables() {
        return tables;
    }

    public CadLayersList getLayers() {
        return layers;
    }

    public CadStylesList getStyles() {
        return styles;
    }

    public CadBlockDictionary getBlockDictionary() {
        return blockDictionary;
    }

    public CadLineTypesDictionary getLineTypes() {
        return lineTypes;
    }

    public CadHeader getHeader() {
        return header;
    }

    public final SectionContext getStreamSource() {
        return streamSource;
    }

    public final void setStreamSource(SectionContext value) {
        streamSource = value;
    }

    public CadObjectList getObjects() {
        return objects;
    }

    public CadBlockRecordList getBlockRecords() {
        return blockRecords;
    }

    public CadVportList getViewPorts() {
        return viewPorts;
    }

    public final AppInfoData getAppInfo() {
        return appInfo;
    }

    public final void setAppInfo(AppInfoData value) {
        appInfo = value;
    }

    public final void setRevHistory(RevHistoryData value) {
        revHistory = value;
    }

    public final Dictionary2<Integer, byte[]> getSectionsData() {
        return sectionsData;
    }

    public final void setSectionsData(Dictionary2<Integer, byte[]> value) {
        sectionsData = value;
    }
}
