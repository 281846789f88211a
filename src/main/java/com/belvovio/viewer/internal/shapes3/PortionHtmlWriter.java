package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class PortionHtmlWriter extends ContentWriter<TextPortion>
{
	private String buildStyle(TextPortion portion, TextFrame parentTextFrame, boolean tableContent)
	{
		FormatData2 data = portion.getEffectiveFormat().getEffectiveData();
		String result = CssTextStyles.fontStyle(data, parentTextFrame.getFormat().getLayout(), tableContent, getContent());
		return result;
	}

	public PortionHtmlWriter(RecordSource2<TextPortion> content, TextWriter output)
	{
		super(content, output);
	}

	/**
	 * Escapes the five HTML-significant characters, so the value cannot end the double-quoted
	 * attribute early. For example, a&b"c becomes a&amp;b&quot;c.
	 */
	private static String encodeAttribute(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Tells whether the address uses a script-capable URL scheme, ignoring case and the
	 * whitespace and control characters that browsers skip inside the scheme.
	 */
	private static boolean isScriptAddress(String address)
	{
		StringBuilder sb = new StringBuilder(address.length());
		for (int i = 0; i < address.length(); i++)
		{
			char c = address.charAt(i);
			if (c > ' ')
			{
				sb.append(Character.toLowerCase(c));
			}
		}
		String s = sb.toString();
		return s.startsWith("javascript:") || s.startsWith("vbscript:");
	}

	@Override
	public void flush()
	{
		TextPortion item = (TextPortion)getContent().getItem();
		TextFrame parentTextFrame = (TextFrame)getContent().getContext().getValue("parentTextFrame");
		// Unboxing throws NullPointerException if the context has no "tableContent" value.
		boolean tableContent = (Boolean)getContent().getContext().getValue("tableContent");
		Hyperlink hyperlink = item.getEffectiveFormat().getEffectiveData().getHyperlink();
		// A missing hyperlink or a script address gives an empty href. Both the opening and closing
		// anchor checks test the same href, so the <a> tags stay balanced.
		String href = hyperlink != null ? hyperlink.getAddress() : "";
		if (href != null && isScriptAddress(href))
		{
			href = "";
		}

		writeText("\r\n\r\n");
		writeText("\r\n");
		if (!StringUtil.isEmpty(href))
		{
			writeLabel(passThrough(StringUtil.concat("<a href=\"", encodeAttribute(href), "\">")));
		}

		writeText("<span");
		writeText(" class=\"portion\"");
		writeRulesWithValues("style", StyleTokens.pair(" style=\"", 769), StyleTokens.pair("\"", 840),
				StyleTokens.triple(StyleTokens.pair("", 777), StyleTokens.pair(buildStyle(item, parentTextFrame, tableContent), 777), false));
		writeText(">");
		writeLabel(item.getText());
		writeText("</span>\r\n");

		if (!StringUtil.isEmpty(href))
		{
			writeLabel(passThrough("</a>"));
		}
	}
}
