/*
 * Builds the appearance operators of a free-text field from glyph nodes gathered out of the
 * field's rendered content. The constructor walks that content with a visitor that appends each
 * glyphs node to a list, then sets the flag that picks between this custom output and the
 * superclass appearance. createAppearanceOperators chooses a font resource name from the widget's
 * own resources and the form's default resources, and copies the font reference into the widget's
 * Font dictionary under a name that does not clash. It then loads a font through a chain of
 * fallbacks and emits one positioned text block per glyph node. computeRowHeight caps the line
 * height and offsets rows by vertical alignment.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.DocumentFontSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFieldNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.awt.Color;
import java.util.List;

class FreeTextAppearance extends TextFormField {

    /**
     * Holds the field's font only when it is a Font3, otherwise null; it is read only to add a
     * descent in computeRowHeight.
     */
    private Font3 frame;
    private GenericList<GlyphsNode> glyphs = new GenericList<GlyphsNode>();
    private boolean hasGlyphs = false;
    /**
     * Taken from the field's getBorderWidth value; zero turns off the height cap in
     * computeRowHeight.
     */
    private final float fontSize;

    public FreeTextAppearance(TextFieldNode field, Page2 page, Rectangle3 rectOnPage) {
        super(page, rectOnPage);
        frame = TypeHelper.asType(field.getFont(), Font3.class);
        fontSize = field.getBorderWidth();
        GlyphCollector collector = new GlyphCollector(glyphs);
        if (field.getContent() != null) {
            field.getContent().accept(collector);
            // The flag is set when glyphs were collected, or when both the current text and
            // getText5 are null or empty, so an empty field still takes the custom path; with no
            // content at all it stays false.
            if (glyphs.size() != 0 || (StringHelper.isNullOrEmpty(field.getCurrentText()) && StringHelper.isNullOrEmpty(field.getText5()))) {
                hasGlyphs = true;
            }
        }
    }

    @Override
    float computeRowHeight(int rows, float fieldHeightPdf, double[] maxWidth) {
        float vOffset = 0, descent = 0;
        // The capped value is written back into the array so the caller sees it too; for example
        // fontSize 12 and maxWidth 14 give 12, and three rows give a rowHeight of 36.
        if (!FloatHelper.areEqual(fontSize, 0) && maxWidth[0] > fontSize) {
            maxWidth[0] = fontSize;
        }
        float rowHeight = (float) (rows * maxWidth[0]);
        // With field height 50 and rowHeight 36, Bottom gives 14 plus the full descent, Center
        // gives 7 plus half the descent, and every other alignment gives 0.
        switch (getVerticalAlignment()) {
            case Bottom: {
                vOffset = fieldHeightPdf - rowHeight;
                if (frame != null) {
                    descent = (float) frame.getFontSpec().getMetrics().getDescent(frame.getSize());
                }
                break;
            }

            case Center: {
                vOffset = (fieldHeightPdf - rowHeight) / 2;
                if (frame != null) {
                    descent = (float) frame.getFontSpec().getMetrics().getDescent(frame.getSize()) / 2;
                }
                break;
            }
            default:
                break;
        }
        return vOffset + descent;
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey id, AnnotationBase secondState) {

        // Without collected glyphs the superclass builds the appearance instead.
        if (!hasGlyphs) {
            return super.createAppearanceOperators(id, secondState);
        }

        Rectangle3 rect = secondState.getTransformedBounds();
        TextAppearance textAppearance = getDefaultAppearance();
        // A DA entry on the annotation's own dictionary replaces the default appearance and
        // decides the font name.
        if (secondState.getDictionary().containsKey("DA")) {
            textAppearance = new TextAppearance(secondState.getDictionary().get("DA"));
        }

        GenericList<AppearanceElement> ops = new GenericList<>();

        // The marked-content, save-state and text-begin operators opened here are closed at the
        // end of the method, even when there is no text to show.
        ops.addItem(new MarkedContentOperator2("Tx"));
        ops.addItem(new SaveStateOperator());

        ops.addAll(buildAppearanceOperators(id, secondState));

        // The field value is used first, and the DV entry only when the value is null.
        String text = getValue();
        if (getValue() == null && getDictionary().containsKey("DV")) {
            text = getDictionary().get("DV").asString().getString();
        }
        ops.addItem(new BeginTextOperator());
        NestedStringDictionary metaDict = secondState.getAppearanceMap();

        // The N appearance's resources are initialized before its Resources dictionary is read
        // below.
        metaDict.getItem("N").getResources().initialize();
        PdfReference fontRef = null;
        String fontName = textAppearance.getFontName();
        if (StringHelper.isNullOrEmpty(fontName)) {
            fontName = "Helv";
        }

        String dicFont = null;
        PdfDictionary2 resourceDict = metaDict.getItem("N").indirect.asDictionary().get("Resources").asDictionary();
        // The widget's own font entry is taken first; a matching entry in the form's DR dictionary
        // then overrides both the reference and the name.
        if (resourceDict.containsKey("Font") && resourceDict.get("Font").asDictionary().containsKey(fontName)) {
            fontRef = resourceDict.get("Font").asDictionary().get(fontName).asReference();
            dicFont = fontName;
        }
        if (document.getEngineDocument().getCatalog().getAcroForm() != null && document.getEngineDocument().getCatalog().getAcroForm().containsKey("DR")) {
            PdfDictionary2 defaultResources = document.getEngineDocument().getCatalog().getAcroForm().get("DR").asDictionary();
            if (defaultResources.containsKey("Font")) {
                PdfDictionary2 dict = defaultResources.get("Font").asDictionary();

                if (dict.containsKey(fontName)) {
                    fontRef = dict.get(fontName).asReference();
                    dicFont = fontName;
                    if (fontRef != null) {
                        if (!resourceDict.containsKey("Font")) {
                            // An empty Font dictionary is created in the widget resources so the
                            // DR font can be registered there.
                            resourceDict.set("Font", new PdfDictionary((EngineObjectStore) TypeHelper.asType(resourceDict, EngineObjectStore.class)));
                        }
                        dict = resourceDict.get("Font").asDictionary();

                        int fontIndex = 0;
                        String fontSuffix = StringHelper.EMPTY;
                        // Pick a resource name that does not clash with a different font already registered
                        if (!dict.containsKey(fontName) || (dict.get(fontName).asReference() == null || dict.get(fontName).asReference().getObjectNumber() != fontRef.getObjectNumber())) {

                            // If the name maps to the same object number, the suffix stays empty
                            // and the entry is rewritten in place. If it is absent, the first
                            // check of the bare name also ends the loop. For example, if Helv and
                            // Helv_1 both name other fonts, the index reaches 2 and the font is
                            // stored as Helv_2.
                            while (true) {
                                if (dict.containsKey(StringHelper.concat(new String[]{fontName, fontSuffix}))) {
                                    fontIndex++;
                                    fontSuffix = StringHelper.concat(new String[]{"_", IntParser.format(fontIndex)});
                                } else {
                                    break;
                                }
                            }
                        }
                        fontName = StringHelper.concat(new String[]{fontName, fontSuffix});
                        dicFont = fontName;
                        dict.set(fontName, fontRef);
                    }
                }
            }
        }

        // The resources are built from the same Resources dictionary, so a font registered above
        // is visible to the loaders.
        PdfResources rs = PdfObjectFactory.createResources(metaDict.getItem("N").indirect.asDictionary().get("Resources").asDictionary());
        EngineReference fontKey = null;
        FontFaceInfo font = null;

        if (text != null) {
            // The text is passed through a TextRun and read back, and the returned string is what
            // the font loaders and operators use.
            TextRun tr = new TextRun();
            tr.setText(text);
            text = tr.getText();

            // Three stages run in turn, each only if the earlier ones left the key or name null:
            // the referenced font, then a search by the DA font name using the standard-font
            // policy, then a standard font. One-element arrays act as out parameters and are
            // copied back after each call.
            if (fontRef != null && dicFont != null) {
                font = PdfObjectFactory.createFont(fontRef);
                EngineReference[] fontKeyArray = {fontKey};
                FontFaceInfo[] fontArray = {font};
                String[] dictFontArray = {dicFont};
                FontResolver.loadFontFromSources(ByteStreamHelper.encodeText(text), rs, fontKeyArray, fontArray, dictFontArray);
                fontKey = fontKeyArray[0];
                font = fontArray[0];
                dicFont = dictFontArray[0];
            }

            if ((fontKey == null || dicFont == null) && (textAppearance != null) && (textAppearance.getFontName() != null)) {
                EngineReference[] fontKeyArray = {fontKey};
                FontFaceInfo[] fontArray = {font};
                String[] dictFontArray = {dicFont};
                FontResolver.tryFontSources(new FontSource[]{new DocumentFontSearcher(textAppearance.getFontName()),
                                new NamedFontLoader(textAppearance.getFontName())}, ByteStreamHelper.encodeText(text), rs, TextRenderOptions.MissingFontPolicy.UseStandardFont, true, AnnotationBase.isUpdateEnabled(), fontKeyArray, fontArray, dictFontArray);
                fontKey = fontKeyArray[0];
                font = fontArray[0];
                dicFont = dictFontArray[0];
            }

            if (fontKey == null || dicFont == null) {
                EngineReference[] fontKeyArray = {fontKey};
                FontFaceInfo[] fontArray = {font};
                String[] dictFontArray = {dicFont};
                FontResolver.loadStandardFont(text, rs, fontKeyArray, fontArray, dictFontArray);
                fontKey = fontKeyArray[0];
                font = fontArray[0];
                dicFont = dictFontArray[0];
            }

            getRectTransformed(true);
            for (GlyphsNode glyph : glyphs) {
                ops.addItem(new SaveStateOperator());
                ops.addItem(new RgbColorOperator2(new Color(glyph.getFillColor().getR(), glyph.getFillColor().getG(), glyph.getFillColor().getB(), glyph.getFillColor().getA())));
                ops.addItem(new SetFontOperator(dicFont, glyph.getFont().getSize()));
                // The glyph's y is flipped against the annotation height; for example height 50
                // and y 60 give -10, and adding a glyph rectangle height of 12 gives 2. The small
                // threshold lets values just below zero pass unchanged.
                double Ty = rect.getHeight() - glyph.getPosition().getY();
                if (Ty < -0.0001) {
                    Ty += glyph.getRectangle().getHeight();
                }
                // An x of exactly 0 is moved to 0.5; any other x is used as is.
                ops.addItem(new MoveTextOperator(glyph.getPosition().getX() == 0 ? 0.5 : glyph.getPosition().getX(), Ty));
                EngineReference[] glyphKey = {null};
                // The font fills the one-element array with the reference found for the glyph
                // text, and that reference becomes the operand of the show-text operator.
                font.tryFindGlyphs(glyph.getTextValue(), glyphKey);
                EngineReference glyphKeys = glyphKey[0];
                ops.addItem(new TextShowOperator3(-1, new ShowTextOperator(glyphKeys)));
                ops.addItem(new RestoreStateOperator());
            }
        }
        // These three operators close the text object, the saved state and the Tx marked content
        // opened earlier, in reverse order.
        ops.addItem(new EndText());
        ops.addItem(new RestoreStateOperator());
        ops.addItem(new EndMarkedContent());

        return ops;
    }

    /**
     * Appends each glyphs node it visits, in visit order, to the list it was given, which is the
     * list held by the enclosing appearance.
     */
    private static class GlyphCollector extends RenderVisitor {

        private GenericList<GlyphsNode> glyphs;

        public GlyphCollector(GenericList<GlyphsNode> glyphs) {
            this.glyphs = glyphs;
        }

        @Override
        public void visitGlyphs(GlyphsNode node) {
            glyphs.addItem(node);
        }
    }
}
