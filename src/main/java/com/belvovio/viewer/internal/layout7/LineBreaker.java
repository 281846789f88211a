/*
 * Contract for splitting an item array into lines for a box width, alignment and context with a
 * source index shift, and for counting lines.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;

interface LineBreaker {
  MatrixItem[] breakLines(MatrixItem[] box, float boxWidth, Content2 alignment, Node3 context, int srcIndexShift);

  int countLines(MatrixItem[] current);
}
