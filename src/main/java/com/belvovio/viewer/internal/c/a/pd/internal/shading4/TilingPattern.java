/*
 * Represents a tiling pattern used as a color. It is either created in a resource set from a
 * bounding box, paint type and step sizes, or found by name in the resource set's pattern
 * dictionary. When the pattern color space has an underlying converter, the pattern is uncolored:
 * colorSpace holds that converter and a background Color2 supplies the tint, and getColors then
 * emits the tint operands followed by the pattern name. Without such a converter, colorSpace stays
 * null, setBackground rejects any color, and getColors yields only the name. The remaining
 * accessors forward to the wrapped PdfTilingPattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.PatternColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.content.PdfRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectOwner;

public class TilingPattern extends ColorComponents {

    /**
     * Empty because a tiling pattern has no numeric components of its own.
     */
    private static double[] range = new double[0];
    private PdfName2 patternName;
    /**
     * The wrapped pattern object; the accessors below read from it.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfTilingPattern shading;
    /**
     * The underlying color space. It is non-null only for uncolored patterns, and setBackground
     * and getColors both branch on it.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace;
    /**
     * The tint for an uncolored pattern. It stays null unless a constructor or setBackground
     * assigns it.
     */
    private Color2 color;
    private static double defaultTemperature = 6000;

    /**
     * With no color space given, this constructor always creates a colored pattern (type 1) and
     * leaves colorSpace and color null.
     */
    public TilingPattern(PdfResources content, int paintType, double[] bBox, double xStep, double yStep) {
        // The bounding box needs exactly four numbers. A null bBox fails with a
        // NullPointerException at the length read.
        if (bBox.length != 4) {
            throw new ArgumentException3("invalid BBox");
        }

        // The array is created with the resource set as its owner, via the cast to PdfObjectOwner.
        PdfArray bBoxArray = PdfObjectFactory.createArray((PdfObjectOwner) content);
        for (double coord : bBox) {
            // Each coordinate becomes a real number, kept in the given order.
            bBoxArray.add(PdfObjectFactory.createReal(coord));
        }

        PdfNumber xStepNumber = PdfObjectFactory.createReal(xStep);
        PdfNumber yStepNumber = PdfObjectFactory.createReal(yStep);

        // P0 is only the suggested name. Whatever the factory leaves in the array slot becomes the
        // stored name.
        this.patternName = PdfObjectFactory.createName2("P0");
        // The factory returns the registered resource name through this array
        PdfName2[] patternName = {this.patternName};
        // 1 selects a colored pattern. paintType is passed through unchanged.
        shading = PdfObjectFactory.createTilingPattern(content, 1, paintType, bBoxArray, xStepNumber, yStepNumber, patternName);

        this.patternName = patternName[0];
    }

    public TilingPattern(ColorConverter2 colorSpace, PdfResources content, int paintType, double[] bBox, double xStep, double yStep) {

        // 512 is the pattern color space code, the same value getComponentCount returns. Checking
        // it first keeps the cast below from throwing ClassCastException.
        if (colorSpace.getTypeCode() != 512) {
            throw new ArgumentException3("Invalid type of colorSpace");
        }
        PatternColorSpace cs = (PatternColorSpace) colorSpace;

        // The color space is validated before the bounding box, so a call that is wrong in both
        // ways reports the color space.
        if (bBox.length != 4) {
            throw new ArgumentException3("invalid BBox");
        }

        PdfArray bBoxArray = PdfObjectFactory.createArray((PdfObjectOwner) content);
        for (double coord : bBox) {
            bBoxArray.add(PdfObjectFactory.createReal(coord));
        }

        PdfNumber xStepNumber = PdfObjectFactory.createReal(xStep);
        PdfNumber yStepNumber = PdfObjectFactory.createReal(yStep);

        this.patternName = PdfObjectFactory.createName2("P0");

        // An underlying color space makes the pattern uncolored (type 2), otherwise it is colored (type 1)
        if (cs.getConverter() != null) {
            PdfName2[] patternName = {this.patternName};
            shading = PdfObjectFactory.createTilingPattern(content, 2, paintType, bBoxArray, xStepNumber, yStepNumber, patternName);
            this.patternName = patternName[0];
        } else {
            PdfName2[] patternName = {this.patternName};
            shading = PdfObjectFactory.createTilingPattern(content, 1, paintType, bBoxArray, xStepNumber, yStepNumber, patternName);
            this.patternName = patternName[0];
        }

        // This must be assigned before setBackground, which throws while getColorSpace is null.
        this.colorSpace = cs.getConverter();
        if (this.colorSpace != null) {
            // The color space's createConverter supplies the starting tint. setBackground then
            // checks the tint's getComponentCount against the color space's getTypeCode.
            this.setBackground(getColorSpace().createConverter());
        }
    }

    public TilingPattern(ColorConverter2 colorSpace, PdfName2 patternName, PdfResources pdfContentEditor) {

        if (colorSpace.getTypeCode() != 512) {
            throw new ArgumentException3("Invalid type of colorSpace");
        }

        // With no pattern dictionary there is nothing to search, so the call fails before the
        // loop.
        if (pdfContentEditor.getPatternDictionary() == null) {
            throw new ArgumentException3("patternName");
        }

        // Scans every entry by name string rather than by keyed lookup. A match wraps that entry's
        // indirect reference.
        for (String entry : pdfContentEditor.getPatternDictionary().getEntries()) {
            if (StringHelper.isEqual(patternName.getName(), entry)) {
                this.shading = new com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfTilingPattern(pdfContentEditor.getPatternDictionary().get(entry)
                        .asIndirect());
            }
        }

        // shading stays null only when no entry matched.
        if (this.shading == null) {
            throw new ArgumentException3("patternName");
        }

        this.patternName = patternName;
        PatternColorSpace cs = (PatternColorSpace) colorSpace;

        if (cs.getConverter() != null) {
            this.colorSpace = cs.getConverter();
            // Unlike the creating constructor, this assigns the tint directly, bypassing
            // setBackground's type-code check.
            this.color = this.colorSpace.createConverter();
        }
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfTilingPattern getShading() {
        return shading;
    }

    public PdfName2 getPatternName() {
        return this.patternName;
    }

    public PdfRenderer getMatrix() {
        return shading.getRenderer();
    }

    public Array2 getFunction() {
        return this.shading.getStream();
    }

    public PdfResources getResources() {
        return shading.getResources2();
    }

    public double getXStep() {
        // Unwraps the PdfNumber stored in the pattern.
        return shading.getXStep().getValue();
    }

    public double getYStep() {
        return shading.getYStep().getValue();
    }

    public ColorConverter2 getColorSpace() {
        return colorSpace;
    }

    public Color2 getBackground() {
        return color;
    }

    /**
     * Only uncolored patterns accept a tint. The color's getComponentCount must equal the color
     * space's getTypeCode. For example, an RgbColor reports 2, so it fits only a color space with
     * code 2, and a LabColor reports 64, so it fits only code 64.
     */
    public void setBackground(Color2 color) {
        if (getColorSpace() == null) {
            throw new ArgumentException3("Supports only for uncolored tilling pattern.");
        }

        if (getColorSpace().getTypeCode() != color.getComponentCount()) {
            throw new ArgumentException3("Wrong color type");
        }

        this.color = color;
    }

    @Override
    public IGenericList<PdfObject> getColors() {
        // A fresh list on each call, so callers may change it without affecting this pattern.
        GenericList<PdfObject> result = new GenericList<>();

        // For uncolored patterns, the background's own color objects come first.
        if (getColorSpace() != null) {
            for (PdfObject pdfObject : getBackground().getColors()) {
                result.add(pdfObject);
            }
        }

        // The pattern name is always the last operand. For a colored pattern it is the only one.
        result.addItem(patternName);
        return result;
    }

    @Override
    protected double[] getRange() {
        return range;
    }

    @Override
    public int getComponentCount() {
        // 512 matches the pattern color space code that the constructors require.
        return 512;
    }
}
