package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.MatchList;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class RunWriter2 extends RubyWriter
{
	private int noteKind = 0;
	private WriterContext context;
	private RevisionMarkupWriter writer;
	private boolean deletedRun;
	private boolean deletedText;
	private static Regex2 splitter = new Regex2("", 0);

	RunWriter2(WriterContext ctx)
	{
		context = ctx;
		writer = (RevisionMarkupWriter) ctx.getRevisionWriter();
	}

	final void writeFootnote(Run run) throws Exception
	{
		writeRunElement(run);
	}

	final void writeEndnote(CharNode note) throws Exception
	{
		writeRunElement(note);
	}

	@Override
	final void writeRunElement(ParagraphNode2 node) throws Exception
	{
		String text = node.getText();
		if (node.getRunPropertiesInternal().hasAttribute(885))
		{
			writeRuby(context, node);
			return;
		}

		if (!StringUtils.hasText(text))
			return;

		if (text.charAt(0) == '\u0001')
			return;

		boolean isWideChar = StringUtils.isWideChar(text.charAt(0));
		boolean hasWideLayout = node.getRunPropertiesInternal().hasAttribute(230);
		if (isWideChar && hasWideLayout)
		{
			for (int i = 0; i < text.length(); i++)
			{
				prepareRuby(node);
				writer.writeElement("", "w:font", node.getRunPropertiesInternal().getFontValue(), "w:char",
						IntFormatter.toHexString(text.charAt(i)));
				finishRuby(node.getRunPropertiesInternal());
			}
			return;
		}

		prepareRuby(node);
		MatchList matches;
		Iterator iterator = (matches = splitter.split(text)).iterator();

		while (iterator.hasNext())
		{
			RegexMatch match;
			String value;
			if (StringUtils.hasText(value = (match = (RegexMatch) iterator.next()).getGroupCollection().getGroup(10)
					.getValue()))
			{
				writeInstrText(value);
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(1).getValue()))
			{
				writeNoteRef();
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(2).getValue()))
			{
				writer.writeEmptyElement("w:separator");
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(3).getValue()))
			{
				writer.writeEmptyElement("w:continuationSeparator");
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(4).getValue()))
			{
				writer.writeEmptyElement("w:annotationRef");
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(5).getValue()))
			{
				writeTab();
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(6).getValue()))
			{
				writer.writeEmptyElement("");
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(7).getValue()))
			{
				writeBreak(value.charAt(0), node.getRunPropertiesInternal().getBreakLevel());
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(9).getValue()))
			{
				if (!StringUtil.containsAt(text, Defaults.SOFT_HYPHEN, MatchOptions.ORDINAL))
				{
					finishRuby(node.getRunPropertiesInternal());
					prepareRuby(node);
				}

				writer.writeEmptyElement("w:softHyphen");
				continue;
			}

			if (StringUtils.hasText(value = match.getGroupCollection().getGroup(8).getValue()))
			{
				if (!StringUtil.containsAt(text, Defaults.NON_BREAKING_HYPHEN, MatchOptions.ORDINAL))
				{
					finishRuby(node.getRunPropertiesInternal());
					prepareRuby(node);
				}

				writer.writeEmptyElement("w:noBreakHyphen");
			}
		}

		finishRuby(node.getRunPropertiesInternal());
	}

	@Override
	final void prepareRuby(ParagraphNode2 node) throws Exception
	{
		AttributeMap props = node.getRunPropertiesInternal();
		if (context.isTrackingChanges() && node.getNodeProperties() != null
				&& node.getNodeProperties().hasRunProperties())
		{
			int i = 1;
			ParagraphNode2 nodeCopy = node;
			props = NodeHelper.resolveProperties(node, i);
		}

		applyStyle(props, node, false);
	}

	final boolean applyStyle(AttributeMap props, IndexedStore store, boolean flag) throws Exception
	{
		deletedRun = props.hasDeleteMark() || props.hasMoveFromMark();
		deletedText = props.hasInsertMark() || props.hasMoveToMark();
		writer.beginRun(writer.isInDepth() ? "" : "");
		return VisibleElementMatcher.getInstance().apply(props, store, false, context);
	}

	@Override
	final void finishRuby(AttributeMap props)
	{
		writer.endRun(writer.isInDepth() ? "" : "");
		if (deletedRun)
		{
			deletedRun = false;
		}

		if (deletedText)
		{
			deletedText = false;
		}
	}

	private void writeNoteRef()
	{
		String s = noteKind == 0 ? "w:footnoteRef" : "w:endnoteRef";
		writer.writeEmptyElement(s);
	}

	private void writeInstrText(String text)
	{
		if (!StringUtils.hasText(text))
			return;
		String elementName = context.isInstructionText() ? deletedText ? "w:delInstrText" : "w:instrText" : deletedText ? "w:delText"
				: writer.isInDepth() ? "" : "";
		writer.writeTextElement(elementName, text);
	}

	private void writeTab()
	{
		writer.writeEmptyElement("w:tab");
	}

	private void writeBreak(char c, int level)
	{
		String clear = null;
		if (c == '\u000B' && level != 0)
		{
			clear = BreakFormat.clearType(level);
		}

		if (c == '\u000B' && level == 0)
		{
			writer.writeEmptyElement("");
			return;
		}

		writer.writeElement("", "w:type", BreakFormat.breakType(c, false), "w:clear", clear);
	}

	final void setNoteKind(int kind)
	{
		noteKind = kind;
	}
}
