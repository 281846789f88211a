/*
 * Holds a filter whose id FilterFactory does not recognize. It keeps the name and id read from the
 * descriptor so that buildFilterNode writes them back unchanged with the shared settings; its
 * other entries stay in the stored descriptor.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filters;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.IntegerStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.StringStructure;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericEnumerable;

public final class CustomFilter extends BaseFilter {

    /**
     * No initializers: both fields are set by loadParameters during the superclass constructor,
     * and an initializer would overwrite them afterwards.
     */
    private String name;
    private int filterId;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getFilterId() {
        return this.filterId;
    }

    public CustomFilter(DescriptorStructure filterDescriptor) {
        super(filterDescriptor);
    }

    @Override
    protected void loadParameters() {
        super.loadParameters();
        // Precondition: the descriptor has a "Nm  " string entry and a "filterID" integer entry.
        StringStructure nameValue = (StringStructure)Structure.findByKeyName("Nm  ", (GenericEnumerable)this.getFilterNode().getStructureList());
        IntegerStructure idValue = (IntegerStructure)Structure.findByKeyName("filterID", (GenericEnumerable)this.getFilterNode().getStructureList());

        this.name = nameValue.getValue();
        this.filterId = idValue.getValue();
    }

}
