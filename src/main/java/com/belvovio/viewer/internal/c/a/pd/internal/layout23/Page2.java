/*
 * Represents a page as a block with a fixed size given when it is built, rather than a size
 * computed from its content. It can produce a new page with the same size, margin and owner that
 * holds the same child elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.AlignedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.LayoutBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

import java.util.Iterator;

public class Page2 extends AlignedBlock implements DeepCloneable {
    /**
     * Final, and written only by copying, so getSize always returns this one object.
     */
    private final SizeF2 size = new SizeF2();

    @Override
    public SizeF2 getSize() {
        return size;
    }

    public Page2(SizeF2 size, Margin2 margin, LayoutBuilder owner) {
        // The parent block gets only the width; the height is kept in this class's own size.
        super(size.getWidth(), margin.copy(), owner);
        size.copyTo(this.size);
    }

    public Object deepClone() {
        // The size and margin are copies, while the owner is shared with this page.
        Page2 copy = new Page2(getSize().copy(), getMargin().copy(), this.owner);
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            // The new page receives the element objects themselves, not copies of them, and this
            // loop resets this page's shared iteration cursor.
            copy.add((BaseElement) iterator.next());
        }
        return copy;
    }
}
