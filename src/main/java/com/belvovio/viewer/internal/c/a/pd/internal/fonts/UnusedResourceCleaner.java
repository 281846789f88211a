/*
 * Rewrites or strips font usage in a document's page content streams and in the form XObjects
 * those pages reference, driven by pageInfos entries whose integer keys are matched against font
 * object numbers. Both replaceFonts and removeFonts go through processPages, which turns each
 * entry's getCharCodes values into a map from page number to entry keys. For each page it runs a
 * per-page callback inside a beginRender/endRender bracket, then validates the page and its
 * document. The callbacks find the page's font resource names by object number and edit its
 * operator list, either swapping set-font operators and re-encoding the text drawn with them or
 * deleting those operators. They then walk nested form XObjects with the same edit, sharing a
 * visited list so each form is touched once per page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfiles.FontFile;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfiles.FontSet;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowSpacedTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextPositioningOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.FontCharMap;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextEntryRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextFont;
import com.belvovio.viewer.internal.c.a.pd.operators.GeometrySpec;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextArrayOperator;
import com.belvovio.viewer.internal.pdf.operators.TextPositionOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator2;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;
import com.belvovio.viewer.internal.pdf.operators.TextToken;

import java.util.Iterator;

public class UnusedResourceCleaner {
    /**
     * Entries keyed by an integer that the edit methods compare with font object numbers; each
     * entry supplies a replacement font reference, a font face and, through getCharCodes, the page
     * numbers it applies to. This class only reads the map.
     */
    private final Dictionary3<Integer, FontCharMap> pageInfos;
    /**
     * Source of pages through getMetadata, and of the builder for font collections gathered from
     * XObjects.
     */
    private final Document2 document;

    /**
     * Only stores the document and the shared map; no page is touched until replaceFonts or
     * removeFonts runs.
     */
    public UnusedResourceCleaner(Document2 document, Dictionary3<Integer, FontCharMap> pageInfos, TextEntryRegistry registry) {
        this.document = document;
        this.pageInfos = pageInfos;
        TextEntryRegistry unusedRegistry = registry;
    }

    /**
     * Each integer in pages must be a pageInfos key, since processPages looks it up directly. On
     * every page named by those entries, text drawn with a font whose object number equals a key
     * is switched to that entry's font reference and re-encoded with its font face.
     */
    public void replaceFonts(GenericList<Integer> pages) {
        processPages(pages, new VoidTask() {
            @Override
            public void invoke(Page2 page2, GenericList<Integer> pages2) {
                UnusedResourceCleaner.this.replaceFontsOnPage(page2, pages2);
            }
        });
    }

    /**
     * First deletes set-font operators and resource names for the selected keys: keys of pages
     * that exist in pageInfos, plus every pageInfos entry holding a font reference. It then evicts
     * the font face of each selected entry, using the same rule, so the evicted faces match the
     * entries whose usages were just removed.
     */
    public void removeFonts(Dictionary3<Integer, FontFaceInfo> pages) {
        removeFontUsages(pages);
        Iterator<Integer> it = this.pageInfos.getKeys().iterator();
        while (it.hasNext()) {
            int pageNumber = TypeHelper.cast(it.next(), Integer.TYPE).intValue();
            if (this.pageInfos.get_Item(pageNumber).getFontRef() != null || pages.containsKey(Integer.valueOf(pageNumber))) {
                FontFaceInfo font = this.pageInfos.get_Item(pageNumber).getFont();
                // The face is removed from the cache object the face itself reports, not from a
                // cache held here.
                font.getCache().remove(font);
            }
        }
    }

    /**
     * Inverts the entries. Keys [12, 15] with getCharCodes 12 -> [1, 3] and 15 -> [3] give {1:
     * [12], 3: [12, 15]}. Page 1 is then processed with keys [12], and page 3 with keys [12, 15].
     * Each page is visited once, however many entries name it.
     */
    private Dictionary3<Integer, GenericList<Integer>> processPages(GenericList<Integer> pages, VoidTask voidTask) {
        Dictionary3<Integer, GenericList<Integer>> pagesPerFont = new Dictionary3<>();
        Iterator<Integer> it = pages.iterator();
        while (it.hasNext()) {
            int pageNum = TypeHelper.cast(it.next(), Integer.TYPE).intValue();
            Integer[] charCodes = this.pageInfos.get_Item(pageNum).getCharCodes();
            for (int charCode : charCodes) {
                // The first time a page number appears it gets an empty key list; a number
                // repeated within one entry's array appends that key twice.
                if (!pagesPerFont.containsKey(Integer.valueOf(charCode))) {
                    pagesPerFont.addItem(Integer.valueOf(charCode), new GenericList<>());
                }
                pagesPerFont.get_Item(Integer.valueOf(charCode)).addItem(Integer.valueOf(pageNum));
            }
        }
        Iterator<Integer> it2 = pagesPerFont.getKeys().iterator();
        while (it2.hasNext()) {
            int charCode2 = TypeHelper.cast(it2.next(), Integer.TYPE).intValue();
            // The numbers from getCharCodes are used here as page numbers for getPage.
            Page2 page = this.document.getMetadata().getPage(charCode2);
            // clearItems runs before the callback. compact and endRender sit in finally, so the
            // render bracket is closed even if the callback throws.
            page.getContents().clearItems();
            PdfDocument.beginRender();
            try {
                voidTask.invoke(page, pagesPerFont.get_Item(Integer.valueOf(charCode2)));
            } finally {
                page.getContents().compact();
                PdfDocument.endRender();
            }
            // Validation runs only after the callback returns normally; a thrown exception leaves
            // the page unvalidated.
            page.validate();
            if (page.getDocument() != null) {
                page.getDocument().validate();
            }
        }
        // Keys of the returned map are exactly the pages that were processed.
        return pagesPerFont;
    }

    /**
     * Builds a key list without duplicates. For argument keys {5, 9} and pageInfos {5: no font
     * reference, 7: font reference set}, the result is [5, 7]. Key 9 is dropped because it has no
     * pageInfos entry, and 7 is added for its reference.
     */
    private Dictionary3<Integer, GenericList<Integer>> removeFontUsages(Dictionary3<Integer, FontFaceInfo> dictionary3) {
        GenericList<Integer> genericList = new GenericList<>();
        Iterator<Integer> it = dictionary3.getKeys().iterator();
        while (it.hasNext()) {
            int i = TypeHelper.cast(it.next(), Integer.TYPE).intValue();
            if (this.pageInfos.containsKey(Integer.valueOf(i))) {
                genericList.addItem(Integer.valueOf(i));
            }
        }
        Iterator<Integer> it2 = this.pageInfos.getKeys().iterator();
        while (it2.hasNext()) {
            int num = TypeHelper.cast(it2.next(), Integer.TYPE).intValue();
            if (this.pageInfos.get_Item(num).getFontRef() != null && !genericList.containsItem(Integer.valueOf(num))) {
                genericList.addItem(Integer.valueOf(num));
            }
        }
        return processPages(genericList, new VoidTask() {
            @Override
            public void invoke(Page2 page2, GenericList<Integer> pages2) {
                UnusedResourceCleaner.this.removeFontsOnPage(page2, pages2);
            }
        });
    }

    /**
     * Edits the page's own operators first, then every reachable form XObject with a fresh visited
     * list. replaceFontOperators returns null, so no resource names are removed on this path and
     * the old font entries stay in the resources.
     */
    private void replaceFontsOnPage(Page2 page2, GenericList<Integer> genericList) {
        Dictionary3<Integer, String> dictionary3 = getFontNamesByObjectNumber(page2.getResources().getFontResources());
        if (dictionary3.size() != 0) {
            replaceFontOperators(page2.getContents(), PdfFactory.getPdfResources(page2.getResources()), dictionary3, genericList);
        }
        GenericList genericList2 = new GenericList();
        processFormXObjects(page2.getResources(), genericList, genericList2, new StringSetTask() {
            @Override
            public GenericList<String> startAsync(OperatorCollection db, PdfResources pdfResources, Dictionary3<Integer, String> dictionary3, GenericList<Integer> genericList) {
                return UnusedResourceCleaner.this.replaceFontOperators(db, pdfResources, dictionary3, genericList);
            }
        });
    }

    // Walks the form XObjects of the resources recursively, visiting each object number only once.
    private void processFormXObjects(PageResources pdfResources, GenericList<Integer> genericList, GenericList<Integer> genericList2, StringSetTask stringSetTask) {
        // Resources without an XObject entry end this branch of the recursion.
        if (!PdfFactory.getResourceDictionary(pdfResources).containsKey("XObject")) {
            return;
        }
        PdfObject pdfObject = PdfFactory.getResourceDictionary(pdfResources).getOrDefault("XObject");
        if (pdfObject != null && pdfObject.isDictionary()) {
            PdfDictionary2 pdfDictionary = pdfObject.getDictionary();
            if (pdfDictionary != null) {
                Iterator<String> it = pdfDictionary.getEntries().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    // Each XObject name is resolved through the resources' form map; names it does
                    // not resolve are skipped.
                    AppearanceStream formXObject = pdfResources.getFormXObject().get(next);
                    if (formXObject != null && !genericList2.containsItem(Integer.valueOf(formXObject.getObject().getObjectNumber()))) {
                        Dictionary3<Integer, String> dictionary3 = getFontNamesByObjectNumber(formXObject.getResources().getFontResources());
                        // A form with no referenced fonts is not edited, but it is still marked
                        // and recursed into below.
                        if (dictionary3.size() != 0) {
                            GenericList<String> startAsync = stringSetTask.startAsync(formXObject.getContents(), PdfFactory.getPdfResources(formXObject.getResources()), dictionary3, genericList);
                            // Names returned by the callback are removed from this form's own font
                            // resources, not from the page's.
                            if (startAsync != null && startAsync.size() != 0) {
                                Iterator<String> it2 = startAsync.iterator();
                                while (it2.hasNext()) {
                                    PdfFactory.removeFont(formXObject.getResources().getFontResources(), it2.next());
                                }
                            }
                        }
                        // Marking before recursing means a form reachable from itself or from
                        // several parents is edited once, since genericList2 is shared through the
                        // whole walk.
                        genericList2.addItem(Integer.valueOf(formXObject.getObject().getObjectNumber()));
                        processFormXObjects(formXObject.getResources(), genericList, genericList2, stringSetTask);
                    }
                }
            }
        }
    }

    /**
     * For each listed key that is the object number of a font in these resources, replaces that
     * resource name with the name under which the entry's font reference is known in pdfResources.
     * With keys [12, 15] and fonts {12: "F1"}, only F1 operators change. Returns null on every
     * path.
     */
    private GenericList<String> replaceFontOperators(OperatorCollection operatorCollection, PdfResources pdfResources, Dictionary3<Integer, String> dictionary3, GenericList<Integer> genericList) {
        Iterator<Integer> it = genericList.iterator();
        while (it.hasNext()) {
            int i = TypeHelper.cast(it.next(), Integer.TYPE).intValue();
            if (dictionary3.containsKey(Integer.valueOf(i))) {
                replaceFontInOperators(operatorCollection, dictionary3.get_Item(Integer.valueOf(i)), pdfResources.getFontInfo(this.pageInfos.get_Item(Integer.valueOf(i)).getFontRef()).getResourceName(), this.pageInfos.get_Item(Integer.valueOf(i)).getFontRef());
            }
        }
        return null;
    }

    // Tracks the current font across save/restore state operators and re-encodes text shown with the replaced font.
    private void replaceFontInOperators(OperatorCollection operatorCollection, String str, String str2, FontFaceInfo fontFaceInfo) {
        // True while the font in force is the one being replaced, so the text operators that
        // follow must be re-encoded.
        boolean rewrite = false;
        ObjectList<AppearanceElement> objectList = new ObjectList<>();
        // The state stack is seeded so that a restore at the outermost level still pops an entry
        // instead of finding the stack empty.
        objectList.push(null);
        AppearanceElement op = null;
        // Operator indices are 1-based; the loop ends once the index passes size().
        int i = 1;
        while (true) {
            if (i > operatorCollection.size()) {
                return;
            }
            AppearanceElement operator = operatorCollection.getOperatorAt(i);
            if (operator != null && (TypeHelper.isOfType(operator, SetFontOperator.class) || TypeHelper.isOfType(operator, SaveStateOperator.class) || TypeHelper.isOfType(operator, RestoreStateOperator.class) || TypeHelper.isOfType(operator, PdfAcroForm.class))) {
                if (TypeHelper.isOfType(operator, SetFontOperator.class)) {
                    // op keeps the original operator even when it is replaced, so saved states are
                    // later compared against the old name str.
                    op = operator;
                    if (StringHelper.compare(((SetFontOperator) TypeHelper.castTo(op, SetFontOperator.class)).getName(), str) != 0) {
                        rewrite = false;
                    } else {
                        // The new set-font operator keeps the old font size and uses only the new
                        // resource name.
                        AppearanceElement newOperator = PdfFactory.createOperator(new TextFont(str2, ((SetFontOperator) TypeHelper.castTo(op, SetFontOperator.class)).getFontSize()));
                        operatorCollection.removeOperatorAt(i);
                        operatorCollection.setOperatorAt(i, newOperator);
                        rewrite = true;
                    }
                } else if (TypeHelper.isOfType(operator, SaveStateOperator.class)) {
                    // A save pushes the last set-font operator seen, or null if none has been
                    // seen.
                    objectList.push(op);
                } else if (TypeHelper.isOfType(operator, RestoreStateOperator.class)) {
                    // A restore brings back the font saved with it. Trace: set F1 (replaced,
                    // rewrite true), save, set F3 (rewrite false), restore (F1 popped, rewrite
                    // true), then the next text operator is re-encoded.
                    if (objectList.size() > 0) {
                        op = objectList.pop();
                        SetFontOperator setFont = (SetFontOperator) TypeHelper.castTo(op, SetFontOperator.class);
                        // rewrite is recomputed only when the popped entry is a set-font operator;
                        // otherwise it keeps its current value.
                        if (setFont != null) {
                            rewrite = StringHelper.compare(setFont.getName(), str) == 0;
                        }
                    }
                } else if (rewrite) {
                    reencodeTextOperator(operatorCollection, (PdfAcroForm) TypeHelper.castTo(operator, PdfAcroForm.class), i, fontFaceInfo);
                }
            }
            i++;
        }
    }

    /**
     * Rebuilds one text operator with glyph references from fontFaceInfo, keeping its kind: plain
     * show, array show with spacing, next-line show, or next-line show with the two spacing
     * values.
     */
    private void reencodeTextOperator(OperatorCollection operatorCollection, PdfAcroForm pdfAcroForm, int i, FontFaceInfo fontFaceInfo) {
        EngineReference engineReference = null;
        AppearanceElement replacement = null;
        if (TypeHelper.isOfType(pdfAcroForm, TextShowOperator3.class)) {
            // The one-element array is an out parameter that tryFindGlyphs fills with the glyph
            // reference for the text.
            EngineReference[] engineReferenceArr = {engineReference};
            fontFaceInfo.tryFindGlyphs(((TextShowOperator3) TypeHelper.castTo(pdfAcroForm, TextShowOperator3.class)).getText(), engineReferenceArr);
            replacement = PdfFactory.createOperatorAt(i, new ShowTextOperator(engineReferenceArr[0]));
        } else if (TypeHelper.isOfType(pdfAcroForm, TextArrayOperator.class)) {
            GenericList genericList = new GenericList();
            Iterator<TextToken> it = ((TextArrayOperator) TypeHelper.castTo(pdfAcroForm, TextArrayOperator.class)).getGlyphs().iterator();
            while (it.hasNext()) {
                TextToken textToken = it.next();
                EngineReference[] engineReferenceArr2 = {engineReference};
                fontFaceInfo.tryFindGlyphs(textToken.getText(), engineReferenceArr2);
                // engineReference carries across tokens, so each token's lookup starts from the
                // previous token's result.
                engineReference = engineReferenceArr2[0];
                genericList.addItem(engineReference);
                // A token with a size contributes its number right after its glyph reference.
                // Tokens "AB", then "C" with size 120, give [ref(AB), ref(C), 120].
                if (GeometrySpec.hasSize(textToken)) {
                    genericList.addItem(new PdfReal(textToken.getSize()));
                }
            }
            // The new array is tied to the owner object of the operator collection being edited.
            PdfArray array = new PdfArrayWrapper(PdfFactory.getOwnerObject(operatorCollection));
            Iterator it2 = genericList.iterator();
            while (it2.hasNext()) {
                array.add((PdfObject) it2.next());
            }
            replacement = PdfFactory.createOperatorAt(i, new ShowTextPositioningOperator(array));
        } else if (TypeHelper.isOfType(pdfAcroForm, TextShowOperator2.class)) {
            EngineReference[] engineReferenceArr3 = {engineReference};
            fontFaceInfo.tryFindGlyphs(((TextShowOperator2) TypeHelper.castTo(pdfAcroForm, TextShowOperator2.class)).getText(), engineReferenceArr3);
            replacement = PdfFactory.createOperatorAt(i, new NextLineShowTextOperator(engineReferenceArr3[0]));
        } else if (TypeHelper.isOfType(pdfAcroForm, TextPositionOperator.class)) {
            TextPositionOperator textPositionOperator = (TextPositionOperator) TypeHelper.castTo(pdfAcroForm, TextPositionOperator.class);
            EngineReference[] engineReferenceArr4 = {engineReference};
            fontFaceInfo.tryFindGlyphs(textPositionOperator.getText(), engineReferenceArr4);
            // The two spacing values are carried over from the old operator unchanged.
            replacement = PdfFactory.createOperatorAt(i, new NextLineShowSpacedTextOperator(new PdfReal(textPositionOperator.getX()), new PdfReal(textPositionOperator.getY()), engineReferenceArr4[0]));
        }
        // The rebuilt operator is written back at the same index, so the scan in the caller
        // continues with the next operator.
        operatorCollection.removeOperatorAt(i);
        operatorCollection.setOperatorAt(i, replacement);
    }

    /**
     * Maps font object number to resource name. For {"F1": obj 12, "F2": obj 12, "F3": direct},
     * the result is {12: "F1"}. The first name met for an object number wins, and fonts without a
     * reference are skipped. A null collection gives an empty map.
     */
    private Dictionary3<Integer, String> getFontNamesByObjectNumber(FontCollection2 fontCollection2) {
        Dictionary3<Integer, String> dictionary3 = new Dictionary3<>();
        if (fontCollection2 == null) {
            return dictionary3;
        }
        LookupDictionary lookupDictionary = PdfFactory.getFontMap(fontCollection2);
        Iterator<String> it = lookupDictionary.getKeys().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Font2 font2 = (Font2) lookupDictionary.getValue(key);
            if (font2.getReference() != null && !dictionary3.containsKey(Integer.valueOf(font2.getReference().getObjectNumber()))) {
                dictionary3.addItem(Integer.valueOf(font2.getReference().getObjectNumber()), key);
            }
        }
        return dictionary3;
    }

    /**
     * Uses the page's own font resources and falls back to fonts gathered from its XObjects; null
     * only when the page has no XObject entry to gather from.
     */
    private FontCollection2 getFontCollection(Page2 page2) {
        FontCollection2 fontResources = page2.getResources().getFontResources();
        if (fontResources == null && (fontResources = collectXObjectFonts(page2.getResources())) == null) {
            return null;
        }
        return fontResources;
    }

    /**
     * Gathers fonts from array-valued XObject entries into a new collection. The result is null
     * only when the resources have no usable XObject dictionary; otherwise it may be empty.
     */
    private FontCollection2 collectXObjectFonts(PageResources pdfResources) {
        if (!PdfFactory.getResourceDictionary(pdfResources).containsKey("XObject")) {
            return null;
        }
        PdfObject pdfObject = PdfFactory.getResourceDictionary(pdfResources).getOrDefault("XObject");
        if (pdfObject == null || !pdfObject.isDictionary()) {
            return null;
        }
        PdfDictionary2 pdfDictionary = pdfObject.getDictionary();
        if (pdfDictionary == null) {
            return null;
        }
        FontCollection2 fontCollection2 = PdfFactory.newBuilderFromDocument(this.document);
        Iterator it = pdfDictionary.getEntries().iterator();
        while (it.hasNext()) {
            PdfObject pdfObject2 = pdfDictionary.getOrDefault((String) it.next());
            if (pdfObject2 != null) {
                // Only entries whose value yields an array are considered.
                Array2 array2 = pdfObject2.getArray();
                if (array2 != null) {
                    try {
                        FontFile font = null;
                        CacheManager cacheManager = PdfFactory.getResourceDictionary(pdfResources).getOwner().getCacheManager();
                        FontFile[] fontFileArr = {null};
                        // The cache is keyed by the array; on a miss the font is built and stored,
                        // so later calls reuse the same object.
                        boolean z2 = !cacheManager.getXObjectCache().tryGet(array2, fontFileArr);
                        FontFile fontFile = fontFileArr[0];
                        if (z2) {
                            font = PdfObjectFactory.createFont(array2, PdfFactory.getPdfResources(pdfResources));
                            cacheManager.getXObjectCache().put(array2, font);
                        } else {
                            font = fontFile;
                        }
                        // Only FontSet results with a non-null font list add fonts to the
                        // collection.
                        if (!TypeHelper.isOfType(font, FontSet.class)) {
                            continue;
                        }
                        FontSet fontSet = (FontSet) font;
                        if (fontSet.getFonts() == null) {
                            continue;
                        }
                        Iterator it2 = PdfFactory.toList(fontSet.getFonts()).iterator();
                        while (it2.hasNext()) {
                            fontCollection2.addFont((Font2) it2.next());
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }
        }
        return fontCollection2;
    }

    /**
     * Deletes the set-font operators for matching fonts and drops their names from the page's font
     * resources, then does the same inside each reachable form XObject. The text operators that
     * used those fonts are left in place.
     */
    public void removeFontsOnPage(Page2 page2, GenericList<Integer> genericList) {
        Dictionary3<Integer, String> dictionary3 = getFontNamesByObjectNumber(page2.getResources().getFontResources());
        if (dictionary3.size() != 0) {
            GenericList<String> removedNames = removeFontOperators(page2.getContents(), PdfFactory.getPdfResources(page2.getResources()), dictionary3, genericList);
            if (removedNames != null && removedNames.size() != 0) {
                Iterator<String> it = removedNames.iterator();
                while (it.hasNext()) {
                    PdfFactory.removeFont(page2.getResources().getFontResources(), it.next());
                }
            }
        }
        GenericList genericList2 = new GenericList();
        processFormXObjects(page2.getResources(), genericList, genericList2, new StringSetTask() {
            @Override
            public GenericList<String> startAsync(OperatorCollection db, PdfResources pdfResources, Dictionary3<Integer, String> dictionary3, GenericList<Integer> genericList) {
                return UnusedResourceCleaner.this.removeFontOperators(db, pdfResources, dictionary3, genericList);
            }
        });
    }

    /**
     * Collects the resource names whose object numbers are listed keys, then deletes every
     * set-font operator using one of those names. Returns the names, possibly empty, so callers
     * can remove them from the resources.
     */
    private GenericList<String> removeFontOperators(OperatorCollection operatorCollection, PdfResources pdfResources, Dictionary3<Integer, String> dictionary3, GenericList<Integer> genericList) {
        GenericList<String> genericList2 = new GenericList<>();
        Iterator<Integer> it = genericList.iterator();
        while (it.hasNext()) {
            int intValue = TypeHelper.cast(it.next(), Integer.TYPE).intValue();
            if (dictionary3.containsKey(Integer.valueOf(intValue))) {
                genericList2.addItem(dictionary3.get_Item(Integer.valueOf(intValue)));
            }
        }
        // The scan is 1-based up to and including size().
        int i = 1;
        while (true) {
            if (i > operatorCollection.size()) {
                break;
            }
            AppearanceElement operator = operatorCollection.getOperatorAt(i);
            if (operator != null && TypeHelper.isOfType(operator, SetFontOperator.class) && genericList2.containsItem(((SetFontOperator) TypeHelper.castTo(operator, SetFontOperator.class)).getName())) {
                operatorCollection.removeOperatorAt(i);
            }
            i++;
        }
        return genericList2;
    }

    /**
     * Works on the raw Resources and Font dictionaries of every page. Names are collected first
     * and removed afterwards, so the Font dictionary is not changed while its entries are
     * iterated.
     */
    private void removeFontsFromAllPages() {
        Iterator<Page2> it = this.document.getMetadata().iterator();
        while (it.hasNext()) {
            Page2 page = it.next();
            GenericList<String> genericList = new GenericList<>();
            PdfDictionary2 dictionary = ((PdfObject) TypeHelper.castTo(page.getPageObject(), PdfObject.class)).getDictionary().get("Resources").getDictionary();
            Iterator<String> it2 = dictionary.get("Font").getDictionary().getEntries().iterator();
            while (it2.hasNext()) {
                String next = it2.next();
                PdfReference reference = dictionary.get("Font").getDictionary().get(next).getReference();
                // An entry is selected when its reference has no subtype or a subtype value equal
                // to 1.
                if (reference.getSubtype() == null || reference.getSubtype().getValue() == 1) {
                    genericList.addItem(next);
                }
            }
            Iterator<String> it3 = genericList.iterator();
            while (it3.hasNext()) {
                dictionary.get("Font").getDictionary().remove(it3.next());
            }
            // finishPage and setDocumentValue run only after the removals, once per page.
            PdfFactory.finishPage(page);
            PdfFactory.setDocumentValue(this.document, ((PdfObject) TypeHelper.castTo(page.getPageObject(), PdfObject.class)).getReference());
        }
    }

    /**
     * Same removal as removeFontsFromAllPages, but only for the pages whose indexes are keys of
     * pageNums, fetched with getPageAt. Only the keys are consulted.
     */
    private void removeFontsFromPages(Dictionary3<Integer, GenericList<Integer>> pageNums) {
        Iterator<Integer> it = pageNums.getKeys().iterator();
        while (it.hasNext()) {
            int index = TypeHelper.cast(it.next(), Integer.TYPE).intValue();
            Page2 page = this.document.getMetadata().getPageAt(index);
            GenericList<String> genericList = new GenericList<>();
            PdfDictionary2 dictionary = ((PdfObject) TypeHelper.castTo(page.getPageObject(), PdfObject.class)).getDictionary().get("Resources").getDictionary();
            Iterator<String> it2 = dictionary.get("Font").getDictionary().getEntries().iterator();
            while (it2.hasNext()) {
                String next = it2.next();
                PdfReference reference = dictionary.get("Font").getDictionary().get(next).getReference();
                if (reference.getSubtype() == null || reference.getSubtype().getValue() == 1) {
                    genericList.addItem(next);
                }
            }
            Iterator<String> it3 = genericList.iterator();
            while (it3.hasNext()) {
                dictionary.get("Font").getDictionary().remove(it3.next());
            }
            PdfFactory.finishPage(page);
            PdfFactory.setDocumentValue(this.document, ((PdfObject) TypeHelper.castTo(page.getPageObject(), PdfObject.class)).getReference());
        }
    }

    /**
     * Callback that edits one operator collection and returns the resource names to delete. In
     * this file startAsync is called directly and synchronously.
     */
    private static abstract class StringSetTask extends AbstractResultTask {
        public abstract GenericList<String> startAsync(OperatorCollection db, PdfResources pdfResources, Dictionary3<Integer, String> dictionary3, GenericList<Integer> genericList);

        /**
         * Runs startAsync through TaskRunner and stores its list with pushResult, so endInvoke can
         * return it.
         */
        public final AsyncResult beginInvoke(final OperatorCollection db, final PdfResources pdfResources, final Dictionary3<Integer, String> dictionary3, final GenericList<Integer> genericList, ScheduledAction scheduledAction, Object obj) {
            return TaskRunner.run(new TaskAction(this, scheduledAction, obj) {
                @Override
                public void execute() {
                    StringSetTask.this.pushResult(StringSetTask.this.startAsync(db, pdfResources, dictionary3, genericList));
                }
            });
        }

        /**
         * Waits on the result through TaskRunner.waitAndThrow, then returns the list stored by
         * pushResult.
         */
        public final GenericList<String> endInvoke(AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
            return (GenericList) peekResult();
        }
    }

    /**
     * Per-page callback that processPages invokes with a page and the entry keys for that page;
     * invoke is called directly there.
     */
    public static abstract class VoidTask extends AbstractResultTask {
        public abstract void invoke(Page2 page2, GenericList<Integer> genericList);

        /**
         * Runs invoke through TaskRunner with the same page and key list; there is no result to
         * store.
         */
        public final AsyncResult beginInvoke(final Page2 page2, final GenericList<Integer> genericList, ScheduledAction scheduledAction, Object obj) {
            return TaskRunner.run(new TaskAction(this, scheduledAction, obj) {
                @Override
                public void execute() {
                    VoidTask.this.invoke(page2, genericList);
                }
            });
        }

        /**
         * Only waits on the result through TaskRunner.waitAndThrow, since invoke produces nothing.
         */
        public final void endInvoke(AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
        }
    }
}
