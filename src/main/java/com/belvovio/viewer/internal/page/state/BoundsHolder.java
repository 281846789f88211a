/*
 * Holds one integer rectangle plus a flag recording whether it was filled at construction. The
 * rectangle constructor, which the four-int constructor and fromCoordinates route through, copies
 * the values in and sets the flag. The no-argument constructor and createEmpty leave the flag off,
 * and copyBoundsTo then throws ArgumentException2.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.IntRect;

public class BoundsHolder {
    private IntRect bounds = new IntRect();
    private boolean fromSource = false;

    public BoundsHolder() {
    }

    public BoundsHolder(IntRect bounds) {
        bounds.copyTo((this.bounds));
        fromSource = true;
    }

    public BoundsHolder(int left, int top, int right, int bottom) {
        this(new IntRect(left, top, right, bottom));
    }

    /**
     * Returns the held instance itself rather than a copy, so changes a caller makes to it alter
     * this holder.
     */
    public final IntRect getBounds() {
        return bounds;
    }

    // Copies the given rectangle into the held bounds; only allowed when bounds were supplied at construction.
    public final void copyBoundsTo(IntRect rect) {
        if (this.isFromSource()) {
            rect.copyTo((bounds));
        } else {
            throw new ArgumentException2("Use constructor");
        }
    }

    public final boolean isFromSource() {
        return fromSource;
    }

    public static BoundsHolder createEmpty() {
        return new BoundsHolder();
    }

    public static BoundsHolder fromCoordinates(int left, int top, int right, int bottom) {
        return new BoundsHolder(IntRect.fromLTRB(left, top, right, bottom).copy());
    }
}
