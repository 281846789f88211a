/*
 * Abstract base type that declares no members of its own.
 */
package com.belvovio.viewer.internal.imaging.color;

public abstract class ImageProcessorBase extends Object {
}
