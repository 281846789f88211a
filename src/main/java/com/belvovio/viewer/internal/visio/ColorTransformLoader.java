/*
 * Loads a scheme-colour transform from an element into a SchemeColor. First beforeParse turns the
 * element's val scheme name into a numeric index. Then parseContent steps through the child names
 * and sends each of the five it recognises to a read method, which parses that child's val into
 * the shared colorTransform. A blank val leaves the target unchanged.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.collections.lookup.NameIndex;
import com.belvovio.viewer.internal.visio.util.parsing.ValueParser;

class ColorTransformLoader extends ElementLoader {
	/**
	 * The single target that beforeParse and every read method write into; it is set once, in the
	 * constructor.
	 */
	private SchemeColor colorTransform;

	/**
	 * The position of each name here drives colorIndex: position n maps to index n+1. Reordering
	 * or inserting names shifts the index of every later name.
	 */
	private static final NameIndex SCHEME_NAMES = new NameIndex("accent1",
			"accent2", "accent3", "accent4", "accent5", "accent6", "bg1",
			"bg2", "dk1", "dk2", "folHlink", "hlink", "lt1", "lt2", "tx1",
			"tx2");

	public ColorTransformLoader(SchemeColor colorTransform, ReadContext readContext) {
		super(colorTransform.getRootNode(), readContext);
		this.colorTransform = colorTransform;
	}

	@Override
	protected void beforeParse() {
		// A missing val becomes "", which colorIndex maps to 0.
		String colorVal = getAttributes().getStringAttribute("val", "");
		colorTransform.setTint(colorIndex(colorVal));
	}

	@Override
	protected void parseContent() throws Exception {
		String attributeName = "";
		// moveNext fills this holder with the current child's name on each step, so the loop reads
		// the name back from it after every call.
		ValueHolder<String> attributeNameHolder = new ValueHolder<String>();
		attributeNameHolder.setValue(attributeName);

		// Names other than the five handled below are skipped without error, and the loop goes on
		// to the next one.
		while (attributes.moveNext(attributeNameHolder, getSource().getNamespace())) {
			attributeName = attributeNameHolder.getValue();
			if ("alpha".equals(attributeName)) {
				readAlpha();
				continue;
			}
			if ("satMod".equals(attributeName)) {
				readSatMod();
				continue;
			}
			if ("lumMod".equals(attributeName)) {
				readLumMod();
				continue;
			}
			if ("shade".equals(attributeName)) {
				readShade();
				continue;
			}
			if ("tint".equals(attributeName)) {
				readTint();
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception {
		// Each handler is keyed by one of the same five names that parseContent recognises. A new
		// transform needs an entry here as well as a branch there.
		getHandlers().add("alpha", new ElementHandler[]{new ElementHandler(this, "LoadAlpha")});
		getHandlers().add("satMod", new ElementHandler[]{new ElementHandler(this, "LoadSatMod")});
		getHandlers().add("lumMod", new ElementHandler[]{new ElementHandler(this, "LoadLumMod")});
		getHandlers().add("shade", new ElementHandler[]{new ElementHandler(this, "LoadShade")});
		getHandlers().add("tint", new ElementHandler[]{new ElementHandler(this, "LoadTint")});
	}

	public void readAlpha() {
		String colorVal = getAttributes().getStringAttribute("val", "");
		// Guards against a blank value, so nothing is parsed and the transform keeps its previous
		// value. The other read methods use the same guard.
		if (colorVal == null || colorVal.length() == 0)
			return;
		colorTransform.setShade(ValueParser.parse(colorVal));
	}

	public void readSatMod() {
		String colorVal = getAttributes().getStringAttribute("val", "");
		if (colorVal == null || colorVal.length() == 0)
			return;
		colorTransform.setLumMod(ValueParser.parse(colorVal));
	}

	public void readLumMod() {
		String colorVal = getAttributes().getStringAttribute("val", "");
		if (colorVal == null || colorVal.length() == 0)
			return;
		colorTransform.setLumOff(ValueParser.parse(colorVal));
	}

	public void readShade() {
		String colorVal = getAttributes().getStringAttribute("val", "");
		if (colorVal == null || colorVal.length() == 0)
			return;
		colorTransform.setAlpha(ValueParser.parse(colorVal));
	}

	public void readTint() {
		String colorVal = getAttributes().getStringAttribute("val", "");
		if (colorVal == null || colorVal.length() == 0)
			return;
		colorTransform.setSatMod(ValueParser.parse(colorVal));
	}
	
	/**
	 * Returns the 1-based position of the name in SCHEME_NAMES. For example, "accent1" at position
	 * 0 gives 1, "bg1" at position 6 gives 7, and "tx2" at position 15 gives 16. Any result of
	 * indexOf outside 0–15 falls through to 0.
	 */
	private int colorIndex(String value) {
		switch (SCHEME_NAMES.indexOf(value)) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 7;
		case 7:
			return 8;
		case 8:
			return 9;
		case 9:
			return 10;
		case 10:
			return 11;
		case 11:
			return 12;
		case 12:
			return 13;
		case 13:
			return 14;
		case 14:
			return 15;
		case 15:
			return 16;
		}
		return 0;
	}
}
