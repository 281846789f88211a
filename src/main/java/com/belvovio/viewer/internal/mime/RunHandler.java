/*
 * Pairs a two-character text with an integer level, parsed from strings such as "12ab", where the
 * leading digits give the level. toString writes the same form back and leaves out a zero level.
 * equals and hashCode both use text and level. toOrdinal and toShortOrdinal look up the
 * upper-cased text in ORDER_TABLE and map its position to a number.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class RunHandler {

	public static final RunHandler FIRST = new RunHandler("", 0);
	public static final RunHandler SECOND = new RunHandler("", 0);
	public static final RunHandler THIRD = new RunHandler("", 0);
	public static final RunHandler FOURTH = new RunHandler("", 0);
	public static final RunHandler FIFTH = new RunHandler("", 0);
	public static final RunHandler SIXTH = new RunHandler("", 0);
	public static final RunHandler SEVENTH = new RunHandler("", 0);
		
	private final String text;
	public int getLevel(){return level;}
	private final int level;
	public RunHandler(String name) {
		Preconditions.requireNonNull(name, XorStrings.decode(new byte[] {}));
		// everything before the last two characters is the numeric level
		level = name.length() > 2 ? Int32.parse(StringHelper.substring(name,0, name.length()-2)) : 0;
		// The text is the last two characters: "12ab" gives level 12 and text "ab", while "ab"
		// gives level 0 and text "ab".
		text = StringHelper.substringFrom(name, name.length()-2);		
	}
	/**
	 * Sets text and level directly, with no parsing and no null check.
	 */
	public RunHandler(String text, int level) {
		this.text = text;
		this.level = level;
	}
	public final String getText(){
		return text;
	}

	@Override
	public String toString() {
		final StringBuilderWrapper strBuilderWrapper = new StringBuilderWrapper();
		// A zero level is left out, so level 0 with text "ab" prints "ab" and level 3 prints
		// "3ab"; the name constructor parses both back to the same values.
		if (getLevel() != 0)
			strBuilderWrapper.appendInt(getLevel());
		strBuilderWrapper.append(getText());
		return strBuilderWrapper.toString();
	}	

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (false == obj instanceof RunHandler)
			return false;
		final RunHandler other = (RunHandler)obj;
		return StringHelper.valueEquals(other.getText(), this.getText())
			&& other.getLevel() == this.getLevel();
	}

	@Override
	public int hashCode() {
		// Hashes the text followed by the level, matching equals, which compares both; a null text
		// hashes the same for every level.
		final String source = text == null ? ""
			: StringHelper.concatStrings(new String[] {text, Int32.toStringDefault(level)});
		return source.hashCode();
	}
	
	private static final ChoiceMap ORDER_TABLE = new ChoiceMap( 
		""
		, ""
		, ""
		, ""
		, ""
		, ""
		, ""
		, XorStrings.decode(new byte[] {})
		, XorStrings.decode(new byte[] {})
		, XorStrings.decode(new byte[] {}));
	
	final int toOrdinal()
	{
		// Null text is rejected with BigNumber before the lookup.
		if (text == null)
			throw new BigNumber(XorStrings.decode(new byte[] {}));
		// Table positions 0 to 9 map to 1 to 10; text that is not found throws FormatException2.
		switch(ORDER_TABLE.indexOf(StringHelper.toUpper(text)))
		{
			case 0: return 1;
			case 1: return 2;
			case 2: return 3;
			case 3: return 4;
			case 4: return 5;
			case 5: return 6;
			case 6: return 7;
			case 7: return 8;
			case 8: return 9;
			case 9: return 10;
		}
		throw new FormatException2(StringHelper.concatStrings(new String[] {}));
	}
	
	final int toShortOrdinal()
	{
		if (text == null)
			throw new BigNumber(XorStrings.decode(new byte[] {}));
		// Positions 0 to 5 map to 1 to 6 and position 6 maps to 0, so the same entry gives 7 from
		// toOrdinal but 0 here; positions 7 to 9, which toOrdinal accepts, throw FormatException2
		// here.
		switch(ORDER_TABLE.indexOf(StringHelper.toUpper(text)))
		{
			case 0: return 1;
			case 1: return 2;
			case 2: return 3;
			case 3: return 4;
			case 4: return 5;
			case 5: return 6;
			case 6: return 0;
		}
		throw new FormatException2(StringHelper.concatStrings(new String[] {}));
	}
}
