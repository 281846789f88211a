package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.drawing.fileformats.channel.ChannelImage;
import com.belvovio.viewer.internal.core.api.drawing.options.ChannelSaveOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Channel image factory
 */
class ChannelImageFactory implements ImageFactory
{
    /**
     * Creates channel image according to supplied options.
     * @param stream The stream.
     * @param options The options object that implements <see cref="ChannelSaveOptions" />.
     * @param width The width.
     * @param height The height.
     * @return  ChannelImage instance.
     */
    @Override
    public Image2 create(OffsetStream stream, ExportOptions options, int width, int height)
    {
        Image2 image;
        // Returns a ChannelImage for ChannelSaveOptions and null for anything else. The stream is
        // neither read nor closed.
        final ChannelSaveOptions o = TypeHelper.tryGet(options, ChannelSaveOptions.class);
        if (o != null)
        {
            image = new ChannelImage(o, width, height);
        }
        else
        {
            image = null;
        }

        return image;
    }
}
