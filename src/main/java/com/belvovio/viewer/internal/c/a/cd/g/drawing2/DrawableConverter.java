package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;

/**
 * Provides functionality to convert one drawable object into another.
 */
public interface DrawableConverter {
    /**
     * Convert Whip object into internal drawable object.
     *
     * @param drawable Whip object to convert.
     * @return Internal drawable object.
     */
    Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer);
}
