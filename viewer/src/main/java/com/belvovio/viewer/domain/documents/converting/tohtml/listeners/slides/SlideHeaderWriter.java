package com.belvovio.viewer.domain.documents.converting.tohtml.listeners.slides;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shapes3.DefaultHtmlExportListener;
import com.belvovio.viewer.internal.shapes3.HtmlTextWriter;
import com.belvovio.viewer.internal.shapes3.BaseSlide;

/**
 * Passes overrideFonts to DefaultHtmlExportListener unchanged; the only behaviour it changes is the
 * opening div for each slide.
 */
public class SlideHeaderWriter extends DefaultHtmlExportListener {
    public SlideHeaderWriter() {
        super();
    }

    public SlideHeaderWriter(String[] overrideFonts) {
        super(overrideFonts);
    }

    /*
     * Writes the opening slide div.
     */
    @Override
    public void onSlideStart(HtmlTextWriter writer, BaseSlide slide) {
        // The id is the literal prefix followed by slide.getSlideNumber(). For example, a value of
        // 3 gives id="slideslideIface3".
        writer.write(StringExtensions.format("<div class=\"slide\" name=\"slide\" id=\"slideslideIface{0}\">", slide.getSlideNumber()));
    }
}
