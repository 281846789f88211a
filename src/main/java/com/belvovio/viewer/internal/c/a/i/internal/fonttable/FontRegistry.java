/*
 * Keeps one shared, lazily created registry of font sources and searches them in the order they
 * were added. Changes to the list and lookups take listLock, while creating the instance takes
 * instanceLock. Removing the last source drops the instance, so the next getInstance call builds
 * an empty registry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ThreadSafe;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.enums.InstanceHolder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.concurrent.atomic.AtomicInteger;

public class FontRegistry {
    private static final Object instanceLock = new Object();
    @ThreadSafe
    private final static InstanceHolder<FontRegistry> instance = new InstanceHolder<FontRegistry>(null);
    private final Object listLock = new Object();
    private final ObjectList<FontSourceCache> fonts = new ObjectList<FontSourceCache>();
    private final AtomicInteger lookupCount = new AtomicInteger(0);

    private FontRegistry() {
    }

    public final void addFont(FontSourceCache fontSource) {
        synchronized (listLock) {
            fonts.addItem(fontSource);
        }
    }

    public final void removeFont(FontSourceCache fontSource) {
        synchronized (listLock) {
            fontSource.clear();
            fonts.removeItem(fontSource);
            // Callers still holding this object keep using it once the list is empty, but
            // getInstance hands out a new registry.
            if (fonts.size() == 0) {
                instance.set(null);
            }
        }
    }

    /**
     * Walks a snapshot array because items are removed while iterating. Unlike removeFont, it
     * neither clears the sources nor drops the instance.
     */
    public final void clearFonts() {
        synchronized (listLock) {
            FontSourceCache[] entries = fonts.toArray(new FontSourceCache[0]);
            for (FontSourceCache entry : entries) {
                fonts.removeItem(entry);
            }
        }
    }

    /**
     * The second null test inside instanceLock stops two threads that both saw null from creating
     * two registries.
     */
    public static FontRegistry getInstance() {
        if (instance.get() == null) {
            synchronized (instanceLock) {
                if (instance.get() == null) {
                    instance.set(new FontRegistry());
                }
            }
        }
        return instance.get();
    }

    public static boolean isUninitialized() {
        return instance.get() == null;
    }

    public final String[] getFontNames() {
        ObjectList<String> result = new ObjectList<String>();
        synchronized (listLock) {
            for (FontSourceCache fontSource : fonts) {
                result.addRange(fontSource.getNames());
            }
        }
        return result.toArray(new String[0]);
    }

    public final FontInfo findFont(String fontName, int style) {
        // A thread already inside listLock searches directly and skips the counter; any other
        // thread takes the lock first.
        if (!Thread.holdsLock(listLock)) {
            return lookupLocked(fontName, style);
        }
        return lookupInFonts(fontName, style);
    }

    private FontInfo lookupLocked(String fontName, int style) {
        synchronized (listLock) {
            FontInfo fi;
            lookupCount.incrementAndGet();
            // Decremented in finally, so a failing source search does not leave the counter
            // raised.
            try {
                fi = lookupInFonts(fontName, style);
            } finally {
                lookupCount.decrementAndGet();
            }
            return fi;
        }
    }

    /**
     * The first source with an exact match wins; the result is null when none matches.
     */
    private FontInfo lookupInFonts(String fontName, int style) {
        for (FontSourceCache fontSource : fonts) {
            FontInfo fontInfo;
            if ((fontInfo = fontSource.findExactFont(fontName, style)) != null) {
                return fontInfo;
            }
        }
        return null;
    }

}
