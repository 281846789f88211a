package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.doc.layout.internal.AttributeMap;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

import java.util.ArrayList;

// Base class for layout nodes
abstract class LayoutNode6
{
	private LayoutNode6 parent;
	private String label;
	private String key;
	private ListItem primaryBorder;
	private ListItem secondaryBorder;
	private ArrayList<ListItem> entries;
	private ConnectorInfo clipRegion;
	private ScriptTagResolver items;
	private long size = 0;
	private long position = 0;
	private boolean fitted;
	private boolean clipped;
	private CellFormat startMarker;
	private CellFormat endMarker;
	private DocumentContext4 context;

	/***
	 * Initializes a new instance of the {@link LayoutNode6} class.
	 * 
	 * @param context
	 *            The context.
	 */
	protected LayoutNode6(DocumentContext4 context)
	{
		this.context = context;
		this.items = new ScriptTagResolver(this, context);
	}

	/** Lays out this node, then its children. */
	public final void layout() throws Exception
	{
		// The helper state is marked before doLayout and restored after it. Values this node
		// applies therefore do not carry over into its children, which are laid out afterwards.
		int num = this.context.getInlineHelper().mark();
		this.doLayout();
		this.context.getInlineHelper().restore(num);
		this.layoutChildren();
	}

	protected abstract void doLayout() throws Exception;

	public void afterLayout() throws Exception
	{
	}

	public void onMeasure(long size)
	{
	}

	private void layoutChildren() throws Exception
	{
		// A fit applied to one frame stays in effect for later frames. All of them are undone
		// together after the loop.
		int num = this.context.getInlineHelper().mark();
		for (LayoutFrame layoutFrame : this.items.getFrames())
		{
			this.layoutItem(layoutFrame);
		}
		this.context.getInlineHelper().restore(num);
	}

	private void layoutItem(LayoutFrame frame) throws Exception
	{
		// Types 0x16 and 0x1b use the integer search. Types 0x3d and 0x10 use the float search,
		// but only for rules of kind 2 on a ListLayout. Other frames are left as laid out.
		if ((frame.element.getType() == 0x16) || (frame.element.getType() == 0x1b))
		{
			this.fitInteger(frame);
		}
		else if ((frame.rule.getKind() == 2) && (((frame.element.getType() == 0x3d) || (frame.element.getType() == 0x10)) && (this instanceof ListLayout)))
		{
			this.fitFloat(frame);
		}
	}

	private void fitInteger(LayoutFrame frame) throws Exception
	{
		if (this.isFitAccepted(frame.element))
		{
			return;
		}
		int valueToFit = (int)frame.element.getBase();
		int limit = (int)NodeHelper.snap((float)frame.absoluteSize);
		if (Double.isNaN(frame.absoluteSize))
		{
			return;
		}
		// Nothing to do when the limit already allows the current value.
		if (limit >= valueToFit)
		{
			return;
		}
		this.context.getTracker().logRuleApplied(frame.rule, limit, valueToFit);
		// The search keeps invLowerBound as a value that fits and num5 as one that does not, and
		// ends at the largest fitting integer. Example: value 12, limit 8, fits up to 10: it tries
		// 10 (fits), then 11 (fails), and applies 10.
		if (this.testFits(frame.element, limit))
		{
			int num5 = valueToFit;
			int invLowerBound = limit;
			while ((num5 - invLowerBound) > 1)
			{
				int num6 = (num5 + invLowerBound) / 2;
				if (this.testFits(frame.element, num6))
				{
					invLowerBound = num6;
				}
				else
				{
					num5 = num6;
				}
			}
			this.applyFit(frame, invLowerBound, false);
		}
		else
		{
			// If even the limit does not fit, it is applied anyway.
			this.applyFit(frame, limit, false);
		}
	}

	private void fitFloat(LayoutFrame rule) throws Exception
	{
		if (this.isFitAccepted(rule.element))
		{
			return;
		}
		float valueToFit = rule.element.getBase();
		float limit = resolveLength(rule, valueToFit);
		if (Float.isNaN(limit))
		{
			return;
		}
		float num3 = Math.min(valueToFit, limit);
		float num4 = Math.max(valueToFit, limit);
		// Gives up when the whole range lies above the element's own limit; otherwise the upper
		// end is clamped to that limit.
		if (num3 > rule.element.getLimit())
		{
			return;
		}
		if (num4 > rule.element.getLimit())
		{
			num4 = rule.element.getLimit();
		}
		this.context.getTracker().logRuleApplied(rule.rule, num3, num4);
		// Unlike fitInteger, this prefers the smallest value. The lower end is used at once when
		// it fits, and the upper end is forced when even it fails.
		if (this.testFits(rule.element, num3))
		{
			this.applyFit(rule, num3, false);
			return;
		}
		if (!this.testFits(rule.element, num4))
		{
			this.applyFit(rule, num4, true);
			return;
		}
		float num5 = num4;
		float invLowerBound = num3;
		// Here num5 always fits and invLowerBound does not. The loop stops once they are within
		// 1.0, and the result is forced when it exceeds the original value.
		while ((num5 - invLowerBound) > 1.0f)
		{
			float num6 = (num5 + invLowerBound) / 2f;
			if (this.testFits(rule.element, num6))
			{
				num5 = num6;
			}
			else
			{
				invLowerBound = num6;
			}
		}
		this.applyFit(rule, num5, (num5 > valueToFit));
	}

	private static float resolveLength(LayoutFrame rule, float valueToFit)
	{
		// An absolute size wins over a relative factor, and infinity maps to about 558.46. A
		// relative factor scales the value, e.g. 12 × 0.5 = 6. The result is NaN when neither is
		// set.
		if (!Double.isNaN(rule.absoluteSize))
		{
			if (Double.isInfinite(rule.absoluteSize))
			{
				return (float)(1583.0 / 2.834645669291339);
			}
			return (float)rule.absoluteSize;
		}
		if (Double.isNaN(rule.relativeFactor))
		{
			return Float.NaN;
		}
		return (valueToFit * (float)rule.relativeFactor);
	}

	/** Test to see if the element will fit with the specified limit */
	private boolean testFits(LayoutElement element, float trialValue) throws Exception
	{
		// Each trial costs one full doLayout. The helper is restored afterwards, so only the flags
		// read by isFitAccepted carry the trial's result.
		int num = this.context.getInlineHelper().mark();
		this.context.getInlineHelper().apply(trialValue, element, false);
		this.doLayout();
		this.context.getInlineHelper().restore(num);
		return this.isFitAccepted(element);
	}

	private boolean isFitAccepted(LayoutElement element)
	{
		// List layouts and the integer-fit types report success through fitted; all others report
		// it through clipped.
		if ((this instanceof ListLayout) || ((element.getType() == 0x16) || (element.getType() == 0x1b)))
		{
			return this.fitted;
		}
		return this.clipped;
	}

	/** Apply the fit value to the element and re-layout */
	private void applyFit(LayoutFrame frame, float fitValue, boolean forceFit) throws Exception
	{
		// Not restored here. The value stays applied until the enclosing mark in layoutChildren is
		// restored.
		this.context.getInlineHelper().apply(fitValue, frame.element, forceFit);
		this.doLayout();
		this.context.getTracker().logRuleCalculated(frame.rule, fitValue);
	}

	public void paint(ItemCollection destination)
	{
		Renderer renderer = this.createGraphic();
		this.paintGroup(renderer, destination);
	}

	protected final void paintGroup(Renderer ir, ItemCollection destination)
	{
		// A null renderer adds nothing. Without a clip region the flags are 0.
		if (ir != null)
		{
			int flags = 0;
			if (this.clipRegion != null)
			{
				flags = this.clipRegion.getOffset();
			}
			destination.addItem(ir, flags);
		}
	}

	public final CellFormat getItem(int index)
	{
		return (CellFormat) this.items.getPages().get(index);
	}

	/** Applies markers to this node. */
	public void resolveMarkers()
	{
		// Each call creates fresh markers, replacing earlier ones.
		this.startMarker = this.items.createPage(0x3d);
		this.endMarker = this.items.createPage(0x10);
	}

	public void applyAttributes(AttributeMap<String> nodeAttrs)
	{
		// Default implementation does nothing
	}

	/***
	 * Creates a new graphic for the bounds of this node.
	 *
	 * Returns null when the width or height of this node is not positive.
	 */
	protected final Renderer createGraphic()
	{
		if ((Float.intBitsToFloat((int)this.size) <= 0f) || (FloatBits.asFloat(this.size) <= 0f))
		{
			return null;
		}
		ChartSeriesWriter layout = this.context.getSectionLayout();
		Renderer ir = layout.createRenderer(this.clipRegion, this.computeBounds());
		// The span is set to null when there is no secondary border.
		ir.setSpan((this.secondaryBorder != null) ? this.secondaryBorder.getSpan() : null);
		this.context.getSectionLayout().register(ir, this.key, false);
		return ir;
	}

	/***
	 * Calculates the bounds of this node by adding the positions of all its
	 * parents to its own position.
	 * 
	 * @return A {@link BoundsRect} with the accumulated position and the size
	 *         of this node
	 */
	public final BoundsRect computeBounds()
	{
		// X is read from the low 32 bits as float bits, and each ancestor's offset is added in
		// turn. Example: own (5,5), parent (10,0), grandparent (2,3) give (17,8). The size is
		// passed through unchanged.
		long packedXY = this.position;
		for (LayoutNode6 parent = this.parent; parent != null; parent = parent.parent)
		{
			packedXY = GeometryMath.packXY(Float.intBitsToFloat((int)packedXY) + Float.intBitsToFloat((int)parent.position),
					GeometryMath.unpackY(packedXY) + GeometryMath.unpackY(parent.position));
		}
		return new BoundsRect(packedXY, this.size);
	}

	/** Gets the parent node of this node */
	public final LayoutNode6 getParent()
	{
		return this.parent;
	}

	/** Sets the parent node of this node */
	public final void setParent(LayoutNode6 value)
	{
		this.parent = value;
	}

	/** Gets the label for this node */
	public final String getLabel()
	{
		return this.label;
	}

	/** Sets the label for this node */
	public final void setLabel(String value)
	{
		this.label = value;
	}

	/** Gets the key for this node */
	public final String getKey()
	{
		return this.key;
	}

	/** Sets the key for this node */
	public final void setKey(String value)
	{
		this.key = value;
	}

	public final ListItem getPrimaryBorder()
	{
		return this.primaryBorder;
	}

	public final void setPrimaryBorder(ListItem value)
	{
		this.primaryBorder = value;
	}

	public final void setSecondaryBorder(ListItem value)
	{
		this.secondaryBorder = value;
	}

	/** Gets the entries for this node, or null */
	public final ArrayList<ListItem> getEntries()
	{
		return this.entries;
	}

	/** Sets the entries for this node */
	public final void setEntries(ArrayList<ListItem> value)
	{
		this.entries = value;
	}

	public final ConnectorInfo getClipRegion()
	{
		return this.clipRegion;
	}

	public final void setClipRegion(ConnectorInfo value)
	{
		this.clipRegion = value;
	}

	/** Gets the children of this node */
	public final ScriptTagResolver getItems()
	{
		return this.items;
	}

	/** Gets the size of this node */
	public final long getSize()
	{
		return this.size;
	}

	/** Sets the size of this node */
	public final void setSize(long value)
	{
		this.size = value;
	}

	/** Gets the position of this node relative to its parent */
	public final long getPosition()
	{
		return this.position;
	}

	/** Sets the position of this node relative to its parent */
	public final void setPosition(long value)
	{
		this.position = value;
	}

	/** Gets a value indicating if limits are respected */
	public final boolean isFitted()
	{
		return this.fitted;
	}

	/** Sets a value indicating if limits are respected */
	public final void setFitted(boolean value)
	{
		this.fitted = value;
	}

	public final void setClipped(boolean value)
	{
		this.clipped = value;
	}

	public final CellFormat getStartMarker()
	{
		return this.startMarker;
	}

	public final CellFormat getEndMarker()
	{
		return this.endMarker;
	}

	/***
	 * Gets the document context for this node
	 */
	public final DocumentContext4 getContext()
	{
		return this.context;
	}

	public final ConstraintLogger getRenderer()
	{
		return this.context.getTracker();
	}
}
