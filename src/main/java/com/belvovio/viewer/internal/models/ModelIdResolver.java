package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.ImageFormatFlags;
import com.belvovio.viewer.internal.core.api.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Provides plugin ID resolution basing on {@link ExportOptions} instance.
 */
public class ModelIdResolver
	extends AntiDiagonalPaintContext
{
	/**
	 * The options.
	 */
	public final ExportOptions model;

	/**
	 * Initializes a new instance of the {@link ModelIdResolver} class.
	 *
	 * @param model The options.
	 */
	public ModelIdResolver(ExportOptions model)
	{
		super();
		this.model = model;
	}

	/**
	 * Resolves the ID of the plugin corresponding to the options.
	 *
	 * @return The plugin ID.
	 */
	public final long resolveId()
	{
		final String fullName = model.getClass().getSimpleName();

		// Class names shorter than the seven-character suffix are rejected before cutting.
		if (fullName.length() < 7)
		{
			throw new ImagingException(StringHelper.concat(new String[]{fullName, " does not conform usual naming convention"}));
		}

		// The last seven characters are dropped whatever they are. For example, "PngOptions"
		// becomes "Png", which is then parsed as a format flag.
		final String shortName = StringHelper.substring(fullName, 0, fullName.length() - 7); // get rid of 'Options' suffix
		long modelId = ImageFormatFlags.parse(ImageFormatFlags.class, shortName);

		// A name that parses to no flag (0) is rejected with the same message.
		if (modelId == 0)
		{
			throw new ImagingException(StringHelper.concat(new String[]{fullName, " does not conform usual naming convention"}));
		}

		return modelId;
	}
}
