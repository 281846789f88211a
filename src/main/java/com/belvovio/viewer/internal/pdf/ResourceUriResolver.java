/*
 * Loads resource bytes by first asking the registered image resolvers for a stream and reading
 * that stream fully into a byte array. When no stream comes back, it falls back to the base
 * loader. The constructor rejects null resolvers, registers them in the two handler lists and
 * keeps the resource context passed to every resolver call.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

class ResourceUriResolver extends DocumentSaveHelper.UriResourceLoader {

    /**
     * Has no initializer of its own, so the delegate assigned while imageGetters is constructed is
     * kept; adding "= null" here would overwrite it.
     */
    private ImageResolver imageGetter;
    public final EventHandlerList<ImageResolver> imageGetters = new EventHandlerList<ImageResolver>() {
        {
            imageGetter = new ImageResolver() {
                @Override
                public Stream getStream(Uri uri, ResourceContext ctx) {
                    Stream stream = null;

                    // Calls every registered handler in order and returns the value from the last
                    // one.
                    for (ImageResolver handler : handlers) {
                        stream = handler.getStream(uri, ctx);
                    }

                    return stream;
                }
            };
        }
    };

    private FontResolver fontGetter;
    /**
     * Built the same way as imageGetters, assigning fontGetter during field initialization.
     */
    public final EventHandlerList<FontResolver> fontGetters = new EventHandlerList<FontResolver>() {
        {
            fontGetter = new FontResolver() {
            };
        }
    };

    private ResourceContext resourceContext;
    private ResourceUriResolver() {
    }

    public ResourceUriResolver(ImageResolver imageGetter, FontResolver fontGetter, ResourceContext resourceContext) {
        // Only the two resolvers are checked; resourceContext may be null and is passed on as
        // given.
        if (imageGetter == null || fontGetter == null) {
            throw new CorruptedFileException("Supplied image getter and fond getter may not be null!");
        }

        imageGetters.add(imageGetter);
        fontGetters.add(fontGetter);
        this.resourceContext = resourceContext;
    }

    @Override
    protected byte[] readBytes(Uri uri, String[] contentType) {
        Stream stream = imageGetter.getStream(uri, resourceContext);

        if (stream != null) {
            // A MemoryStream2 is returned through toArray directly, without the copy loop.
            if (stream instanceof MemoryStream2) {
                return ((MemoryStream2) stream).toArray();
            }

            byte[] buffer = new byte[8192];
            MemoryStream2 memoryStream = new MemoryStream2();

            try {
                int count;
                // Copies in 8192-byte chunks until read returns zero or less.
                while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
                    memoryStream.write(buffer, 0, count);
                }

                return memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        }

        // Reached only when the resolvers give no stream.
        return super.readBytes(uri, contentType);
    }

    @Override
    public Uri resolveUri(Uri baseUri, String relativeUri) {
        return super.resolveUri(baseUri, relativeUri);
    }

    @Override
    protected byte[] loadBytes(Uri absoluteUri, String[] contentType) {
        StringHelper.checkPrefixLength(absoluteUri.getAbsoluteUri(), resourcePrefix.length());
        // Unlike readBytes, this path always copies, even for a MemoryStream2.
        Stream stream = imageGetter.getStream(absoluteUri, resourceContext);

        if (stream != null) {
            byte[] buffer = new byte[8192];
            MemoryStream2 memoryStream = new MemoryStream2();

            try {
                int count;
                while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
                    memoryStream.write(buffer, 0, count);
                }

                return memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        }

        return super.loadBytes(absoluteUri, contentType);
    }

    /**
     * Its length is what loadBytes passes to checkPrefixLength with the absolute URI.
     */
    public static String resourcePrefix = "res://xfa.exe/";

    public static abstract class ImageResolver extends AbstractResultTask {
        /**
         * Returning null lets the loader fall back to the base implementation.
         */
        public abstract Stream getStream(Uri uri, ResourceContext ctx);
    }

    public static abstract class FontResolver extends AbstractResultTask {
    }
}
