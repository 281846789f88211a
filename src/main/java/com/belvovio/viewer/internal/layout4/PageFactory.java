/*
 * Node factory that wraps the builders of its base class with limits and messages taken from the
 * watermark settings. Paragraph text is truncated or replaced, tables are capped, images become
 * background image nodes, and new pages get a page message. A paragraph counter and an image flag
 * are shared across calls and reset whenever a page builder is requested, so both patterns restart
 * on each page.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.DocumentRecord;
import com.belvovio.viewer.internal.records2.EvaluationWatermark;
import com.belvovio.viewer.internal.records2.ParagraphFormat2;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.StyleRecord2;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.TableInfo;
import com.belvovio.viewer.internal.records2.TextStyle;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

class PageFactory extends NodeFactory
{
	private final EvaluationWatermark settings;
	private int counter;
	private boolean toggle;

	public PageFactory(EvaluationWatermark settings)
	{
		this.settings = settings;
		// Sets the starting counter and flag state before any builder is requested.
		reset();
	}

	@Override
	public ModelBuilder<Document> createDocumentBuilder(Document document, DocumentRecord o)
	{
		return new DocumentModelBuilder(this, o, document, settings.getPageLimit(), settings.getShapeLimit());
	}

	@Override
	public ModelBuilder<RichText> createParagraphBuilder(Document document, ParagraphFormat2 paragraphRecord)
	{
		String text = paragraphRecord.getText();
		if (text == null)
		{
			text = paragraphRecord.getFallbackText();
		}

		// Empty text, or text that already matches the evaluation text, passes through unwrapped
		// and does not advance the counter.
		if (StringUtils.isNullOrEmpty(text) || settings.matchesEvaluationText(text))
		{
			return super.createParagraphBuilder(document, paragraphRecord);
		}

		counter += 1;
		// Every Nth counted paragraph is replaced entirely (limit 0). With a frequency of 3,
		// paragraphs 3, 6 and 9 get the replacement message, and the others are cut to the text
		// length limit.
		if (counter % settings.getParagraphFrequency() == 0)
		{
			return new TruncatingSupplier(super.createParagraphBuilder(document, paragraphRecord), settings.getReplacementMessage(), 0);
		}

		return new TruncatingSupplier(super.createParagraphBuilder(document, paragraphRecord), settings.getTextMessage(), settings.getTextLengthLimit());
	}

	@Override
	public ModelBuilder<TableSection> createTableBuilder(Document document, TableInfo tableRecord)
	{
		return new DocumentTruncator(super.createTableBuilder(document, tableRecord),
				settings.getTableColumns(), settings.getTableRows(), settings.getTableSize());
	}

	@Override
	public ModelBuilder<ImageElement> createImageBuilder(Document document, TextStyle textStyle)
	{
		// The flag flips before use. After a reset to true, the first image gets false, the second
		// true, and so on.
		toggle = !toggle;
		return new BackgroundImageNode(document, textStyle, settings.getTableMessage(), settings.getModeName(), toggle);
	}

	@Override
	public ModelBuilder<Page2> createPageBuilder(Document document, StyleRecord2 styles,
			ShapeRecord2 shapes, PropertyContainer paragraphTags, boolean newPage)
	{
		// Resetting here restarts paragraph counting and image alternation for each page.
		reset();
		if (newPage)
		{
			return new TextSegment(settings.getPageMessage(), this, document, styles, shapes, paragraphTags);
		}
		return super.createPageBuilder(document, styles, shapes, paragraphTags, newPage);
	}

	private void reset()
	{
		counter = 0;
		toggle = true;
	}
}
