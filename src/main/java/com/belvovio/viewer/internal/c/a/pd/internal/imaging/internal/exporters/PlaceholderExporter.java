/*
 * Exporter that never exports a whole image and works only page by page. A page is written as text
 * through TextOptionsWriter only when the page is non-null and the options are
 * TextEncodingOptions; otherwise the page writes nothing. The format name is looked up in
 * ImageFormat2 for the flag value 4194304, and shouldStopExport always returns true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textwriter.TextOptionsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TextEncodingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class PlaceholderExporter extends RenderingCodecBase {
    @Override
    protected boolean shouldStopExport() {
        return true;
    }

    @Override
    protected String getFormatName() {
        return EnumUtil.formatName(ImageFormat2.class, 4194304L);
    }

    @Override
    protected void renderFrame(PageExporter.PageState state, Page2 page, Stream2 imageStream,
                               ImageOptionsBase imageOptions, Rectangle2 pageRectangle) {
        // A null page, or options of any other type, is skipped without error and leaves
        // imageStream unchanged.
        if (page != null && TypeHelper.isOfType(imageOptions, TextEncodingOptions.class)) {
            TextOptionsWriter.write(imageStream, page, (TextEncodingOptions) imageOptions);
        }
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase imageOptions) {
        // False for every image and options, so whole-image export is never reported as supported.
        return false;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions,
                               Rectangle2 exportBounds) {
        // A direct call always throws NotImplementedException, whatever the arguments.
        throw new NotImplementedException();
    }
}
