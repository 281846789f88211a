/*
 * Accumulates the text of pages into one string. processPage marks the page's object registry as
 * modified, builds a PageTextExtractor with the font context, collects its fragments, runs
 * findWords, extracts text in the mode chosen by options.getIndex(), replaces ligature characters
 * and appends the result with CRLF separators. In a finally block it clears the registry flag and
 * temporary ids and releases the page's resources. When neither the page's document nor an XForm
 * owner document allows evaluation, buildFragmentText limits the output to a message plus 20
 * characters across all pages. Both constructors call reset before any page is processed.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.common.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphs.LigatureHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.UsageMeter;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

/**
 * Provides access to document's text.
 */
public class TextExtractor {
    StringBuilder textBuilder;
    /**
     * getIndex selects the mode: 1 and 3 give plain text, 2 gives layout text, and any other value
     * gives formatted text; 3 also makes the font context visible.
     */
    private PageScale options = new PageScale(0);
    private FormFieldOptions fontContext = new FormFieldOptions(Rectangle3.getEmpty());
    private boolean hasFormatting;
    private GenericList<TextExtractionError> fragments = new GenericList<TextExtractionError>();
    /**
     * One entry per processed page, holding the length of the appended text without the CRLF
     * separator.
     */
    private GenericList<Integer> lengths;

    /**
     * Only the builder, the lengths and the options are renewed; the fragments, the font context
     * and hasFormatting keep their values.
     */
    private void reset() {
        this.lengths = new GenericList<Integer>();
        this.textBuilder = new StringBuilder();
        this.options = new PageScale(0);
    }

    String extractText(PageTextExtractor context, int options) {
        long t1 = 0;
        // Tabs are replaced after the text has been chosen and limited.
        return TextUtils.replaceTabs(buildFragmentText(context, options));
    }

    private String buildFragmentText(PageTextExtractor context, int options) {
        String text;
        switch (options) {
            case 1:
            case 3:
                text = context.getPlainText();
                break;
            case 2:
                text = context.getLayoutText();
                break;
            default:
                text = context.getFormattedText(this.options);
                break;
        }

        // Null when the extractor has no page, as in the XForm case; it is passed on to the
        // message lookup.
        PdfDocument document = context.getPage() == null ? null : (PdfDocument) context.getPage().document;

        if ((context.getPage() != null && context.getPage().document.isEvaluationAllowed()) ||
                (context.getXFormPage() != null && ((PdfDocument2) context.getXFormPage().ownerDocument).isEvaluationAllowed())) {
            return text;
        }

        // Keep only the first fragment, trimmed to 20 characters
        if (fragments.size() > 1) {
            TextExtractionError ferror = fragments.get_Item(0);
            fragments.clear();

            if (ferror.getFontName().length() > 20) {
                ferror.setFontName(StringHelper.substring(text, 0, 20));
                ferror.getOwner().setName(StringHelper.substring(ferror.getOwner().getName(), 0, 20));
            }

            fragments.addItem(ferror);
        }

        // For first block
        if (textBuilder.length() == 0) {
            // The first page returns the message, a newline and at most the first 20 characters,
            // so a 50-character page yields the message followed by 20 characters.
            String shortText = text;
            if (shortText.length() > 20) {
                shortText = StringHelper.substring(text, 0, 20);
            }
            return StringHelper.concat(new String[]{ByteStreamHelper.getEvaluationMessage(document), Environment2.newLine, shortText});
        } else {
            // Check even characters available after concatenation
            int remainingChCount = textBuilder.length() - (ByteStreamHelper.getEvaluationMessage(document).length() + Environment2.newLine.length());
            if (remainingChCount < 20) {
                return StringHelper.substring(text, 0, 20 - remainingChCount);
            } else {
                return StringHelper.Empty;
            }
        }
    }

    /**
     * Returns all text as a single string.
     *
     * @return the text
     */
    public String getText() {
        return textBuilder.toString();
    }

    /**
     * Adds the text in the specified page.
     *
     * @param page The page to process.
     */
    public void processPage(Page2 page) {
        if (page == null) {
            throw new ArgumentNullException2("page", "Page can't be null");
        }

        // Freeze page and underlying objects
        ((PdfObjectRegistry) page.getPageObject().getRegistry()).setModified(true);

        // The try block ensures that the registry flag, the temporary ids and the page resources
        // are reset even when extraction throws.
        try {
            boolean includeReferences = (options.getIndex() == 3);
            getFontContext().setVisible(includeReferences);
            long t0 = 0;

            PageTextExtractor context = new PageTextExtractor(page, getFontContext());
            // The flag is ORed across pages, so it stays true once any page reports ready.
            hasFormatting |= context.isReady();
            fragments.addRange(context.getFragments());
            long t1 = 0;
            (context).findWords(StringHelper.Empty, false);
            // Appending the separator before extraction also makes buildFragmentText see a
            // non-empty builder for every page after the first.
            if (textBuilder.length() > 0) {
                textBuilder.append("\r\n");
            }
            String s1 = extractText(context, options.getIndex());

            if (LigatureHelper.containsLigatures(s1)) {
                s1 = fixLigatures(s1);
            }

            textBuilder.append(s1);

            lengths.addItem(s1.length());
            // Each page counts once, and its volume is its character count divided by 1,048,576,
            // so 2,097,152 characters add 2.0.
            UsageMeter.getInstance().addCount(1L, true);
            UsageMeter.getInstance().addVolume(s1.length()
                    / 1.048576E06);
        } finally {
            ((PdfObjectRegistry) page.getPageObject().getRegistry()).setModified(false);
            ((PdfObjectRegistry) page.getPageObject().getRegistry()).clearTempObjectIds();
            // Release page resources
            page.clearCache();
            PageResources.releasePageResources(page);
        }
    }

    /**
     * Each ligature constant found in the text is replaced by its letter sequence; this runs only
     * when containsLigatures reports a match.
     */
    private String fixLigatures(String s1) {
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_FF)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_FF, "ff");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_UE)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_UE, "ue");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_FI)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_FI, "fi");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_FL)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_FL, "fl");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_FFI)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_FFI, "ffi");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_FFL)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_FFL, "ffl");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_FT)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_FT, "ft");
        }
        if (StringHelper.contains(s1, ByteStringConverter.LIGATURE_ST)) {
            s1 = StringHelper.replace(s1, ByteStringConverter.LIGATURE_ST, "st");
        }
        return s1;
    }

    /**
     * Adds the text in the specified document.
     *
     * @param document the document
     */
    public void processPages(Document2 document) {
        // Pages are numbered from 1 through size inclusive and processed in order.
        for (int page = 1; page <= document.getMetadata().size(); page++) {
            processPage(document.getMetadata().getPage(page));
        }
    }

    /**
     * Initializes a new instance of the {@code TextExtractor} class.
     */
    public TextExtractor() {
        reset();
    }

    /**
     * Gets or sets the extracting settings.
     */
    public PageScale getOptions() {
        return options;
    }

    public void setOptions(PageScale value) {
        options = value;
    }


    public FormFieldOptions getFontContext() {
        return this.fontContext;
    }

    public void setFontContext(FormFieldOptions value) {
        this.fontContext = value;
    }


    /**
     * Initializes a new instance of the {@code TextExtractor} class.
     *
     * @param options The extracting settings.
     */
    public TextExtractor(PageScale options) {
        // reset installs default options, which are then replaced by the given ones.
        reset();
        setOptions(options);
    }
}
