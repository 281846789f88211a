/*
 * Holds one gradient colour stop: a colour kept in an RGBA 32-bit RawColor, plus type, location,
 * median point and a tag. It also builds such stops from descriptor records keyed by
 * four-character names. Each setter except setTag and setRawColor returns early when the value is
 * unchanged; otherwise it calls notifyChanged, which invokes changeHandler when one is set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.imaging.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.GradientColorPoint;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.DescriptorValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.rawcolor.RawColor;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastEvent;

public class GradientStop2 implements GradientColorPoint {
    
    public GradientStop2() {
        super();
        rawColor = new RawColor(PixelFormat2.getRgba32Bpp());
        // The instance initializer of this anonymous event creates a ChangeForwarder over the
        // event itself and assigns it to changeHandler. It runs once per stop, as the event is
        // built.
        changeEvent = new MulticastEvent<Binding>() {
            {
                changeHandler = new ChangeForwarder(this);
            }
        };
    }
    
    @Override
    public final Color2 getColor() {
        return Color2.fromArgb(rawColor.getArgb());
    }
    
    @Override
    public final void setColor(Color2 value) {
        // Compares against a Color2 rebuilt from the stored ARGB value, so setting an equal colour
        // leaves rawColor untouched and fires no change.
        if (Color2.fromArgb(rawColor.getArgb()).equals(value)) {
            return;
        }
        // Updates the existing RawColor instance instead of replacing it, so a reference obtained
        // from getRawColor reflects the new colour.
        rawColor.setArgb(value.toArgb());
        notifyChanged();
    }
    
    private int type;
    
    public final int getType() {
        return type;
    }
    
    public final void setType(int value) {
        if (type == value) {
            return;
        }
        type = value;
        notifyChanged();
    }
    
    private int location;
    
    @Override
    public final int getLocation() {
        return location;
    }
    
    @Override
    public final void setLocation(int value) {
        if (location == value) {
            return;
        }
        location = value;
        notifyChanged();
    }
    
    private int medianPointLocation;
    
    @Override
    public final int getMedianPointLocation() {
        return medianPointLocation;
    }
    
    @Override
    public final void setMedianPointLocation(int value) {
        if (medianPointLocation == value) {
            return;
        }
        medianPointLocation = value;
        notifyChanged();
    }
    
    private RawColor rawColor;
    
    @Override
    public final RawColor getRawColor() {
        return rawColor;
    }
    
    @Override
    public final void setRawColor(RawColor value) {
        // Has no equality check, so it always notifies; getColor afterwards reads from the new
        // object.
        rawColor = value;
        notifyChanged();
    }
    
    private short tag;
    
    public final short getTag() {
        return tag;
    }
    
    /**
     * Tag changes are not reported through notifyChanged.
     */
    public final void setTag(short value) {
        tag = value;
    }
    
    /**
     * Keys outside the first four table entries, UsrS included, are skipped. Fields whose key is
     * absent keep their defaults of 0. Values go through the setters, so changed fields fire
     * notifications.
     */
    public static GradientStop2 fromRecord(ObjectValue objectValue) {
        GradientStop2 gradientStop = new GradientStop2();
        for (int i = 0; i < objectValue.getItemArray().length; i++) {
            DescriptorValue value = objectValue.getItemArray()[i];
            String keyName = value.getKeyName().getClassName();
            switch (keyNames.indexOf(keyName)) {
                case 0: {
                    gradientStop.setColor(FillDescriptorMapper.colorFromDescriptor(((ObjectValue) value)));
                    break;
                }
                case 1: {
                    // The Type entry must name UsrS, or parsing stops with ImageFormatException.
                    gradientStop.setType(readColorType(((EnumValue) value)));
                    break;
                }
                case 2: {
                    gradientStop.setLocation(((IntValue) value).getValue());
                    break;
                }
                case 3: {
                    gradientStop.setMedianPointLocation(((IntValue) value).getValue());
                    break;
                }
            }
        }
        return gradientStop;
    }
    
    /**
     * fromRecord reads indices 0 to 3 as record keys; readColorType uses index 4 as the enum name.
     */
    private static final FunctionNameTable keyNames = new FunctionNameTable("Clr ", "Type", "Lctn", "Mdpn", "UsrS");
    
    /**
     * Looks the enum name up in the same key table. Only UsrS at index 4 is accepted and maps to
     * type 2, the same value setColorStopsFrom in Gradient assigns. Any other name, even a record
     * key such as Lctn, throws.
     */
    public static int readColorType(EnumValue value) {
        String keyName = value.getEnumName().getClassName();
        switch (keyNames.indexOf(keyName)) {
            case 4: {
                return 2;
            }
        }
        throw new ImageFormatException("Unknown color type");
    }
    
    private void notifyChanged() {
        // Reads the field once into a local, so the null check and the call use the same handler.
        Binding changeHandler = this.changeHandler;
        if (changeHandler != null) {
            // Passes this stop as the sender and BaseValue.Empty as the argument, so listeners are
            // not told which property changed.
            changeHandler.invoke(this, BaseValue.Empty);
        }
    }
    
    Binding changeHandler;
    
    public final MulticastEvent<Binding> changeEvent;
}
