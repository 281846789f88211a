package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Creates and stores image exporters
 */
public final class ExporterFactory
{
	/**
	 * Currently registered exporters
	 */
	private final static ItemList<FormatDescriptor> exporters = new ItemList<FormatDescriptor>();

	static
	{
		StaticInitializers.initialize(1);
	}

	/**
	 * Finds exporter able to export to specified format
	 * @param image image to export
	 * @param options Export options
	 * @return Descriptor able to handle the export, or null if there is none
	 */
	public static FormatDescriptor findExporter(Image2 image, ExportOptions options)
	{
		// Searched from the last registered, so a later descriptor wins over an earlier one for
		// the same format.
		for(int i = exporters.size() - 1 ; i >= 0 ; i--){
			FormatDescriptor descriptor = exporters.get_Item(i);
			FileFormat [] exportedFormats = descriptor.getFormats();
			for (FileFormat format : exportedFormats)
				if (format == options.getFormat() && descriptor.canHandle(image, options)){
					return descriptor;
				}
		}

		return null;
	}

	/**
	 * Tries to create exporter for the specified image and options
	 * @param image image to export
	 * @param options Export options
	 * @return Returns exporter for the specified format, or null if there is none
	 */
	public static FormatHandler createExporter(Image2 image, ExportOptions options)
	{
		FormatHandler exporter = null;

		FormatDescriptor descriptor = findExporter(image, options);
		if (descriptor != null)
		{
			// A found descriptor may throw here rather than return null, as ExporterRegistry does
			// for an unmatched image type.
			exporter = descriptor.createHandler(image, options);
		}

		return exporter;
	}

	/**
	 * Registers exporter
	 * @param descriptor Exporter capabilities
	 */
	static void register(FormatDescriptor descriptor)
	{
		if (descriptor == null)
		{
			throw new ArgumentNullException2("exporterDescriptor");
		}

		// Duplicates are not checked; registration order sets lookup priority.
		ExporterFactory.exporters.addItem(descriptor);
	}
}
