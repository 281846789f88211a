package com.belvovio.viewer.internal.cad.core.impl.internal.geometry;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * ASM header.
 */
public class AsmHeaderEntity extends Entity2 {

    private ObjectList<String> lines = new ObjectList<String>();

    /**
     * Gets the short type name of the entity.
     *
     * @return The short type name of the entity.
     */
    @Override
    public String typeName() {
        return "asmheader";
    }

    /**
     * Bulk Load.
     *
     * @param lines a list of text lines.
     */
    public final void traverse(ObjectList<String> lines) {
    	// Keeps the caller's list rather than a copy, so appending the current name also changes
    	// the caller's list.
    	this.lines = lines;
    	this.lines.addItem(name);

    	// Reset first so that name becomes exactly the lines joined with no separators.
    	name = StringHelper.EMPTY;
    	this.lines.forEach(new ForEachAction<String>() {
			@Override
			public void invoke(String s) {
				AsmHeaderEntity.this.name = StringHelper.concat(AsmHeaderEntity.this.name, s);
			}
    	});
    }

    /**
     * Split text stored inside the name field onto several lines matching the original file content.
     *
     * @return A list of text lines.
     */
    @Override
    public ObjectList<String> splitName() {
        // Works on a copy so the " #" suffix never reaches the stored lines. It needs at least one
        // line, which traverse guarantees.
        ObjectList<String> names = new ObjectList<String>(this.lines);
        names.set_Item(names.size() - 1,  names.get_Item(names.size() - 1) + " #");
        return names;
    }
}
