/*
 * Base for layer filters that keep their settings in a descriptor tree. The enabled flag, opacity
 * (0 to 100) and blend mode are read from a given descriptor, and buildFilterNode writes them back
 * along with the subclass name and id. The descriptor constructor calls loadParameters, which
 * subclasses extend to read their own entries after the shared ones. buildFilterNode is extended
 * the same way: the subclass calls the base first, then adds a "Fltr" child to the node it
 * returns. apply hands the filter to FilterApplier, and every copy method goes through
 * Object.clone.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filters;

import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Layer;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.ClassId;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.BooleanStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DoubleStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.EnumeratedStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.IntegerStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.StringStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.UnitStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.BlendModeConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.filter.FilterApplier;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.DeepCloneable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericEnumerable;

public abstract class BaseFilter implements DeepCloneable, Cloneable {

    /**
     * Descriptor holding this filter's entries. buildFilterNode writes into its structure list in
     * place, so every later build sees those changes.
     */
    private DescriptorStructure filterNode;
    private double opacity;
    private boolean enabled;
    /**
     * Numeric code that BlendModeConverter maps to and from the enumerated "Md  " entry.
     */
    private long blendMode;

    public final DescriptorStructure getFilterNode() {
        return this.filterNode;
    }

    private void setFilterNode(DescriptorStructure value) {
        this.filterNode = value;
    }

    public abstract String getName();

    public abstract int getFilterId();

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final double getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(double value) {
        // Bounds are inclusive: 0 and 100 pass, 100.5 throws. loadParameters also calls this, so a
        // stored opacity outside the range makes loading fail.
        if (value < 0.0 ||
                value > 100.0) throw new ArgumentException("The opacity value must be between 0 and 100.");
        this.opacity = value;
    }

    public final long getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(long value) {
        this.blendMode = value;
    }
    /**
     * Builds a new, empty filterFX descriptor and gives the shared settings fixed starting values:
     * full opacity, enabled, and the blend mode code set below.
     */
    public BaseFilter() {
        this.setFilterNode(new DescriptorStructure(new ClassId(new byte[1]), new ClassId("filterFX"), "\0", new Structure[0]));
        this.setOpacity(100.0);
        this.setEnabled(true);
        // default blend mode code
        this.setBlendMode(1852797549L);
    }

    /**
     * Package-private, so only subclasses in this package load from a descriptor. loadParameters
     * runs inside this constructor, before the subclass's field initializers and constructor body.
     * A subclass field set there must therefore have no initializer, or it would be reset after
     * super returns. Opacity, enabled and blend mode get no defaults here; they come only from the
     * descriptor.
     */
    BaseFilter(DescriptorStructure filterDescriptor) {
        this.setFilterNode(filterDescriptor);
        this.loadParameters();
    }

    public final void apply(RasterImage raster) {
        FilterApplier.apply(raster, this);
    }

    public final void apply(Layer layer) {
        // The layer form takes an array, so the single filter is wrapped in a one-element array.
        FilterApplier.apply(layer, new BaseFilter[]{this});
    }

    protected void loadParameters() {
        // Precondition: the descriptor holds "enab" and a "blendOptions" child with "Opct" and "Md
        // " entries, of exactly the structure types the casts assume.
        BooleanStructure enabledDescriptor = (BooleanStructure)Structure.findByKeyName("enab", (GenericEnumerable)this.getFilterNode().getStructureList());
        DescriptorStructure blendOption = (DescriptorStructure)Structure.findByKeyName("blendOptions", (GenericEnumerable)this.getFilterNode().getStructureList());

        UnitStructure opacityValue = (UnitStructure)Structure.findByKeyName("Opct", (GenericEnumerable)blendOption.getStructureList());
        EnumeratedStructure blendModeValue = (EnumeratedStructure)Structure.findByKeyName("Md  ", (GenericEnumerable)blendOption.getStructureList());

        setEnabled(enabledDescriptor.getValue());
        setOpacity(opacityValue.getValue());
        this.setBlendMode(BlendModeConverter.toBlendMode(blendModeValue));
    }

    /**
     * Writes the current settings into the stored descriptor with addOrReplace, which replaces
     * entries with the same key and keeps every other entry read from the file. It then returns a
     * new filterFX descriptor over the resulting structures, to which subclasses add their own
     * child.
     */
    public DescriptorStructure buildFilterNode() {
        Structure.addOrReplace(StringStructure.create(new ClassId("Nm  "), this.getName()), this.getFilterNode().getStructureList());

        // The blendOptions child is rebuilt whole each time, so any other entries it held are
        // dropped.
        DescriptorStructure blendOption = new DescriptorStructure(new ClassId("blendOptions"), new ClassId("blendOptions"),
                "\0",
                new Structure[]{
                    UnitStructure.create(new ClassId("Opct"), this.getOpacity(), 592474723),
                    new EnumeratedStructure(new ClassId("Md  "), new ClassId("BlnM"), new ClassId(BlendModeConverter.toKeyName(this.getBlendMode())))
                });
        Structure.addOrReplace(blendOption, this.getFilterNode().getStructureList());

        Structure.addOrReplace(BooleanStructure.create(new ClassId("enab"), this.isEnabled()), this.getFilterNode().getStructureList());

        // An existing "hasoptions" entry is reused so its stored value survives a rebuild; a new
        // one is created only when it is missing.
        BooleanStructure hasoptionsValue = (BooleanStructure)Structure.findByKeyName("hasoptions", (GenericEnumerable)this.getFilterNode().getStructureList());
        if (hasoptionsValue == null) {
            hasoptionsValue = new BooleanStructure(new ClassId("hasoptions"));
        }
        Structure.addOrReplace(hasoptionsValue, this.getFilterNode().getStructureList());

        // fixed foreground (HSB) and background (RGB) colours
        DescriptorStructure frgC = new DescriptorStructure(new ClassId("FrgC"), new ClassId("HSBC"), "\0", new Structure[]{UnitStructure.create(new ClassId("H   "), 214.0, 591490663), DoubleStructure.create(new ClassId("Strt"), 72.0), DoubleStructure.create(new ClassId("Brgh"), 86.77)});
        Structure.addOrReplace(frgC, this.getFilterNode().getStructureList());

        DescriptorStructure bckC = new DescriptorStructure(new ClassId("BckC"), new ClassId("RGBC"), "\0", new Structure[]{DoubleStructure.create(new ClassId("Rd  "), 255.0), DoubleStructure.create(new ClassId("Grn "), 255.0), DoubleStructure.create(new ClassId("Bl  "), 255.0)});
        Structure.addOrReplace(bckC, this.getFilterNode().getStructureList());

        // getFilterId is the value FilterFactory later matches to pick the filter class when the
        // node is read back.
        Structure.addOrReplace(IntegerStructure.create(new ClassId("filterID"), this.getFilterId()), this.getFilterNode().getStructureList());

        return new DescriptorStructure(new ClassId(new byte[]{0}), new ClassId("filterFX"), "\0", this.getFilterNode().getStructures());
    }

    public final BaseFilter copy() {
        return (BaseFilter)this.cloneObject();
    }

    public final Object duplicate() {
        return this.cloneObject();
    }

    /**
     * Object.clone copies field by field, so a copy shares filterNode with the original, and a
     * build on one changes the node the other sees. BaseFilter implements Cloneable, so the catch
     * matters only if a subclass's clone throws; the exception is rethrown unchecked.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object deepClone() {
        // Goes through copy, so it yields the same field-by-field copy as copy and duplicate.
        return this.copy();
    }
}
