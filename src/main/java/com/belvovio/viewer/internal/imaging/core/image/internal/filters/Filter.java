package com.belvovio.viewer.internal.imaging.core.image.internal.filters;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.smartfilters.SmartFilterApplier;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.core.image.internal.common.DeepCloneable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Base layer filter.
/// </summary>
public abstract class Filter implements DeepCloneable, Cloneable {
    /// <summary>
    /// The descriptor.
    /// </summary>
    protected final ObjectItem descriptor;
    /// <summary>
    /// The opacity.
    /// </summary>
    private double opacity;
    /// <summary>
    /// The enabled
    /// </summary>
    private boolean enabled;
    /// <summary>
    /// The blend mode.
    /// </summary>
    private long blendMode;

    /// <summary>
    /// Gets the original filter name.
    /// </summary>
    /// <value>Filter name.</value>
    public abstract String getName();

    /// <summary>
    /// Gets filter type identifier.
    /// </summary>
    /// <value>Filter type identifier.</value>
    public abstract int getTypeId();

    /// <summary>
    /// Gets a value indicating whether filter is enabled.
    /// </summary>
    /// <value><c>true</c> if filter is enabled; otherwise, <c>false</c>.</value>
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /// <summary>
    /// Gets or sets the opacity.
    /// </summary>
    /// <value>The opacity.</value>
    /// <exception cref="ArgumentException">The opacity value must be between 0 and 100.</exception>
    public final double getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(double value) {
        if ((value < 0) || (value > 100)) {
            throw new ArgumentException("The opacity value must be between 0 and 100.");
        }
        this.opacity = value;
    }

    /// <summary>
    /// Gets or sets the blend mode.
    /// </summary>
    /// <value>The blend mode.</value>
    public final long getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(long value) {
        this.blendMode = value;
    }

    private static final byte ZERO_BYTE = 0x00;
    private static final String FILTER_FX = "filterFX";

    /// <summary>
    /// Initializes a new instance of the <see cref="Filter"/> class.
    /// </summary>
    public Filter() {
        // create base descriptor
        this.descriptor = new ObjectItem(
                new ClassId(new byte[1]),
                new ClassId(Filter.FILTER_FX),
                "\u0000",
                new ResourceBlock2[0]
        );

        // fill default values
        this.setOpacity(100F);
        this.enabled = true;
        this.blendMode = 1852797549L; // 'norm'
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Filter"/> class.
    /// </summary>
    /// <param name="descriptor">Descriptor</param>
    public Filter(ObjectItem descriptor) {
        this.descriptor = descriptor;
        this.loadFromDescriptor();
    }

    /// <summary>
    /// Applies filter to the image.
    /// </summary>
    /// <param name="image">An instance of <see cref="RasterImage3"/></param>
    public void accept(RasterImage3 image) {
        SmartFilterApplier.applySmartFilters(image, this);
    }

    /// <summary>
    /// Applies filter to the document.
    /// </summary>
    /// <param name="document">An instance of <see cref="PsdLayer"/>.</param>
    public void accept(PsdLayer document) {
        SmartFilterApplier.applySmartFiltersToDocument(document, new Filter[] {this});
    }

    /// <summary>
    /// Loads filter properties from the descriptor.
    /// </summary>
    protected void loadFromDescriptor() {
        // get base properties
        BooleanItem booleanReference = (BooleanItem) ResourceBlock2.findByKeyName("enab", Array2.wrap(this.descriptor.getItems()));
        ObjectItem descriptorReference = (ObjectItem) ResourceBlock2.findByKeyName("blendOptions", Array2.wrap(this.descriptor.getItems()));
        NumericRecord numericReference = (NumericRecord) ResourceBlock2.findByKeyName("Opct", Array2.wrap(descriptorReference.getItems()));
        EnumTypeItem enumReference = (EnumTypeItem) ResourceBlock2.findByKeyName("Md  ", Array2.wrap(descriptorReference.getItems()));

        // save properties
        this.enabled = booleanReference.getValue();
        this.setOpacity(numericReference.getDoubleValue());
        this.blendMode = ColorFactory.fromName(enumReference);
    }

    /// <summary>
    /// Converts properties to the descriptor.
    /// </summary>
    /// <returns>An instance of <see cref="ObjectItem"/>.</returns>
    public ObjectItem toDescriptor() {
        // get original properties
        final ObjectList<ResourceBlock2> properties = new ObjectList<ResourceBlock2>(Array2.wrap(this.descriptor.getItems()));
        // save filter properties
        ResourceBlock2.addOrReplace(new StringRecord(new ClassId("Nm  "), this.getName()), properties);
        ResourceBlock2.addOrReplace(
                new ObjectItem(
                        new ClassId("blendOptions"),
                        new ClassId("blendOptions"),
                        "\u0000",
                        new ResourceBlock2[] {
                                new NumericRecord(
                                        new ClassId("Opct"),
                                        this.opacity,
                                        592474723 /* '#Prc' */
                                ),
                                new EnumTypeItem(
                                        new ClassId("Md  "),
                                        new ClassId("BlnM"),
                                        new ClassId(ColorFactory.toName(this.blendMode))
                                )
                        }
                ),
                properties
        );
        ResourceBlock2.addOrReplace(
                new BooleanItem(
                        new ClassId("enab"),
                        this.enabled
                ),
                properties
        );

        // save base properties
        final BooleanItem hasOptions = (BooleanItem) ResourceBlock2.findByKeyName("hasoptions", Array2.wrap(this.descriptor.getItems()));
        ResourceBlock2.addOrReplace(
                ((hasOptions != null)
                ? (hasOptions)
                : new BooleanItem(
                        new ClassId("hasoptions"))),
                properties
        );
        // save filter colors
        ResourceBlock2.addOrReplace(
                new ObjectItem(
                        new ClassId("FrgC"),
                        new ClassId("HSBC"),
                        "\u0000",
                        new ResourceBlock2[] {
                                        new NumericRecord(new ClassId("H   "), 214D, 591490663 /* '#Ang' */),
                                        new DoubleItem(new ClassId("Strt"), 72D),
                                        new DoubleItem(new ClassId("Brgh"), 86.77D)
                        }
                ),
                properties
        );
        ResourceBlock2.addOrReplace(
                new ObjectItem(
                        new ClassId("BckC"),
                        new ClassId("RGBC"),
                        "\u0000",
                        new ResourceBlock2[] {
                                        new DoubleItem(new ClassId("Rd  "), 255D),
                                        new DoubleItem(new ClassId("Grn "), 255D),
                                        new DoubleItem(new ClassId("Bl  "), 255D)
                        }
                ),
                properties
        );
        ResourceBlock2.addOrReplace(
                new IntegerItem(new ClassId("filterID"), this.getTypeId()),
                properties);

        // save base descriptor and return

        return new ObjectItem(
                new ClassId(new byte[] { Filter.ZERO_BYTE }),
                new ClassId(Filter.FILTER_FX),
                "\u0000",
                properties.toArray(new ResourceBlock2[0])
        );
    }


    /// <summary>
    /// Makes copy of the filter.
    /// </summary>
    /// <returns>An instance of <see cref="Filter"/>.</returns>
    public final Filter copy() {
        return (Filter) this.cloneFilter();
    }

    /// <summary>
    /// Clones this object.
    /// </summary>
    /// <returns>An instance of <see cref="Filter"/>.</returns>
    protected Object cloneFilter() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException cnse) {
            throw new IllegalStateException(cnse);
        }
    }

    @Override
    public Object deepClone() {
        return this.copy();
    }
}
