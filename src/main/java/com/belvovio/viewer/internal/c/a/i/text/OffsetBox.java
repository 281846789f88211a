/*
 * Adds width and height to BoxShape and includes them in equality and hashing after the four
 * inherited corners; segments remain unimplemented.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class OffsetBox extends BoxShape {
    private float width;
    private float height;

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    @Override
    public ParseContext[] getSegments() {
        throw new NotImplementedException();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetBox)) {
            return false;
        }
        // The four corners are compared by QuadrilateralBase before the sizes.
        if (!super.equals(o)) {
            return false;
        }

        final OffsetBox that = (OffsetBox) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return Float.compare(that.width, width) == 0 && Float.compare(that.height, height) == 0;
    }

    @Override
    public int hashCode() {
        // Each size is folded in as hash * 397 ^ value hash, so swapping width and height changes
        // the result.
        int result = super.hashCode() * 397 ^ NumberParser.getHashCode(this.width);
        return result * 397 ^ NumberParser.getHashCode(this.height);
    }
}
