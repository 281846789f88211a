/*
 * Renders one page of an archive document as PNG. Each renderPage call builds fresh render options
 * from three values: the archive file name taken from the view options, the PNG format, and a
 * 0-based first page. It hands these, with the output stream, to the underlying archive instance.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.ArchiveDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.archive.ImageRenderOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class ArchivePngConverter converts Archive document to PNG.
 */
public class ArchivePngConverter extends PngViewConverter {
	private final ArchiveDocument archiveDocument;

	/**
	 * Initializes a new instance of the {@link ArchivePngConverter} class.
	 *
	 * @param document The document.
	 * @param options  The options.
	 */
	public ArchivePngConverter(Document2 document, PngViewOptions options) {
		super(document, options);
		this.archiveDocument = castDocument(ArchiveDocument.class);
	}

	public ArchiveDocument getArchiveDocument() {
		return this.archiveDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputDocument) {
		ImageRenderOptions renderOptions = createArchiveEntry(pageNumber);
		getArchiveDocument().getInstance().writePagePdf(outputDocument, renderOptions);
	}

	private ImageRenderOptions createArchiveEntry(int pageNumber) {
		ImageRenderOptions renderOptions = new ImageRenderOptions();
		// The result of getArchiveOptions() is dereferenced directly, so archive options must be
		// present in the view options before any page is rendered.
		renderOptions.setFileName(this.options.getArchiveOptions().getFileName());
		renderOptions.setImageFormat(ImageFormat.getPng());
		// Page numbers arrive 1-based, so page 1 becomes first page 0.
		renderOptions.setFirstPage(pageNumber - 1);
		return renderOptions;
	}
}
