/*
 * Collects the resources one page uses (fonts, patterns, graphics states and images) in separate
 * maps keyed by name or hash. The get and add methods create a resource on first request or reuse
 * it from a cache. Images are first looked up in the layout's shared image cache, then recorded on
 * the page. writeDefaultResources writes the page's resource dictionary entries by type, and
 * writeAllResources writes the object bodies.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.engine.core.render.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.pdf.imageobject.PdfImageObject;
import com.belvovio.viewer.internal.c.a.s.c.dithering.BoundingBox;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.pattern2.ExtendedGraphicsState;
import com.belvovio.viewer.internal.pattern2.PatternBrush;
import com.belvovio.viewer.internal.pattern2.PatternCache;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.StringKeyedMap;
import com.belvovio.viewer.internal.engine.core.render.impl.textstyle.TextStyle;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class PageResources {
    private final PageContext owner;

    // fontKey → font resource
    private final SortedDictionary2<String, PdfFontBase> fontCache = new StringKeyedMap<>();

    // resource name → pattern resource
    private final SortedDictionary2<String, PatternBrush> patternCache = new StringKeyedMap<>();

    // resource name → graphics state resource
    private final SortedDictionary2<String, ExtendedGraphicsState> shadingCache = new StringKeyedMap<>();

    // hash → image resource
    private final SortedDictionary2<Integer, PdfImageObject> imageCache = new SortedDictionary2<>();

    /**
     * Reuse cache for cacheable patterns, keyed by pattern and matrix. Clearing it leaves
     * patternCache alone, so patterns already made are still written.
     */
    private final PatternCache shadingRegistry = new PatternCache();
    /**
     * Maps a resource type number (1 font, 2 pattern, 3 graphics state, 4 XObject) to its
     * dictionary key and name abbreviation.
     */
    private static final Dictionary2<Integer, ResourceTypeInfo> typeNames = new Dictionary2<>();
    static {
        typeNames.addItem(1, new ResourceTypeInfo("Font", "F"));
        typeNames.addItem(2, new ResourceTypeInfo("Pattern", "P"));
        typeNames.addItem(3, new ResourceTypeInfo("ExtGState", "GS"));
        typeNames.addItem(4, new ResourceTypeInfo("XObject", "X"));
    }

    public PageResources(PageContext owner) {
        this.owner = owner;
    }

    /**
     * Counts by building a fresh copy of that type's items; an unknown type throws.
     */
    public final int getResourceCount(int type) {
        return getResourceItems(type).size();
    }

    /**
     * Font type: 0 for a symbolic font with standard encoding, 1 for other symbolic fonts, 2 for
     * non-symbolic fonts when canEmbed is set, 3 otherwise. The flags only take effect when the
     * font is first created, so a later request with other flags but the same key gets the cached
     * font.
     */
    public final PdfFontBase getFontResource(TextStyle style, boolean canEmbed, int flags) {
        int fontType;
        if (style.getFont().isSymbolic()) {
            if (style.getFont().hasStandardEncoding()) {
                fontType = 0;
            } else {
                fontType = 1;
            }
        } else if (canEmbed) {
            fontType = 2;
        } else {
            fontType = 3;
        }
        // Key is family, style and type joined by dashes, e.g. "Sans-1-2".
        String nameKey = makeFontKey(style.getFamily(), style.getFontStyle(), fontType);
        // local array serves as out parameter for tryGetValue
        PdfFontBase[] outVal = {null};
        boolean added = !fontCache.tryGetValue(nameKey, outVal);
        PdfFontBase fontResource = outVal[0];
        if (added) {
            fontResource = PdfFontBase.createFont(owner, style.getFontStyle(), style.getFont(), fontType, flags);
            fontCache.set_Item(nameKey, fontResource);
        }
        return fontResource;
    }

    private static String makeFontKey(String name, int fontStyle, int fontKind) {
        return StringUtil.format("{0}-{1}-{2}", name, fontStyle, fontKind);
    }

    /**
     * Cacheable patterns are reused when the same pattern and matrix were seen before the last
     * flushShadings. Other patterns get a new resource on every call. New resources are always
     * registered under their resource name.
     */
    public final PatternBrush getPatternResource(StrokeBase pattern, Matrix2 matrix) {
        PatternBrush resource;
        if (PatternCache.isCacheable(pattern)) {
            if (!shadingRegistry.isCached(pattern, matrix)) {
                resource = PatternBrush.createBrush(pattern, owner);
                patternCache.set_Item(resource.getResourceName(), resource);
                shadingRegistry.addToCache(pattern, resource, matrix);
            } else {
                resource = shadingRegistry.getFromCache(pattern, matrix);
            }
        } else {
            resource = PatternBrush.createBrush(pattern, owner);
            patternCache.set_Item(resource.getResourceName(), resource);
        }
        return resource;
    }

    public final void flushShadings() {
        shadingRegistry.clearCache();
    }

    public final ExtendedGraphicsState addShading() {
        ExtendedGraphicsState resource = new ExtendedGraphicsState(owner);
        shadingCache.set_Item(resource.getResourceName(), resource);
        return resource;
    }

    /**
     * The hash covers the data, crop insets and pattern bounds, so identical images with the same
     * crop share one object across pages through the layout cache.
     */
    public final PdfImageObject getImageResource(byte[] data, CropInsets cropInsets, BoundingBox patternBounds) {
        int hash = CropInsets.hashOfWithBounds(data, cropInsets, patternBounds);
        // local array serves as out parameter for tryGetValue
        PdfImageObject[] found = {null};
        boolean added = !owner.getLayout().imageCache.tryGetValue(Integer.valueOf(hash), found);
        PdfImageObject image = found[0];
        if (added) {
            image = new PdfImageObject(owner, data, cropInsets, patternBounds);
            owner.getLayout().imageCache.set_Item(hash, image);
        }
        // Recorded on the page whether new or reused, so the page's XObject entries list it.
        imageCache.set_Item(hash, image);
        return image;
    }

    /**
     * Writes the Font, Pattern, ExtGState and XObject entries in that order; a type with no items
     * writes nothing.
     */
    public final void writeDefaultResources(PdfDocumentWriter code) {
        writeResourceType(1, code);
        writeResourceType(2, code);
        writeResourceType(3, code);
        writeResourceType(4, code);
    }

    /**
     * Writes the body of every collected object, grouped as fonts, patterns, graphics states, then
     * images.
     */
    public final void writeAllResources(PdfDocumentWriter code) {
        writeEach(fontCache.valueCollection(), code);
        writeEach(patternCache.valueCollection(), code);
        writeEach(shadingCache.valueCollection(), code);
        writeEach(imageCache.valueCollection(), code);
    }

    /**
     * Writes "/Type << /Name ref ... >>" for one resource type, using each object's resource name
     * and reference.
     */
    private void writeResourceType(int type, PdfDocumentWriter code) {
        IList2<PdfObject> resources = getResourceItems(type);
        if (resources.size() == 0) {
            return;
        }
        code.writeFormatted("/{0}", getTypeName(type));
        code.writeDictStart();
        Iterator iterator = resources.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PdfObject res = (PdfObject) iterator.next();
                code.writeEntry(StringUtil.format("/{0}", res.getResourceName()), res.getReference());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        code.writeDictEnd();
    }

    private static <TValue extends PdfObject> void writeEach(IList2<TValue> objects, PdfDocumentWriter code) {
        if (objects.size() == 0) {
            return;
        }
        Iterator iterator = objects.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PdfObject obj = (PdfObject) iterator.next();
                obj.writeTo(code);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Looks up the dictionary key for a type number in typeNames.
     */
    public static String getTypeName(int type) {
        return typeNames.get_Item(type).typeName;
    }

    public static String getTypeAbbreviation(int type) {
        return typeNames.get_Item(type).abbreviation;
    }

    @SuppressWarnings("unchecked")
    private <TValue extends PdfObject> IList2<PdfObject> copyItems(IList2<TValue> list) {
        // The raw-type cast lets a list of a PdfObject subtype be filled and returned as a list of
        // PdfObject.
        IList2<PdfObject> items = (IList2<PdfObject>) (IList2) new ItemList<TValue>(list.size());
        Iterator iterator = list.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PdfObject val = (PdfObject) iterator.next();
                items.addItem(val);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return items;
    }

    /**
     * Each call returns a new list, so callers can iterate it while the caches change.
     */
    private IList2<PdfObject> getResourceItems(int type) {
        switch (type) {
            case 1:
                return copyItems(fontCache.valueCollection());
            case 2:
                return copyItems(patternCache.valueCollection());
            case 3:
                return copyItems(shadingCache.valueCollection());
            case 4:
                return copyItems(imageCache.valueCollection());
            default:
                throw new ImageFormatException("Unknown resource type.");
        }
    }
}
