package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents the paragraph build properties element.
 */
public class BuildParagraph extends XmlElementBase {
	private String spid;
	private long grpId;
	private boolean uiExpand;
	private int build;
	private long bldLvl;
	private boolean animBg;
	private boolean autoUpdateAnimBg;
	private boolean rev;
	private String advAuto;
	private TemplateList tmplLst;

	/**
	 * Computed once from BreakMode. initDefaults and writeTo both compare against it, so a build
	 * equal to "whole" is never written.
	 */
	public static final int DEFAULT_BUILD = BreakMode.parse("whole");

	/**
	 * Indices 0 to 8 are attributes; index 9 is the tmplLst child and is handled only by the child
	 * handler.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("spid", "grpId", "uiExpand", "build",
			"bldLvl", "animBg", "autoUpdateAnimBg", "rev", "advAuto", "tmplLst");

	/**
	 * Initializes a new instance of the BuildParagraph class.
	 *
	 * @param reader The reader.
	 */
	public BuildParagraph(final XmlReader reader) {
		// Defaults are set first so parsed attributes override them; attributes absent from the
		// XML keep these values.
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					spid = value;
					return true;
				case 1:
					grpId = parseUnsignedLong(value);
					return true;
				case 2:
					uiExpand = ValueConverter.parseBoolean(value);
					return true;
				case 3:
					build = BreakMode.parse(value);
					return true;
				case 4:
					bldLvl = parseUnsignedLong(value);
					return true;
				case 5:
					animBg = ValueConverter.parseBoolean(value);
					return true;
				case 6:
					autoUpdateAnimBg = ValueConverter.parseBoolean(value);
					return true;
				case 7:
					rev = ValueConverter.parseBoolean(value);
					return true;
				case 8:
					advAuto = value;
					return true;
				}
				return false;
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 9:
					tmplLst = new TemplateList(reader);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Initializes a new instance of the BuildParagraph class.
	 */
	public BuildParagraph() {
		initDefaults();
	}

	private void initDefaults() {
		uiExpand = false;
		build = DEFAULT_BUILD;
		// Each default here must match the value writeTo compares against; otherwise a default
		// would be written out or a real value dropped.
		bldLvl = 1L;
		animBg = false;
		autoUpdateAnimBg = true;
		rev = false;
		advAuto = "indefinite";
	}

	/**
	 * Writes the BuildParagraph element to the specified writer.
	 *
	 * @param prefix          The prefix.
	 * @param writer          The writer.
	 * @param qualifiedName   The qualified name of the element.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName) {
		writer.addRelationship(prefix, qualifiedName, null);
		// spid and grpId are written unconditionally; grpId is 0 unless parsed or set.
		writer.setAttribute("spid", spid);
		writer.setAttribute("grpId", ValueConverter.formatUnsignedLong(grpId));

		// Flags are written only when they differ from their default. As a result, uiExpand,
		// animBg and rev always write "1", and autoUpdateAnimBg always writes "0".
		if (uiExpand) {
			writer.setAttribute("uiExpand", uiExpand ? "1" : "0");
		}
		if (build != DEFAULT_BUILD) {
			writer.setAttribute("build", BreakMode.toName(build));
		}
		// Only the low 32 bits are compared, so a bldLvl of 1 is omitted as the default.
		if ((bldLvl & 0xFFFFFFFFL) != 1L) {
			writer.setAttribute("bldLvl", ValueConverter.formatUnsignedLong(bldLvl));
		}
		if (animBg) {
			writer.setAttribute("animBg", animBg ? "1" : "0");
		}
		if (!autoUpdateAnimBg) {
			writer.setAttribute("autoUpdateAnimBg", autoUpdateAnimBg ? "1" : "0");
		}
		if (rev) {
			writer.setAttribute("rev", rev ? "1" : "0");
		}
		// The constant is on the left, so a null advAuto does not throw here.
		if (!"indefinite".equals(advAuto)) {
			writer.setAttribute("advAuto", advAuto);
		}

		if (tmplLst != null) {
			tmplLst.writeTo("p", writer, "tmplLst");
		}

		writer.endElement();
	}

	/**
	 * Gets the spid.
	 *
	 * @return The spid.
	 */
	public final String getSpid() {
		return spid;
	}

	/**
	 * Sets the spid.
	 *
	 * @param value The spid.
	 */
	public final void setSpid(String value) {
		this.spid = value;
	}

	/**
	 * Gets the group id.
	 *
	 * @return The group id.
	 */
	public final long getGrpId() {
		return grpId;
	}

	/**
	 * Sets the group id.
	 *
	 * @param value The group id.
	 */
	public final void setGrpId(long value) {
		this.grpId = value;
	}

	/**
	 * Gets the ui expand.
	 *
	 * @return The ui expand.
	 */
	public final boolean isUiExpand() {
		return uiExpand;
	}

	/**
	 * Sets the ui expand.
	 *
	 * @param value The ui expand.
	 */
	public final void setUiExpand(boolean value) {
		this.uiExpand = value;
	}

	/**
	 * Gets the build type.
	 *
	 * @return The build type.
	 */
	public final int getBuild() {
		return build;
	}

	/**
	 * Sets the build type.
	 *
	 * @param value The build type.
	 */
	public final void setBuild(int value) {
		this.build = value;
	}

	/**
	 * Gets the build level.
	 *
	 * @return The build level.
	 */
	public final long getBldLvl() {
		return bldLvl;
	}

	/**
	 * Sets the build level.
	 *
	 * @param value The build level.
	 */
	public final void setBldLvl(long value) {
		this.bldLvl = value;
	}

	/**
	 * Gets the animated background flag.
	 *
	 * @return The animated background flag.
	 */
	public final boolean isAnimBg() {
		return animBg;
	}

	/**
	 * Sets the animated background flag.
	 *
	 * @param value The animated background flag.
	 */
	public final void setAnimBg(boolean value) {
		this.animBg = value;
	}

	/**
	 * Gets the automatic update animated background flag.
	 *
	 * @return The automatic update animated background flag.
	 */
	public final boolean isAutoUpdateAnimBg() {
		return autoUpdateAnimBg;
	}

	/**
	 * Gets the reverse flag.
	 *
	 * @return The reverse flag.
	 */
	public final boolean isRev() {
		return rev;
	}

	/**
	 * Sets the reverse flag.
	 *
	 * @param value The reverse flag.
	 */
	public final void setRev(boolean value) {
		this.rev = value;
	}

	/**
	 * Gets the auto advance time.
	 *
	 * @return The auto advance time.
	 */
	public final String getAdvAuto() {
		return advAuto;
	}

	/**
	 * Sets the auto advance time.
	 *
	 * @param value The auto advance time.
	 */
	public final void setAdvAuto(String value) {
		this.advAuto = value;
	}
}
