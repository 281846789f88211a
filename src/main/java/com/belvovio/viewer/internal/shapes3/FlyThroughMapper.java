package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationDirectionElement;

/**
 * Maps the direction and bounce properties of a {@link FlyThroughFill}.
 */
class FlyThroughMapper
{

	/**
	 * Copies properties from animation effect to the {@link FlyThroughFill}.
	 *
	 * @param transition 	The {@link FlyThroughFill}.
	 * @param effectProperties 	The animation effect properties.
	 */
	public static void copyIn(FlyThroughFill transition, AnimationDirectionElement effectProperties)
	{
		// A null effect leaves the transition unchanged.
		if (effectProperties == null)
		{
			return;
		}

		transition.setDirection(effectProperties.getDirection());
		transition.setHasBounce(effectProperties.getHasBounce());
	}

	/**
	 * Copies properties from the {@link FlyThroughFill} to the animation effect.
	 *
	 * @param transition The {@link FlyThroughFill}.
	 * @param effectProperties The animation effect properties.
	 */
	public static void copyOut(FlyThroughFill transition, AnimationDirectionElement effectProperties)
	{
		// Unlike copyIn there is no null check here, so both arguments must be non-null.
		effectProperties.setDirection(transition.getDirection());
		effectProperties.setHasBounce(transition.getHasBounce());
	}
}
