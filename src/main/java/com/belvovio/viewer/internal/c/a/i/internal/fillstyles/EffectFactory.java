/*
 * Turns one descriptor resource block into the matching layer-effect object, chosen by its key
 * name. Each recognised key creates an effect from the block, sets the LayerEffects container
 * enabled, appends the effect to the container's items and returns it. A null block, or a key that
 * matches none of the six names, returns null and leaves the container untouched.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.c.a.i.c.b.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class EffectFactory
{

	/**
	 * The container is changed only when a key matches. Each branch then checks isEnabled right
	 * after setEnabled(true) and throws PsdFormatException if it reads false.
	 */
	public static Effect2 createEffect(ResourceBlock2 resBlock, LayerEffects effect)
	{
		Effect2 ret = null;
		if (resBlock == null)
		{
			return null;
		}

		// If layer have a pattern overlay effect
		if (StringHelper.areEqual(resBlock.getKeyName().asString(), "patternFill"))
		{
			// The effect is built before anything is added, so if its constructor throws, the
			// container is neither enabled nor extended.
			PatternFill patternFill = new PatternFill(resBlock);
			effect.setEnabled(true);
			if (!effect.isEnabled())
			{
				throw new PsdFormatException("Pattern overlay resource has not valid fields");
			}
			effect.getItems().addItem(patternFill);
			return patternFill;
		}

		// if layer have an InnerShadow effect
		else if (StringHelper.areEqual(resBlock.getKeyName().asString(), "IrSh"))
		{
			InnerShadowEffect ret2 = new InnerShadowEffect(resBlock);
			effect.setEnabled(true);
			if (!effect.isEnabled())
			{
				throw new PsdFormatException("Inner shadow resource has invalid field(s)");
			}
			effect.getItems().addItem(ret2);
			return ret2;
		}

		// if layer have a drop shadow
		else if (StringHelper.areEqual(resBlock.getKeyName().asString(), "DrSh"))
		{
			DropShadowEffect ret3 = new DropShadowEffect(resBlock);
			effect.setEnabled(true);
			if (!effect.isEnabled())
			{
				throw new PsdFormatException("Drop shadow resource has not valid fields");
			}
			effect.getItems().addItem(ret3);
			return ret3;
		}

		// if layer have a solid fill (a color overlay effect)
		else if (StringHelper.areEqual(resBlock.getKeyName().asString(), "SoFi"))
		{
			ColorOverlayEffect ret4 = new ColorOverlayEffect(resBlock);
			effect.setEnabled(true);
			if (!effect.isEnabled())
			{
				throw new PsdFormatException("Solid Fill(Color Overlay) resource has not valid fields");
			}
			effect.getItems().addItem(ret4);
			return ret4;
		}

		// if layer have a gradient fill overlay effect
		else if (StringHelper.areEqual(resBlock.getKeyName().asString(), "GrFl"))
		{
			// The "GrFl" key creates a ColorOverlay, which is a different class from the
			// ColorOverlayEffect used for "SoFi".
			ColorOverlay ret5 = new ColorOverlay(resBlock);
			effect.setEnabled(true);
			if (!effect.isEnabled())
			{
				throw new PsdFormatException("Gradient Fill(Gradient Overlay) resource has not valid fields");
			}
			effect.getItems().addItem(ret5);
			return ret5;
		}

		// if layer have a stroke effect
		else if (StringHelper.areEqual(resBlock.getKeyName().asString(), "FrFX"))
		{
			StrokeEffect ret6 = new StrokeEffect(resBlock);
			effect.setEnabled(true);
			if (!effect.isEnabled())
			{
				throw new PsdFormatException("Stroke resource has not valid fields");
			}
			effect.getItems().addItem(ret6);
			return ret6;
		}

		return ret;
	}

	private EffectFactory()
	{
	}
}
