/*
 * Decides whether a CssRule passes based on its id; of builds a filter that accepts a rule when
 * its id is in the given set.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.codec.read.CssRule;
import java.util.Arrays;

abstract class ElementFilter {

	public abstract boolean accept(CssRule e);

	public static ElementFilter of(final int... ids) {
		return new IdFilter(ids);
	}

	private static class IdFilter extends ElementFilter {

		private int[] ids;

		/**
		 * Sorts in place, as binarySearch requires, so an array passed directly to of is reordered
		 * for the caller too.
		 */
		public IdFilter(int... values) {
			this.ids = values;
			Arrays.sort(this.ids);
		}

		@Override
		public boolean accept(CssRule e) {
			return Arrays.binarySearch(this.ids, e.getId()) >= 0;
		}

	}
}
