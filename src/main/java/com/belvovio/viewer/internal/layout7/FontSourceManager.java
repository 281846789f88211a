/*
 * Coordinates font lookup over a replaceable list of font sources, with one process-wide instance
 * available. Every read or replacement of the list happens under a single lock object, which is
 * also handed to the cache and the matcher set. Each match method runs one processor from the
 * matcher set against the current sources under that lock. getDefaultSource falls back to a lazily
 * created handle when the list has no default font. The list starts with one embedded source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FontHandle;
import com.belvovio.viewer.internal.crypto.internal.FontSource;
import com.belvovio.viewer.internal.crypto.internal.FontSourceFactory;
import com.belvovio.viewer.internal.crypto.internal.FontSourceList;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

public class FontSourceManager {

    private static FontSourceManager instance = new FontSourceManager();
    /**
     * Shared with FontHolder and ProcessorSet so that all three synchronise on the same monitor.
     */
    private Object lock = new Object();
    private FontSourceList sources;
    private FontHolder cache;
    private ProcessorSet matchers;
    private FontHandle fallbackSource;

    public FontSourceManager() {
        cache = new FontHolder(lock, this);
        matchers = new ProcessorSet(lock);
        resetFontSources();
    }

    /**
     * Rejects a null array, copies the elements outside the lock, then swaps in a new
     * FontSourceList under it.
     */
    public void setSources(DocumentOptionsBase[] value) {
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: sources");
        }

        Iterable<FontSource> copied = toIterable(value);
        synchronized (lock) {
            sources = new FontSourceList(copied);
        }
    }

    private static Iterable<FontSource> toIterable(DocumentOptionsBase[] value) {
        ArrayList<FontSource> copied = new ArrayList<FontSource>();
        for (DocumentOptionsBase source : value) {
            ListUtil.add(copied, source);
        }

        return copied;
    }

    /**
     * Reads the list under the lock, then casts each entry to DocumentOptionsBase outside it; an
     * empty list yields an empty array.
     */
    public DocumentOptionsBase[] getSources() {
        Iterable<FontSource> copied;
        synchronized (lock) {
            copied = sources.getSources();
        }

        ArrayList<DocumentOptionsBase> options = new ArrayList<DocumentOptionsBase>();
        for (FontSource source : copied) {
            ListUtil.add(options, (DocumentOptionsBase) source);
        }

        DocumentOptionsBase[] emptyArray = new DocumentOptionsBase[0];
        return options.toArray(emptyArray);
    }

    public void resetFontSources() {
        synchronized (lock) {
            sources = new FontSourceList(new FontSource[] { new EmbeddedFontSource2() });
        }
    }

    public static FontSourceManager getInstance() {
        return instance;
    }

    public FontHolder getCache() {
        return cache;
    }

    public ProcessorSet getMatchers() {
        return matchers;
    }

    final FontHandle findSource(String name, int style) {
        synchronized (lock) {
            return sources.findByName(name, style);
        }
    }

    /**
     * The five match methods differ only in which processor of the matcher set they run, and each
     * returns that processor's result.
     */
    final FontHandle matchExact(String name, int style, FontDefinition context) {
        synchronized (lock) {
            return getMatchers().getTextProcessor().processIfEnabled(name, style, context, sources);
        }
    }

    final FontHandle matchPrefix(String name, int style, FontDefinition context) {
        synchronized (lock) {
            return getMatchers().getImageProcessor().processIfEnabled(name, style, context, sources);
        }
    }

    final FontHandle matchFamily(String name, int style, FontDefinition context) {
        synchronized (lock) {
            return getMatchers().getLayoutProcessor().processIfEnabled(name, style, context, sources);
        }
    }

    final FontHandle matchStyle(String name, int style, FontDefinition context) {
        synchronized (lock) {
            return getMatchers().getWatermarkProcessor().processIfEnabled(name, style, context, sources);
        }
    }

    final FontHandle matchFallback(String name, int style, FontDefinition context) {
        synchronized (lock) {
            return getMatchers().getAnnotationProcessor().processIfEnabled(name, style, context, sources);
        }
    }

    /**
     * Prefers the list's default font; otherwise it creates the fallback once and returns the same
     * handle on every later call, even after the sources change.
     */
    final FontHandle getDefaultSource() {
        synchronized (lock) {
            FontHandle source;
            if ((source = sources.getDefaultFont()) != null) {
                return source;
            }

            if (fallbackSource == null) {
                fallbackSource = FontSourceFactory.createFallback();
            }

            return fallbackSource;
        }
    }

    /**
     * Resets the current list in place, whereas resetFontSources replaces it.
     */
    final void clearSources() {
        synchronized (lock) {
            sources.reset();
        }
    }

}
