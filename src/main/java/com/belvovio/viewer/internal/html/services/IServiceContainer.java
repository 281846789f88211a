/*
 * Disposable service provider that also accepts a service registered under a given class.
 */
package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public interface IServiceContainer extends IServiceProvider, Disposable
{
    <TService extends IService> void addService(TService service, Class<TService> clazz);
}
