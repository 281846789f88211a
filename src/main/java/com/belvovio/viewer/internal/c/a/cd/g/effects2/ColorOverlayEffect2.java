package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;

public class ColorOverlayEffect2 implements ColorStop
{
    private static final StringIndexMap KEYS = new StringIndexMap("Clr ", "Type", "Lctn", "Mdpn", "UsrS");
    private final Color2 color = new Color2();
    private int type;
    private int offset;
    private int midpoint;
    ValueHandler listener;
    public final DelegateList<ValueHandler> changed = new DelegateList<ValueHandler>()
    {{
        ColorOverlayEffect2.this.listener = new EventRelay(this);
    }};

    @Override
    public final Color2 getColor()
    {
        return color;
    }

    @Override
    public final void setColor(Color2 newColor)
    {
        if (Color2.isSame(this.color, newColor))
        {
            return;
        }

        newColor.copyTo(this.color);
        notifyChanged();
    }

    public final void setType(int value)
    {
        if (this.type == value)
        {
            return;
        }

        this.type = value;
        notifyChanged();
    }

    @Override
    public final int getOffset()
    {
        return this.offset;
    }

    @Override
    public final void setOffset(int value)
    {
        if (this.offset == value)
        {
            return;
        }

        this.offset = value;
        notifyChanged();
    }

    @Override
    public final int getMidpoint()
    {
        return this.midpoint;
    }

    @Override
    public final void setMidpoint(int value)
    {
        if (this.midpoint == value)
        {
            return;
        }

        this.midpoint = value;
        notifyChanged();
    }

    public static ColorOverlayEffect2 parse(NamedArrayValue node)
    {
        ColorOverlayEffect2 effect = new ColorOverlayEffect2();

        for (KeyedResource resource : node.getItems())
        {
            switch (KEYS.indexOf(resource.getKey().getClassIdString()))
            {
                case 0:
                    effect.setColor(GradientConverter.readColor((NamedArrayValue)resource));
                    break;

                case 1:
                    effect.type = typeCode((TypedEnumValue)resource);
                    break;

                case 2:
                    effect.offset = ((IntValue)resource).getValue();
                    break;

                case 3:
                    effect.midpoint = ((IntValue)resource).getValue();
                    break;

                default:
                    break;
            }
        }

        return effect;
    }

    public static int typeCode(TypedEnumValue typeValue)
    {
        String s = typeValue.getEnumName().getClassIdString();

        if (KEYS.indexOf(s) == 4)
        {
            return 2;
        }

        throw new com.belvovio.viewer.internal.core.graphics.drawing.imaging.errors.UnknownTypeException("Unknown color type");
    }

    public static KeyedResource create(Color2 color, int location)
    {
        return create(color, location, 50, 2);
    }

    public static KeyedResource create(Color2 color, int location, int midpoint)
    {
        return create(color, location, midpoint, 2);
    }

    public static KeyedResource create(Color2 color, int location, int midpoint, int typeCode)
    {
        return new NamedArrayValue(
                new ClassId("VlLs"),
                new ClassId("Clrt"),
                "\u0000",
                new KeyedResource[]
        {
            GradientConverter.createRgbSection(color.getR(), color.getG(), color.getB()),
            new TypedEnumValue(new ClassId("Type"), new ClassId("Type"), new ClassId(typeName(typeCode))),
            IntValue.create(new ClassId("Lctn"), location),
            IntValue.create(new ClassId("Mdpn"), midpoint)
        });
    }

    private static String typeName(int typeCode)
    {
        if (typeCode == 2)
        {
            return "UsrS";
        }

        throw new com.belvovio.viewer.internal.core.graphics.drawing.imaging.errors.UnknownTypeException("Unknown color type");
    }

    private void notifyChanged()
    {
        ValueHandler handler = this.listener;

        if (handler != null)
        {
            handler.handle(this, Marker.CHANGED);
        }
    }
}
