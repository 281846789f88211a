/*
 * Collects the fonts, patterns, graphics states and image XObjects that a content stream uses,
 * each in its own registry chosen by a type code from 1 to 4. Lookups create and register objects
 * on first use. writeAll then emits the name-to-reference dictionary for each non-empty category
 * in a fixed order, and writeResources writes the objects themselves. Images are deduplicated
 * through the registry reached by owner.getFontResources(), while each instance still lists the
 * images it used.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.engine.layout.graphics.collections.AttributeMap;
import com.belvovio.viewer.internal.core.engine.layout.graphics.collections.ObjectDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.encoding.StringSortedSet;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@SuppressWarnings({"rawtypes", "unchecked"})
class PdfResources {
    private final PdfWriteContext owner;
    private final ObjectDictionary fonts = new StringSortedSet();
    private final ObjectDictionary patterns = new StringSortedSet();
    private final ObjectDictionary gStates = new StringSortedSet();
    // Keyed by the integer image hash; the other three registries are keyed by strings.
    private final ObjectDictionary xObjects = new ObjectDictionary();

    // Maps tiling brushes to the pattern already made for them.
    private final PatternCache shadingCache = new PatternCache();

    private static int count = 0;


    // Maps each type code to its dictionary name and abbreviation; the codes must match
    // getRegistry, and PdfFont reports 1.
    private static final AttributeMap typeNames = new AttributeMap();

    static {
        typeNames.add(1, new FontNamePair("Font", "F"));
        typeNames.add(2, new FontNamePair("Pattern", "P"));
        typeNames.add(3, new FontNamePair("ExtGState", "GS"));
        typeNames.add(4, new FontNamePair("XObject", "X"));
    }

    PdfResources(PdfWriteContext owner) {
        this.owner = owner;
    }

    int sizeOf(int type) {
        return getRegistry(type).size();
    }

    PdfFont getFont(TextMeasure font, boolean isTrueType, int font_pos) {
        int fontType;
        // CFF faces get type 0 when bold and 1 otherwise, whatever isTrueType says; non-CFF faces
        // get 2 for TrueType and 3 otherwise.
        if (font.getFont().isCff()) {
            fontType = font.getFont().isBold() ? 0 : 1;
        } else if (isTrueType) {
            fontType = 2;
        } else {
            fontType = 3;
        }

        // Name, style and type form the key, for example "Sans-1-2", so one face in two styles
        // gets two font objects. A cached font is returned as is, so font_pos only matters on the
        // first request for a key.
        String key = fontKey(font.getFontName(), font.getStyle(), fontType);
        PdfFont result = (PdfFont) fonts.get(key);
        if (result == null) {
            result = PdfFont.create(owner, font.getStyle(), font.getFont(), fontType, font_pos);
            fonts.put(key, result);
        }
        return result;
    }

    private static String fontKey(String name, int style, int type) {
        return Strings.format("{0}-{1}-{2}", new Object[]{name, style, type});
    }

    Pattern2 getShading(Brush2 brush, Matrix2 transform) {
        Pattern2 result;
        // Tiling brushes are created and registered once per brush; any other brush gets a new
        // pattern, registered under its own name, on every call.
        if (PatternCache.isTiling(brush)) {
            if (!shadingCache.isCached(brush)) {
                result = Pattern2.create(brush, owner, transform);
                patterns.put(result.getResourceName(), result);
                shadingCache.put(brush, result);
            } else {
                result = shadingCache.get(brush);
            }
        } else {
            result = Pattern2.create(brush, owner, transform);
            patterns.put(result.getResourceName(), result);
        }
        return result;
    }

    AlphaGraphicsState createGraphicsState() {
        AlphaGraphicsState state = new AlphaGraphicsState(owner);
        gStates.put(state.getResourceName(), state);
        return state;
    }

    PdfImage getImage(byte[] image_bytes, MarginTransform good_transform, ColorPair good_colors, ImageElement info) {
        // The key combines bytes, transform and colors, so the same bytes with different colors
        // make a separate image.
        int id = MarginTransform.computeHashWith(image_bytes, good_transform, good_colors);

        // Images are shared through the owner's resources so identical data is written once
        PdfImage xobj = (PdfImage) owner.getFontResources().xObjects.get(id);
        if (xobj == null) {
            xobj = new PdfImage(owner, image_bytes, good_transform, good_colors, info);
            owner.getFontResources().xObjects.put(id, xobj);
        }

        // Also registered locally so this instance's XObject dictionary lists the image even when
        // another instance created it.
        xObjects.put(id, xobj);
        return xobj;
    }

    void writeAll(PdfObjectWriter writer) {
        // Order is Font, Pattern, ExtGState, XObject; empty categories produce no entry.
        writeTypeEntries(1, writer);
        writeTypeEntries(2, writer);
        writeTypeEntries(3, writer);
        writeTypeEntries(4, writer);
    }

    void writeResources(PdfObjectWriter writer) {
        writeEntries(fonts, writer);
        writeEntries(patterns, writer);
        writeEntries(gStates, writer);
        writeEntries(xObjects, writer);
    }

    private void writeTypeEntries(int type, PdfObjectWriter writer) {
        ObjectDictionary reg = getRegistry(type);
        if (reg.size() == 0)
            return;

        // Writes the category key, then a dictionary mapping each registered object's resource
        // name to its reference.
        writer.writeFormat("/{0}", typeName(type));
        writer.beginDictionary();
        for (Object obj : reg.getValues()) {
            PdfObject res = (PdfObject) obj;
            writer.writeEntry(Strings.format("/{0}", new Object[]{res.getResourceName()}), res.getReference());
        }
        writer.endDictionary();
    }

    private static void writeEntries(ObjectDictionary reg, PdfObjectWriter writer) {
        if (reg.size() == 0)
            return;

        for (Object entry : reg.getValues()) {
            int stop_here = 80;
            count++;
            if (count == stop_here) {
                count = stop_here;
            }
            ((PdfObject) entry).writeObject(writer);
        }
    }

    static String typeName(int type) {
        return ((FontNamePair) typeNames.get(type)).resourceName;
    }

    static String typeAbbreviation(int type) {
        return ((FontNamePair) typeNames.get(type)).abbreviation;
    }

    private ObjectDictionary getRegistry(int type) {
        switch (type) {
            case 1:
                return fonts;
            case 2:
                return patterns;
            case 3:
                return gStates;
            case 4:
                return xObjects;
        }

        // Codes outside 1 to 4 throw.
        throw new InvalidOperationException2("Unknown resource type.");
    }
}
