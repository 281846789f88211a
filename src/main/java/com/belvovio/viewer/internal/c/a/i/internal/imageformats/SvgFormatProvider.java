/*
 * Registers and supplies the SVG exporter: "svg" with default options and "svgz" with compression
 * enabled. It accepts any image whose export options are SvgOptions, and it creates a new
 * SvgExporter on each request.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportFormatProvider;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.FormatRegistry;
import com.belvovio.viewer.internal.c.a.i.options.SvgOptions;

public class SvgFormatProvider implements ExportFormatProvider {
	public SvgFormatProvider() {
		// Each extension is registered with its own options object and format flag, so changing
		// the svgz options does not affect the plain svg entry.
		FormatRegistry.register("svg", new SvgOptions(), 16384L);
        SvgOptions options = new SvgOptions();
        options.setCompress(true);
		FormatRegistry.register("svgz", options, 268435456L);
	}

	@Override
	public long getSupportedFormat() {
		return 16384L;
	}

	@Override
	public boolean canExport(Image2 container, ExportOptions exportOptions) {
		return exportOptions instanceof SvgOptions;
	}

	@Override
	public Exporter createInstance() {
		return new SvgExporter();
	}
}
