package com.belvovio.viewer.internal.c.a.cd.g.dwfexport;

import com.belvovio.viewer.internal.c.a.cd.g.dwfwriter.DwfContent;
import com.belvovio.viewer.internal.c.a.cd.g.dwfwriter.DwfContentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The image decoder chain.
 */
public class ImageDecoderChain implements DwfContentFactory {

    /**
     * Decoders are tried in array order, so an earlier entry wins when more than one accepts the
     * same image.
     */
    private TypeDescriptor[] decoders = new TypeDescriptor[]{
            TypeHelper.typeOf(PngImageData.class)
    };

    /**
     * Creates content for the image with the first decoder that accepts it.
     *
     * @param image Source image.
     * @return The first valid decoder instance, or null if no decoder accepts the image.
     */
    @Override
    public final DwfContent createContent(ImageElement image) {
        Object[] constructorArgs = {image};

        for (TypeDescriptor decoderType : decoders) {
            Object decoder = Activator.createInstance(decoderType, constructorArgs);
            DwfContent instance = TypeHelper.as(decoder, DwfContent.class);
            // An instance that is not DwfContent, or that rejects the image, is skipped. Null is
            // returned only when every decoder has been tried.
            if (instance != null && instance.isValid()) {
                return instance;
            }
        }

        return null;
    }
}
