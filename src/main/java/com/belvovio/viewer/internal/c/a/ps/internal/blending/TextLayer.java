/*
 * Represents an editable text layer backed by a type-tool resource and, when the container holds
 * one, a shared text-engine resource. Property reads such as font, color and alignment ask the
 * text-engine document first and fall back to the layer's own engine data. Construction parses the
 * raw engine data into a serialized document and a reader over the same map, and listens for that
 * document's change event. updateText moves the shape, rewrites the engine data and style sheets,
 * and spreads the new string over the existing text portions before layout data is rebuilt.
 * Helpers encode text as escaped UTF-16BE bytes and patch values inside raw text held in
 * one-element string arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.c.a.ps.a.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.a.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.a.TaskState;
import com.belvovio.viewer.internal.c.a.ps.c.b.ImageException;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.TextShape;
import com.belvovio.viewer.internal.psd.resources.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.TextEngineResource;
import com.belvovio.viewer.internal.psd.resources.TypeToolResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BinaryValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.h.TextPortion;
import com.belvovio.viewer.internal.c.a.ps.p.a.ThreadHelper;
import com.belvovio.viewer.internal.c.a.ps.p.a.WaitHandle;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.DataMap;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.ItemList;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.TimeoutException;
import com.belvovio.viewer.internal.c.a.ps.internal.annotations.ObfuscationFeature;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.EventDelegate;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Nullable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func1;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.encodings.EncodingProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.globalization.CultureData;
import com.belvovio.viewer.internal.c.a.ps.internal.layers.LayerOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.layout.TextBoundsHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.licensing.LicenseCheck;
import com.belvovio.viewer.internal.c.a.ps.internal.model.EngineData;
import com.belvovio.viewer.internal.photoshop.model.FontDescriptor;
import com.belvovio.viewer.internal.c.a.ps.internal.model.ModelStyleRun;
import com.belvovio.viewer.internal.photoshop.model.NamedStyleSheet;
import com.belvovio.viewer.internal.c.a.ps.internal.model.StyleSheetData;
import com.belvovio.viewer.internal.c.a.ps.internal.model.StyleSheetHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.FontName;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.FontResource;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.FontStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.ParagraphStyleResource;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.TextFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.ResourceKey;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.c.ArgbPixelWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ColorProperty;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertySource;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.RunBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.TextDocument;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.TypedValue;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ValueBinder;
import com.belvovio.viewer.internal.c.a.ps.internal.query.Sequence;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterization.TextRasterizer;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.RegexHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.runs.ParagraphRunItem;
import com.belvovio.viewer.internal.c.a.ps.internal.runs.StyleRunItem;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.TextObject;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializedDocument;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.TaskFunction;
import com.belvovio.viewer.internal.c.a.ps.internal.text.StyleRunData;
import com.belvovio.viewer.internal.c.a.ps.internal.text.StyleSheetContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextStyleData;
import com.belvovio.viewer.internal.c.a.ps.internal.textdata.PortionStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.textdata.RunArrayEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.textdata.TextDataBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.textdata.TextDataParser;
import com.belvovio.viewer.internal.c.a.ps.internal.textdata.TextReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public final class TextLayer extends BaseText {
    private static final int DEFAULT_INDEX = 3;
    private static final byte BACKSLASH = 0x5C;
    private static final byte SLASH = 0x2F;
    private static final byte OPEN_PAREN = 0x28;
    private static final byte CLOSE_PAREN = 0x29;
    /**
     * Windows-1251 is a single-byte code page, so raw bytes and string characters map one to one.
     * This lets raw engine data be searched and patched as a string.
     */
    private static final EncodingBase ANSI_ENCODING = EncodingProvider.getEncoding("Windows-1251");
    private static final EncodingBase UTF16BE_ENCODING = EncodingProvider.getEncoding("utf-16BE");
    private TypeToolResource typeToolResource;
    /**
     * Found lazily by getTextBlock. It stays null when the container holds no text-engine
     * resource, and then every call searches again.
     */
    private TextEngineResource textBlock;
    /**
     * Replaced together with reader on each parseResource call; both wrap the same parsed map.
     */
    private SerializedDocument documentData = null;
    private TextReader reader;
    /**
     * Set to true by the change listener that initialize registers. It decides whether
     * getTextContent reads documentData or the raw engine data.
     */
    private boolean resourceLoaded = false;
    /**
     * Set by updateTextContent when the requested size differs from the current font size by more
     * than 0.1.
     */
    private boolean rasterized = false;

    /**
     * The resource must be assigned before initialize runs, because initialize reads and parses
     * its engine data.
     */
    public TextLayer(PsdLayer container, LayerOptions image, TypeToolResource resource) {
        super(container, image);
        this.typeToolResource = resource;
        initialize();
    }

    /**
     * Caches the first text-engine resource found among the container's image resources.
     */
    public final TextEngineResource getTextBlock() {
        if (this.textBlock == null) {
            findTextBlock();
        }

        return this.textBlock;
    }

    @Override
    public Font2 getFont() {
        // Size and font id come from the first paragraph and run. With a text block the id indexes
        // that document's font set; without one it indexes the engine data font list, so an id of
        // 2 picks the third entry of whichever list applies.
        double size = getProperty(Double.class, "FontSize", 0, 0);
        int id = getProperty(Integer.class, "Font", 0, 0);
        if (getTextBlock() != null) {
            FontName name = ((FontResource) ((TypedValue) getTextBlock().getTextDocument().getDocumentResources().getFontSet()
                    .getItems().get_Item(id)).getValue()).getIdentifier();
            return new Font2(name.getName(), (float) size);
        } else {
            FontDescriptor fontContext = (FontDescriptor) this.typeToolResource.getEngineData()
                    .getResources()
                    .getFontList()
                    .get_Item(id);
            return new Font2(fontContext.getName(), (float) size);
        }
    }

    @Override
    public Color2 getTextColor() {
        // Decodes the FillColor component list of the first run; parseColor sets which component
        // counts are accepted.
        return parseColor(getProperty(ColorProperty.class, "FillColor", 0, 0).getValues());
    }

    @Override
    public String getInnerText() {
        // Returns the value of the first Unicode string descriptor. With no resource, or no such
        // descriptor, the result is the empty string.
        String text = StringFormatter.EMPTY;
        if (this.typeToolResource != null) {
            for (DescriptorValue resource : this.typeToolResource.getDescriptorValues()) {
                if (TypeHelper.isInstance(resource, UnicodeStringValue.class)) {
                    return ((UnicodeStringValue) resource).getValue();
                }
            }
        }

        return text;
    }

    @Override
    public void writeText(String value) {
        // Only the first Unicode string descriptor changes, and it is stored with a NUL character
        // appended. With no such descriptor nothing is written.
        if (this.typeToolResource != null) {
            for (DescriptorValue resource : this.typeToolResource.getDescriptorValues()) {
                if (TypeHelper.isInstance(resource, UnicodeStringValue.class)) {
                    ((UnicodeStringValue) resource).setValue(StringFormatter.concat(new String[] { value, CharHelper.toText('\0') }));
                    return;
                }
            }
        }
    }

    public final double[] getTransform() {
        // Returns null when the layer has no type-tool resource.
        if (typeToolResource != null) {
            return this.typeToolResource.getTransform();
        }
        return null;
    }

    public final void setTransform(double[] value) {
        if (this.typeToolResource != null) {
            this.typeToolResource.setTransform(value);
        }
    }

    @Override
    public StringFormat2 getStringFormat() {
        StringFormat2 format = new StringFormat2();
        format.setLineAlignment(0);
        // Line alignment starts at 0 and is remapped from the justification of the first paragraph
        // run. Justification 2 gives 1, justification 1 gives 2, and any other value, or none,
        // keeps 0.
        Nullable<Integer> value = new Nullable<Integer>(((StyleSheetHolder) getEngineData()
                .getTextModel().getParagraphRun().getRunArray().get_Item(0))
                .getParagraphSheet().getProperties().getJustification());

        if (value.hasValue() && ((Integer) value.getValue(int.class)).intValue() == 2) {
            format.setLineAlignment(1);
        } else if (value.hasValue() && ((Integer) value.getValue(int.class)).intValue() == 1) {
            format.setLineAlignment(2);
        }

        return format;
    }

    public final SerializedDocument getDocumentData() {
        return this.documentData;
    }

    public final TextReader getReader() {
        return this.reader;
    }

    public final boolean isRasterized() {
        return this.rasterized;
    }

    @Override
    @ObfuscationFeature(feature = "virtualization", exclude = false)
    public void updateText(String text, Point2 position, float fontSize, Color2 color) {
        // Text can be updated only when the shape's license mode is 2, or is 0 while the global
        // license state is Licensed. Any other combination throws before the layer is touched.
        int licenseType = LicenseCheck.getLicenseMode(getShape());
        if ((licenseType == 0 && License2.getState() == LicenseState.Licensed) || licenseType == 2) {
            updateTextContent(text, position, fontSize, color);
        } else {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Update text is supported only in licensed mode");
        }

    }

    private void updateTextContent(String text, Point2 position, float fontSize, Color2 color) {
        // Origin is compared with the shape's current top-left. colorChanged later decides whether
        // each existing portion gets the new fill color.
        boolean originChanged = (position.getY() != getShape().getTop() || position.getX() != getShape().getLeft());
        boolean colorChanged = this.getTextColor() != color;

        if (originChanged) {
            // Moving keeps width and height: a shape 100 wide at left 10 moved to x 40 gets right
            // 140. The new left and top are also written into transform elements 4 and 5.
            int height = getShape().getHeight();
            int width = getShape().getWidth();
            getShape().setTop(position.getY());
            getShape().setLeft(position.getX());
            getShape().setBottom(getShape().getTop() + height);
            getShape().setRight(getShape().getLeft() + width);
            if (this.typeToolResource != null) {
                this.typeToolResource.getTransform()[4] = DoubleBytes.fromInteger(Integer.valueOf(getShape().getLeft()));
                this.typeToolResource.getTransform()[5] = DoubleBytes.fromInteger(Integer.valueOf(getShape().getTop()));
            }
        }
        PsdLayer drawingLayer = null;
        // The first cached layer is used unless it has zero width or height; then the first later
        // layer with positive size is taken. If none qualifies, the first entry stays selected and
        // the size check below throws.
        if (getContainer4().getDataCache().length > 0) {
            drawingLayer = getContainer4().getDataCache()[0];
            if (drawingLayer.getWidth() <= 0 || drawingLayer.getHeight() <= 0) {
                for (int i = 1; i < getContainer4().getDataCache().length; i++) {
                    if (getContainer4().getDataCache()[i].getWidth() > 0
                            && getContainer4().getDataCache()[i].getHeight() > 0) {
                        drawingLayer = getContainer4().getDataCache()[i];
                        break;
                    }
                }
            }

            if (drawingLayer.getWidth() > 0 && drawingLayer.getHeight() > 0) {
                // The layer text is stored with its carriage returns removed.
                setText(StringFormatter.replace(text, "\r", StringFormatter.EMPTY));
                // Fill color and font size are written to the first named style sheet, and font
                // size to the default style run and the first style run. The engine data is then
                // stored back on the resource.
                EngineData data = getEngineData();
                // Engine editor text is built from the escaped bytes of encodeText, decoded back
                // as UTF-16BE, with one carriage return appended.
                byte[] textBytes = encodeText(text, false);
                String encodedText = UTF16BE_ENCODING.getString(textBytes, 0, textBytes.length);
                data.getTextModel().getEditor().setText(StringFormatter.concat(new String[] { encodedText, "\r" }));
                ((NamedStyleSheet) data.getResources().getStyleSheetList().get_Item(0))
                        .getStyleSheetData().getFillColor().setValue(color);
                ((NamedStyleSheet) data.getResources().getStyleSheetList().get_Item(0)).getStyleSheetData()
                        .setFontSize(Double.valueOf(fontSize));
                data.getTextModel().getStyleRun().getDefaultRunData().getStyleSheet().getStyleSheetData()
                        .setFontSize(Double.valueOf(fontSize));
                ((ModelStyleRun) data.getTextModel().getStyleRun().getRunArray().get_Item(0))
                        .getStyleSheet().getStyleSheetData().setFontSize(Double.valueOf(fontSize));
                setEngineData(data);
                // getFont reads back through getProperty, which prefers the text-engine document.
                // A request of 14 against a current size of 12 sets rasterized; 12.05 against 12
                // does not.
                this.rasterized = Math.abs(getFont().getSize() - fontSize) > 0.1;

                // Runs only when a shared text-engine resource exists, and updates the entry at
                // this layer's text index.
                if (getTextBlock() != null) {
                    this.setFontSettings(text, fontSize, color);
                }

                TextShape shape = (TextShape) this.getShape();
                String remainedText = text;
                // Portions are spread from a snapshot array, so portions added later for leftover
                // text are not visited again.
                TextPortion[] parts = shape.getTextLayout().getItems();
                int index = 0;

                while (index < parts.length) {
                    TextPortion part = parts[index];
                    // Fill color is reset on existing portions only when colorChanged, and font
                    // size only when rasterized.
                    if (colorChanged) {
                        part.getStyle().setFillColor(color);
                    }

                    if (this.rasterized) {
                        part.getStyle().setFontSize(fontSize);
                    }

                    if (remainedText.length() > 0) {
                        // Each portion takes as many characters as its old text had, at least one,
                        // capped by what remains.
                        int partLength = part.getText().length() == 0 ? 1
                                : (part.getText().length() < remainedText.length() ? part.getText().length()
                                : remainedText.length());
                        String insertTxt = StringFormatter.substring(remainedText, 0, partLength);
                        // A slice ending in a carriage return but not starting with one is cut
                        // after its first carriage return, so a paragraph break closes a portion.
                        // For a four-character portion and text "a\rb\rc", the slice "a\rb\r" is
                        // cut to "a\r" and "b\rc" remains.
                        if (StringFormatter.endsWith(insertTxt, "\r") && !StringFormatter.startsWith(insertTxt, "\r")) {
                            partLength = StringFormatter.indexOf(insertTxt, "\r", (short) 4) + 1;
                            insertTxt = StringFormatter.substring(remainedText, 0, partLength);
                        }

                        part.setText(insertTxt);
                        // Drops the consumed prefix; the two numbers here are the start and the
                        // length of what is kept.
                        remainedText = StringFormatter.substring(remainedText, partLength, remainedText.length() - partLength);

                        // The last portion takes whatever text is left over
                        if (index == parts.length - 1 && remainedText.length() > 0) {
                            // Leftover text ending in a carriage return becomes new portions. Each
                            // copies the last portion's font index, font name and language and
                            // takes the new color and size. Any other leftover is appended to the
                            // last portion's text.
                            if (StringFormatter.endsWith(remainedText, "\r")) {
                                Iterator iterator = TextRunBuilder.buildPortions(remainedText).iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        TextPortion newPart = (TextPortion) iterator.next();
                                        newPart.getStyle().setFillColor(color);
                                        newPart.getStyle().setFontSize(fontSize);
                                        ((PortionStyle) newPart.getStyle()).setFontIndex(part.getStyle().getFontIndex());
                                        ((PortionStyle) newPart.getStyle()).setFontName(part.getStyle().getFontName());
                                        ((PortionStyle) newPart.getStyle()).setLanguageIndex(part.getStyle().getLanguageIndex());
                                        shape.getTextLayout().addPortion(newPart);
                                    }
                                } finally {
                                    // Iterators that implement Disposable are released even when
                                    // building or adding a portion throws.
                                    if (TypeHelper.is(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            } else {
                                part.setText(StringFormatter.concat(new String[] { part.getText(), remainedText }));
                            }

                            // Clearing remainedText leaves nothing for later steps, and the loop
                            // ends because index reaches parts.length.
                            remainedText = StringFormatter.EMPTY;
                        }

                        index++;
                        continue;
                    }

                    // No text left: drop the remaining portions
                    int removeCount = parts.length - index;
                    // Once the text runs out, removes removeCount portions, each call at position
                    // index.
                    for (int i = 0; i < removeCount; i++) {
                        shape.getTextLayout().removePortion(index);
                    }

                    break;
                }
                // The descriptor text keeps its carriage returns and gets a trailing NUL from
                // writeText. Layout data is rebuilt last, after every portion is set.
                writeText(text);
                shape.getTextLayout().updateLayerData();
            } else {
                throw new ImageException("Image contains no background layer");
            }
        } else {
            throw new ImageException("Image contains no layers");
        }
    }

    public final String replaceFillColor(String[] rawText, Color2 color) {
        String fillColorProperty = "/FillColor";
        // rawText is an in/out parameter holding one string, and only the first /FillColor is
        // changed. Alpha, red, green and blue from formatComponent replace the old values, so A
        // 255, R 128, G 0, B 0 inserts "1.00000 .50196 0.00000 0.00000 ". Returns the inserted
        // text, or the empty string when the property is absent.
        int fillColorIndex = StringFormatter.indexOf(rawText[0], fillColorProperty, (short) 4);
        if (fillColorIndex != -1) {
            int startIndex = StringFormatter.indexOf(rawText[0], "[", fillColorIndex, (short) 4);
            int endIndex = StringFormatter.indexOf(rawText[0], "]", fillColorIndex, (short) 4);
            // Keeps two characters after "[" and the character before "]". The removed span runs
            // from startIndex + 2 to endIndex - 2.
            rawText[0] = StringFormatter.remove(rawText[0], startIndex + 2, endIndex - startIndex - 3);
            String newColorValue = formatComponent(color.getA() & 0xFF)
                    + formatComponent(color.getR() & 0xFF)
                    + formatComponent(color.getG() & 0xFF)
                    + formatComponent(color.getB() & 0xFF);

            rawText[0] = StringFormatter.insert(rawText[0], startIndex + 2, newColorValue);
            return newColorValue;
        }

        return StringFormatter.EMPTY;
    }

    public final void rasterizeText(boolean usePadding) {
        // Builds a raster from the text shape and resizes the shape to it. The same license rule
        // as updateText applies, checked against the new raster.
        TextShape textShape = (TextShape) this.getShape();

        RasterImage3 rasterText = null;
        try {
            rasterText = new TextRasterizer(textShape).build();
            int licenseMode = LicenseCheck.getLicenseMode(rasterText);
            if ((licenseMode == 0 && License2.getState() == LicenseState.Licensed) || licenseMode == 2) {
                if (textShape.getTextRun() != null && usePadding) {
                    // With padding, alignment 2 shifts left by the full width difference and
                    // alignment 1 by half of it. A shape 200 wide that renders to a 150-wide
                    // raster moves right by 50 or by 25.
                    if (textShape.getTextRun().getLineAlignment() == 2) {
                        getShape().setLeft(getShape().getLeft() + (textShape.getWidth() - rasterText.getWidth()));
                    } else if (textShape.getTextRun().getLineAlignment() == 1) {
                        getShape().setLeft(getShape().getLeft() + (textShape.getWidth() - rasterText.getWidth()) / 2);
                    }
                }

                getShape().setBottom(getShape().getTop() + rasterText.getHeight());
                getShape().setRight(getShape().getLeft() + rasterText.getWidth());
                // The writer is built over the raster and the resized shape and receives the
                // raster's ARGB pixels.
                ArgbPixelWriter writer = new ArgbPixelWriter(rasterText, getShape());
                // Pixels are copied only when the raster bounds are not empty.
                if (!rasterText.getBounds().isEmpty()) {
                    rasterText.loadPartialArgb32Pixels(rasterText.getBounds(), writer);
                }

                textShape.setResources(rasterText);
                getShape().saveInPlace(true);
            } else {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Update text is supported only in licensed mode");
            }
        } catch (RuntimeException ex) {
            // On a runtime failure the raster is detached from the shape and disposed before the
            // exception is rethrown, so the shape keeps no reference to it.
            if (rasterText != null) {
                textShape.setResources((RasterImage3) null);
                rasterText.dispose();
            }

            throw ex;
        }
    }

    public final void applyDocumentData(SerializedDocument documentData) {
        BinaryValue[] data = new BinaryValue[1];
        // Does nothing when there is no engine data value. Otherwise the serialized bytes replace
        // that value and are parsed again, which replaces documentData and reader.
        if (hasEngineData(data)) {
            byte[] rawBytes = documentData.getRawBytes();
            data[0].setValue(rawBytes);
            parseResource(rawBytes);
        }
    }

    public final void applyBounds(RectangleF2 bounds, float fontSize) {
        // Returns early without a text block. Otherwise the frame at this layer's text index in
        // the text path array is bound, resized to bounds and fontSize, and written back, and the
        // whole root map is serialized into the text block. A missing or too-short array leaves
        // everything unchanged.
        if (getTextBlock() == null) {
            return;
        }

        DataMap value = getTextBlock().getRootObject();
        ResourceKey property = TextEngineResource.findTextPath(value);
        int index = this.typeToolResource.getTextIndex();
        ItemList pointsArray = TextDataParser.getArray(value, property.getKey());
        if (pointsArray != null && pointsArray.size() > index) {
            TypedValue font = (TypedValue) ValueBinder.bind(ParameterizedTypeImpl.make(TypedValue.class, new Class[] { TextFrame.class }, null),
                    (DataMap) pointsArray.get_Item(index), -1);
            TextBoundsHelper.applyBounds((TextFrame) font.getValue(), bounds, fontSize);
            pointsArray.set_Item(index, ValueBinder.createObject(font));
            String entry = getTextBlock().serialize(value);
            getTextBlock().setText(entry);
        }
    }

    private String formatComponent(int color) {
        // Formats a 0 to 255 channel as a fraction with five decimals, a dot separator and a
        // trailing space. The leading zero is dropped for nonzero values, so 128 gives ".50196 ",
        // 0 gives "0.00000 " and 255 gives "1.00000 ".
        String value = ConnectorShape.format((float) color / 255, "0.00000");
        value = StringFormatter.replace(value, ",", ".");
        if (value.charAt(0) == '0' && color != 0) {
            value = StringFormatter.remove(value, 0, 1);
        }

        return StringFormatter.concat(new String[] { value, " " });
    }

    public final void setFontSettings(String text, double fontSize, Color2 color) {
            getTextBlock().updateEntry(this.typeToolResource.getTextIndex(), text, fontSize, color);
    }

    // Encodes the text as UTF-16BE and escapes parentheses, backslashes and (unless skipped) slashes
    public static byte[] encodeText(String txt, boolean skipSlashEscape) {
        byte[] txtBytes = UTF16BE_ENCODING.getBytes(txt);
        ItemList<Byte> bytes = new ItemList<Byte>();

        int length = txtBytes.length;
        // Works on UTF-16BE pairs, with the high byte at i and the low byte at i + 1. An opening
        // parenthesis becomes 00 5C 28, a slash 00 5C 2F unless skipped, and a closing parenthesis
        // 00 5C 29 through escapeBytePair.
        for (int i = 0; i < length - 1; i += 2) {
            bytes.addItem(txtBytes[i]);

            if ((txtBytes[i] & 0xFF) == 0x00 && txtBytes[i + 1] == OPEN_PAREN) {
                bytes.addItem(BACKSLASH);
            }

            // A high byte of 0x06 with a low byte of 0x28, that is U+0628, also gets a backslash
            // before its low byte.
            if ((txtBytes[i] & 0xFF) == 0x06 && txtBytes[i + 1] == OPEN_PAREN) {
                bytes.addItem(BACKSLASH);
            }

            if ((txtBytes[i] & 0xFF) == 0x00 && txtBytes[i + 1] == SLASH && !skipSlashEscape) {
                bytes.addItem(BACKSLASH);
            }

            escapeBytePair(txtBytes[i], txtBytes[i + 1], bytes);
            bytes.addItem(txtBytes[i + 1]);
        }

        return ItemCollection3.toByteArray((Byte[]) bytes.toArray(new Byte[0]));
    }

    /**
     * Runs after the high byte has been added, and before the low byte. A high byte of 0x5C is
     * written twice, and a low byte of 0x5C or 0x29 gets one backslash in front of it, so U+5C29
     * becomes 5C 5C 5C 29.
     */
    private static void escapeBytePair(byte first, byte second, ItemList<Byte> content) {
        if (first == BACKSLASH) {
            byte lastByte = content.get_Item(content.size() - 1).byteValue();
            content.removeAt(content.size() - 1);
            content.addItem(BACKSLASH);
            content.addItem(lastByte);
        }

        if (second == BACKSLASH || second == CLOSE_PAREN) {
            content.addItem(BACKSLASH);
        }
    }

    /**
     * Prefers the serialized document's bytes once a change event has fired. Before that it
     * decodes the raw engine data, which throws when empty.
     */
    private String getTextContent() {
        String resourceContent;
        if (this.resourceLoaded) {
            byte[] rawBytes = this.documentData.getRawBytes();
            resourceContent = ANSI_ENCODING.getString(rawBytes, 0, rawBytes.length);
        } else {
            resourceContent = readRawText();
        }

        return resourceContent;
    }

    /**
     * Replaces the span from 3 characters after the first "(" following "/Text" through 3
     * characters before the next unescaped ")". The inserted text has one character per encoded byte,
     * because the encoding is single-byte.
     */
    private void replaceTextValue(String[] rawText, String newText) {
        String textProperty = "/Text";
        int propertyIndex = StringFormatter.indexOf(rawText[0], textProperty, (short) 4);
        int startIndex = StringFormatter.indexOf(rawText[0], "(", propertyIndex, (short) 4) + 3;
        int endIndex = indexOfClosingParen(rawText[0], startIndex + 1) - 3;
        // The new text gets the same escaping as the engine editor text, with slash escaping on.
        byte[] encodedBytes = encodeText(newText, false);
        String encodedText = ANSI_ENCODING.getString(encodedBytes, 0, encodedBytes.length);
        rawText[0] = StringFormatter.remove(rawText[0], startIndex, endIndex - startIndex + 1);
        rawText[0] = StringFormatter.insert(rawText[0], startIndex, encodedText);
    }

    /**
     * Finds the first ')' at or after from that is not preceded by an odd number of backslashes.
     */
    private static int indexOfClosingParen(String s, int from) {
        int idx = StringFormatter.indexOf(s, ")", from, (short) 4);
        // Stops on a match with an even number of preceding backslashes, zero included. In "a\)b)"
        // searched from 0, the first ")" has one backslash and is skipped, so the second is
        // returned. A result of 0 or -1 ends the loop unchanged.
        while (idx > 0) {
            int slashes = 0;
            for (int k = idx - 1; k >= 0 && s.charAt(k) == '\\'; k--) {
                slashes++;
            }
            if (slashes % 2 == 0) {
                break;
            }
            idx = StringFormatter.indexOf(s, ")", idx + 1, (short) 4);
        }
        return idx;
    }

    /**
     * Keeps only the first text-engine resource. When the container or its resource list is null,
     * textBlock stays null.
     */
    private void findTextBlock() {
        if (getContainer4() != null && getContainer4().getImageResources() != null) {
            for (ImageResource container : getContainer4().getImageResources()) {
                if (TypeHelper.isInstance(container, TextEngineResource.class)) {
                    this.textBlock = (TextEngineResource) container;
                    break;
                }
            }
        }
    }

    /**
     * Throws when there is no engine data or when it decodes to an empty string.
     */
    private String readRawText() {
        String text = StringFormatter.EMPTY;
        byte[] rawData = getRawData();
        if (rawData != null) {
            text = ANSI_ENCODING.getString(rawData, 0, rawData.length);
        }

        if (StringFormatter.isNullOrEmpty(text)) {
            throw new ImageException("Raw data is empty");
        }

        return text;
    }

    /**
     * Fixed 500 ms pause that forms the timeout side of the font-size regex race in resolveFont;
     * the task state is not read.
     */
    private void sleepBriefly(TaskState taskState) {
        ThreadHelper.sleep(500);
    }

    /**
     * Collects font names from the reader's paragraph run array into two lists, one of them
     * without the two listed names. The size starts at 10, or at fontSize with scaleFont, and is
     * then replaced by the number after the first /FontSize if one is found. Returns the first
     * name not listed; if every name is listed, the second name when there are exactly two,
     * otherwise the first; null when the array is empty.
     */
    private Font2 resolveFont(String[] rawText, boolean scaleFont, float fontSize) {
        ItemList fontnames = new ItemList<>();
        ItemList trialAgings = new ItemList<>();

        float fontSize2 = 10;

        ItemList restrictions = new ItemList<>();
        restrictions.addItem("AdobeInvisFont");
        restrictions.addItem("MyriadPro-Regular");

        Iterator iterator = this.getReader().getParagraphRunArray().iterator();
        try {
            while (iterator.hasNext()) {
                RunArrayEntry textRun = (RunArrayEntry) iterator.next();
                // Names are kept in run order, and repeated names are added again.
                if (restrictions.indexOf(textRun.getValue()) == -1) {
                    fontnames.addItem(textRun.getValue());
                }

                trialAgings.addItem(textRun.getValue());
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (scaleFont) {
            fontSize2 = fontSize;
        }

        // "/FontSize" is 9 characters long, so the value runs from fontSizeIndex + 9 to the next
        // "/". For "/FontSize 24.5 /" the trimmed text and the match are "24.5", and the size
        // becomes 24.5 even when scaleFont supplied another value. With no following slash the
        // size is left as it was.
        int fontSizeIndex = StringFormatter.indexOf(rawText[0], "/FontSize", 0, (short) 4);
        if (fontSizeIndex != -1) {
            int endIndex = StringFormatter.indexOf(rawText[0], "/", fontSizeIndex + 9, (short) 4);
            if (endIndex != -1) {
                String fontSizeStr = StringFormatter.substring(rawText[0], fontSizeIndex + 9,
                        endIndex - fontSizeIndex - 9);

                fontSizeStr = StringFormatter.trim(fontSizeStr);
                String[] capture = { fontSizeStr };
                // The regex match races a 500 ms sleep; if the sleep wins, the match counts as timed out
                AsyncTask task1 = AdaptiveResampler.start(new TaskAction() {
                    @Override
                    public void run(TaskState taskState) {
                        TextLayer.this.sleepBriefly(taskState);
                    }
                });

                AsyncTask task2 = AdaptiveResampler.start(new TaskFunction() {
                    @Override
                    public Object invoke(TaskState taskState) {
                        return RegexHelper.create(capture[0], "^\\d+(\\.\\d+)?").getMatch();
                    }
                });

                AsyncTask[] tasksArr = new AsyncTask[] { task1, task2 };
                for (AsyncTask t : tasksArr) {
                    t.runAsync();
                }

                // Gathers the wait handles of both tasks, so the wait returns as soon as either
                // one finishes.
                WaitHandle.waitAny((WaitHandle[]) Sequence.ofType(AsyncTask.class,
                        ArrayHelper.toIterable(ArrayHelper.fromObject((Object) tasksArr)))
                        .select(WaitHandle.class, new Func1<AsyncTask, WaitHandle>() {
                    @Override
                    public WaitHandle execute(AsyncTask t) {
                        return t.getAsyncWaitHandle();
                    }

                }).toArray());

                if (task2.isBusy()) {
                    throw new TimeoutException("Regular Expression Timeout Exception");
                }

                String fontSizeValue = (String) task2.getResult();
                // Parsed with the invariant culture, so the dot is the decimal separator.
                fontSize2 = ConnectorShape.parseFloat(fontSizeValue, CultureData.getInvariant());
                // With scaleFont, the first copy of the matched value after the key is replaced by
                // fontSize, formatted with one decimal and a dot; scaling 24.5 to 30 writes 30.0
                // into rawText.
                if (scaleFont) {
                    int valueIndex = StringFormatter.indexOf(rawText[0], fontSizeValue, fontSizeIndex + 9,
                            (short) 4);
                    rawText[0] = StringFormatter.remove(rawText[0], valueIndex, fontSizeValue.length());
                    String newValue = StringFormatter.replace(ConnectorShape.format(fontSize, "0.0"), ",", ".");
                    rawText[0] = StringFormatter.insert(rawText[0], valueIndex, newValue);
                }
            }
        }

        if (fontnames.size() > 0) {
            return new Font2((String) fontnames.get_Item(0), fontSize2);
        }

        if (trialAgings.size() > 0) {
            // Reached only when every run name is listed. Exactly two runs pick the second name;
            // any other count picks the first.
            if (trialAgings.size() == 2) {
                return new Font2((String) trialAgings.get_Item(1), fontSize2);
            } else {
                return new Font2((String) trialAgings.get_Item(0), fontSize2);
            }
        }

        return null;
    }

    private Color2 parseColor(ItemList<Double> colorComponents) {
        // Color mode is read from the shape's container viewed as a PsdImage.
        short colorMode = TypeHelper.cast(getShape().getContainer(), PsdImage.class).getColorMode();

        // Five components in CMYK mode: alpha followed by C, M, Y, K
        if (colorComponents.size() == 5 && colorMode == 4) {
            double alpha = MathUtils.round(colorComponents.get_Item(0).doubleValue() * 255.0);
            double c = colorComponents.get_Item(1).doubleValue() * 255.0;
            double m = colorComponents.get_Item(2).doubleValue() * 255.0;
            double y = colorComponents.get_Item(3).doubleValue() * 255.0;
            double k = colorComponents.get_Item(4).doubleValue() * 255.0;

            // Each channel is (255 - ink) times (255 - K) over 255. With C, M and Y at 0 and K at
            // 0.2, K is 51 and each channel is 255 times 204 over 255, which is 204.
            double red = MathUtils.round((255.0 - c) * (255.0 - k) / 255.0);
            double green = MathUtils.round((255.0 - m) * (255.0 - k) / 255.0);
            double blue = MathUtils.round((255.0 - y) * (255.0 - k) / 255.0);

            return Color2.fromArgb(TypeHelper.toByte(alpha), TypeHelper.toByte(red), TypeHelper.toByte(green),
                    TypeHelper.toByte(blue));
        } else if (colorComponents.size() == 4) {
            // Four components are read as alpha, red, green and blue fractions in any color mode,
            // so 0.2 becomes 51. Five components outside mode 4, or any other count, fall through
            // to the exception.
            double a = MathUtils.round(colorComponents.get_Item(0).doubleValue() * 255.0);
            double r = MathUtils.round(colorComponents.get_Item(1).doubleValue() * 255.0);
            double g = MathUtils.round(colorComponents.get_Item(2).doubleValue() * 255.0);
            double b = MathUtils.round(colorComponents.get_Item(3).doubleValue() * 255.0);

            return Color2.fromArgb(TypeHelper.toByte(a), TypeHelper.toByte(r), TypeHelper.toByte(g), TypeHelper.toByte(b));
        }

        throw new ImageException("Error parsing color component data");
    }

    /**
     * Returns the engine data bytes, or null when there is no resource or no engine data value.
     */
    private byte[] getRawData() {
        BinaryValue[] data = new BinaryValue[1];
        if (hasEngineData(data)) {
            return data[0].getBinaryValue();
        }

        return null;
    }

    /**
     * Parses the raw engine data, then subscribes to the document's changed event. The delegate id
     * joins this delegate's identity hash with a fixed handler name.
     */
    private void initialize() {
        byte[] rawData = getRawData();
        parseResource(rawData);
        this.documentData.changed.add(new EventDelegate() {
            @Override
            public String getDelegateId() {
                return String.valueOf(System.identityHashCode(this))
                        + ("Aspose.PSD.FileFormats.Psd.Layers.TypeTool6ResourceProcessor.OnUpdate(System.Object,System.EventArgs)");
            }

            @Override
            public void onChanged(Object source, BaseValue values) {
                TextLayer.this.onChanged(source, values);
            }
        });
    }

    /**
     * Parses the bytes into one map and wraps that map in a new serialized document and a new
     * reader, then reapplies the font of each style run.
     */
    private void parseResource(byte[] rawData) {
        TextDataBuffer textData = new TextDataBuffer(rawData);
        DataMap document = (DataMap) new TextDataParser(textData).parse();
        this.documentData = new SerializedDocument(document);
        this.reader = new TextReader(document);
        refreshFonts(this.documentData.getContent().getStyleRunData());
    }

    final EngineData getEngineData() {
        // Null when the layer has no type-tool resource.
        return (this.typeToolResource != null) ? this.typeToolResource.getEngineData() : null;
    }

    public final void setEngineData(EngineData engineData) {
        if (this.typeToolResource != null) {
            this.typeToolResource.setEngineData(engineData);
        }
    }

    private void onChanged(Object source, BaseValue values) {
        this.resourceLoaded = true;
    }

    /**
     * Uses a one-element array as an out parameter. Returns true only when a resource exists and
     * its engine data value is non-null; otherwise the slot is set to null.
     */
    private boolean hasEngineData(BinaryValue[] data) {
        if (this.typeToolResource != null) {
            data[0] = this.typeToolResource.getEngineDataValue();
            if (data[0] != null) {
                return true;
            }
        }
        data[0] = null;
        return false;
    }

    /**
     * For each style run, reads the Font integer from the style sheet defaults and sets it back
     * through setFont.
     */
    private static void refreshFonts(StyleRunData stream) {
        int index = 0;
        while (index < stream.getRunArray().getCount()) {
            TextStyleData styleData = ((StyleSheetContainer) stream.getRunArray().getItem(index)).getStyleSheet().getDefaults();
            styleData.setFont(styleData.<Integer>getProperty(Integer.class, "Font").intValue());
            index++;
        }
    }

    /**
     * Searches the text-engine document first, with the layer's text index, paragraphIndex as the
     * style run position and propertyIndex as the paragraph position. If that yields null it reads
     * the engine data style run at paragraphIndex. The cast to TResult is unchecked, so a wrong
     * type shows only where the caller uses the value.
     */
    public final <TResult> TResult getProperty(Class<TResult> type, String propertyName, int paragraphIndex, int propertyIndex) {
        Object properties = null;
        if (getTextBlock() != null) {
            TextDocument textRun = getTextBlock().getTextDocument();
            properties = lookupProperty(propertyName, this.typeToolResource.getTextIndex(), paragraphIndex, propertyIndex,
                    textRun);
        }

        if (properties == null) {
            properties = lookupEngineProperty(propertyName, paragraphIndex, this.typeToolResource.getEngineData());
        }

        return (TResult) properties;
    }

    public final <TResult> TResult lookupProperty(String propertyName, int index1, int index2, int index3, TextDocument textRun) {
        return (TResult) findProperty(propertyName, index1, index2, index3, textRun);
    }

    /**
     * Returns the first non-null value from four levels: the style run at index2 of text object
     * index1, when that list exists and is long enough; the own sheet of paragraph index3; the
     * paragraph sheet in the document resources chosen by that paragraph's sheet index; and the
     * first style sheet in the document resources. Returns null if none of them has the property.
     */
    public final Object findProperty(String propertyName, int index1, int index2, int index3, TextDocument textRun) {
        ItemList<TextObject> textParts = (ItemList<TextObject>) textRun.getDocumentObjects().getItems();
        PropertySource property = null;
        // Only index2 is range-checked here; index1 and index3 are used as given.
        if (textParts.get_Item(index1).getModel().getOpticalAlignment() == null
                || index2 >= textParts.get_Item(index1).getModel().getOpticalAlignment().getValues().size()) {
            // pass
        } else {
            if (((StyleRunItem) ((RunBlock) textParts.get_Item(index1).getModel().getOpticalAlignment()
                    .getValues()
                    .get_Item(index2)).getValue())
                    .getStyleSheet() != null) {
                property = ((StyleRunItem) ((RunBlock) textParts.get_Item(index1).getModel().getOpticalAlignment().getValues()
                        .get_Item(index2)).getValue()).getStyleSheet().getFontData();
            }
        }
        
        Object result = (property == null) ? null : property.getValueByName(propertyName);
        if (result != null) {
            return result;
        }

        property = (((ParagraphRunItem) ((RunBlock) textParts.get_Item(index1).getModel().getParagraphs()
                .getItems()
                .get_Item(index3)).getValue()).getSheet() == null) ? null : ((ParagraphRunItem) ((RunBlock) textParts
                        .get_Item(index1).getModel().getParagraphs().getItems().get_Item(index3)).getValue()).getSheet()
                                .getFeatures().getPropertyContainer();
        result = (property == null) ? null : property.getValueByName(propertyName);
        if (result != null) {
            return result;
        }

        int textIndex = ((ParagraphRunItem) ((RunBlock) textParts.get_Item(index1).getModel().getParagraphs()
                .getItems()
                .get_Item(index3)).getValue()).getSheetIndex();

        property = (((ParagraphStyleResource) ((TypedValue) textRun.getDocumentResources().getParagraphSheetSet().getItems()
                .get_Item(textIndex)).getValue())
                .getFeatures().getPropertyContainer());
        result = (property == null) ? null : property.getValueByName(propertyName);
        if (result != null) {
            return result;
        }

        PropertySource psources = ((FontStyle) ((TypedValue) textRun.getDocumentResources().getStyleSheetSet().getItems()
                .get_Item(0)).getValue()).getFeatures();
        result = (psources == null) ? null : psources.getValueByName(propertyName);
        if (result != null) {
            return result;
        }

        return null;
    }

    public final <TResult> TResult lookupEngineProperty(String propertyName, int index, EngineData data) {
        return (TResult) findEngineProperty(propertyName, index, data);
    }

    /**
     * Reads the style run at index first, then the first named style sheet, and returns null if
     * neither has the property.
     */
    public final Object findEngineProperty(String propertyName, int index, EngineData data) {
        StyleSheetData properties = ((ModelStyleRun) data.getTextModel()
                .getStyleRun()
                .getRunArray()
                .get_Item(index))
                .getStyleSheet().getStyleSheetData();
        Object result = properties == null ? null : properties.getValueByName(propertyName);
        if (result != null) {
            return result;
        }

        properties = ((NamedStyleSheet) data.getResources().getStyleSheetList().get_Item(0)).getStyleSheetData();
        result = (properties == null) ? null : properties.getValueByName(propertyName);
        if (result != null) {
            return result;
        }

        return null;
    }
}
