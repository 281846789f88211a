/*
 * Turns a graphic's gradient fill settings into a ShapeFill brush. build creates a builder for the
 * frame's source; buildBrush then picks a path or rectangle fill, resolves the two colors, derives
 * the swap and reverse flags, builds the stop list and converts the stored angle. Stops sit in an
 * IntegerList keyed on a 0..65536 scale, where 65536 means offset 1.0; they are filled first with
 * end colors and then with the extra stops stored in the graphic. collectStops walks them by
 * position and attaches transparency transforms computed by interpolate from the start and end
 * values. The swap, reverse and offset fields are shared state, so computeSwapState must run
 * before computeReversedState, and both before buildStops.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.ArrayList;

/**
 * Builds a gradient brush and its stops from the fill properties of a graphic.
 */
final class GradientStopBuilder
{
	/**
	 * Stops keyed by their position on the 0..65536 scale; they are read both by key (get) and by
	 * list position (getAt).
	 */
	private IntegerList<GradientStop> stops;
	/**
	 * Share of the range where the second color sits; computeSwapState normalizes it into 1..100.
	 * 100 gives a plain two-color gradient, and anything less puts the left color at both ends
	 * with the right color at this point.
	 */
	private int offsetPercent;
	/**
	 * Values 5 and 6 count as radial and 7 selects path mode; 5 and 7 also skip the range toggle
	 * in computeReversedState.
	 */
	private int gradientType;
	/**
	* A source of gradient properties
	*/
	private Graphic source;
	/**
	 * Set when the two colors trade places. It is toggled once for each 100 added to a
	 * non-positive offset and once more for a negative angle in mirrored gradients.
	 */
	private boolean swapped;
	/**
	 * Determines gradient direction
	 */
	private boolean reversed;
	/**
	 * Start position in 1/65536 parts of automatic range
	 */
	private int startValue;
	/**
	 * Finish position in 1/65536 parts of automatic range
	 */
	private int endValue;
	/**
	 * True for art text. It forces a path fill for non-radial types and rectangle mode 2 for
	 * radial ones, turns off the brush range flag, and caps mirrored gradients at ten stops.
	 */
	private boolean rotateWithShape;
	
	/**
	 * rotateWithShape must be set before buildBrush, because it picks the fill kind and the stop
	 * cap.
	 */
	static ShapeFill build(Frame2 frame, int gradientType)
	{
		GradientStopBuilder builder = new GradientStopBuilder(frame.getSource(), gradientType);
		builder.rotateWithShape = frame.getSource().isArtText();
		return builder.buildBrush();
	}
	
	private GradientStopBuilder(Graphic dgmCanHoldGfx, int gradientType)
	{
		this.source = dgmCanHoldGfx;
		this.gradientType = gradientType;
		this.swapped = false;
		this.reversed = false;
		// Read raw here and normalized later in computeSwapState.
		this.offsetPercent = ((PictureBullet)source).getFillObject().getJoinStyle();
		this.stops = new IntegerList<GradientStop>();
	
		
		// Raw start and end bounds; getStartValue and getEndValue read them in swapped order when
		// reversed is set.
		this.startValue = (int) (source.getItemAt(386));
		this.endValue = (int) source.getItemAt(388);
	}
	
	/**
	 * Advances the running value by the span from the stop at position index to the next one
	 * (clamped at gradPosition), scaled by the distance from the first stop to gradPosition.
	 * Example: start 0, end 65536, stops at 0, 0.5 and 1.0, gradPosition 1.0, index 0, initial 0
	 * gives diff 0.5, a 1.0 and mulFactor 1.0, so 0.5 is returned. Because the bounds differ,
	 * alpha is the incoming 0, and that stop gets a transparency of 0.
	 */
	private double interpolate(double gradPosition, double initial, PrCache<Stroke2> transparencyValues, int index)
	{
		// Both bounds at 65536 (1.0 on the scale) leave the value unchanged and add no transform.
		if (getStartValue() == 65536 && getEndValue() == 65536)
			return initial;
			
		double mulFactor = gradPosition - stops.get(0).getOffset();
		double lpoint = stops.getAt(index).getOffset();
		// The last stop uses itself as its right neighbour, so its span is zero unless it lies
		// beyond gradPosition.
		double rPoint = (index < stops.getCount() - 1) ? stops.getAt(index + 1).getOffset(): lpoint;
		if (rPoint > gradPosition)
			rPoint = gradPosition;
		double diff = Math.abs(rPoint - lpoint);
		double a = (double)(getEndValue() - getStartValue());
		a /= (1 << 16);

		double alpha = (getStartValue() == getEndValue()) ? (double)getStartValue() / (1 << 16) : initial;
		// A NaN span adds nothing to the running value.
		double value = initial + (DoubleComparer.isNaN(diff) ? 0.0 : a * diff / mulFactor);

		// Values below 0 or above 1 snap to the end bound, with 1 itself allowed within tolerance;
		// NaN passes through unchanged.
		if ((value < 0.0 && !DoubleComparer.isNaN(value)) || (value > 1.0 && !DoubleComparer.isEqual(value, 1.0)))
			value = (double)getEndValue() / (1 << 16);

		// Only stops whose alpha differs from 1.0 get a Stroke2. It is also cached under the
		// stop's position, so restoreStroke can reuse it for later stops.
		if (!(DoubleComparer.isEqual(alpha, 1.0)))
		{
			Stroke2 transparency = new Stroke2();
			transparency.setValue(alpha);
			ListUtil.add(stops.getAt(index).getTransform().getTransforms(), transparency);
			transparencyValues.set(index, transparency);
		}
			
		return value;
	}

	/**
	* Translates gradient settings from source object.
	*/
	private ShapeFill buildBrush()
	{
		ShapeFill brush = new ShapeFill();
		ShapeFill2 gradientSource = ((PictureBullet)source).getFillObject();
		boolean drawRadialGradient = gradientType == 5 || gradientType == 6;
		Object range = source.getItemAt(442);
		// Item 442 must hold a Boolean. Besides the range flag, it also zeroes the shape rotation
		// when the angle is converted below.
		boolean autogamma = (boolean)range;
		brush.setRange(!rotateWithShape && autogamma);
		// A path fill is used for type 7, and for art text unless the type is radial; path mode is
		// on only for type 7.
		if (gradientType == 7 || (!drawRadialGradient && rotateWithShape))
		{
			PathFill fill = new PathFill();
			fill.setPathMode(gradientType == 7);
			brush.setFill(fill);
		}
		else
		{
			FillToRectFormat gamma = new FillToRectFormat();
			Object gammaobj = null;
			// Mode 2 applies when item 412 holds 1073741835 and the range is not default, for type
			// 5, or for art text (which reaches this branch only when radial); otherwise mode 0.
			boolean rangeGamma = (gammaobj = source.getAttributesMap().get(412)) != null && !isDefaultRange(source)
				&& (int)gammaobj == (1073741835);
			gamma.setMode((rangeGamma | gradientType == 5)|rotateWithShape? 2 : 0);
			// The rectangle takes two source values and their complements to 1.0; for example,
			// 0.25 and 0.4 give (0.25, 0.4, 0.75, 0.6).
			gamma.setRect(new Matrix2(gradientSource.getRotation(), gradientSource.getDashOffset(), 1.0 - gradientSource.getRotation(), 1.0 - gradientSource.getDashOffset()));
			brush.setFill(gamma);
		}

		DrColor2 c1 = gradientSource.getFillColor();
		DrColor2 c2 = gradientSource.getForeColor();
		c2 = NodeHelper.resolveColor(c2, (PictureBullet)source);

		// Order matters: reversed is derived from swapped, and buildStops reads both flags plus
		// the offset normalized here.
		computeSwapState();
		computeReversedState();
		
		brush.setItems(buildStops(c1, c2));
		
		//translate angle
		double angle = gradientSource.getStrokeWidth();
		// Angles beyond ±360 are reduced; % keeps the sign, so -450 becomes -90.
		if ((Math.abs(angle) > 360.0))
			angle %= 360d;
		double rotation = autogamma ? 0d : (double)source.getRotation();
		// Maps the stored angle to the brush direction, less the rotation. With rotation 0: 30
		// gives 60, 120 gives 330, 0 gives 270, -30 gives 300 and -120 gives 30.
		if (angle > 0 || DoubleComparer.isNaN(angle))
		{
			if ((90d - angle - rotation) < 0 && !DoubleComparer.isNaN(90d - angle - rotation))
				angle = 360d - (angle - 90d) - rotation;
			else
				angle = 90d - angle - rotation;
		}
		else if ((angle + 90d - rotation) > 0 && !DoubleComparer.isNaN(angle + 90d - rotation))
			angle = 360d - (angle + 90d) - rotation;
		else
			angle = Math.abs(angle) - 90d - rotation;


		brush.setStrokeWidth(DoubleComparer.normalize(angle));
		return brush;
	}
	
	private void computeSwapState()
	{
		swapped = false;
		ShapeFill2 gradientSource = ((PictureBullet)source).getFillObject();
		// Offsets outside ±100 fall back to 100. The loop then lifts 0 and negatives into 1..100,
		// toggling swapped at each step: -40 gives 60 swapped, 0 gives 100 swapped, and -100 gives
		// 100 unswapped.
		if (this.offsetPercent < -100 || this.offsetPercent > 100)
			this.offsetPercent = 100;
		while (this.offsetPercent <= 0)
		{
			this.offsetPercent += 100;
			this.swapped = !this.swapped;
		}
		// A negative angle flips the colors again, but only in mirrored gradients (offset below
		// 100).
		if ((this.offsetPercent < 100) && (gradientSource.getStrokeWidth() < 0 &&
			(!DoubleComparer.isNaN(gradientSource.getStrokeWidth()))))
		{
			this.swapped = !this.swapped;
		}
	}
	
	private void computeReversedState()
	{
		Object gammaobj = null;
		// Item 412 equal to 0 starts the gradient reversed; the next line combines that with
		// swapped as an exclusive or.
		this.reversed = ((gammaobj = source.getAttributesMap().get(412)) != null && ((int)gammaobj == 0));
		this.reversed = (this.reversed) ? !this.swapped : this.swapped;
		// A non-default range flips the direction again, except for types 5 and 7.
		if (!isDefaultRange(source) && gradientType != 5 && gradientType != 7)
			this.reversed = !this.reversed;
	}
	
	private int getStartValue()
	{
		return this.reversed ? this.endValue : this.startValue;
	}
	
	private int getEndValue()
	{
		return this.reversed ? this.startValue : this.endValue;
	}
	
	/**
	 * Items 397 and 398 both at 32768 count as the default range.
	 */
	private static boolean isDefaultRange(Graphic s)
	{
		int val1 = (int) s.getItemAt(397);
		int val2 = (int) s.getItemAt(398);

		return (32768 == val1 && 32768 == val2);
	}
	
	private ArrayList<GradientStop> buildStops(DrColor2 c1, DrColor2 c2)
	{
		StyleKey3[] stopsData = (StyleKey3[]) source.getItemAt(407);
		// Swapping trades the colors. In mirrored gradients the end stop takes the left color, so
		// both ends match.
		DrColor2 leftChannel = this.swapped ? c2 : c1;
		DrColor2 rightChannel = this.swapped ? c1 : c2;
		DrColor2 additionalChannel = this.offsetPercent < 100 ? leftChannel : rightChannel;
		
		int maxId = 65536;
		// Keys 0 and 65536 are placed first. With offset 50, a third stop at key 32768 (offset
		// 0.5) carries the right color and becomes maxId.
		this.stops.set(0, new GradientStop(0.0, ColorTransform.fromColor(leftChannel)));
		this.stops.set(65536, new GradientStop(1.0, ColorTransform.fromColor(additionalChannel)));
		if (this.offsetPercent < 100)
		{
			double offsetRatio = this.offsetPercent / 100.0;
			int lastStopId = DoubleComparer.roundToInt(offsetRatio*65536.0);
			this.stops.set(lastStopId, new GradientStop(offsetRatio, ColorTransform.fromColor(rightChannel)));
			maxId = lastStopId;
		}
		if (stopsData != null)
			applyStops(stopsData);
		return collectStops(maxId);
	}

	private void applyStops(StyleKey3[] stopsData)
	{
		double offsetRatio = offsetPercent / 100.0;
		int offsetPoint = (int)MathUtil.round(offsetRatio * (1 << 16));
		for (StyleKey3 s : stopsData)
		{
			ColorTransform color = ColorTransform.fromColor(s.value);
			if (this.offsetPercent < 100)
			{
				// In mirrored gradients each stored stop is scaled into the first part and
				// reflected into the second. With offset 50 and index 16384: stopIndex is 8192,
				// offsetPoint is 32768, and stopIndex2 is 32768 + 24576 = 57344. When swapped, the
				// pair lands at 24576 and 40960 instead.
				int stopIndex = (int)MathUtil.round(s.index * offsetRatio);
				int stopIndex1 = this.swapped ? offsetPoint - stopIndex : stopIndex;
				int stopIndex2 = offsetPoint + (int)MathUtil.round((offsetPoint - stopIndex1) * (1- offsetRatio) / offsetRatio);
				// Reflected positions past the end are capped at 65536.
				stopIndex2 = (stopIndex2 > 65536 ? 65536 : stopIndex2);
				GradientStop pt2 = new GradientStop(stopIndex2 / (double)65536, color);
				// color.copy() keeps the pair from sharing one ColorTransform, whose transform
				// list interpolate appends to per stop.
				GradientStop pt1 = new GradientStop(stopIndex1 / (double)65536, color.copy());
				this.stops.set(stopIndex1, pt1);
				this.stops.set(stopIndex2, pt2);			
			}
			else
			{
				// In unmirrored gradients, swapping reflects the stop across the whole range; for
				// example, 16384 becomes 49152.
				int index = this.swapped ? 65536 - s.index : s.index;
				this.stops.set(index, new GradientStop(index / (double)65536, color));
			}
		}
		// For art text, mirrored gradients keep only the first ten stops by position.
		if (rotateWithShape && this.offsetPercent < 100 && stops.getCount() > 10)
			for (int i = stops.getCount() - 1; i > 9; i--)
				stops.removeAt(i);
	}

	/**
	 * Walks the stops by position, running interpolate toward point until the running value
	 * reaches the end bound. After that, each stop other than the one at maxId takes, through
	 * restoreStroke, the transparency cached at positions counting back from the last interpolated
	 * stop, so later stops repeat earlier transparencies in reverse order.
	 */
	private ArrayList<GradientStop> collectStops(int maxId)
	{
		ArrayList<GradientStop> resultStops = new ArrayList<GradientStop>();
		PrCache<Stroke2> transparencyValues = new PrCache<Stroke2>();
		// The running value starts at the start bound on the 0..1 scale; for example, 32768 gives
		// 0.5.
		double leftAlfaValue = (double)getStartValue() / (1 << 16);
		int leftAlfaPosition = -1;
		double point = (double)maxId / (1 << 16);
		for (int i = 0; i < this.stops.getCount(); i++)
		{
			GradientStop stopToCopy = this.stops.getAt(i);
			
			// Equal raw bounds skip reuse, so every stop then goes through interpolate.
			if (DoubleComparer.isEqual(leftAlfaValue, (double)getEndValue() / (1 << 16)) && !(ArchiveUtil.isEqual(stopToCopy, this.stops.get(maxId))) && (this.endValue != this.startValue))
			{
				// Pre-decrement: the first reused entry is the one just before the last
				// interpolated stop.
				restoreStroke(stopToCopy, transparencyValues, --leftAlfaPosition);
			}
			else
			{
				leftAlfaValue = interpolate(point, leftAlfaValue, transparencyValues, i);
				leftAlfaPosition = i;
			}
			ListUtil.add(resultStops, stopToCopy);
		}
		return resultStops;
	}

	private static void restoreStroke(GradientStop stopToCopy, PrCache<Stroke2> transparencyValues, int i)
	{
		// Positions below 0, and positions without a cached Stroke2, add nothing.
		if (i < 0)
			return;
		if (transparencyValues.containsKey(i))
		{
			Stroke2 alphaValue = transparencyValues.get(i);
			ListUtil.add(stopToCopy.getTransform().getTransforms(), alphaValue.next());
		}
	}
}
