/*
 * An abstract Injectable that supplies no inject body, leaving it to subclasses.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.injection;

public abstract class BaseInjectable implements Injectable
{
}
