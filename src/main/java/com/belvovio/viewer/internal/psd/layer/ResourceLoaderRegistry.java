/*
 * Chooses and runs the parser for one image resource from an ordered list of loader objects held
 * in static state. findLoader skips leading zero bytes, then asks each loader, from the last
 * registered to the first, whether it can read the data at that position, rewinding before every
 * probe. When none accepts, or the data is all zeros, it falls back to the default loader.
 * loadFromSource runs the chosen loader on a fresh stream container over the same source.
 * resetLoaders and applyOptions remove or re-add the effects loader in the shared list, which
 * changes what every later lookup sees.
 */
package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders.Lnk2ResourceLoader;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders.Lnk3ResourceLoader;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders.LinkDataSourceLoader;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders.PlacedLayerLoader;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders.SmartObjectLoaderFirst;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders.SmartObjectLoaderSecond;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.AlternateBlockLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.BinaryResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.BlwhResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.BytesResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.CompositeResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.DefaultResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.DescriptorLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.DescriptorResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.DescriptorResourceLoader2;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.Effects16Loader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.Effects32Loader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.EmbeddedResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.FixedSizeBlockLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.FlagResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.GroupResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.ImageDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.IndexedDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.InfoResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.KeyedResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.LayerInfoLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.LayerLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.LengthPrefixedResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.Lfx2EffectsLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.MetadataResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.NamedResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.NestedBlockLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.OptionalResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.PaddedDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.PathResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.PatternLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.PropertyResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.RawDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.RawImageResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.RawPayloadLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.RawResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.RecordResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.ResourceBlockLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.ResourceListLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.SectionResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.SettingsResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.SimpleResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.SoCoResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.StructuredResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.TaggedResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.VersionedResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.VibaResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.VogkResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.VscgResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders.VstkResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.options.PsdLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.io.InputStream;

/**
 * Registry of {@link ResourceLoader} implementations.
 */
public final class ResourceLoaderRegistry
{
	/**
	 * Probed in reverse, so an entry added later wins over an earlier one that accepts the same
	 * data. The list is shared by all callers and changed in place by resetLoaders and
	 * applyOptions.
	 */
	private static final EntryIterable<ResourceLoader> loaders;
	/**
	 * Kept outside the list, so canLoad is never asked of it. findLoader returns it whenever no
	 * listed loader accepts, so findLoader never returns null.
	 */
	private static final DefaultResourceLoader defaultLoader;

	/**
	 * Finds loader by image source.
	 * 
	 * @param source The source.
	 * @param psdVersion The PSD version.
	 * 
	 * @return The loader.
	 */
	public static ResourceLoader findLoader(ImageSource source, int psdVersion)
	{
		ResourceLoader loader = null;

		StreamContainer2 streamContainer = new StreamContainer2(source);
		try
		{
			// This is the offset of the first non-zero byte, or -1 when the source is empty or
			// holds only zeros. At -1 no loader is probed at all.
			long position = skipZeroBytes(streamContainer);
			if (position >= 0)
			{
				// Example: with the 55 entries registered in the static block, index 54
				// (RawPayloadLoader) is asked first and index 0 (LayerInfoLoader) last.
				for (int index = loaders.size() - 1; index >= 0; index--)
				{
					ResourceLoader currentLoader = loaders.get_Item(index);
					// A canLoad call may move the stream, so every probe restarts at the same
					// offset.
					streamContainer.seek(position, 0);
					if (currentLoader.canLoad(streamContainer, psdVersion))
					{
						loader = currentLoader;
						break;
					}
				}

				// After probing, the container is left at the first non-zero byte, whether or not
				// a loader matched.
				streamContainer.seek(position, 0);
			}
		}
		finally
		{
			if (streamContainer != null)
			{
				// Runs even when a probe throws, so the container is disposed and the exception
				// still reaches the caller.
				streamContainer.dispose();
			}
		}

		if (loader == null)
		{
			// Covers both the all-zero stream and the case where every loader declined.
			loader = defaultLoader;
		}

		return loader;
	}

	public static ImageResource loadFromStream(InputStream stream, int psdVersion)
	{
		// Wraps the Java stream as an ImageSource, then finds and runs a loader exactly as
		// loadFromSource does.
		return loadFromSource(ImageSource.fromJava(stream), psdVersion);
	}

	/**
	 * Loads image resource by image source.
	 * 
	 * @param source The source.
	 * @param psdVersion The PSD version.
	 * 
	 * @return The image resource.
	 */
	public static ImageResource loadFromSource(ImageSource source, int psdVersion)
	{
		ImageResource image = null;
		ResourceLoader loader = findLoader(source, psdVersion);
		if (loader != null)
		{
			// A second container is built for loading, separate from the one findLoader already
			// disposed.
			StreamContainer2 streamContainer = new StreamContainer2(source);
			try
			{
				// The result is whatever the loader returns. If load throws, the container is
				// still disposed and the exception propagates.
				image = loader.load(streamContainer, psdVersion);
			}
			finally
			{
				if (streamContainer != null)
				{
					streamContainer.dispose();
				}
			}
		}

		return image;
	}

	/**
	 * Removes the effects loader when the default options do not enable it.
	 */
	public static void resetLoaders()
	{
		// Builds a new PsdLoadOptions, so the decision follows the default settings, not options
		// passed to applyOptions earlier.
		PsdLoadOptions currentOptions = new PsdLoadOptions();
		for (int i = 0; i < loaders.size(); i++)
		{
			if (TypeHelper.isOfType(loaders.get_Item(i), Lfx2EffectsLoader.class) && !currentOptions.isLoadEffectsResource())
			{
				// Removes only the first effects loader found. The break also stops the loop
				// before it indexes the list after the shift.
				loaders.removeAt(i);
				break;
			}
		}
	}

	/**
	 * Applies the options.
	 * 
	 * @param currentOptions The options.
	 */
	public static void applyOptions(PsdLoadOptions currentOptions)
	{
		for (int i = 0; i < loaders.size(); i++)
		{
			// Drops any existing effects loader before a new one may be added, so repeated calls
			// do not stack copies.
			if (TypeHelper.isOfType(loaders.get_Item(i), Lfx2EffectsLoader.class))
			{
				loaders.removeAt(i);
				break;
			}
		}

		// If effects loading is off, the list is left without an effects loader until applyOptions
		// is called again with it on.
		if (currentOptions.isLoadEffectsResource())
		{
			Lfx2EffectsLoader loader = new Lfx2EffectsLoader();
			loader.setDirectRead(currentOptions.getDirectRead());
			// Appended at the end, so findLoader's reverse walk probes it first. It carries the
			// direct-read setting from the given options.
			loaders.addItem(loader);
		}
	}

	/**
	 * This reads one byte per loop step while the bytes are zero. It returns the position of the
	 * first non-zero byte, or -1 if the stream ends first.
	 */
	private static long skipZeroBytes(StreamContainer2 streamContainer)
	{
		// Stays -1 unless a non-zero byte is found.
		long zeroBytes = -1;
		byte[] bytes = new byte[1];
		// Reads one byte per step. A read that returns anything but 1 ends the scan, which is how
		// an empty or all-zero stream yields -1.
		while (streamContainer.read(bytes) == 1)
		{
			byte currentByte = (byte) (bytes[0] & 0xFF);
			if (currentByte != 0)
			{
				// The read has already moved past the non-zero byte, so the position steps back
				// one. Example: for bytes 00 00 07 the third read leaves position 3, and the
				// result is 2.
				streamContainer.setPosition(streamContainer.getPosition() - 1);
				zeroBytes = streamContainer.getPosition();
				break;
			}
		}

		return zeroBytes;
	}

	static
	{
		// Order matters here: findLoader asks the last entry first, so entries nearer the end take
		// priority over earlier ones that also accept the data.
		loaders = new EntryIterable<ResourceLoader>();

		loaders.addItem(new LayerInfoLoader());
		loaders.addItem(new PathResourceLoader());
		loaders.addItem(new BytesResourceLoader());
		loaders.addItem(new BinaryResourceLoader());
		loaders.addItem(new SoCoResourceLoader());
		loaders.addItem(new KeyedResourceLoader());
		loaders.addItem(new TaggedResourceLoader());
		loaders.addItem(new InfoResourceLoader());
		loaders.addItem(new AlternateBlockLoader());
		loaders.addItem(new IndexedDataLoader());
		loaders.addItem(new ResourceListLoader());
		loaders.addItem(new Lnk3ResourceLoader());
		loaders.addItem(new Lnk2ResourceLoader());
		loaders.addItem(new LinkDataSourceLoader());
		loaders.addItem(new VersionedResourceLoader());
		loaders.addItem(new OptionalResourceLoader());
		loaders.addItem(new MetadataResourceLoader());
		loaders.addItem(new EmbeddedResourceLoader());
		loaders.addItem(new SectionResourceLoader());
		loaders.addItem(new DescriptorResourceLoader2());
		loaders.addItem(new PatternLoader());
		loaders.addItem(new LengthPrefixedResourceLoader());
		loaders.addItem(new RawImageResourceLoader());
		loaders.addItem(new PropertyResourceLoader());
		loaders.addItem(new FlagResourceLoader());
		loaders.addItem(new RawDataLoader());
		loaders.addItem(new NestedBlockLoader());
		loaders.addItem(new RecordResourceLoader());
		loaders.addItem(new RawResourceLoader());
		loaders.addItem(new FixedSizeBlockLoader());
		loaders.addItem(new InfoResourceLoader());
		loaders.addItem(new GroupResourceLoader());

		loaders.addItem(new PaddedDataLoader());
		loaders.addItem(new SettingsResourceLoader());

		loaders.addItem(new DescriptorResourceLoader());

		loaders.addItem(new StructuredResourceLoader());

		// The effects loader starts in the list. resetLoaders or applyOptions may remove it, and
		// applyOptions may append a fresh one at the end.
		loaders.addItem(new Lfx2EffectsLoader());
		loaders.addItem(new ResourceBlockLoader());
		loaders.addItem(new BlwhResourceLoader());
		loaders.addItem(new VogkResourceLoader());

		loaders.addItem(new PlacedLayerLoader());
		loaders.addItem(new SmartObjectLoaderFirst());
		loaders.addItem(new SmartObjectLoaderSecond());
		loaders.addItem(new CompositeResourceLoader());

		loaders.addItem(new VibaResourceLoader());
		loaders.addItem(new ImageDataLoader());
		loaders.addItem(new SimpleResourceLoader());
		loaders.addItem(new Effects32Loader());
		loaders.addItem(new Effects16Loader());
		loaders.addItem(new LayerLoader());
		loaders.addItem(new VstkResourceLoader());
		loaders.addItem(new DescriptorLoader());
		loaders.addItem(new VscgResourceLoader());
		loaders.addItem(new NamedResourceLoader());

		// Added last, so RawPayloadLoader is the first loader findLoader probes.
		loaders.addItem(new RawPayloadLoader());

		// Built after the list and never added to it, so it serves only as the fallback.
		defaultLoader = new DefaultResourceLoader();
	}
}
