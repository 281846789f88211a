/*
 * Lays out a date scale made of rows, with one row per level of a ScaleModel, each holding text
 * labels separated by vertical tick rules. layoutAll walks the levels from the last one, whose row
 * lies furthest from the start y, back to the first. For each level it calls placeLabels, which
 * steps dates with the model's DateShifter and maps them to x through the page context's
 * LinearMapper. The TextRuns and ticks it builds collect in the shared shapes list. buildShape is
 * then called to draw the row separators and wrap every collected shape in one group.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.layout6.errors.NotImplementedException2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

final class LabelLayout {
	private final LayoutPage2 context;
	private final com.belvovio.viewer.internal.collections7.VersionedList<Node2> shapes;
	/**
	 * Cleared by the first stepUntil call with unit code 2, so only that one call keeps its anchor
	 * as given; it is never set back.
	 */
	private boolean firstPass = true;
	private final boolean skipDraw;
	private final ScaleModel model;
	/**
	 * When true, placeLabels keeps stepping past the end date for as long as positions stay below
	 * maxX.
	 */
	private final boolean forceLast;

	private LabelLayout(ScaleModel model, LayoutPage2 context, boolean skipDraw,
						boolean forceLast) {
		this.context = context;
		this.model = model;
		shapes = new com.belvovio.viewer.internal.collections7.VersionedList<Node2>();
		this.skipDraw = skipDraw;
		this.forceLast = forceLast;
	}

	private void addRule(float x, float y, float spacingBelow,
						 com.belvovio.viewer.internal.layout6.core.collections7.IndexedList<Float> list) {
		// Ticks at an x beyond the pen's getMaxHeight() value are dropped and not recorded, so the
		// list only holds positions of ticks actually added.
		if (x > context.getPen().getMaxHeight()) {
			return;
		}

		// Each tick is a vertical line from y down spacingBelow units, wrapped in its own TextNode
		// so it joins the shapes list; its x also goes to the caller's list.
		TextNode label = new TextNode(context.getPageSizeProvider());
		PathNode tick = new PathNode();
		FloatPoint A = new FloatPoint(x, y);
		FloatPoint B = new FloatPoint(x, y + spacingBelow);
		tick.addLine(A.copy(), B.copy());
		label.addChild(tick);
		shapes.addItem(label);
		list.addItem(x);
	}

	public final CloneableGroup buildShape(LayoutPage2 state, int leftX, int rightX) {
		float y0 = state.getStartIndex();
		// The group spans the given x range and, from the page's start index, the summed row
		// heights of all levels.
		CloneableGroup group = new CloneableGroup(new FloatRectangle(leftX, state.getStartIndex(), rightX - leftX, model.totalWidth()), state.getPageSizeProvider());
		TextNode box = new TextNode(state.getPageSizeProvider());

		float edgeY = y0;
		// Draws count - 1 separators at the running sum of 2 × font size; e.g. font sizes 10 and
		// 12 from y0 100 put lines at 120 and 144 for three levels.
		for (int i = 0; i < model.getItems().getCount() - 1; i++) {
			PathNode frame = new PathNode();
			edgeY += 2.0f * model.getItems().getItem(i).getRange().getFont().getSize();
			frame.addLine(new FloatPoint(leftX, edgeY), new FloatPoint(rightX, edgeY));
			box.addChild(frame);
		}

		group.addChild(box);
		for (int idx = 0; idx < shapes.size(); idx++) {
			Node2 node = shapes.getAt(idx);
			group.addChild(node);
		}
		return group;
	}

	/**
	 * next[0] passes in the unit for a newly created mapper, and on return holds the x limit left
	 * by the first level laid out.
	 */
	public final DateValue layoutAll(DateValue from, DateValue to, int[] next) {
		boolean any = false;
		DateValue current = DateValue.ZERO.copy();
		float limit = context.getPen().getMaxHeight();
		int unit = next[0];

		// Pixel spacing per last-level step; falls back to the raw unit when the quotient is below
		// 1e-07.
		float spacing = (float) model.getUnit() / model.getLastLevel().getMultiplier();
		if (spacing < 1e-07) {
			spacing = (float) model.getUnit();
		}

		// The mapper is created only once per page context, so later calls reuse the first call's
		// origin date and spacing.
		if (context.getOwner() == null) {
			context.setOwner(new LinearMapper(from.copy(), unit, spacing, model.getLastLevel().getUnitDays()));
		}

		// Starts at the far edge and moves back one row per level, so level 0 ends up at the start
		// index, the same rows buildShape separates.
		float cursor = context.getStartIndex() + model.totalWidth();

		for (int level = model.getItems().getCount() - 1; level >= 0; level--) {
			RangeHolder range = model.getItems().getItem(level);
			int provider = level;
			cursor -= 2.0f * range.getRange().getFont().getSize();
			float[] outLimit = new float[]{0.0f};
			DateValue result = placeLabels(range, from.copy(), to.copy(), cursor, limit, selectRegion(model.getItems(), provider), outLimit).copy();
			float used = outLimit[0];

			// Only the first level handled, the last one, sets the returned date and the limit;
			// the earlier levels laid out afterwards are clipped to where it stopped.
			if (!any) {
				any = true;
				result.assignTo(current);
				limit = MathHelper.min(used, limit);
				next[0] = TypeHelper.castToInt(Float.valueOf(limit), 13);
			}
		}
		return current;
	}

	/**
	 * A calendar formatter on the interval takes precedence over its numeric format code.
	 */
	private static String formatLabel(DateValue date, TimeInterval unit) {
		if (unit.getCalendar() != null) {
			return unit.getCalendar().format(DateValue.toJavaDate(date));
		}
		return DateFormatter.formatSpecifier(date.copy(), unit.getFormat());
	}

	public static LabelLayout create(ScaleModel model, LayoutPage2 context, boolean skipDraw,
									 boolean forceLast) {
		return new LabelLayout(model, context, skipDraw, forceLast);
	}

	/**
	 * Maps a level index to one of the context's three position lists; with one or two levels the
	 * offsets list is not used, and a fourth level throws.
	 */
	private com.belvovio.viewer.internal.layout6.core.collections7.IndexedList<Float> selectRegion(ReadOnlyList<RangeHolder> items, int i) {
		if (items.getCount() == 1) {
			return context.getGaps();
		} else if (items.getCount() == 2) {
			return (i == 0 ? context.getGaps() : context.getWidths());
		} else {
			switch (i) {
				case 0: return context.getOffsets();
				case 1: return context.getGaps();
				case 2: return context.getWidths();
				default: throw new NotImplementedException2();
			}
		}
	}

	/**
	 * Returns the first step boundary not before anchor by shifting back, then stepping forward
	 * one unit at a time; for unit code 2 the very first call returns the anchor unchanged.
	 */
	private DateValue stepUntil(DateValue anchor, TimeInterval unit) {
		DateValue date = anchor.copy();
		if (unit.getUnit() == 2 && this.firstPass) {
			this.firstPass = false;
		} else {
			model.getWriter().shiftBackward(unit, date.copy()).assignTo(date);
			while (DateValue.isBefore(date, anchor)) {
				model.getWriter().shiftForward(unit, date.copy(), 1).assignTo(date);
			}
		}
		return date;
	}

	private DateValue placeLabels(RangeHolder unit, DateValue from, DateValue to, float pageStartX, float maxX,
								  com.belvovio.viewer.internal.layout6.core.collections7.IndexedList<Float> clickRegionList, float[] outMaxX) {
		TimeInterval step = unit.getUnit();
		PageInfo theme = unit.getRange();
		float rowH = 2.0f * theme.getFont().getSize();

		// Width of one step in pixels, scaled against the last level: a 7-day step with a 1-day
		// last level and unit 30 gives 210.
		float unitWidth = step.getTotalDays() * model.getUnit() / model.getLastLevel().getTotalDays();
		if (unitWidth < 1e-07) {
			unitWidth = (model.getUnit() > 0 ? model.getUnit() : 5.0f);
		}

		DateValue x0 = stepUntil(from.copy(), step);
		DateValue x1 = x0.copy();
		float mappedX = context.getOwner().map(x1.copy());

		// Leading tick at the first boundary, added only when it falls before maxX.
		if (!skipDraw && step.isEnabled() && mappedX < maxX) {
			addRule(mappedX, pageStartX, 2.0f * theme.getFont().getSize(), clickRegionList);
		}

		int absIndex = 0;
		FontRequest fontReq = context.getBrush().getFonts().requestFont(theme);

		do {
			// Labels only every getMultiplier()-th step, starting with the first; the steps in
			// between still advance the date.
			if (absIndex++ % step.getMultiplier() == 0 && mappedX < maxX) {
				String txt = formatLabel(x1.copy(), step);
				float txtWidth = (float) UnitConverter.pointsToPixels(TextFitter.measureWidth(fontReq, txt));
				float centerX = mappedX;

				// Centers the text inside the step: unitWidth 50 and text width 30 give padLeft
				// 10, and drawWidth is then at most 40, cut down to the room left before maxX.
				float padLeft = MathHelper.max(0.0f, (unitWidth - txtWidth) / 2.0f);
				float drawWidth = MathHelper.min(maxX - centerX, unitWidth - padLeft);

				if (drawWidth > 0.0f) {
					FloatPoint topLeft = new FloatPoint(centerX + padLeft , pageStartX + 1.5f * theme.getFont().getSize());
					float visualWidth = MathHelper.max(0.0f, MathHelper.min(txtWidth, maxX - topLeft.getX()));
					FloatSize labelSize = new FloatSize(visualWidth, rowH);

					if (!skipDraw) {
						boolean hasMidMarker = false;
						// For a 2-day step the annotation pair also needs the following day in
						// range; a 1-day step needs only the date itself.
						if (CommonUtils.nearlyEqualFloat(step.getTotalDays(), 2f)) {
							hasMidMarker = model.isInRange(x1.addUnits(1.0).copy());
						}

						if (model.isInRange(x1.copy()) && (hasMidMarker || CommonUtils.nearlyEqualFloat(step.getTotalDays(), 1f))) {
							float extraY = pageStartX + rowH;
							// Two points spanning the whole step, at the bottom edge of the row.
							context.getAnnotations().addItem(new FloatPoint(mappedX, extraY));
							context.getAnnotations().addItem(new FloatPoint(mappedX + unitWidth, extraY));
						}

						TextRun run = new TextRun(fontReq, theme.getBackgroundInfo(), OperandFlags.DEFAULT,
								topLeft.copy(), txt, labelSize.copy(), 0.0f);

						// The shading starts at mappedX and covers drawWidth, not only the text's
						// own width.
						run.setShading(TextNode.fromBounds(new FloatRectangle(
								new FloatPoint(mappedX,  pageStartX), new FloatSize(drawWidth, labelSize.getHeight()))));

						this.shapes.addItem(run);

						if (step.isEnabled()) {
							// Trailing tick at the step's right edge.
							addRule(mappedX + unitWidth, pageStartX, rowH, clickRegionList);
						}
					}
				}
			}
			// The date advances only while inside maxX; otherwise the recomputed x stays the same
			// and the loop ends.
			if (mappedX < maxX) {
				model.getWriter().shiftForward(step, x1.copy(), 1).assignTo(x1);
			}
			mappedX = context.getOwner().map(x1.copy());

		} while (mappedX < maxX && (DateValue.isBeforeOrEqual(x1.toDateValue(), to.toDateValue()) || this.forceLast));
		// Reports the x where stepping stopped, which layoutAll uses as the limit for later
		// levels.
		outMaxX[0] = mappedX;
		return x1;
	}
}
