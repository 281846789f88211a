/*
 * Chooses the lookup table class by input channel count: 3 gives the trilinear base class and 4
 * the quadrilinear subclass. Any other count throws NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.vendor.toolkit.imaging.errors.NotSupportedException2;

/**
 * Static factory class for creating instances of a multi-dimensional color lookup table
 */
class ColorLookupTableFactory {
public static ColorLookupTable create(byte inputChannels, byte outputChannels, byte gridPoints,
byte tableType) {
{
switch (inputChannels) {
case 3:
return new ColorLookupTable(inputChannels, outputChannels, gridPoints, tableType);
case 4:
return new ColorLookupTable4D(inputChannels, outputChannels, gridPoints, tableType);
default:
throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
}
}
}
}
