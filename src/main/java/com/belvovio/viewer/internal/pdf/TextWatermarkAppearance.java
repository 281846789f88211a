/*
 * Produces the appearance operators for a text watermark annotation. createAppearanceOperators
 * delegates to buildContent, which builds the appearance stream for the key's state. buildContent
 * registers an opacity graphics state in its resources when needed, then emits one text block that
 * draws each stored line in the configured font and colour. The font style is set up once in the
 * constructor after the base class is built. The font used for each line can change as that line's
 * characters are resolved.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.util.List;

/**
 * Represents a watermark annotation.
 */
public class TextWatermarkAppearance extends AnnotationBase {
    /**
     * Gets annotation type.
     *
     * @return Returns type of annotation.
     */
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Watermark;
    }

    /**
     * Lines are drawn top to bottom. When the list is empty, buildContent still emits begin-text,
     * one move, the colour and end-text.
     */
    private GenericList<String> watermarkLines = new GenericList<String>();

    private TextStyle font;

    /**
     * Sets Helvetica at size 10 in the default colour. buildContent reads this style, so it has to
     * run before any appearance is built.
     */
    private void initFont() {
        font = new TextStyle();
        font.setFont(FontFactory.getFont("Helvetica", true));
        font.setFontSize(10);
        font.setColor(PdfColor.defaultColor());
    }

    /**
     * Creates a watermark annotation from a PDF object.
     */
    TextWatermarkAppearance(PdfReference pdfRipper, Document2 document) {
        super(pdfRipper, document);
        initFont();
    }

    @Override
    boolean isAppearanceRequired() {
        return true;
    }

    /**
     * At the default of 1 no graphics state is added. Below 1, addOpacityState writes the value as
     * the ca entry.
     */
    private double opacity = 1;

    /**
     * Builds the text operators of the watermark appearance.
     */
    GenericList<AppearanceElement> buildContent(AppearanceKey key, AnnotationBase annotationBase) {
        GenericList<AppearanceElement> operators = new GenericList<AppearanceElement>();
        AppearanceStream appearance = super.buildAppearance(key.getStateName(), annotationBase);
        if (opacity < 1) {
            String opacityName = addOpacityState(appearance.getResources());
            operators.addItem(new SetGraphicsStateOperator(opacityName));
        }

        operators.addItem(new BeginTextOperator());

        String fontName="Helvetica";
        Font2 srcFont = font.getFont().getFontSource();
        FontFaceInfo fontFaceInfo;
        FontCache fontCache = FontCache.create(appearance.getResources().getColorSpace());
        // A standard Type1 font is looked up in the cache by its standard index. Any other font is
        // looked up by its source plus the bold and italic flags. In both paths the one-element
        // arrays carry the index and the resource font name back from the calls.
        if (StandardFonts.isStandardFont(srcFont.getName()) && srcFont.getFontFormat() == FontFormat.Type1) {
            // Standard Type1 fonts are looked up by their index.
            int index;
            int[] indexRef = new int[1];
            StandardFonts.tryGetStandardFontIndex(srcFont.getName(), indexRef);
            index = indexRef[1 - 1];
            String[] fontNameRef = new String[1];
            fontFaceInfo = fontCache.getOrCreateFontById(appearance.getResources().getColorSpace(), index, fontNameRef);
            fontName = fontNameRef[1 - 1];
        } else {
            String[] fontNameRef = new String[1];
            fontFaceInfo = fontCache.getOrCreateFont(appearance.getResources().getColorSpace(), srcFont, font.getFont().isBold(), font.getFont().isItalic(), fontNameRef);
            fontName = fontNameRef[1 - 1];
        }
        // The first move puts the text origin at the block height minus this offset. For example,
        // a line height of 12, three lines and an offset of 8 give 12 * 3 - 8 = 28. Each line then
        // moves down 12, to 16, 4 and -8.
        double offset = fontFaceInfo.fromUserSpace(font.getFontSize());
        operators.addItem(new MoveTextOperator(0, font.getLineHeight() * watermarkLines.size() - offset));
        operators.addItem(new RgbColorOperator2(font.getColor().toAwtColor()));
        EngineReference fontRef;
        for (String watermarkLine : watermarkLines) {
            EngineReference fontRefs[] = { null };
            FontFaceInfo fontFaceInfos[] = { fontFaceInfo };
            String fontNames[] = { fontName };
            // Based on the line's sanitized characters, the resolver may replace the font
            // reference, face info and name through the one-element arrays. These results carry
            // over, so a font switched for one line is the starting point for the next.
            FontResolver.loadFontFromSources(ByteStreamHelper.sanitize(watermarkLine), appearance.getResources().getColorSpace(), fontRefs, fontFaceInfos, fontNames);
            fontRef = fontRefs[1 - 1];
            fontFaceInfo = fontFaceInfos[1 - 1];
            fontName = fontNames[1 - 1];
            operators.addItem(new SetFontOperator(fontName, font.getFontSize()));
            operators.addItem(new MoveTextOperator(0, -font.getLineHeight()));
            operators.addItem(new TextShowOperator3(-1, new ShowTextOperator(fontRef)));
        }
        operators.addItem(new EndText());
        return operators;
    }

    private String addOpacityState(PageResources resources) {
        // ExtGState is set to a new dictionary holding only GS0, whose ca entry is the opacity.
        // Any ExtGState already in these resources is replaced.
        PdfDictionary2 extgstate = new PdfDictionary((EngineObjectStore) TypeHelper.cast(resources.getResourceDict(), EngineObjectStore.class));
        PdfDictionary2 transparency = new PdfDictionary((EngineObjectStore) TypeHelper.cast(resources.getResourceDict(), EngineObjectStore.class));
        String opacityName = "GS0";
        extgstate.set(opacityName, transparency);
        transparency.set("ca", new PdfReal(getOpacity()));
        resources.getResourceDict().set("ExtGState", extgstate);
        return opacityName;
    }

    public double getOpacity() {
        return opacity;
    }

    @Override
    List createAppearanceOperators(AppearanceKey key, AnnotationBase annotationBase) {
        return buildContent(key, annotationBase);
    }
}
