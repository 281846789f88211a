package com.belvovio.viewer.internal.html.services;

/**
 Represents a service provider.
 */
public interface IServiceProvider {
    /**
     Gets the service of the specified type.
     @param service The type of the requested service.
     @return The requested service.
     */
    <TService extends IService> TService getService(Class<TService> service);
}
