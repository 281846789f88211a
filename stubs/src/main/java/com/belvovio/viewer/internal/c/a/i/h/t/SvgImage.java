// Stand-in for an absent class of the bundled engine: an SVG image. Its size is read from the root
// element (width and height, else the viewBox); saved as SVG it gives back its own source, drawn as a
// raster it is drawn by batik's transcoder.
package com.belvovio.viewer.internal.c.a.i.h.t;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.VectorImage;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SvgImage extends VectorImage {

    public SvgImage(final byte[] data) {
        super(data, ImageCodec.SVG, "SVG", size(data));
    }

    /** Draws the SVG with batik at the given size. */
    @Override
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        final BufferedImage[] drawn = new BufferedImage[1];
        ImageTranscoder transcoder = new ImageTranscoder() {
            @Override
            public BufferedImage createImage(final int width, final int height) {
                return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            }

            @Override
            public void writeImage(final BufferedImage image, final TranscoderOutput output) {
                drawn[0] = image;
            }
        };
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, (float) targetWidth);
        transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, (float) targetHeight);
        try {
            transcoder.transcode(new TranscoderInput(new ByteArrayInputStream(this.source)), null);
        } catch (TranscoderException ex) {
            throw new com.belvovio.viewer.internal.c.a.i.c.ImageLoadException("SVG drawing failed: " + ex.getMessage());
        }
        return drawn[0];
    }

    @Override
    protected byte[] toSvg() {
        return this.source.clone();
    }

    private static int[] size(final byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        Matcher root = Pattern.compile("<svg\\b[^>]*>", Pattern.DOTALL).matcher(text);
        if (!root.find()) {
            return ImageCodec.defaultSize();
        }
        String tag = root.group();
        float w = length(attribute(tag, "width"));
        float h = length(attribute(tag, "height"));
        if (w > 0 && h > 0) {
            return new int[]{Math.round(w), Math.round(h)};
        }
        String box = attribute(tag, "viewBox");
        if (box != null) {
            String[] parts = box.trim().split("[\\s,]+");
            if (parts.length == 4) {
                try {
                    return new int[]{Math.round(Float.parseFloat(parts[2])), Math.round(Float.parseFloat(parts[3]))};
                } catch (NumberFormatException ignored) {
                    // falls through to the default size
                }
            }
        }
        return ImageCodec.defaultSize();
    }

    private static String attribute(final String tag, final String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /** A CSS length in pixels (96 per inch); 0 for percentages or when absent. */
    private static float length(final String value) {
        if (value == null) {
            return 0;
        }
        Matcher m = Pattern.compile("\\s*([0-9.]+)\\s*(px|pt|mm|cm|in|pc)?\\s*").matcher(value);
        if (!m.matches()) {
            return 0;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2) == null ? "px" : m.group(2);
        switch (unit) {
            case "pt": return number * 96f / 72f;
            case "pc": return number * 16f;
            case "mm": return number * 96f / 25.4f;
            case "cm": return number * 96f / 2.54f;
            case "in": return number * 96f;
            default: return number;
        }
    }
}
