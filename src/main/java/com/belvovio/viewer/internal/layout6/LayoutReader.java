/*
 * Reads a type 6 node and its preceding keyword siblings into a BoxMetrics. The constructor
 * accepts only type 6 nodes. buildLayout then scans up to ten earlier siblings for four keyword
 * parameters and converts the node's text into image bytes. Each parameter found is turned into a
 * pixel size, and the image's own dimensions are used when a parameter is absent. A node whose
 * bytes cannot become an image yields null instead of an exception.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.pdf.geometry.PageUnits;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class LayoutReader {
    private final RtfNode source;
    /**
     * Holds four keywords; the index each one gets here decides which of xValue, yValue, hValue
     * and wValue a matching sibling fills in buildLayout.
     */
    private static final com.belvovio.viewer.internal.reflection4.KeywordTable keyMap = new com.belvovio.viewer.internal.reflection4.KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    public LayoutReader(RtfNode node) {
        if (node == null) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        } else if (node.getType() != 6) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}), com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper.concatStrings(new String[]{}));
        } else {
            this.source = node;
        }
    }

    final BoxMetrics buildLayout() {
        // A type 6 node with null text still fails, but here rather than in the constructor.
        if (this.source.getText() == null) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2(StringDecoder.decode(new byte[]{}));
        } else {
            int index = 0;
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Integer> wValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Integer> hValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Integer> xValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Integer> yValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>();
            // Walks backwards from the node and visits at most ten preceding siblings; later
            // iterations overwrite, so a keyword repeated within that window takes the value of
            // the occurrence furthest from the node.
            for (RtfNode node = this.source.getPreviousSibling(); node != null && index < 10; node = node.getPreviousSibling(), ++index) {
                // Siblings whose text matches none of the four keywords fall through the switch
                // and leave every value unchanged.
                switch (keyMap.indexOf(node.getText())) {
                    case 0:
                        xValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>(node.getParam());
                        break;
                    case 1:
                        yValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>(node.getParam());
                        break;
                    case 2:
                        hValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>(node.getParam());
                        break;
                    case 3:
                        wValue = new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>(node.getParam());
                }
            }
            com.belvovio.viewer.internal.drawing10.ImageWriter2 writer;
            try {
                // Any RuntimeException while converting the bytes or creating the image makes the
                // whole method return null, so callers must handle a null BoxMetrics.
                byte[] bytes = BinaryDates.toBytes(this.source.getText());
                writer = com.belvovio.viewer.internal.drawing10.ImageWriter2.createImage(new com.belvovio.viewer.internal.io7.MemoryStream2(bytes), true, true);
            } catch (RuntimeException ex) {
                return null;
            }
            // Sizes are converted in two steps: the parameter is scaled by PageUnits.unitWidth,
            // then divided by 1440, so a parameter of 2880 gives 2 × unitWidth before the int
            // conversion.
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> wRaw = (xValue.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) xValue.getValueOrDefault(int.class) * PageUnits.unitWidth) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> width = (wRaw.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) wRaw.getValueOrDefault(float.class) / 1440.0F) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            // The conversion runs only when xValue was found; otherwise the image's getHeight50
            // value is used unscaled as widthPixels.
            int widthPixels = xValue.hasValue() ? TypeHelper.toInt((float) width.getValue(), 13) : writer.getHeight50();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> hRaw = (yValue.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) yValue.getValueOrDefault(int.class) * PageUnits.unitHeight) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> height = (hRaw.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) hRaw.getValueOrDefault(float.class) / 1440.0F) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            // heightPixels follows the same pattern with yValue and PageUnits.unitHeight, falling
            // back to getWidth56.
            int heightPixels = yValue.hasValue() ? TypeHelper.toInt((float) height.getValue(), 13) : writer.getWidth56();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> wRawAlt = (wValue.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) wValue.getValueOrDefault(int.class) * PageUnits.unitWidth) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            // The alternate pair divides by 2880 instead of 1440, so the same parameter yields
            // half the size of the primary pair.
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> widthAlt = (wRawAlt.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) wRawAlt.getValueOrDefault(float.class) / 2880.0F) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            int widthAltPixels = wValue.hasValue() ? TypeHelper.toInt((float) widthAlt.getValue(), 13) : writer.getHeight50();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> hRawAlt = (hValue.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) hValue.getValueOrDefault(int.class) * PageUnits.unitWidth) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> heightAlt = (hRawAlt.hasValue() ? new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>((float) hRawAlt.getValueOrDefault(float.class) / 2880.0F) : new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float>()).copy();
            int heightAltPixels = hValue.hasValue() ? TypeHelper.toInt((float) heightAlt.getValue(), 13) : writer.getHeight50();
            // The primary pair goes in as (heightPixels, widthPixels) and the alternate pair as
            // (heightAltPixels, widthAltPixels), in that argument order.
            return new BoxMetrics(writer, new com.belvovio.viewer.internal.drawing10.IntSize(heightPixels, widthPixels), new com.belvovio.viewer.internal.drawing10.IntSize(heightAltPixels, widthAltPixels));
        }
    }
}
