/*
 * Empty abstract type that gives this package a subclass of the color package's ImageOptionsBase.
 */
package com.belvovio.viewer.internal.imaging.options;

public abstract class ImageOptionsBase extends com.belvovio.viewer.internal.imaging.color.ImageOptionsBase
{
}
