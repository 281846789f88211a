/*
 * Reads a spatial filter object and always adds it to the document. Reading goes in this order:
 * handle, extended data, the beforeWriteFilter hook, the reactor count, the writeFilterExtras
 * hook, and xdata. Then come the boundary points, the extrusion, a raw short, the display flag,
 * the front and back clipping flags each with an optional distance, and 24 doubles. Subclasses add
 * stream bits only through the two hooks, so the position of those hooks fixes where the extra
 * bits are taken.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;

public class SpatialFilterWriter extends CadObjectLoader {
    private CadSpatialFilter filter;

    public SpatialFilterWriter(CadSpatialFilter filter, int handle, DrawingHeader drawingHeader) {
        super(filter, handle, drawingHeader);
        this.filter = filter;
    }

    @Override
    public void addToDocument(CadDocument document) {
        // Added with no condition, unlike the sort-table object.
        document.getObjects().addItem(this.filter);
    }

    /**
     * Reads all filter data.
     *
     */
    @Override
    public void readObject() {
        this.filter.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        readExtendedData(this.filter.getXdataContainer());
        beforeWriteFilter();
        // The reactor count is read only to move past it; the value is not stored.
        readBitLong();

        writeFilterExtras();

        this.getXdataHandler().read();

        // The count is a short; a value of zero or less reads no points.
        short numBoundaryPoints = this.readBitShort();

        for (int index = 0; index < numBoundaryPoints; index++) {
            Cad2DPoint pt = new Cad2DPoint();
            this.readRawXY(pt);
            this.filter.b().addItem(pt);
        }

        read3BitDouble(this.filter.getExtrusionDirection());

        // This raw short is read and dropped.
        this.readRawShort();

        this.filter.setDisplayEnabledFlag(this.readBitShort());
        this.filter.setFrontClippingPlaneFlag(this.readBitShort());

        // A distance follows only when the flag is exactly 1; with 0 or 2, no double is read and
        // the distance stays as it was.
        if (this.filter.getFrontClippingPlaneFlag() == 1) {
            this.filter.setFrontClippingPlaneDistance(this.readBitDouble());
        }

        this.filter.setBackClippingPlaneFlag(this.readBitShort());

        if (this.filter.getBackClippingPlaneFlag() == 1) {
            this.filter.setBackClippingPlaneDistance(this.readBitDouble());
        }

        // A fixed 24 doubles are appended to c() in stream order.
        for (int transMatIndex = 0; transMatIndex < 24; transMatIndex++) {
            this.filter.c().addItem(this.readBitDouble());
        }
    }

    /**
     * Hook called before the reactor count is read; empty by default.
     */
    protected void beforeWriteFilter() {
    }

    /**
     * Hook called after the reactor count is read; empty by default.
     */
    protected void writeFilterExtras() {
    }
}
