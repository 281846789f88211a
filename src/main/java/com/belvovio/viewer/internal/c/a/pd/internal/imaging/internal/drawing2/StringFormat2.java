/*
 * Text layout settings: alignment, line alignment, hotkey prefix and trimming as small int codes,
 * a StringFormatFlags bitmask, digit substitution, tab stops and up to 32 measurable character
 * ranges. Most getters and setters call checkNotDisposed, so after dispose they throw
 * ArgumentException, and the flag tests and toString fail with them because they read through
 * getFormatFlags. Arrays are stored as private copies on the way in, and deepClone gives the clone
 * its own arrays on top of the field-by-field copy from cloneInternal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public final class StringFormat2 implements DeepCloneable2, Disposable, Cloneable
{
    private int alignment;
    private int digitSubstitutionLanguage;
    private int digitSubstitutionMethod;
    private int formatFlags;
    private int hotkeyPrefix;
    private int lineAlignment;
    /**
     * Null until a non-empty array is set; holds at most 32 entries.
     */
    private Point2[] measurableCharacterRanges;
    private int trimming;
    /**
     * Null when no tab stops are set, including after an empty array; otherwise a private copy.
     */
    private float[] tabStops;
    private float firstTabOffset;

    /**
     * Set to true only by getGenericTypographic; there is no setter, but the copy constructor and
     * deepClone carry it over.
     */
    private boolean genericTypographic = false;

    /**
     * Once true it stays true; no member resets it, and deepClone copies it, so a clone of a
     * disposed instance is disposed too.
     */
    private boolean disposed = false;

    public StringFormat2()
    {
        this( 0, 0 );
    }

    public StringFormat2( int formatFlags )
    {
        this( formatFlags, 0 );
    }

    /**
     * Trimming starts at 1, StringTrimming.Character; the other codes start at 0, the tab offset
     * at 0 and both arrays at null.
     */
    public StringFormat2( int formatFlags, int langId )
    {
        this.alignment = 0;
        this.digitSubstitutionLanguage = 0;
        this.digitSubstitutionMethod = 0;
        this.formatFlags = formatFlags;
        this.hotkeyPrefix = 0;
        this.lineAlignment = 0;
        this.trimming = 1;
    }

    /**
     * Copies the enum fields, the flags and genericTypographic. Tab stops, the first tab offset
     * and the character ranges are copied too. A disposed source throws here, because its getters
     * check disposal.
     */
    public StringFormat2( StringFormat2 format )
    {
        if ( format == null )
        {
            throw new ArgumentNullException( "format" );
        }
        this.alignment = format.getAlignment();
        this.digitSubstitutionLanguage = format.getDigitSubstitutionLanguage();
        this.digitSubstitutionMethod = format.getDigitSubstitutionMethod();
        this.formatFlags = format.getFormatFlags();
        this.hotkeyPrefix = format.getHotkeyPrefix();
        this.lineAlignment = format.getLineAlignment();
        this.trimming = format.getTrimming();
        this.genericTypographic = format.isGenericTypographic();
        this.firstTabOffset = format.firstTabOffset;
        this.tabStops = format.tabStops == null ? null : format.tabStops.clone();
        this.measurableCharacterRanges = format.measurableCharacterRanges == null ? null
                : format.measurableCharacterRanges.clone();
    }

    private void checkNotDisposed()
    {
        if ( this.disposed )
        {
            throw new ArgumentException( "Already disposed" );
        }
    }

    @Override
    public void dispose()
    {
        // Only marks the instance; nothing is released, and members without a disposal check keep
        // working.
        this.disposed = true;
    }

    public int getAlignment()
    {
        checkNotDisposed();
        return this.alignment;
    }

    public void setAlignment( int value )
    {
        // The range check runs before the disposal check, so on a disposed instance an
        // out-of-range value yields InvalidEnumArgumentException rather than ArgumentException.
        if ( value < 0 || value > 2 )
        {
            throw new InvalidEnumArgumentException( "value" );
        }
        else
        {
            checkNotDisposed();
            this.alignment = value;
        }

    }

    public int getLineAlignment()
    {
        checkNotDisposed();
        return this.lineAlignment;
    }

    public void setLineAlignment( int value )
    {
        if ( value < 0 || value > 2 )
        {
            throw new InvalidEnumArgumentException( "value" );
        }
        else
        {
            checkNotDisposed();
            this.lineAlignment = value;
        }

    }

    public int getFormatFlags()
    {
        checkNotDisposed();
        return this.formatFlags;
    }

    public void setFormatFlags( int value )
    {
        // No validation: any int, unknown bits included, is stored as the flag mask.
        checkNotDisposed();
        this.formatFlags = value;
    }

    public int getHotkeyPrefix()
    {
        checkNotDisposed();
        return this.hotkeyPrefix;
    }

    public void setHotkeyPrefix( int value )
    {
        if ( value < 0 || value > 2 )
        {
            throw new InvalidEnumArgumentException( "value" );
        }
        else
        {
            checkNotDisposed();
            this.hotkeyPrefix = value;
        }

    }

    public int getTrimming()
    {
        checkNotDisposed();
        return this.trimming;
    }

    public void setTrimming( int value )
    {
        // Accepts 0 to 5, the six StringTrimming codes from None to EllipsisPath.
        if ( value < 0 || value > 5 )
        {
            throw new InvalidEnumArgumentException( "value" );
        }
        else
        {
            checkNotDisposed();
            this.trimming = value;
        }

    }

    public int getDigitSubstitutionLanguage()
    {
        checkNotDisposed();
        return this.digitSubstitutionLanguage;
    }

    public int getDigitSubstitutionMethod()
    {
        checkNotDisposed();
        return this.digitSubstitutionMethod;
    }

    public static StringFormat2 getGenericDefault()
    {
        // A new instance on each call, so a caller may change it without affecting others.
        StringFormat2 format = new StringFormat2();

        return format;
    }

    public static StringFormat2 getGenericTypographic()
    {
        // FitBlackBox | LineLimit | NoClip is 4 + 8192 + 16384 = 24580; trimming is then set to
        // None (0), which passes the setter's checks on this new instance.
        StringFormat2 format = new StringFormat2( StringFormatFlags.FitBlackBox | StringFormatFlags.LineLimit | StringFormatFlags.NoClip, 0 );
        format.setTrimming( StringTrimming.None );
        format.genericTypographic = true;
        return format;
    }

    public boolean isNoWrap()
    {
        // Each of these tests one bit of getFormatFlags, so they throw once disposed; with the
        // typographic mask 24580, isNoClip and isLineLimit are true while isNoWrap (4096) is
        // false.
        return ( getFormatFlags() & StringFormatFlags.NoWrap ) != 0;
    }

    public boolean isDirectionVertical()
    {
        return ( getFormatFlags() & StringFormatFlags.DirectionVertical ) != 0;
    }

    public boolean isMeasureTrailingSpaces()
    {
        return ( getFormatFlags() & StringFormatFlags.MeasureTrailingSpaces ) != 0;
    }

    public boolean isLineLimit()
    {
        return ( getFormatFlags() & StringFormatFlags.LineLimit ) != 0;
    }

    public boolean isNoClip()
    {
        return ( getFormatFlags() & StringFormatFlags.NoClip ) != 0;
    }

    public boolean isDirectionRightToLeft()
    {
        return ( getFormatFlags() & StringFormatFlags.DirectionRightToLeft ) != 0;
    }

    public boolean isFitBlackBox()
    {
        return ( getFormatFlags() & StringFormatFlags.FitBlackBox ) != 0;
    }

    Point2[] getMeasurableCharacterRanges()
    {
        // Returns the stored array itself, or null if never set, without a disposal check; changes
        // to it reach this instance.
        return measurableCharacterRanges;
    }

    public boolean isGenericTypographic()
    {
        return genericTypographic;
    }

    public void setMeasurableCharacterRanges( Point2[] ranges )
    {
        if ( ranges == null )
        {
            throw new NullReferenceException( "Value of 'range' cannot be null" );
        }

        if ( ranges.length > 32 )
        {
            throw new OverflowException( "Value of 'range.length' should be less than 32" );
        }

        // An empty array leaves the previous ranges in place; a length of 32 is accepted by the
        // check above and 33 is rejected.
        if ( ranges.length == 0 )
        {
            return;
        }

        // The clone is shallow: the array is new but the Point2 elements are shared with the
        // caller.
        measurableCharacterRanges = ranges.clone();
    }

    @Override
    public Object deepClone()
    {
        // cloneInternal copies every field, so both arrays would be shared; replacing them with
        // clones gives the copy arrays of its own, though the Point2 elements stay shared.
        StringFormat2 stringFormat2 = (StringFormat2) cloneInternal();
        if ( measurableCharacterRanges != null )
        {
            stringFormat2.measurableCharacterRanges = measurableCharacterRanges.clone();
        }
        if ( tabStops != null )
        {
            stringFormat2.tabStops = tabStops.clone();
        }
        return stringFormat2;
    }

    @Override
    public String toString()
    {
        // Reads the mask through getFormatFlags, so this throws once disposed; EnumUtil.formatName
        // turns the mask into flag names.
        return "[StringFormat, FormatFlags=" + EnumUtil.formatName( StringFormatFlags.class, getFormatFlags() ) + "]";
    }

    private void setTabStopsInternal( float firstTabOffset, float[] tabStops )
    {
        this.tabStops = null;
        // Clearing tabStops first lets an empty array leave no stops; an array length is never
        // negative, so firstTabOffset is stored for any array, the empty one included.
        if ( tabStops.length >= 0 )
        {
            this.firstTabOffset = firstTabOffset;
        }
        else
        {
            this.firstTabOffset = 0;
        }
        // With an empty array tabStops stays null, and getTabStops then reports offset 0:
        // setTabStops(5f, new float[0]) reads back as 0 and an empty array.
        if ( tabStops.length <= 0 )
        {
            return;
        }
        this.tabStops = new float[tabStops.length];
        // Copied so later edits of the caller's array do not change this instance.
        System.arraycopy( tabStops, 0, this.tabStops, 0, tabStops.length );
    }

    public void setTabStops( float firstTabOffset, float[] tabStops )
    {
        // Neither this nor the other tab-stop methods check disposal; an offset of 0 is allowed,
        // any negative one is rejected.
        if ( tabStops == null )
        {
            throw new NullReferenceException( "Value of 'tabStops' cannot be null" );
        }
        if ( firstTabOffset < 0.0f )
        {
            throw new ArgumentException( "Value of 'firstTabOffset' is invalid" );
        }
        setTabStopsInternal( firstTabOffset, tabStops );
    }

    public void setDigitSubstitution( int language, int substitute )
    {
        // No range or disposal check; the values are stored as given.
        this.digitSubstitutionMethod = substitute;
        this.digitSubstitutionLanguage = language;
    }

    /**
     * firstTabOffset is an out-parameter whose index 0 receives the offset, so a zero-length array
     * throws ArrayIndexOutOfBoundsException. After setTabStops(10f, {20f, 30f}), a float[1]
     * receives 10 and the result is a new {20, 30}.
     */
    public float[] getTabStops( float[] firstTabOffset )
    {
        if ( firstTabOffset == null )
        {
            throw new ArgumentNullException( "Value of 'firstTabOffset' cannot be null" );
        }
        if ( tabStops == null )
        {
            firstTabOffset[0] = 0.0f;
            return new float[0];
        }
        firstTabOffset[0] = this.firstTabOffset;
        float[] clonedTabStops = new float[tabStops.length];
        System.arraycopy( tabStops, 0, clonedTabStops, 0, tabStops.length );
        return clonedTabStops;
    }

    /**
     * Creates a shallow copy of this instance of {@link StringFormat2}
     *
     * @return shallow copy of this instance of {@link StringFormat2}
     */
    protected Object cloneInternal()
    {
        try
        {
            return clone();
        }
        catch ( CloneNotSupportedException e )
        {
            // The class implements Cloneable, so Object.clone does not throw this; the catch only
            // satisfies the checked signature.
            throw new IllegalStateException( e );
        }
    }
}
