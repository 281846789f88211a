package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/**
 Represents a service.
 */
public interface IService extends Disposable {
}
