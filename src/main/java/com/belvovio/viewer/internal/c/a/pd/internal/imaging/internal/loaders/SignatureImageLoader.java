/*
 * Loads EPS content through one shared EpsReader and passes load options down to the image and its
 * sub-images. Options are passed down only when they carry a tag. A zero page count routes them to
 * the two previews of a MetafileImage, and otherwise to the single preview of an EpsImage.
 * MetafileOptions additionally supply a legacy value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.AbstractEpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.EpsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.c.a.pd.internal.epsimage.MetafileOptions;

/**
 * EPS image loader
 */
public class SignatureImageLoader implements ImageLoader
{
    /**
     * A single static reader serves every load call on every instance.
     */
    public static final EpsReader factory = new EpsReader();

    @Override
    public FloatValue load(OffsetStream stream, ImageDataOptions options)
    {
        AbstractEpsImage image = factory.readEps(stream.getBaseStream());
        // Options without a tag are not passed to the image or its previews at all.
        if (options != null && options.getTag() != null)
            applyOptions(image, options);

        // This check is separate from the tag check, so MetafileOptions set the legacy value
        // whether or not a tag is present.
        MetafileOptions metafileOptions = TypeHelper.tryCast(options, MetafileOptions.class);
        if (metafileOptions != null)
            image.setLegacyValue(metafileOptions.getLegacyValue());

        return image;
    }

    private static void applyOptions(AbstractEpsImage image, ImageDataOptions options)
    {
        image.setLoadOptions(options);
        if (image.getRasterImage() != null)
            image.getRasterImage().setLoadOptions(options);

        // Zero pages selects the metafile view with primary and secondary previews; any other
        // count uses the EPS view's single preview.
        if (image.getPageCount() == 0)
        {
            MetafileImage metafile = TypeHelper.tryCast(image, MetafileImage.class);
            if (metafile.getPrimaryPreview() != null)
                metafile.getPrimaryPreview().setLoadOptions(options);
            if (metafile.getSecondaryPreview() != null)
                metafile.getSecondaryPreview().setLoadOptions(options);
        }
        else
        {
            EpsImage epsImage = TypeHelper.tryCast(image, EpsImage.class);
            if (epsImage.getPreview() != null)
                epsImage.getPreview().setLoadOptions(options);
        }
    }
}
