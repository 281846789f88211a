/*
 * Holds a drawing as two parts that are read and written in a fixed order: the group container
 * first, then the optional-flag container, whose body may carry a shape-group container.
 * markChildren and truncateChildren work as a pair over that group's child list. findShapeById
 * searches the same list one level deep.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtDrawing extends AbstractMlWriter
{
	private OfficeArtDggContainer group = new OfficeArtDggContainer();
	
	public OfficeArtDggContainer getGroup()
	{
		return group;
	}
	
	private com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtOptionalFlag container = new com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtOptionalFlag();
	
	public com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtOptionalFlag getContainer()
	{
		return container;
	}
	
	
	public void markChildren()
	{
		com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainer spgr = container.getBody().groupContainer;
		if (spgr == null)
		{
			return;
		}
		
		// Saves the count minus one. With 4 children, 3 is stored, so a later truncate keeps the
		// last of those four plus anything appended since.
		savedChildCount = spgr.getChildren().size() - 1;
	}
	
	private int savedChildCount;
	
	public void truncateChildren()
	{
		com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainer spgr = container.getBody().groupContainer;
		if (spgr == null)
		{
			return;
		}
		
		// Drops the first savedChildCount children: [a,b,c,d] is marked, e and f are appended, and
		// [d,e,f] remains. Without a prior mark the count is 0 and nothing is removed. If the list
		// has shrunk below the saved count, subList throws IndexOutOfBoundsException.
		spgr.getChildren().subList(0, savedChildCount).clear();
	}
	
	@Override
	protected void writeText(BinaryReader r)
	{
		group.visitText(r);
		container.visitText(r);
	}
	
	
	@Override
	protected void writeBinary(BinaryWriter w)
	{
		group.visitBinary(w);
		container.visitBinary(w);
	}
	
	/**
	 * Returns Object because a match is either the shape container itself or, when the id belongs
	 * to the first child of a nested group, that nested group container. The result is null when
	 * there is no group or no match.
	 */
	public Object findShapeById(int id)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainer spgr = container.getBody().groupContainer;
		if (spgr == null)
		{
			return null;
		}
		
		// the first child is skipped
		for (int i = 1; i < spgr.getChildren().size(); i++)
		{
			com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainerFileBlock child = TypeHelper.as(spgr.getChildren().get(i), com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainerFileBlock.class);
			if (child != null && child.getInner() != null)
			{
				com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpContainer sp = TypeHelper.as(child.getInner(), com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpContainer.class);
				if (sp != null && sp.getShapeFlags().getShapeId() == id)
				{
					return sp;
				}
				
				// A nested group is matched by the id of its own first child; levels below that
				// are not searched.
				if (sp == null)
				{
					com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainer inner = TypeHelper.as(child.getInner(), com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpgrContainer.class);
					if (inner != null)
					{
						com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpContainer sp0 = TypeHelper.as(inner.getChildren().get(0), com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtSpContainer.class);
						if (sp0 != null && sp0.getShapeFlags().getShapeId() == id)
						{
							return inner;
						}
					}
				}
			}
		}
		
		return null;
	}
}
