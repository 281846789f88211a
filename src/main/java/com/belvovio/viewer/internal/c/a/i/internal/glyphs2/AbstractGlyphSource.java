/*
 * Exposes the font families held by a FontStore, reading them while holding a per-instance lock,
 * and throws an ArgumentException when no store has been assigned. Both dispose and finalize call
 * the overridable release hook: dispose passes true and finalize passes false.
 */
package com.belvovio.viewer.internal.c.a.i.internal.glyphs2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.common.api.imaging.internal.fonts.FontStore;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class AbstractGlyphSource implements Disposable {
    protected FontStore source;
    protected final Object lock = new Object();

    public FontFamily2[] getGlyphRuns() {
        if (source == null) {
            throw new ArgumentException("Parameter is not valid");
        }
        synchronized (lock) {
            return source.getFamilies();
        }
    }

    @Override
    public void dispose() {
        release(true);
        MemoryHelper.keepAlive(this);
    }

    /**
     * Does nothing by default; subclasses override it and can tell an explicit dispose (true) from
     * finalization (false).
     */
    protected void release(boolean disposing) {
    }

    @Override
    protected void finalize() throws Throwable {
        release(false);
        super.finalize();
    }

    public FontStore getSource() {
        return source;
    }
}
