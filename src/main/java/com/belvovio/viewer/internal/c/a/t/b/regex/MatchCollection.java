/*
 * Holds RegexMatch objects in insertion order. Only this package can add to it, through the
 * package-private add method; outside code reads it by size, index and iteration.
 */
package com.belvovio.viewer.internal.c.a.t.b.regex;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchCollection implements Iterable<RegexMatch> {
	private ArrayList<RegexMatch> matches = new ArrayList<RegexMatch> ();

	void add(RegexMatch match) {
		this.matches.add(match);
	}

	public int size() {
		return matches.size();
	}

	public RegexMatch get (int index) {
		return matches.get(index);
	}

	@Override
	public Iterator<RegexMatch> iterator() {
		return this.matches.iterator();
	}
}
