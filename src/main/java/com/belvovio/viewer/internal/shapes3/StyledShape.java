/*
 * Keeps text portion formatting on top of PenBase: a Latin font name, fill and line styles held as
 * SlideHyperlink, an enabled flag stored as flag 0x13 that mirrors the portion's underline
 * setting, and a locked flag. Each setter calls onChanged, and fill and line styles get the
 * effects adapter's slide action as they are set. assign, copyFrom, mergeFrom, exportTo and
 * inheritFrom move these values between this object and portion or text styles with different
 * rules for nulls. isDefaultShape tests whether every inherited and local value is still unset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class StyledShape extends PenBase
{

    private String name;

    public final String getName()
    {
        return name;
    }
    public final void setName(String value)
    {
        name = value;

        onChanged();
    }

    /**
     * Exposed as Visitor but stored as SlideHyperlink; the setters cast, so any other Visitor type
     * throws ClassCastException.
     */
    private SlideHyperlink fillStyle;

    public final Visitor getFillStyle()
    { return fillStyle; }
    public final void setFillStyle( Visitor value)
    { 
          fillStyle = (SlideHyperlink)value;
          if (fillStyle != null){
              // The style shares the slide action of this shape's effects adapter.
              fillStyle.setActionHolder(effects.getSlideAction());
          }
            onChanged();          
    }

    private SlideHyperlink lineStyle;

    public final Visitor getLineStyle()    { return lineStyle;    }
    public final void setLineStyle( Visitor value)
    {        
        lineStyle = (SlideHyperlink)value;
        if (lineStyle != null)
        {
            lineStyle.setActionHolder(effects.getSlideAction());
        }
        onChanged();    
    }
    private boolean locked;
    /**
     * Built from the same PortionFormat in the constructor; supplies the slide action for fill and
     * line styles.
     */
    private final HyperlinkActionAdapter effects;
    public final WriteRequest getEffects() { return effects;     }
    
    public final boolean isEnabled() { return getFlag(0x13); }

    public final void setEnabled( boolean value)
    {
        // onChanged fires only when the flag actually changes.
        if (getFlag(0x13) != value)
        {
            setFlag(0x13, value);
			onChanged();   
        }
    }
	
	@Override
    void assign( TextStyle3 source)
    {
        super.assign(source);
        setName(source.getFontName());
        setFillStyle(source.getFillFormat());
        setLineStyle(source.getLineFormat());
    }

    @Override
    void reset()
    {
        // Each of the three setters calls onChanged, so a reset notifies at least three times.
        super.reset();
        setFillStyle( (Visitor)null);
        setLineStyle( (Visitor)null);
        setName(null);
    }
	
	@Override
    void copyFrom( ElementBaseType source)
    {
        super.copyFrom(source);
        // Other source types get only the base copy; name, fill and line stay as they are.
        if (TypeUtil.isInstance( source, PortionFormat.class))
        {
			PortionFormat f = TypeUtil.cast(source, PortionFormat.class);
            setFillStyle(f.getFillFormat());
            setLineStyle(f.getLineFormat());
            setName(f.getLatinFontName());
        }
    }
	
	@Override
    void mergeFrom( ElementBaseType source )
    {
        super.mergeFrom(source);
        // The cast throws ClassCastException for a source that is not a ShapeTextOwner.
        ShapeTextOwner xteffects = (ShapeTextOwner)source;
        if (xteffects.getLatinFontName() != null)
        {
			// Fields are assigned directly and only when the source value is non-null, so
			// onChanged does not fire for them and no slide action is attached to merged styles.
			name = xteffects.getLatinFontName();
		}
        if (xteffects.getFillFormat() != null)
        {
            fillStyle = (SlideHyperlink)xteffects.getFillFormat();
        }

        if (xteffects.getLineFormat() != null)
        {
            lineStyle = (SlideHyperlink)xteffects.getLineFormat();
        }

        // Unlike the three fields above, the underline value is always taken.
        setEnabled(xteffects.isUnderlined());
    }
    
	@Override
    void exportTo(PortionFormat target)
    {
        super.exportTo(target);
        if (getFillStyle() != null)
        {
            target.setFillFormat(getFillStyle());
        }

        if (getLineStyle() != null)
        {
            target.setLineFormat(getLineStyle());
        }

        if (getName() != null)
        {
            target.setLatinFontName(getName());
        }
       

        // Null local values leave the target's values alone, but underline is always written.
        target.setUnderlined(isEnabled());
    }
    
	@Override
    void inheritFrom(PortionFormat source)
    {
        super.inheritFrom(source);
        // Underline is always overwritten; every other value is filled only while still null, so
        // local settings win.
        setEnabled(source.isUnderlined());
        if (getFillStyle() == null)
        {
            setFillStyle(source.getFillFormat());
        }

        if (getLineStyle() == null)
        {
            setLineStyle(source.getLineFormat());
        }
		
		if (getName() == null)
        {
            setName(source.getLatinFontName());
        }		

        if (getNormalFont() == null)
        {
            setNormalFont(source.getNormalFont());
        }

        if (getAsianFont() == null)
        {
            setAsianFont(source.getAsianFont());
        }

        if (getComplexFont() == null)
        {
            setComplexFont(source.getComplexFont());
        }
		         
    }
  
    @SuppressWarnings("null")
    @Override
    public boolean equals(Object other)
    {
        // Base fields are compared only for BaseFormat arguments and name and styles only for
        // ShapeTextOwner arguments; an argument of neither type falls through to true.
        if (TypeUtil.isInstance( other, BaseFormat.class)){
            if (baseEquals(this, (BaseFormat)other) == false)
            {
                return false;
            }
        }

        if (TypeUtil.isInstance( other, ShapeTextOwner.class))
        {

            ShapeTextOwner p = (ShapeTextOwner)other;
            if (p == null)
            {
                return false;
            }

            if (!StringUtil.equals(getName(), p.getLatinFontName())
                    || !CommonUtil.objectEquals(getFillStyle(), p.getFillFormat())
                    || !CommonUtil.objectEquals(getLineStyle(), p.getLineFormat()))
            {
                return false;
            }
        }

        return true;
    }
	
	final boolean isLocked()
    {
        return locked;
    }
    final void setLocked( boolean value)
    {
        locked = value;
        onChanged();
    }
    
    StyledShape( PortionFormat document)
    {
        // All eight value sources come from the PortionFormat, while the document field takes its
        // advanced format.
        super(document.getLineSource(), document.getFillSource(), document.getEffectSource(), document.getHighlightSource(),  document.getUnderlineLineSource(), document.getUnderlineFillSource(),  document.getLanguageSource(), document.getParentSource());
   
        this.document = document.getAdvancedFormat();

        effects = new HyperlinkActionAdapter( document);
        // The initial name comes from a shared binding value, not from the portion.
        name = ValueBinding.stringValueBinding.value;
        locked = false;
    }
    private final FontHolder document;

    final FontHolder getDocument()
    {
        return document;
    }

  
    final boolean isDefaultShape()
    {
        // Stage one: the flags must equal 524288 exactly and the low 32 bits of
        // FlagMasks.getMask() must all be set.
        if (getFlags() != 524288 || (FlagMasks.getMask() & 0xffffffffL) != 4294967295L)
        {
            return false;
        }

        // Stage two: inherited line, fill, effect, underline, font, spacing, kerning, language and
        // escapement values must be unset, with NaN for numbers and null for fonts and languages,
        // and the highlight color must report defined.
        if (!getLineData().isUnset() || !((FillFormat3)getFillData()).isDefault()
                || !CommonUtil.objectEquals(getEffectData(), EffectFormatImpl.emptyFormat)
                || !((ColorFormat)getHighlightData()).isDefined()
                || !getUnderlineLineData().isUnset() || !((FillFormat3)getUnderlineFillData()).isDefault()
                || !CommonUtil.floatEquals(getFontHeight(), Float.NaN)
                || !CommonUtil.objectEquals(getNormalFont(), null)
                || !CommonUtil.objectEquals(getAsianFont(), null)
                || !CommonUtil.objectEquals(getComplexFont(), null)
                || !CommonUtil.objectEquals(getSymbolFont(), null)
                || !CommonUtil.floatEquals(getSpacing(), Float.NaN)
                || !CommonUtil.floatEquals(getKerning(), Float.NaN)
                || getLanguage() != null
                || getAlternativeLanguage() != null
                || !CommonUtil.floatEquals(getEscapement(), Float.NaN))
        {
            return false;
        }

        // Stage three: the local name, fill style and line style must all be null.
        if (getName() != null
                || !CommonUtil.objectEquals(getFillStyle(), null)
                || !CommonUtil.objectEquals(getLineStyle(), null))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Only the base state is hashed; name, fill and line styles compared in equals do not
        // contribute.
        return super.hashCode();
    }
}
