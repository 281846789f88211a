/*
 * Keeps at most one service per runtime type, looked up by class. Adding under a type already
 * present disposes the old service and stores the new one, and looking up an absent type gives
 * null. Disposing disposes every non-null service and then empties the registry.
 */
package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.INullableEqualityComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.util.Iterator;

public class ServiceRegistry extends Dictionary3<RuntimeType, IService> implements IServiceContainer, Disposable {
    /**
     * One comparer is shared by all registries: keys match by ObjectHelper.areEqual and hash by
     * their own hashCode.
     */
    private static KeyComparer keyComparer = new KeyComparer();

    //#region ctor()

    /**
     Creates a new instance.
     */
    public ServiceRegistry() {
        super(keyComparer);
    }

    /**
     Creates a new instance from another service registry.
     Services with scope 1 are not copied.
     */
    public ServiceRegistry(ServiceRegistry source) {
        super(keyComparer);
        for (DictionaryEntry2<RuntimeType, IService> entry : source) {
            if (TypeHelper.isInstanceOf(entry.getValue(), ScopedService
                    .class)) {
                ScopedService http = (ScopedService) entry.getValue();
                // Only scope 1 services are left out of the copy, while other scopes and services
                // that are not ScopedService are copied.
                if (http.getScope() == 1) {
                    continue;
                }
            }
            this.addItem(entry.getKey(), entry.getValue());
        }
    }

    //#endregion

    //#region IServiceProvider

    /**
     Gets the service of the specified type.

     @param service The type of the requested service.
     @return The requested service.
     */
    @Override
    public <TService extends IService> TService getService(Class<TService> service) {
        // One-element array acting as the out parameter that tryGetValue fills when the key is
        // found.
        IService[] tService = new IService[]{null};
        boolean result = this.tryGetValue(TypeHelper.getRuntimeType(service), tService);
        IService temp = tService[0];
        // A missing key gives null instead of an exception, and so does a key stored with a null
        // service.
        if (result) {
            return (TService) temp;
        } else {
            return null;
        }
    }

    //#endregion

    //#region IServiceContainer

    /**
     Adds the specified service to the container.

     @param service The service.
     */
    @Override
    public <TService extends IService> void addService(TService service, Class<TService> clazz) {
        // The key comes from the given class, not from the service's own class, so a service can
        // be registered under a supertype.
        RuntimeType key = TypeHelper.getRuntimeType(clazz);
        if (this.containsKey(key)) {
            // The old service is disposed before being overwritten, unless it is null, so
            // re-adding the same object disposes it and then stores it again.
            if (this.get_Item(key) != null) {
                this.get_Item(key).dispose();
            }

            this.set_Item(key, service);
        } else {
            this.addItem(key, service);
        }
    }

    //#endregion

    //#region Methods
    @Override
    public void dispose() {
        // Passes true, so services are disposed and the registry is emptied.
        disposeServices(true);
    }

    protected void disposeServices(boolean disposing) {
        if (disposing) {
            Iterator iterator = this.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    IService service = (IService) iterator.next();
                    if (!ObjectHelper.areEqual(null, service)) {
                        service.dispose();
                    }
                }
            } finally {
                // the iterator itself may hold resources
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Reached only if no dispose call threw, and on an exception the iterator is still
            // released but the entries remain.
            this.clear();
        }
    }
    //#endregion

    //#region Subtypes

    private static final class KeyComparer implements INullableEqualityComparer<RuntimeType> {
        @Override
        public boolean areEqual(RuntimeType x,
                                RuntimeType y) {
            return ObjectHelper.areEqual(x, y);
        }

        @Override
        public int getHashCode(RuntimeType obj) {
            return obj.hashCode();
        }
    }
    //#endregion
}
