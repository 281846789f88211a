/*
 * A title node with three optional RichText slots: prefix, text and suffix. Each setter checks the
 * document, attaches the new child to this node's document and parent with a slot-specific flag,
 * and then detaches the previous child and clears that flag. Iteration yields the present slots in
 * prefix, text, suffix order, and the child-node queries and size measurement are built on it.
 * Margins and borders are plain fields. Attributes are passed through copy() when stored and when
 * read.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.Alignment;
import com.belvovio.viewer.internal.records2.Enumerables;

/// Title node made of up to three rich-text parts
public final class TitleNode extends ContainerNode implements CompositeNode, NodeContainer<RichText>
{
	private RichText prefixNode;
	private RichText textNode;
	private RichText suffixNode;
	private DateTime attributes = new DateTime();
	private float leftMargin;
	private float rightMargin;
	private Alignment topBorder;
	private Alignment bottomBorder;

	public TitleNode()
	{
		// The top border starts centred and the bottom border starts at its default.
		super(4);

		this.setAttributes(DateTime.getDefault());
		this.setBottomBorder(Alignment.createDefault());
		this.setTopBorder(Alignment.createCentered());
	}

	@Override
	public boolean isComposite()
	{
		return true;
	}
	
	DateTime getAttributes()
	{
		// Callers receive a copy, so changes they make to it do not reach the stored value.
		return this.attributes.copy();
	}

	void setAttributes(DateTime value)
	{
		this.attributes =value.copy();
	}

	public RichText getPrefixNode()
	{
		return this.prefixNode;
	}

	public final void setPrefixNode(RichText value)
	{
		// The check runs before any state changes, so a rejected value leaves the current prefix
		// in place.
		checkDocument(value);

		if (value != null)
		{
			value.setDocument(getDocument());
			value.setParent(this);
			// The prefix slot is marked by widow control, the text slot by hyphenation and the
			// suffix slot by justification. Each flag is set on attach and cleared on detach.
			value.setWidowControl(true);
		}

		RichText old = this.prefixNode;
		this.prefixNode = value;

		// The detached child loses its parent, its document and its slot flag, so it no longer
		// counts as part of this title.
		if (old != null)
		{
			old.setParent(null);
			old.setDocument(null);
			old.setWidowControl(false);
		}
	}

	public final RichText getTextNode()
	{
		return this.textNode;
	}

	public final void setTextNode(RichText value)
	{
		checkDocument(value);

		if (value != null)
		{
			value.setDocument(getDocument());
			value.setParent(this);
			value.setHyphenate(true);
		}

		RichText old = this.textNode;
		this.textNode = value;

		if (old != null)
		{
			old.setParent(null);
			old.setDocument(null);
			old.setHyphenate(false);
		}
	}

	public final RichText getSuffixNode()
	{
		return this.suffixNode;
	}

	public final void setSuffixNode(RichText value)
	{
		checkDocument(value);

		if (value != null)
		{
			value.setDocument(getDocument());
			value.setParent(this);
			value.setJustified(true);
		}

		RichText old = this.suffixNode;
		this.suffixNode = value;

		if (old != null)
		{
			old.setParent(null);
			old.setDocument(null);
			old.setJustified(false);
		}
	}

	@Override
	public final float getLeftMargin()
	{
		return this.leftMargin;
	}

	@Override
	public final void setLeftMargin(float value)
	{
		this.leftMargin = value;
	}

	@Override
	public final float getRightMargin()
	{
		return this.rightMargin;
	}

	@Override
	public final void setRightMargin(float value)
	{
		this.rightMargin = value;
	}

	Alignment getTopBorder()
	{
		return this.topBorder;
	}

	void setTopBorder(Alignment value)
	{
		this.topBorder = value;
	}

	Alignment getBottomBorder()
	{
		return this.bottomBorder;
	}

	void setBottomBorder(Alignment value)
	{
		this.bottomBorder = value;
	}

	@Override
	public void accept(DocumentVisitor visitor)
	{
		// End follows start directly, and the visitor is not sent into the three text children.
		visitor.visitTitleStart(this);
		visitor.visitTitleEnd(this);
	}

	@Override
	List<ChildNode> getChildNodesInternal(int nodeType)
	{
		// Only node type 8 returns the RichText children. Any other type gives an empty list.
		return nodeType == 8
					? new List<ChildNode>(Enumerables.<ChildNode>ofType(ChildNode.class, this))
					: new List<ChildNode>();
	}

	@Override
	<T1 extends ChildNode> List<T1> getChildNodesInternal(Class<T1> typeParameterClass)
	{
		// The class is compared by identity, so only RichText itself matches. Subclasses or
		// ChildNode give an empty list.
		return typeParameterClass == RichText.class
				? new List<T1>(Enumerables.ofType(typeParameterClass, this))
				: new List<T1>();
	}

	@Override
	public final IGenericEnumerator<RichText> iterator()
	{
		// Missing slots are skipped, so iteration yields zero to three children.
		List<RichText> children = new List<RichText>(3);

		if (this.prefixNode != null)
			children.add(this.prefixNode);

		if (this.textNode != null)
			children.add(this.textNode);

		if (this.suffixNode != null)
			children.add(this.suffixNode);

		return children.iterator();
	}

	@Override
	SizeF2 calculateInnerSize(SizeF2 size)
	{
		// Each part is laid out with unlimited width, so its size is its unwrapped single-line
		// extent. The size argument is not used.
		SizeF2 preSize = getPrefixNode() == null
			? SizeF2.EMPTY.copy()
			: TextLayout2.buildLayout(getPrefixNode().getRuns(), Float.MAX_VALUE, getPrefixNode().getProperties(), getPrefixNode().getAlignment(), Float.valueOf(0), getDocumentContext()).measure();

		SizeF2 textSize = getTextNode() == null
				? SizeF2.EMPTY.copy()
				: TextLayout2.buildLayout(getTextNode().getRuns(), Float.MAX_VALUE, getTextNode().getProperties(), getTextNode().getAlignment(), Float.valueOf(0), getDocumentContext()).measure();

		SizeF2 sufSize = getSuffixNode() == null
			? SizeF2.EMPTY.copy()
			: TextLayout2.buildLayout(getSuffixNode().getRuns(), Float.MAX_VALUE, getSuffixNode().getProperties(), getSuffixNode().getAlignment(), Float.valueOf(0), getDocumentContext()).measure();

		// The prefix sits above a row that holds text and suffix, with 20 added to the row's
		// width. For example, a 100×10 prefix, a 50×12 text and a 30×14 suffix give width max(100,
		// 100) = 100 and height 10 + 14 = 24.
		return new SizeF2(
				MathUtils.maxFloat(preSize.getWidth(), textSize.getWidth() + sufSize.getWidth() + 20),
				preSize.getHeight() + MathUtils.maxFloat(textSize.getHeight(), sufSize.getHeight()));
	}

	@Override
	FloatPoint calculateRelativePosition()
	{
		return LocationHelper.computeOffsetInParent(this);
	}
}
