/*
 * Models a rectangular box whose left, right, top and bottom come from TableCell, with top as the
 * larger y, and answers how two boxes overlap, touch or line up. Overlap tests compare against
 * minBoxWidth, and equality tests use the shared epsilon. When two boxes overlap,
 * addIntersectedByX or addIntersectedByY links them in both directions and raises counters in each
 * box's AlignmentCounts; getIntersectedByXBetween and the sort methods later read those lists. The
 * counters and lists exist only after initialize or skipStatistics has run. The string-keyed
 * accessors expose the same fields and methods by name and pass any unknown name on to TableCell.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.ErrorHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.ExceptionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class FlowBox extends TableCell {

	/**
	 * Overlap threshold for isIntersectByX and for both ByCoord tests. initialize sets it to 1. It
	 * is an int, so setDoubleProperty truncates 2.9 to 2.
	 */
	public int minBoxWidth;

	/**
	 * Static and mutable: changing it alters the tolerance of every hasSame* check on every box at
	 * once.
	 */
	public static double epsilon = 0.032;

	/**
	 * Counters that addIntersectedByX and addIntersectedByY raise on both boxes of a pair. It is
	 * null until skipStatistics runs, and those methods dereference it.
	 */
	public AlignmentCounts statInfo;
	/**
	 * Boxes linked to this one through addIntersectedByX. The link is mutual, and calling it again
	 * for the same pair adds the entries again.
	 */
	public ObjectList<FlowBox> intersectedByX;

	/**
	 * Runs the base setup with EMPTY, then initialize, so this box is ready to use. The
	 * EmptyOptions constructor skips initialize.
	 */
	public FlowBox() {
		super(EmptyOptions.EMPTY);
		initialize(this);
	}

	/**
	 * Sets the width threshold, then the TableCell fields, then skipStatistics. Skipping this step
	 * leaves statInfo and both lists null.
	 */
	protected static void initialize(FlowBox i0) {
		i0.minBoxWidth = 1;
		TableCell.initialize(i0);
		i0.skipStatistics();
	}

	/**
	 * Sorts only intersectedByX in place. On first use it creates the static RowComparer instance
	 * and caches it for later calls.
	 */
	public void sortIntersectedByTop() {
		this.intersectedByX.sort(RowComparer.INSTANCE != null ? RowComparer.INSTANCE
				: (RowComparer.INSTANCE = new RowComparer()));
	}

	/**
	 * Sorts intersectedByX in place, creating and caching the static ColumnComparer instance on
	 * first use.
	 */
	public void sortIntersectedByLeft() {
		this.intersectedByX.sort(ColumnComparer.INSTANCE != null ? ColumnComparer.INSTANCE
				: (ColumnComparer.INSTANCE = new ColumnComparer()));
	}

	/**
	 * Appends one way only and leaves statInfo alone. addIntersectedByX calls it in both
	 * directions.
	 */
	public void addIntersectedXFragment(FlowBox b) {
		this.intersectedByX.offer(b);
	}

	public void addIntersectedYFragment(FlowBox b) {
		this.intersectedByY.offer(b);
	}

	/**
	 * Strict overlap of two ranges: the smaller right minus the larger left must be positive. For
	 * [0,10] and [10,20] that is 10 - 10 = 0, so ranges that only touch give false.
	 */
	public static boolean overlaps(double left1, double right1, double left2, double right2) {
		double left = Math.min(right1, right2);
		double right = Math.max(left1, left2);
		double width = left - right;
		return width > 0.;
	}

	public static double overlapLength(double left1, double right1, double left2, double right2) {
		double first = left1;
		double second = left2;
		double left = Math.min(first, second);

		double first1 = right1;
		double second1 = right2;
		double right = Math.max(first1, second1);

		return left - right;

	}

	public static double overlapPercent(double left1, double right1, double left2, double right2) {
		double left = overlapLength(left1, right1, left2, right2);
		double right = Math.min(left1 - right1, left2 - right2);
		return left / right * 100.;
	}

	/**
	 * Shared equality test for all hasSame* methods, using the static epsilon as the tolerance for
	 * Measure.approxEquals.
	 */
	public static boolean isEqual(double x1, double x2) {
		return Measure.approxEquals(x1, x2, FlowBox.epsilon);

	}

	public AlignmentCounts getStatInfo() {
		return this.statInfo;
	}

	/**
	 * True when the overlap of this box's left..right with left1..right1 exceeds minBoxWidth. With
	 * minBoxWidth 1, a box 0..10 against 9..20 overlaps by 1 and gives false.
	 */
	public boolean isIntersectByXByCoord(double left1, double right1) {
		try {
			try {
				boolean r = false;
				if (Math.min(this.right, right1) - Math.max(this.left, left1) > this.minBoxWidth) {
					r = true;
				}
				return r;
			} catch (Throwable e) {
				// string errors are traced and count as no intersection
				ErrorHolder.lastError.set(e);
				Object value = ExceptionWrapper.wrap(e).getValue();
				if (value instanceof String) {
					String message = ValueConverter.asString(value);
					DiagnosticLog.trace.invoke(0.0, message, 0.0,
							new PropertyBag(new String[]{"className", "fileName", "methodName"},
							new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.model.Box",
							"src/flow/src/com/aspose/pdf/flow/model/Box.hx", "isIntersectByXByCoord"},
							new String[]{"lineNumber"}, new double[]{139.0}));
					return false;
				}
				// A Throwable whose wrapped value is not a String reaches the outer catch, which
				// rethrows it as a RuntimeException.
				throw e;
			}
		} catch (Throwable e) {
			throw (RuntimeException) ExceptionWrapper.toRuntimeException(e);
		}

	}

	/**
	 * The vertical form of the ByCoord test, and it also uses minBoxWidth as its threshold. For
	 * this top 100, bottom 80 against 95..85, the overlap is 95 - 85 = 10 > 1, so the result is
	 * true.
	 */
	public boolean isIntersectByYByCoord(double top1, double bottom1) {
		try {
			try {
				boolean r = false;
				if (Math.min(this.top, top1) - Math.max(this.bottom, bottom1) > this.minBoxWidth) {
					r = true;
				}
				return r;
			} catch (Throwable e) {
				// string errors are traced and count as no intersection
				ErrorHolder.lastError.set(e);
				Object value = ExceptionWrapper.wrap(e).getValue();
				if (value instanceof String) {
					String message = ValueConverter.asString(value);
					DiagnosticLog.trace.invoke(0.0, message, 0.0,
							new PropertyBag(new String[]{"className", "fileName", "methodName"},
							new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.model.Box",
							"src/flow/src/com/aspose/pdf/flow/model/Box.hx", "isIntersectByYByCoord"},
							new String[]{"lineNumber"}, new double[]{159.0}));
					return false;
				}
				throw e;
			}
		} catch (Throwable e) {
			throw (RuntimeException) ExceptionWrapper.toRuntimeException(e);
		}

	}

	/**
	 * Uses a threshold of 0, not minBoxWidth, so any positive vertical overlap counts, while boxes
	 * that only share an edge do not.
	 */
	public boolean isIntersectByY(FlowBox b) {
		boolean tmp = false;

		boolean left = (this.intersectByYInPixels(b) > 0.);

		if (left) {
			tmp = true;
		}
		return tmp;

	}

	/**
	 * Smaller top minus larger bottom. It is positive when the vertical ranges overlap and
	 * negative by the size of the gap otherwise. For tops 100 and 90 with bottoms 80 and 70, the
	 * result is 90 - 80 = 10.
	 */
	public double intersectByYInPixels(TableCell b) {
		double left = Math.min(this.top, b.top);
		double right = Math.max(this.bottom, b.bottom);
		return left - right;
	}

	/**
	 * Same formula as intersectByYInPixels, but it takes a FlowBox.
	 */
	public double intersectByYInPixelsTest(FlowBox b) {
		double left = Math.min(this.top, b.top);
		double right = Math.max(this.bottom, b.bottom);
		return left - right;
	}

	/**
	 * Overlap as a percentage of the shorter height. Heights 20 and 10 with an overlap of 5 give
	 * 50. A zero shorter height makes the division return infinity or NaN.
	 */
	public double intersectByYInPercents(TableCell b) {
		double i = this.intersectByYInPixels(b);

		double left = i;

		double right = Math.min(this.getHeight(), b.getHeight());
		return left / right * 100.;
	}

	/**
	 * The negated vertical overlap, so it is positive for a gap. For this 100..80 and b 60..40:
	 * max bottom 80 minus min top 60 gives 20.
	 */
	public double distanceByYTo(FlowBox b) {
		double minBottom = Math.max(this.bottom, b.bottom);
		double maxTop = Math.min(this.top, b.top);
		return minBottom - maxTop;
	}

	/**
	 * Absolute difference of two values, whatever their order. invokeMethod serves it under the
	 * name distanceByYToPoint.
	 */
	public double spanOf(double v1, double v2) {
		double num1;

		double num2;

		num1 = Math.max(v1, v2);

		num2 = Math.min(v1, v2);

		return num1 - num2;

	}

	/**
	 * Returns v1 unless v1 > v2. If either value is NaN the comparison is false, so v1 comes back.
	 * invokeMethod serves it as min.
	 */
	public double minOf(double v1, double v2) {
		boolean n1 = false;
		if (v1 > v2) {
			n1 = true;
		}
		return (n1) ? v2 : v1;

	}

	/**
	 * Returns v2 unless v1 > v2, so a NaN in either argument yields v2. invokeMethod serves it as
	 * max.
	 */
	public double maxOf(double v1, double v2) {
		boolean n1 = false;
		if (v1 > v2) {
			n1 = true;
		}
		return (n1) ? v1 : v2;

	}

	/**
	 * A null box gives false. Otherwise the horizontal overlap must be strictly greater than
	 * minBoxWidth, so with the default of 1 an overlap of exactly 1.0 gives false.
	 */
	public boolean isIntersectByX(FlowBox b) {
		boolean count = false;
		if (b == null) {
			return false;
		}

		if (this.intersectByXInPixels(b) > this.minBoxWidth) {
			count = true;
		}
		return count;

	}

	/**
	 * Smaller right minus larger left, the horizontal counterpart of intersectByYInPixels. For
	 * 0..100 and 50..70, it is 70 - 50 = 20.
	 */
	public double intersectByXInPixels(TableCell b) {
		double left = Math.min(this.right, b.right);
		double right = Math.max(this.left, b.left);
		return left - right;
	}

	/**
	 * The negated horizontal overlap, positive for a gap. For 0..10 and 15..30: max left 15 minus
	 * min right 10 gives 5.
	 */
	public double distanceTo(FlowBox b) {
		double minRight = Math.max(this.left, b.left);
		double maxLeft = Math.min(this.right, b.right);
		return minRight - maxLeft;
	}

	/**
	 * Overlap as a percentage of the narrower width. For 0..100 and 50..70, the overlap is 20 and
	 * the narrower width is 20, so the result is 100.
	 */
	public double intersectByXInPercents(TableCell b) {
		double i = this.intersectByXInPixels(b);
		double left = i;
		double right = Math.min(this.getWidth(), b.getWidth());
		return left / right * 100.;
	}

	public boolean hasSameLeft(FlowBox b) {
		return FlowBox.isEqual(this.left, b.left);
	}

	public boolean hasSameRight(FlowBox b) {
		return FlowBox.isEqual(this.right, b.right);
	}

	public boolean hasSameCenterX(FlowBox b) {
		return FlowBox.isEqual(this.getCenterX(), b.getCenterX());
	}

	public boolean hasSameCenterY(FlowBox b) {
		return FlowBox.isEqual(this.getCenterY(), b.getCenterY());
	}

	public boolean hasSameTop(FlowBox b) {
		return FlowBox.isEqual(this.top, b.top);
	}

	public boolean hasSameBottom(FlowBox b) {
		return FlowBox.isEqual(this.bottom, b.bottom);
	}

	/**
	 * A strict comparison of left edges, so boxes with equal lefts give false both ways.
	 */
	public boolean isOnLeft(FlowBox b) {
		return this.left < b.left;
	}

	/**
	 * Larger top means higher, which matches the y direction used throughout.
	 */
	public boolean isOnTopOf(FlowBox b) {
		return this.top > b.top;
	}

	public ObjectList<FlowBox> getIntersectedByX() {
		return this.intersectedByX;

	}

	public void clearIntersectedByX() {

	}

	/**
	 * Replaces the list reference and returns the new value. statInfo counts and the other boxes'
	 * lists are not touched.
	 */
	public ObjectList<FlowBox> setIntersectedByX(ObjectList<FlowBox> value) {
		return this.intersectedByX = value;

	}

	/**
	 * Filled by addIntersectedYFragment. Like intersectedByX, it is created fresh in
	 * skipStatistics.
	 */
	public ObjectList<FlowBox> intersectedByY;

	public ObjectList<FlowBox> getIntersectedByY() {
		return this.intersectedByY;

	}

	/**
	 * Builds a new list of the X-linked boxes whose vertical range covers y2..y1, where top <= y1
	 * and bottom >= y2. With y1=50 and y2=40, a box 60..30 is kept and a box 45..30 is dropped.
	 * The stored list is left unchanged, and an empty list gives an empty result.
	 */
	public ObjectList<FlowBox> getIntersectedByXBetween(double y1, double y2) {
		ObjectList<FlowBox> result = new ObjectList<FlowBox>();
		{
			ObjectList<FlowBox> box = this.getIntersectedByX();

			{
				int i = 0;
				ObjectList<FlowBox> array = box;
				while (i < array.length) {
					FlowBox b = array.get((i)++);
					boolean count = false;
					if ((b.top) <= y1) {
						if ((b.bottom) >= y2) {
							count = true;
						}
					}
					if (count) {
						result.offer(b);
					}
				}
			}
		}

		return result;

	}

	/**
	 * True only when this box's centre lies strictly inside b, with x between b.left and b.right
	 * and y between b.bottom and b.top. A centre exactly on an edge gives false.
	 */
	public boolean IsCenterInside(TableCell b) {
		boolean tmp = false;
		boolean tmp1 = false;
		boolean tmp2 = false;

		boolean left = ((this.getCenterX()) > (b.left));

		if (left) {
			tmp2 = true;
		}
		if (tmp2) {
			boolean right = ((this.getCenterX()) < (b.right));

			if (right) {
				tmp1 = true;
			}
		}

		if (tmp1) {
			boolean top = ((this.getCenterY()) < (b.top));

			if (top) {
				tmp = true;
			}
		}

		if (tmp) {
			boolean bottom = ((this.getCenterY()) > (b.bottom));

			if (bottom) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Links both boxes in each other's X lists and raises both X counters. Duplicate pairs are not
	 * checked, and passing this raises its own counter by 2.
	 */
	public void addIntersectedByX(FlowBox box) {
		this.statInfo.setIntersectedByX(this.statInfo.getIntersectedByX() + 1);

		box.statInfo.setIntersectedByX(box.statInfo.getIntersectedByX() + 1);

		this.addIntersectedXFragment(box);
		box.addIntersectedXFragment(this);
	}

	/**
	 * Links the pair in Y and raises both Y counters. It also raises the same-centre, same-top and
	 * same-bottom counters on both boxes when those edges match within epsilon.
	 */
	public void addIntersectedByY(FlowBox box) {
		this.statInfo.setIntersectedByY(this.statInfo.getIntersectedByY() + 1);
		box.statInfo.setIntersectedByY(box.statInfo.getIntersectedByY() + 1);

		this.addIntersectedYFragment(box);
		box.addIntersectedYFragment(this);

		if (this.hasSameCenterY(box)) {
			this.statInfo.setSameCenterYCount(this.statInfo.getSameCenterYCount() + 1);

			box.getStatInfo().setSameCenterYCount(box.getStatInfo().getSameCenterYCount() + 1);

		}

		if (this.hasSameTop(box)) {
			this.statInfo.setSameTopCount(this.statInfo.getSameTopCount() + 1);

			box.statInfo.setSameTopCount(box.statInfo.getSameTopCount() + 1);

		}

		if (this.hasSameBottom(box)) {
			this.statInfo.setSameBottomCount(this.statInfo.getSameBottomCount() + 1);

			box.statInfo.setSameBottomCount(box.statInfo.getSameBottomCount() + 1);

		}
	}

	/**
	 * Leaves minBoxWidth at 0 and statInfo and both lists null. Call skipStatistics before
	 * anything that uses them.
	 */
	public FlowBox(EmptyOptions empty) {
		super(EmptyOptions.EMPTY);
	}

	/**
	 * Starts counters and both lists afresh and clears topLine and bottomLine, leaving parentCell
	 * alone. Other boxes that list this one keep their entries.
	 */
	public void skipStatistics() {
		this.statInfo = new AlignmentCounts();
		this.intersectedByX = new ObjectList<FlowBox>();
		this.intersectedByY = new ObjectList<FlowBox>();
		this.topLine = null;
		this.bottomLine = null;
	}

	public CellStyle parentCell;

	public Object topLine;

	public Object bottomLine;

	/**
	 * BottomLine and TopLine are stored as boxed Doubles, and minBoxWidth is truncated by the int
	 * cast. Any other name goes to TableCell.
	 */
	@Override
	public double setDoubleProperty(String name, double value, boolean throwErrors) {
		if (name != null) {
			switch((name)) {
				case "BottomLine" :
					{
						Object v = value;
						this.bottomLine = v;
						return value;
					}

				case "TopLine" :
					{
						Object v1 = value;
						this.topLine = v1;
						return value;
					}

				case "minBoxWidth" :
					{
						this.minBoxWidth = ((int) (value));
						return value;
					}

			}
		}
		return super.setDoubleProperty(name, value, throwErrors);
	}

	@Override
	public double getDoubleProperty(String name, boolean throwErrors, boolean checkFields) {
		if (name != null) {
			switch((name)) {
				case "BottomLine" :
					{
						return ValueConverter.toDouble(this.bottomLine);
					}

				case "TopLine" :
					{
						return ValueConverter.toDouble(this.topLine);
					}

				case "minBoxWidth" :
					{
						return ((double) (this.minBoxWidth));
					}

			}
		}
		return super.getDoubleProperty(name, throwErrors, checkFields);
	}

	/**
	 * Both IntersectedByX and intersectedByX set the same list. The CellStyle and AlignmentCounts
	 * casts throw ClassCastException for other types, while the ObjectList cast does not check
	 * element types. For minBoxWidth the original value is returned, not the converted int.
	 */
	@Override
	public Object setProperty(String name, Object value, boolean throwErrors) {
		if (name != null) {
			switch((name)) {
				case "BottomLine" :
					{
						return this.bottomLine = value;
					}

				case "IntersectedByX" :
					{
						return this.setIntersectedByX(((ObjectList<FlowBox>) (value)));
					}

				case "ParentCell" :
					{
						CellStyle v2 = (CellStyle) value;
						return this.parentCell = v2;
					}

				case "TopLine" :
					{
						return this.topLine = value;
					}

				case "intersectedByX" :
					{
						ObjectList<FlowBox> v = (ObjectList<FlowBox>) value;
						return this.intersectedByX = v;
					}

				case "intersectedByY" :
					{
						ObjectList<FlowBox> v1 = (ObjectList<FlowBox>) value;
						return this.intersectedByY = v1;
					}

				case "minBoxWidth" :
					{
						this.minBoxWidth = ValueConverter.toInt(value);
						return value;
					}

				case "statInfo" :
					{
						AlignmentCounts v3 = (AlignmentCounts) value;
						return this.statInfo = v3;
					}

			}
		}
		return super.setProperty(name, value, throwErrors);
	}

	/**
	 * Field names return the stored values, minBoxWidth boxed as an Integer. Method names return a
	 * MethodReference bound to this box, and invokeMethod resolves it by the same string.
	 */
	@Override
	public Object getProperty(String name, boolean throwErrors, boolean checkFields, boolean handleProperties) {
		if (name != null) {
			switch((name)) {
				case "BottomLine" :
					{
						return this.bottomLine;
					}

				case "IntersectedByX" :
					{
						return this.getIntersectedByX();
					}

				case "IntersectedByY" :
					{
						return this.getIntersectedByY();
					}

				case "IsCenterInside" :
					{
						return new MethodReference(this, "IsCenterInside");
					}

				case "ParentCell" :
					{
						return this.parentCell;
					}

				case "StatInfo" :
					{
						return this.getStatInfo();
					}

				case "TopLine" :
					{
						return this.topLine;
					}

				case "addIntersectedByX" :
					{
						return new MethodReference(this, "addIntersectedByX");
					}

				case "addIntersectedByY" :
					{
						return new MethodReference(this, "addIntersectedByY");
					}

				case "addIntersectedXFragment" :
					{
						return new MethodReference(this, "addIntersectedXFragment");
					}

				case "addIntersectedYFragment" :
					{
						return new MethodReference(this, "addIntersectedYFragment");
					}

				case "clearIntersectedByX" :
					{
						return new MethodReference(this, "clearIntersectedByX");
					}

				case "distanceByYTo" :
					{
						return new MethodReference(this, "distanceByYTo");
					}

				case "distanceByYToPoint" :
					{
						return new MethodReference(this, "distanceByYToPoint");
					}

				case "distanceTo" :
					{
						return new MethodReference(this, "distanceTo");
					}

				case "get_IntersectedByX" :
					{
						return new MethodReference(this, "get_IntersectedByX");
					}

				case "get_IntersectedByY" :
					{
						return new MethodReference(this, "get_IntersectedByY");
					}

				case "get_StatInfo" :
					{
						return new MethodReference(this, "get_StatInfo");
					}

				case "getIntersectedByXBetween" :
					{
						return new MethodReference(this, "getIntersectedByXBetween");
					}

				case "hasSameBottom" :
					{
						return new MethodReference(this, "hasSameBottom");
					}

				case "hasSameCenterX" :
					{
						return new MethodReference(this, "hasSameCenterX");
					}

				case "hasSameCenterY" :
					{
						return new MethodReference(this, "hasSameCenterY");
					}

				case "hasSameLeft" :
					{
						return new MethodReference(this, "hasSameLeft");
					}

				case "hasSameRight" :
					{
						return new MethodReference(this, "hasSameRight");
					}

				case "hasSameTop" :
					{
						return new MethodReference(this, "hasSameTop");
					}

				case "intersectByXInPercents" :
					{
						return new MethodReference(this, "intersectByXInPercents");
					}

				case "intersectByXInPixels" :
					{
						return new MethodReference(this, "intersectByXInPixels");
					}

				case "intersectByYInPercents" :
					{
						return new MethodReference(this, "intersectByYInPercents");
					}

				case "intersectByYInPixels" :
					{
						return new MethodReference(this, "intersectByYInPixels");
					}

				case "intersectByYInPixelsTest" :
					{
						return new MethodReference(this, "intersectByYInPixelsTest");
					}

				case "intersectedByX" :
					{
						return this.intersectedByX;
					}

				case "intersectedByY" :
					{
						return this.intersectedByY;
					}

				case "isIntersectByX" :
					{
						return new MethodReference(this, "isIntersectByX");
					}

				case "isIntersectByXByCoord" :
					{
						return new MethodReference(this, "isIntersectByXByCoord");
					}

				case "isIntersectByY" :
					{
						return new MethodReference(this, "isIntersectByY");
					}

				case "isIntersectByYByCoord" :
					{
						return new MethodReference(this, "isIntersectByYByCoord");
					}

				case "isOnLeft" :
					{
						return new MethodReference(this, "isOnLeft");
					}

				case "isOnTopOf" :
					{
						return new MethodReference(this, "isOnTopOf");
					}

				case "max" :
					{
						return new MethodReference(this, "max");
					}

				case "min" :
					{
						return new MethodReference(this, "min");
					}

				case "minBoxWidth" :
					{
						return this.minBoxWidth;
					}

				case "set_IntersectedByX" :
					{
						return new MethodReference(this, "set_IntersectedByX");
					}

				case "skipStatistics" :
					{
						return new MethodReference(this, "skipStatistics");
					}

				case "sortIntersectedByLeft" :
					{
						return new MethodReference(this, "sortIntersectedByLeft");
					}

				case "sortIntersectedByTop" :
					{
						return new MethodReference(this, "sortIntersectedByTop");
					}

				case "statInfo" :
					{
						return this.statInfo;
					}

			}
		}
		return super.getProperty(name, throwErrors, checkFields, handleProperties);
	}

	/**
	 * Arguments are positional. A wrong type throws ClassCastException and too few arguments throw
	 * ArrayIndexOutOfBoundsException. Void methods return null, and unknown names go to TableCell.
	 */
	@Override
	public Object invokeMethod(String name, Object[] args) {
		if (name != null) {
			switch((name)) {
				case "IsCenterInside" :
					{
						return IsCenterInside((TableCell) (args[0]));
					}

				case "addIntersectedByX" :
					{
						this.addIntersectedByX((((FlowBox) (args[0]))));
						return null;
					}

				case "addIntersectedByY" :
					{
						this.addIntersectedByY((((FlowBox) (args[0]))));
						return null;
					}

				case "addIntersectedXFragment" :
					{
						this.addIntersectedXFragment((((FlowBox) (args[0]))));
						return null;
					}

				case "addIntersectedYFragment" :
					{
						this.addIntersectedYFragment((((FlowBox) (args[0]))));
						return null;
					}

				case "clearIntersectedByX" :
					{
						this.clearIntersectedByX();
						return null;
					}

				case "distanceByYTo" :
					{
						return ((this.distanceByYTo((((FlowBox) (args[0]))))));
					}

				case "distanceByYToPoint" :
					{
						// Serves distanceByYToPoint through spanOf, so the result is |args[0] -
						// args[1]|.
						return ((this.spanOf(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]))));
					}

				case "distanceTo" :
					{
						return ((this.distanceTo((((FlowBox) (args[0]))))));
					}

				case "get_IntersectedByX" :
					{
						return (((this.getIntersectedByX())));
					}

				case "get_IntersectedByY" :
					{
						return (((this.getIntersectedByY())));
					}

				case "get_StatInfo" :
					{
						return ((this.getStatInfo()));
					}

				case "getIntersectedByXBetween" :
					{
						return (((this.getIntersectedByXBetween(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1])))));
					}

				case "hasSameBottom" :
					{
						return ((this.hasSameBottom((((FlowBox) (args[0]))))));
					}

				case "hasSameCenterX" :
					{
						return ((this.hasSameCenterX((((FlowBox) (args[0]))))));
					}

				case "hasSameCenterY" :
					{
						return ((this.hasSameCenterY((((FlowBox) (args[0]))))));
					}

				case "hasSameLeft" :
					{
						return ((this.hasSameLeft((((FlowBox) (args[0]))))));
					}

				case "hasSameRight" :
					{
						return ((this.hasSameRight((((FlowBox) (args[0]))))));
					}

				case "hasSameTop" :
					{
						return ((this.hasSameTop((((FlowBox) (args[0]))))));
					}

				case "intersectByXInPercents" :
					{
						return this.intersectByXInPercents((TableCell) (args[0]));
					}

				case "intersectByXInPixels" :
					{
						return this.intersectByXInPixels((TableCell) (args[0]));
					}

				case "intersectByYInPercents" :
					{
						return this.intersectByYInPercents((TableCell) (args[0]));
					}

				case "intersectByYInPixels" :
					{
						return this.intersectByYInPixels((TableCell) (args[0]));
					}

				case "intersectByYInPixelsTest" :
					{
						return ((this.intersectByYInPixelsTest((((FlowBox) (args[0]))))));
					}

				case "isIntersectByX" :
					{
						return ((this.isIntersectByX((((FlowBox) (args[0]))))));
					}

				case "isIntersectByXByCoord" :
					{
						return (((this.isIntersectByXByCoord(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1])))))
								;
					}

				case "isIntersectByY" :
					{
						return ((this.isIntersectByY((((FlowBox) (args[0]))))));
					}

				case "isIntersectByYByCoord" :
					{
						return (((this.isIntersectByYByCoord(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1])))))
								;
					}

				case "isOnLeft" :
					{
						return ((this.isOnLeft((((FlowBox) (args[0]))))));
					}

				case "isOnTopOf" :
					{
						return ((this.isOnTopOf((((FlowBox) (args[0]))))));
					}

				case "max" :
					{
						return ((this.maxOf(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]))));
					}

				case "min" :
					{
						return ((this.minOf(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]))));
					}

				case "set_IntersectedByX" :
					{
						return (((this.setIntersectedByX(((ObjectList<FlowBox>) (args[0]))))));
					}

				case "skipStatistics" :
					{
						this.skipStatistics();
						return null;
					}

				case "sortIntersectedByLeft" :
					{
						this.sortIntersectedByLeft();
						return null;
					}

				case "sortIntersectedByTop" :
					{
						this.sortIntersectedByTop();
						return null;
					}

			}
		}
		return super.invokeMethod(name, args);
	}

	/**
	 * Adds this class's names before the TableCell names, listing both the lower- and upper-case
	 * forms of the same fields.
	 */
	@Override
	public void collectPropertyNames(ObjectList<String> list) {
		list.offer("minBoxWidth");
		list.offer("statInfo");
		list.offer("intersectedByY");
		list.offer("intersectedByX");
		list.offer("IntersectedByY");
		list.offer("IntersectedByX");
		list.offer("StatInfo");
		list.offer("ParentCell");
		list.offer("BottomLine");
		list.offer("TopLine");
		super.collectPropertyNames(list);
	}
}
