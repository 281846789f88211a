// Stand-in for an absent class of the bundled engine: a presentation opened with POI (XSLF, HSLF); slides drawn with POI's renderer to PDF pages (PDFBox) and HTML pages.
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.support.base.HiddenPdfText;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.Comment;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPresentation;

import javax.imageio.ImageIO;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * A presentation.
 */
public class Presentation implements ExportedPresentation {
    private static final int FORMAT_HTML = 13;

    private final SlideShow<?, ?> slideShow;
    private final Slides slides = new Slides();
    private final CommentAuthors commentAuthors = new CommentAuthors();

    /** An empty presentation. */
    public Presentation() {
        this.slideShow = new XMLSlideShow();
    }

    /** Opens the presentation in the stream with the load options (password). */
    public Presentation(final InputStream stream, final PresentationLoadOptions options) {
        try {
            this.slideShow = SlideShowFactory.create(stream, options == null ? null : options.getPassword());
        } catch (EncryptedDocumentException e) {
            throw new InvalidPasswordException(e.getMessage(), e);
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
        for (Slide<?, ?> slide : this.slideShow.getSlides()) {
            NormalSlide item = new NormalSlide(this, slide);
            this.slides.items.add(item);
            for (Comment comment : slide.getComments()) {
                String name = comment.getAuthor() == null ? "" : comment.getAuthor();
                CommentAuthor author = this.commentAuthors.find(name);
                if (author == null) {
                    author = this.commentAuthors.add(name, comment.getAuthorInitials());
                }
                author.getComments().addComment(comment.getText(), item, comment.getOffset(), comment.getDate());
            }
        }
    }

    /** The POI slide show. */
    public SlideShow<?, ?> getSlideShow() {
        return this.slideShow;
    }

    /** The slides. */
    public Slides getSlides() {
        return this.slides;
    }

    /** The slide size. */
    public PageSize getSlideSize() {
        return new PageSize(this.slideShow.getPageSize());
    }

    /** The notes page size. */
    public PageSize getNotesSize() {
        Dimension notes = null;
        if (this.slideShow instanceof XMLSlideShow) {
            CTPresentation pres = ((XMLSlideShow) this.slideShow).getCTPresentation();
            if (pres.getNotesSz() != null) {
                notes = new Dimension((int) Math.round(pres.getNotesSz().getCx() / 12700.0),
                        (int) Math.round(pres.getNotesSz().getCy() / 12700.0));
            }
        } else if (this.slideShow instanceof HSLFSlideShow) {
            org.apache.poi.hslf.record.DocumentAtom atom =
                    ((HSLFSlideShow) this.slideShow).getDocumentRecord().getDocumentAtom();
            notes = new Dimension((int) Math.round(atom.getNotesSizeX() * 72.0 / 576),
                    (int) Math.round(atom.getNotesSizeY() * 72.0 / 576));
        }
        if (notes == null || notes.width <= 0 || notes.height <= 0) {
            Dimension slide = this.slideShow.getPageSize();
            notes = new Dimension(slide.width, slide.height * 2);
        }
        return new PageSize(notes);
    }

    /** The comment authors, or null. */
    public CommentAuthors getCommentAuthors() {
        return this.commentAuthors;
    }

    List<SlidePainter.AuthoredComment> commentsOf(final BaseSlide slide) {
        List<SlidePainter.AuthoredComment> result = new ArrayList<>();
        for (CommentAuthor author : this.commentAuthors.items) {
            Iterator<SlideComment> it = author.getComments().iterator();
            while (it.hasNext()) {
                SlideComment comment = it.next();
                if (comment.getSlide() == slide) {
                    result.add(new SlidePainter.AuthoredComment(author.getName(), comment));
                }
            }
        }
        return result;
    }

    /** Saves the pages (one-based slide numbers) in the format (1 PDF). */
    public void save(final OutputStream stream, final int[] pages, final int format) {
        save(stream, pages, format, new PdfSaveSettings());
    }

    /** Saves the pages as HTML (format 13) with the settings. */
    public void saveHtml(final OutputStream stream, final int[] pages, final int format, final HtmlSaveSettings settings) {
        save(stream, pages, format, settings);
    }

    /** Saves the pages (one-based slide numbers) in the format with the settings. */
    public void save(final OutputStream stream, final int[] pages, final int format, final PresentationSaveSettings settings) {
        try {
            if (format == FORMAT_HTML || settings instanceof HtmlSaveSettings) {
                writeHtml(stream, pages, settings instanceof HtmlSaveSettings ? (HtmlSaveSettings) settings : new HtmlSaveSettings());
            } else {
                writePdf(stream, pages, settings instanceof PdfSaveSettings ? (PdfSaveSettings) settings : new PdfSaveSettings());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Dimension pageSize(final SlideRenderSettings settings) {
        Dimension size = settings.getNotesCommentsLayout().notesShown() ? getNotesSize().getSize() : getSlideSize().getSize();
        int width = size.width + (settings.getNotesCommentsLayout().commentsShown() ? settings.getNotesCommentsLayout().getCommentsAreaWidth() : 0);
        return new Dimension(width, size.height);
    }

    private BufferedImage draw(final BaseSlide slide, final SlideRenderSettings settings, final Dimension page, final double dpi) {
        double zoom = dpi / 72.0;
        BufferedImage image = new BufferedImage((int) Math.ceil(page.width * zoom), (int) Math.ceil(page.height * zoom),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.scale(zoom, zoom);
            SlidePainter.paint(slide, settings, g, page.width, page.height);
        } finally {
            g.dispose();
        }
        return image;
    }

    private BaseSlide slideAt(final int number) {
        if (number < 1 || number > this.slides.size()) {
            throw new IllegalArgumentException("Slide " + number + " does not exist.");
        }
        return this.slides.get(number - 1);
    }

    private void writePdf(final OutputStream stream, final int[] pages, final PdfSaveSettings settings) throws IOException {
        Dimension page = pageSize(settings);
        double dpi = settings.getResolution() > 0 ? settings.getResolution() : 96;
        try (PDDocument pdf = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int number : pages) {
                BaseSlide slide = slideAt(number);
                PDPage pdfPage = new PDPage(new PDRectangle(page.width, page.height));
                pdf.addPage(pdfPage);
                PDImageXObject image = LosslessFactory.createFromImage(pdf, draw(slide, settings, page, dpi));
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    content.drawImage(image, 0, 0, page.width, page.height);
                    SlidePainter.Placement placement = SlidePainter.place(slide, settings, page.width, page.height);
                    for (PresentationShape shape : SlidePainter.textShapes(slide)) {
                        Rectangle2D box = SlidePainter.toPage(shape.getAnchor(), placement);
                        float size = 10;
                        float y = (float) (page.height - box.getY() - size);
                        for (String line : shape.getText().split("\\r?\\n|\\r|\\u000b")) {
                            HiddenPdfText.showLine(content, font, size, (float) box.getX(), y, line);
                            y -= size * 1.2f;
                        }
                    }
                }
            }
            pdf.save(stream);
        }
    }

    private void writeHtml(final OutputStream stream, final int[] pages, final HtmlSaveSettings settings) throws IOException {
        HtmlTextWriter writer = new HtmlTextWriter(stream);
        HtmlExportListener listener = settings.getFormatter() == null ? new DefaultHtmlExportListener() : settings.getFormatter().getListener();
        Dimension page = pageSize(settings);
        double dpi = settings.getResolution() > 0 ? settings.getResolution() : 96;
        double cssZoom = 96.0 / 72.0;
        writer.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title></title>");
        listener.onDocumentHead(writer, this);
        writer.write("</head><body>");
        for (int number : pages) {
            BaseSlide slide = slideAt(number);
            listener.onSlideStart(writer, slide);
            BufferedImage image = draw(slide, settings, page, dpi);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            String name = "slide" + number + ".png";
            String src = settings.getResolver() == null
                    ? "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())
                    : settings.getResolver().storeResource(name, false, png.toByteArray());
            boolean responsive = settings.isResponsive();
            String boxStyle = responsive ? "position:relative;width:100%;"
                    : "position:relative;width:" + Math.round(page.width * cssZoom) + "px;height:"
                    + Math.round(page.height * cssZoom) + "px;";
            writer.write("<div style=\"" + boxStyle + "\"><img src=\"" + escape(src) + "\" alt=\"" + escape(name)
                    + "\" style=\"width:100%;" + (responsive ? "" : "height:100%;") + "\"/>");
            SlidePainter.Placement placement = SlidePainter.place(slide, settings, page.width, page.height);
            for (PresentationShape shape : SlidePainter.textShapes(slide)) {
                Rectangle2D box = SlidePainter.toPage(shape.getAnchor(), placement);
                listener.onShapeStart(writer, shape);
                String position = responsive
                        ? String.format(java.util.Locale.ROOT, "left:%.3f%%;top:%.3f%%;width:%.3f%%;height:%.3f%%;",
                        box.getX() * 100 / page.width, box.getY() * 100 / page.height,
                        box.getWidth() * 100 / page.width, box.getHeight() * 100 / page.height)
                        : String.format(java.util.Locale.ROOT, "left:%.1fpx;top:%.1fpx;width:%.1fpx;height:%.1fpx;",
                        box.getX() * cssZoom, box.getY() * cssZoom, box.getWidth() * cssZoom, box.getHeight() * cssZoom);
                writer.write("<div class=\"text\" style=\"" + position + "\">" + escape(shape.getText()) + "</div>");
                listener.onShapeEnd(writer, shape);
            }
            writer.write("</div>");
            listener.onSlideEnd(writer, slide);
        }
        listener.onDocumentEnd(writer, this);
        writer.write("</body></html>");
        stream.flush();
    }

    private static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Releases the presentation. */
    public void dispose() {
        try {
            this.slideShow.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A page size.
     */
    public static final class PageSize {
        private final Dimension size;

        PageSize(final Dimension size) {
            this.size = size;
        }

        /** The size in points. */
        public Dimension getSize() {
            return new Dimension(this.size);
        }
    }

    /**
     * The slides of a presentation.
     */
    public static final class Slides {
        private final List<BaseSlide> items = new ArrayList<>();

        /** The number of slides. */
        public int size() {
            return this.items.size();
        }

        /** The slide at the zero-based index. */
        public BaseSlide get(final int index) {
            return this.items.get(index);
        }

        /** Iterates the slides. */
        public Iterator<BaseSlide> iterator() {
            return new ArrayList<>(this.items).iterator();
        }
    }

    /**
     * The comment authors of a presentation.
     */
    public static final class CommentAuthors {
        private final List<CommentAuthor> items = new ArrayList<>();

        /** Removes every author with their comments. */
        public void clear() {
            this.items.clear();
        }

        /** A copy of the authors. */
        public CommentAuthor[] toArray() {
            return this.items.toArray(new CommentAuthor[0]);
        }

        /** Adds an author. */
        public CommentAuthor add(final String name, final String initials) {
            CommentAuthor author = new CommentAuthor(name, initials);
            this.items.add(author);
            return author;
        }

        CommentAuthor find(final String name) {
            for (CommentAuthor author : this.items) {
                if (author.getName().equals(name)) {
                    return author;
                }
            }
            return null;
        }
    }
}
