/*
 * Holds the parts of a hyperlink field (address, location, tooltip, target, style and a flag) and
 * converts between them and field code text. Instances come from parse, which reads field code
 * text through FieldArguments, from fromSource, which copies an existing HyperlinkField found for
 * a node, or from the constructors. toFieldCode writes the parts back as HYPERLINK followed by the
 * address and switches. Every string field is set either to "" or through a setter that turns null
 * into "", so the getters never return null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

final class HyperlinkField3
{
	/**
	 * Read from the \h switch or the source field's flag, and written back as \h by toFieldCode.
	 */
	private boolean hyperlinkFlag;

	HyperlinkField3()
	{
		this.address = "";
		this.location = "";
		this.tooltip = "";
		this.target = "";
		this.style = "";
	}

	HyperlinkField3(final String address, final String location, final String tooltip, final String target,
			final String style, final boolean hyperlinkFlag)
	{
		// Double quotes in the address are stored as %22. The address must not be null here,
		// because replace is called on it directly, while the other arguments go through setters
		// that accept null.
		this.setAddress(address.replace("\"", "%22"));
		this.setLocation(location);
		this.setTooltip(tooltip);
		this.setTarget(target);
		this.setStyle(style);
		this.hyperlinkFlag = hyperlinkFlag;
	}

	static HyperlinkField3 parse(final String fieldCode)
	{
		final HyperlinkField3 hyperlinkField3 = new HyperlinkField3();
		final FieldArguments arguments = new FieldArguments(fieldCode, new HyperlinkField());
		// The address is the first positional argument of the field code; the switches are looked
		// up by name, so their order in the text does not matter.
		hyperlinkField3.setAddress(arguments.getArgument(0, true, true));
		hyperlinkField3.setLocation(arguments.getSwitchValue("\\l", true));
		if (arguments.hasSwitch("\\n"))
		{
			hyperlinkField3.setTarget("_blank");
		}
		hyperlinkField3.setTooltip(arguments.getSwitchValue("\\o", true));
		hyperlinkField3.setTarget(arguments.getSwitchValue("\\t", true));
		hyperlinkField3.setStyle(arguments.getSwitchValue("\\s", true));
		hyperlinkField3.hyperlinkFlag = arguments.hasSwitch("\\h");
		return hyperlinkField3;
	}

	/**
	 * The node's field is cast to HyperlinkField, so a node carrying any other field type throws
	 * ClassCastException. Each property is then copied in the same order that parse uses.
	 */
	static HyperlinkField3 fromSource(final NodeTriple nodeTriple)
	{
		nodeTriple.getRunType();
		final HyperlinkField hyperlinkField = (HyperlinkField)NodeHelper.getField(nodeTriple);
		final HyperlinkField3 hyperlinkField2;
		(hyperlinkField2 = new HyperlinkField3()).setAddress(hyperlinkField.getAddress());
		hyperlinkField2.setLocation(hyperlinkField.getLocation());
		if (hyperlinkField.getOpenInNewWindow())
		{
			hyperlinkField2.setTarget("_blank");
		}
		hyperlinkField2.setTooltip(hyperlinkField.getTooltip());
		hyperlinkField2.setTarget(hyperlinkField.getTarget());
		hyperlinkField2.setStyle(hyperlinkField.getStyle());
		hyperlinkField2.hyperlinkFlag = hyperlinkField.getHyperlinkFlag();
		return hyperlinkField2;
	}

	/**
	 * Builds " HYPERLINK ", then the formatted address and a space if the address is non-empty,
	 * then each non-empty switch as "name value " in the fixed order \l, \o, \t, \s, and finally "
	 * \h " when the flag is set. With only an address and the flag, the result is " HYPERLINK ",
	 * the address, " " and " \h ".
	 */
	final String toFieldCode()
	{
		final StringBuilder sb;
		ArchiveUtil.append(sb = new StringBuilder(), " HYPERLINK ");
		if (!StringUtil.isNullOrEmpty(this.address))
		{
			ArchiveUtil.appendFormat(sb, "{0} ", new Object[]{CodeMapper.formatAddress(this.address)});
		}
		appendSwitch(sb, "\\l", this.location);
		appendSwitch(sb, "\\o", this.tooltip);
		appendSwitch(sb, "\\t", this.target);
		appendSwitch(sb, "\\s", this.style);
		if (this.hyperlinkFlag)
		{
			ArchiveUtil.appendFormat(sb, " {0} ", new Object[]{"\\h"});
		}
		return sb.toString();
	}

	/**
	 * Null and empty values produce no output, so unset parts never appear as bare switches.
	 */
	private static void appendSwitch(final StringBuilder sb, final String s, final String s2)
	{
		if (StringUtil.isNullOrEmpty(s2))
		{
			return;
		}
		ArchiveUtil.appendFormat(sb, "{0} {1} ", new Object[]{s, CodeMapper.formatSwitchValue(s2)});
	}

	final String getAddress()
	{
		return this.address;
	}

	final void setAddress(final String address)
	{
		this.address = ((address == null) ? "" : address);
	}

	final String getLocation()
	{
		return this.location;
	}

	final void setLocation(final String location)
	{
		this.location = ((location == null) ? "" : location);
	}

	final String getTooltip()
	{
		return this.tooltip;
	}

	final void setTooltip(final String tooltip)
	{
		this.tooltip = ((tooltip == null) ? "" : tooltip);
	}

	final String getTarget()
	{
		return this.target;
	}

	final void setTarget(final String target)
	{
		this.target = ((target == null) ? "" : target);
	}

	/**
	 * Joins address and location through HyperlinkUtil rather than by plain concatenation.
	 */
	final String getFullAddress()
	{
		return HyperlinkUtil.combineAddress(this.address, this.location);
	}

	final String getStyle()
	{
		return this.style;
	}

	final void setStyle(final String style)
	{
		this.style = ((style == null) ? "" : style);
	}

	final boolean isHyperlink()
	{
		return this.hyperlinkFlag;
	}

	/**
	 * Declared after the methods but initialised by every constructor, either to "" or through the
	 * null-to-empty setters.
	 */
	private String address;
	private String location;
	private String tooltip;
	private String target;
	private String style;
}
