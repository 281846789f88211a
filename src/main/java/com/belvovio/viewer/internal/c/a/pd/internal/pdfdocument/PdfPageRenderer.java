/*
 * Walks a rendering tree as a visitor and turns each node into content on the current page of a
 * PdfDocument. Page start and end visits open and close pages, and canvases, paths, figures,
 * segments, images, bookmarks and outline items are then forwarded to that page. Form fields go to
 * the document's form handler. Solid, non-underlined glyphs are written as text, with their
 * position temporarily folded into their matrix. Other glyphs are drawn as a path plus a
 * transparent text copy. The pathAllowed flag is shared between a path's start visit and its
 * nested figure and segment visits, and finish closes the document.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.drawing.TextureBrush;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderError;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile.FillNodeCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * PDF page renderer
 */
public class PdfPageRenderer extends RenderVisitor {
    //Current page number, zero if no page.
    private int pageNumber = 0;

    /**
     * Every visit except page start writes into document.getCurrentPage(), so a page must have
     * been begun first.
     */
    private final PdfDocument document;
    private final FillNodeCache fillNodeCache = new FillNodeCache();
    /**
     * Set by visitPathStart and read by the figure and segment visits, so the children of a
     * rejected path are skipped; visitPathEnd resets it.
     */
    private boolean pathAllowed = true;

    public PdfPageRenderer(Stream stream) {
        this(stream, new PdfSaveOptions());
    }

    public PdfPageRenderer(Stream stream, PdfSaveOptions options) {
        this(new PdfDocument(stream, options));
    }

    public PdfPageRenderer(PdfDocument pdfDocument) {
        document = pdfDocument;
    }

    public void render(ApsNode node) {
        try {
            // A RenderError thrown anywhere in the subtree ends the whole traversal, so nodes
            // after the failing one are not visited.
            node.accept(this);
        } catch (RenderError renderError) {
            // rendering errors are ignored
        }
    }

    /**
     * Finishes PDF rendering and closes PdfDocument.
     */
    public void finish() {
        document.close();
    }

    @Override
    public void visitPageStart(Page2 page) {
        // Pre-increment gives the first page number 1, leaving zero to mean no page.
        document.beginPage(page.getDocumentPage().getMediaBox(), ++pageNumber);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        document.endPage();
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        document.getCurrentPage().addGraphical((Graphical) canvas);
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        document.getCurrentPage().endCanvas(canvas);
    }

    /**
     * Glyphs with a non-solid fill or outline, or underlined glyphs, are drawn as a path
     * followed by an invisible copy of the text; all others are written as text.
     */
    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // brush type 0 is a solid brush
        if ((glyphs.getFillBrush() == null || glyphs.getFillBrush().getBrushType() == 0) &&
                (glyphs.getOutline() == null || glyphs.getOutline().getBrush() == null || glyphs.getOutline().getBrush().getBrushType() == 0) &&
                !glyphs.isUnderline()) {
            // The node is modified in place below, so its matrices, position and annotation are
            // snapshotted first.
            SavedGlyphState savedState = new SavedGlyphState(glyphs);
            glyphs.setMatrix(glyphs.getMatrix() != null ? glyphs.getMatrix() : new Matrix2());
            // The position moves into the matrix; for example, position (10, 20) becomes a (10,
            // 20) translation, and the position is zeroed below so it is not applied twice.
            glyphs.getMatrix().translate(glyphs.getPosition().getX(), glyphs.getPosition().getY(), 0);
            if (glyphs.getPath() != null) {
                glyphs.getPath().setMatrix(glyphs.getPath().getMatrix() != null ? glyphs.getPath().getMatrix() : new Matrix2());
                // The outline path gets the opposite shift, e.g. (-10, -20) for position (10, 20).
                glyphs.getPath().getMatrix().translate(-glyphs.getPosition().getX(), -glyphs.getPosition().getY(), 0);
            }
            if (glyphs.getAnnotation() != null) {
                Destination2 annotation = glyphs.getAnnotation();
                Rectangle2 ctx = annotation.getContext();
                // The annotation rectangle is rebased on the glyph position; for example, left 50,
                // top 40 with position (10, 20) becomes left 40, top 20, with the same size.
                Rectangle2 newContext = new Rectangle2(
                        ctx.getLeft() - glyphs.getPosition().getX(),
                        ctx.getTop() - glyphs.getPosition().getY(),
                        ctx.getWidth(),
                        ctx.getHeight()
                );
                // A new Destination2 is set instead of editing the old one, so restore can put the
                // original back.
                glyphs.setAnnotation(new Destination2(annotation, newContext));
            }

            glyphs.setPosition(PointF2.EMPTY.copy());
            document.getCurrentPage().addGraphical(glyphs);

            // Returns the caller's node to its pre-visit matrices, position and annotation.
            savedState.restore();

            return;
        }

        // style bits the font descriptor lacks are applied when building the path
        Path2 glyphPath = glyphs.toPath(
                (glyphs.getFont().getStyle() & 2) == 2 &&
                        (glyphs.getFont().getDescriptor().getFlags() & 2) != 2 ||
                        (glyphs.getFont().getStyle() & 1) == 1 &&
                                (glyphs.getFont().getDescriptor().getFlags() & 1) != 1
        );
        // When the glyphs have no outline path, the pen is null and the path is drawn without a
        // stroke.
        Pen pen = glyphs.getPath() == null ? null : glyphs.getPath().getFillPen();

        glyphPath.setPen(pen);

        // Only a non-identity matrix is pushed down to the path and its brushes.
        if (glyphs.getMatrix() != null && !glyphs.getMatrix().isIdentity()) {
            glyphPath.setMatrix(glyphs.getMatrix());
            if (glyphPath.getPath() != null) {
                glyphPath.getPath().setMatrix(glyphPath.getPath().getMatrix() != null ? glyphPath.getPath().getMatrix() : new Matrix2());
                glyphPath.getPath().getMatrix().multiply(glyphs.getMatrix(), 1);
                // The combined matrix is baked into the inner path's coordinates and then cleared,
                // so it is not applied again later.
                glyphPath.getPath().transform(glyphPath.getPath().getMatrix());
                glyphPath.getPath().setMatrix((Matrix2) null);
            }
            // Texture brushes get the same matrix so the fill pattern follows the transformed
            // glyphs.
            if (glyphs.getFillBrush() instanceof TextureBrush) {
                TextureBrush textureBrush = (TextureBrush) glyphs.getFillBrush();
                textureBrush.setMatrix(textureBrush.getMatrix() != null ? textureBrush.getMatrix() : new Matrix2());
                textureBrush.getMatrix().multiply(glyphs.getMatrix(), 1);
            }
            if (glyphs.getOutline() != null && glyphs.getOutline().getBrush() instanceof TextureBrush) {
                TextureBrush textureBrush = (TextureBrush) glyphs.getOutline().getBrush();
                textureBrush.setMatrix(textureBrush.getMatrix() != null ? textureBrush.getMatrix() : new Matrix2());
                textureBrush.getMatrix().multiply(glyphs.getMatrix(), 1);
            }
        }
        glyphPath.setAnnotation(glyphs.getAnnotation());
        glyphPath.setId(glyphs.getId());

        // Visiting through this renderer sends the path through visitPathStart, including its
        // filtering and rasterization.
        glyphPath.accept(this);
        // The copy has a transparent solid fill and no outline, so it adds the text value,
        // annotation and id without visible paint.
        GlyphsNode glyphsCopy = new GlyphsNode(
                glyphs.getFont(),
                new SolidBrush2(DrColor.TRANSPARENT),
                null,
                glyphs.getPosition(),
                glyphs.getScale(),
                glyphs.getTextState(),
                glyphs.getRenderFlags()
        );
        glyphsCopy.setTextValue(glyphs.getTextValue());
        glyphsCopy.setPath(glyphs.getPath() == null ? null : glyphs.getPath().getFillPen());
        glyphsCopy.setAnnotation(glyphs.getAnnotation());
        glyphsCopy.setId(glyphs.getId());
        // The existing matrix is copied so the copy's matrix is not shared with the original node.
        glyphsCopy.setMatrix(glyphs.getMatrix() == null ? new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F) : glyphs.getMatrix().copy());
        document.getCurrentPage().addGraphical(glyphsCopy);
    }

    @Override
    public void visitPathStart(Path2 path) {
        // A path that starts while a rejected path is still open is also skipped.
        if (!pathAllowed)
            return;
        pathAllowed = isPathAllowed(path);
        if (pathAllowed) {
            // When rasterizing, zero-width pens and fully transparent solid pens are removed
            // before the path is processed.
            if (document.getRenderer().isRasterizeImages()) {
                Pen pen = path.getPen();
                if (pen != null) {
                    if (pen.getWidth() == 0)
                        path.setPen((Pen) null);
                    // The switch uses the local pen, so it still runs after a zero-width pen was
                    // cleared from the path.
                    switch (pen.getBrush().getBrushType()) {
                        case 0: // solid brush
                            if (((SolidBrush2) pen.getBrush()).getColor().getA() == 0)
                                path.setPen((Pen) null);
                            break;
                    }
                }
                // Rasterization happens before addPath, so the page receives the processed path.
                new RasterizingVisitor().processPath(path);
            }
            document.getCurrentPage().addPath(path);
        }
    }

    @Override
    public void visitPathEnd(Path2 path) {
        if (pathAllowed)
            document.getCurrentPage().endPath(path);
        // Reset unconditionally so the next sibling path is evaluated on its own.
        pathAllowed = true;
    }

    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
        if (pathAllowed)
            document.getCurrentPage().addPathFigure(pathFigure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
        if (pathAllowed)
            document.getCurrentPage().endPathFigure(pathFigure);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        if (pathAllowed)
            document.getCurrentPage().addSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        if (pathAllowed)
            document.getCurrentPage().addSegment(segment);
    }

    @Override
    public void visitImage(com.belvovio.viewer.internal.foundation.rendering.Image2 image) {
        // Only runs when image rasterization is enabled and needsImageRasterization reports
        // transparency.
        if (document.getRenderer().isRasterizeImages() && needsImageRasterization(image))
            image = new RasterizingVisitor().drawImageNode(image);
        // drawTo may return null, in which case nothing is added to the page.
        image = image.drawTo(this, this.fillNodeCache, true, getDocument().getRenderer().getOptions().getResolution());
        if (image != null)
            document.getCurrentPage().addImage(image);
    }

    /**
     * Returns false for pixel formats ImageReader2 does not support; otherwise returns whether the
     * decoded bitmap is transparent. The raster image is disposed in every case through the
     * finally block.
     */
    private static boolean needsImageRasterization(com.belvovio.viewer.internal.foundation.rendering.Image2 image2) {
        final RasterImage2 rasterImage = new RasterImage2(image2.getSource());
        try {
            if (!ImageReader2.isSupported(rasterImage.getNativeImage().getPixelFormat()))
                return false;
            return rasterImage.toBitmap(false, false).isTransparent();
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        document.getCurrentPage().addBookmark(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        document.getCurrentPage().addOutlineItem(outlineItem);
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
        document.getFormHandler().addField(field, document.getCurrentPage());
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        document.getFormHandler().addField(field, document.getCurrentPage());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        document.getFormHandler().addField(field, document.getCurrentPage());
    }

    /**
     * Rejects only stroke-only paths (a pen and no fill path) when rasterization is on and color
     * mode is 1, and then only if the pen has zero width or a solid brush with alpha 0. Every
     * other path is allowed.
     */
    private boolean isPathAllowed(Path2 path2) {
        if (document.getRenderer().isRasterizeImages() &&
                document.getRenderer().getOptions().getColorSettings().getColorMode() == 1 &&
                path2.getPen() != null && path2.getFillPath() == null) {
            Pen pen = path2.getPen();
            if (pen.getWidth() == 0)
                return false;
            switch (pen.getBrush().getBrushType()) {
                case 0: // solid brush
                    if (((SolidBrush2) pen.getBrush()).getColor().getA() == 0)
                        return false;
                    break;
            }
        }
        return true;
    }

    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Holds a snapshot of a glyph node so visitGlyphs can undo its in-place edits; matrices that
     * were null are restored as null, which drops the Matrix2 instances created during the visit.
     */
    private class SavedGlyphState {
        private GlyphsNode glyphs;
        private Matrix2 fillMatrix;
        private Matrix2 outlineMatrix;
        private PointF2 position;
        private Destination2 annotation;

        SavedGlyphState(GlyphsNode glyphs) {
            this.glyphs = glyphs;
            // Copies are kept because the live matrices are translated in place after the
            // snapshot.
            if (glyphs.getMatrix() != null)
                fillMatrix = glyphs.getMatrix().copy();
            if (glyphs.getPath() != null && glyphs.getPath().getMatrix() != null)
                outlineMatrix = glyphs.getPath().getMatrix().copy();
            position = glyphs.getPosition().copy();
            annotation = glyphs.getAnnotation();
        }

        void restore() {
            glyphs.setMatrix(fillMatrix);
            // The outline matrix is restored only when the node still has a path.
            if (glyphs.getPath() != null)
                glyphs.getPath().setMatrix(outlineMatrix);
            glyphs.setPosition(position);
            glyphs.setAnnotation(annotation);
        }
    }
}
