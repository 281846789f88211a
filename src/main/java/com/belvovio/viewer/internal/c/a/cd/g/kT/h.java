/*
 * Static helpers that scale floats by fixed factors, snap values to a grid, and derive positions,
 * extents and fit tests from the o page-state passed in. Most o methods branch on i() with cases
 * 0, 90, 180 and 270, swapping which axis they touch or negating a step, and store a new n point
 * or v rectangle back through a(...), k(...), c(...) or f(...). Each method that moves dew() first
 * records the current dew() point through d(...), then writes the moved point through c(...). The
 * angle helpers at the end split a length into two components, with dE and dF forced to exact zero
 * at whole multiples of 90 or 180 degrees.
 */
package com.belvovio.viewer.internal.c.a.cd.g.kT;

import com.belvovio.viewer.internal.imaging.r;
import com.belvovio.viewer.internal.imaging.w;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.geometry6.v;

public final class h {
	public static float a() {
		return 1.3333334f;
	}

	public static float a(float value) {
		return value * 72.0f;
	}

	public static float b(float value) {
		return value * 28.346457f;
	}

	/**
	 * Ten times smaller than b, so c(10) gives 28.346457.
	 */
	public static float c(float value) {
		return value * 28.346457f / 10.0f;
	}

	/**
	 * Undoes c: c(10) is 28.346457, and e(28.346457) returns 10.
	 */
	public static float e(float value) {
		return value / 2.8346457f;
	}

	public static float dw(float value) {
		return value * 0.24f;
	}

	/**
	 * unitsPerInch is promoted to float, so zero gives Infinity or NaN instead of throwing; c(144,
	 * 96) gives 72 * 1.5 = 108.
	 */
	public static float c(float value, int unitsPerInch) {
		return 72.0f * (value / unitsPerInch);
	}

	/**
	 * dx and dy are near inverses: 0.6 * 1.6666666 is 0.99999996, so dy(dx(x)) comes back within
	 * float rounding of x.
	 */
	public static float dx(float value) {
		return value * 0.6f;
	}

	public static float dy(float value) {
		return value * 1.6666666f;
	}

	/**
	 * Worked example: a(144, 1) gives 17280 / 72 = 240; a zero baseDpi yields Infinity or NaN, not
	 * an exception.
	 */
	public static float a(float dpi, float baseDpi) {
		return 120.0f * dpi / (72.0f * baseDpi);
	}

	public static float dz(float value) {
		return value * 1.5f;
	}

	public static float b(float factor, float value) {
		return factor * dz(value);
	}

	/**
	 * Same shape as a(dpi, baseDpi) with 48 in place of 120, so K is 0.4 times that result for
	 * equal inputs.
	 */
	public static float K(float dpi, float baseDpi) {
		return 48.0f * dpi / (72.0f * baseDpi);
	}

	/**
	 * The int is promoted, so a(3) is 16 and a(0) is Infinity instead of an ArithmeticException;
	 * b(int) and a(int, float) behave the same way.
	 */
	public static float a(int count) {
		return 48.0f / count;
	}

	public static float dA(float value) {
		return value / 10.0f;
	}

	public static float dB(float value) {
		return value * 0.070866145f;
	}

	public static float dC(float value) {
		return 72.0f / value;
	}

	public static float b(int count) {
		return 72.0f / count;
	}

	public static float a(int perInch, float total) {
		return total / perInch;
	}

	public static float dD(float dpi) {
		return 120.0f / dpi;
	}

	// Rounds the value to the nearest multiple of 120 / divisor.
	public static float d(float value, int divisor) {
		// With divisor 0 the spacing is Infinity, the remainder equals value for any finite value,
		// and the method returns 0.
		float spacing = 120.0f / divisor;
		float remainder = value % spacing;
		// Strictly greater, so an exact half rounds down: with divisor 4 the spacing is 30, 50
		// leaves 20 and rises to 60, while 45 leaves 15 and drops to 30.
		if (remainder > spacing / 2.0f) {
			return value + (spacing - remainder);
		}
		return value - remainder;
	}

	/**
	 * Scales by dy before snapping: e(30, 4) turns 30 into 49.999998, whose remainder of 19.999998
	 * exceeds 15, so it rounds up to about 60.
	 */
	public static float e(float valueInPoints, int divisor) {
		return d(dy(valueInPoints), divisor);
	}

	/**
	 * Keeps bvZ().c() and replaces only x; i() values above 90 add o() to the n() count. With g()
	 * 10, n() 2, o() 3 and l() 10, dx is 6, giving 22 for i() 0 and 40 for i() 180.
	 */
	public static void a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		float x;
		if (pageState.i() > 90) {
			x = pageState.g() + (pageState.n() + pageState.o()) * dx(pageState.l());
		} else {
			x = pageState.g() + pageState.n() * dx(pageState.l());
		}
		pageState.a(new com.belvovio.viewer.internal.c.a.cd.g.u.n(x, pageState.bvZ().c()));
	}

	/**
	 * Keeps bvZ().b() and replaces only y. For i() 90 or 180 y is measured back from dey().d()
	 * less dey().h(); for 0, 270 or any other value it is measured forward from h().
	 */
	public static void b(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		float y;
		if (pageState.i() != 0 && pageState.i() != 270) {
			y = pageState.dey().d() - pageState.dey().h() - pageState.p() * dz(pageState.m());
		} else {
			y = pageState.h() + pageState.p() * dz(pageState.m());
		}
		pageState.a(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.bvZ().b(), y));
	}

	/**
	 * c and d compute the same two expressions with the branches swapped: c puts the result in the
	 * third v argument and keeps dev().c() as the fourth, d keeps dev().j() as the third.
	 */
	public static void c(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		float widthExtent;
		if (pageState.i() != 0 && pageState.i() != 180) {
			widthExtent = pageState.dey().f() - pageState.p() * dz(pageState.m()) - pageState.h();
		} else {
			widthExtent = (pageState.o() - pageState.n()) * dx(pageState.l());
		}
		pageState.a(new v(0.0f, 0.0f, widthExtent, pageState.dev().c()));
	}

	public static void d(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		float heightExtent;
		if (pageState.i() != 0 && pageState.i() != 180) {
			heightExtent = (pageState.o() - pageState.n()) * dx(pageState.l());
		} else {
			heightExtent = pageState.dey().f() - pageState.p() * dz(pageState.m());
		}
		pageState.a(new v(0.0f, 0.0f, pageState.dev().j(), heightExtent));
	}

	/**
	 * The float passes through ad.d and dh.c.e to become an int; in the 0/180 branch p() is
	 * subtracted after that conversion, not before.
	 */
	public static int a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, r paperFormat) {
		int rowIndex;
		if (pageState.i() != 0 && pageState.i() != 180) {
			rowIndex = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.d(
					(pageState.o() - pageState.n()) * dx(pageState.l()) / dz(pageState.m())));
		} else {
			rowIndex = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.d(K(paperFormat.f() - 36.0f, pageState.m())))
					- pageState.p();
		}
		return rowIndex;
	}

	/**
	 * Stores through f(...) only for the four listed i() values; any other value leaves it
	 * untouched. Case 180 is case 0 without the q() term.
	 */
	public static void b(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, r paperFormat) {
		switch (pageState.i()) {
		case 0:
			pageState.f(pageState.h() + (pageState.p() + pageState.q()) * dz(pageState.m()));
			break;
		case 90:
			pageState.f(pageState.g() + pageState.n() * dx(pageState.l()) + pageState.q() * dz(pageState.m()));
			break;
		case 180:
			pageState.f(pageState.h() + pageState.p() * dz(pageState.m()));
			break;
		case 270:
			pageState.f(pageState.g() + pageState.n() * dx(pageState.l()));
			break;
		default:
			break;
		}
	}

	/**
	 * For i() 90 the x shifts forward by 0.75 * dz(m()) and for 270 backward, so m() 2 gives a
	 * 2.25 shift; 0 and 180 keep bvZ().b(), and any other value yields 0. y always comes from
	 * bCn().c().
	 */
	public static void e(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		float targetX = 0.0f;
		if (pageState.i() != 0 && pageState.i() != 180) {
			if (pageState.i() == 90) {
				targetX = pageState.bvZ().b() + 0.75f * dz(pageState.m());
			} else if (pageState.i() == 270) {
				targetX = pageState.bvZ().b() - 0.75f * dz(pageState.m());
			}
		} else {
			targetX = pageState.bvZ().b();
		}
		pageState.k(new com.belvovio.viewer.internal.c.a.cd.g.u.n(targetX, pageState.bCn().c()));
	}

	/**
	 * Mirrors e(o) on the y axis: 0 shifts forward, 180 backward, 90 and 270 keep bvZ().c(), any
	 * other value yields 0; x comes from bCn().b().
	 */
	public static void f(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		float targetY = 0.0f;
		if (pageState.i() == 0) {
			targetY = pageState.bvZ().c() + 0.75f * dz(pageState.m());
		} else if (pageState.i() != 90 && pageState.i() != 270) {
			if (pageState.i() == 180) {
				targetY = pageState.bvZ().c() - 0.75f * dz(pageState.m());
			}
		} else {
			targetY = pageState.bvZ().c();
		}
		pageState.k(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.bCn().b(), targetY));
	}

	/**
	 * Returns false as soon as the extent overshoots; fits is never reassigned. When h() is
	 * non-zero, and either not 3 or dey().k() holds, it uses c() * p() with no tolerance;
	 * otherwise e() * p() with 1e-05 slack for i() 90/270 and 0.01 for 0/180. Example: dew().c()
	 * 100, e() 10, p() 2 and a limit of 119.995 overshoots by 0.005, so it fits.
	 */
	public static boolean a(com.belvovio.viewer.internal.c.a.cd.g.kO.n imageState,
			com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		boolean fits = true;
		if (imageState.h() != 0 && (imageState.h() != 3 || pageState.dey().k())) {
			if (pageState.i() != 0 && pageState.i() != 180) {
				if (pageState.dew().b() + imageState.c() * imageState.p() > pageState.dey().c()
						- pageState.dey().g()) {
					return false;
				}
			} else if (pageState.dew().c() + imageState.c() * imageState.p() > pageState.dey().d()
					- pageState.dey().h()) {
				return false;
			}
		} else if (pageState.i() != 0 && pageState.i() != 180) {
			if (pageState.dew().b() + imageState.e() * imageState.p()
					- (pageState.dey().c() - pageState.dey().g()) > 1e-05f) {
				return false;
			}
		} else if (pageState.dew().c() + imageState.e() * imageState.p()
				- (pageState.dey().d() - pageState.dey().h()) > 0.01f) {
			return false;
		}
		return fits;
	}

	/**
	 * Returns true while both edges stay inside the limits less h() and g(). Once either passes
	 * them, it returns false only if t() alone is within dey().d() and the right edge is within
	 * dey().c(). Example: d() 100, h() 10, dfu().c() 80, t() 20 passes 90, yet t() stays under
	 * 100, so with a fitting right edge the result is false.
	 */
	public static boolean a(com.belvovio.viewer.internal.c.a.cd.g.kU.d shape,
			com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		if (!(shape.dfu().c() + shape.t() > pageState.dey().d() - pageState.dey().h())
				&& !(shape.dfu().b() + shape.s() > pageState.dey().c() - pageState.dey().g())) {
			return true;
		}
		if (!(shape.t() > pageState.dey().d()) && !(shape.dfu().b() + shape.s() > pageState.dey().c())) {
			return false;
		}
		return true;
	}

	/**
	 * For 0/180 y moves by plus or minus amount and x is reset to bvZ().b(); for 90/270 x moves
	 * and y is reset to bvZ().c(). Any other i() leaves both offsets at zero, so c(...) receives
	 * the point (0, 0).
	 */
	public static void a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, float amount) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float offsetX = 0.0f;
		float offsetY = 0.0f;
		switch (pageState.i()) {
		case 0:
			offsetY = pageState.dew().c() + amount;
			offsetX = pageState.bvZ().b();
			break;
		case 90:
			offsetX = pageState.dew().b() + amount;
			offsetY = pageState.bvZ().c();
			break;
		case 180:
			offsetY = pageState.dew().c() - amount;
			offsetX = pageState.bvZ().b();
			break;
		case 270:
			offsetX = pageState.dew().b() - amount;
			offsetY = pageState.bvZ().c();
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(offsetX, offsetY));
	}

	/**
	 * Unlike a(o, float), keeps the other dew() coordinate and leaves the point unchanged for
	 * unlisted i() values.
	 */
	public static void b(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, float amount) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float x = 0.0f;
		float y = 0.0f;
		switch (pageState.i()) {
		case 0:
			y = amount;
			break;
		case 90:
			x = amount;
			break;
		case 180:
			y = -amount;
			break;
		case 270:
			x = -amount;
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b() + x, pageState.dew().c() + y));
	}

	/**
	 * Resets x to bvZ().b() for 0/180 or y to bvZ().c() for 90/270, keeping the other dew()
	 * coordinate.
	 */
	public static void g(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float x = pageState.dew().b();
		float y = pageState.dew().c();
		switch (pageState.i()) {
		case 0:
			x = pageState.bvZ().b();
			break;
		case 90:
			y = pageState.bvZ().c();
			break;
		case 180:
			x = pageState.bvZ().b();
			break;
		case 270:
			y = pageState.bvZ().c();
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(x, y));
	}

	/**
	 * Moves count steps of dx(l()) along x for 0 (forward) and 180 (back), or dz(m()) along y for
	 * 90 (back) and 270 (forward). With l() 10 and count 3 at i() 0, x grows by 18.
	 */
	public static void a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, int count) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float offsetX = 0.0f;
		float offsetY = 0.0f;
		switch (pageState.i()) {
		case 0:
			offsetX += count * dx(pageState.l());
			break;
		case 90:
			offsetY -= count * dz(pageState.m());
			break;
		case 180:
			offsetX -= count * dx(pageState.l());
			break;
		case 270:
			offsetY += count * dz(pageState.m());
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b() + offsetX,
				pageState.dew().c() + offsetY));
	}

	/**
	 * One step opposite to a(o, 1) for each i() value: 0 moves back by dx(l()), 90 forward by
	 * dz(m()), and so on.
	 */
	public static void h(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float offsetX = 0.0f;
		float offsetY = 0.0f;
		switch (pageState.i()) {
		case 0:
			offsetX -= dx(pageState.l());
			break;
		case 90:
			offsetY += dz(pageState.m());
			break;
		case 180:
			offsetX += dx(pageState.l());
			break;
		case 270:
			offsetY -= dz(pageState.m());
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b() + offsetX,
				pageState.dew().c() + offsetY));
	}

	/**
	 * Same directions as a(o, int), but moves by the raw offset instead of count unit steps.
	 */
	public static void c(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, float offset) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float offsetX = 0.0f;
		float offsetY = 0.0f;
		switch (pageState.i()) {
		case 0:
			offsetX += offset;
			break;
		case 90:
			offsetY -= offset;
			break;
		case 180:
			offsetX -= offset;
			break;
		case 270:
			offsetY += offset;
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b() + offsetX,
				pageState.dew().c() + offsetY));
	}

	/**
	 * Sets one coordinate absolutely from an edge of dey(): g() plus offset for 0, d() less h()
	 * less offset for 90, c() less g() less offset for 180, plain offset for 270.
	 */
	public static void d(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, float offset) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float x = pageState.dew().b();
		float y = pageState.dew().c();
		switch (pageState.i()) {
		case 0:
			x = pageState.dey().g() + offset;
			break;
		case 90:
			y = pageState.dey().d() - pageState.dey().h() - offset;
			break;
		case 180:
			x = pageState.dey().c() - pageState.dey().g() - offset;
			break;
		case 270:
			y = offset;
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(x, y));
	}

	/**
	 * Moves dew() exactly as b(o, float) does: forward along y for 0, x for 90, and backward for
	 * 180 and 270.
	 */
	public static void e(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, float offset) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float x = 0.0f;
		float y = 0.0f;
		switch (pageState.i()) {
		case 0:
			y += offset;
			break;
		case 90:
			x += offset;
			break;
		case 180:
			y -= offset;
			break;
		case 270:
			x -= offset;
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b() + x, pageState.dew().c() + y));
	}

	public static void f(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, float offset) {
		pageState.d(new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c()));
		float x = pageState.dew().b();
		float y = pageState.dew().c();
		switch (pageState.i()) {
		case 0:
			y = pageState.dey().h() + pageState.p() * dz(pageState.m()) + offset;
			break;
		case 90:
			x = pageState.dey().g() + offset;
			break;
		case 180:
			y = pageState.dey().d() - pageState.p() * dz(pageState.m()) - offset;
			break;
		case 270:
			// Expands to dey().c() - 2 * dey().g() + g() - offset, so the o's own g() shifts the
			// result forward.
			x = pageState.dey().c() - (pageState.dey().g() + (pageState.dey().g() - pageState.g())) - offset;
			break;
		default:
			break;
		}
		pageState.c(new com.belvovio.viewer.internal.c.a.cd.g.u.n(x, y));
	}

	/**
	 * y and x pair the two steps oppositely between O and N, both at baseAngle + 90. At baseAngle
	 * 0, dE(90) is exactly zero, so columnFactor moves only x and rowFactor moves only y.
	 */
	public static com.belvovio.viewer.internal.c.a.cd.g.u.n a(w page, com.belvovio.viewer.internal.c.a.cd.g.kO.m source,
			float columnFactor, float rowFactor) {
		com.belvovio.viewer.internal.c.a.cd.g.u.n start = page.dew().buP();
		float baseAngle = source.deq().def();
		float lineStep = page.deJ() * source.deq().deg();
		float columnStep = page.deJ() * source.deq().deh();
		float y = start.c() + O(baseAngle + 90.0f, columnFactor * lineStep)
				+ N(baseAngle + 90.0f, rowFactor * columnStep);
		float x = start.b() + N(baseAngle + 90.0f, columnFactor * lineStep)
				+ O(baseAngle + 90.0f, rowFactor * columnStep);
		return new com.belvovio.viewer.internal.c.a.cd.g.u.n(x, y);
	}

	public static boolean a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, v bounds,
			com.belvovio.viewer.internal.c.a.cd.g.u.n anchor, float horizontalExtent, float verticalExtent) {
		int unusedIndex = 0;
		// Starts from the bounds values; an i() outside the four cases leaves region equal to
		// bounds when it is tested.
		v region = new v(bounds.k(), bounds.l(), bounds.j(), bounds.c());
		float paddedVertical = verticalExtent + 1.0f;
		// With l() 10, dx is 6 and margin 0.6, so the strip's thin side is 1.2; the other set size
		// is horizontalExtent + 1.
		float margin = 0.1f * dx(pageState.l());
		float paddedHorizontal = horizontalExtent + 1.0f;
		switch (pageState.i()) {
		case 0:
			region.c(anchor.b() + bounds.j() - margin);
			region.d(anchor.c());
			region.b(2.0f * margin);
			region.a(paddedHorizontal);
			break;
		case 90:
			region.c(anchor.b());
			region.d(anchor.c() - bounds.j() + margin);
			region.b(paddedHorizontal);
			region.a(2.0f * margin);
			break;
		case 180:
			region.c(anchor.b() - bounds.j() - margin);
			region.d(anchor.c());
			region.b(2.0f * margin);
			region.a(paddedHorizontal);
			break;
		case 270:
			region.c(anchor.b());
			region.d(anchor.c() + bounds.buZ().b() - margin);
			region.b(paddedHorizontal);
			region.a(2.0f * margin);
			break;
		default:
			break;
		}
		return region.j(pageState.dew().buP());
	}

	/**
	 * Same strip test as the previous method, but the switch value and the margin base are passed
	 * in, so rotation i() and metric dx(l()) reproduce it.
	 */
	public static boolean a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState, int rotation, v bounds,
			com.belvovio.viewer.internal.c.a.cd.g.u.n anchor, float horizontalExtent, float verticalExtent,
			float metric) {
		int unusedIndex = 0;
		v region = new v(bounds.k(), bounds.l(), bounds.j(), bounds.c());
		float margin = 0.1f * metric;
		float paddedVertical = verticalExtent + 1.0f;
		float paddedHorizontal = horizontalExtent + 1.0f;
		switch (rotation) {
		case 0:
			region.c(anchor.b() + bounds.j() - margin);
			region.d(anchor.c());
			region.b(2.0f * margin);
			region.a(paddedHorizontal);
			break;
		case 90:
			region.c(anchor.b());
			region.d(anchor.c() - bounds.j() + margin);
			region.b(paddedHorizontal);
			region.a(2.0f * margin);
			break;
		case 180:
			region.c(anchor.b() - bounds.j() - margin);
			region.d(anchor.c());
			region.b(2.0f * margin);
			region.a(paddedHorizontal);
			break;
		case 270:
			region.c(anchor.b());
			region.d(anchor.c() + bounds.buZ().b() - margin);
			region.b(paddedHorizontal);
			region.a(2.0f * margin);
			break;
		default:
			break;
		}
		return region.j(pageState.dew().buP());
	}

	public static com.belvovio.viewer.internal.c.a.cd.g.u.n a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState,
			float unusedFirst, float unusedSecond, float unusedThird) {
		// Each of the four i() cases builds the same point from dew(); any other value returns
		// n.fhn.buP().
		com.belvovio.viewer.internal.c.a.cd.g.u.n rotatedPoint = com.belvovio.viewer.internal.c.a.cd.g.u.n.fhn.buP();
		switch (pageState.i()) {
		case 0:
			rotatedPoint = new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c());
			break;
		case 90:
			rotatedPoint = new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c());
			break;
		case 180:
			rotatedPoint = new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c());
			break;
		case 270:
			rotatedPoint = new com.belvovio.viewer.internal.c.a.cd.g.u.n(pageState.dew().b(), pageState.dew().c());
			break;
		default:
			break;
		}
		return rotatedPoint;
	}

	/**
	 * i and j return the two dey() sizes, swapped for any i() other than 0 or 180.
	 */
	public static float i(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		if (pageState.i() != 0 && pageState.i() != 180) {
			return pageState.dey().f();
		}
		return pageState.dey().e();
	}

	public static float j(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState) {
		if (pageState.i() != 0 && pageState.i() != 180) {
			return pageState.dey().e();
		}
		return pageState.dey().f();
	}

	/**
	 * When h() is 0 the sign and the i/j choice follow i(): with dey().e() 600 and ddW().b() 150,
	 * i() 0 gives 450 and 180 gives -450. Otherwise dey().k() picks between j less ddW().c() and i
	 * less ddW().b().
	 */
	public static float a(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState,
			com.belvovio.viewer.internal.c.a.cd.g.kO.n imageState) {
		if (imageState.h() == 0) {
			switch (pageState.i()) {
			case 90:
				return j(pageState) - imageState.ddW().b();
			case 180:
				return imageState.ddW().b() - i(pageState);
			case 270:
				return imageState.ddW().b() - j(pageState);
			default:
				return i(pageState) - imageState.ddW().b();
			}
		}
		if (pageState.dey().k()) {
			return j(pageState) - imageState.ddW().c();
		}
		return i(pageState) - imageState.ddW().b();
	}

	/**
	 * Mirrors a(o, n) with ddW().c() and the roles of i and j swapped in each case.
	 */
	public static float b(com.belvovio.viewer.internal.c.a.cd.g.kO.o pageState,
			com.belvovio.viewer.internal.c.a.cd.g.kO.n imageState) {
		if (imageState.h() == 0) {
			switch (pageState.i()) {
			case 90:
				return i(pageState) - imageState.ddW().c();
			case 180:
				return imageState.ddW().c() - j(pageState);
			case 270:
				return imageState.ddW().c() - i(pageState);
			default:
				return j(pageState) - imageState.ddW().c();
			}
		}
		if (pageState.dey().k()) {
			return i(pageState) - imageState.ddW().b();
		}
		return j(pageState) - imageState.ddW().c();
	}

	/**
	 * Takes both x values first, then both y, unlike x(...), which takes x1, y1, x2, y2.
	 */
	public static float b(float x1, float x2, float y1, float y2) {
		return L(x2 - x1, y2 - y1);
	}

	public static float L(float deltaX, float deltaY) {
		return (float) ad.s((float) ad.f(deltaX, 2.0) + (float) ad.f(deltaY, 2.0));
	}

	public static float x(float x1, float y1, float x2, float y2) {
		return M(x2 - x1, y2 - y1);
	}

	public static float M(float deltaX, float deltaY) {
		// The ad.o result is scaled by 180 / 3.1415927; a zero deltaX gives an Infinity or NaN
		// ratio, not an exception.
		return com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ad.d((float) ad.o(deltaY / deltaX) * 180.0f / 3.1415927f));
	}

	public static float N(float angle, float length) {
		return length * (float) dF(angle);
	}

	public static float O(float angle, float length) {
		return length * (float) dE(angle);
	}

	/**
	 * factor is percent * widthPoints / 100 for percent input, else c(percent). With percent 50
	 * and width 200, factor is 100, so value 30 with divisor 2 gives 15. An empty input returns an
	 * empty array.
	 */
	public static float[] a(float[] values, float percent, boolean isPercent, float widthPoints, float divisor) {
		float[] scaled = new float[values.length];
		float factor;
		if (isPercent) {
			factor = percent * widthPoints / 100.0f;
		} else {
			factor = c(percent);
		}
		for (int i = 0; i < values.length; i++) {
			scaled[i] = values[i] * factor / 100.0f / divisor;
		}
		return scaled;
	}

	/**
	 * A null array returns null; zero entries become 1.0 instead of being divided, so [0, 12] with
	 * height 4 gives [1.0, 3.0].
	 */
	public static float[] a(float[] array, float heightPoints) {
		if (array != null) {
			float[] divided = new float[array.length];
			for (int i = 0; i < array.length; i++) {
				if (array[i] == 0.0f) {
					divided[i] = 1.0f;
				} else {
					divided[i] = array[i] / heightPoints;
				}
			}
			return divided;
		}
		return null;
	}

	// Returns exactly zero where the angle is an odd multiple of 90 degrees.
	public static double dE(float degrees) {
		// The float remainder test catches 90, 270 and -90 exactly; a value like 90.0001 falls
		// through to ad.h.
		if (degrees != 0.0f && (degrees + 90.0f) % 180.0f == 0.0f) {
			return 0.0;
		}
		return ad.h(degrees * 3.141592653589793 / 180.0);
	}

	// Returns exactly zero where the angle is a multiple of 180 degrees.
	public static double dF(float degrees) {
		// Covers 0, 180, -180 and 360; anything else goes to ad.g.
		if (degrees % 180.0f == 0.0f) {
			return 0.0;
		}
		return ad.g(degrees * 3.141592653589793 / 180.0);
	}
}
