/*
 * Wraps one solid-fill color overlay layer effect: its settings come from an ObjectItem
 * descriptor, can be changed through accessors, and are written back into that same descriptor by
 * writeToDescriptor. Rendering runs through apply, which calls computeOverlay to build a buffer
 * that keeps each source pixel's alpha but takes its RGB from the effect color, and then blends
 * that buffer into the source using the effect's blend mode and opacity. Both rendering methods
 * need the LayerEffects resource to already hold an item with effect id 4, and computeOverlay also
 * writes this layer's size and settings into slot 4 of that resource's arrays.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.c.b.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ColorOverlayEffect implements Effect2
{

	/**
	 * Stays true unless the descriptor carries an "enab" item or setEnabled is called.
	 */
	private boolean enabled = true;
	private long blendMode;
	private final Color2 color = new Color2(); // (ObjectItem-->DoubleItem[3]) ColorItem
	/**
	 * Kept as an unsigned 0..255 byte. The descriptor stores a percentage, so readFromDescriptor
	 * and writeToDescriptor convert between the two scales.
	 */
	private byte opacity; // (NumericRecord-->double)
	/**
	 * The position of each key matters: writeToDescriptor switches on KEYS.indexOf, so index 0 is
	 * "enab" and index 5 is "Opct".
	 */
	public static final StringIndex KEYS = new StringIndex("enab", "present", "showInDialog", "Md  ", "Clr ", "Opct");
	/**
	 * Holds the same object passed to the constructor, so writeToDescriptor changes that
	 * caller-owned descriptor in place rather than building a new one.
	 */
	private final ObjectItem Descriptor;
	private boolean present;
	private boolean showInDialog;

	public ColorOverlayEffect(ResourceBlock2 descriptor)
	{
		// Throws ClassCastException if the block is not an ObjectItem. The fields are filled from
		// the descriptor before the constructor returns.
		Descriptor = (ObjectItem) descriptor;
		readFromDescriptor(descriptor, this);
	}

	@Override
	public final boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	@Override
	public final long getBlendMode()
	{
		return blendMode;
	}

	@Override
	public final void setBlendMode(long value)
	{
		blendMode = value;
	}

	public final Color2 getColor()
	{
		return color;
	}

	/**
	 * Despite its name, this copies the given color into this effect's own color, through
	 * target.copyTo(color). readFromDescriptor uses it to load the parsed "Clr " value.
	 */
	public final void copyColorTo(Color2 target)
	{
		target.copyTo(color);
	}

	@Override
	public final byte getOpacity()
	{
		return opacity;
	}

	@Override
	public final void setOpacity(byte opacity)
	{
		this.opacity = opacity;
	}

	@Override
	public final int getEffectType()
	{
		// id of the color overlay effect
		return 4;
	}

	@Override
	public final boolean isPresent()
	{
		return present;
	}

	@Override
	public final void setPresent(boolean present)
	{
		this.present = present;
	}

	@Override
	public final boolean isShowInDialog()
	{
		return showInDialog;
	}

	@Override
	public final void setShowInDialog(boolean showInDialog)
	{
		this.showInDialog = showInDialog;
	}

	@Override
	public final ImageResult<int[], Rectangle2> apply(int[] src, LayerEffects resource, Rectangle2 fragment, Point2 startRenderingPoint, Point2 layerOffset, PsdLayer layer)
	{
		// The overlay buffer and its rectangle come back as a pair. The blend step receives both
		// the source with its fragment and the overlay with its area, then the overlay's rectangle
		// is cut out of src and returned together with that rectangle.
		ImageResult<int[], Rectangle2> result = computeOverlay(src, resource, fragment, startRenderingPoint, layerOffset, layer);
		ArgbPixelUtils.blendPixels(src, fragment, result.getFirst(), result.getSecond(), blendMode, opacity);
		int[] cutedLayer = ArgbPixelUtils.cutIntArea(src, fragment, result.getSecond());
		return new ImageResult<int[], Rectangle2>(cutedLayer, result.getSecond());
	}

	@Override
	public final ImageResult<int[], Rectangle2> computeOverlay(int[] src, LayerEffects resource, Rectangle2 fragment, Point2 startPoint, Point2 layerOffset, PsdLayer layer)
	{

		// Id 4 matches getEffectType and the slot that applyResourceLayout writes. If the resource
		// has no such item, the method throws instead of rendering.
		Effect2 effect = resource.findItemById(4);
		if (effect == null)
		{
			throw new PsdFormatException("ColorOverlay effect resource is not already implemented");
		}

		ColorOverlayEffect colorOverlay = (ColorOverlayEffect) effect;
		// Sized for the whole layer. The intersection always lies within the layer bounds, so its
		// area never exceeds len.
		int len = layer.getWidth() * layer.getHeight();
		applyResourceLayout(colorOverlay, resource, layer.getWidth(), layer.getHeight());
		int[] dstLayer;

		// The fill uses this instance's color, not the color of the looked-up item.
		int fillColor = color.toArgb();
		dstLayer = new int[len];

		Rectangle2 layerBounds = new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
		Rectangle2 intersection = Rectangle2.intersect(fragment, layerBounds);
		if (intersection.isEmpty())
		{
			// When the fragment does not touch the layer, the source and fragment are returned
			// unchanged and no overlay buffer is produced.
			return new ImageResult<int[], Rectangle2>(src, fragment);
		}

		int right = intersection.getRight(), bottom = intersection.getBottom();
		for (int i = intersection.getLeft(); i < right; i++)
		{
			for (int j = intersection.getTop(); j < bottom; j++)
			{
				// The source index is relative to the fragment, while the destination index is
				// relative to the intersection. For example, with the fragment at (10,10) and
				// width 100, pixel (12,11) maps to source index 2 + 1*100 = 102.
				int sourceIdx = (i - fragment.getLeft()) + (j - fragment.getTop()) * fragment.getWidth();
				int destinationIdx = (i - intersection.getLeft()) + (j - intersection.getTop()) * intersection.getWidth();

				// Keeps the source alpha and takes RGB from the fill. For example, source
				// 0x80112233 with fill 0xFFAABBCC gives 0x80AABBCC.
				dstLayer[destinationIdx] =
						(src[sourceIdx] >> 24 & 0xff) << 24 | (fillColor >> 16 & 0xff) << 16 | (fillColor >> 8 & 0xff) << 8 | (fillColor & 0xff);
			}
		}

		return new ImageResult<int[], Rectangle2>(dstLayer, intersection);
	}

	@Override
	public final void writeToDescriptor()
	{
		// Only updates items that already exist in the descriptor. Missing keys are not added, and
		// keys outside KEYS match no case and are left as they are.
		for (ResourceBlock2 item : Descriptor.getItems())
		{
			String keyStr = item.getKeyName().asString();
			switch (KEYS.indexOf(keyStr))
			{
				case 0:
					/* keyStr == "enab" */((BooleanItem) item).setValue(enabled);
					break;
				case 1:
					/* keyStr == "present" */((BooleanItem) item).setValue(present);
					break;
				case 2:
					/* keyStr == "showInDialog" */((BooleanItem) item).setValue(showInDialog);
					break;
				case 3:
				{
					/* keyStr == "Md  " */
					((EnumTypeItem) item).setEnumName(new ClassId(ColorFactory.getBlendModeName(blendMode)));
					break;
				}
				case 4:
				{
					/* keyStr == "Clr " */
					ObjectItem colorItem = (ObjectItem) item;
					((DoubleItem) colorItem.getItems()[0]).setValue(color.getR() & 0xFF);
					((DoubleItem) colorItem.getItems()[1]).setValue(color.getG() & 0xFF);
					((DoubleItem) colorItem.getItems()[2]).setValue(color.getB() & 0xFF);
					break;
				}
				case 5:
				{
					/* keyStr == "Opct" */
					((NumericRecord) item).setDoubleValue((opacity & 0xFF) / 255D * 100D);
					break;
				}
			}
		}
	}

	/**
	 * Builds a default descriptor: all three flags true, the blend mode named from a fixed code,
	 * black as the color and 100% opacity. Each key is one that readFromDescriptor and
	 * writeToDescriptor recognise.
	 */
	public static ObjectItem createDescriptor()
	{
		BooleanItem enabBooleanItem = new BooleanItem(new ClassId("enab"));
		enabBooleanItem.setValue(true);
		BooleanItem presentBooleanItem = new BooleanItem(new ClassId("present"));
		presentBooleanItem.setValue(true);
		BooleanItem showInDialountItem = new BooleanItem(new ClassId("showInDialog"));
		showInDialountItem.setValue(true);
		EnumTypeItem blendModeEnumTypeItem = new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"), new ClassId(ColorFactory.getBlendModeName(1852797549L)));

		ObjectItem colItem = ColorFactory.createColorDescriptor((byte) 0, (byte) 0, (byte) 0);
		NumericRecord numRec = new NumericRecord(new ClassId("Opct"));
		numRec.setDoubleValue(100);

		ResourceBlock2[] block2s = {
				enabBooleanItem,
				presentBooleanItem,
				showInDialountItem,
				blendModeEnumTypeItem,
				colItem,
				numRec
		};

		// The first id, "SoFi", is the key name that EffectFactory matches to create a
		// ColorOverlayEffect.
		return new ObjectItem(new ClassId("SoFi"), ClassId.empty(), StringHelper.EMPTY, block2s);
	}

	/**
	 * Assigns fields straight onto the target instance, bypassing the setters. Items whose keys
	 * are not recognised are skipped.
	 */
	private static void readFromDescriptor(ResourceBlock2 descriptor, ColorOverlayEffect colorOverlay)
	{
		for (ResourceBlock2 descItem : ((ObjectItem) descriptor).getItems())
		{
			String keyStr = descItem.getKeyName().asString();
			if (StringHelper.areEqual(keyStr, "present"))
			{
				colorOverlay.present = ((BooleanItem) descItem).getValue();
			}
			// This is a separate if rather than part of the else-if chain, but the keys cannot
			// match more than one test, so each item still sets at most one field.
			if (StringHelper.areEqual(keyStr, "showInDialog"))
			{
				colorOverlay.showInDialog = ((BooleanItem) descItem).getValue();
			}
			if (StringHelper.areEqual(keyStr, "Md  "))
			{
				colorOverlay.blendMode = ColorFactory.parseBlendMode((EnumTypeItem) descItem);
			}
			else if (StringHelper.areEqual(keyStr, "Clr "))
			{ // ColorItem
				ObjectItem colorObj = (ObjectItem) descItem;
				colorOverlay.copyColorTo(ColorFactory.parseColor(colorObj));
			}
			else if (StringHelper.areEqual(keyStr, "Opct"))
			{
				// Maps a percentage to 0..255 with rounding. For example, 100 becomes 255.5 before
				// TypeHelper.castToByte.
				colorOverlay.opacity = TypeHelper.castToByte(((NumericRecord) descItem).getDoubleValue() * 2.55D + 0.5);
			}
			else if (StringHelper.areEqual(keyStr, "enab"))
			{
				colorOverlay.enabled = ((BooleanItem) descItem).getValue();
			}
		}
	}

	/**
	 * Writes this layer's layout into slot 4 of the resource arrays. Lengths and types take the
	 * width, depths and indices the height, since the effect starts at the layer's origin.
	 */
	private static void applyResourceLayout(ColorOverlayEffect colorOverlay, LayerEffects resource, int layerWidth, int layerHeight)
	{
		int IX = 4;

		int[] lengths = resource.getLengths();
		int[] depths = resource.getDepths();
		lengths[IX] = layerWidth;
		depths[IX] = layerHeight;
		resource.getTypes()[IX] = layerWidth;
		resource.getIndices()[IX] = layerHeight;
		// The blend mode and opacity are stored in the channel-id and flag slots of the same
		// index.
		resource.getChannelIds()[IX] = colorOverlay.blendMode;
		resource.getFlags()[IX] = colorOverlay.opacity;
	}

}
