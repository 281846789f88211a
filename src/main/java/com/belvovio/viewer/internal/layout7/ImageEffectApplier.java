/*
 * Applies the image effects selected for a shape's source to the image bytes of an XmlContext and
 * writes the result back. With no effects, or when the bytes cannot be loaded into an ImageSource,
 * the resource is left unchanged. The bit depth is read from the untouched bytes and passed to
 * every effect.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ImageCanvas;
import com.belvovio.viewer.internal.crypto.internal.ImageSource;
import com.belvovio.viewer.internal.crypto.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

import java.util.ArrayList;
import java.util.Collection;

final class ImageEffectApplier implements ElementHandler2
{

	@Override
	public final void handle(XmlContext resource7, ShapeRenderContext canvas, ArrayList<CloneableValue2> parentTab) throws Exception
	{
		Collection effects = NodeHelper.selectEffects(parentTab, canvas.getSource());

		if (effects.size() == 0)
		{
			return;
		}

		int originalBpp = ImageUtil.getBitsPerPixel(resource7.getImageBytes());

		ContentFilter filter = canvas.getFormat();

		ImageSource original = null;
		try
		{
			original = new ImageSource(resource7);
		}
		catch (Exception ex)
		{
			if (original != null)
			{
				original.dispose();
			}
			return;
		}

		ImageCanvas image = new ImageCanvas(original);

		try
		{
			RuleVisitor[] rules = new RuleVisitor[effects.size()];
			int rIndex = 0;
			for (ImageRenderer item : (Collection<ImageRenderer>) effects)
			{
				rules[rIndex++] = item;
			}
			resource7.setImageBytes(applyChain(image, rules, originalBpp, filter));
		}
		finally
		{
			image.dispose();
		}
		original.dispose();
	}

	/**
	 * When canChain holds, the first effect is applied and committed alone, and the rest run
	 * recursively on a new canvas built from its output. Otherwise all effects share one canvas
	 * and one commit. Example: sizes 1, 1, 3 chain twice before the last effect runs alone, while
	 * sizes 1, 2 share one canvas.
	 */
	private byte[] applyChain(ImageCanvas image, RuleVisitor[] effects, int originalBpp, ContentFilter filter) throws Exception
	{
		if (canChain(effects))
		{
			effects[0].emit(image, originalBpp, filter);
			image.commit();

			// Apply the remaining effects to a fresh canvas built from the result of the first one.
			ImageCanvas copy = new ImageCanvas(image.getImageBytes());
			try
			{
				RuleVisitor[] first = new RuleVisitor[effects.length - 1];
				for (int i = 1; i < effects.length; i++)
				{
					first[i - 1] = effects[i];
				}
				return applyChain(copy, first, originalBpp, filter);
			}
			finally
			{
				copy.dispose();
			}
		}
		else
		{
			for (RuleVisitor effect : effects)
			{
				effect.emit(image, originalBpp, filter);
			}

			image.commit();
			return image.getImageBytes();
		}
	}

	/**
	 * Chaining needs at least two effects, a first effect of size 1, and no later effect of size
	 * 2.
	 */
	private static boolean canChain(RuleVisitor[] effects)
	{
		if (effects.length < 2)
		{
			return false;
		}

		if (effects[0].size() != 1)
		{
			return false;
		}

		for (int i = 1; i < effects.length; i++)
		{
			if (effects[i].size() == 2)
			{
				return false;
			}
		}

		return true;
	}
}
