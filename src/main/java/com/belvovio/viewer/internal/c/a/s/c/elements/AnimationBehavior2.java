/*
 * Reads and writes an animation behavior element. The reader constructor maps the origin, path,
 * pathEditMode, rAng, ptsTypes and p14:bounceEnd attributes into fields, and maps the cBhvr, by,
 * from, to and rCtr children into nested objects. writeTo emits these back in that order. Unset
 * scalars are held as sentinels: -1 for the two byte codes and NaN for the two floats. writeTo
 * leaves out any attribute still at its sentinel or null. The no-argument constructor creates an
 * empty cBhvr so that writeTo can emit it, and the add methods create each optional position child
 * at most once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationBehavior2 extends XmlElementBase {
	private byte origin;
	private String path;
	private byte pathEditMode;
	private float rAng;
	private String ptsTypes;
	private float bounceEnd;
	private AnimationBehavior cBhvr;
	private Position2 by;
	private Position2 from;
	private Position2 to;
	private Position2 rCtr;

	/**
	 * Attributes and children share one name table. The switch cases below match these positions,
	 * 0 to 5 for attributes and 6 to 10 for children, so reordering the array changes which field
	 * each name fills.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap(new String[] { "origin", "path",
			"pathEditMode", "rAng", "ptsTypes", "p14:bounceEnd", "cBhvr", "by", "from", "to", "rCtr" });

	public AnimationBehavior2(final XmlReader reader) {
		initDefaults();

		this.parseAttributes(reader, new AttributeHandler() {
			public boolean handleAttribute(String localName, String value) {
				switch (AnimationBehavior2.propertyNames.indexOf(localName)) {
				case 0:
					AnimationBehavior2.this.origin = ParentLayoutCodec.parseCode(value);
					return true;
				case 1:
					AnimationBehavior2.this.path = value;
					return true;
				case 2:
					AnimationBehavior2.this.pathEditMode = PositionTypeEnum.parseValue(value);
					return true;
				case 3:
					// Stores the integer divided by 60000, so rAng="5400000" gives 90.0; writeTo
					// multiplies back by 60000 and rounds half-even to restore 5400000.
					AnimationBehavior2.this.rAng = (ValueConverter.parseInt(value) / 60000.0F);
					return true;
				case 4:
					AnimationBehavior2.this.ptsTypes = value;
					return true;
				case 5:
					// Two accepted forms: a trailing % takes the number before it as is, so "50%"
					// gives 50.0; otherwise the number is divided by 1000, so "50000" also gives
					// 50.0.
					AnimationBehavior2.this.bounceEnd = (value.charAt(value.length() - 1) == '%'
							? (float) ValueConverter
									.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
							: ValueConverter.parseNumber(value) / 1000.0F);
					return true;
				}

				// Any name outside indexes 0 to 5 is reported as not handled here.
				return false;
			}
		});

		this.parseChildren(reader, new ChildHandler() {
			public boolean handleChild(XmlReader e) {
				switch (AnimationBehavior2.propertyNames.indexOf(reader.getName())) {
				case 6:
					AnimationBehavior2.this.cBhvr = new AnimationBehavior(reader);
					break;
				case 7:
					AnimationBehavior2.this.by = new Position2(reader);
					break;
				case 8:
					AnimationBehavior2.this.from = new Position2(reader);
					break;
				case 9:
					AnimationBehavior2.this.to = new Position2(reader);
					break;
				case 10:
					AnimationBehavior2.this.rCtr = new Position2(reader);
					break;
				default:
					return false;
				}

				return true;
			}
		});
	}

	public AnimationBehavior2() {
		initDefaults();

		this.cBhvr = new AnimationBehavior();
	}

	/**
	 * Sentinels that mark each scalar as absent; path, ptsTypes and the position children stay
	 * null until parsed, set or added.
	 */
	private void initDefaults() {
		this.origin = -1;
		this.pathEditMode = -1;
		this.rAng = Float.NaN;
		this.bounceEnd = Float.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		if (this.origin != -1) {
			writer.setAttribute("origin", ParentLayoutCodec.formatCode(this.origin));
		}

		if (this.path != null) {
			writer.setAttribute("path", this.path);
		}

		if (this.pathEditMode != -1) {
			writer.setAttribute("pathEditMode", PositionTypeEnum.formatValue(this.pathEditMode));
		}

		// NaN means rAng was never given, so the attribute is left out rather than written.
		if (!(FloatUtil.isNaN(this.rAng))) {
			writer.setAttribute("rAng", ValueConverter
					.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.rAng * 60000.0F), 14)));
		}

		if (this.ptsTypes != null) {
			writer.setAttribute("ptsTypes", this.ptsTypes);
		}

		if (!(FloatUtil.isNaN(this.bounceEnd))) {
			// Strict mode writes the percentage form, so 50.0 becomes formatFloat(50.0) followed
			// by %. Otherwise it writes thousandths: 50.0 times 1000, rounded half-even, is
			// written as 50000.
			if (writer.strictMode)
				writer.setAttribute("p14:bounceEnd", StringUtil.concat(ValueConverter.formatFloat(this.bounceEnd), "%"));
			else
				writer.setAttribute("p14:bounceEnd",
						ValueConverter.formatInt(TypeUtil.toInt(
								MathUtils
										.roundHalfEven(this.bounceEnd
												* 1000.0F), 14)));
		}

		// Not null-checked, unlike the four position children below; writeTo relies on cBhvr
		// already existing, which the no-argument constructor ensures.
		this.cBhvr.writeTo("p", writer, "cBhvr");

		if (this.by != null) {
			this.by.writeTo("p", writer, "by");
		}

		if (this.from != null) {
			this.from.writeTo("p", writer, "from");
		}

		if (this.to != null) {
			this.to.writeTo("p", writer, "to");
		}

		if (this.rCtr != null) {
			this.rCtr.writeTo("p", writer, "rCtr");
		}

		writer.endElement();
	}

	/**
	 * Each add method creates an empty position for its slot and returns it to be filled. A second
	 * call, or a call after the same child was parsed from the reader, throws
	 * InvalidStateException.
	 */
	public final Position2 addBy() {
		if (this.by != null) {
			throw new InvalidStateException("Only one <by> element can be added.");
		}

		this.by = new Position2();
		return this.by;
	}

	public final Position2 addFrom() {
		if (this.from != null) {
			throw new InvalidStateException("Only one <from> element can be added.");
		}

		this.from = new Position2();
		return this.from;
	}

	public final Position2 addTo() {
		if (this.to != null) {
			throw new InvalidStateException("Only one <to> element can be added.");
		}

		this.to = new Position2();
		return this.to;
	}

	public final Position2 addRCtr() {
		if (this.rCtr != null) {
			throw new InvalidStateException("Only one <rCtr> element can be added.");
		}

		this.rCtr = new Position2();
		return this.rCtr;
	}

	/**
	 * Returns -1 when origin was neither parsed nor set.
	 */
	public final byte getOrigin() {
		return this.origin;
	}

	public final void setOrigin(byte value) {
		this.origin = value;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setPath(String value) {
		this.path = value;
	}

	public final byte getPathEditMode() {
		return this.pathEditMode;
	}

	public final void setPathEditMode(byte value) {
		this.pathEditMode = value;
	}

	/**
	 * Returns NaN when no rAng was parsed or set.
	 */
	public final float getRAng() {
		return this.rAng;
	}

	public final void setRAng(float value) {
		this.rAng = value;
	}

	public final String getPtsTypes() {
		return this.ptsTypes;
	}

	public final void setPtsTypes(String value) {
		this.ptsTypes = value;
	}

	public final AnimationBehavior getCBhvr() {
		return this.cBhvr;
	}

	public final Position2 getBy() {
		return this.by;
	}

	public final Position2 getFrom() {
		return this.from;
	}

	public final Position2 getTo() {
		return this.to;
	}

	public final Position2 getRCtr() {
		return this.rCtr;
	}
}
