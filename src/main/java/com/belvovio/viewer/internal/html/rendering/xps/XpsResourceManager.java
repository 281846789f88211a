/*
 * Assigns part names under a base URI to the images, fonts and bookmarks of one output document,
 * and caches what it has built so that repeated input is processed once. Image data goes through
 * getOrAddResource: it is converted once per distinct input array, looked up by a hash of the
 * converted bytes, optionally cropped and re-encoded, then named and stored as an
 * XpsResourceEntry. Fonts are named by computeFontPartName from a hash of the family name and the
 * revision, and getFontObject keeps one CharMapper per part name, which getEncodableText uses to
 * filter text. Counters and caches live for the whole instance, since reset clears nothing.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UriUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * A resource manager that maintains the resources used within the XPS document. Registered resources may include
 * images and fonts.
 */
public abstract class XpsResourceManager
{

    /**
     * Shared buffer that getEncodableText clears at the start of each call.
     */
    private final TextBuilder textBuilder = new TextBuilder();
    private final String baseUri;
    /**
     * Keyed by the hash of the converted image bytes, holding XpsResourceEntry values.
     */
    private final StringDictionary resourceCache = new StringDictionary();
    /**
     * Keyed by the hash of the raw input array, holding the converted bytes.
     */
    private final StringDictionary decodedCache = new StringDictionary();
    private final Dictionary<CharMapper> fontObjects = new Dictionary<CharMapper>();
    private final StringDictionary fontNames = new StringDictionary();
    private final StringDictionary bookmarkIds = new StringDictionary();
    /**
     * Post-incremented, so the first bookmark is bookmark_0.
     */
    private int bookmarkCounter;
    /**
     * Pre-incremented by nextImageId, so the first image number is 1.
     */
    private int imageCounter;
    private TextStyle renderState = new TextStyle();

    protected XpsResourceManager(String baseUri)
    {
        this.baseUri = baseUri;
    }

    /**
     * Reads four characters per pass and packs them into two ints: the first pair feeds hash, the
     * second feeds hash2, with all arithmetic wrapping at 32 bits. For "Arial" (length 5), the
     * first pass uses characters 0 to 3, and the second pass sees i = 1, packs only 'l' and
     * breaks. An empty string skips the loop and returns the mixed seeds.
     */
    private static int computeHash(String data)
    {
        int hash = 352654597;
        int hash2 = hash;

        int index = 0;
        for (int i = data.length(); i > 0; i -= 4)
        {
            int c2 = data.charAt(index);
            int c1 = 0;
            if (i > 1) c1 = data.charAt(index + 1);
            int c4 = 0;
            if (i > 2) c4 = data.charAt(index + 2);
            int c3 = 0;
            if (i > 3) c3 = data.charAt(index + 3);

            // The later character goes in the high half; for "Ab" this is 0x0062 << 16 plus 0x41,
            // giving 0x00620041.
            int part1 = (c1 << 16) + c2;
            int part2 = (c3 << 16) + c4;

            hash = ((hash << 5) + hash + (hash >> 27)) ^ part1;
            // With two or fewer characters left there is no second pair, so hash2 keeps its
            // previous value.
            if (i <= 2) break;
            hash2 = ((hash2 << 5) + hash2 + (hash2 >> 27)) ^ part2;

            index += 4;
        }

        return hash + (hash2 * 1566083941);
    }

    public String getFontPartName(TrueTypeFont font)
    {
        return computeFontPartName(font);
    }

    public XpsResourceEntry getOrAddResource(byte[] data, RectInset cropArea)
    {
        // Converting first means raw arrays that convert to the same bytes share one entry.
        data = decodeCached(data);

        int hash = RectInset.hashOfBytes(data);
        // The crop area is not part of the key, so a later call with the same data returns the
        // entry made first.
        XpsResourceEntry entry = (XpsResourceEntry) resourceCache.get(hash);
        if (entry == null)
        {
            if (cropArea != null && cropArea.hasPositive())
            {
                // The cropped image is re-encoded, so the name and content type below describe the
                // cropped bytes.
                RasterImage2 rasterImage = cropArea.cropImage(data);
                try
                {
                    data = XpsImageConverter.encodeImage(rasterImage);
                }
                finally
                {
                    if (rasterImage != null)
                    {
                        rasterImage.dispose();
                    }
                }
            }

            String imageName = buildImageName(data);
            entry = new XpsResourceEntry(imageName, ImageUtils.getImageInfo(data), data);
            resourceCache.add(hash, entry);
        }

        return entry;
    }

    public void reset()
    {
    }

    /**
     * The same name always yields the same bookmark id within this instance.
     */
    public String getBookmarkName(String name)
    {
        String bookmark = (String) bookmarkIds.get(name);
        if (bookmark != null)
        {
            return bookmark;
        }

        bookmark = StringHelper.format("bookmark_{0}", new Object[]{bookmarkCounter++});
        bookmarkIds.add(name, bookmark);
        return bookmark;
    }

    public String getEncodableText(TrueTypeFont font, String text)
    {
        CharMapper fontObject = getFontObject(font);

        textBuilder.setLength(0);
        for (int i = 0; i < text.length(); i++)
        {
            // Keep characters the font can map, except the bidirectional control characters U+202A..U+202E
            if (fontObject.getGlyphIndex(text.charAt(i)) >= 0
                    && (text.charAt(i) < (char) 0x202A || text.charAt(i) > (char) 0x202E))
            {
                textBuilder.append(text.charAt(i));
            }
        }

        return textBuilder.toString();
    }

    private byte[] decodeCached(byte[] data)
    {
        int hash = ArrayUtil.wrap(data).hashCode();
        byte[] decoded = TypeHelper.asArray(decodedCache.get(hash), byte[].class);
        if (decoded == null)
        {
            decoded = XpsImageConverter.convertImage(data);
            decodedCache.add(hash, decoded);
        }
        return decoded;
    }

    private CharMapper getFontObject(TrueTypeFont font)
    {
        // The mapper is cached by part name, so fonts that map to the same name share one mapper.
        String partName = computeFontPartName(font);

        // First try to return a cached object
        CharMapper fontObject = fontObjects.containsKey(partName) ? fontObjects.get_Item(partName) : null;
        if (fontObject == null)
        {
            // Create a new object and cache it
            fontObject = new CharMapper(font, false);
            fontObjects.addItem(partName, fontObject);
        }

        return fontObject;
    }

    private String buildImageName(byte[] imageData)
    {
        // The first PNG-detected image, for example, becomes image1 with that format's name as
        // extension, resolved against baseUri.
        int format = ImageUtils.detectFormat(imageData);
        return resolveUri(StringHelper.format("image{0}.{1}",
                new Object[]{nextImageId(), ImageUtils.toFormatName(format)}));
    }

    private String computeFontPartName(TrueTypeFont font)
    {
        // Names are cached per font source, and the hash is computed only on the first request for
        // that source.
        String partName = TypeHelper.as(fontNames.get(font.getSource()), String.class);
        if (partName == null)
        {
            // Calculate a unique name for the font
            byte[] data = new byte[16];
            // Bytes 0 to 3 hold the family-name hash and bytes 4 to 7 the revision, both
            // little-endian; bytes 8 to 15 stay zero.
            Utils.writeIntLE(computeHash(font.getFamilyName()), data, 0);
            Utils.writeIntLE(font.getRevision(), data, 4);

            String guid = new ByteSource(data).toString("D");
            String ext = "odttf";
            partName = resolveUri(StringHelper.format("{0}.{1}", new Object[]{guid, ext}));

            // Map the name, so that it can be used later
            fontNames.set(font.getSource(), partName);
        }

        return partName;
    }

    private String resolveUri(String partName)
    {
        return UriUtils.combine(baseUri, partName);
    }

    private int nextImageId()
    {
        return ++imageCounter;
    }

    public TextStyle getRenderState()
    {
        return renderState;
    }

    public void setRenderState(TextStyle renderState)
    {
        this.renderState = renderState;
    }

    /**
     * Returns the live dictionary, so callers see every font mapped so far.
     */
    public Dictionary<CharMapper> getFontObjects()
    {
        return fontObjects;
    }

    protected StringDictionary getResourceCache()
    {
        return resourceCache;
    }
}
