/*
 * With embedImages on, the shape's default painter is rendered as PNG into a memory stream and
 * wrapped in a single-quoted base64 data URI. Otherwise the source's relative path for the image
 * is joined to the slidesPath option by buildPath.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.core.presentation.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

/**
 * Resolves an image object to an absolute slides URL — either by
 * falling back to the slides base-path + relative path combination,
 * or by serialising the image in-memory to a base64 data URI when
 * the {@code embedImages} option is set.
 */
class ShapeImageResolver {
    public static <T> String getImageSource(T image, ElementNode2<T> shapes) {
        // Anything but a RangeSet is rejected with ImageFormatException before any option is read.
        if (!TypeUtil.isInstance(image, RangeSet.class)) {
            throw new ImageFormatException("Object of Shape class expected");
        }
        if ((Boolean) shapes.getOptions().getValue("embedImages")) {
            BufferStream imageStream = new BufferStream();
            try {
                TypeUtil.cast(image, RangeSet.class).getDefaultPainter().writeTo(imageStream, ImageFormat2.getPng());
                return StringUtil.concat("'data:image/png;base64, ",
                        ObjectConverter.toBase64String(imageStream.toArray()), "'");
            } finally {
                if (imageStream != null) {
                    imageStream.dispose();
                }
            }
        } else {
            return buildPath(shapes.getSource().getPath(image), (String) shapes.getOptions().getValue("slidesPath"));
        }
    }

    /**
     * Non-empty inputs get a C:\ prefix so both parse as rooted paths, and the slides path gets a
     * trailing backslash. For example, deck and img\a.png become C:\deck\ and C:\img\a.png before
     * UriScheme combines and normalizes them. Every backslash in the result is then turned into a
     * forward slash.
     */
    public static String buildPath(String relativeImagePath, String slidesPath) {
        if (!PathUtils2.isNullOrEmpty(relativeImagePath)) {
            relativeImagePath = StringUtil.concat("C:\\", relativeImagePath);
        }
        if (!PathUtils2.isNullOrEmpty(slidesPath)) {
            slidesPath = StringUtil.concat("C:\\", slidesPath);
        }

        if (!StringUtil.endsWith(slidesPath, "\\")) {
            slidesPath = StringUtil.append(slidesPath, "\\");
        }

        return StringUtil.replace(
                UriScheme.normalize(new UriScheme(slidesPath).combine(new UriScheme(relativeImagePath)).toString()),
                '\\', '/');
    }
}
