/*
 * Exports a page as HTML through the container-backed rendering path. attachContainer stores the
 * source image, and renderContent later passes it to HtmlWriter together with the page node and
 * HtmlSaveOptions. Direct export of an existing image is not offered, and exportPage throws if it
 * is called.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.ImageFormatFlags;
import com.belvovio.viewer.internal.core.graphics.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.imageoptions.HtmlSaveOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.canvashtml.HtmlWriter;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class HtmlSaver extends ContainerBackedRenderer {
    private OneArgOperation image5;

    @Override
    protected String formatName() {
        // The name comes from the ImageFormatFlags constant 4194304, the same value
        // HtmlSaverFactory registers.
        return EnumUtils.toString(ImageFormatFlags.class, 4194304L);
    }

    @Override
    protected void attachContainer(BaseImageExporter.ExportState state, OneArgOperation image) {
        super.attachContainer(state, image);
        // The image is stored after the base attach so that renderContent can pass it to
        // HtmlWriter; renderContent depends on this call having run first.
        this.image5 = image;
    }

    @Override
    protected void renderContent(BaseImageExporter.ExportState state, PageNode node, Stream2 stream, ExportOptions options, Rectangle2 bounds) {
        // A null node or options of another type produce no output and no error.
        if (node != null && TypeHelper.is(options, HtmlSaveOptions.class)) {
            HtmlWriter.writeHtml(stream, node, (HtmlSaveOptions) options, image5);
        }
    }

    @Override
    protected boolean canExportDirectly(OneArgOperation image, ExportOptions options) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(OneArgOperation image, Stream2 stream, ExportOptions options, Rectangle2 bounds) {
        throw new NotImplementedException();
    }
}
