/*
 * Renders a hyperlink field as Markdown. Runs before the field separator are parsed into a
 * HyperlinkField3, which may be registered in a links list shared with other fields so that later
 * links with the same address and tooltip can use reference form. Runs after the separator go to
 * the base builder, whose text is the display text. getText then picks one of four forms: an
 * autolink <...>, an inline [text](url "tooltip"), a shortcut [text] or a reference [text][label].
 * kind controls registration: 1 never registers, 2 always does, and 0 does when the style is a
 * bracketed label or the address and tooltip occur more than once among the section's fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.office.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.office.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class HyperlinkField extends FieldResultBuilder
{
	private HyperlinkField3 hyperlink;
	private ArrayList<HyperlinkField3> links;
	private int kind;

	HyperlinkField(FieldBeginNode start, ArrayList<HyperlinkField3> links, int kind, HtmlExportHandler context)
	{
		super(start, context);
		this.links = links;
		this.kind = kind;
	}

	@Override
	final void appendRun(Run node)
	{
		if (isSeparated())
		{
			super.appendRun(node);
		}
		else
		{
			// Each run before the separator is parsed anew and replaces the previous hyperlink.
			hyperlink = HyperlinkField3.parse(PlainTextWriter.getNodeText(node));

			if (shouldEmitLink(node.getDocument().getCompatibility()))
			{
				// Without a bracketed label, an earlier link with the same address and tooltip is
				// reused: its style is copied if ours is empty, and nothing is added.
				if (StringUtil.equals(bracketedAddress(), ""))
				{
					HyperlinkField3 hyperlinkField;

					if ((hyperlinkField = findLinkByAddress()) != null)
					{
						if (StringUtil.equals(hyperlink.getStyle(), ""))
						{
							hyperlink.setStyle(hyperlinkField.getStyle());
						}
						return;
					}
					else
					{
						ListUtil.add(links, hyperlink);
					}
				}
				else
				{
					// With a label, the link is added unless one with the same address, tooltip
					// and style is already listed.
					if (findSameLink() == null)
					{
						ListUtil.add(links, hyperlink);
					}
				}
			}
		}
	}

	// --------------------
	// Emitting
	// --------------------

	@Override
	protected final String getText()
	{
		String linkText;

		if (isAutoLink())
		{
			linkText = StringUtil.format("{0}{1}{2}", '<', getBuilder(), '>');
		}
		else
		{
			String resultText = MarkdownUtils.escapeSquareBrackets(getBuilder().toString());
			String bracketedUrl = bracketedAddress();
			String url = MarkdownUtils.escapeAngleAndParens(hyperlink.getFullAddress());
			String tooltip = hyperlink.getTooltip().length() > 0 ? StringUtil.format(" \"{0}\"", MarkdownUtils.escapeQuotes(hyperlink.getTooltip())) : "";

			// A leading # is removed, so "#top" is written as "top".
			if (StringUtils.isNotEmpty(url) && StringUtil.startsWith(url, "#", MatchOptions.INVARIANT_CULTURE))
			{
				url = StringUtil.removeFirstChar(url);
			}
			if (StringUtil.equals(bracketedUrl, ""))
			{
				// An unlabelled link takes its own text as its label; for example, text Docs gives
				// the style "[Docs]".
				hyperlink.setStyle(StringUtil.format("{0}{1}{2}", '[', resultText, ']'));
			}

			// Reference form needs a kind other than 1 and a listed link with the same address and
			// tooltip; otherwise the full inline form is used.
			boolean inlineLinkStyle = kind != 1 && findLinkByAddress() != null;
			boolean linkStyleFull = !inlineLinkStyle;
			// The label's inner text is compared with the display text. A style of "[Docs]" with
			// text Docs gives the shortcut [Docs], while "[ref]" gives [Docs][ref].
			boolean needShortCutSyntax = StringUtil.equals(bracketedUrl, "") || StringUtil.equals(bracketedUrl.substring(1, 1 + (bracketedUrl.length() - 2)), resultText);

			if (linkStyleFull)
			{
				linkText = StringUtil.format("{0}{1}{2}{3}{4}{5}{6}", '[', resultText, ']', '(', url, tooltip, ')');
			}
			else if (needShortCutSyntax)
			{
				linkText = StringUtil.format("{0}{1}{2}", '[', resultText, ']');
			}
			else
			{
				linkText = StringUtil.format("{0}{1}{2}{3}", '[', resultText, ']', bracketedUrl);
			}
		}

		return linkText;
	}

	// --------------------
	// Utilities
	// --------------------

	private boolean shouldEmitLink(Section section)
	{
		boolean shouldEmit = false;

		switch (kind)
		{
			case 1:
				shouldEmit = false;
				break;
			case 2:
				shouldEmit = true;
				break;
			case 0:
			{
				if (bracketedAddress().length() > 0)
				{
					shouldEmit = true;
				}
				else
				{
					int refNumber = 0;

					for (Field2 field : section.getEnumerator().getFields())
					{
						AddressField addressField;

						Field2 refField = field;
						if ((addressField = ArchiveUtil.castTo(refField, AddressField.class)) != null)
						{
							if (StringUtil.equals(addressField.getAddress(), hyperlink.getFullAddress()) &&
								StringUtil.equals(addressField.getTarget(), hyperlink.getTooltip()))
							{
								++refNumber;
							}

							// Counting stops as soon as a second match is found.
							if (refNumber > 1)
							{
								break;
							}
						}
					}

					if (refNumber > 1)
					{
						shouldEmit = true;
					}
				}
			}
		}

		return shouldEmit;
	}

	private String bracketedAddress()
	{
		String address = hyperlink.getStyle();

		// A style of "[]" has length 2 and is rejected, so a label needs at least one character
		// between the brackets.
		if (address.length() > 2 && StringUtil.startsWith(address, "[", MatchOptions.INVARIANT_CULTURE) &&
			StringUtil.endsWith(address, "]", MatchOptions.INVARIANT_CULTURE))
		{
			return address;
		}

		return "";
	}

	private HyperlinkField3 findSameLink()
	{
		for (HyperlinkField3 link : links)
		{
			if (StringUtil.equals(link.getFullAddress(), hyperlink.getFullAddress()) &&
				StringUtil.equals(link.getTooltip(), hyperlink.getTooltip()) &&
				StringUtil.equals(link.getStyle(), hyperlink.getStyle()))
			{
				return link;
			}
		}

		return null;
	}

	private HyperlinkField3 findLinkByAddress()
	{
		for (HyperlinkField3 link : links)
		{
			if (StringUtil.equals(link.getFullAddress(), hyperlink.getFullAddress()) &&
				StringUtil.equals(link.getTooltip(), hyperlink.getTooltip()))
			{
				return link;
			}
		}

		return null;
	}

	private boolean isAutoLink()
	{
		String display = getBuilder().toString();
		String address = hyperlink.getFullAddress();

		if (!StringUtil.equals(address, display, MatchOptions.ORDINAL) &&
			(!StringUtil.startsWith(address, "mailto:", MatchOptions.INVARIANT_CULTURE_IGNORE_CASE) ||
			 !StringUtil.equals(address.substring(7), display, MatchOptions.ORDINAL)))
		{
			return false;
		}

		return EmailAutolink.isAutolink(address, 0, address.length() - 1);
	}
}
