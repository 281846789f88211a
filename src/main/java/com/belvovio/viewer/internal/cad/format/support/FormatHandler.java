/*
 * Performs an export by writing the chosen area of a source image to an output sink under the
 * given options, and reports the type it handles.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface FormatHandler {
	Class<?> getHandledType();

	void process(Image2 sourceImage, OutputSink output, ExportOptions options, Rectangle2 areaToExport);
}
