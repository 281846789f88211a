/*
 * Loads font data into one FontCollection on demand and looks fonts up by name. getFont first
 * derives a key from the font's source: a hash of the file path for file sources or of the raw
 * bytes for in-memory sources, written as hex. The keys list remembers which sources were already
 * loaded, so later requests for the same source skip loading, after which the collection is
 * searched by family name. After dispose the collection is released and set to null, so getFont
 * must not be called again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.hashing.DigestComputer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.BaseObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.BinaryDataRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FileFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FontCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.generics.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Represents logic for caching font data.
 *
 */
public class ImageDataCache implements Disposable {

    private boolean disposed = false;
    private FontCollection cache;
    /**
     * Hex keys of sources already loaded into cache; it is searched linearly, so each lookup grows
     * with the number of distinct sources.
     */
    private final ItemList<String> keys;

    public ImageDataCache() {
        this.cache = new FontCollection();
        this.keys = new ItemList<String>();
    }

    /**
     * Returns null for a source that is neither a file nor a binary reference; two file sources
     * with the same path string share a key even if the file content differs.
     */
    private static String getKey(BaseObject baseObject) {
        FileFontSource file = TypeHelper.as(baseObject, FileFontSource.class);
        if (file != null) {
            return toHex(computeHash(TextEncodingFactory.getDefault().getBytes(file.getPath())));
        }

        BinaryDataRef binary = TypeHelper.as(baseObject, BinaryDataRef.class);
        if (binary != null) {
            return toHex(computeHash(binary.getData()));
        }

        return null;
    }

    private static byte[] computeHash(byte[] data) {
        return new DigestComputer().compute(data);
    }

    private static String toHex(byte[] hash) {
        // Capacity is two characters per hash byte; each byte is formatted with the "x2" pattern.
        TextBuilder sb = new TextBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(ByteHelper.format(b, "x2"));
        }

        return sb.toString();
    }

    @Override
    public void dispose() {
        release(true);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        if (this.disposed) {
            return;
        }

        // A call with disposing false changes nothing and leaves disposed false, so a later
        // dispose still releases the collection.
        if (!disposing) {
            return;
        }

        if (cache != null) {
            cache.dispose();
            cache = null;
        }

        this.disposed = true;
    }

    public FontFamily2 getFont(Font2 font) {
        addToCache(font.getSource().getBaseObject());
        return findEntry(font.getName());
    }

    private void addToCache(BaseObject baseObject) {
        String key = getKey(baseObject);

        // Sources whose key is already recorded return before any loading.
        if (keys.lastIndexOf(key) > -1) {
            return;
        }

        FileFontSource file = TypeHelper.as(baseObject, FileFontSource.class);
        if (file != null) {
            cache.load(file.getPath());
            // The key is recorded only after load returns, so a load that throws leaves the source
            // unrecorded and it is tried again on the next request.
            keys.addItem(key);
            return;
        }

        BinaryDataRef binary = TypeHelper.as(baseObject, BinaryDataRef.class);
        if (binary != null) {
            loadCacheData(binary.getData());
        }

        // Reached by binary sources and by sources of neither type; the latter record their key
        // without loading anything.
        keys.addItem(key);
    }

    private void loadCacheData(byte[] buffer) {
        ByteStreamWrapper stream = ByteStreamWrapper.wrap(buffer);
        try {
            // The buffer length is passed alongside the stream; the wrapper is closed even if
            // loading throws.
            cache.load(new Int128(stream), buffer.length);
        } finally {
            stream.close();
        }
    }

    private FontFamily2 findEntry(String key) {
        // Returns the first family whose name equals key, or null when no loaded family has that
        // name, for example when the source loaded but holds a differently named family.
        for (FontFamily2 entry : cache.getFonts()) {
            if (ByteConverter2.equals(entry.getName(), key)) {
                return entry;
            }
        }
        return null;
    }

}
