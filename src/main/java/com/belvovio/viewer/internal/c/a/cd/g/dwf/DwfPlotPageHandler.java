/*
 * Renders an image into DWF output by collecting page sizes into a ModelRenderer and then
 * rendering once. Each process call builds a new renderer on the output sink, lets the base class
 * process the image, and finally calls render.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.dwfexport.ModelRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DwfOptions;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Renders the layers of an image into DWF output.
 */
public class DwfPlotPageHandler extends ImageRendererBase {
	/**
	 * Set in process and used by renderLayer, so it must exist before any layer is rendered.
	 */
	private ModelRenderer renderer;
	
	@Override
	public void process(Image2 image, OutputSink outputStream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
		renderer = new ModelRenderer(outputStream, TypeHelper.cast(exportOptions, DwfOptions.class));
		// Passes a copy of the page rectangle rather than the caller's object.
		super.process(image, outputStream, exportOptions, pageRectangle.copy());
		renderer.render();
	}

	@Override
	protected boolean renderLayer(Image2 image, ExportOptions options, OutputSink outputStream, PageSize2 pageSize)
	{
		// Only queues the page size. Output is produced when process calls render after the base
		// processing.
		renderer.accept(pageSize);
		return true;
	}
	
	@Override
	protected boolean isValidOptions(ExportOptions options) {
        // Requires both DwfOptions and CAD load options.
        return TypeHelper.isInstance(options, DwfOptions.class)
				&& TypeHelper.isInstance(options.getLoadOptions(), CadLoadOptions.class);
	}
}
