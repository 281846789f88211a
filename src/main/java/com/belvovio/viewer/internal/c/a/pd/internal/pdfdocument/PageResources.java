/*
 * Collects the fonts, patterns, extended graphics states and image XObjects that one page uses,
 * each in its own dictionary, and writes them into the output. The lookup methods build a key and
 * reuse a stored entry when one exists, creating and registering a new object only on a miss.
 * Image lookups first consult the resource cache held by the document's metadata settings and then
 * also register the image in this page's xObjects. Integer codes 1 to 4 select Font, Pattern,
 * ExtGState and XObject throughout. writeResources emits named sub-dictionaries of name/value
 * pairs, while writeAllResources asks each stored object to write itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.fonttype.EmbeddedFont;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.image.FilteredImage;
import com.belvovio.viewer.internal.c.a.pd.internal.image.RawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.AlphaGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.Pattern2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.ShadingCache;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontEntryCollection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PageResources {
    private final PdfDocument2 document;
    /**
     * Keys are the strings built by buildFontKey, so one entry exists per face, size and encoding
     * combination.
     */
    private final Dictionary<String, EmbeddedFont> fonts = new FontEntryCollection<String, EmbeddedFont>();
    private final Dictionary<String, Pattern2> patterns = new FontEntryCollection<String, Pattern2>();
    private final Dictionary<String, AlphaGraphicsState> extGStates = new FontEntryCollection<String, AlphaGraphicsState>();
    /**
     * Keyed by the same integer used in the document-wide resource cache, so a page entry and its
     * cache entry share one key.
     */
    private final Dictionary<Integer, PdfResource> xObjects = new Dictionary<Integer, PdfResource>();
    /**
     * Maps supported brushes to the pattern created for them, letting repeated fills with an equal
     * brush reuse one pattern.
     */
    private final ShadingCache drawingCache = new ShadingCache();

    /**
     * Maps each resource code to its resource dictionary name and its abbreviation; codes outside
     * 1 to 4 have no entry.
     */
    private static final Map<Integer, ResourceType> resourceTypes = new HashMap<Integer, ResourceType>();

    static {
        resourceTypes.put(1, new ResourceType("Font", "F"));
        resourceTypes.put(2, new ResourceType("Pattern", "P"));
        resourceTypes.put(3, new ResourceType("ExtGState", "GS"));
        resourceTypes.put(4, new ResourceType("XObject", "X"));
    }

    public PageResources(final PdfDocument2 document) {
        this.document = document;
    }

    /**
     * Copies the entries into a list before counting, so it gives the same number as
     * getResourceCount and throws for the same unknown codes.
     */
    public int countResources(final int type) {
        return this.getResources(type).size();
    }

    public int getResourceCount(final int resourceType) {
        switch (resourceType) {
            case 1: {
                return this.fonts.size();
            }
            case 2: {
                return this.patterns.size();
            }
            case 3: {
                return this.extGStates.size();
            }
            case 4: {
                return this.xObjects.size();
            }
            default: {
                throw new InvalidOperationException2("Unknown resource type.");
            }
        }
    }

    public EmbeddedFont getFont(final String name) {
        return this.fonts.get_Item(name);
    }

    /**
     * Writes the message and then every font key to standard output, one per line.
     */
    public void printFontNames(final String message) {
        System.out.println(message);
        for (final String font : this.fonts.keys()) {
            System.out.println(font);
        }
    }

    /**
     * encodingIndex is 0 for a styled italic descriptor and 1 for a styled non-italic one; an
     * unstyled descriptor gets 2 when fallback fonts are allowed and 3 otherwise.
     */
    public EmbeddedFont getOrCreateFont(final DrRectangle font, final boolean useAnyFallbackFonts, final int pageIndex) {
        int encodingIndex;
        if (font.getDescriptor().isStyled()) {
            encodingIndex = (font.getDescriptor().isItalic() ? 0 : 1);
        } else {
            encodingIndex = (useAnyFallbackFonts ? 2 : 3);
        }
        final String key = buildFontKey(font, font.getSize(), encodingIndex);
        // A one-element array serves as the out parameter that tryGetValue fills.
        final EmbeddedFont[] fontHolder = {null};
        final boolean exist = this.fonts.tryGetValue(key, fontHolder);
        EmbeddedFont value = fontHolder[0];
        // On a miss the font is created with the same size and encoding index used in the key, so
        // a later call with matching values finds it.
        if (!exist) {
            value = EmbeddedFont.create(this.document, font.getSize(), font.getDescriptor(), encodingIndex, pageIndex);
            this.fonts.set_Item(key, value);
        }
        return value;
    }

    /**
     * Null or empty family and style names are skipped; for example family "Serif", no style, font
     * info name "Base", size 12 and encoding 1 give "SerifBase-12-1".
     */
    private static String buildFontKey(final DrRectangle font, final int size, final int encoding) {
        final StringBuilder key = new StringBuilder();
        if (!StringHelper.isNullOrEmpty(font.getDescriptor().getFamilyName())) {
            key.append(font.getDescriptor().getFamilyName());
        }
        if (!StringHelper.isNullOrEmpty(font.getDescriptor().getStyleName())) {
            key.append(font.getDescriptor().getStyleName());
        }
        key.append(font.getDescriptor().getFontInfo().getName());
        key.append("-").append(size);
        key.append("-").append(encoding);
        return key.toString();
    }

    public Pattern2 getOrCreatePattern(final Brush2 brush, final Matrix2 baseTransform) {
        // Brushes the cache cannot handle get a fresh pattern on every call, each registered in
        // patterns under its own name.
        if (!ShadingCache.isSupported(brush)) {
            return this.createPattern(brush, baseTransform);
        }
        final Pattern2 pattern = this.drawingCache.get(brush);
        if (pattern != null) {
            Pattern2 normPattern = pattern;
            // A cached tiling pattern is replaced by its normalized form, which is stored in
            // patterns under the normalized pattern's name; other cached patterns are returned
            // unchanged.
            if (pattern instanceof TilingPattern) {
                normPattern = ((TilingPattern) pattern).normalize();
                this.patterns.set_Item(normPattern.getName(), normPattern);
            }
            return normPattern;
        }
        // On a miss the pattern is registered in patterns by createPattern and only then added to
        // drawingCache.
        final Pattern2 newPattern = this.createPattern(brush, baseTransform);
        this.drawingCache.add(brush, newPattern);
        return newPattern;
    }

    private Pattern2 createPattern(final Brush2 brush, final Matrix2 baseTransform) {
        final Pattern2 pattern = Pattern2.createPattern(brush, this.document, baseTransform);
        this.patterns.set_Item(pattern.getName(), pattern);
        return pattern;
    }

    /**
     * Each call makes a new graphics state and registers it under its own name; no existing state
     * is reused.
     */
    public AlphaGraphicsState createExtGState() {
        final AlphaGraphicsState gs = new AlphaGraphicsState(this.document);
        this.extGStates.set_Item(gs.getName(), gs);
        return gs;
    }

    public FilteredImage getXObject(final byte[] raster, final RectTransform tf, final ColorRange colorRange, final Image2 source) {
        // The key combines the raster bytes, the transform and the color range, so identical
        // pixels drawn with the same options map to one shared image.
        final int key = RectTransform.computeCacheKeyWithOptions(raster, tf, colorRange);
        // Images are shared through the document-wide cache and registered on this page as well.
        final PdfResource[] resourceHolder = {null};
        final boolean exist = this.document.getMetadataSettings().resourceCache.tryGetValue(key, resourceHolder);
        PdfResource xObject = resourceHolder[0];
        if (!exist) {
            xObject = new FilteredImage(this.document, raster, tf, colorRange, source);
            this.document.getMetadataSettings().resourceCache.set_Item(key, xObject);
        }
        // Registering on every call, hit or miss, makes a cached image from another page appear in
        // this page's resources too; the cast needs the cache entry under this key to be a
        // FilteredImage.
        this.xObjects.set_Item(key, (FilteredImage) xObject);
        return (FilteredImage) xObject;
    }

    public FilteredImage getXObjectSet(final byte[][] raster, final RectTransform tf, final ColorRange colorRange, final Image2 source) {
        // Only the first raster in the set feeds the key, so sets that share a first raster and
        // the same options share one image.
        final int key = RectTransform.computeCacheKeyWithOptions(raster[0], tf, colorRange);
        FilteredImage xObject = (FilteredImage) this.document.getMetadataSettings().resourceCache.get_Item(key);
        if (xObject == null) {
            xObject = new FilteredImage(this.document, raster, tf, colorRange, source);
            this.document.getMetadataSettings().resourceCache.set_Item(key, xObject);
        }
        this.xObjects.set_Item(key, xObject);
        return xObject;
    }

    /**
     * The caller supplies the hash used as the key; on a miss a RawImage is built from a copy of
     * the size and from the two write actions.
     */
    public RawImage getStreamXObject(final int hash, final Size2 size, final Action<Stream> writeSource, final Action<Stream> writeAlphaSource) {
        RawImage xObject = (RawImage) this.document.getMetadataSettings().resourceCache.get_Item(hash);
        if (xObject == null) {
            xObject = new RawImage(size.copy(), writeSource, writeAlphaSource, this.document);
            this.document.getMetadataSettings().resourceCache.set_Item(hash, xObject);
        }
        this.xObjects.set_Item(hash, xObject);
        return xObject;
    }

    /**
     * Writes the four types in a fixed order (Font, Pattern, ExtGState, XObject);
     * writeResourceType leaves out any type with no entries.
     */
    public void writeResources(final PdfWriter writer) {
        this.writeResourceType(1, writer);
        this.writeResourceType(2, writer);
        this.writeResourceType(3, writer);
        this.writeResourceType(4, writer);
    }

    public void writeAllResources(final PdfWriter writer) {
        writeEntries(this.fonts, writer);
        writeEntries(this.patterns, writer);
        writeEntries(this.extGStates, writer);
        writeEntries(this.xObjects, writer);
    }

    /**
     * Writes the type name as a key, such as /Font, followed by a dictionary that maps "/" plus
     * each resource's getName() to its getValue().
     */
    private void writeResourceType(final int type, final PdfWriter writer) {
        final List<PdfObject> resources = this.getResources(type);
        if (resources.size() == 0) {
            return;
        }
        writer.writeFormat("/{0}", getResourceTypeName(type));
        writer.beginDictionary();
        for (final PdfObject res : resources) {
            writer.writeEntry(StringHelper.format("/{0}", new Object[]{res.getName()}), res.getValue());
        }
        writer.endDictionary();
    }

    private static <TKey, TValue extends PdfObject> void writeEntries(final Dictionary<TKey, TValue> map, final PdfWriter writer) {
        if (map.size() == 0) {
            return;
        }
        // Each stored object writes its own content, in the order that the dictionary's values()
        // returns them.
        for (final PdfObject data : map.values()) {
            data.writeTo(writer);
        }
    }

    public static String getResourceTypeName(final int type) {
        // An unknown code finds no map entry, so reading .name from the null result throws a
        // NullPointerException.
        return PageResources.resourceTypes.get(type).name;
    }

    public static String getResourceTypeAbbreviation(final int type) {
        return PageResources.resourceTypes.get(type).abbreviation;
    }

    /**
     * Copies the values into a new list, so callers iterate a snapshot rather than the live
     * dictionary.
     */
    private <TKey, TValue extends PdfObject> List<PdfObject> toList(final Dictionary<TKey, TValue> map) {
        final List<PdfObject> list = new LinkedList<PdfObject>();
        for (final PdfObject value : map.values()) {
            list.add(value);
        }
        return list;
    }

    /**
     * Uses the same code-to-dictionary mapping as getResourceCount and throws for any other code.
     */
    private List<PdfObject> getResources(final int type) {
        switch (type) {
            case 1: {
                return this.toList(this.fonts);
            }
            case 2: {
                return this.toList(this.patterns);
            }
            case 3: {
                return this.toList(this.extGStates);
            }
            case 4: {
                return this.toList(this.xObjects);
            }
            default: {
                throw new InvalidOperationException2("Unknown resource type.");
            }
        }
    }
}
