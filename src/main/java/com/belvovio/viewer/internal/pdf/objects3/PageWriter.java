/*
 * Turns visited drawing elements into one page object and its content stream. Calls from the
 * element visitor write path geometry, paint setup and text runs into the shared content stream.
 * begin and end calls must be paired, so that paint setup and release stay balanced. Link
 * rectangles are collected as annotations on the way. writeTo finally emits the /Page dictionary,
 * followed by the content stream object.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.shared.layout.system.runtime.ArgumentFormatter;
import com.belvovio.viewer.internal.core.shared.layout.system.runtime.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public class PageWriter extends PdfObject {
  private final float width;
  private final float height;
  private final PdfStreamObject contentStream;
  private final TextWriter pathState;
  private final TextBlock graphicsWriter;
  private final PaintWriter paintWriter;
  private TokenArray annotations;

  /**
   * The serializer is started and given the page transform before anything is drawn. With height
   * 792, a point at y 0 lands at 792, the top of the page.
   */
  public PageWriter(RenderContext2 renderContext, float pageWidth, float pageHeight) throws Exception {
    super(renderContext);
    this.width = pageWidth;
    this.height = pageHeight;
    contentStream = new PdfStreamObject(renderContext);
    graphicsWriter = new TextBlock(contentStream);
    pathState = new TextWriter(renderContext, contentStream);
    paintWriter = new PaintWriter(renderContext, renderContext.getResources(), contentStream);
    renderContext.getSerializer().begin();
    // Flip the y axis so that content is laid out from the top of the page.
    renderContext.getSerializer().setTransform(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0, this.height), contentStream);
  }

  /**
   * Closes any open text run so that the operators that follow are not written inside a text
   * object.
   */
  public void flushPath() throws Exception {
    pathState.endText();
  }

  /**
   * Uses force false, matching endShape, so paint is only set up and released when the element has
   * images.
   */
  public void drawShape(PaintedShape element) throws Exception {
    pathState.endText();
    applyPaint(element, false);
  }

  /**
   * A clip rectangle on the shape becomes a link annotation after paint is released.
   */
  public void endShape(PaintedShape element) throws Exception {
    releasePaint(element, false);
    if (element.getClip() != null) {
      addImageAnnotation(element.getClip());
    }
  }

  public void drawText(TextElement2 element) throws Exception {
    applyPaint(element, false);
    pathState.writeTextRun(element);
    if (element.getEffect() != null) {
      addImageAnnotation(element.getEffect());
    }

    releasePaint(element, false);
  }

  /**
   * The force flag is hasFillOrStroke, and endPath passes the same value, so beginPaint and
   * endPaint stay balanced.
   */
  public void drawPath(PathShape shape) throws Exception {
    pathState.endText();
    applyPaint(shape, DrawableChecks.hasFillOrStroke(shape));

    if (shape.getStrokeStyle() != null) {
      paintWriter.stroke(shape.getStrokeStyle(), false);
    }

    // A fill with opacity 0 is not sent to the paint writer, but endPath still writes the paint
    // operator.
    if (shape.getFillStyle() != null) {
      if (shape.getFillStyle().getOpacity() != 0) {
        paintWriter.fill(shape.getFillStyle());
      }
    }
  }

  /**
   * The geometry between drawPath and this call is painted by the operator chosen from the shape's
   * styles.
   */
  public void endPath(PathShape shape) throws Exception {
    contentStream.writeOperator(buildPaintOperator(shape));
    releasePaint(shape, DrawableChecks.hasFillOrStroke(shape));
  }

  /**
   * Builds the operator from which styles are set, whether the last segment is closed, and whether
   * flags is 0 (adds the star). With no styles at all, the result is built from an empty buffer.
   */
  private static String buildPaintOperator(PathShape shape) {
    StringBuilder buffer = new StringBuilder();

    if (shape.getStrokeStyle() != null && shape.getFillStyle() != null) {
      buffer.append(shape.isLastSegmentClosed() ? "b" : "B");
      if (shape.getFlags() == 0) {
        buffer.append("*");
      }
    } else if (shape.getStrokeStyle() != null) {
      buffer.append("f");
      if (shape.getFlags() == 0) {
        buffer.append("*");
      }
    } else if (shape.getFillStyle() != null) {
      buffer.append(shape.isLastSegmentClosed() ? "s" : "S");
    }

    return ArgumentFormatter.format(buffer);
  }

  public void beginClip(GraphicsPath element) throws Exception {
    graphicsWriter.visitBeginFigure(element);
  }

  public void endClip(GraphicsPath element) throws Exception {
    graphicsWriter.visitEndFigure(element);
  }

  public void drawGeometry(PathGeometry2 element) throws Exception {
    graphicsWriter.visitGeometry(element);
  }

  public void drawBezier(BezierPath element) throws Exception {
    graphicsWriter.visitBezier(element);
  }

  /**
   * A non-empty crop from the owner shrinks the bounds before they are scaled.
   */
  public void drawObject(DrawingObject element) throws Exception {
    pathState.endText();
    RectangleF2 area = element.getBounds();
    if (!RelativeCrop.isNullOrEmpty(element.getOwner2())) {
      area = element.getOwner2().cropRectF(area);
    }

    // Each coordinate is multiplied by 72; for example, an area at x 1 with width 2 becomes x 72
    // with width 144.
    paintWriter.drawObject(
            element.getData(),
            element.getOwner2(),
            new RectangleF2(
                    area.getX() * 72,
                    area.getY() * 72,
                    area.getWidth() * 72,
                    area.getHeight() * 72),
            element.getHost(),
            true);

    if (element.getLayer() != null) {
      addImageAnnotation(element.getLayer());
    }
  }

  /**
   * The page dictionary is written before the content stream object it refers to.
   */
  @Override
  public void writeTo(PdfWriter writer) throws Exception {
    writePage(writer);
    contentStream.writeTo(writer);
  }

  private void writePage(PdfWriter writer) throws Exception {
    writer.beginObject(this);
    writer.beginDictionary();
    writer.writeNameEntry("/Type", "/Page");
    writer.writeNameEntry("/Parent", renderContext.getStyleSheet().getReference());
    writer.writeNameEntry("/Contents", contentStream.getReference());
    writer.writeEntry("/MediaBox", new RectangleF2(0, 0, width, height));
    // The transparency group entry is only added when the render context is not read-only.
    if (renderContext.isReadOnly() == false) {
      writer.writeNameEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
    }

    // /Annots appears only after addImageAnnotation has run at least once.
    if (annotations != null) {
      writer.writeKey("/Annots");
      annotations.writeTo(writer);
    }

    writer.endDictionary();
    writer.endObject();
  }

  /**
   * When neither force nor any images apply, nothing is written here. Otherwise the serializer
   * opens a paint scope that releasePaint must later close.
   */
  private void applyPaint(Drawable element, boolean force) throws Exception {
    if (force || DrawableChecks.hasImages(element)) {
      pathState.endText();
      renderContext.getSerializer().beginPaint(contentStream);
      if (DrawableChecks.hasEmbeddedImage(element)) {
        renderContext.getSerializer().applyStroke(element.getStroke(), contentStream);
      }

      // The fill geometry is written and then "W n" makes it the clip without painting it.
      if (DrawableChecks.hasSoftMask(element)) {
        TextBlock writer = new TextBlock(contentStream);
        element.getFill().accept(writer);
        contentStream.writeOperator("W n");
      }
    }
  }

  /**
   * Must be called with the same force value as the matching applyPaint, or the serializer's paint
   * scopes will not balance.
   */
  private void releasePaint(Drawable element, boolean force) throws Exception {
    if (force || DrawableChecks.hasImages(element)) {
      pathState.endText();
      renderContext.getSerializer().endPaint(contentStream);
    }
  }

  /**
   * The image rectangle is mapped through the serializer's transform. The annotation's reference
   * is added to this page's /Annots. The annotation and a name-to-destination entry are registered
   * with the render context's color space collection.
   */
  public void addImageAnnotation(ImageElement element) {
    LinkAnnotation annotation = new LinkAnnotation(renderContext, renderContext.getSerializer().transform(element.getImage()), element.getName(), element.hasName());
    IndexFinder.add(ensureAnnotations(), annotation.getReference());
    renderContext.getColorSpaces().add(annotation);
    renderContext.getColorSpaces().add(element.getName(), annotation.getDestination());
  }

  public float getHeight() {
    return height;
  }

  /**
   * The array is created on first use, so pages without links write no /Annots key.
   */
  private TokenArray ensureAnnotations() {
    if (annotations == null) {
      annotations = new TokenArray();
    }

    return annotations;
  }
}
