/*
 * Describes an export format: the file formats it covers, whether it can export a given image with
 * given options, and a factory for the handler that does it.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Image2;

public interface FormatDescriptor {
	public FileFormat[] getFormats();

	boolean canHandle(Image2 sourceImage, ExportOptions options);

	FormatHandler createHandler(Image2 sourceImage, ExportOptions options);
}
