// Stand-in for an absent part of the bundled engine: an OpenDocument drawing (ODG, OTG, flat FODG). Its
// page size is read from styles.xml or the flat XML (fo:page-width, fo:page-height); no served package
// draws it, so its page is plain.
package com.belvovio.viewer.internal.drawing3;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class OpenDocumentDrawing extends VectorImage {

    protected OpenDocumentDrawing(final byte[] data, final long fileFormat, final String formatName) {
        super(data, fileFormat, formatName, pageSize(data));
    }

    private static int[] pageSize(final byte[] data) {
        if (!(data.length > 1 && data[0] == 'P' && data[1] == 'K')) {
            String flat = new String(data, StandardCharsets.UTF_8);
            float w = length(flat, "fo:page-width");
            float h = length(flat, "fo:page-height");
            return w > 0 && h > 0 ? new int[]{Math.round(w), Math.round(h)} : ImageCodec.defaultSize();
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("styles.xml".equals(entry.getName())) {
                    String styles = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    float w = length(styles, "fo:page-width");
                    float h = length(styles, "fo:page-height");
                    if (w > 0 && h > 0) {
                        return new int[]{Math.round(w), Math.round(h)};
                    }
                }
            }
        } catch (IOException | IllegalArgumentException ignored) {
            // a damaged package keeps the default page size
        }
        return ImageCodec.defaultSize();
    }

    private static float length(final String xml, final String attribute) {
        Matcher m = Pattern.compile(attribute + "=\"([0-9.]+)(cm|mm|in|pt|px)\"").matcher(xml);
        if (!m.find()) {
            return 0;
        }
        float n = Float.parseFloat(m.group(1));
        switch (m.group(2)) {
            case "cm": return n * 96f / 2.54f;
            case "mm": return n * 96f / 25.4f;
            case "in": return n * 96f;
            case "pt": return n * 96f / 72f;
            default: return n;
        }
    }
}
