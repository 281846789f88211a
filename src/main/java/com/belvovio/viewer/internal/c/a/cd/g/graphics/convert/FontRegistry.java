/*
 * Keeps a private font collection that custom fonts are loaded into on demand, and resolves a
 * descriptor's family name against it. resolveFont first registers the descriptor's font source,
 * either by file name or from raw bytes, and then scans the collection's faces for an exact
 * family-name match. A key built from the hex-encoded compressed name or font bytes is checked
 * against lookupCache so sources already stored are skipped. dispose releases the collection once,
 * after which fontCollection is null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.font.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.font.truetype.FontFile;
import com.belvovio.viewer.internal.font.truetype.NamedFontSource;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.PrivateFontCollection2;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.NativePointer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.c.a.cd.g.compression.ByteCompressor;
import com.belvovio.viewer.internal.c.a.cd.g.cache.CacheKey;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontRegistry implements Disposable {
    private final ItemList<String> lookupCache;
    private boolean disposed = false;
    private PrivateFontCollection2 fontCollection;

    public FontRegistry() {
        fontCollection = new PrivateFontCollection2();
        lookupCache = new ItemList<String>();
    }

    /**
     * Keys a named source by its font name and a byte source by its data, each run through
     * ByteCompressor and hex-encoded. Any other source type gets a null key.
     */
    private static String computeHashKey(FontFile source) {
        NamedFontSource namedSource = TypeHelper.asType(source, NamedFontSource.class);
        if (namedSource != null) {
            byte[] namedSourceBytes = Charsets.getEncoding().getBytes(namedSource.getFontName());
            byte[] compressedNameBytes = compressBytes(namedSourceBytes);
            return toHexString(compressedNameBytes);
        }

        ByteArrayFontSource dataSource = TypeHelper.asType(source, ByteArrayFontSource.class);
        if (dataSource != null) {
            return toHexString(compressBytes(dataSource.getFontData()));
        }
        return null;
    }

    private static byte[] compressBytes(byte[] bytes) {
        return new ByteCompressor().compress(bytes);
    }

    /**
     * Each byte becomes two characters, which is why the builder is sized at twice the byte count.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilderWrapper sb = new StringBuilderWrapper(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(ByteHelper.formatByteWith(b,"x2"));
        }
        return sb.toString();
    }

    @Override
    public void dispose() {
        disposeResources(true);
        Sink.consume(this);
    }

    /**
     * Runs its body at most once: later calls, or any call with disposing false, return
     * immediately.
     */
    protected void disposeResources(boolean disposing) {
        if (disposed || !disposing) return;

        if (fontCollection != null) {
            fontCollection.dispose();
            fontCollection = null;
        }

        disposed = true;
    }

    /**
     * Returns null when no face in the collection has exactly the descriptor's font name;
     * FontResolver then falls back to lookup by name.
     */
    public FontFamily2 resolveFont(TextMeasure descriptor) {
        registerFontData(descriptor.getFont().getFontSource());
        return findFontByFamily(descriptor.getFontName());
    }

    private void registerFontData(FontFile source) {
        String hashKey = computeHashKey(source);
        if (lookupCache.lastIndexOf(hashKey) > -1) {
            //font was added previously
            return;
        }

        NamedFontSource namedSource = TypeHelper.asType(source, NamedFontSource.class);
        if (namedSource != null) {
            fontCollection.addFontFile(namedSource.getFontName());
            return;
        }

        ByteArrayFontSource dataSource = TypeHelper.asType(source, ByteArrayFontSource.class);
        if (dataSource != null) {
            registerFontBytes(dataSource.getFontData());
        }

        lookupCache.addItem(hashKey);
    }

    /**
     * The handle from CacheKey.forObject is released in finally, so it is freed even when
     * addFontBytes throws.
     */
    private void registerFontBytes(byte[] bytes) {
        CacheKey fontHandle = CacheKey.forObject(bytes);
        try {
            fontCollection.addFontBytes(new NativePointer(fontHandle), bytes.length);
        } finally {
            fontHandle.release();
        }
    }

    private FontFamily2 findFontByFamily(String fontFamily) {
        for (FontFamily2 family : fontCollection.getFontFaces()) {
            if (StreamUtils.stringEquals(family.getFamilyName(), fontFamily)) {
                return family;
            }
        }

        return null;
    }
}
