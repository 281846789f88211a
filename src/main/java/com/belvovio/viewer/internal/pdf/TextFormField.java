/*
 * Represents a PDF text form field and generates the operators for its normal appearance stream.
 * Flag accessors read and write bits of the field flags. MaxLen is held in a local field until an
 * annotation object exists, and after that it is read from and written to the field dictionary.
 * createAppearanceOperators does the rendering: it picks the default appearance, finds a font
 * through the AcroForm DR and the stream's own resources, sizes it with fitFontSize or
 * computeFontSize, splits the value with wrapText, and emits one positioned text run per line, or
 * per character for comb fields. setValue truncates to MaxLen and checks date formats before
 * storing; buildAppearances turns the field into an image push button; clearContents strips
 * generated Tx sections and rebalances q/Q.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFontFace;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.DocumentFontSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.FontResourceHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.TextClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.structure.DateFormatException;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Text box field of a PDF form.
 */
public class TextFormField extends FormField {


    /**
     * Receives the exceptions that are swallowed during width measurement and JavaScript
     * evaluation, logged at INFO. It is created under AnnotationBase's class name.
     */
    private static final Logger logger5 = Diagnostics.createLogger(AnnotationBase.class.getName());

    /**
     * MaxLen value used while the field has no annotation object. -1 means unset. writeFieldValues
     * copies it into the dictionary only when it is neither -1 nor 0.
     */
    private int maxLength = -1;
    /**
     * When true, createAppearanceOperators lays the value out through TextLayouter with a CSS
     * style instead of using the plain-text line path.
     */
    private boolean richText = false;

    /**
     * Vertical alignment, set lazily to None by getAlignment2. It is applied after all lines are
     * drawn, by shifting the whole text block down.
     */
    private VerticalAlignment alignment;

    /**
     * Get or sets the text form field has multiline flag.
     */
    public boolean isMultiline() {
        // Mask 1 << 12 is bit position 13 in the PDF specification's 1-based field-flag numbering,
        // which is the Multiline flag.
        int flags = readFlags(getAnnotationObject());
        return ((flags & (1 << 12)) != 0);
    }

    public void setMultiline(boolean value) {
        setFlag(1 << 12, value);
        // The appearance is regenerated at once because the multiline setting changes the
        // wrapping, the font sizing and the vertical placement in createAppearanceOperators.
        refreshAppearance();
    }

    /**
     * Sets whether the field is spell checked; stored as the inverted "do not spell check" flag.
     */
    public void setSpellCheck(boolean value) {
        setFlag(1 << 22, !value);
    }

    /**
     * Get or sets whether the field's text is laid out in equally spaced character cells.
     */
    public boolean isComb() {
        // Mask 1 << 24 is flag bit position 25 (Comb). When it is set, createAppearanceOperators
        // divides the width into MaxLen equal cells and draws one character per cell.
        int flags = readFlags(getAnnotationObject());
        return ((flags & (1 << 24)) != 0);
    }

    public void setComb(boolean value) {
        // Unlike setMultiline, no appearance refresh follows, so the drawn appearance reflects the
        // new value only after the next rebuild.
        setFlag(1 << 24, value);
    }

    public int getMaxLen() {
        // Before the field is bound to a PDF object, MaxLen lives in maxLength. Afterwards the
        // dictionary's MaxLen entry is read, and -1 is returned when that entry is missing.
        if (getAnnotationObject() == null)
        {
            return maxLength;
        } else {
            return ByteStreamHelper.getInt(getDictionary(), "MaxLen", -1);
        }
    }

    public void setMaxLen(int maxLen) {
        if (getAnnotationObject() == null) {
            maxLength = maxLen;
        } else {
            // Stored as a PdfReal; getMaxLen reads it back as an int through
            // ByteStreamHelper.getInt.
            getDictionary().set("MaxLen", new PdfReal(maxLen));
        }
    }

    /**
     * Comb layout uses this helper. A MaxLen on the widget annotation itself takes precedence over
     * the field dictionary's value, and -1 results when neither has one.
     */
    private int getMaxLenFrom(AnnotationBase annotation) {

        if (annotation.getDictionary().containsKey("MaxLen")) {
            return ByteStreamHelper.getInt(annotation.getDictionary(), "MaxLen", -1);
        }

        return ByteStreamHelper.getInt(getDictionary(), "MaxLen", -1);
    }

    TextFormField(PdfReference reference, Document2 document) {
        super(reference, document);
    }

    @Override
    void writeFieldValues(EngineObjectStore store) {
        super.writeFieldValues(store);
        // FT and MaxLen are written before refreshAppearance so that the regenerated appearance
        // sees the final field type and length.
        getDictionary().put("FT", new PdfName("Tx"));
        if (maxLength != -1 && maxLength != 0) {
            getDictionary().put("MaxLen", new PdfReal(maxLength));
        }
        refreshAppearance();
        // Registration comes after the appearance has been built, so the registered annotation
        // object already carries its appearance.
        FieldRegistry.register(getAnnotationObject());
    }


    public TextFormField() {
    }

    public TextFormField(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }

    /**
     * Measurement failures are logged and reported as width 0. Wrapping code then treats that text
     * as fitting, so an unmeasurable string never forces a line break.
     */
    private double textWidth(String text, FontFaceInfo font, double fontSize) {
        double width = 0;
        try {
            width = font.measureString(text, fontSize);
        } catch (Exception e) {
            logger5.log(Level.INFO, "Exception occur", e);
        }
        return width;
    }


    /**
     * Checks the single character at startIndex for CR or LF. StringHelper.substring is called
     * with a start and a length of 1.
     */
    private boolean isNewlineAt(String text, int startIndex) {
        String newLine = "\r";
        String lineBreak = "\n";
        return (newLine.equals(StringHelper.substring(text, startIndex, newLine.length()))
                || lineBreak.equals(StringHelper.substring(text, startIndex, lineBreak.length())));
    }


    /**
     * True when the text contains a space. wrapText uses word wrapping only in that case, unless
     * the text classifier also selects the character path.
     */
    private boolean isSimpleType(String text) {
        return StringHelper.indexOf(text, " ") != -1;
    }


    /**
     * A null builder or one holding only spaces, including an empty one, counts as blank.
     */
    private boolean isBlank(StringBuilder builder) {
        if (builder == null) {
            return true;
        }

        for (int i = 0; i < builder.length(); i++) {
            if (builder.charAt(i) != ' ')
                return false;
        }

        return true;
    }

    /**
     * Splits text into word tokens plus a "\n" token for every CR or LF. A single space between
     * words is dropped, but further spaces stay as leading spaces of the next word. For example,
     * "ab  cd\nef" yields ["ab", " cd", "\n", "ef"].
     */
    private List<String> evaluateScript(String text) {
        List<String> res = new ArrayList<String>();

        StringBuilder word = null;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // A space ends a non-blank word. Otherwise it is accumulated, which is how runs of
            // spaces survive as part of the following token.
            if (c == ' ') {
                if (!isBlank(word)) {
                    res.add(word.toString());
                    word = null;
                } else {
                    if (word == null) {
                        word = new StringBuilder();
                    }

                    word.append(c);
                }
                continue;
            }

            // Each line-break character flushes any pending word and adds its own "\n" token, so
            // CRLF yields two tokens unless normalizeNewlines has already merged it.
            if (c == '\n' || c == '\r') {
                if (word != null) {
                    res.add(word.toString());
                }
                word = null;
                res.add("\n");
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }

        if (word != null) {
            res.add(word.toString());
        }

        return res;
    }


    /**
     * Greedy word wrap. Before a word is appended, the current line joined with the word and
     * trimmed is measured. If it reaches the box width minus twice the border width minus a fixed
     * 0.6, the current line is flushed first. A newline token also flushes, even an empty line, so
     * blank lines are kept. If a word is too wide while the line is still empty, an empty line is
     * emitted and the word starts the next one.
     */
    private List<String> wrapWords(List<String> words, FontFaceInfo font, double fontSize, double width) {
        List<String> wrappedText = new ArrayList<String>();

        String line = StringHelper.EMPTY;

        for (String word : words) {
            double penWidth = 0.6;

            double pen = 0;

            if (getBorderStyle() != null) {
                pen = getBorderStyle().getWidth();
            }

            if ("\n".equals(word) || "\r".equals(word) || (textWidth(StringHelper.trim(StringHelper.concat(new String[]{line, word})), font, fontSize) >= (width - 2 * pen - penWidth))) {
                wrappedText.add(line);
                line = StringHelper.EMPTY;
            }

            // Newline tokens only trigger the flush above and are never added to the line text;
            // other words are joined with a single space.
            if (!"\r".equals(word) && !"\n".equals(word)) {
                if (!ByteStringConverter.isEmptyString(line)) {
                    line = StringHelper.concat(line, " ");
                }

                line = StringHelper.concat(line, word);
            }
        }

        // A trailing empty line is not emitted, so text ending in a newline does not get an extra
        // blank row here.
        if (!ByteStringConverter.isEmptyString(line)) {
            wrappedText.add(line);
        }

        return wrappedText;
    }


    /**
     * Turns CRLF and LFCR pairs into one LF and lone CRs into LF. Resetting previous after a pair
     * keeps a third break from merging. For example, "a\r\nb\n\rc\r\rd" becomes "a\nb\nc\n\nd",
     * and "\r\n\r" becomes two LFs.
     */
    private String normalizeNewlines(String text) {
        String normalizedText = "";

        char previous = '\0';

        for (int i = 0; i < text.length(); i++) {
            char current = text.charAt(i);

            if ((current == '\n' && previous == '\r') || (current == '\r' && previous == '\n')) {
                previous = '\0';
            } else if (current == '\n' || current == '\r') {
                normalizedText = StringHelper.append(normalizedText, '\n');
                previous = current;
            } else {
                normalizedText = StringHelper.append(normalizedText, current);
                previous = current;
            }
        }

        return normalizedText;
    }


    /**
     * wrapText takes the character-by-character path when the classifier returns 6 for the input.
     */
    private boolean isRightToLeft(String input) {
        return new TextClassifier().classify(input) == 6;
    }


    /**
     * Splits the value into display lines in one of three modes. Width -1 gives a single line with
     * every line break removed. Text without spaces, or text selected by isRightToLeft, is broken
     * character by character. Everything else goes through evaluateScript and wrapWords.
     */
    private List<String> wrapText(String text, FontFaceInfo font, double fontSize, double width) {
        final String newLine = "\n";

        // After normalization every break is an LF, which is why the single-line mode only has to
        // remove "\n".
        text = normalizeNewlines(text);

        List<String> wrappedText = new ArrayList<String>();

        if (text != null) {
            // createAppearanceOperators passes -1 for single-line fields, so their value is drawn
            // as one unbroken line.
            if (Double.compare(width, -1) == 0) {
                wrappedText.add(StringHelper.replace(text, newLine, ""));
            } else if (!isSimpleType(text) || isRightToLeft(text)) {
                String line = StringHelper.EMPTY;

                for (int i = 0; i < text.length(); i++) {
                    char currentChar = text.charAt(i);

                    // The line is broken at a line break, or when adding the next character would
                    // reach the width. The character that overflowed then starts the new line.
                    // Unlike wrapWords, no border margin is subtracted here, and empty lines are
                    // dropped, so consecutive breaks collapse.
                    if (isNewlineAt(text, i) || textWidth(StringHelper.concat(new Object[]{line, currentChar}), font, fontSize) >= width) {

                        if (line.length() > 0) {
                            wrappedText.add(line);
                        }
                        line = StringHelper.EMPTY;
                    }

                    if (currentChar != '\r' && currentChar != '\n') {
                        line = StringHelper.append(line, currentChar);
                    }
                }

                if (!StringHelper.equals(line, StringHelper.EMPTY)) {
                    wrappedText.add(line);
                }
            } else {
                List<String> words = evaluateScript(text);

                wrappedText = wrapWords(words, font, fontSize, width);
            }
        }

        return wrappedText;
    }

    private boolean containsLineBreak(String text) {
        return StringHelper.indexOf(text, '\n') != -1 || StringHelper.indexOf(text, '\r') != -1;
    }


    /**
     * Finds a font size for the text by bisection between an upper bound and a lower bound. The
     * upper bound is height - 2, or for multiline fields (height - 6) * 0.77 capped by the maximal
     * font size. The lower bound is 1, or the minimal font size if larger. Empty text gives 12.
     * For example, with a multiline height of 40 the range starts at 1..26.18 and the first trial
     * size is 13.59.
     */
    private double computeFontSize(String text, FontFaceInfo font, double desiredWidth, double desiredHeight) {
        double topfontHeight = desiredHeight - 2;

        if (isMultiline()) {
            topfontHeight = (desiredHeight - 6) * 0.77;
            if (getMaximalFontSize() > 0 && topfontHeight > getMaximalFontSize()) {
                topfontHeight = getMaximalFontSize();
            }
        }

        double bottomFontHeight = 1;

        if (getMinimalFontSize() > 0 && bottomFontHeight < getMinimalFontSize()) {
            bottomFontHeight = getMinimalFontSize();
        }
        double threshold = 0.1;

        double fontHeight = 12;
        if (!StringHelper.isNullOrEmpty(text)) {
            // Bisection is used unless the text has explicit breaks in a multiline field. That
            // case uses the direct line-count formula in the else branch.
            if (!containsLineBreak(text) || !isMultiline()) {
                while (true) {
                    double nextFontHeight = (topfontHeight + bottomFontHeight) / 2;

                    // The loop stops once the range is narrower than 0.1. bottomFontHeight is the
                    // largest size found to fit, or the minimum when nothing fits.
                    if ((topfontHeight - bottomFontHeight) < threshold) {
                        return bottomFontHeight;
                    }

                    // Multiline trial: the text is wrapped at the trial size and its total height
                    // is estimated as lines * size * 1.32. TrueType fonts use 1.2 * (ascent -
                    // descent) * lines instead. Too tall lowers the top bound; otherwise the
                    // bottom bound rises.
                    if (isMultiline()) {
                        double height;
                        List<String> wrappedText = wrapText(text, font, nextFontHeight, desiredWidth);
                        double lineHeight = 1.32;

                        height = wrappedText.size() * nextFontHeight * lineHeight;

                        if (TypeHelper.isInstance(font.getFontInfo(), TrueTypeFont.class)) {
                            height = 1.2 * (TypeHelper.cast(font.getFontInfo(), TrueTypeFont.class).getFontDescriptor().getAscent(nextFontHeight) - TypeHelper.cast(font.getFontInfo(), TrueTypeFont.class).getFontDescriptor().getDescent(nextFontHeight)) * wrappedText.size();
                        }

                        if (height > desiredHeight) {
                            topfontHeight = nextFontHeight;
                        } else {
                            bottomFontHeight = nextFontHeight;
                        }
                    } else {
                        // Single-line trial compares the measured width of the whole string with
                        // the desired width.
                        double stringWidth = font.measureString(text, nextFontHeight);
                        if (stringWidth > desiredWidth) {
                            topfontHeight = nextFontHeight;
                        } else {
                            bottomFontHeight = nextFontHeight;
                        }
                    }
                }
            } else {
                // Lines are counted after wrapping at 12pt. A count of 0 is treated as 1 to avoid
                // dividing by zero.
                int lineCount = wrapText(text, font, fontHeight, desiredWidth).size();
                if (lineCount == 0) {
                    lineCount = 1;
                }

                double lineSpacing = FontMetrics.getLineSpacing(font, 1.0);
                // For example, height 100, 4 lines and a line spacing factor of 1.15 give 100 / 4
                // / 1.15 / 1.14 ≈ 19.07. The result is then clamped into [bottomFontHeight,
                // topfontHeight].
                fontHeight = desiredHeight / (lineCount) / lineSpacing / 1.14;

                if (fontHeight > topfontHeight) {
                    fontHeight = topfontHeight;
                }

                if (fontHeight < bottomFontHeight) {
                    fontHeight = bottomFontHeight;
                }
            }
        }

        return fontHeight;
    }


    /**
     * A text field reports that it needs an appearance stream whatever its state.
     */
    @Override
    boolean isAppearanceRequired() {
        return true;
    }


    /**
     * None matches the default branch of the vertical-alignment switch, so the text stays at its
     * computed top position.
     */
    public final VerticalAlignment getAlignment2() {
        if (alignment == null) {
            alignment = VerticalAlignment.None;
        }
        return alignment;
    }



    /**
     * Sizes single-line text from the field's height and width. The size is scaled so the text
     * height at that size is about 0.9385 of the rect height, with a 2% boost below 7pt. If the
     * width reaches 97% of the rect width, the size is scaled down proportionally. If the text
     * height then falls below 35% of the rect height, it is scaled up to that. Zero height or zero
     * width (for example, empty text) gives 10.
     */
    private double fitFontSize(FontFaceInfo font, String text, double rectWidth, double rectHeight) {
        double referenceHeight = FontMetrics.getTextHeight(font, 10);
        if (ByteStringConverter.isNear(referenceHeight, 0, 0.001)) {
            return 10;
        }

        // For example, rectHeight 20 and a 10pt reference height of 12 give 9.385 * 20 / 12 ≈
        // 15.64.
        double size = 9.385 * rectHeight / referenceHeight;

        if (size < 7) {
            size = size * 1.02;
        }
        double desiredWidth = 0.97 * rectWidth;
        double width = font.measureString(text, size);

        if (ByteStringConverter.isNear(width, 0, 0.001)) {
            return 10;
        } else if (width >= desiredWidth) {
            // Continuing the example, a width of 200 against a desired 145.5 gives 145.5 * 15.64 /
            // 200 ≈ 11.38.
            size = desiredWidth * size / width;
            double descHeight = 0.35 * rectHeight;
            double realDescHeight = FontMetrics.getTextHeight(font, size);
            if (realDescHeight > descHeight) {
                return size;
            } else {
                return size * descHeight / realDescHeight;
            }
        }

        return size;
    }

    /**
     * Grows the font size for multi-line values. Lines are counted with CRLF counted once. With
     * more than one line the candidate is height / (lines * 1.5). The result is the larger of that
     * and the base size, so it is never smaller than objectBasedSize. For example, height 60 with
     * 3 lines gives 60 / 4.5 ≈ 13.33, which beats a base of 12.
     */
    private double lineAdjustedSize(String text, double objectHeight, double objectBasedSize) {
        if (StringHelper.isNullOrEmpty(text)) {
            return objectBasedSize;
        }

        int linesCount = 1;
        int len = text.length();
        for (int i = 0; i < len; ++i) {
            switch ((text).charAt(i)) {
                case '\n':
                    linesCount += 1;
                    break;
                case '\r':
                    linesCount += 1;
                    if (i + 1 != len && (text).charAt(i + 1) == '\n')
                        i += 1;
                    break;
            }
        }

        double lineCoeff = 1.5;

        return MathHelper.max(
                (linesCount > 1) ? objectHeight / (linesCount * lineCoeff) : objectBasedSize,
                objectBasedSize);
    }


    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase baseAnnotation) {
        // The transformed bounds drive font sizing, wrapping and alignment below. The inner rect
        // obtained later is used only for the thread-flag width check.
        Rectangle3 fieldRect = baseAnnotation.getTransformedBounds();

        TextAppearance appearance = getDefaultAppearance();
        // A DA entry on the widget annotation overrides the field's default appearance.
        if (baseAnnotation.getDictionary().containsKey("DA")) {
            appearance = new TextAppearance(baseAnnotation.getDictionary().get("DA"));
        }

        List<AppearanceElement> operators = new ArrayList<AppearanceElement>();
        // The generated content opens with a Tx marked-content section and a saved graphics state.
        // clearContents relies on this Tx marker to find and strip previously generated text.
        operators.add(new MarkedContentOperator2("Tx"));
        operators.add(new SaveStateOperator());

        // Border and background operators are emitted first so the text is painted over them.
        operators.addAll(buildAppearance(appearanceKey, baseAnnotation));

        String value = getValue();
        // When there is no V, DV is used, read as a name object.
        if (getValue() == null && getDictionary().containsKey("DV")) {
            value = getDictionary().get("DV").asName().getValue();
        }

        // Rich-text layout uses the field's default appearance rather than the widget's DA. A size
        // of 0 becomes 12pt, and the font resource name is passed through the $font-resource style
        // key.
        if (isRichText()) {

            TextLayouter layouter = new TextLayouter(baseAnnotation, isMultiline());

            double fontSize = getDefaultAppearance().getFontSize();
            if (Double.compare(fontSize, 0) == 0) {
                fontSize = 12.0;
            }
            String fontName = getDefaultAppearance().getFontName();
            String style = StringHelper.concat("text-align:justify;font-size:", fontSize, "pt");
            if (!ByteStringConverter.isEmptyString(fontName)) {
                style = StringHelper.concat(style, StringHelper.concat(new String[]{";$font-resource:", fontName}));
            }
            layouter.addText(value, new TextLayouter.CssStyle(style));

            operators.addAll(layouter.buildDrawOps());

            operators.add(new EndMarkedContent());
            operators.add(new RestoreStateOperator());

            return operators;
        }

        double pen = 0;

        if (getBorderStyle() != null) {
            pen = getBorderStyle().getWidth();
        }

        // Index of the BT operator. The vertical-alignment shift computed at the end is inserted
        // right after it, so it moves every following line.
        int textStart = operators.size();
        operators.add(new BeginTextOperator());
        Color color = Color.BLACK;

        // The default size is two thirds of the rect height (height 30 gives 20). Multiline fields
        // start from 12, or from lineAdjustedSize when the thread flag is set.
        double fontSize = baseAnnotation.getRect().getHeight() / 1.5;
        if (isMultiline()) {
            fontSize = (getThreadFlag()) ? lineAdjustedSize(value, baseAnnotation.getRect().getHeight(), 12) : 12;
        }

        String fontName = "Helv";
        double fontLeading = 0;

        if (appearance != null) {
            // A non-zero DA size overrides the defaults. The font name and colour also come from
            // DA, and a missing or empty name falls back to Helv.
            if (Double.compare(appearance.getFontSize(), 0) != 0) {
                fontSize = (getThreadFlag()) ? lineAdjustedSize(value, baseAnnotation.getRect().getHeight(), appearance.getFontSize()) : appearance.getFontSize();
            }

            fontName = appearance.getFontName();
            color = appearance.getTextColor();

            if (StringHelper.equals(fontName, StringHelper.EMPTY) || fontName == null) {
                fontName = "Helv";
            }
        }

        // An explicit C entry in the field dictionary overrides the text colour taken from DA.
        if (getDictionary().containsKey("C")) {
            color = getColor().toAwtColor();
        }

        AppearanceState appstate = baseAnnotation.getAppearanceMap();

        // The normal stream's resources are loaded before its Resources dictionary is read
        // directly below.
        appstate.getItem("N").getResources().ensureLoaded();

        EngineReference fontRef = null;
        PdfReference fontStore = null;
        String fontKey = null;

        PdfDictionary2 resources = appstate.getItem("N").getAnnotationObject().asDictionary().get("Resources").asDictionary();

        // First candidate font is the normal stream's own Font resource under the DA font name.
        if (resources.containsKey("Font") && resources.get("Font").asDictionary().containsKey(fontName)) {
            fontStore = resources.get("Font").asDictionary().get(fontName).asReference();
            fontKey = fontName;
        }

        FontFaceInfo font = null;

        PdfDictionary2 acroForm = document.getTrailer().getObjectStore().getAcroForm();
        if (acroForm != null) {
            // When the AcroForm has no DA, one is written from the current appearance, and a
            // created font is registered as Helv in DR/Font. The DR and Font dictionaries are
            // created when absent.
            if (!acroForm.containsKey("DA")) {
                acroForm.put("DA", appearance.toStream(document.getTrailer().getObjectStore()));

                FontFaceInfo pdfFont = PdfObjectFactory.createFont(document.getTrailer().getObjectStore(), 1);
                PdfDictionary2 acroFormDR = TypeHelper.cast(acroForm.get("DR"), PdfDictionary2.class);

                if (acroFormDR == null) {
                    acroFormDR = PdfObjectFactory.createDictionary((EngineObjectStore) document.getTrailer().getObjectStore());
                    acroForm.put("DR", acroFormDR);
                }

                PdfDictionary2 acroFormDRFont = TypeHelper.cast(acroFormDR.get("Font"), PdfDictionary2.class);

                if (acroFormDRFont == null) {
                    acroFormDRFont = PdfObjectFactory.createDictionary((EngineObjectStore) document.getTrailer().getObjectStore());
                    acroFormDR.put("Font", acroFormDRFont);
                }

                acroFormDRFont.set("Helv", pdfFont);
            }

            if (document.getTrailer().getObjectStore().getAcroForm().containsKey("DR")) {
                PdfDictionary2 dr = document.getTrailer().getObjectStore().getAcroForm().get("DR").asDictionary();
                if (dr.containsKey("Font")) {
                    PdfDictionary2 drFont = dr.get("Font").asDictionary();

                    // A font of that name in AcroForm DR takes precedence and is copied into the
                    // stream's Font resources under fontKey.
                    if (drFont.containsKey(fontName)) {
                        fontStore = drFont.get(fontName).asReference();
                        fontKey = fontName;

                        if (fontStore != null) {
                            if (!resources.containsKey("Font")) {
                                resources.set("Font", new PdfDictionary(TypeHelper.cast(resources, EngineObjectStore.class)));
                            }
                            PdfDictionary2 resFont = resources.get("Font").asDictionary();

                            String fontKeyPostfix = StringHelper.EMPTY;
                            int keyIdx = 0;
                            // The existing key is reused only if it already points to the same
                            // object number. Otherwise suffixes _1, _2 and so on are tried until a
                            // key is free. For example, if Helv maps to object 8 but DR's Helv is
                            // object 12, the font is stored as Helv_1.
                            if (!resFont.containsKey(fontName) || resFont.get(fontName).asReference() == null || resFont.get(fontName).asReference().getObjectNumber() != fontStore.getObjectNumber()) {
                                while (resFont.containsKey(StringHelper.concat(new String[]{fontName, fontKeyPostfix}))) {
                                    keyIdx++;
                                    fontKeyPostfix = StringHelper.concat("_", keyIdx);
                                }
                            }
                            fontKey = StringHelper.concat(new String[]{fontName, fontKeyPostfix});
                            resFont.set(fontKey, fontStore);
                        }
                    }
                }
            }

        }

        // Resource holder over the normal stream's Resources, through which the font resolvers
        // below look up and add fonts.
        FontResourceHolder fontHolder = PdfObjectFactory.createResources(appstate.getItem("N").getAnnotationObject().asDictionary().get("Resources").asDictionary());

        String annotValue = value;

        // When the widget's action is JavaScript, the script is run as a member call on
        // getField("<full name>"), and its result string replaces the displayed text. V itself is
        // not modified here. Script errors are logged and the stored value is shown.
        if (document != null && getWidgetState() != null && getWidgetState().getAction() != null) {
            try {
                if ("JavaScript".equals(getWidgetState().getAction().getDictionary().get("S").asName().getValue())) {
                    String js = getWidgetState().getAction().getJavaScript();

                    if (js != null) {
                        Object execValue = JavaScriptAction.createEngine(document).evaluate(StringHelper.concat("getField(\"", getFullName(), "\").", js));
                        annotValue = execValue.toString();
                    }
                }
            } catch (ScriptException ex) {
                logger5.log(Level.INFO, "Exception occur", ex);
            }
        }

        if (annotValue == null) {
            annotValue = "";
        }

        if (annotValue == null) {
            annotValue = "";
        }

        // Font resolution runs in three steps, each later step running only while no font
        // reference or key has been found. This step reuses the document font found above, loaded
        // against the value's bytes; single-element arrays act as out parameters. A failure here
        // is reported as FontNotFoundException.
        if (annotValue != null && (fontStore != null && !TypeHelper.isInstance(fontStore.getPrimitive(), NullObject.class) && fontKey != null)) {
            FontFaceInfo documentFont = PdfObjectFactory.createFontFace(fontStore);

            EngineReference[] fontRef2 = new EngineReference[]{fontRef};
            FontFaceInfo[] fontref3 = new FontFaceInfo[]{documentFont};
            String[] fontkey2 = new String[]{fontKey};
            try {
                FontResolver.loadFontFromSources(ByteStreamHelper.toBytes(annotValue), fontHolder, fontRef2, fontref3, fontkey2);
            } catch (Exception e) {
                throw new FontNotFoundException("The one of the document fonts (" + fontKey + ") cannot be reused or created.");
            }
            fontRef = fontRef2[0];
            font = fontref3[0];
            fontKey = fontkey2[0];
        }


        // Second step: search the document and then load by the DA font name, with the
        // standard-font fallback policy.
        if ((annotValue != null && (fontRef == null)) || fontKey == null) {
            FontSource2[] fontSources = new FontSource2[2];
            if (appearance != null && appearance.getFontName() != null) {
                fontSources[0] = new DocumentFontSearcher(appearance.getFontName());
                fontSources[1] = new NamedFontLoader(appearance.getFontName());

                EngineReference[] fontRef2 = new EngineReference[]{fontRef};
                FontFaceInfo[] fontref3 = new FontFaceInfo[]{font};
                String[] fontkey2 = new String[]{fontKey};
                FontResolver.tryFontSources(fontSources, ByteStreamHelper.toBytes(annotValue), fontHolder,
                        FontOptions.MissingFontPolicy.UseStandardFont, true, AnnotationBase.isUpdateEnabled(), fontRef2, fontref3, fontkey2);
                fontRef = fontRef2[0];
                font = fontref3[0];
                fontKey = fontkey2[0];
            }
        }

        // Last step: resolve a font from the stream's resources for the value text.
        if ((annotValue != null && (fontRef == null)) || fontKey == null) {
            EngineReference[] fontRef2 = new EngineReference[]{fontRef};
            FontFaceInfo[] fontref3 = new FontFaceInfo[]{font};
            String[] fontkey2 = new String[]{fontKey};
            FontResolver.resolveFontFromResources(annotValue, fontHolder, fontRef2, fontref3, fontkey2);
            fontRef = fontRef2[0];
            font = fontref3[0];
            fontKey = fontkey2[0];
        }

        Rectangle3 innerRect = baseAnnotation.getRectTransformed(true);

        // With the thread flag on a single-line field, text wider than the inner rect is shrunk to
        // 80% of its width. For example, width 250, inner width 200 and size 12 give 12 * 200 *
        // 0.8 / 250 = 7.68.
        if (annotValue != null && !isMultiline() && getThreadFlag()) {
            double width = font.measureGlyph(fontRef, fontSize);

            if (width > innerRect.getWidth()) {
                fontSize = (fontSize * innerRect.getWidth() * 0.8) / width;
            }
        }

        // With no DA size, the size is computed automatically. Multiline fields use a 2 * pen + 2
        // inset with computeFontSize; single-line fields use 2 * pen + 1 with fitFontSize.
        if (appearance == null || Double.compare(appearance.getFontSize(), 0) == 0) {
            if (isMultiline()) {
                fontSize = computeFontSize(annotValue, font, fieldRect.getWidth() - 2 * pen - 2, fieldRect.getHeight() - 2 * pen - 2);
            } else {
                fontSize = fitFontSize(font, annotValue, fieldRect.getWidth() - 2 * pen - 1, fieldRect.getHeight() - 2 * pen - 1);
            }
        }

        // Single-line fields pass -1, so they yield exactly one line with breaks removed.
        List<String> textLines = wrapText(annotValue, font, fontSize, isMultiline() ? fieldRect.getWidth() - 2 * pen - 2 : -1);

        double topMarkCursor = fieldRect.getHeight();

        double ty = 0;

        double fontHeight = FontMetrics.getTextHeight(font, fontSize);

        // Multiline text starts from the field top plus a leading allowance and steps down by line
        // spacing. If fewer than two lines fit, the start is recentred on the field's height
        // instead.
        if (isMultiline()) {
            fontHeight = FontMetrics.getLineSpacing(font, fontSize);
            topMarkCursor = topMarkCursor + (FontMetrics.getLeadingFactor(font) * fontSize - 2);
            if (topMarkCursor - 2 * fontHeight < 0) {
                topMarkCursor = (fieldRect.getHeight() - fontHeight) / 2 -
                        measureFontHeight(font, fontSize) +
                        FontMetrics.getLeadingFactor(font) * fontSize + 1 + fontHeight;
            }
        } else {
            // Single-line baseline: Type0 fonts are centred with the height factor; other fonts by
            // text height, measured font height and baseline factor. fontHeight is added back
            // because the loop subtracts it before the first line.
            boolean isType0Font = "Type0".equals(font.getFontDictionary().getSubtype());

            if (isType0Font) {
                topMarkCursor = (fieldRect.getHeight() - FontMetrics.getHeightFactor(font) * fontSize) / 2;
            } else {
                topMarkCursor = (fieldRect.getHeight() - fontHeight) / 2 - measureFontHeight(font, fontSize) + FontMetrics.getBaselineFactor(font) * fontSize;
            }
            topMarkCursor += fontHeight;
        }

        double curTextX = 0;

        double[] lineHeight = new double[]{fontHeight};

        // computeRowHeight gives the starting y of the text cursor and may adjust the line height
        // through the one-element array. In this class it returns 0 and leaves the array
        // unchanged.
        double curTextY = computeRowHeight(textLines.size(), (float) fieldRect.getHeight(), lineHeight);

        fontHeight = lineHeight[0];

        TextAlignment alignment = getHorizontalAlignment2();
        // A Q entry on the widget overrides the field's horizontal alignment.
        if (baseAnnotation.getDictionary().containsKey("Q")) {
            alignment = baseAnnotation.getHorizontalAlignment2();
        }


        for (String lineOfText : textLines) {
            TextRun textRun = new TextRun();
            textRun.setText(lineOfText);

            String textLine = textRun.getText();

            double tx = 0;
            double delta = 0;

            double labelWidth = textWidth(textLine, font, fontSize);

            double combCharWidth = 0;

            // Comb cell width is (rect width - 2 * pen) / MaxLen, and the label width is cells
            // times characters. With MaxLen -1 the cell width is negative, and the check below
            // falls back to ordinary alignment.
            if (isComb()) {
                int charPerWidth = getMaxLenFrom(baseAnnotation);
                combCharWidth = (baseAnnotation.getRect().getWidth() - 2 * pen) / charPerWidth;
                labelWidth = combCharWidth * textLine.length();
            }

            if (isComb() && combCharWidth > 0) {
                switch (alignment) {
                    case Right: {
                        delta = combCharWidth * (getMaxLenFrom(baseAnnotation) - textLine.length());
                        break;
                    }
                    case Center: {
                        // The integer division counts whole cells. For example, MaxLen 10 with 3
                        // characters shifts the text by (10 - 3) / 2 = 3 cells.
                        delta = (combCharWidth) * ((getMaxLenFrom(baseAnnotation) - textLine.length()) / 2);
                        break;
                    }
                    case Left:
                    default: {
                        delta = 0;
                        break;
                    }
                }
            } else {
                // Ordinary alignment keeps a 2-unit margin on the right for Right and on the left
                // for Left. Center splits the spare width evenly, and any other value leaves delta
                // at 0.
                switch (alignment) {
                    case Right: {
                        delta = (fieldRect.getWidth() - labelWidth) - 2;
                        break;
                    }
                    case Center: {
                        delta = (fieldRect.getWidth() - labelWidth) / 2;
                        break;
                    }
                    case Left: {
                        delta = 2;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            tx = delta;
            ty = topMarkCursor - fontHeight;

            operators.add(new RgbColorOperator2(color));

            operators.add(new SetFontOperator(fontKey, fontSize));
            // Td moves are relative to the previous line, so the last position is subtracted. For
            // example, lines at (2, 17) then (2, 3) emit Td 2 17 and then Td 0 -14.
            operators.add(new MoveTextOperator(tx - curTextX, ty -
                    curTextY));

            if (isComb()) {
                addCombCharacters(baseAnnotation, operators, textLine, font, fontSize);
            } else {
                // Characters that map to a null glyph are replaced by spaces, and the glyph lookup
                // is repeated on the replaced text.
                EngineReference[] glyphs = new EngineReference[]{null};
                font.tryFindGlyphs(textLine, glyphs);
                EngineReference textGlyphs = glyphs[0];

                boolean containsNullGlyphs = false;

                String renderedText = "";

                String textData = textGlyphs.getText();

                for (int i = 0; i < textData.length(); i++) {
                    if (textData.charAt(i) == '\0') {
                        containsNullGlyphs = true;
                        renderedText = StringHelper.append(renderedText, ' ');
                    } else {
                        renderedText = StringHelper.append(renderedText, textData.charAt(i));
                    }
                }

                if (containsNullGlyphs) {
                    glyphs[0] = textGlyphs;
                    font.tryFindGlyphs(renderedText, glyphs);
                    textGlyphs = glyphs[0];
                }

                operators.add(new TextShowOperator3(-1, new ShowTextOperator(textGlyphs)));
            }

            curTextX = tx;
            curTextY = ty;

            // The cursor steps down one line. Lines whose cursor would fall below the field bottom
            // are not drawn.
            topMarkCursor -= fontHeight;

            if (topMarkCursor < 0) {
                break;
            }
        }

        double delta = 0;

        // After drawing, ty is the last line's baseline. Bottom shifts the block down by ty - 2 *
        // pen and Center by half that. For example, ty 20 and pen 1 give 18 or 9. The move is
        // inserted just after BT.
        if (ty > 0) {
            switch (getAlignment2()) {
                case Bottom:
                    delta = ty - 2 * pen;
                    break;
                case Center:
                    delta = (ty - 2 * pen) / 2;
                    break;

                default:
                    break;
            }

            if (delta > 0) {
                operators.add(textStart + 1, new MoveTextOperator(0, -delta));
            }
        }

        // ET, Q and EMC close the BT, q and Tx section opened earlier, in reverse order.
        operators.add(new EndText());
        operators.add(new RestoreStateOperator());
        operators.add(new EndMarkedContent());

        return operators;
    }

    /**
     * Estimates a font height term for baseline placement. A Type1 font with an embedded file uses
     * size * bbox[1] / 1000. A TrueType face lacking encoding name or CMap uses hhea ascender /
     * unitsPerEm * size, falling back to getFontHeight when the ascender is near 0. Other fonts
     * use getFontHeight. For example, ascender 1854 with 2048 units per em at size 10 gives about
     * 9.05.
     */
    static double measureFontHeight(FontFaceInfo font, double fontSize) {
        double avgFontHeight = 0;

        if (TypeHelper.isInstance(font, Type1Font.class) && TypeHelper.cast(font, Type1Font.class).getFontFile() != null) {
            avgFontHeight = fontSize * TypeHelper.cast(font, Type1Font.class).getFontFile().getBBox()[1] / 1000;
        } else if ((font.getFontEncoding() == null || font.getFontEncoding().getEncodingName() == null || font.getFontEncoding().getCMap() == null) && TypeHelper.isInstance(font, TrueTypeFontFace.class)) {
            TrueTypeFont displayFont = (TrueTypeFont) font.getFontInfo();

            double ascent = displayFont.getFontProgram().getHorizontalHeader().getAscender();
            double descent = displayFont.getFontProgram().getHorizontalHeader().getDescender();

            if (!ByteStreamHelper.isNear(ascent, 0, 0.1))
            {
                return ascent / TypeHelper.castPrimitive(displayFont.getFontDescriptor().getUnitsPerEm(), 10) * fontSize;
            } else {
                avgFontHeight = font.getFontHeight(fontSize);
            }
        } else {
            avgFontHeight = font.getFontHeight(fontSize);

        }
        return avgFontHeight;
    }

    /**
     * Start offset of the first text row; this implementation adds none.
     */
    float computeRowHeight(int linesCount,
                           float height, double[] lineHeight) {
        return 0;
    }


    /**
     * Draws a comb line one character per cell, each centred in its cell. The cell count comes
     * from getMaxLen, or the text length when MaxLen is unset. Characters beyond the cell count
     * are not drawn.
     */
    private void addCombCharacters(AnnotationBase baseAnnotation, List<AppearanceElement> operators, String textLine, FontFaceInfo font, double fontSize) {
        int charPerWidth = getMaxLen();

        if (charPerWidth < 0) {
            charPerWidth = textLine.length();
        }

        double pen = 0;
        if (baseAnnotation.getBorderStyle() != null) {
            pen = baseAnnotation.getBorderStyle().getWidth();
        }


        double combCharWidth = (baseAnnotation.getRect().getWidth() - 2 * pen) / charPerWidth;

        if (textLine.length() > 0) {
            textWidth(StringHelper.substring(textLine, 0, 1), font, fontSize);
        }

        double tx = 0;
        double ty = 0;
        double initX = pen;
        double initY = 0;

        double curTextX = initX;
        double curTextY = initY;

        // Because curTextX starts at initX, the relative moves below place each character at tx
        // from the line's start point.
        operators.add(new MoveTextOperator(initX, initY));

        double combRunningOffset = 0.0;

        for (int i = 0; i < charPerWidth; i++) {
            if (i >= textLine.length()) {
                break;
            }

            // For example, a 20-unit cell and an 8-unit glyph give tx 6 for the first character
            // and 26 for the second.
            tx = (combCharWidth - textWidth(StringHelper.substring(textLine, i, 1), font, fontSize)) / 2 + combRunningOffset;
            ty = 0;

            EngineReference[] glyphs = new EngineReference[]{null};
            font.tryFindGlyphs(StringHelper.substring(textLine, i, 1), glyphs);
            EngineReference textGlyphs = glyphs[0];


            operators.add(new MoveTextOperator((tx - curTextX), ty -
                    curTextY));

            curTextX = tx;
            curTextY = ty;

            operators.add(new TextShowOperator3(-1, new ShowTextOperator(textGlyphs)));

            combRunningOffset += combCharWidth;
        }
    }

    @Override
    public String getValue() {
        return super.getValue();
    }


    @Override
    public void setValue(String value) {
        // The render bracket stays balanced: the finally block calls endRender even when a date
        // error returns early.
        PdfDocument.beginRender();
        try {
            super.getValue();

            // The value is truncated to MaxLen when one is set. For example, MaxLen 5 turns
            // "abcdefg" into "abcde", and shorter values are kept. MaxLen 0 yields an empty
            // string.
            if (value != null && getMaxLen() != -1) {
                int maxLen = getMaxLen();
                if (value.length() < maxLen) {
                    maxLen = value.length();
                }

                value = StringHelper.substring(value, 0, maxLen);
            }

            try {
                applyDateFormat(value);
            } catch (DateFormatException ex) {
                return;
            }

            super.setValue(value);
        } finally {
            PdfDocument.endRender();
        }
    }

    /**
     * Validates the value only when the widget action's script starts with AFDate_FormatEx. The
     * format is the text between the first and last double quote; for
     * AFDate_FormatEx("dd/mm/yyyy") it is dd/mm/yyyy. Any RuntimeException from the conversion
     * becomes a DateFormatException that wraps it.
     */
    private void applyDateFormat(String value) {
        if (getWidgetState() != null && getWidgetState().getAction() != null) {

            String js = getWidgetState().getAction().getJavaScript();

            if (js != null) {
                String format = StringHelper.EMPTY;

                try {
                    if (StringHelper.startsWith(js, "AFDate_FormatEx")) {
                        int p1 = StringHelper.indexOf(js, '"');

                        int p2 = StringHelper.lastIndexOf(js, '"');

                        format = StringHelper.substring(js, p1 + 1, p2 - p1 - 1);

                        DateFormatConverter.convertDate(format, value);
                    }
                } catch (RuntimeException e) {

                    throw new DateFormatException(StringHelper.concat("Invalid date/time: please ensure that the date/time exists. Field [",
                            getFullName(), "] should match format", format, ".",
                            Environment2.getNewLine(), "Details in InnerException."), e);
                }
            }
        }
    }


    /**
     * A field with Kids gets an image appearance on each child widget; otherwise the field's own
     * widget is used.
     */
    void buildAppearances(ImageReader2 imageReader) {
        if (getDictionary().containsKey("Kids")) {
            for (FormFieldAnnotation annot : this) {
                buildImageAppearance(annot, imageReader);
            }
        } else {
            buildImageAppearance(this, imageReader);
        }
    }


    /**
     * Replaces the normal appearance with an image drawn through a cm matrix and Do. The value is
     * removed, and the field becomes a push button whose MK icon points at the new stream.
     */
    private void buildImageAppearance(AnnotationBase baseAnnotation, ImageReader2 imageReader) {
        AppearanceStream normalAppearanceStream = getAppearanceStream("N", baseAnnotation);

        normalAppearanceStream.getContents().clear();

        MemoryStream2 imageStream = new MemoryStream2();

        // The image is encoded as PNG into memory and rewound to position 0 so the resource
        // collection reads it from the beginning.
        imageReader.save(imageStream, ImageFormat2.png());

        imageStream.seek(0, 0);

        // The number is the count before adding plus one, which addresses the image being added
        // next, so its generated resource name can be read back.
        int imageNumber = normalAppearanceStream.getResources().getImages().size() + 1;

        getDictionary().remove("V");

        normalAppearanceStream.getResources().getImages().add(imageStream);

        String imageName = normalAppearanceStream.getResources().getImages().getImage(imageNumber).getName();

        double imgWidth = imageReader.getWidth();
        double imgHeight = imageReader.getHeight();

        // The border inset is at least 2, or the border width when that is larger.
        double pen = 2;

        if (baseAnnotation.getBorderStyle() != null && pen < baseAnnotation.getBorderStyle().getWidth()) {
            pen = baseAnnotation.getBorderStyle().getWidth();
        }

        // The image first fits the inner width while keeping its aspect ratio, then fits the inner
        // height if it is too tall. For example, rect 100x50, pen 2 and image 200x100 give 96x48,
        // then 92x46. The cm translation centres it.
        double ratio = imgHeight / imgWidth;

        Rectangle3 rectTransformed = baseAnnotation.getRectTransformed(true);

        double scaledImgWidth = rectTransformed.getWidth() - 2 * pen;

        double scaledImgHeight = scaledImgWidth * ratio;

        if (scaledImgWidth > rectTransformed.getWidth() - 2 * pen) {
            scaledImgWidth = rectTransformed.getWidth() - 2 * pen;

            scaledImgHeight = scaledImgWidth / imageReader.getWidth() * imageReader.getHeight();
        }

        if (scaledImgHeight > rectTransformed.getHeight() - 2 * pen) {
            scaledImgHeight = rectTransformed.getHeight() - 2 * pen;

            scaledImgWidth = scaledImgHeight / imageReader.getHeight() * imageReader.getWidth();
        }

        normalAppearanceStream.getContents().addRange(new AppearanceElement[]{
                new SaveStateOperator(),
                new ConcatenateMatrix(scaledImgWidth, 0, 0, scaledImgHeight, (rectTransformed.getWidth() - scaledImgWidth) / 2, (rectTransformed.getHeight() - scaledImgHeight) / 2),
                new InvokeXObject(imageName),
                new RestoreStateOperator()
        });

        // FT Btn with Ff 65536 (1 << 16, flag bit position 17) marks the field as a push button.
        getDictionary().set("FT", new PdfName("Btn"));
        getDictionary().set("Ff", new PdfReal(65536.0));

        if (baseAnnotation.getDictionary().containsKey("MK")) {
            PdfDictionary2 mkDict = baseAnnotation.getDictionary().get("MK").asDictionary();
            // The MK icon is the new appearance stream, and TP 1 shows the icon without a caption.
            // The IF dictionary sets FB true and S /P for proportional fitting.
            mkDict.set("I", normalAppearanceStream.getAnnotationObject());
            mkDict.set("TP", new PdfReal(1.0));

            PdfDictionary2 mkDictPdfDict = new PdfDictionary(TypeHelper.cast(mkDict, EngineObjectStore.class));
            mkDictPdfDict.set("FB", new PdfBooleanObject(true));
            mkDictPdfDict.set("S", new PdfName("P"));
            mkDict.set("IF", mkDictPdfDict);
        }
    }


    boolean isRichText() {
        return richText;
    }


    /**
     * Counts q and Q operators. Missing q operators are inserted at index 1, after the first
     * operator, and missing Q operators are appended. For example, 3 q and 1 Q give a balance of
     * 2, so two Q are added at the end.
     */
    private void balanceGraphicsState(OperatorCollection operators) {
        int state = 0;
        for (AppearanceElement item : operators) {
            if (TypeHelper.isInstance(item, SaveStateOperator.class)) {
                state += 1;
            }

            if (TypeHelper.isInstance(item, RestoreStateOperator.class)) {
                state -= 1;
            }
        }

        if (state < 0) {
            for (int i = 0; i < -state; i++) {
                operators.insertOperator(1, new SaveStateOperator());
            }
        }

        if (state > 0) {
            for (int i = 0; i < state; i++) {
                operators.addOperator(new RestoreStateOperator());
            }
        }
    }

    /**
     * Removes each Tx-tagged marked-content section, from its opening operator through its
     * matching EMC. A stack of open marked-content operators lets nested sections end without
     * closing the Tx one. The graphics state is then rebalanced, because the removed operators may
     * include q or Q.
     */
    @Override
    void clearContents(OperatorCollection operators) {
        List<AppearanceElement> operatorsToRemove = new ArrayList<AppearanceElement>();
        ObjectList<AppearanceElement> stack = new ObjectList<AppearanceElement>();
        MarkedContentOperator2 lastTxOperator = null;

        for (AppearanceElement oper : operators) {
            // Once inside a Tx section, every operator is queued for removal, including the
            // closing EMC, which is queued here before it is examined.
            if (lastTxOperator != null) {
                operatorsToRemove.add(oper);
            }

            if (oper instanceof EndMarkedContent) {
                // The section ends only when the EMC closes the Tx operator itself. The size check
                // lets an EMC with no open section pass without popping.
                if (stack.size() > 0 && stack.peekLast() == lastTxOperator) {
                    lastTxOperator = null;
                }
                if (stack.size() > 0) {
                    stack.removeLast();
                }
                continue;
            }

            if (!(oper instanceof MarkedContentOperator2) && !(oper instanceof MarkedContentOperator)) {
                continue;
            }

            stack.add(oper);

            // A Tx tag is recognised only while no Tx section is open, so a nested Tx is removed
            // as part of its enclosing section.
            if (lastTxOperator == null && TypeHelper.isInstance(oper, MarkedContentOperator2.class)) {
                MarkedContentOperator2 markedContentOperator = (MarkedContentOperator2) oper;

                if (markedContentOperator.getOperands().size() > 0) {
                    PdfName2 markedName = TypeHelper.cast(((NamedNode) markedContentOperator.getOperands().get(0)).getName(), PdfName2.class);

                    if (markedName != null) {
                        if ("Tx".equals(markedName.toString())) {
                            lastTxOperator = markedContentOperator;
                            operatorsToRemove.add(lastTxOperator);
                        }
                    }
                }
                continue;
            }
        }

        operators.removeAll(operatorsToRemove);

        balanceGraphicsState(operators);
    }
}
