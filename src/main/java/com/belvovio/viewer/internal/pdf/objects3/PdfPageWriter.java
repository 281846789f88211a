package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Writer for pages of document.
 * 
 * 
 */
public class PdfPageWriter extends ElementVisitor {
	/** Resources of pdf writer. */
	private final GlyphCache resources;

	/** Pdf page. */
	private final ContentTypesPart pathState;

	/** Pdf writer. */
	private final XpsDocumentWriter writer;

	/**
	 * Initializes a new instance of the {@link PdfPageWriter} class.
	 * 
	 * @param documentProperties
	 *            Document properties.
	 * @param flag
	 *            Flag annotations.
	 * @throws Exception
	 */
	public PdfPageWriter(DocumentProperties documentProperties,
			FlagHolder flag) throws Exception {
		// pathState is created first because the document writer is built on it. Properties and
		// the annotation flag are registered before any page is visited.
		this.resources = new GlyphCache();
		this.pathState = new ContentTypesPart();
		this.writer = new XpsDocumentWriter(this.pathState);
		this.writer.addElement(documentProperties);
		this.writer.addAnnotation(flag);
	}

	/**
	 * Processes specified pageElement.
	 * 
	 * @param pageElement
	 *            Page element.
	 */
	public void accept(PageElement pageElement) throws Exception {
		// Passes this visitor to the element, which calls back into the begin, end and add methods
		// below.
		pageElement.accept(this);
	}

	/**
	 * Finish page processing.
	 */
	public void finish() throws Exception {
		// Call this after the last accept, so that every page has been added before the document
		// is written.
		this.writer.write();
	}

	/** Visits transform object of page and begins processing on it. */
	/**
	 * 
	 * @param value
	 *            Transform object.
	 */
	@Override
	public void beginTransform(Transform2 value) throws Exception {
		// Each transform opens one page positioned at its X and Y and sized from its matrix.
		// endTransform closes that page, so begin and end calls must pair.
		this.writer.beginPage(value.getX(), value.getY());
		this.writer.setPageSize(value.getMatrix());
	}

	/** Visits transform object of page and finish processing on it. */
	@Override
	public void endTransform(Transform2 value) throws Exception {
		this.writer.endPage();
	}

	/** Visits shape object of page and begins processing on it. */
	/**
	 * 
	 * @param value
	 *            Shape object.
	 */
	@Override
	public void beginShape(PaintedShape value) throws Exception {
		// The layer stays current until endShape, so shape begin and end calls must nest like
		// brackets.
		this.writer.getPageWriter().setCurrentLayer(value);
	}

	/** Visits shape object of page and finish processing on it. */
	@Override
	public void endShape(PaintedShape value) throws Exception {
		this.writer.getPageWriter().endLayer();
	}

	/**
	 * Append text to drawing context.
	 * 
	 * @param value
	 *            Text object.
	 */
	@Override
	public void addText(TextElement2 value) throws Exception {
		this.writer.getPageWriter().drawText(value, false);
	}

	/** Visits shape object and begins proccesing on it. */
	/**
	 * 
	 * @param value
	 *            PathShape object.
	 */
	@Override
	public void beginPath(PathShape value) throws Exception {
		this.writer.getPageWriter().beginPath(value);
	}

	/** Visits shape object and finish proccesing on it. */
	@Override
	public void endPath(PathShape value) throws Exception {
		this.writer.getPageWriter().endPath();

	}

	/**
	 * Append drawing object to drawing context.
	 * 
	 * @param value
	 *            Object of drawing.
	 */
	@Override
	public void addObject(DrawingObject value) throws Exception {
		// The dispatched result may replace the original object. A null result means nothing is
		// drawn for it.
		value = value.dispatch(this, this.resources, false,
				this.writer.getAnnotationSet().getEnabled(), false);
		if (value != null) {
			this.writer.getPageWriter().drawObject(value);
		}
	}

	/**
	 * Gets the pathState field.
	 * 
	 * @return The pathState field.
	 */
	public ContentTypesPart getPathState() {
		return this.pathState;
	}

}
