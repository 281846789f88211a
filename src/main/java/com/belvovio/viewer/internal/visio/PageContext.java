/*
 * Handles the BeginX, BeginY, EndX and EndY cells and the Del attribute of an XForm1D, on top of a
 * FontTable base built from that XForm1D's node. afterRead walks the child elements and hands each
 * matching cell to writeShapeSheet. afterWrite passes each cell with its name to readSheetCell,
 * always in the order BeginX, BeginY, EndX, EndY. Every handler reaches the cells through the
 * single source object.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.collections.lookup.NameIndex;

class PageContext extends FontTable {

    private XForm1D source;

    public PageContext(XForm1D source, WriteContext writeContext) throws Exception {
        super(source.getNode(), writeContext);
        this.source = source;
    }

    /**
     * Positions in this index are the case labels in afterRead, so the two must change together.
     */
    private static final NameIndex FIELD_KEYS = new NameIndex("BeginX", "BeginY", "EndX", "EndY");

    @Override
    protected void afterRead() throws Exception {
        ValueHolder4 value = new ValueHolder4();
        // Loops until readNext finds no further child inside XForm1D; names outside FIELD_KEYS
        // match no case and are skipped.
        while (getElement().readNext(value, "XForm1D")) {
            switch (FIELD_KEYS.indexOf(value.getValue())) {
                case 0/* "BeginX" */:
                    applyBeginX();
                    break;
                case 1/* "BeginY" */:
                    applyBeginY();
                    break;
                case 2/* "EndX" */:
                    applyEndX();
                    break;
                case 3/* "EndY" */:
                    applyEndY();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        readBeginX("BeginX");
        readBeginY("BeginY");
        readEndX("EndX");
        readEndY("EndY");
    }

    @Override
    protected void readAttributes() {
        // The current Del is passed to readAttribute as the fallback value.
        source.setDel(getElement().readAttribute("Del", source.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeAttribute("Del", source.getDel());
    }

    public void applyBeginX() throws Exception {
        writeShapeSheet(source.getBeginX());
    }

    public void applyBeginY() throws Exception {
        writeShapeSheet(source.getBeginY());
    }

    public void applyEndX() throws Exception {
        writeShapeSheet(source.getEndX());
    }

    public void applyEndY() throws Exception {
        writeShapeSheet(source.getEndY());
    }

    public void readBeginX(String name) throws Exception {
        readSheetCell(name, source.getBeginX());
    }

    public void readBeginY(String name) throws Exception {
        readSheetCell(name, source.getBeginY());
    }

    public void readEndX(String name) throws Exception {
        readSheetCell(name, source.getEndX());
    }

    public void readEndY(String name) throws Exception {
        readSheetCell(name, source.getEndY());
    }
}
