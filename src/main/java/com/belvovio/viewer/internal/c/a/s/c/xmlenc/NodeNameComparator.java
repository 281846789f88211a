/*
 * Orders nodes so those that XmlHelper.isEncrypted reports as true come first, and sorts the
 * remaining nodes by ordinal comparison of their local names.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.common.lang.xml.SlideRef;

import java.util.Comparator;

public class NodeNameComparator implements Comparator {

	@Override
	public final int compare(Object first, Object second) {
		SlideRef firstNode = TypeUtil.cast(first, SlideRef.class);
		SlideRef secondNode = TypeUtil.cast(second, SlideRef.class);
		if (firstNode != null && secondNode != null) {
			boolean firstEncrypted = XmlHelper.isEncrypted(firstNode);
			boolean secondEncrypted = XmlHelper.isEncrypted(secondNode);
			// Two flagged nodes compare equal, so their relative order is left to the sort; a
			// flagged node against an unflagged one gives -1.
			if (firstEncrypted && secondEncrypted) {
				return 0;
			} else if (firstEncrypted) {
				return -1;
			} else if (secondEncrypted) {
				return 1;
			} else {
				return StringUtil.compareOrdinal(firstNode.getLocalName(), secondNode.getLocalName());
			}
		} else {
			// Thrown whenever either cast yields null.
			throw new ArgumentException2();
		}
	}

}
