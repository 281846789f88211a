/*
 * Represents a stroke layer effect that is read from and written back to a tree of key/value
 * items. The constructor reads each known key into fields and picks a fill renderer from the
 * paint-type entry. Setters change only these fields until syncToTree copies them back into the
 * same tree and resets the renderer. Rendering draws an inside, outside or center stroke through
 * StrokeProcessor, using the renderer's color and the size field. render also blends that result
 * into the layer pixels with the stored mode and opacity, and buildStrokeTree creates a default
 * tree for a new effect.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.common.graphics.drawing.internal.rendering.BlendHelper;
import com.belvovio.viewer.internal.common.graphics.drawing.internal.rendering.RenderResult;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class StrokeEffect implements Effect2 {
	/**
	 * Key strings whose positions drive the switches: 0–7 are the fields syncToTree writes, 8–10
	 * the style values and 11–13 the paint types.
	 */
	private static final StringIndex keyNames = new StringIndex("enab", "present", "showInDialog", "Md  ", "Opct",
			"Sz  ", "Styl", "overprint", "InsF", "CtrF", "OutF", "SClr", "GrFl", "Ptrn");
	/**
	 * The tree the effect was read from, which syncToTree writes back into.
	 */
	private final ObjectItem root;

	private StrokeRenderer renderer;
	private boolean enabled = true;
	private long mode;
	/**
	 * Opacity on a 0..255 scale, converted from the tree's percentage.
	 */
	private byte opacity;
	private boolean overprint;
	private int size;
	private boolean present;
	/**
	 * 0 inside, 1 center, 2 outside, matching the InsF, CtrF and OutF keys.
	 */
	private short style;
	private boolean showInDialog;

	public StrokeEffect(ResourceBlock2 item) {
		this.root = (ObjectItem) item;
		readProperties(item, this);
	}

	/**
	 * The defaults are enabled, present and shown, opacity 100 percent, size 2, no overprint and
	 * inside style. The paint type comes from rendererType: 1 gradient, 2 pattern, anything else
	 * solid.
	 */
	public static ObjectItem buildStrokeTree(int rendererType) {

		BooleanItem enableableItem = new BooleanItem(new ClassId("enab"));
		enableableItem.setValue(true);
		BooleanItem presenceItem = new BooleanItem(new ClassId("present"));
		presenceItem.setValue(true);
		BooleanItem showInDialogItem = new BooleanItem(new ClassId("showInDialog"));
		showInDialogItem.setValue(true);
		EnumTypeItem modeItem = new EnumTypeItem(new ClassId("Md  "), new ClassId("BlnM"),
				new ClassId(ColorFactory.longToKey(0x6E6F726DL)));
		EnumTypeItem paintTypeItem = new EnumTypeItem(new ClassId("PntT"), new ClassId("FrFl"),
				paintTypeToKey(rendererType));
		NumericRecord opacityItem = new NumericRecord(new ClassId("Opct"));
		opacityItem.setDoubleValue(100);
		NumericRecord sizeItem = new NumericRecord(new ClassId("Sz  "));
		sizeItem.setDoubleValue(2);
		EnumTypeItem styleItem = new EnumTypeItem(new ClassId("Styl"), new ClassId("FStl"), new ClassId("InsF"));
		BooleanItem overprintItem = new BooleanItem(new ClassId("overprint"));
		overprintItem.setValue(false);

		ResourceBlock2[] items = new ResourceBlock2[] { enableableItem, presenceItem, showInDialogItem, modeItem,
				paintTypeItem, opacityItem, sizeItem, overprintItem, styleItem };

		ObjectItem root = new ObjectItem(new ClassId("FrFX"), ClassId.empty(), StringHelper.EMPTY, items);

		// The renderer matching rendererType initializes the tree after the common items are in
		// it.
		createRendererByType(rendererType).initialize(root);

		return root;
	}

	private static void readProperties(ResourceBlock2 item, StrokeEffect effect) {
		ObjectItem item2 = (ObjectItem) item;
		// The renderer comes from the PntT entry, which keyNames does not list, so it is chosen
		// before the loop over the other keys.
		effect.renderer = createRenderer(item2);

		effect.renderer.attach(item2);
		for (ResourceBlock2 resourceBlock : item2.getItems()) {
			String name = resourceBlock.getKeyName().asString();
			if (StringHelper.isSame(name, "present")) {
				effect.present = ((BooleanItem) resourceBlock).getValue();
			} else if (StringHelper.isSame(name, "showInDialog")) {
				effect.showInDialog = ((BooleanItem) resourceBlock).getValue();
			} else if (StringHelper.isSame(name, "Md  ")) {
				effect.mode = ColorFactory.enumToLong((EnumTypeItem) resourceBlock);
			} else if (StringHelper.isSame(name, "Opct")) {
				NumericRecord numricItem = (NumericRecord) resourceBlock;
				// Converts percent to 0..255 with rounding: 50 gives 50*2.55+0.5 = 128.0 before
				// conversion.
				effect.opacity = TypeHelper.toByte(numricItem.getDoubleValue() * 2.55 + 0.5);
			} else if (StringHelper.isSame(name, "enab")) {
				effect.enabled = ((BooleanItem) resourceBlock).getValue();
			} else if (StringHelper.isSame(name, "Sz  ")) {
				effect.size = TypeHelper.toInt(((NumericRecord) resourceBlock).getDoubleValue());
			} else if (StringHelper.isSame(name, "Styl")) {
				effect.style = parseStyle(((EnumTypeItem) resourceBlock).getEnumName());
			} else if (StringHelper.isSame(name, "overprint")) {
				effect.overprint = ((BooleanItem) resourceBlock).getValue();
			}
		}
	}

	private static StrokeRenderer createRenderer(ObjectItem item2) {
		StrokeRenderer renderer = null;
		for (ResourceBlock2 resourceBlock : item2.getItems()) {
			if (StringHelper.isSame(resourceBlock.getKeyName().asString(), "PntT")) {
				int typeIndex = parsePaintType(((EnumTypeItem) resourceBlock).getEnumName());
				renderer = createRendererByType(typeIndex);
				break;
			}
		}
		return renderer;
	}

	private static StrokeRenderer createRendererByType(int rendererType) {
		StrokeRenderer renderer;
		switch (rendererType) {
		case 1:
			renderer = new GradientFill2();
			break;
		case 2:
			renderer = new PatternFill2();
			break;
		default:
			renderer = new SolidFill();
		}
		return renderer;
	}

	private static short parseStyle(ClassId styleName) {
		short style;
		String name = styleName.asString();
		// Unknown style names fall back to 0, inside.
		switch (keyNames.indexOf(name)) {
		case 8:
			style = 0;
			break;
		case 9:
			style = 1;
			break;
		case 10:
			style = 2;
			break;
		default:
			style = 0;
		}
		return style;
	}

	private static ClassId styleToKey(short style) {
		ClassId key;

		switch (style) {
		case 0:
			key = new ClassId("InsF");
			break;
		case 1:
			key = new ClassId("CtrF");
			break;
		case 2:
			key = new ClassId("OutF");
			break;
		default:
			key = ClassId.empty();
		}

		return key;
	}

	private static int parsePaintType(ClassId paintType) {
		int type;
		String name = paintType.asString();
		// GrFl gives 1, Ptrn gives 2, and SClr or any other name gives 0; createRendererByType and
		// paintTypeToKey use the same numbering.
		switch (keyNames.indexOf(name)) {
		case 12:
			type = 1;
			break;
		case 13:
			type = 2;
			break;
		default:
			type = 0;
		}
		return type;
	}

	private static ClassId paintTypeToKey(int rendererType) {
		ClassId id;
		switch (rendererType) {
		case 1:
			id = new ClassId("GrFl");
			break;
		case 2:
			id = new ClassId("Ptrn");
			break;
		default:
			id = new ClassId("SClr");
		}
		return id;
	}

	public final FillFormatBase getColor() {
		return renderer.getColor();
	}

	public final void setColor(FillFormatBase value) {
		renderer.setColor(value);
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final void setEnabled(boolean value) {
		enabled = value;
	}

	@Override
	public final long getMode() {
		return mode;
	}

	@Override
	public final void setMode(long mode) {
		this.mode = mode;
	}

	@Override
	public final byte getOpacity() {
		return this.opacity;
	}

	@Override
	public final void setOpacity(byte value) {
		opacity = value;
	}

	public final boolean isOverprint() {
		return overprint;
	}

	public final void setOverprint(boolean overprint) {
		this.overprint = overprint;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	@Override
	public final int getKind() {
		return 8;
	}

	@Override
	public final boolean isPresent() {
		return present;
	}

	@Override
	public final void setPresent(boolean present) {
		this.present = present;
	}

	public final short getStyle() {
		return style;
	}

	public final void setStyle(short style) {
		this.style = style;
	}

	public final int getRendererType() {
		return renderer.getType();
	}

	@Override
	public final boolean isShowInDialog() {
		return showInDialog;
	}

	@Override
	public final void setShowInDialog(boolean showInDialog) {
		this.showInDialog = showInDialog;
	}

	public final StrokeRenderer getRenderer() {
		return renderer;
	}

	@Override
	public final RenderResult<int[], Rectangle2> render(int[] pixels, LayerEffects layerEffects, Rectangle2 bounds,
			Point2 basePoint, Point2 delta, PsdLayer layer) {

		RenderResult<int[], Rectangle2> result;
		// An unknown style leaves result null, so nothing is blended and the input is wrapped
		// unchanged.
		switch (this.style) {
		case 0:
			result = renderInside(pixels, bounds, basePoint, delta);
			break;
		case 1:
			result = renderCenter(pixels, bounds, basePoint, delta);
			break;
		case 2:
			result = renderOutside(pixels, bounds, basePoint, delta);
			break;
		default:
			result = null;
		}

		if (result != null) {
			// The returned result wraps the input array and bounds rather than the stroke buffer.
			BlendHelper.blend(pixels, bounds, result.getPixels(), result.getBounds(), mode, opacity);
		}
		return new RenderResult<>(pixels, bounds);

	}

	@Override
	public final RenderResult<int[], Rectangle2> renderPixels(int[] pixels, LayerEffects layerEffects,
			Rectangle2 bounds, Point2 basePoint, Point2 delta, PsdLayer layer) {

		// Unlike render, returns the stroke layer alone without blending; an unknown style gives
		// an all-zero buffer of the same length.
		switch (this.style) {
		case 0:
			return renderInside(pixels, bounds, basePoint, delta);
		case 1:
			return renderCenter(pixels, bounds, basePoint, delta);
		case 2:
			return renderOutside(pixels, bounds, basePoint, delta);
		default:
			return new RenderResult<int[], Rectangle2>(new int[pixels.length], bounds);
		}
	}

	private RenderResult<int[], Rectangle2> renderInside(int[] pixels, Rectangle2 bounds, final Point2 delta,
			final Point2 splitPoint) {
		final int[] output = new int[pixels.length];

		StrokeProcessor processor = new StrokeProcessor(this.getColor(), (short) 0, size);
		processor.processInto(bounds, pixels, delta, splitPoint, output);

		return new RenderResult<>(output, bounds);
	}

	private RenderResult<int[], Rectangle2> renderCenter(int[] pixels, Rectangle2 bounds, final Point2 delta,
			final Point2 splitPoint) {
		// Center splits the width in half, so size 5 gives 2.5 outside and 2.5 inside. Both are
		// drawn into the same output, with the processors given styles 2 then 0 rather than 1.
		final double outsideSize = this.size / (double) 2;
		final double insideSize = this.size / (double) 2;

		final int[] output = new int[pixels.length];

		StrokeProcessor processor = new StrokeProcessor(this.getColor(), (short) 2, outsideSize);
		processor.processInto(bounds, pixels, delta, splitPoint, output);

		processor = new StrokeProcessor(this.getColor(), (short) 0, insideSize);
		processor.processInto(bounds, pixels, delta, splitPoint, output);

		return new RenderResult<>(output, bounds);
	}

	private RenderResult<int[], Rectangle2> renderOutside(int[] pixels, Rectangle2 bounds, final Point2 delta,
			final Point2 splitPoint) {
		final int[] output = new int[pixels.length];

		StrokeProcessor processor = new StrokeProcessor(this.getColor(), (short) 2, size);
		processor.processInto(bounds, pixels, delta, splitPoint, output);

		return new RenderResult<>(output, bounds);
	}

	@Override
	public final void syncToTree() {
		for (ResourceBlock2 resourceBlock : this.root.getItems()) {
			String key = resourceBlock.getKeyName().asString();

			// Only the keys at indices 0–7 are written; the paint-type entry and the renderer's
			// own items are not touched here.
			switch (keyNames.indexOf(key)) {

			case 0: // "enab":
				((BooleanItem) resourceBlock).setValue(enabled);
				break;
			case 1: // "present":
				((BooleanItem) resourceBlock).setValue(present);
				break;
			case 2: // "showInDialog":
				((BooleanItem) resourceBlock).setValue(showInDialog);
				break;
			case 3: // "Md  ":
				((EnumTypeItem) resourceBlock).setEnumName(new ClassId(ColorFactory.longToKey(mode)));
				break;
			case 4: // "Opct":
				((NumericRecord) resourceBlock).setDoubleValue((opacity & 255) / (double) 255 * 100);
				break;
			case 5: // "Sz  ":
				((NumericRecord) resourceBlock).setDoubleValue(size);
				break;
			case 6: // "Styl":
				((EnumTypeItem) resourceBlock).setEnumName(styleToKey(style));
				break;
			case 7: // "overprint":
				((BooleanItem) resourceBlock).setValue(overprint);
				break;
			}
		}

		// Runs after the fields are written back into the tree.
		this.renderer.reset();
	}
}
