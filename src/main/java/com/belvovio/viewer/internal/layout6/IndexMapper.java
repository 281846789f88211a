/*
 * Maps 0 to the current culture's positive index and any other index n to n - 1, so 3 gives 2.
 */
package com.belvovio.viewer.internal.layout6;

class IndexMapper {
	static int mapIndex(int index) {
		if (index == 0) {
			return com.belvovio.viewer.internal.calendar3.CultureData
					.getCurrent().getInfo().getPositiveIndex();
		}
		return 0 + index - 1;
	}
}
