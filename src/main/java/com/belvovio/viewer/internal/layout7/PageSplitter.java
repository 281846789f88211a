package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.render.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.render.document.layout.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

import java.util.ArrayList;

final class PageSplitter extends NodeVisitor3
{
	private HtmlOptions options;
	private NodeFilter styleFilter;
	private int suppressDepth;
	private ArrayList<ColorStopPair> pages;
	private ColorStopPair currentPage;
	private int pageIndex;
	private Shading3<ColorStopPair> pageMap;

	private String title;
	private String baseName;
	private String extension;
	private boolean topLevelOnly;

	// Matches characters that are not allowed in generated file names.
	private static Regex2 invalidCharPattern = new Regex2("[^-_a-zA-Z0-9 ]*", 0);

	PageSplitter(Document2 doc, String basePath, HtmlOptions opt, NodeFilter fil, boolean docFormat) throws Exception
	{
		this.options = opt;
		this.styleFilter = fil;
		this.topLevelOnly = docFormat;
		this.pages = new ArrayList<ColorStopPair>();
		this.pageMap = new Shading3<ColorStopPair>(false);

		this.title = StringUtil.normalize(doc.getProperties().getTitle());
		if (!StringUtils.hasText(title))
			title = "untitled";

		boolean baseNameValid = StringUtils.hasText(basePath);

		if (baseNameValid)
		{
			baseName = PathUtil.getFileNameWithoutExtension(basePath);
			extension = PathUtil.getExtension(basePath);
		}
		else
		{
			baseName = invalidCharPattern.replace(title, "");
			if (!StringUtils.hasText(baseName))
				baseName = "untitled";
		}

		if (!StringUtils.hasText(extension))
			extension = ".html";

		enterSuppress();
		doc.accept(this);
		pageIndex = -1;
	}

	final ColorStopPair nextPage()
	{
		int next = pageIndex + 1;
		boolean hasNext = next < pages.size();
		if (hasNext)
		{
			pageIndex = next;
			return pages.get(next);
		}
		return null;
	}

	final boolean hasNextPage()
	{
		return pageIndex + 1 < pages.size();
	}

	final ColorStopPair findPage(String name)
	{
		ColorStopPair pair = pageMap.get(name);
		return pair;
	}

	@Override
	public final int visitSectionNode(SectionNode section)
	{
		if (section.isFirst())
		{
			currentPage = new ColorStopPair();
			currentPage.startColor = section;

			assignPageNames(currentPage);

			ListUtil.add(pages, currentPage);
		}
		else if (!hasDepth())
		{
			int nest = options.getFileCount();
			boolean causes = (nest & 4) != 0;
			if (!causes && (nest & 3) != 0)
			{
				int start = section.getPageSetup().getSectionStart();
				causes =
					(nest & 1) != 0
					&& (start == 2 || start == 4 || start == 3)
					|| (nest & 2) != 0
					&& start == 1;
			}

			if (causes)
				startNewPage(section, 0, section, 0);
		}
		return 0;
	}

	@Override
	public final int visitParagraphStart(Paragraph2 paragraph)
	{
		if (!hasDepth() && !isSuppressed())
		{
			int opt = options.getFileCount();
			boolean optPageBreak = (opt & 1) != 0;
			boolean optLayoutSplit = (opt & 8) != 0;

			if (optPageBreak || optLayoutSplit)
			{
				ParagraphFormat5 para = paragraph.getParagraphFormat();
				boolean forcePageBreak =
					optPageBreak && para.isPageBreakBefore()
					|| optLayoutSplit && isWithinLimit(para) && !hasEmptyText(paragraph);

				if (forcePageBreak)
				{
					if (topLevelOnly)
					{
						Paragraph2 edge = paragraph;
						PageBreakBox stack = StyleValues.getParagraphProperties(edge);

						Paragraph2 prevPara;
						PageBreakBox prevStack;

						prevPara = ArchiveUtil.asType(paragraph.getPreviousSibling(), Paragraph2.class);
						prevStack = StyleValues.getParagraphProperties(prevPara);

						// Move the split point back over preceding empty paragraphs.
						while (!StyleValues.areSpacingCompatible(prevPara, prevStack, edge, stack) && hasEmptyText(prevPara))
						{
							edge = prevPara;
							stack = prevStack;

							prevPara = ArchiveUtil.asType(prevPara.getPreviousSibling(), Paragraph2.class);
							prevStack = StyleValues.getParagraphProperties(prevPara);
						}

						startNewPage(edge, 0, edge, 0);
					}
					else
					{
						startNewPage(paragraph, 0, paragraph, 0);
					}
				}
			}
		}
		return 0;
	}

	@Override
	public final int visitRun(Run run)
	{
		splitAtBreaks(run);
		return 0;
	}

	@Override
	public final int visitCharNode(CharNode charNode)
	{
		splitAtBreaks(charNode);
		return 0;
	}

	@Override
	public final int visitNamedNode(NamedNode namedNode)
	{
		if (!hasDepth())
			pageMap.set(namedNode.getName(), currentPage);
		return 0;
	}

	@Override
	public final int visitSectionStart(Section section)
	{
		exitSuppress();
		return 0;
	}

	@Override
	public final int visitSectionEnd(Section section)
	{
		enterSuppress();
		return 0;
	}

	@Override
	public final int visitFieldStart(FieldBegin field)
	{
		enterSuppress();
		return 0;
	}

	@Override
	public final int visitFieldEnd(FieldBegin field)
	{
		exitSuppress();
		return 0;
	}

	@Override
	public final int visitShapeStart(ShapeNode5 shapeNode)
	{
		enterSuppress();
		return 0;
	}

	@Override
	public final int visitShapeEnd(ShapeNode5 shapeNode)
	{
		exitSuppress();
		return 0;
	}

	@Override
	public final int visitFootnoteStart(Footnote footnote)
	{
		enterSuppress();
		return 0;
	}

	@Override
	public final int visitFootnoteEnd(Footnote footnote)
	{
		exitSuppress();
		return 0;
	}

	@Override
	public final int visitCommentStart(Comment2 comment)
	{
		enterSuppress();
		return 0;
	}

	@Override
	public final int visitCommentEnd(Comment2 comment)
	{
		exitSuppress();
		return 0;
	}

	@Override
	public final int visitFieldBeginNode(FieldBeginNode fieldBegin)
	{
		advanceDepth();
		return 0;
	}

	@Override
	public final int visitFieldSeparator(FieldSeparatorNode separator)
	{
		if (!styleFilter.accepts(separator.getFieldType()))
			decrementDepth();
		return 0;
	}

	@Override
	public final int visitToggle(ToggleNode toggle)
	{
		if (!toggle.getEnabled() || styleFilter.accepts(toggle.getFieldType()))
			decrementDepth();
		return 0;
	}

	private void splitAtBreaks(ParagraphNode2 paraNode)
	{
		if (hasDepth() || isSuppressed())
			return;

		int flags = options.getFileCount();

		boolean splitPageBreaks = (flags & 1) != 0;
		boolean splitLayoutBreaks = (flags & 2) != 0;

		if (!splitPageBreaks && !splitLayoutBreaks)
			return;

		String text = paraNode.getText();
		int len = text.length();

		for (int i = 0; i < len; i++)
		{
			switch (text.charAt(i))
			{
			case '\f':
				if (splitPageBreaks)
					splitAtOffset(paraNode, i, len);
				break;
			case '\u000e':
				if (splitLayoutBreaks)
					splitAtOffset(paraNode, i, len);
				break;
			}
		}
	}

	private boolean isWithinLimit(ParagraphFormat5 para)
	{
		int indentLevel = para.getDefaultStyleId();
		return SchemeColorMap.isBaseIndex(indentLevel) && indentLevel <= options.getNestingLevel();
	}

	private void splitAtOffset(Element4 currNode, int currPos, int maxPos)
	{
		Element4 newNode = currNode;

		int newPos = currPos + 1;
		if (newPos >= maxPos)
		{
			newNode = currNode.getNextSibling();
			newPos = 0;

			for (Element4 parent = currNode.getParentNode(); newNode == null && parent != null; parent = parent.getParentNode())
				newNode = parent.getNextSibling();
		}

		startNewPage(currNode, currPos, newNode, newPos);
	}

	private void startNewPage(Element4 endNode, int endPos, Element4 startNode, int startPos)
	{
		pages.size();
		pages.get(pages.size() - 1);

		boolean canSplitHere = true;

		if (endPos == 0 && currentPage.startOffset == 0)
		{
			Element4 curr = endNode;
			CompositeNode parent = curr.getParentNode();
			while (parent != null && hasNoBreakBetween(parent, curr))
			{
				if (parent == currentPage.startColor)
				{
					canSplitHere = false;
					break;
				}

				curr = parent;
				parent = curr.getParentNode();
			}
		}

		if (canSplitHere)
		{
			currentPage.endColor = endNode;
			currentPage.endOffset = endPos;

			if (startNode != null)
			{
				currentPage = new ColorStopPair();
				currentPage.startColor = startNode;
				currentPage.startOffset = startPos;

				assignPageNames(currentPage);

				ListUtil.add(pages, currentPage);
			}
		}
	}

	private static boolean hasNoBreakBetween(CompositeNode parent, Element4 endChild)
	{
		endChild.getParentNode();
		boolean canSplit = true;

		for (Element4 child = parent.getFirstChild(); child != endChild; child = child.getNextSibling())
		{
			int type = child.getNodeType();
			if (type == 5 || type == 8 || type == 17 || type == 18 || type == 21 || type == 26)
			{
				canSplit = false;
				break;
			}
		}
		return canSplit;
	}

	private static boolean hasEmptyText(Paragraph2 paragraph)
	{
		String text = StringUtil.normalize(paragraph.getChildrenText());
		return text.length() == 0;
	}

	private void assignPageNames(ColorStopPair page)
	{
		boolean isFirst = pages.size() == 0;
		String suffix = isFirst ? "" : StringUtil.format("-{0:D2}", Integer.valueOf(pages.size()));

		page.endName = baseName + suffix + extension;
		page.startName = title + suffix;
	}

	private void enterSuppress()
	{
		suppressDepth++;
	}

	private void exitSuppress()
	{
		suppressDepth--;
	}

	private boolean isSuppressed()
	{
		return suppressDepth > 0;
	}
}
