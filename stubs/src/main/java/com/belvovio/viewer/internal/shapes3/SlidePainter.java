// Stand-in for an absent class of the bundled engine: draws a slide with POI's renderer and adds its notes and comments as text.
package com.belvovio.viewer.internal.shapes3;

import org.apache.poi.sl.draw.Drawable;
import org.apache.poi.sl.usermodel.Notes;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.TextShape;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SlidePainter {
    private static final int MARGIN = 8;

    private SlidePainter() {
    }

    /** Where the slide lies on a page: offset and scale from slide points to page units. */
    static final class Placement {
        final double x;
        final double y;
        final double scale;

        Placement(final double x, final double y, final double scale) {
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }

    static int commentsWidth(final NotesCommentsLayout layout, final int width) {
        return layout.commentsShown() && layout.getCommentsAreaWidth() < width ? layout.getCommentsAreaWidth() : 0;
    }

    static Placement place(final BaseSlide slide, final SlideRenderSettings settings, final int width, final int height) {
        NotesCommentsLayout layout = settings.getNotesCommentsLayout();
        Dimension slideSize = slide.getPresentation().getSlideShow().getPageSize();
        int areaWidth = width - commentsWidth(layout, width);
        int areaHeight = layout.notesShown() ? height / 2 : height;
        double scale = Math.min(areaWidth / slideSize.getWidth(), areaHeight / slideSize.getHeight());
        double x = (areaWidth - slideSize.getWidth() * scale) / 2;
        double y = layout.notesShown() ? MARGIN : (areaHeight - slideSize.getHeight() * scale) / 2;
        return new Placement(x, y, scale);
    }

    static void paint(final BaseSlide slide, final SlideRenderSettings settings, final Graphics2D g, final int width, final int height) {
        NotesCommentsLayout layout = settings.getNotesCommentsLayout();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        if (settings.getDefaultFont() != null && !settings.getDefaultFont().isEmpty()) {
            g.setRenderingHint(Drawable.FONT_FALLBACK, new FallbackMap(settings.getDefaultFont()));
        }
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);

        Placement placement = place(slide, settings, width, height);
        AffineTransform saved = g.getTransform();
        g.translate(placement.x, placement.y);
        g.scale(placement.scale, placement.scale);
        slide.getSlide().draw(g);
        g.setTransform(saved);

        int commentsWidth = commentsWidth(layout, width);
        if (layout.notesShown()) {
            String notes = notesText(slide);
            Dimension slideSize = slide.getPresentation().getSlideShow().getPageSize();
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect((int) placement.x, (int) placement.y, (int) (slideSize.getWidth() * placement.scale),
                    (int) (slideSize.getHeight() * placement.scale));
            int top = (int) (placement.y + slideSize.getHeight() * placement.scale) + MARGIN * 2;
            if (notes != null) {
                g.setColor(Color.BLACK);
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
                int bottom = layout.getNotesPosition() == 1 ? height - MARGIN : Integer.MAX_VALUE;
                drawText(g, notes, MARGIN * 2, top, width - commentsWidth - MARGIN * 4, bottom);
            }
        }
        if (commentsWidth > 0) {
            int left = width - commentsWidth;
            g.setColor(layout.getCommentsAreaColor() == null ? Color.WHITE : layout.getCommentsAreaColor());
            g.fillRect(left, 0, commentsWidth, height);
            int y = MARGIN;
            for (AuthoredComment comment : slide.getPresentation().commentsOf(slide)) {
                g.setColor(Color.DARK_GRAY);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
                String header = comment.authorName
                        + (comment.comment.getCreatedTime() == null ? ""
                        : "  " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.ROOT)
                        .format(comment.comment.getCreatedTime()));
                y = drawText(g, header, left + MARGIN, y, commentsWidth - MARGIN * 2, height);
                g.setColor(Color.BLACK);
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
                y = drawText(g, comment.comment.getText(), left + MARGIN, y, commentsWidth - MARGIN * 2, height) + MARGIN;
                if (y >= height) {
                    break;
                }
            }
        }
    }

    /** A comment with the name of its author. */
    static final class AuthoredComment {
        final String authorName;
        final SlideComment comment;

        AuthoredComment(final String authorName, final SlideComment comment) {
            this.authorName = authorName;
            this.comment = comment;
        }
    }

    static String notesText(final BaseSlide slide) {
        Notes<?, ?> notes = slide.getSlide().getNotes();
        if (notes == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Shape<?, ?> shape : notes.getShapes()) {
            if (shape instanceof TextShape) {
                org.apache.poi.sl.usermodel.Placeholder placeholder = ((TextShape<?, ?>) shape).getPlaceholder();
                if (placeholder != null && placeholder != org.apache.poi.sl.usermodel.Placeholder.BODY) {
                    continue;
                }
                String t = ((TextShape<?, ?>) shape).getText();
                if (t != null && !t.trim().isEmpty()) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(t.trim());
                }
            }
        }
        return text.length() == 0 ? null : text.toString();
    }

    /** Draws text wrapped at the width; returns the y below the last line. */
    static int drawText(final Graphics2D g, final String text, final int x, final int top, final int width, final int bottom) {
        FontMetrics fm = g.getFontMetrics();
        int y = top + fm.getAscent();
        for (String paragraph : text.replace("\r", "\n").split("\n")) {
            for (String line : wrap(paragraph, fm, Math.max(width, 20))) {
                if (y + fm.getDescent() > bottom) {
                    return y;
                }
                g.drawString(line, x, y);
                y += fm.getHeight();
            }
        }
        return y - fm.getAscent();
    }

    private static List<String> wrap(final String paragraph, final FontMetrics fm, final int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : paragraph.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (fm.stringWidth(candidate) <= width || line.length() == 0) {
                line.setLength(0);
                line.append(candidate);
            } else {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            }
        }
        lines.add(line.toString());
        return lines;
    }

    /** Text shapes of a slide with their anchors in slide points. */
    static List<PresentationShape> textShapes(final BaseSlide slide) {
        List<PresentationShape> result = new ArrayList<>();
        for (int i = 0; i < slide.getShapes().size(); i++) {
            PresentationShape shape = slide.getShapes().get(i);
            if (shape.getText() != null && shape.getAnchor() != null) {
                result.add(shape);
            }
        }
        return result;
    }

    static Rectangle2D toPage(final Rectangle2D anchor, final Placement placement) {
        return new Rectangle2D.Double(placement.x + anchor.getX() * placement.scale,
                placement.y + anchor.getY() * placement.scale,
                anchor.getWidth() * placement.scale, anchor.getHeight() * placement.scale);
    }

    /** Maps every font that is not installed to the default font. */
    private static final class FallbackMap extends HashMap<String, String> {
        private static final long serialVersionUID = 1L;
        private static final Set<String> INSTALLED = new HashSet<>(Arrays.asList(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT)));
        private final String fallback;

        FallbackMap(final String fallback) {
            this.fallback = fallback;
        }

        @Override
        public String get(final Object key) {
            if (key instanceof String && !INSTALLED.contains(key)) {
                return this.fallback;
            }
            return null;
        }
    }
}
