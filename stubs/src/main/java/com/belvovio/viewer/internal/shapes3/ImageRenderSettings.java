// Stand-in for an absent class of the bundled engine: the concrete rendering settings of a slide image.
package com.belvovio.viewer.internal.shapes3;

/**
 * Rendering settings used when a slide is drawn to an image.
 */
public class ImageRenderSettings extends SlideRenderSettings {
}
