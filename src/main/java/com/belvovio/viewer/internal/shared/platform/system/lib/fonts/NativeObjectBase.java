/*
 * Base for objects that own a FontContext handle and expose its font families; subclasses assign
 * the handle. Explicit dispose calls release(true) and then hands the object to
 * Disposer.suppressFinalize, while finalize calls release(false).
 */
package com.belvovio.viewer.internal.shared.platform.system.lib.fonts;

import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.fonts2.FontContext;
import com.belvovio.viewer.internal.shared.platform.system.lib.drawing.FontFamily2;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.shared.platform.system.runtime.exceptions.ArgumentException;

public abstract class NativeObjectBase implements Disposable
{
    protected FontContext nativeHandle;


    /**
     * Throws if no subclass has set the handle. Reads are done while holding the handle's lock, so
     * readers of one context run one at a time.
     */
    public FontFamily2[] getItems()
    {
        if (nativeHandle == null)
        {
            throw new ArgumentException("Parameter is not valid");
        }
        synchronized (nativeHandle)
        {
            return nativeHandle.getFamilies();
        }
    }

    @Override
    public void dispose()
    {
        release(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * Hook for subclasses: disposing is true from dispose and false from finalize, and the base
     * does nothing.
     */
    protected void release(boolean disposing)
    {
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        release(false);
    }

    public FontContext getHandle()
    {
        return nativeHandle;
    }
}
