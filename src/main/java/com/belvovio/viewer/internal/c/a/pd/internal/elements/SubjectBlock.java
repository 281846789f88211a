/*
 * Root of the element tree for a loaded document. It is a group that also acts as the registry for
 * shared resources: gradient stops, pixel buffers, shape styles, font entries and properties,
 * rasters, character styles and clip records. It also holds a shape collection, a sorted map of
 * lists keyed by short ids, page size, rotation, and the load options and font source it was
 * created with. Instances come from create, since the constructor is package-private. On release,
 * every resource registry is disposed and emptied before the group logic closes the child
 * elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.LoadOptions2;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class SubjectBlock extends GroupContext
{
	private final ImageStreamAdapter<GradientStopComparator> gradientStops = new ImageStreamAdapter<GradientStopComparator>();

	public final ImageStreamAdapter<GradientStopComparator> getGradientStops()
	{
		return this.gradientStops;
	}

	private final ImageStreamAdapter<PixelBuffer> pixelBuffers = new ImageStreamAdapter<PixelBuffer>();

	public final ImageStreamAdapter<PixelBuffer> getPixelBuffers()
	{
		return this.pixelBuffers;
	}

	private final ImageStreamAdapter<PixelBuffer> extraBuffers = new ImageStreamAdapter<PixelBuffer>();

	public final ImageStreamAdapter<PixelBuffer> getExtraBuffers()
	{
		return this.extraBuffers;
	}

	private final ImageStreamAdapter<ShapeStyle> shapeStyles = new ImageStreamAdapter<ShapeStyle>();

	public final ImageStreamAdapter<ShapeStyle> getShapeStyles()
	{
		return this.shapeStyles;
	}

	private final ImageStreamAdapter<FontEntry> fontEntries = new ImageStreamAdapter<FontEntry>();

	public final ImageStreamAdapter<FontEntry> getFontEntries()
	{
		return this.fontEntries;
	}

	private final ImageStreamAdapter<TextFontProperties> fontProperties = new ImageStreamAdapter<TextFontProperties>();

	public final ImageStreamAdapter<TextFontProperties> getFontProperties()
	{
		return this.fontProperties;
	}

	private final ImageStreamAdapter<RasterData> rasters = new ImageStreamAdapter<RasterData>();

	public final ImageStreamAdapter<RasterData> getRasters()
	{
		return this.rasters;
	}

	private final ImageStreamAdapter<CharacterStyle> characterStyles = new ImageStreamAdapter<CharacterStyle>();

	public final ImageStreamAdapter<CharacterStyle> getCharacterStyles()
	{
		return this.characterStyles;
	}

	private final ShapeCollection shapes = new ShapeCollection();

	public final ShapeCollection getShapes()
	{
		return this.shapes;
	}

	private final ImageStreamAdapter<ClipRecord> clipRecords = new ImageStreamAdapter<ClipRecord>();

	public final ImageStreamAdapter<ClipRecord> getClipRecords()
	{
		return this.clipRecords;
	}

	/**
	 * The TreeMap keeps the lists ordered by their short key, so iteration always runs in
	 * ascending key order.
	 */
	private SortedMap<Short, List2> listMap = new TreeMap<Short, List2>();

	public final SortedMap<Short, List2> getListMap()
	{
		return listMap;
	}

	public final void setListMap(SortedMap<Short, List2> value)
	{
		listMap = value;
	}

	private ItemList<Short> ids = new ItemList<Short>();

	public final java.util.List<Short> getIds()
	{
		return com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList.toJava(this.ids);
	}

	public final com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<Short> getIdList()
	{
		return this.ids;
	}

	public final void setIds(java.util.List<Short> value)
	{
		setIds( com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList.fromJava(value) );
	}

	public final void setIds(com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<Short> value)
	{
		ids = value;
	}

	private int version;

	public final int getVersion()
	{
		return version;
	}

	public final void setVersion(int value)
	{
		version = value;
	}

	private int revision;

	public final int getRevision()
	{
		return revision;
	}

	public final void setRevision(int value)
	{
		revision = value;
	}

	private double pageWidth;

	public final double getPageWidth()
	{
		return pageWidth;
	}

	public final void setPageWidth(double value)
	{
		pageWidth = value;
	}

	private double pageHeight;

	public final double getPageHeight()
	{
		return pageHeight;
	}

	public final void setPageHeight(double value)
	{
		pageHeight = value;
	}

	private int rotation;

	public final int getRotation()
	{
		return rotation;
	}

	public final void setRotation(int value)
	{
		rotation = value;
	}

	private final LoadOptions2 loadOptions;

	public final LoadOptions2 getLoadOptions()
	{
		return loadOptions;
	}

	private final FontSource2 fontSource;

	public final FontSource2 getFontSource()
	{
		return fontSource;
	}

	SubjectBlock(LoadOptions2 loadOptions, FontSource2 fontSource)
	{
		// A null options argument is replaced by a new LoadOptions2, so getLoadOptions never
		// returns null. The font source is stored as given and can be null.
		this.loadOptions = loadOptions != null ? loadOptions : new LoadOptions2();
		this.fontSource = fontSource;
	}

	public static SubjectBlock create(LoadOptions2 loadOptions, FontSource2 fontSource)
	{
		return new SubjectBlock( loadOptions, fontSource );
	}

	/**
	 * Searches only the direct children, in list order, and ignores viewports nested deeper. For
	 * example, with viewports of width 800 and 1024 as children, findViewportAt(1024) returns the
	 * second one. When two share a width, the earlier child wins. The result is null when nothing
	 * matches.
	 */
	public final ViewportElement findViewportAt(int pixelWidth)
	{
		Iterator iterator = getChildItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				ObjectContext item = (ObjectContext)iterator.next();
				// Non-viewport children are skipped instead of cast, so mixed child lists are
				// fine.
				if (TypeHelper.isInstanceOf( item, ViewportElement.class ))
				{
					ViewportElement viewport = (ViewportElement)item;
					if (viewport.getPixelWidth() == pixelWidth)
					{
						return viewport;
					}
				}
			}
			// The finally block below disposes the iterator on every exit, both here and on the
			// early return after a match.
			return null;
		}
		finally
		{
			((com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable)iterator).dispose();
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		// Each registry is emptied before super.releaseManagedResources runs. The shape
		// collection, the list map and the id list are not handled in this method.
		disposeAll( this.gradientStops );
		disposeAll( this.pixelBuffers );
		disposeAll( this.extraBuffers );
		disposeAll( this.shapeStyles );
		disposeAll( this.fontEntries );
		disposeAll( this.fontProperties );
		disposeAll( this.rasters );
		disposeAll( this.characterStyles );
		disposeAll( this.clipRecords );
		super.releaseManagedResources();
	}

	/**
	 * Disposes the value of every entry that is a DefaultBlock. Other values are skipped but still
	 * removed by the final clear, so the registry is always empty afterward.
	 */
	private static <T> void disposeAll(ImageStreamAdapter<T> items)
	{
		for (ImageStreamAdapter.Entry entry : items)
		{
			DefaultBlock record = TypeHelper.asType( entry.getValue(), DefaultBlock.class );
			if (record != null)
			{
				record.dispose();
			}
		}
		items.clear();
	}
}
