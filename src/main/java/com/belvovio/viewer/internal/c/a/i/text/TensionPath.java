/*
 * A point path carrying a tension value, 0.5 by default, that takes part in equality and hashing;
 * getSegments throws NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class TensionPath extends PointPath {
    private float tension = 0.5f;

    public float getTension() {
        return this.tension;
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
        if (!(o instanceof TensionPath)) {
            return false;
        }
        // PointPath equality compares the closed flag and the point arrays element by element
        // before tension is checked.
        if (!super.equals(o)) {
            return false;
        }

        final TensionPath tensionSpline = (TensionPath) o;
        return Float.compare(tensionSpline.tension, tension) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the inherited point and flag hash with the tension hash, so two paths that
        // differ only in tension usually hash differently.
        return 397 * super.hashCode() ^ NumberParser.getHashCode(this.tension);
    }
}
