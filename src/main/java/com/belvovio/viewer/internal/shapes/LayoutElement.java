/*
 * Places a drawing element, or a text-only item, on a sheet grid and turns it into pixel bounds or
 * text. The constructors fill the grid span, offsets and size either from the element's layout
 * values or, through initFromLayout, from a one-cell CellGrid position. compareTo sorts items by
 * left, then by top. computeBounds returns stored values for text-only items and otherwise derives
 * a position from render bounds, rotation and WorksheetPage offsets. renderToText and
 * shrinkToLimit produce string output.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.Converter;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.io.ByteStream;

import java.awt.RenderingHints;
import java.util.ArrayList;

class LayoutElement implements Comparable {
    private PointText element;
    private int index;
    private double scaleX;
    private double scaleY;
    private int left;
    private int right;
    private int top;
    private int bottom;
    private double width;
    private double height;
    /**
     * Only the text-only constructor sets this to true, which makes computeBounds return the
     * stored values unchanged.
     */
    boolean fixedBounds;
    /**
     * This list is created only when the element reports zero groups; otherwise it stays null.
     */
    ArrayList children;
    String text;

    @Override
    public int compareTo(Object other) {
        LayoutElement second = (LayoutElement)other;
        if (this.getLeft() > second.getLeft()) {
            return 1;
        }
        else if (this.getLeft() < second.getLeft()) {
            return -1;
        }
        else if (this.getTop() > second.getTop()) {
            return 1;
        }
        else {
            return this.getTop() < second.getTop() ? -1 : 0;
        }
    }

    LayoutElement(int index, String text) {
        this.index = index;
        this.fixedBounds = true;
        this.text = text;
    }

    /**
     * Covers exactly one grid cell, with right and bottom one past left and top, and resets both
     * offsets to zero before taking the sizes from the grid.
     */
    void initFromLayout(int left, int top, CellGrid grid) {
        this.left = left;
        this.top = top;
        this.scaleX = 0.0;
        this.scaleY = 0.0;
        this.right = left + 1;
        this.bottom = top + 1;
        this.width = grid.getRowSize(top);
        this.height = grid.getColumnSize(left);
    }

    LayoutElement(PointText element, int index, String text) {
        this.element = element;
        this.index = index;
        this.text = text;
        // prepare runs before the group count and layout values are read, since both are taken
        // from the prepared element.
        element.prepare();
        if (this.element.getGroupCount() == 0) {
            this.children = new ArrayList();
        }

        if (!this.element.isInGroup()) {
            // The layout array maps index 2 to left, 0 to top, 3 to scaleX, 1 to scaleY, 6 to
            // right, 4 to bottom, 8 to width and 9 to height. An element in a group keeps all of
            // these at zero.
            double[] rectangle = element.getLayoutValues();
            this.left = (int)rectangle[2];
            this.top = (int)rectangle[0];
            this.scaleX = rectangle[3];
            this.scaleY = rectangle[1];
            this.right = (int)rectangle[6];
            this.bottom = (int)rectangle[4];
            this.width = rectangle[8];
            this.height = rectangle[9];
        }
    }

    int getIndex() {
        return this.index;
    }

    public void setScaleX(double value) {
        this.scaleX = value;
    }

    public void setScaleY(double value) {
        this.scaleY = value;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getRight() {
        return this.right;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public String getText() {
        return this.text;
    }

    public void setWidth(double value) {
        this.width = value;
    }

    public void setHeight(double value) {
        this.height = value;
    }

    /**
     * Renders the element into a memory stream with a StreamWriter2 set up with the default font,
     * the cache mode and text antialiasing, then decodes exactly the written length as UTF-8. The
     * finally block closes the stream even if rendering throws.
     */
    String renderToText(ExportSettings settings) throws Exception {
        ByteStream stream = new ByteStream();

        String result;
        try {
            StreamWriter2 pdfRenderer = new StreamWriter2();
            pdfRenderer.setDefaultFont(settings.getDefaultFontName());
            pdfRenderer.setCacheMode(settings.getCache().getMode());
            pdfRenderer.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            this.getElement().render(stream, pdfRenderer);
            byte[] rawContent = stream.getBytes();
            result = Encoding2.forUtf8().decode2(rawContent, 0, (int)stream.getLength());
        } finally {
            if (stream != null) {
                stream.close();
            }

        }

        return result;
    }

    // scales the image down until its text form is shorter than 32768 characters
    static String shrinkToLimit(String text, ByteStream stream) throws Exception {
        // With no text given, the text is decoded from the stream's current bytes.
        if (text == null) {
            text = Converter.decodeText(stream.getBytes(), 0, (int)stream.getLength());
        }

        ByteStream processedStream = null;

        // The length is checked again after each pass, so an image may be shrunk several times.
        for(int pointsCount = text.length(); pointsCount >= 32768; pointsCount = text.length()) {
            double width = 0.0;
            double height = 0.0;
            Canvas2 image = Canvas2.fromStream(stream);

            try {
                // A wide or square image loses 80 pixels of width and a tall one loses 50 of
                // height, with the other side scaled in proportion. For example, 800x400 becomes
                // 720x360, and 400x800 becomes 375x750.
                if (image.getWidth() >= image.getHeight()) {
                    width = image.getWidth() - 80;
                    height = width * image.getHeight() / image.getWidth();
                } else if (image.getHeight() >= image.getWidth()) {
                    height = image.getHeight() - 50;
                    width = height * image.getWidth() / image.getHeight();
                }

                Bitmap2 bitmap = new Bitmap2((int)width, (int)height);

                try {
                    GraphicsRenderer g = GraphicsRenderer.createFor(bitmap);
                    g.setQuality(2);
                    g.setInterpolation(7);
                    g.drawImage(image, 0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
                    processedStream = new ByteStream();
                    bitmap.save(processedStream, ImageFileType.getPng());
                    text = Converter.decodeText(processedStream.getBytes(), 0, (int)processedStream.getLength());
                    // The next pass reads the newest output, so each shrink builds on the last
                    // one.
                    stream = processedStream;
                    g.dispose();
                } finally {
                    if (bitmap != null) {
                        bitmap.release();
                    }

                }
            } finally {
                if (image != null) {
                    image.release();
                }

            }
        }

        if (processedStream != null && processedStream.getLength() != stream.getLength()) {
            processedStream.close();
        }

        return text;
    }

    PointText getElement() {
        return this.element;
    }

    /**
     * A text-only item returns four values: scaleY, scaleX, width and height, each truncated.
     * Otherwise it returns six: x, y, pixel width, pixel height, then two spill values that start
     * at -1.
     */
    int[] computeBounds(int globalLeft, Viewport viewport, SheetContext view) throws Exception {
        if (this.fixedBounds) {
            return new int[]{(int)this.scaleY, (int)this.scaleX, (int)this.width, (int)this.height};
        } else {
            int x = 0;
            int y = 0;
            int renderWidth = 0;
            int renderHeight = 0;
            float defaultHeight = 0.0F;
            float defaultWidth = 0.0F;
            LayoutElement current = this;
            WorksheetPage pageManager = view.page;
            PointText rendererState = this.getElement();
            RectangleF2 renderBounds = rendererState.getBounds();
            renderWidth = Converter.toPixelSize(renderBounds.getWidth());
            renderHeight = Converter.toPixelSize(renderBounds.getHeight());
            int oleX = 0;
            int oleY = 0;
            // The listed types take their origin from the render-bound offsets, rounded by adding
            // 0.5 before truncation; every other type uses the element's own left and top.
            switch (rendererState.getType()) {
                case 20:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 61:
                case 62:
                case 106:
                case 178:
                case 179:
                case 180:
                case 181:
                case 2108:
                    oleX = (int)(renderBounds.getOffsetX() + 0.5F);
                    oleY = (int)(renderBounds.getOffsetY() + 0.5F);
                    break;
                default:
                    oleX = rendererState.getLeft();
                    oleY = rendererState.getTop();
            }

            defaultWidth = rendererState.getWidth();
            defaultHeight = rendererState.getHeight();
            double angle = rendererState.getRotation();
            // Negative angles are moved into 0 to 360, so -30 becomes 330.
            if (angle < 0.0) {
                angle += 360.0;
            }

            // Rotations that are not multiples of 90, except for type 61, shift the origin by half
            // the gap between the render bounds and the unrotated size. For example, with width
            // 100, height 40 and a render height of 80, oleY drops by 20.
            if (angle != 0.0 && angle != 180.0 && angle != 90.0 && angle != 270.0 && rendererState.getType() != 61) {
                if (defaultWidth > defaultHeight) {
                    oleY -= (int)Math.abs(renderBounds.getHeight() / 2.0F - defaultHeight / 2.0F);
                    oleX += (int)Math.abs(renderBounds.getWidth() / 2.0F - defaultWidth / 2.0F);
                } else {
                    oleY += (int)Math.abs(renderBounds.getHeight() / 2.0F - defaultHeight / 2.0F);
                    oleX -= (int)Math.abs(renderBounds.getWidth() / 2.0F - defaultWidth / 2.0F);
                }
            } else if (view.page.context.settings.isStrict()) {
            }

            // When top exceeds viewport.firstColumn, the page's row offset up to top-1 is added to
            // x.
            if (this.getTop() > viewport.firstColumn) {
                oleX += pageManager.getRowOffset(viewport.firstColumn, this.getTop() - 1);
            }

            // For a negative x, a gap smaller than the overshoot subtracts the excess: with oleX
            // -30 and a gap of 20, oleX becomes -40. An equal gap subtracts a font-weight height
            // instead, and a larger gap leaves x unchanged.
            if (oleX < 0) {
                int rightGap = pageManager.getColumnOffset(current.getTop());
                if (rightGap < Math.abs(oleX)) {
                    oleX -= Math.abs(oleX) - rightGap;
                } else if (rightGap == Math.abs(oleX)) {
                    oleX -= TextMetrics.measureHeight(UnitConverter.getDpi(), rendererState.getFont().getWeight());
                }
            }

            // Items left of globalLeft add nothing; the others add the page span from globalLeft
            // to left-1 to y.
            if (current.getLeft() > globalLeft) {
                oleY += pageManager.measureSpan(globalLeft, current.getLeft() - 1);
            }

            int leftSpillX = -1;
            int leftSpillY = -1;
            // In strict printable mode, a span wider than 5 keeps the old height in leftSpillY and
            // grows the height. For a span of 20, xDelta is 2, so the height grows by 18 + 9 = 27.
            if (view.page.context.settings.isStrict() && view.page.context.settings.isPrintable()) {
                int rightColumn = this.right - this.left;
                if (rightColumn > 5) {
                    int xDelta = rightColumn / 10;
                    leftSpillY = renderHeight;
                    renderHeight = rightColumn - xDelta + (rightColumn - xDelta) / 2 + renderHeight;
                }
            }

            return new int[]{oleX, oleY, renderWidth, renderHeight, leftSpillX, leftSpillY};
        }
    }

    /**
     * This is true only when there is an element, it has a hyperlink, and the address is non-empty
     * after trimming.
     */
    boolean hasAddress() {
        return this.element != null && this.element.getHyperlink() != null && !"".equals(this.getElement().getHyperlink().getAddress().trim());
    }
}
