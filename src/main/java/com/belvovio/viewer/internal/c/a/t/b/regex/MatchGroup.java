/*
 * Holds one captured group's text, whether it matched, its group number, its name and the
 * whole-match text. The text is passed to TextSegment and also kept in value, which getText
 * returns directly.
 */
package com.belvovio.viewer.internal.c.a.t.b.regex;

public class MatchGroup extends TextSegment {
	/**
	 * A single shared, unsuccessful instance with empty text, returned for missing or
	 * non-participating groups.
	 */
	static MatchGroup EMPTY = new MatchGroup("", false);
	protected int index = 0;
	private String value;
	private boolean success;
	private String extra;
	protected String groupName;

	public MatchGroup(String result, boolean success) {
		this(result, "", success);
	}

	MatchGroup(String result, String groupName, boolean success) {
		super(result);
		value = result;
		this.success = success;
		this.groupName = groupName;
	}

	public MatchGroup(String result, String extra, String groupName,
			boolean success, int index) {
		super(result);
		value = result;
		this.success = success;
		this.index = index;
		this.extra = extra;
		this.groupName = groupName;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getText() {
		return value;
	}
}
