package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Represents CSS Properties
 */
public class CSS2PropertiesMapping extends ElementBinding2<ICSS2Properties>
{
	/**
	 * Set the position of the caption box
	 */
	private void setCaptionSide(ICSS2Properties scope, PropertyValue value)
	{

		// The value is converted with String as the target and then cast, so the cast only works
		// because the target type is String. Changing the target type without changing the cast
		// would throw ClassCastException at runtime. Every setter in this class uses this same
		// conversion, so the interface receives text for every property, numeric or not.
		scope.setCaptionSide((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Control the flow of content around floated elements
	 */
	private PropertyValue getClear(ICSS2Properties scope)
	{
		// The value is read from the interface on every call and wrapped with toPropertyValue.
		// This class keeps no copy of its own, so a read shows whatever the interface holds at
		// that moment.
		return toPropertyValue(scope.getClear());
	}

	/**
	 * Control the flow of content around floated elements
	 */
	private void setClear(ICSS2Properties scope, PropertyValue value)
	{

		scope.setClear((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the shape of an element's visible area
	 */
	private PropertyValue getClip(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getClip());
	}

	/**
	 * Set the shape of an element's visible area
	 */
	private void setClip(ICSS2Properties scope, PropertyValue value)
	{

		// The clip shape is passed on as one string. This class does not parse the shape or its
		// coordinates.
		scope.setClip((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the foreground color
	 */
	private PropertyValue getColor(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getColor());
	}

	/**
	 * Set the foreground color
	 */
	private void setColor(ICSS2Properties scope, PropertyValue value)
	{

		scope.setColor((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Generate content for an element (used with :before and :after)
	 */
	private PropertyValue getContent(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getContent());
	}

	/**
	 * Generate content for an element (used with :before and :after)
	 */
	private void setContent(ICSS2Properties scope, PropertyValue value)
	{

		scope.setContent((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Increment number of named counter(s)
	 */
	private PropertyValue getCounterIncrement(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getCounterIncrement());
	}

	/**
	 * Increment number of named counter(s)
	 */
	private void setCounterIncrement(ICSS2Properties scope, PropertyValue value)
	{

		// The counter name and amount go through as one string, so several counters in a single
		// value are not separated here.
		scope.setCounterIncrement((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Create or reset counters
	 */
	private PropertyValue getCounterReset(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getCounterReset());
	}

	/**
	 * Create or reset counters
	 */
	private void setCounterReset(ICSS2Properties scope, PropertyValue value)
	{

		// Counter resets go through as one string; names and values are not separated by this
		// class.
		scope.setCounterReset((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify auditory icons before/after an element
	 */
	private PropertyValue getCue(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getCue());
	}

	/**
	 * Specify auditory icons before/after an element
	 */
	private void setCue(ICSS2Properties scope, PropertyValue value)
	{

		// The cue shorthand is passed on as one string and is not split into its before and after
		// parts here.
		scope.setCue((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify an auditory icon after an element
	 */
	private PropertyValue getCueAfter(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getCueAfter());
	}

	/**
	 * Specify an auditory icon after an element
	 */
	private void setCueAfter(ICSS2Properties scope, PropertyValue value)
	{

		scope.setCueAfter((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify an auditory icon before an element
	 */
	private PropertyValue getCueBefore(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getCueBefore());
	}

	/**
	 * Specify an auditory icon before an element
	 */
	private void setCueBefore(ICSS2Properties scope, PropertyValue value)
	{

		scope.setCueBefore((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify type of cursor
	 */
	private PropertyValue getCursor(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getCursor());
	}

	/**
	 * Specify type of cursor
	 */
	private void setCursor(ICSS2Properties scope, PropertyValue value)
	{

		scope.setCursor((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify text direction
	 */
	private PropertyValue getDirection(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getDirection());
	}

	/**
	 * Specify text direction
	 */
	private void setDirection(ICSS2Properties scope, PropertyValue value)
	{

		scope.setDirection((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify how an element is displayed
	 */
	private PropertyValue getDisplay(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getDisplay());
	}

	/**
	 * Specify how an element is displayed
	 */
	private void setDisplay(ICSS2Properties scope, PropertyValue value)
	{

		scope.setDisplay((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify elevation angle of auditory mapping
	 */
	private PropertyValue getElevation(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getElevation());
	}

	/**
	 * Specify elevation angle of auditory mapping
	 */
	private void setElevation(ICSS2Properties scope, PropertyValue value)
	{

		// An angle given as a number is converted to text here and not checked against any range.
		scope.setElevation((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Show or hide empty cells in a table
	 */
	private PropertyValue getEmptyCells(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getEmptyCells());
	}

	/**
	 * Show or hide empty cells in a table
	 */
	private void setEmptyCells(ICSS2Properties scope, PropertyValue value)
	{

		scope.setEmptyCells((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the float position of a box
	 */
	private PropertyValue getFloat(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFloat());
	}

	/**
	 * Set the float position of a box
	 */
	private void setFloat(ICSS2Properties scope, PropertyValue value)
	{

		scope.setFloat((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the font family, size, style, and variant
	 */
	private PropertyValue getFont(ICSS2Properties scope)
	{
		// The shorthand comes back as one string; this class does not split it into family, size,
		// style or variant.
		return toPropertyValue(scope.getFont());
	}

	/**
	 * Set the font family, size, style, and variant
	 */
	private void setFont(ICSS2Properties scope, PropertyValue value)
	{

		// The shorthand goes through as one string and this class does not expand it.
		// getFontFamily, getFontSize and the other font getters return whatever the interface
		// holds after this call.
		scope.setFont((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the font family for text
	 */
	private PropertyValue getFontFamily(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontFamily());
	}

	/**
	 * Set the font family for text
	 */
	private void setFontFamily(ICSS2Properties scope, PropertyValue value)
	{

		scope.setFontFamily((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the font size
	 */
	private PropertyValue getFontSize(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontSize());
	}

	/**
	 * Set the font size
	 */
	private void setFontSize(ICSS2Properties scope, PropertyValue value)
	{

		// A numeric script value such as 12 goes through the same String conversion. This class
		// adds no unit, so the interface receives the converted text as it is.
		scope.setFontSize((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Preserve the readability of text when font fallback occurs
	 */
	private PropertyValue getFontSizeAdjust(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontSizeAdjust());
	}

	/**
	 * Preserve the readability of text when font fallback occurs
	 */
	private void setFontSizeAdjust(ICSS2Properties scope, PropertyValue value)
	{

		scope.setFontSizeAdjust((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Select a normal, condensed, or expanded face from a font family
	 */
	private PropertyValue getFontStretch(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontStretch());
	}

	/**
	 * Select a normal, condensed, or expanded face from a font family
	 */
	private void setFontStretch(ICSS2Properties scope, PropertyValue value)
	{

		scope.setFontStretch((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the font style
	 */
	private PropertyValue getFontStyle(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontStyle());
	}

	/**
	 * Set the font style
	 */
	private void setFontStyle(ICSS2Properties scope, PropertyValue value)
	{

		scope.setFontStyle((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the font variant
	 */
	private PropertyValue getFontVariant(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontVariant());
	}

	/**
	 * Set the font variant
	 */
	private void setFontVariant(ICSS2Properties scope, PropertyValue value)
	{

		scope.setFontVariant((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the font weight
	 */
	private PropertyValue getFontWeight(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getFontWeight());
	}

	/**
	 * Set the font weight
	 */
	private void setFontWeight(ICSS2Properties scope, PropertyValue value)
	{

		// Weight is passed on as text, so a numeric weight such as 700 reaches the interface in
		// converted form, not as an integer.
		scope.setFontWeight((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the height of an element
	 */
	private PropertyValue getHeight(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getHeight());
	}

	/**
	 * Set the height of an element
	 */
	private void setHeight(ICSS2Properties scope, PropertyValue value)
	{

		// Height is passed on as text like every other property here; a number is not treated as a
		// length in pixels by this class.
		scope.setHeight((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the left edge position of an element
	 */
	private PropertyValue getLeft(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getLeft());
	}

	/**
	 * Set the left edge position of an element
	 */
	private void setLeft(ICSS2Properties scope, PropertyValue value)
	{

		// Left is handled as text; this class does no parsing or range check of the position.
		scope.setLeft((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set extra space between characters in text
	 */
	private PropertyValue getLetterSpacing(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getLetterSpacing());
	}

	/**
	 * Set extra space between characters in text
	 */
	private void setLetterSpacing(ICSS2Properties scope, PropertyValue value)
	{

		scope.setLetterSpacing((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set the distance between lines
	 */
	private PropertyValue getLineHeight(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getLineHeight());
	}

	/**
	 * Set the distance between lines
	 */
	private void setLineHeight(ICSS2Properties scope, PropertyValue value)
	{

		// A unitless line height goes through the same String conversion as one that has a unit.
		scope.setLineHeight((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Set shorthand properties for list items
	 */
	private PropertyValue getListStyle(ICSS2Properties scope)
	{
		// The list shorthand comes back as a single string, not as its separate parts.
		return toPropertyValue(scope.getListStyle());
	}

	/**
	 * Set shorthand properties for list items
	 */
	private void setListStyle(ICSS2Properties scope, PropertyValue value)
	{

		// The list shorthand goes through as one string. This class does not write
		// list-style-image or list-style-position itself.
		scope.setListStyle((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify an image as a list-marker
	 */
	private PropertyValue getListStyleImage(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getListStyleImage());
	}

	/**
	 * Specify an image as a list-marker
	 */
	private void setListStyleImage(ICSS2Properties scope, PropertyValue value)
	{

		// The image reference is passed on as text and is not resolved or loaded by this class.
		scope.setListStyleImage((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}

	/**
	 * Specify if the list-item markers  occur inside or outside the content flow
	 */
	private PropertyValue getListStylePosition(ICSS2Properties scope)
	{
		return toPropertyValue(scope.getListStylePosition());
	}

	/**
	 * Specify if the list-item markers  occur inside or outside the content flow
	 */
	private void setListStylePosition(ICSS2Properties scope, PropertyValue value)
	{

		scope.setListStylePosition((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
	}
}
