package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Document2;

import java.io.OutputStream;

/// <summary>
/// Defines basic properties and capabilities of an page to PDF converter.
/// </summary>
public final class PdfOutputFacade extends DocumentConverter {

	/**
	 * Both output getters are deprecated here and return the base values unchanged.
	 */
	@Deprecated 	@Override
	public String getOutputPath() {
        return super.getOutputPath();
    }

	@Deprecated 	@Override
	public OutputStream getOutputStream() {
        return super.getOutputStream();
    }

    /// <summary>
    /// Gets number of output document copies.
    /// </summary>
    @Override
    public int getCopies() {
        return super.getCopies();
    }

    /// <summary>
    /// Releases the resources
    /// </summary>
    @Override
    public void close() {
        // Every override in this class delegates to DocumentConverter without changing behaviour.
        super.close();
    }

    /// <summary>
    /// Adds stamp, watermark to this document.
    /// </summary>
    /// <param name="stampSettings">Stamp settings to add to the document</param>
    @Override
    public void addStamp(StampOptions stampSettings) {
        super.addStamp(stampSettings);
    }

    /// <summary>
    /// ctor
    /// </summary>
    public PdfOutputFacade() {
        super();
    }

    /// <summary>
    /// ctor
    /// </summary>
    public PdfOutputFacade(Document2 doc) {
        super(doc);
    }
}
