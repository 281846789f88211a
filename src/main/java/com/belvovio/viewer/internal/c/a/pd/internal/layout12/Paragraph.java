/*
 * Holds the text lines of one paragraph. addText has the builder's factory split a string into
 * TextLine elements at the paragraph's inner width and appends each one. Height accounting adds
 * the spacing between lines. Just before rendering, a non-empty layout-context color is applied to
 * every line.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Margin2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.TextLine;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;

public class Paragraph extends AlignedBlock
{
    /**
     * Extra vertical gap: getChildHeight adds it once per child, while getTotalHeight counts it
     * only between adjacent lines.
     */
    protected float spacing;

    public Paragraph(float width, Margin2 margin, float spacing, LayoutBuilder context)
    {
        super(width, margin.copy(), context);
        this.spacing = spacing;
    }

    public void addText(String text)
    {
        TextLine[] elements = this.owner.getFactory().findElements(text, this);
        for (TextLine element : elements){
            this.add(element);
        }
    }

    @Override
    public float getTotalHeight()
    {
        // Three lines with spacing 4 report the base height plus 8; an empty paragraph reports 0.
        return this.size() > 0 ? super.getTotalHeight() + (this.size() - 1) * this.spacing : 0.0f;
    }

    @Override
    public BaseElement add(BaseElement element)
    {
        element = super.add(element);
        // After the base add, each element is shifted down by its own height.
        element.moveVertically(element.getSize().getHeight());
        return element;
    }

    @Override
    public AlignedBlock copy()
    {
        // The copy keeps the width, margin, spacing, owner, location and layout context, but no
        // lines are re-added here.
        Paragraph cloned = new Paragraph(this.width, this.getMargin().copy(), this.spacing, this.owner);
        cloned.copyLocationTo(this.getLocation().copy());
        cloned.setLayoutContext(this.getLayoutContext());
        return cloned;
    }

    @Override
    protected float getChildHeight(BaseElement child)
    {
        return child.getSize().getHeight() + this.spacing;
    }

    public void setColor(DrColor value)
    {
        // Every child must be a TextLine; any other element added through add makes this cast
        // fail.
        for (BaseElement element : this){
            TextLine line = (TextLine) element;
            line.setColor(value);
        }
    }

    @Override
    public ApsNode[] toApsNodes()
    {
        // The override changes the lines' stored color, so it remains after rendering.
        if (this.getLayoutContext() != null && DrColor.op_Inequality(this.getLayoutContext().color, DrColor.EMPTY))
        {
            for (BaseElement element : this){
                TextLine text_line = (TextLine) element;
                text_line.setColor(this.getLayoutContext().color);
            }
        }
        return super.toApsNodes();
    }
}
