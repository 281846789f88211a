/*
 * Keeps matches in the order add is called and iterates them through the backing list.
 */
package com.belvovio.viewer.internal.regex3;

import java.util.ArrayList;
import java.util.Iterator;

public class RegexMatchCollection implements Iterable<RegexMatch> {
	private final ArrayList<RegexMatch> matches = new ArrayList<RegexMatch>();

	void add(RegexMatch match) {
		matches.add(match);
	}

	@Override
	public Iterator<RegexMatch> iterator() {
		return matches.iterator();
	}
}
