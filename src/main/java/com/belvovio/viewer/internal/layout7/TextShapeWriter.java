/*
 * Writes graphics to a shape sink in one of three ways: as chart text when groups are enabled and
 * the shape has an available chart context, as an exported fallback image, or as output rendered
 * by ShapeImageRenderer. A caption opens a link on the page context, which is closed after the
 * graphic is written. In-cell graphics anchored with value 3 add their paragraph's text frame
 * once. measureText and resolvePattern use the same renderer for scaled drawings and fill
 * patterns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.ExportOptions;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.FormatInfo;
import com.belvovio.viewer.internal.layout7.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class TextShapeWriter {
    private ShapeSink sink;
    private ResourceHandle pageContext;
    private boolean useGroups;
    private RenderState state;
    private RenderState textState;
    private ItemList2 itemList;
    private ShapeImageRenderer converter;
    private DocumentExporter patternHelper;
    private ImageEncoder imageEncoder;
    private Paragraph2 lastParagraph;
    private KindleResourceNamer namer;
    private CharsetInfo errors;

    TextShapeWriter(ShapeSink sink, ResourceHandle pageContext, RenderState state, ImageEncoder imageEncoder, ItemList2 itemList, ResourceCache cache, ExportOptions options, boolean useGroups, boolean useOverlay, boolean useCache, CharsetInfo errors, KindleResourceNamer namer) {
        this.sink = sink;
        this.pageContext = pageContext;
        this.state = state;
        this.imageEncoder = imageEncoder;
        this.itemList = itemList;
        this.useGroups = useGroups;
        // The renderer and exporter are built here, so useOverlay, useCache, cache and options
        // reach them only through these constructors.
        this.converter = new ShapeImageRenderer(this.imageEncoder, useOverlay, namer);
        this.patternHelper = new DocumentExporter(useCache, cache, options);
        this.errors = errors;
        this.namer = namer;
    }

    final void writeNode(Graphic graphic) throws Exception {
        graphic.isTopLevel();
        if (graphic.getNodeType() != 18) {
            graphic.getNodeType();
        }

        boolean linkOpened = false;
        // A link is opened only for a non-empty caption, and only a true result from openFile
        // leads to the close at the end.
        if (StringUtils.isNotEmpty(graphic.getCaption())) {
            linkOpened = this.pageContext.openFile(graphic.getCaption(), graphic.getTarget(), graphic.getAltText(), false, false);
        }

        if (CellChecks.isInCell(graphic) && graphic.getHorizontalAnchor() == 3) {
            Paragraph2 paragraph = (Paragraph2) graphic.getOutermostParent();
            // A frame is added only when the paragraph has no shading entries and differs from the
            // last paragraph that added one, so consecutive graphics in one paragraph add it once.
            if (paragraph.getShadingFormat().getCount() == 0 && (this.lastParagraph == null || this.lastParagraph != paragraph)) {
                this.sink.addFrame(paragraph.getParagraphFormat().getOwner().getTextFrame());
                this.lastParagraph = paragraph;
            }
        }

        ShapeNode5 chartShape = ArchiveUtil.safeCast(graphic, ShapeNode5.class);
        boolean renderAsChart = this.useGroups && chartShape != null && chartShape.getChartContext() != null && chartShape.getChartContext().isAvailable();
        if (renderAsChart) {
            ShapeContentLoader loader = graphic.createHelper();
            this.sink.writeText(graphic, linkOpened, this.imageEncoder.resolveFontName(chartShape.getChartContext().getChartKey()), ImageUtil.getFormatCode(chartShape.getChartContext().getChartKey()), loader.getPosition(), loader.getElements());
        } else {
            boolean fallback = this.needsFallback(graphic);
            if (fallback) {
                EmbeddedImage image = this.patternHelper.exportDocument(graphic);
                // For namer format 53, the image bytes are encoded with the charset info and
                // stored as a content item named by format 37. The sink then gets text with an
                // empty name and code 37 instead of an image.
                if (this.namer != null && this.namer.getFormat() == 53) {
                    String formatName = FormatInfo.getName(37);
                    this.itemList.addItem(new ContentWriter(this.errors, formatName, null, this.errors.encode(image.getData())));
                    this.sink.writeText(graphic, linkOpened, "", 37, graphic.getBoundsRect(), null);
                } else {
                    this.sink.writeImage(graphic, image.getData(), image.getFormat(), image.isCompressed());
                }
            } else {
                // Nothing is written when the renderer returns no font face.
                FontFaceInfo fontFace = this.converter.renderShape(graphic, this.state);
                if (fontFace != null) {
                    this.sink.writeText(graphic, linkOpened, fontFace.getFamilyName(), fontFace.getIndex(), fontFace.getFontData(), fontFace.getFontFile());
                }
            }
        }

        if (linkOpened) {
            this.pageContext.close();
        }

    }

    /**
     * Namer format 54 never falls back, and embedded data always does. Shape types -2, 75 and 201
     * fall back only when state width is 1 and the shape is a ShapeNode5 whose embedded chart key
     * is a metafile; other types follow state.hidden.
     */
    private boolean needsFallback(Graphic graphic) throws Exception {
        if (this.namer != null && this.namer.getFormat() == 54) {
            return false;
        } else if (graphic.hasEmbeddedData()) {
            return true;
        } else {
            switch (graphic.getShapeType()) {
                case -2:
                case 75:
                case 201:
                    if (this.state.width == 1 && graphic instanceof ShapeNode5 && ImageUtil.isMetafile(((ShapeNode5) graphic).getChartContext().getEmbeddedKey())) {
                        return true;
                    }

                    return false;
                default:
                    return this.state.hidden;
            }
        }
    }

    final String measureText(ShapeNode5 shape, double contentHeight) throws Exception {
        // The text state is copied from state once and marked visible; later calls change only its
        // opacity.
        if (this.textState == null) {
            this.textState = this.state.copy();
            this.textState.visible = true;
        }

        // Opacity is the content height over the shape's page height, so 50 over 200 gives 0.25; a
        // zero height gives infinity or NaN under float division.
        this.textState.opacity = (float) contentHeight / FloatBits.getHeight(shape.getBoundsInPage().getSize());
        FontFaceInfo fontFace = this.converter.renderDrawing(shape, this.textState);
        return fontFace != null ? fontFace.getFamilyName() : null;
    }

    final String resolvePattern(ShapeNode5 shape) throws Exception {
        if (shape.getShapeStyle().getFillImage() == null) {
            return null;
        } else {
            // Fill type 1 renders a deep clone with top and left set to 24 rather than the shape
            // itself. Types 2 and 3 render the fill image bytes when the image type is non-zero,
            // and any other type returns null.
            switch (shape.getFillObject().getFillType()) {
                case 1:
                    ShapeNode5 copy = (ShapeNode5) shape.deepClone(false);
                    copy.setTopPosition(24.0D);
                    copy.setLeftPosition(24.0D);
                    FontFaceInfo fontFace = this.converter.renderDrawing(copy, this.state);
                    return fontFace != null ? fontFace.getFamilyName() : null;
                case 2:
                case 3:
                    int imageType = ImageUtil.getImageType(shape.getShapeStyle().getFillImage());
                    if (imageType == 0) {
                        return null;
                    }

                    return this.converter.renderBytes(shape.getShapeStyle().getFillImage(), shape, imageType, this.state.enabled);
                default:
                    return null;
            }
        }
    }
}
