/*
 * Customises the HTML export of slides. Each slide starts with a div whose id carries the slide
 * number, and page styles and font faces are dropped by overriding their writers with empty
 * bodies, so no style or font-face markup comes from these hooks.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.utils.slides;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shapes3.DefaultHtmlExportListener;
import com.belvovio.viewer.internal.shapes3.FontFaceInfo;
import com.belvovio.viewer.internal.shapes3.HtmlTextWriter;
import com.belvovio.viewer.internal.shapes3.ExportedPresentation;
import com.belvovio.viewer.internal.shapes3.BaseSlide;

public class SlideHtmlWriter extends DefaultHtmlExportListener {
    @Override
    public void onSlideStart(HtmlTextWriter writer, BaseSlide slide) {
        // Slide 3, for example, opens with id slideslideIface3; this listener writes only the
        // opening tag.
        writer.write(StringExtensions.format("<div class=\"slide\" name=\"slide\" id=\"slideslideIface{0}\">", slide.getSlideNumber()));
    }

    @Override
    public void writePageStyles(HtmlTextWriter writer, ExportedPresentation presentation) {
    }

    @Override
    public void writeFontFace(HtmlTextWriter writer, FontFaceInfo regularDescriptor, FontFaceInfo boldDescriptor, String fontName, String format, byte[] fontBytes) {
    }
}
