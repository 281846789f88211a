/*
 * Holds a set of paragraph and text-composition properties as nullable fields, each with a plain
 * final getter and setter, and exposes every one of them generically through property bindings.
 * The constructor adds one binding per property to the inherited children collection. Each binding
 * pairs an anonymous reader that calls the getter with an anonymous writer that casts an Object
 * back to the field's type and calls the setter. Each binding also carries the runtime type from
 * TypeHelper, a name string and a numeric key string, so code working through the children can
 * read or write a property without referring to this class. The fields are the only state, and a
 * write through a setter or through a binding's writer is seen by both the getter and the
 * binding's reader.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.layered.core.datatree;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Function0;
import com.belvovio.viewer.internal.pdf.tokens.DictName;
import com.belvovio.viewer.internal.thirdparty.imaging.layered.core.geometry.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 Data node holding text properties, each one exposed through a property binding under its key.
*/
public class Titled extends DataNodeBase
{
	/**
	 * A null in any of these fields means the value was never set or was cleared by passing null
	 * to its setter. Nothing here substitutes a default, so a caller must check a getter's result
	 * for null before unboxing it into int, double or boolean, or the unboxing throws a
	 * NullPointerException.
	 */
	private Integer justification = null;
	private Double firstLineIndent = null;
	private Double startIndent = null;
	private Double endIndent = null;
	private Double spaceBefore = null;
	private Double spaceAfter = null;
	private Integer dropCaps = null;
	private Double autoLeading = null;
	private Integer leadingType = null;
	/**
	 * Being boxed, autoHyphenate and the other Boolean fields hold three states: true, false, or
	 * null for not set. A caller that needs a plain boolean has to decide what null maps to.
	 */
	private Boolean autoHyphenate = null;
	private Integer hyphenatedWordSize = null;
	private Integer preHyphen = null;
	private Integer postHyphen = null;
	private Integer consecutiveHyphens = null;
	private Double zone = null;
	private Boolean hyphenateCapitalized = null;
	private Double hyphenationPreference = null;
	/**
	 * These three have no initializer but, as object references, start as null all the same. Like
	 * defaultStyle and spacingRule below, they keep whatever reference the setter was given, so
	 * this node and the caller share that object.
	 */
	private CoordinateList wordSpacing;
	private CoordinateList letterSpacing;
	private CoordinateList glyphSpacing;
	private Integer singleWordJustification = null;
	private Boolean hanging = null;
	private Integer autoTcy = null;
	private Boolean keepTogether = null;
	private Integer burasagariType = null;
	private Integer kinsokuOrder = null;
	private Boolean kurikaeshiMojiShori = null;
	private Boolean everyLineComposer = null;
	private Double defaultTabWidth = null;
	private TextStyle defaultStyle;
	private Integer lineBreakMode = null;
	private Integer lineBreakLevel = null;
	private DictName spacingRule;
	private Integer dropCapLength = null;
	private Boolean hangingPunctuation = null;
	private Integer composerMode = null;
	private Integer composerLevel = null;

	/**
	 * The getters and setters are final, so the bindings created in the constructor always reach
	 * these exact fields; a subclass cannot redirect a binding by overriding an accessor.
	 */
	public final Integer getJustification()
	{
		return this.justification;
	}
	/**
	 * Accepts null, which puts the property back into its unset state. No range check is made, so
	 * any Integer is stored as given.
	 */
	public final void setJustification(Integer value)
	{
		this.justification = value;
	}

	public final Double getFirstLineIndent()
	{
		return this.firstLineIndent;
	}
	public final void setFirstLineIndent(Double value)
	{
		this.firstLineIndent = value;
	}

	public final Double getStartIndent()
	{
		return this.startIndent;
	}
	public final void setStartIndent(Double value)
	{
		this.startIndent = value;
	}

	public final Double getEndIndent()
	{
		return this.endIndent;
	}
	public final void setEndIndent(Double value)
	{
		this.endIndent = value;
	}

	public final Double getSpaceBefore()
	{
		return this.spaceBefore;
	}
	public final void setSpaceBefore(Double value)
	{
		this.spaceBefore = value;
	}

	public final Double getSpaceAfter()
	{
		return this.spaceAfter;
	}
	public final void setSpaceAfter(Double value)
	{
		this.spaceAfter = value;
	}

	public final Integer getDropCaps()
	{
		return this.dropCaps;
	}
	public final void setDropCaps(Integer value)
	{
		this.dropCaps = value;
	}

	public final Double getAutoLeading()
	{
		return this.autoLeading;
	}
	public final void setAutoLeading(Double value)
	{
		this.autoLeading = value;
	}

	public final Integer getLeadingType()
	{
		return this.leadingType;
	}
	public final void setLeadingType(Integer value)
	{
		this.leadingType = value;
	}

	public final Boolean getAutoHyphenate()
	{
		return this.autoHyphenate;
	}
	public final void setAutoHyphenate(Boolean value)
	{
		this.autoHyphenate = value;
	}

	public final Integer getHyphenatedWordSize()
	{
		return this.hyphenatedWordSize;
	}
	public final void setHyphenatedWordSize(Integer value)
	{
		this.hyphenatedWordSize = value;
	}

	public final Integer getPreHyphen()
	{
		return this.preHyphen;
	}
	public final void setPreHyphen(Integer value)
	{
		this.preHyphen = value;
	}

	public final Integer getPostHyphen()
	{
		return this.postHyphen;
	}
	public final void setPostHyphen(Integer value)
	{
		this.postHyphen = value;
	}

	public final Integer getConsecutiveHyphens()
	{
		return this.consecutiveHyphens;
	}
	public final void setConsecutiveHyphens(Integer value)
	{
		this.consecutiveHyphens = value;
	}

	public final Double getZone()
	{
		return this.zone;
	}
	public final void setZone(Double value)
	{
		this.zone = value;
	}

	public final Boolean getHyphenateCapitalized()
	{
		return this.hyphenateCapitalized;
	}
	public final void setHyphenateCapitalized(Boolean value)
	{
		this.hyphenateCapitalized = value;
	}

	public final Double getHyphenationPreference()
	{
		return this.hyphenationPreference;
	}
	public final void setHyphenationPreference(Double value)
	{
		this.hyphenationPreference = value;
	}

	/**
	 * Returns the stored list reference itself rather than a copy, so the caller shares the object
	 * with this node.
	 */
	public final CoordinateList getWordSpacing()
	{
		return this.wordSpacing;
	}
	/**
	 * Stores the reference as passed; null clears the property, the same as for the boxed fields.
	 */
	public final void setWordSpacing(CoordinateList value)
	{
		this.wordSpacing = value;
	}

	public final CoordinateList getLetterSpacing()
	{
		return this.letterSpacing;
	}
	public final void setLetterSpacing(CoordinateList value)
	{
		this.letterSpacing = value;
	}

	public final CoordinateList getGlyphSpacing()
	{
		return this.glyphSpacing;
	}
	public final void setGlyphSpacing(CoordinateList value)
	{
		this.glyphSpacing = value;
	}

	public final Integer getSingleWordJustification()
	{
		return this.singleWordJustification;
	}
	public final void setSingleWordJustification(Integer value)
	{
		this.singleWordJustification = value;
	}

	public final Boolean getHanging()
	{
		return this.hanging;
	}
	public final void setHanging(Boolean value)
	{
		this.hanging = value;
	}

	public final Integer getAutoTcy()
	{
		return this.autoTcy;
	}
	public final void setAutoTcy(Integer value)
	{
		this.autoTcy = value;
	}

	public final Boolean getKeepTogether()
	{
		return this.keepTogether;
	}
	public final void setKeepTogether(Boolean value)
	{
		this.keepTogether = value;
	}

	public final Integer getBurasagariType()
	{
		return this.burasagariType;
	}
	public final void setBurasagariType(Integer value)
	{
		this.burasagariType = value;
	}

	public final Integer getKinsokuOrder()
	{
		return this.kinsokuOrder;
	}
	public final void setKinsokuOrder(Integer value)
	{
		this.kinsokuOrder = value;
	}

	public final Boolean getKurikaeshiMojiShori()
	{
		return this.kurikaeshiMojiShori;
	}
	public final void setKurikaeshiMojiShori(Boolean value)
	{
		this.kurikaeshiMojiShori = value;
	}

	public final Boolean getEveryLineComposer()
	{
		return this.everyLineComposer;
	}
	public final void setEveryLineComposer(Boolean value)
	{
		this.everyLineComposer = value;
	}

	public final Double getDefaultTabWidth()
	{
		return this.defaultTabWidth;
	}
	public final void setDefaultTabWidth(Double value)
	{
		this.defaultTabWidth = value;
	}

	public final TextStyle getDefaultStyle()
	{
		return this.defaultStyle;
	}
	/**
	 * Stores the style reference without copying; passing null leaves the property unset.
	 */
	public final void setDefaultStyle(TextStyle value)
	{
		this.defaultStyle = value;
	}

	public final Integer getLineBreakMode()
	{
		return this.lineBreakMode;
	}
	public final void setLineBreakMode(Integer value)
	{
		this.lineBreakMode = value;
	}

	public final Integer getLineBreakLevel()
	{
		return this.lineBreakLevel;
	}
	public final void setLineBreakLevel(Integer value)
	{
		this.lineBreakLevel = value;
	}

	public final DictName getSpacingRule()
	{
		return this.spacingRule;
	}
	/**
	 * Keeps the DictName reference as given; null marks the rule as not set.
	 */
	public final void setSpacingRule(DictName value)
	{
		this.spacingRule = value;
	}

	public final Integer getDropCapLength()
	{
		return this.dropCapLength;
	}
	public final void setDropCapLength(Integer value)
	{
		this.dropCapLength = value;
	}

	public final Boolean getHangingPunctuation()
	{
		return this.hangingPunctuation;
	}
	public final void setHangingPunctuation(Boolean value)
	{
		this.hangingPunctuation = value;
	}

	public final Integer getComposerMode()
	{
		return this.composerMode;
	}
	public final void setComposerMode(Integer value)
	{
		this.composerMode = value;
	}

	public final Integer getComposerLevel()
	{
		return this.composerLevel;
	}
	public final void setComposerLevel(Integer value)
	{
		this.composerLevel = value;
	}

	/**
	 Creates the instance and registers a binding for each property.
	*/
	public Titled()
	{
		// Each binding is built the same way: a Function0 whose get calls this node's getter, an
		// ActionDelegate whose invoke casts the incoming Object and calls the setter, the Class
		// token from TypeHelper, a name and a key. The anonymous classes capture the enclosing
		// instance, so they read and write this node's fields even though they are created while
		// the constructor is still running. The fields already hold null by then, because field
		// initializers run before the constructor body.
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getJustification();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				// A cast lets null through unchanged, so writing null through the binding clears
				// the property. A value of any other runtime type, such as a Double passed to this
				// Integer property, throws ClassCastException here, and nothing is stored.
				setJustification((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "Justification", "0"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getFirstLineIndent();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				// Same cast rule for Double: an Integer or other boxed number is rejected with
				// ClassCastException rather than converted, so callers must pass a Double.
				setFirstLineIndent((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "FirstLineIndent", "1"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getStartIndent();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setStartIndent((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "StartIndent", "2"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getEndIndent();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setEndIndent((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "EndIndent", "3"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getSpaceBefore();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setSpaceBefore((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "SpaceBefore", "4"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getSpaceAfter();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setSpaceAfter((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "SpaceAfter", "5"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getDropCaps();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setDropCaps((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "DropCaps", "6"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getAutoLeading();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setAutoLeading((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "AutoLeading", "7"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getLeadingType();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setLeadingType((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "LeadingType", "8"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getAutoHyphenate();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				// Boolean bindings accept only Boolean or null; a string such as "true" fails the
				// cast instead of being parsed.
				setAutoHyphenate((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "AutoHyphenate", "9"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getHyphenatedWordSize();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setHyphenatedWordSize((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "HyphenatedWordSize", "10"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getPreHyphen();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setPreHyphen((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "PreHyphen", "11"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getPostHyphen();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setPostHyphen((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "PostHyphen", "12"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getConsecutiveHyphens();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setConsecutiveHyphens((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "ConsecutiveHyphens", "13"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getZone();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setZone((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "Zone", "14"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getHyphenateCapitalized();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setHyphenateCapitalized((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "HyphenateCapitalized", "15"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getHyphenationPreference();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setHyphenationPreference((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "HyphenationPreference", "16"));
		// The three spacing bindings move a CoordinateList reference in and out. The reader hands
		// out the stored object itself, so a consumer holding it shares it with this node.
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getWordSpacing();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				// Anything that is not a CoordinateList or null fails this cast, and the previous
				// list stays in place.
				setWordSpacing((CoordinateList)value);
			}
		}, TypeHelper.typeOf(CoordinateList.class), "WordSpacing", "17"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getLetterSpacing();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setLetterSpacing((CoordinateList)value);
			}
		}, TypeHelper.typeOf(CoordinateList.class), "LetterSpacing", "18"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getGlyphSpacing();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setGlyphSpacing((CoordinateList)value);
			}
		}, TypeHelper.typeOf(CoordinateList.class), "GlyphSpacing", "19"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getSingleWordJustification();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setSingleWordJustification((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "SingleWordJustification", "20"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getHanging();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setHanging((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "Hanging", "21"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getAutoTcy();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setAutoTcy((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "AutoTCY", "22"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getKeepTogether();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setKeepTogether((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "KeepTogether", "23"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getBurasagariType();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setBurasagariType((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "BurasagariType", "24"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getKinsokuOrder();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setKinsokuOrder((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "KinsokuOrder", "25"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getKurikaeshiMojiShori();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setKurikaeshiMojiShori((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "KurikaeshiMojiShori", "26"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getEveryLineComposer();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setEveryLineComposer((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "EveryLineComposer", "29"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getDefaultTabWidth();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setDefaultTabWidth((Double)value);
			}
		}, TypeHelper.typeOf(Double.class), "DefaultTabWidth", "31"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getDefaultStyle();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				// The style is cast to TextStyle and stored by reference, so the node and the
				// writer then share the same object.
				setDefaultStyle((TextStyle)value);
			}
		}, TypeHelper.typeOf(TextStyle.class), "DefaultStyle", "32"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getLineBreakMode();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setLineBreakMode((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "", "33"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getLineBreakLevel();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setLineBreakLevel((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "", "34"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getSpacingRule();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				// SpacingRule is the only binding typed DictName; an incoming value must already
				// be a DictName, because the cast does no conversion.
				setSpacingRule((DictName)value);
			}
		}, TypeHelper.typeOf(DictName.class), "", "36"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getDropCapLength();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setDropCapLength((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "", "37"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getHangingPunctuation();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setHangingPunctuation((Boolean)value);
			}
		}, TypeHelper.typeOf(Boolean.class), "", "38"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getComposerMode();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setComposerMode((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "", "39"));
		this.children.addItem(new PropertyBinding(new Function0<Object>() {
			@Override
			public Object get()
			{
				return getComposerLevel();
			}

		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object value)
			{
				setComposerLevel((Integer)value);
			}
		}, TypeHelper.typeOf(Integer.class), "", "40"));
	}
}
