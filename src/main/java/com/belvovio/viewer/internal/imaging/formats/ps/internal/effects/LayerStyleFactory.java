/*
 * Builds and converts layer-style effects in both directions. buildStyle walks a list of
 * descriptor entries, records the scale and master switch, and turns each enabled effect entry
 * into a LayerEffect through createEffect. The create…Style methods assemble default ObjectValue
 * descriptors for an effect type number, which createEffect and then toDescriptor can consume.
 * Integer type numbers 0 to 9 pick the branch in createStyleOfType, createEffect and toDescriptor,
 * and EffectTypes maps between those numbers and key strings. The class has no fields other than
 * its three static constants.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.effects;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.general.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.ArcTo;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.DropShadowDescriptor;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.EffectDescriptor;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.GradientFillDescriptor;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.InnerShadowDescriptor;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.OuterGlowDescriptor;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.PatternDescriptor;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.descriptors.SolidFillDescriptor;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillType;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.BorderEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.ColorTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.ColorTypeNames;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.DropShadowEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.EffectTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientFillEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.InnerShadow;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OuterGlowEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.ParseException2;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.SolidFillEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.frame.FrameFillTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryCollection;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Factory class for layer styles and descriptors.
 */
public final class LayerStyleFactory 
{
	/**
	 * Name given to the pattern descriptor in both the pattern style and the pattern variant of
	 * the frame fill settings.
	 */
	private static final String defaultPatternName = "DefaultGeneratedPattern";
	/**
	 * Fixed identifier used by createPatternStyle, so every pattern style built here carries the
	 * same Idnt value; the frame pattern fill instead gets a new random GUID on each call.
	 */
	private static final String patternId = "F9D1AE10-A1F2-4786-94E1-18602CECCD6C";
	/**
	 * Key names that createEntryFor recognises: indices 0 to 9 are single-effect keys whose entry
	 * is an ObjectValue searched directly, and indices 10 to 14 are the multi-effect keys whose
	 * entry is an ArrayValue, searched through its first element.
	 */
	private static final FunctionNameTable effectKeys = new FunctionNameTable(
		"DrSh", 
		"IrSh", 
		"OrGl", 
		"SoFi", 
		"GrFl", 
		"patternFill", 
		"FrFX", 
		"IrGl", 
		"ebbl", 
		"ChFX", 
		"dropShadowMulti", 
		"innerShadowMulti", 
		"solidFillMulti", 
		"gradientFillMulti", 
		"frameFXMulti"
	);
	
	/**
	 * Every entry goes into the stack's layer list whatever its kind, so the full input is kept;
	 * only enabled entries that createEffect understands also become effects. An entry is enabled
	 * by its "present" flag when one is found, otherwise by "enab"; if neither is found it counts
	 * as disabled.
	 */
	public static EffectStack buildStyle(EntryIterable<DescriptorItem> entries)
	{
		EffectStack effectStack = new EffectStack();
		{
			// The iterator is held in a local so the finally block can dispose it even when a cast
			// or createEffect throws part way through.
			Iterator<DescriptorItem> iterator = entries.iterator();
			try
			{
				while (iterator.hasNext())
				{
					DescriptorItem entry = iterator.next();
					// Added before any type check, so the scale and master-switch entries also
					// stay in the layer list.
					effectStack.getLayers().addItem(entry);
					// The entry is cast without a check, so a "Scl " entry that is not a
					// MeasureRecord throws ClassCastException and ends the loop.
					if ("Scl ".equals(entry.getKeyName().getClassName()))
					{
						effectStack.setScale(((MeasureRecord) entry).getValue());
					}
					else
					{
						// Also cast without a check; the master switch is stored as given and does
						// not change how the remaining entries are filtered here.
						if ("masterFXSwitch".equals(entry.getKeyName().getClassName()))
						{
							effectStack.setMasterFxEnabled(((BooleanValue) entry).getValue());
						}
						else
						{
							// createEntryFor returns null both when the entry's key is not one of
							// the effect keys and when the effect has no "present" item, so either
							// case falls back to "enab".
							BooleanValue present = createEntryFor("present", entry);
							boolean isEnabled;
							// A present flag that exists but is false wins over enab. For example,
							// a style built by createDefaultEffects has present=false and
							// enab=false, so it is skipped here even if enab were later set to
							// true.
							if (present == null)
							{
								BooleanValue enab = createEntryFor("enab", entry);
								isEnabled = (enab != null && enab.getValue());
							}
							else
							{
								isEnabled = present.getValue();
							}
							// Disabled effects are still kept in the layer list but never reach
							// createEffect.
							if (isEnabled)
							{
								LayerEffect layerEffect = createEffect(entry);
								// createEffect gives null for types 5, 6 and 9 and for key names
								// EffectTypes does not know, so those enabled entries produce no
								// effect.
								if (layerEffect != null)
								{
									effectStack.getEffects().addItem(layerEffect);
								}
							}
						}
					}
				}
			}
			finally
			{
				// The iterator is disposed only when it implements Disposable; other iterators are
				// left alone.
				if (TypeHelper.canCast(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}
		return effectStack;
	}
	
	/**
	 * Returns null, rather than throwing, when EffectTypes has no index for the key; a known key
	 * goes to createByType, which still throws for indices outside 0 to 9.
	 */
	public static ObjectValue createFromKey(String key)
	{
		Integer keyIndex = EffectTypes.keyToIndex(key);
		return keyIndex != null ? createByType(keyIndex) : null;
	}
	
	/**
	 * Offset 0 matters only for type 8, where it selects the first fill variant in
	 * createFillSettings, a single RGB colour.
	 */
	public static ObjectValue createByType(int type)
	{
		return createStyleOfType(type, 0);
	}
	
	/**
	 * Types 0 and 7 share the shadow builder and types 1 and 6 share the glow builder; each
	 * builder adds its type-specific items by testing the type again. offset is passed on only for
	 * type 8.
	 */
	public static ObjectValue createStyleOfType(int type, int offset)
	{
		switch (type)
		{
			case 0:
				return createShadowStyle(type);
			case 6:
				return createGlowStyle(type);
			case 1:
				return createGlowStyle(type);
			case 7:
				return createShadowStyle(type);
			case 3:
				return createGradientFillStyle();
			case 2:
				return createPatternStyle();
			case 4:
				return createSolidFillStyle();
			case 9:
				return createBevelStyle();
			case 5:
				return createSatinStyle();
			case 8:
				// offset picks both the PntT enum value through FrameFillTypes.nameOf and the fill
				// items appended by createFillSettings, so the two stay in step.
				return createFrameStyle(offset);
		}
		// Reached for any type outside 0 to 9; the message names the value through the
		// ConditionalOperand enum names.
		throw new ArgumentException(StringFormatter.MimeTypes(new String[] { "Unsupported type ", EnumNames.toString(ConditionalOperand.class, type) }));
	}

	/**
	 * Same lookup as createFromKey but continues to a LayerEffect, so it returns null for an
	 * unknown key and also for types whose effect is unsupported.
	 */
	static LayerEffect createEffectByKey(String key)
	{
		Integer keyIndex = EffectTypes.keyToIndex(key);
		return keyIndex != null ? createEffectOfType(keyIndex) : null;
	}
	
	/**
	 * Builds a default descriptor and parses it back. The descriptor's key name is
	 * EffectTypes.toKey(type), which createEffect maps back through keyToIndex to choose the
	 * effect class. The enab and present flags of the default style are not consulted on this
	 * path.
	 */
	static LayerEffect createEffectOfType(int type)
	{
		return createEffect(createByType(type));
	}
	
	/**
	 * Only the entry's key name selects the effect class; the whole entry is handed to that
	 * class's constructor.
	 */
	public static LayerEffect createEffect(DescriptorItem entry)
	{
		if (entry == null) return null;
		// An unknown key gives null here, while a known index outside 0 to 9 reaches the exception
		// below.
		Integer effectType = EffectTypes.keyToIndex(entry.getKeyName().getClassName());
		if (effectType == null) return null;
		switch (effectType)
		{
			case 0:
				return new DropShadowEffect(entry);
			case 2:
				return new ColorTransformer(entry);
			case 7:
				return new InnerShadow(entry);
			case 1:
				return new OuterGlowEffect(entry);
			case 3:
				return new GradientFillEffect(entry);
			// Types 5 and 6, like 9 below, have default style builders but no effect class, so
			// descriptors of these types parse to null.
			case 5:
			case 6:
				return null;
			case 4:
				return new SolidFillEffect(entry);
			case 9:
				return null;
			case 8:
				return new BorderEffect(entry);
		}
		// Unlike the other two throws, this message uses the plain number because effectType is
		// already a boxed Integer.
		throw new ArgumentException(StringFormatter.MimeTypes(new String[] { "Unsupported type ", effectType.toString() }));
	}

	/**
	 * createEffectOfType returns null for types 5, 6 and 9, and in that case null is returned
	 * without calling toDescriptor.
	 */
	public static EffectDescriptor createDescriptor(int type)
	{
		LayerEffect layerEffect = createEffectOfType(type);
		return layerEffect != null ? toDescriptor(layerEffect) : null;
	}
	
	/**
	 * Converts in input order with one addItem call per effect; toDescriptor returns null for
	 * types 5, 6 and 9, and that null is passed to addItem as is.
	 */
	public static EntryIterable<EffectDescriptor> toDescriptors(EntryIterable<LayerEffect> effects)
	{
		EntryIterable<EffectDescriptor> array = new EntryIterable<>();
		for (int i = 0; i < effects.size(); i++)
		{
			array.addItem(toDescriptor(effects.get_Item(i)));
		}
		return array;
	}
	
	/**
	 * Dispatch is on the effect's own getType value, using the same numbering as createEffect, so
	 * a LayerEffect made by createEffect maps to the descriptor class for the same type number.
	 */
	public static EffectDescriptor toDescriptor(LayerEffect layerEffect)
	{
		// A null layerEffect throws NullPointerException here, before any branch.
		switch (layerEffect.getType())
		{
			case 0:
				return DropShadowDescriptor.create(layerEffect);
			case 2:
				return PatternDescriptor.create(layerEffect);
			case 7:
				return InnerShadowDescriptor.create(layerEffect);
			case 1:
				return OuterGlowDescriptor.create(layerEffect);
			case 3:
				return GradientFillDescriptor.create(layerEffect);
			case 5:
			case 6:
				return null;
			case 4:
				return SolidFillDescriptor.create(layerEffect);
			case 9:
				return null;
			case 8:
				return ArcTo.create(layerEffect);
		}
		throw new ArgumentException(StringFormatter.MimeTypes(new String[] { "Unsupported type ", EnumNames.toString(ConditionalOperand.class, layerEffect.getType()) }));
	}
	
	/**
	 * Shared by types 0 and 7. The items added are identical for both, except that type 0 also
	 * gets a layerConceals flag set to true at the end.
	 */
	static ObjectValue createShadowStyle(int type)
	{
		// Starts from the three flags of createDefaultEffects, so the style items follow enab,
		// present and showInDialog in the final item order.
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		entries.addRange(
			new DescriptorItem[] { 
				createBlendModeEntry(), 
				FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0), 
				MeasureRecord.create(new ClassIdentifier("Opct"), 100, 592474723), 
				BooleanValue.create(new ClassIdentifier("uglg"), true), 
				MeasureRecord.create(new ClassIdentifier("lagl"), 90, 591490663), 
				MeasureRecord.create(new ClassIdentifier("Dstn"), 3, 592476268), 
				MeasureRecord.create(new ClassIdentifier("Ckmt"), 0, 592476268), 
				MeasureRecord.create(new ClassIdentifier("blur"), 7, 592476268), 
				MeasureRecord.create(new ClassIdentifier("Nose"), 0, 592474723), 
				BooleanValue.create(new ClassIdentifier("AntA"), false), 
				ParseException2.create("TrnS") 
			}
		);
		// Only type 0 gets this flag; for type 7 the item list ends with the TrnS entry.
		if (type == 0)
		{
			BooleanValue layerConceals= new BooleanValue(new ClassIdentifier("layerConceals"));
			layerConceals.setValue(true);
			entries.addItem(layerConceals);
		}
		// Key name and class id are both the type's key from EffectTypes; the third argument is
		// the same "\0" string used for every descriptor built in this class.
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(type)), 
			new ClassIdentifier(EffectTypes.toKey(type)), 
			"\0", 
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * Shared by types 1 and 6; both receive the same eleven items, and type 6 also gets a glwS
	 * enum appended last.
	 */
	static ObjectValue createGlowStyle(int type)
	{
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		entries.addRange(
			new DescriptorItem[] { 
				createBlendModeEntry(), 
				FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0), 
				MeasureRecord.create(new ClassIdentifier("Opct"), 100, 592474723), 
				new EnumValue(new ClassIdentifier("GlwT"), new ClassIdentifier("BETE"), new ClassIdentifier("SfBL")), 
				MeasureRecord.create(new ClassIdentifier("Ckmt"), 0, 592476268), 
				MeasureRecord.create(new ClassIdentifier("blur"), 10, 592476268), 
				MeasureRecord.create(new ClassIdentifier("Nose"), 0, 592474723), 
				MeasureRecord.create(new ClassIdentifier("ShdN"), 0, 592474723), 
				BooleanValue.create(new ClassIdentifier("AntA"), false), 
				ParseException2.create("TrnS"), 
				MeasureRecord.create(new ClassIdentifier("Inpr"), 50, 592474723) 
			}
		);
		// Only type 6 gets the glwS item with value SrcE; type 1 ends after Inpr.
		if (type == 6)
		{
			entries.addItem(new EnumValue(
				new ClassIdentifier("glwS"), 
				new ClassIdentifier("IGSr"), 
				new ClassIdentifier("SrcE")
			));
		}
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(type)), 
			new ClassIdentifier(EffectTypes.toKey(type)), 
			"\0", 
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * Builds type 4: the default flags, then the blend mode, a black RGB colour and Opct at 100.
	 */
	static ObjectValue createSolidFillStyle()
	{
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		entries.addRange(
			new DescriptorItem[]
			{ 
				createBlendModeEntry(), 
				FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0), 
				MeasureRecord.create(new ClassIdentifier("Opct"), 100, 592474723) 
			}
		);
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(4)),
			new ClassIdentifier(EffectTypes.toKey(4)), "\0", (DescriptorItem[])entries.toArray(new DescriptorItem[0]));
	}

	/**
	 * Builds type 3. Here Opct comes before the colour, the reverse of the shadow, glow and solid
	 * fill order.
	 */
	static ObjectValue createGradientFillStyle()
	{
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		entries.addRange(
			new DescriptorItem[] 
			{ 
				createBlendModeEntry(), MeasureRecord.create(new ClassIdentifier("Opct"), 100, 592474723), 
				FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0) 
			}
		);
		// true selects the "gs99" key for the interpolation enum; the frame gradient variant
		// passes false instead.
		entries.addRange(Array2.wrap(createGradientItems(true)));
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(3)), 
			new ClassIdentifier(EffectTypes.toKey(3)), 
			"\0",
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * Builds type 2 with a pattern that always uses the fixed defaultPatternName and patternId,
	 * followed by angle 0, Scl 100, Algn true and a phase point at (0, 0).
	 */
	static ObjectValue createPatternStyle()
	{
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		entries.addRange(
			new DescriptorItem[] { 
				createBlendModeEntry(), 
				MeasureRecord.create(new ClassIdentifier("Opct"), 100, 592474723), 
				FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0), 
				createPattern(defaultPatternName, patternId), 
				MeasureRecord.create(new ClassIdentifier("Angl"), 0, 591490663), 
				MeasureRecord.create(new ClassIdentifier("Scl "), 100, 592474723), 
				BooleanValue.create(new ClassIdentifier("Algn"), true), 
				new ObjectValue(
					new ClassIdentifier("phase"), 
					new ClassIdentifier("Pnt "), 
					"\0", 
					new DescriptorItem[] { 
						DoubleValue.create(new ClassIdentifier("Hrzn"), 0), 
						DoubleValue.create(new ClassIdentifier("Vrtc"), 0) 
					} 
				)
			}
		);
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(2)),
			new ClassIdentifier(EffectTypes.toKey(2)), 
			"\0", 
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * Builds type 8. The Styl and PntT enums, blend mode, Opct 100, Sz 2 and overprint false come
	 * first, then the fill items for the chosen offset. An offset outside 0 to 2 throws from
	 * createFillSettings only after FrameFillTypes.nameOf has already been called for the PntT
	 * item.
	 */
	static ObjectValue createFrameStyle(int offset)
	{
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		// Array2.wrap is used here, while the other builders pass the array straight to addRange.
		entries.addRange(Array2.wrap(new DescriptorItem[] 
			{ 
				new EnumValue(new ClassIdentifier("Styl"), new ClassIdentifier("FStl"), new ClassIdentifier("OutF")),
				new EnumValue(new ClassIdentifier("PntT"), new ClassIdentifier("FrFl"), new ClassIdentifier(FrameFillTypes.nameOf(offset))), 
				createBlendModeEntry(), 
				MeasureRecord.create(new ClassIdentifier("Opct"), 100, 592474723),
				MeasureRecord.create(new ClassIdentifier("Sz  "), 2, 592476268), 
				BooleanValue.create(new ClassIdentifier("overprint"), false) 
			}
		));
		// Appended last, so the fill items always follow the fixed frame items.
		entries.addRange(Array2.wrap(createFillSettings(offset)));
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(8)), 
			new ClassIdentifier(EffectTypes.toKey(8)), 
			"\0", 
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * Builds type 9. The two colour descriptors are renamed before the item array is built,
	 * because the mode entries take their id from getName of the renamed descriptors.
	 */
	static ObjectValue createBevelStyle()
	{
		// Both colours start as black from the same helper; only setKeyName tells them apart.
		ObjectValue hglC = FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0);
		hglC.setKeyName(new ClassIdentifier("hglC"));
		ObjectValue sdwC = FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0);
		sdwC.setKeyName(new ClassIdentifier("sdwC"));
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		// Highlight and shadow each get a mode entry, a colour and an opacity of 50; the mode
		// codes differ from the one createBlendModeEntry uses. The TrnS contour is a straight
		// two-point curve from (0, 0) to (255, 255).
		entries.addRange(
			new DescriptorItem[] { 
				createKeyedEntry("hglM", hglC.getName(), 1935897198L), 
				hglC, 
				MeasureRecord.create(new ClassIdentifier("hglO"), 50, 592474723), 
				createKeyedEntry("sdwM", sdwC.getName(), 1836411936L), 
				sdwC, 
				MeasureRecord.create(new ClassIdentifier("sdwO"), 50, 592474723), 
				new EnumValue(new ClassIdentifier("bvlT"), new ClassIdentifier("bvlT"), new ClassIdentifier("SfBL")), 
				new EnumValue(new ClassIdentifier("bvlS"), new ClassIdentifier("BESl"), new ClassIdentifier("InrB")), 
				BooleanValue.create(new ClassIdentifier("uglg"), true), 
				MeasureRecord.create(new ClassIdentifier("lagl"), 90, 591490663), 
				MeasureRecord.create(new ClassIdentifier("Lald"), 30, 591490663), 
				MeasureRecord.create(new ClassIdentifier("srgR"), 1, 592474723), 
				MeasureRecord.create(new ClassIdentifier("blur"), 0, 592476268), 
				new EnumValue(new ClassIdentifier("bvlD"), new ClassIdentifier("BESs"), new ClassIdentifier("In  ")), 
				new ObjectValue(
					new ClassIdentifier("TrnS"), 
					new ClassIdentifier("ShpC"), 
					"\0", 
					new DescriptorItem[] { 
						UnicodeStringValue.create(new ClassIdentifier("Nm  "), "$$$/Contours/Defaults/Linear=Linear\0"), 
						ArrayValue.create(new ClassIdentifier("Crv "), Array2.wrap(new DescriptorItem[] { 
							new ObjectValue(
								ClassIdentifier.createNull(), 
								new ClassIdentifier("CrPt"), 
								"\0", 
								new DescriptorItem[] { 
									DoubleValue.create(new ClassIdentifier("Hrzn"), 0), 
									DoubleValue.create(new ClassIdentifier("Vrtc"), 0)
								}
							), 
							new ObjectValue(
								ClassIdentifier.createNull(), 
								new ClassIdentifier("CrPt"), 
								"\0", 
								new DescriptorItem[] { 
									DoubleValue.create(new ClassIdentifier("Hrzn"), 255), 
									DoubleValue.create(new ClassIdentifier("Vrtc"), 255) 
								} 
							) 
						}))
					}
				),
				BooleanValue.create(new ClassIdentifier("antialiasGloss"), false), 
				MeasureRecord.create(new ClassIdentifier("Sftn"), 0, 592476268),
				BooleanValue.create(new ClassIdentifier("useShape"),false), 
				BooleanValue.create(new ClassIdentifier("useTexture"), false) 
			}
		);
		// As with types 5 and 6, createEffect returns null for this type, so the descriptor is
		// only useful as raw data.
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(9)),
			new ClassIdentifier(EffectTypes.toKey(9)), 
			"\0", 
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * Builds type 5. The mode entry uses the same code as the bevel shadow mode rather than
	 * createBlendModeEntry, and Opct is 50 with Dstn 16 and blur 25.
	 */
	static ObjectValue createSatinStyle()
	{
		EntryIterable<DescriptorItem> entries = createDefaultEffects();
		// The MpgS contour repeats the bevel's linear curve, two CrPt points at (0, 0) and (255,
		// 255).
		entries.addRange(
			new DescriptorItem[]
			{ 
				createKeyedEntry("Md  ", "BlnM", 1836411936L), 
				FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0),
				BooleanValue.create(new ClassIdentifier("AntA"), true), 
				BooleanValue.create(new ClassIdentifier("Invr"), true), 
				MeasureRecord.create(new ClassIdentifier("Opct"), 50, 592474723), 
				MeasureRecord.create(new ClassIdentifier("lagl"), 90, 591490663), 
				MeasureRecord.create(new ClassIdentifier("Dstn"), 16, 592476268), 
				MeasureRecord.create(new ClassIdentifier("blur"), 25, 592476268), 
				new ObjectValue(
					new ClassIdentifier("MpgS"), 
					new ClassIdentifier("ShpC"), 
					"\0", 
					new DescriptorItem[] { 
						UnicodeStringValue.create(new ClassIdentifier("Nm  "), "$$$/Contours/Defaults/Linear=Linear\0"), 
						ArrayValue.create(new ClassIdentifier("Crv "), Array2.wrap(new DescriptorItem[] { 
							new ObjectValue(
								ClassIdentifier.createNull(), 
								new ClassIdentifier("CrPt"), 
								"\0", 
								new DescriptorItem[] { 
									DoubleValue.create(new ClassIdentifier("Hrzn"), 0), 
									DoubleValue.create(new ClassIdentifier("Vrtc"), 0) 
								} 
							), 
							new ObjectValue(
								ClassIdentifier.createNull(), 
								new ClassIdentifier("CrPt"), 
								"\0", 
								new DescriptorItem[] { 
									DoubleValue.create(new ClassIdentifier("Hrzn"), 255), 
									DoubleValue.create(new ClassIdentifier("Vrtc"), 255) 
								} 
							) 
						}))
					}
				)
			}
		);
		return new ObjectValue(
			new ClassIdentifier(EffectTypes.toKey(5)),
			new ClassIdentifier(EffectTypes.toKey(5)), 
			"\0", 
			(DescriptorItem[])entries.toArray(new DescriptorItem[0])
		);
	}

	/**
	 * offset 0 gives one RGB colour, 2 gives a pattern plus scale, link, angle and phase, and 1
	 * gives the gradient items with the "gradientsInterpolationMethod" key. Any other value
	 * throws.
	 */
	private static DescriptorItem[] createFillSettings(int offset)
	{
		switch (offset)
		{
			case 0:
				return new DescriptorItem[] { FillDescriptorMapper.rgbColorDescriptor((byte) 0, (byte) 0, (byte) 0) };
			case 2:
				// Each call creates a new random identifier with Guid2.newGuid, so two frame
				// styles built with offset 2 get different Idnt values.
				return new DescriptorItem[] 
				{ 
					createPattern(defaultPatternName, Guid2.newGuid().toString()), 
					MeasureRecord.create(new ClassIdentifier("Scl "), 100, 592474723), 
					new BooleanValue(new ClassIdentifier("Lnkd", true)), 
					MeasureRecord.create(new ClassIdentifier("Angl"), 0, 591490663), 
					new ObjectValue(
						new ClassIdentifier("phase"), 
						new ClassIdentifier("Pnt "), 
						"\0", 
						new DescriptorItem[] { 
							MeasureRecord.create(new ClassIdentifier("Hrzn"), 0, 592474723), 
							MeasureRecord.create(new ClassIdentifier("Vrtc"), 0, 592474723) 
						} 
					)
				};
			// Passing false makes createGradientItems use "gradientsInterpolationMethod" with
			// value Perc instead of "gs99" with Gcls.
			case 1:
				return createGradientItems(false);
		}
		// The message names the offset through the FillType enum names.
		throw new ArgumentException(StringFormatter.MimeTypes(new String[] { "Unsupported type ", EnumNames.toString(FillType.class, offset) }));
	}
	
	/**
	 * name and identifier are stored as UnicodeStringValue items under Nm and Idnt, with key name
	 * and class id both "Ptrn".
	 */
	public static ObjectValue createPattern(String name, String identifier)
	{
		DescriptorItem[] entries = { 
			UnicodeStringValue.create(new ClassIdentifier("Nm  "), name), 
			UnicodeStringValue.create(new ClassIdentifier("Idnt"), identifier) 
		};
		return new ObjectValue(
			new ClassIdentifier("Ptrn"), 
			new ClassIdentifier("Ptrn"), 
			"\0", 
			entries
		);
	}
	
	/**
	 * Builds a two-stop gradient. The colour stops are at locations 0 and 4096, matching the Intr
	 * value of 4096, and the opacity stops run from 100 at location 0 to 50 at location 4096, each
	 * with midpoint 50. The flag only changes which interpolation enum follows the Grad object.
	 */
	static DescriptorItem[] createGradientItems(boolean addGradientInterpolation)
	{
		EntryIterable<DescriptorItem> entries = new EntryIterable<DescriptorItem>();
		// The Grad object always comes first, so callers that append these items get it right
		// after their own entries.
		entries.addItem(new ObjectValue(
			new ClassIdentifier("Grad"), 
			new ClassIdentifier("Grdn"), 
			"Gradient\0", 
			new DescriptorItem[] { 
				UnicodeStringValue.create(new ClassIdentifier("Nm  "), "$$$/DefaultGradient/BlackWhite=Black, White\0"), 
				new EnumValue(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier("CstS")), 
				DoubleValue.create(new ClassIdentifier("Intr"), 4096), 
				ArrayValue.create(new ClassIdentifier("Clrs"), Array2.wrap(new DescriptorItem[] 
				{ 
					createColorEntry(Color2.getKnownColor35(), 0), 
					createColorEntry(Color2.getKnownColor164(), 4096) 
				}
				)),
				ArrayValue.create(new ClassIdentifier("Trns"), Array2.wrap(new DescriptorItem[] 
				{ 
					createOpacityEntry(100, 0), 
					createOpacityEntry(50, 4096) 
				})) 
			}
		));

		// Two different key names with different values share the same type id; callers choose
		// through the boolean, true from the gradient fill style and false from the frame fill.
		if (addGradientInterpolation)
		{
			entries.addItem(new EnumValue(
				new ClassIdentifier("gs99"), 
				new ClassIdentifier("gradientInterpolationMethodType"), 
				new ClassIdentifier("Gcls")
			));
		}
		else
		{
			entries.addItem(new EnumValue(
				new ClassIdentifier("gradientsInterpolationMethod"), 
				new ClassIdentifier("gradientInterpolationMethodType"), 
				new ClassIdentifier("Perc")
			));
		}
		// These trailing items are the same for both flag values: angle 90, linear type, Rvrs and
		// Dthr false, scale 100, Algn true and an Ofst point at (0, 0).
		entries.addRange(new DescriptorItem[] { 
			MeasureRecord.create(new ClassIdentifier("Angl"), 90, 591490663), 
			new EnumValue(new ClassIdentifier("Type"), new ClassIdentifier("GrdT"), new ClassIdentifier("Lnr ")), 
			BooleanValue.create(new ClassIdentifier("Rvrs"), false), 
			BooleanValue.create(new ClassIdentifier("Dthr"), false), 
			MeasureRecord.create(new ClassIdentifier("Scl "), 100, 592474723), 
			BooleanValue.create(new ClassIdentifier("Algn"), true), 
			new ObjectValue(
				new ClassIdentifier("Ofst"), 
				new ClassIdentifier("Pnt "), 
				"\0", 
				new DescriptorItem[] { 
					MeasureRecord.create(new ClassIdentifier("Hrzn"), 0, 592474723), 
					MeasureRecord.create(new ClassIdentifier("Vrtc"), 0, 592474723) 
				} 
			) 
		});
		// The entries are copied out of the list into a new DescriptorItem array for the caller.
		return (DescriptorItem[])entries.toArray(new DescriptorItem[0]);
	}

	/**
	 * Defaults midpoint to 50 and type to 2; for example, createColorEntry(c, 4096) equals
	 * createColorEntry(c, 4096, 50, 2).
	 */
	protected static ObjectValue createColorEntry(Color2 color, int location)
	{
		return createColorEntry(color, location, 50, 2);
	}
	
	public static ObjectValue createColorEntry(Color2 color, int location, int midpoint)
	{
		return createColorEntry(color, location, midpoint, 2);
	}

	/**
	 * Stores the colour's R, G and B through rgbColorDescriptor, the stop type through
	 * ColorTypeNames.toKeyName(type), and location and midpoint as IntValue items; the values are
	 * not range-checked here.
	 */
	static ObjectValue createColorEntry(Color2 color, int location, int midpoint, int type)
	{
		return new ObjectValue(
			ClassIdentifier.createNull(), 
			new ClassIdentifier("Clrt"), 
			"\0", 
			new DescriptorItem[] { 
				FillDescriptorMapper.rgbColorDescriptor(color.getR(), color.getG(), color.getB()), 
				new EnumValue(new ClassIdentifier("Type"), new ClassIdentifier("Clry"), new ClassIdentifier(ColorTypeNames.toKeyName(type))), 
				IntValue.create(new ClassIdentifier("Lctn"), location), 
				IntValue.create(new ClassIdentifier("Mdpn"), midpoint) 
			}
		);
	}
	
	/**
	 * Covers only the five types that have a multi-effect key, 0, 7, 4, 3 and 8; every other type
	 * gives null. These five strings are the entries at indices 10 to 14 of effectKeys.
	 */
	public static String getKeyForType(int type)
	{
		switch (type)
		{
			case 0:
				return "dropShadowMulti";
			case 7:
				return "innerShadowMulti";
			case 4:
				return "solidFillMulti";
			case 3:
				return "gradientFillMulti";
			case 8:
				return "frameFXMulti";
		}
		return null;
	}
	
	/**
	 * Defaults midpoint to 50; for example, createOpacityEntry(100, 0) gives Opct 100, Lctn 0 and
	 * Mdpn 50.
	 */
	protected static ObjectValue createOpacityEntry(double opacity, int location)
	{
		return createOpacityEntry(opacity, location, 50);
	}
	
	/**
	 * opacity is stored as a MeasureRecord under Opct, while location and midpoint are stored as
	 * integers.
	 */
	public static ObjectValue createOpacityEntry(double opacity, int location, int midpoint)
	{
		return new ObjectValue(
			ClassIdentifier.createNull(), 
			new ClassIdentifier("TrnS"), 
			"\0", 
			new DescriptorItem[] { 
				MeasureRecord.create(new ClassIdentifier("Opct"), opacity, 592474723), 
				IntValue.create(new ClassIdentifier("Lctn"), location), 
				IntValue.create(new ClassIdentifier("Mdpn"), midpoint) 
			}
		);
	}
	
	/**
	 * Every style builder starts from this list. Because present is set to false, buildStyle
	 * treats these default styles as disabled until present is changed, even though showInDialog
	 * is true.
	 */
	private static EntryIterable<DescriptorItem> createDefaultEffects()
	{
		EntryIterable<DescriptorItem> entries = new EntryIterable<DescriptorItem>();
		BooleanValue enab = new BooleanValue(new ClassIdentifier("enab"));
		enab.setValue(false);
		entries.addItem(enab);
		
		BooleanValue present = new BooleanValue(new ClassIdentifier("present"));
		present.setValue(false);
		entries.addItem(present);
		
		BooleanValue showInDialog = new BooleanValue(new ClassIdentifier("showInDialog"));
		showInDialog.setValue(true);
		entries.addItem(showInDialog);
		
		return entries;
	}

	/**
	 * All three overloads pass the same mode code and differ only in the key and type id they use.
	 */
	protected static EnumValue createBlendModeEntry()
	{
		return createKeyedEntry("Md  ", "BlnM", 1852797549L);
	}

	protected static EnumValue createBlendModeEntry(String key)
	{
		return createKeyedEntry(key, "BlnM", 1852797549L);
	}

	protected static EnumValue createBlendModeEntry(String key, String id)
	{
		return createKeyedEntry(key, id, 1852797549L);
	}

	/**
	 * The enum value is the name FillDescriptorMapper.blendModeName returns for modeCode; key and
	 * id are used as given.
	 */
	private static EnumValue createKeyedEntry(String key, String id, long modeCode)
	{
		return new EnumValue(
			new ClassIdentifier(key), 
			new ClassIdentifier(id), 
			new ClassIdentifier(FillDescriptorMapper.blendModeName(modeCode))
		);
	}
	
	// Finds the entry with the given key inside an effect descriptor; for the multi-effect lists it looks in the first element.
	private static <T extends DescriptorItem> T createEntryFor(String key, DescriptorItem entry)
	{
		// A nested effect taken from a multi-effect array may have an empty key name, so for an
		// ObjectValue the class id is used instead.
		String keyName = entry.getKeyName().getClassName();
		String className = StringFormatter.isNullOrEmpty(keyName) && TypeHelper.isInstanceOf(entry, ObjectValue.class)
			? ((ObjectValue) entry).getClassId().getClassName() : keyName;
		// Any name that is not in effectKeys falls through every case and reaches the return null
		// at the end.
		switch (effectKeys.indexOf(className))
		{
			case 1:
			case 3:
			case 0:
			case 4:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				// The entry is cast to ObjectValue without a check, so a matching key on a
				// non-object entry throws ClassCastException.
				return DescriptorItem.findByKeyName(key, (EntryCollection) ((ObjectValue) entry).getItemList());
			case 10:
			case 11:
			case 13:
			case 12:
			case 14:
				// Recurses on the first array element only, which then goes through the
				// single-effect path with its own key or class id; later elements of the list are
				// not consulted.
				return createEntryFor(key, (DescriptorItem) ((ArrayValue) entry).getItemList().get_Item(0));
		}
		// Reached for keys such as "Scl " or "masterFXSwitch", and for any other name not in
		// effectKeys.
		return null;
	}
}
