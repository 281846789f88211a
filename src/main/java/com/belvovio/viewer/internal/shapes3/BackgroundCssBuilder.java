/*
 * Builds one CSS background declaration from a fill, choosing the CSS property by the fill's
 * numeric type; gradient fills pass through buildGradientCss, which joins the color stops into the
 * argument list of a linear or radial gradient function.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class BackgroundCssBuilder 
{
	public static <T> String buildBackgroundCss(FillSource fill, RecordSource2<T> imageSrcResolver)
	{
		String cssBg = "";

		// Types other than 1 to 4 reach default and yield the empty string.
		switch (fill.getFillType())
		{
		case 1:
			cssBg = StringUtil.format("background-color: {0};", RgbaFormatter.toRgbaString(((FillFormatEffectiveData)(fill)).getSolidFillColor().getColorValue()));
			break;
			
		case 2:
			cssBg = StringUtil.format("background: {0};", buildGradientCss(fill.getGradientFormat()));
			break;
			
		case 3:
			cssBg = StringUtil.format("background: url(\"{0}\") repeat;",
									ImageUrlBuilder.buildUrl( fill.getPatternFormat().getFillType(),
									((BlendedFill)(fill.getPatternFormat())).getStartColor().getColorValue(),
										((BlendedFill)(fill.getPatternFormat())).getEndColor().getColorValue()));
			break;
			
		case 4:
			cssBg = StringUtil.format("background-image: url(\"{0}\");",  ImageSourceHelper.getImageSource(fill.getPictureFillFormat().getBlip().getSource(), imageSrcResolver));
			break;
			
		default:
			break;
		}

		return cssBg;
	}

	private static String buildGradientCss(Softness gs) 
	{
		String cssGs = "";
		String stops = "";
		
		// Every stop appends a leading comma, so the list joins directly after the angle or
		// position text below.
		Iterator iterator = gs.getStops().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				Offset gradientStop = (Offset) iterator.next();
				stops = StringUtil.concat(stops, StringUtil.format(", {0}", RgbaFormatter.toRgbaString(((ColorStop)(gradientStop)).getColor().getColorValue())));

				// Only positions strictly between 0 and 1 get a percentage: a stop at 0.25 adds
				// 25%, while stops at 0 or 1 give the color alone.
				if (gradientStop.getPosition() > 0 && gradientStop.getPosition() < 1)
				{
					stops = StringUtil.concat(stops, StringUtil.format(" {0}%", gradientStop.getPosition() * 100));
				}
			}
		}
		finally
		{
			if (TypeUtil.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		if (gs.getGradientType() == 0)
		{
			// The stored angle is offset by 90, so an angle of 0 gives a 90deg gradient.
			cssGs = StringUtil.format("linear-gradient({0}deg{1})", gs.getAngle() + 90, stops);
		} 
		else if (gs.getGradientType() == 2)
		{
			String fromShapeCss = "";

			// Focus values 0 to 3 pick a corner and any other value centers the circle; gradient
			// types other than 0 and 2 return an empty string.
			switch (gs.getFocusPosition())
			{
			case 0:
				fromShapeCss = "top left";
				break;
			case 1:
				fromShapeCss = "top right";
				break;
			case 2:
				fromShapeCss = "bottom left";
				break;
			case 3:
				fromShapeCss = "bottom right";
				break;
			default:
				fromShapeCss = "center";
				break;
			}

			cssGs = StringUtil.format("radial-gradient(circle at {0}{1})", (Object)fromShapeCss, stops);
		}

		return cssGs;
	}
}
