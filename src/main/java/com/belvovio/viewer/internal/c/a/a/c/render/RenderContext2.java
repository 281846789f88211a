/*
 * Mutable holder that groups page size, rotation, a PageRenderer, two ImageData values, a
 * JfifHeader, a TiffIfd, an XmpMetadataPacket, a label string and a byte-keyed map of integer
 * lists, so they can be passed around as one object. Each setter assigns its argument to the field
 * and each getter returns it, with no validation, so negative sizes or any rotation value are
 * stored as given. Until they are set, the int fields read as 0 and the object fields as null, so
 * callers must set whatever they later read.
 */
package com.belvovio.viewer.internal.c.a.a.c.render;

import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg4.PageRenderer;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;

public class RenderContext2 {
    private int pageWidth;
    private int pageHeight;
    /**
     * No range check is made here, so values such as 90, 450 or -90 are all stored exactly as
     * passed.
     */
    private int rotation;
    private PageRenderer resource;
    private ImageData fillPaint;
    private ImageData strokePaint;
    private JfifHeader font;
    private TiffIfd brush;
    private XmpMetadataPacket pen;
    private String label;
    /**
     * Each single-byte key maps to a list of integers. The setter keeps the caller's dictionary
     * reference rather than a copy, so later changes to that dictionary show through the getter.
     */
    private Dictionary2<Byte, ArrayList2<Integer>> encodingMap;

    public final int getPageWidth() {
        return pageWidth;
    }

    public final void setPageWidth(int value) {
        pageWidth = value;
    }

    public final int getPageHeight() {
        return pageHeight;
    }

    public final void setPageHeight(int value) {
        pageHeight = value;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    public final PageRenderer getResource() {
        return resource;
    }

    public final void setResource(PageRenderer value) {
        resource = value;
    }

    public final ImageData getFillPaint() {
        return fillPaint;
    }

    public final void setFillPaint(ImageData value) {
        fillPaint = value;
    }

    public final ImageData getStrokePaint() {
        return strokePaint;
    }

    public final void setStrokePaint(ImageData value) {
        strokePaint = value;
    }

    public final JfifHeader getFont() {
        return font;
    }

    public final void setFont(JfifHeader value) {
        font = value;
    }

    public final TiffIfd getBrush() {
        return brush;
    }

    public final void setBrush(TiffIfd value) {
        brush = value;
    }

    public final XmpMetadataPacket getPen() {
        return pen;
    }

    public final void setPen(XmpMetadataPacket value) {
        pen = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final Dictionary2<Byte, ArrayList2<Integer>> getEncodingMap() {
        return encodingMap;
    }

    public final void setEncodingMap(Dictionary2<Byte, ArrayList2<Integer>> value) {
        encodingMap = value;
    }
}
