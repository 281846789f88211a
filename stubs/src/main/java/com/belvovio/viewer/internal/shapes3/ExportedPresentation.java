// Stand-in for an absent class of the bundled engine: a presentation as seen by HTML export listeners.
package com.belvovio.viewer.internal.shapes3;

/**
 * A presentation being exported.
 */
public interface ExportedPresentation {
}
