/*
 * Implements a single-tint space from a four-element model array whose first element must be the
 * family name for code 1024, checked in the constructor. A tint in source is passed through the
 * tint function built from element 3. The function's output is then converted by the alternate
 * space built from element 2, and results are kept in a DoubleArrayCache so repeated tints skip
 * both steps. The function, the alternate converter and the cache are created on first use.
 * getAlternateColorSpace reads element 1, not element 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.cache6.DoubleArrayCache;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.TintTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;

public class SeparationColorSpace extends ColorSpaceBase implements ColorConverter3 {
    private PdfArray model;
    private ColorConverter2 alternateConverter;
    private PdfFunction tintFunction;
    private DoubleArrayCache cache = null;

    public SeparationColorSpace(PdfArray model) {
        if (model == null) {
            throw new ArgumentNullException2("model");
        }
        // The array must have exactly four elements, otherwise construction fails with
        // ArgumentException3.
        if (model.size25() != 4) {
            throw new ArgumentException3();
        }
        // A first element that is not a name, or a name other than the one for code 1024, is
        // rejected.
        if (model.get(0).asName() == null ||
                !StringHelper.equals(model.get(0).asName().getValue(), ByteStringConverter.getNameByCode(1024))) {
            throw new ArgumentException3();
        }
        this.model = model;
    }

    public SeparationColorSpace(PdfArray model, PdfName2 alternateSpace) {
        this(model);
        this.alternateSpace = alternateSpace;
    }

    @Override
    public ColorConverter2 getAlternateConverter() {
        // A name whose code is 0x1000 is rejected as unknown. An element that is neither a name
        // nor an array leaves the converter null.
        if (this.alternateConverter == null) {
            PdfObject alternate = this.model.get(2);
            if ((alternate.asName()) != null) {
                int code = ByteStringConverter.getCode(alternate.asName());
                if (code == 0x1000) {
                    throw new InvalidOperationException2("Name of alternate color unknown.");
                }
                else {
                    this.alternateConverter = PdfObjectFactory.createColorSpace(code);
                }
            }
            else if ((alternate.asArray()) != null) {
                this.alternateConverter = PdfObjectFactory.createColorSpace(alternate.asArray(), (PdfName2)null);
            }
        }
        return this.alternateConverter;
    }

    public PdfName2 getAlternateColorSpace() {
        return (model.get(1)).asName();
    }

    public PdfFunction getTintFunction() {
        if (this.tintFunction == null) {
            // A direct function object is wrapped in an indirect reference with generation 0 so
            // that createFunction always receives a reference.
            PdfReference tintReference = this.model.get(3).asReference();
            if (tintReference == null) {
                tintReference = PdfObjectFactory.createIndirect(model, model.getOwner().getId(), 0, model.get(3));
            }
            this.tintFunction = PdfObjectFactory.createFunction(tintReference);
        }
        return tintFunction;
    }

    @Override
    public void convert(double[] source, double[] destination) {
        if (cache == null) {
            cache = new DoubleArrayCache();
        }
        // On a hit, tryGet fills destination, and neither the tint function nor the alternate
        // converter runs.
        if (!cache.tryGet(source, destination)) {
            double[] tinted = getTintFunction().evaluate(source);
            getAlternateConverter().convert(tinted, destination);

            cache.put(source, destination);
        }
    }

    @Override
    public void convertToBytes(int[] source, byte[] destination) {
        throw new PdfNotImplementedException();
    }

    @Override
    public int getTypeCode() {
        return 0xF00;
    }

    @Override
    public int getLimit() {
        return 0x400;
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public Color2 createConverter() {
        // The new color starts at a tint of 1.0.
        return new TintTransform(1.0);
    }

    @Override
    public PdfObject getSource() {
        return model;
    }

    @Override
    protected boolean isInRange(double[] values) {
        if (!super.isInRange(values)) {
            return false;
        }

        // The tint value must lie within 0 to 1.
        if (values[0] < 0 || values[0] > 1) {
            // For example, a tint of 1.2 or -0.1 is rejected here, while 0 and 1 are both
            // accepted.
            return false;
        }

        return true;
    }
}
