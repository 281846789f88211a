/*
 * Builds a colour-space description from an XML element. parse creates an empty instance and runs
 * two readers. readPalette collects the values of all children of each Palette child into a string
 * array. readProperties maps the ID, Type, BitsPerComponent and Profile attributes onto the
 * instance. The two readers look at separate parts of the node, children and attributes, and each
 * one skips names it does not recognise. A value that fails to parse leaves the earlier value in
 * place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.basetypes.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

class ColorSpace2 extends ColorBlend {
    /**
     * Holds the ID attribute. It keeps its default 0 when the attribute is absent or is not a
     * valid 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }

    final void setObjectId(long value) {
        objectId = value;
    }

    /**
     * Returns a new instance even for an element with no matching children or attributes, because
     * unknown names are skipped rather than rejected.
     */
    static ColorSpace2 parse(XmlNode2 xmlNode) {
        ColorSpace2 colorSpace = new ColorSpace2();
        readPalette(xmlNode, colorSpace);
        readProperties(xmlNode, colorSpace);

        return colorSpace;
    }

    private static void readPalette(XmlNode2 xmlNode, ColorSpace2 colorSpace) {
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 paletteNode = (XmlNode2) iterator.next();
                // Only children named Palette are read. If there are several, each one calls
                // setPalette and the last one wins.
                if (StringExtensions.equals(paletteNode.getName(), "Palette", (short) 5)) {
                    GenericList<String> paletteValues = new GenericList<String>();
                    Iterator colorIterator = paletteNode.getChildren().iterator();
                    try {
                        while (colorIterator.hasNext()) {
                            XmlNode2 colorValueNode = (XmlNode2) colorIterator.next();
                            // Every child of the Palette is taken whatever its name, so a palette
                            // with three children yields a three-element array in document order.
                            paletteValues.addItem(colorValueNode.getValue());
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable, and the
                        // finally block runs even if a cast or getValue throws.
                        if (Operators.is(colorIterator, Disposable.class)) {
                            ((Disposable) colorIterator).dispose();
                        }
                    }
                    // An empty Palette element still sets a zero-length array rather than leaving
                    // the palette unset.
                    colorSpace.setPalette((String[]) paletteValues.toArray(new String[0]));
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps GRAY to family 0, RGB to 1 and CMYK to 2. Any other value makes no call, so the family
     * stays as it was.
     */
    private static void readFamily(ColorSpace2 colorSpace, XmlAttribute2 typeAttr) {
        if (StringExtensions.equals(typeAttr.getValue(), "GRAY", (short) 5)) {
            colorSpace.setFamily(0);
        } else if (StringExtensions.equals(typeAttr.getValue(), "RGB", (short) 5)) {
            colorSpace.setFamily(1);
        } else if (StringExtensions.equals(typeAttr.getValue(), "CMYK", (short) 5)) {
            colorSpace.setFamily(2);
        }
    }

    private static void readProperties(XmlNode2 xmlNode, ColorSpace2 colorSpace) {
        Iterator iterator = xmlNode.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 colorSpaceAttr = (XmlAttribute2) iterator.next();
                if (StringExtensions.equals(colorSpaceAttr.getName(), "ID", (short) 5)) {
                    // The one-element array serves as an out parameter for tryParse. The id is
                    // used only on success, so ID="abc" leaves objectId at 0.
                    long[] _id = {0L};
                    boolean parseSucceeded = Int64Formatter.tryParse(colorSpaceAttr.getValue(), _id);
                    long id = _id[0];
                    if (parseSucceeded) {
                        colorSpace.setObjectId(id);
                    }
                } else if (StringExtensions.equals(colorSpaceAttr.getName(), "Type", (short) 5)) {
                    readFamily(colorSpace, colorSpaceAttr);
                } else if (StringExtensions.equals(colorSpaceAttr.getName(), "BitsPerComponent", (short) 5)) {
                    // Uses the same out-parameter pattern, so a non-numeric value such as "8bit"
                    // is skipped and bitsPerComponent keeps its earlier value.
                    int[] _bitsPerComponent = {0};
                    boolean parseSucceeded = IntParser.tryParse(colorSpaceAttr.getValue(), _bitsPerComponent);
                    int bitsPerComponent = _bitsPerComponent[0];
                    if (parseSucceeded) {
                        colorSpace.setBitsPerComponent(bitsPerComponent);
                    }
                } else if (StringExtensions.equals(colorSpaceAttr.getName(), "Profile", (short) 5)) {
                    // Profile is stored as the raw attribute text with no check.
                    colorSpace.setProfile(colorSpaceAttr.getValue());
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
