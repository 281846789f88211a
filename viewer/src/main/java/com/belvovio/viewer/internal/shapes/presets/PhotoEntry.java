/*
 * Base type whose subclasses implement copy to return a PhotoEntry duplicate.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public abstract class PhotoEntry implements Cloneable<PhotoEntry> {
    public abstract PhotoEntry copy();
}
