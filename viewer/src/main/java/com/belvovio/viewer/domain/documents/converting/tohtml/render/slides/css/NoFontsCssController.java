package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css;

import com.belvovio.viewer.internal.shapes3.HtmlExportListener;
import com.belvovio.viewer.internal.shapes3.FontFaceInfo;
import com.belvovio.viewer.internal.shapes3.HtmlTextWriter;

/**
 * Writes the slide markup of another controller and no fonts at all.
 */
public class NoFontsCssController extends DelegatingCssController {

    /**
     * Creates the controller.
     */
    public NoFontsCssController(final HtmlExportListener inner) {
        super(inner, null);
    }

    @Override
    public void writeFontFace(final HtmlTextWriter writer, final FontFaceInfo regularDescriptor,
                              final FontFaceInfo boldDescriptor, final String fontName, final String format,
                              final byte[] fontBytes) {
        // Fonts are left out of the page.
    }
}
