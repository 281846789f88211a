/*
 * Maps 1, 2 and 3 to 0, 2 and 1; 0 and any other value give the current culture's negative index.
 */
package com.belvovio.viewer.internal.layout6;

class OrientationMapper {
	static int map(int value) {
		switch (value) {
		case 0:
			return com.belvovio.viewer.internal.calendar3.CultureData
					.getCurrent().getInfo().getNegativeIndex();
		case 1:
			return 0;
		case 2:
			return 2;
		case 3:
			return 1;
		}
		return com.belvovio.viewer.internal.calendar3.CultureData
				.getCurrent().getInfo().getNegativeIndex();
	}
}
