package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ColorConstants;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.DrColor;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.Pair;

@SuppressWarnings({"unchecked", "deprecation"})
public class TextFont implements IndexedSource, ColorSettings, IndexedValues
{
	private IndexedStore store;
	private DocumentModel owner;

	TextFont(IndexedStore store, DocumentModel owner)
	{
		this.store = store;
		this.owner = owner;
	}

	/// <summary>
	/// Resets all the properties to their default value.
	/// </summary>
	public void clearFormatting()
	{
		this.store.clear();
	}

	/// <summary>
	/// Gets or sets the name of the font.
	/// </summary>
	public String getName()
	{
		// Only the first character of the run text decides the script. If the store is not a Run
		// or its text is empty, the Latin (ASCII) name is returned.
		switch (getScriptType())
		{
			case 1:
				return getEastAsiaFontName();
			default:
				return getAsciiFontName();
		}
	}

	// All four slots get the same name, so getName returns it whichever script the run starts
	// with.
	public void setName( String value)
	{
		ObjectUtil.checkNotNull(value, "value");

		setAsciiFontName(value);
		setOtherFontName(value);
		setEastAsiaFontName(value);
		setHAnsiFontName(value);

	}

	/// <summary>
	/// Gets or sets the name of the font used for the Latin family.
	/// </summary>
	public String getAsciiFontName()
	{
		return ThemeFontNames.resolveName(getRawValue(230), getDocumentStyle());
	}

	public void setAsciiFontName( String value)
	{
		ObjectUtil.checkNotNull(value, "value");
		// fromName stores a plain name, so any theme reference held under key 230 is replaced.
		this.store.set(230, ThemeFontNames.fromName(value));
	}

	/// <summary>
	/// Gets or sets the name of the font used for characters of the Non-East
	/// family.
	/// </summary>
	public String getOtherFontName()
	{
		return ThemeFontNames.resolveName(getRawValue(270), getDocumentStyle());
	}

	public void setOtherFontName( String value)
	{
		ObjectUtil.checkNotNull(value, "value");
		this.store.set(270, ThemeFontNames.fromName(value));
	}

	/// <summary>
	/// Gets or sets the name of the font used for characters of the East Asian family.
	/// </summary>
	public String getEastAsiaFontName()
	{
		return ThemeFontNames.resolveName(getRawValue(235), getDocumentStyle());
	}

	public void setEastAsiaFontName( String value)
	{
		ObjectUtil.checkNotNull(value, "value");
		this.store.set(235, ThemeFontNames.fromName(value));
	}

	/// <summary>
	/// Gets or sets the name of the font used for characters of the high ANSI family.
	/// </summary>
	public String getHAnsiFontName()
	{
		return ThemeFontNames.resolveName(getRawValue(240), getDocumentStyle());
	}

	public void setHAnsiFontName( String value)
	{
		ObjectUtil.checkNotNull(value, "value");
		this.store.set(240, ThemeFontNames.fromName(value));
	}

	public void setAsciiFontTheme( int value)
	{
		// A value of 0 stores the currently resolved name as a plain name, so the font stays the
		// same while no longer following the theme. Other values store a theme reference tagged 1
		// for this slot. The other setters use 2 (other), 3 (East Asian) and 4 (high ANSI).
		this.store.set(230, value == 0 ? ThemeFontNames.fromName(getAsciiFontName()) : ThemeFontNames.fromTheme(value, 1));
	}

	public void setEastAsiaFontTheme( int value)
	{
		this.store.set(235, value == 0 ? ThemeFontNames.fromName(getEastAsiaFontName()) : ThemeFontNames.fromTheme(value, 3));
	}

	public void setHAnsiFontTheme( int value)
	{
		this.store.set(240, value == 0 ? ThemeFontNames.fromName(getHAnsiFontName()) : ThemeFontNames.fromTheme(value, 4));
	}

	public void setOtherFontTheme( int value)
	{
		this.store.set(270, value == 0 ? ThemeFontNames.fromName(getOtherFontName()) : ThemeFontNames.fromTheme(value, 2));
	}

	private int getFontFlag()
	{
		return (Integer)((Integer)(getRawValue(400)));
	}

	/// <summary>
	/// Gets or sets the base size of the font.
	/// </summary>
	public double getSize()
	{
		// The size is stored in half-points: a stored 23 reads as 11.5.
		return ((Integer)((Integer)(getRawValue(190)))) / 2.00;
	}

	public void setSize( double value)
	{
		this.store.set(190, ObjectUtil.toHalfPoints(value));
	}

	/// <summary>
	/// Gets or sets the size of for characters belonging to the complex script family.
	/// </summary>
	public double getComplexScriptSize()
	{
		return ((Integer)((Integer)(getRawValue(350)))) / 2.00;
	}

	public void setComplexScriptSize( double value)
	{
		this.store.set(350, ObjectUtil.toHalfPoints(value));
	}

	/// <summary>
	/// Gets or sets whether characters for the Latin, East Asian, and non-East Asian families
	/// are displayed with bold typography.
	/// </summary>
	public boolean getBold()
	{
		return getFlag(60);
	}

	public void setBold( boolean value)
	{
		setFlag(60, value);
	}

	/// <summary>
	/// Gets or sets whether characters belonging to the Complex script family are displayed
	/// with bold typography.
	/// </summary>
	public boolean getBoldComplex()
	{
		return getFlag(250);
	}

	public void setBoldComplex( boolean value)
	{
		setFlag(250, value);
	}

	/// <summary>
	/// Gets or sets whether characters for the Latin, East Asian, and non-East Asian families
	/// are displayed as italic.
	/// </summary>
	public boolean getItalic()
	{
		return getFlag(70);
	}

	public void setItalic( boolean value)
	{
		setFlag(70, value);
	}

	/// <summary>
	/// Gets or sets whether characters belonging to the Complex script family are displayed
	/// in italics.
	/// </summary>
	public boolean getItalicComplex()
	{
		return getFlag(260);
	}

	public void setItalicComplex( boolean value)
	{
		setFlag(260, value);
	}

	final int getFontStyleFlags()
	{
		// Bit 1 is bold and bit 2 is italic, so bold italic gives 3.
		int c = 0;
		if (getBold())
			c = 1;

		if (getItalic())
			c |= 2;

		return c;
	}

	/// <summary>
	/// Gets or sets the color of the font.
	/// </summary>
	public java.awt.Color getColor()
	{
		return getColorValue().toAwtColor();
	}

	public void setColor( java.awt.Color value)
	{
		setColorValue(DrColor.fromAwtColor(value));
	}

	public int getFontHint()
	{
		return CategoryMath.parseHint(((String)(getRawValue(500))));
	}

	final DrColor getColorValue()
	{
		return (DrColor)((DrColor)(getRawValue(160)));
	}

	final void setColorValue( DrColor value)
	{
		// After a direct color is set, keys 500, 510 and 520 are removed so earlier values there
		// no longer travel with the new color. getFontHint also parses key 500.
		this.store.set(160, value);

		if (this.store.fetch(500) != null)
		{
			this.store.removeAt(500);
		}

		if (this.store.fetch(510) != null)
		{
			this.store.removeAt(510);
		}

		if (this.store.fetch(520) != null)
		{
			this.store.removeAt(520);
		}
	}

	/// <summary>
	/// Gets or sets whether text is displayed with single-strike strikethrough formatting.
	/// </summary>
	public boolean getStrikethrough()
	{
		return getFlag(80);
	}

	public void setStrikethrough( boolean value)
	{
		setFlag(80, value);
	}

	/// <summary>
	/// Gets or sets whether text appears with double-strike strikethrough formatting.
	/// </summary>
	public boolean getDoubleStrike()
	{
		return getFlag(300);
	}

	public void setDoubleStrike( boolean value)
	{
		setFlag(300, value);
	}

	/// <summary>
	/// Gets or sets whether characters should be displayed as capital letters, if they are letters.
	/// </summary>
	public boolean getAllCaps()
	{
		return getFlag(100);
	}

	public void setAllCaps( boolean value)
	{
		setFlag(100, value);
	}

	/// <summary>
	/// Gets or sets whether text is displayed with shadow formatting.
	/// </summary>
	public boolean getShadow()
	{
		return getFlag(90);
	}

	public void setShadow( boolean value)
	{
		setFlag(90, value);
	}

	/// <summary>
	/// Gets or sets whether characters are displayed with the embossed or shadow property.
	/// </summary>
	public boolean getEmboss()
	{
		return getFlag(170);
	}

	public void setEmboss( boolean value)
	{
		setFlag(170, value);
	}

	/// <summary>
	/// Gets or sets whether characters appear with the engraved property.
	/// </summary>
	public boolean getImprint()
	{
		return getFlag(180);
	}

	public void setImprint( boolean value)
	{
		setFlag(180, value);
	}

	/// <summary>
	/// Gets or sets whether text is displayed with single-underline formatting.
	/// </summary>
	public boolean isUnderlineSingle()
	{
		if ((getUnderlineKind() == 1))
			return true;
		else
			return false;
	}

	public void setUnderlineSingle( boolean value)
	{
		// Clearing single underline does nothing while a double underline is set. Setting it to
		// true replaces any double underline, because both live in one underline kind.
		if (!value && isUnderlineDouble())
			return;

		setUnderlineKind(value ? 1 : 0);
	}

	/// <summary>
	/// Gets or sets whether the content is displayed with double-underline formatting.
	/// </summary>
	public boolean isUnderlineDouble()
	{
		if ((getUnderlineKind() == 2))
			return true;
		else
			return false;
	}

	public void setUnderlineDouble( boolean value)
	{
		// Clearing double underline does nothing while a single underline is set, so one flag
		// cannot wipe the other.
		if (!value && isUnderlineSingle())
			return;

		setUnderlineKind(value ? 2 : 0);
	}

	/// <summary>
	/// Gets or sets whether the run contents are hidden. Hidden text is text that is excluded
	/// from display in a document view based on user application settings.
	/// </summary>
	public boolean getHidden()
	{
		return getFlag(110);
	}

	public void setHidden( boolean value)
	{
		setFlag(110, value);
	}

	/// <summary>
	/// Gets or sets whether the content is displayed with Vanish formatting.
	/// </summary>
	public boolean getSpecVanish()
	{
		return getFlag(120);
	}

	public void setSpecVanish( boolean value)
	{
		setFlag(120, value);
	}

	/// <summary>
	/// Gets or sets whether characters are displayed in all capital letters, with capital letters
	/// slightly increased in size.
	/// </summary>
	public boolean getSmallCaps()
	{
		return getFlag(130);
	}

	public void setSmallCaps( boolean value)
	{
		setFlag(130, value);
	}

	/// <summary>
	/// Gets or sets the character kerning value.
	/// </summary>
	public int getKerning()
	{
		return (Integer)((Integer)(getRawValue(140)));
	}

	public void setKerning( int value)
	{
		this.store.set(140, value);
	}

	final DrColor getShadingFill()
	{
		return (DrColor)((DrColor)(getRawValue(450)));
	}

	final void setShadingFill( DrColor value)
	{
		this.store.set(450, value);
	}

	/// <summary>
	/// Gets or sets the spacing between characters. A positive value expands the spacing
	/// between characters. A negative value condenses the spacing between characters.
	/// </summary>
	public int getSpacing()
	{
		return (Integer)((Integer)(getRawValue(290)));
	}

	public void setSpacing( int value)
	{
		this.store.set(290, value);
	}

	/// <summary>
	/// Gets or sets the percentage scaling of text from its normal size.
	/// </summary>
	public double getWidthScale()
	{
		// Stored in twentieths: a raw 2000 reads as 100.0.
		return getWidthScaleRaw() / 20.00;
	}

	public void setWidthScale( double value)
	{
		setWidthScaleRaw(ObjectUtil.toTwentieths(value));
	}

	private int getWidthScaleRaw()
	{
		return (Integer)((Integer)(getRawValue(150)));
	}

	final void setWidthScaleRaw( int value)
	{
		this.store.set(150, value);
	}

	/// <summary>
	/// Gets or sets the amount of fixed spacing (in points) in the contents.
	/// </summary>
	public double getPosition()
	{
		// Stored in half-points: a raw -6 reads as -3.0.
		return ((Integer)((Integer)(getRawValue(200)))) / 2.00;
	}

	public void setPosition( double value)
	{
		this.store.set(200, ObjectUtil.toHalfPoints(value));
	}

	/// <summary>
	/// Gets or sets the minimum point size at which to apply kerning.
	/// </summary>
	public void setKerningSize( double value)
	{
		this.store.set(220, ObjectUtil.toHalfPoints(value));
	}

	final DrColor getShadingBackground()
	{
		return (DrColor)((DrColor)(getRawValue(20)));
	}

	final void setShadingBackground( DrColor value)
	{
		this.store.set(20, value);
	}

	/// <summary>
	/// Gets or sets the text effect of text.
	/// </summary>
	public void setTextEffect( int value)
	{
		this.store.set(310, value);
	}

	/// <summary>
	/// Gets or sets whether character widths are compressed so that they will print within
	/// the specified amount of space.
	/// </summary>
	public boolean getFitText()
	{
		return getFlag(265);
	}

	public void setFitText( boolean value)
	{
		setFlag(265, value);
	}

	/// <summary>
	/// Gets or sets a value which indicates whether a run of text is visible inside
	/// a SmartArt graphic.
	/// </summary>
	public boolean getVisibleText()
	{
		return getFlag(268);
	}

	public void setVisibleText( boolean value)
	{
		setFlag(268, value);
	}

	public int getComplexScriptIndex()
	{
		return (Integer)((Integer)(getRawValue(380)));
	}

	public void setComplexScriptIndex( int value)
	{
		this.store.set(380, value);
	}

	public int getEastAsiaIndex()
	{
		return (Integer)((Integer)(getRawValue(340)));
	}

	public void setEastAsiaIndex( int value)
	{
		this.store.set(340, value);
	}

	public int getHintIndex()
	{
		return (Integer)((Integer)(getRawValue(390)));
	}

	public void setHintIndex( int value)
	{
		this.store.set(390, value);
	}

	public BorderInfo getFillFormat()
	{
		// Created on first access and kept under key 360, so later calls return the same object.
		BorderInfo val = (BorderInfo)((BorderInfo)store.fetch(360));
		if (val == null)
			this.store.set(360, val = new BorderInfo(this, 360));

		return val;
	}

	public LayoutStyle getEffectFormat()
	{
		LayoutStyle val = (LayoutStyle)((LayoutStyle)store.fetch(370));
		if (val == null)
			this.store.set(370, val = new LayoutStyle(this, 370));

		return val;
	}

	/// <summary>
	/// Gets or sets the character style.
	/// </summary>
	public Style getCharacterStyle()
	{
		return getDocumentFont().getStyleByIndexPair(getStyleKey(), 10);
	}

	public void setCharacterStyle( Style value)
	{
		// Only the style key is stored, and only after three checks: the value is not null, it
		// belongs to the same document (skipped when there is no owner), and its type is 2.
		if (value == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		}

		if ((getDocumentFont() != null && value.getDocument() != getDocumentFont().getDocument()))
		{
			throw new IllegalArgumentException("This style belongs to a different document.");
		}

		if ((value.getType() != 2))
		{
			throw new IllegalArgumentException("This style is not a character style.");
		}

		setStyleKey(value.getKey());
	}

	/// <summary>
	/// Gets or sets the identifier of the character style.
	/// </summary>
	public int getStyleIndex()
	{
		return getCharacterStyle().getStyleIndex();
	}

	public void setStyleIndex( int value)
	{
		setCharacterStyle(getDocumentFont().getStyleByIdentifierOrThrow(value));
	}

	final int getStyleKey()
	{
		Object val = store.fetch(50);
		// Reads the store directly, and on a miss falls back to AttributeMap's default without the
		// compatibility lookup.
		return val != null ? (Integer)val : (Integer)AttributeMap.getDefault(50);
	}

	final void setStyleKey( int value)
	{
		this.store.set(50, value);
	}

	final int getUnderlineKind()
	{
		return (Integer)((Integer)(getRawValue(210)));
	}

	final void setUnderlineKind( int value)
	{
		this.store.set(210, value);
	}

	// Slot numbers: 1 is East Asian, 2 is other, 3 is ASCII, and any other value is high ANSI.
	final String getFontNameFor( int slotIndex)
	{
		switch (slotIndex)
		{
			case 1:
				return getEastAsiaFontName();
			case 2:
				return getOtherFontName();
			case 3:
				return getAsciiFontName();
			default:
				return getHAnsiFontName();
		}
	}

	final int getFontIndexFor( int slotIndex)
	{
		switch (slotIndex)
		{
			case 1:
				return getHintIndex();
			case 2:
				return getEastAsiaIndex();
			default:
				return getComplexScriptIndex();
		}
	}

	final float getScaledSize( boolean scaling)
	{
		double size = getSize();
		// Underlined text is reported at 0.62 of its size: 10 points becomes 6.2.
		if (isUnderlineDouble() || isUnderlineSingle())
		{
			size *= 0.62f;
		}

		return (float)size;
	}

	final Object getRawValue( int key)
	{
		// Compatibility 0 is used when there is no owner or the owner has no document.
		Document document = owner != null ? owner.getDocument() : null;
		return PropertyResolver.getValue(this.store, key, (document) != null ? document.getCompatibility() : 0);
	}

	final int getFontStyleCode( int type)
	{
		boolean isBold;
		boolean isItalic;
		// && binds tighter than ||: type 1, or type 0 with font flag 1, uses the complex-script
		// bold and italic. The codes match getFontStyleFlags: 0 regular, 1 bold, 2 italic, 3 both.
		if ((type == 1 || type == 0 && getFontFlag() == 1))
		{
			isBold = getBoldComplex();
			isItalic = getItalicComplex();
		}
		else
		{
			isBold = getBold();
			isItalic = getItalic();
		}

		int fontStyleCode;
		if (isBold)
		{
			fontStyleCode = 1; //bold
			if (isItalic)
			{
				fontStyleCode = 3; //bold and italic
			}

		}
		else
		{
			if (isItalic)
			{
				fontStyleCode = 2; //italic
			}
			else
			{
				fontStyleCode = 0; //regular
			}

		}

		return fontStyleCode;
	}

	private boolean getFlag( int key)
	{
		return PropertyResolver.getFlag(this.store, key);
	}

	private void setFlag( int key, boolean value)
	{
		// Flags are stored wrapped by IndirectValue.fromBoolean and read back through
		// PropertyResolver.getFlag.
		this.store.set(key, IndirectValue.fromBoolean(value));
	}

	private int getScriptType()
	{
		// Returns only 1 (East Asian) or 3. Key 400 is read straight from the store, so a value
		// that exists only as a default is ignored here.
		Run run = getRunElement();
		if ((run != null) && (StringUtils.isNotEmpty(run.getText())))
		{
			char ch = run.getText().charAt(0);
			int script = CodeMapper.getScript(ch);
			if (script == 1)
			{
				return 1;
			}

			if (script == 0)
			{
				Object val = store.fetch(400);
				if (val != null)
				{
					if ((Integer)val == 1)
					{
						return 1;
					}

				}

			}

		}

		return 3;
	}

	final IndexedStore getStore()
	{
		return this.store;
	}

	private Run getRunElement()
	{
		// The store itself may be the Run; otherwise this is null and getScriptType falls back to
		// 3.
		return ObjectUtil.tryCast(this.store, Run.class);
	}

	@Override
	@Deprecated
	public Object getValueAt( int key)
	{
		return this.store.fetch(key);
	}

	@Override
	@Deprecated
	public Object getRawValueAt( int key)
	{
		return this.store.fetch(key);
	}

	@Override
	@Deprecated
	public void set( int key,  Object value)
	{
		this.store.set(key, value);
	}

	@Override
	@Deprecated
	public Pair<Integer, Integer> getRange()
	{
		return null;
	}

	@Override
	@Deprecated
	public Object get( int key)
	{
		return this.store.fetch(key);
	}

	@Override
	@Deprecated
	public void attach( Fill fill)
	{
		FillFormat format = ObjectUtil.tryCast(fill, FillFormat.class);
		// Only FillFormat kinds 5, 1 and 3 are accepted. Any other fill, or a non-FillFormat,
		// throws IllegalStateException. The owner is set before the format is stored under key
		// 830.
		if (format != null && (format.getKind() == 5 || format.getKind() == 1 || format.getKind() == 3))
		{
			format.setOwner(this);
			this.store.set(830, format);
			return;
		}

		throw new IllegalStateException("Invalid fill type for this object.");
	}

	@Override
	@Deprecated
	public java.awt.Color getFillColor()
	{
		// Fill color and line color are the same value here.
		return getLineColor();
	}

	@Override
	@Deprecated
	public void setFillColor(java.awt.Color value)
	{
		setLineColor(value);
	}

	@Override
	@Deprecated
	public byte[] getImageBytes() {return null; }

	@Override
	@Deprecated
	public java.awt.Color getLineColor()
	{
		FillFormat format = getOrCreateFill(false);
		if (format == null)
		{
			// With no fill, EMPTY is returned and no fill is created. An existing fill's alpha is
			// dropped by toOpaque.
			return ColorConstants.EMPTY;
		}

		return format.getFillColor().toOpaque().toAwtColor();
	}

	@Override
	@Deprecated
	public void setLineColor(java.awt.Color value)
	{
		FillFormat format = getOrCreateFill(true);
		// A kind-3 fill cannot take a plain color, so a new ElementSequence replaces it under key
		// 830 first.
		if (format.getKind() == 3)
		{
			format = this.createFillFormat();
		}

		format.setFillColor(DrColor.fromAwtColor(value));
	}

	@Override
	@Deprecated
	public boolean isVisible()
	{
		FillFormat format = getOrCreateFill(false);
		// Having no fill counts as visible.
		if (format == null)
			return true;

		return format.isVisible();
	}

	@Override
	@Deprecated
	public void setVisible(boolean value)
	{
		FillFormat format = getOrCreateFill(true);
		format.setVisible(value);
	}

	@Override
	@Deprecated
	public ResourceTable getStyle()
	{
		return this.getDocumentStyle();
	}

	private FillFormat createFillFormat()
	{
		// Overwrites whatever key 830 held before.
		FillFormat format = new ElementSequence();
		this.store.set(830, format);
		format.setOwner(this);
		return format;
	}

	private FillFormat getOrCreateFill(boolean define)
	{
		FillFormat format = (FillFormat)this.store.fetch(830);
		if (format == null)
		{
			if (define)
			{
				return createFillFormat();
			}

			return null;
		}

		// The owner is reassigned on every fetch, so a fill stored by other code still points back
		// to this font.
		format.setOwner(this);
		return format;
	}

	private StyleCollection getDocumentFont()
	{
		if (this.owner != null)
		{
			return this.owner.getStyles();
		}

		return null;
	}

	private Theme getDocumentStyle()
	{
		if (this.owner != null)
		{
			return this.owner.getTheme();
		}

		return null;
	}
}
