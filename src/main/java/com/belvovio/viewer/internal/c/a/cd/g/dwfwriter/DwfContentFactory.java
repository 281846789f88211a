package com.belvovio.viewer.internal.c.a.cd.g.dwfwriter;

import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;

/**
 * DWF Content Factory.
 */
public interface DwfContentFactory {
    /**
     * @param image Image for conversion.
     * @return the DWF content for the image.
     */
    DwfContent createContent(ImageElement image);
}
