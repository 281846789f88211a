/*
 * Converts a tree of rendering nodes into drawing calls on a PsDocument. renderNode starts a
 * visitor walk, and each visit method turns one kind of node into AWT paints, strokes, shapes,
 * text or images and hands them to the target. visitPageStart sets the page size and visitPageEnd
 * flushes the page, while flush writes the finished output. Path nodes arrive as a sequence
 * (visitPathStart, figure and segment visits, then visitPathEnd) that feeds one shared
 * ShapeBuilder, so the shape is complete only at the end call. Each applyState is paired with a
 * restoreState on the same node, so sections the target opens are closed in nested order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmaps.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.foundation.drawing.BitmapData;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderError;
import com.belvovio.viewer.internal.foundation.rendering.RenderStateHelper;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

class GraphicsVisitor extends RenderVisitor {

    /**
     * Drawing surface for every visit method; all text, shapes, images, transforms and sections go
     * here.
     */
    PsDocument target;

    /**
     * Render settings; visitImage reads the alpha threshold from it when analysing image
     * transparency.
     */
    RenderSettings state;
    /**
     * Counts completed pages, incremented once per visitPageEnd.
     */
    private int pageCount = 0;
    public GraphicsVisitor(PsDocument tgt, RenderSettings state) {
        target = tgt;
        this.state = state;
    }

    /**
     * Starts the visitor walk at the given node. A RenderError thrown anywhere in the walk ends
     * the walk and is not passed on to the caller.
     */
    public void renderNode(ApsNode pApsNode) {
        try {
            pApsNode.accept(this);
        } catch (RenderError error) {
        }
    }

    /**
     * Asks the target to write its accumulated output, so it belongs after the last page has been
     * visited.
     */
    public void flush() throws Exception {
        target.writeOutput();
    }

    @Override
    public void visitPageStart(ClipRecord pageRoot) {
        target.setPageSize(pageRoot.getWidth(), pageRoot.getHeight());

    }

    @Override
    public void visitPageEnd(ClipRecord pageRoot) {
        target.flushPage();
        this.pageCount++;
    }

    /**
     * Canvases draw nothing themselves; they only open and close the state (section, transform,
     * clip) that their children draw under.
     */
    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        applyState(canvas);
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        restoreState(canvas);
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // Empty text, or text that is a single space character, is skipped before applyState runs,
        // so no restoreState is needed on this early return.
        if (glyphs.getTextValue().length() == 0 || (glyphs.getTextValue().length() == 1 && Character.isSpaceChar(glyphs.getTextValue().toCharArray()[0])))
            return;

        applyState(glyphs);
        Rectangle2D.Float bounds = Rectangle2.toAwtRectangle(glyphs.getRectangle());

        // A glyph clip with at least one figure is built into a path, moved by the clip's own
        // transform when it has one, and passed to strokeShape before the text is drawn.
        if (glyphs.getClip() != null && glyphs.getClip().getFigureCount() > 0) {
            com.belvovio.viewer.internal.c.a.pd.internal.paths.ShapeBuilder builder = new com.belvovio.viewer.internal.c.a.pd.internal.paths.ShapeBuilder();
            glyphs.getClip().accept(builder);
            GeneralPath path = builder.getPath();
            if (RenderStateHelper.hasTransform(glyphs.getClip()))
                path.transform(PathBuilder.toAffineTransform(glyphs.getClip().getTransform()));

            target.strokeShape(path);
        }

        // Fill is used unless it is absent or is a solid brush whose colour is empty.
        if (glyphs.getFill() != null && (!(glyphs.getFill() instanceof SolidBrush2) || !((SolidBrush2) glyphs.getFill()).getColor().isEmpty())) {
            Paint fillPaint = createPaint(glyphs.getFill(), bounds);

            // An outline is drawn with the fill only when the outline colour is neither empty nor
            // black, or when it is black but the pen width is not 1 and the font size is not 0.5.
            // For example, a black outline of width 1 gives a plain fill, while a black outline of
            // width 2 at size 12 gives fill and stroke.
            if (glyphs.getOutlinePen() != null && (!(glyphs.getOutlineColor().equals(DrColor.EMPTY)))
                    && (!(glyphs.getOutlineColor().equals(DrColor.BLACK)) || (glyphs.getOutlinePen().getWidth() != 1.0F && glyphs.getFontSize() != 0.5f))) {
                Stroke outlineStroke = createStroke(glyphs.getOutlinePen());
                Paint outlinePaint = createPaint(glyphs.getOutlinePen().getBrush(), bounds);
                target.fillAndStrokeText(glyphs.getTextValue(), glyphs.getFont(), glyphs.getPosition().getX(), glyphs.getPosition().getY(), fillPaint, outlinePaint, outlineStroke);
            } else {
                target.setPaint(fillPaint);
                target.drawText(glyphs.getTextValue(), glyphs.getFont(), glyphs.getPosition().getX(), glyphs.getPosition().getY());
            }

        } else if (glyphs.getOutlinePen() != null) {

            // An outline pen with no brush has nothing to paint; the state opened by applyState is
            // closed before returning so that sections stay balanced.
            if (glyphs.getOutlinePen().getBrush() == null) {
                restoreState(glyphs);
                return;
            }

            Stroke outlineStroke = createStroke(glyphs.getOutlinePen());
            Paint outlinePaint = createPaint(glyphs.getOutlinePen().getBrush(), bounds);

            target.strokeText(glyphs.getTextValue(), glyphs.getFont(), glyphs.getPosition().getX(), glyphs.getPosition().getY(), outlinePaint, outlineStroke);
        }
        restoreState(glyphs);
    }

    /**
     * Shared path builder. The figure and segment visits between visitPathStart and visitPathEnd
     * feed it, and visitPathEnd reads the finished path from it, so those calls must come in that
     * order for one path at a time.
     */
    com.belvovio.viewer.internal.c.a.pd.internal.paths.ShapeBuilder pathBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.paths.ShapeBuilder();

    @Override
    public void visitPathStart(PathNode path) {
        // clearTransparentFill runs first so that pens which would draw nothing are already
        // removed from the node when visitPathEnd checks getPen.
        clearTransparentFill(path);
        applyState(path);
        pathBuilder.visitPathStart(path);
    }

    @Override
    public void visitPathEnd(PathNode path) {
        Shape shape = pathBuilder.getPath();
        Rectangle2D bounds = shape.getBounds2D();

        if (path.getFill() != null) {
            Paint fillPaint = null;
            // A shape with zero width or zero height has no area to fill. A horizontal line, for
            // example, gets bounds of height 0, so it is only stroked.
            if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
                fillPaint = null;
            } else {
                fillPaint = createPaint(path.getFill(), bounds);
            }
            if (fillPaint != null) {
                target.setPaint(fillPaint);
                target.fillShape(shape);
            }
        }

        // The pen's brush is not null here, because clearTransparentFill dropped pens without a
        // brush at path start; createPaint can still return null, for instance for a solid brush
        // with alpha 0.
        if (path.getPen() != null) {
            Stroke oldStroke = target.getStroke();
            if (createPaint(path.getPen().getBrush(), bounds) != null) {
                target.setStroke(createStroke(path.getPen()));
                target.setPaint(createPaint(path.getPen().getBrush(), bounds));
                target.strokeOutline(shape);

                // The previous stroke is put back so that later text and shapes are not drawn with
                // this path's pen settings.
                target.setStroke(oldStroke);
            }
        }

        restoreState(path);

    }

    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
        pathBuilder.visitPathFigureStart(pathFigure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
        pathBuilder.visitPathFigureEnd(pathFigure);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        pathBuilder.visitPolyLineSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        pathBuilder.visitBezierSegment(segment);
    }

    /**
     * Uses the image's transparency flags to choose between drawing nothing, drawing a colour
     * image with a separate alpha mask, or drawing the decoded image directly. Any failure falls
     * back to a readable copy of the image from Image2.toReadableImage.
     */
    @Override
    public void visitImage(Image2 imageNode) {
        try {

            RasterImage2 mxImage = new RasterImage2(imageNode.getImageBytes());
            Boolean[] transparent = mxImage.analyzeTransparency(state.getAlphaThreshold());
            // When the second transparency flag is explicitly false, nothing is drawn; a null flag
            // does not stop drawing.
            if (transparent[1] != null && !transparent[1])
                return;
            if (transparent[0] != null && transparent[0]) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(imageNode.getImageBytes());
                BufferedImage image1 = ImageIO.read(byteStream);
                byteStream.close();

                // The scale maps image pixels, converted to points, onto the node's size. A node
                // 300 wide over an image whose width converts to 150 points gives scaleX 2.
                float scaleX = imageNode.getSize().getWidth() / (float) AngleMath.pixelsToPoints(image1.getWidth());
                float scaleY = imageNode.getSize().getHeight() / (float) AngleMath.pixelsToPoints(image1.getHeight());

                BitmapData bitmapData = mxImage.toBitmap(false, false);
                // The pixel bytes are reordered in place before being copied into the three-byte
                // BGR raster below.
                PixelConverter.reorderChannels(bitmapData.getPixels(), mxImage.getWidth(), mxImage.getHeight(), 24);
                BufferedImage colorImage = new BufferedImage(image1.getWidth(), image1.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

                WritableRaster colorRaster = colorImage.getRaster();
                colorRaster.setDataElements(0, 0, image1.getWidth(), image1.getHeight(), bitmapData.getPixels());
                colorImage.setData(colorRaster);

                // With alpha data the colour pixels and the alpha bytes go to drawMaskedImage as
                // two images sharing one placement transform; without it the decoded image is
                // drawn unchanged.
                if (bitmapData.getAlpha() != null) {
                    BufferedImage image2 = new BufferedImage(image1.getWidth(), image1.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);

                    image2.getRaster().setDataElements(0, 0, image1.getWidth(), image1.getHeight(), bitmapData.getAlpha());
                    target.drawMaskedImage(colorImage, image2, new AffineTransform(scaleX, 0, 0, scaleY, imageNode.getPosition().getX(), imageNode.getPosition().getY()));
                } else {
                    target.drawImage(image1, new AffineTransform(scaleX, 0, 0, scaleY, imageNode.getPosition().getX(), imageNode.getPosition().getY()), null);
                }
            } else {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(imageNode.getImageBytes());
                BufferedImage image1 = ImageIO.read(byteStream);
                byteStream.close();

                float scaleX = imageNode.getSize().getWidth() / (float) AngleMath.pixelsToPoints(image1.getWidth());
                float scaleY = imageNode.getSize().getHeight() / (float) AngleMath.pixelsToPoints(image1.getHeight());

                target.drawImage(image1, new AffineTransform(scaleX, 0, 0, scaleY, imageNode.getPosition().getX(), imageNode.getPosition().getY()), null);
            }

        } catch (Exception apsError) {
            // toReadableImage runs outside the inner try, so its own exceptions propagate
            // directly, while a failure to decode or draw the readable copy becomes a
            // RuntimeException.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(Image2.toReadableImage(imageNode).getImageBytes());
            BufferedImage image;
            try {
                image = ImageIO.read(byteStream);
                float scaleX = imageNode.getSize().getWidth() / (float) AngleMath.pixelsToPoints(image.getWidth());
                float scaleY = imageNode.getSize().getHeight() / (float) AngleMath.pixelsToPoints(image.getHeight());

                target.drawImage(image, new AffineTransform(scaleX, 0, 0, scaleY, imageNode.getPosition().getX(), imageNode.getPosition().getY()), null);

            } catch (Exception e) {
                throw new RuntimeException("Can not read ApsImage.");
            }

        }
    }

    @Override
    public boolean visitGroup(Group group) {
        // Groups whose Type attribute is "graphictext" in any letter case give false; a group with
        // no Type attribute, or any other type, gives true.
        if (group.getAttributes().containsKey("Type") && group.getAttributes().get("Type").toLowerCase().equals("graphictext"))
            return false;
        return true;
    }

    /**
     * Bookmarks, outline items and form fields produce no drawing in this output, so these visits
     * are left empty.
     */
    @Override
    public void visitBookmark(Bookmark bookmark) {
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
    }

    @Override
    public void visitFormFieldText(TextFormField fieldText) {
    }

    @Override
    public void visitFormComboBox(FormComboBox fieldComboBox) {
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox fieldCheck) {
    }

    /**
     * Maps a brush to an AWT Paint by its brush type, casting to the matching brush class. A null
     * result means the brush paints nothing; visitPathEnd then skips the fill or stroke.
     */
    private Paint createPaint(Brush2 pBrush, Rectangle2D bounds) {
        switch (pBrush.getBrushType()) {
            case 0: {
                // A solid colour with alpha 0 is invisible, so no paint is made for it.
                if (((SolidBrush2) pBrush).getColor().getA() == 0)
                    return null;
                return ((SolidBrush2) pBrush).getColor().toNativeColor().toJavaColor();
            }
            case 3:
                return createLinearGradient((LinearGradientBrush2) pBrush, bounds);
            case 4:
            case 5:
                // Types 4 and 5 are both treated as path-gradient brushes and drawn as a radial
                // gradient.
                return createRadialGradient((ShapePath) pBrush, bounds);
            case 1: {
                HatchBrush2 hatchBrush = (HatchBrush2) pBrush;
                // Hatch brushes are first turned into encoded image bytes and then painted as a
                // texture.
                return createTexturePaint(convertHatchBrush(hatchBrush));
            }
            case 2: {
                RenderedContent textureBrush = (RenderedContent) pBrush;
                // A zero in matrix element 0 or 3 would make the texture tile zero wide or zero
                // high in createTexturePaint, so no paint is returned.
                if (textureBrush.getTransform().getElements()[0] == 0 || textureBrush.getTransform().getElements()[3] == 0)
                    return null;
                RasterImage2 mxImage = new RasterImage2(textureBrush);
                Boolean[] transparent = mxImage.analyzeTransparency(0xFF);
                boolean hasTransparentPixels = Boolean.TRUE.equals(transparent[0]);
                // A null second flag counts as true here, so only an explicit false takes part in
                // the null return below.
                boolean hasJPEGCompression = !Boolean.FALSE.equals(transparent[1]);
                mxImage.dispose();
                // Textures whose first flag is true and second flag is false paint nothing.
                if (hasTransparentPixels && !hasJPEGCompression)
                    return null;
                return createTexturePaint(textureBrush);
            }

            default:
                // Any brush type not handled above paints solid red.
                return Color.RED;
        }
    }

    /**
     * Builds a BasicStroke from the pen, or returns null when the pen has no brush. Dash lengths
     * are in units of pen width.
     */
    private Stroke createStroke(Pen drPen) {

        if (drPen.getBrush() == null)
            return null;
        float[] dashes = null;
        if (drPen.getDashArray() != null && drPen.getDashArray().length > 0) {
            dashes = new float[drPen.getDashArray().length];
            float dashOffset = 0;
            // With cap style 2 each dash is shortened and each gap lengthened by one pen width.
            // For dash array {2, 1}, width 3 and cap 2, the offset is 3, giving dashes 2*3-3 = 3
            // and gaps 1*3+3 = 6. A round cap adds half a width at each end of a dash, so the
            // drawn dash stays 2*3 = 6 long.
            if (drPen.getLineCap() == 2) {
                dashOffset = drPen.getWidth();
            }

            for (int i = 0; i < dashes.length; i++) {

                if (i % 2 == 0) {

                    dashes[i] = drPen.getDashArray()[i] * drPen.getWidth() - dashOffset;
                } else {
                    dashes[i] = drPen.getDashArray()[i] * drPen.getWidth() + dashOffset;
                }
            }

        }
        // The join style is derived from the pen's end cap through mapLineJoin, and the compound
        // offset is passed as the dash phase.
        return new BasicStroke(drPen.getWidth(),
                mapLineCap(drPen.getLineCap()),
                mapLineJoin(drPen.getEndCap()),
                drPen.getMiterLimit(), dashes, drPen.getCompoundOffset());

    }

    /**
     * Only cap style 2 maps to a round cap; every other value, including unknown ones, gives a
     * butt cap.
     */
    private int mapLineCap(int capStyle) {
        switch (capStyle) {
            case 2:
                return BasicStroke.CAP_ROUND;

        }
        return BasicStroke.CAP_BUTT;
    }

    /**
     * Value 2 gives a round join and 1 a bevel join; any other value falls back to a miter join.
     */
    private int mapLineJoin(int lineJoin) {
        switch (lineJoin) {
            case 2:
                return BasicStroke.JOIN_ROUND;
            case 1:
                return BasicStroke.JOIN_BEVEL;

        }
        return BasicStroke.JOIN_MITER;
    }

    private void clearTransparentFill(PathNode pathNode) {

        Pen pen = pathNode.getPen();
        if (pen != null) {
            // A zero-width pen, a pen with no brush, or a solid pen with alpha 0, is removed from
            // the node so that visitPathEnd skips stroking.
            if (pen.getWidth() == 0 || pen.getBrush() == null)
                pathNode.setPen((Pen) null);

            // A null brush is mapped to -1, which matches no case, so the solid-colour cast is
            // reached only when a brush exists. The switch reads the local pen, so it still runs
            // after the pen was cleared above.
            switch (pen.getBrush() == null ? -1 : pen.getBrush().getBrushType()) {

                case 0:
                    if (((SolidBrush2) pen.getBrush()).getColor().getA() == 0)
                        pathNode.setPen((Pen) null);
                    break;

            }
        }
    }

    /**
     * Builds a LinearGradientPaint whose points and stops come from the brush, and whose transform
     * combines the brush matrix with the brush rectangle and wrap mode.
     */
    private LinearGradientPaint createLinearGradient(LinearGradientBrush2 pGradientBrush, Rectangle2D bounds) {

        Point2D.Float startPoint = new Point2D.Float(pGradientBrush.getStartPoint().getX(), pGradientBrush.getStartPoint().getY());
        Point2D.Float endPoint = new Point2D.Float(pGradientBrush.getEndPoint().getX(), pGradientBrush.getEndPoint().getY());
        // With both points empty and a non-empty rectangle, the gradient runs corner to corner. A
        // rectangle at (10, 20) of size 100 by 50 gives start (10, 20) and end (110, 70).
        if (pGradientBrush.getStartPoint().equals(PointF2.EMPTY)
                && pGradientBrush.getEndPoint().equals(PointF2.EMPTY)
                && !pGradientBrush.getRectangle().equals(Rectangle2.EMPTY)) {
            startPoint = new Point2D.Float(pGradientBrush.getRectangle().getX(), pGradientBrush.getRectangle().getY());
            endPoint = new Point2D.Float(pGradientBrush.getRectangle().getX() + pGradientBrush.getRectangle().getWidth(),
                    pGradientBrush.getRectangle().getY() + pGradientBrush.getRectangle().getHeight());

        }
        DrColor sColor = pGradientBrush.getStartColor();
        DrColor eColor = pGradientBrush.getEndColor();

        Color[] colors = new Color[2];
        colors[0] = toAwtColor(sColor);
        colors[1] = toAwtColor(eColor);
        float[] fractions = new float[2];
        fractions[0] = 0;
        fractions[1] = 1;

        // Blend factors take precedence over colour stops. Each factor places a colour on the
        // straight line from start to end colour. For start red 0, end red 255 and factor 0.5, red
        // is 0 + (int)(0.5 * 1 * 255) = 127. These colours are made without alpha, so they come
        // out opaque.
        if (pGradientBrush.getBlendFactors() != null) {
            fractions = pGradientBrush.getBlendPositions();
            float[] positions = pGradientBrush.getBlendFactors();
            colors = new Color[pGradientBrush.getBlendFactors().length];
            float iR = (eColor.getR() - sColor.getR()) / 255f;
            float iG = (eColor.getG() - sColor.getG()) / 255f;
            float iB = (eColor.getB() - sColor.getB()) / 255f;

            for (int i = 0; i < colors.length; i++) {
                colors[i] = new Color(sColor.getR() + (int) (positions[i] * iR * 255),
                        sColor.getG() + (int) (positions[i] * iG * 255), sColor.getB() + (int) (positions[i] * iB * 255)
                );
            }
        } else if (pGradientBrush.getColorStops() != null) {
            // Colour stops give colours and positions directly, and toAwtColor keeps each stop's
            // alpha. LinearGradientPaint needs as many fractions as colours, with fractions
            // increasing.
            ColorStop[] colorStops = pGradientBrush.getColorStops();
            colors = new Color[colorStops.length];
            fractions = new float[colorStops.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = toAwtColor(colorStops[i].getColor());
                fractions[i] = colorStops[i].getPosition();
            }
        } else if (!sColor.isEmpty() && !eColor.isEmpty()) {

        } else
            throw new RuntimeException("Error while converting DrLinearGradientBrush to native LinearGradientBrush.");

        MultipleGradientPaint.CycleMethod cycleMethod = MultipleGradientPaint.CycleMethod.NO_CYCLE;

        com.belvovio.viewer.internal.foundation.drawing.Matrix2 brushTransform = pGradientBrush.getTransform().copy();
        float[] mMatrix = brushTransform.getElements();
        // The reference matrix keeps only the linear part of the brush matrix (translation zeroed)
        // and is then multiplied by the full brush matrix. The transformed shape bounds are used
        // only to supply a missing rectangle width or height below.
        com.belvovio.viewer.internal.foundation.drawing.Matrix2 brushReferenceTransform = new com.belvovio.viewer.internal.foundation.drawing.Matrix2(mMatrix[0], mMatrix[1], mMatrix[2], mMatrix[3], 0, 0);


        brushReferenceTransform.multiply(brushTransform);
        Rectangle2 brushReferenceTransformRectangle = brushReferenceTransform.transformRectangle(new Rectangle2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()));
        float brushTransformScaleX = pGradientBrush.getRectangle().getWidth();
        float brushTransformScaleY = pGradientBrush.getRectangle().getHeight();


        // A zero-width rectangle takes its width from the transformed bounds and is rotated 90
        // degrees with the sign of its height. A rectangle at (0, 0) of size 0 by -40 gives a
        // scale of (bounds width, 40) and a rotation of -90.
        if (brushTransformScaleX == 0) {
            brushTransformScaleX = brushReferenceTransformRectangle.getWidth();
            Matrix2 matr = new Matrix2(brushTransformScaleX, 0f, 0f, Math.abs(pGradientBrush.getRectangle().getHeight()), pGradientBrush.getRectangle().getX(), pGradientBrush.getRectangle().getY());
            matr.rotate(Math.signum(pGradientBrush.getRectangle().getHeight()) * 90f);
            brushTransform.multiply(matr);
        } else {
            // A zero-height rectangle takes its height from the transformed bounds; otherwise the
            // rectangle's origin and size position and scale the gradient space directly.
            if (brushTransformScaleY == 0) {
                brushTransformScaleY = brushReferenceTransformRectangle.getHeight();
                brushTransform.multiply(new Matrix2(Math.abs(pGradientBrush.getRectangle().getWidth()), 0f, 0f, brushTransformScaleY, pGradientBrush.getRectangle().getX(), pGradientBrush.getRectangle().getY()));
            } else {
                brushTransform.translate(pGradientBrush.getRectangle().getX(), pGradientBrush.getRectangle().getY());
                brushTransform.scale(brushTransformScaleX, brushTransformScaleY);
            }
        }

        // Wrap mode 2 mirrors the gradient vertically and wrap mode 3 mirrors it on both axes;
        // other modes leave it as is. The cycle method stays NO_CYCLE in every case.
        if (pGradientBrush.getWrapMode() == 2) {
            brushTransform.scale(1, -1);
        } else if (pGradientBrush.getWrapMode() == 3) {
            brushTransform.scale(-1, -1);
        }

        return new LinearGradientPaint(startPoint, endPoint, fractions, colors, cycleMethod, MultipleGradientPaint.ColorSpaceType.SRGB, PathBuilder.toAffineTransform(brushTransform));
    }

    /**
     * Builds a RadialGradientPaint from a path-gradient brush. The centre comes from the brush,
     * the radius from its path, and the focus is the centre moved by the focus offset. Only colour
     * stops are accepted: blend factors raise UnsupportedOperationException and having neither
     * raises RuntimeException.
     */
    private RadialGradientPaint createRadialGradient(ShapePath pGradientBrush, Rectangle2D bounds) {

        Rectangle2 pathBounds = new BoundsVisitor().measure(pGradientBrush.getPath());
        Point2D.Float centerPoint = new Point2D.Float(pGradientBrush.getCenterPoint().getX(), pGradientBrush.getCenterPoint().getY());
        // The radius is half the width of the gradient path's bounds, so a path 80 wide gives
        // radius 40.
        float radius = pathBounds.getWidth() / 2;
        Point2D.Float focusPoint = new Point2D.Float(pGradientBrush.getCenterPoint().getX() + pGradientBrush.getFocusOffset().getX(),
                pGradientBrush.getCenterPoint().getY() + pGradientBrush.getFocusOffset().getY());


        Color[] colors = new Color[2];
        float[] fractions = new float[2];

        if (pGradientBrush.getBlendFactors() != null) {
            throw new UnsupportedOperationException("DrPathGradientBrush with fractions and colors are not supported because start and end colors are not defined.");
        } else if (pGradientBrush.getColorStops() != null) {
            ColorStop[] colorStops = pGradientBrush.getColorStops();
            colors = new Color[colorStops.length];
            fractions = new float[colorStops.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = toAwtColor(colorStops[i].getColor());
                fractions[i] = colorStops[i].getPosition();
            }


            MultipleGradientPaint.CycleMethod cycleMethod = MultipleGradientPaint.CycleMethod.NO_CYCLE;

            com.belvovio.viewer.internal.foundation.drawing.Matrix2 brushTransform = pGradientBrush.getTransform().copy();
            float[] mMatrix = brushTransform.getElements();
            com.belvovio.viewer.internal.foundation.drawing.Matrix2 brushReferenceTransform = new com.belvovio.viewer.internal.foundation.drawing.Matrix2(mMatrix[0], mMatrix[1], mMatrix[2], mMatrix[3], 0, 0);

            brushReferenceTransform.multiply(brushTransform);

            brushReferenceTransform.transformRectangle(new Rectangle2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()));

            // The gradient space is moved to the shape's bounds origin and scaled by the shape's
            // width and height.
            brushTransform.translate((float) bounds.getX(), (float) bounds.getY(), 0);
            brushTransform.scale((float) bounds.getWidth(), (float) bounds.getHeight());

            // When the gradient path is narrower than the shape, the gradient repeats. A path 50
            // wide filling a shape 100 wide uses REPEAT.
            if (pathBounds.getWidth() < bounds.getWidth()) {
                cycleMethod = MultipleGradientPaint.CycleMethod.REPEAT;
            }
            if (pGradientBrush.getWrapMode() == 2) {
                brushTransform.scale(1, -1);
            } else if (pGradientBrush.getWrapMode() == 3) {
                brushTransform.scale(-1, -1);
            }

            return new RadialGradientPaint(centerPoint, radius, focusPoint, fractions, colors, cycleMethod, MultipleGradientPaint.ColorSpaceType.SRGB, PathBuilder.toAffineTransform(brushTransform));
        } else
            throw new RuntimeException("Error while converting DrPathGradientBrush to native RadialGradientBrush.");
    }

    /**
     * Decodes the brush image and anchors one tile at matrix elements 4 and 5. The tile size is
     * the image size times elements 0 and 3; for example, a 16-pixel-wide image with element 0
     * equal to 0.5 gives tiles 8 units wide. Other matrix elements are not used, so rotation and
     * shear do not reach the tile.
     */
    private TexturePaint createTexturePaint(RenderedContent textureBrush) {

        ByteArrayInputStream byteStream = new ByteArrayInputStream(textureBrush.getImageBytes());
        BufferedImage image = null;
        try {
            image = ImageIO.read(byteStream);
        } catch (Exception e) {
            throw new RuntimeException("Can not read an image from DrTextureBrush.");
        }

        Rectangle2D.Float anchor = new Rectangle2D.Float(textureBrush.getTransform().getElements()[4], textureBrush.getTransform().getElements()[5], image.getWidth() * textureBrush.getTransform().getElements()[0], image.getHeight() * textureBrush.getTransform().getElements()[3]);

        return new TexturePaint(image, anchor);
    }

    /**
     * Turns a hatch brush into texture content. The pattern bytes are loaded into a RasterImage2
     * and saved through a memory stream in the format selected by 4. Any failure is wrapped in a
     * RuntimeException.
     */
    private RenderedContent convertHatchBrush(HatchBrush2 hatchBrush) {
        byte[] hatchBytes = HatchPaintFactory.patternBytesOf(hatchBrush);
        byte[] jpegBytes = null;
        try {
            RasterImage2 raster = new RasterImage2(hatchBytes);
            MemoryStream2 imageStream = new MemoryStream2();

            raster.save(imageStream, 4);

            imageStream.flush();
            jpegBytes = imageStream.toArray();
            imageStream.close();
        } catch (Exception e) {
            throw new RuntimeException("Cannot convert PNG image bytes of DrHatchBrush to JPEG image bytes", e);
        }

        RenderedContent content = new RenderedContent(jpegBytes);
        // The identity matrix makes createTexturePaint anchor the tile at the origin, one image
        // pixel per unit.
        content.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
        return content;
    }


    /**
     * Keeps the colour's alpha, unlike the blend-factor branch of createLinearGradient, which
     * builds opaque colours.
     */
    private Color toAwtColor(DrColor drSysColor) {
        return new Color(drSysColor.getR(), drSysColor.getG(), drSysColor.getB(), drSysColor.getA());
    }

    /**
     * Opens a section only when the node needs one, then sets the node's transform and passes its
     * clip path to strokeShape. restoreState closes the section under the same test, so the two
     * must be called in pairs on the same node.
     */
    private void applyState(Graphical pState) {
        if (RenderStateHelper.needsSection(pState))
            target.beginSection();
        if (RenderStateHelper.hasTransform(pState))
            target.setTransform(PathBuilder.toAffineTransform(pState.getTransform()));

        if (RenderStateHelper.hasClip(pState)) {
            com.belvovio.viewer.internal.c.a.pd.internal.paths.ShapeBuilder pathBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.paths.ShapeBuilder(true);
            pState.getClip().accept(pathBuilder);
            GeneralPath clipPath = pathBuilder.getPath();
            target.strokeShape(clipPath);
        }

    }

    private void restoreState(Graphical pState) {
        if (RenderStateHelper.needsSection(pState))
            target.endSection();
    }

    /**
     * An image counts as drawable only when its raw format is supported and conversion to bitmap
     * data gives valid data. The raster image is disposed in every case, including early return
     * and exceptions.
     */
    private static boolean isImageDrawable(Image2 pImage) {

        RasterImage2 rasterImage = new RasterImage2(pImage.getImageBytes());
        try {
            if (!ImageReader2.isSupportedFormat(rasterImage.getNativeImage().getRawFormat())) {
                return false;
            }

            BitmapData bitmapData = rasterImage.toBitmap(false, false);

            // check if we managed to convert image to bitmap data
            return bitmapData.isValid();
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }

    public PsDocument getTarget() {
        return target;
    }

}
