/*
 * Writes a form field out as a combo-box choice field and builds its normal appearance as a list
 * of content operators. writeFieldValues fills the field dictionary with type, flags, border,
 * background and, for comb fields, alignment, then regenerates the appearance.
 * createAppearanceOperators takes the text from the selected option or the field value.
 * resolveFont fills a font reference, font metrics and resource name through one-element arrays.
 * The color, font, position and text-show operators are wrapped in save/restore and begin/end-text
 * pairs. Font lookup writes into the normal appearance's Resources, copying AcroForm DR fonts
 * under names that do not clash.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.bidi.BidiHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.DocumentFontSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class TextFieldWidget extends RadioField {

    private static final Logger logger3 = Diagnostics.createLogger(TextFieldWidget.class.getName());
    /**
     * Set by setCombState and read by regenerateWithFlag; only writeFieldValues uses it, to decide
     * whether to write Q.
     */
    private boolean comb;

    public void setEditable(boolean value) {
        // 262144 is 1 << 18, Ff bit 19, which for choice fields is Edit, letting the user type a
        // value not in the list.
        setFlag(262144, value);
    }

    boolean regenerateWithFlag() {
        return comb;
    }

    void setCombState(boolean state) {
        this.comb = state;
    }

    public TextFieldWidget() {
    }

    TextFieldWidget(PdfReference objRef, Document2 doc) {
        super(objRef, doc);
    }

    public TextFieldWidget(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }

    @Override
    void writeFieldValues(EngineObjectStore sharedStorage) {
        super.writeFieldValues(sharedStorage);
        // FT Ch marks a choice field; F 4 is the Print annotation flag.
        getDictionary().put("FT", new PdfName("Ch"));
        getDictionary().put("F", new PdfReal((double) 4));

        // 131072 is 1 << 17, bit 18 (Combo). Only that bit is set; other Ff flags are kept.
        setFlag(131072, true);

        // Created only when absent, so options already present are kept.
        if (!getDictionary().containsKey("Opt")) {
            getDictionary().put("Opt", new PdfArrayWrapper(sharedStorage));
        }

        // A solid border of width 0, so no border line is drawn.
        PdfDictionary bsDict = new PdfDictionary(sharedStorage);
        bsDict.set("S", new PdfName("S"));
        bsDict.set("W", new PdfReal(0.0));
        getDictionary().set("BS", bsDict);
        PdfDictionary mkDict = new PdfDictionary(sharedStorage);

        // A one-element BG array is a gray background, and 1.0 is white.
        PdfArrayWrapper bg = new PdfArrayWrapper(sharedStorage);
        mkDict.set("BG", bg);
        bg.add((PdfObject) new PdfReal(1.0));
        getDictionary().put("MK", mkDict);

        // Q 1 centers and 2 right-aligns; Left writes nothing because an absent Q means left, so a
        // Q already present stays as it was.
        if (regenerateWithFlag()) {
            // -- sets horizontal alignemnt for comb text field
            switch (getHorizontalAlignment2()) {
                case Left:
                    break;
                case Center:
                    getDictionary().put("Q", new PdfReal(1.0));
                    break;
                case Right:
                    getDictionary().put("Q", new PdfReal(2.0));
                    break;
            }
        }
        getOptions().add(getDictionary());

        // Runs last so the regenerated appearance sees every entry written above.
        refreshAppearance();
    }

    @Override
    boolean isAppearanceRequired() {
        return true;
    }

    /**
     * Returns the characters in reverse order, e.g. "abc" gives "cba"; createAppearanceOperators
     * applies it to right-to-left text.
     */
    private String isSimpleType(String text) {
        String tempText = "";
        for (int i = text.length() - 1; i >= 0; i--) {
            tempText = StringHelper.concat(tempText, TypeHelper.toStringValue(Character.valueOf(text.charAt(i))));
        }
        return tempText;
    }

    /**
     * Fills the font reference, the loaded font and the resource name SetFontOperator uses. Fonts
     * in the appearance's own resources come first, AcroForm DR fonts override them, and
     * FontResolver follows; its second and third calls run only while the reference or name is
     * unresolved.
     */
    private void resolveFont(AnnotationBase annotation, String text, EngineReference[] fontRefOutput, FontFaceInfo[] fontOutput, String[] fontNameOutput) {
        // don't delete this line fontName -- out string type ----------
        fontNameOutput[0] = null;
        TextAppearance defaultAppearance;
        if (annotation.getDictionary().containsKey("DA")) {
            defaultAppearance = new TextAppearance(annotation.getDictionary().get("DA"));
        } else {
            defaultAppearance = getDefaultAppearance();
        }
        // Helv is the choice when there is no DA or its font name is null or empty.
        String fontName = "Helv";
        if (defaultAppearance != null) {
            fontName = defaultAppearance.getFontName();
            if (StringHelper.isNullOrEmpty(fontName)) {
                fontName = "Helv";
            }
        }
        AppearanceMap appearanceMap = annotation.getAppearanceMap();
        PdfReference fontRef = null;

        // Assumes an N appearance whose dictionary holds Resources.
        PdfDictionary2 resources = appearanceMap.getItem("N").object.asDictionary().get("Resources").asDictionary();
        if (resources.containsKey("Font") && resources.get("Font").asDictionary().containsKey(fontName)) {
            fontRef = resources.get("Font").asDictionary().get(fontName).asReference();
            fontNameOutput[0] = fontName;
        }

        // A matching DR font replaces the one found above and is copied into the appearance
        // resources so the stream can name it.
        if (document.getTrailer().getRoot().getAcroForm() != null && document.getTrailer().getRoot().getAcroForm().containsKey("DR")) {
            PdfDictionary2 dr = document.getTrailer().getRoot().getAcroForm().get("DR").asDictionary();
            if (dr.containsKey("Font")) {
                PdfDictionary2 fontDictionary = dr.get("Font").asDictionary();
                if (fontDictionary.containsKey(fontName)) {
                    fontRef = fontDictionary.get(fontName).asReference();
                    fontNameOutput[0] = fontName;
                    if (fontRef != null) {
                        if (!resources.containsKey("Font")) {
                            resources.set("Font", new PdfDictionary((EngineObjectStore) TypeHelper.castTo(resources, EngineObjectStore.class)));
                        }
                        PdfDictionary2 defaultFontDictionary = resources.get("Font").asDictionary();
                        String fontIndex = StringHelper.EMPTY;
                        int index = 0;
                        // A new name is needed only when fontName is taken by another font object:
                        // with Helv taken the loop tries Helv_1, Helv_2 and so on until one is
                        // free. Otherwise fontIndex stays empty and the entry is written under
                        // fontName.
                        if (!defaultFontDictionary.containsKey(fontName) || defaultFontDictionary.get(fontName).asReference() == null || defaultFontDictionary.get(fontName).asReference().getObjectNumber() != fontRef.getObjectNumber()) {
                            while (defaultFontDictionary.containsKey(StringHelper.concat(new String[]{fontName, fontIndex}))) {
                                index++;
                                fontIndex = StringHelper.concat(new String[]{"_", IntParser.toString(index)});
                            }
                        }
                        fontNameOutput[0] = StringHelper.concat(fontName, fontIndex);
                        defaultFontDictionary.set(StringHelper.concat(fontName, fontIndex), fontRef);
                    }
                }
            }
        }

        PdfResources pdfResources = PdfObjectFactory.createResources(appearanceMap.getItem("N").object.asDictionary().get("Resources").asDictionary());
        fontRefOutput[0] = null;
        fontOutput[0] = null;
        // Runs only with text and a resource font; it loads that font's metrics and hands the text
        // bytes and all three outputs to FontResolver.
        if (text != null && fontRef != null && fontNameOutput[0] != null) {
            fontOutput[0] = PdfObjectFactory.loadFontInfo(fontRef);
            FontResolver.loadFontFromSources(ByteStreamHelper.toBytes(text), pdfResources, fontRefOutput, fontOutput, fontNameOutput);
        }
        // && binds tighter than ||, so this runs when text is set but no reference came back, or
        // when no name was found, and in both cases only if the DA names a font.
        if ((text != null && fontRefOutput[0] == null || fontNameOutput[0] == null) && defaultAppearance != null && defaultAppearance.getFontName() != null) {
            FontSource2[] fontSource = {new DocumentFontSearcher(defaultAppearance.getFontName()), new NamedFontLoader(defaultAppearance.getFontName())};
            FontResolver.tryFontSources(fontSource, ByteStreamHelper.toBytes(text), pdfResources, TextRenderOptions.MissingFontPolicy.UseStandardFont, true, AnnotationBase.isUpdateEnabled(), fontRefOutput, fontOutput, fontNameOutput);
        }
        // Last fallback while the reference (for non-null text) or the name is still missing.
        if ((text != null && fontRefOutput[0] == null) || (fontNameOutput[0] == null)) {
            FontResolver.resolveFontFromResources(text, pdfResources, fontRefOutput, fontOutput, fontNameOutput);
        }
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey normalAppearance, AnnotationBase annotation) {
        // Adds an MK with BG 1.0 only when MK is missing; an existing MK is untouched.
        if (!getDictionary().containsKey("MK")) {
            // -- default value
            PdfReal pdfReal = new PdfReal(1.0);
            PdfDictionary2 pdfDictionary = new PdfDictionary((EngineObjectStore) TypeHelper.castTo(getDictionary(), EngineObjectStore.class));
            pdfDictionary.set("BG", pdfReal);
            getDictionary().set("MK", pdfDictionary);
        }

        TextAppearance defaultAppearance = getDefaultAppearance();
        List<AppearanceElement> commands = new ArrayList<>();
        // The save/restore pair keeps the color and font set below from reaching operators drawn
        // after this list.
        commands.add(new SaveStateOperator());
        commands.addAll(super.createAppearanceOperators(normalAppearance, annotation));
        double borderWidth = 0;
        // -- border style presents
        if (getBorderStyle() != null) {
            borderWidth = getBorderStyle().getWidth();
        }
        commands.add(new BeginTextOperator());
        Color color = Color.BLACK;
        // Defaults to two thirds of the widget height, e.g. 30 gives 20; a nonzero DA size
        // replaces it.
        double fontSize = annotation.getRect().getHeight() / 1.5;
        String primaryText = StringHelper.EMPTY;

        // An index below 1 or past the option count falls back to the field value, left empty when
        // that is null.
        if (getSelectedIndex() < 1 || getSelectedIndex() > getOptions().size()) {
            if (getValue() != null) {
                primaryText = getValue();
            }
        } else {
            primaryText = getOptions().getAt(getSelectedIndex()).getName();
        }
        if (BidiHelper.isRightToLeft(primaryText)) {
            primaryText = isSimpleType(primaryText);
        }

        if (defaultAppearance != null) {
            // Raw bits are 0 only for +0.0, so a DA size of 0 keeps the height-based size.
            if (Double.doubleToRawLongBits(defaultAppearance.getFontSize()) != 0) {
                fontSize = defaultAppearance.getFontSize();
            }
            color = defaultAppearance.getTextColor();
        }
        double xPosition = 0;

        EngineReference fontRef = null;
        FontFaceInfo font = null;
        String fontName = null;
        EngineReference[] fontRefOutput = {fontRef};
        FontFaceInfo[] fontOutput = {font};
        String[] fontNameOutput = {fontName};
        // One-element arrays act as out parameters and are copied back into the locals right after
        // the call.
        resolveFont(annotation, primaryText, fontRefOutput, fontOutput, fontNameOutput);
        fontRef = fontRefOutput[0];
        font = fontOutput[0];
        fontName = fontNameOutput[0];

        double defaultTextWidth = 0;
        // Assumes resolveFont produced a font; this width drives the alignment below.
        defaultTextWidth = font.measureString(primaryText, fontSize);
        // With width 100, border 1 and text width 40, Left starts at 2, Center at 30 and Right at
        // 59.
        switch (getHorizontalAlignment2()) {
            case Left:
                xPosition = borderWidth * 2;
                break;
            case Center:
                xPosition = (annotation.getRect().getWidth() - defaultTextWidth) / 2;
                break;
            case Right:
                xPosition = annotation.getRect().getWidth() - borderWidth - defaultTextWidth;
                break;
        }
        double yPosition = 0;
        double font_bounding_box = TextMetrics.getTextHeight(font, fontSize);

        // Centers the text-height box vertically, then moves down by the font height and adds half
        // a unit.
        yPosition = (annotation.getRect().getHeight() - font_bounding_box) / 2 - TextFormField.getFontHeight(font, fontSize) + 0.5;

        commands.add(new RgbColorOperator2(color));
        commands.add(new SetFontOperator(fontName, fontSize));
        commands.add(new MoveTextOperator(xPosition, yPosition));
        commands.add(new TextShowOperator3(-1, new ShowTextOperator(fontRef)));
        commands.add(new EndText());
        commands.add(new RestoreStateOperator());
        return commands;
    }
}
