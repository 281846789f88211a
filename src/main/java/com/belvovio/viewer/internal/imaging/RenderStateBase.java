/*
 * Abstract base that holds shared rendering state with defaults and exposes it through final
 * getters, implementing RenderSource. S is the source type, C the style config and G the type of
 * pendingItems. Most fields are protected and set by subclasses. The getters return the stored
 * objects themselves, so changes made through them alter this state. setDescriptor is the only
 * method with logic and records font caching hints in cacheFlags.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.font2.FontGlyphSet;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.api.engine.lib.shapes.Shape;
import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.core.api.engine.lib.style.StyleBase;

public abstract class RenderStateBase<S, C extends StyleBase, G> implements RenderSource
{
	/**
	 * The background starts black; foreColor, palette, source, config and descriptor stay null
	 * until a subclass or setter assigns them.
	 */
	protected Brush2 backColor = new Brush2(0, 0, 0);
	protected Brush2 foreColor;
	protected int mode = 0x0000;
	protected int step = 0x0001;
	protected int flags = 0x0000;
	protected int alignment = 0;
	protected float scale = 1.0f;
	protected FloatPoint offset = new FloatPoint(0, 0);
	protected boolean enabled = true;
	protected FloatPoint extent = new FloatPoint();
	protected com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary<Integer, Shape> frameCache = new com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary();
	protected boolean dirty;
	protected PageTransform settings = new PageTransform();
	protected S source;
	protected com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList<G> pendingItems = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<G>();
	protected C config;
	protected FontDescriptor descriptor;
	protected float angle = 0.0F;
	protected FloatPoint zoom = new FloatPoint(1.0f, 1.0f);
	protected FloatPoint pan = new FloatPoint(0, 0);
	protected int pageIndex = 0;
	protected float extra;
	protected int frameCount;
	protected int depth = 0x0002;
	protected FloatPoint margin = new FloatPoint();
	protected int gridWidth = 6;
	protected int gridHeight = 2;
	protected GridPoint firstGridPoint = new GridPoint(0, 0);
	protected GridPoint secondGridPoint = new GridPoint(1, 0);
	protected GridPoint thirdGridPoint = new GridPoint(2, 1);

	public final Brush2 getBackColor()
	{
		return this.backColor;
	}

	public final Brush2 getForeColor()
	{
		return this.foreColor;
	}

	@Override
	public final int getMode()
	{
		return this.mode;
	}

	public final float getScale()
	{
		return this.scale;
	}

	protected PathSegments palette;

	@Override
	public final PathSegments getPalette()
	{
		return this.palette;
	}

	@Override
	public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary<Integer, Shape> getFrameCache()
	{
		return this.frameCache;
	}

	public final boolean isDirty()
	{
		return this.dirty;
	}

	public final void setDirty(boolean value)
	{
		this.dirty = value;
	}

	@Override
	public final PageTransform getSettings()
	{
		return this.settings;
	}

	public final S getSource()
	{
		return this.source;
	}

	public final void setSource(S value)
	{
		this.source = value;
	}

	public final C getConfig()
	{
		return this.config;
	}

	/**
	 * Flag word that starts at 0 and is written only by setDescriptor in this class.
	 */
	protected com.belvovio.viewer.internal.core.impl.compat.system.specialized.BitVector32 cacheFlags = new com.belvovio.viewer.internal.core.impl.compat.system.specialized.BitVector32(0);

	public final void setDescriptor(FontDescriptor value)
	{
		this.descriptor = value;
		// value must be non-null, because its methods are called at once. Bit 0x0001 is set for a
		// DrFont-based descriptor whose instance is a FontGlyphSet. This branch leaves 0x0002 as
		// it was, and no branch clears 0x0001.
		if (this.descriptor.isDrFontBased() && this.descriptor.getDrFontInstance() != null && com.belvovio.viewer.internal.ifc.types.TypeHelper.isOfType(this.descriptor.getDrFontInstance(), FontGlyphSet.class))
		{
			this.cacheFlags.setMask(0x0001, true);
		}
		else if (this.scale != 1 && this.descriptor.getSize() / this.scale >= 10)
		{
			this.cacheFlags.setMask(0x0002, true);
		}
		else
		{
			this.cacheFlags.setMask(0x0002, false);
		}
	}

	public final float getExtra()
	{
		return this.extra;
	}

	@Override
	public final int getFrameCount()
	{
		return this.frameCount;
	}

	@Override
	public final int getDepth()
	{
		return this.depth;
	}

	public final FloatPoint getMargin()
	{
		return this.margin;
	}
}
