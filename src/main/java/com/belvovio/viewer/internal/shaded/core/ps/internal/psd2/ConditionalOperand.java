/*
 * Reads and rewrites the text data of a TextDataResource, which is stored as a dictionary-style
 * byte stream: parseFontData frames the raw bytes as one dictionary and parses them into a tree,
 * and serialize writes the edited tree back and strips that framing again. The first tree handed
 * to initRoot fixes a ResourceNames root, and every path, key name and default template used
 * afterwards is looked up through it, so loadFont or applyFontRuns must run before the other
 * instance methods. applyFontRuns is the write path: it replaces one text object's text, resizes
 * and fills its style runs and paragraph runs from (settings, length) pairs, then sets font
 * indexes and rotation on the resource's typed DocumentProperties. The build methods go the other
 * way, turning run feature dictionaries into CharacterStyle and ParagraphStyle objects on top of
 * given defaults, and describe searches a tree for a value and reports the key paths that lead to
 * it.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.psd2;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.psd.resources.TextDataResource;
import com.belvovio.viewer.internal.shaded.core.ps.api.document.layers.text.CharacterSettings;
import com.belvovio.viewer.internal.shaded.core.ps.api.document.layers.text.ParagraphSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.core.ps.internal.blending.CharacterStyle;
import com.belvovio.viewer.internal.shaded.core.ps.internal.blending.ParagraphStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.BezierPath;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.NameTypeInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.TaggedStreamInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ByteReader;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ObjectNavigator;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.SpanBoundsSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.DocumentProperties;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ObjectBinder;
import com.belvovio.viewer.internal.shaded.core.ps.internal.properties.ParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ResourceBinding;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.RunBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.LayoutFrames;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.ParagraphSheet;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.ShapeNode;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.StyleSheetHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.TextObject;
import com.belvovio.viewer.internal.shaded.core.ps.internal.textstyles.TextStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.TransformInfo;
import com.belvovio.viewer.internal.shaded.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.core.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.shaded.core.ps.platform.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.shaded.core.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;
import java.util.List;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Keeps the ResourceNames root as its only instance state; the static helpers work purely on the
 * trees and objects they are given.
 */
public class ConditionalOperand {
    private static final String codePage = "windows-1250";
    /**
     * Names, paths and default templates taken from the first tree passed to initRoot. serialize,
     * writeParagraphs, writeCharacterStyles, colorToList and all build methods read their keys
     * through it, so it is null until loadFont or applyFontRuns has run, and once set it is never
     * replaced.
     */
    private ResourceNames root;

    public final ResourceNames getRoot() {
        return this.root;
    }

    private void setRoot(ResourceNames value) {
        this.root = value;
    }

    /**
     * Parses the resource only to set the root; the resource's data is left untouched, and when a
     * root already exists the parsed tree is simply dropped.
     */
    public final void loadFont(TextDataResource resource) {
        this.initRoot(parseFontData(resource));
    }

    /**
     * Sets the root only on the first call; later calls, even with a differently shaped tree,
     * leave the first root in place.
     */
    private void initRoot(Dictionary2<String, Object> textValue) {
        if (this.getRoot() == null) {
            this.setRoot(TextDataResource.createResourceVersion(textValue));
        }
    }

    /**
     * Turns the resource's raw bytes into a dictionary tree by framing them so the parser sees a
     * single root dictionary; the cast relies on navigator.parse returning a Dictionary2 for that
     * framed input. serialize removes the same two bytes on each side when writing back, so the
     * stored data never carries the framing.
     */
    public static Dictionary2<String, Object> parseFontData(TextDataResource resource) {
        byte[] data = resource.getData();
        // the raw data is wrapped in "<<" ... ">>" so it parses as one dictionary
        byte[] toParse = new byte[data.length + 4];
        toParse[0] = 60;
        toParse[1] = 60;
        toParse[toParse.length - 2] = 62;
        toParse[toParse.length - 1] = 62;
        // Copies the payload between the delimiters: 10 data bytes give a 14-byte buffer with
        // delimiters at positions 0, 1, 12 and 13 and the payload at 2 to 11. Empty data leaves a
        // buffer of just the four delimiter bytes.
        Array2.copy(data, 0, toParse, 2, data.length);
        ByteReader byteReader = new ByteReader(toParse);
        ObjectNavigator navigator = new ObjectNavigator(byteReader);
        Dictionary2 dictionary = (Dictionary2) navigator.parse();
        return dictionary;
    }

    /**
     * Rewrites text object textIndex: its text, one style run per fontRuns entry and one paragraph
     * run per paragraphRuns entry, each pair's second value being the run length. Steps run in
     * this order: parse, set the root if needed, serialize the edited tree into the resource, then
     * fetch the typed DocumentProperties, fix font indexes and rotation on it and store it back
     * with setDictionary. textIndex selects the same position in the raw text object list, the
     * typed text objects and the text frames, so all three must have an entry there.
     */
    public final void applyFontRuns(TextDataResource resource, int textIndex, String text,
                                    Pair<CharacterSettings, Integer>[] fontRuns,
                                    Pair<ParagraphSettings, Integer>[] paragraphRuns, int textRotation) {
        // This tree is both the root source on a first call and the tree that serialize edits in
        // place and writes out.
        Dictionary2 textValue = parseFontData(resource);
        this.initRoot(textValue);
        resource.setData(this.serialize(textValue, textIndex, text, fontRuns, paragraphRuns));
        DocumentProperties dictionary = resource.getDictionary();
        syncFontNames(dictionary, textIndex, fontRuns);
        applyRotation(textRotation,
                (BezierPath) ((ResourceBinding) dictionary.getDocumentResources().getTextFrames().getItems().get_Item(textIndex)).getValue(),
                (TextObject) dictionary.getDocumentObjects().getTextObjects().get_Item(textIndex));
        resource.setDictionary(dictionary);
    }

    /**
     * Points each typed style run at the font-set entry whose name matches its run's font name,
     * appending a new entry when none matches. Style run i takes the font of fontRuns[i], so the
     * typed model needs at least fontRuns.length style runs. writeCharacterStyles writes no font
     * index into the runs, so font indexes are set only here.
     */
    private static void syncFontNames(DocumentProperties docs, int textIndex, Pair<CharacterSettings, Integer>[] fontRuns) {
        TextObject textObj = (TextObject) docs.getDocumentObjects().getTextObjects().get_Item(textIndex);
        EntryIterable fonts = docs.getDocumentResources().getFontSet().getItems();
        for (int i = 0; i < fontRuns.length; i++) {
            CharacterSettings run = fontRuns[i].getFirst();
            int fontIndex = -1;
            // Linear search with break keeps the first matching entry, so when the set holds
            // duplicate names the lowest index wins.
            for (int cse = 0; cse < fonts.size(); cse++) {
                String fontName = ((TaggedStreamInfo) ((ResourceBinding) fonts.get_Item(cse)).getValue()).getIdentifier()
                        .getName();
                // Both names are trimmed of the first character of ByteOrderMarkUtil.bom before
                // comparing, so a name stored with that marker still matches the same name given
                // without it.
                fontName = StringFormatter.trim(fontName, new char[]{ByteOrderMarkUtil.bom.charAt(0)});
                if (StringFormatter.areEqual(
                        StringFormatter.trim(run.getFontName(), new char[]{ByteOrderMarkUtil.bom.charAt(0)}),
                        fontName)) {
                    fontIndex = cse;
                    break;
                }
            }
            // unknown fonts are appended to the document's font set
            if (fontIndex == -1) {
                // New entries go to the end, so the index is the size after adding minus one: with
                // three fonts in the set, an unknown name becomes index 3. Because the set is
                // searched again for each run, a later run with the same name finds this entry
                // instead of adding another.
                fonts.addItem(createFontEntry(run.getFontName(), docs.getIndex()));
                fontIndex = fonts.size() - 1;
            }
            ((StyleSheetHolder) ((RunBlock) textObj.getModel().getStyleRuns().getItems().get_Item(i)).getValue()).getStyleSheet().getFeatures()
                    .setFont(Integer.valueOf(fontIndex));
        }
    }

    /**
     * Stores textRotation on the text frame data, then keeps the layout view's first child shape
     * in step: rotation 0 removes its transform and any other value gives it one. When the view
     * has no strikes list and the rotation is 0 it returns early, so an unrotated layer gets no
     * new structure.
     */
    private static void applyRotation(int textRotation, BezierPath textData, TextObject textObj) {
        textData.getData().setRotation(Integer.valueOf(textRotation));
        LayoutFrames textLayoutInfo = textObj.getView();
        if (textLayoutInfo.getStrikes() == null) {
            if (textRotation == 0)
                return;
            // A missing strikes list is created holding one ChildListHolder so that the lookup
            // below has an item 0 to read.
            textLayoutInfo.setStrikes(new EntryIterable<ShapeNode>() {
                {
                    this.add(new ChildListHolder(this));
                }
            });
        }
        // Only item 0 of the strikes list and child 0 of that item are touched; any other shapes
        // keep their transforms.
        ShapeNode shape = (ShapeNode) ((ShapeNode) textLayoutInfo.getStrikes().get_Item(0)).getChildren().get_Item(0);
        if (textRotation == 0) {
            shape.setTransform((TransformInfo) null);
        } else {
            // Only a newly created transform takes the shape's position as its origin; an existing
            // transform keeps the origin it already had.
            if (shape.getTransform() == null) {
                shape.setTransform(new TransformInfo());
                shape.getTransform().setOrigin(shape.getPosition());
            }
            shape.getTransform().setRotation(Integer.valueOf(90));
        }
    }

    /**
     * Builds a font-set entry for a name not yet in the set; documentIndex serves as the entry
     * index, the tag and the identifier's script type, and the identifier type is fixed at 1.
     */
    private static ResourceBinding<TaggedStreamInfo> createFontEntry(String fontName, int documentIndex) {
        ResourceBinding resourceEntry = new ResourceBinding<>(TaggedStreamInfo.class);
        resourceEntry.setIndex(documentIndex);
        resourceEntry.setValue(new TaggedStreamInfo());
        ((TaggedStreamInfo) resourceEntry.getValue()).setTag(documentIndex);
        ((TaggedStreamInfo) resourceEntry.getValue()).setStreamTag(new TextHolder("CoolTypeFont"));
        ((TaggedStreamInfo) resourceEntry.getValue()).setIdentifier(new NameTypeInfo());
        ((TaggedStreamInfo) resourceEntry.getValue()).getIdentifier().setScriptType(documentIndex);
        ((TaggedStreamInfo) resourceEntry.getValue()).getIdentifier().setType(Integer.valueOf(1));
        ((TaggedStreamInfo) resourceEntry.getValue()).getIdentifier().setName(fontName);
        return resourceEntry;
    }

    /**
     * Edits originalValue in place and returns its new serialized bytes without the outer
     * delimiters; the root must already be set because every path comes from it. Character styles
     * are written before paragraphs, so any style runs writeCharacterStyles has to create are
     * derived from the paragraph runs as they were before writeParagraphs resizes them.
     */
    public byte[] serialize(Object originalValue, int index, String text,
                            Pair<CharacterSettings, Integer>[] fontRuns,
                            Pair<ParagraphSettings, Integer>[] paragraphRuns) {
        byte[] bytes = PsdStreamHelper.toUtf16WithBom(text);
        // The text objects path is resolved against the whole tree, and index picks the one object
        // every later step edits.
        Object textObjects = ObjectNavigator.getArray(originalValue, this.getRoot().getTextObjectsPath());
        Object textObject = ((EntryIterable) textObjects).get_Item(index);
        // The text is stored as the byte array returned by PsdStreamHelper.toUtf16WithBom, not as
        // a Java string.
        ObjectNavigator.setValue(textObject, this.getRoot().getTextModelPath(), bytes);
        this.writeCharacterStyles(fontRuns, textObject);
        this.writeParagraphs(paragraphRuns, textObject);
        byte[] baseContent = PdfObjectSerializer.serialize(originalValue);
        // drop the leading "<<" and trailing ">>" added for parsing
        byte[] finalBytes = new byte[baseContent.length - 4];
        // Keeps everything but the two leading and two trailing bytes: a 20-byte serialization
        // becomes 16 bytes taken from positions 2 to 17, mirroring the framing added in
        // parseFontData.
        System.arraycopy(baseContent, 2, finalBytes, 0, finalBytes.length);
        return finalBytes;
    }

    /**
     * Makes the raw paragraph run list exactly as long as paragraphRuns, applies each run's length
     * and settings through typed RunBlock objects, then writes those back as dictionaries. A run
     * whose settings are null gets only its new length and keeps its existing formatting.
     */
    private void writeParagraphs(Pair<ParagraphSettings, Integer>[] paragraphRuns, Object textObject) {
        EntryIterable<Object> paragraphDicts = ObjectNavigator.getArray(textObject, this.getRoot().getParagraphRunArrayPath());
        // Excess runs are removed from the end: with 5 stored runs and 3 requested, removeRange(3,
        // 2) drops runs 3 and 4.
        if (paragraphDicts.size() > paragraphRuns.length)
            paragraphDicts.removeRange(paragraphRuns.length, paragraphDicts.size() - paragraphRuns.length);
        if (paragraphDicts.size() < paragraphRuns.length) {
            int eCse = paragraphDicts.size();
            while (eCse < paragraphRuns.length) {
                // The default paragraph sheet bytes are parsed again for each added run, so each
                // new run starts from the default sheet as its own dictionary.
                ByteReader byteReader = new ByteReader(this.getRoot().getDefaultParagraphSheetData());
                ObjectNavigator navigator = new ObjectNavigator(byteReader);
                paragraphDicts.addItem(navigator.parse());
                ++eCse;
            }
        }
        EntryIterable<RunBlock<ParagraphSheet>> paragraphRunWrappers = new EntryIterable<RunBlock<ParagraphSheet>>();
        Iterator<Object> runIterator = paragraphDicts.iterator();
        try {
            while (runIterator.hasNext()) {
                Object paragraphDict = runIterator.next();
                // ParameterizedTypeImpl.make passes the full generic type
                // RunBlock<ParagraphSheet>, so the binder knows the run's value type as well as
                // the run type.
                paragraphRunWrappers.addItem((RunBlock<ParagraphSheet>) ObjectBinder.bind(
                        ParameterizedTypeImpl.make(RunBlock.class, new Class[]{ParagraphSheet.class}, null),
                        (Dictionary2) paragraphDict, -1));
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if binding
            // throws; every iterator loop in this class closes the same way.
            if (TypeHelper.isInstanceOf(runIterator, Disposable.class)) {
                ((Disposable) runIterator).dispose();
            }
        }
        int i = 0;
        while (i < paragraphRunWrappers.size()) {
            RunBlock<ParagraphSheet> paragraphRun = (RunBlock<ParagraphSheet>) paragraphRunWrappers.get_Item(i);
            // The pair's second value is the run length, written even when that run's settings are
            // null.
            paragraphRun.setLength(paragraphRuns[i].getSecond());
            if (paragraphRuns[i].getFirst() != null) {
                // A run whose bound value is null keeps no formatting; one with a value but no
                // sheet first gets a new TextStyle holding an empty ParagraphFormat, so the copy
                // below always has a target.
                if (paragraphRun.getValue() != null) {
                    if (((ParagraphSheet) paragraphRun.getValue()).getSheet() == null) {
                        ((ParagraphSheet) paragraphRun.getValue()).setSheet(new TextStyle());
                        ((ParagraphSheet) paragraphRun.getValue()).getSheet().setFeatures(new ParagraphFormat());
                    }
                    ParagraphFormat paragraphFormat = ((ParagraphSheet) paragraphRun.getValue()).getSheet().getFeatures();
                    paragraphFormat.setJustification(Integer.valueOf(paragraphRuns[i].getFirst().getJustification()));
                    paragraphFormat.setFirstLineIndent(Double.valueOf(paragraphRuns[i].getFirst().getFirstLineIndent()));
                    paragraphFormat.setStartIndent(Double.valueOf(paragraphRuns[i].getFirst().getStartIndent()));
                    paragraphFormat.setEndIndent(Double.valueOf(paragraphRuns[i].getFirst().getEndIndent()));
                    paragraphFormat.setSpaceBefore(Double.valueOf(paragraphRuns[i].getFirst().getSpaceBefore()));
                    paragraphFormat.setSpaceAfter(Double.valueOf(paragraphRuns[i].getFirst().getSpaceAfter()));
                    paragraphFormat.setAutoHyphenate(Boolean.valueOf(paragraphRuns[i].getFirst().getAutoHyphenate()));
                    paragraphFormat
                            .setHyphenatedWordSize(Integer.valueOf(paragraphRuns[i].getFirst().getHyphenatedWordSize()));
                    paragraphFormat.setPreHyphen(Integer.valueOf(paragraphRuns[i].getFirst().getPreHyphen()));
                    paragraphFormat.setPostHyphen(Integer.valueOf(paragraphRuns[i].getFirst().getPostHyphen()));
                    paragraphFormat
                            .setConsecutiveHyphens(Integer.valueOf(paragraphRuns[i].getFirst().getConsecutiveHyphens()));
                    paragraphFormat.setZone(Double.valueOf(paragraphRuns[i].getFirst().getZone()));
                    // Word and glyph spacing are stored as lists of boxed Double values built from
                    // the settings arrays; applyParagraphProps reads back only the first three
                    // elements of such lists.
                    paragraphFormat.setWordSpacing(
                            new EntryIterable<Double>(Array2.asList(Array2.box(paragraphRuns[i].getFirst().getWordSpacing()))));
                    paragraphFormat
                            .setGlyphSpacing(new EntryIterable<Double>(
                                    Array2.asList(Array2.box(paragraphRuns[i].getFirst().getGlyphSpacing()))));
                    paragraphFormat.setHanging(Boolean.valueOf(paragraphRuns[i].getFirst().getHanging()));
                    paragraphFormat
                            .setEveryLineComposer(Boolean.valueOf(paragraphRuns[i].getFirst().getEveryLineComposer()));
                }
            }
            ++i;
        }
        // Clearing is needed because the edits above live only in the RunBlock objects; the list
        // is refilled from them, and appending without clearing would keep both the old and the
        // new dictionaries.
        paragraphDicts.clear();
        Iterator<RunBlock<ParagraphSheet>> paragraphRunIterator = paragraphRunWrappers.iterator();
        try {
            while (paragraphRunIterator.hasNext()) {
                RunBlock<ParagraphSheet> paragraphRun = paragraphRunIterator.next();
                paragraphDicts.addItem(ObjectBinder.createObject(paragraphRun));
            }
        } finally {
            if (TypeHelper.isInstanceOf(paragraphRunIterator, Disposable.class)) {
                ((Disposable) paragraphRunIterator).dispose();
            }
        }
    }

    private static Object toList(double[] values) {
        EntryIterable<Object> list = new EntryIterable<Object>();
        for (double value : values) {
            list.addItem(value);
        }
        return list;
    }

    /**
     * Writes one style run per characterRuns entry into the raw text object: its length from the
     * pair's second value and its features, keyed by getParagraphEnumName codes, from the
     * CharacterSettings. applyCharacterProps reads most of the same codes with the same underline
     * and strikethrough encodings, so a code or encoding changed here has to change there as well.
     */
    private void writeCharacterStyles(Pair<CharacterSettings, Integer>[] characterRuns, Object textObjectOriginal) {
        // without style runs, build them from the paragraph run lengths first
        if (!ObjectNavigator.hasPath(textObjectOriginal, this.getRoot().getStyleRunPath())) {
            // The text object is bound to a typed TextObject whose style run lengths are set to
            // its paragraph run lengths, so paragraph runs of lengths 12 and 5 yield style run
            // lengths 12 and 5.
            Dictionary2 textObjDict = (Dictionary2) textObjectOriginal;
            TextObject typedTextObject = ObjectBinder.createTypedObject(TextObject.class, textObjDict);
            typedTextObject.getModel().setStyleRunLengths(
                    EnumerableOps.select(typedTextObject.getModel().getParagraphRuns().getItems(), new ResultFunctions.Func1<RunBlock<ParagraphSheet>, Integer>() {
                        @Override
                        public Integer execute(RunBlock<ParagraphSheet> run) {
                            return run.getLength();
                        }
                    })
            );
            Dictionary2 regenerated = ObjectBinder.createObject(typedTextObject);
            // The regenerated entries are copied into the existing dictionary rather than
            // replacing it, because textObjectOriginal is the object held by the parent list; a
            // new dictionary would not be reachable from the tree that serialize writes out.
            textObjDict.clear();
            Iterator entryIterator = regenerated.iterator();
            try {
                while (entryIterator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) entryIterator.next();
                    textObjDict.set_Item(entry.getKey(), entry.getValue());
                }
            } finally {
                if (TypeHelper.isInstanceOf(entryIterator, Disposable.class)) {
                    ((Disposable) entryIterator).dispose();
                }
            }
        }
        EntryIterable<Object> styleRunList = ObjectNavigator.getArray(textObjectOriginal, this.getRoot().getStyleRunArrayPath());
        // Same resize rule as for paragraph runs: extra style runs are cut from the end and
        // missing ones are parsed from the default style sheet bytes, one fresh parse per added
        // run.
        if (styleRunList.size() > characterRuns.length)
            styleRunList.removeRange(characterRuns.length, styleRunList.size() - characterRuns.length);
        if (styleRunList.size() < characterRuns.length) {
            int index = styleRunList.size();
            while (index < characterRuns.length) {
                ByteReader byteReader = new ByteReader(this.getRoot().getDefaultStyleSheetData());
                ObjectNavigator navigator = new ObjectNavigator(byteReader);
                styleRunList.addItem(navigator.parse());
                ++index;
            }
        }
        int index = 0;
        while (index < styleRunList.size()) {
            Object currentStyleRun = styleRunList.get_Item(index);
            // The run length goes under the key from getStyleRunLengthName, directly on the run
            // rather than in its features dictionary.
            ObjectNavigator.setValue(currentStyleRun, this.getRoot().getStyleRunLengthName(), characterRuns[index].getSecond());
            Dictionary2 styleFeatures = ObjectNavigator.getDictionary(currentStyleRun, this.getRoot().getStyleSheetFeaturesPath());
            // Font size is rounded to 9 decimal places before storing, so a value such as
            // 12.0000000004 is written as 12.0.
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(1), Double.valueOf(MathUtils.round(characterRuns[index].getFirst().getFontSize(), 9)));
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(8), characterRuns[index].getFirst().getTracking());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(4), characterRuns[index].getFirst().getAutoLeading());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(5), characterRuns[index].getFirst().getLeading());
            // Fill and stroke colors are written as color dictionaries from colorToList, each call
            // producing its own object, so no two runs share one color dictionary.
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(53), this.colorToList(characterRuns[index].getFirst().getFillColor()));
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(54), this.colorToList(characterRuns[index].getFirst().getStrokeColor()));
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(70), characterRuns[index].getFirst().getKerning());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(88), characterRuns[index].getFirst().getHindiNumbers());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(2), characterRuns[index].getFirst().getFauxBold());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(3), characterRuns[index].getFirst().getFauxItalic());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(13), characterRuns[index].getFirst().getFontBaseline());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(9), characterRuns[index].getFirst().getBaselineShift());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(12), characterRuns[index].getFirst().getFontCaps());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(11), characterRuns[index].getFirst().getAutoKerning());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(18), characterRuns[index].getFirst().getStandardLigatures());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(19), characterRuns[index].getFirst().getDiscretionaryLigatures());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(20), characterRuns[index].getFirst().getContextualAlternates());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(38), characterRuns[index].getFirst().getLanguageIndex());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(7), characterRuns[index].getFirst().getVerticalScale());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(6), characterRuns[index].getFirst().getHorizontalScale());
            // These booleans are stored as numeric codes: underline true is 2 and false 0,
            // strikethrough true is 1 and false 0. applyCharacterProps decodes them by testing for
            // exactly 2 and exactly 1.
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(16), characterRuns[index].getFirst().getUnderline() ? 2 : 0);
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(15), characterRuns[index].getFirst().getStrikethrough() ? 1 : 0);
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(23), characterRuns[index].getFirst().getFractions());
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(52), characterRuns[index].getFirst().get_noBreak());
            // Vertical roman alignment is stored as 1 when enabled and 2 when not.
            ObjectNavigator.setValue(styleFeatures, this.getRoot().getParagraphEnumName(35), characterRuns[index].getFirst().is_isStandardVerticalRomanAlignmentEnabled() ? 1 : 2);
            ++index;
        }
    }

    /**
     * Builds a color dictionary by parsing the default color template and overwriting its first
     * four values, so each call returns a separate object shaped like the template. The template's
     * values list, found under the color name and then the values name, must already hold at least
     * four slots.
     */
    private Object colorToList(Color2 color) {
        ByteReader byteReader = new ByteReader(this.getRoot().getDefaultColorData());
        ObjectNavigator navigator = new ObjectNavigator(byteReader);
        Dictionary2 colour = (Dictionary2) navigator.parse();
        EntryIterable colourValues = (EntryIterable) ((Dictionary2) colour.get_Item(this.getRoot().getColorName()))
                .get_Item(this.getRoot().getValuesName());
        // values are ARGB fractions in the range 0..1
        colourValues.set_Item(0, (color.getA() & 0xFF) / 255.0);
        // & 0xFF keeps the low eight bits before dividing, so a channel given as the signed byte
        // -1 becomes 255 and then 1.0. Alpha is stored unrounded, while red, green and blue are
        // rounded to two places: red 128 gives 128 / 255 = 0.50196..., stored as 0.5.
        colourValues.set_Item(1, MathUtils.round((color.getR() & 0xFF) / 255.0, 2));
        colourValues.set_Item(2, MathUtils.round((color.getG() & 0xFF) / 255.0, 2));
        colourValues.set_Item(3, MathUtils.round((color.getB() & 0xFF) / 255.0, 2));
        return colour;
    }

    /**
     * Searches a dictionary tree for entries whose string form equals searchValue's string form,
     * returns a path description of the matches and adds each full path to filteredKeys. Paths use
     * key. for dictionary steps and item=N. for list steps, and end in key; or Item=N; at the
     * match.
     */
    protected static String describe(Dictionary2<String, Object> dictionary, Object searchValue, List<String> filteredKeys) {
        return describeMap(dictionary, searchValue, EntryIterable.fromJava(filteredKeys), "");
    }

    /**
     * Walks one dictionary: nested dictionaries and lists are searched first with the path
     * extended by key., and a non-empty sub-result is appended behind that key prefix. For {a: {b:
     * x}} searching x, the inner call records a.b; in filteredKeys and returns b;, and this level
     * returns a.b;.
     */
    private static String describeMap(Dictionary2<String, Object> dictionary, Object searchValue,
                                      EntryIterable<String> filteredKeys, String parentPath) {
        String result = StringFormatter.EMPTY;
        Iterator mapIterator = dictionary.iterator();
        try {
            while (mapIterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) mapIterator.next();
                Object value = entry.getValue();
                String subDescription;
                String entryPattern;
                if (TypeHelper.is(value, Dictionary2.class)) {
                    entryPattern = StringFormatter.concatAll(new String[]{(String) entry.getKey(), "."});
                    subDescription = describeMap((Dictionary2) value, searchValue, filteredKeys,
                            StringFormatter.concatAll(new String[]{parentPath, entryPattern}));
                    if (!StringFormatter.isNullOrEmpty(subDescription))
                        result = StringFormatter.concat(result, StringFormatter.concatAll(new String[]{entryPattern, subDescription}));
                }
                if (TypeHelper.is(value, EntryIterable.class)) {
                    entryPattern = StringFormatter.concatAll(new String[]{(String) entry.getKey(), "."});
                    subDescription = describeListItems((EntryIterable) value, searchValue, filteredKeys,
                            StringFormatter.concatAll(new String[]{parentPath, entryPattern}));
                    if (!StringFormatter.isNullOrEmpty(subDescription))
                        result = StringFormatter.concat(result, StringFormatter.concatAll(new String[]{entryPattern, subDescription}));
                }
                if (TypeHelper.is(value, TextHolder.class))
                    ((TextHolder) value).getText();
                if (TypeHelper.is(value, byte[].class))
                    TypeHelper.castTo(value, byte[].class);
                // Every entry, container or not, is compared by toString on both sides, so the
                // number 5 and the string 5 count as equal; a null entry value or null searchValue
                // throws NullPointerException here. The first match ends the scan of this
                // dictionary, though nested matches found earlier in the same pass are kept.
                if (StringFormatter.areEqual(entry.getValue().toString(), searchValue.toString())) {
                    entryPattern = StringFormatter.concatAll(new String[]{(String) entry.getKey(), "; "});
                    filteredKeys.addItem(StringFormatter.concatAll(new String[]{parentPath, entryPattern}));
                    result = StringFormatter.concatAll(new String[]{result, entryPattern});
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(mapIterator, Disposable.class)) {
                ((Disposable) mapIterator).dispose();
            }
        }
        return result;
    }

    /**
     * Same search as describe, starting from a list, so top-level paths begin with item=N. or
     * Item=N;.
     */
    protected static String describeList(List<Object> dictionary, Object searchValue, List<String> filteredKeys) {
        return describeListItems(EntryIterable.fromJava(dictionary), searchValue, EntryIterable.fromJava(filteredKeys), "");
    }

    /**
     * List counterpart of describeMap: an element's path step is item= with the index that
     * dictionary.indexOf reports for it, and a direct match is written as Item=N; with a capital
     * I. Searching x in [p, x] gives Item=1; and the first matching element stops the scan of this
     * list.
     */
    private static String describeListItems(EntryIterable<Object> dictionary, Object searchValue,
                                            EntryIterable<String> filteredKeys, String parentPath) {
        String result = StringFormatter.EMPTY;
        Iterator listIterator = dictionary.iterator();
        try {
            while (listIterator.hasNext()) {
                Object value = listIterator.next();
                Object entry = value;
                String subDescription;
                String entryPattern;
                if (TypeHelper.is(entry, Dictionary2.class)) {
                    entryPattern = StringFormatter.concatAll(new String[]{"item=", IntFormatter.format(dictionary.indexOf(entry)), "."});
                    subDescription = describeMap((Dictionary2) entry, searchValue, filteredKeys,
                            StringFormatter.concatAll(new String[]{parentPath, entryPattern}));
                    if (!StringFormatter.isNullOrEmpty(subDescription))
                        result = StringFormatter.concat(result, StringFormatter.concatAll(new String[]{entryPattern, subDescription}));
                }
                if (TypeHelper.is(entry, EntryIterable.class)) {
                    entryPattern = StringFormatter.concatAll(new String[]{"item=", IntFormatter.format(dictionary.indexOf(entry)), "."});
                    subDescription = describeListItems((EntryIterable) entry, searchValue, filteredKeys,
                            StringFormatter.concatAll(new String[]{parentPath, entryPattern}));
                    if (!StringFormatter.isNullOrEmpty(subDescription))
                        result = StringFormatter.concat(result, StringFormatter.concatAll(new String[]{entryPattern, subDescription}));
                }
                if (TypeHelper.is(entry, TextHolder.class))
                    ((TextHolder) entry).getText();
                if (TypeHelper.is(entry, byte[].class))
                    TypeHelper.castTo(entry, byte[].class);
                if (StringFormatter.areEqual(value.toString(), searchValue.toString())) {
                    entryPattern = StringFormatter.concatAll(new String[]{"Item=", IntFormatter.format(dictionary.indexOf(entry)), "; "});
                    filteredKeys.addItem(StringFormatter.concatAll(new String[]{parentPath, entryPattern}));
                    result = StringFormatter.concatAll(new String[]{result, entryPattern});
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(listIterator, Disposable.class)) {
                ((Disposable) listIterator).dispose();
            }
        }
        return result;
    }

    /**
     * Runs the tree search for paragraphText and joins the full match paths collected in
     * extractedTexts, not the string describeMap returns: matches at a.b and at c give a.b; c; as
     * the result.
     */
    private static String collectText(Dictionary2<String, Object> paragraphDict, String paragraphText) {
        EntryIterable<String> extractedTexts = new EntryIterable<String>();
        describeMap(paragraphDict, paragraphText, extractedTexts, "");
        String combinedText = StringFormatter.EMPTY;
        Iterator textIterator = extractedTexts.iterator();
        try {
            while (textIterator.hasNext()) {
                String currentText = (String) textIterator.next();
                combinedText = StringFormatter.concat(combinedText, currentText);
            }
        } finally {
            if (TypeHelper.isInstanceOf(textIterator, Disposable.class)) {
                ((Disposable) textIterator).dispose();
            }
        }
        return combinedText;
    }

    /**
     * Returns value when it is an instance of type, otherwise TypeHelper.defaultValue(type), so a
     * Double stored where an Integer is expected yields that default instead of a failed cast.
     * Callers unbox the result immediately.
     */
    private static <T> T castOrDefault(Class<T> type, Object value) {
        if (TypeHelper.is(value, type))
            return (T) value;
        return (T) TypeHelper.defaultValue(type);
    }

    /**
     * Produces one ParagraphStyle array per text object under the text objects path, with one
     * element per paragraph run. Each element starts from defaultParaFormat and is overridden only
     * by keys present in its run's sheet features; a run without a run-data dictionary keeps the
     * defaults. Two text objects with 3 and 1 paragraph runs give a jagged array with rows of
     * lengths 3 and 1.
     */
    private ParagraphStyle[][] buildParagraphs(Dictionary2<String, Object> textObjDict, ParagraphSettings defaultParaFormat) {
        EntryIterable rawParagraphItems = ObjectNavigator.getArray(textObjDict, this.getRoot().getTextObjectsPath());
        EntryIterable docParagraphInfo = new EntryIterable<>();
        int i = 0;
        while (i < rawParagraphItems.size()) {
            Object rawParagraphItem = rawParagraphItems.get_Item(i);
            EntryIterable itemParaInfo = new EntryIterable<>();
            EntryIterable rawParagraphs = ObjectNavigator.getArray(rawParagraphItem, this.getRoot().getParagraphRunArrayPath());
            int j = 0;
            while (j < rawParagraphs.size()) {
                ParagraphStyle paraFormat = new ParagraphStyle();
                paraFormat.apply(defaultParaFormat);
                Dictionary2 rawParagraph = (Dictionary2) rawParagraphs.get_Item(j);
                Dictionary2 paragraphData = (Dictionary2) TypeHelper.as(
                        ObjectNavigator.getValue(rawParagraph, this.getRoot().getRunDataName()), Dictionary2.class);
                if (paragraphData != null) {
                    Dictionary2 paragraphSheet = ObjectNavigator.getDictionary(rawParagraph, this.getRoot().getParagraphSheetStylePath());
                    Dictionary2 paragraphProperties = null;
                    // The paragraph features key is preferred and the style features key is the
                    // fallback; with neither present the defaults stand.
                    if (paragraphSheet.containsKey(this.getRoot().getParagraphFeaturesName())) {
                        paragraphProperties = TypeHelper.as(
                                ObjectNavigator.getValue(paragraphSheet, this.getRoot().getParagraphFeaturesName()),
                                Dictionary2.class);
                    } else if (paragraphSheet.containsKey(this.getRoot().getStyleFeaturesName())) {
                        paragraphProperties = TypeHelper.as(
                                ObjectNavigator.getValue(paragraphSheet, this.getRoot().getStyleFeaturesName()),
                                Dictionary2.class);
                    }
                    if (paragraphProperties != null) {
                        this.applyParagraphProps(paraFormat, paragraphProperties);
                    }
                }
                itemParaInfo.addItem(paraFormat);
                ++j;
            }
            docParagraphInfo.addItem(itemParaInfo.toArray(new ParagraphStyle[0]));
            ++i;
        }
        return (ParagraphStyle[][]) docParagraphInfo.toArray(new ParagraphStyle[docParagraphInfo.size()][]);
    }

    /**
     * Reads the normal character style from the features dictionary at the original normal style
     * path, starting from a bare CharacterStyle; keys it lacks keep the constructor defaults.
     */
    private CharacterSettings buildStyleInfo(Dictionary2<String, Object> textObjDict) {
        return this.buildCharacterStyle(ObjectNavigator.getDictionary(textObjDict,
                this.getRoot().getOriginalNormalStyleFeaturesPath()));
    }

    /**
     * Reads the normal paragraph style the same way, through buildParagraphFormat.
     */
    private ParagraphStyle buildParagraphInfo(Dictionary2<String, Object> textObjDict) {
        Dictionary2 normalParagraphPair = ObjectNavigator.getDictionary(textObjDict,
                this.getRoot().getOriginalNormalParagraphFeaturesPath());
        return this.buildParagraphFormat(normalParagraphPair);
    }

    private ParagraphStyle buildParagraphFormat(Dictionary2<String, Object> normalParagraphPair) {
        ParagraphStyle resultParaFormat = new ParagraphStyle();
        // When TypeHelper.as yields null for the input, the new ParagraphStyle is returned with
        // only its constructor defaults.
        if ((Dictionary2) TypeHelper.as(normalParagraphPair, Dictionary2.class) == null) {
            return resultParaFormat;
        }
        this.applyParagraphProps(resultParaFormat, normalParagraphPair);
        return resultParaFormat;
    }

    /**
     * Copies each paragraph feature present in the dictionary, looked up by getStyleEnumName code,
     * onto paraElement; absent keys leave the element's current value, which is how defaults
     * applied earlier survive. Scalars pass through castOrDefault, so a value of an unexpected
     * type is replaced by the default for the expected type before unboxing.
     */
    private void applyParagraphProps(ParagraphSettings paraElement, Dictionary2<String, Object> paragraphParagraphDict) {
        Dictionary2 paragraphDict = paragraphParagraphDict;
        Object memoryProperty = getRoot().getStyleEnumName(0);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setJustification(
                    castOrDefault(Integer.class, paragraphDict.get_Item(memoryProperty)).intValue());
        }
        memoryProperty = getRoot().getStyleEnumName(1);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setFirstLineIndent(
                    castOrDefault(Double.class, paragraphDict.get_Item(memoryProperty)).doubleValue());
        }
        memoryProperty = getRoot().getStyleEnumName(2);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setStartIndent(
                    castOrDefault(Double.class, paragraphDict.get_Item(memoryProperty)).doubleValue());
        }
        memoryProperty = getRoot().getStyleEnumName(3);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setEndIndent(castOrDefault(Double.class, paragraphDict.get_Item(memoryProperty)).doubleValue());
        }
        memoryProperty = getRoot().getStyleEnumName(4);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setSpaceBefore(
                    castOrDefault(Double.class, paragraphDict.get_Item(memoryProperty)).doubleValue());
        }
        memoryProperty = getRoot().getStyleEnumName(5);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setSpaceAfter(castOrDefault(Double.class, paragraphDict.get_Item(memoryProperty)).doubleValue());
        }
        memoryProperty = getRoot().getStyleEnumName(9);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setAutoHyphenate(
                            castOrDefault(Boolean.class, paragraphDict.get_Item(memoryProperty)).booleanValue());
        }
        memoryProperty = getRoot().getStyleEnumName(10);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setHyphenatedWordSize(
                            castOrDefault(Integer.class, paragraphDict.get_Item(memoryProperty)).intValue());
        }
        memoryProperty = getRoot().getStyleEnumName(11);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setPreHyphen(castOrDefault(Integer.class, paragraphDict.get_Item(memoryProperty)).intValue());
        }
        memoryProperty = getRoot().getStyleEnumName(12);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setPostHyphen(castOrDefault(Integer.class, paragraphDict.get_Item(memoryProperty)).intValue());
        }
        memoryProperty = getRoot().getStyleEnumName(13);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement
                    .setConsecutiveHyphens(
                            castOrDefault(Integer.class, paragraphDict.get_Item(memoryProperty)).intValue());
        }
        memoryProperty = getRoot().getStyleEnumName(14);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setZone(castOrDefault(Double.class, paragraphDict.get_Item(memoryProperty)).doubleValue());
        }
        if (paragraphDict.containsKey(getRoot().getStyleEnumName(15))) {
        }
        memoryProperty = getRoot().getStyleEnumName(17);
        if (paragraphDict.containsKey(memoryProperty)) {
            // Spacing values are lists of which only the first three elements are read into a
            // three-value array, so such a list needs at least three items; a value TypeHelper.as
            // does not accept as a list is skipped.
            EntryIterable spacingList = TypeHelper.as(paragraphDict.get_Item(memoryProperty), EntryIterable.class);
            if (spacingList != null) {
                paraElement.setWordSpacing(
                        new double[]{TypeHelper.unbox(spacingList.get_Item(0), double.class).doubleValue(),
                                TypeHelper.unbox(spacingList.get_Item(1), double.class).doubleValue(),
                                TypeHelper.unbox(spacingList.get_Item(2), double.class).doubleValue()});
            }
        }
        memoryProperty = getRoot().getStyleEnumName(18);
        if (paragraphDict.containsKey(memoryProperty)) {
            EntryIterable spacingList = TypeHelper.as(paragraphDict.get_Item(memoryProperty), EntryIterable.class);
            if (spacingList != null) {
                paraElement.setLetterSpacing(
                        new double[]{TypeHelper.unbox(spacingList.get_Item(0), double.class).doubleValue(),
                                TypeHelper.unbox(spacingList.get_Item(1), double.class).doubleValue(),
                                TypeHelper.unbox(spacingList.get_Item(2), double.class).doubleValue()});
            }
        }
        memoryProperty = getRoot().getStyleEnumName(19);
        if (paragraphDict.containsKey(memoryProperty)) {
            EntryIterable spacingList = TypeHelper.as(paragraphDict.get_Item(memoryProperty), EntryIterable.class);
            if (spacingList != null) {
                paraElement.setGlyphSpacing(
                        new double[]{TypeHelper.unbox(spacingList.get_Item(0), double.class).doubleValue(),
                                TypeHelper.unbox(spacingList.get_Item(1), double.class).doubleValue(),
                                TypeHelper.unbox(spacingList.get_Item(2), double.class).doubleValue()});
            }
        }
        memoryProperty = getRoot().getStyleEnumName(21);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setHanging(castOrDefault(Boolean.class, paragraphDict.get_Item(memoryProperty)).booleanValue());
        }
        memoryProperty = getRoot().getStyleEnumName(29);
        if (paragraphDict.containsKey(memoryProperty)) {
            paraElement.setEveryLineComposer(
                    castOrDefault(Boolean.class, paragraphDict.get_Item(memoryProperty)).booleanValue());
        }
    }

    /**
     * Builds one CharacterStyle array per text object, one element per style run, each starting
     * from defaultStyle and overridden by the keys present in that run's style sheet features
     * dictionary. Rows are laid out as in buildParagraphs, with style runs in place of paragraph
     * runs.
     */
    private CharacterStyle[][] buildCharacterStyles(Dictionary2<String, Object> textObjDict, CharacterSettings defaultStyle) {
        EntryIterable rawStyleItems = ObjectNavigator.getArray(textObjDict, this.getRoot().getTextObjectsPath());
        EntryIterable docStyleInfo = new EntryIterable<>();
        int i = 0;
        while (i < rawStyleItems.size()) {
            EntryIterable itemStyleInfo = new EntryIterable<>();
            EntryIterable rawStyles = ObjectNavigator.getArray(rawStyleItems.get_Item(i), this.getRoot().getStyleRunArrayPath());
            int j = 0;
            while (j < rawStyles.size()) {
                Dictionary2 styleDict = ObjectNavigator.getDictionary(rawStyles.get_Item(j), this.getRoot().getStyleSheetFeaturesPath());
                CharacterStyle style = new CharacterStyle();
                style.apply(defaultStyle);
                applyCharacterProps(style, styleDict);
                itemStyleInfo.addItem(style);
                ++j;
            }
            docStyleInfo.addItem(itemStyleInfo.toArray(new CharacterStyle[0]));
            ++i;
        }
        return (CharacterStyle[][]) docStyleInfo.toArray(new CharacterStyle[docStyleInfo.size()][]);
    }

    /**
     * Starts from a fresh CharacterStyle with no defaults applied, unlike buildCharacterStyles.
     */
    private CharacterStyle buildCharacterStyle(Dictionary2<String, Object> styleDict) {
        CharacterStyle result = new CharacterStyle();
        applyCharacterProps(result, styleDict);
        return result;
    }

    /**
     * Reads character features keyed by getParagraphEnumName codes into element, setting only
     * those present. Values are unboxed to each setter's type; leading is read as a double and
     * narrowed with TypeHelper.toFloat, and font baseline, caps and auto kerning are cast straight
     * to Integer, so a Double stored there throws ClassCastException.
     */
    private void applyCharacterProps(SpanBoundsSetter element, Dictionary2<String, Object> styleDict) {
        Dictionary2 features = styleDict;
        Object memoryProperty = getRoot().getParagraphEnumName(1);
        if (features.containsKey(memoryProperty)) {
            element.setFontSize(TypeHelper.unbox(features.get_Item(memoryProperty), double.class).doubleValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(8);
        if (features.containsKey(memoryProperty)) {
            element.setTracking(TypeHelper.unbox(features.get_Item(memoryProperty), int.class).intValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(4);
        if (features.containsKey(memoryProperty)) {
            element.setAutoLeading(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(5);
        if (features.containsKey(memoryProperty)) {
            element.setLeading(TypeHelper.toFloat(TypeHelper.unbox(features.get_Item(memoryProperty), double.class).doubleValue()));
        }
        memoryProperty = getRoot().getParagraphEnumName(53);
        if (features.containsKey(memoryProperty)) {
            element.setFillColor(ObjectNavigator.getColor(features.get_Item(memoryProperty), getRoot().getColorName()));
        }
        memoryProperty = getRoot().getParagraphEnumName(54);
        if (features.containsKey(memoryProperty)) {
            element.setStrokeColor(ObjectNavigator.getColor(features.get_Item(memoryProperty), getRoot().getColorName()));
        }
        memoryProperty = getRoot().getParagraphEnumName(70);
        if (features.containsKey(memoryProperty)) {
            element.setKerning(TypeHelper.unbox(features.get_Item(memoryProperty), int.class).intValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(88);
        if (features.containsKey(memoryProperty)) {
            element.setHindiNumbers(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(2);
        if (features.containsKey(memoryProperty)) {
            element.setFauxBold(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(3);
        if (features.containsKey(memoryProperty)) {
            element.setFauxItalic(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(13);
        if (features.containsKey(memoryProperty)) {
            element.setFontBaseline((Integer) features.get_Item(memoryProperty));
        }
        memoryProperty = getRoot().getParagraphEnumName(9);
        if (features.containsKey(memoryProperty)) {
            element.setBaselineShift(PdfObjectSerializer.toDouble(features.get_Item(memoryProperty)));
        }
        memoryProperty = getRoot().getParagraphEnumName(12);
        if (features.containsKey(memoryProperty)) {
            element.setFontCaps((Integer) features.get_Item(memoryProperty));
        }
        memoryProperty = getRoot().getParagraphEnumName(11);
        if (features.containsKey(memoryProperty)) {
            element.setAutoKerning((Integer) features.get_Item(memoryProperty));
        }
        // Code 0 is read into the start position; writeCharacterStyles does not write this code.
        memoryProperty = getRoot().getParagraphEnumName(0);
        if (features.containsKey(memoryProperty)) {
            element.setStartPosition(TypeHelper.unbox(features.get_Item(memoryProperty), int.class).intValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(18);
        if (features.containsKey(memoryProperty)) {
            element
                    .setStandardLigatures(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(20);
        if (features.containsKey(memoryProperty)) {
            element.setContextualAlternates(
                    TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(38);
        if (features.containsKey(memoryProperty)) {
            element.setEndPosition(TypeHelper.unbox(features.get_Item(memoryProperty), int.class).intValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(7);
        if (features.containsKey(memoryProperty)) {
            element.setVerticalScale(TypeHelper.unbox(features.get_Item(memoryProperty), double.class).doubleValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(6);
        if (features.containsKey(memoryProperty)) {
            element.setHorizontalScale(TypeHelper.unbox(features.get_Item(memoryProperty), double.class).doubleValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(16);
        if (features.containsKey(memoryProperty)) {
            // Underline is true only for code 2 and strikethrough below only for code 1, matching
            // the codes writeCharacterStyles stores; any other number reads as false.
            element.setUnderline(TypeHelper.unbox(features.get_Item(memoryProperty), int.class).intValue() == 2);
        }
        memoryProperty = getRoot().getParagraphEnumName(15);
        if (features.containsKey(memoryProperty)) {
            element.setStrikethrough(TypeHelper.unbox(features.get_Item(memoryProperty), int.class).intValue() == 1);
        }
        memoryProperty = getRoot().getParagraphEnumName(19);
        if (features.containsKey(memoryProperty)) {
            element
                    .setDiscretionaryLigatures(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(23);
        if (features.containsKey(memoryProperty)) {
            element.setFractions(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
        memoryProperty = getRoot().getParagraphEnumName(52);
        if (features.containsKey(memoryProperty)) {
            element.set_noBreak(TypeHelper.unbox(features.get_Item(memoryProperty), boolean.class).booleanValue());
        }
    }

}
