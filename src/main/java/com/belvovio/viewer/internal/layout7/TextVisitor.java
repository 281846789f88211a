package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharClassifier;
import com.belvovio.viewer.internal.crypto.internal.CharMapper;
import com.belvovio.viewer.internal.crypto.internal.MatchCollection;
import com.belvovio.viewer.internal.crypto.internal.MatchGroups;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class TextVisitor extends PlainTextWriter {
	private NodeStack<LineWrapper> contextStack = new NodeStack<LineWrapper>();
	private NodeStack<RenderedDocument> paragraphStack;
	private int lineLength;
	private StringBuilder wordBuffer = new StringBuilder();
	// One group per break string, plus a group for runs that contain neither.
	private static Regex2 lineBreakPattern = new Regex2("(" + Defaults.LINE_BREAK + ")|(" + Defaults.PAGE_BREAK + ")|([^" + StringUtil.format("{0}{1}", Defaults.LINE_BREAK, Defaults.PAGE_BREAK) + "]*)", 0);
	private static char[] listMarkers = { '*', '>', '+', '-', 'o', '>', '+', '-', 'o' };
	private int indentLevel;

	TextVisitor() {
		paragraphStack = new NodeStack<RenderedDocument>();
		paragraphStack.push(null);
	}

	@Override
	public final int beginBlock(Cell cell) {
		indentLevel = cell.countSiblings();
		paragraphStack.push(cell.isListWithFlagA() ? cell.getFrameFormat() : null);
		if (((TextWriterOptions) this.getOptions()).isTrimmed() && hasScope()) {
			currentScope().startParagraph(cell);
		}
		return 0;
	}

	@Override
	public final int writeText(ImageElement imageElement) {
		if (!hasDepth()) {
			RenderedDocument paragraph = paragraphStack.peek();
			String text = getNodeText(imageElement);
			if (paragraph != null) {
				int i = 0;
				while (i < text.length() && (text.charAt(i) == '\u000C' || text.charAt(i) == '\u000E'))
					i++;
				if (i > 0)
					appendText(text.substring(0, 0 + i));
				if (i < text.length()) {
					appendText(this.getListLabel(paragraph));
					appendText(" ");
					text = text.substring(i);
					paragraphStack.pop();
					paragraphStack.push(null);
				}
			}
			if (((TextWriterOptions) this.getOptions()).isLocked()) {
				appendWithDirectionMarks(text, imageElement);
			} else {
				appendText(text);
			}
		}
		return 0;
	}

	@Override
	public final int writeField(FieldBeginNode fieldBegin) {
		if (fieldBegin.getFieldType() == 51) {
			appendText(((DisplayTextField) fieldBegin.getField()).getDisplayText());
		}
		incrementDepth();
		return 0;
	}

	@Override
	public final int endSpan(FieldSeparatorNode fieldSeparator) {
		if (hasDepth())
			decrementDepth();
		return 0;
	}

	@Override
	public final int endLineBreak(ToggleNode toggle) {
		if (!(toggle).getEnabled() && hasDepth())
			decrementDepth();
		return 0;
	}

	@Override
	public final int endBlock(Cell cell) {
		if (!hasDepth()) {
			RenderedDocument paragraph;
			if ((paragraph = paragraphStack.peek()) != null)
				appendText(getListLabel(paragraph));
			String label;
			if (cell.isDirectChildOfTable()) {
				if (!((TextWriterOptions) this.getOptions()).isTrimmed())
					label = Defaults.CELL_PARAGRAPH_END;
				else
					label = ((TextWriterOptions) this.getOptions()).getLabel();
			} else {
				label = ((TextWriterOptions) this.getOptions()).getLabel();
			}
			appendText(label);
		}
		paragraphStack.pop();
		return 0;
	}

	@Override
	public final int beginScope(FieldBegin fieldBegin) {
		contextStack.push(new LineWrapper(fieldBegin, currentScope(), (TextWriterOptions) this.getOptions()));
		return 0;
	}

	@Override
	public final int endScope(FieldBegin fieldBegin) {
		if (((TextWriterOptions) this.getOptions()).isTrimmed() && contextStack.size() == 1) {
			for (int i = 0; i < currentScope().getLines().getCount(); i++) {
				appendWord(currentScope().getLines().get(i).toString());
				appendWord(((TextWriterOptions) this.getOptions()).getLabel());
			}
		}
		contextStack.pop();
		return 0;
	}

	@Override
	public final int beginGroup(ShapeWrapper shape) {
		if (((TextWriterOptions) this.getOptions()).isTrimmed())
			currentScope().enterGroup();
		return 0;
	}

	@Override
	public final int endGroup(ShapeWrapper shape) {
		if (((TextWriterOptions) this.getOptions()).isTrimmed())
			currentScope().exitGroup();
		return 0;
	}

	@Override
	public final int skipNode(CellNode cellNode) {
		if (((TextWriterOptions) this.getOptions()).isTrimmed()) {
			if (!currentScope().enterCell(cellNode)) {
				return 1;
			}
		} else if (cellNode.getFormat().isSkipped()) {
			return 1;
		}
		return 0;
	}

	@Override
	public final int endNode(CellNode cellNode) {
		if (((TextWriterOptions) this.getOptions()).isTrimmed())
			currentScope().exitCell();
		return 0;
	}

	@Override
	public final int finishLine(Comment2 comment) {
		if (getOutput().length() > 0 && getOutput().charAt(getOutput().length() - 1) != '\r' && getOutput().charAt(getOutput().length() - 1) != '\n') {
			appendText(((TextWriterOptions) this.getOptions()).getLabel());
		}
		return 0;
	}

	private void appendText(String text) {
		if (StringUtil.isNullOrEmpty(text))
			return;
		MatchCollection matches;
		Iterator iterator = (matches = lineBreakPattern.matches(text)).iterator();
		while (iterator.hasNext()) {
			RegexMatch match;
			MatchGroups groups;
			int lastGroup;
			int groupIndex;
			int isRun;
			// The last group holds plain text; the others hold a single break.
			if ((isRun = (groupIndex = (lastGroup = lastMatchedGroup(groups = (match = (RegexMatch) iterator.next()).getGroups())) > 0 ? lastGroup : groups.getCount() - 1) == groups.getCount() - 1 ? 1 : 0) != 0) {
				appendLineBreak(groups.get(groups.getCount() - 1).getValue());
				continue;
			}
			appendBreakChar(groups.get(groupIndex).getValue());
		}
	}

	private void appendLineBreak(String text) {
		if (!StringUtils.hasChars(text))
			return;
		if (((TextWriterOptions) this.getOptions()).isTrimmed() && hasScope()) {
			currentScope().addText(text);
		} else {
			appendWord(text);
		}
	}

	private void appendWord(String text) {
		if (StringUtil.areEqual(text, ((TextWriterOptions) this.getOptions()).getLabel())) {
			flushWordBuffer();
			ArchiveUtil.append(getOutput(), text);
			lineLength = 0;
		} else {
			if (atLineStart() && indentLevel > 0)
				ArchiveUtil.append(getOutput(), StringUtil.format("{0} ", StringUtil.repeat('>', indentLevel)));
			for (int i = 0; i < text.length(); i++) {
				char charAt;
				char normalized = CharMapper.normalize((charAt = text.charAt(i)));
				if (((TextWriterOptions) this.getOptions()).getIndex() <= 0) {
					getOutput().append(normalized);
				} else if (Character.isLetterOrDigit(normalized)) {
					wordBuffer.append(normalized);
				} else {
					flushWordBuffer();
					if (lineLength == ((TextWriterOptions) this.getOptions()).getIndex()) {
						ArchiveUtil.append(getOutput(), ((TextWriterOptions) this.getOptions()).getLabel());
						lineLength = 0;
					}
					getOutput().append(normalized);
					++lineLength;
				}
			}
		}
	}

	private void flushWordBuffer() {
		if (wordBuffer.length() == 0)
			return;
		if (((TextWriterOptions) this.getOptions()).getIndex() <= 0) {
			ArchiveUtil.appendBuilder(getOutput(), wordBuffer);
		} else if (lineLength + wordBuffer.length() <= ((TextWriterOptions) this.getOptions()).getIndex()) {
			ArchiveUtil.appendBuilder(getOutput(), wordBuffer);
			lineLength += wordBuffer.length();
		} else if (wordBuffer.length() <= ((TextWriterOptions) this.getOptions()).getIndex()) {
			ArchiveUtil.append(getOutput(), ((TextWriterOptions) this.getOptions()).getLabel());
			ArchiveUtil.appendBuilder(getOutput(), wordBuffer);
			lineLength = wordBuffer.length();
		} else {
			for (int i = 0; i < wordBuffer.length();) {
				if (lineLength == ((TextWriterOptions) this.getOptions()).getIndex()) {
					ArchiveUtil.append(getOutput(), ((TextWriterOptions) this.getOptions()).getLabel());
					lineLength = 0;
				}
				getOutput().append(wordBuffer.charAt(i));
				i++;
				++lineLength;
			}
		}
		wordBuffer.setLength(0);
	}

	private void appendWithDirectionMarks(String text, ImageElement imageElement) {
		if (!StringUtils.hasChars(text)) {
			return;
		}
		// Right-to-left mark or left-to-right mark.
		int i = NodeHelper.hasAttribute((InlineNode) imageElement, 265) ? 0x200F : 0x200E;
		if (needsDirectionMark(text, imageElement, true)) {
			getOutput().append((char) i);
		}
		appendText(text);
		if (needsDirectionMark(text, imageElement, false)) {
			getOutput().append((char) i);
		}
	}

	private static boolean needsDirectionMark(String text, ImageElement imageElement, boolean atStart) {
		StringUtils.hasChars(imageElement.getText());
		char c;
		if (CharClassifier.isWhitespace(c = (atStart ? text.charAt(0) : text.charAt(text.length() - 1)))) {
			return false;
		}
		ImageElement neighbour;
		if ((neighbour = atStart ? (ImageElement) imageElement.getPreviousSibling(21) : (ImageElement) imageElement.getNextSibling(21)) == null) {
			return true;
		}
		if (NodeHelper.hasAttribute((InlineNode) imageElement, 265) != NodeHelper.hasAttribute((InlineNode) neighbour, 265)) {
			return true;
		}
		return false;
	}

	private void appendBreakChar(String text) {
		if (!StringUtils.hasChars(text)) {
			return;
		}
		flushWordBuffer();
		switch (text.charAt(0)) {
		case '\u000B':
			appendLineBreak(Defaults.LINE_BREAK_TEXT);
			break;
		case '\u000C':
			if (((TextWriterOptions) this.getOptions()).isCompressed()) {
				appendLineBreak(Defaults.PAGE_BREAK);
			}
			break;
		default:
			Serializer warnings;
			NodeHelper.warn(warnings = getDocument().getWarningCallback(), 11, "Unexpected break, ignored.", new Object[0]);
			break;
		}
		lineLength = 0;
	}

	private static int lastMatchedGroup(MatchGroups groups) {
		if (groups != null)
			groups.getCount();
		int last = 0;
		for (int i = 1; i < groups.getCount(); i++)
			last = groups.get(i).isSuccess() ? i : last;
		return last;
	}

	private String getListLabel(RenderedDocument paragraph) {
		String prefix = ((TextWriterOptions) this.getOptions()).getFill().getPrefix(paragraph.getListParagraph().getListLevelCount());
		String label = ((TextWriterOptions) this.getOptions()).isHidden() ? buildListLabel(paragraph.getLevel()) : paragraph.getLabelString();
		return StringUtil.format("{0}{1}", prefix, label);
	}

	private static String buildListLabel(TextShape textShape) {
		StringBuilder builder = new StringBuilder();
		ListFormat listFormat;
		if ((listFormat = textShape.getCurrent()).getKind() == 23) {
			for (int i = 0; i < listFormat.getListLevelCount(); i++)
				ArchiveUtil.append(builder, "  ");
			builder.append(listMarkers[listFormat.getListLevelCount()]);
		} else {
			for (int i = 0; i <= listFormat.getListLevelCount(); i++) {
				builder.append(textShape.getRemaining(i));
				builder.append('.');
			}
		}
		return builder.toString();
	}

	private boolean atLineStart() {
		if (getOutput().length() == 0)
			return true;
		char charAt;
		if ((charAt = getOutput().charAt(getOutput().length() - 1)) != '\n' && charAt != '\u000B' && charAt != '\u000C')
			return false;
		return true;
	}

	private boolean hasScope() {
		NodeStack<LineWrapper> scopes;
		if ((scopes = contextStack).size() > 0) {
			return true;
		}
		return false;
	}

	private LineWrapper currentScope() {
		NodeStack<LineWrapper> scopes;
		if ((scopes = contextStack).size() > 0) {
			return contextStack.peek();
		}
		return null;
	}
}
