/*
 * Handles a private-use character in painted text while a compliance conversion is running. It
 * first records a "6.3.6" error in the optional registry, naming the font. Then, only if the page
 * element at the painter's start reference is a PdfAcroForm, it wraps that element in a
 * marked-content "Span". The Span's ActualText holds the painter's current text with the offending
 * characters replaced by their font mapping. The two page edits must happen in the order shown, or
 * the element would not end up between the begin and end markers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.SymbolCharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContentWithProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.MarkedContentEnd;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;

class PrivateUseActualTextHandler implements PrivateUseCharHandler {

    /**
     * Optional: when it stays null the handler skips error reporting but still does the wrapping
     * below.
     */
    private TextEntryRegistry errorListener;
    private final ComplianceConverter converter;
    private final ComplianceConverter.ConverterContextAdapter fontEntry;

    public PrivateUseActualTextHandler(ComplianceConverter converter, ComplianceConverter.ConverterContextAdapter fontEntry) {
        this.converter = converter;
        this.fontEntry = fontEntry;
    }

    @Override
    public void mapPrivateUseChar(AbstractTextPainter painter, char srcChar, int posInText, Page2 page, FontCharMap context) {
        // When no conversion is in progress the call neither reports nor edits the page.
        if (!this.converter.isConverting()) {
            return;
        }

        // The registry keeps only the first entry for a given font name, page number and message,
        // so hitting the same font on the same page again adds nothing.
        if (this.errorListener != null)
            this.errorListener.addEntry("Error", "6.3.6", context.getFont().getName(), page.getPageNumber(),
                    StringHelper.format("Text is mapped to Unicode Private Use Area but no ActualText entry is present. Font: '{0}'", new Object[]{ResourceFactory.getDefaultInstance().createContentCollector(context.getFont())}),
                    true);

        // Only a PdfAcroForm at the start position is wrapped; for any other element the call ends
        // after the report.
        if (!TypeHelper.isInstanceOf(painter.getPage().getValueAt(PdfFactory.toInt(painter.getStartRef())), PdfAcroForm.class))
            return;

        // The begin command takes two operands in order: the tag name "Span", then the properties
        // dictionary holding ActualText.
        Command2 _beginCmd = new BeginMarkedContentWithProperties();
        GenericList arguments = new GenericList();
        arguments.addItem(PdfObjectFactory.createName2("Span"));
        // The dictionary is created against the page's object store, and the string object is tied
        // to that dictionary.
        PdfDictionary2 actualText = PdfObjectFactory.createDictionary((EngineObjectStore) page.getPageObject());
        // The whole text of the painter's text state is rebuilt, not only the character at
        // posInText.
        actualText.put("ActualText", PdfObjectFactory.createStringObject(buildActualText(painter.getTextState().getText(), posInText, context.getFont()), actualText));
        arguments.addItem(actualText);
        _beginCmd.addItems(arguments);
        PenDocumentRef beginCommand = PdfFactory.toDocumentRef(_beginCmd);
        // The end marker goes in after the element first, then the begin command goes in before it,
        // so the element stays between the two.
        painter.getPage().replaceAt(PdfFactory.toInt(painter.getStartRef()) + 1, PdfFactory.toDocumentRef(new MarkedContentEnd()));
        painter.getPage().replaceAt(PdfFactory.toInt(painter.getStartRef()), beginCommand);
    }

    public void setErrorListener(TextEntryRegistry value) {
        this.errorListener = value;
    }

    @Override
    public ConverterContext getFontEntry() {
        return this.fontEntry;
    }

    // The character at posInText and every private-use character are replaced by their font mapping.
    private String buildActualText(String Text, int posInText, FontFaceInfo font) {
        // Example: for the text "A" + U+E001 + "B" with posInText 0, "A" is mapped because of its
        // position, U+E001 is mapped because it is private use, and "B" is copied as is.
        TextBuilder actualText = new TextBuilder();
        int i = 0;
        // Empty text gives an empty string; a posInText outside the text only leaves the
        // private-use mapping in effect.
        while (i < Text.length()) {
            if (i == posInText || SymbolCharMapper.isPrivateUse(Text.charAt(i)))
                actualText.append(SymbolCharMapper.mapToFontChar(Text.charAt(i), font.getFontInfo()));
            else
                actualText.append(Text.charAt(i));
            i++;
        }
        return actualText.toString();
    }
}
