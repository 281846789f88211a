package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.AnnotationFlags;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.text.PngSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.text.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.logging.Logger;

/// <summary>
/// Base class for easy pages export.
/// </summary>
public final class PdfPageExporter extends PdfFacade {
    private static final Logger logger = Diagnostics.createLogger(PdfPageExporter.class.getName());
    
    /// <summary>
    /// Export pages and get result pages stream.
    /// </summary>
    
    public MemoryStream2 exportPage(Page2 page) {
		{
			// Renders the given page to PNG with its own RenderSettings(300). It does not use the
			// cache field or the loaded document.
			MemoryStream2 ms = new MemoryStream2();
			RenderSettings setting = new RenderSettings(300);
			PngSaveOptions imgOpt = new PngSaveOptions(setting);
			imgOpt.saveToStream(page, ms);
			// Rewinds so the caller reads the PNG from the start. The returned stream is not
			// closed here.
			ms.seek(0, 0);
			return ms;
		}
    }

    /// <summary>
    /// ctor
    /// </summary>
    public PdfPageExporter(){
        super();
    }

    /// <summary>
    /// Method for initialize with opened document.
    /// </summary>
    /// <param name="doc">Initialized document.</param>

    public PdfPageExporter(Document2 doc) {
        super(doc);
        // Field initializers run after super(doc) returns and before this line, so endPage keeps
        // this value. A null doc throws NullPointerException here.
        this.endPage = this.getDocument().getMetadata().size();
    }

    private RenderSettings cache = new RenderSettings(150);
    private int startPage = 1;
    /**
     * Stays Integer.MAX_VALUE when the exporter is built without a document.
     */
    private int endPage = Integer.MAX_VALUE; // not initialized yet
    private int scale = 1;
    private int rotation = 0;
    private AnnotationFlags options = new AnnotationFlags();
    private boolean visible = true;
    private boolean closed = false;
    private int pageCount = 1;

	/**
	 * Adds nothing beyond PdfFacade.close(), which disposes the document.
	 */
	@Override
	public void close() {
        super.close();
    }

    /**
	 * @deprecated Use {@link #close()} instead.
	 */
	@Override
	@Deprecated
	public void dispose() {
		this.close();
    }
}
