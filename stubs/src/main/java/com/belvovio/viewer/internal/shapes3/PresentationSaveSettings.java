// Stand-in for an absent class of the bundled engine: base of the save settings of a presentation.
package com.belvovio.viewer.internal.shapes3;

/**
 * Save settings of a presentation.
 */
public class PresentationSaveSettings extends SlideRenderSettings {
}
