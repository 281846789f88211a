/*
 * Writes one table entry per ObjectSpaceRecord in the model's elements, in enumeration order,
 * through the table writer. SectionBuilder builds this into the block it references at the end of
 * the page.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

public class ItemStep extends Stage<PageContext> {
    public ItemStep(PageContext context) {
        super(context);
    }

    @Override
    protected void emit(List<Element2> elements) {
        for (ObjectSpaceRecord element : context.getContext().getElements()) {
            context.getTableWriter().writeEntry(elements, element);
        }
    }
}
