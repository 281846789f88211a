/*
 * Writes one PDF page: drawing calls append operators to a single content stream shared by the
 * path, state and content writers, while link annotations and widget references collect in a
 * lazily created list. In lossy mode the page also builds structure-tree nodes and marked-content
 * sequences, moving structNode down on begin tags and back up on end tags. Several calls come in
 * pairs that must stay balanced: fillPath with strokePath, applyClipPath with applyPaint, and
 * beginStructTag with endStructTag. writeTo emits the page dictionary followed by the content
 * stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.pdf.actions.PdfAction;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Bookmark;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Caption;
import com.belvovio.viewer.internal.c.a.s.c.bezier.FontKey;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Header;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.core.engine.platform.render.bezier.RenderRules;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Transformable;
import com.belvovio.viewer.internal.pattern2.ContentWriter;
import com.belvovio.viewer.internal.pattern2.PathWriter;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.forms.WidgetAnnotation;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.signature2.SignatureWidget;
import com.belvovio.viewer.internal.tagging.MarkedContentWriter;
import com.belvovio.viewer.internal.tagging.StructElement;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.core.engine.platform.render.validation.DrawingException;
import com.belvovio.viewer.internal.c.a.s.c.errors.ValidationException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PageWriter extends PdfObject {
    // #region Field

    private final ContentStream contents;
    private final ContentStreamWriter pathState;
    private final PathWriter pathDrawer;
    private final ContentWriter textDrawer;
    /**
     * Stays null until the first annotation is added, which keeps /Annots out of pages that have
     * none.
     */
    private StringListWriter annotations;

    /**
     * Gets the height of the page.
     */
    private final float pageHeight;
    /**
     * Gets the width of the page.
     */
    private final float pageWidth;
    /**
     * Current structure node in lossy mode; begin tags replace it with a new child and end tags
     * move it back to the parent.
     */
    private StructElement structNode;
    private final MarkedContentWriter markedContent;
    /**
     * Index returned by addParentArray in lossy mode; it is passed to each addParentArrayItem call
     * and written as /StructParents.
     */
    private int structParentId;

    // #endregion Field
    public PageWriter(PageContext context, float width, float height) {
        super(context);
        this.pageWidth = width;
        this.pageHeight = height;
        this.contents = new ContentStream(document);
        this.pathDrawer = new PathWriter(contents);
        this.pathState = new ContentStreamWriter(document, contents);
        this.textDrawer = new ContentWriter(document, document.getLayout(), contents);
        this.markedContent = new MarkedContentWriter();
        // The resolver is reset before the flip matrix is applied, so the flip starts from the
        // reset state.
        this.document.getImageResolver().reset();
        // flipping coordinates into top-bottom (cartesian) order
        // PDF coordinates are the regular 'math mode' coordinates
        document.getImageResolver().applyMatrix(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight), contents);
        // The flip maps (x, y) to (x, pageHeight - y); with a height of 792, y = 100 becomes 692.
        // The origin resolved through this state is recorded as the box for page number
        // getPageCount() + 1.
        PageLocation rect = resolveMatrix(FloatPoint.origin.copy());
        this.document.getPageLayout().setPageBox(this.getDocument().getMetadata().getPageCount() + 1, rect);
        // Only lossy mode allocates a parent-tree array and a slide node; otherwise structNode
        // stays null, and every struct step below is skipped.
        if (document.isLossy()) {
            this.structParentId = this.document.getSettings().addParentArray();
            this.structNode = this.document.getSettings().addSlide(this.getReference());
        }
    }

    /**
     * Ends any open text block; endPage calls this before writing the page.
     */
    public final void flushPath() {
        pathState.endText();
    }

    // #region Content Writer Methods

    public final void paintPath(Transformable transformable) {
        // Ends text, then saves state and applies transform and clip only if the element has a
        // graphics state.
        pathState.endText();
        applyClipPath(transformable, false);
    }

    public final void showText(Shape3 textGlyph) {
        // Restores state saved for the glyph, then adds a link annotation when the glyph carries
        // an effect.
        applyPaint(textGlyph, false);
        if (textGlyph.getEffect() != null) {
            addLink(textGlyph.getEffect());
        }
    }

    /**
     * Only the six known labels create a child node; any other label leaves structNode unchanged.
     * Footer and Header content is marked as /Artifact, list labels and bodies with their own
     * tags, while List and ListItem open no marked content, matching the four labels endStructTag
     * closes.
     */
    public final void beginStructTag(Bookmark bookmark) {
        if (!document.isLossy())
            return;
        StructElement element = null;
        if ("Footer".equals(bookmark.getLabel())) {
            element = this.structNode.addElement("/Footer");
            int parentArrayItem = this.getDocument().getSettings().addParentArrayItem(this.structParentId, element.getReference());
            markedContent.writeMarkedContent("/Artifact", parentArrayItem, this.contents);
        } else if ("Header".equals(bookmark.getLabel())) {
            element = this.structNode.addElement("/Header");
            int parentArrayItem = this.getDocument().getSettings().addParentArrayItem(this.structParentId, element.getReference());
            markedContent.writeMarkedContent("/Artifact", parentArrayItem, this.contents);
        } else if ("List".equals(bookmark.getLabel())) {
            element = this.structNode.addElement("/L");
        } else if ("ListItem".equals(bookmark.getLabel())) {
            element = this.structNode.addElement("/LI");
        } else if ("ListLabel".equals(bookmark.getLabel())) {
            element = this.structNode.addElement("/Lbl");
            int parentArrayItem = this.getDocument().getSettings().addParentArrayItem(this.structParentId, element.getReference());
            markedContent.writeMarkedContent("/Lbl", parentArrayItem, this.contents);
        } else if ("ListBody".equals(bookmark.getLabel())) {
            element = this.structNode.addElement("/LBody");
            int parentArrayItem = this.getDocument().getSettings().addParentArrayItem(this.structParentId, element.getReference());
            markedContent.writeMarkedContent("/LBody", parentArrayItem, this.contents);
        }
        if (element != null)
            this.structNode = element;
    }

    public final void endStructTag(Bookmark bookmark) {
        if (!document.isLossy())
            return;
        // Climbs one level only for the six list, header and footer types, and never from a node
        // whose parent is the root structure.
        if (structNode.getParent() != this.getRootStructure())
            if ("/L".equals(structNode.getType()) || "/LI".equals(structNode.getType())
                    || "/LBody".equals(structNode.getType()) || "/Lbl".equals(structNode.getType())
                    || "/Header".equals(structNode.getType()) || "/Footer".equals(structNode.getType()))
                structNode = structNode.getParent();
        if ("Footer".equals(bookmark.getLabel()) || "Header".equals(bookmark.getLabel())
                || "ListLabel".equals(bookmark.getLabel()) || "ListBody".equals(bookmark.getLabel()))
            markedContent.endMarkedContent(this.contents);
    }

    public final void showTextSegment(TextElement2 textElement) {
        if (document.isLossy()) {
            // Text with a font key is link text: it is spanned under the page's parent entry
            // instead of getting its own element.
            if (textElement.getFontKey() != null) // link text
            {
                int parentEntry = this.getDocument().getSettings().getParentTree().getParentEntry(this.structParentId);
                markedContent.spanMarkedContent(parentEntry, this.contents);
            } else {

                // Heading level 1 maps to /H1 and 2 to /H2; anything else, such as 3 or 0, becomes
                // /P.
                String structTag = headingTag(textElement.getHeadingLevel());

                final StructElement element = structNode.addTextElement(structTag, textElement.getText());
                element.setLanguage(textElement.getLanguage());

                // Marked content is opened only when the current node sits directly under the
                // root, and the same test decides the closing call at the end.
                if (structNode.getParent() == this.getRootStructure()) {
                    int parentArrayItem = this.getDocument().getSettings()
                            .addParentArrayItem(this.structParentId, element.getReference());
                    markedContent.writeMarkedContent(structTag, parentArrayItem, this.contents);
                }
            }
        }

        // An identity transform forces the save/restore pair even when the element reports no
        // graphics state; the same flag goes to applyPaint so the two balance.
        boolean ignore = textElement.getTransform() != null && textElement.getTransform().isIdentity();

        applyClipPath(textElement, ignore);
        if (textElement.getFontKey() != null) {
            // In lossy mode the annotation is linked into the structure tree and gets a struct
            // parent id and the text as /Contents.
            LinkAnnotation link = addLink(textElement.getFontKey());
            if (document.isLossy()) {
                StructElement linkElement = structNode.addLink(link.getReference());
                this.getDocument().getSettings().addParentArrayItem(this.structParentId, linkElement.getReference());
                int parentStringId = this.getDocument().getSettings().addParentString(linkElement.getReference());
                link.setStructParent(parentStringId);
                link.setContents(textElement.getText());
            }
        }
        // Text is drawn after the clip and link setup and before the state is restored.
        pathState.drawText(textElement);

        applyPaint(textElement, ignore);
        // Closes the marked content opened above: link text, or text directly under the root.
        if (document.isLossy())
            if (textElement.getFontKey() != null
                    || structNode.getParent() == this.getRootStructure())
                markedContent.endMarkedContent(this.contents);
    }

    /**
     * Opens a path: resolves its matrix, opens marked content in lossy mode, saves state and sets
     * fill color and stroke state. strokePath must follow, since it writes the paint operator,
     * restores the state and closes the marked content.
     */
    public final void fillPath(Path2 path) {
        pathState.endText();
        if (path.getMatrix() != null) {
            final ValidationException[] exception = new ValidationException[1];
            // A failed resolve is thrown only when a rasterizer is set and its handle call returns
            // false; with no rasterizer the path continues.
            boolean failed = !getDocument().getResourceList().tryResolve(path.getMatrix(), exception)
                    && getDocument().getOptions().getRasterizer() != null
                    && !getDocument().getOptions().getRasterizer().handle(exception[0]);
            ValidationException error = exception[0];
            if (failed) {
                throw error;
            }
        }

        // Paths with a clip value are marked under the page's parent entry; all others are marked
        // as artifacts.
        boolean handleAsStruct = path.getClip() != null;
        if (document.isLossy()) {
            if (handleAsStruct) {
                int parentEntry = this.getDocument().getSettings().getParentTree().getParentEntry(this.structParentId);
                markedContent.pathMarkedContent(parentEntry, this.contents);
            } else {
                markedContent.beginArtifact(this.contents);
            }
        }

        // strokePath repeats the same requiresGraphicsState test so save and restore stay paired.
        boolean ignore = RenderRules.requiresGraphicsState(path);

        applyClipPath(path, ignore);
        if (path.getFill() != null) {
            textDrawer.setColor(path.getFill(), false);
        }

        if (path.getMatrix() != null) {
            try {
                // A DrawingException is rethrown unless a rasterizer exists and handles it.
                textDrawer.writeState(path.getMatrix());
            } catch (DrawingException exception) {
                if (getDocument().getOptions().getRasterizer() == null
                        || !getDocument().getOptions().getRasterizer().handle(exception)) {
                    throw exception;
                }
            }
        }

    }

    public final void strokePath(Path2 path) {
        // Writes the paint operator from pathOperatorFor; it is an empty string when the path has
        // neither fill nor matrix.
        contents.writeText(pathOperatorFor(path));
        if (path.getClip() != null) {
            // Clip data produces a link annotation whose contents are the clip content.
            LinkAnnotation link = addLink(path.getClip());
            if (document.isLossy()) {
                StructElement linkElement = this.structNode.addLink(link.getReference());
                this.getDocument().getSettings().addParentArrayItem(this.structParentId, linkElement.getReference());
                int parentStringId = this.getDocument().getSettings().addParentString(linkElement.getReference());
                link.setStructParent(parentStringId);
                link.setContents(path.getClip().getContent());
            }
        }

        boolean ignore = RenderRules.requiresGraphicsState(path);
        applyPaint(path, ignore);
        // Ends the marked content fillPath opened in lossy mode.
        if (document.isLossy())
            markedContent.endMarkedContent(this.contents);
    }

    public final void drawLine(Polyline2 polyline) {
        pathDrawer.writePolyline(polyline);
    }

    public final void drawEllipse(Polyline2 polyline) {
        pathDrawer.writeEllipse(polyline);
    }

    // #endregion Content Writer Methods

    public final void applyOptionalContent(Caption caption) {
        // A caption is recorded only when its level is below the resolution option; with
        // resolution 3, levels 0 to 2 are added and 3 is not.
        PageLocation rect = resolveMatrix(caption.getPosition().copy());
        int quality = this.getDocument().getOptions().getResolution();
        if (caption.getLevel() < quality) {
            document.getImageResources().addImageEntry(caption.getTitle(), caption.getLevel(), rect);
        }
    }

    public final void drawRectangle(PathGeometry2 geometry) {
        pathDrawer.writeGeometry(geometry);
    }

    public final void clipRectangle(Polygon2 polygon) {
        pathDrawer.clipGeometry(polygon);
    }

    public final void drawImage(Line2 line) {
        pathState.endText();
        // Non-empty crop insets expand the bounds, and the expanded rectangle is used for the
        // figure element and the drawn form.
        RectangleF2 rect = line.getBounds().copy();
        if (!CropInsets.isEmpty(line.getCropInsets())) {
            line.getCropInsets().expandRectF(rect.copy()).copyTo(rect);
        }

        int structNodeId = 0;
        // Plain images get a figure element named Image when no name is set; linked images reuse
        // the page's parent entry, and their figure is added under the link element further down.
        if (document.isLossy()) {
            if (line.getFontKey() == null) {
                if (StringUtil.isEmpty(line.getImageName())) {
                    line.setName("Image");
                }
                final StructElement imageElement = this.structNode.addFigure(line.getImageName(), rect.copy());
                structNodeId = this.getDocument().getSettings().addParentArrayItem(this.structParentId, imageElement.getReference());
            } else // link
            {
                structNodeId = this.getDocument().getSettings().getParentTree().getParentEntry(this.structParentId);
            }
            markedContent.figureMarkedContent(structNodeId, this.contents);
        }

        textDrawer.drawForm(line.getImageData(), line.getCropInsets(), rect.copy(), line.getImageKey(), true);

        // Linked images get the image name as annotation contents even outside lossy mode.
        if (line.getFontKey() != null) {
            LinkAnnotation link = addLink(line.getFontKey());
            link.setContents(line.getImageName());
            if (this.document.isLossy()) {
                final StructElement linkElement = this.structNode.addLink(link.getReference());
                final StructElement figureElement = linkElement.addFigure(line.getImageName(), rect.copy());
                this.getDocument().getSettings().addParentArrayItem(this.structParentId, figureElement.getReference());
            }
        }
        if (document.isLossy())
            markedContent.endMarkedContent(this.contents);
    }

    public final void addAnnotation(WidgetAnnotation control) {
        getAnnotations().addItem(control.getReference());
    }

    public final void addAnnotation(SignatureWidget annotation) {
        getAnnotations().addItem(annotation.getReference());
    }

    @Override
    public void writeTo(PdfDocumentWriter w) {
        // The page dictionary is written before its content stream object.
        writePage(w);
        contents.writeTo(w);
    }

    private void writePage(PdfDocumentWriter w) {
        w.beginObject(this);
        w.writeDictStart();
        w.writeEntry("/Type", "/Page");
        w.writeEntry("/Parent", this.document.getMetadata().getReference());
        w.writeEntry("/Contents", this.contents.getReference());
        // MediaBox starts at the origin and spans the width and height given to the constructor.
        w.writeRectangleEntry("/MediaBox", new RectangleF2(0.0F, 0.0F, pageWidth, pageHeight));
        // page resources
        w.writeKey("/Resources");
        w.writeDictStart();
        this.document.getMetadata().getResources().writeDefaultResources(w);
        w.writeDictEnd();
        // The transparency group is left out for PDF/A output.
        if (!this.document.isPdfA()) {
            w.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        // /Annots appears only when getAnnotations was called at least once.
        if (this.annotations != null) {
            w.writeKey("/Annots");
            this.annotations.writeItems(w);
        }

        // /Tabs /S orders annotations by structure in lossy mode, written alongside the
        // parent-tree index.
        if (this.document.isLossy()) {
            w.writeEntry("/Tabs", "/S");
            w.writeIntEntry("/StructParents", this.structParentId);
        }

        w.writeDictEnd();
        w.writeObjectEnd();
    }

    /**
     * Saves the graphics state and applies the transform and clip path, when
     * forced or when the element needs it.
     */
    private void applyClipPath(Transformable transformable, boolean handleAsStruct) {
        // With handleAsStruct false and no graphics state on the element, nothing is written;
        // applyPaint uses the same test, so its restore is skipped too.
        if (!handleAsStruct && !RenderRules.hasGraphicsState(transformable))
            return;

        pathState.endText();
        // pushing clip transform into stack
        document.getImageResolver().saveState(contents);
        if (RenderRules.hasTransform(transformable))
            // applying the element transformation
            document.getImageResolver().applyMatrix(transformable.getTransform(), contents);

        if (RenderRules.hasClipPath(transformable)) {
            PathWriter pathWriter = new PathWriter(contents);
            pathWriter.writePath(transformable.getClipPath());
            // W n makes the path the clipping path with the nonzero rule and ends it without
            // painting.
            contents.writeText("W n");
        }

    }

    private void applyPaint(Transformable transformable, boolean handleAsStruct) {
        // Mirrors the early return in applyClipPath so a restore is written only where a save was.
        if (!handleAsStruct && !RenderRules.hasGraphicsState(transformable))
            return;
        // ending text block (if any)
        this.pathState.endText();
        // popping clip transform from stack
        document.getImageResolver().restoreState(contents);
    }

    public final void applyTransform(Header header) {
        // Every header gets a named box; an image entry, with the bit depth as its level, is added
        // only when that depth is above 0 and the header is not hidden.
        PageLocation rect = resolveMatrix(header.getLocation().copy());
        this.document.getPageLayout().setNamedBox(header.getTitle(), rect);
        int quality = this.document.getOptions().getBitDepth();
        if (quality > 0 && !header.isHidden()) {
            document.getImageResources().addImageEntry(header.getTitle(), quality, rect);
        }
    }

    public final LinkAnnotation addLink(FontKey data) {
        // Bounds are mapped through the image resolver before the annotation is built. The link is
        // registered in the page's annotation list and in the page layout, then returned so
        // callers can set struct parent and contents.
        RectangleF2 rect = document.getImageResolver().resolveRect(data.getBounds().copy());
        LinkAnnotation link = new LinkAnnotation(document, rect.copy(), PdfAction.parse(data));
        getAnnotations().addItem(link.getReference());
        document.getPageLayout().addLinkAnnotation(link);
        return link;
    }

    private PageLocation resolveMatrix(FloatPoint location) {
        return new PageLocation(getReference(), document.getImageResolver().resolve(location.copy()).copy());
    }

    private static String pathOperatorFor(Path2 path) {
        MutableString builder = new MutableString();
        // Fill and matrix together give b or B, fill alone f, matrix alone s or S; lowercase
        // closes the path. Flags 0 appends *, the even-odd rule, so a closed, filled path with a
        // matrix and flags 0 yields b*.
        if (path.getFill() != null && path.getMatrix() != null) {
            builder.appendString(path.isClosed() ? "b" : "B");
            if (path.getFlags() == 0)
                builder.appendString("*");
        } else if (path.getFill() != null) {
            builder.appendString("f");
            if (path.getFlags() == 0)
                builder.appendString("*");
        } else if (path.getMatrix() != null) {
            builder.appendString(path.isClosed() ? "s" : "S");
        }
        return builder.toString();
    }

    private static String headingTag(int headingLevel) {
        switch (headingLevel) {
            case 1:
                return "/H1";
            case 2:
                return "/H2";
            default:
                return "/P";
        }
    }

    public final float getPageWidth() {
        return pageWidth;
    }

    public final float getPageHeight() {
        return pageHeight;
    }

    private StringListWriter getAnnotations() {
        // Created on first use.
        if (annotations == null) {
            this.annotations = new StringListWriter();
        }
        return this.annotations;
    }

    private StructElement getRootStructure() {
        return contents.getDocument().getSettings().getRoot();
    }
}
