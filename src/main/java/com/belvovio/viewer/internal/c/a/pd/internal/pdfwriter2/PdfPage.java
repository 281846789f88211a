/*
 * Builds one PDF page. The path writer, the text renderer and the graphics writer all append
 * operators to the page's single ContentStream. write later emits the page dictionary followed by
 * that stream. Callers build a path with moveTo, lineTo or appendRectangle, then end it with a
 * painting or clipping call, and bracket graphics-state changes with saveState and restoreState.
 * Annotations collect as references in a list created on first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.actions.PdfAction;
import com.belvovio.viewer.internal.c.a.pd.internal.content.GraphicsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.content.PathWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.forms2.WidgetAnnotation;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature.PdfSignatureWidget;

public class PdfPage extends PdfObject {
	private final float width;

	private final float height;

	private final ContentStream content;

	private final PathWriter pathWriter;

	private final TextRenderer textRenderer;

	private final GraphicsWriter graphicsWriter;

	private PageList annotations;

	public PdfPage(PdfContext context, float width, float height) {
		super(context);
		context.getResources().register(this);
		this.width = width;
		this.height = height;

		// All three writers wrap the same content, so their output interleaves in the order the
		// calls are made.
		content = new ContentStream(document);
		pathWriter = new PathWriter(content);
		textRenderer = new TextRenderer(document, content);
		graphicsWriter = new GraphicsWriter(document, document.getDocumentInfo(), content);
	}

	public void flush() {
	}

	public void showText(String text, PointF2 location) {
		textRenderer.showText(text, location.toPdfValue());
	}

	private void applyDashPattern() {
		// Dash style 0 writes nothing. Any other style builds an array from the style, the
		// pattern, the line width and whether the line cap is nonzero, then writes "array offset
		// d" before the painting operator.
		if (document.getResources().getLineDashStyle() != 0) {
			writeDashPattern(GraphicsWriter.createDashArray(document.getResources().getLineDashStyle(),
					document.getResources().getLineDashPattern(), document.getResources().getLineWidth(),
					document.getResources().getLineCap() != 0),
					document.getResources().getLineDashOffset());
		}
	}

	private void writeDashPattern(float[] dashArray, float dashOffset) {
		content.writeFloats(dashArray);
		content.writeRaw(" ");
		content.writeRaw(PdfStreamWriter.floatToString(dashOffset));
		content.writeRaw(" d ");
	}

	/**
	 * Fill mode 0 selects the even-odd B* operator and any other value selects nonzero-winding B;
	 * fill and clip use the same convention.
	 */
	public void fillAndStroke(int fillMode) {
		applyDashPattern();
		content.writeToken(fillMode == 0 ? " B*" : " B");
	}

	public void stroke() {
		applyDashPattern();
		content.writeToken(" S");
	}

	public void fill(int fillType) {
		content.writeToken(fillType == 0 ? " f*" : " f");
	}

	public void moveTo(PointF2 location) {
		pathWriter.moveTo(location.toPdfValue());
	}

	public void lineTo(PointF2 location) {
		pathWriter.lineTo(location.toPdfValue());
	}

	public void appendRectangle(Rectangle2 rect) {
		pathWriter.appendRectangle(rect.toPdfRect());
	}

	public void getColors(PointF2 controlPoint1, PointF2 controlPoint2, PointF2 endPoint) {
		PointF2[] points = (PointF2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(PointF2.class), 3));
		controlPoint1.setFrom(points[0]);
		controlPoint2.setFrom(points[1]);
		endPoint.setFrom(points[2]);
		pathWriter.appendCurve(points);
	}

	public void endPath() {
		pathWriter.closePath();
	}

	/**
	 * W or W* only marks the path as a clip; the n that follows ends the path without painting, so
	 * the clip takes effect without drawing the outline.
	 */
	public void clip(int fillType) {
		content.writeToken(fillType == 0 ? " W*" : " W");
		content.writeToken("n");
	}

	public void drawImage(byte[] nativeImage, Rectangle2 dst) {
		graphicsWriter.drawImage(nativeImage, dst.toPdfRect(), true);
	}

	/**
	 * Only the reference is recorded here; the widget object itself is not written by this page.
	 */
	public void addAnnotation(WidgetAnnotation annotation) {
		getAnnotationList().addItem(annotation.getReference());
	}

	public void addAction(PdfSignatureWidget pdfSignatureWidget) {
		getAnnotationList().addItem(pdfSignatureWidget.getReference());
	}

	@Override
	public void write(PdfWriter pdfWriter) {
		writePage(pdfWriter);
		content.write(pdfWriter);
	}

	/**
	 * The page is written as one indirect object whose /Contents points at the stream that write
	 * emits right after it.
	 */
	private void writePage(PdfWriter pdfWriter) {
		pdfWriter.beginObject(this);
		pdfWriter.beginDictionary();
		pdfWriter.writeNameValue("/Type", "/Page");
		pdfWriter.writeNameValue("/Parent", document.getPageTree().getReference());
		pdfWriter.writeNameValue("/Contents", content.getReference());
		pdfWriter.writeNameRect("/MediaBox", new Rectangle2(0.0F, 0.0F, width, height));
		// The transparency group with DeviceRGB is written only when the output is not PDF/A.
		if (!document.isPdfA()) {
			pdfWriter.writeNameValue("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
		}
		// /Annots appears only after at least one annotation has been added, because the list is
		// created on first use.
		if (annotations != null) {
			pdfWriter.writeRaw("/Annots");
			annotations.write(pdfWriter);
		}
		pdfWriter.endDictionary();
		pdfWriter.endObject();
	}

	/**
	 * The reference goes into this page's /Annots, and the object itself goes into the document's
	 * annotation collection.
	 */
	public LinkAnnotation addLink(Rectangle2 destRect, PdfAction action) {
		LinkAnnotation annotation = new LinkAnnotation(document, destRect.toPdfRect(), action);
		getAnnotationList().addItem(annotation.getReference());
		document.getAnnotations().add(annotation);
		return annotation;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	private PageList getAnnotationList() {
		if (annotations == null) {
			annotations = new PageList();
		}
		return annotations;
	}

	/**
	 * q and Q must be balanced within the page's content; each restoreState returns to the state
	 * saved by the matching saveState.
	 */
	public void saveState() {
		content.writeToken("q\n");
	}

	public void restoreState() {
		content.writeToken("Q\n");
	}

	public ContentStream getContent() {
		return content;
	}

	public GraphicsWriter getGraphicsWriter() {
		return graphicsWriter;
	}

}
