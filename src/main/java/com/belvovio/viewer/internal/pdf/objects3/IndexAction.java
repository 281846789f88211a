/*
 * Collects the fonts, images, graphics states and image objects that one piece of content uses,
 * and then writes them out. Each resource is stored in its own ordered map, keyed either by a name
 * or by a computed key. writeAll emits the resource dictionary as name-to-reference entries, and
 * writeAllObjects writes the object bodies. Fonts, cacheable images and image objects are reused
 * when the same key comes up again. Graphics states and uncacheable images are created anew on
 * every call.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.ms.system.MessageFormatter;
import com.belvovio.viewer.internal.pdf.ms.system.collections.OrderedMap;

import java.util.HashMap;
import java.util.List;

public class IndexAction {
    private final RenderContext2 document;

    /**
     * Maps are kept in insertion order, so entries are written in the order they were first
     * registered.
     */
    private final OrderedMap fonts = new DeviceColorSpace();
    private final OrderedMap patterns = new DeviceColorSpace();
    private final OrderedMap extGStates = new DeviceColorSpace();
    private final OrderedMap xObjects = new OrderedMap();
    private final ElementCache imageCache = new ElementCache();

    public IndexAction(RenderContext2 document) {
        this.document = document;
    }

    public int count(int type) {
        return getResourceMap(type).getCount();
    }

    public Font2 getFont(TextFont textFont) throws Exception {
        // 0 means a TrueType symbol font, 1 a TrueType non-symbol font, and 2 any non-TrueType
        // font. The same font name can therefore yield different resources.
        int fontCharacteristic;
        if (textFont.getFontInfo().isTrueType()) {
            if (textFont.getFontInfo().isSymbolFont()) {
                fontCharacteristic = 0;
            } else {
                fontCharacteristic = 1;
            }
        } else {
            fontCharacteristic = 2;
        }

        // For example, the name "Arial" with ID 0 and a non-symbol TrueType font gives the key
        // "Arial-0-1".
        String key = makeFontKey(textFont.getName(), textFont.getWinFontId(), fontCharacteristic);
        Font2 resource = (Font2) fonts.get(key);
        if (resource == null) {
            resource = (Font2) FontResourceFactory.create(document, textFont.getWinFontId(), textFont.getFontInfo(), fontCharacteristic);
            fonts.set(key, resource);
        }

        return resource;
    }

    private static String makeFontKey(String name, int encodingNumber, int fontCharacteristic) {
        return MessageFormatter.format("{0}-{1}-{2}", name, encodingNumber, fontCharacteristic);
    }

    public ImageResource image(PathFill fill) throws Exception {
        ImageResource image;
        // Images that can be cached are created and registered only on their first request. Later
        // requests return the same resource without adding a new map entry.
        if (imageCache.canCache(fill)) {
            if (!imageCache.contains(fill)) {
                image = ImageResource.create(fill, document);
                patterns.set(image.getName(), image);
                imageCache.add(fill, image);
            } else {
                image = imageCache.get(fill);
            }
        } else {
            // Uncacheable fills get a new resource and a new entry in the pattern map on every
            // call.
            image = ImageResource.create(fill, document);
            patterns.set(image.getName(), image);
        }
        return image;
    }

    /**
     * Each call creates a new graphics state and registers it under the ExtGState type, not the
     * Pattern type.
     */
    public AlphaGraphicsState createPattern() {
        AlphaGraphicsState state = new AlphaGraphicsState(document);
        extGStates.set(state.getName(), state);
        return state;
    }

    public ImageXObject loadObject(byte[] image, ContextFactory imageParams, PointPair size) throws Exception {
        // calculate the image hash to find it in cache
        int hash = ContextFactory.computeHashWithSettings(image, imageParams, size);

        // get resource from Document resources
        ImageXObject resource = (ImageXObject) document.getResourceDictionary().xObjects.get(hash);
        // The lookup goes first to the document-wide map, keyed by a hash of the bytes, the
        // settings and the size, so identical images share one object across the document.
        if (resource == null) {
            // created resource
            resource = new ImageXObject(document, image, imageParams, size);
            document.getResourceDictionary().xObjects.set(hash, resource);
        }
        // The resource is registered locally even when it was found in the document map, so that
        // it appears in this set's XObject dictionary.
        xObjects.set(hash, resource);
        return resource;
    }

    /**
     * Writes the non-empty types in the order Font, Pattern, ExtGState, XObject. Each one becomes
     * a name followed by a nested dictionary.
     */
    public void writeAll(PdfWriter writer) throws Exception {
        writeResourceType(1, writer);
        writeResourceType(2, writer);
        writeResourceType(3, writer);
        writeResourceType(4, writer);
    }

    /**
     * Writes the full objects in the same type order. writeAll writes only references to them.
     */
    public void writeAllObjects(PdfWriter writer) throws Exception {
        writeEntries(fonts, writer);
        writeEntries(patterns, writer);
        writeEntries(extGStates, writer);
        writeEntries(xObjects, writer);
    }

    private void writeResourceType(int type, PdfWriter writer) throws Exception {
        OrderedMap objs = getResourceMap(type);
        if (objs.getCount() == 0) {
            return;
        }

        String typeName = getTypeName(type);
        writer.writeFormat("/{0}", typeName);
        writer.beginDictionary();

        // Each entry maps "/" plus the object's name to its reference.
        for (PdfObject obj : (List<PdfObject>) objs.getValues()) {
            writer.writeEntry(MessageFormatter.format("/{0}", obj.getName()), obj.getReference());
        }

        writer.endDictionary();
    }

    private static void writeEntries(OrderedMap s, PdfWriter writer) throws Exception {
        if (s.getCount() == 0) {
            return;
        }
        for (PdfObject obj : (List<PdfObject>) s.getValues()) {
            obj.write(writer);
        }
    }

    /**
     * Any type number other than 1–4 finds no pair in the map, so the field access throws a
     * NullPointerException.
     */
    public static String getTypeName(int type) {
        return ((StringPair) resourceTypes.get(type)).name;
    }

    public static String getTypePrefix(int type) {
        return ((StringPair) resourceTypes.get(type)).value;
    }

    /**
     * These codes are the keys of resourceTypes and the cases of getResourceMap. writeAll also
     * passes them as literals.
     */
    static final int FONT_TYPE = 1;
    static final int PATTERN_TYPE = 2;
    static final int EXT_G_STATE_TYPE = 3;
    static final int X_OBJECT_TYPE = 4;

    private OrderedMap getResourceMap(int type) {
        switch (type) {
            case FONT_TYPE:
                return fonts;

            case PATTERN_TYPE:
                return patterns;

            case EXT_G_STATE_TYPE:
                return extGStates;

            case X_OBJECT_TYPE:
                return xObjects;

            // count reaches this branch for an unknown type as well.
            default:
                throw new IllegalStateException("Unknown resource type.");
        }
    }

    /**
     * Holds the dictionary name and the name prefix for each type code. The keys are boxed
     * Integers, which match the int lookups after autoboxing.
     */
    private static final HashMap resourceTypes;

    static {
        resourceTypes = new HashMap();
        resourceTypes.put(FONT_TYPE, new StringPair("Font", "F"));
        resourceTypes.put(PATTERN_TYPE, new StringPair("Pattern", "P"));
        resourceTypes.put(EXT_G_STATE_TYPE, new StringPair("ExtGState", "GS"));
        resourceTypes.put(X_OBJECT_TYPE, new StringPair("XObject", "X"));
    }
}
