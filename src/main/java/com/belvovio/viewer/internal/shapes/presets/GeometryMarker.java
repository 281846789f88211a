/*
 * Declares no members of its own beyond those inherited from Disposable.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;

public interface GeometryMarker extends Disposable {
}
