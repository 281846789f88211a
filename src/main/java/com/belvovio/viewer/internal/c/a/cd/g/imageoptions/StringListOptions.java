/*
 * Holds an array of names, a count, an int array and an enabled flag over the shared options, with
 * count 0 and disabled by default.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class StringListOptions extends ImageOptionsBase {

    public StringListOptions() {
        count = 0;
        enabled = false;
    }

    public StringListOptions(final StringListOptions obj) {
        super(obj);
        final String[] o = obj.getNames();
        String[] t = null;
        if (o != null) {
            // The names array is cloned, so the copy can replace entries without touching the
            // source; a null array stays null.
            t = o.clone();
        }
        this.names = t;
        // count is copied as stored and is not tied to the names array's length.
        this.count = obj.count;
        this.viewport = obj.viewport;
        this.enabled = obj.enabled;
    }

    @Override
    public XmpMetadata getViewport() {
        return viewport;
    }

    @Override
    public void setViewport(XmpMetadata value) {
        viewport = value;
    }

    private String[] names;

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] value) {
        names = value;
    }

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    /**
     * No setter and no copy: it is null in every instance, copies included.
     */
    private int[] values;

    public int[] getValues() {
        return values;
    }

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected Object createCopy() {
        return new StringListOptions(this);
    }
}
