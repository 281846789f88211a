/*
 * Represents a color as a 32-bit ARGB value held in a long, plus a short of kind flags and a
 * cached name. The flags are 2 for explicit ARGB, 5 (bits 1 and 4) for colors created by index
 * through CrossPaintContext, 6 for a name that did not parse, 8 added for marked, and 0 for empty.
 * Factory methods validate each component to 0..255, pack them and set the flags. getPacked lazily
 * fetches system colors from CrossPaintContext while their packed value is zero. Component
 * getters, naming, hashing, equality and AWT conversion all read through getPacked and the flags.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.delegates.EnumBase;

import java.awt.Color;

@com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute
public class ArgbColor extends com.belvovio.viewer.internal.ifc.types.TypedBase
{
    /**
     * Computed in int and then widened, so an alpha of 128 or more gives a negative long; zero
     * also means unresolved for system colors in getPacked.
     */
    private long             packed;
    /** Kind flags; 0 marks an empty color. */
    @com.belvovio.viewer.internal.c.a.cd.g.reflection2.CachedField
    short                         kind;
    /**
     * Index handed to CrossPaintContext for name and color lookup; only createKnown sets it.
     */
    @com.belvovio.viewer.internal.c.a.cd.g.reflection2.CachedField
    short                         knownIndex;
    @com.belvovio.viewer.internal.c.a.cd.g.reflection2.CachedField
    String                        name;
    /**
     * Shared instance with kind 0 and packed 0, so isEmpty is true and every component reads as 0.
     */
    public static ArgbColor  empty = new ArgbColor();
    
    static
    {
        // Registers a factory with TypeHelper that yields a fresh empty color on each call; get
        // delegates to create.
        com.belvovio.viewer.internal.ifc.types.TypeHelper.register(ArgbColor.class, new com.belvovio.viewer.internal.ifc.types.Provider2() {
            public ArgbColor create()
            {
                return new ArgbColor();
            }
            @Override
            public Object get()
            {
                return create();
            }
        });
    }
    
    public ArgbColor()
    {
        
    }
    
    public Color toAwtColor()
    {
        // The getters return signed bytes, so each is masked with 255; for alpha 255 the byte is
        // -1 and the mask restores 255.
        return new Color(getRed() & 255, getGreen() & 255, getBlue() & 255, getAlpha() & 255);
    }
  
    static ArgbColor createKnown(int num, int num2, int num3, int num4, String text, int num5)
    {
        ArgbColor k = ArgbColor.fromArgb(num, num2, num3, num4);
        // Replaces the kind 2 set by fromArgb with 5, which sets both the system bit 1 and bit 4
        // tested by isKnownName.
        k.kind = (short)5;
        k.name = CrossPaintContext.getKnownName(num5);
        k.knownIndex = (short)num5;
        return k;
    }
    
    static ArgbColor createMarked(int num, int num2, int num3, int num4, String text, int num5)
    {
        ArgbColor k = createKnown(num, num2, num3, num4, text, num5);
        // Adds bit 8 to kind 5, giving 13, so isMarked, isSystem and isKnownName all hold.
        k.kind |= 8;
        return k;
    }
    
    public String getName()
    {
        // Computed once and cached; named colors ask CrossPaintContext by knownIndex, others
        // format the ARGB int in hex.
        if (this.name == null)
        {
            if (this.isKnownName())
            {
                this.name = CrossPaintContext.getName(this.knownIndex);
            }
            else
            {
                this.name = com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("{0:x}", new Object[] {
                    this.toArgb()
                });
            }
        }
        
        return this.name;
    }
    
    public boolean isSystem()
    {
        return (this.kind & 1) != 0;
    }
    
    public boolean isMarked()
    {
        return (this.kind & 8) != 0;
    }
    
    public boolean isKnownName()
    {
        // Mask 5 tests bits 1 and 4, so kinds 5, 6 and 13 count as named while plain kind 2 does
        // not.
        return (this.kind & 5) != 0;
    }
    
    long getPacked()
    {
        // A system color with packed value zero is resolved from CrossPaintContext and masked to
        // 32 unsigned bits; if the lookup also yields zero, it repeats on the next call.
        if (this.packed == 0 && isSystem())
        {
            this.packed = (long)CrossPaintContext.getColor((int)this.knownIndex).toArgb() & 4294967295L;
        }
        
        return this.packed;
    }
    
    void setPacked(long num)
    {
        this.packed = num;
    }
    
    public static ArgbColor fromRgb(int num, int num2, int num3)
    {
        return fromArgb(255, num, num2, num3);
    }
    
    public static ArgbColor fromArgb(int num, int num2, int num3, int num4)
    {
        // Arguments are reordered here because validateArgb takes red, green, blue, then alpha.
        validateArgb(num2, num3, num4, num);
        ArgbColor k = new ArgbColor();
        k.kind = (short)2;
        // Validation keeps each component in 0..255 so the shifted fields never overlap;
        // fromArgb(255, 16, 32, 48) packs 0xFF102030.
        k.setPacked((long)((num << 24) + (num2 << 16) + (num3 << 8) + num4));
        return k;
    }
    
    public int toArgb()
    {
        return (int)this.getPacked();
    }
    
    public static ArgbColor withAlpha(int num, ArgbColor k)
    {
        // The signed component bytes are masked back to 0..255 before fromArgb revalidates them
        // with the new alpha.
        return fromArgb(num, k.getRed() & 255, k.getGreen() & 255, k.getBlue() & 255);
    }
    
    public static ArgbColor fromPacked(int num)
    {
        // Unsigned shifts split the int into four bytes; 0x80FF0000 yields alpha 128, red 255,
        // green 0, blue 0, as a plain kind 2 color.
        return fromArgb(num >>> 24 & 255, num >>> 16 & 255, num >>> 8 & 255, num & 255);
    }
  
    public static ArgbColor fromKnownIndex(int num)
    {
        return CrossPaintContext.getColor(num);
    }
    
    public static ArgbColor fromName(String text)
    {
        try
        {
            // The parsed CellType value serves as a CrossPaintContext index; if parsing throws
            // BaseException, transparent black carrying the given name is returned with kind 6,
            // named but not system.
            return fromKnownIndex((int)EnumBase.parse(CellType.class, text, Boolean.valueOf(true)));
        }
        catch (BaseException ex)
        {
            ArgbColor k = fromArgb(0, 0, 0, 0);
            k.name = text;
            k.kind |= 4;
            return k;
        }
    }
    
    public static boolean equalsByValue(ArgbColor k, ArgbColor k2)
    {
        // Compares the packed value, the named, marked and empty tests, and names for named
        // colors; unlike equals it ignores knownIndex and the exact kind bits.
        if (k.getPacked() != k2.getPacked())
        {
            return false;
        }
        if (k.isKnownName() != k2.isKnownName())
        {
            return false;
        }
        if (k.isMarked() != k2.isMarked())
        {
            return false;
        }
        if (k.isEmpty() != k2.isEmpty())
        {
            return false;
        }
        if (k.isKnownName())
        {
            return com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.areEqual(k.getName(), k2.getName());
        }
        return true;
    }
    
    public static boolean colorsDiffer(ArgbColor k, ArgbColor k2)
    {
        // Negates colorsEqual, which uses equals and so also compares knownIndex and exact kind
        // bits.
        return !colorsEqual(k, k2);
    }
    
    public boolean isEmpty()
    {
        return this.kind == 0;
    }
    
    public byte getAlpha()
    {
        // Shifting by 24 and masking keeps bits 24 to 31 whatever the sign of the packed long.
        return (byte)(this.getPacked() >> 24 & 255L);
    }
    
    public byte getRed()
    {
        return (byte)(this.getPacked() >> 16 & 255L);
    }
    
    public byte getGreen()
    {
        return (byte)(this.getPacked() >> 8 & 255L);
    }
    
    public byte getBlue()
    {
        return (byte)(this.getPacked() & 255L);
    }
    
    @Override
    public int hashCode()
    {
        // knownIndex is a short, so shifting it right by 16 gives 0 for non-negative indices;
        // named colors mix in the name hash, since equals compares names.
        int num = (int) (getPacked() ^ (getPacked() >> 32) ^ kind ^ (knownIndex >> 16));
        if (isKnownName())
        {
            num ^= getName().hashCode();
        }
        return num;
    }
    
    @Override
    public String toString()
    {
        if (this.isEmpty())
        {
            return "Color [Empty]";
        }
        
        if (this.isKnownName())
        {
            return "Color [" + this.getName() + "]";
        }
        
        // Reached only for non-empty, unnamed colors; the components are masked to 0..255 before
        // formatting.
        return com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Color [A={0}, R={1}, G={2}, B={3}]", new Object[] {
        		(int) (getAlpha() & 255), (int) (getRed() & 255), (int) (getGreen() & 255), (int) (getBlue() & 255)
        });
    }
    
    private static void validateRgb(int num, int num2, int num3)
    {
        // Each component must lie in 0..255 inclusive; the first failure, checked red, green, then
        // blue, is reported by its name.
        if (num > 255 || num < 0)
        {
            throw argumentError(num, "red");
        }
        
        if (num2 > 255 || num2 < 0)
        {
            throw argumentError(num2, "green");
        }
        
        if (num3 > 255 || num3 < 0)
        {
            throw argumentError(num3, "blue");
        }
    }
    
    private static com.belvovio.viewer.internal.exceptions2.ArgumentException2 argumentError(int num, String text)
    {
        return new com.belvovio.viewer.internal.exceptions2.ArgumentException2(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.", new Object[] {
            num, text
        }));
    }
    
    private static void validateArgb(int num, int num2, int num3, int num4)
    {
        // Alpha is checked before the color components.
        if (num4 > 255 || num4 < 0)
        {
            throw argumentError(num4, "alpha");
        }
        
        validateRgb(num, num2, num3);
    }
    
    public static ArgbColor knownColor27()
    {
        return CrossPaintContext.getColor(27);
    }
    
    public static ArgbColor knownColor35()
    {
        return CrossPaintContext.getColor(35);
    }
    
    public static ArgbColor knownColor48()
    {
        return CrossPaintContext.getColor(48);
    }
    
    public static ArgbColor knownColor95()
    {
        return CrossPaintContext.getColor(95);
    }
    
    public static ArgbColor knownColor141()
    {
        return CrossPaintContext.getColor(141);
    }
    
    public static ArgbColor knownColor164()
    {
        return CrossPaintContext.getColor(164);
    }
    
    public static boolean colorsEqual(ArgbColor k, ArgbColor k2)
    {
        return k.equals(k2);
    }
    
    public void copyInto(ArgbColor k)
    {
        // Copies all four fields, so a clone shares the same name string and kind; CloneTo casts
        // its argument, so a target that is not an ArgbColor throws ClassCastException.
        k.packed = packed;
        k.kind = kind;
        k.knownIndex = knownIndex;
        k.name = name;
    }
    
    public ArgbColor cloneColor()
    {
        ArgbColor k = new ArgbColor();
        copyInto(k);
        return k;
    }
    
    @Override
    public Object clone()
    {
        return cloneColor();
    }
    
    @Override
    public Object Clone()
    {
        return cloneColor();
    }
    
    @Override
    public void CloneTo(Object k)
    {
        copyInto((ArgbColor)k);
    }
    
    private boolean equalsFields(ArgbColor k)
    {
        // getName is called on both sides, which may fill their cached names before they are
        // compared.
        return k.packed == packed && k.kind == kind && k.knownIndex == knownIndex && com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils.objectEquals(k.getName(), getName());
    }
    
    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof ArgbColor))
        {
            return false;
        }
        return equalsFields((ArgbColor)obj);
    }
    
    public static Color toAwtColorOrNull(ArgbColor k)
    {
        if (k == null)
        {
            return null;
        }
        
        return k.toAwtColor();
    }
    
    public static ArgbColor fromAwtColor(Color color)
    {
        if (color == null)
        {
            // A null AWT color maps to an empty color rather than null, the reverse of
            // toAwtColorOrNull.
            return new ArgbColor();
        }
        ArgbColor k = new ArgbColor();
        k.setPacked((long) color.getRGB());
        k.kind = awtKind(color);
        return k;
    }
    
    private static short awtKind(Color color)
    {
        int kindValue;
        // Only an RGB of exactly 0, fully transparent black, gives kind 0, so such a color reads
        // as empty; any other value gets plain kind 2.
        if (color.getRGB() == 0) {
            kindValue = (int) 0;
        } else {
            kindValue = (int) 2;
        }
        return (short) kindValue;
    }
}
