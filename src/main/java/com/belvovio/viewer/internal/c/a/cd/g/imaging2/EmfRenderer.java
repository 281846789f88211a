/*
 * Turns metafile drawing records into a tree of drawable elements on top of PathBuilder, handling
 * raster blits, embedded images, text runs, paths, regions, clipping and brush or pen selection.
 * Each record handler reads the current MappingState and ObjectTable and then appends groups,
 * paths or image elements to currentPath. Some handlers pass geometry to OperationDispatcher
 * instead. saveState and restoreStates keep three stacks in lockstep (render state, object table
 * and canvas group), so nested saves produce nested CanvasGroup children. Text layout works out
 * per-glyph transforms from the effective transform, the alignment bits of the indent value and
 * the selected font's orientation.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.drawing.binary.Color32;
import com.belvovio.viewer.internal.bitmap3.BmpImage;
import com.belvovio.viewer.internal.drawing.brush.TextureBrush;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.codecs.CodecException;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RasterConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.operations.MatrixFactory;
import com.belvovio.viewer.internal.c.a.cd.g.operations.OperationDispatcher;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.encoding.BufferEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.metafile.emfplus.BrushFactory;
import com.belvovio.viewer.internal.metafile.emfplus.FontFactory;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.factories.ObjectTypeMapper;
import com.belvovio.viewer.internal.metafile.emfplus.PageImageLoader;
import com.belvovio.viewer.internal.metafile.emfplus.PenFactory;
import com.belvovio.viewer.internal.metafile.emfplus.RegionDataConverter;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.MarkerRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.pathing.GraphicsState;
import com.belvovio.viewer.internal.core.engine.drawing.rendering.pathing.ImageEncoder;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.png.image.PngImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageLockRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TextDrawer;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ShapeRegions;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.support.transforms.IdentityTransformer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class EmfRenderer extends PathBuilder {

    /**
     * Options handed to MappingState; never null, since the constructor puts a FileHeader in place
     * of a null argument.
     */
    public final CopyableObject options;
    /**
     * Render states pushed by saveState; each push is matched by one push on savedCanvases and one
     * drawState.save call, and restoreStates pops all three together.
     */
    private final Stack2<MappingState> savedRenderStates = new Stack2<>();
    /**
     * Canvas groups that were current before each saveState; restoring one makes later drawing go
     * back to that parent group.
     */
    private final Stack2<CanvasGroup> savedCanvases = new Stack2<>();
    /**
     * Object table holding the selected line, shape, source and indexed elements that pens,
     * brushes and fonts are built from.
     */
    private ObjectTable drawState;
    /**
     * Extra spacing added to every per-character advance in layoutText; a nonzero value alone is
     * enough to switch text to per-character layout.
     */
    private int baseOffset;

    public EmfRenderer(CopyableObject emfRenderingOptions) {
        super(new IdentityTransformer());
        // A null options argument is replaced by a default FileHeader, so later code can read
        // options without checking for null.
        if (emfRenderingOptions == null)
            emfRenderingOptions = new FileHeader();
        this.options = emfRenderingOptions;

        drawState = new ObjectTable();
        // Any change to the mapping state first flushes the pending stroke, so geometry already
        // gathered is drawn with the settings that were in force when it was recorded.
        state = new MappingState(emfRenderingOptions,
                new GraphicsState.ChangeListener() {
                    @Override
                    public void onChange() {
                        EmfRenderer.this.flushStroke();
                    }
                });
    }

    //region Context helpers

    public final ObjectTable getDrawState() {
        return drawState;
    }

    public final MappingState getCanvasState() {
        // Casts the inherited state field; this only holds because the constructor, saveState and
        // restoreStates only ever assign MappingState instances to it.
        return (MappingState) state;
    }

    //endregion

    //region Img Record drawing utilities

    public final void drawMaskedImage(ByteBuffers imageRecord, Rectangle2 srcRect, Rectangle2 destRect,
                                      ColorValue bkColor, Color32 textColor, int penColor) {
        // Both images are declared outside the try so that the finally block can dispose whichever
        // of them was created, even when loading or compositing throws.
        RasterImageBase image = null;
        RasterImageBase bitmap = null;

        try {
            // The one-element array lets the loader swap in a different rectangle; its contents
            // are then copied into the caller's destRect.
            Rectangle2[] targetWrap = new Rectangle2[]{destRect};
            image = PageImageLoader.loadImage(imageRecord, srcRect.copy(), targetWrap, bkColor, penColor,
                    getCanvasState().getLetterSpacing());
            // the loader may adjust the target rectangle; write it back into the caller's instance
            targetWrap[0].copyTo(destRect);
            // The blank bitmap has the source size and is the target that drawWithCompositeBitmap
            // blends into.
            bitmap = createBlankBitmap(srcRect.copy());

            if (image != null && bitmap != null) {
                // destRect is passed as the blend rectangle and srcRect, as an integer shape, as
                // the place where the composite is drawn; nothing is drawn unless both the loaded
                // image and the blank bitmap exist.
                drawWithCompositeBitmap(image, destRect.copy(), bitmap, GeometryConverter.toShape(srcRect.copy()).copy(), textColor);
            }
        } finally {
            if (image != null)
                image.dispose();
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    public final void drawRasterRecord(ByteBuffers imageRecord, int srcX, int srcY, int srcWidth, int srcHeight,
                                       int bitBlt, int destX, int destY, ColorValue bkColor, int penColor,
                                       int actualPenSize) {
        // destRect takes the src* arguments and srcRect takes the dest* arguments; coords, and so
        // every drawImage call below, is derived from destRect.
        Rectangle2 destRect = new Rectangle2(srcX, srcY, srcWidth, srcHeight);
        Rectangle2 srcRect = new Rectangle2(destX, destY, srcWidth, srcHeight);
        IntRectangle coords = GeometryConverter.toShape(destRect.copy()).copy();

        Rectangle2[] targetWrap = new Rectangle2[]{srcRect};
        // The image is loaded before the switch and freed in the finally block, even for
        // operations that never use it, such as 0xF00021 or the default branch.
        RasterImageBase image = PageImageLoader.loadImage(imageRecord, destRect.copy(), targetWrap, bkColor,
                penColor, getCanvasState().getLetterSpacing());
        targetWrap[0].copyTo(srcRect);

        try {
            switch (bitBlt) {
                // For 0x5A0049 a pattern bitmap is built from the current fill paint and drawn
                // with 0x660046 instead of the record's own image; if renderBitmap returns null,
                // nothing is drawn.
                case 0x5A0049: {
                    targetWrap[0] = srcRect;
                    RasterImageBase pattern = renderBitmap(destRect.copy(), targetWrap, bkColor, penColor);
                    targetWrap[0].copyTo(srcRect);

                    if (pattern != null)
                        drawImage(FloatRectangle.fromIntRectangle(coords).copy(), pattern, 0x660046);
                    break;
                }
                // These three codes draw the loaded image and pass the record's own code through
                // to drawImage.
                case 0x660046:
                case 0x8800C6:
                case 0xEE0086:
                    drawImage(FloatRectangle.fromIntRectangle(coords).copy(), image, bitBlt);
                    break;
                // Same as 0x5A0049, except that the fill pattern is drawn with 0x8800C6.
                case 0xA000C9: {
                    targetWrap[0] = srcRect;
                    RasterImageBase pattern = renderBitmap(destRect.copy(), targetWrap, bkColor, penColor);
                    targetWrap[0].copyTo(srcRect);

                    if (pattern != null)
                        drawImage(FloatRectangle.fromIntRectangle(coords).copy(), pattern, 0x8800C6);
                    break;
                }
                case 0xCC0020:
                    // When the image failed to load, the code falls back to adding the destination
                    // rectangle as a path, which is what 0xF00021 always does.
                    if (image == null) {
                        addRectPath(RectangleF2.fromRectangle(destRect).copy());
                    } else {
                        drawImage(FloatRectangle.fromIntRectangle(coords).copy(), image, 0xCC0020);
                    }
                    break;
                case 0xF00021:
                    addRectPath(RectangleF2.fromRectangle(destRect).copy());
                    break;
                default:
                    // other raster operations are not drawn
                    break;
            }
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    public final void addImageRecord(ByteBuffers imageRecord, FloatPoint dstLoc, FloatDimension dstSize, int penSize) {
        // The record is encoded to image bytes; when a palette is present, negative sizes are
        // first turned into flips of the bytes by normalizeImageBytes.
        byte[] data = BufferEncoder.encode(imageRecord);
        if (imageRecord.getPalette() != null) {
            FloatDimension[] holders = new FloatDimension[]{dstSize};
            data = normalizeImageBytes(data, holders);
            holders[0].copyTo(dstSize);
        }

        ImageElement img = new ImageElement(new Vector3(dstLoc.getX(), dstLoc.getY()), dstSize.copy(), data);
        // penSize is stored as the element's seed value.
        img.setSeed(penSize);

        CanvasGroup group = new CanvasGroup();
        group.addChild(img);

        // The effective transform is placed on the wrapping group rather than on the image, so the
        // element keeps its untransformed location and size.
        group.setRenderTransform(getCanvasState().getEffectiveTransform());
        currentPath.addChild(group);
    }

    public final void addClippedImageRecord(ByteBuffers imageRecord, IntRectangle cropRect, FloatPoint dstLoc,
                                            FloatDimension dstSize, int imageEffects) {
        byte[] data = BufferEncoder.encode(imageRecord);

        if (imageRecord.getPalette() != null) {
            FloatDimension[] holders = new FloatDimension[]{dstSize};
            data = normalizeImageBytes(data, holders);
            holders[0].copyTo(dstSize);
        }

        ImageElement img = new ImageElement(new Vector3(dstLoc.getX(), dstLoc.getY()), dstSize.copy(), data);
        // Same as addImageRecord, except that the seed comes from imageEffects and the bytes are
        // cropped to cropRect before the group is built.
        img.setSeed(imageEffects);

        trimImageData(imageRecord, cropRect.copy(), img);

        CanvasGroup group = new CanvasGroup();
        group.addChild(img);

        group.setRenderTransform(getCanvasState().getEffectiveTransform());
        currentPath.addChild(group);
    }

    /**
     * Replaces the element's bytes with only the cropRect part of the image. It returns early when
     * there is no palette, or when the crop starts at 0,0 and matches the header dimensions
     * exactly.
     */
    private static void trimImageData(ByteBuffers imageRecord, IntRectangle cropRect, ImageElement img) {
        if (imageRecord.getPalette() == null)
            return;

        // The full-size check reads width and height from different header fields for each of the
        // two header record types.
        if (TypeHelper.isInstance(imageRecord.getPalette(), ExtendedRecord.class)) {
            ExtendedRecord ar = (ExtendedRecord) imageRecord.getPalette();
            if (cropRect.getX() == 0 && cropRect.getY() == 0 && cropRect.getWidth() == ar.getValueG()
                    && cropRect.getHeight() == ar.getValueE()) {
                return;
            }
        } else if (TypeHelper.isInstance(imageRecord.getPalette(), MarkerRecord.class)) {
            MarkerRecord aq = (MarkerRecord) imageRecord.getPalette();
            if (cropRect.getX() == 0 && cropRect.getY() == 0 && cropRect.getWidth() == aq.getChecksum()
                    && cropRect.getHeight() == aq.getTrailer()) {
                return;
            }
        }

        byte[] data = img.getData();
        RasterBitmap bmpImage = null;

        try {
            // A decode failure is swallowed so that the general raster decoder below can be tried
            // instead.
            bmpImage = (RasterBitmap) RasterBitmap.fromStream(new ByteStream(data));
        } catch (RuntimeException ignored) {
        }

        if (bmpImage != null) {
            IntDimension size = bmpImage.getSize().copy();
            // Bitmap path: it resamples only when the crop is offset or smaller than the bitmap,
            // then re-saves the result as BMP. For example, a 100x50 bitmap with crop (0,0,100,50)
            // is left as it is.
            if (cropRect.getX() != 0 || cropRect.getY() != 0 || cropRect.getWidth() < size.getWidth()
                    || cropRect.getHeight() < size.getHeight()) {

                RasterBitmap bmpCopy = RasterConverter.resample(bmpImage, cropRect.copy());
                try {
                    ByteStream stm = new ByteStream(data.length);
                    try {
                        bmpCopy.saveAs(stm, ImageFormat2.getBmp());
                        img.setData(stm.toArray());
                    } finally {
                        bmpImage.dispose();
                    }
                } finally {
                    bmpImage.dispose();
                }
            }
        } else {
            RasterImageBase image;
            try {
                // If neither decoder can read the bytes, the element keeps its uncropped data.
                image = (RasterImageBase) RasterImage2.openFromStart(new ByteStream(data));
            } catch (RuntimeException ignored) {
                return;
            }
            try {
                // Unlike the bitmap path, any difference in width or height, larger ones included,
                // causes the crop region to be re-encoded.
                if (cropRect.getX() != 0 || cropRect.getY() != 0 || cropRect.getWidth() != image.getWidth()
                        || cropRect.getHeight() != image.getHeight()) {

                    ByteStream bufImage = ImageEncoder.encode(image, RectangleConverter.toBounds(cropRect.copy()), null);
                    try {
                        img.setData(bufImage.toArray());
                    } finally {
                        if (bufImage != null)
                            bufImage.dispose();
                    }
                }
            } finally {
                image.dispose();
            }
        }
    }

    /**
     * Negative target sizes mean a mirrored image. The size in the holder is made positive and the
     * bitmap is rotated with a mode chosen by which sides were negative.
     */
    private static byte[] normalizeImageBytes(byte[] bytes, FloatDimension[] sizeHolder) {
        float width = sizeHolder[0].getWidth();
        float height = sizeHolder[0].getHeight();

        if (width < 0 || height < 0) {
            int rotateMode;
            // Both negative uses mode 0, only height uses 6, only width uses 4. For example, a
            // size of (-40, 30) becomes (40, 30) with mode 4.
            if (width < 0 && height < 0) {
                rotateMode = 0;
                sizeHolder[0].setWidth(-width);
                sizeHolder[0].setHeight(-height);
            } else if (height < 0) {
                rotateMode = 6;
                sizeHolder[0].setHeight(-height);
            } else {
                rotateMode = 4;
                sizeHolder[0].setWidth(-width);
            }

            BaseImage bmp = RasterBitmap.fromStream(new ByteStream(bytes));
            try {
                bmp.rotate(rotateMode);
                ByteStream stm = new ByteStream(bytes.length);
                bmp.saveAs(stm, ImageFormat2.getBmp());
                return stm.toArray();
            } catch (RuntimeException ignored) {
                return bytes;
            } finally {
                bmp.dispose();
            }
        }

        return bytes;
    }

    /**
     * Lays out one text record. It returns per-glyph integer bounds when computeBounds is true;
     * otherwise it appends glyph elements and returns null.
     */
    public final Rectangle2[] layoutText(RenderState record, int format, float layoutWidth, float dpiX,
                                         boolean computeBounds) {
        int direction = 1;
        // Bit 1 of the indent value selects drawing from, and afterwards updating, the state's
        // current point; otherwise the record's own position is the start.
        boolean horizontal = (getCanvasState().getIndent() & 1) == 1;
        Vector3 baseline;

        if (horizontal) {
            baseline = getCanvasState().getCurrentPoint();
        } else {
            baseline = new Vector3(record.getSettings().getX(), record.getSettings().getY());

            switch (format) {
                case 1:
                    // Only format 1 takes its direction from the sign of dpiX, and a zero sign is
                    // treated as 1.
                    direction = MathOps.sign(dpiX);
                    direction = direction == 0 ? 1 : direction;
                    break;
                default:
                    break;
            }
        }

        byte strikeOut = 0;
        int weight = 0;
        FontRecord fontRecord = drawState.getLine();

        if (fontRecord != null) {
            strikeOut = fontRecord.getStrikeOut();
            weight = fontRecord.getWeight();
        }

        boolean isLocked = (getCanvasState().getIndent() & 0x100) != 0;
        TextMeasure fontMetrics = getFont();
        Color2 textColor = getForegroundColor();
        // A record font with strike-out set paints the background in the text colour; otherwise
        // the background colour is Empty.
        Color2 backColor = (strikeOut > 0) ? textColor : Color2.Empty;

        int charBounds = 0;
        // currentPosition is the same object as baseline and is changed in place as glyphs
        // advance.
        Vector3 currentPosition = baseline;
        // Per-character layout needs explicit sizes or a base offset, a zero font weight, and an
        // indent of exactly 0 or 0x19; otherwise the whole string becomes one element.
        boolean adjustInterval = (((record.getSizes() != null && record.getSizes().length > 0) || baseOffset != 0)
                && weight == 0)
                && (getCanvasState().getIndent() == 0 || getCanvasState().getIndent() == 0x19);
        int scalePass = 1;
        int maxSize = 0;
        int rectIndex = 0;

        String text = resolveText(record, fontMetrics);
        Rectangle2[] rectBuffer = computeBounds
                ? (Rectangle2[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(Rectangle2.class), text.length()))
                : null;

        for (int si = 0; si < text.length(); si++) {
            char currentChar = text.charAt(si);

            // The last character keeps the previous size, because the sizes array is read only
            // while charBounds is below length - 1. For example, with sizes [5,6,7] and baseOffset
            // 1 the advances are at least 6, 7, 7.
            if (adjustInterval && charBounds < text.length() - 1) {
                if (record.getSizes() != null && record.getSizes().length > 0) {
                    maxSize = record.getSizes()[charBounds];
                }
                maxSize += baseOffset;
            }

            // Only in per-character mode is the text measured one character at a time; the advance
            // is then raised to at least maxSize.
            String fragment = adjustInterval ? CharHelper.charToString(currentChar) : text;
            FloatDimension advance = fontMetrics.measureText(fragment).copy();
            advance.setWidth(advance.getWidth() < maxSize ? maxSize : advance.getWidth());

            TextElement3 glyph = new TextElement3(fontMetrics, textColor, backColor, currentPosition, fragment, advance.copy(), maxSize);
            glyph.setLocked(isLocked);

            PointF2[] positionBuffer = (PointF2[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(PointF2.class), 1));
            // scalePass is 1 until the first glyph has been placed, then becomes the sign relation
            // between the requested X and the X that computeGlyphTransform mirrored it to, so
            // later glyphs follow the same mirroring.
            currentPosition.setX(currentPosition.getX() * scalePass);
            positionBuffer[0] = new PointF2((float) currentPosition.getX(), (float) currentPosition.getY());
            // computeGlyphTransform may mirror the point in positionBuffer, and the glyph is
            // placed at that adjusted point.
            glyph.setMatrix(computeGlyphTransform(positionBuffer, advance.copy(), glyph.getFont(), direction));
            glyph.setPosition(PointF2.toVector(positionBuffer[0]));

            // Colour mode 2 also adds an outline path for the glyph, in the state colour, before
            // the glyph itself is added.
            switch (getCanvasState().getColorMode()) {
                case 2:
                    GraphicsPath outline = createPath(glyph, new Color2(getCanvasState().getColor()));
                    outline.setBrush(glyph.getTransform().getBrush());
                    currentPath.addChild(outline);
                    break;
                default:
                    break;
            }

            if (!computeBounds) {
                currentPath.addChild(glyph);

                // The record's matrix rectangle collects the run's extent: the first glyph sets
                // origin and width, and each later glyph adds its width.
                if (charBounds == 0) {
                    record.copyMatrixTo(new RectangleF2((float) glyph.getPosition().getX(),
                            (float) glyph.getPosition().getY(), glyph.getSize().getWidth(), 0));
                } else {
                    record.copyMatrixTo(new RectangleF2(record.getMatrix().getX(), record.getMatrix().getY(),
                            record.getMatrix().getWidth() + glyph.getSize().getWidth(), 0));
                }
            } else {
                // The bounds are mapped through the glyph transform and rounded half-to-even, so
                // 2.5 becomes 2 and 3.5 becomes 4.
                FloatRectangle glyphBounds = glyph.getBounds().copy();
                if (glyph.getTransform() != null) {
                    glyph.getTransform().transformRect(glyphBounds.copy()).copyTo(glyphBounds);
                }

                rectBuffer[rectIndex++] = new Rectangle2(
                        TypeHelper.toInt(MathOps.roundHalfEven(glyphBounds.getX())),
                        TypeHelper.toInt(MathOps.roundHalfEven(glyphBounds.getY())),
                        TypeHelper.toInt(MathOps.roundHalfEven(glyphBounds.getWidth())),
                        TypeHelper.toInt(MathOps.roundHalfEven(glyphBounds.getHeight())));
            }

            if (charBounds == 0) {
                // A zero product, as when an X is 0, leaves scalePass at 1.
                int edge = MathOps.sign(currentPosition.getX()) * MathOps.sign(glyph.getPosition().getX());
                scalePass = edge == 0 ? 1 : edge;
            }

            // The next glyph starts where this one's advance ends, pulled back by half a unit.
            currentPosition.setX(glyph.getPosition().getX() + advance.getWidth() - 0.5);
            // In whole-string mode the loop ends after the single element.
            if (!adjustInterval)
                break;

            charBounds++;
        }

        if (horizontal) {
            getCanvasState().setCurrentPoint(currentPosition);
        }

        return rectBuffer;
    }

    /**
     * Draws the text record without collecting bounds; the null result is discarded.
     */
    public final void layoutTextLine(RenderState record, int format, float layoutWidth, float dpiX) {
        layoutText(record, format, layoutWidth, dpiX, false);
    }

    /**
     * Builds the glyph matrix from the effective transform, moved by the alignment offsets.
     * Negative scale components are folded into the origin, which is written back through
     * originWrapper, so the returned matrix has non-negative scales.
     */
    protected final Matrix2 computeGlyphTransform(PointF2[] originWrapper, FloatDimension size, TextMeasure font,
                                                  int directionHint) {
        Matrix2 transform = getCanvasState().getEffectiveTransform();
        // The vertical offset is multiplied by the sign of the Y scale, so baseline alignment
        // keeps its direction under a flipped Y axis.
        transform.translate(-getHorizontalOffset(size.copy()), MathOps.sign(transform.getScaleY()) * getVerticalOffset(font),
                MatrixOrder.Prepend);

        double[] elements = transform.getElements();
        float[] signs = new float[]{MathOps.sign(elements[0]), MathOps.sign(elements[3]), MathOps.sign(elements[4]),
                MathOps.sign(elements[5])};

        // The sign of a translation is kept only when the matching scale is negative; otherwise it
        // is forced to 1. For example, scaleX -2 with translateX -10 gives signs -1 and -1, and
        // the resulting matrix has scaleX 2 and translateX 10.
        signs[2] = signs[0] < 0 ? signs[2] : 1;
        signs[3] = signs[1] < 0 ? signs[3] : 1;

        originWrapper[0] = new PointF2(signs[0] * originWrapper[0].getX(), signs[1] * originWrapper[0].getY());

        Matrix2 result = new Matrix2(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3],
                signs[2] * elements[4], signs[3] * elements[5]);

        // The rotation is the line's orientation divided by ten, negated and multiplied by the
        // sign of the mirrored Y times the direction hint. It pivots on the origin raised by the
        // vertical offset, so an orientation of 900 rotates by 90 units.
        result.rotateAt(-drawState.getLine().getOrientation() * MathOps.sign(originWrapper[0].getY() * directionHint) / 10.0F,
                new Vector3(originWrapper[0].getX(), originWrapper[0].getY() - getVerticalOffset(font)), MatrixOrder.Prepend);

        return result;
    }

    //endregion

    //region Font Helpers

    private float getHorizontalOffset(FloatDimension size) {
        // Bits 2 and 4 of the indent select the anchor: only bit 2 shifts left by the full width,
        // both bits shift by half, and any other combination shifts by nothing.
        switch (6 & getCanvasState().getIndent()) {
            case 2:
                return size.getWidth();
            case 6:
                return size.getWidth() / 2;
            default:
                return 0;
        }
    }

    public final void setBaseOffset(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    private float getVerticalOffset(TextMeasure font) {
        // Bits 8 and 16 select the baseline: neither bit shifts by the ascent, bit 8 alone by the
        // negative descent, and any other combination by nothing.
        switch (24 & getCanvasState().getIndent()) {
            case 0:
                return font.getAscent();
            case 8:
                return -font.getDescent();
            default:
                return 0;
        }
    }

    //endregion

    //region Path functions

    public final void drawPath(PointF2[] points, byte[] types, boolean knownLinesOnly) {
        Subpath activePath;

        // While buffering, points are added to the shared pending segment and left for later code
        // to commit; otherwise a fresh subpath is built and committed at the end.
        if (buffering) {
            ensureSegment();
            activePath = pendingSegment;
        } else {
            activePath = new Subpath();
        }

        // Flags are tested in the order move, line, bezier. Because 6 contains the line bit, a
        // type with both bits set is treated as a move.
        final int ptClose = 1;
        final int ptMoveTo = 6;
        final int ptLineTo = 2;
        final int ptBezierTo = 4;

        // Drawing continues from the state's current point, and the last point reached is saved
        // back to it after the loop.
        Vector3 lastPoint = getCanvasState().getCurrentPoint();

        for (int idx = 0; idx < types.length; ++idx) {
            byte pointType = types[idx];
            if ((pointType & ptMoveTo) == ptMoveTo) {
                lastPoint = PointF2.toVector(points[idx]);
            } else if ((pointType & ptLineTo) == ptLineTo) {
                activePath.addLine(lastPoint, PointF2.toVector(points[idx]));
                lastPoint = PointF2.toVector(points[idx]);
                // A close flag on a line or bezier point stops processing, so any points after it
                // are ignored.
                if ((pointType & ptClose) == ptClose)
                    break;
            } else if ((pointType & ptBezierTo) == ptBezierTo) {
                // A bezier needs the next two types to equal exactly 4; control points that also
                // carry the close flag make the curve invalid.
                boolean validBezier = idx + 2 < types.length
                        && types[idx + 1] == ptBezierTo
                        && types[idx + 2] == ptBezierTo;

                if (validBezier) {
                    activePath.addCurves(new Vector3[]{lastPoint, PointF2.toVector(points[idx]),
                            PointF2.toVector(points[idx + 1]), PointF2.toVector(points[idx + 2])});
                    lastPoint = PointF2.toVector(points[idx + 2]);
                    idx += 2;
                    if ((pointType & ptClose) == ptClose)
                        break;
                } else if (knownLinesOnly) {
                    throw new CodecException("Invalid EmfPointEnum value, PT_BEZIERTO expected.");
                }
            }
        }

        getCanvasState().setCurrentPoint(lastPoint);

        if (!buffering)
            commitSegment(activePath);
    }

    public final void drawPathRecord(ContainerRecord regionRecord, int iBrushIndex) {
        // The region is mapped with the effective transform and filled with the brush at the given
        // object index.
        GraphicsPath path = ShapeRegions.toRegions(RegionDataConverter.convertRegionData(regionRecord,
                getCanvasState().getEffectiveTransform()));

        path.setBrush(getBrushFromIndex(iBrushIndex));
        currentPath.addChild(path);
    }

    public final void drawRegionBounds(int lineWidth, int lineHeight, ContainerRecord region, int idxBrush) {
        Brush2 brush = getBrushFromIndex(idxBrush);

        GraphicsPath grp = new GraphicsPath();
        grp.setBrush(brush);

        Subpath path = new Subpath();
        // Each rectangle adds an eight-vertex polyline: its four corners followed by a rectangle
        // grown by lineWidth and lineHeight. For example, (10,10)-(20,20) with 2 and 3 gives outer
        // corners (8,7) and (22,23).
        for (Rectangle2 r : region.getItems()) {
            Vector3[] vertices = new Vector3[8];
            for (int vi = 0; vi < vertices.length; vi++)
                vertices[vi] = new Vector3(0, 0);
            vertices[0].setX(r.getLeft());
            vertices[0].setY(r.getTop());
            vertices[1].setX(r.getRight());
            vertices[1].setY(r.getTop());
            vertices[2].setX(r.getRight());
            vertices[2].setY(r.getBottom());
            vertices[3].setX(r.getLeft());
            vertices[3].setY(r.getBottom());

            vertices[4].setX(r.getLeft() - lineWidth);
            vertices[4].setY(r.getTop() - lineHeight);
            vertices[5].setX(r.getRight() + lineWidth);
            vertices[5].setY(r.getTop() - lineHeight);
            vertices[6].setX(r.getRight() + lineWidth);
            vertices[6].setY(r.getBottom() + lineHeight);
            vertices[7].setX(r.getLeft() - lineWidth);
            vertices[7].setY(r.getBottom() + lineHeight);

            path.addPolyline(vertices);
        }

        grp.addChild(path);
        commitGroup(grp);
    }

    public final void drawBitmap(Rectangle2 bounds) {
        beginNewPath();
        // Dispatches operation 4 on the bounds after mapping them through the effective transform.
        OperationDispatcher.dispatch(getCanvasState(), 4,
                GeometryConverter.transformRect(GeometryConverter.toShape(bounds.copy()).copy(),
                        getCanvasState().getEffectiveTransform()));
    }

    /**
     * Same as drawBitmap but with operation 1, and a runtime failure during dispatch does not
     * reach the caller.
     */
    public final void drawBitmapSafe(Rectangle2 bounds) {
        beginNewPath();
        try {
            OperationDispatcher.dispatch(getCanvasState(), 1,
                    GeometryConverter.transformRect(GeometryConverter.toShape(bounds.copy()).copy(),
                            getCanvasState().getEffectiveTransform()));
        } catch (RuntimeException ignored) {
            // errors while dispatching are ignored
        }
    }

    public final void drawFilledPath(int recLength, ContainerRecord regionRecord) {
        beginNewPath();
        // Unlike drawPathRecord, the region here is mapped with the base transform, and the
        // operation comes from the record length through ObjectTypeMapper.
        OperationDispatcher.dispatch(getCanvasState(), ObjectTypeMapper.mapType(recLength),
                RegionDataConverter.convertRegionData(regionRecord, getCanvasState().getBaseTransform()));
    }

    public final void endPendingPath(int operation) {
        // Does nothing when no group is pending, so repeated calls are harmless.
        if (pendingGroup == null)
            return;

        // The open segment is flushed into the group, then the group is taken and the field
        // cleared before a new path begins and the group is dispatched.
        flushSegment(true);
        GraphicsPath grp = pendingGroup;
        pendingGroup = null;
        beginNewPath();

        OperationDispatcher.dispatch(getCanvasState(), ObjectTypeMapper.mapType(operation), grp);
    }
    //endregion

    //region Clipping

    public final void clearClip() {
        DefaultGraphics clipPath = null;
        getCanvasState().setClipPath(clipPath);
    }

    /**
     * Shifts an existing clip by the offsets scaled by the transform's scale. For example, offset
     * (5,-2) with scale (2,3) moves it by (10,-6); without a clip nothing happens.
     */
    public final void moveCursor(int offsetX, int offsetY) {
        DefaultGraphics existing = state.getClipPath();
        if (existing != null) {
            beginNewPath();

            Matrix2 m = state.getEffectiveTransform();
            existing.translate((float) (offsetX * m.getScaleX()), (float) (offsetY * m.getScaleY()));

            state.setClipPath(existing);
        }
    }

    public final void drawRegion(ContainerRecord regionRecord) {
        GraphicsPath grp = new GraphicsPath();
        // Every rectangle of the region becomes a rectangle of one subpath, filled with the
        // current fill paint, which may be null.
        grp.setBrush(getFillPaint());

        Subpath path = new Subpath();
        for (Rectangle2 r : regionRecord.getItems()) {
            path.addRectangle(FloatRectangle.fromIntRectangle(GeometryConverter.toShape(r.copy())).copy());
        }

        grp.addChild(path);

        commitGroup(grp);
    }

    private void drawWithCompositeBitmap(RasterImageBase srcBmp, Rectangle2 srcRect, RasterImageBase dstBmp,
                                         IntRectangle dstRect, Color32 textColor) {
        // The blender writes into dstBmp using textColor, and is applied over the part of srcBmp
        // from the origin with srcRect's size.
        AlphaBlender blender = new AlphaBlender(dstBmp, textColor);
        ImageLockRegistry registry = ImageLockRegistry.getInstance();
        // The lock key combines the registry's hash with the image's hash.
        registry.acquire(srcBmp, registry.hashCode() ^ srcBmp.hashCode());

        ImageLockRegistry.apply(srcBmp, new Rectangle2(0, 0, srcRect.getWidth(), srcRect.getHeight()), blender);

        // The blended destination is then drawn with operation 0xCC0020.
        drawImage(FloatRectangle.fromIntRectangle(dstRect).copy(), dstBmp, 0xCC0020);
    }

    //endregion

    //region Save and Restore of the renderer state

    public final void saveState() {
        // The old state object is pushed and replaced by a copy, so changes made after the save do
        // not touch the saved one.
        savedRenderStates.push(getCanvasState());
        state = getCanvasState().copy();
        drawState.save();

        savedCanvases.push(currentPath);

        // A new child group becomes the drawing target, so everything drawn until the matching
        // restore is nested inside it.
        CanvasGroup group = new CanvasGroup();
        currentPath.addChild(group);
        currentPath = group;
    }

    /**
     * A negative argument pops that many saved levels; a positive one restores the level with that
     * one-based depth. Zero is rejected.
     */
    public final void restoreStates(int i) {
        if (i == 0) {
            throw new ArgumentOutOfRangeException2("This value must be nonzero.");
        }

        // The clip is applied before any state is popped, so it uses the state that is current at
        // the time of the restore.
        applyClip();

        if (i < 0) {
            // For example, -2 pops two levels from each of the three stacks.
            do {
                currentPath = savedCanvases.pop();
                drawState.restore();
                state = savedRenderStates.pop();
            } while (++i < 0);
        } else {
            if (savedCanvases.size() == 0)
                return;
            // For example, with three saved levels and an argument of 1, the loop drops two levels
            // and the final pop restores the first save, leaving the stacks empty.
            while (savedCanvases.size() > i) {
                savedCanvases.pop();
                drawState.restore();
                savedRenderStates.pop();
            }
            currentPath = savedCanvases.pop();
            drawState.restore();
            state = savedRenderStates.pop();
        }
    }

    //endregion

    //region Bitmap helpers

    public final RasterImageBase createBlankBitmap(Rectangle2 srcRect) {
        // Creates a PNG canvas of the rectangle's width and height, using colour type 6, for
        // blending into.
        PngOptions2 pngOpts = new PngOptions2();
        pngOpts.setColorType(6);

        return new PngImage2(pngOpts, srcRect.getWidth(), srcRect.getHeight());
    }

    //endregion

    //region Pen and brush selection

    @Override
    public Pen getStrokeStyle() {
        // A line height of exactly 11 gives a transparent white pen of width -1 instead of a pen
        // built from the selected shape.
        if (getCanvasState().getLineHeight() == 11)
            return new Pen(Color2.TransparentWhite, -1.0f);

        return PenFactory.createPen(drawState.getShape(), getCanvasState().getColor());
    }

    @Override
    public Pen getFillStyle() {
        Pen result = getStrokeStyle();

        // The fill outline reuses the stroke pen with join style 1.
        if (result != null)
            result.setJoin(1);

        return result;
    }

    @Override
    public Brush2 getFillPaint() {
        // The selected source object decides the paint: a CountRecord gives a pattern or solid
        // brush, an IndexedTarget gives a texture brush, and anything else, null included, gives
        // null.
        CopyableObject fillObj = drawState.getSource();
        if (fillObj == null)
            return null;

        CountRecord brushInfo = TypeHelper.cast(fillObj, CountRecord.class);

        if (brushInfo != null) {
            return BrushFactory.createBrush(brushInfo, getCanvasState().getColor(), getCanvasState().getDefaultFontId());
        } else {
            IndexedTarget imageInfo = TypeHelper.cast(fillObj, IndexedTarget.class);

            if (imageInfo != null) {
                // The texture brush gets an inverted scale of the effective transform.
                return BrushFactory.createTextureBrush(imageInfo, MatrixFactory.invertScale(getCanvasState().getEffectiveTransform()));
            }
        }

        return null;
    }

    protected final Brush2 getBrushFromIndex(int iBrushIndex) {
        // The cast throws ClassCastException if the object at that index is not a CountRecord.
        CountRecord brushInfo = (CountRecord) drawState.getElement(iBrushIndex);

        return BrushFactory.createBrush(brushInfo, getCanvasState().getColor(), getCanvasState().getDefaultFontId());
    }

    public TextMeasure getFont() {
        return FontFactory.createFont(drawState.getLine());
    }

    public Color2 getForegroundColor() {
        // The text colour is built from the state's default font id value.
        return new Color2(getCanvasState().getDefaultFontId());
    }

    //endregion

    //region Text decoding from glyph index

    private static String resolveText(RenderState record, TextMeasure fontMetrics) {
        // When bit 0x10 of the height is set and offsets are present, the text is rebuilt from
        // glyph ids through the font's glyph table; otherwise the record's name is used.
        if ((record.getHeight() & 0x10) == 16 && record.getOffsets() != null) {
            return buildGlyphString(record, fontMetrics);
        }
        return record.getName();
    }

    private static String buildGlyphString(RenderState record, TextMeasure fontMetrics) {
        GlyphTable table = fontMetrics.getFont().getGlyphTable();
        StringBuilderWrapper sb = new StringBuilderWrapper();

        for (int glyphId : record.getOffsets()) {
            sb.append(table.findGlyphById(glyphId).getValue());
        }

        return sb.toString();
    }

    //endregion

    private RasterImageBase renderBitmap(Rectangle2 rcImage, Rectangle2[] target, ColorValue crWhite, int ctrlPoints) {
        // Returns a fill pattern bitmap: a solid brush becomes a one-pixel image, and an
        // EmbeddedFont with data is drawn as a texture over a BMP of rcImage's size. Any other
        // paint returns null.
        Brush2 brush = getFillPaint();
        if (TypeHelper.isInstance(brush, SolidBrush2.class)) {
            // a single 24-bit pixel holding the solid brush colour
            ByteBuffers imageRecord = new ByteBuffers();
            ExtendedRecord ar = new ExtendedRecord();
            // The synthetic header describes a 1x1, 24-bit image, and the palette bytes that
            // follow are written in blue, green, red order.
            ar.setBitCount((short) 24);
            ar.setValueC(0);
            ar.setValueE(1);
            ar.setValueG(1);
            ar.setVersion((short) 1);
            ar.setSize(40);
            imageRecord.setHeader(ar);

            Color2 color = ((SolidBrush2) brush).getBrush();
            imageRecord.setPalette(new byte[]{(byte) color.getBlue(), (byte) color.getGreen(), (byte) color.getRed()});

            return PageImageLoader.loadImage(imageRecord, rcImage.copy(), target, crWhite, ctrlPoints,
                    getCanvasState().getLetterSpacing());
        } else if (TypeHelper.isInstance(brush, EmbeddedFont.class)) {
            EmbeddedFont emHandle = (EmbeddedFont) brush;
            if (emHandle.getData() != null) {
                ByteStream bufBrush = new ByteStream(emHandle.getData());
                try {
                    RasterImage2 image = RasterImage2.openStream(bufBrush.toInputStream());
                    try {
                        // The texture is painted over the whole BMP; the decoded source and the
                        // stream are freed, while the BMP is returned to the caller, who owns it.
                        BmpImage bufImage = new BmpImage(rcImage.getWidth(), rcImage.getHeight());
                        TextureBrush textureBrush = new TextureBrush(image, image.getBounds().copy());
                        TextDrawer drawContext = new TextDrawer(bufImage);
                        drawContext.draw(textureBrush, rcImage.copy());
                        return bufImage;
                    } finally {
                        if (image != null)
                            image.dispose();
                    }
                } finally {
                    if (bufBrush != null)
                        bufBrush.dispose();
                }
            }
        }

        return null;
    }
}
