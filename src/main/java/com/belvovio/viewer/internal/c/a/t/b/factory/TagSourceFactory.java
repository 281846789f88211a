/*
 * Picks the TagSource that decides which tags get dispatched, based only on the options'
 * orientation.
 */
package com.belvovio.viewer.internal.c.a.t.b.factory;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tags.AlternateTagSource;
import com.belvovio.viewer.internal.c.a.t.b.tags.FixedTagSource;
import com.belvovio.viewer.internal.c.a.t.b.tags.ReflectiveTagSource;
import com.belvovio.viewer.internal.c.a.t.b.tags.TagSource;

public class TagSourceFactory {
    /**
     * Creates the tag source.
     *
     * @param options Tiff options.
     * @return An instance of the TagSource.
     */
    public static TagSource createTagSource(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        TagSource tagSource;
        // Example: orientation 0 gives FixedTagSource, 1 gives AlternateTagSource with the same
        // fourteen ids, and any other value, say 3, gives ReflectiveTagSource.
        switch (options.getOrientation()) {
            case 0:
                tagSource = new FixedTagSource();
                break;

            case 1:
                tagSource = new AlternateTagSource();
                break;

            default:
                tagSource = new ReflectiveTagSource();
                break;
        }

        return tagSource;
    }
}
