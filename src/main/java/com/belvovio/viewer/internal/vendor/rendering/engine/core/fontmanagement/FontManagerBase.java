package com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.FontCacheManager;
import com.belvovio.viewer.internal.vendor.rendering.engine.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;

/// <summary>
/// Base class providing the common functionality for managing custom font sources.
/// </summary>
public abstract class FontManagerBase implements Disposable {
    protected FontCacheManager fontCache;

    /// <summary>
    /// Gets a complete list of font families in the current font source.
    /// </summary>
    /// <value>The list of all font families.</value>
    public FontFamily2[] getFonts() {
        if (this.fontCache == null) {
            throw new ArgumentException2("Parameter is not valid");
        } else {
            synchronized (this.fontCache) {
                return this.fontCache.getFontFamilies();
            }
        }
    }

    /// <summary>
    /// Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
    /// </summary>
    @Override
    public void dispose() {
        this.disposeResources(true);
        Placeholder.release(this);
    }

    /// <summary>
    /// Releases managed resources.
    /// </summary>
    protected void disposeResources(boolean disposing) {
    }

    public FontCacheManager getFontCache() {
        return fontCache;
    }
}
