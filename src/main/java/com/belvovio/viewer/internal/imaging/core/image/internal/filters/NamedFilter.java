package com.belvovio.viewer.internal.imaging.core.image.internal.filters;

import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/// <summary>
/// Named filter.
/// </summary>
public final class NamedFilter extends Filter {
    /// <summary>
    /// The filter name.
    /// </summary>
    private String name;
    /// <summary>
    /// The type identifier
    /// </summary>
    private int typeId;

    /// <summary>
    /// Gets filter name.
    /// </summary>
    /// <value>Filter name.</value>
    @Override
    public String getName() {
        return this.name;
    }

    /// <summary>
    /// Gets filter type identifier.
    /// </summary>
    /// <value>Filter type identifier.</value>
    @Override
    public int getTypeId() {
        return this.typeId;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="NamedFilter"/> class.
    /// </summary>
    /// <param name="descriptor">Filter descriptor.</param>
    public NamedFilter(ObjectItem descriptor) {
        // The base constructor calls loadFromDescriptor, so name and typeId are set before this
        // constructor body runs.
        super(descriptor);
    }

    /// <summary>
    /// Loads properties from descriptor.
    /// </summary>
    @Override
    protected void loadFromDescriptor() {
        super.loadFromDescriptor();

        // get name and type of the filter
        StringRecord referenceString = (StringRecord) ResourceBlock2.findByKeyName("Nm  ", Array2.wrap(this.descriptor.getItems()));
        // Kept as stored, so toDescriptor writes the same filterID and name back for filters
        // without their own class.
        IntegerItem referenceInt = (IntegerItem) ResourceBlock2.findByKeyName("filterID", Array2.wrap(this.descriptor.getItems()));

        // save properties
        this.name = referenceString.getValue();
        // Keep these fields without initializers; an initializer would run after super() returns
        // and overwrite the values set here.
        this.typeId = referenceInt.getValue();
    }
}
