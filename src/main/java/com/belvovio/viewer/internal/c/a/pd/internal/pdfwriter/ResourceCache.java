/*
 * Caches what a document writer shares across pages: images, fonts, bookmark names and link
 * destinations, with part paths under one base path. loadImage normalizes the bytes, then reuses
 * or builds an XpsResource keyed by content and transform. encodeText registers a CharacterMap per
 * font part name and drops characters that map cannot handle. All state lives in instance maps and
 * counters, so names are unique only within one cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontEntryCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ScalingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.UrlUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ResourceCache {
    /**
     * Shared by every encodeText call and reset at its start.
     */
    private final TextBuilder builder = new TextBuilder();
    private final String basePath;
    private final Map<Integer, XpsResource> entries = new HashMap<Integer, XpsResource>();
    /**
     * Maps a content hash of incoming image bytes to their normalized form, so equal inputs reuse
     * one normalized array.
     */
    private final Map<Integer, byte[]> hashedBytes = new HashMap<Integer, byte[]>();
    private final FontEntryCollection<CharacterMap> fonts = new FontEntryCollection<CharacterMap>();
    /**
     * One part name per font source; a later font with the same source gets the first name even if
     * its name or key differ.
     */
    private final Map<FontSource2, String> partNames = new HashMap<FontSource2, String>();
    private final Map<String, String> bookmarks = new HashMap<String, String>();
    private RenderOptions options = new RenderOptions();
    private List<ScalingVisitor> destinations = new LinkedList<ScalingVisitor>();
    private int bookmarkCounter;
    private int imageCounter;

    protected ResourceCache(String basePath) {
        this.basePath = basePath;
    }

    public String getPartName(OpenTypeFont font) {
        return buildPartName(font);
    }

    public XpsResource loadImage(byte[] imageData, RectTransform transform) {
        // The key is computed on the normalized bytes before any crop, so a repeat request hits
        // the cache without cropping again.
        imageData = getCachedBytes(imageData);
        int key = RectTransform.computeCacheKey(imageData, transform);

        XpsResource result = entries.get(key);
        if (result == null) {
            if (transform != null && transform.isPositive()){
                RasterImage2 raster = transform.cropImage(imageData);

                try{
                    // The cropped raster is re-encoded and disposed even if encoding throws; the
                    // name and content type below come from these final bytes.
                    imageData = ImageUtil.encodeImageSource(raster);
                }
                finally{
                    if (raster != null){
                        raster.dispose();
                    }
                }
            }

            result = new XpsResource(createImageName(imageData), TextShaperFactory.getContentType(imageData), imageData);
            entries.put(key, result);
        }

        return result;
    }

    public void clear() {
    }

    public String getBookmarkName(String key) {
        String result = bookmarks.get(key);

        if (result != null) {
            return result;
        } else {
            // The counter advances only for new keys: the first gets "bookmark_0", the next
            // "bookmark_1", and a repeated key gets its earlier name.
            result = StringHelper.format("bookmark_{0}", new Object[]{bookmarkCounter++});
            bookmarks.put(key, result);
            return result;
        }
    }

    /**
     * removed must be non-null; it receives the original indexes of dropped characters in
     * ascending order and is not cleared first, so "a", U+202B, "b" with both letters mapped
     * returns "ab" and adds 1.
     */
    public String encodeText(OpenTypeFont font, String text, java.util.List<Integer> removed) {
        CharacterMap characterMap = getFont(font);

        builder.setLength(0);

        // Skip characters the font does not support and bidi embedding/override controls.
        for (int i = 0; i < text.length(); ++i) {
            if (characterMap.getGlyphIndex((char) text.charAt(i)) >= 0 && (text.charAt(i) < '\u202a' || text.charAt(i) > '\u202e')) {
                builder.append(text.charAt(i));
            } else {
                removed.add(i);
            }
        }

        return builder.toString();
    }

    public void addDestination(int page, String destinationId) {
        // Create an explicit destination
        ScalingVisitor destination = new ScalingVisitor(page, destinationId);
        destinations.add(destination);
    }

    private byte[] getCachedBytes(byte[] bytes) {
        // Hashes the array contents through ArrayUtil.wrap, so equal arrays share one entry and
        // normalizeImage runs once per distinct hash.
        int hash = ArrayUtil.wrap(bytes).hashCode();

        byte[] result = hashedBytes.get(hash);
        if (result == null) {
            result = ImageUtil.normalizeImage(bytes);
            hashedBytes.put(hash, result);
        }

        return result;
    }

    private CharacterMap getFont(OpenTypeFont font) {
        String partName = buildPartName(font);
        CharacterMap[] found = new CharacterMap[]{null};
        boolean exists = this.fonts.tryGetValue(partName, found);
        CharacterMap result = found[0];
        if (!exists) {
            // The map is reused for every later call with a font of the same part name and is
            // exposed through getFonts.
            result = new CharacterMap(font, false);
            this.fonts.set_Item(partName, result);
        }

        return result;
    }

    private String createImageName(byte[] imageData) {
        int format = TextShaperFactory.detectFormat(imageData);

        // nextImageIndex pre-increments, so names run image1, image2 and so on, with the extension
        // taken from the detected format.
        return getFullPath(StringHelper.format("image{0}.{1}", new Object[]{nextImageIndex(), TextShaperFactory.getExtension(format)}));
    }

    private String buildPartName(OpenTypeFont font) {
        String result = partNames.get(font.getSource());
        if (result == null) {
            // Three ints go at offsets 0, 4 and 8 (name hash, font key, source id) and the last
            // four bytes stay zero; the result is formatted with "D", given ".odttf" and joined to
            // the base path.
            byte[] bytes = new byte[16];
            TextUtils.writeInt(computeHash(font.getName()), bytes, 0);
            TextUtils.writeInt(font.getKey(), bytes, 4);
            TextUtils.writeInt(font.getSource().getId(), bytes, 8);
            ByteSource guid = new ByteSource(bytes);
            String fontExtension = "odttf";
            String guidStr = guid.format("D");
            String fileName = StringHelper.format("{0}.{1}", new Object[]{guidStr, fontExtension});
            result = getFullPath(fileName);

            partNames.put(font.getSource(), result);
        }

        return result;
    }

    private String getFullPath(String fileName) {
        return UrlUtils.combine(this.basePath, fileName);
    }

    private static int computeHash(String value) {
        // Each round packs four chars into two ints, the high char over the low one, so "AB" gives
        // 0x420041 for hash. The loop stops once two or fewer chars remain. All arithmetic wraps
        // on overflow. An empty name skips the loop and combines the starting values.
        int hash = 352654597;
        int hash2 = hash;

        int len = value.length();
        int index = 0;
        while (len > 0) {
            char a = (char) value.charAt(index);
            char b = len > 1 ? (char) value.charAt(index + 1) : (char) 0;
            char c = len > 2 ? (char) value.charAt(index + 2) : (char) 0;
            char d = len > 3 ? (char) value.charAt(index + 3) : (char) 0;
            int uint1 = ((b << 16) + a);
            int uint2 = ((d << 16) + c);

            // (hash << 5) + hash equals hash * 33, and >> 27 keeps the sign, spreading high bits
            // into the low ones.
            hash = ((hash << 5) + hash + (hash >> 27)) ^ uint1;

            if (len <= 2) {
                break;
            }

            hash2 = ((hash2 << 5) + hash2 + (hash2 >> 27)) ^ uint2;

            index += 4;
            len -= 4;
        }

        return hash + (hash2 * 1566083941);
    }

    private int nextImageIndex() {
        return ++imageCounter;
    }

    public RenderOptions getOptions() {
        return options;
    }

    public void setOptions(RenderOptions value) {
        options = value;
    }

    public FontEntryCollection<CharacterMap> getFonts() {
        return fonts;
    }

    public java.util.List<ScalingVisitor> getDestinations() {
        // The list itself is returned, in the order addDestination added entries.
        return destinations;
    }

    /**
     * Returns the live map, so subclasses see and can change cached images directly.
     */
    protected Map<Integer, XpsResource> getEntries(){ return entries; }
}
