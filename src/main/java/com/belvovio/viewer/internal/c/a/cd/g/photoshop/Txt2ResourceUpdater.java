/*
 * Rewrites the text, paragraph styles and run parameters of one text item inside a Txt2Resource,
 * then makes sure every font those paragraphs name exists in the font set. Key names come from one
 * StringKeys object that the first initialize or updateTextFrame call chooses and later calls
 * reuse. For that reason an instance should only handle resources of a single layout.
 * updateTextFrame parses the raw body with toDictionary, and buildContent edits the chosen item
 * and reserializes it into the resource. updateFontTable then reopens the new body as a
 * DocumentNode model, links each run's style sheet to a font index, and writes the model back.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.bundled.imaging.psd.Annotation2;
import com.belvovio.viewer.internal.datatree.DocumentNode;
import com.belvovio.viewer.internal.datatree.ResourceNode;
import com.belvovio.viewer.internal.datatree.RunNode;
import com.belvovio.viewer.internal.text.properties.FontEntry;
import com.belvovio.viewer.internal.text.properties.StreamSet;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.bundled.imaging.psd.engine.strings.PdfStringHelper;
import com.belvovio.viewer.internal.document.model.StyleSheetHolder;
import com.belvovio.viewer.internal.document.model.TextObject;
import com.belvovio.viewer.internal.pdf.tokens.ByteReader;
import com.belvovio.viewer.internal.pdf.tokens.DictName;
import com.belvovio.viewer.internal.pdf.tokens.ObjectParser;
import com.belvovio.viewer.internal.pdf.tokens.ParamSet;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Txt2ResourceUpdater {
    /**
     * This field is null until the first initVersion call and is never reset afterwards.
     */
    private StringKeys versionKeys;

    /**
     * Initialize the version keys from a Text Layer resource
     *
     * @param resource Initial Text Layer resource
     */
    public final void initialize(Txt2Resource resource) {
        initVersion(toDictionary(resource));
    }

    private void initVersion(Dictionary2<String, Object> dictionary) {
        // Only the first call chooses the keys. Later resources keep them even if their own layout
        // differs.
        if (versionKeys == null) {
            versionKeys = Txt2Resource.selectResourceVersion(dictionary);
        }
    }


    /**
     * Update the text, paragraphs and runs of a text frame.
     *
     * @param resource    Text layer resource
     * @param layerIndex  Text frame index in the TextItems array.
     * @param layerText   Text layer text
     * @param textRunInfo Paragraph styles with their associated values
     * @param angleData   Run parameters with their associated values
     */
    public final void updateTextFrame(Txt2Resource resource, int layerIndex, String layerText, Pair<StyleSpec, Integer>[] textRunInfo, Pair<ParamSet, Integer>[] angleData) {
        Dictionary2<String, Object> dictionary = toDictionary(resource);
        initVersion(dictionary);

        // The new body must be stored before the font update, because updateFontTable reads the
        // resource through getContent.
        resource.setData(buildContent(dictionary, layerIndex, layerText, textRunInfo, angleData));

        // update the FontSet in case part of the Text Layer use the font that wasn't used before
        updateFontTable(resource, layerIndex, textRunInfo);
    }

    /**
     * For each style at position i, searches the font set by name and appends a new entry if none
     * matches. It then stores that font's index on run i, which requires the run list to hold at
     * least textRunInfo.length entries. For example, with fonts [A, B] and the label C, C is
     * appended and gets index 2.
     */
    private static void updateFontTable(Txt2Resource resource, int layerIndex, Pair<StyleSpec, Integer>[] textRunInfo) {
        DocumentNode content = resource.getContent();
        TextObject textObject = (TextObject) content.getDocumentObjects().getItems().get_Item(layerIndex);
        ItemList<ResourceNode<StreamSet>> fontEntries = content.getDocumentResources().getFontSet().getEntries();

        for (int i = 0; i < textRunInfo.length; i++) {
            StyleSpec styleSpec = textRunInfo[i].getKey();

            // find the font index
            int fontIndex = -1;
            for (int j = 0; j < fontEntries.size(); j++) {
                FontEntry fontEntry = fontEntries.get_Item(j).getValue().getIdentifier();
                if (Strings.equal(styleSpec.getLabel(), fontEntry.getName())) {
                    fontIndex = j;
                    break;
                }
            }

            // add brand new font if not found
            if (fontIndex == -1) {
                // The new entry takes its index from content.getIndex(), and its position in the
                // list becomes the font index.
                fontEntries.addItem(createFontEntry(styleSpec.getLabel(), content.getIndex()));
                fontIndex = fontEntries.size() - 1;
            }

            // assign the font index
            StyleSheetHolder styleSheetContainer = ((RunNode<StyleSheetHolder>) textObject.getModel().getRuns().getRunList().get_Item(i)).getValue();
            styleSheetContainer.getStyleSheet().getFontProperties().setFontIndex(fontIndex);
        }

        // Writing the model back persists both the appended fonts and the updated run font
        // indexes.
        resource.setContent(content);
    }

    private static ResourceNode<StreamSet> createFontEntry(String fontLabel, int index) {
        // Builds a node, a StreamSet and a FontEntry chain that all share one index, with the
        // stream tag "CoolTypeFont" and a font type of 1.
        ResourceNode<StreamSet> fontResource = new ResourceNode<StreamSet>(TypeHelper.forType(StreamSet.class));
        fontResource.setIndex(index);
        StreamSet fontDescription = new StreamSet();
        fontResource.setValue(fontDescription);
        fontDescription.setIndex(index);
        DictName fontTag = new DictName("CoolTypeFont");
        fontDescription.setStreamTag(fontTag);

        FontEntry fontEntry = new FontEntry();
        fontDescription.setIdentifier(fontEntry);
        fontEntry.setIndex(index);
        fontEntry.setType(1);
        fontEntry.setName(fontLabel);
        return fontResource;
    }

    private byte[] buildContent(Object dictionary, int layerIndex, String layerText, Pair<StyleSpec, Integer>[] textRunInfo, Pair<ParamSet, Integer>[] angleData) {

        // update Text Node - text content
        byte[] escapedString = PdfSerializer.escapeBytes(PdfStringHelper.toBytes(layerText));

        // The item is picked by layerIndex from the list under getClassName(), so an index past
        // that list's end fails here before anything is changed.
        Object textDrivingObject = ObjectParser.selectList(dictionary, versionKeys.getClassName()).get_Item(layerIndex);
        ObjectParser.assign(textDrivingObject, versionKeys.getNote(), escapedString);

        // Paragraph
        updateParagraphs(textRunInfo, textDrivingObject);

        //Runs
        updateRuns(angleData, textDrivingObject);

        byte[] rawResource = PdfSerializer.encodeRawString(dictionary);

        // Removes two bytes from each end, the "<<" and ">>" that toDictionary added, so the
        // result is the bare body stored in data.
        byte[] dest = new byte[rawResource.length - 4];
        java.lang.System.arraycopy(rawResource, 2, dest, 0, dest.length);
        return dest;
    }

    /**
     * Trims or pads the run list to angleData.length and then writes each run's values. For
     * example, 5 runs and 3 entries lead to removeRange(3, 2), which drops indexes 3 and 4.
     */
    private void updateRuns(Pair<ParamSet, Integer>[] angleData, Object dictionary) {
        // update runs
        ItemList runList = ObjectParser.selectList(dictionary, versionKeys.getHint());

        // clear runs array
        if (runList.size() > angleData.length) {
            runList.removeRange(angleData.length, runList.size() - angleData.length);
        }

        // fill runs array
        if (runList.size() < angleData.length) {
            for (int i = runList.size(); i < angleData.length; i++) {
                // The default run is parsed again on each pass, so padded entries are separate
                // objects rather than one shared dictionary.
                ByteReader byteStream = new ByteReader(versionKeys.getBinaryB()); // default Run

                runList.addItem(new ObjectParser(byteStream).readValue());
            }
        }

        for (int i = 0; i < runList.size(); i++) {
            Dictionary2<String, Object> runData = (Dictionary2<String, Object>) runList.get_Item(i);

            Dictionary2<String, Object> paramSet = TypeHelper.cast(ObjectParser.select(runData, versionKeys.getTarget()), Dictionary2.class);
            // When the cast yields null, only the target key is set to 1 and the run's parameters
            // are left untouched.
            if (paramSet == null) {
                ObjectParser.assign(runData, versionKeys.getTarget(), 1);
            } else {
                // The pair's integer goes under getSource(), and the ParamSet fields fill fixed
                // key slots of the dictionary under getAlias().
                ObjectParser.assign(runData, versionKeys.getSource(), angleData[i].getValue());
                Dictionary2<String, Object> param = ObjectParser.selectDictionary(runData, versionKeys.getAlias());
                ObjectParser.assign(param, versionKeys.getStringAt(0), angleData[i].getKey().getIndex());
                ObjectParser.assign(param, versionKeys.getStringAt(1), angleData[i].getKey().getScale());
                ObjectParser.assign(param, versionKeys.getStringAt(2), angleData[i].getKey().getOffset());
                ObjectParser.assign(param, versionKeys.getStringAt(3), angleData[i].getKey().getAngle());
                ObjectParser.assign(param, versionKeys.getStringAt(4), angleData[i].getKey().getRadius());
                ObjectParser.assign(param, versionKeys.getStringAt(5), angleData[i].getKey().getOpacity());
                ObjectParser.assign(param, versionKeys.getStringAt(9), angleData[i].getKey().isVisible());
                ObjectParser.assign(param, versionKeys.getStringAt(10), angleData[i].getKey().getCount());
                ObjectParser.assign(param, versionKeys.getStringAt(11), angleData[i].getKey().getLevel());
                ObjectParser.assign(param, versionKeys.getStringAt(12), angleData[i].getKey().getRank());
                ObjectParser.assign(param, versionKeys.getStringAt(13), angleData[i].getKey().getOrder());
                ObjectParser.assign(param, versionKeys.getStringAt(14), angleData[i].getKey().getWeight());
                ObjectParser.assign(param, versionKeys.getStringAt(17), toList(angleData[i].getKey().getValues()));
                ObjectParser.assign(param, versionKeys.getStringAt(19), toList(angleData[i].getKey().getPoints()));
                ObjectParser.assign(param, versionKeys.getStringAt(21), angleData[i].getKey().isEnabled());
                ObjectParser.assign(param, versionKeys.getStringAt(29), angleData[i].getKey().isHidden());
            }
        }
    }

    private static Object toList(double[] array) {
        ItemList arr = new ItemList();
        // A null array throws a NullPointerException here, because the for-each loop dereferences
        // it.
        for (double value : array) {
            arr.addItem(value);
        }

        return arr;
    }

    /**
     * Uses the same trim-or-pad approach as updateRuns, with textRunInfo.length as the target
     * count and getBinaryA() as the default paragraph.
     */
    private void updateParagraphs(Pair<StyleSpec, Integer>[] textRunInfo, Object dictionary) {
        //update Paragraphs
        ItemList paragraphArray = ObjectParser.selectList(dictionary, versionKeys.getTitle());

        // clear paragraph array
        if (paragraphArray.size() > textRunInfo.length) {
            paragraphArray.removeRange(textRunInfo.length, paragraphArray.size() - textRunInfo.length);
        }

        // fill paragraph array
        if (paragraphArray.size() < textRunInfo.length) {
            for (int i = paragraphArray.size(); i < textRunInfo.length; i++) {
                ByteReader byteStream = new ByteReader(versionKeys.getBinaryA()); // default Paragraph

                paragraphArray.addItem(new ObjectParser(byteStream).readValue());
            }
        }

        for (int i = 0; i < paragraphArray.size(); i++) {
            Object paragraphDictionary = paragraphArray.get_Item(i);

            // The pair's integer is stored under getComment(), while the StyleSpec fills the
            // dictionary under getPath().
            ObjectParser.assign(paragraphDictionary, versionKeys.getComment(), textRunInfo[i].getValue());

            Dictionary2<String, Object> directFormatting = ObjectParser.selectDictionary(paragraphDictionary, versionKeys.getPath());

            StyleSpec styleSpec = textRunInfo[i].getKey();
            // The left value is rounded to 9 decimals, matching the font-size rounding in
            // setTextStyle.
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(1), MathOps.round(styleSpec.getLeft(), 9));
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(8), styleSpec.getHeight());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(4), styleSpec.isActive());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(5), styleSpec.getTop());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(53), colorToArray(styleSpec.getForeColor())); // color
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(54), colorToArray(styleSpec.getBackColor()));
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(70), styleSpec.getStride());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(88), styleSpec.isBold());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(2), styleSpec.isItalic());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(3), styleSpec.isUnderline());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(13), styleSpec.getRotation());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(9), styleSpec.getScale());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(12), styleSpec.getAlignment());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(11), styleSpec.getGap());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(18), styleSpec.isWrapped());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(19), styleSpec.isFilled());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(20), styleSpec.isClipped());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(38), styleSpec.getLineCount());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(7), styleSpec.getSpacing());
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(6), styleSpec.getMargin());
            // Strike-through is stored as 2 or 0 and visibility as 1 or 0, not as booleans.
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(16), styleSpec.isStrikeThrough() ? 2 : 0);
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(15), styleSpec.isVisible() ? 1 : 0);
            ObjectParser.assign(directFormatting, versionKeys.getStringOffset(23), styleSpec.isLocked());
        }
    }

    private Object colorToArray(Annotation2 color) {
        // A fresh template dictionary is parsed on each call, so paragraphs never share one color
        // object.
        ByteReader byteStream = new ByteReader(versionKeys.getBinaryC());
        Dictionary2<String, Object> dictionary = (Dictionary2<String, Object>) new ObjectParser(byteStream).readValue();

        ItemList rgbArray = (ItemList) ((Dictionary2<String, Object>) dictionary.get_Item(versionKeys.getTemplate())).get_Item(versionKeys.getSuffix());
        // Alpha is stored unrounded, while R, G and B are rounded to 2 decimals. For example,
        // R=200 gives 0.78.
        rgbArray.set_Item(0, (color.getA() & 0xff) / 255.0);
        rgbArray.set_Item(1, MathOps.round((color.getR() & 0xff) / 255.0, 2));
        rgbArray.set_Item(2, MathOps.round((color.getG() & 0xff) / 255.0, 2));
        rgbArray.set_Item(3, MathOps.round((color.getB() & 0xff) / 255.0, 2));

        return dictionary;
    }

    public static Dictionary2<String, Object> toDictionary(Txt2Resource resource) {
        byte[] initialData = resource.getData();
        // The stream wraps the raw body in "<<" and ">>" without newlines. A 10-byte body
        // therefore becomes a 14-byte stream, and a null body throws before parsing.
        byte[] dictStream = new byte[initialData.length + "<<".length() + ">>".length()];

        dictStream[0] = '<';
        dictStream[1] = '<';

        dictStream[dictStream.length - 2] = '>';
        dictStream[dictStream.length - 1] = '>';

        java.lang.System.arraycopy(initialData, 0, dictStream, "<<".length(), initialData.length);
        ByteReader inputByteStream = new ByteReader(dictStream);
        ObjectParser dictParser = new ObjectParser(inputByteStream);
        return (Dictionary2<String, Object>) dictParser.readValue();
    }
}
