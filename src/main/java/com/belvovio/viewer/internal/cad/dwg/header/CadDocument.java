/*
 * Holds the content of a loaded drawing: two layouts, a map from integer handles to raw data
 * chunks, styles, entities, settings and object lists, and scalar properties such as title, units,
 * precision, timestamps, counts and file size. Every collection is created at construction and has
 * only a getter, so callers fill those collections in place, while scalar values are replaced
 * through setters.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class CadDocument extends CadRecord {
    private PaperLayout paperLayout = new PaperLayout();
    private ModelLayout modelLayout = new ModelLayout();
    /**
     * Keys are integer handles and values are the raw chunks behind them; the map starts empty and
     * is filled through getHandleMap.
     */
    private Dictionary2<Integer, DataChunk2> handleMap = new Dictionary2<Integer, DataChunk2>();
    private SymbolTable styles = new SymbolTable();
    private ObjectRecordList settings;
    private EntityCollection entities = new EntityCollection();
    private SectionContext objects;
    /**
     * Null until setTitle is called; the numeric fields below start at zero, and the two times and
     * the file size are held as long.
     */
    private String title;
    private int units;
    private int precision;
    private long createdTime;
    private int flags;
    private int viewCount;
    private int layerCount;
    private long modifiedTime;
    private long fileSize;

    /**
     * settings and objects are built here while the other collections are built at their
     * declarations; both routes finish before any getter can run, so every collection getter
     * returns a non-null object.
     */
    public CadDocument() {
        settings = new ObjectRecordList();
        objects = new SectionContext();
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final int getUnits() {
        return units;
    }

    public final void setUnits(int value) {
        units = value;
    }

    public final int getPrecision() {
        return precision;
    }

    public final void setPrecision(int value) {
        precision = value;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final void setCreatedTime(long value) {
        createdTime = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final int getViewCount() {
        return viewCount;
    }

    public final void setViewCount(int value) {
        viewCount = value;
    }

    public final int getLayerCount() {
        return layerCount;
    }

    public final void setLayerCount(int value) {
        layerCount = value;
    }

    public final long getModifiedTime() {
        return modifiedTime;
    }

    public final void setModifiedTime(long value) {
        modifiedTime = value;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(long value) {
        fileSize = value;
    }

    public final PaperLayout getPaperLayout() {
        return paperLayout;
    }

    public final ModelLayout getModelLayout() {
        return modelLayout;
    }

    public final Dictionary2<Integer, DataChunk2> getHandleMap() {
        return handleMap;
    }

    public final SymbolTable getStyles() {
        return styles;
    }

    public final ObjectRecordList getSettings() {
        return settings;
    }

    public final EntityCollection getEntities() {
        return entities;
    }

    public final SectionContext getObjects() {
        return objects;
    }
}
