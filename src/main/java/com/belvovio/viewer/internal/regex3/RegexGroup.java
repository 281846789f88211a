/*
 * A captured group that holds its own value and success flag, so value and length come from that
 * string rather than from an index into the input. The five-argument constructor also records the
 * whole match and the group's number.
 */
package com.belvovio.viewer.internal.regex3;

public class RegexGroup extends Capture {
	/**
	 * A shared failed group with empty text, returned for absent or out-of-range groups.
	 */
	static RegexGroup EMPTY = new RegexGroup("", false);

	private final String value;
	private final boolean success;
	private String fullInput;
	protected String groupRegexp;
	protected int groupIndex = 0;

	public RegexGroup(String text, boolean success) {
		this(text, "", success);
	}

	RegexGroup(String text, String groupRegexp, boolean success) {
		super(text);
		this.value = text;
		this.success = success;
		this.groupRegexp = groupRegexp;
	}

	public RegexGroup(String text, String fullInput, String groupRegexp, boolean success, int groupIndex) {
		super(text);
		this.value = text;
		this.success = success;
		this.groupIndex = groupIndex;
		this.fullInput = fullInput;
		this.groupRegexp = groupRegexp;
	}

	/**
	 * Gets a value that indicates whether the match is successful.
	 */
	public boolean getSuccess() {
		return success;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int getLength() {
		return value.length();
	}
}
