/*
 * Declares three operations: transform a pixel buffer, report an element name, and write a value
 * into a slide node.
 */
package com.belvovio.viewer.internal.shapes3;

interface ElementWriter {
   PixelBuffer transform(PixelBuffer buffer);

   String getElementName();

   void write(SlideNode node, ChartFormatValue value);
}
