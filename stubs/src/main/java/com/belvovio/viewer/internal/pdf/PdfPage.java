// Stand-in for an absent class of the bundled engine: a page of a PDF document (size, rotation, annotations, added images and tables, text search), on Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a PDF document.
 */
public class PdfPage implements AutoCloseable {
    private final aF document;
    private final PDPage page;
    private final Info info;
    private final Paragraphs paragraphs = new Paragraphs();

    PdfPage(final aF document, final PDPage page) {
        this.document = document;
        this.page = page;
        this.info = new Info(this);
    }

    /**
     * Gets the PDFBox page.
     *
     * @return the page
     */
    public PDPage getPdPage() {
        return this.page;
    }

    /**
     * Gets the document of the page.
     *
     * @return the document
     */
    public aF getDocument() {
        return this.document;
    }

    /**
     * Gets the page information: size and margins.
     *
     * @return the information
     */
    public Info hsz() {
        return this.info;
    }

    /**
     * Gets the content added to the page (images, tables), laid out when the document is saved.
     *
     * @return the paragraphs
     */
    public Paragraphs getParagraphs() {
        return this.paragraphs;
    }

    /**
     * Gets the annotations.
     *
     * @return the annotations
     */
    public AnnotationList getAnnotations() {
        return new AnnotationList(this.page, this.document.getPdfBoxDocument());
    }

    /**
     * Lays out pending content.
     */
    public void htk() {
        layout();
    }

    /**
     * Gets the page rectangle (crop box), turned when the page is rotated and asked to consider it.
     *
     * @param considerRotation whether rotation swaps width and height
     * @return the rectangle
     */
    public Rectangle getRect(final boolean considerRotation) {
        final PDRectangle box = this.page.getCropBox();
        if (considerRotation && this.page.getRotation() % 180 != 0) {
            return new Rectangle(box.getLowerLeftX(), box.getLowerLeftY(),
                    box.getLowerLeftX() + box.getHeight(), box.getLowerLeftY() + box.getWidth());
        }
        return new Rectangle(box);
    }

    /**
     * Gets the rectangle of the page without rotation (crop box).
     *
     * @return the rectangle
     */
    public Rectangle getCropBox() {
        return new Rectangle(this.page.getCropBox());
    }

    /**
     * Gets the media box.
     *
     * @return the rectangle
     */
    public Rectangle getMediaBox() {
        return new Rectangle(this.page.getMediaBox());
    }

    /**
     * Gets the rotation code: 0, 1 (90), 2 (180) or 3 (270 degrees).
     *
     * @return the code
     */
    public int getRotation() {
        return ((this.page.getRotation() % 360 + 360) % 360) / 90;
    }

    /**
     * Sets the rotation code: 0, 1 (90), 2 (180) or 3 (270 degrees).
     *
     * @param code the code
     */
    public void setRotation(final int code) {
        this.page.setRotation((code % 4) * 90);
    }

    /**
     * Gets the 1-based number of the page in its document.
     *
     * @return the number
     */
    public int getNumber() {
        return this.document.getPdfBoxDocument().getPages().indexOf(this.page) + 1;
    }

    /**
     * Runs a text search on the page.
     *
     * @param absorber the search
     */
    public void accept(final TextFragmentFinder absorber) {
        this.document.flush();
        absorber.visit(this);
    }

    @Override
    public void close() {
        layout();
    }

    void layout() {
        if (this.paragraphs.items.isEmpty()) {
            return;
        }
        final List<Object> items = new ArrayList<>(this.paragraphs.items);
        this.paragraphs.items.clear();
        final PDRectangle box = this.page.getMediaBox();
        final Margins margins = this.info.ig();
        final float left = box.getLowerLeftX() + (float) margins.getLeft();
        final float right = box.getUpperRightX() - (float) margins.getRight();
        final float bottom = box.getLowerLeftY() + (float) margins.getBottom();
        float top = box.getUpperRightY() - (float) margins.getTop();
        try (PDPageContentStream content = new PDPageContentStream(this.document.getPdfBoxDocument(), this.page,
                PDPageContentStream.AppendMode.APPEND, true, true)) {
            for (final Object item : items) {
                if (item instanceof ImageParagraph) {
                    top = ((ImageParagraph) item).draw(this.document.getPdfBoxDocument(), content, left, right, bottom, top);
                } else if (item instanceof TextTable) {
                    top = ((TextTable) item).draw(this.document.textFont(), content, left, right, bottom, top);
                }
            }
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The content added to a page.
     */
    public static final class Paragraphs {
        private final List<Object> items = new ArrayList<>();

        /**
         * Adds an image.
         *
         * @param image the image
         */
        public void add(final ImageParagraph image) {
            this.items.add(image);
        }

        /**
         * Adds a table.
         *
         * @param table the table
         */
        public void add(final TextTable table) {
            this.items.add(table);
        }
    }

    /**
     * Page size and margins. For a page it reads and sets the media box; for a document it holds
     * the size of new pages (A4 at first).
     */
    public static final class Info {
        private final PdfPage owner;
        private final Margins margins = new Margins();
        private double width = PDRectangle.A4.getWidth();
        private double height = PDRectangle.A4.getHeight();

        Info(final PdfPage owner) {
            this.owner = owner;
        }

        /**
         * Gets the margins.
         *
         * @return the margins
         */
        public Margins ig() {
            return this.margins;
        }

        /**
         * Gets the width in points.
         *
         * @return the width
         */
        public double getWidth() {
            return this.owner == null ? this.width : this.owner.page.getMediaBox().getWidth();
        }

        /**
         * Gets the height in points.
         *
         * @return the height
         */
        public double getHeight() {
            return this.owner == null ? this.height : this.owner.page.getMediaBox().getHeight();
        }

        /**
         * Sets the width in points.
         *
         * @param value the width
         */
        public void setWidth(final double value) {
            if (this.owner == null) {
                this.width = value;
                return;
            }
            final PDRectangle box = this.owner.page.getMediaBox();
            final PDRectangle sized = new PDRectangle(box.getLowerLeftX(), box.getLowerLeftY(), (float) value, box.getHeight());
            this.owner.page.setMediaBox(sized);
            this.owner.page.setCropBox(sized);
        }

        /**
         * Sets the height in points.
         *
         * @param value the height
         */
        public void setHeight(final double value) {
            if (this.owner == null) {
                this.height = value;
                return;
            }
            final PDRectangle box = this.owner.page.getMediaBox();
            final PDRectangle sized = new PDRectangle(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), (float) value);
            this.owner.page.setMediaBox(sized);
            this.owner.page.setCropBox(sized);
        }
    }
}
