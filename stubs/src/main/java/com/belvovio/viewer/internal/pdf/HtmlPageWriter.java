// Stand-in support class for the bundled engine's PDF-to-HTML conversion: each page becomes an image drawn by Apache PDFBox, with its words laid over it as positioned, transparent HTML text that can be selected and searched.
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.licensing.PageCountLimiter;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes pages of a document as HTML.
 */
final class HtmlPageWriter {
    private final aF document;
    private final PdfToHtmlOptions options;

    HtmlPageWriter(final aF document, final PdfToHtmlOptions options) {
        this.document = document;
        this.options = options;
    }

    void write(final OutputStream stream) {
        final String prefix = cssPrefix();
        final StringBuilder css = new StringBuilder();
        css.append('.').append(prefix).append("page{position:relative;overflow:hidden;margin:0 auto 8pt auto;background:#fff;}\n");
        css.append('.').append(prefix).append("page img{position:absolute;left:0;top:0;}\n");
        css.append('.').append(prefix).append("text{position:absolute;white-space:pre;line-height:1;font-family:")
                .append(fontFamily()).append(";}\n");
        css.append('.').append(prefix).append("text{color:transparent;}\n");
        final StringBuilder body = new StringBuilder();
        final int[] pages = this.options.getPages() != null ? this.options.getPages() : allPages();
        for (final int number : pages) {
            writePage(body, prefix, number);
        }
        final StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>")
                .append(escape(this.options.getTitle() == null ? "" : this.options.getTitle())).append("</title>\n");
        final byte[] cssBytes = css.toString().getBytes(StandardCharsets.UTF_8);
        if (this.options.getCssSaving() != null) {
            this.options.getCssSaving().save(new PdfToHtmlOptions.CssOutput(cssBytes));
            if (this.options.getCssUrl() != null) {
                final String url = this.options.getCssUrl().getUrl(new PdfToHtmlOptions.CssUrlContext());
                html.append("<link href=\"").append(escape(url)).append("\" rel=\"stylesheet\" type=\"text/css\">\n");
            }
        } else {
            html.append("<style>\n").append(css).append("</style>\n");
        }
        html.append("</head>\n<body>\n").append(body).append("</body>\n</html>\n");
        try {
            stream.write(html.toString().getBytes(StandardCharsets.UTF_8));
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private int[] allPages() {
        final int[] pages = new int[PageCountLimiter.limit(this.document.hsR().size())];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = i + 1;
        }
        return pages;
    }

    private String cssPrefix() {
        final String value = this.options.getCssPrefix();
        if (value == null || value.isEmpty()) {
            return "pdf-";
        }
        return value.matches("[A-Za-z][A-Za-z0-9_-]*") ? value + "-" : "pdf-";
    }

    private String fontFamily() {
        final String name = this.options.getDefaultFontName();
        return name == null || name.isEmpty() ? "'Times New Roman',serif" : "'" + name.replace("'", "") + "',serif";
    }

    private void writePage(final StringBuilder body, final String prefix, final int number) {
        final PdfPage page = this.document.hsR().auj(number);
        final Rectangle box = page.getRect(true);
        final double width = box.getWidth();
        final double height = box.getHeight();
        final float dpi = this.options.getImageResolution() >= 36 && this.options.getImageResolution() <= 600
                ? this.options.getImageResolution() : 96f;
        final boolean upright = page.getPdPage().getRotation() % 360 == 0;
        final BufferedImage image = this.document.render(page, 0, 0, dpi);
        final byte[] png = encode(image);
        final String source;
        if (this.options.getResourceSaving() != null) {
            source = this.options.getResourceSaving().save(new HtmlResources.PageResource("page" + number + ".png", png, 0));
        } else {
            source = "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
        }
        body.append("<div class=\"").append(prefix).append("page\" id=\"").append(prefix).append("page-").append(number)
                .append("\" style=\"width:").append(pt(width)).append("pt;height:").append(pt(height)).append("pt;\">\n");
        body.append("<img src=\"").append(escape(source)).append("\" alt=\"\" style=\"width:").append(pt(width))
                .append("pt;height:").append(pt(height)).append("pt;\">\n");
        if (upright && !this.options.isRenderTextAsImage()) {
            writeText(body, prefix, page);
        }
        body.append("</div>\n");
    }

    private void writeText(final StringBuilder body, final String prefix, final PdfPage page) {
        final TextFragmentFinder absorber = new TextFragmentFinder(this.options.isDisableCharsGrouping() ? "\\S" : "\\S+");
        absorber.setSearchOptions(new TextSearchOptions(true));
        page.accept(absorber);
        final PDRectangle crop = page.getPdPage().getCropBox();
        for (final TextFragment fragment : absorber.getFragments()) {
            final Rectangle rect = fragment.getRectangle();
            final TextCharacter first = fragment.getSegments().get(1).getCharacters().get(1);
            final double size = first.getFontSize() > 0 ? first.getFontSize() : rect.getHeight();
            final double left = rect.getLLX() - crop.getLowerLeftX();
            final double top = crop.getUpperRightY() - rect.getURY();
            body.append("<span class=\"").append(prefix).append("text\" style=\"left:").append(pt(left))
                    .append("pt;top:").append(pt(top)).append("pt;font-size:").append(pt(size)).append("pt;\">")
                    .append(escape(fragment.getText())).append("</span>\n");
        }
    }

    private static byte[] encode(final BufferedImage image) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out.toByteArray();
    }

    private static String pt(final double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
