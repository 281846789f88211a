package com.belvovio.viewer.internal.imaging.core.image.internal.filters;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Noise filter.
/// </summary>
public final class NoiseFilter extends Filter {
    /// <summary>
    /// The type identifier
    /// </summary>
    public static final int TYPE_ID = 1097092723;
    /// <summary>
    /// The noise amount.
    /// </summary>
    private double amount;
    /// <summary>
    /// The distribution type.
    /// </summary>
    private int distribution;
    /// <summary>
    /// The monochrome
    /// </summary>
    private boolean monochrome;

    /// <summary>
    /// Gets filter name.
    /// </summary>
    /// <value>Filter name</value>
    @Override
    public String getName() {
        return "Add Noise...\u0000";
    }

    /// <summary>
    /// Gets the type identifier.
    /// </summary>
    /// <value>The type identifier.</value>
    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /// <summary>
    /// Gets or sets the distribution.
    /// </summary>
    /// <value>The distribution.</value>
    public final int getDistribution() {
        return this.distribution;
    }

    public final void setDistribution(int value) {
        this.distribution = value;
    }

    /// <summary>
    /// Gets or sets the amount.
    /// </summary>
    /// <value>The amount.</value>
    /// <exception cref="ArgumentException">The noise value must be between 0.1 and 400.</exception>
    public final double getAmount() {
        return this.amount;
    }

    public final void setAmount(double value) {
        if ((value < 0.1) || (value > 400D)) {
            throw new ArgumentException("The noise value must be between 0.1 and 400.");
        }
        this.amount = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="NoiseFilter"/> is monochrome.
    /// </summary>
    /// <value><c>true</c> if monochrome; otherwise, <c>false</c>.</value>
    public final boolean isMonochrome() {
        return this.monochrome;
    }

    public final void setMonochrome(boolean value) {
        this.monochrome = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="NoiseFilter"/> class.
    /// </summary>
    public NoiseFilter() {
        this.amount = 0.1;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="NoiseFilter"/> class.
    /// </summary>
    /// <param name="descriptor">The descriptor.</param>
    public NoiseFilter(ObjectItem descriptor) {
        super(descriptor);
    }

    /// <summary>
    /// Loads filter properties from the descriptor.
    /// </summary>
    @Override
    protected void loadFromDescriptor() {
        super.loadFromDescriptor();

        // get noise filter descriptor
        ObjectItem filter = (ObjectItem) ResourceBlock2.findByKeyName("Fltr", Array2.wrap(this.descriptor.getItems()));

        // get noise specific properties
        EnumTypeItem enumReference = (EnumTypeItem) ResourceBlock2.findByKeyName("Dstr", Array2.wrap(filter.getItems()));
        // 0 is the uniform distribution, 1 the gaussian one
        this.distribution = "Unfr".equals(enumReference.getEnumName().asString()) ? 0 : 1;
        NumericRecord numericReference = (NumericRecord) ResourceBlock2.findByKeyName("Nose", Array2.wrap(filter.getItems()));
        assert (numericReference != null);
        this.setAmount(numericReference.getDoubleValue());
        BooleanItem booleanReference = (BooleanItem) ResourceBlock2.findByKeyName("Mnch", Array2.wrap(filter.getItems()));
        assert (booleanReference != null);
        this.monochrome = booleanReference.getValue();
    }

    /// <summary>
    /// Converts properties to the descriptor.
    /// </summary>
    /// <returns>An instance of <see cref="ObjectItem"/>.</returns>
    @Override
    public ObjectItem toDescriptor() {
        // get properties from the base
        ObjectItem descriptor = super.toDescriptor();

        // get original properties
        final ObjectList<ResourceBlock2> properties = new ObjectList<ResourceBlock2>(descriptor.getItems());

        // get distribution name
        String distributionName = (this.distribution == 0) ? "Unfr" : "Gsn ";

        // create specific properties
        EnumTypeItem distributionItem = new EnumTypeItem(new ClassId("Dstr"), new ClassId("Dstr"), new ClassId(distributionName));
        NumericRecord amountItem = new NumericRecord(new ClassId("Nose"), this.amount, 592474723 /* '#Prc' */);
        BooleanItem monochromeItem = new BooleanItem(new ClassId("Mnch"), this.monochrome);

        // get filter object
        ObjectItem filterItem = (ObjectItem) ResourceBlock2.findByKeyName("Fltr", properties);
        filterItem = (filterItem != null)
                ? (filterItem)
                : new ObjectItem(new ClassId("Fltr"), new ClassId("AdNs"), this.getName(), new ResourceBlock2[0]);

        // get original properties
        final ObjectList<ResourceBlock2> filterProperties = new ObjectList<ResourceBlock2>(filterItem.getItems());
        // add specific properties
        ResourceBlock2.addOrReplace(distributionItem, filterProperties);
        ResourceBlock2.addOrReplace(amountItem, filterProperties);
        ResourceBlock2.addOrReplace(monochromeItem, filterProperties);

        // save filter object and add to properties
        filterItem.setItems(filterProperties.toArray(new ResourceBlock2[0]));
        ResourceBlock2.addOrReplace(filterItem, properties);

        // save back to base descriptor and return
        descriptor.setItems(properties.toArray(new ResourceBlock2[0]));
        return descriptor;
    }
}
