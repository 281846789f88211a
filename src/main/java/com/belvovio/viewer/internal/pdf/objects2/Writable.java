/*
 * Contract for writing an object given lists of page numbers and stream lengths; Model3DAnnotation
 * implements it.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.imaging.rendering.common.collections.ObjectList;

interface Writable {
   void write(PdfObjectWriter writer, ObjectList pageNumbers, ObjectList streamLengths);
}
