/*
 * A Capture that keeps its own value and success flag, plus an optional input, pattern and start3.
 * getValue returns the stored value and getLength returns that value's length.
 */
package com.belvovio.viewer.internal.c.a.s.c.regex;

public class Match2 extends Capture {

	private boolean success;
	private String value;
	protected String pattern;
	private String input;
	@SuppressWarnings("java:S3008")
	protected int start3 = 0;

	/**
	 * Shared unsuccessful match with an empty value, handed out for missing or unmatched groups.
	 */
	static Match2 EMPTY = new Match2("", false);

	public Match2(String value, boolean success) {
		this(value, "", success);
	}

	Match2(String value, String pattern, boolean success) {
		super(value);

		this.value = value;
		this.success = success;
		this.pattern = pattern;
	}

	public Match2(String value, String input, String pattern, boolean success, int startAt) {
		super(value);

		this.value = value;
		this.success = success;
		this.start3 = startAt;
		this.input = input;
		this.pattern = pattern;
	}

	public boolean isSuccess() {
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
