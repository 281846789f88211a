/*
 * Turns glyph runs and form fields into PDF content while a page tree is visited. Each
 * visitPageStart advances pageIndex and drops the cached page resources and font names, because
 * font resource names are registered against the current page. visitGlyphs builds a y-flipped
 * matrix and resolves the font's resource name from the cache or through getFieldName, which
 * matches the font against AcroForm entries and registers it in the page resources. It then draws
 * the text through drawRuns, which uses splitRuns to break it into hex-encoded runs. The remaining
 * overrides supply form support: text appearances, checkbox styling, field names and required
 * flags, read-only flags and widget factories.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.TextBoxFieldNode;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentStreamBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;
import java.util.Iterator;

class PdfGlyphVisitor
extends ApsToPdfConverter {
    /**
     * Loaded on demand by getAcroForm and kept across pages, unlike resourceDict.
     */
    private PdfDictionary2 acroForm;
    /**
     * Resources of the current page; loaded on demand by getResourceDict and set back to null at
     * each page start.
     */
    private PdfResources resourceDict;
    /**
     * Maps a font face handle to the resource name getFieldName registered for it; cleared per
     * page because the names belong to that page's resources.
     */
    private final Dictionary3<Integer, String> fontNameCache = new Dictionary3<>();
    /**
     * Source of the generated names "f1", "f2" and so on for fields whose node has no text; it is
     * not reset between pages.
     */
    private int fieldCounter = 1;
    /**
     * Starts at 0 and is incremented at each page start, so it is 1 on the first page;
     * getResourceDict uses it to pick the page.
     */
    private int pageIndex;

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public void markDirty(boolean value) {
        super.markDirty(value);
    }

    public PdfGlyphVisitor(Document2 document2) {
        super(document2);
    }

    @Override
    public void visitPageStart(Page2 page) {
        super.visitPageStart(page);
        ++this.pageIndex;
        this.resourceDict = null;
        this.fontNameCache.clear();
    }

    /**
     * Returns its results through one-element arrays: the hex-encoded runs and the x position
     * where each starts. Characters up to 0xFF collect into one run, with two hex digits each, or
     * four for Type0 fonts. Each wider character first flushes the pending run and then becomes a
     * run of its own. Example: "ab", a wide char, then "c" gives three runs, at x, x+w(ab) and
     * x+w(ab)+w(wide). Returns true only if a pending run was flushed before a wide character.
     */
    private boolean splitRuns(String str, float x, Font3 font, GenericList<String>[] strRuns, GenericList<Float>[] xRuns) {
        String encoding = "X2";
        if (StringHelper.equals(font.getFontSpec().getPdfFont().getSubtype().getName(), "Type0")) {
            encoding = "X4";
        }
        TextBuilder builder = new TextBuilder();
        strRuns[0] = new GenericList<>();
        xRuns[0] = new GenericList<>();
        boolean hasBreaks = false;
        float currX = x;
        for (int i = 0; i < str.length(); ++i) {
            // characters above 0xFF are written as runs of their own
            if (str.charAt(i) > 255) {
                if (builder.getLength() > 0) {
                    strRuns[0].addItem(PdfGlyphVisitor.encodeText(builder.toString(), encoding));
                    xRuns[0].addItem(currX);
                    // x has already advanced past the buffered characters, so the wide character
                    // starts where the flushed run ends.
                    currX = x;
                    builder.setLength(0);
                    hasBreaks = true;
                }
                // Outside Type0 fonts, the wide character is replaced by its code from the font
                // encoding's char-code table and written in hex.
                if (!StringHelper.equals(font.getFontSpec().getPdfFont().getSubtype().getName(), "Type0")) {
                    strRuns[0].addItem(StringHelper.format("[<{0}>]", new Object[]{ByteStringConverter.toHex(((Short)font.getEncoding().getCharCodes().get_Item(Character.valueOf(str.charAt(i)))).shortValue(), 2)}));
                } else {
                    strRuns[0].addItem(PdfGlyphVisitor.encodeText(Char.charToString(str.charAt(i)), encoding));
                }
                xRuns[0].addItem(currX);
                // The width comes from the font metrics at the font size, while buffered
                // characters are measured with Font3.measureWidth.
                x += font.getMetrics().getCharWidth(Char.charToString(str.charAt(i)), font.getFontSize());
                currX = x;
                continue;
            }
            builder.append(str.charAt(i));
            x += Font3.measureWidth(font, Char.charToString(str.charAt(i)));
        }
        // Flushes whatever follows the last wide character, or the whole string if it had none.
        if (builder.getLength() > 0) {
            strRuns[0].addItem(PdfGlyphVisitor.encodeText(builder.toString(), encoding));
            xRuns[0].addItem(currX);
        }
        return hasBreaks;
    }

    /**
     * Formats each character with the given format ("X2" or "X4" from splitRuns) and wraps the
     * joined result in "[<...>]".
     */
    private static String encodeText(String str, String format) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < str.length(); ++i) {
            sb.append(IntParser.formatChar(str.charAt(i), format));
        }
        return StringHelper.format("[<{0}>]", new Object[]{sb});
    }

    /**
     * Draws each run from splitRuns as its own text painter on the current content builder, at the
     * run's x and the shared y. It applies the six matrix components as the transform, the run
     * text, the font name, the render mode and the color.
     */
    private void drawRuns(String text, float x, float y, Font3 font, String fontName, PdfColor color, Matrix2 matrix) {
        GenericList[] strRuns = new GenericList[]{null};
        GenericList[] xRuns = new GenericList[]{null};
        this.splitRuns(text, x, font, strRuns, xRuns);
        GenericList<String> textRuns = strRuns[0];
        GenericList<Float> locations = xRuns[0];
        for (int j = 0; j < textRuns.size(); ++j) {
            AbstractTextPainter element = this.contentWriter.getWriter().getCurrentBuilder().createTextPainter(font.getFontSpec(), true);
            element.getGraphicsState().setLineWidthValue(font.getFontSize());
            element.layoutText(locations.get_Item(j).floatValue(), y, 0);
            element.setTransform(new double[]{matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF()});
            element.setEndRef(new PdfName2(font.getFontSpec().getFontFace(), textRuns.get_Item(j)));
            element.updateContent(font.getFontSpec().getFontFace(), fontName);
            // Render modes 1 and 2 map to setRepeat(1) and setRepeat(2); any other mode keeps the
            // painter's default.
            if (font.getRenderMode() == 1) {
                element.setRepeat(1);
            }
            if (font.getRenderMode() == 2) {
                element.setRepeat(2);
            }
            element.setStyle(TextStyle.toStyle(color));
            // Registers the catalog resources and the current builder with the resource registry
            // once per run.
            this.resourceRegistry.register(TypeHelper.cast(this.document.getCatalog().getResources(), ContentStreamBuilder.class));
            this.resourceRegistry.register(this.contentWriter.getWriter().getCurrentBuilder());
        }
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // Negating c and d mirrors the glyph matrix vertically. Without a matrix, (1,0,0,-1,0,0)
        // gives the same flip on its own.
        Matrix2 matrix = glyphs.getMatrix() != null ? new Matrix2(glyphs.getMatrix().getA(), glyphs.getMatrix().getB(), -glyphs.getMatrix().getC(), -glyphs.getMatrix().getD(), glyphs.getMatrix().getE(), glyphs.getMatrix().getF()) : new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f);
        float xOrigin = glyphs.getPosition().getX();
        float yOrigin = glyphs.getPosition().getY();
        Font3 font = (Font3)glyphs.getFont();
        String[] fontName = new String[]{null};
        // Looks up the name by font face handle; on a miss getFieldName resolves and caches it.
        // The result can still be null, and a null is not cached, so the lookup runs again for the
        // next glyph node.
        boolean missedCache = !this.fontNameCache.tryGetValue(font.getFontSpec().getFontFace().getHandle(), fontName);
        if (missedCache) {
            fontName[0] = this.getFieldName(font.getFontSpec().getFontFace());
        }
        PdfColor pdfColor = PdfColor.fromDeviceColor(glyphs.getFillColor().toNativeColor().getRGB());
        // A zero scale draws the whole string at once. Otherwise each character is drawn alone and
        // x advances by its measured width plus the scale, which acts as extra spacing. Example:
        // width 5 and scale 2 put "b" of "ab" at x0+7.
        if (FloatHelper.isZero(glyphs.getScale(), 0.0f)) {
            this.drawRuns(glyphs.getTextValue(), xOrigin, yOrigin, font, fontName[0], pdfColor, matrix);
        } else {
            for (int i = 0; i < glyphs.getTextValue().length(); ++i) {
                char c = glyphs.getTextValue().charAt(i);
                this.drawRuns(Char.charToString(c), xOrigin, yOrigin, font, fontName[0], pdfColor, matrix);
                xOrigin += (float)font.getFontSpec().getFontFace().measureString(Char.charToString(c), font.getFontSize()) + glyphs.getScale();
            }
        }
    }

    @Override
    protected TextAppearance createTextFormat(FontSpec fontInfo, float fontSize, Color color) {
        String fontname = StringHelper.EMPTY;
        PdfDictionary2 acroForm = this.getAcroForm();
        if (acroForm != null) {
            Iterator itr = acroForm.getValues().iterator();
            while (itr.hasNext()) {
                String name = (String)itr.next();
                PdfObject obj = acroForm.get(name);
                if (!obj.isIndirect() || fontInfo.getFontFace().getHandle() != obj.asIndirect().getObjectNumber()) continue;
                fontname = name;
                break;
            }
        }
        return new TextAppearance(fontname, fontSize, color);
    }

    @Override
    protected void setupForm(CheckboxAnnotation element) {
        element.setBorder(new AnnotationBorder(element));
        element.setBoxShape(1);
        element.getBorderStyle().setWidth(1);
        element.getAppearanceBuilder().setColor(Color2.getDefault().toDeviceColor());
    }

    @Override
    protected FontSpec getFormFont(DrRectangle text) {
        // The caller must pass a Font3; any other DrRectangle makes this cast throw.
        return ((Font3)text).getFontSpec();
    }

    @Override
    protected void addFormField(AcroFormFields acroForm, FormField field, int pageNumber, BaseTextNode node) {
        String fieldName = node.getText();
        if (StringHelper.isNullOrEmpty(fieldName)) {
            // Post-increment, so the first generated name is "f1".
            fieldName = StringHelper.concat(new String[]{"f", IntParser.formatNumber(this.fieldCounter++)});
        }
        acroForm.addWidgetToPage(field, fieldName, pageNumber);
        if (node.getAttributes().containsKey("Mandatory") && "1".equals(node.getAttributes().get("Mandatory"))) {
            // flag bit 2 marks the field as required
            int currentFlags = 2;
            if (field.getDictionary().containsKey("Ff")) {
                // Existing flags are kept by the OR; for example, an existing Ff of 1 becomes 3.
                currentFlags |= field.getDictionary().getValue("Ff").asNumber().toInt();
            }
            field.getDictionary().set("Ff", new PdfReal(currentFlags));
            if (field.getDictionary().containsKey("BS")) {
                field.getDictionary().remove("BS");
            }
        }
    }

    /**
     * A null result is not remembered, so later calls fetch it again.
     */
    private PdfDictionary2 getAcroForm() {
        if (this.acroForm == null) {
            this.acroForm = AcroFormFields.getFontDictionary(this.pdfDocument);
        }
        return this.acroForm;
    }

    private PdfResources getResourceDict() {
        // Finds the page at pageIndex, reads its inherited Resources entry and wraps it. If that
        // entry is not a dictionary, it returns null without caching, so later calls retry.
        if (this.resourceDict == null) {
            PdfPage page = TypeHelper.cast(this.pdfDocument.getDocumentInfo().getPage(this.pageIndex).getCatalog().getEngineObject(), PdfPage.class);
            PdfObject rawObject = page.findInherited("Resources").asDictionary().get("Resources");
            if (!rawObject.isDictionary()) {
                return null;
            }
            this.resourceDict = PdfObjectFactory.createResources(rawObject.asDictionary());
        }
        return this.resourceDict;
    }

    @Override
    protected void applyFieldFlags(BaseTextNode text, FormFieldAnnotation widget) {
        // A widget is read-only exactly when its text node is not visible.
        widget.setReadOnly(!text.isVisible());
    }

    /**
     * Finds the AcroForm entry whose indirect object number equals the face handle. It uses the
     * object directly when it is a Type0 or TrueType font, and otherwise builds a font face from
     * the indirect reference. It then registers that font in the page resources and caches the
     * resulting name under the handle. It returns null when there is no AcroForm, no match or no
     * page resources dictionary.
     */
    private String getFieldName(FontFaceInfo fontInfo) {
        if (this.getAcroForm() == null) {
            return null;
        }
        PdfDictionary2 acroForm = this.getAcroForm();
        Iterator itr = acroForm.getValues().iterator();
        while (itr.hasNext()) {
            String name = (String)itr.next();
            PdfObject obj = acroForm.get(name);
            if (!obj.isIndirect() || fontInfo.getHandle() != obj.asIndirect().getObjectNumber()) continue;
            FontFaceInfo fontFace;
            if (TypeHelper.isInstance(obj, Type0Font.class) || TypeHelper.isInstance(obj, TrueTypeFont.class)) {
                fontFace = TypeHelper.cast(obj, PdfFontBase.class);
            } else {
                fontFace = PdfObjectFactory.createFontFace(obj.asIndirect());
            }
            PdfResources resources = this.getResourceDict();
            if (resources == null) {
                return null;
            }
            String fontName = resources.createFont(fontFace).getName();
            this.fontNameCache.set_Item(fontInfo.getHandle(), fontName);
            return fontName;
        }
        return null;
    }

    @Override
    protected PdfFormField createPageRenderer(TextBoxFieldNode text, DoubleRect rect) {
        return new TextFormField(text, this.document, rect);
    }

    @Override
    protected CheckBoxField createPathRenderer(FormFieldCheckbox check, DoubleRect rect) {
        return new ResultCodes(this.document, rect);
    }

    @Override
    protected TextFieldWidget createShapeRenderer(FormComboBox choice, DoubleRect r, DrRectangle text) {
        UnicodeTextSetter combo = new UnicodeTextSetter(this.document, r);
        combo.setStrict(true);
        return combo;
    }
}
