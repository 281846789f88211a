/*
 * A block of a fixed width whose height comes from its content, with methods to add text
 * paragraphs and content elements through the owner's factory. copy gives a new section with the
 * same width, margin, owner, location and layout context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.AlignedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.LayoutBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Paragraph;

public class Section extends AlignedBlock {
    @Override
    public SizeF2 getSize() {
        // The size is built again on each call from the width and getTotalHeight, so it follows
        // content added since the last call.
        return new SizeF2(width, getTotalHeight());
    }

    public Section(float width, Margin2 margin, LayoutBuilder owner) {
        super(width, margin.copy(), owner);
    }

    public Paragraph addTextLine(float alignment, Margin2 margin) {
        // The factory gets a copy of the margin and this section as the paragraph's parent, and
        // the paragraph is added to this section's elements before being returned.
        Paragraph result = owner.getFactory().createParagraph(margin.copy(), alignment, this);
        add(result);
        return result;
    }

    public ContentElement addContent(ImageReader2 content, Margin2 margin) {
        // As with text lines, the factory gets a copy of the margin, and the element is added
        // before it is returned.
        final ContentElement result = owner.getFactory().createContent(content, margin.copy());
        add(result);
        return result;
    }

    @Override
    public AlignedBlock copy() {
        // copy adds none of this section's elements to the result.
        Section result = new Section(width, getMargin().copy(), owner);
        result.copyLocationTo(getLocation().copy());
        // The layout context is carried over only when one is set.
        if (getLayoutContext() != null) {
            result.setLayoutContext(getLayoutContext());
        }
        return result;
    }
}
