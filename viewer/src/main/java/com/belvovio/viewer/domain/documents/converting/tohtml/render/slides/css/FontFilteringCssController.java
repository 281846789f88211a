package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css;

import com.belvovio.viewer.internal.shapes3.HtmlExportListener;

import java.util.List;

/**
 * Writes the slide markup of another controller and every font except the excluded ones.
 */
public class FontFilteringCssController extends DelegatingCssController {

    /**
     * Creates the controller. The fonts named are not written.
     */
    public FontFilteringCssController(final HtmlExportListener inner, final List<String> excludedFonts) {
        super(inner, excludedFonts == null ? null : excludedFonts.toArray(new String[0]));
    }
}
