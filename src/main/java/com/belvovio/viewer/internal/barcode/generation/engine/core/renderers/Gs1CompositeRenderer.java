/*
 * Renders a GS1 composite symbol: the input after the first '/' becomes a TextElement drawn on
 * top, the input before it feeds a linear-component renderer chosen by the barcode type, and a
 * separator pattern of thin rows sits between the two. Every sizing and painting step switches the
 * color space of the shared PageLayout, to PDF417 for the text part and to the linear type for the
 * bar part. Each step then sets it back to GS1_COMPOSITE_BAR, so callers always see that value
 * afterwards. createSurface builds metrics first and then nodes from them. paintRecord builds its
 * own child surfaces to place the three pieces.
 */
package com.belvovio.viewer.internal.barcode.generation.engine.core.renderers;

import com.belvovio.viewer.internal.barcode.generation.engine.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeFrame;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeLayoutCalculator;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeNode;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.RasterFactory;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public class Gs1CompositeRenderer implements RasterFactory {
    /**
     * Linear-component data, the input before the first '/'.
     */
    private String code;
    /**
     * Text shown by textElement, the input after the first '/'.
     */
    private String label;
    private BarcodeSettings context;
    private TextElement textElement;
    /**
     * Chosen once in the constructor by createBarRenderer and reused for every layout and paint
     * call.
     */
    private BarcodeRenderer barRenderer;
    /**
     * Linear symbology; it selects the child renderer, the separator pattern and the offset rules.
     */
    private final BarcodeType type;

    public Gs1CompositeRenderer(BarcodeSettings context, String data, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider, BarcodeType type) {
        this.context = context;
        this.type = type;
        // The third argument of StringUtils.substring acts as a length here. For "0123/ABC" the
        // slash is at 4, so code is "0123", and the label starts at 5 with length 8 - 1 - 4 = 3,
        // giving "ABC".
        this.code = StringUtils.substring(data, 0, StringUtils.indexOf(data, '/'));
        this.label = StringUtils.substring(data, StringUtils.indexOf(data, '/') + 1, (data.length() - 1) - StringUtils.indexOf(data, '/'));
        // The label gets an empty description; the caller's description goes only to the linear
        // part.
        this.textElement = new TextElement(context, this.label, "", captionSettings, captionFontProvider);
        createBarRenderer(context, this.code, optionalDescription, captionSettings, captionFontProvider);
    }

    private void createBarRenderer(BarcodeSettings context, String data, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider) {
        // Only the part of the description before the first '/' goes to the EAN and UPC renderers;
        // the DataBar and GS1-128 renderers receive the whole description.
        String linearDescription = StringUtils.split(optionalDescription, '/')[0];
        // Each listed type maps to one renderer class, and any other type fails here, at
        // construction time, before any layout work.
        if (this.type == Symbologies.EAN13) {
            this.barRenderer = new GuardBarsBarcodeRenderer(context, data, linearDescription, captionSettings, "", "", null, captionFontProvider, this.type);
        } else if (this.type == Symbologies.UPCA) {
            this.barRenderer = new TripleBandTopLayout(context, data, linearDescription, captionSettings, "", "", null, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_EXPANDED) {
            this.barRenderer = new BarcodeRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_OMNI_DIRECTIONAL) {
            this.barRenderer = new BarcodeRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_TRUNCATED) {
            this.barRenderer = new BarcodeRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_EXPANDED_STACKED) {
            this.barRenderer = new GroupedBarcodeRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.EAN8) {
            this.barRenderer = new TripleBandLayout(context, data, linearDescription, captionSettings, "", "", null, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_LIMITED) {
            this.barRenderer = new DataBarLimitedRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.UPCE) {
            this.barRenderer = new TwoBandLayout(context, data, linearDescription, captionSettings, "", "", null, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_STACKED) {
            this.barRenderer = new DataBarStackedRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL) {
            this.barRenderer = new FiveSegmentSplit(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else if (this.type == Symbologies.GS1_CODE128) {
            this.barRenderer = new BarcodeRenderer(context, data, optionalDescription, captionSettings, captionFontProvider, this.type);
        } else {
            throw new BarcodeException("Incorrect 1D component type.");
        }
    }

    /**
     * Order matters here. The text surface is built under the PDF417 color space. The color space
     * must then be switched to the linear type before createFrame and the bar surface are built,
     * because createFrame reads it to choose between a six-row and a one-row separator. The pieces
     * are stacked top-down: the text, then the separator pattern below the text node's width, then
     * the linear part below that by the frame's total count.
     */
    @Override
    public void paintRecord(Graphics2 graphics, PointInt upperLeftCorner, BarcodeRenderSettings settings) {
        settings.getEncoding().setColorSpace(Symbologies.PDF417);
        BarcodeRenderSettings textElementSettings = this.textElement.createSurface(settings.getEncoding());
        settings.getEncoding().setColorSpace(this.type);
        // Separator pattern as text rows of '0' and '1'; the length of its first row drives the
        // horizontal offsets.
        String bars = encodeBars(this.type, this.code);
        BarcodeFrame frame = createFrame(settings.getEncoding());
        BarcodeRenderSettings barRendererSettings = this.barRenderer.createSurface(settings.getEncoding());
        Offsets offsets = computeOffsets(this.label, bars, this.type, barRendererSettings);
        this.textElement.paintRecord(graphics, new PointInt(upperLeftCorner.getX() + offsets.getStart(), upperLeftCorner.getY()), textElementSettings);
        drawLabel(graphics, upperLeftCorner.copyPoint(), textElementSettings, bars, frame, offsets.getEnd());
        // The linear part starts below the text and the whole frame. For example, a text node
        // width of 40 and an EAN frame of six rows of depth 2 put it 52 units down.
        this.barRenderer.paintRecord(graphics, new PointInt(upperLeftCorner.getX() + offsets.getGap(), (upperLeftCorner.getY() + textElementSettings.getNodes().getWidth()) + frame.getCount()), barRendererSettings);
        // Leaves the shared layout in the composite color space on return, as the sizing methods
        // also do.
        settings.getEncoding().setColorSpace(Symbologies.GS1_COMPOSITE_BAR);
    }

    /**
     * Draws the separator pattern directly under the text part, shifted right by pageIndent, using
     * the frame's layout and its row heights as the widths array.
     */
    private void drawLabel(Graphics2 graphics, PointInt startPoint, BarcodeRenderSettings textRendererSettings, String bars, BarcodeFrame frame, int pageIndent) {
        BarcodeLayoutCalculator.drawBarcode(graphics, new PointInt(startPoint.getX() + pageIndent, startPoint.getY() + textRendererSettings.getNodes().getWidth()), bars, frame.getSettings(), frame.getBars());
    }

    /**
     * Aligns the text and the separator pattern by comparing the lengths of their first lines,
     * scaled by the module depth. With depth 2, a 20-character text line and a 30-character
     * pattern line give a difference of -20, so the text moves right by half, 10. With 30 and 20
     * the difference is 20, and the pattern and the linear part move right by the full 20 instead.
     * The bar metrics' left padding is added to the text and pattern offsets but not to the linear
     * part.
     */
    private Offsets computeOffsets(String text, String bars, BarcodeType type, BarcodeRenderSettings barSettings) {
        int length = StringUtils.split(text, '\n')[0].length();
        int length2 = StringUtils.split(bars, '\n')[0].length();
        int depth = barSettings.getEncoding().getDepth();
        int difference = depth * (length - length2);
        int i = 0;
        int i2 = 0;
        if (difference < 0) {
            i = -difference / 2;
        } else {
            i2 = difference;
        }
        // EAN and UPC linear parts sit one extra module depth further right than the other types.
        if (type == Symbologies.EAN8 || type == Symbologies.EAN13 || type == Symbologies.UPCA || type == Symbologies.UPCE) {
            Offsets offsets = new Offsets();
            offsets.setStart(i + barSettings.getMetrics().getLeftPadding());
            offsets.setEnd(i2 + barSettings.getMetrics().getLeftPadding());
            offsets.setGap(i2 + depth);
            return offsets;
        }
        Offsets offsets2 = new Offsets();
        offsets2.setStart(i + barSettings.getMetrics().getLeftPadding());
        offsets2.setEnd(i2 + barSettings.getMetrics().getLeftPadding());
        offsets2.setGap(i2);
        return offsets2;
    }

    /**
     * Horizontal offsets from the left edge: start for the text part, end for the separator
     * pattern and gap for the linear part.
     */
    private static class Offsets {
        private int start;
        private int end;
        private int gap;

        public int getStart() {
            return start;
        }

        void setStart(int value) {
            start = value;
        }

        public int getEnd() {
            return end;
        }

        void setEnd(int value) {
            end = value;
        }

        public int getGap() {
            return gap;
        }

        void setGap(int value) {
            gap = value;
        }
    }

    /**
     * Sizes both children with the same height request and merges their metrics. Style, scale and
     * nested metrics come from the linear part; height and both paddings take the larger of the
     * two children's values. The linear part is sized under the linear type from the context's
     * composite parameters, not under this.type.
     */
    @Override
    public BarcodeMetrics createRasterLayer(PageLayout encoding, InterpolationMode mode, int height) {
        encoding.setColorSpace(Symbologies.PDF417);
        BarcodeMetrics textMetrics = this.textElement.createRasterLayer(encoding, mode, height);
        encoding.setColorSpace(this.context.getCompositeParameters().getLinearComponentType());
        BarcodeMetrics barMetrics = this.barRenderer.createRasterLayer(encoding, mode, height);
        encoding.setColorSpace(Symbologies.GS1_COMPOSITE_BAR);
        BarcodeMetrics barcodeMetrics = new BarcodeMetrics();
        barcodeMetrics.setStyle(barMetrics.getStyle());
        barcodeMetrics.setScale(barMetrics.getScale());
        barcodeMetrics.setNext(barMetrics.getNext());
        barcodeMetrics.setHeight(DoubleMath.max(barMetrics.getHeight(), textMetrics.getHeight()));
        barcodeMetrics.setLeftPadding(DoubleMath.max(barMetrics.getLeftPadding(), textMetrics.getLeftPadding()));
        barcodeMetrics.setRightPadding(DoubleMath.max(barMetrics.getRightPadding(), textMetrics.getRightPadding()));
        return barcodeMetrics;
    }

    /**
     * Builds one column of row sizes in drawing order: the text rows, then the separator rows from
     * createFrame, then the linear rows. The total width is the sum of the three parts' widths.
     */
    @Override
    public BarcodeNode createRasterLayerFromParent(PageLayout encoding, InterpolationMode mode, BarcodeMetrics parent, int width) {
        encoding.setColorSpace(Symbologies.PDF417);
        BarcodeMetrics textMetrics = this.textElement.createRasterLayer(encoding, mode, width);
        BarcodeNode textNode = this.textElement.createRasterLayerFromParent(encoding, mode, textMetrics, width);
        encoding.setColorSpace(this.context.getCompositeParameters().getLinearComponentType());
        BarcodeMetrics barMetrics = this.barRenderer.createRasterLayer(encoding, mode, width);
        BarcodeNode barNode = this.barRenderer.createRasterLayerFromParent(encoding, mode, barMetrics, width);
        // Must run while the color space is still the linear type, since the frame shape depends
        // on it.
        BarcodeFrame frame = createFrame(encoding);
        encoding.setColorSpace(Symbologies.GS1_COMPOSITE_BAR);
        // For example, two text rows, the six EAN/UPC separator rows and one linear row make nine
        // entries.
        int[] widths = new int[(barNode.getWidths().length + frame.getBars().length) + textNode.getWidths().length];
        // Write cursor carried through the three copy loops, so each block starts where the
        // previous one ended.
        int i = 0 + 0;
        for (int i2 = 0; i2 < textNode.getWidths().length; i2++) {
            widths[i] = textNode.getWidths()[i2];
            i++;
        }
        int i3 = i + 0;
        for (int i4 = 0; i4 < frame.getBars().length; i4++) {
            widths[i3] = frame.getBars()[i4];
            i3++;
        }
        int i5 = i3 + 0;
        for (int i6 = 0; i6 < barNode.getWidths().length; i6++) {
            widths[i5] = barNode.getWidths()[i6];
            i5++;
        }
        BarcodeNode barcodeNode = new BarcodeNode();
        barcodeNode.setWidths(widths);
        barcodeNode.setParent((BarcodeNode) null);
        barcodeNode.setWidth((barNode.getWidth() + frame.getCount()) + textNode.getWidth());
        return barcodeNode;
    }

    /**
     * Autosizing is not available for composites and every call throws, so layouts have to go
     * through createSurface.
     */
    @Override
    public BarcodeRenderSettings createRasterSurface(PageLayout encoding, int width, int height, InterpolationMode mode) {
        throw new BarcodeException(StringUtils.format("Autosize mode {0} is not available for GS1 Composite barcode", new Object[]{CharFactory.enumToString(mode)}));
    }

    /**
     * Sizes the composite without interpolation. The height request is the layout width times 1.4,
     * for example 140 for a width of 100, and the nodes are then built from those metrics with the
     * layout width.
     */
    @Override
    public BarcodeRenderSettings createSurface(PageLayout encoding) {
        BarcodeRenderSettings barcodeRenderSettings = new BarcodeRenderSettings(encoding, InterpolationMode.NONE);
        int rasterHeight = CharFactory.convert(encoding.getWidth() * 1.4f, 13);
        barcodeRenderSettings.setMetrics(createRasterLayer(encoding, InterpolationMode.NONE, rasterHeight));
        barcodeRenderSettings.setNodes(createRasterLayerFromParent(encoding, InterpolationMode.NONE, barcodeRenderSettings.getMetrics(), encoding.getWidth()));
        return barcodeRenderSettings;
    }

    private String encodeBars(BarcodeType type, String data) {
        // Works on the first line of the linear data, with '0' given as the trim character.
        String trimmed = StringUtils.trim(StringUtils.split(data, '\n')[0], new char[]{'0'});
        // The DataBar forms swap '1' and '0', drop any other character, skip the first and last
        // four characters and pad with four '0' on each side. For "1101001011" only positions 4
        // and 5 ("00") are kept, giving "0000110000", the same length as the input.
        if (type == Symbologies.DATABAR_LIMITED) {
            TextBuffer textBuffer = new TextBuffer();
            textBuffer.append("0000");
            for (int i = 4; i < trimmed.length() - 4; i++) {
                if (trimmed.charAt(i) == '1') {
                    textBuffer.appendChar('0');
                } else if (trimmed.charAt(i) == '0') {
                    textBuffer.appendChar('1');
                }
            }
            textBuffer.append("0000");
            return textBuffer.toString();
        } else if (type == Symbologies.GS1_CODE128) {
            TextBuffer textBuffer2 = new TextBuffer();
            for (char c : trimmed.toCharArray()) {
                if (c == '1') {
                    textBuffer2.appendChar('0');
                } else if (c == '0') {
                    textBuffer2.appendChar('1');
                }
            }
            return textBuffer2.toString();
        } else if (type == Symbologies.DATABAR_OMNI_DIRECTIONAL || type == Symbologies.DATABAR_TRUNCATED || type == Symbologies.DATABAR_STACKED || type == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL || type == Symbologies.DATABAR_EXPANDED || type == Symbologies.DATABAR_EXPANDED_STACKED) {
            TextBuffer textBuffer3 = new TextBuffer();
            textBuffer3.append("0000");
            for (int i2 = 4; i2 < trimmed.length() - 4; i2++) {
                if (type != Symbologies.DATABAR_OMNI_DIRECTIONAL && type != Symbologies.DATABAR_TRUNCATED && type != Symbologies.DATABAR_STACKED && type == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL) {
                }
                if (type != Symbologies.DATABAR_EXPANDED && type == Symbologies.DATABAR_EXPANDED_STACKED) {
                }
                if (trimmed.charAt(i2) == '1') {
                    textBuffer3.appendChar('0');
                } else if (trimmed.charAt(i2) == '0') {
                    textBuffer3.appendChar('1');
                }
            }
            textBuffer3.append("0000");
            return textBuffer3.toString();
        } else if (type == Symbologies.EAN8 || type == Symbologies.EAN13 || type == Symbologies.UPCA || type == Symbologies.UPCE) {
            TextBuffer textBuffer4 = new TextBuffer();
            textBuffer4.append("01");
            textBuffer4.appendRepeat('0', trimmed.length() - 2);
            textBuffer4.append("10\n");
            TextBuffer textBuffer5 = new TextBuffer();
            textBuffer5.append("1");
            textBuffer5.appendRepeat('0', trimmed.length());
            textBuffer5.append("1\n");
            TextBuffer textBuffer6 = new TextBuffer();
            textBuffer6.appendObject(textBuffer4);
            textBuffer6.appendObject(textBuffer4);
            textBuffer6.appendObject(textBuffer5);
            textBuffer6.appendObject(textBuffer5);
            textBuffer6.appendObject(textBuffer4);
            textBuffer6.appendObject(textBuffer4);
            return textBuffer6.toString();
        } else {
            throw new BarcodeException(StringUtils.format("{0} - Incorrect linear component type", new Object[]{type}));
        }
    }

    /**
     * For EAN and UPC the frame is six rows, each one module depth high, and count is their total
     * height, so depth 3 gives six 3s and a count of 18. Any other type gets one row of one depth.
     * count is the vertical space paintRecord leaves between the text and the linear part.
     */
    private BarcodeFrame createFrame(PageLayout settings) {
        if (settings.getColorSpace() == Symbologies.EAN8 || settings.getColorSpace() == Symbologies.EAN13 || settings.getColorSpace() == Symbologies.UPCA || settings.getColorSpace() == Symbologies.UPCE) {
            BarcodeFrame barcodeFrame = new BarcodeFrame();
            barcodeFrame.setSettings(settings);
            barcodeFrame.setCount(settings.getDepth() * 6);
            barcodeFrame.setBars(new int[]{settings.getDepth(), settings.getDepth(), settings.getDepth(), settings.getDepth(), settings.getDepth(), settings.getDepth()});
            return barcodeFrame;
        }
        BarcodeFrame barcodeFrame2 = new BarcodeFrame();
        barcodeFrame2.setSettings(settings);
        barcodeFrame2.setCount(settings.getDepth());
        barcodeFrame2.setBars(new int[]{settings.getDepth()});
        return barcodeFrame2;
    }
}
