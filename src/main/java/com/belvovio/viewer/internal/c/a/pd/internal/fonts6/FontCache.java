package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.fonts5.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FileFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

import java.util.Iterator;

/// <summary>
/// Performs caching of fonts sharing families among font cache entries.
/// </summary>
public class FontCache implements Disposable {

    private static final int maxRetries = 5;
    private Dictionary3<Integer, FontLoader> entries = new Dictionary3<>();
    private GenericList<FontSource2> loadedKeys = new GenericList<>();
    private boolean disposed;

    /// <summary>
    /// Initializes a new instance of the <see cref="FontCache"/> class.
    /// </summary>
    public FontCache() {
    }

    /// <summary>
    /// Disposes the internal cache element if it exists.
    /// </summary>
    @Override
    public void dispose() {
        releaseResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    /// <summary>
    /// Disposes the cached font loaders and releases the cache collections.
    /// </summary>
    protected void releaseResources(boolean disposing) {
        if (disposed)
            return;

        if (this.entries != null) {
            Iterator enumerator = this.entries.iterator();
            try {
                while (enumerator.hasNext()) {
                    ((FontLoader) ((DictionaryEntry2) enumerator.next()).getValue()).dispose();
                }
            }
            finally {
                if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }

            this.entries = null;
        }

        this.loadedKeys = null;
        disposed = true;
    }

    /// <summary>
    /// Returns the <see cref="FontFamily2"/> associated with an external font key.
    /// </summary>
    /// <param name="metrics">A <see cref="TextFontMetrics"/> of a font.</param>
    /// <returns>The first <see cref="FontFamily2"/> associated with an external font key.</returns>
    public FontFamily2 findFont(TextFontMetrics metrics) {
        return this.findFontByKey(metrics.getFont());
    }

    /// <summary>
    /// Returns the <see cref="FontFamily2"/> associated with an external font key.
    /// Determines a proper font family name.
    /// </summary>
    /// <param name="key">An instance of <see cref="TrueTypeFont"/> under the hood.</param>
    /// <returns>The first <see cref="FontFamily2"/> associated with an external font key.</returns>
    public FontFamily2 findFontByKey(TrueTypeFont key) {
        FontLoader loader = this.getEntry(key);
        this.loadFontTables(key, loader);

        for (FontFamily2 fontFamily : loader.getFamilies())
            if (Utils.areEqual(fontFamily.getName(), key.getFamilyName()))
                return fontFamily;

        return null;
    }

    private int normalizeFontType(int revision) {
        switch (revision) {
            case 4:
            case 8:
                return 0;

            default:
                return revision;
        }
    }

    /// <summary>
    /// Obtains an already existing or new font loader from cache.
    /// </summary>
    /// <param name="key">An instance of <see cref="TrueTypeFont"/>.</param>
    /// <returns>A <see cref="FontLoader"/> for the specified key.</returns>
    private FontLoader getEntry(TrueTypeFont key) {
        int type = this.normalizeFontType(key.getRevision());
        if (this.entries.containsKey(type))
            return this.entries.get_Item(type);

        FontLoader loader = new FontLoader();
        this.entries.addItem(type, loader);

        return loader;
    }

    private void loadFontTables(TrueTypeFont key, FontLoader entry) {
        if (this.loadedKeys.containsItem(key.getSource()))
            return;

        this.loadedKeys.addItem(key.getSource());

        FileFontSource fileFontSource = TypeHelper.tryCast(key.getSource(), FileFontSource.class);
        if (fileFontSource != null) {
            entry.loadFromFile(fileFontSource.getPath());
            return;
        }

        ByteArrayFontSource byteArrayFontSource = TypeHelper.tryCast(key.getSource(), ByteArrayFontSource.class);
        if (byteArrayFontSource != null)
            this.readFontData(byteArrayFontSource, entry, key);
    }

    private static ThreadLocal<byte[]> threadBuffer = new ThreadLocal<byte[]>();

    /// <summary>
    /// <para> Loads font data into the entry, retrying up to maxRetries times and sleeping a short timeout
    /// between retries until a family with the key's family name appears. </para>
    /// </summary>
    /// <param name="source">A <see cref="ByteArrayFontSource"/> object to read font data from.</param>
    /// <param name="entry">A <see cref="FontLoader"/> instance of a font cache entry.</param>
    /// <param name="key">An instance of <see cref="TrueTypeFont"/> to determine font family name.</param>
    private void readFontData(ByteArrayFontSource source, FontLoader entry, TrueTypeFont key) {
        byte[] buffer = source.getBytes();

        try {
            threadBuffer.set(buffer);

            for (int i = 0; i < maxRetries; i++) {
                entry.loadFromBytes(threadBuffer.get(), buffer.length);

                for (FontFamily2 fontFamily : entry.getFamilies())
                    if (Utils.areEqual(fontFamily.getName(), key.getFamilyName()))
                        return;

                ManagedThread.sleep(10);
            }
        } finally {
            threadBuffer.remove();
        }
    }
}
