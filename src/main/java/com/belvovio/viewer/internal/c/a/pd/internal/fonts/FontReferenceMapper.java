/*
 * Collects, while text is processed, how text objects, font objects, CID descendant instances and
 * internal font ids refer to one another, then collapses shared references so each font keeps one.
 * The register methods fill three maps keyed by PDF object number. Each list only ever grows and
 * never holds duplicates. The resolve methods then walk those maps. For every entry beyond a
 * list's first, they attach a freshly numbered FontDescriptor, or a new descendant CidFont, to the
 * font concerned, and then trim the list. Registration must be finished before any resolve call,
 * because resolving rewrites both the lists and the font dictionaries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.ConverterContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.FontCharMap;

import java.util.Iterator;

public class FontReferenceMapper {
    private final ConverterContext document;
    /**
     * Maps a text object's number to the numbers of the font objects used by that text. Its values
     * are later read as keys into fontObjectRefs.
     */
    private GenericDictionary<Integer, GenericList<Integer>> childFontRefs =
            new GenericDictionary<Integer, GenericList<Integer>>();
    /**
     * Maps a font object number to the blocks using it: DefaultBlock for a CID instance,
     * SubjectBlock for a simple font's own object number.
     */
    private GenericDictionary<Integer, GenericList<ActiveBlock>> fontObjectRefs =
            new GenericDictionary<Integer, GenericList<ActiveBlock>>();
    /**
     * Lookup from internal font id to its FontCharMap. The resolve steps read fonts from here, so
     * every id recorded through registration must be present.
     */
    private Dictionary3<Integer, FontCharMap> fontsById;
    /**
     * Maps a CID instance number to the internal font ids (FontCharMap font object numbers) that
     * share it.
     */
    private GenericDictionary<Integer, GenericList<Integer>> descendantFontRefs =
            new GenericDictionary<Integer, GenericList<Integer>>();

    public FontReferenceMapper(ConverterContext document, Dictionary3<Integer, FontCharMap> fontsById) {
        this.document = document;
        this.fontsById = fontsById;
    }

    public final void registerFontReference(CidFont font, Font2 resourceFont, Array2 text,
                                            FontCharMap internalFont) {
        // Text with no indirect reference has no object number to key on, so nothing is recorded.
        if (text.getReference() == null) {
            return;
        }

        int key = text.getReference().getObjectNumber();
        int fontRef = font.getFontObject().getObjectNumber();
        int cidInst = font.getObjectNumber();

        // Creates the list on first sight of the text and otherwise appends only unseen font
        // numbers. For example, two calls with text 12 and font 40 leave [40] under key 12.
        if (!childFontRefs.containsKey(key)) {
            GenericList<Integer> fontRefList = new GenericList<Integer>();
            fontRefList.addItem(fontRef);
            childFontRefs.addItem(key, fontRefList);
        } else {
            GenericList<Integer> fontRefList = childFontRefs.get_Item(key);

            if (!fontRefList.containsItem(fontRef)) {
                fontRefList.addItem(fontRef);
            }
        }

        // Links the font object to this CID instance and the instance to the internal font's
        // object number.
        registerFontUse(fontRef, cidInst, internalFont.getFont().getObjectNumber());
    }

    public final void registerGlyphReference(SimpleFont font, Font2 resourceFont,
                                             Array2 text, FontCharMap internalFont) {
        if (text.getReference() == null) {
            return;
        }

        int key = text.getReference().getObjectNumber();
        int fontRef = font.getFontObject().getObjectNumber();
        int glyphRef = font.getObjectNumber();

        if (!childFontRefs.containsKey(key)) {
            GenericList<Integer> fontRefList = new GenericList<Integer>();
            fontRefList.addItem(fontRef);
            childFontRefs.addItem(key, fontRefList);
        } else {
            GenericList<Integer> fontRefList = childFontRefs.get_Item(key);

            if (!fontRefList.containsItem(fontRef)) {
                fontRefList.addItem(fontRef);
            }
        }

        // Simple fonts skip the descendant map: the font's own object number is stored as a
        // SubjectBlock.
        addFontObjectRef(fontRef, glyphRef);
    }

    /**
     * Dedupe compares a freshly built DefaultBlock against the stored ones, so it depends on how
     * blocks compare for equality.
     */
    public final void registerFontUse(int cidRef, int cidInst, int objectRef) {
        if (!fontObjectRefs.containsKey(cidRef)) {
            GenericList<ActiveBlock> objectRefList = new GenericList<ActiveBlock>();
            objectRefList.addItem(new DefaultBlock(cidInst));
            fontObjectRefs.addItem(cidRef, objectRefList);
        } else {
            GenericList<ActiveBlock> objectRefList = fontObjectRefs.get_Item(cidRef);
            DefaultBlock blockUse = new DefaultBlock(cidInst);

            if (!objectRefList.containsItem(blockUse)) {
                objectRefList.addItem(blockUse);
            }
        }

        // Runs on every call, even when the block already existed, so a new internal font id is
        // still added for an existing instance.
        addDescendantRef(cidInst, objectRef);
    }

    public final void addDescendantRef(int cidInst, int objectRef) {
        if (!descendantFontRefs.containsKey(cidInst)) {
            GenericList<Integer> objectRefList = new GenericList<Integer>();
            objectRefList.addItem(objectRef);
            descendantFontRefs.addItem(cidInst, objectRefList);
        } else {
            GenericList<Integer> objectRefList = descendantFontRefs.get_Item(cidInst);

            if (!objectRefList.containsItem(objectRef)) {
                objectRefList.addItem(objectRef);
            }
        }
    }

    private void addFontObjectRef(int fontRef, int cidRef) {
        if (!fontObjectRefs.containsKey(fontRef)) {
            GenericList<ActiveBlock> objectRefList = new GenericList<ActiveBlock>();
            objectRefList.addItem(new SubjectBlock(cidRef));
            fontObjectRefs.addItem(fontRef, objectRefList);
        } else {
            GenericList<ActiveBlock> objectRefList = fontObjectRefs.get_Item(fontRef);
            SubjectBlock blockUse = new SubjectBlock(cidRef);

            if (!objectRefList.containsItem(blockUse)) {
                objectRefList.addItem(blockUse);
            }
        }
    }

    private int resolveFontId(int objectRef) {
        // Expects cidInst (objectRef) to have been registered. The list was created with one item,
        // so the count starts at 1 or more.
        GenericList<Integer> descendantList = descendantFontRefs.get_Item(objectRef);
        int refCount = descendantList.size();

        // A single user needs no rewrite, so the method returns it unchanged.
        if (refCount == 1) {
            return descendantList.get_Item(0);
        }

        // Walks down to index 1 and never touches index 0. The first registered font keeps its
        // original descendant, and each later font gets its own copy. For example, a list [7, 9,
        // 11] rewrites the fonts for 11 and 9, then trims the list.
        for (int i = refCount - 1; i > 0; i--) {
            Type0Font oldReferenceId =
                    (Type0Font) TypeHelper.cast(((FontCharMap) ((Dictionary3) fontsById).get_Item(
                            descendantList.get_Item(i))).getFont(), Type0Font.class);
            fixDescendantFont(oldReferenceId);
        }

        // After trimming, the list holds one entry. This is why a second resolve of the same key
        // takes the refCount == 1 branch.
        descendantList.removeRange(1, refCount - 1);

        int newReference = descendantList.get_Item(0);

        return newReference;
    }

    public final void resolveAllDescendants() {
        // Only the lists are trimmed during this walk, not the dictionary's keys.
        Iterator iterator = descendantFontRefs.getKeys().iterator();
        while (iterator.hasNext()) {
            Object fontDictId = iterator.next();
            int fontId = TypeHelper.convert(fontDictId, int.class);
            resolveFontId(fontId);
        }
    }

    private int resolveFontObject(int objectRef) {
        // Same collapse pattern as resolveFontId, but over font-object blocks. The kind of each
        // block decides which fix is applied.
        GenericList<ActiveBlock> refList = fontObjectRefs.get_Item(objectRef);
        int refCount = refList.size();

        if (refCount == 1) {
            return resolveFontRef(refList.get_Item(0));
        }

        for (int i = refCount - 1; i > 0; i--) {
            ActiveBlock reference = refList.get_Item(i);

            // A CID block first collapses its instance's descendant list and then gives the
            // surviving Type0 font a new descriptor. A simple-font block gets its descriptor
            // replaced directly.
            if (TypeHelper.isInstance(reference, DefaultBlock.class)) {
                int newReference = resolveFontId(reference.getFontId());

                Type0Font oldReferenceId = (Type0Font) TypeHelper.cast(fontsById.get_Item(
                        newReference).getFont(), Type0Font.class);
                fixFontDescriptor(oldReferenceId);
            } else {
                SimpleFont oldReference = (SimpleFont) TypeHelper
                        .cast(fontsById.get_Item(reference.getFontId()).getFont(),
                                SimpleFont.class);
                fixGlyphFontDescriptor(oldReference);
            }
        }

        // After this, only the first block remains. resolveFontRef then resolves it and returns
        // the result.
        refList.removeRange(1, refCount - 1);

        int newReference = resolveFontRef(refList.get_Item(0));

        return newReference;
    }

    /**
     * Only CID blocks pass through the descendant map. A simple font's stored id is already the
     * final one.
     */
    private int resolveFontRef(ActiveBlock reference) {
        if (TypeHelper.isInstance(reference, DefaultBlock.class)) {
            return resolveFontId(reference.getFontId());
        } else {
            // Glyph Font. Don't need to resolve;
            return reference.getFontId();
        }
    }

    public final void resolveAllFontObjects() {
        Iterator iterator = fontObjectRefs.getKeys().iterator();
        while (iterator.hasNext()) {
            Object fontDictId = iterator.next();
            int fontId = TypeHelper.convert(fontDictId, int.class);
            resolveFontObject(fontId);
        }
    }

    /**
     * Visits every font recorded for every text object. A font object shared by several texts is
     * reached once per text. After the first visit its lists hold one entry, so later visits take
     * the single-entry branches.
     */
    public final void resolveAllDescendantFonts() {
        Iterator iterator = childFontRefs.getKeys().iterator();
        while (iterator.hasNext()) {
            Object id = iterator.next();
            int cidFontId = TypeHelper.convert(id, int.class);
            Iterator iterator2 = childFontRefs.get_Item(cidFontId).iterator();
            while (iterator2.hasNext()) {
                Object element = iterator2.next();
                int descendantId = TypeHelper.convert(element, int.class);
                resolveFontObject(descendantId);
            }
        }
    }

    /**
     * Gives this Type0 font its own copy of its first descendant and that descendant's descriptor,
     * so it no longer shares them with other fonts.
     */
    private void fixDescendantFont(Type0Font oldFont) {
        // The descendant and descriptor dictionaries are resolved through getSignatures().resolve
        // before being copied into new objects.
        PdfDictionary2 descendantProperties = document.getDocument().getSignatures()
                .resolve(oldFont.asDictionary().get("DescendantFonts").asArray().get(0)
                        .asDictionary()).asDictionary();
        PdfDictionary2 descriptorProperties = document.getDocument().getSignatures()
                .resolve(descendantProperties.get("FontDescriptor").asDictionary()).asDictionary();

        // Each new indirect object takes a number from the trailer store's object index, with
        // generation 0, and wraps the resolved descriptor properties.
        FontDescriptor descriptor = PdfObjectFactory.createFontDescriptor(oldFont,
                new IndirectObject(
                        (EngineObjectStore) TypeHelper.cast(document.getDocument().getTrailer().getStore(),
                                EngineObjectStore.class),
                        document.getDocument().getTrailer().getStore()
                                .getObjectIndex().nextNumber(), 0, descriptorProperties));

        // The new CidFont wraps the same resolved descendant properties in another newly numbered
        // indirect object.
        CidFont newFont = new CidFont(
                new IndirectObject(
                        (EngineObjectStore) TypeHelper.cast(document.getDocument().getTrailer().getStore(),
                                EngineObjectStore.class), document.getDocument()
                        .getTrailer().getStore().getObjectIndex().nextNumber(), 0,
                        descendantProperties));

        // If createFontDescriptor returns null, the new descendant is kept but has no descriptor
        // set.
        if (descriptor != null) {
            newFont.setFontDescriptor(descriptor);
        }
        newFont.setParentFont(oldFont);
        // Both the DescendantFonts array slot and the font's cached descendant are updated, so the
        // dictionary and the object model agree.
        oldFont.asDictionary().get("DescendantFonts").asArray().set(0, newFont);
        oldFont.setDescendantFont(newFont);
    }

    /**
     * Replaces only the descriptor of the Type0 font's descendant, taken from readFontBytes. The
     * descendant itself is left in place.
     */
    private void fixFontDescriptor(Type0Font type0FontDictionary) {
        PdfDictionary2 descriptorProperties = document.getDocument().getSignatures()
                .resolve(type0FontDictionary.readFontBytes().asDictionary().get("FontDescriptor")
                        .asDictionary()).asDictionary();

        FontDescriptor descriptor = PdfObjectFactory.createFontDescriptor(type0FontDictionary,
                new IndirectObject(
                        (EngineObjectStore) TypeHelper.cast(document.getDocument().getTrailer().getStore(),
                                EngineObjectStore.class),
                        document.getDocument().getTrailer().getStore()
                                .getObjectIndex().nextNumber(), 0, descriptorProperties));

        // A null descriptor leaves the existing one in place.
        if (descriptor != null) {
            ((CidFont) TypeHelper.cast(type0FontDictionary.readFontBytes(),
                    CidFont.class)).setFontDescriptor(descriptor);
        }
    }

    /**
     * Same pattern as the CID case, applied to the simple font's own FontDescriptor entry.
     */
    private void fixGlyphFontDescriptor(SimpleFont simpleFontDictionary) {
        PdfDictionary2 descriptorProperties = document.getDocument().getSignatures()
                .resolve(
                        simpleFontDictionary.asDictionary().get("FontDescriptor").asDictionary())
                .asDictionary();

        FontDescriptor descriptor = PdfObjectFactory.createFontDescriptor(simpleFontDictionary,
                new IndirectObject(
                        (EngineObjectStore) TypeHelper.cast(document.getDocument().getTrailer().getStore(),
                                EngineObjectStore.class),
                        document.getDocument().getTrailer().getStore()
                                .getObjectIndex().nextNumber(), 0, descriptorProperties));

        // A null descriptor leaves the simple font's current descriptor unchanged.
        if (descriptor != null) {
            simpleFontDictionary.setFontDescriptor(descriptor);
        }
    }
}
