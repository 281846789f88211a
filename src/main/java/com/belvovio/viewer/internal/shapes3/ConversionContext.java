/*
 * Holds the state shared by one conversion of a PowerPointFile source into a Presentation2 target:
 * both documents, an options guard, and lookup tables for pages, image contexts and pattern fills.
 * getOrCreateShape and bindShape reuse an ImageContext from the reference table only when its type
 * index matches their kind, 1 or 0, and otherwise construct a new one bound to this context.
 * bindStyle does the same for pattern fills keyed by byte index. The other getters pass the
 * source's records and streams straight through.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.DocumentContainer3;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.ParagraphSection;
import com.belvovio.viewer.internal.c.a.s.c.records.PicturesStream;
import com.belvovio.viewer.internal.c.a.s.c.records.PowerPointFile;
import com.belvovio.viewer.internal.shapes3.common.records.Presentation;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

class ConversionContext
{
	private Presentation2 context;
	private PowerPointFile source;
	private final LockGuard options;
	private Dictionary2<Integer, ShapeGuideTable> pagesById = new Dictionary2<Integer, ShapeGuideTable>();
	private SortedDictionary2<Integer, ImageContext> shapeCache = new SortedDictionary2<Integer, ImageContext>();
	private SortedDictionary2<Integer, ImageContext> secondaryShapeCache = new SortedDictionary2<Integer, ImageContext>();
	/**
	 * Keyed by image reference, so each reference maps to one context at a time; the lookups below
	 * also compare that context's type index.
	 */
	private Dictionary2<CachedImage, ImageContext> shapeByRef = new Dictionary2<CachedImage, ImageContext>();
	private Dictionary2<Byte, PatternFill> stylesByIndex = new Dictionary2<Byte, PatternFill>();
	private ParagraphSection defaultFill;

	public ConversionContext(PowerPointFile source, Presentation2 context, LockGuard options)
	{
		this.source = source;
		this.context = context;
		this.options = options;
		this.defaultFill = new ParagraphSection();
		// Every context starts with its own default fill, whose record type is set to 0xFF.
		this.defaultFill.setRecordType((short) 0xFF);
	}

	final ImageContext getOrCreateShape(ImageData u)
	{
		if (u == null)
		{
			return null;
		}
		CachedImage c = (CachedImage) u;
		final ImageContext shape;
		// A cached entry is reused only if its type index is 1; a type-0 entry for the same image
		// is passed over and a fresh type-1 context is built. The cast throws ClassCastException
		// when the ImageData is not a CachedImage.
		if (getShapeByRef().containsKey(c) && getShapeByRef().get_Item(c).getTypeIndex() == 1)
		{
			shape = getShapeByRef().get_Item(c);
		}
		else
		{
			shape = new ImageContext(c, 1, this);
		}
		return shape;
	}

	final ImageContext bindShape(IntProperty iProp, ImageData u)
	{
		if (u == null || iProp == null)
		{
			return null;
		}
		CachedImage c = (CachedImage) u;
		final ImageContext shape;
		if (getShapeByRef().containsKey(c) && getShapeByRef().get_Item(c).getTypeIndex() == 0)
		{
			shape = getShapeByRef().get_Item(c);
		}
		else
		{
			shape = new ImageContext(c, 0, this);
		}
		// The offset is written on both paths, so a reused context also receives this property.
		shape.writeOffset(iProp);
		return shape;
	}

	final PatternFill bindStyle(IntProperty iProp, byte index)
	{
		if (iProp == null)
		{
			return null;
		}
		PatternFill sFill;
		if (getStylesByIndex().containsKey(index))
		{
			sFill = getStylesByIndex().get_Item(index);
		}
		else
		{
			sFill = new PatternFill(index, this);
		}
		// Same reuse-or-create rule as bindShape, but keyed only by the byte index with no kind
		// check; a null property returns null before any lookup.
		sFill.writeOffset(iProp);
		return sFill;
	}

	final Presentation2 getContext()
	{
		return context;
	}

	final PowerPointFile getSource()
	{
		return source;
	}

	final DocumentContainer3 getDocumentSettings()
	{
		return getSource().getPowerPointDocument();
	}

	public final byte[] getSourceBytes()
	{
		return getSource().getSummaryInformation();
	}

	final byte[] getSourceTrailer()
	{
		return getSource().getDocumentSummaryInformation();
	}

	final PicturesStream getSourceInfo()
	{
		return getSource().getPictures();
	}

	final Presentation getLayoutSettings()
	{
		return getDocumentSettings().getOrCreateDocumentAtom();
	}

	final Dictionary2<Integer, ShapeGuideTable> getPagesById()
	{
		return pagesById;
	}

	final SortedDictionary2<Integer, ImageContext> getShapeCache()
	{
		return shapeCache;
	}

	final SortedDictionary2<Integer, ImageContext> getSecondaryShapeCache()
	{
		return secondaryShapeCache;
	}

	final Dictionary2<CachedImage, ImageContext> getShapeByRef()
	{
		return shapeByRef;
	}

	final Dictionary2<Byte, PatternFill> getStylesByIndex()
	{
		return stylesByIndex;
	}

	final ParagraphSection getDefaultFill()
	{
		return defaultFill;
	}

	final LockGuard getOptions()
	{
		return options;
	}
}
