/*
 * Maps the pixel type in TIFF options to a TagIdSource, which supplies the tag ids a TagWriter
 * walks. Type 0 gives DefaultTagIdSource, type 1 gives SecondaryTagIdSource, and any other value
 * gives FallbackTagIdSource.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pagewriters;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.DefaultTagIdSource;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.FallbackTagIdSource;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.SecondaryTagIdSource;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.TagIdSource;

public final class TagSetSelector {

    public static TagIdSource select(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        TagIdSource tagSource;
        // A new source is built on every call. SecondaryTagIdSource adds nothing to
        // DefaultTagIdSource, so types 0 and 1 yield the same fourteen ids.
        switch (options.getPixelType()) {
            case 0:
                tagSource = new DefaultTagIdSource();
                break;
            case 1:
                tagSource = new SecondaryTagIdSource();
                break;
            default:
                tagSource = new FallbackTagIdSource();
                break;
        }
        return tagSource;
    }
}
