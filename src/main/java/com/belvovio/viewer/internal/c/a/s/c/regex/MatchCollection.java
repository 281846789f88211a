/*
 * Keeps RegexMatch objects in the order package code adds them. get reads by index and throws for
 * an index out of range, as ArrayList does.
 */
package com.belvovio.viewer.internal.c.a.s.c.regex;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchCollection implements Iterable<RegexMatch> {
	private ArrayList<RegexMatch> matches = new ArrayList<>();

	void add(RegexMatch match) {
		matches.add(match);
	}

	public int getCount() {
		return matches.size();
	}

	public RegexMatch get(int i) {
		return matches.get(i);
	}

	@Override
	public Iterator<RegexMatch> iterator() {
		return matches.iterator();
	}

}
