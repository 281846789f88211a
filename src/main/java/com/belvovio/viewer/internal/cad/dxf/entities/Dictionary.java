/*
 * Holds a dictionary object's entries as a list of string parameters and hands itself to a content
 * visitor; construction sets type code 55 and an empty list.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Dictionary extends DwgCompositeObject {
    private ObjectList<StringParameter> entries;
    public Dictionary() {
        this.setTypeCode(55);
        entries = new ObjectList<StringParameter>();
    }

    /**
     * Returns the list itself, so callers' changes apply to this dictionary.
     */
    public final ObjectList<StringParameter> getEntries() {
        return entries;
    }

    public final void setEntries(ObjectList<StringParameter> value) {
        entries = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
