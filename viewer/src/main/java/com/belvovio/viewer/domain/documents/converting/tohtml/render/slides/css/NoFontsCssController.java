package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css;

import com.belvovio.viewer.internal.shapes3.fZ;
import com.belvovio.viewer.internal.shapes3.fl;
import com.belvovio.viewer.internal.shapes3.ga;

/**
 * Writes the slide markup of another controller and no fonts at all.
 */
public class NoFontsCssController extends DelegatingCssController {

    /**
     * Creates the controller.
     */
    public NoFontsCssController(final fZ inner) {
        super(inner, null);
    }

    @Override
    public void a(final ga writer, final fl regularDescriptor, final fl boldDescriptor, final String fontName,
                  final String format, final byte[] fontBytes) {
        // Fonts are left out of the page.
    }
}
