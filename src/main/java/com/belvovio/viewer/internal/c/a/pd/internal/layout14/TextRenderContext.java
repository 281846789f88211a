/*
 * Visitor that sends each layout element type to its own writer or renderer, passing itself along
 * as shared state. That state covers the page, the word document being written, the line spacing
 * used for justification and the paragraph break character. Several visits pass a flag that is
 * true when the source's word document stream value is 0. Shape collections are handled here
 * directly, as a sequence of sections split by page breaks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.WordBinaryDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.pdf.layout.Destination2;
import com.belvovio.viewer.internal.pdf.layout.DocumentLayout;
import com.belvovio.viewer.internal.pdf.layout.LinkTarget;
import com.belvovio.viewer.internal.pdf.layout.LockableList;
import com.belvovio.viewer.internal.pdf.layout.PageSection;
import com.belvovio.viewer.internal.pdf.layout.PdfWriter;
import com.belvovio.viewer.internal.pdf.layout.Shape2;
import com.belvovio.viewer.internal.pdf.layout.ShapeCollection;
import com.belvovio.viewer.internal.pdf.layout.SortableItem;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.pdf.layout.TextLine;

public class TextRenderContext implements Visitor
{
	private DocumentLayout page;

	private WordBinaryDocument pageLayout;

	/**
	 * Used for paragraph break runs when the last run's font has no zero-code space glyph.
	 */
	private  final String defaultFontName = "Times New Roman";

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	public void setLineSpacing(float value)
	{
		lineSpacing = value;
	}
	private float lineSpacing = 0;

	String getFontName()
	{
		return defaultFontName;
	}

	public TextRenderContext(DocumentLayout page, WordBinaryDocument pageLayout) {
		this.page = page;
		this.pageLayout = pageLayout;
	}
	
	public DocumentLayout getPage() {
		return page;
	}

	public WordBinaryDocument getPageLayout() {
		return pageLayout;
	}


	public char getLineBreakChar() {
		return lineBreakChar;
	}

	/**
	 * Added after each visible paragraph; defaults to a carriage return.
	 */
	private char lineBreakChar = '\r';
	
	public void setLineBreakChar(char value) {
		lineBreakChar = value;
	}

	private final TextItemWriter textItemWriter = new TextItemWriter();
	private final TableWriter tableWriter = new TableWriter();
	public final PdfWriter pdfWriter = new PdfWriter();
	private final SectionWriter sectionWriter = new SectionWriter();
	private final ListWriter listWriter = new ListWriter();
	private final ParagraphRenderer paragraphRenderer = new ParagraphRenderer();
	private final ResourceWriter resourceWriter = new ResourceWriter();
	private final HyperlinkWriter hyperlinkWriter = new HyperlinkWriter();

	public void visit(TextLine textLine) {
		textItemWriter.write(textLine, this, this.page.getSource().getWordDocumentStream() == 0);
	}

	public void visit(LinkTarget linkTarget) {
		hyperlinkWriter.write(linkTarget, this, this.page.getSource().getWordDocumentStream() == 0);
	}

	public void visit(LockableList lockableList) {
		tableWriter.write(lockableList, this);
	}

	public void visit(SortableItem sortableItem) {
		pdfWriter.writeObject(sortableItem, this.page.getSource().getTableStream().getVersion(), this);
	}

	public void visit(Shape2 shape) {
		sectionWriter.writeSection(shape, this.page.getSource().getTableStream().getVersion(), this);
	}

	public void visit(Stroke2 stroke) {
		paragraphRenderer.renderParagraph(stroke, this);
	}

	/**
	 * Takes shapes off the front of the list until it is empty. With two shapes of equal geometry,
	 * the first gets a carriage return and a page break, and only the last one gets section
	 * properties. If the second shape differs, the first gets a carriage return, then its section
	 * properties, then a page break.
	 */
	public void visit(ShapeCollection collection) {		
		boolean needSectionBreak = true;
		boolean preventPageBreak = false;
		while (collection.getShapes().size() > 0)
		{
			needSectionBreak = true;
			preventPageBreak = false;
			boolean finalElement = collection.getShapes().size() == 1;
			Shape2 featuredElement = collection.getShapes().removeFirst();

			Shape2 nextElement = finalElement ? null : collection.getShapes().getFirst();
			// A following shape with different geometry gets its own section properties
			if ((nextElement != null) && ((nextElement.getX() != featuredElement.getX()) || (nextElement.getY() != featuredElement.getY()) || (nextElement.getWidth() != featuredElement.getWidth()) || (nextElement.getHeight() != featuredElement.getHeight()) || (nextElement.getScaleX() != featuredElement.getScaleX()) || (nextElement.getScaleY() != featuredElement.getScaleY())))
			{
				needSectionBreak = false;
				preventPageBreak = true;
			}

			featuredElement.accept(this);
			// The last shape gets no carriage return when the word document stream value is 1.
			if (!finalElement || this.page.getSource().getWordDocumentStream() != 1)
			{
				sectionWriter.writeCarriageReturn(this);
			}

			if (needSectionBreak && !finalElement)
			{
				sectionWriter.writePageBreak(this);
			}
			if (preventPageBreak || finalElement)
			{
				sectionWriter.writeSectionProperties(featuredElement, this);
			}
			if (!finalElement && !needSectionBreak)
			{
				sectionWriter.writePageBreak(this);
			}
			// Each shape is disposed as soon as it has been written.
			featuredElement.dispose();

			// One entry is pushed onto the main stream for each shape, but only when a main stream
			// exists and the stream value is not 1.
			if ((this.page.getSource().getMainStream() != null) && (this.page.getSource().getWordDocumentStream() != 1))
			{
				this.page.getSource().getMainStream().push(new Triplet<Integer, Integer, Integer>(1, 0, 1));
			}

		}
	}

	public void visit(PageSection pageSection) {
		listWriter.write(pageSection, this);
	}

	public void visit(Destination2 destination) {
		resourceWriter.write(destination, this, this.textItemWriter, this.page.getSource().getWordDocumentStream() == 0);
	}



}
