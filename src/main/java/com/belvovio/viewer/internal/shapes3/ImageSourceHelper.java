/*
 * Turns slide images into HTML image sources and post-processes them. getImageSource either
 * resolves a file path or embeds the bytes as a base64 PNG data URI. EMF and WMF metafiles are
 * first rasterised by decodeImage. cropImage works only on the data-URI form that getImageSource
 * produces: it decodes it, cuts a percentage-based region and re-encodes it with the same prefix.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ImageSourceHelper {

    /**
     * Returns an external path when the "embedImages" option is false, and an inline data URI
     * otherwise.
     */
    public static <T> String getImageSource(ImageData image, ElementNode2<T> node) {
        String src = "";

        // The option value is cast to Boolean and unboxed, so a missing "embedImages" option ends
        // in a NullPointerException.
        if (!(Boolean) node.getOptions().getOption("embedImages")) {
            String path = node.getPathResolver().resolvePath(image);

            src = ShapeImageResolver.buildPath(path, (String) node.getOptions().getOption("slidesPath"));
        } else {
            byte[] content = image.getBinaryData();

            // Only metafile content types are re-encoded to PNG here; the buffer is disposed in
            // the finally block even if encoding fails.
            if ("image/x-emf".equals(image.getContentType()) ||
                    "image/x-wmf".equals(image.getContentType())) {
                BufferStream ms = new BufferStream();

                try {
                    decodeImage(image).writeTo(ms, ImageFormat2.getPng());
                    ms.flush();

                    content = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            }

            src = StringUtil.concat("data:image/png;base64, ", ObjectConverter.toBase64String(content));
        }

        return src;
    }

    /**
     * The four margins are percentages of the decoded image's size. For example, a 200 by 100
     * pixel image with left 10 and right 20 gives a source rectangle at x 20 that is 140 pixels
     * wide. The cropped region is drawn at the origin of a new bitmap of exactly that size.
     */
    static String cropImage(String src, float left, float top, float right, float bottom) {
        String pngPrefix = "data:image/png;base64, ";

        // With all four margins at zero the source string is returned unchanged, so even sources
        // that are not PNG data URIs pass without an exception.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return src;
        }

        if (StringUtil.startsWith(src, pngPrefix)) {

            byte[] imageContent = ObjectConverter.decodeBase64(StringUtil.substring(src, pngPrefix.length()));
            PixelFormats bi = PixelFormats.readFrom(new BufferStream(imageContent));

            IntRect srcRect = new IntRect(
                    TypeUtil.toInt(Float.valueOf(bi.getWidthPx() * left / 100.0f), 13),
                    TypeUtil.toInt(Float.valueOf(bi.getHeightPx() * top / 100.0f), 13),
                    TypeUtil.toInt(Float.valueOf(bi.getWidthPx() * (100.0f - left - right) / 100.0f), 13),
                    TypeUtil.toInt(Float.valueOf(bi.getHeightPx() * (100.0f - top - bottom) / 100.0f), 13));

            IntRect destRect = new IntRect(0, 0, srcRect.getWidth(), srcRect.getHeight());

            RasterBitmap cropped = new RasterBitmap(destRect.getWidth(), destRect.getHeight());
            Graphics2 g = Graphics2.create(cropped);

            try {
                g.setSmoothingMode(7);
                g.setInterpolationMode(4);

                g.drawImage(bi, destRect.copy(), srcRect.copy(), 2);
                g.finishDrawing();
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }

            BufferStream ms = new BufferStream();

            cropped.writeTo(ms, ImageFormat2.getPng());

            // Argument {1} is the prefix and {0} is the base64 data, so the result again starts
            // with the PNG prefix that the check above looks for.
            return StringUtil.format("{1}{0}", new Object[]{ObjectConverter.toBase64String(ms.toArray()), pngPrefix});
        } else {
            // Any non-empty crop of a source without the PNG data-URI prefix, such as a plain file
            // path, is rejected.
            throw new com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2();
        }
    }

    /**
     * Reads the metafile header to get its pixel width and height, then loads the same bytes
     * scaled to that size. The header object is disposed even if loading throws.
     */
    public static RasterBitmap decodeImage(ImageData image) {
        RasterBitmap raster = null;

        MetafileAttributes info = MetafileAttributes.readMetafile(new BufferStream(image.getBinaryData()));

        try {
            int height = info.getHeightPx();
            int width = info.getWidthPx();

            raster = ImageUtils.loadScaledImage(image.getBinaryData(), width, height);
        } finally {
            if (info != null) {
                info.dispose();
            }
        }

        return raster;
    }
}
