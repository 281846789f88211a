package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.GradientColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.DescriptorValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

/**
 *  Represents the gradient in layer.
 */
public class Gradient {
    
    /**
     *  Gets gradient stops.
     */
    private EntryIterable<GradientStop2> stops = new EntryIterable<GradientStop2>();
    
    public final EntryIterable<GradientStop2> getStops() {
        return stops;
    }
    
    public final void setStops(EntryIterable<GradientStop2> value) {
        stops = value;
    }
    
    /**
     *  Gets gradient opacity stops.
     */
    private EntryIterable<GradientSettings> opacityStops = new EntryIterable<GradientSettings>();
    
    public final EntryIterable<GradientSettings> getOpacityStops() {
        return opacityStops;
    }
    
    public final void setOpacityStops(EntryIterable<GradientSettings> value) {
        opacityStops = value;
    }
    
    /**
     *  Gets the gradient name.
     */
    private String name;
    
    public final String getName() {
        return name;
    }
    
    public final void setName(String value) {
        name = value;
    }
    
    /**
     *  Gets the gradient intensity.
     */
    private double intensity;
    
    public final double getIntensity() {
        return intensity;
    }
    
    public final void setIntensity(double value) {
        intensity = value;
    }
    
    /**
     *  Gets the gradient form key, such as CstS.
     */
    private String gradientName;
    
    final String getGradientName() {
        return gradientName;
    }
    
    public final void setGradientName(String value) {
        gradientName = value;
    }
    
    public Gradient() {
        setGradientName("CstS");
        source = ((ObjectValue) (createRaw("Empty\u0000", getGradientName(), 4096.0, new GradientColorPoint[0], new TransparencyPoint[0])));
    }
    
    public static Gradient fromRaw(ObjectValue objectValue) {
        Gradient gradient = new Gradient();
        for (int i = 0; i < objectValue.getItemArray().length; i++) {
            DescriptorValue value = objectValue.getItemArray()[i];
            String keyName = value.getKeyName().getClassName();
            switch (keyNames.indexOf(keyName)) {
                case 0: {
                    gradient.setName(((UnicodeStringValue) value).getValue());
                    break;
                }
                case 1: {
                    gradient.setGradientName(((EnumValue) value).getEnumName().getClassName());
                    break;
                }
                case 2: {
                    gradient.setIntensity(((DoubleValue) value).getValue());
                    break;
                }
                case 3: {
                    ArrayValue arrayValue = ((ArrayValue) value);
                    gradient.setStops(new EntryIterable<GradientStop2>());
                    for (DescriptorValue item : arrayValue.getItemArray()) {
                        gradient.getStops().addItem(GradientStop2.fromRecord(((ObjectValue) item)));
                    }
                    break;
                }
                case 4: {
                    ArrayValue arrayValue = ((ArrayValue) value);
                    gradient.setOpacityStops(new EntryIterable<GradientSettings>());
                    for (DescriptorValue item : arrayValue.getItemArray()) {
                        gradient.getOpacityStops().addItem(GradientSettings.fromResources(((ObjectValue) item)));
                    }
                    break;
                }
            }
        }
        gradient.source = objectValue;
        return gradient;
    }
    
    private static final FunctionNameTable keyNames = new FunctionNameTable("Nm  ", "GrdF", "Intr", "Clrs", "Trns");
    
    /**
     *  Updates raw gradient.
     */
    public final void updateRaw() {
        if (source == null) {
            return;
        }
        for (int i = 0; i < source.getItemArray().length; i++) {
            DescriptorValue value = source.getItemArray()[i];
            String keyName = value.getKeyName().getClassName();
            switch (keyNames.indexOf(keyName)) {
                case 0: {
                    ((UnicodeStringValue) value).setValue(getName());
                    break;
                }
                case 1: {
                    ((EnumValue) value).setEnumName(new ClassIdentifier(getGradientName()));
                    break;
                }
                case 2: {
                    ((DoubleValue) value).setValue(getIntensity());
                    break;
                }
                case 3: {
                    buildColorElementsInto(((ArrayValue) value));
                    break;
                }
                case 4: {
                    buildOpacityElementsInto(((ArrayValue) value));
                    break;
                }
            }
        }
    }
    
    /**
     *  Creates the raw data of gradient.
     */
    public static DescriptorValue createRaw(String name, String gradientName, double intensity, GradientColorPoint[] colorStops, TransparencyPoint[] transparencyStops) {
        return new ObjectValue(new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\u0000", new DescriptorValue[] {
                UnicodeStringValue.create(new ClassIdentifier("Nm  "), name), 
                new EnumValue(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(gradientName)), 
                DoubleValue.create(new ClassIdentifier("Intr"), intensity), buildColorStops(colorStops), buildTransparency(transparencyStops)});
    }
    
    /**
     *  Returns the raw descriptor data of gradient.
     */
    public final DescriptorValue toRaw() {
        return new ObjectValue(new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\u0000", new DescriptorValue[] {
                UnicodeStringValue.create(new ClassIdentifier("Nm  "), getName()), 
                new EnumValue(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(getGradientName())), 
                DoubleValue.create(new ClassIdentifier("Intr"), getIntensity()), buildColorElements(), buildOpacityElements()});
    }
    
    /**
     *  Writes gradient to image resource descriptor. Previous gradient information will be erased and replace by new information.
     */
    public final void writeTo(ObjectValue objectValue) {
        objectValue.setItems(new DescriptorValue[] {
                UnicodeStringValue.create(new ClassIdentifier("Nm  "), getName()), 
                new EnumValue(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(getGradientName())), 
                DoubleValue.create(new ClassIdentifier("Intr"), getIntensity()), buildColorElements(), buildOpacityElements()});
    }
    
    /**
     *  Returns ArrayValue with raw transparency information.
     */
    protected static ArrayValue buildTransparency(TransparencyPoint[] stops) {
        return buildTransparencyInto(stops, null);
    }
    
    private static ArrayValue buildTransparencyInto(TransparencyPoint[] stops, ArrayValue arrayValue) {
        ArrayValue tryArrayValue;
        if (arrayValue == null) {
            tryArrayValue = new ArrayValue(new ClassIdentifier("Trns"));
        }
        else {
            tryArrayValue = arrayValue;
        }
        EntryIterable<DescriptorValue> stopsWithMidpoints = new EntryIterable<DescriptorValue>();
        for (TransparencyPoint stop : stops) {
            stopsWithMidpoints.addItem(LayerStyleFactory.createOpacityEntry(stop.getOpacity(), stop.getLocation(), stop.getMedianPointLocation()));
        }
        tryArrayValue.setItems(stopsWithMidpoints.toArray(new DescriptorValue[0]));
        return tryArrayValue;
    }
    
    /**
     *  Returns collection of descriptor values listing the transparency settings for gradient opacity stops.
     */
    protected final ArrayValue buildOpacityElements() {
        return buildOpacityElementsInto(null);
    }
    
    private ArrayValue buildOpacityElementsInto(ArrayValue arrayValue) {
        return buildTransparencyInto(getOpacityStops().toArray(new GradientSettings[0]), arrayValue);
    }
    
    /**
     *  Returns ArrayValue with raw color information.
     */
    protected static ArrayValue buildColorStops(GradientColorPoint[] stops) {
        return buildColorStopsInto(stops, null);
    }
    
    private static ArrayValue buildColorStopsInto(GradientColorPoint[] stops, ArrayValue arrayValue) {
        ArrayValue temp;
        if (arrayValue == null) {
            temp = new ArrayValue(new ClassIdentifier("Clrs"));
        }
        else {
            temp = arrayValue;
        }
        EntryIterable<DescriptorValue> stopsWithMidpoints = new EntryIterable<DescriptorValue>();
        for (GradientColorPoint stop : stops) {
            stopsWithMidpoints.addItem(LayerStyleFactory.createColorEntry(stop.getColor(), stop.getLocation(), stop.getMedianPointLocation()));
        }
        temp.setItems(stopsWithMidpoints.toArray(new DescriptorValue[0]));
        return temp;
    }
    
    /**
     *  Returns gradient color stops collection as descriptor.
     */
    protected final ArrayValue buildColorElements() {
        return buildColorElementsInto(null);
    }
    
    private ArrayValue buildColorElementsInto(ArrayValue arrayValue) {
        return buildColorStopsInto(getStops().toArray(new GradientStop2[0]), arrayValue);
    }
    
    /**
     *  Sets color stops from color stops temp array.
     */
    public final void setColorStopsFrom(GradientColorPoint[] colorStops) {
        EntryIterable<GradientStop2> stops = new EntryIterable<GradientStop2>(colorStops.length);
        for (GradientColorPoint cs : colorStops) {
            GradientStop2 gs = new GradientStop2();
            gs.setColor(cs.getColor());
            gs.setLocation(cs.getLocation());
            gs.setType(2);
            gs.setMedianPointLocation(cs.getMedianPointLocation());
            stops.addItem(gs);
        }
        setStops(stops);
    }
    
    /**
     *  Sets opacity stops from transparency points temp array.
     */
    public final void setOpacityStopsFrom(TransparencyPoint[] opacityStops) {
        EntryIterable<GradientSettings> opStops = new EntryIterable<GradientSettings>(opacityStops.length);
        for (int i = 0; (i < opacityStops.length); i++) {
            GradientSettings gs = new GradientSettings();
            gs.setOpacity(opacityStops[i].getOpacity());
            gs.setLocation(opacityStops[i].getLocation());
            gs.setMedianPointLocation(opacityStops[i].getMedianPointLocation());
            opStops.addItem(gs);
        }
        setOpacityStops(opStops);
    }
    private ObjectValue source;
}
