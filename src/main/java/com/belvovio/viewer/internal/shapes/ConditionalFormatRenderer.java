/*
 * Builds the vector drawing for one spreadsheet cell or merged range: solid, pattern and gradient
 * fills, borders, conditional-format graphics, positioned and rotated text, hyperlink areas and
 * annotations. The geometry fields (x, y, width, height, cell, sheetData, scaleFactors, rotation,
 * alignment codes, outputLayer) are never assigned here, so they must hold values before any draw
 * method runs. The init methods create the layers, and the draw methods append to backgroundLayer,
 * fillLayer, overlayLayer, contentLayer and textLayer. Borders are not drawn at once: they are
 * recorded in borderEntries under makeBorderKey keys, so an edge shared by two neighbouring cells
 * keeps only the winning entry. flush, addOverlay, addContent and flushAnnotations wrap each layer
 * in an optionally clipped group and append it to outputLayer.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.belvovio.viewer.internal.pdf.content.FontVisitable;
import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.cells.render.core.output.graphics.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.LineSegment;
import com.belvovio.viewer.internal.pdf.content.NamedResource;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;
import com.belvovio.viewer.internal.pdf.content.ShapeBuilder;
import com.belvovio.viewer.internal.pdf.content.SoftMask;
import com.belvovio.viewer.internal.pdf.content.TextState;
import com.belvovio.viewer.internal.pdf.content.TileRegion;
import com.belvovio.viewer.internal.cells.render.core.platform.system.MathUtil;
import com.belvovio.viewer.internal.cells.render.core.platform.system.StringUtils;
import com.belvovio.viewer.internal.cells.render.core.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

/**
 * Renders a cell: fill, borders, text and conditional styles.
 */
class ConditionalFormatRenderer {
    /**
     * Context shared across cells; it supplies the brush cache tempCache used by getOrCreateBrush
     * and the pageInfoByIndex map whose percent value feeds pattern alpha and text layout.
     */
    PageRenderer4 sheetContext;
    private RenderSettings3 options;
    /**
     * All four start at -1. computeBorderOffset pulls an outer border inward only when the
     * matching value is exactly 0.0, so while they stay at -1 every border stays on the cell edge.
     */
    double borderLeft = -1;
    double borderTop = -1;
    double borderRight = -1;
    double borderBottom = -1;
    /**
     * Bounds of the range being rendered. drawCellGrid stops its row and column loops at lastRow
     * and lastColumn, computeBorderOffset compares against all four to find the outer edges, and
     * flushTo hands them to CellBorderMerger.
     */
    int firstRow;
    int firstColumn;
    int lastRow;
    int lastColumn;
    /**
     * Cell rectangle in output units. It is used as given, while row and column sizes read from
     * DataPoint3 are multiplied by scaleFactors before use.
     */
    float height;
    float width;
    float x;
    float y;
    // Оступ
    float paddingLeft;
    float paddingTop;
    /**
     * Solid fill colour. drawBackground paints it with alpha forced to 255 and skips it only when
     * its ARGB value is 0 and the pattern test also passes.
     */
    ArgbColor backgroundColor;
    /**
     * When true, drawCell draws nothing, and borders and text run fonts are forced to black.
     */
    boolean disabled;
    /**
     * Six-slot list rebuilt by buildIconList or buildDataBarList. Each slot is null or a [width,
     * colour, level] list from setIconStyle. By the way drawStyleItem draws them, slots 0 to 3 are
     * the left, top, right and bottom edges and slots 4 and 5 are the two diagonals.
     */
    ArrayList iconList;
    /**
     * Alignment codes compared against fixed constants in computeLayout, applyTextRotation and
     * rotateContent. computeLayout replaces a horizontalPosition of 1792 with the cell's own
     * horizontal alignment and writes the result back.
     */
    int verticalPosition;
    int horizontalPosition;
    /**
     * Text angle in degrees. 0 means unrotated, and drawContent and applyTextRotation exclude 255
     * from rotation handling. For single slanted cells it also drives the shear of fills and
     * borders.
     */
    float rotation;
    // Смещение тени
    PointF2 shadowOffset;
    // Ячейка содержит гиперссылку
    boolean textPending;
    String imagePath;
    LayoutOptions cell;
    CellGrid sheetData;
    float spacingX;
    float spacingY;
    /**
     * Index 0 scales column widths and horizontal offsets; index 1 scales row heights, vertical
     * offsets and border widths.
     */
    double[] scaleFactors;
    /**
     * Receives every emitted group. It is never created here, so it must be assigned before any
     * flush, addOverlay, addContent or flushAnnotations call.
     */
    GraphicsState outputLayer;
    /**
     * Holds the laid-out text rendered from layoutResult. drawContent creates a new one on every
     * call.
     */
    GraphicsState paddingLayer;
    GraphicsState textLayer;
    /**
     * Created by initBorderLayers. White frames from drawCellFrame go here, and addOverlay emits
     * this layer before fillLayer so the fills paint over the frames.
     */
    GraphicsState backgroundLayer;
    GraphicsState fillLayer;
    /**
     * Collects sheared fills and rotated border groups. flushTo nests it inside contentLayer ahead
     * of the border entries.
     */
    GraphicsState overlayLayer;
    GraphicsState annotationLayer;
    /**
     * Created by initOverlayLayers. flushTo fills it with overlayLayer and the surviving border
     * regions.
     */
    GraphicsState contentLayer;
    PathVisitor theme;
    /**
     * Text rectangle computed by computeLayout. rotateContent and rotateContentBack read it, and
     * drawContent uses it as the hyperlink area.
     */
    RectangleF2 boundsRect;
    private LayoutBase layoutResult;
    /**
     * Maps makeBorderKey values to prioritizedSegment entries for the current range. It is cleared
     * at the end of flushTo and replaced by initOverlayLayers.
     */
    HashMap borderEntries;
    String formatText;
    /**
     * Fixed lookup order for conditionalStyles in drawStyleRules; later names are added to
     * fillLayer after earlier ones.
     */
    private static String[] styleNames = new String[]{"ColorScaledStyle", "DataBarStyle", "IconSetStyle"};
    /**
     * Shared empty placeholder stored in borderEntries to reserve an edge key without drawing
     * anything. flushTo skips it and shouldReplace never lets a zero-style placeholder be
     * overwritten. Both checks compare by identity, so this exact instance must be the one stored.
     */
    private static GraphicsState sentinelLayer = new GraphicsState();
    /**
     * Shrink-to-fit factor set by computeLayout and applied as a uniform scale to the text layers.
     * reset and the unrotated branch of rotateContentBack set it back to 1.
     */
    float scaleRatio = 1f;
    int formatFlags = 0;

    /**
     * Tests bits 1 to 3 (mask 0xE). For example, formatFlags 0x02 or 0x08 gives true, while 0x01
     * or 0x10 gives false.
     */
    public boolean hasStyleFlags() {
        return (formatFlags & 0xE) != 0;
    }

    /**
     * borderEntries gets a map here, so addBorderEntry works even before initOverlayLayers. All
     * layers stay null until their init methods run.
     */
    public ConditionalFormatRenderer(PageRenderer4 sheetContext, RenderSettings3 options) {
        this.borderEntries = new HashMap();
        this.sheetContext = sheetContext;
        this.options = options;
    }

    private void reset() {
        this.formatText = null;
        this.scaleRatio = 1f;
    }

    /**
     * Draws the text, then clears formatText and scaleRatio. If drawContent throws, reset is
     * skipped and both fields keep their values.
     */
    public void render(boolean anchored) throws Exception {
        drawContent(anchored);
        reset();
    }

    // Градиентная заливка ячейки.
    void drawIconSet(RectangleF2 bounds, PathElement tileRect) {
        // Builds a colour ramp from the pattern colour to the fill colour, both forced to alpha
        // 255, across the gradient start and end positions. When the style flag is set, the end
        // colour becomes white whatever the fill colour is.
        ArgbColor nullColor = ArgbColor.withAlpha(255, cell.getStyle().getPatternColor());
        ArgbColor posColor = ArgbColor.withAlpha(255, cell.getStyle().getFillColor());
        if (cell.getStyle().flags.isSet())
            posColor = ArgbColor.white();
        Iterable stripes = ShapeBuilder.buildColorRamp(nullColor, posColor, bounds, cell.getStyle().getGradientStart(),
                cell.getStyle().getGradientEnd());
        GraphicsState graph = new GraphicsState();

        // The sheared path is taken only for a single slanted, shearable cell with a non-zero
        // rotation. The stripes are then added without a clip, and the layer goes through
        // rotateLayer into overlayLayer, anchored at the bottom edge y + height. The same
        // condition selects shearing in drawBackground and drawGradientBar.
        if (rotation != 0 && cell.isSlanted() && cell.getColumnCount() == 1 &&
                cell.getRowCount() == 1 && cell.isShearable()) {
            for (Object stripe : stripes)
                graph.addChild((PathElement) stripe);

            overlayLayer.addChild(rotateLayer(graph, x, y + height));
        } else {
            // Otherwise the stripes are clipped to tileRect, or to the plain bounds rectangle when
            // no tileRect is given, and the group goes into fillLayer.
            graph.setContent(tileRect == null ? new PathElement(bounds) : tileRect);
            for (Object stripe : stripes)
                graph.addChild((PathElement) stripe);

            fillLayer.addChild(graph);
        }
    }

    /**
     * Кэширует сплошные кисти по цвету.
     */
    private SolidBrush2 getOrCreateBrush(ArgbColor color) {
        // Brushes are shared through sheetContext.tempCache, keyed by the packed ARGB int, so
        // equal colours reuse one SolidBrush2. The first lookup runs without a lock. On a miss the
        // lookup is repeated inside a block synchronized on the cache, so callers of this method
        // that miss together still store only one brush per key.
        int key = color.toArgb();
        SolidBrush2 font = (SolidBrush2) this.sheetContext.tempCache.get(key);

        if (font == null) {
            synchronized (this.sheetContext.tempCache) {
                font = (SolidBrush2) this.sheetContext.tempCache.get(key);
                if (font == null) {
                    font = new SolidBrush2(color);
                    this.sheetContext.tempCache.put(key, font);
                }
            }
        }

        return font;
    }

    /**
     * Поворот фона ячейки.
     */
    GraphicsState rotateLayer(GraphicsState fillLayer, float x, float y) {
        // Shears the layer by the cotangent of minus the rotation, with degrees turned into
        // radians by pi/180. For rotation 45, tan(-45°) is -1, so shear is -1; a rotation of 90
        // gives a shear close to 0. The result is wrapped in a new group translated by -shear * y
        // horizontally to offset the shear at height y. Callers pass y + height, which pins the
        // cell's bottom edge.
        if (fillLayer.getFillPaint() == null)
            fillLayer.setTransform(new Matrix2());
        float shear = (float) (1 / Math.tan((float) (-this.rotation * 0.017453292519943295)));
        fillLayer.getFillPaint().shear(shear, 0.0F);
        GraphicsState graph = new GraphicsState();
        graph.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -shear * y, 0.0F));
        graph.addChild(fillLayer);
        return graph;
    }

    /**
     * Отрисовка фона ячейки.
     */
    void drawBackground(PathElement tileRect) {
        // The fill is skipped only when both tests hold: the pattern is 0 or the pattern flag is
        // set, and the colour's ARGB value is 0. A zero colour with pattern 1 and the flag clear
        // is still painted, as opaque black-channel values with alpha 255.
        if ((cell.getStyle().getPattern() == 0 || cell.getStyle().patternFlags.isSet()) && backgroundColor.toArgb() == 0)
            return;

        tileRect.setPaint(getOrCreateBrush(ArgbColor.withAlpha(255, this.backgroundColor)));
        GraphicsState layer = new GraphicsState();
        layer.addChild(tileRect);
        if (this.rotation != 0 && this.cell.isSlanted() && this.cell.getColumnCount() == 1 &&
                this.cell.getRowCount() == 1 && this.cell.isShearable()) {
            overlayLayer.addChild(rotateLayer(layer, this.x, this.y + this.height));
        } else {
            fillLayer.addChild(layer);
        }
    }

    /**
     * Отрисовка заливки по типу узора ячейки.
     */
    void drawGradientBar(RectangleF2 bounds, PathElement tileRect) {
        // Builds a hatch fill. DataPoint3.toHatchStyle maps the cell's pattern number to a hatch
        // mode. The pattern colour is the first colour and the fill colour is the second, becoming
        // white when the style flag is set; both are forced to alpha 255.
        if (tileRect == null)
            tileRect = PathElement.createFromRect(bounds);
        ArgbColor nullColor = ArgbColor.white();
        int mode = DataPoint3.toHatchStyle(cell.getStyle().getPattern());
        ArgbColor maxColor = ArgbColor.withAlpha(255, cell.getStyle().getPatternColor());
        ArgbColor minColor = ArgbColor.withAlpha(255, cell.getStyle().getFillColor());
        if (cell.getStyle().flags.isSet())
            minColor = ArgbColor.white();

        GradientPaintFont gradientBrush = new GradientPaintFont(mode, maxColor, minColor);
        // The brush alpha is the percent value of the PageInfo stored for this sheet's index. If
        // pageInfoByIndex has no entry for that index, getPercent is called on null and throws.
        gradientBrush.setAlpha(((PageInfo) sheetContext.pageInfoByIndex.get(Integer.valueOf(this.sheetData.sheet.getIndex()))).getPercent());
        tileRect.setPaint(gradientBrush);
        GraphicsState layer = new GraphicsState();
        layer.addChild(tileRect);
        if (rotation != 0 && cell.isSlanted() && cell.getColumnCount() == 1 &&
                cell.getRowCount() == 1 && cell.isShearable()) {
            overlayLayer.addChild(rotateLayer(layer, x, y + height));
        } else {
            fillLayer.addChild(layer);
        }
    }

    /**
     * Отрисовка фона ячейки по умолчанию.
     */
    void drawDefault() {
        // A null tileRect makes drawCell build the clip rectangle from the computed cell bounds.
        drawCell((PathElement) null);
    }

    /**
     * Отрисовка фона ячейки.
     */
    void drawCell(PathElement tileRect) {
        // Fill dispatch. A gradient style goes to drawIconSet, a pattern other than 0 or 1 goes to
        // drawGradientBar, and everything else goes to the solid drawBackground. drawCellFrame
        // runs first for every enabled cell, so its white frame is in backgroundLayer beneath
        // whichever fill follows.
        if (this.disabled)
            return;

        drawCellFrame();
        RectangleF2 scaledRect;

        // For a merged range (not unmerged, more than one row or column), the fill rectangle keeps
        // only the width of the anchor column cell.getColumn(). It is shifted by the widths of the
        // columns from firstColumn up to the anchor. Example: firstColumn 2, anchor column 4,
        // column widths 10 and 12 at scale 1 give x + 22.
        if (!this.cell.isUnmerged() &&
                (this.cell.getRowCount() != 1 || this.cell.getColumnCount() != 1)) {

            float width = (float) (DataPoint3.getColumnWidth(this.sheetData, this.cell.getColumn()) * this.scaleFactors[0]);
            float x = this.x;
            if (this.cell.getColumnCount() > 1) {
                int startColumn = this.cell.getFirstColumn();
                // A negative first column is clamped to 0 before it is used as the start of a
                // width range.
                if (startColumn < 0) {
                    startColumn = 0;
                }
                // Находим левую границу
                if (!this.sheetData.sheet.isRightToLeft()) {
                    if (startColumn < this.cell.getColumn()) {
                        x += (float) (DataPoint3.getColumnsWidth(this.sheetData, startColumn,
                                this.cell.getColumn() - 1) * this.scaleFactors[0]);
                    }
                } else {
                    // In right-to-left sheets the offset instead sums the columns after the anchor
                    // up to lastColumn.
                    if (this.cell.getLastColumn() > this.cell.getColumn())
                        x += (float) (DataPoint3.getColumnsWidth(this.sheetData, this.cell.getColumn() + 1,
                                this.cell.getLastColumn()) * this.scaleFactors[0]);
                }
            }

            scaledRect = new RectangleF2(x, this.y, width, this.height);
        } else {
            // An unmerged or single cell uses the rectangle exactly as given.
            scaledRect = new RectangleF2(this.x, this.y, this.width, this.height);
        }

        // Градиентная заливка
        if (this.cell.getStyle().isGradient()) {
            this.drawIconSet(scaledRect, tileRect);
            return;
        }

        // Узорная заливка
        if (this.cell.getStyle().getPattern() != 0 &&
                this.cell.getStyle().getPattern() != 1) {
            this.drawGradientBar(scaledRect, tileRect);
            return;
        }

        if (tileRect == null)
            tileRect = PathElement.createFromRect(scaledRect);

        this.drawBackground(tileRect);
    }

    /**
     * Отрисовка рамки под невидимыми границами
     */
    void drawCellFrame() {

        // Paints a white rectangle into backgroundLayer, inset half a scaled unit on every side.
        // Example: x 10 and width 50 at scale 1 give x 10.5 and width 49. Nothing is drawn when
        // grid lines are hidden, or for a cell that is not unmerged and spans exactly one row and
        // one column. The single horizontal factor scaleFactors[0] insets both axes.
        if (!this.sheetData.sheet.getDisplayOptions().isGridVisible())
            return;

        if (!this.cell.isUnmerged() &&
                this.cell.getRowCount() == 1 && this.cell.getColumnCount() == 1)
            return;

        PathElement path = PathElement.createFromRect(new RectangleF2(this.x + .5F * (float) this.scaleFactors[0],
                this.y + .5F * (float) this.scaleFactors[0],
                this.width - 1F * (float) this.scaleFactors[0],
                this.height - 1F * (float) this.scaleFactors[0]));
        ArgbColor white = ArgbColor.white();
        path.setPaint(getOrCreateBrush(ArgbColor.withAlpha(255, white)));
        GraphicsState backFrame = new GraphicsState();
        backFrame.addChild(path);
        backgroundLayer.addChild(backFrame);
    }

    /**
     * Отрисовка текста.
     */
    void initTextLayer() {
        // Must run before drawContent, which appends to textLayer, and before addContentTo emits
        // it.
        this.textLayer = new GraphicsState();
    }

    /**
     * fillLayer is marked for clipping. addOverlay later wraps both layers, background first.
     */
    void initBorderLayers() {
        this.backgroundLayer = new GraphicsState();
        this.fillLayer = new GraphicsState();
        this.fillLayer.setClipping(true);
    }

    /**
     * Also replaces borderEntries with a fresh map, which drops any entries not yet flushed.
     */
    void initOverlayLayers() {
        this.contentLayer = new GraphicsState();
        this.overlayLayer = new GraphicsState();
        this.borderEntries = new HashMap();
    }

    // Вывод слоя с границами
    void flush(boolean adjustShape) {
        // Same as flushTo with no clip path.
        this.flushTo(adjustShape, null);
    }

    void flushTo(boolean adjustShape, PathElement clipPath) {

        // overlayLayer is nested first, so sheared fills and rotated borders come before the edge
        // entries added below. Because overlayLayer was just added, a contentLayer child count
        // above one in the tagged check means something else is present too.
        contentLayer.addChild(overlayLayer);

        // With adjustShape, borderEntries is passed to CellBorderMerger.mergeBorders together with
        // the range bounds and the sheet direction before any entry is emitted.
        if (adjustShape)
            (new CellBorderMerger(this.borderEntries, this.firstRow, this.lastRow, this.firstColumn, this.lastColumn, this.sheetData.sheet.isRightToLeft())).mergeBorders();

        // Entries are visited in HashMap order, which is unspecified, so the paint order of
        // overlapping borders does not follow their position. Null entries, null regions and
        // sentinel placeholders are skipped.
        Iterator iter = this.borderEntries.keySet().iterator();
        Object key;
        while (iter.hasNext()) {
            key = iter.next();
            prioritizedSegment segment = (prioritizedSegment) borderEntries.get(key);

            if (segment != null && segment.getRegion() != null && segment.getRegion() != sentinelLayer)
                contentLayer.addChild(segment.getRegion());
        }

        // Отсечение
        GraphicsState clipLayer = new GraphicsState();
        // flush passes null here, and the null reaches setContent unchanged.
        clipLayer.setContent(clipPath);

        clipLayer.addChild(this.contentLayer);
        // Soft mask 7, carrying the sheet index, is attached only for tagged output and only when
        // contentLayer holds more than the overlay or the overlay itself has children.
        if (options.taggedOutput && (contentLayer.getChildren().size() > 1 || overlayLayer.getChildren().size() > 0)) {
            clipLayer.setSoftMask(new SoftMask(7, this.sheetData.sheet.getIndex()));
        }

        this.outputLayer.addChild(clipLayer);
        // Clearing the map after emission keeps this range's entries out of the next flush.
        this.borderEntries.clear();
    }

    /**
     * Отрисовка фона
     */
    void addFill(PathElement fillPath) {
        // Same as addOverlay with the soft mask allowed.
        this.addOverlay(fillPath, false);
    }

    void addOverlay(PathElement fillPath, boolean skipMask) {
        GraphicsState clipLayer = new GraphicsState();
        clipLayer.setContent(fillPath);

        clipLayer.addChild(this.backgroundLayer);
        clipLayer.addChild(this.fillLayer);
        // The mask is left off when output is not tagged, when skipMask is true, or when fillLayer
        // is empty; backgroundLayer content alone never triggers it.
        if (this.options.taggedOutput && !skipMask && this.fillLayer.getChildren().size() > 0) {
            clipLayer.setSoftMask(new SoftMask(9, this.sheetData.sheet.getIndex()));
        }

        this.outputLayer.addChild(clipLayer);
    }

    //Отрисовка текста
    void addContent() {
        this.addContentTo(null);
    }

    /**
     * textLayer is emitted inside a group clipped by clipPath; addContent passes null.
     */
    void addContentTo(PathElement clipPath) {
        GraphicsState clipLayer = new GraphicsState();
        clipLayer.setContent(clipPath);
        clipLayer.addChild(this.textLayer);
        this.outputLayer.addChild(clipLayer);
    }

    /**
     * Отрисовка границ ячейки.
     */
    void drawCellGrid(float cellHeight) {
        // Diagonals come first: when either diagonal has a non-zero level, both are taken from the
        // style's border set and drawn over the whole cell rectangle at this.y. The method then
        // walks every row and column of the cell's span, stopping at lastRow and lastColumn. For
        // each position it builds a border set, reserves interior edges, and draws the rest
        // through drawStyles. A cellHeight other than -1 replaces the first row's height.
        if ((cell.diagonalUp != null && cell.diagonalUp.getLevel() != 0) ||
                (cell.diagonalDown != null && cell.diagonalDown.getLevel() != 0)) {
            buildDataBarList(cell.getStyle().getBorders());
            drawStyles(iconList, cell.getRow(), cell.getColumn(), x, this.y, this.width, this.height);
        }

        int startColumn = cell.getFirstColumn();
        if (startColumn < 0) {
            startColumn = 0;
        }
        long cacheKey = 0;
        // True only when both low bits of spanFlags are set, for example 3 or 7 but not 1 or 2.
        // Interior edges are then also judged against the cell's range, not only against the span
        // counted from startColumn.
        boolean hasExpandedRange = (cell.spanFlags & 3) == 3;
        float currentY = this.y;
        for (int row = cell.getRow(); row < cell.getRow() + cell.getRowCount() &&
                row <= this.lastRow; row++) {

            float cellH = 0;
            // Example: cellHeight 20 with scaleFactors[1] 0.5 makes the first row 10 high. Other
            // rows use their sheet height times the same factor.
            if (row == cell.getRow() && cellHeight != -1) {
                cellH = (float) (cellHeight * scaleFactors[1]);
            } else {
                cellH = (float) (DataPoint3.getRowHeight(this.sheetData, row) *
                        this.scaleFactors[1]);
            }

            float currentX = this.x;
            for (int col = startColumn; col < startColumn + cell.getColumnCount() &&
                    col <= this.lastColumn; col++) {
                float cellW = 0;
                // A single-column cell uses this.width, so its borders match the computed cell
                // width; wider spans use each column's own scaled width.
                if (cell.getColumnCount() == 1) {
                    cellW = this.width;
                } else {
                    cellW = (float) (DataPoint3.getColumnWidth(this.sheetData, col) *
                            this.scaleFactors[0]);
                }

                // Each position starts from a fresh border set built on the sheet's default style,
                // so no border state carries over between positions.
                CellStyle defaultStyle = new CellStyle(this.sheetData.getStyleSource());
                ChannelSet defaultStyles = new ChannelSet(defaultStyle);
                if (this.cell.isUnmerged()) {

                    // With useCellStyles, each position copies all borders of its own sheet cell
                    // style. Otherwise only the outer edges of the range are taken: top and left
                    // from the cell's style, and right and bottom from lastCellStyle.
                    if (this.cell.useCellStyles) {
                        CellStyle cellStyle = this.sheetData.getCellStyle(row, col, false);
                        if (cellStyle != null && cellStyle.getBordersOrNull() != null) {
                            defaultStyles.copyFrom(cellStyle.getBorders(), null);
                        }

                    } else {
                        if (this.cell.getStyle() != null && this.cell.getStyle().getBordersOrNull() != null) {
                            ChannelSet mergedStyles = this.cell.getStyle().getBorders();
                            // Верхняя граница
                            if (row == this.cell.getRange().firstRow) {
                                defaultStyles.getChannel(4)
                                        .setColor(mergedStyles.getChannel(4)
                                                .getColor());
                                defaultStyles.getChannel(4)
                                        .setLevel(mergedStyles.getChannel(4)
                                                .getLevel());
                            }
                            // Левая граница
                            if (col == this.cell.getRange().firstColumn) {
                                defaultStyles.getChannel(1)
                                        .setColor(mergedStyles.getChannel(1)
                                                .getColor());
                                defaultStyles.getChannel(1)
                                        .setLevel(mergedStyles.getChannel(1)
                                                .getLevel());
                            }
                        }
                        if (this.cell.lastCellStyle != null && this.cell.lastCellStyle.getBordersOrNull() != null) {
                            ChannelSet mergedStyles = this.cell.lastCellStyle.getBorders();
                            // Правая граница
                            if (col == this.cell.getRange().lastColumn) {
                                defaultStyles.getChannel(2)
                                        .setColor(mergedStyles.getChannel(2)
                                                .getColor());
                                defaultStyles.getChannel(2)
                                        .setLevel(mergedStyles.getChannel(2)
                                                .getLevel());
                            }
                            // Нижняя граница
                            if (row == this.cell.getRange().lastRow) {
                                defaultStyles.getChannel(8)
                                        .setColor(mergedStyles.getChannel(8)
                                                .getColor());
                                defaultStyles.getChannel(8)
                                        .setLevel(mergedStyles.getChannel(8)
                                                .getLevel());
                            }
                        }
                    }
                } else if (row == this.cell.getRow() && col == this.cell.getColumn()) {
                    if (this.cell.getStyle() != null && this.cell.getStyle().getBordersOrNull() != null) {
                        defaultStyles.copyFrom(this.cell.getStyle().getBorders(), null);
                    }
                }

                // Границы ячеек боковые
                if (this.cell.getColumnCount() > 1 || hasExpandedRange) {
                    // Левая граница
                    if ((col != startColumn) || (hasExpandedRange &&
                            col != this.cell.getRange().firstColumn)) {
                        cacheKey = makeBorderKey((long) row, (long) col, 1);
                        this.borderEntries.put(cacheKey, new prioritizedSegment(sentinelLayer, 0, ArgbColor.empty()));
                        defaultStyles.getChannel(1).setLevel(0);
                    }
                    // Правая граница
                    if ((col != startColumn + this.cell.getColumnCount() - 1) ||
                            (hasExpandedRange &&
                                    col != this.cell.getRange().lastColumn)) {

                        cacheKey = makeBorderKey((long) row, (long) col, 2);
                        this.borderEntries.put(cacheKey, new prioritizedSegment(sentinelLayer, 0, ArgbColor.empty()));
                        defaultStyles.getChannel(2).setLevel(0);
                    }
                }

                // Границы ячеек верх-низ
                if (this.cell.getRowCount() > 1 || hasExpandedRange) {
                    // Верхняя граница
                    if (row != this.cell.getRow() ||
                            (hasExpandedRange && row != this.cell.getRange().firstRow)) {

                        cacheKey = makeBorderKey((long) row, (long) col, 4);
                        this.borderEntries.put(cacheKey, new prioritizedSegment(sentinelLayer, 0, ArgbColor.empty()));
                        defaultStyles.getChannel(4).setLevel(0);
                    }

                    // Нижняя граница
                    if (row != this.cell.getRow() + this.cell.getRowCount() - 1 ||
                            (hasExpandedRange && row != this.cell.getRange().lastRow)) {

                        cacheKey = makeBorderKey((long) row, (long) col, 8);
                        this.borderEntries.put(cacheKey, new prioritizedSegment(sentinelLayer, 0, ArgbColor.empty()));
                        defaultStyles.getChannel(8).setLevel(0);
                    }
                }

                // Отрисовка границ ячейки
                if ((row == this.cell.getRow() && col == this.cell.getColumn()) ||
                        this.cell.isUnmerged()) {
                    this.buildIconList(defaultStyles);

                    // Right to left, currentX moves leftward and each rectangle is placed at
                    // currentX + width - cellW. Example: x 100 and width 30 draw a 30-wide first
                    // column at 100. currentX then becomes 70, so a 20-wide next column lands at
                    // 70 + 30 - 20 = 80.
                    if (this.sheetData.sheet.isRightToLeft()) {
                        this.drawStyles(this.iconList, row, col, (currentX + this.width)
                                - cellW, currentY, cellW, cellH);
                    } else {
                        this.drawStyles(this.iconList, row, col, currentX, currentY,
                                cellW, cellH);
                    }
                }

                if (this.sheetData.sheet.isRightToLeft()) {
                    currentX -= cellW;
                } else {
                    currentX += cellW;
                }
            }

            currentY += cellH;
        }

    }

    /**
     * Maps a border level to an unscaled width, starting from 2. Levels 1, 3, 4, 6, 9 and 11 give
     * 1, level 5 gives 3, level 7 gives 0.5, and every other level keeps 2. setIconStyle
     * multiplies the result by scaleFactors[1].
     */
    static float getBorderWidthScale(int level) {
        float value = 2;
        // Изменение ширины границы
        switch (level) {

            case 1:
            case 3:
            case 4:
            case 6:
            case 9:
            case 11:
                value *= .5F;
                break;

            case 5:
                value *= 1.5F;
                break;

            case 7:
                value *= .25F;
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Stores [width, colour, level] in slot iconIndex. drawStyleItem reads them back by position
     * as a Float, an ArgbColor and an Integer, so their order and boxed types must stay. Example:
     * level 5 at scaleFactors[1] 0.5 stores width 1.5.
     */
    private void setIconStyle(CellFormat5 cellStyle, int iconIndex) {
        float value = getBorderWidthScale(cellStyle.getLevel());

        int index = iconIndex;
        ArrayList icon = new ArrayList(3);
        ListUtils.add(icon, (float) (value * this.scaleFactors[1]));
        ArgbColor color = getIconColor(cellStyle);
        ListUtils.add(icon, color);
        ListUtils.add(icon, cellStyle.getLevel());
        this.iconList.set(index, icon);
    } // setIconStyle()

    /**
     * Определение цвета границы.
     */
    private ArgbColor getIconColor(CellFormat5 cellStyle) {
        // A set flag on the border selects the sheet's automatic colour; otherwise the border's
        // own colour is used. Either way alpha is forced to 255.
        ArgbColor color = null;
        if (cellStyle.flags.isSet()) {
            color = ArgbColor.withAlpha(255, this.sheetData.sheet.getAutomaticColor());
        } else {
            color = ArgbColor.withAlpha(255, cellStyle.getColor());
        }

        return color;
    }

    /**
     * Список границ ячеек
     */
    private ArrayList buildIconList(ChannelSet cellStyle) {
        // Replaces iconList with six null slots and fills slots 1, 3, 0 and 2 from channels 4, 8,
        // 1 and 2 when their level is non-zero. The diagonal slots stay null, and any list built
        // earlier is discarded.
        this.iconList = new ArrayList(6);
        for (int i = 0; i < 6; ++i) {
            ListUtils.add(this.iconList, (Object) null);
        }
        // Верхняя граница
        if (cellStyle.getChannel(4)
                .getLevel() != 0)
            this.setIconStyle(cellStyle.getChannel(4), 1);

        // Нижняя граница
        if (cellStyle.getChannel(8)
                .getLevel() != 0)
            this.setIconStyle(cellStyle.getChannel(8), 3);

        // Левая граница
        if (cellStyle.getChannel(1)
                .getLevel() != 0)
            this.setIconStyle(cellStyle.getChannel(1), 0);

        // Правая граница
        if (cellStyle.getChannel(2)
                .getLevel() != 0)
            this.setIconStyle(cellStyle.getChannel(2), 2);

        return this.iconList;
    }

    /**
     * Список диагональных границ ячейки.
     */
    private ArrayList buildDataBarList(ChannelSet cellStyle) {
        // Same six-slot layout, but only the diagonal slots are filled: channel 32 goes into slot
        // 4, drawn from bottom-left to top-right, and channel 16 into slot 5, drawn from top-left
        // to bottom-right.
        this.iconList = new ArrayList(6);
        for (int i = 0; i < 6; ++i) {
            ListUtils.add(this.iconList, (Object) null);
        }
        if (cellStyle.getChannel(32).getLevel() != 0)
            this.setIconStyle(cellStyle.getChannel(32), 4);

        if (cellStyle.getChannel(16).getLevel() != 0)
            this.setIconStyle(cellStyle.getChannel(16), 5);

        return this.iconList;
    }

    /**
     * Отрисовка границ для ячейки.
     */
    private void drawStyleItem(GraphicsState iconLayer, int iconIndex, ArrayList border,
                               int row, int column, float x, float y, float width, float height,
                               boolean isRotated) {

        // Builds the geometry for one border slot and registers it in borderEntries through
        // addBorderEntry. With isRotated, the geometry is also added directly to iconLayer, and
        // addBorderEntry stores only a sentinel for the key. Level 6 produces a group of parallel
        // lines; every other level produces one LineSegment.
        if (border == null)
            return;

        ArgbColor color = (ArgbColor) border.get(1);
        float lineWidth = (Float) border.get(0);
        if (this.disabled) {
            color = ArgbColor.black();
        }

        // The pen starts solid at the stored width; the switch below picks a dash pattern by
        // level.
        TextState path = new TextState(color, lineWidth);
        path.setHorizontalScale(1F);
        float dashWidth = 2F;
        float dotWidth = 1F;
        float gapWidth = 1F;
        // Levels 1, 2, 5, 6 and 7 stay solid. Levels 3 and 8 use dash 2 gap 1, level 4 uses 1 and
        // 1, levels 9, 10 and 13 use 2,1,1,1, and levels 11 and 12 use 2,1,1,1,1,1. For dashed
        // levels, setLineWidth receives x modulo the pattern length; for example, x 10 with a
        // period of 3 passes 1.
        switch (((Integer) border.get(2)).intValue()) {

            case 1:
            case 2:
            case 5:
                path.setDashType(0);
                path.setRenderParams(0, 0, 0);
                break;

            case 3:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth));
                break;

            case 4:
                path.setDashType(5);
                path.setDashArray(new float[]{1F, 1F});
                path.setLineWidth(x % (dotWidth + gapWidth));
                break;

            case 6:
                path.setDashType(0);
                path.setRenderParams(0, 0, 0);
                break;

            case 7:
                path.setDashType(0);
                path.setRenderParams(0, 0, 0);
                break;

            case 8:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth));
                break;

            case 9:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F, 1F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth + dotWidth + gapWidth));
                break;

            case 10:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F, 1F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth + dotWidth + gapWidth));
                break;

            case 11:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F, 1F, 1F, 1F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth + dotWidth + gapWidth +
                        dotWidth + gapWidth));
                break;

            case 12:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F, 1F, 1F, 1F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth + dotWidth + gapWidth +
                        dotWidth + gapWidth));
                break;

            case 13:
                path.setDashType(5);
                path.setDashArray(new float[]{2F, 1F, 1F, 1F});
                path.setLineWidth(x % (dashWidth + gapWidth + dotWidth + gapWidth));
                break;

            default:
                break;
        }

        long cacheKey = 0;

        // Двойная граница
        if (((Integer) border.get(2)).intValue() == 6) {
            float enlarge = lineWidth;
            PathElement line1 = null;
            PathElement line2 = null;
            PathElement line3 = null;
            PathElement line5 = null;
            GraphicsState lineLayer = new GraphicsState();
            switch (iconIndex) {

                // Левая граница
                case 0: {
                    // The group is registered before its lines exist. The map holds this same
                    // lineLayer object, so the lines added at the end appear when flushTo emits
                    // it.
                    cacheKey = makeBorderKey(row, column, 1);
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, lineLayer,
                            ((Integer) border.get(2)).intValue(), color);
                    float start = EdgeScorer.pairWeight(this.sheetData, row,
                            column, row, column - 1, 4) * (float) this.scaleFactors[1];
                    float end = EdgeScorer.pairWeight(this.sheetData, row,
                            column, row, column - 1, 8) * (float) this.scaleFactors[1];
                    float startOffset = EdgeScorer.pairWeightSigned(this.sheetData,
                            row, column, row, column - 1, 4) * (float) this.scaleFactors[1];
                    float endOffset = EdgeScorer.pairWeightSigned(this.sheetData,
                            row, column, row, column - 1, 8) * (float) this.scaleFactors[1];
                    float topStart = EdgeScorer.neighborhoodWeight(
                            this.sheetData, row, column, row, column - 1, 4,
                            row - 1, column, 1) * (float) this.scaleFactors[1];
                    // The lower neighbour is looked up at row + getRowCount(), the first row below
                    // the span.
                    float bottomEnd = EdgeScorer.neighborhoodWeight(
                            this.sheetData, row, column, row, column - 1, 8,
                            row + this.cell.getRowCount(), column, 1) * (float) this.scaleFactors[1];
                    line3 = PathElement.createLine(new PointF2(x - enlarge,
                            y + startOffset), new PointF2(x - enlarge, y + height -
                            endOffset));
                    line2 = PathElement.createLine(new PointF2(x + enlarge,
                            y + start), new PointF2(x + enlarge, y + height -
                            end));
                    line1 = PathElement.createLine(new PointF2(x, y + topStart),
                            new PointF2(x, y + height - bottomEnd));
                    break;
                }

                // Верхняя граница
                case 1: {
                    cacheKey = makeBorderKey(row, column, 4);
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, lineLayer,
                            ((Integer) border.get(2)).intValue(), color);
                    float endOffset3 = EdgeScorer.pairWeight(this.sheetData, row,
                            column, row - 1, column, 1) * (float) this.scaleFactors[0];
                    float endOffset4 = EdgeScorer.pairWeight(this.sheetData, row,
                            column, row - 1, column, 2) * (float) this.scaleFactors[0];
                    float startOffset3 = EdgeScorer.pairWeightSigned(
                            this.sheetData, row, column, row - 1, column, 1) * (float) this.scaleFactors[0];
                    float startOffset4 = EdgeScorer.pairWeightSigned(
                            this.sheetData, row, column, row - 1, column, 2) * (float) this.scaleFactors[0];
                    float leftStart = EdgeScorer.neighborhoodWeight(this.sheetData,
                            row, column, row - 1, column, 1, row, column - 1,
                            4) * (float) this.scaleFactors[0];
                    float rightEnd = EdgeScorer.neighborhoodWeight(this.sheetData,
                            row, column, row - 1, column, 2, row, column +
                                    this.cell.getColumnCount(), 4) * (float) this.scaleFactors[0];
                    line3 = PathElement.createLine(new PointF2(x + endOffset3,
                            y + enlarge), new PointF2(x + width - endOffset4,
                            y + enlarge));
                    line2 = PathElement.createLine(new PointF2(x + startOffset3,
                            y - enlarge), new PointF2(x + width - startOffset4,
                            y - enlarge));
                    line1 = PathElement.createLine(new PointF2(x + leftStart, y),
                            new PointF2(x + width - rightEnd, y));
                    break;
                }

                // Правая граница
                case 2: {
                    cacheKey = makeBorderKey(row, column, 2);
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, lineLayer,
                            ((Integer) border.get(2)).intValue(), color);
                    // Right and bottom edges are measured at the span's last row and column, not
                    // at the anchor.
                    int spanLastColumn = column + this.cell.getColumnCount() - 1;
                    int spanLastRow = row + this.cell.getRowCount() - 1;
                    float offset = EdgeScorer.pairWeight(this.sheetData, spanLastRow,
                            spanLastColumn, spanLastRow, spanLastColumn + 1, 4) * (float) this.scaleFactors[1];
                    float startOffset2 = EdgeScorer.pairWeight(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow, spanLastColumn + 1, 8) * (float) this.scaleFactors[1];
                    float endOffset2 = EdgeScorer.pairWeightSigned(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow, spanLastColumn + 1, 4) * (float) this.scaleFactors[1];
                    float offset2 = EdgeScorer.pairWeightSigned(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow, spanLastColumn + 1, 8) * (float) this.scaleFactors[1];
                    float offset3 = EdgeScorer.neighborhoodWeight(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow, spanLastColumn + 1, 4, spanLastRow - 1, spanLastColumn,
                            2) * (float) this.scaleFactors[1];
                    float offset4 = EdgeScorer.neighborhoodWeight(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow, spanLastColumn + 1, 8, spanLastRow + 1, spanLastColumn,
                            2) * (float) this.scaleFactors[1];
                    line3 = PathElement.createLine(new PointF2(x - enlarge + width,
                            y + endOffset2), new PointF2(x - enlarge + width,
                            y + height - offset2));
                    line2 = PathElement.createLine(new PointF2(x + enlarge + width,
                            y + offset), new PointF2(x + enlarge + width,
                            y + height - startOffset2));
                    line1 = PathElement.createLine(new PointF2(x + width,
                            y + offset3), new PointF2(x + width, y + height - offset4));
                    break;
                }

                // Нижняя граница
                case 3: {
                    cacheKey = makeBorderKey(row, column, 8);
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, lineLayer,
                            ((Integer) border.get(2)).intValue(), color);
                    int spanLastColumn = column + this.cell.getColumnCount() - 1;
                    int spanLastRow = row + this.cell.getRowCount() - 1;
                    float offset5 = EdgeScorer.pairWeight(this.sheetData, spanLastRow,
                            spanLastColumn, spanLastRow + 1, spanLastColumn, 1) * (float) this.scaleFactors[0];
                    float startOffset5 = EdgeScorer.pairWeight(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow + 1, spanLastColumn, 2) * (float) this.scaleFactors[0];
                    float endOffset5 = EdgeScorer.pairWeightSigned(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow + 1, spanLastColumn, 1) * (float) this.scaleFactors[0];
                    float leftStart2 = EdgeScorer.pairWeightSigned(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow + 1, spanLastColumn, 2) * (float) this.scaleFactors[0];
                    float leftEnd = EdgeScorer.neighborhoodWeight(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow + 1, spanLastColumn, 1, spanLastRow, spanLastColumn - 1,
                            8) * (float) this.scaleFactors[0];
                    float rightEnd2 = EdgeScorer.neighborhoodWeight(this.sheetData,
                            spanLastRow, spanLastColumn, spanLastRow + 1, spanLastColumn, 2, spanLastRow, spanLastColumn +
                                    this.cell.getColumnCount(), 8) * (float) this.scaleFactors[0];
                    line3 = PathElement.createLine(new PointF2(x + offset5,
                            y + height - enlarge),
                            new PointF2(x + width - startOffset5,
                                    y + height - enlarge));
                    line2 = PathElement.createLine(new PointF2(x + endOffset5,
                            y + height + enlarge), new PointF2(x + width - leftStart2,
                            y + height + enlarge));
                    line1 = PathElement.createLine(new PointF2(x + leftEnd,
                            y + height), new PointF2(x + width - rightEnd2, y + height));
                    break;
                }

                // Диагональ снизу вверх
                case 4:
                    cacheKey = makeBorderKey(row, column, 32);
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, lineLayer,
                            ((Integer) border.get(2)).intValue(), color);
                    // For diagonals, line3 and line1 are the same line; the coloured pen's size
                    // value is tripled while the white centre keeps the plain width. When the
                    // other diagonal is also level 6, line5 adds a white centre along that
                    // diagonal too. line2 stays null here.
                    line3 = PathElement.createLine(new PointF2(x, y + height),
                            new PointF2(x + width, y));
                    line1 = PathElement.createLine(new PointF2(x, y + height),
                            new PointF2(x + width, y));
                    path.setFontSize(3F * path.getFontSize());
                    if (cell.diagonalDown != null && cell.diagonalDown.getLevel() == 6)
                        line5 = PathElement.createLine(
                                new PointF2(x, y),
                                new PointF2(x + width, y + height));
                    break;

                // Диагональ сверху вниз
                case 5:
                    cacheKey = makeBorderKey(row, column, 16);
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, lineLayer,
                            ((Integer) border.get(2)).intValue(), color);
                    line3 = PathElement.createLine(new PointF2(x, y),
                            new PointF2(x + width, y + height));
                    line1 = PathElement.createLine(new PointF2(x, y),
                            new PointF2(x + width, y + height));
                    path.setFontSize(3F * path.getFontSize());
                    if (cell.diagonalUp != null && cell.diagonalUp.getLevel() == 6)
                        line5 = PathElement.createLine(
                                new PointF2(x, y + height),
                                new PointF2(x + width, y));
                    break;

                default:
                    break;
            }

            // Slots 0 to 5 all assign line3 and line1; iconList never has more than six slots.
            line3.setPath(path);
            if (line2 != null) {
                line2.setPath(path);
            }

            // The centre pen is a separate white stroke with the same width as the coloured lines.
            TextState path2 = new TextState(ArgbColor.white(), lineWidth);
            path2.setRenderParams(0, 0, 0);
            line1.setPath(path2);
            if (line5 != null) {
                line5.setPath(path2);
            }

            lineLayer.addChild(line3);
            if (line2 != null) {
                lineLayer.addChild(line2);
            }

            lineLayer.addChild(line1);
            if (line5 != null) {
                lineLayer.addChild(line5);
            }

            // Rotated groups go straight into the sheared layer from drawStyles; unrotated ones
            // are reached only through borderEntries.
            if (isRotated) {
                iconLayer.addChild(lineLayer);
            }

        } else {
            LineSegment segment = null;
            // At outer edges of the rendered range, a thin single line may be pulled inward by
            // half its width; see computeBorderOffset.
            float startOffset6 = this.computeBorderOffset(row, column, iconIndex,
                    lineWidth);
            switch (iconIndex) {

                // Левая граница
                case 0:
                    cacheKey = makeBorderKey(row, column, 1);
                    // Right-to-left sheets mirror the cell, so the left border is drawn at x +
                    // width. Its x coordinate is rounded to three decimals with MathUtil.round, as
                    // are the other straight edges.
                    if (this.sheetData.sheet.isRightToLeft()) {
                        segment = new LineSegment(
                                new PointF2(
                                        (float) MathUtil.round(x + width - startOffset6, 3),
                                        y),
                                new PointF2((float) MathUtil.round(
                                        x + width - startOffset6, 3), y + height));
                    } else {
                        segment = new LineSegment(
                                new PointF2(
                                        (float) MathUtil.round(x + startOffset6, 3), y),
                                new PointF2(
                                        (float) MathUtil.round(x + startOffset6, 3), y + height));
                    }

                    this.addBorderEntry(iconIndex, isRotated, cacheKey, segment,
                            ((Integer) border.get(2)).intValue(), color);
                    break;

                // Верхняя граница
                case 1:
                    cacheKey = makeBorderKey(row, column, 4);
                    segment = new LineSegment(
                            new PointF2(x, (float) MathUtil.round(y + startOffset6, 3)),
                            new PointF2(x + width, (float) MathUtil.round(y +
                                    startOffset6, 3)));
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, segment,
                            ((Integer) border.get(2)).intValue(), color);
                    // For rotated borders with positive rotation, the previous column's top
                    // segment is extended, but only if that entry is a real LineSegment. It grows
                    // to the right by height / tan(rotation); for example, height 20 at 45 degrees
                    // adds 20.
                    if (isRotated && this.rotation > 0 && column - 1 >= 0) {
                        long previousKey = makeBorderKey(row, column - 1, 4);
                        prioritizedSegment previous = (prioritizedSegment) this.borderEntries
                                .get(previousKey);
                        if (previous != null && previous.getRegion() != null && previous.getRegion() != sentinelLayer
                                && previous.getRegion() instanceof LineSegment) {
                            LineSegment existingSegment = (LineSegment) previous.getRegion();
                            PointF2 end = existingSegment.getEndPoint();
                            existingSegment.setEndPoint(new PointF2(end.getX() +
                                    this.height / (float) Math.tan(this.rotation / 180F * 3.141592653589793), end.getY()));
                        }
                    }

                    break;

                // Правая граница
                case 2:
                    cacheKey = makeBorderKey(row, column, 2);
                    if (this.sheetData.sheet.isRightToLeft()) {
                        segment = new LineSegment(
                                new PointF2(
                                        (float) MathUtil.round(x + startOffset6, 3), y),
                                new PointF2((float) MathUtil.round(x + startOffset6, 3),
                                        y + height));
                    } else {
                        segment = new LineSegment(
                                new PointF2(
                                        (float) MathUtil.round(x + width - startOffset6, 3),
                                        y),
                                new PointF2(
                                        (float) MathUtil.round(x + width - startOffset6, 3),
                                        y + height));
                    }

                    this.addBorderEntry(iconIndex, isRotated, cacheKey, segment,
                            ((Integer) border.get(2)).intValue(), color);
                    break;

                // Нижняя граница
                case 3:
                    cacheKey = makeBorderKey(row, column, 8);
                    segment = new LineSegment(
                            new PointF2(x,
                                    (float) MathUtil.round(y + height - startOffset6, 3)),
                            new PointF2(x + width,
                                    (float) MathUtil.round(y + height - startOffset6, 3)));

                    this.addBorderEntry(iconIndex, isRotated, cacheKey, segment,
                            ((Integer) border.get(2)).intValue(), color);
                    break;

                // Диагональ снизу вверх
                case 4:
                    cacheKey = makeBorderKey(row, column, 32);
                    segment = new LineSegment(new PointF2(x, y + height),
                            new PointF2(x + width, y));
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, segment,
                            ((Integer) border.get(2)).intValue(), color);
                    break;

                // Диагональ сверху вниз
                case 5:
                    cacheKey = makeBorderKey(row, column, 16);
                    segment = new LineSegment(new PointF2(x, y),
                            new PointF2(x + width, y + height));
                    this.addBorderEntry(iconIndex, isRotated, cacheKey, segment,
                            ((Integer) border.get(2)).intValue(), color);
                    break;

                default:
                    break;
            }

            // The pen is attached after registration; the map holds this same segment object.
            if (segment != null) {
                segment.setBrush(path);
                if (isRotated) {
                    iconLayer.addChild(segment);
                }
            }

        }
    }

    // Сдвиг внешней границы внутрь ячейки на половину толщины линии
    private float computeBorderOffset(int row, int column, int side, float lineWidth) {
        // Returns half the line width when the border lies on an outer edge of the rendered range
        // and the matching border field is exactly 0.0; otherwise it returns 0. Lines wider than
        // one vertical scale unit plus a small tolerance are never shifted. Example: lineWidth 1,
        // scaleFactors[1] 1, borderLeft 0 and column == firstColumn give 0.5. Right to left, the
        // left side checks borderRight and the right side checks borderLeft.
        if (lineWidth > 1.0 * this.scaleFactors[1] + 9.999999747378752E-5) {
            return 0F;
        }

        boolean rightToLeft = this.sheetData.sheet.isRightToLeft();
        float offset = 0F;
        switch (side) {
            case 0:
                if ((rightToLeft ? this.borderRight : this.borderLeft) == 0.0 && column == this.firstColumn) {
                    offset = lineWidth / 2F;
                }
                break;
            case 1:
                if (this.borderTop == 0.0 && row == this.firstRow) {
                    offset = lineWidth / 2F;
                }
                break;
            case 2:
                if ((rightToLeft ? this.borderLeft : this.borderRight) == 0.0 && column == this.lastColumn) {
                    offset = lineWidth / 2F;
                }
                break;
            case 3:
                if (this.borderBottom == 0.0 && row == this.lastRow) {
                    offset = lineWidth / 2F;
                }
                break;
            default:
                break;
        }

        return offset;
    }

    // Отрисовка списка границ ячейки
    private void drawStyles(ArrayList styles, int row, int column,
                            float x, float y, float width, float height) {

        // Draws every slot of styles in order, with iconIndex counting up from 0 so that each
        // slot's position selects its edge. A null list draws nothing.
        int iconIndex = -1;
        float[] lineWidth = new float[6];
        if (styles != null) {
            // Границы повернутого текста
            if (this.rotation != 0 && this.rotation != 90 &&
                    this.rotation != -90 &&
                    this.cell.getTextRuns() != null &&
                    this.cell.getTextRuns().size() != 0 && (!this.cell.isUnmerged())) {

                GraphicsState iconLayer = new GraphicsState();
                float shear = (float) (1 /
                        Math.tan((float) (-rotation * 0.017453292519943295)));
                iconLayer.setTransform(new Matrix2());
                iconLayer.getFillPaint().shear(shear, 0.0F);

                for (Object ICON : styles) {
                    iconIndex++;
                    ArrayList item = (ArrayList) ICON;
                    this.drawStyleItem(iconLayer, iconIndex, item, row, column, 0, 0, width,
                            height, true);
                }

                GraphicsState lineLayer = new GraphicsState();
                lineLayer.addChild(iconLayer);
                Matrix2 clipMatrix = new Matrix2(1F, 0F, 0F, 1F,
                        x + height / (float) Math.tan(
                                rotation / 180F * 3.141592653589793), y);
                lineLayer.setTransform(clipMatrix);
                this.overlayLayer.addChild(lineLayer);
            } else {
                // Otherwise slots are drawn at the given rectangle and reach output only through
                // borderEntries. contentLayer is passed in, but drawStyleItem adds to it only in
                // the rotated case.
                for (Object ICON : styles) {
                    iconIndex++;
                    ArrayList item = (ArrayList) ICON;
                    this.drawStyleItem(this.contentLayer, iconIndex, item, row, column,
                            x, y, width, height, false);
                }
            }
        }
    }

    /**
     * Определение координат текста ячейки.
     */
    private void computeLayout() {
        // Computes boundsRect from layoutResult. It applies shrink-to-fit scaling, trims trailing
        // overflow lines for vertical placement, then resolves the vertical and horizontal offsets
        // from the alignment codes. It requires the layoutResult that drawContent builds just
        // before calling it.
        float scaledTextWidth = 0F;
        float scaledTextHeight = 0F;
        float xVal = 0f;
        float yVal = 0f;
        this.scaleRatio = 1f;

        float textHeight = this.layoutResult.textHeight;
        scaledTextWidth = this.layoutResult.textWidth;
        // With shrink-to-fit, both text extents are scaled by the factor from computeScale;
        // otherwise scaleRatio stays at the 1 set at the top of this method.
        if (cell.getStyle().isShrinkToFit()) {
            // Масштабирование
            this.scaleRatio = this.computeScale(this.width, this.height, scaledTextWidth, textHeight);
            scaledTextWidth *= this.scaleRatio;
            textHeight *= this.scaleRatio;
        }

        // scaledTextHeight is fixed before the trimming below. boundsRect therefore keeps the full
        // text height, while yVal uses the trimmed height.
        scaledTextHeight = textHeight;
        // Отсечение строк
        if (!this.cell.isAutoFit() &&
                (textHeight > this.height &&
                        this.layoutResult.lines != null &&
                        this.layoutResult.lines.size() > 1)) {
            for (int lineIndex = this.layoutResult.lines.size() - 1;
                 lineIndex >= 0; lineIndex--) {
                TextMeasurer5 measurer = (TextMeasurer5) this.layoutResult.lines
                        .get(lineIndex);
                if (!(textHeight -
                        measurer.height * this.scaleRatio >
                        this.height - (float) (1 * this.scaleFactors[1]))) {
                    break;
                }

                textHeight -= measurer.height * this.scaleRatio;
            }
        }

        // Вертикальное выравнивание
        switch (this.verticalPosition) {

            // Codes 512, 807 and 1821 place text one vertical unit below the top, or flush with
            // the top when less than a unit is spare. Code 528 places it one unit above the
            // bottom, and one more unit when the bottom border is level 6. Code 1802 centres it
            // and lifts it one unit; any other code centres it exactly. Example: y 0, height 30,
            // text 10 gives 10 by default and 9 for 1802.
            case 512:
            case 807:
            case 1821:
                if (this.height - textHeight < 1 * this.scaleFactors[1]) {
                    yVal = this.y;
                } else {
                    yVal = this.y + (float) (1 * this.scaleFactors[1]);
                }
                break;

            case 528:
                yVal = this.y + this.height - textHeight - (float) (1 * this.scaleFactors[1]);
                if (cell.getStyle() != null && cell.getStyle().getBordersOrNull() != null &&
                        cell.getStyle().getBorders().getChannel(8).getLevel() == 6) {
                    yVal -= 1 * (float) this.scaleFactors[1];
                }
                break;

            case 1802:
                yVal = this.y + (this.height - textHeight) * 0.5F -
                        (float) (1 * this.scaleFactors[1]);
                break;

            default:
                yVal = this.y + (this.height - textHeight) * 0.5F;
                break;
        }

        // Горизонтальное выравнивание
        if (this.horizontalPosition == 1792) {
            this.horizontalPosition = this.cell.getHorizontalAlignment();
        }

        // With a non-zero rotation, text wider than the cell under code 1802 or 1286 starts one
        // unit inside the left edge instead of being centred.
        if (this.width < scaledTextWidth && (this.horizontalPosition == 1802 ||
                this.horizontalPosition == 1286) &&
                this.rotation != 0) {
            xVal = this.x + 1;
        } else {
            switch (this.horizontalPosition) {

                // Codes 257, 807 and 1821 indent by one horizontal unit unless less than a unit is
                // spare. Code 259 puts the text's right edge one unscaled unit inside the cell.
                // Codes 1286 and 1802 centre over mw, and any other code leaves xVal at 0.
                case 257:
                case 807:
                case 1821:
                    if (this.width - scaledTextWidth < 1 * this.scaleFactors[0]) {
                        xVal = this.x;
                    } else {
                        xVal = this.x + (float) (1 * this.scaleFactors[0]);
                    }
                    break;

                case 259:
                    xVal = this.x + (this.width - scaledTextWidth - 1);
                    break;

                case 1286:
                case 1802:
                    xVal = this.x;
                    float mw = this.width;
                    // In a merged range with more columns than textColumnCount, centring uses only
                    // the width of textColumnCount columns starting at the anchor, offset by the
                    // columns before them (right to left, by those after them). Example:
                    // firstColumn 1, anchor 3, textColumnCount 2, all widths 10 at scale 1: mw is
                    // 20 and xVal is x + 20 + (20 - textWidth) / 2.
                    if (!(this.cell.isUnmerged()) &&
                            (this.cell.getRowCount() != 1 || this.cell.getColumnCount() != 1) &&
                            this.cell.getColumnCount() > this.cell.textColumnCount) {
                        mw = (float) (DataPoint3.getColumnsWidth(this.sheetData,
                                this.cell.getColumn(), this.cell.getColumn() +
                                        this.cell.textColumnCount - 1) * this.scaleFactors[0]);
                        int firstColumn = this.cell.getFirstColumn();
                        if (firstColumn < 0) {
                            firstColumn = 0;
                        }

                        if (!this.sheetData.sheet.isRightToLeft()) {
                            if (firstColumn < this.cell.getColumn()) {
                                xVal += (float) (DataPoint3.getColumnsWidth(this.sheetData, firstColumn,
                                        this.cell.getColumn() - 1) * this.scaleFactors[0]);
                            }
                        } else {
                            if (this.cell.getLastColumn() > this.cell.getColumn() +
                                    this.cell.textColumnCount - 1) {
                                xVal += (float) (DataPoint3.getColumnsWidth(this.sheetData, this.cell.getColumn() +
                                        this.cell.textColumnCount, this.cell.getLastColumn()) * this.scaleFactors[0]);
                            }
                        }
                    }
                    xVal += (mw - scaledTextWidth) * 0.5F;
                    break;

                default:
                    break;
            }
        }

        // The width is the scaled text width and the height is the untrimmed scaled height.
        this.boundsRect = new RectangleF2(xVal, yVal, scaledTextWidth,
                scaledTextHeight);
    } // computeLayout()

    /**
     * Вычисление коэффициента изменение размера текста при сжатии текста
     */
    private float computeScale(float boundsWidth, float boundsHeight,
                               float layoutWidth, float layoutHeight) {
        // Returns a shrink factor no greater than 1. With keepScale and text narrower than the
        // bounds (within 0.01), it keeps 1. Otherwise it divides the usable space by the text
        // extent, reserving 2 horizontal units and a quarter of the average line height. Example:
        // bounds 100 wide at scale 1 and text 200 wide in two lines totalling 20 high give (100 -
        // 2 - 2.5) / 200 = 0.4775. A zero text extent with a positive numerator gives infinity,
        // which is capped to 1.
        if (this.layoutResult.keepScale &&
                layoutWidth - 0.01F < boundsWidth) {
            return 1F;
        }

        float width = 0F;
        // An empty line list leaves the reserve at 0.
        if (this.layoutResult.lines.size() > 0) {
            width = layoutHeight / this.layoutResult.lines.size() * 0.25F;
        }

        float scaleRatio;
        int angle = cell.getStyle().getRotationAngle();
        // Angle 0 uses width only. Angles ±90 compare height minus 2 with the text width, and 255
        // compares height minus 2 with the text height. Any other angle takes the smaller of the
        // width and height ratios. Numerators are floored at 1, so even tiny cells give a positive
        // factor.
        if (angle == 0) {
            scaleRatio = Math.max(boundsWidth -
                    2 * (float) this.scaleFactors[0] -
                    width, 1F) / layoutWidth;
        } else if (angle == 90 || angle == -90) {
            scaleRatio = Math.max(boundsHeight -
                    2, 1F) / layoutWidth;
        } else {
            if (angle == 255) {
                scaleRatio = Math.max(boundsHeight - 2, 1F) /
                        layoutHeight;
            } else {
                scaleRatio = Math.min(Math.max(boundsWidth -
                                        2 * (float) this.scaleFactors[0] - width,
                                1F) / layoutWidth, boundsHeight / layoutHeight);
            }
        }

        return Math.min(scaleRatio, 1F);
    }

    /**
     * Поворотот текста.
     */
    private void applyTextRotation(GraphicsState layer) {
        // Positions text rotated by an angle other than ±90: it sets the layer's transform to the
        // shrink scale, then translates it to a start point. The angle comes from the style's
        // rotation angle, while this.rotation only decides whether to run at all. Nothing happens
        // for zero rotation, for 255, or when there are no lines. The start point depends on
        // whether the cell is slanted and not unmerged, and on the horizontal and vertical codes.
        if (this.layoutResult.lines.size() == 0)
            return;

        if (!((this.rotation > 0 || this.rotation < 0) && this.rotation != 255))
            return;

        float shiftX = 0F;
        float shiftY = 0F;

        int angle = this.cell.getStyle().getRotationAngle();
        double rotationRadians = angle / 180F * 3.141592653589793;
        // Ширина самой длинной строки текста
        float maxLineWidth = 0F;

        // Высота самой длинной строки
        float maxLineHeight = 0F;
        int specialLineIndex = 0;

        // Finds the widest line; ties keep the earlier line because the comparison is strict. Its
        // projection, width * sin + height * cos, is the vertical extent of the rotated block used
        // below.
        for (int row = 0; row < this.layoutResult.lines.size(); row++) {
            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines.get(row);
            if (l.width > maxLineWidth) {
                maxLineWidth = l.width;
                maxLineHeight = l.height;
                specialLineIndex = row;
            }
        }

        // The translation refers to the first line's position; at least one line exists because of
        // the empty check above.
        TextMeasurer5 firstLine = (TextMeasurer5) this.layoutResult.lines.get(0);
        // Текст повернут против часовой стрелки (смещение положительное)
        if (angle > 0) {
            // Positive angles take sin, cos and tan of the angle itself; later steps divide by sin
            // and tan.
            float sin = (float) Math.sin(rotationRadians);
            float cos = (float) Math.cos(rotationRadians);
            float tan = (float) Math.tan(rotationRadians);
            // Slanted cells compute a start (sx, sy) on the sheared bottom edge, then move it up
            // by the vertical slack textShift and right by textShift / tan to stay on the slant.
            // Example: at 45 degrees, textShift 10 gives shiftY = sy - 10 and shiftX = sx + 10.
            if (this.cell.isSlanted() && !this.cell.isUnmerged()) {
                float sx;
                float sy;
                switch (this.horizontalPosition) {

                    case 257:
                    case 1821:
                        sx = this.x + firstLine.height / sin;
                        sy = this.y + this.height;
                        break;

                    case 259: {
                        // Code 259 starts at the right edge extended by the block's extent divided
                        // by tan, then steps back by height / sin for each line.
                        float bottom = this.x + this.width +
                                (maxLineWidth * sin +
                                        maxLineHeight * cos) / tan;
                        for (int row = 0; row < this.layoutResult.lines.size(); row++) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            bottom -= l.height / sin;
                        }

                        sx = bottom - firstLine.width * cos +
                                firstLine.height * sin;
                        sy = this.y + this.height -
                                (maxLineWidth * sin + maxLineHeight * cos) +
                                firstLine.width * sin +
                                firstLine.height * cos;
                        break;
                    }

                    case 1286:
                    case 1802: {
                        // Centred codes halve the extent difference between the widest and the
                        // first line (dx), and centre the horizontal projection of the total text
                        // height in the cell width.
                        float dx = (maxLineWidth * sin +
                                maxLineHeight * cos -
                                (firstLine.width * sin +
                                        firstLine.height * cos)) / 2F;
                        sy = this.y + this.height - dx;
                        sx = this.x + (this.width - this.layoutResult.textHeight / sin) / 2F +
                                dx / tan + firstLine.height / sin;
                        break;
                    }

                    default:
                        sx = this.x + firstLine.height / sin;
                        sy = this.y + this.height;
                        break;
                }

                // Vertical slack: code 512 uses all the space above the rotated block, 1802 half
                // of it, and other codes none, which leaves the text at the bottom.
                float textShift = 0F;
                switch (this.verticalPosition) {

                    case 512:
                        textShift = this.height -
                                (maxLineWidth * sin + maxLineHeight * cos);
                        break;

                    case 1802:
                        textShift = 0.5F * (this.height -
                                (maxLineWidth * sin +
                                        maxLineHeight * cos));
                        break;

                    default:
                        break;
                }

                shiftY = sy - textShift;
                shiftX = sx + textShift / tan;
            } else {
                switch (this.horizontalPosition) {

                    // Unslanted cells place the first line directly. Code 257 and the default
                    // start one projected line height right of x, on the bottom edge.
                    case 257:
                        shiftX = this.x + firstLine.height * sin;
                        shiftY = this.y + this.height;
                        break;

                    case 259: {
                        float right = this.x + this.width;
                        for (int row = 0; row < this.layoutResult.lines.size(); row++) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            // The last line contributes height * sin and every other line height /
                            // sin to the step back from the right edge.
                            if (row == this.layoutResult.lines.size() - 1) {
                                right -= l.height * sin;
                            } else {
                                right -= l.height / sin;
                            }
                        }

                        shiftX = right - firstLine.width * cos +
                                firstLine.height * sin;
                        shiftY = this.y + this.height -
                                (maxLineWidth * sin + maxLineHeight * cos) +
                                firstLine.width * sin +
                                firstLine.height * cos;
                        break;
                    }

                    case 1286:
                    case 1802: {
                        // Centred codes measure how far the lines before (y21) and after (y11) the
                        // widest one reach sideways. Each line is offset by height / sin from its
                        // neighbour and by half its extent difference over tan. The total span y21
                        // + y11 is then centred in the cell width.
                        float dx = this.x + firstLine.height * sin;
                        float dy = maxLineWidth * sin + maxLineHeight * cos;
                        float y21 = maxLineHeight * sin;
                        float y11 = maxLineWidth * cos;
                        float dx2 = maxLineHeight / sin;
                        for (int row = specialLineIndex - 1; row >= 0; row--) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            float dy2 = l.width * sin + l.height * cos;
                            y21 = Math.max(y21, dx2 + l.height * sin -
                                    0.5F * (dy - dy2) / tan);
                            dx2 += l.height / sin;
                        }

                        float dx3 = 0F;
                        for (int row = specialLineIndex + 1; row < this.layoutResult.lines
                                .size(); row++) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            float dy2 = l.width * sin + l.height * cos;
                            y11 = Math.max(y11, dx3 + l.height / sin +
                                    l.width * cos + 0.5F * (dy - dy2) / tan);
                            dx3 += l.height / sin;
                        }

                        shiftX = dx + (this.width - (y21 + y11)) / 2F;
                        shiftY = this.y + this.height -
                                (maxLineWidth * sin +
                                        maxLineHeight * cos -
                                        (firstLine.width * sin +
                                                firstLine.height * cos)) / 2F;
                        break;
                    }

                    default:
                        shiftX = this.x + firstLine.height * sin;
                        shiftY = this.y + this.height;
                        break;
                }

                switch (this.verticalPosition) {

                    // Code 512 moves the start up by all the free height and 1802 by half of it;
                    // other codes keep it on the bottom.
                    case 512:
                        shiftY -= this.height -
                                (maxLineWidth * sin + maxLineHeight * cos);
                        break;

                    case 1802:
                        shiftY -= 0.5F * (this.height -
                                (maxLineWidth * sin +
                                        maxLineHeight * cos));
                        break;

                    default:
                        break;
                }
            }

        } else if (angle < 0) {
            // Текст повернут по часовой стрелке (смещение отрицательное)
            float sin = (float) Math.sin(-rotationRadians);
            // Negative angles use sin, cos and tan of the positive magnitude, with the placements
            // mirrored to start from the right side of the cell.
            float cos = (float) Math.cos(-rotationRadians);
            float tan = (float) Math.tan(-rotationRadians);
            // Полная ширина набора строк
            float totalWidth = maxLineWidth * sin + maxLineHeight * cos;
            // Slanted cells again compute (sx, sy) and then shift along the slant by textShift /
            // tan, here towards the left.
            if (this.cell.isSlanted() && !this.cell.isUnmerged()) {
                float sx;
                float sy;
                switch (this.horizontalPosition) {

                    case 257:
                    case 1821: {
                        // Codes 257 and 1821 start left of x by the block extent over tan and step
                        // right by height / sin for each line.
                        float shift = this.x - totalWidth / tan;
                        for (int row = 0; row < this.layoutResult.lines.size(); row++) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            shift += l.height / sin;
                        }

                        sx = shift - firstLine.height * sin;
                        sy = this.y + this.height - totalWidth +
                                firstLine.height * cos;
                        break;
                    }

                    case 259:
                        sx = this.x + this.width -
                                (firstLine.height / sin +
                                        firstLine.width * cos);
                        sy = this.y + this.height - firstLine.width * sin;
                        break;

                    case 1286:
                    case 1802: {
                        float dx = (totalWidth -
                                (firstLine.width * sin +
                                        firstLine.height * cos)) / 2F;
                        sy = this.y + this.height - totalWidth + dx +
                                firstLine.height * cos;
                        sx = this.x + this.width -
                                (this.width - this.layoutResult.textHeight / sin) / 2F -
                                (dx + firstLine.height * cos) / tan -
                                (firstLine.width * cos +
                                        firstLine.height * sin);
                        break;
                    }

                    default:
                        sx = this.x + this.width -
                                (firstLine.height / sin +
                                        firstLine.width * cos);
                        sy = this.y + this.height - firstLine.width * sin;
                        break;
                }

                // Смещение текста
                float textShift = 0F;
                // Unlike positive angles, the default vertical code here takes the full slack like
                // 512, and only 528 keeps the start unshifted.
                switch (this.verticalPosition) {

                    case 512:
                        textShift = this.height - totalWidth;
                        break;

                    case 528:
                        break;

                    case 1802:
                        textShift = 0.5F * (this.height - totalWidth);
                        break;

                    default:
                        textShift = this.height - totalWidth;
                        break;
                }

                shiftY = sy - textShift;
                shiftX = sx - textShift / tan;
            } else {
                switch (this.horizontalPosition) {

                    case 257:
                    case 1821: {
                        float shift = this.x;
                        for (int row = this.layoutResult.lines.size() - 1;
                             row >= 0; row--) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            // The walk runs from the last line, which contributes height * sin;
                            // every other line contributes height / sin.
                            if (row == this.layoutResult.lines.size() - 1) {
                                shift += l.height * sin;
                            } else {
                                shift += l.height / sin;
                            }
                        }

                        shiftX = shift - firstLine.height * sin;
                        shiftY = this.y + this.height - totalWidth +
                                firstLine.height * cos;
                        break;
                    }

                    case 259:
                        shiftX = this.x + this.width -
                                (firstLine.height * sin +
                                        firstLine.width * cos);
                        shiftY = this.y + this.height - firstLine.width * sin;
                        break;

                    case 1286:
                    case 1802: {
                        // Mirror of the positive centred case: dx and dx1 collect how far the
                        // lines before and after the widest one reach. The start is placed so that
                        // this span is centred, measured back from the right edge.
                        float dx = maxLineWidth * cos;
                        float dx1 = maxLineHeight * sin;
                        float dx2 = 0F;
                        for (int row = specialLineIndex - 1; row >= 0; row--) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            float dy = l.width * sin + l.height * cos;
                            dx = Math.max(dx, dx2 + l.height / sin +
                                    l.width * cos + 0.5F * (totalWidth - dy) / tan);
                            dx2 += l.height / sin;
                        }

                        float dx3 = maxLineHeight / sin;
                        for (int row = specialLineIndex + 1; row < this.layoutResult.lines.size(); row++) {
                            TextMeasurer5 l = (TextMeasurer5) this.layoutResult.lines
                                    .get(row);
                            float dy = l.width * sin + l.height * cos;
                            dx1 = Math.max(dx1, dx3 + l.height * sin -
                                    0.5F * (totalWidth - dy) / tan);
                            dx3 += l.height / sin;
                        }

                        shiftX = this.x + this.width - (this.width - (dx + dx1)) / 2F -
                                (firstLine.width * cos + firstLine.height * sin);
                        shiftY = this.y + this.height -
                                totalWidth +
                                (totalWidth -
                                        (firstLine.width * sin +
                                                firstLine.height * cos)) / 2F +
                                firstLine.height * cos;
                        break;
                    }

                    default:
                        shiftX = this.x + this.width -
                                (firstLine.height * sin +
                                        firstLine.width * cos);
                        shiftY = this.y + this.height - firstLine.width * sin;
                        break;
                }

                // Same vertical rule as the slanted case: 528 stays at the bottom, 1802 takes half
                // the slack, and every other code takes all of it.
                switch (this.verticalPosition) {

                    case 512:
                        shiftY -= this.height - totalWidth;
                        break;

                    case 528:
                        break;

                    case 1802:
                        shiftY -= 0.5F * (this.height - totalWidth);
                        break;

                    default:
                        shiftY -= this.height - totalWidth;
                        break;
                }
            }

        }

        // Матрица масштабирования
        Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F, 1F * this.scaleRatio, 0F, 0F);
        // The layer's transform is replaced by a pure scale before the translation, so any
        // transform it had earlier is discarded.
        layer.setTransform(scaleMatr);
        // Положение слоя текста.
        layer.getFillPaint().translate(shiftX, shiftY, 1);
    }

    /**
     * Отрисовка повернутого текста.
     */
    public void rotateContent(GraphicsState layer) {
        // Positions text rotated by exactly ±90 (the only case drawContent sends here), using
        // boundsRect and the alignment codes. The transform is cleared first, so a rotation of 0
        // leaves the layer with no transform. Comparisons against minus and plus Float.MIN_VALUE
        // separate strictly negative from strictly positive rotations.
        float shiftX = 0F;

        float shiftY = 0F;

        double rotationRadians = rotation / 180F * 3.141592653589793;
        layer.setTransform((Matrix2) null);

        // Slanted cells that are not unmerged compute shiftY from the vertical code first, then
        // derive shiftX from it by moving along the slant by the remaining height over tan.
        if (this.cell.isSlanted() && !this.cell.isUnmerged()) {
            if (this.rotation < -1.4013E-45F) {
                switch (this.verticalPosition) {

                    // Example at -90: sin of 90 degrees is 1 and cos is about 0. Code 528 then
                    // gives y + height - boundsRect width, and 512 gives about y.
                    case 512:
                        shiftY = this.y + this.boundsRect.getHeight() *
                                (float) Math.cos(rotationRadians);
                        break;

                    case 528:
                        shiftY = this.y + this.height - this.boundsRect.getWidth() *
                                (float) Math.sin(-rotationRadians);
                        break;

                    case 1802:
                        shiftY = this.y + (this.height - this.boundsRect.getWidth() *
                                (float) Math.sin(-rotationRadians) + this.boundsRect.getHeight() *
                                (float) Math.cos(rotationRadians)) / 2F;
                        break;

                    default:
                        shiftY = this.y + this.boundsRect.getHeight() *
                                (float) Math.cos(rotationRadians);
                        break;
                }

                // An unknown horizontal code leaves shiftX at 0 here and in the other branches.
                switch (this.horizontalPosition) {

                    case 257:
                    case 1821:
                        shiftX = this.x - (this.height - (shiftY - this.y)) /
                                (float) Math.tan(-rotationRadians);
                        break;

                    case 259:
                        shiftX = this.x - (this.height - (shiftY - this.y)) /
                                (float) Math.tan(-rotationRadians) + this.width -
                                this.boundsRect.getHeight() / (float) Math.sin(-rotationRadians);
                        break;

                    case 1286:
                    case 1802:
                        shiftX = this.x - (this.height - (shiftY - this.y)) /
                                (float) Math.tan(-rotationRadians) +
                                (this.width - this.boundsRect.getHeight() /
                                        (float) Math.sin(-rotationRadians)) / 2F;
                        break;

                    default:
                        break;
                }

                Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F,
                        1F * this.scaleRatio, 0F, 0F);
                layer.setTransform(scaleMatr);
                layer.getFillPaint().translate(shiftX, shiftY, 1);
            } else if (this.rotation > Float.MIN_VALUE) {
                switch (this.verticalPosition) {

                    case 512:
                        shiftY = this.y + this.boundsRect.getHeight() *
                                (float) Math.cos(rotationRadians) +
                                this.boundsRect.getWidth() *
                                        (float) Math.sin(rotationRadians);
                        break;

                    case 528:
                        shiftY = this.y + this.height;
                        break;

                    case 1802:
                        shiftY = this.y + (this.height + this.boundsRect.getHeight() *
                                (float) Math.cos(rotationRadians) + this.boundsRect.getWidth() *
                                (float) Math.sin(rotationRadians)) / 2F;
                        break;

                    default:
                        shiftY = this.y + this.height -
                                (this.boundsRect.getHeight() *
                                        (float) Math.cos(rotationRadians) -
                                        this.boundsRect.getWidth() *
                                                (float) Math.sin(rotationRadians)) / 2F;
                        break;
                }

                switch (this.horizontalPosition) {

                    case 257:
                    case 1821:
                        shiftX = this.x + this.boundsRect.getHeight() /
                                (float) Math.sin(rotationRadians) +
                                (this.height - (shiftY - this.y)) / (float) Math.tan(rotationRadians);
                        break;

                    case 259:
                        shiftX = this.x + this.width + (this.height - (shiftY - this.y)) /
                                (float) Math.tan(rotationRadians);
                        break;

                    case 1286:
                    case 1802:
                        shiftX = this.x + (this.width + this.boundsRect.getHeight() /
                                (float) Math.sin(rotationRadians)) / 2F +
                                (this.height - (shiftY - this.y)) /
                                        (float) Math.tan(rotationRadians);
                        break;

                    default:
                        break;
                }

                Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F,
                        1F * this.scaleRatio, 0F, 0F);
                layer.setTransform(scaleMatr);
                layer.getFillPaint().translate(shiftX, shiftY, 1);
            }
        } else if (this.rotation < -1.4013E-45F) {
            // Unslanted cells use independent horizontal and vertical placements. At -90, code 259
            // gives x + width - boundsRect height, which puts the rotated block against the right
            // edge.
            switch (this.horizontalPosition) {

                case 257:
                case 1821:
                    shiftX = this.x;
                    break;

                case 259:
                    shiftX = this.x + this.width -
                            this.boundsRect.getHeight() * (float) Math.sin(-rotationRadians) -
                            this.boundsRect.getWidth() * (float) Math.cos(rotationRadians);
                    break;

                case 1286:
                case 1802:
                    shiftX = this.x + (this.width -
                            this.boundsRect.getHeight() * (float) Math.sin(-rotationRadians) -
                            this.boundsRect.getWidth() * (float) Math.cos(rotationRadians)) / 2F;
                    break;

                default:
                    break;
            }

            switch (this.verticalPosition) {

                case 512:
                    shiftY = this.y + this.boundsRect.getHeight() *
                            (float) Math.cos(rotationRadians);
                    break;

                case 528:
                    shiftY = this.y + this.height - this.boundsRect.getWidth() *
                            (float) Math.sin(-rotationRadians);
                    break;

                case 1802:
                    shiftY = this.y + (this.height - this.boundsRect.getWidth() *
                            (float) Math.sin(-rotationRadians) + this.boundsRect.getHeight() *
                            (float) Math.cos(rotationRadians)) / 2F;
                    break;

                default:
                    shiftY = this.y + this.boundsRect.getHeight() *
                            (float) Math.cos(rotationRadians);
                    break;
            }

            Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F,
                    1F * this.scaleRatio, 0F, 0F);
            layer.setTransform(scaleMatr);
            layer.getFillPaint().translate(shiftX, shiftY, 1);
        } else if (this.rotation > Float.MIN_VALUE) {
            // At +90, code 257 gives x + boundsRect height and vertical code 528 gives y + height.
            switch (this.horizontalPosition) {

                case 257:
                case 1821:
                    shiftX = this.x + this.boundsRect.getHeight() *
                            (float) Math.sin(rotationRadians);
                    break;

                case 259:
                    shiftX = this.x + this.width -
                            this.boundsRect.getWidth() *
                                    (float) Math.cos(rotationRadians);
                    break;

                case 1286:
                case 1802:
                    shiftX = this.x + (this.width -
                            this.boundsRect.getWidth() * (float) Math.cos(rotationRadians) +
                            this.boundsRect.getHeight() * (float) Math.sin(rotationRadians)) / 2F;
                    break;

                default:
                    break;
            }

            switch (this.verticalPosition) {

                case 512:
                    shiftY = this.y + this.boundsRect.getHeight() *
                            (float) Math.cos(rotationRadians) +
                            this.boundsRect.getWidth() *
                                    (float) Math.sin(rotationRadians);
                    break;

                case 528:
                    shiftY = this.y + this.height;
                    break;

                case 1802:
                    shiftY = this.y + (this.height + this.boundsRect.getHeight() *
                            (float) Math.cos(rotationRadians) + this.boundsRect.getWidth() *
                            (float) Math.sin(rotationRadians)) / 2F;
                    break;

                default:
                    shiftY = this.y + this.height -
                            (this.boundsRect.getHeight() *
                                    (float) Math.cos(rotationRadians) -
                                    this.boundsRect.getWidth() *
                                            (float) Math.sin(rotationRadians)) / 2F;
                    break;
            }

            Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F,
                    1F * this.scaleRatio, 0F, 0F);
            layer.setTransform(scaleMatr);
            layer.getFillPaint().translate(shiftX, shiftY, 1);
        }
    }

    /**
     * Размещение слоя текста с учетом масштаба и поворота.
     */
    public void rotateContentBack(GraphicsState layer) {
        // Sets the inner text layer's transform. For any non-zero rotation it scales by scaleRatio
        // and rotates by -rotation degrees about the origin, leaving placement to the outer layer.
        // Otherwise it scales and translates to the top-left of boundsRect. It must run after
        // computeLayout, because it reads boundsRect and scaleRatio.
        if (this.rotation < -1.4013E-45F ||
                this.rotation > Float.MIN_VALUE) {
            float angle = -this.rotation;
            Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F,
                    1F * this.scaleRatio, 0F, 0F);
            layer.setTransform(scaleMatr);
            layer.getFillPaint().rotateAt(angle, new PointF2(0F, 0F));
        } else {
            Matrix2 scaleMatr = new Matrix2(1F * this.scaleRatio, 0F, 0F,
                    1F * this.scaleRatio, 0F, 0F);
            layer.setTransform(scaleMatr);
            layer.getFillPaint().translate(this.boundsRect.getLeft(),
                    this.boundsRect.getTop(), 1);
            // Once scaleRatio has been folded into this matrix, it returns to 1.
            this.scaleRatio = 1f;
        }
    }

    /**
     * Отрисовка текста ячейки
     */
    private void drawContent(boolean anchored) throws Exception {
        // Lays out the cell text, positions it and adds it to textLayer. The steps run in a fixed
        // order: text runs are laid out or reset, and disabled cells get black fonts. Then
        // layoutResult is built and rendered into paddingLayer, and computeLayout fills boundsRect
        // and scaleRatio. rotateContentBack transforms paddingLayer, and an outer layer positions
        // rotated text before clipping and grouping.
        boolean multiline = this.cell.isWrapText();
        // Runs are laid out unless the cell is autofit, or is an unwrapped plain value of type 1
        // or 4 with alignment 259; those get resetRuns instead. When anchored, layout happens only
        // for plain styles or alignment 807 or 1821; otherwise the runs are left as they are.
        if (!(this.cell.isAutoFit()) &&
                (multiline ||
                        this.cell.getHorizontalAlignment() != 259 ||
                        (this.cell.getValueType() != 1 &&
                                this.cell.getValueType() != 4) ||
                        !LayoutBase.isPlainValue(this.cell.getStyle()))) {

            if (!anchored ||
                    (LayoutBase.isPlainValue(this.cell.getStyle()) ||
                            this.cell.getHorizontalAlignment() == 807 ||
                            this.cell.getHorizontalAlignment() == 1821)) {

                LayoutBase.layoutRuns(this.cell.getTextRuns(), options.getTextScale(),
                        multiline, this.cell.textLayoutMode);
            }
        } else {
            LayoutBase.resetRuns(this.cell.getTextRuns());
        }

        if (this.disabled) {
            for (Object t : this.cell.getTextRuns()) {
                TextRun3 r = (TextRun3) t;
                if (r.font != null) {
                    r.font.setColor(ArgbColor.black());
                }
            }
        }

        float percentage =
                ((PageInfo) this.sheetContext.pageInfoByIndex.get(this.sheetData.sheet.getIndex())).getPercent();
        this.layoutResult = GeometryFactory.createCurveWithContext(
                cell, this.paddingLeft,
                this.paddingTop, percentage,
                this.scaleFactors, this.theme, this.cell.isAutoFit(), this.options);

        this.paddingLayer = new GraphicsState();
        // Заполнение слоя
        this.layoutResult.render(this.paddingLayer);
        // computeLayout needs the layout result built above and must come before
        // rotateContentBack, which reads boundsRect and scaleRatio.
        this.computeLayout();

        // Отрисовка повернутого текста
        GraphicsState rotattedGraph = new GraphicsState();

        this.rotateContentBack(this.paddingLayer);
        // Rotation 0 and 255 leave the outer layer untransformed; ±90 goes to rotateContent and
        // every other angle to applyTextRotation.
        if (this.rotation != 0 && this.rotation != 255) {
            if (this.rotation != 90 && this.rotation != -90) {
                this.applyTextRotation(rotattedGraph);
            } else {
                this.rotateContent(rotattedGraph);
            }
        }

        rotattedGraph.addChild(this.paddingLayer);
        float cellExtension = 0F;

        // The clip rectangle is inset a quarter unit on each side; for example, x 10 and width 50
        // give x 10.25 and width 49.5. cellExtension is 0, so it changes nothing here.
        RectangleF2 cellBounds = new RectangleF2(this.x - cellExtension + .25F,
                this.y + .25F, this.width + cellExtension +
                0F - .5F, this.height - .5F);
        GraphicsState shapeGraph = new GraphicsState();

        if (this.options.taggedOutput) {
            shapeGraph.setSoftMask(new SoftMask(1, this.sheetData.sheet.getIndex(), this.cell.getRow()));
        }

        shapeGraph.addChild(rotattedGraph);

        // Merged spans get a TileRegion group over the clip rectangle, offset by shadowOffset,
        // only for rotation 0 or ±90. When any of the 0xE flags is set, the group is added only if
        // bit 0x02 is set, and it then passes the extra argument 2.
        if (this.cell.getRowCount() > 1 || this.cell.getColumnCount() > 1) {

            if (this.hasStyleFlags()) {
                if ((this.formatFlags & 0x02) == 0x02 &&
                        (this.rotation == 0 || this.rotation == 90 ||
                                this.rotation == -90)) {
                    shapeGraph.setGroup(new TileRegion(new RectangleF2(
                            cellBounds.getX() + this.shadowOffset.getX(),
                            cellBounds.getY() + this.shadowOffset.getY(),
                            cellBounds.getWidth(), cellBounds.getHeight()), this.sheetData.sheet
                            .isRightToLeft(), 2, this.shadowOffset));
                    shapeGraph.getGroup().setOffsetY(1);
                }
            } else {
                if (this.rotation == 0 || this.rotation == 90 ||
                        this.rotation == -90) {

                    shapeGraph.setGroup(new TileRegion(new RectangleF2(
                            cellBounds.getX() + this.shadowOffset.getX(),
                            cellBounds.getY() + this.shadowOffset.getY(),
                            cellBounds.getWidth(), cellBounds.getHeight()), this.sheetData.sheet
                            .isRightToLeft(), this.shadowOffset));
                    shapeGraph.getGroup().setOffsetY(1);
                }
            }
        }

        // Добавление представления для гиперссылки
        if (this.textPending) {
            // Backslashes in imagePath become forward slashes. The link area is boundsRect, the
            // computed text rectangle, not the whole cell.
            shapeGraph.addChild(new NamedResource(this.boundsRect,
                    StringUtils.replace(this.imagePath, "\\", "/")));
            this.textPending = false;
        }

        // Rotated text other than ±90 is never clipped. Straight and ±90 text is clipped to the
        // cell when not anchored, or when the laid-out text exceeds the clip rectangle in either
        // direction.
        if (!(this.rotation == 0 || this.rotation == 90 ||
                this.rotation == -90)) {
            this.textLayer.addChild(shapeGraph);
        } else {
            if (!anchored || layoutResult.textWidth > cellBounds.getWidth() ||
                    this.layoutResult.textHeight > cellBounds.getHeight())
                shapeGraph.setContent(new PathElement(cellBounds));
            this.textLayer.addChild(shapeGraph);
        }
    } // drawContent()

    /**
     * Отрисовка аннотаций для страниц
     */
    void initAnnotationLayer() {
        // Must run before addAnnotation.
        this.annotationLayer = new GraphicsState();
    }

    /**
     * Annotations accumulate in one layer. flushAnnotationsTo does not empty it, so a second flush
     * emits the same annotations again.
     */
    public void addAnnotation(FontVisitable annotation) {
        this.annotationLayer.addChild(annotation);
    }

    public void flushAnnotations() {
        this.flushAnnotationsTo(null);
    }

    public void flushAnnotationsTo(PathElement clipPath) {
        GraphicsState clipLayer = new GraphicsState();
        clipLayer.setContent(clipPath);
        clipLayer.addChild(this.annotationLayer);
        this.outputLayer.addChild(clipLayer);
    }

    /**
     * Adds conditional-format graphics for the whole cell rectangle in styleNames order. Each
     * shape present builds its geometry from the cell rectangle, the scale factors and the
     * alignment codes, and a non-null result goes into fillLayer. When the shape is not empty, the
     * cell's text runs are cleared, so any text layout after this finds nothing to draw.
     */
    void drawStyleRules() throws Exception {
        if (this.cell.conditionalStyles != null && this.cell.conditionalStyles.size() > 0) {
            RectangleF2 rangeRect = new RectangleF2(this.x, this.y, this.width, this.height);

            for (String styleName : styleNames) {

                AbstractShape2 shape =
                        (AbstractShape2) this.cell.conditionalStyles.get(styleName);

                if (shape != null) {
                    GraphicsState layer =
                            shape.buildGeometry(rangeRect, this.scaleFactors,
                                    this.horizontalPosition, this.verticalPosition);

                    if (layer != null) {
                        this.fillLayer.addChild(layer);
                        if (!shape.isEmpty() && this.cell.getTextRuns() != null)
                            this.cell.getTextRuns().clear();
                    }
                }
            }
        }
    }

    /**
     * Records one border under cacheKey. blankMode, true for rotated borders, stores a sentinel
     * instead and so also overwrites any existing entry. Otherwise a new entry is built with the
     * line style, the colour and the side flag from cell.sourceStyle. It is stored if the key is
     * free, or replaces the current entry when shouldReplace allows. Because neighbouring cells
     * share keys, competing borders on one edge are decided here.
     */
    private void addBorderEntry(int side, boolean blankMode, long cacheKey,
                                FontVisitable segment, int lineStyle, ArgbColor color) {

        if (blankMode) {
            this.borderEntries.put(cacheKey, new prioritizedSegment(sentinelLayer, 0,
                    ArgbColor.empty()));
            return;
        }

        boolean b = hasBorderFlag(side, cell.sourceStyle);
        prioritizedSegment entry = new prioritizedSegment(segment, lineStyle,
                color, b);

        if (!this.borderEntries.containsKey(cacheKey)) {
            this.borderEntries.put(cacheKey, entry);
        } else {

            // Заменяем границу по приоритету
            if (shouldReplace((prioritizedSegment)
                    this.borderEntries.get(cacheKey), entry)) {
                this.borderEntries.put(cacheKey, entry);
            }
        }
    }

    /**
     * Заменять ли существующую границу новой.
     */
    private boolean shouldReplace(prioritizedSegment existing,
                                  prioritizedSegment newSegment) {
        // Sentinel placeholders with line style 0 are final; any other existing entry is replaced
        // when compareWith on the new entry returns true.
        if (existing.getLineStyle() == 0 && existing.getRegion() == sentinelLayer) {
            return false;
        }
        return newSegment.compareWith(existing);
    }

    /**
     * Проверка наличия границ
     */
    private boolean hasBorderFlag(int side, CellStyle style) {
        // Sides 0 to 3 test style flags 256, 1024, 512 and 2048. The diagonal sides, and any call
        // with useCellStyles set or a null style, return false.
        if (this.cell.useCellStyles || style == null)
            return false;

        switch (side) {

            case 0:
                return style.hasFlag(256);

            case 1:
                return style.hasFlag(1024);

            case 2:
                return style.hasFlag(512);

            case 3:
                return style.hasFlag(2048);

            default:
                return false;
        }

    } // hasBorderFlag

    /**
     * Ключ границы по строке, столбцу и стороне.
     */
    static long makeBorderKey(long row, long column, int side) {
        // Packs row and column into one long so that an edge shared by two cells gets one key. The
        // row is shifted left 21 bits and the column left 1, and the low bit is 1 for vertical
        // edges and 0 for horizontal ones. Example: the left edge of row 2, column 3 is 2 *
        // 2097152 + 6 + 1 = 4194311, the same as the right edge of row 2, column 2. The bottom
        // edge of a row likewise equals the top edge of the next row. For non-negative rows and
        // columns, diagonal keys are negative and never meet an edge key.
        long key = 0;

        switch (side) {

            case 1:
                key = (row << 21) + (column << 1) + 1;
                break;

            case 2:
                key = (row << 21) + ((column + 1) << 1) + 1;
                break;

            case 4:
                key = (row << 21) + (column << 1);
                break;

            case 8:
                key = ((row + 1) << 21) + (column << 1);
                break;

            case 16:
                key = -(((row + 1) << 21) + (column << 1) + 1);
                break;

            case 32:
                key = -(((row + 1) << 21) + (column << 1));
                break;

            default:
                // Any other side value throws FormatException2 with code 6.
                throw new FormatException2(6,
                        "Invalid border type: " + side);
        }

        return key;
    }

}
