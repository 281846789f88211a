/*
 * Abstract step that turns one Stream2 into another and writes itself to a PdfWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

abstract class ObjectTransform {

    abstract com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 transform(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 streamIn);

    abstract void write(PdfWriter writer);
}
