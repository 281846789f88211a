/*
 * Gaussian blur filter whose one parameter, radius, lives under "Rds " in a "Fltr" child
 * descriptor. Loading reads the shared settings first and then that child; building adds a fresh
 * "Fltr" child to the node the base class returns. FilterFactory picks this class when the stored
 * filterID equals FILTER_ID, and createRenderer pairs it with GaussianBlurRenderer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filters;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.ClassId;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.UnitStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericEnumerable;

public final class GaussianBlurFilter extends BaseFilter {

    /**
     * Must match the literal FilterFactory.createFilter compares against; getFilterId writes it
     * back when the node is built.
     */
    public static final int FILTER_ID = 1198747202;
    private double radius;

    @Override
    public String getName() {
        // The trailing NUL is part of the name, which is also used as the name of the "Fltr"
        // child.
        return "Gaussian Blur...\0";
    }

    @Override
    public int getFilterId() {
        return FILTER_ID;
    }

    public final double getRadius() {
        return radius;
    }

    public final void setRadius(double value) {
        // Inclusive range 0.1 to 1000. loadParameters assigns the field directly, so loaded values
        // skip this check.
        if (value < 0.1 ||
                value > 1000.0) throw new ArgumentException("The radius value must be between 0.1 and 1000.");
        radius = value;
    }

    public GaussianBlurFilter() {
        // Starts at the lowest allowed radius.
        radius = 0.1D;
    }

    public GaussianBlurFilter(DescriptorStructure filterDescriptor) {
        super(filterDescriptor);
    }

    @Override
    protected void loadParameters() {
        super.loadParameters();

        DescriptorStructure filterNode = (DescriptorStructure)Structure.findByKeyName("Fltr", (GenericEnumerable)getFilterNode().getStructureList());

        // Precondition: the descriptor has a "Fltr" child with an "Rds " unit entry.
        radius = ((UnitStructure)Structure.findByKeyName("Rds ", (GenericEnumerable)filterNode.getStructureList())).getValue();
    }

    @Override
    public DescriptorStructure buildFilterNode() {
        DescriptorStructure fildterNodeBase = super.buildFilterNode();

        // A new child replaces any loaded "Fltr" entry, so only the radius is kept from it.
        Structure filterChild = new DescriptorStructure(new ClassId("Fltr"), new ClassId("GsnB"), getName(), new Structure[]{
            UnitStructure.create(new ClassId("Rds "), getRadius(), 592476268)});
        Structure.addOrReplace(filterChild, fildterNodeBase.getStructureList());

        return fildterNodeBase;
    }

}
