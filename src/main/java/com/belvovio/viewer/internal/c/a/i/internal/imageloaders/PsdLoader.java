/*
 * Loads raw camera data into a RawImage. A workspace, decoding context and render context are
 * prepared, then RawImage.loadRaw fills or replaces them. The image is initialized from the
 * results together with a pixel source. The whole sequence holds the stream's sync root, so other
 * code locking the same root cannot move the stream in between.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.imaging.raw.dng.RawImage;
import com.belvovio.viewer.internal.imaging.engine.core.fileformats.raw.decoder.TinyJpegContext;
import com.belvovio.viewer.internal.c.a.i.internal.pict.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.pict.Workspace;
import com.belvovio.viewer.internal.c.a.i.internal.rawloader.PixelSource;
import com.belvovio.viewer.internal.io.stream.ExternalStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.core.loadoptions.PsdOptions;

public class PsdLoader implements ImageLoader {
    @Override
    public Image2 load(OffsetStream stream, Binding options) {
        RawImage psdImage;

        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);

            ExternalStream externalStream = new ExternalStream(stream.getBaseStream());

            Workspace workspace = new Workspace();
            workspace.getHeader().setStream(externalStream);
            TinyJpegContext context = new TinyJpegContext();
            RenderContext2 renderContext = new RenderContext2();

            stream.seek(0L, 0);

            // One-element arrays act as out-parameters. loadRaw may replace any of the three, so
            // they are read back below before use.
            Workspace[] workspaceRef = {workspace};
            TinyJpegContext[] contextRef = {context};
            RenderContext2[] renderContextRef = {renderContext};

            boolean rawSuccess = RawImage.loadRaw(stream, options, workspaceRef, contextRef, renderContextRef);

            workspace = workspaceRef[0];
            context = contextRef[0];
            renderContext = renderContextRef[0];

            // The header mode records whether loadRaw succeeded: 1 on success, 0 otherwise. The
            // image is still built either way.
            if (rawSuccess) {
                workspace.getHeader().setMode(1);
            } else {
                workspace.getHeader().setMode(0);
            }

            psdImage = new RawImage();
            if (null != options && null != options.getSettings()) {
                psdImage.setSettings(options.getSettings());
            }
            // The pixel source is tied to the new image before initialize receives it.
            PixelSource source = new PixelSource(psdImage);
            source.setBitmap(TypeHelper.<PsdOptions>cast(options, PsdOptions.class));
            psdImage.initialize(workspace, context, renderContext, source);
        }

        return psdImage;
    }
}
