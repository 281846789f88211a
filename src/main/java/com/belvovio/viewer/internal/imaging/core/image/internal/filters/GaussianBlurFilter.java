package com.belvovio.viewer.internal.imaging.core.image.internal.filters;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Gaussian blur filter.
/// </summary>
public final class GaussianBlurFilter extends Filter {
    /// <summary>
    /// The type identifier
    /// </summary>
    public static final int TYPE_ID = 1198747202;
    /// <summary>
    /// The blur radius.
    /// </summary>
    private double radius;

    /// <summary>
    /// Gets filter name.
    /// </summary>
    /// <value>Filter name</value>
    @Override
    public String getName() {
        return "Gaussian Blur...\u0000";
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
    /// Gets or sets the radius.
    /// </summary>
    /// <value>The radius.</value>
    /// <exception cref="ArgumentException">The radius value must be between 0.1 and 1000.</exception>
    public final double getRadius() {
        return this.radius;
    }

    public final void setRadius(double value) {
        if ((value < 0.1) || (value > 1000D)) {
            throw new ArgumentException("The radius value must be between 0.1 and 1000.");
        }
        this.radius = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GaussianBlurFilter"/> class.
    /// </summary>
    public GaussianBlurFilter() {
        this.radius = 0.1;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GaussianBlurFilter"/> class.
    /// </summary>
    /// <param name="descriptor">The descriptor.</param>
    public GaussianBlurFilter(ObjectItem descriptor) {
        super(descriptor);
    }

    /// <summary>
    /// Loads filter properties from the descriptor.
    /// </summary>
    @Override
    protected void loadFromDescriptor() {
        super.loadFromDescriptor();

        // get blur filter descriptor
        ObjectItem filter = (ObjectItem) ResourceBlock2.findByKeyName("Fltr", Array2.wrap(this.descriptor.getItems()));

        // get radius
        NumericRecord referenceNumeric = (NumericRecord) ResourceBlock2.findByKeyName("Rds ", Array2.wrap(filter.getItems()));
        this.radius = referenceNumeric.getDoubleValue();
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
        final ObjectList<ResourceBlock2> properties = new ObjectList<ResourceBlock2>(Array2.wrap(descriptor.getItems()));
        // add specific properties
        ResourceBlock2.addOrReplace(
                new ObjectItem(
                        new ClassId("Fltr"),
                        new ClassId("GsnB"),
                        this.getName(),
                        new ResourceBlock2[] {
                                new NumericRecord(
                                        new ClassId("Rds "),
                                        this.radius,
                                        592476268 /* '#Pxl' */
                                )
                        }
                ),
                properties
        );

        // save back to base descriptor and return
        descriptor.setItems(properties.toArray(new ResourceBlock2[0]));
        return descriptor;
    }
}
