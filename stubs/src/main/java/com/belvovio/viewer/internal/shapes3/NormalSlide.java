// Stand-in for an absent class of the bundled engine: a normal slide of a presentation (a POI slide).
package com.belvovio.viewer.internal.shapes3;

import org.apache.poi.sl.usermodel.Slide;

/**
 * A normal slide.
 */
public class NormalSlide extends BaseSlide {
    NormalSlide(final Presentation presentation, final Slide<?, ?> slide) {
        super(presentation, slide);
    }
}
