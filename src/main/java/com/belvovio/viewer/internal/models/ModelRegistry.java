/*
 * Holds a fixed table of licensable models keyed by powers of two, built once in the static block.
 * Each ModelDescriptor maps member names to a minimal level and a check flag. Lookups go by ID
 * through getModel, or by display name through getNames and getIdOf. applyRules attaches argument
 * rules to models already in the table. getModel and applyRules share one lock, while the name map
 * is built lazily outside it.
 */
package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.sync.IDisposable;

import java.util.Iterator;

/**
 * Describes methods and classes which need to be separately licensed.
 */
public final class ModelRegistry
{
	/**
	 * Serializes getModel and applyRules against each other.
	 */
	private static final Object lock = new Object();

	private static final IndexedCollection<ModelDescriptor> models;

	/**
	 * Maps display names to IDs; stays null until getNames first runs.
	 */
	private static ResourceMap<String> names;

	/**
	 * Gets the names of all the plugins available the data base.
	 *
	 * @return List of plugin names with their IDs.
	 */
	public static ResourceMap<String> getNames()
	{
		// Built on the first call and reused afterwards; applyRules only adds rules, so the cached
		// names and keys stay valid.
		if (names == null)
		{
			final Iterator enumerator = models.iterator();
			names = new ResourceMap<String>();

			while (enumerator.hasNext())
			{
				final IndexedCollection.Entry pair = (IndexedCollection.Entry) enumerator.next();
				// The key is the raw display name, with no formatName step applied.
				names.add(((ModelDescriptor) pair.getValue()).displayName, pair.getKey());
			}
		}

		return names;
	}

	static
	{
		// Order matters here. Each merge reads a descriptor already added, so 1 must come before
		// 8, 8 before 2, 4 and 512, and 16 before 128. Every chain ends at model 1, whose level is
		// 0, so every model ends with level 0.
		models = new IndexedCollection<ModelDescriptor>();

		// add plugin descriptions
		models.add(1, new ModelDescriptor(1, "ec5b6c2f-2130-4b21-b309-ed91c18a34bb", "Aspose.Imaging Conversion", 0).withSetting("DataLoader", 0, false)
			.withSetting("Image.load", 0, false)
			.withSetting("DataStreamSupporter.save", 0, false)
			.withSetting("Image.save", 0, true));
		// mergeFrom keeps the lower level and only replaces names both configs already hold.
		// Resize is built at level 1 but ends at 0 after merging Conversion, and none of
		// Conversion's names are copied in.
		models.add(8, new ModelDescriptor(8, "8dec2b6c-349d-45ee-ac6e-cd03dcc7bd6b", "Aspose.Imaging Resize", 1).withSetting("getDefaultPage", 0, false)
			.withSetting("getActivePage", 0, false)
			.withSetting("getPageCount", 0, false)
			.withSetting("getPages", 0, false)
			.withSetting("getWidth", 0, false)
			.withSetting("getHeight", 0, false)
			.withSetting("resize", 1, false)
			.withSetting("resizeWidthProportionally", 1, false)
			.withSetting("resizeHeightProportionally", 1, false)
			.withSetting("resizeProportional", 1, false)
			.merge(models.get(1)));
		models.add(2, new ModelDescriptor(2, "da726579-20cc-499d-8143-d609cec5220f", "Aspose.Imaging Merge Image", 2).withSetting("Image.create", 0, false)
			.withSetting("MultipageImage.create", 2, false)
			.withSetting("RasterImage..ctor", 0, false)
			.withSetting("Graphics..ctor", 0, false)
			.withSetting("Graphics.drawImage", 2, false)
			.withSetting("Graphics.drawRectangle", 1, false)
			.withSetting("Graphics.clear", 1, false)
			.withSetting("getBackgroundColor", 0, false)
			.withSetting("setBackgroundColor", 0, false)
			.merge(models.get(8)));
		// This model shares getDefaultPage, getPageCount and getPages with model 8, so those three
		// take model 8's values. Its level drops from 2 to model 8's merged 0.
		models.add(4, new ModelDescriptor(4, "db20a07e-719d-4797-9cdf-8491b7f14a54", "Aspose.Imaging Image Album", 2).withSetting("Image.create", 0, false)
			.withSetting("RasterImage..ctor", 0, false)
			.withSetting("Graphics..ctor", 0, false)
			.withSetting("Graphics.clear", 1, false)
			.withSetting("addFrame", 2, false)
			.withSetting("addPage", 2, false)
			.withSetting("addFrames", 2, false)
			.withSetting("insertFrame", 2, false)
			.withSetting("replaceFrame", 2, false)
			.withSetting("removeFrame", 2, false)
			.withSetting("dispose", 0, false)
			.withSetting("getPageCount", 0, false)
			.withSetting("getPages", 0, false)
			.withSetting("setActiveFrame", 0, false)
			.withSetting("getActiveFrame", 0, false)
			.withSetting("getFrames", 0, false)
			.withSetting("getDefaultPage", 0, false)
			.withSetting("getHasAlpha", 0, false)
			.merge(models.get(8)));
		models.add(16, new ModelDescriptor(16, "c473a80f-d2df-451f-a8ae-7531a293704a", "Aspose.Imaging Rotate-Flip", 1).withSetting("rotate", 1, false)
			.withSetting("rotateFlip", 1, false)
			.merge(models.get(1)));
		models.add(64, new ModelDescriptor(64, "caa8d40f-3275-4165-99fd-a11c4c9adfe0", "Aspose.Imaging Crop", 1).withSetting("crop", 1, false)
			.merge(models.get(1)));
		// Merges the already-merged model 16, so the level becomes min(1, 0) = 0. No names
		// overlap, so none are replaced.
		models.add(128, new ModelDescriptor(128, "932bf870-bd09-44f6-be83-1e0f2ebd9035", "Aspose.Imaging Deksew", 1).withSetting("getSkewAngle", 1, false)
			.withSetting("normalizeAngle", 1, false)
			.merge(models.get(16)));
		models.add(256, new ModelDescriptor(256, "9280c5ce-5d31-427e-b094-cdf0c2620265", "Aspose.Imaging Image Effect", 1).withSetting("binarizeFixed", 1, false)
			.withSetting("binarizeOtsu", 1, false)
			.withSetting("binarizeBradley", 1, false)
			.withSetting("grayscale", 1, false)
			.withSetting("adjustGamma", 1, false)
			.withSetting("adjustContrast", 1, false)
			.withSetting("adjustBrightness", 1, false)
			.withSetting("filter", 1, false)
			.withSetting("dither", 1, false)
			.merge(models.get(1)));
		models.add(512, new ModelDescriptor(512, "5babcf35-8f97-497a-9d0b-731f75a327fe", "Aspose.Imaging Animation", 2).withSetting("Image.create", 0, false)
			.withSetting("RasterImage..ctor", 0, false)
			.withSetting("addFrame", 2, false)
			.withSetting("addPage", 2, false)
			.withSetting("addFrames", 2, false)
			.withSetting("insertFrame", 2, false)
			.withSetting("replaceFrame", 2, false)
			.withSetting("removeFrame", 2, false)
			.merge(models.get(8)));
		models.add(32, new ModelDescriptor(32, "955b6701-e6b9-4d2a-afe0-4aaf0fec8c23", "Aspose.Imaging Compress", 1).withSetting("setPalette", 1, false)
			.withSetting("onPaletteChanging", 1, false)
			.withSetting("getCurrentPalette", 1, false)
			.withSetting("getCloseImagePalette", 1, false)
			.merge(models.get(1)));
	}

	/**
	 * Prevents a default instance of the {@link ModelRegistry} class from being created.
	 */
	private ModelRegistry()
	{
		super();
	}

	/**
	 * Gets the plugin definition by its ID.
	 *
	 * @param modelId The plugin ID.
	 * @return The found {@link ModelDescriptor} instance.
	 */
	public static ModelDescriptor getModel(int modelId)
	{
		synchronized (lock)
		{
			// An unknown ID throws instead of returning null, so callers always get a descriptor
			// or an exception.
			if (!models.containsKey(modelId))
			{
				throw new com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception(StringHelper.format("The model {0} is not found",
					new Object[]{ModelType.toString(ModelType.class, modelId)}));
			}

			return models.get(modelId);
		}
	}

	/**
	 * Registers rules which restrict parameters of the plugin methods.
	 *
	 * @param rules The rules.
	 */
	public static void applyRules(IndexedCollection<CellType> rules)
	{
		synchronized (lock)
		{
			final Iterator enumerator = rules.iterator();

			try
			{
				while (enumerator.hasNext())
				{
					final IndexedCollection.Entry pair = (IndexedCollection.Entry) enumerator.next();

					// Rules whose ID is not in the table are skipped without error.
					if (models.containsKey(pair.getKey()))
					{
						// The descriptor in the table is changed in place, so the rule applies to
						// every later getModel result for that ID.
						models.get(pair.getKey()).addRule((CellType) pair.getValue());
					}
				}
			}
			finally
			{
				// The iterator is disposed even if adding a rule throws, but only when it
				// implements IDisposable.
				if (TypeHelper.implementsInterface(enumerator, IDisposable.class))
				{
					((IDisposable) enumerator).dispose();
				}
			}
		}
	}

	/**
	 * Determines whether if plugin is configured in this environment.
	 *
	 * @param name The name of plugin.
	 * @return <see langword="true"/> if the plugin configured; otherwise, <see langword="false"/>.
	 */
	public static boolean isConfigured(String name)
	{
		// Stored display names are not formatted, so a name matches only if it equals a display
		// name once " for Java" is removed from it.
		return getNames().containsKey(formatName(name));
	}

	/**
	 * Gets the identifier of plugin by it's name.
	 *
	 * @param name The plugin name.
	 * @return The plugin's ID.
	 */
	public static int getIdOf(String name)
	{
		if (isConfigured(name))
		{
			return getNames().get(formatName(name));
		}

		// The message shows the formatted name, not the one passed in.
		throw new com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception(StringHelper.format("Plugin {0} is not configured",
			new Object[]{formatName(name)}));
	}

	/**
	 * Normalizes the plugin name for lookup.
	 *
	 * @param name The name to format.
	 * @return The formatted plugin name.
	 */
	private static String formatName(String name)
	{
		// Removes " for Java", so "Foo for Java" and "Foo" resolve to the same entry.
		return StringHelper.replace(name, " for Java", StringHelper.EMPTY);
	}
}
