// Stand-in for an absent class of the bundled engine: an SVG image. Its size is read from the root
// element (width and height, else the viewBox); saved as SVG it gives back its own source, drawn as a
// raster it is a plain page (no served package in the build draws SVG).
package com.belvovio.viewer.internal.c.a.i.h.t;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.VectorImage;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class e extends VectorImage {

    public e(final byte[] data) {
        super(data, ImageCodec.SVG, "SVG", size(data));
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
