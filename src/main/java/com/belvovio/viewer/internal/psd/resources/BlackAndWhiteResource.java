/*
 * Models a black-and-white adjustment resource as ten named descriptor entries kept in one
 * dictionary: six integer channel weights, a tint flag, an RGB tint-color object, an integer
 * preset-kind entry and a preset file name. The constructor first builds every entry with defaults
 * and only then applies the starting values through the setters, because each setter looks up and
 * casts an existing entry. replaceResource swaps a whole entry for one of the same class, and a
 * tintColor object also refreshes the cached red, green and blue tint fields. getLength sums the
 * dictionary contents, and save writes them in the fixed channelKeys order.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.core.imaging.ps.StreamContainer;
import com.belvovio.viewer.internal.core.imaging.ps.common.exceptions.ElementNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.AnnotationItem;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.Dictionary2;

import java.util.Iterator;

public class BlackAndWhiteResource extends RawResource2 {
	private static final String redsRangeMessage = AnnotationItem.concat(new String[] { "Reds ", " value must be in range from -200 to 300" });
	private static final String yellowsRangeMessage = AnnotationItem.concat(new String[] { "Yellows ", " value must be in range from -200 to 300" });
	private static final String greensRangeMessage = AnnotationItem.concat(new String[] { "Greens ", " value must be in range from -200 to 300" });
	private static final String cyansRangeMessage = AnnotationItem.concat(new String[] { "Cyans ", " value must be in range from -200 to 300" });
	private static final String bluesRangeMessage = AnnotationItem.concat(new String[] { "Blues ", " value must be in range from -200 to 300" });
	private static final String magentasRangeMessage = AnnotationItem.concat(
			new String[] { "Magentas ", " value must be in range from -200 to 300" });

	/**
	 * Order in which save writes the entries. It matches the insertion order in
	 * initializeDefaults, and its first six keys become the channel weights created there. Every
	 * key listed here must exist in resources, because save looks up each one.
	 */
	private final String[] channelKeys = new String[] { "Rd  ", "Yllw", "Grn ", "Cyn ", "Bl  ", "Mgnt", "useTint", "tintColor", "bwPresetKind",
			"blackAndWhitePresetFileName" };
	/**
	 * Maps each entry's class name to its resource node. The setters and save read from it, so
	 * initializeDefaults fills it before any setter runs.
	 */
	private final Dictionary2<String, Resource> resources = new Dictionary2<String, Resource>(10);

	/**
	 * Cached components of the tint color. applyTintComponents sets them for the defaults, and
	 * applyTintColorStructure sets them when a tintColor object is replaced.
	 */
	private DoubleValue redTint;
	private DoubleValue greenTint;
	private DoubleValue blueTint;

	/**
	 * Initializes a new instance of the {@link BlackAndWhiteResource} class.
	 *
	 */
	public BlackAndWhiteResource() {
		// Must come first, because the setters below cast entries that must already be in the
		// dictionary. The preset file name "TEXT" set there is then overwritten with "Default".
		initializeDefaults();

		this.setReds(40);
		this.setYellows(60);
		this.setGreens(40);
		this.setCyans(60);
		this.setBlues(20);
		this.setMagentas(80);

		this.setUseTint(false);
		this.setTintColor(0x000000);
		this.setBlackAndWhitePresetFileName("Default");
	}

	/**
	 * Gets the key.
	 *
	 * @return int
	 */
	@Override
	public int getKey() {
		return 1651275624;
	}

	/**
	 * Gets the special PSD version.
	 *
	 * @return int
	 */
	@Override
	public int getPsdVersion() {
		return 4;
	}

	/**
	 * Sets the reds component.
	 * 
	 * @param value
	 *            Value must be in range from -200 to 300
	 */
	public final void setReds(int value) {
		// Both ends are inclusive: -200 and 300 pass, while -201 or 301 throw before the stored
		// value changes. The other five channel setters follow the same rule.
		if (value < -200 || value > 300) {
			throw new ArgumentOutOfRangeException("value", redsRangeMessage);
		}
		((IntValue) resources.get_Item("Rd  ")).setValue(value);
	}

	/**
	 * Sets the yellows component.
	 * 
	 * @param value
	 *            Value must be in range from -200 to 300
	 */
	public final void setYellows(int value) {
		if (value < -200 || value > 300) {
			throw new ArgumentOutOfRangeException("value", yellowsRangeMessage);
		}

		((IntValue) resources.get_Item("Yllw")).setValue(value);
	}

	/**
	 * Sets the greens component.
	 * 
	 * @param value
	 *            Value must be in range from -200 to 300
	 */
	public final void setGreens(int value) {
		if (value < -200 || value > 300) {
			throw new ArgumentOutOfRangeException("value", greensRangeMessage);
		}

		((IntValue) resources.get_Item("Grn ")).setValue(value);
	}

	/**
	 * Sets the cyans component.
	 *
	 * @param value
	 *            Value must be in range from -200 to 300
	 */
	public final void setCyans(int value) {
		if (value < -200 || value > 300) {
			throw new ArgumentOutOfRangeException("value", cyansRangeMessage);
		}

		((IntValue) resources.get_Item("Cyn ")).setValue(value);
	}

	/**
	 * Sets the blues component.
	 *
	 * @param value
	 *            Value must be in range from -200 to 300
	 */
	public final void setBlues(int value) {
		if (value < -200 || value > 300) {
			throw new ArgumentOutOfRangeException("value", bluesRangeMessage);
		}

		((IntValue) resources.get_Item("Bl  ")).setValue(value);
	}

	/**
	 * Sets the magentas component.
	 *
	 * @param value
	 *            Value must be in range from -200 to 300
	 */
	public final void setMagentas(int value) {
		if (value < -200 || value > 300) {
			throw new ArgumentOutOfRangeException("value", magentasRangeMessage);
		}

		((IntValue) resources.get_Item("Mgnt")).setValue(value);
	}

	/**
	 * Sets the "Use Tint" flag.
	 *
	 * @param value
	 *            true if use tint; otherwise, false
	 */
	public final void setUseTint(boolean value) {
		((BooleanValue) resources.get_Item("useTint")).setValue(value);
	}

	/**
	 * Sets the value stored under the {@code bwPresetKind} key.
	 *
	 * @param value
	 *            the value, must be greater or equal 0
	 */
	public final void setTintColor(int value) {
		// Zero is allowed. Any negative value throws and leaves the stored entry unchanged.
		if (value < 0) {
			throw new ArgumentOutOfRangeException("value", "Blue tint color value must be greater or equal 0");
		}

		((IntValue) resources.get_Item("bwPresetKind")).setValue(value);
	}

	public final void setBlackAndWhitePresetFileName(String value) {
		((UnicodeStringValue) resources.get_Item("blackAndWhitePresetFileName")).setValue(value);
	}

	@Override
	public int getLength() {
		// Fixed part before the entries is 4 + 6 + 8 bytes, plus 4 for the entry count that save
		// writes. For example, entries totalling 200 bytes give 222 before alignment.
		int length = 4 + 6;
		length += 8;
		length += 4; // for resources count
		if (resources != null) {
			Iterator<Resource> items = resources.getValues().iterator();
			try {
				while (items.hasNext()) {
					Resource node = items.next();
					// Null values are skipped rather than counted.
					if (node != null) {
						length += node.getLength();
					}
				}
			} finally {
				// The iterator is disposed only when it is an ArrayBase; any other iterator is
				// left as it is.
				if (TypeHelper.isInstance(items, ArrayBase.class)) {
					((ArrayBase) items).dispose();
				}
			}
		}

		// Aligned to four with PaddingUtils, just as save pads its written body with
		// padStreamToFour.
		length = PaddingUtils.alignIntToFour(length);
		return length;
	}

	@Override
	public void save(StreamContainer streamContainer, int psdVersion) {
		// The header goes first, so the position read next marks the start of the body.
		saveResourceHeader(streamContainer);

		// End padding is measured from here, the first byte after the resource header.
		long currentPosition = streamContainer.getPosition();

		// Descriptor preamble: an int 16, a Unicode string holding one NUL character and a "null"
		// class identifier, followed by the entry count.
		streamContainer.write(BigEndianBytes.intToBytes(16));
		PsdStreamHelper.writeUnicodeString(streamContainer, "\0");

		new ClassIdentifier("null").writeTo(streamContainer);
		// The count comes from the dictionary while the loop writes by channelKeys. Both are ten,
		// because replaceResource only replaces existing keys and never adds new ones.
		streamContainer.write(BigEndianBytes.intToBytes(resources.size()));
		for (String key : channelKeys) {
			resources.get_Item(key).save(streamContainer);
		}
		PaddingUtils.padStreamToFour(streamContainer, currentPosition);
	}

	public final void replaceResource(Resource resourceNode) {
		// The entry is found by the node's own class name, so a node keyed "Grn " replaces the
		// green weight.
		String key = resourceNode.getKeyName().getClassName();
		// Rejects unknown keys and any node whose runtime class differs from the current entry.
		// For example, a DoubleValue offered for the IntValue "Rd  " entry throws
		// ElementNotFoundException.
		if (!resources.containsKey(key) || resources.get_Item(key).getClass() != resourceNode.getClass()) {
			throw new ElementNotFoundException(AnnotationItem.concat(new String[] { "Invalid Blwh Resource OSTypeStructure ", key }));
		}

		resources.set_Item(key, resourceNode);
		// Only an ObjectValue under tintColor also has its components pulled out, to keep the
		// cached tint fields in step with the stored entry.
		if (TypeHelper.isOfType(resourceNode, ObjectValue.class) && "tintColor".equals(key)) {
			applyTintColorStructure((ObjectValue) resourceNode);
		}
	}

	/**
	 * Builds the tintColor entry as an RGBC object holding three DoubleValues keyed "Rd  ", "Grn "
	 * and "Bl  ", and adds it through addResource. It is called only from initializeDefaults.
	 */
	private void applyTintComponents(double red, double green, double blue) {
		this.redTint = new DoubleValue(new ClassIdentifier("Rd  "));
		this.redTint.setValue(red);
		this.greenTint = new DoubleValue(new ClassIdentifier("Grn "));
		this.greenTint.setValue(green);
		this.blueTint = new DoubleValue(new ClassIdentifier("Bl  "));
		this.blueTint.setValue(blue);

		Resource[] items = { this.redTint, this.greenTint, this.blueTint };
		this.addResource(new ObjectValue(new ClassIdentifier("tintColor"), new ClassIdentifier("RGBC"), new String(new char[] { 0 }), items));
	}

	private void applyTintColorStructure(ObjectValue descriptorStructure) {
		DoubleValue red = null, green = null, blue = null;

		// Scans all items and keeps the last DoubleValue seen for each of the three keys. Items of
		// other types or with other keys are ignored.
		Resource[] items = descriptorStructure.getItemArray();
		for (int i = 0; i < items.length; i++) {
			Resource item = items[i];
			if (TypeHelper.isOfType(item, DoubleValue.class)) {
				String key = item.getKeyName().getClassName();
				if ("Rd  ".equals(key)) {
					red = (DoubleValue) item;
				} else if ("Grn ".equals(key)) {
					green = (DoubleValue) item;
				} else if ("Bl  ".equals(key)) {
					blue = (DoubleValue) item;
				}
			}
		}

		// All three components are required. The cached fields change only after this check
		// passes.
		if (red == null || green == null || blue == null) {
			throw new ElementNotFoundException("Invalid Blwh Resource DescriptorStructure " + descriptorStructure.getClassId().getClassName());
		}

		this.redTint = red;
		this.greenTint = green;
		this.blueTint = blue;
		// Stores the object again under tintColor, so the dictionary and the cached fields refer
		// to the same structure.
		this.resources.set_Item("tintColor", descriptorStructure);
	}

	private void initializeDefaults() {
		// create default resources
		for (int i = 0; i < 6; i++) // for reds, greens, etc numbers
		{
			// The first six channelKeys become IntValue entries; the constructor's setters give
			// them their values later.
			String key = this.channelKeys[i];
			this.addResource(new IntValue(new ClassIdentifier(key)));
		}

		this.addResource(new BooleanValue(new ClassIdentifier("useTint")));
		// The default tint of 225, 211 and 179 goes in as the eighth entry, which keeps the
		// insertion order equal to channelKeys.
		this.applyTintComponents(225.0, 211.0, 179.0);

		this.addResource(new IntValue(new ClassIdentifier("bwPresetKind")));
		UnicodeStringValue usv = new UnicodeStringValue(new ClassIdentifier("blackAndWhitePresetFileName"));
		usv.setValue("TEXT");
		this.addResource(usv);
	}

	/**
	 * Keys each node by its class identifier name, the same name replaceResource later uses to
	 * find it.
	 */
	private void addResource(Resource node) {
		this.resources.addItem(node.getKeyName().getClassName(), node);
	}
}
