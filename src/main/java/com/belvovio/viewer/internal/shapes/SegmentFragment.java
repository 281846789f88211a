/*
 * Extends Drawable with an index, a readable and settable label, and accessors returning a Font2,
 * an ArgbColor and a StyleState.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.Drawable;
import com.belvovio.viewer.internal.color.Font2;

interface SegmentFragment extends Drawable {
   int getIndex();

   String getLabel();

   void setLabel(String label);

   Font2 getStyleInfo();

   ArgbColor getLayout();

   StyleState getBounds();
}
