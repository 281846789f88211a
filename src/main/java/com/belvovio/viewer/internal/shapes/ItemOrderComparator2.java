/*
 * Orders Worksheet objects by ascending sort order, breaking ties by ascending getIndex6; any
 * other argument type fails the cast.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class ItemOrderComparator2 implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		Worksheet o11 = (Worksheet)o1;
		Worksheet o22 = (Worksheet)o2;
		if (o11.getSortOrder() > o22.getSortOrder())
			return 1;
		else if (o11.getSortOrder() == o22.getSortOrder()) {
			if (o11.getIndex6() < o22.getIndex6())
				return -1;
			else if (o11.getIndex6() > o22.getIndex6())
				return 1;
			else
				return 0;
		} else
			return -1;
	}
}
