/*
 * Builds comparators that order ItemWrapper entries by one property of the Element2 each wraps,
 * chosen by an integer code passed to one of two factory methods. Every comparator follows the
 * same pattern. A null wrapper raises ArgumentException, and an EmptyShape on either side yields
 * 0. Values within the TextGeometry.isNearlyEqual tolerance also yield 0. Otherwise a less-than
 * test picks -1 or 1. Each Reverse class returns the opposite sign of its forward counterpart, and
 * the reverse factory accepts only some of the codes the forward factory accepts.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

import java.util.Comparator;

/**
 * Holds only static factories and stateless private comparator classes. Each factory call builds a
 * new instance, so no state is shared between returned comparators.
 */
public class PlanePointerComparers {
	/**
	 * Maps codes 0 through 12 to a forward comparator; for example, code 10 yields area ordering
	 * and code 12 ordering by getOrder. Any other code, negatives included, reaches the default
	 * branch and throws InvalidOperationException, so the method never returns null.
	 */
	public static Comparator<ItemWrapper> createComparer(int referenceSet) {
		Comparator<ItemWrapper> planePointerComparer = null;
		switch (referenceSet) {
			case 0:
				planePointerComparer = new BoxCThenBComparer();
				break;
			case 1:
				planePointerComparer = new BoxIComparer();
				break;
			case 2:
				planePointerComparer = new BoxBComparer();
				break;
			case 3:
				planePointerComparer = new BoxEComparer();
				break;
			case 4:
				planePointerComparer = new BoxGComparer();
				break;
			case 5:
				planePointerComparer = new DetailBComparer();
				break;
			case 6:
				planePointerComparer = new ElementBComparer();
				break;
			case 7:
				planePointerComparer = new ElementCComparer();
				break;
			case 8:
				planePointerComparer = new BoxCComparer();
				break;
			case 9:
				planePointerComparer = new BoxJComparer();
				break;
			case 10:
				planePointerComparer = new BoxAreaComparer();
				break;
			case 11:
				planePointerComparer = new BoxAspectComparer();
				break;
			case 12:
				planePointerComparer = new OrderComparer();
				break;
			default:
				throw new InvalidOperationException("Please report exception. Comparer not implemented.");
		}
		return planePointerComparer;
	}

	/**
	 * Supports only codes 2, 4, 8, 9, 10, 11 and 12, which mirror the forward left, bottom,
	 * height, width, area, aspect and order comparers. Codes 0, 1, 3, 5, 6 and 7 work in
	 * createComparer but throw InvalidOperationException here, so callers must not assume every
	 * forward code has a reverse.
	 */
	public static Comparator<ItemWrapper> createReverseComparer(int referenceSet) {
		Comparator<ItemWrapper> planePointerComparer = null;
		switch (referenceSet) {

			case 2:
				planePointerComparer = new ReverseBoxBComparer();
				break;
			case 4:
				planePointerComparer = new ReverseBoxGComparer();
				break;
			case 8:
				planePointerComparer = new ReverseBoxCComparer();
				break;
			case 9:
				planePointerComparer = new ReverseBoxJComparer();
				break;
			case 10:
				planePointerComparer = new ReverseBoxAreaComparer();
				break;
			case 11:
				planePointerComparer = new ReverseBoxAspectComparer();
				break;
			case 12:
				planePointerComparer = new ReverseOrderComparer();
				break;
			default:
				throw new InvalidOperationException("Please report exception. Reverse order comparer not implemented.");
		}
		return planePointerComparer;
	}

	/**
	 * Sorts row by row: ascending by position Y, and only when the two Y values are nearly equal
	 * does position X break the tie. For positions (5, 10) and (3, 10), Y matches and 5 - 3 is
	 * positive, so the result is 1 and the second item sorts first.
	 */
	private static class BoxCThenBComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			// Rejects a null wrapper rather than ordering it, so a list holding a null fails the
			// whole sort with ArgumentException.
			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			// Only the wrapped Element2 is compared, never the wrapper itself, so two wrappers
			// around elements at the same place tie.
			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			// Empty shapes compare as equal to everything
			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getPosition().getY(), e2.getPosition().getY())) {
				if (TextGeometry.isNearlyEqual(e1.getPosition().getX(), e2.getPosition().getX())) {
					result = 0;
				} else if ((e1.getPosition().getX() - e2.getPosition().getX()) < 0) {
					result = -1;
				} else {
					result = 1;
				}
			} else if ((e1.getPosition().getY() - e2.getPosition().getY()) < 0) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds top. Tops within tolerance compare equal, and no secondary key separates
	 * them.
	 */
	private static class BoxIComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getTop(), e2.getBounds().getTop())) {
				result = 0;
			} else if (e1.getBounds().getTop() < e2.getBounds().getTop()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds right edge, with nearly equal edges treated as ties; code 3, which has
	 * no reverse form.
	 */
	private static class BoxEComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getRight(), e2.getBounds().getRight())) {
				result = 0;
			} else if (e1.getBounds().getRight() < e2.getBounds().getRight()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds left edge; this is code 2 in createComparer, and ReverseBoxBComparer is
	 * its descending counterpart.
	 */
	private static class BoxBComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getLeft(), e2.getBounds().getLeft())) {
				result = 0;
			} else if (e1.getBounds().getLeft() < e2.getBounds().getLeft()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds bottom edge; code 4, reversed by ReverseBoxGComparer.
	 */
	private static class BoxGComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getBottom(), e2.getBounds().getBottom())) {
				result = 0;
			} else if (e1.getBounds().getBottom() < e2.getBounds().getBottom()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by the Y coordinate of getPivot rather than of position or bounds; code 7, which
	 * has no reverse form.
	 */
	private static class ElementCComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getPivot().getY(), e2.getPivot().getY())) {
				result = 0;
			} else if (e1.getPivot().getY() < e2.getPivot().getY()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by the pivot X coordinate; code 6, with no reverse form.
	 */
	private static class ElementBComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getPivot().getX(), e2.getPivot().getX())) {
				result = 0;
			} else if (e1.getPivot().getX() < e2.getPivot().getX()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by the anchor X coordinate; code 5, with no reverse form.
	 */
	private static class DetailBComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getAnchor().getX(), e2.getAnchor().getX())) {
				result = 0;
			} else if (e1.getAnchor().getX() < e2.getAnchor().getX()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds height, so shorter elements sort first; code 8.
	 */
	private static class BoxCComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getHeight(), e2.getBounds().getHeight())) {
				result = 0;
			} else if (e1.getBounds().getHeight() < e2.getBounds().getHeight()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds width, so narrower elements sort first; code 9.
	 */
	private static class BoxJComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getWidth(), e2.getBounds().getWidth())) {
				result = 0;
			} else if (e1.getBounds().getWidth() < e2.getBounds().getWidth()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Ascending by bounds area, smaller first; code 10.
	 */
	private static class BoxAreaComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else {
				// Area is width times height computed in float. For 4 by 3 against 2 by 5, b1 is
				// 12 and b2 is 10, so the result is 1 and the second element sorts first. The
				// tolerance check applies to the products, not to the individual sides.
				float b1 = e1.getBounds().getWidth() * e1.getBounds().getHeight();
				float b2 = e2.getBounds().getWidth() * e2.getBounds().getHeight();

				if (TextGeometry.isNearlyEqual(b1, b2)) {
					result = 0;
				} else if (b1 < b2) {
					result = -1;
				} else {
					result = 1;
				}
			}

			return result;

		}
	}

	/**
	 * Orders by the width-over-height ratio with larger ratios first, since b1 < b2 yields 1.
	 * ReverseBoxAspectComparer, reached through code 11 in createReverseComparer, sorts smaller
	 * ratios first.
	 */
	private static class BoxAspectComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else {
				// Guards the divisions below: an element whose bounds report isEmpty aborts the
				// sort with ArgumentException instead of being ordered.
				if (e1.getBounds().isEmpty() || e2.getBounds().isEmpty()) {
					throw new ArgumentException(
							"Please report exception. Empty bounding box found for PageElement instance.");
				} else {
					// For bounds 4 by 2 against 3 by 3, b1 is 2 and b2 is 1. Since b1 is larger,
					// the result is -1 and the wider element sorts first.
					float b1 = e1.getBounds().getWidth() / e1.getBounds().getHeight();
					float b2 = e2.getBounds().getWidth() / e2.getBounds().getHeight();

					if (TextGeometry.isNearlyEqual(b1, b2)) {
						result = 0;
					} else if (b1 < b2) {
						result = 1;
					} else {
						result = -1;
					}
				}
			}

			return result;

		}
	}

	/**
	 * Ascending by getOrder, passed through the same tolerance check as the geometric values; code
	 * 12.
	 */
	private static class OrderComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getOrder(), e2.getOrder())) {
				result = 0;
			} else if (e1.getOrder() < e2.getOrder()) {
				result = -1;
			} else {
				result = 1;
			}

			return result;

		}
	}

	/**
	 * Descending by bounds left edge, mirroring BoxBComparer. For lefts 2 and 7 the result is 1,
	 * so the element at 7 sorts first.
	 */
	private static class ReverseBoxBComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getLeft(), e2.getBounds().getLeft())) {
				result = 0;
			} else if (e1.getBounds().getLeft() < e2.getBounds().getLeft()) {
				result = 1;
			} else {
				result = -1;
			}

			return result;

		}
	}

	/**
	 * Descending by bounds bottom, mirroring BoxGComparer for code 4.
	 */
	private static class ReverseBoxGComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getBottom(), e2.getBounds().getBottom())) {
				result = 0;
			} else if (e1.getBounds().getBottom() < e2.getBounds().getBottom()) {
				result = 1;
			} else {
				result = -1;
			}

			return result;

		}
	}

	/**
	 * Descending by bounds height, taller first; mirrors BoxCComparer for code 8.
	 */
	private static class ReverseBoxCComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getHeight(), e2.getBounds().getHeight())) {
				result = 0;
			} else if (e1.getBounds().getHeight() < e2.getBounds().getHeight()) {
				result = 1;
			} else {
				result = -1;
			}

			return result;

		}
	}

	/**
	 * Descending by bounds width, wider first; mirrors BoxJComparer for code 9.
	 */
	private static class ReverseBoxJComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getBounds().getWidth(), e2.getBounds().getWidth())) {
				result = 0;
			} else if (e1.getBounds().getWidth() < e2.getBounds().getWidth()) {
				result = 1;
			} else {
				result = -1;
			}

			return result;

		}
	}

	/**
	 * Descending by width times height, larger area first. For areas 12 and 10 the result is -1,
	 * so the element with area 12 stays ahead.
	 */
	private static class ReverseBoxAreaComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else {
				float b1 = e1.getBounds().getWidth() * e1.getBounds().getHeight();
				float b2 = e2.getBounds().getWidth() * e2.getBounds().getHeight();

				if (TextGeometry.isNearlyEqual(b1, b2)) {
					result = 0;
				} else if (b1 < b2) {
					result = 1;
				} else {
					result = -1;
				}
			}

			return result;

		}
	}

	/**
	 * Orders by width over height with smaller ratios first, the opposite of BoxAspectComparer.
	 * For ratios 2 and 1 the result is 1, placing the ratio-1 element first. It applies the same
	 * empty-bounds guard before dividing.
	 */
	private static class ReverseBoxAspectComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else {
				if (e1.getBounds().isEmpty() || e2.getBounds().isEmpty()) {
					throw new ArgumentException(
							"Please report exception. Empty bounding box found for PageElement instance.");
				} else {
					float b1 = e1.getBounds().getWidth() / e1.getBounds().getHeight();
					float b2 = e2.getBounds().getWidth() / e2.getBounds().getHeight();

					if (TextGeometry.isNearlyEqual(b1, b2)) {
						result = 0;
					} else if (b1 < b2) {
						result = -1;
					} else {
						result = 1;
					}
				}
			}

			return result;

		}
	}

	/**
	 * Descending by getOrder, so the highest order value sorts first; mirrors OrderComparer for
	 * code 12.
	 */
	private static class ReverseOrderComparer implements Comparator<ItemWrapper> {
		@Override
		public int compare(ItemWrapper x, ItemWrapper y) {
			int result = 0;

			if (x == null || y == null) {
				throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
			}

			Element2 e1 = x.getElement();
			Element2 e2 = y.getElement();

			if (e1 instanceof EmptyShape || e2 instanceof EmptyShape) {
				result = 0;
			} else if (TextGeometry.isNearlyEqual(e1.getOrder(), e2.getOrder())) {
				result = 0;
			} else if (e1.getOrder() < e2.getOrder()) {
				result = 1;
			} else {
				result = -1;
			}

			return result;

		}
	}
}
