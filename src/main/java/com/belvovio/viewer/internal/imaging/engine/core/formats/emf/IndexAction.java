/*
 * Turns metafile records into calls on the renderer, the drawing state and the resource tables
 * inherited from RecordProcessor, reading each record's fields in order from the shared reader.
 * handleRecord dispatches on the record type, and several types share one handler, told apart by a
 * flags argument: bit 1 reads relative point arrays and bit 4 joins the shape to the current
 * position. Embedded EMF+ comments go to a separate EmfPlusRecordReader drawing into a private
 * surface. The result of that reader turns the handling of the other records on or off through the
 * mode bits. Text records use a byte offset and the ansiText flag to find their character and
 * spacing data.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.emf;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.imaging.engine.core.ExceptionFactory;
import com.belvovio.viewer.internal.shapes.ImageFileType;
import com.belvovio.viewer.internal.imaging.engine.core.RenderSurface;
import com.belvovio.viewer.internal.imaging.engine.core.SurfaceFactory;
import com.belvovio.viewer.internal.imaging.engine.core.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.imaging.engine.core.platform.system.io.ByteStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every handler reads its fields in a fixed order from one sequential reader, so reading one field
 * too few or too many shifts all later fields of that record.
 */
public class IndexAction extends RecordProcessor {
    // bit 1: regular records are handled, bit 2: EMF+ comments are handled
    private int mode;
    /**
     * Small surface built once in the constructor. It is reset and handed to the EMF+ reader for
     * each EMF+ comment, and its width, height and resource are then copied into a GraphicsState
     * for the renderer.
     */
    private RenderSurface drawingContext;
    /**
     * True only while readHeaderRecord runs the shared text body, which makes drawTextOutRecord
     * read one byte per character instead of using readString.
     */
    private boolean ansiText;

    /**
     * The options checked here fix the starting mode, and the surface is created and enabled
     * before any record is read.
     */
    public IndexAction(DrawingContext context, DrawingContext2 settings) throws Exception {
        super(context, settings);
        // Mode 2 leaves bit 1 clear, so until an EMF+ comment turns bit 1 on, only type 70 records
        // pass the gate in handleRecord; mode 1 handles regular records but skips EMF+ comments.
        this.mode = context.getRenderingOptions().isEmfPlusEnabled() && context.getRenderingOptions().isEmfPlusSupported() ? 2 : 1;
        this.drawingContext = (RenderSurface) SurfaceFactory.create(2, 1, 1, ImageFileType.getPng(), null, null, null, settings.getSurfaceSettings());
        this.drawingContext.setEnabled(true);
    }

    @Override
    protected void handleRecord(IntMap record) throws Exception {
        if ((mode & 1) == 1 || record.getType() == 70) {
            switch(record.getType()) {
                case 2:
                    drawPolygonsRecord(0);
                    break;
                case 3:
                    drawLinesRecord(0);
                    break;
                case 4:
                    drawPolylinesRecord(0);
                    break;
                case 5:
                    drawPolygonsRecord(4);
                    break;
                case 6:
                    drawPolylinesRecord(4);
                    break;
                case 7:
                    drawRectsRecord(0);
                    break;
                case 8:
                    fillRegionsRecord(0);
                    break;
                case 9:
                    setFontRecord();
                    break;
                case 10:
                    setPenColorRecord();
                    break;
                case 11:
                    drawLineRecord();
                    break;
                case 12:
                    setPolygonRecord();
                    break;
                case 13:
                    skipFlagsRecord();
                    break;
                case 15:
                    setPixelRecord();
                    break;
                case 17:
                    selectPenRecord();
                    break;
                case 18:
                    setStateIntRecord();
                    break;
                case 19:
                    setMiterLimitRecord();
                    break;
                case 20:
                    setPolyFillModeRecord();
                    break;
                case 21:
                    setCurrentStateIndex();
                    break;
                case 22:
                    setStateIndexRecord();
                    break;
                case 24:
                    setStrokeColorRecord();
                    break;
                case 25:
                    setFillColorRecord();
                    break;
                case 27:
                    beginGroupRecord();
                    break;
                case 30:
                    readViewportRecord();
                    break;
                case 31:
                    applyScaledRectRecord();
                    break;
                case 32:
                    setScaleTransformRecord();
                    break;
                case 33:
                    endPathAndStrokeRecord();
                    break;
                case 34:
                    closePathFillRecord();
                    break;
                case 35:
                    deselectObjectRecord();
                    break;
                case 36:
                    applyPenRecord();
                    break;
                case 37:
                    setFloatRecord();
                    break;
                case 38:
                    readPenPropertiesRecord();
                    break;
                case 39:
                    readMatrixRecord();
                    break;
                case 40:
                    drawTextRecordWrapper();
                    break;
                case 42:
                    drawNormalizedRectRecord();
                    break;
                case 43:
                    fillRectRecord();
                    break;
                case 44:
                    drawEllipseRecord();
                    break;
                case 45:
                    drawBezierRecord(0);
                    break;
                case 46:
                    drawChordRecord();
                    break;
                case 47:
                    drawPieRecord();
                    break;
                case 49:
                    readBrushRecord();
                    break;
                case 54:
                    drawLineToRecord();
                    break;
                case 55:
                    drawBezierRecord(4);
                    break;
                case 56:
                    drawPolyBezierSetRecord(0);
                    break;
                case 57:
                    skipIntRecord();
                    break;
                case 58:
                    readFloatRecord2();
                    break;
                case 59:
                    strokePathRecord();
                    break;
                case 60:
                    fillPathRecord();
                    break;
                case 61:
                    closeFigureRecord();
                    break;
                case 62:
                    beginPathRecord();
                    break;
                case 63:
                    endFigureRecord();
                    break;
                case 64:
                    strokeAndFillRecord();
                    break;
                case 67:
                    setAlphaRecord();
                    break;
                case 70:
                    handleSpecialRecord();
                    break;
                case 75:
                    readClipRegionRecord();
                    break;
                case 76:
                    drawBitmapExRecord2();
                    break;
                case 77:
                    drawBitmapExRecord(true);
                    break;
                case 81:
                    drawBitmapRecord();
                    break;
                case 82:
                    readColorMatrixRecord();
                    break;
                case 83:
                    readHeaderRecord();
                    break;
                case 84:
                    readBatchRecordBody();
                    break;
                case 85:
                    drawPolygonsRecord(1);
                    break;
                case 86:
                    drawLinesRecord(1);
                    break;
                case 87:
                    drawPolylinesRecord(1);
                    break;
                case 88:
                    drawPolygonsRecord(5);
                    break;
                case 89:
                    drawPolylinesRecord(5);
                    break;
                case 90:
                    drawRectsRecord(1);
                    break;
                case 91:
                    fillRegionsRecord(1);
                    break;
                case 92:
                    drawPolyBezierSetRecord(1);
                    break;
                case 93:
                    readMatrixAltRecord();
                    break;
                case 94:
                    readMatrixReverseRecord();
                    break;
                case 95:
                    readPenPropertiesAltRecord();
                    break;
                case 96:
                    readBatchRecordBody2();
                    break;
                case 97:
                    readBatchRecord();
                    break;
                case 98:
                    setStateIndexRecord2();
                    break;
                case 114:
                    drawPalettedBitmapRecord();
                    break;
                case 118:
                    readGlyphTableRecord();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reads one float and drops it, so the reader stays aligned with the record.
     */
    private void readFloatRecord2() throws Exception {
        this.getReader().readFloat();
    }

    /**
     * Header and bits offsets are relative to the record start. For example, with recordStart 1000
     * and headerOffset 80, readData reads the header at 1080.
     */
    private void drawBitmapRecord() throws Exception {
        // start of the record, before its type and size
        long recordStart = this.getReader().getSource().getPosition() - 8L;
        // The bounds rectangle is read only to move past it.
        this.getReader().readRect();
        int destX = this.getReader().readInt();
        int destY = this.getReader().readInt();
        int srcX = this.getReader().readInt();
        int srcY = this.getReader().readInt();
        int srcWidth = this.getReader().readInt();
        int srcHeight = this.getReader().readInt();
        int headerOffset = this.getReader().readInt();
        int headerSize = this.getReader().readInt();
        int bitsOffset = this.getReader().readInt();
        int bitsSize = this.getReader().readInt();
        // One int between the bits size and the raster operation is skipped.
        this.getReader().readInt();
        long rasterOperation = this.getReader().readInt();
        int destWidth = this.getReader().readInt();
        int destHeight = this.getReader().readInt();
        RectangleF2 destRect = new RectangleF2(destX, destY, destWidth, destHeight);
        // With no pixel data, the destination is filled with the current pattern and no image
        // bytes are read.
        if (bitsSize == 0) {
            this.getRenderer().fillPatternRect(destRect);
        } else {
            // Two specific raster operation values set the renderer's clipped flag before the
            // image is drawn; other values leave the flag as it was.
            if (rasterOperation == 8913094L || rasterOperation == 5898313L) {
                this.getRenderer().clipped = true;
            }

            // Offsets are turned into absolute stream positions by adding recordStart.
            byte[] data = ImageMetricsReader.readData(this.getReader(), recordStart + headerOffset, headerSize, recordStart + bitsOffset, bitsSize);
            RectangleF2 srcRect = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
            this.getRenderer().drawTiledImage(srcRect, destRect, data);
        }
    }

    /**
     * Shared by type 77 (stretch true) and type 76 (stretch false). The source size fields come
     * after the fixed fields and are read only when there is pixel data; without stretch, the
     * destination size is used as the source size.
     */
    private void drawBitmapExRecord(boolean stretch) throws Exception {
        long recordStart = this.getReader().getSource().getPosition() - 8L;
        this.getReader().readRect();
        int destX = this.getReader().readInt();
        int destY = this.getReader().readInt();
        int destWidth = this.getReader().readInt();
        int destHeight = this.getReader().readInt();
        // The unsigned value is masked to 32 bits so the comparisons with the raster operation
        // constants below work on a non-negative long.
        long rasterOperation = this.getReader().readUnsignedInt() & 4294967295L;
        int srcX = this.getReader().readInt();
        int srcY = this.getReader().readInt();
        Matrix2 transform = this.getReader().readMatrix();
        ArgbColor backgroundColor = this.getReader().readColor();
        this.getReader().readUnsignedInt();
        long headerOffset = this.getReader().readUnsignedInt();
        long headerSize = this.getReader().readUnsignedInt();
        long bitsOffset = this.getReader().readUnsignedInt();
        long bitsSize = this.getReader().readUnsignedInt();
        RectangleF2 destRect = new RectangleF2(destX, destY, destWidth, destHeight);
        // An empty bitmap draws something only for two raster operation values, which fill the
        // destination with the pattern; any other value draws nothing.
        if ((bitsSize & 4294967295L) == 0L) {
            if (rasterOperation == 13369376L || rasterOperation == 15728673L) {
                this.getRenderer().fillPatternRect(destRect);
            }
        } else {
            // srcWidth must be read before srcHeight because the reader is sequential.
            int srcWidth = stretch ? this.getReader().readInt() : destWidth;
            int srcHeight = stretch ? this.getReader().readInt() : destHeight;
            byte[] data = ImageMetricsReader.readData(this.getReader(), recordStart + (headerOffset & 4294967295L), headerSize & 4294967295L, recordStart + (bitsOffset & 4294967295L), bitsSize & 4294967295L);
            RectangleF2 srcRect = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
            this.getRenderer().drawImageWithEffect(srcRect, destRect, transform, backgroundColor, rasterOperation, data);
        }

    }

    private void drawBitmapExRecord2() throws Exception {
        this.drawBitmapExRecord(false);
    }

    /**
     * Type 114. Of the four blend bytes, only alphaFormat affects the result. The matrix and color
     * are read only to move past them, and the source size is read only when pixel data is
     * present.
     */
    private void drawPalettedBitmapRecord() throws Exception {
        long recordStart = this.getReader().getSource().getPosition() - 8L;
        this.getReader().readRect();
        int destX = this.getReader().readInt();
        int destY = this.getReader().readInt();
        int destWidth = this.getReader().readInt();
        int destHeight = this.getReader().readInt();
        int blendOperation = this.getReader().readByte() & 255;
        int blendFlags = this.getReader().readByte() & 255;
        int sourceAlpha = this.getReader().readByte() & 255;
        int alphaFormat = this.getReader().readByte() & 255;
        int srcX = this.getReader().readInt();
        int srcY = this.getReader().readInt();
        this.getReader().readMatrix();
        this.getReader().readColor();
        this.getReader().readUnsignedInt();
        long headerOffset = this.getReader().readUnsignedInt();
        long headerSize = this.getReader().readUnsignedInt();
        long bitsOffset = this.getReader().readUnsignedInt();
        long bitsSize = this.getReader().readUnsignedInt();
        RectangleF2 destRect = new RectangleF2(destX, destY, destWidth, destHeight);
        if ((bitsSize & 4294967295L) == 0L) {
            this.getRenderer().fillPatternRect(destRect);
        } else {
            int srcWidth = this.getReader().readInt();
            int srcHeight = this.getReader().readInt();
            byte[] data = ImageMetricsReader.readData(this.getReader(), recordStart + (headerOffset & 4294967295L), headerSize & 4294967295L, recordStart + (bitsOffset & 4294967295L), bitsSize & 4294967295L);
            // With alphaFormat 1, the image is rebuilt from the raw pixels so that their alpha is
            // kept. For example, data of 1064 bytes with bitsSize 1024 gives pixelsStart 40, so
            // the first 40 bytes are the header.
            if (alphaFormat == 1) {
                // the pixel bits sit at the end of the data
                long pixelsSize = bitsSize & 4294967295L;
                // A bits size larger than the data read would make pixelsStart negative, so it is
                // rejected first.
                if (pixelsSize > data.length) {
                    throw ExceptionFactory.create(6, "Invalid bitmap size.");
                }

                byte[] pixels = new byte[(int)pixelsSize];
                int pixelsStart = data.length - (int)pixelsSize;

                for(int index = pixelsStart; index < data.length; ++index) {
                    pixels[index - pixelsStart] = data[index];
                }

                // The original data is decoded only to learn the width and height of the new
                // bitmap.
                Bitmap2 source = (Bitmap2) Canvas2.load(new ByteStream(data));

                try {
                    Bitmap2 target = new Bitmap2(source.getWidth(), source.getHeight());

                    try {
                        int width = target.getWidth();
                        int height = target.getHeight();
                        // Each pixel needs 4 bytes, so a 16 by 16 image needs 1024. The product is
                        // taken in long so that large sizes cannot overflow int.
                        if ((long)width * (long)height * 4L > pixels.length) {
                            throw ExceptionFactory.create(6, "Invalid bitmap size.");
                        }

                        int pixelIndex = 0;

                        // bottom-up rows of blue, green, red and alpha bytes
                        for(int y = height - 1; y >= 0; --y) {
                            for(int x = 0; x < width; ++x) {
                                int blue = pixels[pixelIndex++] & 255;
                                int green = pixels[pixelIndex++] & 255;
                                int red = pixels[pixelIndex++] & 255;
                                // The fourth byte of each pixel is passed as the first argument to
                                // fromRgba, ahead of red, green and blue.
                                target.setPixel(x, y, ArgbColor.fromRgba(pixels[pixelIndex++] & 255, red, green, blue));
                            }
                        }

                        // The rebuilt bitmap is encoded as PNG and replaces data, so
                        // drawTiledImage gets the PNG and not the original bytes.
                        ByteStream output = new ByteStream();
                        target.save(output, ImageFileType.getPng());
                        data = output.toByteArray();
                    } finally {
                        // Both bitmaps are disposed in finally blocks, so they are released even
                        // when the size check throws.
                        if (target != null) {
                            target.dispose();
                        }

                    }
                } finally {
                    if (source != null) {
                        source.dispose();
                    }

                }
            }

            // Without alphaFormat 1, the data from readData is drawn unchanged.
            RectangleF2 srcRect = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
            this.getRenderer().drawTiledImage(srcRect, destRect, data);
        }
    }

    /**
     * Type 21 stores the int it reads through setStateIndex.
     */
    private void setCurrentStateIndex() throws Exception {
        this.getState().setStateIndex(this.getReader().readInt());
    }

    /**
     * The new matrix is pushed together with its mode, and ensureTransform then makes the renderer
     * pick up the changed transform before the next drawing.
     */
    private void applyPenRecord() throws Exception {
        Matrix2 matrix = this.getReader().readMatrix();
        int transformMode = this.getReader().readInt();
        this.getState().pushTransform(matrix, transformMode);
        this.getRenderer().ensureTransform();
    }

    /**
     * Unlike applyPenRecord, this replaces the transform with the matrix read instead of pushing
     * it.
     */
    private void deselectObjectRecord() throws Exception {
        Matrix2 matrix = this.getReader().readMatrix();
        this.getState().setTransform(matrix);
        this.getRenderer().ensureTransform();
    }

    /**
     * This handler and the five below it read no fields; each one only drives a renderer batch or
     * path step.
     */
    private void strokePathRecord() {
        this.getRenderer().beginBatch();
    }

    private void fillPathRecord() throws Exception {
        this.getRenderer().endBatchFinal();
    }

    private void closeFigureRecord() throws Exception {
        this.getRenderer().endBatchAndFlush();
    }

    private void beginPathRecord() throws Exception {
        this.getRenderer().applyFill();
    }

    private void endFigureRecord() throws Exception {
        this.getRenderer().applyStroke();
    }

    private void strokeAndFillRecord() throws Exception {
        this.getRenderer().applyFillAndStroke();
    }

    /**
     * Type 98 stores its int through setMode.
     */
    private void setStateIndexRecord2() throws Exception {
        this.getState().setMode(this.getReader().readInt());
    }

    /**
     * Only mode 5 is handled. The region header holds four unsigned ints, of which only the
     * rectangle count is used, and then a bounds rectangle that is dropped. Only the first
     * rectangle becomes the region, and the region stays null when dataSize or the count is zero.
     */
    private void readClipRegionRecord() throws Exception {
        int dataSize = this.getReader().readInt();
        switch(this.getReader().readInt()) {
            case 5:
                PathElement region = null;
                if (dataSize > 0) {
                    this.getReader().readUnsignedInt();
                    this.getReader().readUnsignedInt();
                    long rectCount = this.getReader().readUnsignedInt();
                    this.getReader().readUnsignedInt();
                    RectangleF2.fromBounds(this.getReader().readInt(), this.getReader().readInt(), this.getReader().readInt(), this.getReader().readInt());
                    if ((rectCount & 4294967295L) > 0L) {
                        region = PathElement.createFromRect(RectangleF2.fromBounds(this.getReader().readInt(), this.getReader().readInt(), this.getReader().readInt(), this.getReader().readInt()));
                    }
                }

                this.getRenderer().endPathWithOp(5, region);
                break;
            default:
                break;
        }

    }

    /**
     * The top-left and bottom-right corners are transformed, and the new rectangle is built from
     * the transformed corners. For example, (10,20,30,40) under a scale of 2 gives corners (20,40)
     * and (80,120), so the group rectangle is (20,40,60,80).
     */
    private void readViewportRecord() throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        PointF2[] corners = new PointF2[]{rect.getLocation(), rect.getLocation()};
        corners[1].setX(corners[1].getX() + rect.getWidth());
        corners[1].setY(corners[1].getY() + rect.getHeight());
        this.getState().getTransformer().transformPoints(corners);
        RectangleF2 transformed = new RectangleF2(corners[0], new TextSize(corners[1].getX() - corners[0].getX(), corners[1].getY() - corners[0].getY()));
        this.getRenderer().startNewGroup(transformed);
    }

    /**
     * The int read is passed on unchanged as the mode for endPathMode.
     */
    private void setAlphaRecord() throws Exception {
        int clipMode = this.getReader().readInt();
        this.getRenderer().endPathMode(clipMode);
    }

    /**
     * The renderer commits its current work before the state is pushed; closePathFillRecord undoes
     * the two steps in reverse order.
     */
    private void endPathAndStrokeRecord() {
        this.getRenderer().commitCurrent();
        this.pushState();
    }

    private void closePathFillRecord() {
        this.popState();
        this.getRenderer().restoreState();
    }

    /**
     * The object is selected by its index, and the state is then committed so the selection takes
     * effect.
     */
    private void selectPenRecord() throws Exception {
        this.getState().selectObject(this.getReader().readInt());
        this.getState().commitState();
    }

    private void skipIntRecord() throws Exception {
        this.getReader().readInt();
    }

    /**
     * The unsigned value is cast to int, so values above the int range become negative.
     */
    private void setMiterLimitRecord() throws Exception {
        this.getState().setMiterLimit((int)(this.getReader().readUnsignedInt() & 4294967295L));
    }

    /**
     * Type 10 stores the point it reads as the pen point and commits the state.
     */
    private void setPenColorRecord() throws Exception {
        this.getState().setPenPoint(this.getReader().readPoint());
        this.getState().commitState();
    }

    /**
     * Type 9 sets the viewport extent from the size it reads and commits the state.
     */
    private void setFontRecord() throws Exception {
        TextSize size = this.getReader().readSize();
        this.getState().setViewportExtent(size);
        this.getState().commitState();
    }

    /**
     * Reads four ints: an x numerator and denominator, then a y numerator and denominator. For
     * example, width 100 with 3/2 gives 150. A zero denominator throws after all four ints have
     * been read, so the reader is already past them.
     */
    private TextSize scaleRectangle(TextSize size) throws Exception {
        int xNum = this.getReader().readInt();
        int xDenom = this.getReader().readInt();
        int yNum = this.getReader().readInt();
        int yDenom = this.getReader().readInt();
        if (xDenom != 0 && yDenom != 0) {
            return new TextSize(size.getWidth() * xNum / xDenom, size.getHeight() * yNum / yDenom);
        }
        throw ExceptionFactory.create(6, "Invalid scale values.");
    }

    /**
     * Each factor passed to the scaler is the scaled viewport size divided by the current viewport
     * size, taken separately for x and y.
     */
    private void setScaleTransformRecord() throws Exception {
        TextSize scaled = this.scaleRectangle(this.getState().getViewport().getSize());
        this.getState().getScaler().setScale(scaled.getWidth() / this.getState().getViewport().getSize().getWidth(), scaled.getHeight() / this.getState().getViewport().getSize().getHeight());
    }

    /**
     * Type 13 reads a point only to move past it.
     */
    private void skipFlagsRecord() throws Exception {
        this.getReader().readPoint();
    }

    /**
     * The point becomes the viewport origin, and the state is then committed.
     */
    private void setPolygonRecord() throws Exception {
        this.setViewportOrigin(this.getReader().readPoint());
        this.getState().commitState();
    }

    /**
     * The same size sets both the viewport and the window extent.
     */
    private void drawLineRecord() throws Exception {
        TextSize size = this.getReader().readSize();
        this.setViewport(size);
        this.getState().setWindowExtent(size);
        this.getState().commitState();
    }

    /**
     * Scales the frame size, not the viewport, and then uses the result as the viewport.
     */
    private void applyScaledRectRecord() throws Exception {
        this.setViewport(this.scaleRectangle(this.getFrameState().getSize()));
        this.getState().commitState();
    }

    /**
     * Type 22 stores its value through setTextAlign.
     */
    private void setStateIndexRecord() throws Exception {
        this.getState().setTextAlign((int)(this.getReader().readUnsignedInt() & 4294967295L));
    }

    /**
     * Type 24 reads a color into the stroke color, and type 25 below reads one into the fill
     * color.
     */
    private void setStrokeColorRecord() throws Exception {
        this.getState().writeStrokeColor(this.getReader().readColor());
    }

    private void setStateIntRecord() throws Exception {
        this.getState().setStateInt(this.getReader().readInt());
    }

    private void setFillColorRecord() throws Exception {
        this.getState().writeFillColor(this.getReader().readColor());
    }

    private void setPolyFillModeRecord() throws Exception {
        this.getState().setPolyFillMode(this.getReader().readInt());
    }

    /**
     * The finally block clears ansiText even when reading fails, so later type 84 records read two
     * bytes per character again.
     */
    private void readHeaderRecord() throws Exception {
        this.ansiText = true;
        try {
            this.readBatchRecordBody();
        } finally {
            this.ansiText = false;
        }
    }

    /**
     * Reads one text entry of a multi-string record. Options must equal 2 exactly for the bounds
     * to be filled with the current color at full alpha. The string is read even when charCount is
     * 0, but only non-empty text is drawn.
     */
    private void readPolylineRecord() throws Exception {
        PointF2 origin = this.getReader().readPoint();
        int charCount = this.getReader().readInt();
        this.getReader().readInt();
        int options = this.getReader().readInt();
        RectangleF2 bounds = this.getReader().readRect();
        if (options == 2) {
            SolidBrush2 brush = new SolidBrush2(ArgbColor.fromRgba(255, this.getState().getColor().getR() & 255, this.getState().getColor().getG() & 255, this.getState().getColor().getB() & 255));
            this.getRenderer().addPathWithStyle(bounds, brush);
        }

        this.getReader().readInt();
        String text = this.getReader().readString(charCount);
        if (charCount != 0) {
            this.getRenderer().drawText3(origin, text);
        }
    }

    /**
     * The incoming offset is 36 from readBatchRecordBody. The fields read here raise it to 76, the
     * byte position within the record where the character data starts.
     */
    private void drawTextOutRecord(int offset) throws Exception {
        // offset tracks the position inside the record to locate the spacing values
        PointF2 origin = this.getReader().readPoint();
        offset += 8;
        // When flag bit 1 of the state is set, text starts at the current position instead of the
        // record's origin, and the position moves on by the total advance afterwards.
        boolean updatePosition = (this.getState().getFlags() & 1) != 0;
        if (updatePosition) {
            origin = new PointF2(this.getCurrentPosition().getX(), this.getCurrentPosition().getY());
        }

        int charCount = this.getReader().readInt();
        offset += 4;
        this.getReader().readInt();
        offset += 4;
        int options = this.getReader().readInt();
        offset += 4;
        RectangleF2 bounds = this.getReader().readRect();
        offset += 16;
        if (options == 2) {
            SolidBrush2 brush = new SolidBrush2(ArgbColor.fromRgba(255, this.getState().getColor().getR() & 255, this.getState().getColor().getG() & 255, this.getState().getColor().getB() & 255));
            this.getRenderer().addPathWithStyle(bounds, brush);
        }

        int spacingOffset = this.getReader().readInt();
        offset += 4;
        String text;
        // Bit 16 of the options reads glyph indices instead of characters; otherwise ansiText
        // decides between one byte and two bytes per character.
        if ((options & 16) != 0) {
            text = this.decodeGlyphString(this.getReader().readIntArray(charCount));
        } else if (this.ansiText) {
            char[] chars = new char[charCount];
            for(int index = 0; index < charCount; ++index) {
                chars[index] = (char)(this.getReader().readByte() & 255);
            }
            text = new String(chars);
        } else {
            text = this.getReader().readString(charCount);
        }

        // For example, with offset 76 and 5 two-byte characters, textEnd is 86.
        int textEnd = offset + charCount * (this.ansiText ? 1 : 2);
        if (charCount != 0) {
            int advance = 0;

            try {
                // Spacing values are read only when they lie at or after the end of the text and
                // neither option bit in the mask is set. Any gap before them is skipped. For
                // example, spacing values 10, 12 and 8 give an advance of 30.
                if (spacingOffset >= textEnd && (options & 8320) == 0) {
                    this.getReader().skip(spacingOffset - textEnd);
                    this.getState().setPointOffsets(new long[charCount]);

                    for(int index = 0; index < charCount; ++index) {
                        this.getState().getPointOffsets()[index] = this.getReader().readUnsignedInt();
                        advance += (int)(this.getState().getPointOffsets()[index] & 4294967295L);
                    }
                }
            } catch (Exception e) {
                this.getState().setPointOffsets((long[])null);
                advance = 0;
            }

            this.getRenderer().drawText3(origin, text);
            if (updatePosition) {
                this.setCurrentPosition(new PointF2(origin.getX() + advance, origin.getY()));
            }

        }
    }

    /**
     * Offset starts at 8 for the record type and size and counts each field, so drawTextOutRecord
     * knows where the text begins. With graphics mode 1, scales read as zero become 1. The pushed
     * state holds these scales only while the text is drawn.
     */
    private void readBatchRecordBody() throws Exception {
        int offset = 8;
        this.getReader().readRect();
        offset += 16;
        int graphicsMode = this.getReader().readInt();
        offset += 4;
        float scaleX = this.getReader().readFloat();
        offset += 4;
        float scaleY = this.getReader().readFloat();
        offset += 4;
        this.pushState();
        if (graphicsMode == 1) {
            this.getState().setScaleX(scaleX == 0.0F ? 1.0F : scaleX);
            this.getState().setScaleY(scaleY == 0.0F ? 1.0F : scaleY);
        }

        this.drawTextOutRecord(offset);
        this.popState();
    }

    /**
     * Type 97 is parsed the same way as type 96.
     */
    private void readBatchRecord() throws Exception {
        this.readBatchRecordBody2();
    }

    /**
     * The header (bounds, mode and two scales) is dropped, and stringCount entries are then read
     * one after another by readPolylineRecord; a count of zero or less reads none.
     */
    private void readBatchRecordBody2() throws Exception {
        this.getReader().readRect();
        this.getReader().readInt();
        this.getReader().readFloat();
        this.getReader().readFloat();
        int stringCount = this.getReader().readInt();

        for(int index = 0; index < stringCount; ++index) {
            this.readPolylineRecord();
        }

    }

    /**
     * Each glyph index is looked up in the current font's glyph map, and the id it maps to is
     * turned into text through CodePoints. An empty array gives an empty builder before
     * normalization.
     */
    private String decodeGlyphString(int[] glyphIndices) throws Exception {
        GlyphMap glyphMap = this.getState().getFontSet().getGlyphs().getGlyphMap();
        StringBuilder builder = new StringBuilder(glyphIndices.length);

        for(int glyphIndex : glyphIndices) {
            int codePoint = glyphMap.findGlyphById(glyphIndex).getId();
            builder.append(CodePoints.getInstance().codePointToString(codePoint));
        }

        return StringBuilderUtils.normalize(builder);
    }

    private void fillRectRecord() throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        this.getRenderer().fillRect(rect);
    }

    /**
     * Type 44 reads a rectangle and a corner size and passes both to drawEllipseRect.
     */
    private void drawEllipseRecord() throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        TextSize corner = this.getReader().readSize();
        this.getRenderer().drawEllipseRect(rect, corner);
    }

    /**
     * The section begins before the current position is moved to the point read.
     */
    private void beginGroupRecord() throws Exception {
        this.getRenderer().beginSection();
        this.setCurrentPosition(this.getReader().readPoint());
    }

    /**
     * Draws a line to the point and then makes that point the current position, so the next line
     * continues from it.
     */
    private void drawLineToRecord() throws Exception {
        PointF2 point = this.getReader().readPoint();
        this.getRenderer().lineTo(point);
        this.setCurrentPosition(point);
    }

    private void setPixelRecord() throws Exception {
        PointF2 point = this.getReader().readPoint();
        ArgbColor color = this.getReader().readColor();
        this.getRenderer().setPixel(point, color);
    }

    /**
     * For example, [p1, p2] becomes [current, p1, p2], and callers then make p2 the new current
     * position.
     */
    private PointF2[] prependOriginPoint(PointF2[] points) {
        PointF2[] result = new PointF2[points.length + 1];
        result[0] = this.getCurrentPosition();
        System.arraycopy(points, 0, result, 1, points.length);
        return result;
    }

    /**
     * The bounds are dropped. An empty point array draws nothing and leaves the current position
     * as it was.
     */
    private void drawPolylinesRecord(int flags) throws Exception {
        this.getReader().readRect();
        PointF2[] points;
        if (isRelativeMode(flags)) {
            points = this.getReader().readUnsignedPointArray();
        } else {
            points = this.getReader().readPointArray();
        }

        if (points.length >= 1) {
            if (isBit2Set(flags)) {
                PointF2[] withOrigin = this.prependOriginPoint(points);
                this.getRenderer().drawPolyline(withOrigin);
                this.setCurrentPosition(withOrigin[withOrigin.length - 1]);
            } else {
                this.getRenderer().drawPolyline(points);
            }

        }
    }

    /**
     * Unlike the polyline form, the bounds read here become the renderer's clip path before the
     * points are read.
     */
    private void drawPolygonsRecord(int flags) throws Exception {
        this.getRenderer().setClipPath(this.getReader().readRect());
        PointF2[] points;
        if (isRelativeMode(flags)) {
            points = this.getReader().readUnsignedPointArray();
        } else {
            points = this.getReader().readPointArray();
        }

        if (points.length >= 1) {
            if (isBit2Set(flags)) {
                PointF2[] withOrigin = this.prependOriginPoint(points);
                this.getRenderer().drawPolygonFilled(withOrigin);
                this.setCurrentPosition(withOrigin[withOrigin.length - 1]);
            } else {
                this.getRenderer().drawPolygonFilled(points);
            }

        }
    }

    /**
     * Reads point groups and passes them all to fillPolygon in one call.
     */
    private void drawRectsRecord(int flags) throws Exception {
        this.getReader().readRect();
        if (isRelativeMode(flags)) {
            this.getRenderer().fillPolygon(this.getReader().readUnsignedPointGroups());
        } else {
            this.getRenderer().fillPolygon(this.getReader().readPointGroups());
        }

    }

    /**
     * Reads a single point array and passes it to drawPolygons.
     */
    private void drawLinesRecord(int flags) throws Exception {
        this.getReader().readRect();
        if (isRelativeMode(flags)) {
            this.getRenderer().drawPolygons(this.getReader().readUnsignedPointArray());
        } else {
            this.getRenderer().drawPolygons(this.getReader().readPointArray());
        }

    }

    /**
     * Reads point groups and passes them to drawPolyPolygon.
     */
    private void fillRegionsRecord(int flags) throws Exception {
        this.getReader().readRect();
        if (isRelativeMode(flags)) {
            this.getRenderer().drawPolyPolygon(this.getReader().readUnsignedPointGroups());
        } else {
            this.getRenderer().drawPolyPolygon(this.getReader().readPointGroups());
        }

    }

    /**
     * The points and type bytes are read before the count check, so the reader moves past them
     * even when nothing is drawn.
     */
    private void drawPolyBezierSetRecord(int flags) throws Exception {
        this.getReader().readRect();
        int count = this.getReader().readInt();
        PointF2[] points;
        if (isRelativeMode(flags)) {
            points = this.getReader().readUnsignedPoints(count);
        } else {
            points = this.getReader().readPoints(count);
        }

        int[] types = this.getReader().readBytes(count);
        if (count < 1) {
            return;
        }

        // type bits: 6 move, 2 line, 4 bezier, 1 close figure
        int index = 0;
        do {
            // Move is tested first because a move type also has bit 2 set and would otherwise be
            // taken as a line. For example, types [6,4,4,5] give a move at index 0 and one curve
            // from points 1 to 3, and the close bit on the last point flushes the batch.
            if ((types[index] & 6) == 6) {
                this.setCurrentPosition(points[index]);
                index++;
            } else if ((types[index] & 2) == 2) {
                this.getRenderer().lineTo(points[index]);
                this.setCurrentPosition(points[index]);
                if ((types[index] & 1) == 1) {
                    this.getRenderer().endBatchAndFlush();
                }
                index++;
            } else {
                if ((types[index] & 4) != 4) {
                    throw new UnsupportedOperationException("PointsType = " + types[index]);
                }
                // A curve needs three more points; index + 2 >= count means the record has too few
                // left.
                if (index + 2 >= count) {
                    throw ExceptionFactory.create(6, "Invalid point count.");
                }
                PointF2[] bezier = new PointF2[4];
                // The curve starts at the current position, which the previous move, line or curve
                // has set.
                bezier[0] = this.getCurrentPosition();
                bezier[1] = points[index];
                index++;
                bezier[2] = points[index];
                index++;
                bezier[3] = points[index];
                this.getRenderer().drawPolygonFilled(bezier);
                this.setCurrentPosition(points[index]);
                if ((types[index] & 1) == 1) {
                    this.getRenderer().endBatchAndFlush();
                }
                index++;
            }
        } while (index < count);

    }

    /**
     * Draws an arc inside the rectangle from the start point to the end point. Only flags with bit
     * 4 (type 55) move the current position to the end point; type 45 leaves it unchanged.
     */
    private void drawBezierRecord(int flags) throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        PointF2 start = this.getReader().readPoint();
        PointF2 end = this.getReader().readPoint();
        this.getRenderer().drawArc(rect, start, end);
        if ((flags & 4) == 4) {
            this.setCurrentPosition(end);
        }

    }

    private void drawNormalizedRectRecord() throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        // Only the signs of the size change: (10,10,-5,8) becomes (10,10,5,8), with x and y left
        // as they were.
        RectangleF2 normalized = new RectangleF2(rect.getX(), rect.getY(), Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));
        this.getRenderer().drawRect(normalized);
    }

    /**
     * Type 46 reads a rectangle and two points and passes them to drawSector; type 47 below uses
     * fillArc with the same fields.
     */
    private void drawChordRecord() throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        PointF2 start = this.getReader().readPoint();
        PointF2 end = this.getReader().readPoint();
        this.getRenderer().drawSector(rect, start, end);
    }

    private void drawPieRecord() throws Exception {
        RectangleF2 rect = this.getReader().readRect();
        PointF2 start = this.getReader().readPoint();
        PointF2 end = this.getReader().readPoint();
        this.getRenderer().fillArc(rect, start, end);
    }

    /**
     * Each resource record builds a new object, lets it read its own fields from the reader, and
     * registers it through the matching add method.
     */
    private void readMatrixRecord() throws Exception {
        ContentSource source = new ContentSource();
        source.readHeaderFromRecord(this.getReader());
        this.addBrush(source);
    }

    private void readMatrixReverseRecord() throws Exception {
        ContentSource source = new ContentSource();
        source.readDecoderFromRecord(this.getReader());
        this.addBrush(source);
    }

    /**
     * Type 93 is parsed exactly like type 94.
     */
    private void readMatrixAltRecord() throws Exception {
        this.readMatrixReverseRecord();
    }

    private void readColorMatrixRecord() throws Exception {
        WindowsFontInfo fontInfo = new WindowsFontInfo();
        fontInfo.readFromBuffer(this.getReader());
        this.addFont(fontInfo);
    }

    private void readPenPropertiesRecord() throws Exception {
        ElapsedTimeField pen = new ElapsedTimeField();
        pen.readFromRecord(this.getReader());
        this.addPen(pen);
    }

    /**
     * Same as readPenPropertiesRecord but uses the tagged reading path.
     */
    private void readPenPropertiesAltRecord() throws Exception {
        ElapsedTimeField pen = new ElapsedTimeField();
        pen.readFromRecordTagged(this.getReader());
        this.addPen(pen);
    }

    private void readBrushRecord() throws Exception {
        LayoutContext2 palette = new LayoutContext2();
        palette.readFromRecord(this.getReader());
        this.addPalette(palette);
    }

    private void setFloatRecord() throws Exception {
        this.getState().setFloatState(this.getReader().readUnsignedInt());
    }

    /**
     * The unsigned value read is passed straight to seekTo.
     */
    private void drawTextRecordWrapper() throws Exception {
        this.seekTo(this.getReader().readUnsignedInt());
    }

    /**
     * All vertices are read before any handler, because handler constructors also read from the
     * reader. Fill mode 2 builds TriangleFace handlers and any other mode builds RangeEntry
     * handlers. Handlers are applied only after all of them are read, so each one sees the full
     * vertex array.
     */
    private void readGlyphTableRecord() throws Exception {
        this.getReader().readRect();
        int vertexCount = this.getReader().readInt();
        int handlerCount = this.getReader().readInt();
        int fillMode = this.getReader().readInt();

        List<FontColorEntry> vertexList = new ArrayList<FontColorEntry>();
        for(int index = 0; index < vertexCount; ++index) {
            vertexList.add(new FontColorEntry(this.getReader()));
        }
        FontColorEntry[] vertices = vertexList.toArray(new FontColorEntry[0]);

        List<Handler> handlers = new ArrayList<Handler>();
        for(int index = 0; index < handlerCount; ++index) {
            if (fillMode == 2) {
                handlers.add(new TriangleFace(this.getReader(), this.getRenderer()));
            } else {
                handlers.add(new RangeEntry(this.getReader(), this.getRenderer()));
            }
        }

        for(Handler handler : handlers) {
            handler.apply(vertices);
        }

    }

    /**
     * True when bit 1 is set, which selects the relative (unsigned) point readers.
     */
    private static boolean isRelativeMode(int flags) {
        return (flags & 1) == 1;
    }

    /**
     * True when bit 4 is set, which joins the shape to the current position and updates that
     * position.
     */
    private static boolean isBit2Set(int flags) {
        return (flags & 4) == 4;
    }

    /**
     * The first unsigned int is read only to reach the comment id; both are read ahead and then
     * rewound so the EMF+ reader starts at the same place.
     */
    private void handleSpecialRecord() throws Exception {
        this.getReader().readUnsignedInt();
        int commentId = (int)(this.getReader().readUnsignedInt() & 4294967295L);
        // step back over the two values just read
        this.getReader().getSource().setPosition(this.getReader().getSource().getPosition() - 8L);
        switch(commentId) {
            // "EMF+" comment identifier
            case 726027589:
                // Without bit 2, EMF+ comments are ignored, and bit 1 keeps whatever value it had.
                if ((this.mode & 2) != 2) {
                    return;
                }

                this.drawingContext.reset();
                EmfPlusRecordReader plusReader = new EmfPlusRecordReader(this.getContext(), (MetafileReader) this.getReader(), this.drawingContext);
                plusReader.readRecords();
                // A marked object turns regular record handling on, and any other result turns it
                // off, until the next EMF+ comment.
                if (plusReader.isObjectMarked()) {
                    this.mode |= 1;
                } else {
                    this.mode &= ~1;
                }

                // The surface result goes to the renderer as a state with an identity matrix and a
                // fill paint scaled from 72 units. For example, a surface width of 144 gives an x
                // scale of 2.
                if (plusReader.isSkipping() || plusReader.isObjectMarked()) {
                    GraphicsState state = new GraphicsState();
                    state.setTransformMatrix(new Matrix2());
                    state.getFillPaint().setScale(this.drawingContext.getWidth() / 72.0F, this.drawingContext.getHeight() / 72.0F);
                    state.setResource(this.drawingContext.getResource());
                    this.getRenderer().addOperation(state);
                }
                break;
            default:
                break;
        }

    }
}
