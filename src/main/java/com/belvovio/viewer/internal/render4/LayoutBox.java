/*
 * Holds one box of a layout tree: a ByteRecord with the content, child boxes, and visibility,
 * selection and weight values. flatten rebuilds the content at most once. Text elements stay under
 * a new record headed by the innermost wrapped parent group, and the other elements move to the
 * parent group.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.bundled.engine.document.internal.layout2.ByteRecord;
import com.belvovio.viewer.internal.bundled.engine.document.internal.layout2.Element2;

import java.util.LinkedList;
import java.util.List;

public class LayoutBox
{
	private ByteRecord content;

	private boolean visible = true;

	private boolean selected;

	public boolean isSelected()
	{
		return selected;
	}
	public void setSelected(boolean value)
	{
		selected = value;
	}

	private float weight = 0.0f;

	public ByteRecord getContent()
	{
		return content;
	}

	private List<LayoutBox> children = new LinkedList<>();

	public List<LayoutBox> getChildren()
	{
		return children;
	}

	public LayoutBox(ByteRecord cont, boolean vis)
	{
		content = cont;
		visible = vis;
	}

	public void addChild(LayoutBox childBox)
	{
		children.add(childBox);
	}

	public void addOperation(Element2 op)
	{
		content.addChild(op);
	}

	public String getTextValue()
	{
		if (content != null) return content.getName();
		return null;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public float getWeight()
	{
		return weight;
	}
	public void setWeight(float value)
	{
		weight = value;
	}

	private GroupNode parentBox = null;

	/**
	 * Follows getWrapped() while it yields another GroupNode and returns the last GroupNode in
	 * that chain; a group whose wrapped value is not a GroupNode is returned as is.
	 */
	private GroupNode unwrapCompound(GroupNode group)
    {
        if (TypeCast.isInstanceOf(group.getWrapped(), GroupNode.class))
            return unwrapCompound((GroupNode)group.getWrapped());
        else return group;
    }

    private boolean finalized = false;

	// Moves text children into a new record and the rest into the parent group, once
	public void flatten()
	{
		if (parentBox == null || content == null || finalized) return;

        // The flag is set before any copying, so a second call returns at once even if this one
        // stops part way.
        finalized = true;

        ByteRecord tmp = new ByteRecord();
        tmp.setName(content.getName());
        // The new record's first child is the innermost group, while non-text elements go to
        // parentBox itself, not to that innermost group.
        tmp.addChild(unwrapCompound(parentBox));

        for (int i = 0; i < content.getChildCount(); i++)
            if (TypeCast.isInstanceOf(content.getChild(i), TextElement2.class))
                tmp.addChild(content.getChild(i));
            else parentBox.addChild(content.getChild(i));

        // The name was copied, so getTextValue still returns the same text after the swap.
        content = tmp;
	}
}
