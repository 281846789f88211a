package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;

import java.awt.geom.Point2D;

/**
 * Node representing a named fixed position in a drawing.
 */
@MarkerAttribute
public class Bookmark extends ApsNode
{
	private PointF2 location = PointF2.Empty.deepClone();
	private final String name;

	public Bookmark(PointF2 location, String name)
	{
		location.copyTo(this.location);
		this.name = name;
	}

    public Bookmark(Point2D.Float location, String name)
    {
        // Converts the AWT point and delegates to the PointF2 constructor.
        this(PointF2.fromPoint2D(location), name);
    }

	@Override
	public void accept(RenderVisitor visitor)
	{
		visitor.visitBookmark(this);
	}

    @Override
	public void accept(ApsGraphicsRenderer visitor)
    {
        visitor.visitBookmark(this);
    }

	@Override
	public ApsNode findChildren(RuntimeType type)
	{
		// A leaf has no children, so the search returns the bookmark itself whatever type is asked
		// for.
		return this;
	}

	public PointF2 getLocation()
	{
		return this.location;
	}

	public void setLocation(PointF2 value)
	{
		value.copyTo(this.location);
	}


	public String getName()
	{
		return this.name;
	}

	public boolean isHidden()
	{
		// For example, a name of "_anchor" is hidden while "anchor" is not.
		return StringHelper.startsWith(this.name, "_");
	}
}
