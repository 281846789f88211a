// Stand-in for an absent class of the bundled engine: thrown when image data cannot be read (a damaged
// file or a format no reader knows).
package com.belvovio.viewer.internal.c.a.i.c;

public class ImageLoadException extends com.belvovio.viewer.internal.vendor.lib.imaging.exceptions.ImageFormatException {

    public ImageLoadException(final String message) {
        super(message);
    }
}
