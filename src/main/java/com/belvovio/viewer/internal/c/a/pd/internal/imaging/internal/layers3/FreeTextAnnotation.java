/*
 * Wraps an annotation resource whose stream entries hold text-engine data, decoded as Windows-1251
 * text, and exposes its font, color, alignment, text and box while letting callers replace the
 * text. The constructor parses each stream into the appearance and text-layout fields and hooks a
 * change handler that sets contentChanged, which later makes getRawText read the appearance bytes
 * instead of the stream. getFont, getColor and getTextFormat scan the raw string for a field name
 * and parse the value after it. drawText leads to replaceText, which rewrites the raw string
 * through replaceTextValue, applyFillColor and resolveFont, stores it back, updates the text layer
 * and spreads the new text over the renderer's lines; renderAppearance then lays that out into a
 * raster image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.AsyncAction;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.AsyncOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.AsyncRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.TimeoutException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.StreamResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.ChangeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.PixelBlender.ProcessingLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.identity.ObjectIdentity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.AppearanceData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.RecordList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.TextPageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.TextLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ZipResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConvertHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textencoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DataDumper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DictUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.EngineDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.FormatSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textlayout.TextPositionUpdater;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.FontAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.StyleSheetAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle.TextRuns;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.RegisteredWaitTask;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.WaitHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * 
 * Photoshop free text annotation
 */
public final class FreeTextAnnotation extends TextItem2 {
    private static final int DEFAULT_COUNT = 3;
    /**
     * ASCII code of the backslash, written by encodeText and escapeBytes as the escape byte before
     * a reserved byte.
     */
    private static final byte BACKSLASH = 92;
    /**
     * ASCII code of '/', which encodeText escapes only when its strip argument is false.
     */
    private static final byte SLASH = 47;
    /**
     * ASCII code of '(', escaped by encodeText only when the high byte of its UTF-16 pair is 0 or
     * 6.
     */
    private static final byte OPEN_PAREN = 40;
    /**
     * ASCII code of ')', escaped by escapeBytes whenever it is the low byte of a pair.
     */
    private static final byte CLOSE_PAREN = 41;
    /**
     * Single-byte decoding used both to read stream bytes as a string and to write the edited
     * string back, so one byte maps to one character in the raw string.
     */
    private static final TextEncodingFactory WINDOWS_1251 = TextEncoder.getEncoding("Windows-1251");
    /**
     * Big-endian UTF-16 gives the two-byte pairs, high byte first, that encodeText walks and
     * escapes.
     */
    private static final TextEncodingFactory UTF16_BE = TextEncoder.getEncoding("utf-16BE");
    /**
     * Source of the raw stream, the point-item text and the transform; the getters and setters
     * here test it for null before use.
     */
    private final ZipResource annotationData;
    /**
     * Filled by findTextLayer with the first text-layer record of the owner; a call that finds
     * none leaves the earlier value in place.
     */
    private TextLayer textLayer;
    /**
     * Set by replaceText when the requested font size differs from the current one by more than
     * 0.1; getFont passes it on to resolveFont.
     */
    private boolean sizeChanged = false;
    /**
     * Built by loadAppearance from a stream entry; stays null when the resource has no stream
     * entry.
     */
    private AppearanceData appearance = null;
    /**
     * Parsed from the same dictionary as the appearance; resolveFont takes its font names from
     * this reader's font set.
     */
    private EngineDataReader textLayout;

    /**
     * Set by onChanged when the appearance reports a change; once set, no member of this class
     * clears it, and getRawText then reads the appearance bytes.
     */
    private boolean contentChanged = false;

    /**
     * annotationData must be assigned before subscribeChanges, which reads its entries to load the
     * appearance and text layout.
     */
    public FreeTextAnnotation(PsdLayer layer, PsdImageWriter writer, ZipResource annotationData) {
        super(layer, writer);
        this.annotationData = annotationData;
        subscribeChanges();
    }

    /**
     * Font of text
     */
    @Override
    public Font2 getFont() {
        // The raw text is wrapped in a one-element array because resolveFont may rewrite it; here
        // that rewrite is thrown away. With sizeChanged true and no /FontSize field, the passed 0f
        // becomes the size.
        return resolveFont(new String[] { getRawContent() }, this.sizeChanged, 0f);
    }

    /**
     * Color of text
     */
    @Override
    public Color2 getColor() {
        // getRawContent throws when no stream entry supplies non-empty data, so this read can fail
        // before any parsing.
        String content = getRawContent();
        final String fillColorField = "/FillColor";
        // Both brackets are searched from the field's position, so the first array after
        // /FillColor is taken.
        int fillColorFieldIndex = StringUtils.indexOf(content, fillColorField, (short) 4);
        if (fillColorFieldIndex != -1) {
            int arrayOpenBraceIndex = StringUtils.indexOf(content, "[", fillColorFieldIndex, (short) 4);
            int arrayCloseBraceIndex = StringUtils.indexOf(content, "]", fillColorFieldIndex, (short) 4);
            // The slice starts after '[' and its length stops two characters before ']'. For "[ 1
            // .5 0 0 ]" that yields " 1 .5 0 0", trimmed and split on spaces into four tokens,
            // which parseColor reads as ARGB.
            return parseColor(StringUtils.split(StringUtils.trim(StringUtils.substring(content, arrayOpenBraceIndex + 1,
                    arrayCloseBraceIndex - arrayOpenBraceIndex - 2)), new char[] { ' ' }));
        }
        // Black is the fallback when the raw text has no /FillColor field.
        return Color2.getBlack();
    }

    /**
     * Gets text of annotation
     */
    @Override
    public String getText() {
        // Only the first point-item entry counts; with no point item, or no resource at all, the
        // empty string is returned.
        String res = StringUtils.EMPTY;
        if (null != this.annotationData) {
            for (KeyedResource entry : this.annotationData.getEntries()) {
                if (TypeHelper.isInstance(entry, PointItem.class)) {
                    return ((PointItem) entry).getText();
                }
            }
            return res;
        }
        return res;
    }

    /**
     * Updates text of annotation
     */
    @Override
    public void setText9(String value) {
        // Appends a '\0' terminator to the value and stores it in the first point-item entry;
        // without a point item this is a no-op.
        if (null != this.annotationData) {
            for (KeyedResource entry : this.annotationData.getEntries()) {
                if (TypeHelper.isInstance(entry, PointItem.class)) {
                    ((PointItem) entry).setText(StringUtils.concat(new String[] { value, CharHelper.toText('\0') }));
                    return;
                }
            }
            return;
        }
    }

    /**
     * Gets rectangle for annotation
     */
    public final double[] getRectangle() {
        // The array holds the annotation transform; replaceText writes the left and top offsets
        // into its elements 4 and 5.
        if (null != this.annotationData) {
            return this.annotationData.getTransform();
        }
        return null;
    }

    /**
     * Set rectangle for annotation
     */
    public final void setRectangle(double[] value) {
        // Ignored when there is no annotation resource.
        if (null != this.annotationData) {
            this.annotationData.setTransform(value);
        }
    }

    /**
     * String format of text
     */
    @Override
    public StringFormat2 getTextFormat() {
        // The alignment starts at 0 and only /Justification values 2 and 1 change it.
        String raw = getRawContent();
        StringFormat2 result = new StringFormat2();
        result.setLineAlignment(0);
        final String justificationField = "/Justification";
        int justificationFieldIndex = StringUtils.indexOf(raw, justificationField, 0, (short) 4);
        if (justificationFieldIndex != -1) {
            // The value is the text between the field name and the next '/', so "/Justification 2
            // /" parses as 2.
            int jEndIndex = StringUtils.indexOf(raw, "/", justificationFieldIndex + justificationField.length(),
                    (short) 4);
            if (jEndIndex != -1) {
                int justificationValue = Int32Helper.parse(StringUtils.trim(StringUtils.substring(raw,
                        justificationFieldIndex + justificationField.length(),
                        jEndIndex - justificationFieldIndex - justificationField.length())));
                // Value 2 maps to alignment 1 and value 1 to alignment 2; renderAppearance shifts
                // the left edge by half the width difference for 1 and by all of it for 2.
                if (justificationValue == 2) {
                    result.setLineAlignment(1);
                } else if (justificationValue == 1) {
                    result.setLineAlignment(2);
                }
            }
        }
        return result;
    }

    /**
     * Gets appearance of annotation
     */
    public final AppearanceData getAppearance() {
        return this.appearance;
    }

    /**
     * Text layout
     */
    public final EngineDataReader getTextLayout() {
        return this.textLayout;
    }

    /**
     * Reports the flag from the most recent replaceText call.
     */
    public final boolean isResized() {
        return this.sizeChanged;
    }

    /**
     * Draws text
     */
    @Override
    public void drawText(String text, Point2 position, float fontSize, Color2 color) {
        // Replacement goes ahead only when the container's identity is 0 and the license state is
        // Licensed, or when the identity is 2; any other case throws.
        final int identity = ObjectIdentity.identityOf(getContainer2());
        if ((identity == 0 && LicenseContext.getState() == LicenseState.Licensed) || identity == 2) {
            replaceText(text, position, fontSize, color);
        } else {
            throw new ColorSectionException("Update text is supported only in licensed mode");
        }
    }

    /**
     * Moves the box if needed, edits the raw stream and the text layer, then maps the new text
     * onto the renderer's existing lines, adding or removing lines so they match.
     */
    private void replaceText(String replacingText, Point2 newPosition, float newFontSize, Color2 color) {
        // The box is moved only when the new point differs from the container's current top-left
        // corner.
        boolean samePos = newPosition.getY() == getContainer2().getTop()
                && newPosition.getX() == getContainer2().getLeft() ? true : false;
        boolean colorChanged = Color2.op_Inequality(getColor(), color);
        if (!samePos) {
            // Height and width are read before the edges move, so that bottom and right can be set
            // from the new top and left and the box keeps its size.
            final int largeh = getContainer2().getHeight();
            final int largew = getContainer2().getWidth();
            getContainer2().setTop(newPosition.getY());
            getContainer2().setLeft(newPosition.getX());
            getContainer2().setBottom(getContainer2().getTop() + largeh);
            getContainer2().setRight(getContainer2().getLeft() + largew);
            if (null != this.annotationData) {
                // Elements 4 and 5 of the transform get the new left and top, which keeps the
                // stored transform in step with the moved box.
                this.annotationData.getTransform()[4] = ConvertHelper.toDouble(Integer.valueOf(getContainer2().getLeft()));
                this.annotationData.getTransform()[5] = ConvertHelper.toDouble(Integer.valueOf(getContainer2().getTop()));
            }
        }
        // The image must have a layer with positive width and height; layer 0 is tried first, then
        // the others in order, and the method throws if none qualifies.
        PsdLayer[] layers = this.getOwner().getLayers();
        if (layers.length <= 0) {
            throw new ColorSectionException("Image contains no layers");
        }
        PsdLayer background = layers[0];
        if (background.getWidth() <= 0 || background.getHeight() <= 0) {
            for (int m = 1; m < layers.length; m++) {
                if (layers[m].getWidth() > 0 && layers[m].getHeight() > 0) {
                    background = layers[m];
                    break;
                }
            }
        }
        if (background.getWidth() <= 0 || background.getHeight() <= 0) {
            throw new ColorSectionException("Image contains no background layer");
        }
        // Locates the text layer that writeText needs further down; if none is found, writeText is
        // skipped.
        findTextLayer();
        // Carriage returns (char 13) are removed from the text passed to appendText, while the
        // full text, returns included, is used for the stream and lines below.
        appendText(StringUtils.replace(replacingText, Character.toString((char) 13), StringUtils.EMPTY));
        // The one-element array lets the static helpers replace the string in place; the text is
        // replaced first, then the fill color is written into the same string.
        String text = this.getRawText();
        String[] textRef = { text };
        replaceTextValue(textRef, replacingText);
        applyFillColor(textRef, color);
        text = textRef[0];
        // getFont runs before the field is reassigned, so it still sees the previous flag. A
        // current size of 12 and a new size of 12.05 give false; 14 gives true.
        this.sizeChanged = MathHelper.abs(getFont().getSize() - newFontSize) > 0.1;
        // The new size goes into the default style and into the first run, so the appearance must
        // have at least one run.
        this.appearance.getRoot().getStyles().getDefaultStyle().getStyleSheet().getFontAttributes()
                .setSize(newFontSize);
        ((StyleSheetAttributes) this.appearance.getRoot().getStyles().getRuns().get(0)).getStyleSheet()
                .getFontAttributes().setSize(newFontSize);
        if (null != this.textLayer) {
            this.writeText(replacingText, newFontSize, color);
        }
        // resolveFont rewrites the /FontSize number in the array only when sizeChanged is true;
        // the result is then encoded and written to every stream entry.
        textRef[0] = text;
        resolveFont(textRef, sizeChanged, newFontSize);
        text = textRef[0];
        this.setRawText(text);
        ContainerElement textFormatHolder = (ContainerElement) getContainer2();
        String remainText = replacingText;

        // Each existing line takes as many characters of the new text as its old text had, or one
        // if it was empty. Lines "Hello" and "World" with "Hi there all" become "Hi th" and "ere
        // a", and the leftover "ll" is added to the last line.
        TextLine[] resultLines = textFormatHolder.getRenderer().getLines();
        int i = 0;
        while (i < resultLines.length) {
            TextLine line = (TextLine) resultLines[i];
            if (colorChanged) {
                line.getFormat().setColor(color);
            }
            if (this.sizeChanged) {
                line.getFormat().setSize(newFontSize);
            }
            if (remainText.length() > 0) {
                String originalText = line.getText();
                int textLen = 0;
                if (originalText.length() == 0) {
                    textLen = 1;
                } else {
                    textLen = Math.min(originalText.length(), remainText.length());
                }

                String newText = StringUtils.substring(remainText, 0, textLen);
                // A piece that starts with a carriage return but does not end with one is cut just
                // after that first return, so a line of three characters facing "\rabc" gets only
                // "\r".
                if (StringUtils.startsWith(newText, Character.toString((char) 13))
                        && !StringUtils.endsWith(newText, Character.toString((char) 13))) {
                    textLen = StringUtils.indexOf(newText, Character.toString((char) 13), (short) 4) + 1;
                    newText = StringUtils.substring(remainText, 0, textLen);
                }
                line.setText(newText);
                // The arguments are start and length, so this keeps what follows the piece just
                // used.
                remainText = StringUtils.substring(remainText, textLen, remainText.length() - textLen);

                // Text left over after the last line either becomes new lines, when it starts with
                // a carriage return, or is added to the last line.
                if (i == resultLines.length - 1 && remainText.length() > 0) {
                    if (StringUtils.startsWith(remainText, Character.toString((char) 13))) {
                        // Each split line takes the requested color and size plus the font
                        // settings and name of the last existing line, so added lines match the
                        // old formatting.
                        Iterator cleanupIter = TextSplitter.splitLines(remainText).iterator();
                        try {
                            while (cleanupIter.hasNext()) {
                                TextLine newLine = (TextLine) cleanupIter.next();
                                TextFormatter format = newLine.getFormat();
                                format.setColor(color);
                                format.setSize(newFontSize);
                                ((FormatSettings) format).setFontSettings(line.getFormat().getFontSettings());
                                ((FormatSettings) format).setFontName(line.getFormat().getFontName());
                                textFormatHolder.getRenderer().addLine(newLine);
                            }
                        } finally {
                            // The iterator is disposed in finally when it supports disposal, even
                            // if adding a line throws.
                            if (TypeHelper.is(cleanupIter, Disposable.class)) {
                                ((Disposable) cleanupIter).dispose();
                            }
                        }
                    } else {
                        line.setText(StringUtils.concat(new String[] { line.getText(), remainText }));
                    }
                    remainText = StringUtils.EMPTY;
                }
                i++;
            } else {
                // Once the text is used up, the lines left over are removed; each removal at index
                // i shifts the next line into i, so four lines with the text spent after two means
                // removing index 2 twice.
                int remainLineNum = resultLines.length - i;

                for (int j = 0; j < remainLineNum; j++) {
                    textFormatHolder.getRenderer().removeAt(i);
                }
                break;
            }
        }
        // The point-item text is updated last, with the '\0' terminator that setText9 adds.
        this.setText9(replacingText);
        textFormatHolder.getRenderer().refresh();
    }

    /**
     * Format PostScript color section string
     */
    public static String applyFillColor(String[] raw, Color2 color) {
        // With no /FillColor field the string is left unchanged and the empty string is returned.
        final String fillColorField = "/FillColor";
        int fillColorFieldIndex = StringUtils.indexOf(raw[0], fillColorField, (short) 4);
        if (fillColorFieldIndex != -1) {
            int arrayOpenBraceIndex = StringUtils.indexOf(raw[0], "[", fillColorFieldIndex, (short) 4);
            int arrayCloseBraceIndex = StringUtils.indexOf(raw[0], "]", fillColorFieldIndex, (short) 4);
            // Removes everything from two characters after '[' up to two characters before ']'.
            // For "[ 1 .5 0 0 ]" that leaves "[  ]".
            raw[0] = StringUtils.remove(raw[0], arrayOpenBraceIndex + 2,
                    arrayCloseBraceIndex - arrayOpenBraceIndex - 3);
            // Four components are always written, alpha then red, green and blue, each masked with
            // 255 to read it as 0 to 255 and followed by a space; opaque red gives "1.00000
            // 1.00000 0.00000 0.00000 ".
            String replace = StringUtils.concat(new String[] { formatColorComponent(color.getA() & 255),
                    formatColorComponent(color.getR() & 255), formatColorComponent(color.getG() & 255),
                    formatColorComponent(color.getB() & 255) });
            raw[0] = StringUtils.insert(raw[0], arrayOpenBraceIndex + 2, replace);
            return replace;
        }
        return StringUtils.EMPTY;
    }

    /**
     * Render appearance stream
     */
    public final void renderAppearance(boolean updateStreamData) {
        // Lays the text out as an image, resizes the box to that image and loads its pixels; on
        // success the image stays attached as the holder's data loader.
        ContainerElement textFormatHolder = (ContainerElement) getContainer2();
        RasterImage2 textImage = null;
        boolean success = false;
        try {
            textImage = new TextPageLayout(textFormatHolder).layout(true);
            final int identity = ObjectIdentity.identityOf(textImage);
            // The image identity is checked under the same rule as drawText, and a failing check
            // throws after the image has been created.
            if ((identity != 0 || LicenseContext.getState() != LicenseState.Licensed) && identity != 2) {
                throw new ColorSectionException("Update text is supported only in licensed mode");
            }
            StringFormat2 format = textFormatHolder.getOutline();
            PsdLayer data = getContainer2();
            // The left edge moves only when a format exists and updateStreamData is true. For a
            // holder 200 wide and an image 150 wide, alignment 1 adds 25 and alignment 2 adds 50.
            if (null != format && updateStreamData) {
                if (format.getLineAlignment() == 2) {
                    data.setLeft(data.getLeft() + (textFormatHolder.getWidth() - textImage.getWidth()));
                } else if (format.getLineAlignment() == 1) {
                    data.setLeft(data.getLeft() + (textFormatHolder.getWidth() - textImage.getWidth()) / 2);
                }
            }
            data.setBottom(data.getTop() + textImage.getHeight());
            data.setRight(data.getLeft() + textImage.getWidth());
            ProcessingLayer pixelLoader = new ProcessingLayer(textImage, data);
            // Pixels are loaded only when the image bounds have a non-zero area.
            if (textImage.getBounds().hasArea()) {
                textImage.loadPartialArgb32Pixels(textImage.getBounds(), pixelLoader);
            }
            textFormatHolder.setDataLoader3(textImage);
            data.setDirty(true);
            success = true;
        } finally {
            // If any step failed, the image is detached from the holder and closed, so a
            // half-built image is never left attached.
            if (!success && null != textImage) {
                textFormatHolder.setDataLoader3((RasterImage2) null);
                textImage.close();
            }
        }
    }

    /**
     * Apply appearance
     */
    public final void applyAppearance(AppearanceData data) {
        // Every stream entry gets the new bytes and is parsed again, which replaces the appearance
        // and text-layout fields with new objects.
        if (null != this.annotationData) {
            for (int iStream = 0; iStream < this.annotationData.getEntries().length; iStream++) {
                if (TypeHelper.isInstance(this.annotationData.getEntries()[iStream], StreamResource.class)) {
                    byte[] appearBytes = data.getBytes();
                    ((StreamResource) this.annotationData.getEntries()[iStream]).setData(appearBytes);
                    this.loadAppearance(appearBytes);
                }
            }
        }
    }

    /**
     * Update position of text in annotation
     */
    public final void updateTextPosition(RectangleF2 bounds, float fontSize) {
        // Returns quietly when the owner has no text-layer record.
        this.findTextLayer();
        if (null == this.textLayer) {
            return;
        }
        final Dictionary2 dict = this.textLayer.getDictionary();
        ResourceNames names = TextLayer.resourceNames(dict);
        int textIndex = this.annotationData.getTextIndex();
        final ItemList items = DictUtil.lookup(dict, names.getListKey());
        // The entry is changed only when the list has an element at this annotation's text index
        // and the updater reports a change; the layer's text is then rebuilt from the dictionary.
        if (items != null && items.size() > textIndex
                && TextPositionUpdater.updatePosition((Dictionary2) items.get_Item(textIndex), bounds, names, fontSize)) {
            String text = TextLayer.textOf(dict);
            this.textLayer.setText(text);
        }
    }

    /**
     * Format color value in write scale
     */
    private static String formatColorComponent(int value) {
        // The component is scaled to 0 to 1 with five decimals and commas are turned into dots.
        // 128 gives "0.50196", stored as ".50196 "; 0 keeps its leading zero, "0.00000 ".
        String valueStr = FloatOps.format(value / 255f, "0.00000");
        String localString = StringUtils.replace(valueStr, ",", ".");
        if (localString.charAt(0) == '0' && value != 0) {
            localString = StringUtils.remove(localString, 0, 1);
        }
        String formatted = StringUtils.concat(new String[] { localString, " " });
        return formatted;
    }

    /**
     * Updates the text-layer entry at this annotation's text index with the new text, size and
     * color.
     */
    private void writeText(String newText, double fontSize, Color2 color) {
        this.textLayer.updateEntry(this.annotationData.getTextIndex(), newText, fontSize, color);
    }

    /**
     * Encodes text as UTF-16BE with PostScript string escaping.
     */
    public static byte[] encodeText(String text, boolean strip) {
        // Walks the bytes as high/low pairs; the stop at length minus one skips a lone trailing
        // byte. '(' becomes 00 5C 28, ')' becomes 00 5C 29, and '/' becomes 00 5C 2F unless strip
        // is true.
        byte[] data = UTF16_BE.getBytes(text);
        ByteSink res = new ByteSink();
        for (int idx = 0, count = data.length - 1; idx < count; idx += 2) {
            res.write(data[idx]);
            if ((data[idx] & 255) == 0 && data[idx + 1] == OPEN_PAREN) {
                res.write(BACKSLASH);
            }
            if ((data[idx] & 255) == 6 && data[idx + 1] == OPEN_PAREN) {
                res.write(BACKSLASH);
            }

            if ((data[idx] & 255) == 0 && data[idx + 1] == SLASH && !strip) {
                res.write(BACKSLASH);
            }
            escapeBytes(data[idx], data[idx + 1], res);
            res.write(data[idx + 1]);
        }
        return res.toArray();
    }

    /**
     * A high byte equal to a backslash is doubled: the last byte written, which is that high byte,
     * is dropped and two backslashes are written. A low byte that is a backslash or ')' gets a
     * backslash before it.
     */
    private static void escapeBytes(byte b0, byte b1, ByteSink buff) {
        if (b0 == BACKSLASH) {
            byte prev = buff.byteAt(buff.size() - 1);
            buff.setSize(buff.size() - 1);
            buff.write(BACKSLASH);
            buff.write(prev);
        }
        if (b1 == BACKSLASH || b1 == CLOSE_PAREN) {
            buff.write(BACKSLASH);
        }
    }

    /**
     * Gets raw text data
     */
    private String getRawText() {
        // Once the appearance has reported a change, its bytes are used instead of the stream
        // content.
        if (contentChanged) {
            byte[] bytes = this.appearance.getBytes();
            String content = WINDOWS_1251.getString(bytes, 0, bytes.length);
            return content;
        } else {
            return getRawContent();
        }
    }

    /**
     * Update annotation raw text
     */
    private static void replaceTextValue(String[] annotationRawText, String newText) {
        // The first unescaped ')' after the opening '(' is taken as the end of the text. The two
        // characters after '(' and the two before ')' are kept, and everything between them is
        // replaced.
        int indexText = StringUtils.indexOf(annotationRawText[0], "/Text", (short) 4);
        // The new text is escaped as big-endian UTF-16 and then decoded with the same single-byte
        // encoding as the raw string, so each byte of it becomes one character that setRawText
        // writes back.
        int indexFrom = StringUtils.indexOf(annotationRawText[0], "(", indexText, (short) 4) + 3;
        int indexTo = indexOfClosingParen(annotationRawText[0], indexFrom + 1) - 3;
        byte[] newTextBytes = encodeText(newText, false);
        String content = WINDOWS_1251.getString(newTextBytes, 0, newTextBytes.length);
        annotationRawText[0] = StringUtils.remove(annotationRawText[0], indexFrom, indexTo - indexFrom + 1);
        annotationRawText[0] = StringUtils.insert(annotationRawText[0], indexFrom, content);
    }

    /**
     * Finds the first ')' at or after from that is not preceded by an odd number of backslashes.
     */
    private static int indexOfClosingParen(String s, int from) {
        // The search loop ends when nothing more is found (-1) or at index 0. In "a\)" the ')' has
        // one backslash before it and is skipped; in "a\\)" it has two and is returned.
        int idx = StringUtils.indexOf(s, ")", from, (short) 4);
        while (idx > 0) {
            int slashes = 0;
            for (int k = idx - 1; k >= 0 && s.charAt(k) == '\\'; k--) {
                slashes++;
            }
            if (slashes % 2 == 0) {
                break;
            }
            idx = StringUtils.indexOf(s, ")", idx + 1, (short) 4);
        }
        return idx;
    }

    /**
     * Only the first text-layer record is kept; the field is not cleared when the owner or its
     * records are missing.
     */
    private void findTextLayer() {
        if (this.getOwner() != null && this.getOwner().getRecords() != null) {
            for (RecordHeader r : this.getOwner().getRecords()) {
                if (TypeHelper.isInstance(r, TextLayer.class)) {
                    this.textLayer = (TextLayer) r;
                    return;
                }
            }
        }
    }

    /**
     * Gets text content of annotation
     */
    private String getRawContent() {
        // The loop does not stop early, so with several stream entries the last one's data is
        // returned.
        String res = StringUtils.EMPTY;
        if (null != this.annotationData) {
            for (KeyedResource entry : this.annotationData.getEntries()) {
                if (TypeHelper.isInstance(entry, StreamResource.class)) {
                    StreamResource stream = (StreamResource) entry;
                    byte[] data = stream.getData();
                    res = WINDOWS_1251.getString(data, 0, data.length);
                }
            }
        }
        // Throws when there is no resource, no stream entry, or only empty data.
        if (StringUtils.isNullOrEmpty(res)) {
            throw new ColorSectionException("Raw data is empty");
        }
        return res;
    }

    /**
     * Puts task to sleep for 500ms.
     */
    private static void pause(ProgressHandler handler) {
        // Blocks for 500 ms; resolveFont runs it alongside the regex match and uses it as a time
        // limit.
        RegisteredWaitTask.sleep(500);
    }

    /**
     * Resolves font for annotation
     */
    private Font2 resolveFont(String[] raw, boolean resized, float newFontSize) {
        // Builds the font name list, works out the size, and may rewrite the /FontSize number in
        // raw[0]. The default size is 10 and the list lacks the two names below when picking the
        // family.
        ItemList fontFamilies = new ItemList();
        ItemList list = new ItemList();
        float size = 10F;

        ItemList badFonts = new ItemList();// Fonts skipped when picking the font family
        badFonts.addItem("AdobeInvisFont");
        badFonts.addItem("MyriadPro-Regular");

        Iterator iter = this.textLayout.getFontSet().iterator();
        try {
            while (iter.hasNext()) {
                FontInfo fontInfo = (FontInfo) iter.next();
                if (!badFonts.contains(fontInfo.getName())) {
                    fontFamilies.addItem(fontInfo.getName());
                }
                list.addItem(fontInfo.getName());
            }
        } finally {
            if (TypeHelper.is(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        // This size holds only when the raw text has no parsable /FontSize field; a parsed value
        // replaces it below.
        if (resized) {
            size = newFontSize;
        }

        final String fontSizeFormat = "/FontSize";
        int xStartIndex = StringUtils.indexOf(raw[0], fontSizeFormat, 0, (short) 4);
        if (xStartIndex != -1) {
            // The size token runs from after the field name to the next '/', so "/FontSize 12.5 /"
            // gives "12.5".
            int xEndIndex = StringUtils.indexOf(raw[0], "/", xStartIndex + fontSizeFormat.length(), (short) 4);
            if (xEndIndex != -1) {
                String[] fontSizeTokenRef = {
                        StringUtils.substring(raw[0], xStartIndex + fontSizeFormat.length(),
                                xEndIndex - xStartIndex - fontSizeFormat.length()) };
                fontSizeTokenRef[0] = StringUtils.trim(fontSizeTokenRef[0]);
                // The regex match races a 500 ms pause to act as a timeout
                AsyncOperation pauseOperation = AsyncRunner.create(new AsyncAction() {
                    @Override
                    public void run(ProgressHandler handler) {
                        pause(handler);
                    }
                });
                AsyncOperation matchOperation = AsyncRunner.create(new AsyncInvoker() {
                    @Override
                    public Object invoke(ProgressHandler handler) {
                        RegexPattern re = RegexPattern.create(fontSizeTokenRef[0], "^\\d+(\\.\\d+)?");
                        return re.find();
                    }
                });
                AsyncOperation[] operations = { pauseOperation, matchOperation };
                for (AsyncOperation x : operations) {
                    x.runAsync();
                }
                // Waits until either the pause or the match finishes; if the match is still busy,
                // the 500 ms ran out first and a timeout is thrown.
                WaitHandle.waitAny((WaitHandle[])
                        EnumerableFactory.fromEnumerable(AsyncOperation.class, ArrayUtils.asList(operations))
                                .select(new Predicate<AsyncOperation, WaitHandle>() {
                                    @Override
                                    public WaitHandle select(AsyncOperation operation) {
                                        return operation.getAsyncWaitHandle();
                                    }
                                }).toArray());
                if (matchOperation.isBusy()) {
                    throw new TimeoutException("Regular Expression Timeout Exception");
                }
                String fontSizeStrValue = (String) matchOperation.getResult();
                // The leading number is parsed with the invariant culture, so a dot decimal is
                // read the same way under every locale.
                size = FloatOps.parse(fontSizeStrValue, CultureInfo3.getInvariant());

                // Update raw data
                if (resized) {
                    // The first copy of the old number after the field is replaced by the new size
                    // with one decimal; with 12.5 and a new size of 14 the field becomes
                    // "/FontSize 14.0 /".
                    int fontSizeStrIndex = StringUtils.indexOf(raw[0], fontSizeStrValue,
                            xStartIndex + fontSizeFormat.length(), (short) 4);
                    raw[0] = StringUtils.remove(raw[0], fontSizeStrIndex, fontSizeStrValue.length());
                    String newFontSizeStrValue = StringUtils.replace(FloatOps.format(newFontSize, "0.0"), ",", ".");
                    raw[0] = StringUtils.insert(raw[0], fontSizeStrIndex, newFontSizeStrValue);
                }
            }
        }
        // The first font not on the skip list wins. Otherwise, with exactly two names the second
        // is used, so [AdobeInvisFont, MyriadPro-Regular] gives MyriadPro-Regular; with any other
        // count the first name is used. An empty font set gives null.
        if (fontFamilies.size() > 0) {
            String fontName = (String) fontFamilies.get_Item(0);
            Font2 font = new Font2(fontName, size);
            return font;
        } else if (list.size() > 0) {
            if (list.size() == 2) {
                String fontName2 = (String) list.get_Item(1);
                Font2 font2 = new Font2(fontName2, size);
                return font2;
            } else {
                String fontName2 = (String) list.get_Item(0);
                Font2 font3 = new Font2(fontName2, size);
                return font3;
            }
        }
        return null;
    }

    /**
     * Parses color components from the PostScript color section
     */
    private Color2 parseColor(String[] data) {
        // Five tokens are read as CMYK only when the image's bit depth value is 4; four tokens are
        // read as ARGB; any other case throws.
        int colorSpace = TypeHelper.cast(this.getContainer2().getContainer(), PsdImage.class).getBitDepth();
        if ((data.length == 5) && (colorSpace == 4)) {
            // CMYK
            int alpha = parseColorComponent(data[0]);
            // Each ink is inverted and multiplied by the inverted black. Cyan 0.2 gives 51 and
            // black 0 gives 0, so red = (255 - 51) * 255 / 255 = 204.
            int cyan = parseColorComponent(data[1]);
            int magenta = parseColorComponent(data[2]);
            int yellow = parseColorComponent(data[3]);
            int black = parseColorComponent(data[4]);
            return Color2.fromArgb(
                    alpha,
                    (255 - cyan) * (255 - black) / 255,
                    (255 - magenta) * (255 - black) / 255,
                    (255 - yellow) * (255 - black) / 255);

        } else if (data.length == 4) {
            // ARGB
            int alpha = parseColorComponent(data[0]);
            int red = parseColorComponent(data[1]);
            int green = parseColorComponent(data[2]);
            int blue = parseColorComponent(data[3]);
            return Color2.fromArgb(alpha, red, green, blue);
        }
        throw new ColorSectionException("Error parsing color component data");
    }

    private static int parseColorComponent(String component) {
        String copy = component;
        // A leading "0" is added to tokens such as ".50196" before parsing; the value is then
        // scaled by 255 and rounded, which gives back 128.
        if (copy.charAt(0) == '.') {
            copy = StringUtils.insert(copy, 0, "0");
        }
        return TypeHelper.round(FloatOps.parse(copy, CultureInfo3.getInvariant()) * 255.0F);
    }

    /**
     * Set text data
     */
    private void setRawText(String text) {
        // Encoded with the same single-byte encoding used for reading and written to every stream
        // entry.
        byte[] bytes = WINDOWS_1251.getBytes(text);
        setStreamData(bytes);
    }

    private void setStreamData(byte[] stream) {
        if (null != this.annotationData) {
            // Unlike getRawContent, which reads only the last stream entry, this writes the same
            // bytes to every stream entry.
            for (KeyedResource entry : this.annotationData.getEntries()) {
                if (TypeHelper.isInstance(entry, StreamResource.class)) {
                    ((StreamResource) entry).setData(stream);
                }
            }
        }
    }

    /**
     * Subscribe to stream data changes
     */
    private void subscribeChanges() {
        // Each stream entry is parsed into a fresh appearance and the one handler is added to it,
        // so with several streams the fields end up holding the last one's data.
        if (null != this.annotationData) {
            final ChangeHandler<FreeTextAnnotation, ChangeEvent> handler = new ChangeHandler<FreeTextAnnotation, ChangeEvent>(
                    this) {
                @Override
                protected void onChange(FreeTextAnnotation contextObject, Object sender, ChangeEvent args) {
                    FreeTextAnnotation.this.onChanged(sender, args);
                }
            };
            for (KeyedResource entry : this.annotationData.getEntries()) {
                if (TypeHelper.isInstance(entry, StreamResource.class)) {
                    this.loadAppearance(((StreamResource) entry).getData());
                    this.appearance.changeHandlers.add(handler);
                }
            }
        }
    }

    /**
     * Load appearance from stream
     */
    private void loadAppearance(byte[] stream) {
        // The appearance and the text-layout reader are built from the same parsed dictionary, and
        // then each run's font index is set from its "Font" attribute.
        DataDumper preprocessor = new DataDumper(stream);
        Object data = new DictUtil(preprocessor).parse();
        this.appearance = new AppearanceData((Dictionary2) data);
        this.textLayout = new EngineDataReader((Dictionary2) data);
        applyFontDefaults(this.appearance.getRoot().getStyles());
    }

    /**
     * onChanged event
     */
    private void onChanged(Object sender, ChangeEvent args) {
        // Only sets the flag; the sender and event arguments are not used.
        this.contentChanged = true;
    }

    /**
     * Apply font defaults
     */
    private static void applyFontDefaults(TextRuns styles) {
        // Copies the integer "Font" attribute of every run into that run's font index.
        RecordList runs = styles.getRuns();
        for (int i = 0, count = runs.size(); i < count; i++) {
            StyleSheetAttributes run = (StyleSheetAttributes) runs.get(i);
            FontAttributes font = run.getStyleSheet().getFontAttributes();
            font.setFontIndex(font.getAttribute(Integer.class, "Font").intValue());
        }
    }
}
