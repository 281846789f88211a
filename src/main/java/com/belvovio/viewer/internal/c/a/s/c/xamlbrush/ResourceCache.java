/*
 * Gives each image, font and bookmark used in a document a generated name, and caches the data
 * behind it so repeated requests reuse earlier work. Images pass through two caches. First, raw
 * bytes are normalized once and stored by the raw array's hash. Then the normalized bytes plus the
 * crop insets select a CachedImage, named from an increasing counter. Fonts are named from a hash
 * of the family name and the style flags, and that name keys the parsed layout tables that
 * encodeText uses to collect font keys. All names are resolved against the base path given to the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.font3.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontData;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontDescriptor2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontKey;
import com.belvovio.viewer.internal.c.a.s.c.font3.LayoutTables;
import com.belvovio.viewer.internal.c.a.s.c.font3.TableProvider;
import com.belvovio.viewer.internal.c.a.s.c.font3.TrueTypeFontParser;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProgram;
import com.belvovio.viewer.internal.c.a.s.c.imaging.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.text.support.IntStringPair;
import com.belvovio.viewer.internal.text.support.StyleProperties;
import com.belvovio.viewer.internal.text.support.UriHelper;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.StringKeyedMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class ResourceCache {
    /**
     * Scratch buffer reused by encodeText; it is cleared at the start of each call and read out as
     * a string before returning.
     */
    private final MutableString builder;
    private final String basePath;
    /**
     * Keyed by CropInsets.hashOf of the normalized bytes and the insets, so one image with
     * different crops gets separate entries.
     */
    private final Dictionary2<Integer, CachedImage> imageCache;
    /**
     * Normalized image bytes, keyed by the hash code of the wrapped raw input array.
     */
    private final Dictionary2<Integer, byte[]> bytesCache;
    private final StringKeyedMap<LayoutTables> fontCache;
    /**
     * Generated .odttf names per font program; the first FontFace seen for a program fixes the
     * name for every later face that shares it.
     */
    private final Dictionary2<FontProgram, String> entryNames;
    private final Dictionary2<String, String> bookmarkNames;
    /**
     * Next bookmark suffix; it starts at 0 and advances only when a new bookmark id is named.
     */
    private int bookmarkCounter;
    /**
     * Last image number handed out; nextImageId pre-increments it, so names start at image1.
     */
    private int imageCounter;
    private StyleProperties settings;
    private final ItemList<IntStringPair> links;

    protected ResourceCache(String basePath) {
        this.builder = new MutableString();
        this.imageCache = new Dictionary2();
        this.bytesCache = new Dictionary2();
        this.fontCache = new StringKeyedMap();
        this.entryNames = new Dictionary2();
        this.bookmarkNames = new Dictionary2();
        this.settings = new StyleProperties();
        this.links = new ItemList();
        this.basePath = basePath;
    }

    public String getResourceName(FontFace fontFace) {
        return this.getFontName(fontFace);
    }

    public CachedImage loadImage(byte[] bytes, CropInsets cropInsets) {
        byte[] decodedBytes = this.getDecodedBytes(bytes);
        int hash = CropInsets.hashOf(decodedBytes, cropInsets);
        CachedImage[] item = new CachedImage[]{null};
        // tryGetValue fills item[0] on a hit, so this flag is true only on a miss.
        boolean tryGetValue = !this.imageCache.tryGetValue(Integer.valueOf(hash), item);

        CachedImage cachedImage = item[0];
        if (tryGetValue) {
            // Cropping applies only when insets exist and report a crop; the cropped raster is
            // disposed in finally even if encoding throws.
            if (cropInsets != null && cropInsets.hasCrop()) {
                RasterImage2 croppedImage = cropInsets.cropImage(decodedBytes);

                try {
                    decodedBytes = ImageHelper.encodeImage(croppedImage);
                } finally {
                    if (croppedImage != null) {
                        croppedImage.dispose();
                    }

                }
            }

            // Name and format come from the final bytes, so a cropped image is named after its
            // re-encoded form. The cache key still comes from the uncropped bytes and the insets.
            cachedImage = new CachedImage(this.buildImageName(decodedBytes), BitmapData2.getImageFormat(decodedBytes), decodedBytes);
            this.imageCache.set_Item(hash, cachedImage);
        }

        return cachedImage;
    }

    public void reset() {
    }

    public final String getBookmarkName(String bookmarkId) {
        String[] item = new String[]{null};
        boolean flag = this.bookmarkNames.tryGetValue(bookmarkId, item);
        String str = item[0];
        if (flag) {
            return str;
        } else {
            // Example: the first new id gets bookmark_0 and a second gets bookmark_1; asking again
            // for the first id returns bookmark_0 from the map without advancing the counter.
            String name = StringUtil.format("bookmark_{0}", Integer.valueOf(this.bookmarkCounter++));
            this.bookmarkNames.set_Item(bookmarkId, name);
            return name;
        }
    }

    /**
     * Returns the text with U+202A to U+202E removed and passes the font keys back through
     * keys[0], so keys needs at least one slot. The keys are computed from the unfiltered text.
     * Each key not yet in the font's Gsub collection is added, and these additions build up across
     * calls because the tables are cached.
     */
    public final String encodeText(FontFace fontFace, String text, FontKey[][] keys) {
        LayoutTables layoutTables = this.loadFontContext(fontFace);
        this.builder.setLength(0);
        FontKey[] fontKeys = layoutTables.getFontKeys(text);

        int index;
        for(index = 0; index < fontKeys.length; ++index) {
            if (!layoutTables.getGsub().contains(fontKeys[index])) {
                layoutTables.getGsub().add(fontKeys[index]);
            }
        }

        // Bidirectional embedding and override control characters are left out.
        for(index = 0; index < text.length(); ++index) {
            if (text.charAt(index) < '\u202a' || text.charAt(index) > '\u202e') {
                this.builder.appendChar(text.charAt(index));
            }
        }

        keys[0] = fontKeys;
        return this.builder.toString();
    }

    public final void addLink(int start, String target) {
        this.links.addItem(new IntStringPair(start, target));
    }

    private byte[] getDecodedBytes(byte[] bytes) {
        // The key is only the hash code of the wrapped array; on a miss the bytes are normalized
        // by ImageHelper.normalizeImage and stored under that key.
        int key = SystemArray.wrap(bytes).hashCode();
        byte[][] item = new byte[][]{null};
        boolean tryGetValue = !this.bytesCache.tryGetValue(Integer.valueOf(key), item);

        byte[] decodedBytes = item[0];
        if (tryGetValue) {
            decodedBytes = ImageHelper.normalizeImage(bytes);
            this.bytesCache.set_Item(key, decodedBytes);
        }

        return decodedBytes;
    }

    private LayoutTables loadFontContext(FontFace fontFace) {
        String fontName = this.getFontName(fontFace);
        LayoutTables[] sLayoutTable = new LayoutTables[]{null};
        // Cached per generated font name, so faces that share a font program reuse one set of
        // tables.
        boolean tryGetValue = !this.fontCache.tryGetValue(fontName, sLayoutTable);

        LayoutTables layoutTable = sLayoutTable[0];
        if (tryGetValue) {
            AsyncStream stream = fontFace.getFontProgram().openStream();

            try {
                byte[] bytes = PdfStrings.readAllBytes(stream);
                TableProvider t = new TrueTypeFontParser(new FontData(bytes));
                FontDescriptor2 fontDescriptor = null;

                try {
                    // The loop does not stop at a match, so when several entries share the face
                    // name the last one wins.
                    for (FontDescriptor2 entry : t.getEntries()) {
                        if (StringUtil.equals(fontFace.getFaceName(), entry.getFontName())) {
                            fontDescriptor = entry;
                        }
                    }
                } catch (RuntimeException e) {
                    // If reading the entries throws, the font at index 0 of the data is used
                    // instead.
                    fontDescriptor = new FontDescriptor2(0, new FontData(bytes));
                }

                // When no entry matches the face name, the first font in the data is used.
                if (fontDescriptor == null) {
                    fontDescriptor = new FontDescriptor2(0, new FontData(bytes));
                }

                layoutTable = Font2.createFont(fontDescriptor).getTableDirectory();
                this.fontCache.set_Item(fontName, layoutTable);
            } finally {
                // The stream is disposed whether parsing succeeds or throws; after a throw nothing
                // is cached, so the next call tries again.
                if (stream != null) {
                    stream.dispose();
                }

            }
        }

        return layoutTable;
    }

    private String buildImageName(byte[] data) {
        int imageFormat = BitmapData2.getFormatId(data);
        // Example: the third new image gets image3 plus the extension for its format id, resolved
        // against the base path.
        return this.resolvePath(StringUtil.format("image{0}.{1}", Integer.valueOf(this.nextImageId()), BitmapData2.getExtension(imageFormat)));
    }

    private String getFontName(FontFace fontFace) {
        String[] item = new String[]{null};
        boolean tryGetValue = !this.entryNames.tryGetValue(fontFace.getFontProgram(), item);

        String fontName = item[0];
        if (tryGetValue) {
            // Bytes 0-3 hold the family-name hash and bytes 4-7 the style flags, in
            // PdfStrings.writeInt's byte order; bytes 8-15 stay zero.
            byte[] bytes = new byte[16];
            PdfStrings.writeInt(hashString(fontFace.getFamilyName()), bytes, 0);
            PdfStrings.writeInt(fontFace.getStyleFlags(), bytes, 4);
            StyleGuid guid = new StyleGuid(bytes);
            // The GUID text in format D is joined with the odttf extension and resolved against
            // the base path.
            String guidText = guid.toString("D");
            fontName = this.resolvePath(StringUtil.format("{0}.{1}", new Object[]{guidText, "odttf"}));
            this.entryNames.addItem(fontFace.getFontProgram(), fontName);
        }

        return fontName;
    }

    private String resolvePath(String path) {
        return UriHelper.resolvePath(this.basePath, path);
    }

    // Two-lane string hash over pairs of characters; its value goes into the font file name.
    private static int hashString(String value) {
        // Both lanes start from the same seed; int arithmetic wraps on overflow, and >> is an
        // arithmetic shift that keeps the sign of negative values.
        int hash1 = 352654597;
        int hash2 = hash1;
        int offset = 0;

        // Each pass consumes up to four characters; positions past the end read as zero.
        for(int i = value.length(); i > 0; i -= 4) {
            char char0 = value.charAt(offset);
            char char1 = '\0';
            if (i > 1) {
                char1 = value.charAt(offset + 1);
            }

            char char2 = '\0';
            if (i > 2) {
                char2 = value.charAt(offset + 2);
            }

            char char3 = '\0';
            if (i > 3) {
                char3 = value.charAt(offset + 3);
            }

            // Characters 0 and 1 pack into low and characters 2 and 3 into high, with the later
            // character in the upper 16 bits.
            int low = (char1 << 16) + char0;
            int high = (char3 << 16) + char2;
            // + binds tighter than ^, so the shifted sum is formed first and then XORed with low.
            hash1 = (hash1 << 5) + hash1 + (hash1 >> 27) ^ low;
            // Example: for "abc" i is 3, so hash2 also absorbs high, which holds just 'c'; for
            // "ab" the loop breaks after hash1 and hash2 keeps its seed. An empty string skips the
            // loop and returns the combined seeds.
            if (i <= 2) {
                break;
            }

            hash2 = (hash2 << 5) + hash2 + (hash2 >> 27) ^ high;
            offset += 4;
        }

        return hash1 + hash2 * 1566083941;
    }

    private int nextImageId() {
        return ++this.imageCounter;
    }

    public final StyleProperties getSettings() {
        return this.settings;
    }

    public final void setSettings(StyleProperties value) {
        this.settings = value;
    }

    /**
     * Returns the live map, so callers see, and can change, the cached tables.
     */
    public final StringKeyedMap<LayoutTables> getFontCache() {
        return this.fontCache;
    }

    protected final Dictionary2<Integer, CachedImage> getImageCache() {
        return this.imageCache;
    }
}
