/*
 * Gives XPS package parts stable names and keeps caches for one instance, so a repeated resource
 * is processed only once. Image bytes go through a transform cached by content hash, are decoded
 * and re-encoded when the detector asks for it, and are then stored under a key from the detector
 * with a generated numbered name. Each font program gets a GUID-based .odttf part name, and each
 * part name gets one glyph mapper, which filterText uses to drop characters the font cannot draw.
 * Bookmark names are numbered in the order they are first requested. No shown code clears the
 * caches or counters, so names are unique only within one instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.PathResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ResourceEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.CharToGlyphMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ActiveBlock;

import java.util.Arrays;

/**
 * Caches XPS document resources including images, fonts, and bookmarks.
 */
public abstract class XpsResourceCache {

    /**
     * Keyed by the Integer from ImageFormatDetector.getCacheKey and holds CachedImage values.
     */
    private final AttributeMap imageCache;
    /**
     * Keyed by Arrays.hashCode of the raw input bytes and holds the transformed bytes.
     */
    private final AttributeMap dataCache;
    /**
     * Maps font part names to CharToGlyphMapper instances.
     */
    private final FontRegistry fontCache;
    /**
     * Keyed by the font program object and holds the generated .odttf part name.
     */
    private final AttributeMap partNameCache;
    /**
     * Maps a source bookmark name to its generated name.
     */
    private final AttributeMap bookmarkCache;
    private final ActiveBlock<ResourceEntry> entries;
    private DocumentInfo resolver;
    private final String baseUri;
    /**
     * Reused by every filterText call, so two calls running at the same time on one instance would
     * mix their output.
     */
    private final TextBuilder builder;
    /**
     * Suffix for the next new bookmark name; it starts at 0.
     */
    private int bookmarkIndex;
    /**
     * Last image number handed out; it starts at 0, so the first image gets number 1.
     */
    private int imageIndex;

    protected XpsResourceCache(String baseUri) {
        builder = new TextBuilder();
        imageCache = new AttributeMap();
        dataCache = new AttributeMap();
        fontCache = new FontRegistry();
        partNameCache = new AttributeMap();
        bookmarkCache = new AttributeMap();
        resolver = new DocumentInfo();
        entries = new DecoyBlock<ResourceEntry>();
        this.baseUri = baseUri;
    }

    public String getPartName(FontInfo fontInfo) {
        return computePartName(fontInfo);
    }

    /**
     * Loads an image from raw data, using the cache if available.
     */
    public CachedImage loadImage(byte[] rawData, ImageFormatDetector formatInfo) {
        // The cache key is computed from the transformed bytes before any conversion, so identical
        // input finds the same entry even though conversion changes the stored data.
        byte[] data = transformBytes(rawData);
        int cacheKey = ImageFormatDetector.getCacheKey(data, formatInfo);

        CachedImage cached = (CachedImage) imageCache.get(Integer.valueOf(cacheKey));
        if (cached != null) {
            return cached;
        }

        // Images the detector flags are decoded and re-encoded, while the lookup key stays the one
        // computed before conversion.
        if (formatInfo != null && formatInfo.needsConversion()) {
            Bitmap2 bitmap = formatInfo.decodeImage(data);
            try {
                data = DataTransformer.encodeBitmap(bitmap);
            } finally {
                // The dispose call sits in finally, so the decoded bitmap is released even when
                // encoding throws.
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        }

        // The name and image info come from the final bytes, so the file extension matches the
        // re-encoded format rather than the input format.
        cached = new CachedImage(
            createImageName(data),
            ImageFormatUtils.getImageInfo(data),
            data
        );
        imageCache.put(cacheKey, cached);
        return cached;
    }

    public void reset() {
    }

    public String getBookmarkName(String name) {
        String bookmarkName = (String) bookmarkCache.get(name);
        if (bookmarkName != null) {
            return bookmarkName;
        }

        // Post-increment, so the first new name is bookmark_0 and the next is bookmark_1, while
        // asking again for a known name returns the stored value without advancing the counter.
        bookmarkName = StringUtils.format("bookmark_{0}", new Object[] {Integer.valueOf(bookmarkIndex++)});
        bookmarkCache.put(name, bookmarkName);
        return bookmarkName;
    }

    /**
     * Keeps only characters the font has glyphs for and removes BiDi control characters.
     */
    public String filterText(FontInfo fontInfo, String text) {
        CharToGlyphMapper glyphMapper = getGlyphMapper(fontInfo);
        // Clears text left in the shared builder by the previous call.
        builder.setLength(0);

        for (int i = 0; i < text.length(); i++) {
            if (glyphMapper.getGlyphId(text.charAt(i)) >= 0 &&
                (text.charAt(i) < 8234 || text.charAt(i) > 8238)) {
                builder.append(text.charAt(i));
            }
        }
        return builder.toString();
    }

    public void addEntry(int entry, String s) {
        entries.addItem(new ResourceEntry(entry, s));
    }

    /**
     * A hit depends only on the hash value, so later calls with the same content skip
     * DataTransformer.transformData.
     */
    private byte[] transformBytes(byte[] data) {
        int hash = Arrays.hashCode(data);
        byte[] cached = (byte[]) dataCache.get(hash);
        if (cached == null) {
            cached = DataTransformer.transformData(data);
            dataCache.put(hash, cached);
        }
        return cached;
    }

    /**
     * Each part name gets one mapper, built with a false flag and reused on every later call.
     */
    private CharToGlyphMapper getGlyphMapper(FontInfo fontInfo) {
        String partName = computePartName(fontInfo);
        CharToGlyphMapper mapper = (CharToGlyphMapper) fontCache.get(partName);
        if (mapper == null) {
            mapper = new CharToGlyphMapper(
                fontInfo,
                false
            );
            fontCache.put(partName, mapper);
        }
        return mapper;
    }

    private String createImageName(byte[] data) {
        String extension = ImageFormatUtils.getExtensionByType(ImageFormatUtils.detectImageType(data));
        // The first image gets a name such as image1.png, resolved against baseUri; the extension
        // comes from the type detected in the bytes.
        return resolvePath(StringUtils.format("image{0}.{1}", new Object[] {Integer.valueOf(nextImageIndex()), extension}));
    }

    private String computePartName(FontInfo fontInfo) {
        // Looking up by font program means a font seen before reuses its name without rehashing.
        String partName = TypeHelper.castTo(partNameCache.get(fontInfo.getFontProgram()), String.class);
        if (partName == null) {
            // Bytes 0-3 take the family-name hash and bytes 4-7 the face index, while bytes 8-15
            // stay zero; ByteConverter2 decides the byte order.
            byte[] guidBytes = new byte[16];
            ByteConverter2.writeInt(computeHash(fontInfo.getFamilyName()), guidBytes, 0);
            ByteConverter2.writeInt(fontInfo.getFaceIndex(), guidBytes, 4);
            String guid = new Guid2(guidBytes).format("D");
            partName = resolvePath(StringUtils.format("{0}.{1}", new Object[] { guid, "odttf" }));
            partNameCache.set(fontInfo.getFontProgram(), partName);
        }
        return partName;
    }

    private String resolvePath(String path) {
        return PathResolver.resolve(baseUri, path);
    }

    /**
     * Hashes the name two chars at a time into 32-bit words, sending alternate words to hash1 and
     * hash2; overflow wraps silently.
     */
    private static int computeHash(String name) {
        int hash1 = 352654597;
        int hash2 = 352654597;
        int index = 0;
        int length = name.length();

        // Each pass reads up to four chars and pads missing ones with zero; a 5-char name runs two
        // passes, the second reading only char 4.
        while (length > 0) {
            char char1 = name.charAt(index);
            char char2 = '\0';
            char char3 = '\0';
            char char4 = '\0';

            if (length > 1) {
                char2 = name.charAt(index + 1);
            }
            if (length > 2) {
                char3 = name.charAt(index + 2);
            }
            if (length > 3) {
                char4 = name.charAt(index + 3);
            }

            int mixed1 = (char2 << 16) + char1;
            int mixed2 = (char4 << 16) + char3;

            hash1 = ((hash1 << 5) + hash1 + (hash1 >> 27)) ^ mixed1;
            // When two or fewer chars remained, only hash1 takes this pass; a 2-char name such as
            // "Ab" therefore leaves hash2 at its seed.
            if (length <= 2) {
                break;
            }
            hash2 = ((hash2 << 5) + hash2 + (hash2 >> 27)) ^ mixed2;

            index += 4;
            length -= 4;
        }

        // An empty name skips the loop and returns the two seeds combined.
        return hash1 + (hash2 * 1566083941);
    }

    private int nextImageIndex() {
        // Pre-increment, so numbering starts at 1.
        imageIndex++;
        return imageIndex;
    }

    public DocumentInfo getResolver() {
        return resolver;
    }

    public void setResolver(DocumentInfo resolver) {
        this.resolver = resolver;
    }

    public FontRegistry getFontCache() {
        return fontCache;
    }

    public ActiveBlock<ResourceEntry> getEntries() {
        return entries;
    }

    protected AttributeMap getImageCache() {
        return imageCache;
    }
}
