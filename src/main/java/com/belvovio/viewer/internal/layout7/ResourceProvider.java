/*
 * Single-method source of a PageContext, supplied through provideResource.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.PageContext;

interface ResourceProvider {

    PageContext provideResource();
}
