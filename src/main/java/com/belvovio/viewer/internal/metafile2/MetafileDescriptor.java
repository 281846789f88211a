/*
 * Turns a loaded RenderContext2 into a summary of placement, size, scale and record figures, held
 * in either a HeaderInfo or an EmfInfo. isEmf tells the two apart and throws for a descriptor that
 * holds neither.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.core.platform.dotnet.internal.segment.ChartShape;
import com.belvovio.viewer.internal.core.platform.dotnet.internal.segment.EmfRenderContext;
import com.belvovio.viewer.internal.core.platform.dotnet.internal.segment.ImageInfo;
import com.belvovio.viewer.internal.c.a.n.internal.segment.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public final class MetafileDescriptor {
    HeaderInfo headerInfo;
    EmfInfo emfInfo;

    // A WMF context fills the header info, any other context the EMF info.
    MetafileDescriptor(RenderContext2 renderContext2) {
        if (renderContext2.isWmf()) {
            // A WMF context must be a ChartShape and any other must be an EmfRenderContext, or the
            // cast throws ClassCastException; the int casts truncate the frame bounds, so a height
            // of 99.9 becomes 99.
            ChartShape shape = (ChartShape) renderContext2;
            this.headerInfo = new HeaderInfo();
            this.headerInfo.height = (int) shape.getFrameBounds().getHeight();
            this.headerInfo.width = (int) shape.getFrameBounds().getWidth();
            this.headerInfo.left = (int) shape.getFrameBounds().getMinX();
            this.headerInfo.top = (int) shape.getFrameBounds().getMinY();
            if (shape.isPlaceable()) {
                this.headerInfo.recordType = 2;
            } else {
                this.headerInfo.recordType = 1;
            }
            // recordSize and reserved1 double the header's file size and word count, so a file
            // size of 120 gives 240; both axes take the one scale value.
            this.headerInfo.recordSize = shape.getHeader().getFileSize() * 2;
            this.headerInfo.xScale = shape.getScale();
            this.headerInfo.yScale = shape.getScale();
            this.headerInfo.reserved2 = 0;
            this.headerInfo.reserved3 = 0;
            this.headerInfo.planeCount = shape.getHeader().getWindowsVersion();
            this.headerInfo.reserved1 = shape.getHeader().getWordCount() * 2;
            this.headerInfo.header = new MetafileHeaderData(shape.getHeader());
            return;
        }
        this.emfInfo = new EmfInfo();
        EmfRenderContext emf = (EmfRenderContext) renderContext2;
        ImageInfo info = emf.getImageInfo();
        // Adding 0.5 before the cast rounds positive values half up, so 10.5 gives 11 and 10.4
        // gives 10, but -2.7 gives -2 because the cast truncates toward zero.
        this.emfInfo.left = (int) (emf.getLeft() + 0.5d);
        this.emfInfo.top = (int) (emf.getTop() + 0.5d);
        this.emfInfo.width = (int) (emf.getWidth() + 0.5d);
        this.emfInfo.height = (int) (emf.getHeight() + 0.5d);
        // Device extent over logical extent, times 25.4: a device width of 96 over a logical width
        // of 2540 gives 0.96. A zero logical extent gives an infinite or NaN scale, not an
        // exception, since the division is done in double.
        this.emfInfo.xScale = (float) (info.deviceExtent.getWidth() / info.logicalExtent.getWidth() * 25.399999618530273d);
        this.emfInfo.yScale = (float) (info.deviceExtent.getHeight() / info.logicalExtent.getHeight() * 25.399999618530273d);
        this.emfInfo.recordType = 3;
        this.emfInfo.planeCount = info.planeCount;
        this.emfInfo.recordSize = info.dataSize;
        this.emfInfo.bitsPerPixel = 1;
        this.emfInfo.offset = 80 + info.dataSize;
        this.emfInfo.reserved1 = 0;
        this.emfInfo.reserved2 = 0;
    }

    public boolean isEmf() {
        if (this.headerInfo == null && this.emfInfo == null) {
            throw new ArgumentException("Invalid state");
        }
        // The constructor sets recordType 3 for every EMF context, so a descriptor from an EMF
        // context answers true and one from a WMF context false.
        return this.emfInfo != null && this.emfInfo.recordType == 3;
    }
}
