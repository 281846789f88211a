/*
 * Combines the shape callback contract with disposal in one interface.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;

interface DisposableShapeCallback extends ShapeCallback, Disposable {
}
