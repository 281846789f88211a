/*
 * Writes a PDF form XObject. Drawing calls append content operators and collect the resources
 * those operators use, and writeDictionary and writeTo later emit the dictionary and body. The
 * constructor wires a PathWriter, a Countable text writer and a ContentStreamWriter around one
 * shared ContentStateWriter and ResourceCollection. Path drawing spans several calls: drawPath
 * emits paint and style setup and remembers the element, the write methods emit geometry, and
 * endPath appends the painting operator and restores state.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.engine.core.renderer.system.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.engine.core.renderer.system.runtime.io.ByteStream;

public class RgbColor extends RgbaPixelFormat {
    private float width;
    private float height;
    private RectangleF2 bbox;
    private TextWatermark watermark;
    private Countable textWriter;
    private ContentStreamWriter contentWriter;
    private PathWriter pathWriter;
    private ContentStateWriter stateWriter;
    private ResourceCollection resources;
    private PathElement currentPath;
    /**
     * True when the JVM runs without assertions, so the null checks guarded by it fire only when
     * assertions are enabled.
     */
    static final boolean assertionsDisabled = !RgbColor.class.desiredAssertionStatus();

    public RgbColor(PdfDocument document, float width, float height, boolean gray) throws Exception {
        super(document);
        this.width = width;
        this.height = height;
        this.pathWriter = new PathWriter(null, this);
        this.resources = new ResourceCollection();
        this.stateWriter = new ContentStateWriter(document, this.resources);
        // Installing the state writer on the document replaces any earlier one there.
        document.setContentState(this.stateWriter);
        this.textWriter = new Countable(this.document, this.document.getPageResources(), this.resources, this.stateWriter, this);
        this.contentWriter = new ContentStreamWriter(this.document, this.document.getPageResources(), this.resources, this.stateWriter, this);
        this.contentWriter.setGrayscale(gray);
    }

    public TextSize getSize() {
        return new TextSize(this.width, this.height);
    }

    public void setBBox(RectangleF2 value) {
        this.bbox = value;
    }

    public TextWatermark getWatermark() {
        return this.watermark;
    }

    public void setWatermark(TextWatermark value) {
        this.watermark = value;
    }

    /**
     * Each call creates a new graphics state in the page resources with equal fill and stroke
     * alpha, for example 0.5 for both. Adding it to this form's resources makes the "gs"
     * operator's name resolvable through the form's /Resources.
     */
    public void setOpacity(float opacity) throws Exception {
        ExtGState gs = this.document.getPageResources().createGraphicsState();
        this.resources.add(gs);
        gs.setFillAlpha(opacity);
        gs.setStrokeAlpha(opacity);
        writeOperator("/" + gs.getName() + " gs");
    }

    public void beginState(GraphicsState graphicsState) throws Exception {
        pushPaint(graphicsState);
    }

    public void endState(GraphicsState graphicsState) throws Exception {
        popPaint(graphicsState);
    }

    public void showText(TextRun textRun) throws Exception {
        pushPaint(textRun);
        this.textWriter.writeText(textRun);
        popPaint(textRun);
    }

    /**
     * The state pushed here stays open until endPath pops it, so every drawPath must be followed
     * by endPath for the same element. The brush is written only when the fill is visible.
     */
    public void drawPath(PathElement pathItem) throws Exception {
        pushPaint(pathItem);
        if (hasVisibleFill(pathItem)) {
            this.contentWriter.writeBrush(pathItem.getPaint(), false);
        }
        if (pathItem.getPath() != null) {
            this.contentWriter.writeStyle(pathItem.getPath());
        }
        // buildOperator reads this element to choose the painting operator.
        this.currentPath = pathItem;
    }

    public void endPath(PathElement pathItem) throws Exception {
        writeOperator(buildOperator());
        popPaint(pathItem);
    }

    public void writePath(PathBuilder pathD) throws Exception {
        this.pathWriter.writePath(pathD);
    }

    public void writeClip(PathBuilder pathD) throws Exception {
        this.pathWriter.writeClip(pathD);
    }

    public void writePoints(PointPath points) throws Exception {
        this.pathWriter.writePoints(points);
    }

    public void writeBezier(BezierSegment bezier) throws Exception {
        this.pathWriter.writeBezier(bezier);
    }

    public void writeArc(ArcShape arcShape) throws Exception {
        this.pathWriter.writeArc(arcShape);
    }

    /**
     * Resources with a zero glyph count are ignored. An XObject already cached under the same
     * checksum is reused through drawForm. Otherwise a count of 5 sends the raw bytes directly,
     * and other data is decoded to a bitmap. Two format codes pass through as decoded, and any
     * other format is converted first. Any exception is logged and swallowed, so the draw produces
     * nothing.
     */
    public void drawResource(FontFile resource) throws Exception {
        RgbaPixelFormat property;
        if (!assertionsDisabled && resource == null) {
            throw new AssertionError();
        } else if (resource.getGlyphCount() != 0) {
            try {
                property = document.getPageResources().findXObject(resource.getChecksum());
                if (property == null) {
                    if (resource.getGlyphCount() == 5) {
                        contentWriter.drawImageBytes(resource.getData(), resource.getFontFormat(), resource.getEncoding(), resource.getChecksum());
                    } else {
                        Bitmap2 shapeImage = (Bitmap2) Canvas2.decode(new ByteStream(resource.getData()));
                        if (shapeImage.getFormatCode() == 2498570 || shapeImage.getFormatCode() == 139273) {
                            contentWriter.drawImageSource(shapeImage, resource.getFontFormat(), resource.getEncoding(), resource.getChecksum());
                        } else {
                            Bitmap2 jpgFile = ImageMetricsReader.convert(shapeImage);
                            contentWriter.drawImageSource(jpgFile, resource.getFontFormat(), resource.getEncoding(), resource.getChecksum());
                        }
                    }
                } else {
                    contentWriter.drawForm(property, resource.getFontFormat(), resource.getEncoding());
                }
            } catch (Exception ex) {
                DebugLog.logError(ex);
            }
        }
    }

    /**
     * Acts only when the element needs special rendering. It saves state, applies the element's
     * fill graphics state, and for effects applies the descriptor's fill state, clips, and then
     * concatenates the normalized brush matrix, so the clip is set before the brush transform.
     */
    private void pushPaint(PaintProvider paintable) throws Exception {
        if (ShapeChecks.needsSpecialRender(paintable)) {
            this.stateWriter.saveState(this);
            if (ShapeChecks.hasOpaqueFill(paintable)) {
                this.stateWriter.applyExtGState(paintable.getFillPaint(), this);
            }
            if (ShapeChecks.hasEffect(paintable)) {
                if (ShapeChecks.hasOpaqueFill(paintable.getPaintDescriptor())) {
                    this.stateWriter.applyExtGState(paintable.getPaintDescriptor().getFillPaint(), this);
                }
                this.stateWriter.clipPath(paintable.getPaintDescriptor(), this);
                if (ShapeChecks.hasOpaqueFill(paintable.getPaintDescriptor())) {
                    Matrix2 brushMatrix = paintable.getPaintDescriptor().getFillPaint().getMatrix();
                    brushMatrix.normalize();
                    this.stateWriter.concatMatrix(brushMatrix, this);
                    Object brushMatrix2 = null;
                }
            }
        }
    }

    /**
     * The condition matches pushPaint, so each save is paired with exactly one restore as long as
     * the element's answer does not change between the two calls.
     */
    private void popPaint(PaintProvider paintable) throws Exception {
        if (ShapeChecks.needsSpecialRender(paintable)) {
            this.stateWriter.restoreState(this);
        }
    }

    /**
     * With both a visible fill and a style it returns b or B, plus * when render mode is 0. A fill
     * alone gives f or f*, except a LinearGradient, which clips with W n and paints its shading
     * with sh. A style alone gives s or S, and neither gives an empty string. For example, a
     * closed filled and styled path with render mode 0 gives b*.
     */
    private String buildOperator() throws Exception {
        StringBuilder pathString = new StringBuilder();
        if (!assertionsDisabled && this.currentPath.getPaint() == null && this.currentPath.getPath() == null) {
            throw new AssertionError();
        }
        boolean hasFill = hasVisibleFill(this.currentPath);
        if (hasFill && this.currentPath.getPath() != null) {
            pathString.append(this.currentPath.isClosed() ? "b" : "B");
            if (this.currentPath.getRenderMode() == 0) {
                pathString.append("*");
            }
        } else if (hasFill) {
            if (currentPath.getPaint() instanceof LinearGradient) {
                pathString.append(" W  n ");
                ShadingResource shadingResource = document.getPageResources().getImage(currentPath.getPaint());
                resources.add(shadingResource);
                pathString.append("/" + shadingResource.getName() + " sh ");
            } else {
                pathString.append("f");
                if (currentPath.getRenderMode() == 0) {
                    pathString.append("*");
                }
            }
        } else if (this.currentPath.getPath() != null) {
            pathString.append(this.currentPath.isClosed() ? "s" : "S");
        }
        return StringBuilderUtils.toText(pathString);
    }

    private boolean hasVisibleFill(PathElement item) {
        if (item.getPaint() == null) {
            return false;
        }
        // A null paint never counts as visible. When the document root is disabled, every paint
        // counts. Otherwise a SolidBrush2 counts only if its alpha is nonzero, and any other paint
        // counts.
        return !document.getDocument().isEnabled() || !(item.getPaint() instanceof SolidBrush2) || ((SolidBrush2) item.getPaint()).getColor().getA() != 0;
    }

    @Override
    public void writeDictionary(PdfWriter writer) throws Exception {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        writer.writeEntry("/BBox", this.bbox);
        if (this.watermark != null) {
            writer.writeKey("/PieceInfo");
            writer.beginDict();
            writer.writeKey("/ADBE_CompoundType");
            writer.beginDict();
            writer.writeEntry("/DocSettings", this.watermark.getSettings());
            writer.writeEntry("/Private", "/Watermark");
            writer.endDict();
            writer.endDict();
        }
        writer.writeName("/Resources");
        writer.beginDict();
        resources.writeAll(writer);
        writer.endDict();
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        // Watermark content is written ahead of the superclass body.
        if (this.watermark != null) {
            this.watermark.writeContent(writer);
        }
        super.writeTo(writer);
    }

    public PdfDocument getDocument() {
        return this.document;
    }
}
