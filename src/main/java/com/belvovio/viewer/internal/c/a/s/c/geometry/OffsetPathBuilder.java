/*
 * Builds an offset copy of a closed contour and then relaxes it. The constructor turns each corner
 * into a ContourPoint. Each point holds the original point and one pushed out along the corner's
 * bisector normal, and gets its own MeshRelaxer. relaxPoints repeatedly merges neighbouring points
 * whose offsets intersect, relaxes every relaxer, then drops relaxers left without cells.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class OffsetPathBuilder
{
	private ItemList<ContourPoint> points;
	private ItemList<MeshRelaxer> relaxers;
	private Contour contour;
	
	public OffsetPathBuilder(Contour contour, float offset)
	{
		this.points = new ItemList<ContourPoint>();
		this.relaxers = new ItemList<MeshRelaxer>();
		
		this.contour = contour;
		
		long nextId = 0L;
		
		// current wraps with modulus nodeCount - 1. With 5 nodes, i = 1..4 gives current 1, 2, 3,
		// 0, prev 0, 1, 2, 3 and next 2, 3, 4, 1. The last pass therefore builds the point for
		// node 0, using node 3 as its predecessor.
		for (int i = 1; i < contour.getNodeCount(); i++)
		{
			int current = i % (contour.getNodeCount() - 1);
			int prev = i - 1;
			int next = current + 1;
			
			Vector2F dirPrev = Vector2F.subtract(contour.getNode(current).getPoint(), contour.getNode(prev).getPoint()).normalized().copy();
			Vector2F dirNext = Vector2F.subtract(contour.getNode(next).getPoint(), contour.getNode(current).getPoint()).normalized().copy();
			
			Vector2F tangent = Vector2F.add(dirPrev, dirNext).normalized().copy();
			Vector2F normal = new Vector2F(-tangent.getY(), tangent.getX());
			
			// Dot product of the reversed incoming direction with the outgoing one: -1 on a
			// straight run, 0 at a right angle, 1 where the path doubles back.
			float cosAngle = -dirPrev.getX() * dirNext.getX() + -dirPrev.getY() * dirNext.getY();
			
			// At 1 the miter would divide by zero, so the value is clamped to 0 and the corner
			// gets the right-angle factor instead.
			if (cosAngle == 1.0)
			{
				cosAngle = 0;
			}
			
			// miter length factor for the angle between both segments
			float miter = 1f / (float) MathUtils.sqrt((1f - cosAngle) / 2.0);
			
			// With the miter factor, a straight run (cos -1) keeps the shift at offset × 1. A
			// right angle (cos 0) scales it by 1/sqrt(0.5) ≈ 1.414, so both offset edges stay
			// offset away.
			ContourPoint point = new ContourPoint(
				nextId++,
				contour.getNode(current).getPoint().copy(),
				Vector2F.add(contour.getNode(current).getPoint(), Vector2F.scale(Vector2F.scale(normal, offset), miter)).copy(),
				contour.getNode(current).getIndex());
			
			points.addItem(point);
			
			MeshRelaxer relaxer = new MeshRelaxer();
			relaxers.addItem(relaxer);
			point.setRelaxer(relaxer);
		}
		
		// The wrapped point built from node 0 carries index 0 and is given the last node's index
		// instead.
		if (points.get_Item(points.size() - 1).getIndex() == 0)
		{
			points.get_Item(points.size() - 1).setIndex(contour.getNode(contour.getNodeCount() - 1).getIndex());
		}
	}
	
	final void relaxPoints()
	{
		boolean changed;
		
		do
		{
			changed = false;
			int count = points.size();
			
			for (int i = 0; i < count; i++)
			{
				ContourPoint current = points.get_Item(i);
				ContourPoint next = points.get_Item((i + 1) % count);
				
				if (current.getOffset().getX() != next.getOffset().getX()
					|| current.getOffset().getY() != next.getOffset().getY())
				{
					Vector2F intersection = new Vector2F();
					Vector2F[] intersectionRef = new Vector2F[] { intersection };
					
					boolean result = current.tryIntersect(next, intersectionRef);
					
					intersectionRef[0].copyTo(intersection);
					
					if (result)
					{
						// On intersection, next takes current's offset position, collapsing the
						// pair; the do-while repeats until a full pass over the ring makes no
						// change.
						current.getOffset().copyTo(next.getOffset());
						changed = true;
					}
				}
			}
			
			Iterator iterator = relaxers.getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					((MeshRelaxer) iterator.next()).relax();
				}
			}
			finally
			{
				if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		} while (changed);
		
		// Relaxers without cells are gathered first and removed in a separate pass, so relaxers is
		// not modified while it is being iterated.
		ItemList<MeshRelaxer> itemList = new ItemList<MeshRelaxer>();
		
		Iterator iterator = relaxers.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				MeshRelaxer relax = (MeshRelaxer) iterator.next();
				
				if (!relax.hasCells())
				{
					itemList.addItem(relax);
				}
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		Iterator removeIterator = itemList.getEnumerator();
		try
		{
			while (removeIterator.hasNext())
			{
				MeshRelaxer relax = (MeshRelaxer) removeIterator.next();
				relaxers.removeItem(relax);
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(removeIterator, Disposable.class))
			{
				((Disposable) removeIterator).dispose();
			}
		}
	}
	
	public final ItemList<ContourPoint> getPoints()
	{
		return points;
	}
	
	public final ItemList<MeshRelaxer> getRelaxers()
	{
		return relaxers;
	}
	
	public final Contour getContour()
	{
		return contour;
	}
}
