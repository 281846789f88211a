/*
 * Copies a gradient effect's color, opacity and offsets into graphic properties, turning the
 * gradient's angle-like scale value into signed X and Y offsets. Nothing is written when the
 * effects collection is empty or holds no gradient.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class GradientFillConverter {
	public static void applyGradientFill(EffectsCollection effects, GraphicProperties graphicProperties,
			PresentationEmbeddings embeddings) {
		if (effects == null) {
			throw new ArgumentNullException3("effectParamSources");
		} else if (graphicProperties == null) {
			throw new ArgumentNullException3("graphicProperties");
		} else if (!effects.isEmpty()) {
			if (effects.getGradient() != null) {
				graphicProperties.setFillType(1);
				NumericStyleReader gradient = effects.getGradient();
				graphicProperties.setColor(StringChecks.formatColor(((ScaledTransform) gradient).getStyleId().getColor()));
				// Opacity is written only when the low byte of the alpha value is below 255. The
				// percentage is that byte times 100 over 255, rounded half-even, so an alpha of
				// 128 gives 12800 / 255 ≈ 50.2, written as 50 percent.
				if ((((ScaledTransform) gradient).getStyleId().getAlphaValue() & 255) < 255) {
					graphicProperties.setAlphaValue(
							StringChecks.formatPercentage(TypeUtil.toInt(
									MathUtils.roundHalfEven((((ScaledTransform) gradient).getStyleId().getAlphaValue()
											& 255) * 100 / 255.0F), 14)));
				}

				// The scale value sets the sign of each offset by quadrant. Above 44 and below 90
				// both are positive; between 90 and 180 X is negated; between 180 and 270 both are
				// negated; between 270 and 360 Y is negated. At exactly 90 or 270 X is "0cm", and
				// at 180 Y is left unset. For example, a scale of 135 with rotation 0.5 writes
				// offsetX from -0.5 and offsetY from 0.5.
				if (gradient.getScale() != 0.0F && gradient.getScale() != 360.0F) {
					if (gradient.getScale() > 44.0F && gradient.getScale() < 90.0F) {
						graphicProperties.setOffsetX(StringChecks.formatCentimeters(gradient.getRotation()));
						graphicProperties.setOffsetY(StringChecks.formatCentimeters(gradient.getRotation()));
					} else if (gradient.getScale() == 90.0F) {
						graphicProperties.setOffsetX("0cm");
						graphicProperties.setOffsetY(StringChecks.formatCentimeters(gradient.getRotation()));
					} else if (gradient.getScale() > 90.0F && gradient.getScale() < 180.0F) {
						graphicProperties
								.setOffsetX(StringChecks.formatCentimeters(gradient.getRotation() * -1.0));
						graphicProperties.setOffsetY(StringChecks.formatCentimeters(gradient.getRotation()));
					} else if (gradient.getScale() == 180.0F) {
						graphicProperties
								.setOffsetX(StringChecks.formatCentimeters(gradient.getRotation() * -1.0));
					} else if (gradient.getScale() > 180.0F && gradient.getScale() < 270.0F) {
						graphicProperties
								.setOffsetX(StringChecks.formatCentimeters(gradient.getRotation() * -1.0));
						graphicProperties
								.setOffsetY(StringChecks.formatCentimeters(gradient.getRotation() * -1.0));
					} else if (gradient.getScale() == 270.0F) {
						graphicProperties.setOffsetX("0cm");
						graphicProperties
								.setOffsetY(StringChecks.formatCentimeters(gradient.getRotation() * -1.0));
					} else if (gradient.getScale() > 270.0F && gradient.getScale() < 360.0F) {
						graphicProperties.setOffsetX(StringChecks.formatCentimeters(gradient.getRotation()));
						graphicProperties
								.setOffsetY(StringChecks.formatCentimeters(gradient.getRotation() * -1.0));
					}
				} else {
					// A scale of 0 or 360 sets only the X offset, from the unsigned rotation
					// value.
					graphicProperties.setOffsetX(StringChecks.formatCentimeters(gradient.getRotation()));
				}
			}

		}
	}
}
