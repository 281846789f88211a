/*
 * Empty abstract base type with no members; subclasses supply any behaviour.
 */
package com.belvovio.viewer.internal.imaging.options;

public abstract class RenderOptions
{
}
