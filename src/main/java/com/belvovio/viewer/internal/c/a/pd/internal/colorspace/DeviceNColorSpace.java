/*
 * Wraps a DeviceN definition array of 4 or 5 entries: the family name, an array of component
 * names, an alternate space, a tint transform and an optional attributes dictionary. Each part is
 * parsed on first use and cached in a field. convert runs the component values through the tint
 * transform, hands the result to the alternate space's converter to produce three outputs, and
 * remembers the answer for each distinct input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.cache6.DoubleArrayCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.DeviceNColor;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

public class DeviceNColorSpace extends ColorSpaceBase implements ColorConverter3 {
    
    private PdfArray definition;
    private String[] componentNames;
    private ColorConverter2 alternateSpace2;
    private DeviceNAttributes attributes;
    /**
     * Integer.MIN_VALUE marks a count not yet computed.
     */
    private int componentCount = Integer.MIN_VALUE;
    private PdfFunction tintTransform;
    /**
     * Created on the first convert call, once the component count is known.
     */
    private DoubleArrayCache cache = null;
    
    public DeviceNColorSpace(PdfArray array) {
        if (array == null)
            throw new ArgumentNullException2("model");
        
        if (array.size25() != 4 && array.size25() != 5)
            throw new ArgumentException3();
        
        // The first entry must be a name equal to the string for code 0x800, the same value as
        // ColorSpaceNames.deviceN.
        if (!(array.get(0).isName() && StringHelper.stringEquals(array.get(0).asName().getValue(), ByteStringConverter.intToString(0x800))))
            throw new ArgumentException3();
        
        definition = array;
    }
    
    public DeviceNColorSpace(PdfArray array, PdfName2 alternateSpace) {
        this(array);
        this.alternateSpace = alternateSpace;
    }
    
    public String[] getComponentNames() {
        if (componentNames == null) {
            GenericList<String> names = new GenericList<String>();
            // Non-name entries in the names array are skipped, so they do not count toward
            // getComponentCount.
            for (PdfObject item : definition.get(1).asArray()) {
                if (item.isName())
                    names.addItem(item.asName().getValue());
            }
            componentNames = names.toArray(new String[]{});
        }
        
        return componentNames;
    }
    
    @Override
    public ColorConverter2 getAlternateConverter() {
        if (alternateSpace2 == null) {
            // Resolves an indirect reference first. A name is mapped to a family code and built
            // from that; an array is built as a full color space. Any other kind leaves the field
            // null, so the next call tries again.
            PdfObject alt = definition.get(2);
            if (alt.isReference()) {
                alt = alt.asReference().resolve();
            }
            if (alt.isName()) {
                int alternateModel = ByteStringConverter.toColorSpaceCode(alt.asName());
                if (alternateModel == ColorSpaceNames.unknown)
                    throw new InvalidOperationException2("Name of alternate color unknown.");
                alternateSpace2 = PdfObjectFactory.createColorSpaceByCode(alternateModel);
            } else if (alt.isArray()) {
                alternateSpace2 = PdfObjectFactory.createColorSpace(alt.asArray(), (PdfName2) null);
            }
        }
        return alternateSpace2;
    }
    
    public PdfFunction getTintTransform() {
        if (tintTransform == null) {
            // Entry 3 is read as an indirect reference; a function written inline is not handled
            // on this path.
            tintTransform = PdfObjectFactory.createFunction(definition.get(3).asReference());
        }
        return tintTransform;
    }
    
    public DeviceNAttributes getAttributes() {
        if (attributes == null) {
            // A 5-entry definition reuses its dictionary at index 4; otherwise a new attributes
            // object is made and appended to the definition by its constructor.
            if (definition.size25() == 5)
                attributes = new DeviceNAttributes(this, definition.get(4).asDictionary());
            else
                attributes = new DeviceNAttributes(this, definition);
        }
        return attributes;
    }
    
    @Override
    public void convert(double[] componentValues, double[] colorComponents) {
        if (cache == null) {
            cache = new DoubleArrayCache(getComponentCount(), 3);
        }
        // On a miss the tint transform maps the N components into the alternate space, that space
        // fills colorComponents, and the result is stored under the input values; a hit skips both
        // steps.
        if (!cache.tryGet(componentValues, colorComponents)) {
            double[] alternateColors = getTintTransform().evaluate(componentValues);
            getAlternateConverter().convert(alternateColors, colorComponents);
            cache.put(componentValues, colorComponents);
        }
    }
    
    @Override
    public void convertToBytes(int[] sourceValues, byte[] targetValue) {
        throw new PdfNotImplementedException();
    }
    
    @Override
    public int getTypeCode() {
        return 0xF00;
    }
    
    @Override
    public int getLimit() {
        return ColorSpaceNames.deviceN;
    }
    
    @Override
    public int getComponentCount() {
        // Computed once from the component names and not recomputed if the definition changes
        // later.
        if (componentCount == Integer.MIN_VALUE)
            componentCount = getComponentNames().length;
        return componentCount;
    }
    
    @Override
    public Color2 createConverter() {
        // The converter starts with every component set to 1.
        double[] array = new double[getComponentCount()];
        for (int i = 0; i < array.length; i++)
            array[i] = 1;
        return new DeviceNColor(array, this);
    }
    
    @Override
    public PdfObject getSource() {
        return definition;
    }
}
