/*
 * Turns a field naming an image file into a field result holding a picture shape. buildPage reads
 * the file name, creates a 216 by 216 shape pointed at that file, and when image data comes back
 * shrinks it through fitToPage: paragraph zoom settings, then table-cell margins, then the
 * column's page limits. Missing names or data give an error text step, and corrupt bytes give a
 * no-op block or the default size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CorruptDataException;
import com.belvovio.viewer.internal.crypto.internal.ImageInfo;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PageImageBuilder {

    private Field2 host;
    private TextSource3 source;

    /**
     * The host also serves as the TextSource3 that supplies the file name, so a host of another
     * type makes the cast throw ClassCastException.
     */
    static ChildHandler build(Field2 host) throws Exception {
        PageImageBuilder builder = new PageImageBuilder(host, (TextSource3) host);
        return builder.buildPage();
    }

    private PageImageBuilder(Field2 host, TextSource3 source) {
        this.host = host;
        this.source = source;
    }

    private ChildHandler buildPage() throws Exception {
        if (!StringUtils.isNotEmpty(this.source.readText())) {
            return new TextWriterStep(this.host, "Error! Filename not specified.");
        }

        Field2 field = this.host;
        ShapeNode5 shape;

        // The default size is applied first so the shape keeps 216 by 216 when no image data can
        // be measured.
        ShapeNode5 placeholder = shape = new ShapeNode5(field.getTableFormat().getDocument(), 75);
        setDefaultSize(placeholder);
        shape.setLayoutType(0);
        shape.getChartContext().setSourceFile(this.source.readText());

        byte[] imageBytes;
        if ((imageBytes = shape.getChartContext().getImageData()) != null) {
            Size2 actualSize = measureImage(imageBytes);
            shape.setLeftPosition(actualSize.getWidth());
            shape.setTopPosition(actualSize.getHeight());
            // Bytes are embedded only when the source has nothing more; on CorruptDataException a
            // host with visible nodes yields a NoOpBlock, otherwise the measured size is replaced
            // by the default 216 by 216.
            if (!this.source.hasMore()) {
                try {
                    shape.getChartContext().setBytes(imageBytes);
                } catch (CorruptDataException ex) {
                    if (this.host.hasVisibleNodes()) {
                        return new NoOpBlock(this.host);
                    }

                    setDefaultSize(shape);
                }
            }
        } else if (!this.source.hasMore()) {
            return new TextWriterStep(this.host, "Error! Filename not specified.");
        }

        return new DefaultField(this.host, new SourceWrapper(new ContentRange2(shape, shape)));
    }

    private static void setDefaultSize(ShapeNode5 shape) {
        shape.setLeftPosition(216.0);
        shape.setTopPosition(216.0);
    }

    private Size2 measureImage(byte[] imageBytes) throws Exception {
        ImageSize size = ImageInfo.read(imageBytes);

        // Size the image to fit onto the page.
        return this.fitToPage(new Size2(size.getWidthPoints(), size.getHeightPoints()));
    }

    private Size2 fitToPage(Size2 imageSize) {
        // With positive limits each step can only shrink the size, never enlarge it, and scaling
        // keeps the aspect ratio because both sides use one factor.
        return applyPageLimit(applyMargins(applyZoom(imageSize)));
    }

    private Size2 applyZoom(Size2 imageSize) {
        Paragraph2 host;
        PageBreakBox attributes;
        // Zoom only applies when the parent container's attributes have content; flag 1310 picks
        // the fit mode, else the height mode, and in both a shading value outside 0 to 2 throws
        // IllegalArgumentException.
        if (!(attributes = (host = this.host.getTableFormat().getParentContainer()).getAttributes()).hasContent()) {
            return imageSize;
        }

        return attributes.hasFlag(1310) ? applyFitMode(host.getParagraphFormat(), imageSize)
                : applyHeightMode(host.getParagraphFormat(), imageSize);
    }

    /**
     * Shading 0 or 2 fits the width to the hanging indent; 1 fits both sides to the hanging indent
     * and shading spacing.
     */
    private static Size2 applyFitMode(ParagraphFormat5 format, Size2 imageSize) {
        switch (format.getShading()) {
            case 0:
            case 2:
                return fitWidth(format, imageSize);
            case 1:
                return fitBoth(format, imageSize);
            default:
                throw new IllegalArgumentException();
        }
    }

    private static Size2 applyHeightMode(ParagraphFormat5 format, Size2 imageSize) {
        switch (format.getShading()) {
            case 0:
            case 2:
                return imageSize;
            case 1:
                return fitHeight(format, imageSize);
            default:
                throw new IllegalArgumentException();
        }
    }

    private static Size2 fitBoth(ParagraphFormat5 format, Size2 imageSize) {
        return limitBoth(imageSize, format.getHangingIndent(), format.getShadingSpacing());
    }

    private static Size2 fitWidth(ParagraphFormat5 format, Size2 imageSize) {
        return limitWidth(imageSize, format.getHangingIndent());
    }

    private static Size2 fitHeight(ParagraphFormat5 format, Size2 imageSize) {
        return limitHeight(imageSize, format.getShadingSpacing());
    }

    private Size2 applyMargins(Size2 imageSize) {
        CellNode cell;
        // Only a parent inside a table with a set table style is narrowed, to the cell width less
        // both indents: 500 wide with indents 20 and 30 caps the image at 450.
        if ((cell = this.host.getTableFormat().getParentContainer().getTableNode()) == null) {
            return imageSize;
        }

        FieldBegin tableStyle;
        if ((tableStyle = cell.getFormat().getTableStyle()).isUnset()) {
            return imageSize;
        }

        ChartFormat format = cell.getChartFormat();
        return limitWidth(imageSize, format.getWidth() - format.getLeftIndent() - format.getRightIndent());
    }

    private Size2 applyPageLimit(Size2 imageSize) {
        ColumnNode2 column = ((ColumnNode2) this.host.getTableFormat().getAncestorByType(2));
        return limitBoth(imageSize, column.getPageScale().getMaxWidth(), column.getPageScale().getMaxHeight());
    }

    private static Size2 limitHeight(Size2 imageSize, double height) {
        if (imageSize.getHeight() < height) {
            return imageSize;
        }

        return imageSize.scale((height / imageSize.getHeight()));
    }

    private static Size2 limitWidth(Size2 imageSize, double width) {
        if (imageSize.getWidth() < width) {
            return imageSize;
        }

        return imageSize.scale((width / imageSize.getWidth()));
    }

    /**
     * Both sides must fit to skip scaling; otherwise the smaller ratio is used, so 800 by 600
     * within 400 by 400 uses min(0.5, 0.667) = 0.5 and becomes 400 by 300.
     */
    private static Size2 limitBoth(Size2 imageSize, double width, double height) {
        if (imageSize.getWidth() < width && imageSize.getHeight() < height) {
            return imageSize;
        }

        return imageSize.scale(Math.min((width / imageSize.getWidth()), (height / imageSize.getHeight())));
    }

    /**
     * Immutable width and height pair; scale returns a new instance.
     */
    static final class Size2 {

        private double width;
        private double height;

        public Size2(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public final double getWidth() {
            return this.width;
        }

        public final double getHeight() {
            return this.height;
        }

        public final Size2 scale(double ratio) {
            return new Size2(this.width * ratio, this.height * ratio);
        }
    }
}
