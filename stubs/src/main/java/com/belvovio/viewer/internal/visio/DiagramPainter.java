// Stand-in for an absent class of the bundled engine: draws diagram pages and shapes with POI's XDGF renderer to PNG/JPEG (ImageIO), SVG (batik SVGGraphics2D) and PDF (PDFBox).
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.support.base.HiddenPdfText;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.poi.xdgf.usermodel.XDGFPage;
import org.apache.poi.xdgf.usermodel.XDGFShape;
import org.apache.poi.xdgf.usermodel.shape.ShapeRenderer;
import org.apache.poi.xdgf.usermodel.shape.ShapeVisitor;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

final class DiagramPainter {
    static final double LINE_HEIGHT = 0.2;
    private static final double DPI = 96;

    private DiagramPainter() {
    }

    /** A text block with its bounds in inches, y down. */
    static final class TextBlock {
        final String text;
        final Rectangle2D bounds;

        TextBlock(final String text, final Rectangle2D bounds) {
            this.text = text;
            this.bounds = bounds;
        }
    }

    static void drawPage(final Graphics2D g, final XDGFPage page) {
        double height = page.getPageSize().getHeight();
        AffineTransform saved = g.getTransform();
        g.translate(0, height);
        g.scale(1, -1);
        g.setStroke(new BasicStroke(0.01f));
        page.getContent().visitShapes(g instanceof org.apache.batik.svggen.SVGGraphics2D
                ? new StringTextRenderer(g) : new ShapeRenderer(g));
        g.setTransform(saved);
    }

    /** POI's renderer with shape texts drawn as strings, so that SVG output keeps them as text elements. */
    private static final class StringTextRenderer extends ShapeRenderer {
        StringTextRenderer(final Graphics2D g) {
            super(g);
        }

        @Override
        protected void drawText(final XDGFShape shape) {
            org.apache.poi.xdgf.usermodel.XDGFText text = shape.getText();
            if (text == null || text.getTextContent().trim().isEmpty()) {
                return;
            }
            Rectangle2D bounds = text.getTextBounds();
            AffineTransform saved = this._graphics.getTransform();
            Font font = this._graphics.getFont();
            this._graphics.setColor(shape.getFontColor());
            this._graphics.translate(bounds.getX(), bounds.getMaxY());
            this._graphics.scale(1 / 72.0, -1 / 72.0);
            this._graphics.setFont(font.deriveFont((float) (shape.getFontSize() * 72)));
            java.awt.FontMetrics metrics = this._graphics.getFontMetrics();
            float y = metrics.getAscent();
            for (String line : text.getTextContent().trim().split("\n")) {
                if (!line.trim().isEmpty()) {
                    this._graphics.drawString(line, 0, y);
                    y += metrics.getHeight();
                }
            }
            this._graphics.setFont(font);
            this._graphics.setTransform(saved);
        }
    }

    static Rectangle2D bounds(final XDGFShape shape, final AffineTransform transform) {
        final Rectangle2D[] box = new Rectangle2D[1];
        shape.visitShapes(new ShapeVisitor() {
            @Override
            public void visit(final XDGFShape s, final AffineTransform global, final int level) {
                Rectangle2D b = global.createTransformedShape(s.getBoundsAsPath()).getBounds2D();
                if (box[0] == null) {
                    box[0] = b;
                } else {
                    box[0].add(b);
                }
            }
        }, transform, 0);
        Rectangle2D result = box[0] == null ? new Rectangle2D.Double(0, 0, 0.1, 0.1) : box[0];
        if (result.getWidth() <= 0 || result.getHeight() <= 0) {
            result = new Rectangle2D.Double(result.getX(), result.getY(),
                    Math.max(result.getWidth(), 0.1), Math.max(result.getHeight(), 0.1));
        }
        return result;
    }

    static void drawShape(final Graphics2D g, final XDGFShape shape, final AffineTransform transform,
                          final Rectangle2D bounds) {
        AffineTransform saved = g.getTransform();
        g.translate(-bounds.getX(), bounds.getMaxY());
        g.scale(1, -1);
        g.setStroke(new BasicStroke(0.01f));
        shape.visitShapes(new ShapeRenderer(g), transform, 0);
        g.setTransform(saved);
    }

    static List<TextBlock> texts(final XDGFPage page) {
        final double height = page.getPageSize().getHeight();
        final List<TextBlock> result = new ArrayList<>();
        page.getContent().visitShapes(new ShapeVisitor() {
            @Override
            public void visit(final XDGFShape s, final AffineTransform global, final int level) {
                if (s.hasText() && s.getTextAsString() != null && !s.getTextAsString().trim().isEmpty()) {
                    Rectangle2D b = global.createTransformedShape(s.getBoundsAsPath()).getBounds2D();
                    result.add(new TextBlock(s.getTextAsString(),
                            new Rectangle2D.Double(b.getX(), height - b.getMaxY(), b.getWidth(), b.getHeight())));
                }
            }
        });
        return result;
    }

    static double textWidth(final String text) {
        return Math.max(1, text.length() * 0.08 + 0.1);
    }

    static void drawLines(final Graphics2D g, final String[] lines, final double left, final double top) {
        AffineTransform saved = g.getTransform();
        g.scale(1 / 72.0, 1 / 72.0);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        double y = top * 72 + 10;
        for (String line : lines) {
            g.drawString(line, (float) (left * 72), (float) y);
            y += LINE_HEIGHT * 72;
        }
        g.setTransform(saved);
    }

    /** Pixel scale for a page of the given size in inches under the options' size limit. */
    static double scale(final SaveOptionsBase options, final double widthIn, final double heightIn, final int dpi) {
        double scale = dpi > 0 ? dpi : DPI;
        PageSize limit = options.getPageSize();
        if (limit != null && limit.getWidth() > 0 && limit.getHeight() > 0) {
            double fit = Math.min(limit.getWidth() / widthIn, limit.getHeight() / heightIn);
            scale = options.isEnlargePage() ? fit : Math.min(scale, fit);
        }
        return scale;
    }

    static BufferedImage raster(final double widthIn, final double heightIn, final double scale,
                                final Consumer<Graphics2D> drawing) {
        int width = Math.max(1, (int) Math.round(widthIn * scale));
        int height = Math.max(1, (int) Math.round(heightIn * scale));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.scale(scale, scale);
            g.setColor(Color.BLACK);
            drawing.accept(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    static void writeImage(final OutputStream stream, final ImageSaveOptions options, final double widthIn,
                           final double heightIn, final Consumer<Graphics2D> drawing) throws IOException {
        BufferedImage image = raster(widthIn, heightIn, scale(options, widthIn, heightIn, options.getResolution()), drawing);
        ImageIO.write(image, options.getSaveFormat() == 7 ? "jpg" : "png", stream);
    }

    /** Writes the page as SVG, drawn by batik's SVGGraphics2D at 96 pixels per inch. */
    static void writeSvg(final OutputStream stream, final Page page) throws IOException {
        double[] size = page.sizeInches();
        int width = (int) Math.round(size[0] * DPI);
        int height = (int) Math.round(size[1] * DPI);
        org.w3c.dom.Document dom = org.apache.batik.dom.GenericDOMImplementation.getDOMImplementation()
                .createDocument("http://www.w3.org/2000/svg", "svg", null);
        org.apache.batik.svggen.SVGGraphics2D g = new org.apache.batik.svggen.SVGGraphics2D(dom);
        g.setSVGCanvasSize(new Dimension(width, height));
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.scale(DPI, DPI);
        g.setColor(Color.BLACK);
        page.draw(g);
        // The default style goes on a group below the root, so it stays when the root's attributes are replaced.
        org.w3c.dom.Element root = g.getRoot();
        org.w3c.dom.Element group = dom.createElementNS("http://www.w3.org/2000/svg", "g");
        org.w3c.dom.NamedNodeMap attributes = root.getAttributes();
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            String name = attributes.item(i).getNodeName();
            if (!"width".equals(name) && !"height".equals(name) && !name.startsWith("xmlns")) {
                group.setAttribute(name, attributes.item(i).getNodeValue());
                root.removeAttribute(name);
            }
        }
        while (root.hasChildNodes()) {
            group.appendChild(root.getFirstChild());
        }
        root.appendChild(group);
        java.io.Writer writer = new java.io.OutputStreamWriter(stream, StandardCharsets.UTF_8);
        g.stream(root, writer, true, false);
        writer.flush();
    }

    static void writePdf(final OutputStream stream, final List<Page> pages, final PdfSaveOptions options)
            throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (Page page : pages) {
                double[] size = page.sizeInches();
                float width = (float) (size[0] * 72);
                float height = (float) (size[1] * 72);
                PDPage pdfPage = new PDPage(new PDRectangle(width, height));
                pdf.addPage(pdfPage);
                BufferedImage image = raster(size[0], size[1], options.getResolution() > 0 ? options.getResolution() : DPI,
                        page::draw);
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    content.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0, width, height);
                    for (TextBlock block : page.texts()) {
                        float y = (float) (height - block.bounds.getY() * 72) - 9;
                        for (String line : block.text.split("\\r?\\n|\\r")) {
                            HiddenPdfText.showLine(content, font, 9, (float) (block.bounds.getX() * 72), y, line);
                            y -= 11;
                        }
                    }
                }
            }
            pdf.save(stream);
        }
    }
}
