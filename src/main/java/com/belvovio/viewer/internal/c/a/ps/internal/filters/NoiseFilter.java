/*
 * Add-noise filter with amount, distribution and monochrome settings, kept in a "Fltr" child
 * descriptor under "Nose", "Dstr" and "Mnch". Loading reads the shared settings first, then reads
 * the child through the setters, so the amount is range-checked. Building lets the base class
 * write its entries, then updates or creates the child in the returned node. FilterFactory picks
 * this class when filterID equals FILTER_ID.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filters;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.ClassId;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.BooleanStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.EnumeratedStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.UnitStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericEnumerable;

public final class NoiseFilter extends BaseFilter {

    public static final int FILTER_ID = 1097092723;
    private double noiseAmount;
    /**
     * One of the NoiseDistribution constants. The setter does not check it, and building writes
     * any value other than UNIFORM as Gaussian.
     */
    private int distribution;
    private boolean monochrome;

    @Override
    public String getName() {
        return "Add Noise...\0";
    }

    @Override
    public int getFilterId() {
        return FILTER_ID;
    }

    public final int getDistribution() {
        return distribution;
    }

    public final void setDistribution(int value) {
        distribution = value;
    }

    public final double getNoiseAmount() {
        return noiseAmount;
    }

    public final void setNoiseAmount(double value) {
        // Inclusive range 0.1 to 400. Loading passes through here, so a stored amount outside it
        // makes loading throw.
        if (value < 0.1 ||
                value > 400.0) throw new ArgumentException("The noise value must be between 0.1 and 400.");
        noiseAmount = value;
    }

    public final boolean isMonochrome() {
        return monochrome;
    }

    public final void setMonochrome(boolean value) {
        this.monochrome = value;
    }

    public NoiseFilter() {
        // Starts at the lowest allowed amount. Distribution starts at 0, which is UNIFORM, and
        // monochrome at false.
        noiseAmount = 0.1D;
    }

    public NoiseFilter(DescriptorStructure filterDescriptor) {
        super(filterDescriptor);
    }

    @Override
    protected void loadParameters() {
        super.loadParameters();

        DescriptorStructure filterNode = (DescriptorStructure)Structure.findByKeyName("Fltr", (GenericEnumerable)getFilterNode().getStructureList());

        EnumeratedStructure distributionValue = (EnumeratedStructure)Structure.findByKeyName("Dstr", (GenericEnumerable)filterNode.getStructureList());
        // Only the code "Unfr" means uniform; every other enum value, such as "Gsn ", is read as
        // Gaussian.
        if ("Unfr".equals(distributionValue.getEnumValue().getClassName())) {
            setDistribution(NoiseDistribution.UNIFORM);
        } else {
            setDistribution(NoiseDistribution.GAUSSIAN);
        }
        setNoiseAmount(((UnitStructure)Structure.findByKeyName("Nose", (GenericEnumerable)filterNode.getStructureList())).getValue());
        setMonochrome(((BooleanStructure)Structure.findByKeyName("Mnch", (GenericEnumerable)filterNode.getStructureList())).getValue());
    }

    @Override
    public DescriptorStructure buildFilterNode() {
        DescriptorStructure fildterNodeBase = super.buildFilterNode();

        String distribution = "Gsn ";
        // Example: distribution 0 writes "Unfr", while 1 or any other number keeps "Gsn ".
        if (getDistribution() == NoiseDistribution.UNIFORM) {
            distribution = "Unfr";
        }

        EnumeratedStructure distributionValue = new EnumeratedStructure(new ClassId("Dstr"), new ClassId("Dstr"), new ClassId(distribution));
        UnitStructure noiseValue = UnitStructure.create(new ClassId("Nose"), getNoiseAmount(), 592474723);
        BooleanStructure monochromeValue = BooleanStructure.create(new ClassId("Mnch"), isMonochrome());

        // An existing "Fltr" child in the built node is reused, so entries other than these three
        // are kept; a new child is created only when none is found.
        DescriptorStructure filterChild = (DescriptorStructure)Structure.findByKeyName("Fltr", (GenericEnumerable)fildterNodeBase.getStructureList());
        if (filterChild == null) {
            filterChild = new DescriptorStructure(new ClassId("Fltr"), new ClassId("AdNs"), getName(), new Structure[0]);
        }
        Structure.addOrReplace(distributionValue, filterChild.getStructureList());
        Structure.addOrReplace(noiseValue, filterChild.getStructureList());
        Structure.addOrReplace(monochromeValue, filterChild.getStructureList());
        // The child is put back into the returned node so that a newly created one is attached
        // too.
        Structure.addOrReplace(filterChild, fildterNodeBase.getStructureList());

        return fildterNodeBase;
    }

}
