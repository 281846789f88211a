/*
 * Turns a stream of render-listener callbacks into a ContentPage model. Each section becomes a
 * PathElement. Paragraphs become Shapes filled with TextRuns. Tables, rows and cells become
 * ContentGroup, Transform and TextBlock objects, with stacks saving the outer object while a
 * nested one is open. Text boxes collect their paragraphs before joining the section. onPageInfo
 * prunes the page's drawing canvas, splits it into regions, rasterizes each region to JPEG and
 * adds it as an ImageElement, which picks up any link destinations whose areas overlap it. Calls
 * must come in order: startPage, then onSection before any callback that uses currentPath, then
 * matched start/end pairs, because every handler reads and overwrites the shared current* fields
 * and the scale set when a section was clamped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Canvas;
import com.belvovio.viewer.internal.foundation.rendering.Destination;
import com.belvovio.viewer.internal.foundation.rendering.Path;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.AbstractRenderListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.ContentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.ContentPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.ImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.LinkRun;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.LinkedTextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.Shape;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.TextBox;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.pagemodel.Transform;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.textmodel.TextSplitter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Extends AbstractRenderListener and keeps its state in "current" fields, so each end callback
 * relies on its matching start callback having run first.
 */
class PageContentBuilder extends AbstractRenderListener {
    /**
     * Counts the regions rasterized on the current page and is stamped onto each ImageElement;
     * startPage resets it to zero.
     */
    private int elementIndex;
    /**
     * Incremented once per section and never reset in this class, so it counts sections since
     * construction; addImage uses it as the key into linkAreas.
     */
    private int pathIndex;
    /**
     * The section being filled; most callbacks add to it, so it must be set by onSection first.
     */
    private PathElement currentPath;
    private ContentGroup currentGroup;
    /**
     * Holds the outer table while a table opened inside a cell is being built.
     */
    private Stack<ContentGroup> groupStack;
    private TextBlock currentText;
    private Stack<TextBlock> textStack;
    private Transform currentTransform;
    private Stack<Transform> transformStack;
    /**
     * The most recently finished row; onTable adds a new table's indent to it, and paragraph
     * callbacks drop it once no row is open.
     */
    private Transform pendingTransform;
    private Shape currentShape;
    /**
     * Latest paragraph Shape; it outlives onParagraphEnd so that a following table can set its
     * offset.
     */
    private Shape lastShape;
    private ContentPage contentPage;
    /**
     * Factor applied to incoming coordinates; it starts at 1 and is changed only when
     * clampToPageSize shrinks a section.
     */
    private float scale;
    private RenderOptions context;
    /**
     * Open text box; while it is non-null, paragraphs are added to it instead of to the section.
     */
    private TextBox currentTextRun;
    /**
     * Link destination set by onLineBreak and cleared by onStep; while it is set, new runs are
     * LinkedTextRun objects.
     */
    private Destination currentFont;
    /**
     * Maps a section number (pathIndex) to rectangles keyed by destination; onCellBoxes replaces
     * the whole map.
     */
    private Map<Integer, Map<Destination, RectangleF>> linkAreas;
    /**
     * True once a run has had its font spacing enlarged, so the 1.5 factor applies only to the
     * first of consecutive runs sharing the same font.
     */
    private boolean hasSpacedRun;
    /**
     * Font of the previous run, compared by reference to detect a font change.
     */
    private DrRectangle currentBrush;
    /**
     * When true, the spacing state resets on every run and run text is passed to LinkRun.create.
     */
    private boolean enableWordLayout;

    /**
     * context must be supplied here for addStreamContent, onSectionEnd and onPageInfo, which all
     * read it.
     */
    public PageContentBuilder(RenderOptions context) {
        this.elementIndex = 0;
        this.pathIndex = 0;
        this.groupStack = new Stack<>();
        this.textStack = new Stack<>();
        this.transformStack = new Stack<>();
        this.scale = 1.0F;
        this.currentFont = null;
        this.linkAreas = new HashMap<>();
        this.hasSpacedRun = false;
        this.currentBrush = null;
        this.enableWordLayout = false;
        this.context = context;
    }

    /**
     * Leaves context null, so callers must not reach the methods that read it.
     */
    public PageContentBuilder() {
        this.elementIndex = 0;
        this.pathIndex = 0;
        this.groupStack = new Stack<>();
        this.textStack = new Stack<>();
        this.transformStack = new Stack<>();
        this.scale = 1.0F;
        this.currentFont = null;
        this.linkAreas = new HashMap<>();
        this.hasSpacedRun = false;
        this.currentBrush = null;
        this.enableWordLayout = false;
    }

    /**
     * Must run before addStreamContent and onSectionEnd, which dereference contentPage; pathIndex
     * and scale are left as they are.
     */
    public void startPage() {
        this.contentPage = new ContentPage();
        this.elementIndex = 0;
    }

    public void addStreamContent(Stream stream) {
        this.contentPage.addReader(new ContentReader(stream, this.context));
    }

    // Limits the larger page dimension to 1584 units, keeping the aspect ratio and remembering the scale.
    private void clampToPageSize(float[] width, float[] height) {
        if (height[0] <= 1584.0F && width[0] <= 1584.0F) {
            return;
        }
        float ratio;
        // For example, 3168 by 1584 gives ratio 0.5 and scale 0.5, and the section becomes 1584 by
        // 792.
        if (width[0] > height[0]) {
            ratio = height[0] / width[0];
            this.scale = 1584.0F / width[0];
            width[0] = 1584.0F;
            height[0] = 1584.0F * ratio;
        } else {
            ratio = width[0] / height[0];
            this.scale = 1584.0F / height[0];
            height[0] = 1584.0F;
            width[0] = 1584.0F * ratio;
        }
    }

    @Override
    public void onSection(float width, float height) {
        // The single-element arrays let clampToPageSize write the clamped values back.
        float[] tempWidth = new float[]{width};
        float[] tempHeight = new float[]{height};
        this.clampToPageSize(tempWidth, tempHeight);
        width = tempWidth[0];
        height = tempHeight[0];
        // The section stores the clamped size; onPageInfo divides by scale to recover the original
        // size.
        this.currentPath = new PathElement();
        this.currentPath.setWidth(width);
        this.currentPath.setHeight(height);
        ++this.pathIndex;
    }

    @Override
    public void onSectionWithAttributes(float width, float height, PropertyMap attributes) {
        float[] tempWidth = new float[]{width};
        float[] tempHeight = new float[]{height};
        this.clampToPageSize(tempWidth, tempHeight);
        width = tempWidth[0];
        height = tempHeight[0];
        this.currentPath = new PathElement();
        this.currentPath.setWidth(width);
        this.currentPath.setHeight(height);
        ++this.pathIndex;
    }

    @Override
    public void onSectionEnd() {
        this.contentPage.getSections().add(this.currentPath);
        if (this.context.getConverter() == null) {
            return;
        }
        this.context.getConverter().convert(new Triplet(1, 0, 0));
    }

    @Override
    public void onParagraph(float width, float height, float indent, float offset) {
        // Drops a stale row transform once a paragraph appears outside any row, so a later table's
        // indent does not go to a row that is already finished.
        if (this.pendingTransform != null && this.currentTransform == null) {
            this.pendingTransform = null;
        }

        Shape shape = new Shape();
        shape.setWidth(width * this.scale);
        shape.setHeight(height * this.scale);
        shape.setIndent(indent * this.scale);
        shape.setOffset(offset * this.scale);
        this.currentShape = shape;
        this.lastShape = this.currentShape;
    }

    @Override
    public void onParagraphAttributes(PropertyMap attributes) {
        if (this.pendingTransform != null && this.currentTransform == null) {
            this.pendingTransform = null;
        }

        Shape shape = new Shape();
        // Each attribute key is optional; a present key sets one property, scaled like the values
        // in onParagraph.
        if (attributes.contains(14)) {
            shape.setLeft((Float) attributes.get(14) * this.scale);
        }

        if (attributes.contains(13)) {
            shape.setTop((Float) attributes.get(13) * this.scale);
        }

        if (attributes.contains(26)) {
            shape.setRight((Float) attributes.get(26) * this.scale);
        }

        if (attributes.contains(3)) {
            shape.setHeight((Float) attributes.get(3) * this.scale);
        }

        if (attributes.contains(2)) {
            shape.setWidth((Float) attributes.get(2) * this.scale);
        }

        if (attributes.contains(4)) {
            shape.setIndent((Float) attributes.get(4) * this.scale);
            // When key 38 is also present, indent becomes left plus the raw value of 38, floored
            // at zero; for example, left 10 and value -25 give 0. left is only non-default if key
            // 14 was present.
            if (attributes.contains(38)) {
                shape.setIndent(Math.max(shape.getLeft() + (Float) attributes.get(38), 0.0F));
            }
        }

        if (attributes.contains(5)) {
            // Unlike onParagraph, this offset is not multiplied by scale.
            shape.setOffset((Float) attributes.get(5));
        }

        if (attributes.contains(25)) {
            // Outside any cell or text box, each point's x is point[0] scaled and shifted by the
            // section's x; inside one, it is point[1] scaled. The second value, point[2], is
            // passed unscaled.
            for (float[] point : (Iterable<float[]>) (ElementList) attributes.get(25)) {
                shape.addPoint(this.currentText == null && this.currentTextRun == null ? point[0] * this.scale - this.currentPath.getX() : point[1] * this.scale, point[2]);
            }
        }

        if (attributes.contains(11)) {
            shape.setAlignment((Integer) attributes.get(11));
        }

        this.currentShape = shape;
        // Inside a text box the shape joins the box now; otherwise appendTextLine adds it to the
        // section when runs arrive.
        if (this.currentTextRun != null) {
            this.currentTextRun.getChildren().add(this.currentShape);
        }

        this.lastShape = this.currentShape;
    }

    @Override
    public void onParagraphEnd() {
        // lastShape is deliberately kept so that onTable can still adjust the finished paragraph.
        this.currentShape = null;
    }

    @Override
    public void onTextBox(RectangleF bounds) {
        // The box bounds are scaled before being converted to a drawing rectangle.
        RectangleF txtRun = new RectangleF();
        txtRun.setX(bounds.getX() * this.scale);
        txtRun.setY(bounds.getY() * this.scale);
        txtRun.setWidth(bounds.getWidth() * this.scale);
        txtRun.setHeight(bounds.getHeight() * this.scale);
        this.currentTextRun = new TextBox(txtRun.toDrawingRectangle());
    }

    @Override
    public void onTextBoxEnd() {
        // The null check makes an unmatched end call do nothing.
        if (this.currentTextRun != null) {
            this.currentPath.getElements().add(this.currentTextRun);
            this.currentTextRun = null;
        }
    }

    @Override
    public void onTable(PropertyMap attributes) {
        // A table indent goes to the pending row if there is one, otherwise to the last
        // paragraph's offset; with neither, it is discarded.
        if (attributes.contains(4)) {
            float indent = (Float) attributes.get(4) * this.scale;
            if (this.pendingTransform != null) {
                this.pendingTransform.setIndent(this.pendingTransform.getIndent() + indent);
            } else if (this.lastShape != null) {
                this.lastShape.setOffset(indent);
            }
        }

        ContentGroup group = new ContentGroup();
        if (attributes.contains(11)) {
        }

        // A table opened inside a cell saves the outer group and is marked as nested.
        if (this.currentText != null) {
            this.groupStack.push(this.currentGroup);
            group.setNested(true);
        }

        this.currentGroup = group;
    }

    @Override
    public void onTableEnd() {
        // A nested table is attached to the enclosing cell's content and the outer group is
        // restored; otherwise the table goes into the section.
        if (this.groupStack.size() > 0 && this.currentText != null) {
            this.currentText.getContent().add(this.currentGroup);
            this.currentGroup = this.groupStack.pop();
        } else {
            this.currentPath.getElements().add(this.currentGroup);
            this.currentGroup = null;
            if (this.currentText == null) {
                // After each table that is not inside a cell, the section gets a Shape holding a
                // single white carriage-return run.
                TextRun textRun = new TextRun();
                textRun.setText("\r");
                textRun.setColor(Color.getWhite().copy());
                Shape shape = new Shape();
                shape.getChildren().add(textRun);
                this.currentPath.getElements().add(shape);
            }
        }
    }

    @Override
    public void onRow(float width, PropertyMap attributes) {
        Transform transform = new Transform();
        if (this.transformStack != null) {
            // The previous row is pushed even when it is null, so onRowEnd restores exactly what
            // was open before.
            this.transformStack.push(this.currentTransform);
        }

        // The row width, scaled, is stored as the transform's indent.
        transform.setIndent(width * this.scale);
        this.currentTransform = transform;
    }

    @Override
    public void onRowEnd() {
        // The finished row becomes pendingTransform for the next table, joins the open table if
        // there is one, and then the outer row is restored.
        this.pendingTransform = this.currentTransform;
        if (this.currentGroup != null) {
            this.currentGroup.getChildren().add(this.currentTransform);
        }

        if (this.transformStack.size() > 0) {
            this.currentTransform = this.transformStack.pop();
        } else {
            this.currentTransform = null;
        }

    }

    @Override
    public void onCell(float width, PropertyMap attributes, boolean isHeader) {
        TextBlock textBlock = new TextBlock();
        // A cell inside a cell saves the outer cell so that onCellEnd can restore it.
        if (this.currentText != null) {
            this.textStack.push(this.currentText);
        }

        textBlock.setWidth(width * this.scale);
        textBlock.setHeader(isHeader);
        this.currentText = textBlock;
    }

    @Override
    public void onCellEnd() {
        // The cell is attached only if a row is open; otherwise it is dropped.
        if (this.currentTransform != null) {
            this.currentTransform.getChildren().add(this.currentText);
        }

        if (this.textStack.size() > 0) {
            this.currentText = this.textStack.pop();
        } else {
            this.currentText = null;
        }
    }

    @Override
    public void onLineBreak(Destination inlineLink) {
        this.currentFont = inlineLink;
    }

    @Override
    public void onStep() {
        this.currentFont = null;
    }

    @Override
    public void onListLevel(int level, PropertyMap attributes) {
    }

    @Override
    public void onRun(String content, PropertyMap attributes) {
        // A null value from key 23 makes appendTextRuns skip all font-related steps.
        DrRectangle language = (DrRectangle) attributes.get(23);
        Color color = attributes.contains(21) ? (Color) attributes.get(21) : Color.getBlack().copy();
        Color backgroundColor = attributes.contains(40) ? (Color) attributes.get(40) : Color.getTransparent().copy();
        // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235 and gives 12.35.
        float lineHeight = attributes.contains(29) ? Math.round((Float) attributes.get(29) * 100.0F) / 100.0F : 0.0F;
        float docWidth = attributes.contains(6) ? (Float) attributes.get(6) : 0.0F;
        float documentIndex = attributes.contains(39) ? (Float) attributes.get(39) : 0.0F;

        // The language is empty, letter spacing is 0 and both style flags are false; docWidth
        // fills the pageIndex slot and documentIndex fills the boundingBoxWidth slot.
        this.appendTextLine(content, language, "", 0.0F, false, false, lineHeight, color.copy(), backgroundColor.copy(), docWidth, documentIndex);
    }

    /**
     * Expects currentShape to have been set by a paragraph callback; outside a text box, the shape
     * is then added to the section.
     */
    private void appendTextLine(String content, DrRectangle font, String language, float letterSpacing, boolean isBold, boolean isItalic, float lineHeight, Color color, Color backgroundColor, float pageIndex, float boundingBoxWidth) {
        this.appendTextRuns(content, font, language, letterSpacing, isBold, isItalic, lineHeight, color.copy(), backgroundColor.copy(), this.currentShape, pageIndex, boundingBoxWidth);
        if (this.currentTextRun == null) {
            this.currentPath.getElements().add(this.currentShape);
        }

    }

    private void appendTextRuns(String content, DrRectangle font, String language, float letterSpacing, boolean isBold, boolean isItalic, float lineHeight, Color color, Color backgroundColor, Shape paragraph, float pageIndex, float boundingBoxWidth) {
        // Inside a table cell, carriage returns are turned into spaces.
        if (this.currentText != null) {
            content = StringHelper.replace(content, '\r', ' ');
        }

        // Each segment becomes its own run, whose text is the segment text followed by its
        // trailing part.
        for (TextSplitter.Segment segment : TextSplitter.split(content)) {
            TextRun run = this.currentFont == null ? new TextRun() : new LinkedTextRun(this.currentFont);
            run.setText(segment.getText() + segment.getTrailing());
            run.setFontSize(lineHeight);
            // A run that is not plain is flagged as encoded if any character of the segment text
            // is below a space or above 0x7F; the trailing part is not checked.
            if (!run.isPlain()) {
                for (char symbol : segment.getText().toCharArray()) {
                    if (symbol < ' ' || symbol > '\u007f') {
                        run.setEncoded(true);
                        break;
                    }
                }
            }

            // The font's line height, when a font is present, replaces the letterSpacing argument
            // as the spacing base.
            if (font != null) {
                letterSpacing = font.getLineHeight();
            }

            if (this.enableWordLayout || this.currentBrush != font) {
                this.hasSpacedRun = false;
            }

            // With a non-zero boundingBoxWidth, the first run with a given font gets its spacing
            // multiplied by 1.5 and rounded to the nearest 0.5: 10 gives 15, and 7 gives 10.5.
            // Later runs with the same font keep the value already stored on it.
            if (!FloatHelper.areEqual(boundingBoxWidth, 0.0F)) {
                run.setCharSpacing(boundingBoxWidth);
                float x = this.hasSpacedRun ? letterSpacing : Math.round(letterSpacing * 1.5F * 2.0F) / 2.0F;
                this.hasSpacedRun = font != null;
                letterSpacing = x;
            } else {
                this.hasSpacedRun = false;
            }

            this.currentBrush = font;
            if (font != null) {
                run.setFont(font);
                // Writes the adjusted spacing back onto the shared font object; this is why later
                // runs reading it at the top of the loop do not scale it again.
                font.setLineHeight(letterSpacing);
                run.setSpacing(pageIndex);
            }

            run.setColor(color.copy());
            run.setFillColor(backgroundColor.copy());
            // Only outside text boxes and only for non-empty text: LinkRun.create may rewrite the
            // text through the array, and a returned link run is added just before the run.
            if (this.currentTextRun == null && !StringHelper.isNullOrEmpty(run.getText())) {
                if (this.enableWordLayout) {
                    String[] baseUrl = new String[]{run.getText()};
                    LinkRun linkRun = LinkRun.create(baseUrl);
                    String textContent = baseUrl[0];
                    if (linkRun != null) {
                        run.setText(textContent);
                        linkRun.setFont(font);
                        linkRun.setColor(color.copy());
                        paragraph.getChildren().add(linkRun);
                    }
                }
            }

            paragraph.getChildren().add(run);
        }

    }

    @Override
    public void onPageInfo(Canvas page, Map<Path, Integer> links) {
        // Empty child canvases are removed in place before layout.
        Canvas[] tempPage = new Canvas[]{page};
        this.flattenElements(tempPage);
        Canvas finalPage = tempPage[0];
        ShapeLayout layout = new ShapeLayout();
        List<ShapeLayout.LayoutRegion> regions;
        // With settings enabled, the whole section is one region rendered at 300 dpi. Otherwise
        // the layout gets the section. Both use the unscaled section size.
        if (this.context.getSettings().isEnabled()) {
            regions = new LinkedList<>();
            regions.add(new ShapeLayout.LayoutRegion(finalPage, new RectangleF(0.0F, 0.0F, this.currentPath.getWidth() / this.scale, this.currentPath.getHeight() / this.scale)));
        } else {
            regions = layout.layoutCanvas(finalPage, new SizeF(this.currentPath.getWidth() / this.scale, this.currentPath.getHeight() / this.scale), this.context.isEnabled());
        }

        // The scale is taken relative to 96: 300 gives 3.125, so a region 200 wide becomes 625
        // pixels.
        int resolution = this.context.getSettings().isEnabled() ? 300 : this.context.getResolution();
        float resolutionScale = resolution / 96.0F;
        ApsGraphicsRenderer renderer = new ApsGraphicsRenderer();

        for (ShapeLayout.LayoutRegion region : regions) {
            // Regions with a non-positive size, or a pixel size that rounds to zero, are skipped
            // and do not advance elementIndex.
            if (!(region.getBounds().getWidth() <= 0.0F) && !(region.getBounds().getHeight() <= 0.0F)) {
                ++this.elementIndex;
                int width = Math.round(region.getBounds().getWidth() * resolutionScale);
                int height = Math.round(region.getBounds().getHeight() * resolutionScale);
                if (width > 0 && height > 0) {
                    if (region.getBounds().getWidth() * resolutionScale > 0.0F && width == 0) {
                        width = 1;
                    }

                    if (region.getBounds().getHeight() * resolutionScale > 0.0F && height == 0) {
                        height = 1;
                    }

                    // 2498570 is the 32 bpp ARGB pixel format
                    BitmapImage image = new BitmapImage(width, height, 2498570);
                    try {
                        image.setResolution(resolution, resolution);
                        Graphics graphics = Graphics.createBuffered(image);

                        try {
                            graphics.setSmoothingMode(2);
                            graphics.setInterpolationMode(2);
                            graphics.fillBrushRect(new SolidBrush(Color.getTransparent().copy()), 0.0F, 0.0F, image.getWidth(), image.getHeight());
                            // Because 72/resolution times resolution/96 equals 0.75, the matrix is
                            // always a 0.75 scale with the region origin moved to zero; at 300
                            // dpi, x = 100 gives a translation of -75.
                            Matrix matrix = new Matrix(72.0F / resolution * resolutionScale, 0.0F, 0.0F, 72.0F / resolution * resolutionScale, -region.getBounds().getX() * 0.75F * 96.0F / resolution * resolutionScale, -region.getBounds().getY() * 0.75F * 96.0F / resolution * resolutionScale);
                            graphics.concatTransform(matrix);
                            renderer.renderNode(region.getCanvas(), graphics);
                            MemoryStream imageStream = new MemoryStream();

                            try {
                                image.save(imageStream, ImageFormat.jpeg());
                                // The image is placed at the region's unscaled position and size,
                                // each side at least 1; addImage applies scale.
                                this.addImage(new PointF(region.getBounds().getX(), region.getBounds().getY()), new SizeF(Math.max(region.getBounds().getWidth(), 1.0F), Math.max(region.getBounds().getHeight(), 1.0F)), imageStream.toByteArray(), true, true, true);
                            } finally {
                                // The nested finally blocks dispose the stream, the graphics and
                                // the bitmap in that order even if rendering or saving throws.
                                if (imageStream != null) {
                                    imageStream.dispose();
                                }

                            }
                        } finally {
                            if (graphics != null) {
                                graphics.dispose();
                            }

                        }
                    } finally {
                        if (image != null) {
                            image.dispose();
                        }

                    }
                }
            }
        }

    }

    /**
     * Position and size are scaled; every link area of the current section whose rectangle
     * overlaps the image adds its destination, and an empty intersection adds nothing.
     */
    void addImage(PointF location, SizeF size, byte[] data, boolean hasVisibleLine, boolean hasPath, boolean isEmf) {
        ImageElement imageElement = new ImageElement();
        imageElement.setSize(new SizeF(size.getWidth() * this.scale, size.getHeight() * this.scale));
        imageElement.setData(data);
        imageElement.setFlag(isEmf);
        imageElement.index = this.elementIndex;
        imageElement.setPosition(new PointF(location.getX() * this.scale, location.getY() * this.scale));
        RectangleF imageRectangle = new RectangleF(location.getX() * this.scale, location.getY() * this.scale, size.getWidth() * this.scale, size.getHeight() * this.scale);
        if (this.linkAreas.containsKey(this.pathIndex)) {
            for (Map.Entry<Destination, RectangleF> area : this.linkAreas.get(this.pathIndex).entrySet()) {
                if (!RectangleF.intersect(imageRectangle.toDrawingRectangle(), area.getValue().toDrawingRectangle()).toDrawingRectangle().isEmpty()) {
                    imageElement.addLink(area.getKey());
                }
            }
        }

        this.currentPath.getElements().add(imageElement);
    }

    @Override
    public void onCellBoxes(Map<Integer, Map<Destination, RectangleF>> linkAreas) {
        // The given map itself is stored, replacing any previous areas.
        this.linkAreas = linkAreas;
    }

    // Removes child canvases that are empty, also after their own children were pruned.
    private void flattenElements(Canvas[] node) {
        int i = 0;
        // After a merge, i is not advanced, so position i is read again on the next pass.
        while (i < node[0].getChildCount()) {
            Canvas container = TypeHelper.cast(node[0].getChild(i), Canvas.class);
            if (container == null) {
                i++;
                continue;
            }
            if (container.getChildCount() == 0) {
                node[0].merge(container);
                continue;
            }
            // A non-empty container is pruned recursively first and then checked again, since
            // pruning may have emptied it.
            Canvas[] tempNode = new Canvas[]{container};
            this.flattenElements(tempNode);
            container = tempNode[0];
            if (container.getChildCount() == 0) {
                node[0].merge(container);
                continue;
            }
            i++;
        }

    }

    /**
     * No cleanup happens here; bitmaps, graphics and streams are disposed inside onPageInfo.
     */
    @Override
    public void dispose() {
    }
}
