/*
 * Holds the drawing state of one indexed entry of a Chart2 source. Formatting lives in a
 * ShapeProperties3 (renderer) and a ShapeOptions3 (extraRenderer), and each is created on first
 * use and seeded from the source. Until the renderer exists, the read accessors fall back to the
 * source without allocating anything. The class also keeps geometry values, a Binding child
 * container and copied point lists. copyFrom rebuilds each owned formatting object for this
 * instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.base.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import java.util.ArrayList;
import java.util.List;

public class DrawingContext
{
	private Chart2 source;
	/**
	 * Null means there are no local settings; several getters then read from the source instead.
	 */
	private ShapeProperties3 renderer;
	int index;
	private ShapeOptions3 extraRenderer;
	private Object data = null;
	private int defaultType = 6;
	private Object userTag = null;
	private int lineCap = 6;

	private Binding childContainer;

	private float originX;
	private float originY;
	private float anchorX;
	private float anchorY;
	private float rotation;
	private float sizeX;
	private float sizeY;
	/**
	 * Each point list stays null until a non-empty list is supplied.
	 */
	private ArrayList pathPoints = null;
	private ArrayList outlinePoints = null;
	private ArrayList fillPoints = null;

	DrawingContext(Chart2 s, int index)
	{
		source = s;
		this.index = index;
	}

	Chart2 getSource()
	{
		return source;
	}

	int getType()
	{
		return source.getType();
	}

	ShapeProperties3 ensureRenderer()
	{
		// created on first use from the source's properties, or else from its parent's
		if (renderer == null)
		{
			renderer = new ShapeProperties3(this);
			CopyContext copyContext = new CopyContext(0);

			// When the source has no properties, source.getParent() is dereferenced, so the parent
			// must then be non-null. If neither has properties, the new renderer keeps its
			// defaults. Later calls return the same instance.
			if (source.peekProperties() != null)
			{
				renderer.copyFrom(source.getProperties(), copyContext);
			}
			else if (source.getParent().peekProperties() != null)
			{
				renderer.copyFrom(source.getParent().getProperties(), copyContext);
			}
		}

		return renderer;
	}

	void setRenderer(ShapeProperties3 prop)
	{
		renderer = prop;
	}

	ShapeProperties3 getRenderer()
	{
		return renderer;
	}

	public int getLineWidth()
	{
		// Checking renderer before calling ensureRenderer keeps this read from creating
		// properties. The local value is used only when a shadow format exists; otherwise the
		// source's width is used, or 0 with no source.
		return (renderer == null || ensureRenderer().peekShadowFormat() == null) ? (source != null ? source.getLineWidth() : 0) : ensureRenderer().getShadowFormat().getValue();
	}


	public void setLineWidth(int value)
	{
		// For types that are neither line nor line-like the call is silently ignored and nothing
		// is allocated.
		boolean isLine = TypeChecks.isLineType(getType()) ||
				TypeChecks.isLineLikeType(getType());

		if(isLine)
		{
			ensureRenderer().getShadowFormat().setValue(value);
		}
	}

	boolean isExpandable()
	{
		// Any local shadow format makes this false. Otherwise the source decides, and the result
		// is true when there is no source.
		return (renderer != null && ensureRenderer().peekShadowFormat() != null) ?
				false : (source != null ? source.isExpandable() : true);
	}


	public boolean isVisible()
	{
		// Without a local renderer the source's properties are read if present, else the result is
		// false. The source is dereferenced here, so it must be set.
		return renderer == null ? ((source.peekProperties() != null) ? source.getProperties().isHidden() : false) :
				ensureRenderer().isHidden();
	}

	public void setVisible(boolean value)
	{
		ensureRenderer().setHidden(value);
	}


	boolean isReady()
	{
		return renderer == null ? true : renderer.isDirty();
	}

	/**
	 * Provide access to a AxisFormat2 for font settings.
	 * @return Returns a AxisFormat2.
	 */
	public AxisFormat2 getFont()
	{
		return ensureRenderer().getLineFormat();
	}

	AxisFormat2 peekFont()
	{
		// Unlike the get methods, the peek methods return null instead of creating the renderer,
		// so callers can test for local settings without side effects.
		return renderer == null ? null : ensureRenderer().peekLineFormat();
	}

	/**
	 * Provide access to a AxisTitle for setting colours of this drawing object.
	 */
	public AxisTitle getBrush()
	{
		return ensureRenderer().getFillFormat();
	}

	AxisTitle peekBrush()
	{
		return renderer == null ? null : ensureRenderer().peekFillFormat();
	}

	/**
	 * Provide access to a Marker2 for setting colours of border.
	 */
	public Marker2 getBorder()
	{
		// On first access, a border that exists only on the source is copied into the local text
		// format, so later edits start from the inherited values.
		if(peekBorder() == null && getSource() != null && getSource().peekBorder() != null)
		{
			ensureRenderer().getTextFormat().copyFrom(
			getSource().getBorder(), null);
		}
		return ensureRenderer().getTextFormat();
	}

	Marker2 peekBorder()
	{
		return renderer == null ? null : ensureRenderer().peekTextFormat();
	}

	ZoomSetting peekStyle()
	{
		return renderer == null ? null : ensureRenderer().peekShadowFormat();
	}

	/**
	 * Provides access to the text properties.
	 */
	public ShapeOptions3 getTextFormat()
	{
		if (extraRenderer == null)
		{
			// Built once, using the owner's settings, so the source and its owner must be
			// non-null. When the source has a text format, its values are copied and the copy is
			// marked not enabled.
			extraRenderer = new ShapeOptions3(this, source.getOwner().getSettings());
			CopyContext copyContext = new CopyContext(0);
			if(source.peekTextFormat() != null)
			{
				extraRenderer.copyFrom(source.peekTextFormat(), copyContext);
				extraRenderer.enabled = false;
			}
		}
		return extraRenderer;
	}

	ShapeOptions3 peekTextFormat()
	{
		return extraRenderer;
	}

	/**
	 * This is simple user data related to this object.
	 */
	public void setData(Object value)
	{
		data = value;
	}

	void setDefaultType(int val)
	{
		defaultType = val;
	}

	/**
	 * This is simple user data related to this object.
	 */
	public void setUserTag(Object value)
	{
		userTag = value;
	}

	void setLineCap(int val)
	{
		lineCap = val;
	}

	/**
	 * Only index and the three owned objects are copied, and each is rebuilt so that it belongs to
	 * this instance. Null parts of from leave this object's existing ones in place. Geometry,
	 * data, tags and point lists are not copied.
	 */
	void copyFrom(DrawingContext from, CopyContext context)
	{
		index = from.index;

		if(from.renderer != null)
		{
			renderer = new ShapeProperties3(this);
			renderer.copyFrom(from.renderer, context);
		}
		if (from.extraRenderer != null)
		{
			extraRenderer = new ShapeOptions3(this, source.getOwner().getSettings());
			extraRenderer.copyFrom(from.extraRenderer, context);
		}
		if (from.childContainer != null)
		{
			childContainer = new Binding(
			getSource().getParent().getOwner().getSettings(), this, 5);
			childContainer.copyFromWithContext(from.childContainer, context);
		}
	}

	/**
	 * Provides access to the child container, creating it on first use.
	 */
	public Binding getChildContainer()
	{
		// Needs source, its parent and the parent's owner to be non-null, just as copyFrom does.
		if (childContainer == null)
		{
			childContainer = new Binding(
			getSource().getParent().getOwner().getSettings(), this, 5);
		}
		return childContainer;
	}

	void setOrigin(float x, float y)
	{
		originX = x;
		originY = y;
	}

	void setAnchor(float x, float y)
	{
		anchorX = x;
		anchorY = y;
	}

	void setSize(float width, float height)
	{
		sizeX = width;
		sizeY = height;
	}

	void setRotation(float angle)
	{
		rotation = angle;
	}

	/**
	 * A null or empty list leaves the stored points unchanged. Otherwise they are replaced by new
	 * PointF2 copies, so later changes to the caller's points do not reach this object. Every
	 * element must be a PointF2.
	 */
	void setPathPoints(List points)
	{
		if(points == null)
			return;
		if(points.size() == 0)
			return;
		if(pathPoints == null)
			pathPoints = new ArrayList();
		else
			pathPoints.clear();
		for(int i = 0; i < points.size(); i++)
			ListUtils.add(pathPoints, new PointF2(((PointF2)points.get(i)).getX(), ((PointF2)points.get(i)).getY()));
	}

	/**
	 * Same rules as setPathPoints.
	 */
	void setOutlinePoints(List points)
	{
		if(points == null)
			return;
		if(points.size() == 0)
			return;
		if(outlinePoints == null)
			outlinePoints = new ArrayList();
		else
			outlinePoints.clear();
		for(int i = 0; i < points.size(); i++)
			ListUtils.add(outlinePoints, new PointF2(((PointF2)points.get(i)).getX(), ((PointF2)points.get(i)).getY()));
	}

	void setFillPoints(List points)
	{
		if(points == null)
			return;
		if(points.size() == 0)
			return;
		if(fillPoints == null)
			fillPoints = new ArrayList();
		else
			fillPoints.clear();
		for(int i = 0; i < points.size(); i++)
		{
			PointF2 pt = (PointF2)points.get(i);
			ListUtils.add(fillPoints, new PointF2(pt.getX(), pt.getY()));
		}
	}
}
