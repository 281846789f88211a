package com.belvovio.viewer.internal.imaging.core.image.internal.filterfx;

import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PlacedObjectBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.imaging.core.image.internal.filters.Filter;
import com.belvovio.viewer.internal.imaging.core.image.internal.filters.NamedFilter;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Layer filter manager.
/// </summary>
public class FilterFxManager {
    private final PlacedObjectBase owner;
    private boolean enabled;
    private boolean validAtPosition;
    private boolean maskEnabled;
    private boolean maskLinked;
    private boolean maskExtendWithWhite;
    private ObjectList<Filter> filters;

    /// <summary>
    /// Gets a value indicating whether filter is enabled.
    /// </summary>
    /// <value><c>true</c> if filter is enabled; otherwise, <c>false</c>.</value>
    public final boolean isEnabled() {
        return this.enabled;
    }

    /// <summary>
    /// Gets a value indicating whether layer is valid at position.
    /// </summary>
    /// <value><c>true</c> if valid at position; otherwise, <c>false</c>.</value>
    public final boolean isValidAtPosition() {
        return this.validAtPosition;
    }

    /// <summary>
    /// Gets a value indicating whether filter mask is enabled.
    /// </summary>
    /// <value><c>true</c> if filter mask is enabled; otherwise, <c>false</c>.</value>
    public final boolean isMaskEnabled() {
        return this.maskEnabled;
    }

    /// <summary>
    /// Gets a value indicating whether filter mask is linked.
    /// </summary>
    /// <value><c>true</c> if filter mask is linked; otherwise, <c>false</c>.</value>
    public final boolean isMaskLinked() {
        return this.maskLinked;
    }

    /// <summary>
    /// Gets a value indicating whether filter mask is extended by white color.
    /// </summary>
    /// <value><c>true</c> if filter mask is extended by white color; otherwise, <c>false</c>.</value>
    public final boolean isMaskExtendWithWhite() {
        return this.maskExtendWithWhite;
    }

    /// <summary>
    /// Gets filters.
    /// </summary>
    /// <value>Array of <see cref="Filter" /></value>
    public final Filter[] getFilterArray() {
        return this.filters.toArray(new Filter[0]);
    }

    /// <summary>
    /// Sets filters.
    /// </summary>
    public final void setFilters(Filter[] filters) {
        this.filters = new ObjectList<Filter>(filters);
    }
    public final ObjectList<Filter> getFilterList() {
        return this.filters;
    }

    private static final String FILTER_FX_NAME = "filterFX";

    public FilterFxManager(PlacedObjectBase placedObject) {
        this.owner = placedObject;
        this.filters = new ObjectList<Filter>();
        this.enabled = true;

        // load filters from the descriptor
        this.loadFilters();
    }

    /// <summary>
    /// Loads filters from the descriptor.
    /// </summary>
    private void loadFilters() {
        // find filter descriptor
        ObjectItem filterFxDescriptor =
                (ObjectItem) ResourceBlock2.findByKeyName(
                        FilterFxManager.FILTER_FX_NAME,
                        Array2.wrap(this.owner.getItems())
                );
        // stop if it is missing or empty
        if ((filterFxDescriptor == null) || (filterFxDescriptor.getItems() == null) || (filterFxDescriptor.getItems().length == 0)) {
            return;
        }

        // get base properties
        BooleanItem enabledReferenceBoolean = (BooleanItem) ResourceBlock2.findByKeyName("enab", Array2.wrap(filterFxDescriptor.getItems()));
        this.enabled = enabledReferenceBoolean != null ? enabledReferenceBoolean.getValue() : false;
        BooleanItem validAtPositionReferenceBoolean = (BooleanItem) ResourceBlock2.findByKeyName("validAtPosition", Array2.wrap(filterFxDescriptor.getItems()));
        this.validAtPosition = validAtPositionReferenceBoolean != null ? validAtPositionReferenceBoolean.getValue() : false;

        // get mask properties
        BooleanItem enableReferenceBoolean = (BooleanItem) ResourceBlock2.findByKeyName("filterMaskEnable", Array2.wrap(filterFxDescriptor.getItems()));
        this.maskEnabled = enableReferenceBoolean != null ? enableReferenceBoolean.getValue() : false;
        BooleanItem linkedReferenceBoolean = (BooleanItem) ResourceBlock2.findByKeyName("filterMaskLinked", Array2.wrap(filterFxDescriptor.getItems()));
        this.maskLinked = linkedReferenceBoolean != null ? linkedReferenceBoolean.getValue() : false;
        BooleanItem extendReferenceBoolean = (BooleanItem) ResourceBlock2.findByKeyName("filterMaskExtendWithWhite", Array2.wrap(filterFxDescriptor.getItems()));
        this.maskExtendWithWhite = extendReferenceBoolean != null ? extendReferenceBoolean.getValue() : false;

        // get filters
        this.filters.clear();
        ListItem list = (ListItem) ResourceBlock2.findByKeyName("filterFXList", Array2.wrap(filterFxDescriptor.getItems()));
        if (list != null) {
            for (ResourceBlock2 item : list.getItems()) {
                // must be descriptor
                ObjectItem descriptor = TypeHelper.castItem(item, ObjectItem.class);
                if ((descriptor == null) || (!FilterFxManager.FILTER_FX_NAME.equals(descriptor.getClassId().asString()))) {
                    continue;
                }

                // add filter to the manager
                Filter filter = FilterFactory.createFilter((ObjectItem) item);
                filter = (filter != null) ? (filter) : new NamedFilter((ObjectItem) item);
                this.filters.addItem(filter);
            }
        }
    }

    /// <summary>
    /// Saves filters to the descriptor.
    /// </summary>
    public final void saveFilters() {
        // find filter descriptor
        ObjectItem filterFxDescriptor =
                (ObjectItem) ResourceBlock2.findByKeyName(
                        FilterFxManager.FILTER_FX_NAME,
                        Array2.wrap(this.owner.getItems())
                );
        // if it does not exist
        if (filterFxDescriptor == null) {
            // create descriptor
            filterFxDescriptor = new ObjectItem(
                    new ClassId(FilterFxManager.FILTER_FX_NAME),
                    new ClassId("filterFXStyle"),
                    "\u0000",
                    null
            );
            // add to the layer additional info
            final ObjectList<ResourceBlock2> additionalInfo = new ObjectList<ResourceBlock2>(Array2.wrap(this.owner.getItems()));
            additionalInfo.addItem(filterFxDescriptor);
            this.owner.setItems(additionalInfo.toArray(new ResourceBlock2[0]));
        }

        // get original properties
        final ObjectList<ResourceBlock2> properties = (filterFxDescriptor.getItems() != null)
                ? new ObjectList<ResourceBlock2>(Array2.wrap(filterFxDescriptor.getItems()))
                : new ObjectList<ResourceBlock2>();
        // save base properties
        ResourceBlock2.addOrReplace(new BooleanItem(new ClassId("enab"), this.enabled), properties);
        ResourceBlock2.addOrReplace(new BooleanItem(new ClassId("validAtPosition"), this.validAtPosition), properties);

        // save mask properties
        ResourceBlock2.addOrReplace(new BooleanItem(new ClassId("filterMaskEnable"), this.maskEnabled), properties);
        ResourceBlock2.addOrReplace(new BooleanItem(new ClassId("filterMaskLinked"), this.maskLinked), properties);
        ResourceBlock2.addOrReplace(new BooleanItem(new ClassId("filterMaskExtendWithWhite"), this.maskExtendWithWhite), properties);

        // save filters
        final ObjectList<ResourceBlock2> descriptors = new ObjectList<ResourceBlock2>();
        for (Filter filter : this.filters) {
            descriptors.addItem(filter.toDescriptor());
        }

        ListItem list = new ListItem(new ClassId("filterFXList"));
        list.setItems(descriptors.toArray(new ResourceBlock2[0]));
        ResourceBlock2.addOrReplace(list, properties);

        // save back to the descriptor
        filterFxDescriptor.setItems(properties.toArray(new ResourceBlock2[0]));
    }
}
