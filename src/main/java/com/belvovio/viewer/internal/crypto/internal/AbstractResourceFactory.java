/*
 * Base for factories tied to one resource type T: the untyped createCollection and createItem cast
 * their argument to T and hand it to the typed abstract methods that subclasses implement.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Resources factory.
 *
 * @param <T> resource type
 */
public abstract class AbstractResourceFactory<T extends ResourceBase> implements ResourceFactory<T> {
    AbstractResourceFactory() {
        // Runs shared resource setup before any subclass can create items.
        ResourceSupport.ensureInitialized();
    }

    public abstract TypedResourceItem<T> createTypedItem(ResourceContext context, T resourceData);

    public abstract TypedResourceCollection<T> createTypedCollection(ResourceContext context, T resourceData);

    @Override
    public ResourceCollection createCollection(ResourceContext context, ResourceBase resourceData) {
        return createTypedCollection(context, (T) resourceData);
    }

    @Override
    public ResourceItem createItem(ResourceContext context, ResourceBase resourceData) {
        return createTypedItem(context, (T) resourceData);
    }
}
