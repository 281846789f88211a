/*
 * Implements CommandFactory by mapping each kind of source record to a new builder for the
 * matching model type, such as a RootRecord to a Document builder, a TableInfo to a TableSection
 * builder or a list of bullet records to a TextStyle builder. It has no fields, so one instance
 * can serve any number of documents, and each call constructs a fresh builder. The root, rich
 * text, outline, title, page, table cell, row and section builders also receive this factory along
 * with the document and record. The image, attached file, text style, TextStyle2, ink, chart and
 * caret builders receive only the document and record, or for text styles only the list.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.engine.layout.internal.records2.BulletRecord;
import com.belvovio.viewer.internal.records2.ContentState;
import com.belvovio.viewer.internal.records2.FrameFormat2;
import com.belvovio.viewer.internal.core.engine.layout.internal.records2.ImageRecord;
import com.belvovio.viewer.internal.records2.LineRecord;
import com.belvovio.viewer.internal.records2.ParagraphFormat2;
import com.belvovio.viewer.internal.records2.ParagraphStyle;
import com.belvovio.viewer.internal.records2.ParagraphStyle2;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.core.engine.layout.internal.records2.RootRecord;
import com.belvovio.viewer.internal.records2.RowInfo;
import com.belvovio.viewer.internal.records2.ShapeProperties;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.ShapeState;
import com.belvovio.viewer.internal.records2.StyleRecord;
import com.belvovio.viewer.internal.records2.StyleRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord3;
import com.belvovio.viewer.internal.records2.TableInfo;
import com.belvovio.viewer.internal.records2.TextState;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.Generic.IGenericList;

class NodeFactory implements CommandFactory {
	public NodeFactory()
	{
	}

	@Override
	public ModelBuilder<Document> createRootBuilder(Document doc, RootRecord reference) {
		return new RootBuilder(this, reference, doc);
	}

	@Override
	public ModelBuilder<RichText> createRichTextBuilder(Document doc, ParagraphFormat2 paraProps) {
		return new HyperlinkRunConverter(this, doc, paraProps);
	}

	@Override
	public ModelBuilder<OutlineElement> createOutlineElementBuilder(Document doc, ParagraphStyle reference) {
		return new ContainerConverter(this, doc, reference);
	}

	@Override
	public ModelBuilder<OutlineContainer> createOutlineContainerBuilder(Document doc, StyleRecord paraProps) {
		return new CellConverter(this, doc, paraProps);
	}

	@Override
	public ModelBuilder<OutlineGroup> createOutlineGroupBuilder(Document doc, LineRecord reference) {
		return new ContainerBuilder(this, doc, reference);
	}

	@Override
	public ModelBuilder<TitleNode> createTitleNodeBuilder(Document doc, FrameFormat2 paraProps) {
		return new ShapeNodeReader(this, doc, paraProps);
	}

	@Override
	public ModelBuilder<IGenericEnumerable<Page2>> createPageBuilders(Document doc, RootRecord object, ObjectId id,
			int type) {
		// The object id and type are forwarded with the root record to the builder that yields the
		// enumerable of pages.
		return new ParagraphCollection(this, doc, object, id, type);
	}

	@Override
	public ModelBuilder<Page2> createPageBuilder(Document document, StyleRecord2 paraProps,
												 ShapeRecord2 ext, PropertyContainer lastRun, boolean indexWithinShape) {
		return new PageBuilder(this, document, paraProps, ext, lastRun);
	}

	@Override
	public ModelBuilder<TableCell> createTableCellBuilder(Document document, StyleRecord3 obj) {
		return new RowNodeFactory(this, document, obj);
	}

	@Override
	public ModelBuilder<TableRow> createTableRowBuilder(Document document, RowInfo obj) {
		return new ContainerNodeFactory(this, document, obj);
	}

	@Override
	public ModelBuilder<TableSection> createTableSectionBuilder(Document document, TableInfo obj) {
		return new TableNodeFactory(this, document, obj);
	}

	@Override
	public ModelBuilder<ImageElement> createImageElementBuilder(Document document, ImageRecord obj) {
		return new TextSourceAdapter(document, obj);
	}

	@Override
	public ModelBuilder<AttachedFileNode> createAttachedFileBuilder(Document document, ShapeProperties obj) {
		return new TextBoxBuilder(document, obj);
	}

	@Override
	public ModelBuilder<TextStyle> createShapeList(IGenericList<BulletRecord> obj) {
		return new TextStyleFactory(obj);
	}

	@Override
	public final ModelBuilder<TextStyle2> createTextStyle2Builder(Document document, ParagraphStyle2 obj) {
		return new StyleConverter(document, obj);
	}

	@Override
	public ModelBuilder<InkDrawing> createInkDrawingBuilder(Document document, TextState obj) {
		return new RowsLayout(document, obj);
	}

	@Override
	public ModelBuilder<ChartRootContext> createChartRootBuilder(Document document, ContentState obj) {
		return new SectionLayoutMeasure(document, obj);
	}

	@Override
	public ModelBuilder<CaretAnnotation> createCaretBuilder(Document document, ShapeState obj) {
		return new TableLayout(document, obj);
	}
}
