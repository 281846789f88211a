/*
 * Reads and rewrites one text field of a layer. Its styling lives in a serialized dictionary
 * inside a binary record of a NumericField, and its plain value lives in a string record of the
 * same field. Construction parses the binary record into stream and resources and hooks a change
 * listener. The getters then read font, fill color and alignment by searching the raw text,
 * decoded as Windows-1251, for keys such as /FontSize, /FillColor and /Justification. applyText,
 * reached through drawTextAtSizedWithFormat, splices new text, color and size into that raw text,
 * writes it back and redistributes the text over the layer's text runs; repositionText renders the
 * result and fits the layer bounds to it, while applyFontChange edits the text state resource that
 * findTextState locates.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.i.async.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.async.AsyncFunc;
import com.belvovio.viewer.internal.c.a.i.async.AsyncState;
import com.belvovio.viewer.internal.c.a.i.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.i.async.AsyncTasks;
import com.belvovio.viewer.internal.c.a.i.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.TimeoutException;
import com.belvovio.viewer.internal.c.a.i.internal.charsets.Encodings;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.events.OwnedEventHandler;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.TextLayerRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.NumericField;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceVersionInfo;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.Txt2ParsedResource;
import com.belvovio.viewer.internal.c.a.i.internal.layers.TextAnnotations;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BinaryDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.DocumentResourceDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.streams.ByteWriter;
import com.belvovio.viewer.internal.model.internal.text.RunProperties;
import com.belvovio.viewer.internal.c.a.i.internal.textengine.StyleData;
import com.belvovio.viewer.internal.c.a.i.internal.textengine.StyleRun;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ByteReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.MutableTextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ParsedSegment;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextLayerParser;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextRun;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.impl.ManagedThread;
import com.belvovio.viewer.internal.sync.impl.WaitHandle;

import java.util.Iterator;

/**
 * Parses text field contents of a PSD text item.
 */
public final class TextFieldContent extends AbstractTextItem
{
    private static final int MAX_PASSES = 3;
    private static final byte BACKSLASH = 0x5C;
    private static final byte SLASH = 0x2F;
    private static final byte OPEN_PAREN = 0x28;
    private static final byte CLOSE_PAREN = 0x29;
    /**
     * Raw text is decoded and re-encoded with this single-byte encoding, so each byte of the
     * binary record becomes one character, which the index arithmetic on the raw text relies on.
     */
    private static final Encoding2 WINDOWS_1251;
    /**
     * Used by encodePdfString to turn new text into big-endian UTF-16 byte pairs.
     */
    private static final Encoding2 UTF16BE;

    private final NumericField content;
    /**
     * Text state resource located by findTextState among the text matrix's blocks; while it is
     * null, applyText skips applyTextRun and applyFontChange returns early.
     */
    private Txt2ParsedResource textState;
    /**
     * Built by loadContent from the binary record; applyText writes font sizes into its runs, and
     * getText serializes it once rawTextReady is set.
     */
    private DocumentResourceDictionary stream = null;
    /**
     * Supplies the font set that resolveFont walks; like stream, it is rebuilt on every
     * loadContent call.
     */
    private TextLayerParser resources;
    /**
     * Set by the stream's change event; from then on getText serializes stream instead of decoding
     * the binary record.
     */
    private boolean rawTextReady = false;
    /**
     * Result of the last size comparison in applyText; getFont passes it on to resolveFont, so
     * after a size change later getFont calls still take the size-changed path.
     */
    private boolean sizeChanged = false;

    public TextFieldContent(PsdLayer layer, PsdImageWriter writer, NumericField content)
    {
        super(layer, writer);
        this.content = content;
        // Parses the binary record right away so stream and resources are ready for the getters;
        // both stay null when content is null or holds no binary record.
        registerListener();
    }

    @Override
    public Font2 getFont()
    {
        // The raw text is wrapped in a throwaway array, so any size rewrite resolveFont makes is
        // discarded. Because size 0 is passed, the size comes from /FontSize when that key and a
        // following '/' are found; otherwise it is 0 if sizeChanged is true and 10 if not.
        return resolveFont(new String[] { getRawText() }, sizeChanged, 0f);
    }

    @Override
    public Color2 getFillColor()
    {
        String rawText = getRawText();
        // Takes the text between the first '[' and the first ']' after the key. With '[' at 10 and
        // ']' at 20, the substring starts at 11 and is 8 characters long, covering positions 11 to
        // 18.
        int fillColorIndex = StringHelper.find(rawText, "/FillColor", (short) 4);
        if (fillColorIndex != -1)
        {
            int startIndex = StringHelper.indexOf(rawText, "[", fillColorIndex, (short) 4);
            int endIndex = StringHelper.indexOf(rawText, "]", fillColorIndex, (short) 4);
            String s = StringHelper.substring(rawText, startIndex + 1, endIndex - startIndex - 2);
            String colorComponentsData = StringHelper.trim(s);

            // Components are separated by single spaces; parseColor accepts four values, or five
            // when the image is in the CMYK mode it checks.
            String[] colorComponents = StringHelper.split(colorComponentsData, new char[] { ' ' });

            return parseColor(colorComponents);
        }

        // Returned only when the raw text has no /FillColor key at all.
        return Color2.getKnownColorId35();
    }

    @Override
    public String getValue()
    {
        String value = StringHelper.EMPTY;
        if (this.content != null)
        {
            // Only the first StringRecord counts; the result is empty when content is null or
            // holds no such block.
            for (ResourceBlock2 block : this.content.getBlocks())
            {
                if (TypeHelper.is(block, StringRecord.class))
                {
                    return ((StringRecord)block).getValue();
                }
            }
        }
        return value;
    }

    @Override
    public void setValue(String newValue)
    {
        if (this.content != null)
        {
            for (ResourceBlock2 t : this.content.getBlocks())
            {
                // Only the first StringRecord is updated, and the new value is stored with a '\0'
                // character appended; nothing happens when no such block exists.
                if (TypeHelper.is(t, StringRecord.class))
                {
                    ((StringRecord) t).setValue(StringHelper.concat(new String[] { newValue, CharHelper.charToString('\0') }));
                    return;
                }
            }
        }
    }

    public double[] getMatrix()
    {
        // Returns null when there is no content; applyText writes entries 4 and 5 of the array
        // that content.getMatrix returns.
        if (this.content != null)
        {
            return this.content.getMatrix();
        }
        return null;
    }

    public void setMatrix(double[] newValue)
    {
        if (this.content != null)
        {
            // Ignored when content is null.
            this.content.setMatrix(newValue);
        }
    }

    @Override
    public StringFormat2 getFormat()
    {
        String rawText = getRawText();

        StringFormat2 format = new StringFormat2();
        format.setLineAlignment(0);

        // "/Justification" is 14 characters long, so the number is read from just past the key up
        // to the next '/'. With "/Justification 2 /" the alignment becomes 1, a value of 1 gives
        // 2, and any other value leaves 0.
        int justificationIndex = StringHelper.indexOf(rawText, "/Justification", 0, (short) 4);
        if (justificationIndex != -1)
        {
            int index = StringHelper.indexOf(rawText, "/", justificationIndex + 13 + 1, (short) 4);
            if (index != -1)
            {
                int justification = IntFormatter.parse(StringHelper.trim(StringHelper.substring(rawText, justificationIndex + 13 + 1, index - justificationIndex - 13 - 1)));
                if (justification == 2)
                {
                    format.setLineAlignment(1);
                }
                else if (justification == 1)
                {
                    format.setLineAlignment(2);
                }
            }
        }

        return format;
    }

    public DocumentResourceDictionary getStream()
    {
        return this.stream;
    }

    public TextLayerParser getResources()
    {
        return this.resources;
    }

    public boolean isSizeChanged()
    {
        return this.sizeChanged;
    }

    @Override
    public void drawTextAtSizedWithFormat(
            String text,
            Point2 topLeft,
            float fontSize,
            Color2 color)
    {
        // Text is only updated when the payload read from the node is 0 and the default factory
        // reports Licensed, or the payload is 2, or the node's license mode is 1; every other
        // combination throws.
        int licenseInfo = PayloadReader.readPayload(getNode());
        if ((licenseInfo == 0 && RuntimeProvider.getDefaultFactory() == LicenseType.Licensed) ||
                licenseInfo == 2 ||
                getNode().getLicenseMode() == 1)
        {
            applyText(text, topLeft, fontSize, color);
        }
        else
        {
            throw new PsdFormatException("Update text is supported only in licensed mode");
        }
    }

    private void applyText(String text, Point2 topLeft, float fontSize, Color2 color)
    {
        // Both checks run against the node before anything changes. colorChanged compares the fill
        // color parsed from the current raw text with the new color, and it later decides whether
        // the runs get the new color.
        boolean samePosition =
                topLeft.getY() == getNode().getTop() &&
                        topLeft.getX() == getNode().getLeft();

        boolean colorChanged = Color2.areNotEqual(getFillColor(), color);

        if (!samePosition)
        {
            // A move keeps the size. With top 10, height 40 and a new top of 100, bottom becomes
            // 140. Matrix entries 4 and 5 then receive the new left and top.
            int height = getNode().getHeight();
            int width = getNode().getWidth();

            getNode().setTop(topLeft.getY());
            getNode().setLeft(topLeft.getX());

            getNode().setBottom(getNode().getTop() + height);
            getNode().setRight(getNode().getLeft() + width);

            if (this.content != null)
            {
                this.content.getMatrix()[4] = Convert2.toDouble(Integer.valueOf(getNode().getLeft()));
                this.content.getMatrix()[5] = Convert2.toDouble(Integer.valueOf(getNode().getTop()));
            }
        }

        // Text is only written when the text matrix has layers. The first layer with positive
        // width and height is used, and if there is none the update throws before any text data is
        // touched.
        PsdLayer[] backgroundLayers = getTextMatrix().getLayers();
        if (backgroundLayers.length > 0)
        {
            PsdLayer backgroundLayer = backgroundLayers[0];
            //NOTE: if the first layer has no size, take first one with non-zero size
            if (backgroundLayer.getWidth() <= 0 || backgroundLayer.getHeight() <= 0)
            {
                for (int i = 1; i < backgroundLayers.length; i++)
                {
                    if (backgroundLayers[i].getWidth() > 0 && backgroundLayers[i].getHeight() > 0)
                    {
                        backgroundLayer = backgroundLayers[i];
                        break;
                    }
                }
            }
            if (backgroundLayer.getWidth() <= 0 || backgroundLayer.getHeight() <= 0)
            {
                throw new PsdFormatException("Image contains no background layer");
            }

            // Runs before applyTextRun so that textState refers to the text matrix's current
            // resource.
            findTextState();

            // Hands the new text, with carriage returns removed, to storeText before the raw data
            // is rebuilt.
            storeText(StringHelper.replace(text, "\r", StringHelper.EMPTY));

            // The text and then the fill color are spliced into the raw data. Each splice goes
            // through a one-element array that carries the edited string in and out.
            String data = getText();
            String[] dataHolder = { data };
            replaceText(dataHolder, text);
            data = dataHolder[0];
            dataHolder[0] = data;
            setFillColor(dataHolder, color);
            data = dataHolder[0];
            // Sizes that differ by more than 0.1 count as a change; getFont reads the size from
            // the current raw text.
            this.sizeChanged = MathHelper.Abs(getFont().getSize() - fontSize) > 0.1;
            // The new size goes into the default run and into the first run of the parsed stream
            // only; the other runs keep their sizes.
            this.stream.getRoot().getRunProperties().getDefaultRun().getStyle().getData().setFontSize(fontSize);
            ((StyleRun)this.stream.getRoot().getRunProperties().getRuns().getItem(0)).getStyle().getData().setFontSize(fontSize);
            if (this.textState != null)
            {
                applyTextRun(text, fontSize, color);
            }

            // resolveFont is called here for its rewrite of the /FontSize number when sizeChanged
            // is set, and its returned font is ignored. storeText2 then writes the edited string
            // back into the binary record.
            dataHolder[0] = data;
            resolveFont(dataHolder, this.sizeChanged, fontSize);
            storeText2(dataHolder[0]);

            TextItem textItem = (TextItem)getNode();
            String newValue = text;

            // The new text is dealt out over the existing runs in order. Each run takes as many
            // characters as it held before, and at least one, and the slice is cut after the first
            // '\r' inside it. For runs "Hello" and " world" and new text "Hi\rthere", the first
            // run takes "Hi\rth", which is cut back to "Hi\r", and the second run takes "there".
            TextRun[] childRuns = textItem.flushLayerInfo().toArray();

            for (int i = 0; i < childRuns.length; i++)
            {
                TextRun toks = childRuns[i];

                if (colorChanged)
                {
                    toks.getStyle().setColor(color);
                }

                if (this.sizeChanged)
                {
                    toks.getStyle().setScale(fontSize);
                }

                if (newValue.length() > 0)
                {
                    // A run with empty text still takes one character, so each pass shortens
                    // newValue by at least one character.
                    int length = toks.getText().length() == 0 ? 1 : Math.min(toks.getText().length(), newValue.length());
                    String value = StringHelper.substring(newValue, 0, length);
                    if (StringHelper.contains(value, "\r") &&
                            !StringHelper.endsWith(value, "\r"))
                    {
                        length = StringHelper.find(value, "\r", (short) 4) + 1;
                        value = StringHelper.substring(newValue, 0, length);
                    }

                    toks.setText(value);
                    newValue = StringHelper.substring(newValue, length, newValue.length() - length);

                    // Text left over after the last run is appended. If it holds '\r', it is split
                    // into new line runs that copy the last run's font id, text style and
                    // priority; otherwise it is concatenated onto the last run.
                    if (i == childRuns.length - 1 && newValue.length() > 0)
                    {
                        if (StringHelper.contains(newValue, "\r"))
                        {
                            Iterable<TextRun> linesRuns = TextRunUtils.splitLines(newValue);

                            Iterator<TextRun> iterator = linesRuns.iterator();
                            try
                            {
                                while (iterator.hasNext())
                                {
                                    TextRun lineRun = iterator.next();

                                    lineRun.getStyle().setColor(color);
                                    lineRun.getStyle().setScale(fontSize);
                                    ((MutableTextStyle)lineRun.getStyle()).setFontId(toks.getStyle().getFontId());
                                    lineRun.getStyle().setText(toks.getStyle().getText());
                                    ((MutableTextStyle)lineRun.getStyle()).setPriority(toks.getStyle().getPriority());

                                    textItem.flushLayerInfo().add(lineRun);
                                }
                            }
                            finally
                            {
                                // An iterator that implements Disposable is released even if
                                // adding a run throws.
                                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                                    ((Disposable)iterator).dispose();
                            }
                        }
                        else
                        {
                            toks.setText(StringHelper.concat(new String[] { toks.getText(), newValue }));
                        }
                        newValue = StringHelper.EMPTY;
                    }
                }
                else
                {
                    // When the new text runs out, run i and every run after it are dropped by
                    // removing index i repeatedly.
                    for (int j = 0, loopTo = childRuns.length - i; j < loopTo; j++) {
                        textItem.flushLayerInfo().removeAt(i);
                    }
                    break;
                }
            }

            // The string record and the layer info are updated only after all runs are settled.
            setValue(text);
            textItem.flushLayerInfo().update();
        }
        else
        {
            throw new PsdFormatException("Image contains no layers");
        }
    }

    /**
     * Rewrites the numbers inside the /FillColor brackets as alpha, red, green and blue fractions
     * and returns the inserted text, or an empty string when the key is absent. With '[' at 10 and
     * ']' at 20, characters 12 to 18 are removed and the new components go in at 12, so positions
     * 10, 11, 19 and 20 are kept.
     */
    public static String setFillColor(String[] dataHolder, Color2 value)
    {
        int fillColorIndex = StringHelper.find(dataHolder[0], "/FillColor", (short) 4);
        if (fillColorIndex != -1)
        {
            int startIndex = StringHelper.indexOf(dataHolder[0], "[", fillColorIndex, (short) 4);
            int endIndex = StringHelper.indexOf(dataHolder[0], "]", fillColorIndex, (short) 4);
            dataHolder[0] = StringHelper.remove(dataHolder[0], startIndex + 2, endIndex - startIndex - 3);
            // Each component ends with a space from formatColorComponent, so the inserted text
            // ends with one as well.
            String data = StringHelper.concat(new String[]{
                    formatColorComponent(value.getA() & 0xff),
                    formatColorComponent(value.getR() & 0xff),
                    formatColorComponent(value.getG() & 0xff),
                    formatColorComponent(value.getB() & 0xff)
            });

            dataHolder[0] = StringHelper.insert(dataHolder[0], startIndex + 2, data);
            return data;
        }

        return StringHelper.EMPTY;
    }

    public void repositionText(boolean hasMultipleLines)
    {
        TextItem textItem = (TextItem)getNode();

        RasterImage3 source = null;
        boolean needsCleanup = true;
        try
        {
            // Renders the text layer, then fits the node's bounds to the rendered image and
            // installs that image as the layer's data.
            source = new TextLayerRenderer(textItem).render(true);

            int licenseInfo = PayloadReader.readPayload(source);
            // Same licensing condition as drawTextAtSizedWithFormat, checked here on the rendered
            // image.
            if ((licenseInfo == 0 && RuntimeProvider.getDefaultFactory() == LicenseType.Licensed) ||
                    licenseInfo == 2 ||
                    source.getLicenseMode() == 1)
            {
                // Note: we need to adjust position of rendered text in the rendered PSD image to align it correctly
                StringFormat2 format = textItem.getNameInfo();

                PsdLayer node = getNode();
                // Only multi-line text is shifted. Alignment 2 moves left by the full width
                // difference and alignment 1 by half of it; for an item 200 wide that renders 150
                // wide, left moves by 50 or by 25.
                if (format != null && hasMultipleLines)
                {
                    if (format.getLineAlignment() == 2)
                    {
                        node.setLeft(node.getLeft() + (textItem.getWidth() - source.getWidth()));
                    }
                    else if (format.getLineAlignment() == 1)
                    {
                        node.setLeft(node.getLeft() + (textItem.getWidth() - source.getWidth()) / 2);
                    }
                }

                // After this the bounds match the rendered image exactly.
                node.setBottom(node.getTop() + source.getHeight());
                node.setRight(node.getLeft() + source.getWidth());

                LayerCompositor.MaskedLayerSource source2 = new LayerCompositor.MaskedLayerSource(source, node);
                // Pixels are copied into the masked layer source only when the bounds have area.
                if (source.getBounds().hasArea())
                {
                    source.loadPartialArgb32Pixels(source.getBounds(), source2);
                }
                textItem.setDataLoader2(source);
                node.setChanged(true);
                // Clearing the flag hands the rendered image to the text item. On any earlier exit
                // the flag stays set, so the finally block detaches the image and closes it.
                needsCleanup = false;
            }
            else
            {
                throw new PsdFormatException("Update text is supported only in licensed mode");
            }
        }
        finally
        {
            if (needsCleanup && source != null)
            {
                textItem.setDataLoader2((RasterImage3) null);
                source.close();
            }
        }
    }

    public void setStream(DocumentResourceDictionary newStream)
    {
        if (this.content != null)
        {
            // Each BinaryDataRecord gets the serialized new stream and is reparsed by loadContent,
            // so this.stream and resources become objects rebuilt from those bytes rather than
            // newStream itself. Nothing happens when content is null.
            int length = this.content.getBlocks().length;
            for (int i = 0; i < length; i++)
            {
                if (TypeHelper.is(this.content.getBlocks()[i], BinaryDataRecord.class))
                {
                    byte[] streamData = newStream.serializeDocument();

                    BinaryDataRecord binaryDataRecord = (BinaryDataRecord)this.content.getBlocks()[i];
                    binaryDataRecord.setData(streamData);
                    loadContent(streamData);
                }
            }
        }
    }

    public void applyFontChange(RectangleF2 boundingBox, float fontSize)
    {
        findTextState();

        // Returns quietly when there is no text state, when the text array is missing, or when the
        // array has no entry at this field's text index.
        if (this.textState == null)
        {
            // could not determine the editing state for updating text
            return;
        }

        Dictionary2 data = textState.parseDictionary();

        ResourceVersionInfo resInfo = Txt2ParsedResource.resolveVersion(data);

        int textIndex = content.getTextIndex();

        ObjectList array = ObjectParser.getArray(data, resInfo.getTextArrayKey());
        if (array == null || array.size() <= textIndex) {
            return;
        }

        // Only when applyBounds reports a change is the dictionary body extracted and stored back
        // as the state's text.
        if (TextAnnotations.applyBounds((Dictionary2)array.get_Item(textIndex), boundingBox, resInfo, fontSize))
        {
            // we have applied the change in the text state
            // now we need to re-serialize the whole thing back to text
            String newText = Txt2ParsedResource.extractBody(data);
            textState.setText(newText);
        }
    }

    private static String formatColorComponent(int componentValue)
    {
        // Divides the component by 255, formats it with five decimals, forces '.' as the
        // separator, drops the leading zero of non-zero values and appends a space. So 128 gives
        // ".50196 ", 255 gives "1.00000 " and 0 gives "0.00000 ".
        String value = (StringHelper.replace(NumberParser.format(componentValue / 255.0f, "0.00000"), ",", "."));
        if (value.charAt(0) == '0' && componentValue != 0)
        {
            value = StringHelper.remove(value, 0, 1);
        }
        return StringHelper.concat(new String[] { value, " " });
    }

    private void applyTextRun(String text, double fontSize, Color2 color)
    {
        // Delegates to the text state using this field's text index; the only caller checks
        // textState for null first.
        textState.applyStyle(content.getTextIndex(), text, fontSize, color);
    }

    public static byte[] encodePdfString(String text, boolean useUnicodeEscapes)
    {
        // Converts the text to UTF-16BE and copies it pair by pair, inserting a backslash before
        // the low byte where escaping applies. '(' becomes 00 5C 28, and with useUnicodeEscapes
        // false '/' becomes 00 5C 2F; a high byte of 6 followed by '(' is escaped the same way.
        byte[] utf16beData = UTF16BE.getBytes(text);
        ByteWriter writer = new ByteWriter();
        int loopTo = utf16beData.length - 1;
        // The bound works out to length minus 1, so each byte pair is visited once and i + 1 stays
        // in range.
        for (int i = 0; i < loopTo - 0x1 + 1; i += 2)
        {
            writer.writeByte(utf16beData[i]);
            if ((utf16beData[i] & 0xff) == 0 && utf16beData[i + 1] == OPEN_PAREN)
            {
                // need escaping
                writer.writeByte(BACKSLASH);
            }

            if ((utf16beData[i] & 0xff) == 6 && utf16beData[i + 1] == OPEN_PAREN)
            {
                // need escaping
                writer.writeByte(BACKSLASH);
            }

            if ((utf16beData[i] & 0xff) == 0 && utf16beData[i + 1] == SLASH && !useUnicodeEscapes)
            {
                // need escaping
                writer.writeByte(BACKSLASH);
            }

            // Handles a backslash high byte and a backslash or ')' low byte; the low byte itself
            // is written on the next line.
            escapeBytes(utf16beData[i], utf16beData[i + 1], writer);
            writer.writeByte((byte)utf16beData[i + 1]);
        }

        return writer.toArray();
    }

    private static void escapeBytes(byte b0, byte b1, ByteWriter writer)
    {
        // A backslash high byte is doubled: the last written byte, which is that high byte, is
        // taken back and written again after a backslash. A backslash or ')' low byte gets a
        // backslash written ahead of it, so ')' becomes 00 5C 29.
        if (b0 == BACKSLASH)
        {
            byte lastByte = writer.byteAt(writer.getLength() - 1);
            writer.setLength(writer.getLength() - 1);
            writer.writeByte(BACKSLASH);
            writer.writeByte((byte)lastByte);
        }

        if (b1 == BACKSLASH || b1 == CLOSE_PAREN)
        {
            writer.writeByte(BACKSLASH);
        }
    }

    private String getText()
    {
        String data;
        // After the stream has raised its change event, the text comes from serializing the
        // stream; before that it is the binary record. Both pass through the same Windows-1251
        // decoding.
        if (this.rawTextReady)
        {
            byte[] textData = this.stream.serializeDocument();
            data = WINDOWS_1251.getString(textData, 0, textData.length);
        }
        else
        {
            data = getRawText();
        }
        return data;
    }

    private static void replaceText(String[] dataHolder, String text)
    {
        // scan inner text item string
        int textItemIndex = StringHelper.find(dataHolder[0], "/Text", (short) 4);
        int openIndex = StringHelper.indexOf(dataHolder[0], "(", textItemIndex, (short) 4);
        // The replaced span starts three characters after "(", which skips the parenthesis and the
        // two characters after it. The span ends three characters before the next unescaped ")". For
        // example, with "(" at 10 and ")" at 30, characters 13 through 27 are replaced and 28 and
        // 29 are kept.
        int startIndex = openIndex + 2 + 1;

        // The search for ')' starts one past startIndex and skips parentheses preceded by an odd
        // number of backslashes, so escaped ones inside the old text do not end the span.
        int closeIndex = indexOfClosingParen(dataHolder[0], startIndex + 1);
        int endIndex = closeIndex - 2 - 1;

        // this will be in UTF16BE
        byte[] contentBytes = encodePdfString(text, false);

        // get win-1251 encoded text
        String contentString = WINDOWS_1251.getString(contentBytes, 0, contentBytes.length);

        // replace inside the string
        dataHolder[0] = StringHelper.remove(dataHolder[0], startIndex, endIndex - startIndex + 1);
        // The removed span is endIndex - startIndex + 1 characters, inclusive at both ends. The
        // inserted text is the UTF-16BE bytes carried one byte per character by the Windows-1251
        // decoding above, which matches how the raw text itself was decoded.
        dataHolder[0] = StringHelper.insert(dataHolder[0], startIndex, contentString);
    }

    /**
     * Finds the first ')' at or after from that is not preceded by an odd number of backslashes.
     */
    private static int indexOfClosingParen(String s, int from)
    {
        // A ')' counts when it follows an even number of backslashes. Two backslashes followed by
        // ')' is a match, while one backslash followed by ')' is skipped and the search resumes
        // after it. The result is -1 when no match is found.
        int idx = StringHelper.indexOf(s, ")", from, (short) 4);
        while (idx > 0)
        {
            int slashes = 0;
            for (int k = idx - 1; k >= 0 && s.charAt(k) == '\\'; k--)
            {
                slashes++;
            }
            if (slashes % 2 == 0)
            {
                break;
            }
            idx = StringHelper.indexOf(s, ")", idx + 1, (short) 4);
        }
        return idx;
    }

    private void findTextState()
    {
        // Takes the first Txt2ParsedResource among the text matrix's blocks; when none is found,
        // textState keeps its previous value.
        if (getTextMatrix() != null && getTextMatrix().getBlocks() != null)
        {
            for (PsdBlock t : getTextMatrix().getBlocks())
            {
                if (TypeHelper.is(t, Txt2ParsedResource.class))
                {
                    this.textState = (Txt2ParsedResource)t;
                    return;
                }
            }
        }
    }

    private String getRawText()
    {
        String text = StringHelper.EMPTY;
        // When several BinaryDataRecord blocks exist, the last one wins.
        if (this.content != null) for (ResourceBlock2 t : this.content.getBlocks()) if (TypeHelper.is(t, BinaryDataRecord.class))
        {
            byte[] data = ((BinaryDataRecord)t).getData();
            text = WINDOWS_1251.getString(data, 0, data.length);
        }

        // An empty result throws, including when content is null, so getFont, getFillColor,
        // getFormat and applyText all fail on a field without raw data.
        if (StringHelper.isNullOrEmpty(text))
        {
            throw new PsdFormatException("Raw data is empty");
        }
        return text;
    }

    private static void sleepBriefly() {
        // The pause that resolveFont runs against the regular expression match.
        ManagedThread.sleep(500);
    }

    private Font2 resolveFont(String[] dataHolder, boolean sizeChanged, float fontSize)
    {
        final String regexPattern = "^\\d+(\\.\\d+)?";
        final float defaultFontSizePt = 10f;

        // Names outside the two excluded ones are kept in order and preferred. If only excluded
        // names exist, the second is used when there are exactly two and the first otherwise. The
        // result is null when the font set is empty.
        ObjectList<String> fontNameSet = new ObjectList<>();
        ObjectList<String> allFontNames = new ObjectList<>();
        float currentSize = defaultFontSizePt;

        String excludeSingle1 = "AdobeInvisFont";
        String excludeSingle2 = "MyriadPro-Regular";

        ObjectList<String> excluded = new ObjectList<>();
        excluded.addItem(excludeSingle1);
        excluded.addItem(excludeSingle2);

        Iterator<ParsedSegment> iterator = resources.getFontSet().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ParsedSegment s = iterator.next();
                if (!excluded.contains(s.getName()))
                {
                    fontNameSet.addItem(s.getName());
                }

                allFontNames.addItem(s.getName());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // try to setup font size, either from the field, or from the parameter (if changed)
        if (sizeChanged)
        {
            // A changed size is only the starting value; a number found after /FontSize replaces
            // it below.
            currentSize = fontSize;
        }

        // "/FontSize" is nine characters long, so the size text runs from just past the key to the
        // next '/'. It is trimmed and then matched against a leading integer or decimal.
        int fontSizeIndex = StringHelper.indexOf(dataHolder[0], "/FontSize", 0, (short) 4);
        if (fontSizeIndex != -1)
        {
            int index = StringHelper.indexOf(dataHolder[0], "/", fontSizeIndex + 8 + 1, (short) 4);
            if (index != -1)
            {
                String[] sizeTextHolder = { StringHelper.substring(dataHolder[0], fontSizeIndex + 8 + 1, index - fontSizeIndex - 8 - 1) };
                sizeTextHolder[0] = StringHelper.trim(sizeTextHolder[0]);

                final String[] sizeTextRef = sizeTextHolder;

                // the match runs next to a short sleep so that a slow regular expression is detected as a timeout
                AsyncTask sleepTask = AsyncTasks.create(new AsyncAction() {
                    @Override
                    public void run(AsyncState state) {
                        sleepBriefly();
                    }
                });
                AsyncTask matchTask = AsyncTasks.create(new AsyncFunc() {
                    @Override
                    public Object invoke(AsyncState state) {
                        return TextSearch.match(sizeTextRef[0], regexPattern).getValue();
                    }
                });

                AsyncTask[] tasks = new AsyncTask[] {
                    sleepTask,
                    matchTask
                };

                // Both tasks start together. waitAny returns as soon as either one finishes, and a
                // match that is still busy at that point throws a timeout.
                for (AsyncTask task : tasks) {
                    task.runAsync();
                }

                WaitHandle.waitAny((WaitHandle[]) Query.from(WaitHandle.class, Array2.asEnumerable(tasks))
                        .select(new Functions.Func1<AsyncTask, WaitHandle>() {
                            @Override
                            public WaitHandle invoke(AsyncTask task) {
                                return task.getAsyncWaitHandle();
                            }
                        })
                        .toArray());

                if (matchTask.isBusy())
                {
                    throw new TimeoutException(StringHelper.concat(new String[] { "Regular Expression Timeout Exception. Text: '", sizeTextRef[0], "'." }));
                }

                String sizeMatch = (String)matchTask.getResult();
                // Parsed with the invariant culture, so '.' is the decimal separator.
                currentSize = NumberParser.parse(sizeMatch, InvokeContext.getInvariant());

                // With a size change, the first occurrence of the matched number after the key is
                // replaced by fontSize with one decimal, so "/FontSize 12 /" with 14 becomes
                // "/FontSize 14.0 /".
                if (sizeChanged)
                {
                    int start = StringHelper.indexOf(dataHolder[0], sizeMatch, fontSizeIndex + 8 + 1, (short) 4);
                    int end = sizeMatch.length();
                    dataHolder[0] = StringHelper.remove(dataHolder[0], start, end);

                    String newSize = StringHelper.replace(NumberParser.format(fontSize, "0.0"), ",", ".");
                    dataHolder[0] = StringHelper.insert(dataHolder[0], start, newSize);
                }
            }
        }

        if (fontNameSet.size() > 0)
        {
            return new Font2(fontNameSet.get_Item(0), currentSize);
        }
        else if (allFontNames.size() > 0)
        {
            if (allFontNames.size() == 2)
            {
                return new Font2(allFontNames.get_Item(1), currentSize);
            }
            else
            {
                return new Font2(allFontNames.get_Item(0), currentSize);
            }
        }
        return null;
    }

    private Color2 parseColor(String[] colorComponents)
    {
        final byte Adobe_CMYK = 4;

        // The container is cast to PsdImage; its color mode decides whether five components are
        // read as alpha plus CMYK.
        PsdImage psdImage = TypeHelper.castTo(getNode().getContainer(), PsdImage.class);

        // we need to know the original mode
        short mode = psdImage.getColorMode();

        // Five components in the CMYK mode are converted per channel as (255 - c) * (255 - k) /
        // 255, so c 0, m 255, y 255, k 0 gives red 255, green 0, blue 0. Four components are read
        // as alpha, red, green and blue in any mode, and any other combination throws.
        if (colorComponents.length == 5 && mode == Adobe_CMYK)
        {
            // parse the alpha and CMYK space elements
            int a = parseColorValue(colorComponents[0]);
            int c = parseColorValue(colorComponents[1]);
            int m = parseColorValue(colorComponents[2]);
            int y = parseColorValue(colorComponents[3]);
            int k = parseColorValue(colorComponents[4]);

            // convert to RGB

            return Color2.fromArgb(a,
                    (255 - c) * (255 - k) / 255,
                    (255 - m) * (255 - k) / 255,
                    (255 - y) * (255 - k) / 255);
        }
        else if (colorComponents.length == 4)
        {
            int a = parseColorValue(colorComponents[0]);
            int r = parseColorValue(colorComponents[1]);
            int g = parseColorValue(colorComponents[2]);
            int b = parseColorValue(colorComponents[3]);
            return Color2.fromArgb(a, r, g, b);
        }
        else
        {
            throw new PsdFormatException("Error parsing color component data");
        }
    }

    private static int parseColorValue(String colorString)
    {
        String sc = colorString;
        // A value such as ".5" gets a leading zero before invariant parsing and is then scaled by
        // 255, giving 127.5 before the conversion to int.
        if (sc.charAt(0) == '.')
            sc = StringHelper.insert(sc, 0, "0");
        return TypeHelper.castToInt(NumberParser.parse(sc, InvokeContext.getInvariant()) * 255f);
    }

    private void storeText2(String value)
    {
        // Encodes with the same single-byte encoding used for reading, and storeBytes writes the
        // bytes into every BinaryDataRecord of the field.
        storeBytes(WINDOWS_1251.getBytes(value));
    }

    private void storeBytes(byte[] streamData)
    {
        if (this.content != null)
        {
            // store back
            for (ResourceBlock2 t : this.content.getBlocks())
            {
                if (TypeHelper.is(t, BinaryDataRecord.class))
                {
                    ((BinaryDataRecord)t).setData(streamData);
                }
            }
        }
    }

    private void registerListener()
    {
        // Runs from the constructor. Each BinaryDataRecord is parsed by loadContent and the
        // handler is added to the stream just built from it, so this.stream ends up holding the
        // last record's stream. The handler only sets rawTextReady.
        if (this.content != null)
        {
            OwnedEventHandler handler = new OwnedEventHandler<TextFieldContent, EventArgs>(this)
            {
                @Override
                protected void invoke(TextFieldContent sender, Object owner, EventArgs args)
                {
                    TextFieldContent.this.enableRawText();
                }
            };

            for (ResourceBlock2 t : this.content.getBlocks())
            {
                if (TypeHelper.is(t, BinaryDataRecord.class))
                {
                    byte[] buffer = ((BinaryDataRecord)t).getData();

                    loadContent(buffer);

                    this.stream.changeEvent.add(handler);
                }
            }
        }
    }

    private void loadContent(byte[] buffer)
    {
        ByteReader reader = new ByteReader(buffer);
        ObjectParser parser = new ObjectParser(reader);

        Object resourceDictObject = parser.parse();
        // The parsed root must be a dictionary, or the cast throws ClassCastException. stream and
        // resources are both rebuilt from it before each run's font index is set.
        Dictionary2 resourceDict = (Dictionary2)resourceDictObject;

        this.stream = new DocumentResourceDictionary(resourceDict);
        this.resources = new TextLayerParser(resourceDict);

        setFontNames(stream.getRoot().getRunProperties());
    }

    private void enableRawText()
    {
        this.rawTextReady = true;
    }

    private static void setFontNames(RunProperties dict)
    {
        // For each run, copies the integer stored under "Font" into the run's font index.
        PdfObjectList list = dict.getRuns();
        int count = list.getCount();
        for (int i = 0; i < count; i++)
        {
            StyleData s = ((StyleRun)list.getItem(i)).getStyle().getData();

            int fontNameIndex = s.getValue(Integer.class, "Font").intValue();
            s.setFontIndex(fontNameIndex);
        }
    }

    static
    {
        // Both encodings are looked up once, when the class loads.
        WINDOWS_1251 = Encodings.getEncoding("Windows-1251");
        UTF16BE = Encodings.getEncoding("utf-16BE");
    }
}
