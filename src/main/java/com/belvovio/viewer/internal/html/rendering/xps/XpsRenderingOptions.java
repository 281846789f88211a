/*
 * Declares the XPS rendering options type, adding nothing to RenderingOptions.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.html.rendering.RenderingOptions;

public class XpsRenderingOptions extends RenderingOptions {
}
