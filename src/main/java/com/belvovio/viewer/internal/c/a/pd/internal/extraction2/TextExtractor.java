package com.belvovio.viewer.internal.c.a.pd.internal.extraction2;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageContent;
import com.belvovio.viewer.internal.pdf.PageSplitter;
import com.belvovio.viewer.internal.pdf.Slide;
import com.belvovio.viewer.internal.pdf.TrackedChangesElement;
import com.belvovio.viewer.internal.c.a.pd.internal.headings.HeadingDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout.LayoutBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout.LineBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.PlainBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Extracts text content from a page, detects content structure (columns,
 * rows, headings), and generates final text layout elements.
 */
public class TextExtractor
{
	private static final Regex2 EMPTY_TOKEN = new Regex2("", 0);

	private final HeadingDetector headingDetector;

	public TextExtractor(HeadingDetector headingDetector)
	{
		this.headingDetector = headingDetector;
	}

	/**
	 * Extracts a collection of text elements from the given page.
	 * @param page the source page.
	 * @return extracted text elements.
	 */
	public final GenericList<LayoutBlock> extractTexts(Page2 page)
	{
		GenericList<LayoutBlock> result = new GenericList<LayoutBlock>();
		PageSplitter splitter = new PageSplitter();
		splitter.setSplitEnabled(true);
		splitter.addPage(page);
		for (TrackedChangesElement element : ((PageContent) splitter.getSections().get(0)).getSections())
		{
			for (Slide span : element.getSlides())
			{
				//duplicate input shape to avoid changes in original document
				DoublePoint[] points = new DoublePoint[span.getPoints().length];
				for (int p = 0; p < span.getPoints().length; p++)
				{
					points[p] = new DoublePoint(span.getPoints()[p].getX(), span.getPoints()[p].getY());
				}
				//get row information
				int rowIndex = 0;
				double weight = 0.0;
				int columnIndex = 0;
				int[] rowIndexOut = new int[] {0};
				double[] weightOut = new double[] {0.0};
				int[] columnIndexOut = new int[] {0};
				boolean isHeading = headingDetector.detect(span, rowIndexOut, weightOut, columnIndexOut);
				rowIndex = rowIndexOut[0];
				weight = weightOut[0];
				columnIndex = columnIndexOut[0];
				LayoutBlock block;
				if (isHeading)
				{
					LineBlock fragment = new LineBlock(span.getLabel(), points, normalizeText(span.getText()));
					fragment.setRowIndex(rowIndex);
					fragment.setWeight(weight);
					fragment.setColumnIndex(columnIndex);
					block = fragment;
				}
				else
				{
					block = new PlainBlock(span.getLabel(), points);
				}
				result.addItem(block);
			}
		}
		return result;
	}

	/**
	 * Replaces the matches of the token pattern in the text with spaces.
	 * @param value source text element.
	 * @return prepared text element.
	 */
	private String normalizeText(String value)
	{
		return TextExtractor.EMPTY_TOKEN.replace(value, " ");
	}
}
