/*
 * Node of a linked grid used to work out how borders meet at a point. Each node holds a packed
 * position, prev, next, up and down links, four borders and an integer tag. Border getters return
 * BorderInfo.NONE when the neighbour a border depends on is missing. computeKind combines the
 * borders around the point into a kind and join flags, which isVisible and countFlags then read.
 * insertBefore and insertAfter add a node only where its x falls strictly between its neighbours',
 * keeping the next chain ordered by x.
 */
package com.belvovio.viewer.internal.core.render.layout;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.core.render.layout.util.BooleanFlag;

final class SegmentNode
{
	/**
	 * Holds x and y as two floats packed into one long, with x in the low 32 bits.
	 */
	private long point = 0L;
	private BorderInfo borderA;
	private BorderInfo borderB;
	private BorderInfo borderC;
	private BorderInfo borderD;
	private SegmentNode prev;
	private SegmentNode next;
	private SegmentNode up;
	private SegmentNode down;
	/**
	 * Set only by computeKind: 0 for none, 1 or 2 when some border pair joins, 3 or 4 when A or B
	 * borders match their neighbours'.
	 */
	private int kind;
	/**
	 * Bit 1 marks border A, 4 border B, 2 the next node's A and 8 the down node's B, each set when
	 * that border joins an adjacent one.
	 */
	private int flags;
	private int tag;

	final void computeKind()
	{
		// Pairs are checked in a ring: A with B, B with next A, next A with down B, down B with A.
		// Each joins call starts from the flag the previous call left.
		flags = 0;
		boolean forwardOnly = false;

		BooleanFlag flag = new BooleanFlag(false);
		boolean fwdA = getBorderA().joins(getBorderB(), flag);
		boolean flagA = flag.value();
		if (fwdA)
		{
			flags |= 1;
			flags |= 4;
			forwardOnly = flagA;
		}

		flag.setValue(flagA);
		boolean fwdB = getBorderB().joins(getNextBorderA(), flag);
		boolean flagB = flag.value();
		if (fwdB)
		{
			flags |= 4;
			flags |= 2;
			forwardOnly = flagB;
		}

		flag.setValue(flagB);
		boolean fwdC = getNextBorderA().joins(getDownBorderB(), flag);
		boolean flagC = flag.value();
		if (fwdC)
		{
			flags |= 2;
			flags |= 8;
			forwardOnly = flagC;
		}

		flag.setValue(flagC);
		boolean fwdD = getDownBorderB().joins(getBorderA(), flag);
		boolean flagD = flag.value();
		if (fwdD)
		{
			flags |= 8;
			flags |= 1;
			forwardOnly = flagD;
		}

		// forwardOnly holds the flag from the last pair that joined. If only A and B join with
		// flag true, flags is 1|4 = 5 and kind is 2.
		if (flags != 0)
		{
			kind = forwardOnly ? 2 : 1;
			return;
		}

		// With no joins, A matching the next node's A gives kind 3. That rises to 4 when B also
		// matches down's B with the same start cap and a wider B. B matching alone gives 4, and no
		// match gives 0.
		if (getBorderA().matches(getNextBorderA()))
		{

			kind = 3;
			if (getBorderB().matches(getDownBorderB()))
			{

				if (getBorderB().getStartCap() == getBorderA().getStartCap()
					&& getBorderB().getWidth() > getBorderA().getWidth())
				{
					kind = 4;
				}
			}
		}
		else if (getBorderB().matches(getDownBorderB()))
		{
			kind = 4;
		}
		else
		{
			kind = 0;
		}
	}

	final long getPoint()
	{
		return point;
	}

	final void setPoint(long l)
	{
		point = l;
	}

	final boolean noPrev()
	{
		if (prev == null)
		{
			return true;
		}
		return false;
	}

	final boolean noNext()
	{
		if (next == null)
		{
			return true;
		}
		return false;
	}

	final boolean noUp()
	{
		if (up == null)
		{
			return true;
		}
		return false;
	}

	final boolean noDown()
	{
		if (down == null)
		{
			return true;
		}
		return false;
	}

	final BorderInfo getBorderA()
	{
		if (noPrev())
		{
			// Whatever was stored, A counts as NONE without a prev neighbour; likewise, B needs an
			// up neighbour.
			return BorderInfo.NONE;
		}
		return borderA;
	}

	final void setBorderA(BorderInfo m1)
	{
		borderA = m1;
	}

	final BorderInfo getNextBorderA()
	{
		if (noNext())
		{
			return BorderInfo.NONE;
		}
		return next.getBorderA();
	}

	final BorderInfo getBorderB()
	{
		if (noUp())
		{
			return BorderInfo.NONE;
		}
		return borderB;
	}

	final void setBorderB(BorderInfo m1)
	{
		borderB = m1;
	}

	final BorderInfo getDownBorderB()
	{
		if (noDown())
		{
			return BorderInfo.NONE;
		}
		return down.getBorderB();
	}

	final BorderInfo getBorderC()
	{
		// C is also NONE when the up node is tagged 1 or 2, and D below when this node is tagged 2
		// or 3.
		if (noUp() || noNext() || this.up.tag == 1 || this.up.tag == 2)
		{
			return BorderInfo.NONE;
		}
		return borderC;
	}

	final void setBorderC(BorderInfo m1)
	{
		borderC = m1;
	}

	final BorderInfo getBorderD()
	{
		if (noDown() || noNext() || this.tag == 3 || this.tag == 2)
		{
			return BorderInfo.NONE;
		}
		return borderD;
	}

	final void setBorderD(BorderInfo m1)
	{
		borderD = m1;
	}

	final SegmentNode findUp()
	{
		// Without up or next there is no result. Otherwise it climbs from the up node while that
		// node has an up link and tag 3 or 2, then moves along next with lowest.
		if (noUp() || noNext())
		{
			return null;
		}

		// walk up while the nodes are tagged 3 or 2
		SegmentNode node;
		for (node = up; node != null && !node.noUp()
			&& (node.tag == 3 || node.tag == 2); node = node.up)
		{
		}

		return lowest(node);
	}

	final SegmentNode findDown()
	{
		if (noDown() || noNext())
		{
			return null;
		}

		// walk down while the nodes are tagged 1 or 2
		SegmentNode node;
		// The climb starts at this node, not at its down neighbour. The result is the down link of
		// the node lowest returns, so it is null when that node has no down link.
		for (node = this; node != null && !node.noDown()
			&& (node.tag == 1 || node.tag == 2); node = node.down)
		{
		}

		node = lowest(node);
		if (node != null)
		{
			node = node.down;
		}

		return node;
	}

	final SegmentNode getPrev()
	{
		return prev;
	}

	final void setPrev(SegmentNode node)
	{
		prev = node;
	}

	final SegmentNode getNext()
	{
		return next;
	}

	final void setNext(SegmentNode node)
	{
		next = node;
	}

	final void setUp(SegmentNode node)
	{
		up = node;
	}

	final SegmentNode getDown()
	{
		return down;
	}

	final void setDown(SegmentNode node)
	{
		down = node;
	}

	/**
	 * Follows next and returns the first next neighbour that has a down link; otherwise it returns
	 * the chain's last node, or null for null input. For a chain P→Q→R where only R has a down
	 * link, it returns R.
	 */
	private static SegmentNode lowest(SegmentNode node)
	{
		if (node != null)
		{
			while (node.next != null)
			{
				if (node.next.down != null)
				{
					return node.next;
				}

				node = node.next;
			}
		}

		return node;
	}

	final boolean isKindTwo()
	{
		if (kind == 2)
		{
			return true;
		}
		return false;
	}

	final boolean isKindThree()
	{
		if (kind == 3)
		{
			return true;
		}
		return false;
	}

	final boolean isKindFour()
	{
		if (kind == 4)
		{
			return true;
		}
		return false;
	}

	final boolean isVisible()
	{
		// Only kinds 1 and 2, the joined cases, count as visible, so countFlags gives 0 for every
		// other kind; an A–B join alone counts 2.
		if (kind != 1 && kind != 2)
		{
			return false;
		}
		return true;
	}

	final int countFlags()
	{
		if (!isVisible())
		{
			return 0;
		}

		int i = 0;
		if (hasFlag1())
		{
			i++;
		}
		if (hasFlag2())
		{
			i++;
		}
		if (hasFlag4())
		{
			i++;
		}
		if (hasFlag8())
		{
			i++;
		}

		return i;
	}

	final boolean hasFlag1()
	{
		if ((flags & 1) != 0)
		{
			return true;
		}
		return false;
	}

	final boolean hasFlag2()
	{
		if ((flags & 2) != 0)
		{
			return true;
		}
		return false;
	}

	final boolean hasFlag4()
	{
		if ((flags & 4) != 0)
		{
			return true;
		}
		return false;
	}

	final boolean hasFlag8()
	{
		if ((flags & 8) != 0)
		{
			return true;
		}
		return false;
	}

	final void translate(float f, float f1)
	{
		// x is kept in the low 32 bits of the packed point
		point = GeometryMath.pack(Float.intBitsToFloat((int)point) + f,
			GeometryMath.unpackY(point) + f1);
	}

	/**
	 * The new node goes directly after this one, at x = f with this node's y, only when f lies
	 * strictly between this x and the next node's x, or there is no next. With this at 10 and next
	 * at 30, f = 20 inserts and f = 30 returns null. The new node gets no up or down links.
	 */
	final SegmentNode insertBefore(float f)
	{
		SegmentNode oldNext = next;

		boolean fits = Float.intBitsToFloat((int)point) < f
			&& (noNext() || f < Float.intBitsToFloat((int)oldNext.point));
		if (!fits)
		{
			return null;
		}

		SegmentNode result = new SegmentNode();
		result.point = GeometryMath.pack(f, GeometryMath.unpackY(point));
		next = result;
		result.prev = this;
		if (oldNext != null)
		{
			result.next = oldNext;
			oldNext.prev = result;
		}
		return result;
	}

	final SegmentNode insertAfter(float f)
	{

		// At the head, the new node is linked in front only when f is below this x; its prev stays
		// null, so it becomes the head. Otherwise prev.insertBefore places f between prev and this
		// node.
		if (noPrev())
		{
			if (!(f < Float.intBitsToFloat((int)point)))
			{
				return null;
			}

			SegmentNode node = new SegmentNode();
			node.point = GeometryMath.pack(f, GeometryMath.unpackY(point));
			prev = node;
			node.next = this;
			return node;
		}

		return prev.insertBefore(f);
	}

	final SegmentNode getRoot()
	{
		SegmentNode current = this;
		SegmentNode prev;
		while ((prev = current.prev) != null)
		{
			current = prev;
		}
		return current;
	}

	final void setTag(int i)
	{
		tag = i;
	}
}
