/*
 * Moves shadow settings (blur radius, direction, distance and colour) between a Shadow element and
 * a ComparisonKey, one method for each direction. Each method returns without effect when its
 * source is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.core.delegates.Func;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shadow;

class ShadowEffectWriter
{
	public static void writeShadowEffect(ComparisonKey writer, Shadow shadowEffect)
	{
		if (shadowEffect == null)
		{
			return;
		}

		writer.writeBlurRadius(shadowEffect.getBlurRadius());
		writer.writeDirection(shadowEffect.getDirection());
		writer.writeDistance(shadowEffect.getDistance());

		ColorTransforms.applyColorReference(writer.getColorTarget(), shadowEffect.getColorChoice());
	}

	public static void writeShadowEffectLazy(ComparisonKey reader, Func<Shadow> shadowEffectFactory)
	{
		if (reader == null)
		{
			return;
		}

		// The factory is invoked only after the null check, so no shadow is created when there is
		// nothing to read.
		Shadow shadowEffect = shadowEffectFactory.invoke();
		shadowEffect.setBlurRadius(reader.readBlurRadius());
		shadowEffect.setDirection(reader.readDirection());
		shadowEffect.setDistance(reader.readDistance());

		ColorTransforms.applyColorFactory(reader.getColorTarget(), new ElementHolder.Factory()
		{
			@Override
			public String getDelegateId()
			{
				// The id starts with the shadow's identity hash, which ties each colour request to
				// this instance, followed by a fixed suffix.
				return System.identityHashCode(shadowEffect) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_InnerShadowEffectElementData.AddColor(System.String)";
			}

			@Override
			public ElementHolder create(String delegateId)
			{
				return shadowEffect.createColor(delegateId);
			}
		});
	}
}
