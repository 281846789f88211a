/*
 * Carries a model together with a resource registry and a property bag that are shared, plus a
 * local property bag owned by this context alone. withModel makes a context for another model that
 * shares the resources and properties but gets a new local bag.
 */
package com.belvovio.viewer.internal.shapes3;

public final class ModelContext<TObject> {
    // Variables
    private final TObject model;
    private final ResourceRegistry resources;
    private final PropertyBag properties;
    private final PropertyBag localProperties = new PropertyBag();

    // Methods
    ModelContext(TObject model, ResourceRegistry resources, PropertyBag properties) {
        this.model = model;
        this.resources = resources;
        this.properties = properties;
    }

    public final <TSubModel> ModelContext<TSubModel> withModel(TSubModel value) {
        return new ModelContext<TSubModel>(value, resources, properties);
    }

    public final TObject getModel() {
        return model;
    }

    public final ResourceRegistry getResources() {
        return resources;
    }

    public final PropertyBag getLocalProperties() {
        return localProperties;
    }

    public final PropertyBag getProperties() {
        return properties;
    }
}
