/*
 * Keeps the pattern fill settings of a stroke as a GradientBrush keyed "Ptrn", and moves them
 * between that object and a descriptor item through ColorFactory. attach stores the item and loads
 * settings from it. reset reapplies the stored item through ColorFactory.update. initialize writes
 * the settings back as child resources. The style does not paint, and getType reports 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

///<summary>
/// Pattern fill style of a stroke.
///</summary>
public class PatternFill2 extends StrokeRenderer
{
	private ObjectItem content;
	/**
	 * Created once per instance; setColor replaces it, and later attach, reset and initialize
	 * calls act on the replacement.
	 */
	private GradientBrush patternSettings = GradientBrush.create();

	public PatternFill2()
	{
		patternSettings.setKey("Ptrn");
	}

	@Override
	public void initialize(ObjectItem item)
	{
		ObjectList resources = new ObjectList(item.getItems());
		ColorFactory.save(this.patternSettings, resources);
		// The item's children are rebuilt from the extended list, so whatever the save appended
		// becomes part of the item's new array.
		item.setItems((ResourceBlock2[])resources.toArray(new ResourceBlock2[0]));
	}

	@Override
	public int getType()
	{
		return 2;
	}

	@Override
	public void paint(int[] argb32Pixels, Rectangle2 bounds, int channels, long documentRef, PsdLayer pixels2)
	{
	}

	@Override
	public void reset()
	{
		ColorFactory.update(this.patternSettings, this.content);
	}

	@Override
	public FillFormatBase getColor()
	{
		return patternSettings;
	}

	@Override
	public void setColor(FillFormatBase value)
	{
		if ((value == null) || (TypeHelper.isInstance(value, GradientBrush.class) == false))
		{
			throw new InvalidOperationException(
					"Fill Settings must be not null and have type PatternFillSettings");
		}

		this.patternSettings = (GradientBrush)value;
	}

	@Override
	public void attach(ResourceBlock2 resource)
	{
		this.content = (ObjectItem)resource;
		ColorFactory.load(this.patternSettings, resource);
	}
}
