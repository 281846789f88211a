package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.shared.api.imaging.Rectangle;
import com.belvovio.viewer.internal.shared.api.imaging.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.shared.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.api.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.shared.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ClassObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.MeasureUnit;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.shared.api.imaging.system.collections.dictionary.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Base warp resource.
 */
public abstract class WarpResourceBase extends PsdBlock implements Comparison {
	public static final int CELL_COUNT = 8;
	public static final int GRID_STEPS = 4;
	static final int FIXED_SIZE = 12;
	public static final int DEFAULT_ORDER = 8;
	public static final int DEFAULT_STYLE_COUNT = 3;
	public static final int CURVE_COUNT = 8;
	static final int MAX_POINTS = 16;

	static final String WARP_NAME = "warp";

	static final String WARP_DEFAULT_NAME = "warp";

	static final String NULL_CHAR_STRING = "\0";

	public static final int MAX_MESH_SIZE = 16;
	public static final int MIN_ORDER = 0;

	static final String WARP_STYLE_KEY = "warpStyle";

	static final String WARP_VALUE_KEY = "warpValue";

	static final String WARP_PERSPECTIVE_KEY = "warpPerspective";

	static final String WARP_PERSPECTIVE_OTHER_KEY = "warpPerspectiveOther";

	static final String WARP_ROTATE_KEY = "warpRotate";

	static final String U_ORDER_KEY = "uOrder";

	static final String V_ORDER_KEY = "vOrder";

	static final String ORIENTATION_KEY = "Ornt";

	static final String HORIZONTAL_VALUE = "Hrzn";

	static final String VERTICAL_VALUE = "Vrtc";
	static final String WARP_NONE_VALUE = "warpNone";
	static final String WARP_CUSTOM_VALUE = "warpCustom";
	static final String CUSTOM_ENVELOPE_KEY = "customEnvelopeWarp";
	static final char NULL_CHAR = '\u0000';
	static final String MESH_POINTS_KEY = "meshPoints";
	static final String RATIONAL_POINT_KEY = "rationalPoint";
	private static final String RECTANGLE_VALUE = "Rctn";
	private static final String BOUNDS_KEY = "bounds";
	private static final String TOP_KEY = "Top ";
	private static final String LEFT_KEY = "Left";
	private static final String BOTTOM_KEY = "Btom";
	private static final String RIGHT_KEY = "Rght";
	private static final String CONVERSION_ERROR_FORMAT = "{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.";
	private static final String MISSING_KEYS_FORMAT = "Assigned {0} items miss the expected keys: {1}";
	private static final String UNEXPECTED_SUBSTRUCTURE_FORMAT = "The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.";
	private static final String IGNORED_SUBSTRUCTURE_FORMAT = "The unexpected substructure with key `{0}` of the smart object resource structure with key `{1}` is ignored.";
	private ResourceBlock[] items;
	private ObjectItem customEnvelopeItem;
	private int style;
	private int size;
	private int flags;
	private String separator;
	private ClassId name;
	private Dictionary<String, ResourceBlock> itemsByKey;
	private ResourceBlock topItem;
	private ResourceBlock leftItem;
	private ResourceBlock bottomItem;
	private ResourceBlock rightItem;
	private double[] controlValues;
	private final BufferSource buffer = new BufferSource();
	private int scaleX;
	private int scaleY;
	private int resolution;
	private int depth;
	private boolean custom;
	private int defaultUnit = 592476268;
	private EnumTypeItem styleItem;
	private EnumTypeItem rotateItem;
	private DoubleItem warpValueItem;
	private DoubleItem warpPerspectiveItem;
	private DoubleItem warpPerspectiveOtherItem;
	private IntegerItem uOrderItem;
	private IntegerItem vOrderItem;
	private DoubleArrayRecord horizontalMesh;
	private DoubleArrayRecord verticalMesh;

	WarpResourceBase(BufferSource source, boolean warpCustom) {
		this();
		source.copyTo(buffer);
		this.custom = warpCustom;
		this.scaleX = this.scaleY = 1;
		this.resolution = 16;
	}

	WarpResourceBase() {
		size = MAX_MESH_SIZE;
		style = DEFAULT_STYLE_COUNT;
		separator = NULL_CHAR_STRING;
		name = new ClassId(WARP_NAME);
		controlValues = new double[CELL_COUNT];
		resetItems();
	}

	@Override
	public final int getStyle() {
		return this.style;
	}

	public final void setStyle(int warpStyle) {
		this.style = warpStyle;
	}

	@Override
	public BufferSource getBuffer() {
		return this.buffer;
	}

	@Override
	public void copySettingsTo(BufferSource settings) {
		settings.copyTo(this.buffer);
	}

	@Override
	public final boolean isCustom() {
		return this.custom;
	}

	@Override
	public final void setCustom(boolean warpValue) {
		this.custom = warpValue;
		updateCustomEnvelope();
	}

	@Override
	public int getScaleX() {
		return this.scaleX;
	}

	@Override
	public void setScaleX(int imageScaleX) {
		this.scaleX = imageScaleX;
	}

	@Override
	public int getScaleY() {
		return this.scaleY;
	}

	@Override
	public void setScaleY(int imageScaleY) {
		this.scaleY = imageScaleY;
	}

	@Override
	public int getResolution() {
		return this.resolution;
	}

	@Override
	public void setResolution(int imageResolution) {
		this.resolution = imageResolution;
	}

	@Override
	public int getDepth() {
		return this.depth;
	}

	@Override
	public void setDepth(int imageDepth) {
		this.depth = imageDepth;
	}

	@Override
	public final double getLeft() {
		return getValueOrThrow(this.leftItem, LEFT_KEY);
	}

	@Override
	public final void setLeft(double boundsLeft) {
		setValue(this.leftItem, boundsLeft);
	}

	@Override
	public final double getTop() {
		return getValueOrThrow(this.topItem, "Top");
	}

	@Override
	public final void setTop(double boundsTop) {
		setValue(this.topItem, boundsTop);
	}

	@Override
	public final double getRight() {
		return getValueOrThrow(this.rightItem, "Right");
	}

	@Override
	public final void setRight(double boundsRight) {
		setValue(this.rightItem, boundsRight);
	}

	@Override
	public final double getBottom() {
		return getValueOrThrow(this.bottomItem, "Bottom");
	}

	@Override
	public final void setBottom(double boundsBottom) {
		setValue(this.bottomItem, boundsBottom);
	}

	@Override
	public final Rectangle getBounds() {
		return Rectangle.fromEdges(
				TypeHelper.toInt(MathHelper.RoundToEven(getLeft())),
				TypeHelper.toInt(MathHelper.RoundToEven(getTop())),
				TypeHelper.toInt(MathHelper.RoundToEven(getRight())),
				TypeHelper.toInt(MathHelper.RoundToEven(getBottom())));
	}

	@Override
	public final void setBounds(Rectangle rect) {
		setLeft(rect.getLeft());
		setTop(rect.getTop());
		setRight(rect.getRight());
		setBottom(rect.getBottom());
	}

	@Override
	public double[] getControlValues() {
		return this.controlValues;
	}

	@Override
	public void setControlValues(double[] controlPoints) {
		this.controlValues = controlPoints;
	}

	@Override
	public final double[] getHorizontalMeshPoints() {
		if (this.custom) {
			return this.horizontalMesh.getValues();
		}

		throw new PsdFormatException(
				"HorizontalMeshPoints can not be got because resource style is not custom");
	}

	@Override
	public final void setHorizontalMeshPoints(double[] points) {
		if (points == null) {
			throw new ArgumentNullException("value",
					"HorizontalMeshPoints can not be set to null");
		}

		if (!this.custom) {
			throw new PsdFormatException(
					"HorizontalMeshPoints can not be set because resource style is not custom");
		}

		this.horizontalMesh.setValues(points);
	}

	@Override
	public final double[] getVerticalMeshPoints() {
		if (this.custom) {
			return this.verticalMesh.getValues();
		}

		throw new PsdFormatException(
				"VerticalMeshPoints can not be got because resource style is not custom");
	}

	@Override
	public final void setVerticalMeshPoints(double[] points) {
		if (points == null) {
			throw new ArgumentNullException("value",
					"VerticalMeshPointsItem can not be set to null");
		}

		if (!this.custom) {
			throw new PsdFormatException(
					"VerticalMeshPoints can not be set because resource style is not custom");
		}

		this.verticalMesh.setValues(points);
	}

	@Override
	public final int getHorizontalMeshOrder() {
		return this.horizontalMesh.getCount();
	}

	@Override
	public final void setHorizontalMeshOrder(int order) {
		this.horizontalMesh.setCount(order);
	}

	@Override
	public final int getVerticalMeshOrder() {
		return this.verticalMesh.getCount();
	}

	@Override
	public final void setVerticalMeshOrder(int order) {
		this.verticalMesh.setCount(order);
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public final double getWarpValue() {
		return warpValueItem.getValue();
	}

	@Override
	public final void setWarpValue(double value) {
		warpValueItem.setValue(value);
	}

	@Override
	public final double getWarpPerspective() {
		return warpPerspectiveItem.getValue();
	}

	@Override
	public final void setWarpPerspective(double value) {
		warpPerspectiveItem.setValue(value);
	}

	@Override
	public final double getWarpPerspectiveOther() {
		return warpPerspectiveOtherItem.getValue();
	}

	@Override
	public final void setWarpPerspectiveOther(double value) {
		warpPerspectiveOtherItem.setValue(value);
	}

	@Override
	public final int getUOrder() {
		return uOrderItem.getValue();
	}

	@Override
	public final void setUOrder(int value) {
		uOrderItem.setValue(value);
	}

	@Override
	public final int getVOrder() {
		return vOrderItem.getValue();
	}

	@Override
	public final void setVOrder(int value) {
		vOrderItem.setValue(value);
	}

	@Override
	public ResourceBlock[] getItems() {
		return items;
	}

	@Override
	public void setItems(ResourceBlock[] items) {
		this.items = items;
		resetItems();
		bindItemHandlers();
	}

	final boolean isHorizontal() {
		return HORIZONTAL_VALUE.equals(rotateItem.getEnumName().asString());
	}

	final void setHorizontal(boolean value) {
		rotateItem.setEnumName(value ? new ClassId(HORIZONTAL_VALUE)
				: new ClassId(VERTICAL_VALUE));
	}

	final String getSeparator() {
		return separator;
	}

	public final void setSeparator(String separator) {
		this.separator = separator;
	}

	final ClassId getName() {
		return name;
	}

	public final void setName(ClassId name) {
		if (name == null)
			throw new ArgumentNullException("value");
		this.name = name;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	final int getDefaultUnit() {
		return defaultUnit;
	}

	final void setDefaultUnit(int unit) {
		defaultUnit = unit;
	}

	ResourceBlock[] getItemsCopy() {
		return items;
	}

	void setItemsRaw(ResourceBlock[] items) {
		this.items = items;
	}

	final boolean isAbsolute() {
		return TypeHelper.is(topItem, NumericRecord.class);
	}

	final ResourceBlock getItem(String key) {
		return itemsByKey.containsKey(key) ? itemsByKey.get_Item(key) : null;
	}

	public static void checkEquals(Object actualValue, Object expectedValue,
			String message) {
		if (!TypeNames.areEqual(actualValue, expectedValue))
			throw new PsdFormatException(message);
	}

	abstract void initialize();

	final void resetItems() {
		itemsByKey = new Dictionary<String, ResourceBlock>();
	}

	final ResourceBlock[] createDefaultItems() {
		ObjectList<ResourceBlock> itemList = new ObjectList<ResourceBlock>(9);

		this.topItem = NumericRecord.create(new ClassId(TOP_KEY), defaultUnit,
				0.0D);
		this.leftItem = NumericRecord.create(new ClassId(LEFT_KEY), defaultUnit, 0.0D);
		this.bottomItem = NumericRecord.create(new ClassId(BOTTOM_KEY),
				defaultUnit, 0.0D);
		this.rightItem = NumericRecord.create(new ClassId(RIGHT_KEY), defaultUnit,
				0.0D);
		EnumTypeItem styleEntry = new EnumTypeItem(new ClassId(WARP_STYLE_KEY),
				new ClassId(WARP_STYLE_KEY),
				new ClassId(custom ? WARP_CUSTOM_VALUE
						: WARP_NONE_VALUE));
		this.styleItem = styleEntry;
		itemList.add(styleEntry);
		EnumTypeItem rotateEntry = new EnumTypeItem(
				new ClassId(WARP_ROTATE_KEY), new ClassId(ORIENTATION_KEY),
				new ClassId(HORIZONTAL_VALUE));
		this.rotateItem = rotateEntry;
		itemList.add(rotateEntry);
		DoubleItem warpValue = new DoubleItem(new ClassId(
				WARP_VALUE_KEY));
		warpValue.setValue(0.0D);
		this.warpValueItem = warpValue;
		itemList.addItem(warpValue);
		itemList.addItem(new ObjectItem(new ClassId(BOUNDS_KEY),
				new ClassId(RECTANGLE_VALUE),
				NULL_CHAR_STRING, new ResourceBlock[] { topItem,
						leftItem, bottomItem, rightItem }));

		DoubleItem warpPerspective = new DoubleItem(new ClassId(
				WARP_PERSPECTIVE_KEY));
		warpPerspective.setValue(0.0D);
		this.warpPerspectiveItem = warpPerspective;
		itemList.addItem(warpPerspective);
		DoubleItem warpPerspectiveOther = new DoubleItem(
				new ClassId(WARP_PERSPECTIVE_OTHER_KEY));
		warpPerspectiveOther.setValue(0.0D);
		this.warpPerspectiveOtherItem = warpPerspectiveOther;
		itemList.addItem(warpPerspectiveOther);
		IntegerItem uOrder = new IntegerItem(new ClassId(U_ORDER_KEY));
		uOrder.setValue(4);
		this.uOrderItem = uOrder;
		itemList.addItem(uOrder);
		IntegerItem vOrder = new IntegerItem(new ClassId(V_ORDER_KEY));
		vOrder.setValue(4);
		this.vOrderItem = vOrder;
		itemList.addItem(vOrder);

		if (custom)
			itemList.addItem(createCustomEnvelope());

		return itemList.toArray(new ResourceBlock[0]);
	}

	final void restoreItems(String warp,
			ResourceBlock[] items,
			Dictionary<String, ForEachAction<ResourceBlock>> itemActions) {
		restoreItemsWithIgnored(warp, items, itemActions, null);
	}

	final void restoreItemsWithIgnored(
			String warp,
			ResourceBlock[] items,
			Dictionary<String, ForEachAction<ResourceBlock>> itemActions,
			String[] ignoredKeys) {
		ObjectList<String> names = new ObjectList<String>(itemActions.getKeys());
		for (ResourceBlock item : items) {
			String key = item.getKeyName().asString();
			itemsByKey.set_Item(key, item);

			names.removeItem(key);
			try {
				itemActions.get_Item(key).invoke(item);
			} catch (KeyNotFoundException e) {
				// items without a handler are only kept in the key map
			} catch (ClassCastException e) {
				throw new PsdFormatException(
						StringHelper.format(UNEXPECTED_SUBSTRUCTURE_FORMAT, new Object[]{key, warp}), e);
			}
		}

		if (ignoredKeys != null) {
			for (String ignoredKey : ignoredKeys)
				names.removeItem(ignoredKey);
		}

		if (names.size() > 0) {
			throw new PsdFormatException(StringHelper.format(MISSING_KEYS_FORMAT, new Object[] {
					StringHelper.trimChars(warp, new char[] { '\u0000' }),
					StringHelper.join(",", names.toArray(new String[0]))}));
		}
	}

	final void bindItemHandlers() {
		Dictionary<String, ForEachAction<ResourceBlock>> itemActions = new Dictionary<String, ForEachAction<ResourceBlock>>();
		itemActions.addItem(BOUNDS_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				applyBoundsItem((ObjectItem) item);
			}
		});
		itemActions.addItem(WARP_STYLE_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				styleItem = (EnumTypeItem) item;
			}
		});
		itemActions.addItem(WARP_ROTATE_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				rotateItem = (EnumTypeItem) item;
			}
		});
		itemActions.addItem(WARP_VALUE_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				warpValueItem = (DoubleItem) item;
			}
		});
		itemActions.addItem(WARP_PERSPECTIVE_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				warpPerspectiveItem = (DoubleItem) item;
			}
		});
		itemActions.addItem(WARP_PERSPECTIVE_OTHER_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				warpPerspectiveOtherItem = (DoubleItem) item;
			}
		});
		itemActions.addItem(U_ORDER_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				uOrderItem = (IntegerItem) item;
			}
		});
		itemActions.addItem(V_ORDER_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				vOrderItem = (IntegerItem) item;
			}
		});
		itemActions.addItem(CUSTOM_ENVELOPE_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				updateCustomFromEnvelope((ObjectItem) item);
			}
		});
		restoreItemsWithIgnored(WARP_NAME, items, itemActions,
				new String[] { CUSTOM_ENVELOPE_KEY });
	}

	private double getValueOrThrow(ResourceBlock item, String propertyName) {
		DoubleItem doubleItem = TypeHelper.as(item, DoubleItem.class);
		if (doubleItem != null)
			return doubleItem.getValue();

		NumericRecord r = (NumericRecord) item;
		if (r.getIntValue() == defaultUnit) {
			return r.getDoubleValue();
		}

		throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { propertyName, EnumUtils.toString(MeasureUnit.class, r.getIntValue()), EnumUtils.toString(MeasureUnit.class, defaultUnit) }));
	}

	private void setValue(ResourceBlock item, double value) {
		DoubleItem doubleItem = TypeHelper.as(item, DoubleItem.class);

		if (doubleItem != null) {
			doubleItem.setValue(value);
		} else {
			NumericRecord numericRecord = (NumericRecord) item;
			numericRecord.setDoubleValue(value);
			numericRecord.setIntValue(defaultUnit);
		}
	}

	private ObjectItem createCustomEnvelope() {
		horizontalMesh = new DoubleArrayRecord(
				new ClassId(HORIZONTAL_VALUE), defaultUnit,
				new double[MAX_POINTS]);
		verticalMesh = new DoubleArrayRecord(new ClassId(VERTICAL_VALUE),
				defaultUnit, new double[MAX_POINTS]);

		ResourceBlock[] children = new ResourceBlock[] { horizontalMesh,
				verticalMesh };

		ClassObjectItem envelopeClass = new ClassObjectItem(
				MESH_POINTS_KEY, RATIONAL_POINT_KEY, children);

		customEnvelopeItem = new ObjectItem(new ClassId(CUSTOM_ENVELOPE_KEY),
				new ClassId(CUSTOM_ENVELOPE_KEY), NULL_CHAR_STRING,
				new ResourceBlock[] { envelopeClass });

		return customEnvelopeItem;
	}

	// Adds or removes the custom envelope item so that the item list matches the custom flag.
	private void updateCustomEnvelope() {
		boolean isActual = customEnvelopeItem != null;
		boolean removeLast = false;
		int newCount = items.length;
		int initialCount = newCount;

		if (custom && !isActual) {
			styleItem.setEnumName(new ClassId(WARP_CUSTOM_VALUE));
			itemsByKey.addItem(CUSTOM_ENVELOPE_KEY, createCustomEnvelope());
			newCount++;
		} else if (!custom && isActual) {
			styleItem.setEnumName(new ClassId(WARP_NONE_VALUE));
			itemsByKey.removeItemByKey(CUSTOM_ENVELOPE_KEY);
			customEnvelopeItem = null;
			newCount--;
			removeLast = true;
		} else {
			return;
		}
		ResourceBlock[] newItems = new ResourceBlock[newCount];
		ResourceBlock[] previousItems = items;
		int count = 0;
		for (int i = 0; i < newCount; i++) {
			if (removeLast
					&& CUSTOM_ENVELOPE_KEY.equals(previousItems[count].getKeyName()
							.asString())) {
				count++;
			}
			newItems[i] = (i >= initialCount ? customEnvelopeItem
					: previousItems[(count++)]);
		}
		items = newItems;
	}

	private void updateCustomFromEnvelope(ObjectItem item) {
		custom = WARP_CUSTOM_VALUE.equals(styleItem.getEnumName().asString());
		customEnvelopeItem = item;
		if (custom) {
			ClassObjectItem mesh = (ClassObjectItem) item.getItems()[0];
			for (ResourceBlock point : mesh.getItems()) {
				if (HORIZONTAL_VALUE.equals(point.getKeyName().asString()))
					horizontalMesh = ((DoubleArrayRecord) point);
				else if (VERTICAL_VALUE.equals(point.getKeyName().asString()))
					verticalMesh = ((DoubleArrayRecord) point);
			}
		}
	}

	private void applyBoundsItem(ObjectItem item) {
		Dictionary<String, ForEachAction<ResourceBlock>> rectItemActions = new Dictionary<String, ForEachAction<ResourceBlock>>();
		rectItemActions.addItem(TOP_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				topItem = item;
			}
		});
		rectItemActions.addItem(LEFT_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				leftItem = item;
			}
		});
		rectItemActions.addItem(BOTTOM_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				bottomItem = item;
			}
		});
		rectItemActions.addItem(RIGHT_KEY, new ForEachAction<ResourceBlock>() {
			@Override
			public void invoke(ResourceBlock item) {
				rightItem = item;
			}
		});
		restoreItems(BOUNDS_KEY, item.getItems(), rectItemActions);

		NumericRecord r = TypeHelper.as(topItem, NumericRecord.class);
		defaultUnit = (r == null ? 592476268 : r.getIntValue());

		validateBounds();
	}

	private void validateBounds() {
		NumericRecord r = TypeHelper.as(rightItem,
				NumericRecord.class);
		if (r != null && r.getIntValue() != defaultUnit) {
			throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { "Right", EnumUtils.toString(MeasureUnit.class, r.getIntValue()), EnumUtils.toString(MeasureUnit.class, defaultUnit) }));
		}

		r = TypeHelper.as(bottomItem,
				NumericRecord.class);
		if (r != null && r.getIntValue() != defaultUnit) {
			throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { "Bottom", EnumUtils.toString(MeasureUnit.class, r.getIntValue()), EnumUtils.toString(MeasureUnit.class, defaultUnit) }));
		}

		r = TypeHelper.as(leftItem, NumericRecord.class);
		if (r != null && r.getIntValue() != defaultUnit)
			throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { LEFT_KEY, EnumUtils.toString(MeasureUnit.class, r.getIntValue()), EnumUtils.toString(MeasureUnit.class, defaultUnit) }));
	}
}
