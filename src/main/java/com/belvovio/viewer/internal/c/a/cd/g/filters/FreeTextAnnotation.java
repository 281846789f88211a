/*
 * Reads and rewrites the text, font, fill color, alignment and position of a layer. The layer's
 * text data is kept as raw bytes in the binary items of a WarpObject, and as a PdfResourceDict
 * parsed from those bytes. Getters decode the bytes as Windows-1251, scan for keys such as
 * /FillColor, /Justification and /FontSize, and parse the value that follows. An update goes
 * through draw, which checks the license state, then applyUpdate, which moves the layer, edits the
 * raw text, size and color, stores the bytes back and spreads the new text over the TextFrame's
 * layout nodes. A change event on the parsed document sets contentLoaded, after which stream text
 * comes from that document instead of the stored bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Alignment;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.buffers.ByteCollector;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.exceptions2.TimeoutException2;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.gifexport.AlphaBlender;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.pdf.objects.PdfArray;
import com.belvovio.viewer.internal.pdf.objects.PdfResourceDict;
import com.belvovio.viewer.internal.richtext.paragraph.StyleSheetHolder;
import com.belvovio.viewer.internal.richtext.paragraph.TextRunSet;
import com.belvovio.viewer.internal.richtext.paragraph.TextStyle;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2Resource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpObject;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseType;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.codepages.support.core.system.tasks.Callback;
import com.belvovio.viewer.internal.codepages.support.core.system.tasks.CancellationToken;
import com.belvovio.viewer.internal.codepages.support.core.system.tasks.Operation;
import com.belvovio.viewer.internal.codepages.support.core.system.tasks.Task;
import com.belvovio.viewer.internal.codepages.support.core.system.tasks.TaskFactory;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.pdf.tokens.ByteReader;
import com.belvovio.viewer.internal.pdf.tokens.ExtendedStyleSpec;
import com.belvovio.viewer.internal.pdf.tokens.NamedNode;
import com.belvovio.viewer.internal.pdf.tokens.ObjectParser;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;
import com.belvovio.viewer.internal.pdf.tokens.TextSpan;
import com.belvovio.viewer.internal.pdf.tokens.TextStyleParser;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BinaryValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.imaging.formats.psd.exceptions.validation.ValidationException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.imaging.formats.psd.system.threading.DateTime;
import com.belvovio.viewer.internal.imaging.formats.psd.system.threading.WaitHandle;

import java.util.Iterator;

public final class FreeTextAnnotation extends AbstractTextStream {
    /**
     * Single-byte charset used for every decode and encode of the raw stream, so each byte decodes
     * to one character and string offsets line up with byte offsets.
     */
    private static final Charsets win1251Charset = ValueFactory.fromString("Windows-1251");
    /**
     * Encoding for the new text literal built by toPdfLiteral, which emits two-byte units.
     */
    private static final Charsets utf16BeCharset = ValueFactory.fromString("utf-16BE");
    /**
     * The first StringValue item holds the plain text, the BinaryValue items hold the raw stream
     * bytes, and the transform is the placement matrix. May be null: most getters then return
     * empty or null and setters do nothing, but getRawText throws.
     */
    private final WarpObject annotationData;
    /**
     * Looked up by resolveHandler on each update; when the profile has no Txt2Resource it stays
     * null and applyAppearance is skipped.
     */
    private Txt2Resource appearanceHandler;
    /**
     * Parsed form of the raw bytes, replaced by every loadDocument call; stays null until a
     * BinaryValue item is loaded.
     */
    private PdfResourceDict streamDocument = null;
    /**
     * Built from the same parsed dictionary as streamDocument; chooseFont reads its font sets.
     */
    private TextStyleParser fontResources;
    /**
     * Set only by the document's change event; once true, getStreamText serializes streamDocument
     * instead of decoding the stored bytes.
     */
    private boolean contentLoaded = false;
    /**
     * True when the last update asked for a size more than 0.1 away from the parsed one; passed to
     * chooseFont so it rewrites the /FontSize value.
     */
    private boolean heightChanged = false;

    /**
     * Parsing happens here through initAnnotation, so streamDocument and fontResources exist
     * before any font lookup, provided the data has a BinaryValue item.
     */
    public FreeTextAnnotation(PsdLayer container, PsdLayerWriter profile, WarpObject annotationData) {
        super(container, profile);
        this.annotationData = annotationData;
        initAnnotation();
    }

    @Override
    public Font2 getPixelSource() {
        // The one-element array lets chooseFont rewrite the text in place; here that rewritten
        // copy is discarded and only the returned font is used.
        return chooseFont(new String[]{getRawText()}, this.heightChanged, 0F);
    }

    @Override
    public Color2 getEncoder() {
        String text = getRawText();
        // Takes the text between the '[' after /FillColor and its ']' minus the last character
        // before ']', trims it and splits on spaces; "[ 1 0 0 0 ]" gives substring(1, 8) = " 1 0 0
        // 0", hence four components for parseColor.
        int sizeIndex = Strings.indexOf(text, "/FillColor", (short) 4);
        if (sizeIndex != -1) {
            int open = Strings.indexOf(text, "[", sizeIndex, (short) 4);
            String value = Strings.substring(text, open + 1,
                    Strings.indexOf(text, "]", sizeIndex, (short) 4) - open - 2);
            return parseColor(Strings.split(Strings.trim(value), new char[]{' '}));
        }

        // A missing /FillColor key gives an empty color rather than an error.
        return Color2.empty();
    }

    @Override
    public String getText() {
        // Returns the first StringValue item's value as stored, including the NUL that setText
        // appends; empty when there is no such item or no annotation data.
        String fallback = Strings.EMPTY;
        if (this.annotationData != null)
            for (KeyedResource item : this.annotationData.getItems()) {
                if (TypeHelper.isInstance(item, StringValue.class)) {
                    return ((StringValue) item).getValue();
                }
            }
        return fallback;
    }

    @Override
    public void setText(String value) {
        if (this.annotationData != null)
            for (KeyedResource item : this.annotationData.getItems()) {
                if (TypeHelper.isInstance(item, StringValue.class)) {
                    ((StringValue) item).setValue(Strings.concat(new String[]{value, CharHelper.charToString('\0')}));
                    return;
                }
            }
    }

    public final double[] getMatrix() {
        // Null when there is no annotation data.
        return (this.annotationData != null) ? this.annotationData.getTransform() : null;
    }

    public final void setMatrix(double[] value) {
        if (this.annotationData != null) {
            this.annotationData.setTransform(value);
        }
    }

    @Override
    public StringFormat2 getRenderInfo() {
        String text = getRawText();
        StringFormat2 format = new StringFormat2();
        format.setLineAlignment(Alignment.Near);
        // "/Justification" is 14 characters long, so the number runs from justIndex + 14 to the
        // next '/'; for "/Justification 2 /" the trimmed "2" selects Center, 1 selects Far, and
        // any other value keeps Near.
        int justIndex = Strings.indexOf(text, "/Justification", 0, (short) 4);
        if (justIndex != -1) {
            int slashIndex = Strings.indexOf(text, "/", justIndex + 14, (short) 4);
            if (slashIndex != -1) {
                int alignment = IntFormatter
                        .parseInt(Strings.trim(Strings.substring(text, justIndex + 14, slashIndex - justIndex - 14)));
                if (alignment == 2)
                    format.setLineAlignment(Alignment.Center);
                else if (alignment == 1)
                    format.setLineAlignment(Alignment.Far);
            }
        }
        return format;
    }

    public final PdfResourceDict getDocument() {
        return this.streamDocument;
    }

    public final TextStyleParser getResources() {
        return this.fontResources;
    }

    public final boolean isHeightChanged() {
        return this.heightChanged;
    }

    @Override
    public void draw(String newText, Point2 point, float fontSize, Color2 newColor) {
        // The update runs only when readRootInt returns 2, or returns 0 while the license type is
        // Licensed; any other combination throws before anything is changed.
        int readResult = TokenUtil.readRootInt(getContainer());
        if ((readResult != 0 || LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed) && readResult != 2) {
            throw new ValidationException("Update text is supported only in licensed mode");
        }

        applyUpdate(newText, point, fontSize, newColor);
    }

    private void applyUpdate(String newText, Point2 point, float fontSize, Color2 newColor) {
        // Exact comparison with the layer's current top-left decides whether the layer is moved at
        // all.
        boolean sameLocation = point.getY() == getContainer().getTop()
                && point.getX() == getContainer().getLeft();
        boolean sameColor = Color2.equalColors(getEncoder(), newColor);
        if (!sameLocation) {
            // Width and height are saved before top and left change so the far edges can be
            // rebuilt at the same size; a 100x40 layer moved to (10, 20) ends with right 110 and
            // bottom 60.
            int boundsHeight = getContainer().getHeight();
            int boundsWidth = getContainer().getWidth();
            getContainer().setTop(point.getY());
            getContainer().setLeft(point.getX());

            getContainer().setBottom(getContainer().getTop() + boundsHeight);
            getContainer().setRight(getContainer().getLeft() + boundsWidth);
            // Entries 4 and 5 of the transform receive the new left and top so the stored matrix
            // follows the move.
            if (this.annotationData != null) {
                this.annotationData.getTransform()[4] = HandleConverter
                        .toDouble(Integer.valueOf(getContainer().getLeft()));
                this.annotationData.getTransform()[5] = HandleConverter
                        .toDouble(Integer.valueOf(getContainer().getTop()));
            }
        }

        // Uses the first layer when it has a positive size, otherwise the first later one that
        // does; the chosen layer is only checked, never edited.
        PsdLayer[] layers = getProfile().getLayers();
        if (layers.length > 0) {
            PsdLayer target = layers[0];
            if (target.getWidth() <= 0 || target.getHeight() <= 0) {
                for (int i = 1; i < layers.length; i++) {
                    if (layers[i].getWidth() > 0 && layers[i].getHeight() > 0) {
                        target = layers[i];
                        break;
                    }
                }
            }

            if (target.getWidth() > 0 && target.getHeight() > 0) {
                // Must run before applyAppearance below, which needs appearanceHandler.
                resolveHandler();

                // Carriage returns are dropped only for writeText; the node loop below still uses
                // the '\r' characters in newText to break nodes.
                writeText(Strings.replace(newText, "\r", Strings.EMPTY));
                // The static helpers replace the string inside a one-element array; the edited
                // text is read back into displayedText afterwards.
                String displayedText = getStreamText();
                String[] textHolder = new String[]{displayedText};
                replaceText(textHolder, newText);
                applyFillColor(textHolder, newColor);
                displayedText = textHolder[0];

                // getPixelSource parses the size from the stored raw text, which is not rewritten
                // until setRawText below, so this compares the old size with the requested one.
                heightChanged = (MathOps.abs(getPixelSource().getSize() - fontSize) > 0.1);
                // Both the default run style and the first run's style sheet receive the new size.
                this.streamDocument.getEngine().getRunSet().getDefaultRunData().getRunStyle().getFontStyle()
                        .setSize(fontSize);
                ((StyleSheetHolder) this.streamDocument.getEngine().getRunSet().getRuns().getItem(0))
                        .getStyleSheet().getFontStyle().setSize(fontSize);

                if (this.appearanceHandler != null) {
                    applyAppearance(newText, fontSize, newColor);
                }

                // chooseFont rewrites the /FontSize number only when heightChanged is true;
                // setRawText then encodes the result and stores it in every BinaryValue item.
                textHolder = new String[]{displayedText};
                chooseFont(textHolder, heightChanged, fontSize);
                setRawText(textHolder[0]);
                TextFrame textFrame = (TextFrame) getContainer();

                // Deals newText over the existing nodes: each takes as many characters as its old
                // title had (one if it was empty), cut back to end just after a '\r' inside the
                // slice. With remaining "ab\rcd" and a four-character title, "ab\rc" is cut to
                // "ab\r" and "cd" moves to the next node.
                String remainingText = newText;
                NamedNode[] graphs = textFrame.getLayoutHelper().getNodes();
                for (int i = 0; i < graphs.length; ++i) {
                    NamedNode graph = graphs[i];
                    // Colors are pushed to nodes only when the new color differs from the current
                    // /FillColor value.
                    if (!sameColor)
                        graph.getStyle().setForeColor(newColor);
                    if (heightChanged)
                        graph.getStyle().setLeft(fontSize);
                    if (remainingText.length() > 0) {
                        int substringLength;
                        if (graph.getTitle().length() == 0)
                            substringLength = 1;
                        else
                            substringLength = Math.min(graph.getTitle().length(), remainingText.length());
                        String substring = Strings.substring(remainingText, 0, substringLength);
                        if (Strings.contains(substring, "\r") && !Strings.endsWith(substring, "\r")) {
                            substringLength =
                                    Strings.indexOf(substring, "\r", (short) 4) + 1;
                            substring = Strings.substring(remainingText, 0, substringLength);
                        }
                        graph.setTitle(substring);
                        // Strings.substring takes a start and a length, so this drops the consumed
                        // prefix.
                        remainingText = Strings.substring(remainingText, substringLength, remainingText.length() - substringLength);
                        // Text left over after the last node goes into new nodes or is appended to the last one
                        if (i == graphs.length - 1 && remainingText.length() > 0) {
                            // Each node produced by splitLines gets the new color and size, and
                            // copies alignment from the last existing node, its width as start
                            // index and its line count as end index.
                            if (Strings.contains(remainingText, "\r")) {
                                Iterator iterator = TextRunUtils.splitLines(remainingText).iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        NamedNode newGraph = (NamedNode) iterator.next();
                                        StyleSpec nodeStyle = newGraph.getStyle();
                                        nodeStyle.setForeColor(newColor);
                                        nodeStyle.setLeft(fontSize);
                                        ((ExtendedStyleSpec) nodeStyle).setStartIndex(graph.getStyle().getWidth());
                                        nodeStyle.setAlignment(graph.getStyle().getAlignment());
                                        ((ExtendedStyleSpec) nodeStyle).setEndIndex(graph.getStyle().getLineCount());
                                        textFrame.getLayoutHelper().addNode(newGraph);
                                    }
                                } finally {
                                    // The iterator is disposed even when adding a node throws.
                                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            } else {
                                graph.setTitle(Strings.concat(new String[]{graph.getTitle(), remainingText}));
                            }
                            remainingText = Strings.EMPTY;
                        }
                    } else {
                        // The text ran out before the nodes did. removeAt(i) is repeated once per
                        // remaining node, because each removal shifts the next node into index i,
                        // and then the loop stops.
                        int b = 0;
                        int j = graphs.length - i;
                        while (b < j) {
                            textFrame.getLayoutHelper().removeAt(i);
                            b++;
                        }
                        break;
                    }
                }
                // The plain text item is updated only after the nodes are rebuilt; the helper's
                // node list is then cleared.
                setText(newText);
                textFrame.getLayoutHelper().clear();
            } else {
                // Thrown when every layer of the profile has zero width or height.
                throw new ValidationException("Image contains no background layer");
            }
        } else {
            throw new ValidationException("Image contains no layers");
        }
    }

    /**
     * Keeps the first character after '[' and the last before ']', replaces everything between
     * with four formatted components, and returns the inserted text. When /FillColor is absent,
     * input[0] is left unchanged and an empty string is returned.
     */
    public static String applyFillColor(String[] input, Color2 color) {
        int sizeIndex = Strings.indexOf(input[0], "/FillColor", (short) 4);
        if (sizeIndex != -1) {
            int openIndex = Strings.indexOf(input[0], "[", sizeIndex, (short) 4);
            int closeIndex = Strings.indexOf(input[0], "]", sizeIndex, (short) 4);
            // The removal covers openIndex + 2 through closeIndex - 2; for "[ 1 0 0 0 ]" that is
            // positions 2 to 8, leaving "[  ]" before the new values go in at position 2.
            String colorLine = Strings.removeRange(input[0], openIndex + 2, closeIndex - openIndex - 3);
            input[0] = colorLine;
            // Components are masked to 0..255 and written in A, R, G, B order, the order
            // parseColor reads for four components.
            colorLine = Strings.concat(new String[]{formatColorComponent(color.getA() & 0xFF),
                    formatColorComponent(color.getR() & 0xFF), formatColorComponent(color.getG() & 0xFF),
                    formatColorComponent(color.getB() & 0xFF)});
            input[0] = Strings.insertAt(input[0], openIndex + 2, colorLine);
            return colorLine;
        }
        return Strings.EMPTY;
    }

    public final void updateBounds(boolean writeIndentation) {
        TextFrame frameData = (TextFrame) getContainer();
        RasterImageBase result = null;
        // The render passes to the frame only on success; until toRelease is cleared, the finally
        // block detaches it from the frame and closes it, so an exception never leaves a half-set
        // resource.
        boolean toRelease = true;
        try {
            result = (new PageRenderer(frameData)).renderLayout(true);
            int readResult = TokenUtil.readRootInt(result);
            // Same license rule as draw, applied to the rendered image.
            if ((readResult != 0 || LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed) && readResult != 2) {
                throw new ValidationException("Update text is supported only in licensed mode");
            }

            StringFormat2 renderInfo = frameData.getRunStyle();
            PsdLayer targetLayer = getContainer();
            if (renderInfo != null && writeIndentation) {
                // With writeIndentation set, Far shifts the layer by the full width difference and
                // Center by half of it (integer division); a 200-pixel frame and a 150-pixel
                // render move left by 50 or 25.
                if (renderInfo.getLineAlignment() == Alignment.Far) {
                    targetLayer.setLeft(targetLayer.getLeft() + (frameData.getWidth() - result.getWidth()));
                } else if (renderInfo.getLineAlignment() == Alignment.Center) {
                    targetLayer.setLeft(targetLayer.getLeft() + (frameData.getWidth() - result.getWidth()) / 2);
                }
            }
            // Bottom and right follow the rendered size, measured from the possibly shifted left
            // edge.
            targetLayer.setBottom(targetLayer.getTop() + result.getHeight());
            targetLayer.setRight(targetLayer.getLeft() + result.getWidth());
            AlphaBlender.ChannelLayerRenderer rendererHandler = new AlphaBlender.ChannelLayerRenderer(result, targetLayer);
            // The render is copied into the layer channels only when it has a non-empty area.
            if (!result.getBounds().isEmpty())
                result.process(result.getBounds(), rendererHandler);
            frameData.setResource(result);
            targetLayer.setNeedsRefresh(true);
            toRelease = false;
        } finally {
            if (toRelease && result != null) {
                frameData.setResource((RasterImageBase) null);
                result.close();
            }
        }
    }

    /**
     * Serializes the document into each BinaryValue item and reparses those bytes, so
     * streamDocument and fontResources become new objects built from the bytes rather than the
     * passed document.
     */
    public final void setStreamBytes(PdfResourceDict document) {
        if (this.annotationData != null) {
            for (int i = 0; i < this.annotationData.getItems().length; ++i) {
                if (TypeHelper.isInstance(this.annotationData.getItems()[i], BinaryValue.class)) {
                    byte[] streamBytes = document.toByteArray();
                    ((BinaryValue) this.annotationData.getItems()[i]).setData(streamBytes);
                    loadDocument(streamBytes);
                }
            }
        }
    }

    private static String formatColorComponent(int component) {
        // Scales to 0..1 with five decimals and turns a comma separator into a dot. A leading '0'
        // is dropped for values above zero, so 128 gives ".50196 ", 0 gives "0.00000 " and 255
        // gives "1.00000 ".
        String componentText = Strings.replace(FloatUtils.toString(component / 255.0F, "0.00000"), ",", ".");
        if (componentText.charAt(0) == '0' && component != 0)
            componentText = Strings.removeRange(componentText, 0, 1);
        return Strings.concat(new String[]{componentText, " "});
    }

    private void applyAppearance(String text, double fontSize, Color2 color) {
        // Only reached when resolveHandler found a Txt2Resource; the index passed to it comes from
        // the annotation data.
        this.appearanceHandler.setTextStyle(this.annotationData.findTextIndex(), text, fontSize, color);
    }

    /**
     * Encodes the text as UTF-16BE and escapes parentheses, backslashes and
     * (unless {@code isRussian} is set) slashes for use in a PDF string literal.
     */
    public static byte[] toPdfLiteral(String newText, boolean isRussian) {
        byte[] bytes = utf16BeCharset.encode(newText);
        ByteCollector collector = new ByteCollector();
        int temp = bytes.length;
        // Walks the output two bytes at a time, writing the high byte, then any escape, then the
        // low byte; "a(b" becomes 00 61 00 5C 28 00 62, and empty text gives an empty array.
        for (int i = 0; i < temp - 1; i += 2) {
            collector.add(bytes[i]);
            // A '(' low byte is escaped when the high byte is 0 or 6; a ')' low byte is escaped
            // inside escapeBytePair.
            if ((bytes[i] & 0xFF) == 0 && bytes[i + 1] == '(')
                collector.add((byte) 92);
            if ((bytes[i] & 0xFF) == 6 && bytes[i + 1] == '(')
                collector.add((byte) 92);
            // The isRussian flag only turns off the escaping of '/'.
            if ((bytes[i] & 0xFF) == 0 && bytes[i + 1] == '/' && !isRussian)
                collector.add((byte) 92);
            escapeBytePair(bytes[i], bytes[i + 1], collector);
            collector.add(bytes[i + 1]);
        }

        return collector.toArray();
    }

    /**
     * When the high byte is 92, the last collected byte is removed, a 92 is added and that byte is
     * put back, placing a backslash in front of it. A low byte of 92 or 41 gets a 92 added, and
     * the caller writes the low byte right after.
     */
    private static void escapeBytePair(byte firstEncChar, byte secondChar, ByteCollector resultCollector) {
        if (firstEncChar == 92) {
            byte prevChar = resultCollector.get(resultCollector.size() - 1);
            resultCollector.setSize(resultCollector.size() - 1);
            resultCollector.add((byte) 92);
            resultCollector.add(prevChar);
        }
        if (secondChar == 92 || secondChar == 41)
            resultCollector.add((byte) 92);
    }

    /**
     * Before the change event fires, the stored bytes are decoded as they are; afterwards the
     * serialized document is the source.
     */
    private String getStreamText() {
        String str;
        if (this.contentLoaded) {
            byte[] streamBytes = this.streamDocument.toByteArray();
            str = win1251Charset.decode(streamBytes, 0, streamBytes.length);
        } else {
            str = getRawText();
        }
        return str;
    }

    /**
     * Replaces the inside of the literal after /Text while keeping three characters after '(' and
     * three before the closing ')'; with '(' at 10 and ')' at 30, positions 13 through 27 are
     * replaced. The escaped bytes are decoded as Windows-1251 so they can be spliced in and
     * re-encoded byte for byte.
     */
    private static void replaceText(String[] input, String newText) {
        int sizeIndex = Strings.indexOf(input[0], "/Text", (short) 4);
        int openBracketIndex = Strings.indexOf(input[0], "(", sizeIndex, (short) 4) + 3;
        int closeBracketIndex = indexOfClosingParen(input[0], openBracketIndex + 1) - 3;
        byte[] newRange = toPdfLiteral(newText, false);
        String textStr = win1251Charset.decode(newRange, 0, newRange.length);
        input[0] = Strings.removeRange(input[0], openBracketIndex, closeBracketIndex - openBracketIndex + 1);
        input[0] = Strings.insertAt(input[0], openBracketIndex, textStr);
    }

    /**
     * Finds the first ')' at or after from that is not preceded by an odd number of backslashes.
     */
    private static int indexOfClosingParen(String s, int from) {
        // Returns -1 when no unescaped ')' follows; in "x\)y)" the first ')' has one backslash
        // before it and is skipped, so the second is returned. An index of 0 is returned without
        // the backslash check.
        int idx = Strings.indexOf(s, ")", from, (short) 4);
        while (idx > 0) {
            int slashes = 0;
            for (int k = idx - 1; k >= 0 && s.charAt(k) == '\\'; k--) {
                slashes++;
            }
            if (slashes % 2 == 0) {
                break;
            }
            idx = Strings.indexOf(s, ")", idx + 1, (short) 4);
        }
        return idx;
    }

    /**
     * Takes the first Txt2Resource among the profile's image resources; if none is found,
     * appearanceHandler keeps its earlier value.
     */
    private void resolveHandler() {
        if (getProfile() != null && getProfile().getImageResources() != null) {
            for (ContentHeader resource : getProfile().getImageResources()) {
                if (TypeHelper.isInstance(resource, Txt2Resource.class)) {
                    this.appearanceHandler = (Txt2Resource) resource;
                    return;
                }
            }
        }
    }

    /**
     * Decodes each BinaryValue item in turn, so the last one wins; throws when there is no
     * annotation data, no binary item, or the decoded text is empty.
     */
    private String getRawText() {
        String content = Strings.EMPTY;
        if (this.annotationData != null)
            for (KeyedResource item : this.annotationData.getItems()) {
                if (TypeHelper.isInstance(item, BinaryValue.class)) {
                    byte[] data = ((BinaryValue) item).getData();
                    content = win1251Charset.decode(data, 0, data.length);
                }
            }
        if (Strings.isNullOrEmpty(content))
            throw new ValidationException("Raw data is empty");
        return content;
    }

    /**
     * Sleeps a fixed 500 ms; the token is not consulted.
     */
    private static void waitBriefly(CancellationToken cancellationToken) {
        DateTime.sleep(500);
    }

    /**
     * Collects font set names, leaving two named families out of the preferred list, and takes the
     * size from /FontSize in rawText[0], or from the default when the key is absent. The default
     * is 10, or writeFontSize when writeIndentation is set; in that case the number in the text is
     * also replaced by writeFontSize with one decimal.
     */
    private Font2 chooseFont(String[] rawText, boolean writeIndentation, float writeFontSize) {
        ItemList<String> validNames = new ItemList<String>();
        ItemList<String> allNames = new ItemList<String>();
        float fontSize = 10F;

        ItemList<String> forbiddenFamilies = new ItemList<String>();
        forbiddenFamilies.addItem("AdobeInvisFont");
        forbiddenFamilies.addItem("MyriadPro-Regular");
        Iterator iterator = fontResources.getFontSets().iterator();
        try {
            while (iterator.hasNext()) {
                TextSpan fontSet = (TextSpan) iterator.next();
                if (!forbiddenFamilies.contains(fontSet.getName()))
                    validNames.addItem(fontSet.getName());
                allNames.addItem(fontSet.getName());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (writeIndentation)
            fontSize = writeFontSize;
        // "/FontSize" is 9 characters long, so the value runs from index + 9 to the next '/'.
        int index = Strings.indexOf(rawText[0], "/FontSize", 0, (short) 4);
        if (index != -1) {
            int sizeEnd = Strings.indexOf(rawText[0], "/", index + 9, (short) 4);
            if (sizeEnd != -1) {
                final String[] sizeText = {Strings.substring(rawText[0], index + 9, sizeEnd - index - 9)};
                sizeText[0] = Strings.trim(sizeText[0]);
                // The number is matched alongside a 500 ms timer task
                Task cancelTask = TaskFactory.wrap(new Callback() {
                    @Override
                    public void invoke(CancellationToken cancellationToken) {
                        FreeTextAnnotation.waitBriefly(cancellationToken);
                    }
                });
                Task matchTask = TaskFactory.wrap(new Operation() {
                    @Override
                    public Object call(CancellationToken cancellationToken) {
                        // Keeps only a leading number with an optional fraction, so "12.5" stays
                        // "12.5" and any trailing non-digits are cut off.
                        return RegexMatcher.match(sizeText[0], "^\\d+(\\.\\d+)?").getValue();
                    }
                });
                Task[] tasks = {cancelTask, matchTask};
                for (Task task : tasks) {
                    task.cancel();
                }
                WaitHandle.waitAll((WaitHandle[]) EnumerableFactory.wrap(WaitHandle.class, ArrayUtils2.toEnumerable(tasks)).map(new Functions.FunctionTask<Task, WaitHandle>() {
                    @Override
                    public WaitHandle process(Task task) {
                        return task.getAsyncWaitHandle();
                    }
                }).toArray());
                if (matchTask.isDone())
                    throw new TimeoutException2(Strings.concat(new String[]{"Regular Expression Timeout Exception. Text: '", sizeText[0], "'."}));

                String number = (String) matchTask.getValue();
                fontSize = FloatUtils.parseFloat(number, Binder.defaultValue());
                if (writeIndentation) {
                    // Replaces the first occurrence of the number after the key; for "/FontSize 12
                    // /" and a write size of 14, "12" becomes "14.0".
                    int numIndex = Strings.indexOf(rawText[0], number, index + 9, (short) 4);
                    rawText[0] = Strings.removeRange(rawText[0], numIndex, number.length());
                    String newFontSize = Strings.replace(FloatUtils.toString(writeFontSize, "0.0"), ",", ".");
                    rawText[0] = Strings.insertAt(rawText[0], numIndex, newFontSize);
                }

            }
        }

        // Picks the first name outside the excluded families; failing that, the second name when
        // exactly two were found, else the first; null when there are no font sets.
        if (validNames.size() > 0)
            return new Font2(validNames.get_Item(0), fontSize);

        if (allNames.size() > 0) {
            if (allNames.size() == 2)
                return new Font2(allNames.get_Item(1), fontSize);

            return new Font2(allNames.get_Item(0), fontSize);
        }
        return null;
    }

    /**
     * Four components are read as A, R, G, B. Five components with parent color mode 4 are alpha
     * plus four subtractive values, each channel being (255 - value) * (255 - last) / 255, so "1 0
     * 1 1 0" gives opaque red. Any other shape throws.
     */
    private Color2 parseColor(String[] components) {
        short colorType = TypeHelper.castTo(getContainer().getParent(), PsdImage.class).getColorMode();
        if (components.length == 5 && colorType == 4) {
            int level1 = parseColorComponent(components[0]);
            int level2 = parseColorComponent(components[1]);
            int level3 = parseColorComponent(components[2]);
            int level4 = parseColorComponent(components[3]);
            int level5 = parseColorComponent(components[4]);
            return Color2.fromArgb(level1, (255 - level2) * (255 - level5) / 255,
                    (255 - level3) * (255 - level5) / 255, (255 - level4) * (255 - level5) / 255);
        }

        if (components.length == 4) {
            return Color2.fromArgb(parseColorComponent(components[0]), parseColorComponent(components[1]),
                    parseColorComponent(components[2]), parseColorComponent(components[3]));
        }

        throw new ValidationException("Error parsing color component data");
    }

    private static int parseColorComponent(String component) {
        String valStr = component;
        // A leading '.' gets a '0' in front, so ".5" parses as 0.5 before being scaled by 255.
        if (valStr.charAt(0) == '.')
            valStr = Strings.insertAt(valStr, 0, "0");
        return TypeHelper.toInt(FloatUtils.parseFloat(valStr, Binder.defaultValue()) * 255F);
    }

    private void setRawText(String text) {
        // Goes through writeStreamBytes, which stores the same array in every BinaryValue item.
        writeStreamBytes(win1251Charset.encode(text));
    }

    private void writeStreamBytes(byte[] data) {
        if (annotationData != null)
            for (KeyedResource item : annotationData.getItems()) {
                if (TypeHelper.isInstance(item, BinaryValue.class)) {
                    ((BinaryValue) item).setData(data);
                }
            }
    }

    private void initAnnotation() {
        if (annotationData != null) {
            // The event handler's only effect is to set contentLoaded.
            WeakOwnerHandler<FreeTextAnnotation, Marker> changeEventOwner = new WeakOwnerHandler<FreeTextAnnotation, Marker>(this) {
                @Override
                protected void onEvent(FreeTextAnnotation owner, Object eventSender, Marker eventArgs) {
                    FreeTextAnnotation.this.markLoaded();
                }
            };
            // Each BinaryValue item is parsed and subscribed, so with several items streamDocument
            // ends as the last one parsed.
            for (KeyedResource item : annotationData.getItems())
                if (TypeHelper.isInstance(item, BinaryValue.class)) {
                    loadDocument(((BinaryValue) item).getData());
                    streamDocument.changeEvent.add(changeEventOwner);
                }
        }
    }

    private void loadDocument(byte[] data) {
        ByteReader byteReader = new ByteReader(data);
        // The bytes must parse to a dictionary or the cast throws; that one dictionary backs both
        // streamDocument and fontResources.
        Dictionary2 content = (Dictionary2) (new ObjectParser(byteReader)).readValue();
        this.streamDocument = new PdfResourceDict(content);
        this.fontResources = new TextStyleParser(content);
        applyFontName(this.streamDocument.getEngine().getRunSet());
    }

    private void markLoaded() {
        this.contentLoaded = true;
    }

    /**
     * For every run's style sheet, copies the integer stored under "Font" into the font style's
     * start index.
     */
    private static void applyFontName(TextRunSet document) {
        PdfArray allStylesheets = document.getRuns();
        int temp = allStylesheets.count();
        for (int i = 0; i < temp; ++i) {
            TextStyle currentStyle = ((StyleSheetHolder) allStylesheets.getItem(i)).getStyleSheet().getFontStyle();
            currentStyle.setStartIndex(currentStyle.getValue(Integer.class, "Font").intValue());
        }
    }

}
