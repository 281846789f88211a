/*
 * Turns picture shapes into HTML inside a document tree, either as an img element with a source or
 * as a span that holds the encoded image data, plus CSS for alignment, borders, position and
 * stacking order. writeImage and writeImageWithSource both call writeImageElement. It may insert a
 * positioned wrapper span, opens revision markup, hands off to writeImageTag or writeSpanImage,
 * flushes the revision markup and then closes the span. Both output paths share writeImageStyle,
 * which merges vertical alignment, applyBorderStyle, applyPositionStyle and applyZIndex into one
 * style for the current element. Every element is written through the builder from
 * context.getFontContext, so each openElement must be matched by closeNamedElement in nested
 * order. A single instance keeps a running image-map counter and a map from elements to inserted
 * spans, so results depend on what the same instance wrote earlier.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds per-instance state (mapCount and elementIds), so map names and span insertion points
 * depend on every image written earlier through the same object.
 */
final class HtmlImageWriter {
    /**
     * Supplies the tree builder (via getFontContext) and the overlap region for floating shapes,
     * and queues actions that run later on written elements.
     */
    private DocumentContext3 context;
    /**
     * writeCss applies a finished CssStyle2 to the element that is currently open.
     */
    private HtmlElementWriter styleWriter;
    /**
     * Opens insertion and deletion revision markup around an image; flushPending is called once
     * the image content is written.
     */
    private RevisionFormatter borderWriter;
    private HtmlOptions options;
    /**
     * Provides the z-index order for shapes, and an override whose presence makes a shape count as
     * an equation spacer.
     */
    private PageContext zIndexProvider;
    /**
     * Receives the usemap warning that writeImageTag reports for image-path sources in single-file
     * mode.
     */
    private BlockAligner warnings;

    /**
     * isBlockElement relies on these seven tags occupying indexes 0 through 6, so entries added
     * here would not be treated as block elements unless that switch is widened.
     */
    private static final NameIndex blockTags = new NameIndex("p", "h1", "h2", "h3", "h4", "h5", "h6");

    HtmlImageWriter(DocumentContext3 context, HtmlElementWriter styleWriter, RevisionFormatter borderWriter, HtmlOptions options, PageContext zIndexProvider, BlockAligner warnings, KindleResourceNamer imageNames) {
        this.context = context;
        this.styleWriter = styleWriter;
        this.borderWriter = borderWriter;
        this.options = options;
        this.zIndexProvider = zIndexProvider;
        this.warnings = warnings;
        this.imageNames = imageNames;
        // Starts empty; writeFloatingWrapper fills it, keyed by the element that was current when
        // a wrapper span was inserted.
        this.elementIds = new HashMap<XmlElementNode, XmlElementNode>();
    }

    /**
     * Used only for save format 53 with metafile type 37, where it replaces the image source with
     * a generated name.
     */
    private KindleResourceNamer imageNames;
    /**
     * Writes an image node from the image bytes.
     * 
     * @param shape       Image shape
     * @param image       Image bytes
     * @param imageBounds Image bounds
     * @throws Exception 
     */
    final void writeImage(ShapeBase2 shape, byte[] image, BoundsRect imageBounds) throws Exception {
        // The bytes are encoded to a string and passed with metafile type 37, no drawing shape and
        // span mode on, so the data ends up inside a span rather than in an img source.
        writeImageElement(shape, false, CharsetInfo.getInstance().encode(image), 37, imageBounds, null, true);
    }

    /**
     * Writes an image referenced by its source.
     * 
     * @param shape           Image shape
     * @param isImagePath     Whether the src is file path or base64 string
     * @param currentSource   Current image source that can be changed
     * @param metafileType    Image type
     * @param imageBounds     Image bounds
     * @param drawingShape    {@link DrawingShape}
     * @throws Exception 
     */
    final void writeImageWithSource(ShapeBase2 shape, boolean isImagePath, String currentSource, int metafileType, BoundsRect imageBounds, DrawingShape drawingShape) throws Exception {
        // Span mode is off here, so writeImageTag writes an img whose source may still be
        // rewritten by the save-format rules.
        writeImageElement(shape, isImagePath, currentSource, metafileType, imageBounds, drawingShape, false);
    }

    /**
     * Opens a div and leaves it open as a side effect, so calls must be paired: writeImageTag
     * applies the returned style and closes the div after the img and any map.
     */
    final CssStyle2 buildImageStyle(ShapeNode5 shape) {
        ShapeNode5 shape1 = shape;
        PropertyAccessor props = shape1.getShapeProxy().getFormat();
        CssStyle2 style = new CssStyle2();
        DocumentTreeBuilder writer = getWriter();
        String div = "div";
        DocumentTreeBuilder writer0 = writer;
        writer.openElement(div, 0);
        ShapeNode5 shape0 = shape;

        PropertyAccessor props1;
        // Only levels 1 and 2 produce alignment; outside single-file mode an align attribute is
        // written as well as the text-align property.
        if ((props1 = shape.getShapeProxy().getFormat()).getLevel() == 1 || props1.getLevel() == 2) {
            String alignValue = StyleValues.toCenteredAlign(props1.getLevel());
            if (!options.isSingleFile()) {
                getWriter().addStyleProperty("align", alignValue);
            }
            style.setProperty("text-align", alignValue);
        }
        // Margins are set only when the shape has a parent container; otherwise the style may
        // carry text-align alone or nothing.
        if (shape.getParentContainer() != null) {
            ParagraphFormat5 paraProps = shape.getParentContainer().getParagraphFormat();

            // When isSuppressAutoHyphens is set, the indents are swapped: left 10 and right 20
            // give margin-left 20 and margin-right 10. The same flag places floating shapes from
            // the right elsewhere in this class.
            double leftMargin = (paraProps.isSuppressAutoHyphens()) ? paraProps.getRightIndent() : paraProps
                    .getLeftIndent();
            double rightMargin = (paraProps.isSuppressAutoHyphens()) ? paraProps.getLeftIndent() : paraProps
                    .getRightIndent();

            // Unit code 4 is used for every length this class writes.
            style.setLength("margin-left", leftMargin, 4);
            style.setLength("margin-right", rightMargin, 4);
        }
        return style;
    }

    /**
     * Only shape types 75, -2 and 201 can have a border. A visible, non-transparent line decides
     * by fill kind 1. Otherwise only layout type 0 goes on to check the chart context's border
     * entries.
     */
    static boolean hasBorder(ShapeNode5 s) {
        if (s.getShapeType() != 75 && s.getShapeType() != -2 && s.getShapeType() != 201)
            return false;

        LineFormatAdapter2 line;
        // Because of the else-if, the layout-type test is reached only when the line is invisible
        // or fully transparent.
        if ((line = s.getLineFormat()).checkVisible() && line.getNativeFill().getAlpha() > 0) {
            if (s.getFillKind() == 1)
                return true;
            else
                return false;
        } else if (s.getLayoutType() != 0)
            return false;

        PictureFrame chart;
        if ((chart = s.getChartContext()) == null)
            return false;

        // Returns true at the first entry whose line style BorderCssWriter supports; an empty list
        // falls through to false.
        for (Iterator iterator = chart.getNotes().iterator(); iterator.hasNext();) {
            BorderInfo border = (BorderInfo) iterator.next();
            if (BorderCssWriter.isBorderStyleSupported(border.getLineStyle()))
                return true;
        }

        return false;
    }

    /**
     * Writes an image, wrapped in a positioned span for floating shapes.
     * 
     * @param shape              Image shape
     * @param isImagePath        Whether the src is file path or base64 string
     * @param imageLink          Current image source that can be changed
     * @param metafileType       Image type
     * @param imageBounds        Image bounds
     * @param drawingShape       {@link DrawingShape}
     * @param useImageDataUsing  Whether the image data is written inside a span instead of an img tag
     * @throws Exception 
     */
    private void writeImageElement(ShapeBase2 shape, boolean isImagePath, String imageLink, int metafileType,
                                   BoundsRect imageBounds, DrawingShape drawingShape, boolean useImageDataUsing) throws Exception {
        // Records whether a wrapper span was inserted, so the matching close happens after all
        // image content.
        boolean outputDiv = false;
        SortedRegion overlapRegion = null;

        // A wrapper is inserted only when an element is open, the layout type is 3 and the context
        // returns a region. That region is also what applyPositionStyle later uses for offsets.
        if (getWriter().getCurrent() != null && shape.getLayoutType() == 3 && (overlapRegion = context.getStyleFor(shape)) != null) {
            writeFloatingWrapper(shape);
            outputDiv = true;
        }

        // Revision markup must open before the image so the image lands inside it; flushPending
        // below completes it.
        if (shape.getPropertiesMap().hasInsertRevision())
            borderWriter.beginInsertion(false, options.isFullDocument(), shape.getPropertiesMap().getInsertRevision().getAuthor(), shape.getPropertiesMap().getInsertRevision().getDateTime(), false);

        if (shape.getPropertiesMap().hasDeleteRevision())
            borderWriter.beginDeletion(false, options.isFullDocument(), shape.getPropertiesMap().getDeleteRevision().getAuthor(), shape.getPropertiesMap().getDeleteRevision().getDateTime(), false);

        // Only writeImage sets this flag, so only raw-byte images take the span path.
        if (useImageDataUsing) {
            writeSpanImage(shape, imageLink, imageBounds, overlapRegion, outputDiv);
        } else {
            writeImageTag(shape, isImagePath, imageLink, metafileType, imageBounds, drawingShape, overlapRegion, outputDiv);
        }

        borderWriter.flushPending();
        // Node type 18 with layout type 1 is followed by a line break, written after revisions are
        // flushed but before the wrapper span closes.
        if (shape.getNodeType() == 18 && shape.getLayoutType() == 1) {
            getWriter().openElement("br", 1);
            getWriter().closeNamedElement("br");
        }

        if (outputDiv)
            getWriter().closeNamedElement("span");
    }

    /**
     * Writes a common image tag.
     * 
     * @param shape            Image shape
     * @param isImagePath      Whether the src is file path or base64 string
     * @param currentSource    Current image source that can be changed
     * @param metafileType     Image type
     * @param imageBounds      Image bounds
     * @param drawingShape     {@link DrawingShape}
     * @param overlapRegion    {@link SortedRegion}
     * @param wrappedInSpan    Whether the img is wrapped in span
     * @throws Exception 
     */
    private void writeImageTag(ShapeBase2 shape, boolean isImagePath, String currentSource, int metafileType,
                               BoundsRect imageBounds, DrawingShape drawingShape, SortedRegion overlapRegion, boolean wrappedInSpan)

            throws Exception {
        // Prepared before any of its properties or size are read.
        shape.prepareImage();
        CssStyle2 wrapperStyle = null;
        ShapeNode5 shapeNode;
        // props is non-null only for shapes with the text flag, and such shapes are cast to
        // ShapeNode5. A non-null props also means a wrapper div was opened.
        PropertyAccessor props = (shape.hasTextFlag()) ? (shapeNode = (ShapeNode5) shape).getShapeProxy().getFormat() : null;

        // Called before the img is opened, so the img becomes a child of the div it opens.
        if (props != null)
            wrapperStyle = buildImageStyle((ShapeNode5) shape);

        getWriter().openElement("img", 1);
        // In single-file mode the source is normalized as a URI; otherwise it is kept as given.
        String adjustedPath = options.isSingleFile() ? UriUtils.normalizeUri(currentSource) : currentSource;

        if (options.getSaveFormat() == 53 && metafileType == 37) {
            adjustedPath = imageNames.nextSvgFlowName();
        }

        // For format 51 with inline fonts, a non-URL source gets a cid: prefix, so img1.png
        // becomes cid:img1.png.
        if (options.getSaveFormat() == 51 && options.isFontsInline() && !HyperlinkUtil.isUrl(adjustedPath))
            adjustedPath = new StringBuilder("cid:").append(adjustedPath).toString();

        // Format 54 writes the source under recindex; every other format uses src.
        String attributeName = (options.getSaveFormat() == 54) ? "recindex" : "src";
        getWriter().addStyleProperty(attributeName, adjustedPath);

        // The result packs width in the low 32 bits and height in the high 32 bits. For a 200 by
        // 100 pixel image, (int) gives 200 and >>> 32 gives 100.
        long dimensions = ImageSaver.transformPixels(imageBounds.getSize(), 1, 96, 96,
                DocumentLoader4.getIndexOfCode(metafileType));

        // A non-zero percent replaces the pixel width, e.g. 50 becomes "50%". The height is still
        // written in pixels.
        if (props != null && !DoubleComparer.isZero(props.getPercent()))
            getWriter().addStyleProperty("width",
                    IntFormatter.format((int) props.getPercent()) + "%");
        else
            getWriter().addIntStyleProperty("width", (int) dimensions);

        getWriter().addIntStyleProperty("height", (int) (dimensions >>> 32));
        getWriter().addStyleProperty("alt", shape.getDescription());

        boolean hasImageMap = hasImageMap(shape);
        String lookupKey = "awmap";
        // The counter is never reset, so successive mapped images get awmap1, awmap2 and so on,
        // and usemap "#awmapN" matches the map name written below.
        if (hasImageMap) {
            mapCount++;
            //Try to avoid same key in the map
            lookupKey = StringUtil.concat(lookupKey, IntFormatter.format(mapCount));
            getWriter().addStyleProperty("usemap", new StringBuilder("#").append(lookupKey).toString());
        }

        // Applied while the img is still current, so the style lands on the img itself.
        writeImageStyle(shape, isImagePath, imageBounds, overlapRegion, wrappedInSpan, hasImageMap);

        CellNode cellNode;
        // For a floating image in a table cell whose row has a non-zero height and whose height
        // rule is non-zero, a CellContentWrapper is queued for the img and runs later, not now.
        if (shape.getLayoutType() == 3 && shape.getParentContainer() != null
                && shape.getParentContainer().getParentNode() instanceof CellNode
                && (cellNode = (CellNode) shape.getParentContainer().getParentNode()).getRow() != null
                && !DoubleComparer.isZero(cellNode.getRow().getFormat().getHeight())
                && cellNode.getCellFormat().getHeightRule() != 0)
            context.addDeferredAction(new CellContentWrapper(getWriter().getCurrent()));

        // A ParagraphUnwrapper is queued for every img that sits in a wrapper div.
        if (props != null)
            context.addDeferredAction(new ParagraphUnwrapper(getWriter().getCurrent()));

        getWriter().closeNamedElement("img");
        // The map is written after the img closes, as a following element named to match the
        // usemap value.
        if (hasImageMap) {
            DocumentTreeBuilder writer = getWriter();
            String map = "map";
            DocumentTreeBuilder writer0 = writer;
            writer.openElement(map, 0);
            getWriter().addStyleProperty("name", lookupKey);
            writeImageMap(drawingShape);
            getWriter().closeNamedElement("map");
        }

        //Close wrapper tag for image.
        if (props != null) {
            // The div style is applied only after the img and map are closed, then the div opened
            // by buildImageStyle is closed.
            styleWriter.writeCss(wrapperStyle);
            getWriter().closeNamedElement("div");
        }
        // Reported only when all three conditions hold; the image is still written.
        if (isImagePath && hasImageMap && options.isSingleFile())
            warnings.report(268435456, "The element img with the attribute usemap appears as a descendant of the a element that doesn\'t conform to HTML5 standard.");
    }

    /**
     * Writes the image data inside a span tag.
     * 
     * @param shape            Image shape
     * @param currentSource    Current image source that can be changed
     * @param imageBounds      Image bounds
     * @param overlapRegion    {@link SortedRegion}
     * @param wrappedInSpan    Whether the img is wrapped in span
     * @throws Exception 
     */
    private void writeSpanImage(ShapeBase2 shape, String currentSource, BoundsRect imageBounds,
                                SortedRegion overlapRegion, boolean wrappedInSpan) throws Exception {
        // The encoded data is added to the span as a boolean property named by that string, after
        // the span's style.
        DocumentTreeBuilder writer = getWriter();
        String spanString = "span";
        DocumentTreeBuilder writer0 = writer;
        writer.openElement(spanString, 0);
        // Passing false for the path and map flags means no empty border is forced on the span.
        writeImageStyle(shape, false, imageBounds, overlapRegion, wrappedInSpan, false);
        getWriter().addBooleanProperty(currentSource, true);
        getWriter().closeNamedElement("span");
    }

    /**
     * Writes style for image
     * 
     * @param shape           Image shape
     * @param isImagePath     Whether the src is file path or base64 string
     * @param imageBounds     Image bounds
     * @param overlapRegion   {@link SortedRegion}
     * @param wrappedInSpan   Whether the img is wrapped in span
     * @param hasImageMap     Whether the img has attribute usemap
     * @throws Exception 
     */
    private void writeImageStyle(ShapeBase2 shape, boolean isImagePath, BoundsRect imageBounds,
                                 SortedRegion overlapRegion, boolean wrappedInSpan, boolean hasImageMap) throws Exception {
        // All rules go into one style, which is written only if it ends up with at least one
        // property.
        CssStyle2 style = new CssStyle2();
        boolean isEquationSpacer;
        // An override from zIndexProvider always marks an equation spacer. Otherwise the shape
        // must be a spacer whose smart-art name equals "equation", ignoring case.
        if (zIndexProvider.getOverride(shape) != null) {
            isEquationSpacer = true;
        } else {
            if (shape.isSpacer()) {
                isEquationSpacer = StringUtil.areEqual(shape.getShapeProxy().getSmartArtData().getName(), "equation",
                        MatchOptions.ORDINAL_IGNORE_CASE);
            } else {
                isEquationSpacer = false;
            }
        }
        ParagraphFormat5 anyPara;
        if (isEquationSpacer) {
            style.addProperty(new NamedStyle2("vertical-align", CssValue.EQUATION_ALIGN));
        } else {
            // Paragraph vertical alignment is copied unless it is 4 or 2, and only when a parent
            // container exists.
            if ((anyPara = ((shape.getParentContainer() != null) ? shape.getParentContainer().getParagraphFormat() : null)) != null && anyPara.getVerticalAlignment() != 4
                    && anyPara.getVerticalAlignment() != 2)
                style.addProperty(new NamedStyle2("vertical-align", CssValueConverter.toBorderStyle(anyPara.getVerticalAlignment())));
        }

        // An empty border is forced only for image paths or mapped images that had no border
        // written.
        applyBorderStyle(shape, (isImagePath || hasImageMap), style, options.isFullDocument());
        applyPositionStyle(shape, imageBounds, overlapRegion, style);

        // When a wrapper span exists it already carries the z-index, so the image gets one only
        // when not wrapped.
        if (shape.getLayoutType() == 3 && !wrappedInSpan)
            applyZIndex(shape, style);

        if (style.getCount() > 0)
            styleWriter.writeCss(style);
    }

    /**
     * Using span to wrap the element, so the element's location is relative to span instead of it's page. 
     * 
     * @param shape Image shape
     */
    private void writeFloatingWrapper(ShapeBase2 shape) {
        // The first wrapper for an element goes in at index 0. Later wrappers for the same element
        // go in at the index of the element recorded after the previous insertion.
        XmlElementNode currentElement = getWriter().getCurrent();
        int insertIndex = 0;
        XmlElementNode anchor;
        if ((anchor = ArchiveUtil.getValue(elementIds, currentElement)) != null)
            insertIndex = anchor.getIndex();

        XmlElementNode span;
        (span = new XmlElementNode("span")).setPosition(6);
        getWriter().insertNode(insertIndex, span);
        elementIds.put(currentElement, getWriter().getCurrent());

        CssStyle2 spanStyle = new CssStyle2();

        // Format 52 positions the wrapper relatively; every other format uses absolute.
        spanStyle.setProperty("position", (options.getSaveFormat() == 52) ? "relative" : "absolute");
        spanStyle.setProperty("display", "block");

        // The wrapper's text-align follows the same flag that selects right-side margins for
        // floating images.
        spanStyle.setProperty("text-align", (shape.getParentContainer() != null
                && shape.getParentContainer().getParagraphFormat().isSuppressAutoHyphens()) ? "right" : "left");

        // A zero height keeps the wrapper from pushing following content down.
        spanStyle.setLength("height", 0, 4);

        applyZIndex(shape, spanStyle);

        // Move the span up by the top margin of the nearest enclosing block element
        XmlElementNode current = getWriter().getCurrent();
        // Walks up to the nearest p or h1 to h6 and stops there even if it has no margin-top. A
        // length value (type 4) of 12 becomes margin-top -12 in the same unit; other value types
        // are ignored.
        while (current != null) {
            if (isBlockElement(current)) {
                CssDeclaration cssProperty;
                if ((cssProperty = current.getStyle().getDeclaration("margin-top")) != null) {
                    cssProperty.getValue().normalize();
                    CssValue cssValue;
                    if ((cssValue = cssProperty.getValue().getFirst()).getValueType() == 4) {
                        Length2 lengthValue = (Length2) cssValue;
                        spanStyle.setLength("margin-top", -lengthValue.getDoubleValue(),
                                lengthValue.getUnit());
                    }
                }
                break;
            }

            current = current.getParent();
        }

        styleWriter.writeCss(spanStyle);
    }

    /**
     * Writes the border of a bordered shape, or an empty border when none was written and one is required.
     * 
     * @param shape                Image shape
     * @param noImagemap           Whether an empty border is written when the shape has none
     * @param wrapperStyle         Style to add the border to
     * @param isExportDocStructure Whether the document structure is exported
     * @throws Exception 
     */
    private static void applyBorderStyle(ShapeBase2 shape, boolean noImagemap, CssStyle2 wrapperStyle,
                                         boolean isExportDocStructure) throws Exception {
        // The border checks repeat hasBorder's: a visible line becomes a single border box, and
        // otherwise layout type 0 renders the chart context's border list.
        boolean printedBorder = false;
        ShapeNode5 shapeNode;
        if (shape.getNodeType() == 18 && hasBorder(shapeNode = (ShapeNode5) shape)) {
            LineFormatAdapter2 line;
            if ((line = shapeNode.getLineFormat()).checkVisible() && line.getNativeFill().getAlpha() > 0) {
                BorderInfo borderInfo = new BorderInfo();
                borderInfo.setLineStyle(mapDashStyle(line.getDashStyle()));
                borderInfo.setWidth(line.getWeight());
                borderInfo.setFill(line.getNativeFill());
                printedBorder = BorderCssWriter.renderBorderBox(borderInfo, wrapperStyle, isExportDocStructure);
            } else if (shapeNode.getLayoutType() == 0) {
                PictureFrame chart;
                if ((chart = shapeNode.getChartContext()) != null)
                    printedBorder = BorderCssWriter.renderBorders(wrapperStyle, chart.getNotes(), false, false, isExportDocStructure);
            }
        }

        // printedBorder is true only if a renderer reported output, so an empty border is added
        // when nothing was written and the caller asked for one.
        if (!printedBorder && noImagemap)
            wrapperStyle.setBorder(CssValue.NO_BORDER, null, null);
    }

    /**
     * Maps dash styles to border line styles; for example 2 and 5 both give 6, and any unlisted
     * value, including 0, gives 1.
     */
    private static int mapDashStyle(int dashStyle) {
        switch (dashStyle) {
            case 1:
                return 22;
            case 2:
            case 5:
                return 6;
            case 3:
            case 8:
            case 9:
                return 8;
            case 4:
            case 10:
                return 9;
            case 6:
            case 7:
                return 7;
        }
        return 1;
    }

    /**
     * Layout types 2, 4 and 5 become relative and floated, type 3 becomes absolute with margins,
     * and any other type gets no position or float.
     */
    private void applyPositionStyle(ShapeBase2 shape, BoundsRect imageBounds, SortedRegion overlapRegion, CssStyle2 wrapperStyle) {
        switch (shape.getLayoutType()) {
            case 2:
            case 4:
            case 5:
                wrapperStyle.setProperty("position", "relative");
                // Margins combine the shape's insets with the image bounds' offsets.
                wrapperStyle.setMargins(shape.getInsetLeft() + imageBounds.getY(), shape.getInsetBottom()
                        , shape.getInsetRight(), shape.getInsetTop() + imageBounds.getX());

                // For this anchored, non-framed case the float side comes from the shape's place
                // in its column: left 400, width 150 and column right 540 give 400 + 150 + 18 =
                // 568 > 540, so float right.
                if (shape.getWrapType() == 0 && shape.getHorizontalAnchor() == 2
                        && shape.getParentContainer() != null
                        && !ShapeSpacing.forContainer(shape.getParentContainer()).isEnabled()
                        && !shape.getParentContainer().isFramed()) {
                    // Casts the ancestor of type 2 to a column; this branch assumes one exists.
                    ColumnNode2 column = (ColumnNode2) shape.getAncestorByType(2);

                    if (shape.getLeft() > 54 && shape.getLeft() + shape.getWidth() + 18 > column.getLayout()
                            .getRight())
                        wrapperStyle.setProperty("float", "right");
                    else
                        wrapperStyle.setProperty("float", "left");
                } else
                    wrapperStyle.setProperty("float", (shape.getWrapType() == 3)
                            ? "right"
                            : "left");

                break;
            case 3: {
                wrapperStyle.setProperty("position", "absolute");
                boolean positionRight = (shape.getParentContainer() != null
                        && shape.getParentContainer().getParagraphFormat().isSuppressAutoHyphens());

                // With a region, left = region x + key offset - spacing offset - extra offset
                // (when spacing is off or the extra is positive) - cell left padding. For example
                // 10 + 5 - 2 - 0 - 3 = 10.
                if (overlapRegion != null) {
                    double left = overlapRegion.getRegion().getX();

                    if (shape.getParentContainer() != null) {
                        ShapeSpacing spacing;
                        // The low 32 bits of the sort key are reinterpreted as float bits to get
                        // an extra horizontal offset.
                        left += Float.intBitsToFloat(
                                (int) overlapRegion.getSortKey());
                        spacing = ShapeSpacing.forContainer(shape.getParentContainer());
                        left -= spacing.getOffset();

                        if (!spacing.isEnabled() || spacing.getExtraOffset() > 0.0d)
                            left -= spacing.getExtraOffset();

                        CellNode friendCell;
                        if ((friendCell = (CellNode) shape.getAncestorByType(7)) != null)
                            left -= friendCell.getCellFormat().getLeftPadding();
                    }

                    wrapperStyle.setLength((positionRight) ? "margin-right"
                            : "margin-left", left, 4);
                    wrapperStyle.setLength("margin-top", overlapRegion.getRegion()
                            .getY(), 4);
                    // Leaves the switch so the fallback position below is not applied.
                    break;
                }
                // Without a region, the position comes from NodeHelper plus the bounds offsets,
                // and the spacing offset is subtracted only when spacing is enabled.
                double left = NodeHelper.getLeftPosition(shape) + imageBounds.getX();
                ShapeSpacing spacing;
                if (shape.getParentContainer() != null
                        && (spacing = ShapeSpacing.forContainer(shape.getParentContainer()))
                        .isEnabled())
                    left -= spacing.getOffset();

                double top = NodeHelper.getTopPosition(shape) + imageBounds.getY();
                wrapperStyle.setLength((positionRight) ? "margin-right" : "margin-left", left, 4);
                wrapperStyle.setLength("margin-top", top, 4);
                break;
            }
        }

        // In full-document mode the -aw- layout properties are written for every layout type,
        // including ones that got no position above.
        if (options.isFullDocument()) {
            wrapperStyle.setProperty("-aw-wrap-type", StyleValues.toWrapType(shape.getLayoutType()));
            wrapperStyle.setProperty("-aw-rel-hpos",
                    StyleValues.toRelativeHorizontal(shape.getHorizontalAnchor()));
            wrapperStyle.setProperty("-aw-rel-vpos", StyleValues.toRelativeVertical(shape.getVerticalAnchor()));
            wrapperStyle.setLength("-aw-top-pos", shape.getTop(), 4);
            wrapperStyle.setLength("-aw-left-pos", shape.getLeft(), 4);
        }
    }

    private void applyZIndex(ShapeBase2 shape, CssStyle2 wrapperStyle) {
        wrapperStyle.setIntProperty("z-index", zIndexProvider.getOrderIndex(shape));
    }

    /**
     * True if any descendant field start (node type 22) has field type 88, or any descendant shape
     * (type 18) has a non-empty caption.
     */
    private static boolean hasImageMap(ShapeBase2 shape) {
        Iterator iterator = shape.getChildNodes(22, true).iterator();
        while (iterator.hasNext()) {
            FieldBeginNode fieldStart = (FieldBeginNode) iterator.next();
            if (fieldStart.getFieldType() == 88)
                return true;
        }

        for (ShapeBase2 childShape : shape.getChildNodes(18, true)) {
            if (StringUtils.isNotEmpty(childShape.getCaption()))
                return true;
        }

        return false;
    }

    /**
     * Only ever incremented, so map names stay distinct for the life of this instance.
     */
    private int mapCount;
    private HashMap<XmlElementNode, XmlElementNode> elementIds;

    /**
     * Write the map tag for an image.
     * 
     * @param drawingShape {@link DrawingShape}
     * @throws Exception 
     */
    private void writeImageMap(DrawingShape drawingShape) throws Exception {
        ArrayList<NamedNodeList> hyperlinks;
        // Each hyperlink group gives one href, and each of its rectangles becomes its own area
        // element.
        for (NamedNodeList link : hyperlinks = ImageMapReader.readHyperlinks(drawingShape)) {
            for (BoundsRect coord : link.getNodes()) {
                getWriter().openElement("area", 1);
                getWriter().addStyleProperty("shape", "rect");
                String name = options.isSingleFile() ? UriUtils.normalizeUri(link.getName()) : link.getName();
                getWriter().addStyleProperty("href", name);
                if (options.isSingleFile()) {
                    // In single-file mode each area also gets an empty alt attribute.
                    getWriter().addStyleProperty("alt", "");
                }
                // Coordinates are left, top, right and bottom, with right = left + width and
                // bottom = top + height, each converted with toPixels at 96.
                getWriter().addStyleProperty("coords",
                        StringUtil.format("{0},{1},{2},{3}", IntFormatter.format(ArchiveUtil.toPixels(coord.getLeft(), 96)),
                                IntFormatter.format(ArchiveUtil.toPixels(coord.getTop(), 96)),
                                IntFormatter.format(ArchiveUtil.toPixels(coord.getLeft() + coord.getWidth(), 96)),
                                IntFormatter.format(ArchiveUtil.toPixels(coord.getTop() + coord.getHeight(), 96))));
                getWriter().closeNamedElement("area");
            }
        }
    }

    private static boolean isBlockElement(XmlElementNode current) {
        // Any index outside 0 to 6, including a not-found result, gives false.
        switch (blockTags.indexOf(current.getTagName())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * The builder is fetched from the context on every call instead of being cached.
     */
    private DocumentTreeBuilder getWriter() {
        return context.getFontContext();
    }
}
