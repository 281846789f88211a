package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class SpanBuilder
{
    private RenderContext7 context;
    private HashMap<FontKey, StyleRef> styleCache = new HashMap<>();
    private PrCache<RangeMarkers> nodeCache = new PrCache<>();
    private ArrayList<Argument> spans = new ArrayList<>();

    SpanBuilder(Document2 document, FormatState2 state, ReferenceMaps maps)
    {
        context = new RenderContext7(new NodeStyler(document, maps, state), document.getOptions(), state);
    }

    /**
     * Creates the special layout span.
     *
     * @param node The node for which the span is computed.
     */
    final SectionBreakRun createSpan(Node2 node) throws Exception
    {
        SectionBreakRun run;

        if (6 == node.getNodeType())
        {
            run = createPictureSpan((ShapeWrapper)node);
        }
        else
        {
            Paragraph2 paragraph = (Paragraph2)node;
            boolean isFirst = paragraph.getPreviousNonComposite() == null;

            if (isFirst && (paragraph.isInDrawing() ||
                paragraph.isInTextBox() ||
                paragraph.isLastBeforeSection()))
            {
                run = createSymbolSpan(paragraph);
            }
            else if (isFirst &&
                (paragraph.isFirstListItem() ||
                    paragraph.isInSectionBreak() ||
                    paragraph.isInFootnote() ||
                    paragraph.isInHeader()))
            {
                run = createSpecialSpan(paragraph);
            }
            else if (paragraph.isDirectChildOfTable())
            {
                run = createFieldCodeSpan(paragraph);
            }
            else
            {
                run = new SectionBreakRun(
                    21537, paragraph);
            }
        }

        StyleRef style = context.getSource().convertNode(node);
        run.setStyleInfo(StyleInfo.of(context.getSource().resolveField(node)));

        if (node.getNodeType() == 6)
        {
            style.setFlag(run.getParaProps().isSet());
        }
        else if (!((Paragraph2)node).isDirectChildOfTable() &&
            run.getStyleInfo().getFlags().isDefault())
        {
            style.setFlag(false);
        }

        run.setStyle(StyleRef.of(style));
        run.setSourceIndex(NodeHelper.computeIndex(node));
        notifySpanCreated(node, run);
        context.setMarked(false);
        return run;
    }

    /**
     * Creates a run for a given paragraph node.
     *
     * @param item The node for which the run will be generated.
     */
    final RangeFormat createInlineRun(Node2 item)
        throws Exception
    {
        Paragraph2 paragraph = (Paragraph2)item;
        StyleRef format = context.getSource().createRunStyle(paragraph);

        RangeFormat runFormat = new RangeFormat(paragraph);
        runFormat.setStyle(StyleRef.of(format));
        runFormat.setSourceIndex(NodeHelper.computeIndex(paragraph));
        return runFormat;
    }

    /// <summary>
    /// Creates the inline span.
    /// </summary>
    /// <param name="item">
    /// The node for which the span is created.
    /// </param>
    /// <returns>
    /// The inline span, or null for nodes that produce none.
    /// </returns>
    final Argument createNodeSpan(Node2 item) throws Exception
    {
        Argument span;

        switch (item.getNodeType())
        {
            case 9:
            case 10:
                span = new NodeListItem(item);
                break;

            case 17:
            case 18:
            case 35:
                span = new AttributeNode2(item);
                span.setStyle(context.getSource().resolveStyle(item));
                break;

            case 19:
            {
                span = new SpanComment();
                RangeMarkers markers = getListCache(((NodeIdentifiable)item).getListId());
                markers.setValue((Comment2)item);
                markers.setMarker((SpanComment)span, 1);
                break;
            }

            case 20:
                span = new FootnoteMark(
                    (Footnote)item);
                break;

            case 22:
            case 23:
            case 24:
                span = new FontStyle2(
                    (FieldPart)item);
                break;
            case 25:
                span = new FormCheckBox(
                    (FormField)item);
                break;
            case 27:
                return null;
            case 28:
                span = new StructuredTagSpan(
                    (StructuredDocumentTag)item);
                break;
            case 33:
            {
                RangeMarkers markers = getListCache(((NodeIdentifiable)item).getListId());
                span = new SpanComment();
                markers.setMarker((SpanComment)span, 2);
                break;
            }
            case 34:
            {
                RangeMarkers markers = getListCache(((NodeIdentifiable)item).getListId());
                span = new SpanComment();
                markers.setMarker((SpanComment)span, 3);
                break;
            }

            default:
                throw new IllegalArgumentException("The node cannot be used to generate span.\r\nParameter name: node");
        }

        span.setSourceIndex(NodeHelper.computeIndex(item));
        span.setStyle(StyleRef.of(getContext().getSource().convertNode(item)));
        notifySpanCreated(item, span);
        return span;
    }

    /// <summary>
    /// Creates the spans for a text item.
    /// </summary>
    /// <param name="item">
    /// The node for which the spans are created.
    /// </param>
    /// <param name="suffix">
    /// The text used instead of the node's own text, if not null.
    /// </param>
    /// <param name="isSuppressed">
    /// The suppression flag applied to every generated span.
    /// </param>
    /// <returns>
    /// Generated spans, or null when no span is needed.
    /// </returns>
    final ArrayList<Argument> createSpans(ShapeFrame
                                                                      item, String suffix, boolean isSuppressed)
        throws Exception
    {
        if (!shouldCreateSpan(item, suffix))
        {
            return null;
        }

        String text = suffix == null ? item.getText() : suffix;
        int idx = NodeHelper.computeIndex(item);
        Style5 style = getContext().getSource().getStyle(item);
        AdjacentCharWalker walker = new AdjacentCharWalker(item, style, text, context);
        spans.clear();
        styleCache.clear();

        while (walker.advance())
        {
            int textType = walker.currentCellType() == 1 ? 2 : 0;
            Argument run = createSpanOfType(walker.currentCellWidth(), walker.currentCellText(), textType, item);
            run.setLineHeight(walker.lineHeight());
            FontKey key = walker.currentCellMetrics();
            key.setMarked(NodeHelper.hasContent(run.getLength()));
            StyleRef styleRef = ArchiveUtil.get(styleCache, key);

            if (styleRef == null)
            {
                StyleRef style2 = StyleRef.of(context.getSource().createStyle(item, style, key));
                styleRef = style2;
                ArchiveUtil.put(styleCache, key, styleRef);
            }

            run.setStyle(styleRef);
            run.setSourceIndex(idx);
            run.setSuppressed(isSuppressed);
            ListUtil.append(spans, run);
        }

        getContext().setMarked(context.isMarked() | walker.hasMoreCells());
        return spans;

    }

    /// <summary>
    /// Applies the paragraph's locked and visible settings to the context.
    /// </summary>
    /// <param name="item">
    /// The paragraph the settings of which are applied.
    /// </param>
    final void applyFormatting(Paragraph2 item)
    {
        getContext().setLocked(context.getSource().isFormatted(item));
        getContext().setVisible(context.getSource().getSection(item).isVisible());
    }

    static Argument createSpanOfType(int type, String text, int autoNumberType, ShapeFrame
        field)
        throws Exception
    {
        Argument span;

        if (type == 21514 && field.getRunPropertiesInternal().getValue() != 0)
        {
            type = 21513;
        }

        if (type == 21537)
        {
            type = 21514;
        }

        switch (type)
        {
            case 9217:
            {
                boolean isNoteChar = text.charAt(0) == '\u0005' || text.charAt(0) == '\u0002';

                if (field != null && field.getNodeType() == 26 && isNoteChar)
                {
                    text.length();
                    span = new NoteReferenceRun(field);
                    break;
                }

                span = new TextRun2(text, autoNumberType);
                break;
            }

            case 9238:
            case 9747:
            case 9752:
            case 9753:
            case 10768:
            case 10769:
            case 10770:
            case 10782:
            case 10783:
            case 10784:
            case 10785:
            case 11284:
            case 11285:
            case 11799:
                span = new SpecialRun(type);
                break;

            case 9244:
            {
                span = new ElementRun();
                break;
            }

            case 9245:
            {
                span = new WidthElement();
                break;
            }

            case 9754:
            {
                span = new DirectionalMarkRun(text);
                break;
            }

            case 10754:
            {
                span = new TabRun(text.length());
                break;
            }

            case 12803:
            {
                span = SymbolRun.fromContext(field);
                break;
            }

            case 21513:
            case 21514:
            case 21515:
            case 21779:
            case 21788:
                span = new SectionBreakRun(type, null);
                break;

            default:
                throw new IllegalStateException("Unrecognized span type, " + Integer.toString(type));
        }

        return span;
    }

    /// <summary>
    /// Creates the symbol span, with section and text properties when the parent is a container.
    /// </summary>
    /// <param name="item">
    /// The paragraph for which the span is created.
    /// </param>
    /// <returns>
    /// The new symbol span.
    /// </returns>
    private SectionBreakRun createSymbolSpan(Paragraph2 item) throws Exception
    {
        SectionBreakRun run = new SectionBreakRun(
            21639, item);

        if ((item.getParentNode2() instanceof ContainerNode))
        {
            run.setSectionProps(SectionSpec.fromSection(
                context.getSource().getSectionFormat(item.getGrandParentNode())));

            run.setTextProps(RunState.of(context.getSource().getFormat((ColumnNode2)item.getParentNode2()
                .getParentNode())));
        }

        return run;
    }

    private SectionBreakRun createSpecialSpan(Paragraph2 item)
    {
        SectionBreakRun run = new SectionBreakRun(
            21857, item);

        if (item.getParentNode2().getNodeType() == 3)
        {
            run.setTextProps(RunState.of(
                context.getSource().getFormat(
                    (ColumnNode2)item.getParentNode2().getParentNode())));
        }

        return run;
    }

    private SectionBreakRun createPictureSpan(ShapeWrapper shape)
    {
        shape.getOwner().getLastParagraph();
        SectionBreakRun run = new SectionBreakRun(
            shape.isLastParagraph() ? 21595 : 21586, shape.getOwner().getLastParagraph()
        );

        run.setStyle(context.getSource().getParagraph(shape));

        if (shape.isLastParagraph())
        {
            ContainerNode2 parent = (ContainerNode2)shape.getParentNode2();
            run.setStyleInfo(getContext().getSource().createFieldSpan(parent));
        }

        return run;
    }

    private SectionBreakRun createFieldCodeSpan(Paragraph2 item)
    {
        SectionBreakRun run = new SectionBreakRun(
            21577, item);

        run.setStyleInfo(context.getSource().createTableCell(item));
        return run;
    }

    private void notifySpanCreated(Node2 node, Argument run)
    {
        SpanAttributeListener listener = getContext().getSettings().getSpanListener();

        if (listener != null)
        {
            listener.notify(node, run);
        }
    }

    private RangeMarkers getListCache(int listId)
    {
        RangeMarkers cache = nodeCache.get(listId);

        if (cache == null)
        {
            cache = new RangeMarkers();
            nodeCache.put(listId, cache);
        }

        return cache;
    }

    private static boolean shouldCreateSpan(ShapeFrame
                                                                          item, String suffix)
    {
        if ((item.getNodeType() == 21 && StringUtils.hasText(suffix)) != false ||
            (item.getNodeType() != 21 && item.getTextLength() > 0))
        {
            return true;
        }

        return false;
    }

    final RenderContext7 getContext()
    {
        return context;
    }
}
