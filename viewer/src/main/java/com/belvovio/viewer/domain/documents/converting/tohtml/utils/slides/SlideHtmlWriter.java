package com.belvovio.viewer.domain.documents.converting.tohtml.utils.slides;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shapes3.bv;
import com.belvovio.viewer.internal.shapes3.fl;
import com.belvovio.viewer.internal.shapes3.ga;
import com.belvovio.viewer.internal.shapes3.is;
import com.belvovio.viewer.internal.shapes3.jk;

/**
 * Only the per-slide hook writes markup, and it emits just an opening div; nothing in this class
 * writes the matching closing tag.
 */
public class SlideHtmlWriter extends bv {
    @Override
    public void a(ga writer, jk slide) {
        writer.Sz(StringExtensions.format("<div class=\"slide\" name=\"slide\" id=\"slideslideIface{0}\">", slide.iGc()));
    }

    @Override
    public void a(ga writer, is presentation) {
    }

    @Override
    public void a(ga writer, fl regularDescriptor, fl boldDescriptor, String fontName, String format, byte[] fontBytes) {
    }
}
