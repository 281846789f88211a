/*
 * Replays a stream of numbered drawing records onto a page device, one handler per record type.
 * Each handler reads its operands in a fixed order from the shared sequential reader, so every
 * field must be consumed even when it is not used. Handlers then do one of four things: change
 * drawing state, add or select objects in the object table, build path geometry around a shared
 * current point, or draw shapes, bitmaps and text. The flags field gates which records run. An
 * embedded extended block (type 70) is parsed onto a second canvas, and its layer is then grafted
 * into the device's current layer.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.PixelFormat2;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RasterImage2;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.drawing.style.SolidBrush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.engine.render.drawing.imaging.core.io.ByteBuffer2;

import java.util.ArrayList;
import java.util.List;

/**
 * Record handler built on Element3. The inherited getReader, getState, getDevice and current-point
 * helpers are shared by every handler below, so state changed by one record is visible to the
 * next.
 */
public class ImageRenderer extends Element3 {

    /**
     * Bit 1 lets ordinary records through processRecord; bit 2 lets handleEmfPlusRecord parse an
     * embedded block. Bit 1 is set or cleared after each parsed block.
     */
    private int flags;
    private PdfRenderContext context;
    /**
     * Second canvas that receives the records of embedded blocks. Its current layer is moved under
     * the device's layer and replaced after a block that reports a begin or end flag.
     */
    private PageCanvas canvas;
    /**
     * True only while drawTextBlockAlt runs. It makes drawTextRecord read one byte per character
     * instead of a two-byte Unicode string.
     */
    private boolean ansiText;

    public ImageRenderer(PdfRenderContext context, PageCanvas pageCanvas) {
        super(context, pageCanvas);

        // With both source switches on, flags is 2, so ordinary records are skipped until an
        // embedded block sets bit 1. Otherwise flags is 1 and embedded blocks are ignored.
        this.flags = (context.getSource().isEnabled() && context.getSource().isEmfPlusEnabled()) ? 2 : 1;
        this.context = context;
        // Built from the stored context rather than from the pageCanvas argument, which goes only
        // to the superclass.
        canvas = new PageCanvas(this.context);

    }

    /**
     * Dispatches one record by its type. Types without a case consume no operands here.
     */
    @Override
    protected void processRecord(EmbeddedFontBlock block) throws Exception {
        // With bit 1 clear, only type 70 gets through. For example, with flags 2 a type-30 record
        // returns at once.
        if ((this.flags & 1) != 1 && block.getType() != 70) {
            return;
        }

        // Several types share one helper and differ only in its flags argument. Bit 1 selects the
        // short point arrays and bit 4 prepends the current point and then moves it. So 2, 5, 85
        // and 88 are the four Bézier variants.
        switch (block.getType()) {
            case 2:
                drawPolylinePoints(0);
                break;


            case 3:
                fillPolygonPoints(0);
                break;
            case 4:
                drawPolygonPoints(0);
                break;
            case 5:
                drawPolylinePoints(4);
                break;
            case 6:
                drawPolygonPoints(4);
                break;

            case 7:
                drawPolygonMatrix(0);
                break;

            case 8:
                fillPolygonMatrix(0);
                break;
            case 9:
                setSize();
                break;
            case 10:
                setPosition();
                break;
            case 11:
                drawSizedPath();
                break;
            case 12:
                drawPathPoint();
                break;
            case 13:
                skipPoint();
                break;

            case 15:
                drawPointColor();
                break;

            case 17:
                setFillMode();
                break;
            case 18:
                setDepthIndex();
                break;
            case 19:
                setSpacing();
                break;
            case 20:
                setRenderMode();
                break;
            case 21:
                setMiterLimit();
                break;
            case 22:
                setIndex();
                break;


            case 24:
                setBrushColor();
                break;
            case 25:
                setPenColor();
                break;


            case 27:
                endPathWithPoint();
                break;






            case 30:
                drawRectangle();
                break;
            case 31:
                clipToScaledBounds();
                break;
            case 32:
                applyScaleTransform();
                break;
            case 33:
                pushLayer();
                break;
            case 34:
                popLayer();
                break;
            case 35:
                setWorldTransform();
                break;
            case 36:
                setTransformWithMode();
                break;
            case 37:
                setLongValue();
                break;
            case 38:
                readBrushLookup();
                break;
            case 39:
                readShadingHeader();
                break;
            case 40:
                setLongOperand();
                break;


            case 42:
                drawAbsRect();
                break;
            case 43:
                setClipRect();
                break;
            case 44:
                drawRectSized();
                break;
            case 45:
                drawArcBounds(0);
                break;
            case 46:
                drawEllipseBounds();
                break;
            case 47:
                fillEllipseBounds();
                break;
            case 49:
                readRecordTable();
                break;


            case 54:
                drawPointMarker();
                break;
            case 55:
                drawArcBounds(4);
                break;
            case 56:
                drawPathRuns(0);
                break;
            case 57:
                skipInt();
                break;
            case 58:
                readFloatArg();
                break;
            case 59:
                suspendCanvas();
                break;
            case 60:
                resumeCanvas();
                break;
            case 61:
                endPathClosed();
                break;
            case 62:
                applyFillStyle();
                break;
            case 63:
                applyFillAndStroke();
                break;
            case 64:
                applyStrokeStyle();
                break;



            case 67:
                endClip();
                break;

            case 70:
                handleEmfPlusRecord();
                break;

            case 75:
                applyClipMode();
                break;
            case 76:
                drawGlyphRunAlt();
                break;
            case 77:
                drawGlyphRun(true);
                break;

            case 81:
                drawBitmapRect();
                break;
            case 82:
                readLogFont();
                break;
            case 83:
                drawTextBlockAlt();
                break;
            case 84:
                drawTextBlock();
                break;
            case 85:
                drawPolylinePoints(1);
                break;
            case 86:
                fillPolygonPoints(1);
                break;
            case 87:
                drawPolygonPoints(1);
                break;
            case 88:
                drawPolylinePoints(5);
                break;
            case 89:
                drawPolygonPoints(5);
                break;
            case 90:
                drawPolygonMatrix(1);
                break;
            case 91:
                fillPolygonMatrix(1);
                break;
            case 92:
                drawPathRuns(1);
                break;
            case 93:
                readShadingStreamAlt();
                break;
            case 94:
                readShadingStream();
                break;
            case 95:
                readBrushLookupAlt();
                break;
            case 96:
                readTextGroup();
                break;
            case 97:
                readTextGroupAlt();
                break;
            case 98:
                setStateValue();
                break;



            case 114:
                drawPaletteBitmap();
                break;


            case 118:
                readObjectArrays();
                break;


        }
    }

    /**
     * Consumes one float so that the next record starts at the right offset.
     */
    private void readFloatArg() throws Exception {
        getReader().readFloat();
    }

    /**
     * The bitmap offsets are measured from the start of the record, taken as 8 bytes before the
     * current position. For example, at position 1000 with bmoffdata 80, the pixel data starts at
     * 992 + 80 = 1072.
     */
    private void drawBitmapRect() throws Exception {
        long num = getReader().getStream().getPosition() - 8;
        RectangleF2 rectangleF = getReader().readRectangle();
        int x = getReader().readInt32();
        int y = getReader().readInt32();
        int srcx = getReader().readInt32();
        int srcy = getReader().readInt32();
        int srcw = getReader().readInt32();
        int srch = getReader().readInt32();
        int bmoffdata = getReader().readInt32();
        int bmscandata = getReader().readInt32();
        int bmoffmask = getReader().readInt32();
        int bmscanmask = getReader().readInt32();
        int usageSrc = getReader().readInt32();
        long rasterOperation = getReader().readInt32();
        int srcwBitmap = getReader().readInt32();
        int srchBitmap = getReader().readInt32();
        // The destination uses the origin read first and the size read last, not the leading
        // rectangle.
        final RectangleF2 bounds = new RectangleF2(x, y, srcwBitmap, srchBitmap);
        // With no bitmap bytes, the destination rectangle is filled instead of drawing an image.
        if (bmscanmask == 0) {
            getDevice().fillRectangle(bounds);
            return;
        } else {
            byte[] img = Defaults.readBitmap(getReader(), num + bmoffdata, bmscandata, num + bmoffmask, bmscanmask);
            // Source rectangle inside the decoded bitmap, scaled by the device onto bounds.
            final RectangleF2 bounds2 = new RectangleF2(srcx, srcy, srcw, srch);

            getDevice().drawImage(bounds2, bounds, img);
        }
        return;
    }

    /**
     * Shared by type 77 (stretch true) and type 76 through drawGlyphRunAlt (stretch false).
     * Besides the bitmap, it reads an operation code, a transform and a background colour, and
     * passes all of them to the device.
     */
    private void drawGlyphRun(boolean stretch) throws Exception {
        long num = getReader().getStream().getPosition() - 8;
        RectangleF2 rectangleF = getReader().readRectangle();
        int x = getReader().readInt32();
        int y = getReader().readInt32();
        int srcwBitmap = getReader().readInt32();
        int srchBitmap = getReader().readInt32();

        // Masked to an unsigned 32-bit value, so the comparisons below see codes above 2^31 as
        // positive.
        final long reservedBoundsMask= (long)(getReader().readUInt32() & 0xFFFFFFFFL);
        long glyphretofs = reservedBoundsMask;


        int srcx = getReader().readInt32();


        int srcy = getReader().readInt32();
        TransformMatrix xform = getReader().readMatrix();
        Color backClr = getReader().readColor();
        getReader().readUInt32();

        long bmoffdata = getReader().readUInt32();

        long bmscandata  = getReader().readUInt32();
        long bmoffmask = getReader().readUInt32();
        long bmscanmask  = getReader().readUInt32();
        RectangleF2 bounds = new RectangleF2(x, y, srcwBitmap, srchBitmap);
        if ((bmscanmask & 0xFFFFFFFFL) == 0) {
            // only these raster operations paint without a source bitmap
            if (glyphretofs == 13369376 || glyphretofs == 15728673) {
                getDevice().fillRectangle(bounds);
            }
            return;
        }
        // With stretch set, two more ints follow the offset fields and give the source size.
        // Otherwise the source is taken to be the same size as the destination.
        int srcw = stretch ? getReader().readInt32() : srcwBitmap;
        int srch = stretch ? getReader().readInt32() : srchBitmap;
        // Offsets and sizes are masked to unsigned before being added to the record start, so
        // large values are not read as negative.
        byte[] img = Defaults.readBitmap(getReader(), num + (bmoffdata & 0xFFFFFFFFL), bmscandata & 0xFFFFFFFFL, num + (bmoffmask & 0xFFFFFFFFL), bmscanmask & 0xFFFFFFFFL);
        final RectangleF2 bounds2 = new RectangleF2(srcx, srcy, srcw, srch);
        getDevice().drawImage(bounds2, bounds, xform, backClr, glyphretofs, img);
	}

    private void drawGlyphRunAlt() throws Exception {
        drawGlyphRun(false);
    }

    /**
     * Handles type 114. Four single bytes follow the destination size, and the fourth (clipMask)
     * decides whether per-pixel alpha is rebuilt from trailing bitmap bytes.
     */
    private void drawPaletteBitmap() throws Exception {
        long num = getReader().getStream().getPosition() - 8;
        RectangleF2 rectangleF = getReader().readRectangle();
        int x = getReader().readInt32();
        int y = getReader().readInt32();
        int srcwBitmap = getReader().readInt32();
        int srchBitmap = getReader().readInt32();
        int bmBitsPixel = getReader().readByte() & 255;
        int cpxClipRect = getReader().readByte() & 255;
        int pixFormat = getReader().readByte() & 255;
        int clipMask = getReader().readByte() & 255;
        int srcx = getReader().readInt32();
        int srcy = getReader().readInt32();
        getReader().readMatrix();
        getReader().readColor();
        getReader().readUInt32();

        long bmoffdata = getReader().readUInt32();
        long bmscandata = getReader().readUInt32();
        long bmoffmask = getReader().readUInt32();
        long bmscanmask = getReader().readUInt32();
        RectangleF2 bounds = new RectangleF2(x, y, srcwBitmap, srchBitmap);
        // Without mask bytes, the destination is filled as in drawBitmapRect. The two source-size
        // ints are then left unread.
        if ((bmscanmask & 0xFFFFFFFFL) == 0) {
            getDevice().fillRectangle(bounds);
            return;
        }
        int srcw = getReader().readInt32();
        int srch = getReader().readInt32();
        byte[] img = Defaults.readBitmap(getReader(), num + (bmoffdata & 0xFFFFFFFFL), bmscandata & 0xFFFFFFFFL, num + (bmoffmask & 0xFFFFFFFFL), bmscanmask & 0xFFFFFFFFL);
        // The last bmscanmask bytes of the loaded data are copied as the mask. For example, 1000
        // bytes with bmscanmask 400 gives j = 600 and mask = img[600..999]. The size check keeps j
        // from going negative.
        if (clipMask == 1 && (bmscanmask & 0xFFFFFFFFL) <= img.length) {
            byte[] mask = new byte[(int) (bmscanmask & 0xFFFFFFFFL)];
            int j = img.length - (int) (bmscanmask & 0xFFFFFFFFL);
            for (int i = j; i < img.length; i++) {
                mask[i - j] = img[i];
            }

            // The source is decoded only for its width and height; the new image is filled from
            // the mask bytes.
            RasterImage2 source = (RasterImage2) RasterImage3.load(new ByteBuffer2(img));
            try {

                RasterImage2 img1 = new RasterImage2(source.getWidth(), source.getHeight());
                try {

                    int width = img1.getWidth();
                    int height = img1.getHeight();
                    int index = 0;

                    // Rebuilding happens only when the mask holds four bytes per pixel. For
                    // example, 10 by 5 pixels needs 200 bytes. The long cast keeps large sizes
                    // from overflowing. Otherwise img is drawn unchanged.
                    if ((long) width * height * 4 <= mask.length) {
                        // pixel bytes are stored bottom-up as B, G, R, A
                        for (int y1 = height - 1; y1 >= 0; y1--) {
                            for (int x1 = 0; x1 < width; x1++) {

							int b = mask[index++] & 0xff;
							int g = mask[index++] & 0xff;
							int rr = mask[index++] & 0xff;
							int a = mask[index++] & 0xff;
							img1.setPixel(x1, y1, Color.fromArgb(a, rr, g, b));
						}
                        }

                        // The rebuilt image is re-encoded in the default pixel format and replaces
                        // img for drawing.
                        ByteBuffer2 b = new ByteBuffer2();
                        img1.save(b, PixelFormat2.getDefault());
                        img = b.toArray();
                    }
                } finally {
                    if (img1 != null) {
                        img1.dispose();
                    }
                }
            } finally {
                if (source != null) {
                    source.dispose();
                }
            }
        }

        final RectangleF2 bounds2 = new RectangleF2(srcx, srcy, srcw, srch);

        getDevice().drawImage(bounds2, bounds, img);
    }

    private void setMiterLimit() throws Exception {
        getState().setMiterLimit(getReader().readInt32());
    }

    /**
     * The matrix comes before the mode int in the record, so the read order must stay as it is.
     */
    private void setTransformWithMode() throws Exception {
        TransformMatrix m = getReader().readMatrix();
        int mode = getReader().readInt32();
        getState().setTransform(m, mode);
    }

    private void setWorldTransform() throws Exception {
        TransformMatrix m = getReader().readMatrix();
        getState().setWorldTransform(m);
    }

    /**
     * Begins a path on the device (type 59). Type 60 ends it through resumeCanvas.
     */
    private void suspendCanvas() {
        getDevice().beginPath();
    }

    private void resumeCanvas() throws Exception {
        getDevice().endPath();
    }

    /**
     * Also called from drawPathRuns when a line point carries the close bit.
     */
    private void endPathClosed() throws Exception {
        getDevice().closeFigure();
    }

    private void applyFillStyle() throws Exception {
        getDevice().fillPath();
    }

    private void applyStrokeStyle() throws Exception {
        getDevice().strokePath();
    }

    private void applyFillAndStroke() throws Exception {
        getDevice().strokeAndFillPath();
    }

    private void setStateValue() throws Exception {
        getState().setStateValue(getReader().readInt32());
    }

    /**
     * The first int is skipped. Of the second, only the value 5 is forwarded as a clip mode; any
     * other value changes nothing.
     */
    private void applyClipMode() throws Exception {
        getReader().readInt32();
        switch (getReader().readInt32()) {
            case 5:
                getDevice().setClipMode(5);
                break;
        }
    }

    /**
     * Handles type 30. The rectangle's two corners are mapped through the world transform before
     * intersecting the clip. For example, (10,20,30,40) under a scale of 2 gives corners (20,40)
     * and (80,120), which is the rectangle (20,40,60,80).
     */
    private void drawRectangle() throws Exception {
        RectangleF2 r = getReader().readRectangle();
        PointF2[] w = new PointF2[2];
        w[0] = r.getLocation();
        w[1] = r.getLocation();
        w[1].setX(w[1].getX() + r.getWidth());
        w[1].setY(w[1].getY() + r.getHeight());
        getState().getWorldTransform().transformPoints(w);
        RectangleF2 r1 = new RectangleF2(w[0], new SizeF2(w[1].getX() - w[0].getX(), w[1].getY() - w[0].getY()));
        getDevice().intersectClip(r1);
    }

    /**
     * Handles type 67. The clip mode is taken straight from the record, with no filtering of its
     * value.
     */
    private void endClip() throws Exception {
        int mode = getReader().readInt32();
        getDevice().setClipMode(mode);
    }

    /**
     * Saves the device first and the state second. popLayer undoes them in reverse order so nested
     * pairs stay matched.
     */
    private void pushLayer() {
        getDevice().save();
        saveState();
    }

    private void popLayer() {
        restoreState();
        getDevice().restore();
    }

    /**
     * Each change to fill mode, window or viewport is followed by update, so the state can
     * recompute after the field changes.
     */
    private void setFillMode() throws Exception {
        getState().setFillMode(getReader().readInt32());
        getState().update();
    }

    private void skipInt() throws Exception {
        getReader().readInt32();
    }

    /**
     * Read as unsigned and then cast to int, so values above Integer.MAX_VALUE become negative.
     */
    private void setSpacing() throws Exception {
        getState().setSpacing((int) (getReader().readUInt32() & 0xFFFFFFFFL));
    }

    /**
     * Type 10 sets the window origin; type 9 (setSize) sets the window extent.
     */
    private void setPosition() throws Exception {
        getState().setWindowOrigin(getReader().readPoint());
        getState().update();
    }

    private void setSize() throws Exception {
        SizeF2 s = getReader().readSize();
        getState().setWindowExtent(s);
        getState().update();

    }

    /**
     * Reads four ints (x numerator, x denominator, y numerator, y denominator) before checking
     * them, so the stream advances even when it throws. For example, width 100 with 3/2 gives 150.
     * A zero denominator raises an exception.
     */
    private SizeF2 scaleSize(SizeF2 s2) throws Exception {
        int xNum = getReader().readInt32();
        int xDenom = getReader().readInt32();
        int yNum = getReader().readInt32();
        int yDenom = getReader().readInt32();
        if (xDenom != 0 && yDenom != 0) {
            return new SizeF2(s2.getWidth() * xNum / xDenom, s2.getHeight() * yNum / yDenom);
        } else {
            throw new Exception("Invalid scale values.");
        }

    }

    /**
     * Handles type 32. The window extent itself is not changed; only the ratio of scaled to
     * current extent goes into the scale transform. For example, an extent of 100x50 with 3/2 and
     * 1/1 applies scale(1.5, 1).
     */
    private void applyScaleTransform() throws Exception {
        SizeF2 s_src = scaleSize(getState().getWindow().getExtent());
        getState().getScaleTransform().scale(s_src.getWidth() / getState().getWindow().getExtent().getWidth(), s_src.getHeight() / getState().getWindow().getExtent().getHeight());
    }

    /**
     * Type 13 carries a point that is read only to keep the stream aligned.
     */
    private void skipPoint() throws Exception {
        getReader().readPoint();
    }

    /**
     * Type 12 sets the viewport origin through the inherited helper.
     */
    private void drawPathPoint() throws Exception {
        setViewportOrigin(getReader().readPoint());
        getState().update();
    }

    /**
     * Type 11 stores the viewport extent in two places: the inherited viewport and the state's
     * viewport size.
     */
    private void drawSizedPath() throws Exception {
        SizeF2 s = getReader().readSize();
        setViewportExtent(s);
        getState().setViewportSize(s);
        getState().update();
    }

    /**
     * Type 31 scales the current viewport extent by the ratios in the record. Unlike
     * drawSizedPath, it does not set the state's viewport size.
     */
    private void clipToScaledBounds() throws Exception {
        SizeF2 s2 = getViewport().getExtent();
        s2 = scaleSize(s2);

        setViewportExtent(s2);
        getState().update();
    }

    /**
     * Masked to unsigned and then cast, as in setSpacing.
     */
    private void setIndex() throws Exception {
        getState().setIndex((int) (getReader().readUInt32() & 0xFFFFFFFFL));
    }

    private void setBrushColor() throws Exception {
        getState().setBrushColor(getReader().readColor());
    }

    private void setDepthIndex() throws Exception {
        getState().setDepthIndex(getReader().readInt32());
    }

    private void setPenColor() throws Exception {
        getState().setPenColor(getReader().readColor());
    }

    private void setRenderMode() throws Exception {
        getState().setRenderMode(getReader().readInt32());
    }

    /**
     * The finally block resets ansiText even when drawing throws, so later text records go back to
     * Unicode.
     */
    private void drawTextBlockAlt() throws Exception {
        ansiText = true;
        try {
            drawTextBlock();
        } finally {
            ansiText = false;
        }
    }

    /**
     * Used by readTextGroup for each run. All fields and the string are read before the
     * zero-length check, so an empty run still consumes its bytes.
     */
    private void drawTextRun() throws Exception {
        PointF2 focus1 = getReader().readPoint();
        int len = getReader().readInt32();
        int metafileFlags = getReader().readInt32();
        int bkMode = getReader().readInt32();
        RectangleF2 bounds = getReader().readRectangle();
        if (bkMode == 2) {
            SolidBrush2 back_brush=new SolidBrush2(Color.fromArgb(255, getState().getBackgroundColor().getR() & 0xff, getState().getBackgroundColor().getG() & 0xff, getState().getBackgroundColor().getB() & 0xff));
            if (back_brush != null)
                back_brush.release();
        }
        int foreRef = getReader().readInt32();
        String text = getReader().readUnicodeString(len);
        if (len == 0) {
            return;
        }

        this.getDevice().drawText(focus1, text);
    }

    /**
     * ofs tracks the byte offset within the record so the string end can be compared with
     * offstirngExt. From drawTextBlock, baseofs is 36, so ofs is 76 once the fixed fields are
     * read.
     */
    private void drawTextRecord(int baseofs) throws Exception {
        int ofs = baseofs;
        PointF2 focus1 = getReader().readPoint();
        ofs += 8;
        int len = getReader().readInt32();
        ofs += 4;
        int metafileFlags = getReader().readInt32();
        ofs += 4;
        int textMode = getReader().readInt32();
        ofs += 4;
        RectangleF2 bounds = getReader().readRectangle();
        ofs += 16;
        SolidBrush2 brush;
        if (textMode == 2) {
            brush = new SolidBrush2(Color.fromArgb(255, getState().getBackgroundColor().getR() & 0xff, getState().getBackgroundColor().getG() & 0xff, getState().getBackgroundColor().getB() & 0xff));
            if (brush != null)
                brush.release();
        }
        int offstirngExt = getReader().readInt32();
        ofs += 4;
        String text;
        // In one-byte mode, each code becomes one char of the string.
        if (ansiText) {
            int[] codes = getReader().readByteArray(len);
            char[] chars = new char[len];
            for (int i = 0; i < len; i++) {
                chars[i] = (char) codes[i];
            }
            text = new String(chars);
        } else if ("Symbol".equals(getState().getFont().getName())) {
            text = getReader().readMaskedUnicodeString(len);
        } else {
            text = getReader().readUnicodeString(len);
        }
        // Offset just past the string. For example, 5 Unicode chars at ofs 76 end at 86. An
        // offstirngExt of 88 then skips 2 bytes and reads 5 unsigned widths.
        int uniLength = ofs + len * (ansiText ? 1 : 2);
        if (len == 0) {
            return;
        }

        try {
            // Widths are read only when their offset is not inside the string and none of the bits
            // in mask 8320 are set in textMode.
            if (offstirngExt >= uniLength && (textMode & 8320) == 0) {
                getReader().skip(offstirngExt - uniLength);
                getState().setCharWidths(new long[len]);
                for (int i = 0; i < len; i++) {
                    getState().getCharWidths()[i] = getReader().readUInt32();
                }
            }

        } catch (Exception ex) {
            getState().setCharWidths((long[]) null);
        }

        this.getDevice().drawText(focus1, text);
    }

    /**
     * ofs starts at 8 for the record header, then adds 16 + 4 + 4 + 4, so drawTextRecord gets 36.
     * The scale change is wrapped in saveState and restoreState so it applies to this text only.
     */
    private void drawTextBlock() throws Exception {
        int ofs = 8;
        RectangleF2 bounds = getReader().readRectangle();
        ofs += 16;
        int n = getReader().readInt32();
        ofs += 4;
        float exscale = getReader().readFloat();
        ofs += 4;
        float eyscale = getReader().readFloat();
        ofs += 4;


        saveState();


        // The scales are applied only when n is 1. A zero scale is replaced by 1 so that glyphs do
        // not collapse.
        if (n == 1) {
            getState().setScaleX(exscale == 0 ? 1.0f : exscale);
            getState().setScaleY(eyscale == 0 ? 1.0f : eyscale);
        }
        drawTextRecord(ofs);
        restoreState();
    }

    private void readTextGroupAlt() throws Exception {
        readTextGroup();
    }

    /**
     * The header fields are read to reach textsCount. Then each run is read and drawn in turn by
     * drawTextRun; a count of zero draws nothing.
     */
    private void readTextGroup() throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        int count = getReader().readInt32();
        float ex = getReader().readFloat();
        float ey = getReader().readFloat();
        int textsCount = getReader().readInt32();
        for (int i = 0; i < textsCount; i++) {
            drawTextRun();
        }
    }

    /**
     * Type 43 draws the rectangle on the device.
     */
    private void setClipRect() throws Exception {
        RectangleF2 rect = getReader().readRectangle();
        getDevice().drawRectangle(rect);
    }

    /**
     * Type 44 draws a rounded rectangle, with the size field giving the corner size.
     */
    private void drawRectSized() throws Exception {
        RectangleF2 rect = getReader().readRectangle();
        SizeF2 imgsz = getReader().readSize();
        getDevice().drawRoundRectangle(rect, imgsz);
    }

    /**
     * Type 27 starts a new figure and moves the current point without drawing.
     */
    private void endPathWithPoint() throws Exception {
        getDevice().startFigure();
        setCurrentPoint(getReader().readPoint());
    }

    /**
     * Type 54 draws a line to the point and makes it the current point, so the next relative
     * record starts from there.
     */
    private void drawPointMarker() throws Exception {
        PointF2 pt = getReader().readPoint();
        getDevice().lineTo(pt);
        setCurrentPoint(pt);
    }

    private void drawPointColor() throws Exception {
        PointF2 emetric = getReader().readPoint();
        Color image = getReader().readColor();
        getDevice().setPixel(emetric, image);
    }

    /**
     * Bit 1 selects the short point-array readers.
     */
    private static boolean isShortFormat(int flags) {
        return (flags & 1) == 1;
    }

    /**
     * Bit 4 makes the helpers prepend the current point and leave the last point as the new
     * current point.
     */
    private static boolean hasExtraPoint(int flags) {
        return (flags & 4) == 4;
    }

    /**
     * For example, [p1, p2] becomes [current, p1, p2]. The input array is copied into a new array
     * one longer.
     */
    private PointF2[] withLeadingPoint(PointF2[] pts) {
        PointF2[] pts2 = new PointF2[pts.length + 1];
        pts2[0] = getCurrentPoint();
        System.arraycopy(pts, 0, pts2, 1, pts.length);
        return pts2;
    }

    /**
     * Handles types 4, 6, 87 and 89. The bounds are read only to skip them. An empty point list
     * draws nothing and leaves the current point unchanged.
     */
    private void drawPolygonPoints(int flags) throws Exception {
        getReader().readRectangle();
        PointF2[] pts;
        if (isShortFormat(flags)) {
            pts = getReader().readShortPointArray();
        } else {
            pts = getReader().readPointArray();
        }
        if (pts.length < 1) {
            return;
        }
        if (hasExtraPoint(flags)) {
            PointF2[] pts2 = withLeadingPoint(pts);
            getDevice().drawPolyline(pts2);
            setCurrentPoint(pts2[pts2.length - 1]);
        } else {
            getDevice().drawPolyline(pts);
        }
    }

    /**
     * Handles types 2, 5, 85 and 88. The bounds are passed to the device before the points are
     * read. With bit 4, the current point starts the Bézier run.
     */
    private void drawPolylinePoints(int flags) throws Exception {
        RectangleF2 bounds = getReader().readRectangle();

        getDevice().setBounds(bounds);
        PointF2[] pts;
        if (isShortFormat(flags)) {
            pts = getReader().readShortPointArray();
        } else {
            pts = getReader().readPointArray();
        }
        if (pts.length < 1) {
            return;
        }
        if (hasExtraPoint(flags)) {
            PointF2[] pts2 = withLeadingPoint(pts);
            getDevice().drawBeziers(pts2);
            setCurrentPoint(pts2[pts2.length - 1]);
        } else {
            getDevice().drawBeziers(pts);
        }
    }

    /**
     * Handles types 7 and 90. Each inner array of the matrix is one polygon handed to addPolygons.
     */
    private void drawPolygonMatrix(int flags) throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        if (isShortFormat(flags)) {
            getDevice().addPolygons(getReader().readShortPointMatrix());
        } else {
            getDevice().addPolygons(getReader().readPointMatrix());
        }
    }

    /**
     * Handles types 3 and 86. There is no empty-list check here, so the device gets the array as
     * read.
     */
    private void fillPolygonPoints(int flags) throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        PointF2[] pts;
        if (isShortFormat(flags)) {
            pts = getReader().readShortPointArray();
        } else {
            pts = getReader().readPointArray();
        }
        getDevice().drawPolygon(pts);
    }

    /**
     * Handles types 8 and 91, the multi-polygon counterpart of fillPolygonPoints.
     */
    private void fillPolygonMatrix(int flags) throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        if (isShortFormat(flags)) {
            getDevice().drawPolygons(getReader().readShortPointMatrix());
        } else {
            getDevice().drawPolygons(getReader().readPointMatrix());
        }
    }

    /**
     * Walks count points, each with a type byte. Both bits 2 and 4 mean move-to; bit 2 alone means
     * line-to, closing the figure if bit 1 is set; bit 4 means a Bézier using the next three
     * points. For example, types [6,2,4,4,4] move to p0, draw a line to p1, then draw a Bézier
     * from p1 through p2 and p3 to p4.
     */
    private void drawPathRuns(int flags) throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        int count = getReader().readInt32();
        PointF2[] pts;
        if (isShortFormat(flags)) {
            pts = getReader().readShortPointArrayOf(count);
        } else {
            pts = getReader().readPointArrayOf(count);
        }
        int[] types = getReader().readByteArray(count);
        // limit keeps every index below the shortest of count and the two arrays, for records
        // whose arrays are shorter than count.
        int limit = Math.min(count, Math.min(pts.length, types.length));
        int i = 0;
        while (i < limit) {
            if ((types[i] & 6) == 6) {
                setCurrentPoint(pts[i]);
                i += 1;
                if (i >= limit) {
                    break;
                }
            }
            if ((types[i] & 2) == 2) {
                getDevice().lineTo(pts[i]);
                setCurrentPoint(pts[i]);
                if ((types[i] & 1) == 1) {
                    endPathClosed();
                }
                i += 1;
                if (i >= limit) {
                    break;
                }
            }
            if ((types[i] & 4) == 4) {
                // A Bézier needs three points from i. With limit 5, it can start at i = 2 but not
                // at i = 3.
                if (i + 2 >= limit) {
                    break;
                }
                PointF2[] pts2 = new PointF2[4];
                pts2[0] = getCurrentPoint();
                pts2[1] = pts[i];
                i += 1;
                pts2[2] = pts[i];
                i += 1;
                pts2[3] = pts[i];
                getDevice().drawBeziers(pts2);
                setCurrentPoint(pts[i]);
                // The close bit on a Bézier's last point ends the whole walk, not just the figure.
                if ((types[i] & 1) == 1) {
                    break;
                }
                i += 1;
            }
        }
    }

    /**
     * Type 45 passes 0 and type 55 passes 4. Only the latter moves the current point to the arc's
     * end point.
     */
    private void drawArcBounds(int flags) throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        PointF2 startPt = getReader().readPoint();
        PointF2 endPt = getReader().readPoint();
        getDevice().drawArc(bounds, startPt, endPt);
        if ((flags & 4) == 4) {
            setCurrentPoint(endPt);
        }
    }

    /**
     * Negative sizes are made positive while the origin is kept. For example, (10,10,-20,30)
     * becomes (10,10,20,30).
     */
    private void drawAbsRect() throws Exception {
        RectangleF2 rect = getReader().readRectangle();
        RectangleF2 abs_rc = new RectangleF2(rect.getX(), rect.getY(), Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));
        getDevice().drawEllipse(abs_rc);
    }

    private void drawEllipseBounds() throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        PointF2 startPt = getReader().readPoint();
        PointF2 endPt = getReader().readPoint();
        getDevice().drawChord(bounds, startPt, endPt);
    }

    private void fillEllipseBounds() throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        PointF2 startPt = getReader().readPoint();
        PointF2 endPt = getReader().readPoint();
        getDevice().drawPie(bounds, startPt, endPt);
    }

    /**
     * Object records (types 39, 94, 93, 82, 38, 95, 49) each read one object and add it to the
     * object table. Types 37 and 40 later select or delete objects by index.
     */
    private void readShadingHeader() throws Exception {
        ShadingPattern sp = new ShadingPattern();
        sp.readHeader(getReader());

        addObject(sp);
    }

    private void readShadingStream() throws Exception {

        ShadingPattern sp = new ShadingPattern();
        sp.readStream(getReader());
        addObject(sp);
    }

    private void readShadingStreamAlt() throws Exception {
        readShadingStream();
    }

    private void readLogFont() throws Exception {
        LogFont2 lf = new LogFont2();
        lf.readFromStream(getReader());
        addObject(lf);
    }

    private void readBrushLookup() throws Exception {
        BrushObject bo = new BrushObject();
        bo.read(getReader());

        addObject(bo);
    }

    /**
     * Same as readBrushLookup but read in the extended layout (type 95).
     */
    private void readBrushLookupAlt() throws Exception {
        BrushObject bo = new BrushObject();
        bo.readExtended(getReader());
        addObject(bo);
    }

    private void readRecordTable() throws Exception {
        RecordTable rt = new RecordTable();
        rt.read(getReader());
        addObject(rt);
    }

    /**
     * The index is read as unsigned 32-bit, so values at or above 2^31 stay positive.
     */
    private void setLongValue() throws Exception {
        getState().selectObject(getReader().readUInt32());
    }

    private void setLongOperand() throws Exception {
        deleteObject(getReader().readUInt32());

    }

    /**
     * Handles type 118. All palette entries come first in the stream and are read before any item.
     * Every item is read before any is written, so each write sees the complete palette.
     */
    private void readObjectArrays() throws Exception {
        RectangleF2 bounds = getReader().readRectangle();
        int paletteCount = getReader().readInt32();
        int propCount = getReader().readInt32();
        int subtype = getReader().readInt32();
        List<PaletteEntry> paletteList = new ArrayList<PaletteEntry>();
        for (int i = 0; i < paletteCount; i++) {
            paletteList.add(new PaletteEntry(getReader()));
        }
        PaletteEntry[] palette = paletteList.toArray(new PaletteEntry[paletteList.size()]);
        List<ObjectArrayWriter> props = new ArrayList<ObjectArrayWriter>();
        for (int i = 0; i < propCount; i++) {
            // Subtype 2 builds TriangleShape items; every other subtype builds ChartRootContext
            // items.
            if (subtype == 2) {
                props.add(new TriangleShape(getReader(), getDevice()));
            } else {
                props.add(new ChartRootContext(getReader(), getDevice()));
            }
        }
        for (ObjectArrayWriter prop : props) {
            prop.writeAll(palette);
        }
    }

    /**
     * The first value is skipped and the second gives the embedded type. The stream is then moved
     * back 8 bytes so the parser reads the record from its start. Types other than the one case
     * leave the stream rewound and do nothing else.
     */
    private void handleEmfPlusRecord() throws Exception {
        getReader().readUInt32();
        int type = (int) (getReader().readUInt32() & 0xFFFFFFFFL);

        // rewind to the start of the record
        long mark = getReader().getStream().getPosition();
        getReader().getStream().setPosition(mark - 8);
        switch (type) {

            case 726027589: {
                // Without bit 2 the block is ignored, as the constructor sets when extended
                // records are off.
                if ((flags & 2) != 2) { return; }
                // The device's clip is copied to the second canvas, so nested drawing is clipped
                // the same way.
                canvas.getClipLayer().setClip(getDevice().getClipLayer().getClip());
                EmfPlusRecordParser renderer = new EmfPlusRecordParser(getContext(), (PdfStreamReader3) getReader(), canvas);
                renderer.parseRecords();
                // A begin flag sets bit 1 so that the following ordinary records run; otherwise
                // bit 1 is cleared and the gate in processRecord drops them. For example, flags 2
                // becomes 3.
                if (renderer.getBeginFlag() == true) {
                    flags |= 1;
                } else {
                    flags &= ~1;
                }

                // The canvas's current layer is wrapped in a new shape with fresh Matrix2 strokes
                // and appended to the device's layer. The canvas then gets an empty layer, so the
                // next block starts clean.
                if ((renderer.getEndFlag() == true) || (renderer.getBeginFlag() == true)) {
                    PaintedShape emfPlusLayer = new PaintedShape();
                    emfPlusLayer.setStroke(new Matrix2());
                    canvas.getCurrentLayer().setStroke(new Matrix2());
                    emfPlusLayer.addChild(canvas.getCurrentLayer());
                    getDevice().getCurrentLayer().addChild(emfPlusLayer);
                    canvas.setCurrentLayer(new PaintedShape());
                }


                break;
            }
        }
    }


}
