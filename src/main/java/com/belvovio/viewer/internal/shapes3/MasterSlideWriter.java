/*
 * Writes a master handout slide. writeMasterSlide requires the page to carry a MasterHandoutSlide,
 * runs SlideProcessor over the page, then passes the slide and its container on. writeFooter runs
 * slide processing for a non-null context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.TextRunOptions;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;

class MasterSlideWriter {
    public static void writeMasterSlide(SlideDescriptor page) {
        MasterHandoutSlide masterSlide = (MasterHandoutSlide) page.getSlideContent();

        // Null content throws before the container is read or the page is processed.
        if (masterSlide == null) {
            throw new ArgumentNullException2("Can't create target DOM MasterHandoutSlide!");
        }

        TextRunOptions slideWriter = (TextRunOptions) page.getSlideContainer();

        SlideProcessor.process(page);

        writeSlideContent(masterSlide, slideWriter);
    }

    static void writeSlideContent(MasterHandoutSlide masterSlide, TextRunOptions slideWriter) {
        masterSlide.getColorMapInternal();
    }

    static void writeFooter(SlideContext slideWriter) {
        if (slideWriter == null) {
            return;
        }

        SlideProcessor.processSlide(slideWriter);
    }
}
