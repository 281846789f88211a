/*
 * Checks whether a CSS value is acceptable for a given property by looking the property up in two
 * rule tables, with one validator per thread. getInstance creates the calling thread's instance on
 * first use, and clear discards it so the next getInstance on that thread starts over. isValid
 * builds each table the first time it needs it and then reuses it for the life of the instance.
 * The pseudo-element table applies only when the value carries a pseudo-element, while the default
 * table applies to every value. A property found in neither table is accepted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css3;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.KeywordRule;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.SingleValueRule;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.AllowedValuesRule;
import com.belvovio.viewer.internal.c.a.pd.internal.specifications.ValidationRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;

/**
 * Contains methods for CSS value validation.
 */
public class CssValidator
{
	///#region Fields

	@ThreadStatic
    private static ThreadLocal<CssValidator> threadInstance = new ThreadLocal<CssValidator>();
	/**
	 * Property rules applied to every value. Stays null until an isValid call gets past the
	 * pseudo-element check, then holds one rule per listed property for the rest of this
	 * instance's life.
	 */
	private Dictionary3<PropertyId, ValidationRule<CssValue>> defaultRules;
	/**
	 * Rules applied only to values that carry a pseudo-element. isValid builds this table on its
	 * very first call, even when that value has no pseudo-element.
	 */
	private Dictionary3<PropertyId, ValidationRule<CssValue>> pseudoElementRules;

	///#endregion Fields


	///#region Constructor

	/**
	 * Initializes a new instance of the {@link CssValidator} class.
	 */
	private CssValidator()
	{	
	}

	///#endregion Constructor

	///#region Methods

	/**
	 * Gets the instance of the {@link CssValidator} class.
	 * 
	 * @return The instance of the {@link CssValidator} class.
	 */
	public static CssValidator getInstance()
	{
		// The ThreadLocal slot is seen only by the current thread, so this check-then-set needs no
		// lock. A thread's first call, or its first call after clear, finds null here.
		if (threadInstance.get() == null)
		{
			threadInstance.set(new CssValidator());
		}
		
		// Every call on the same thread returns this same instance, with its already-built tables,
		// until clear is called.
		return CssValidator.threadInstance.get();
	}
	
	/**
	 * Clears the instance of the {@link CssValidator} class.
	 */
	public static void clear()
	{
		// Drops only this thread's instance and the rule tables it built; other threads keep
		// theirs. The next getInstance on this thread creates a fresh instance whose tables are
		// rebuilt lazily.
		threadInstance.remove();
	}
	
	/**
	 * Returns a value that indicates whether the specified 
	 * <code>value</code> of the property identified by <code>id</code> 
	 * is valid.
	 * 
	 * @param id The id of the property.
	 * @param value The value of the property.
	 */
	public boolean isValid(PropertyId id, CssValue value)
	{
		// This table is built before the null check on the value's pseudo-element, so the first
		// call always pays for building it.
		if (this.pseudoElementRules == null)
		{
			this.pseudoElementRules = this.buildPseudoElementRules();
		}

		// value must not be null, because getPseudoElement is called on it directly. Passing this
		// check does not return true; the value still goes on to the default rules. For example, a
		// TEXT_ALIGN value with a pseudo-element must satisfy both its KeywordRule and its
		// AllowedValuesRule.
		if (value.getPseudoElement() != null && this.pseudoElementRules.containsKey(id))
		{
			if (!this.pseudoElementRules.get_Item(id).validate(value))
			{
				// Returning here skips the default rules entirely, so after such a call
				// defaultRules may still be unbuilt.
				return false;
			}
		}

		// Built only after the pseudo-element check, so the first call that fails at that check
		// leaves this table null until a later call gets this far.
		if (this.defaultRules == null)
		{
			this.defaultRules = this.buildDefaultRules();
		}

		if (this.defaultRules.containsKey(id))
		{
			// The default rule's verdict is final, and no later check can override it.
			return this.defaultRules.get_Item(id).validate(value);
		}

		// A property missing from the default table is accepted. For example, a COLOR value
		// without a pseudo-element never meets a rule and ends here with true.
		return true;
	}

	///#endregion Methods

	///#region Private Methods

	private Dictionary3<PropertyId, ValidationRule<CssValue>> buildDefaultRules()
	{
		// Creates a new table each time it is called; isValid calls it once per instance and keeps
		// the result. Each property id is added once, and the integer arguments are passed to the
		// rule constructors exactly as written.
		Dictionary3<PropertyId, ValidationRule<CssValue>> rules = new Dictionary3<PropertyId, ValidationRule<CssValue>>();
		rules.addItem(PropertyId.TABLE_LAYOUT,
			new SingleValueRule(1));
		// WIDTH and HEIGHT take the same five-argument list, but each gets its own rule object
		// from its own build() call.
		rules.addItem(PropertyId.WIDTH,
			new AllowedValuesRule(71, 75,
				79, 74, 76).build());
		rules.addItem(PropertyId.HEIGHT,
			new AllowedValuesRule(71, 75,
				79, 74, 76).build());
		// MIN_WIDTH, MAX_WIDTH, MIN_HEIGHT, MAX_HEIGHT and BORDER_SPACING all use the same single
		// argument. Each gets its own built rule, so changing one entry leaves the others as they
		// are.
		rules.addItem(PropertyId.MIN_WIDTH,
			new SingleValueRule(136).build());
		rules.addItem(PropertyId.MAX_WIDTH,
			new SingleValueRule(136).build());
		rules.addItem(PropertyId.MIN_HEIGHT,
			new SingleValueRule(136).build());
		rules.addItem(PropertyId.MAX_HEIGHT,
			new SingleValueRule(136).build());
		rules.addItem(PropertyId.BORDER_SPACING,
			new SingleValueRule(136).build());
		rules.addItem(PropertyId.BORDER_LEFT_WIDTH,
			new AllowedValuesRule(71));
		rules.addItem(PropertyId.Z_INDEX,
			new AllowedValuesRule(74));
		// The four corner-radius properties get identical rules; change all four together to keep
		// corners consistent.
		rules.addItem(PropertyId.BORDER_TOP_LEFT_RADIUS,
			new AllowedValuesRule(41));
		rules.addItem(PropertyId.BORDER_TOP_RIGHT_RADIUS,
			new AllowedValuesRule(41));
		rules.addItem(PropertyId.BORDER_BOTTOM_RIGHT_RADIUS,
			new AllowedValuesRule(41));
		rules.addItem(PropertyId.BORDER_BOTTOM_LEFT_RADIUS,
			new AllowedValuesRule(41));
		// TEXT_ALIGN also has a pseudo-element rule, so a value carrying a pseudo-element is
		// checked against both.
		rules.addItem(PropertyId.TEXT_ALIGN,
			new AllowedValuesRule(35, 36, 75, 14, 87, 83, 84, 86, 85));
		rules.addItem(PropertyId.OPACITY,
			new AllowedValuesRule(75));
		rules.addItem(PropertyId.BORDER_BOTTOM_WIDTH,
			new AllowedValuesRule(71));
		// BACKGROUND_POSITION, TRANSFORM_ORIGIN and TEXT_SHADOW share their first four arguments.
		// TRANSFORM_ORIGIN adds three more, and TEXT_SHADOW lists the same six as
		// BACKGROUND_POSITION with the last two swapped.
		rules.addItem(PropertyId.BACKGROUND_POSITION,
			new AllowedValuesRule(3, 41, 71, 75, 4, 74));
		rules.addItem(PropertyId.TRANSFORM_ORIGIN,
			new AllowedValuesRule(3, 41, 71, 75, 4, 74, 36, 83, 87));
		rules.addItem(PropertyId.TEXT_SHADOW,
			new AllowedValuesRule(3, 41, 71, 75, 74, 4));
		rules.addItem(PropertyId.OUTLINE_WIDTH,
			new AllowedValuesRule(71));
		
		return rules;
	}

	/**
	 * Every entry uses a KeywordRule built with the same three names: "first-letter", "before" and
	 * "after". A property added here is checked only for values whose pseudo-element is non-null.
	 */
	private Dictionary3<PropertyId, ValidationRule<CssValue>> buildPseudoElementRules()
	{
		// A new table is created per call; isValid builds it once per instance.
		Dictionary3<PropertyId, ValidationRule<CssValue>> rules = new Dictionary3<PropertyId, ValidationRule<CssValue>>();
		rules.addItem(PropertyId.CLEAR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.COLOR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.DISPLAY,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.POSITION,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.TOP,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.RIGHT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BOTTOM,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.LEFT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.FLOAT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.FONT_WEIGHT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.TEXT_DECORATION,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BACKGROUND_COLOR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.FONT_SIZE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.FONT_STYLE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.TEXT_TRANSFORM,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.VERTICAL_ALIGN,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.DIRECTION,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.LINE_HEIGHT,
			new KeywordRule("first-letter", "before", "after"));
		// TEXT_ALIGN, BORDER_BOTTOM_WIDTH and BORDER_LEFT_WIDTH also appear in the default table,
		// so values for them with a pseudo-element face two rules.
		rules.addItem(PropertyId.TEXT_ALIGN,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.TEXT_INDENT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.FONT_FAMILY,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.LETTER_SPACING,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.LIST_STYLE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.CONTENT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.WORD_WRAP,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.MARGIN_TOP,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.MARGIN_RIGHT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.MARGIN_BOTTOM,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.MARGIN_LEFT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.PADDING_TOP,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.PADDING_RIGHT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.PADDING_BOTTOM,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.PADDING_LEFT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_TOP_COLOR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_RIGHT_COLOR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_BOTTOM_COLOR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_LEFT_COLOR,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_TOP_STYLE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_RIGHT_STYLE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_LEFT_STYLE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_BOTTOM_STYLE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_TOP_WIDTH,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_RIGHT_WIDTH,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_BOTTOM_WIDTH,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.BORDER_LEFT_WIDTH,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.CLIP,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.OVERFLOW,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.VISIBILITY,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.WHITE_SPACE,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.FONT_VARIANT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.WORD_SPACING,
			new KeywordRule("first-letter", "before", "after"));
		// FLOAT and CSS_FLOAT are separate property ids, so each needs its own entry.
		rules.addItem(PropertyId.CSS_FLOAT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.QUOTES,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.COUNTER_INCREMENT,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.COUNTER_RESET,
			new KeywordRule("first-letter", "before", "after"));
		rules.addItem(PropertyId.WORD_BREAK,
			new KeywordRule("first-letter", "before", "after"));
		// The returned table is stored in pseudoElementRules and never rebuilt for this instance.
		return rules;
	}


	///#endregion Private Methods
}
