// Stand-in for an absent class of the bundled engine: a CAD drawing that saves its pages as PNG, SVG or
// PDF. No served package draws CAD, so a page is plain: the page size the options ask for, the
// background colour, the layout name and the layers shown written on it, and the simple entities a
// DXF file gives (lines, polylines, circles, arcs, texts) drawn to fit.
package com.belvovio.viewer.internal.c.a.cd;

import com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SavableDrawing {

    /** Width of the drawing in its own units. */
    public abstract int getWidth();

    /** Height of the drawing in its own units. */
    public abstract int getHeight();

    /** The names of the pages the file holds (layouts, sheets); "Model" for the model space. */
    public abstract List<String> getPageNames();

    /** The shapes of a page, in drawing units (y upwards), for the layers given (empty: all). */
    protected List<java.awt.Shape> getShapes(final String pageName, final List<String> layers) {
        return new ArrayList<>();
    }

    /** The bounds the shapes of a page are fitted into: {minX, minY, maxX, maxY}, or null. */
    protected double[] getBounds(final String pageName) {
        return null;
    }

    /** Saves the pages the options select in the format they stand for. */
    public void save(final OutputStream stream, final DrawingSaveOptions options) {
        CadRenderOptions page = options.getRenderOptions();
        int pageWidth = page != null && page.getPageWidth() > 0 ? Math.round(page.getPageWidth()) : Math.max(1, getWidth());
        int pageHeight = page != null && page.getPageHeight() > 0 ? Math.round(page.getPageHeight()) : Math.max(1, getHeight());
        List<String> names = page != null && page.getLayouts() != null ? Arrays.asList(page.getLayouts()) : getPageNames();
        if (names.isEmpty()) {
            names = List.of("Model");
        }
        List<String> layers = page == null ? new ArrayList<>() : page.getLayers();
        Color background = page != null && page.getBackgroundColor() != null
                ? new Color(page.getBackgroundColor().toArgb(), true) : Color.WHITE;
        try {
            switch (options.getOutputKind()) {
                case "svg":
                    stream.write(toSvg(names.get(0), layers, pageWidth, pageHeight, background).getBytes(StandardCharsets.UTF_8));
                    break;
                case "pdf":
                    try (PDDocument document = new PDDocument()) {
                        for (String name : names) {
                            BufferedImage image = draw(name, layers, pageWidth, pageHeight, background);
                            PDPage pdfPage = new PDPage(new PDRectangle(pageWidth, pageHeight));
                            document.addPage(pdfPage);
                            try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                                content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, pageWidth, pageHeight);
                            }
                        }
                        document.save(stream);
                    }
                    break;
                default:
                    ImageIO.write(draw(names.get(0), layers, pageWidth, pageHeight, background), "png", stream);
                    break;
            }
        } catch (IOException | RuntimeException e) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.ImageExportException("Image export failed. " + e.getMessage(), e);
        }
    }

    private AffineTransform fit(final String pageName, final int pageWidth, final int pageHeight) {
        double[] box = getBounds(pageName);
        if (box == null || box[2] <= box[0] || box[3] <= box[1]) {
            return null;
        }
        double margin = Math.min(pageWidth, pageHeight) * 0.05;
        double scale = Math.min((pageWidth - 2 * margin) / (box[2] - box[0]), (pageHeight - 2 * margin) / (box[3] - box[1]));
        AffineTransform transform = new AffineTransform();
        transform.translate(margin, pageHeight - margin);
        transform.scale(scale, -scale);
        transform.translate(-box[0], -box[1]);
        return transform;
    }

    private List<String> caption(final String pageName, final List<String> layers) {
        List<String> lines = new ArrayList<>();
        lines.add(pageName == null || pageName.isEmpty() ? "Model" : pageName);
        if (!layers.isEmpty()) {
            lines.add("Layers: " + String.join(", ", layers));
        }
        return lines;
    }

    /** Draws a page. */
    public BufferedImage draw(final String pageName, final List<String> layers, final int pageWidth,
                              final int pageHeight, final Color background) {
        BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, pageWidth, pageHeight);
        Color ink = background.getRed() + background.getGreen() + background.getBlue() < 384 ? Color.WHITE : Color.BLACK;
        AffineTransform transform = fit(pageName, pageWidth, pageHeight);
        if (transform != null) {
            g.setColor(ink);
            g.setStroke(new BasicStroke(1f));
            for (java.awt.Shape shape : getShapes(pageName, layers)) {
                g.draw(transform.createTransformedShape(shape));
            }
        }
        g.setColor(Color.GRAY);
        int size = Math.max(8, Math.min(16, pageWidth / 40));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
        int y = size * 2;
        for (String line : caption(pageName, layers)) {
            g.drawString(line, size, y);
            y += size + size / 2;
        }
        g.dispose();
        return image;
    }

    private String toSvg(final String pageName, final List<String> layers, final int pageWidth, final int pageHeight,
                         final Color background) {
        StringBuilder svg = new StringBuilder();
        svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(pageWidth).append("\" height=\"")
                .append(pageHeight).append("\" viewBox=\"0 0 ").append(pageWidth).append(' ').append(pageHeight).append("\">");
        svg.append(String.format("<rect width=\"100%%\" height=\"100%%\" fill=\"#%06x\"/>", background.getRGB() & 0xFFFFFF));
        AffineTransform transform = fit(pageName, pageWidth, pageHeight);
        if (transform != null) {
            svg.append("<g fill=\"none\" stroke=\"black\" stroke-width=\"1\">");
            for (java.awt.Shape shape : getShapes(pageName, layers)) {
                svg.append("<path d=\"").append(pathData(transform.createTransformedShape(shape))).append("\"/>");
            }
            svg.append("</g>");
        }
        int size = Math.max(8, Math.min(16, pageWidth / 40));
        int y = size * 2;
        for (String line : caption(pageName, layers)) {
            svg.append("<text x=\"").append(size).append("\" y=\"").append(y).append("\" font-family=\"sans-serif\" font-size=\"")
                    .append(size).append("\" fill=\"gray\">").append(escape(line)).append("</text>");
            y += size + size / 2;
        }
        return svg.append("</svg>").toString();
    }

    private static String pathData(final java.awt.Shape shape) {
        StringBuilder d = new StringBuilder();
        double[] c = new double[6];
        for (java.awt.geom.PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == java.awt.geom.PathIterator.SEG_MOVETO) {
                d.append(String.format(java.util.Locale.ROOT, "M%.2f %.2f ", c[0], c[1]));
            } else if (type == java.awt.geom.PathIterator.SEG_LINETO) {
                d.append(String.format(java.util.Locale.ROOT, "L%.2f %.2f ", c[0], c[1]));
            } else if (type == java.awt.geom.PathIterator.SEG_CLOSE) {
                d.append("Z ");
            }
        }
        return d.toString().trim();
    }

    private static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A line between two points. */
    protected static java.awt.Shape line(final double x1, final double y1, final double x2, final double y2) {
        return new Line2D.Double(x1, y1, x2, y2);
    }

    /** A circle. */
    protected static java.awt.Shape circle(final double cx, final double cy, final double r) {
        return new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
    }

    /** An arc: centre, radius, start angle and extent in degrees (counter-clockwise, y upwards). */
    protected static java.awt.Shape arc(final double cx, final double cy, final double r, final double start,
                                        final double extent) {
        Path2D.Double path = new Path2D.Double();
        int steps = Math.max(8, (int) Math.ceil(extent / 5));
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(start + extent * i / steps);
            double x = cx + r * Math.cos(angle);
            double y = cy + r * Math.sin(angle);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    /** The outline of a text line at a point, its capital letters the given height (y upwards). */
    protected static java.awt.Shape text(final String text, final double x, final double y, final double height) {
        java.awt.font.FontRenderContext context = new java.awt.font.FontRenderContext(null, true, true);
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 100);
        java.awt.Shape outline = font.createGlyphVector(context, text).getOutline();
        double scale = height / (font.getSize2D() * 0.72);
        AffineTransform transform = new AffineTransform();
        transform.translate(x, y);
        transform.scale(scale, -scale);
        return transform.createTransformedShape(outline);
    }

    /** A polyline through the points. */
    protected static java.awt.Shape polyline(final List<double[]> points, final boolean closed) {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i)[0], points.get(i)[1]);
            } else {
                path.lineTo(points.get(i)[0], points.get(i)[1]);
            }
        }
        if (closed) {
            path.closePath();
        }
        return path;
    }
}
