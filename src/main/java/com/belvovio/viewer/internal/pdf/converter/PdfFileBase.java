package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

/**
 * Adds no state to PdfFacade. Both constructors forward, so document ownership and initialization
 * rules are PdfFacade's.
 */
public abstract class PdfFileBase extends PdfFacade implements GraphicsState {
	private static final Logger logger = Diagnostics.createLogger(PdfFileBase.class.getName());
    protected PdfFileBase() {
        super();
    }

    /// <summary>
    /// Inits self document field by given document. Content stream of given document must be readable and have valid PDF content.
    /// </summary>
    protected PdfFileBase(Document2 doc) {
        super(doc);
    }
}
