package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.layout7.internal.ByteUtils;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.FontMetrics;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.layout7.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.InvalidImageException;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.MemoryStream;
import com.belvovio.viewer.internal.layout7.internal.MimeTypes;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.layout7.internal.ShapeListHolder;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.StyleValue;
import com.belvovio.viewer.internal.layout7.refs.Cursor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads HTML markup into a document through a document builder.
 */
final class HtmlImporter implements ElementProcessor
{
    final void readDocument(Document3 in, CharsetInfo encoding, Document2 doc, boolean flag)
        throws Exception
    {
        readDocument(in, encoding, new DocumentBuilder2(doc), false);
    }

    final void readDocument(Document3 in, CharsetInfo encoding, DocumentBuilder2 builder, boolean isPreProcessing)
        throws Exception
    {
        if (!options.italic)
            builder.getDocument().getCompatibilityOptions().setTargetVersion(options.strokeWidth);

        builder.getDocument().getStyleCollection().resetDefaults();
        builder.pushRunProperties();

        if (encoding == null)
        {
            ByteUtils byteSource = new ByteUtils(in, null);
            SniffResult sniffResult;
            try
            {
                sniffResult = HtmlCharsetSniffer.detect(byteSource);
            }
            finally
            {
                byteSource.close();
            }
            encoding = sniffResult.getEncodingInfo();
        }

        encoding = normalizeEncoding(encoding);

        boolean reverse = StringUtils.equalsIgnoreCase(encoding.getName(), "iso-8859-8");
        initState(builder, true, options.italic, reverse);
        HtmlDocumentLoader tree = openParser(in, encoding);
        setupLayout(tree);

        bookmarkHandler.begin(builder, textWriter, isPreProcessing);
        sectionHandler.applyStyles(builder, cursor);
        processChildren(tree.getDocument(), true);
        bookmarkHandler.finish();

        cleanupEmptyRuns();
        textWriter.flush();

        builder.popRunProperties();
        elementWriter.complete();
    }

    final void readFragment(String html, DocumentBuilder2 builder, int paragraphs, boolean isPreProcessing)
        throws Exception
    {
        boolean leading = isLeadingBlank(builder);
        PageBreakBox preservedAttrs = builder.getParagraphProperties();
        AttributeMap before = (AttributeMap)builder.getCursorParagraph().getBreakAttrs().deepClone();

        builder.pushRunProperties();

        initState(builder, false, (paragraphs & 1) != 0, false);

        HtmlDocumentLoader parentTree = HtmlDocumentLoader.parse(html, namespaces, options.underline, options.outline);

        setupLayout(parentTree);

        bookmarkHandler.begin(builder, textWriter, isPreProcessing);
        sectionHandler.applyStyles(builder, cursor);
        processChildren(parentTree.getDocument(), true);
        bookmarkHandler.finish();
        textWriter.flush();

        if (!leading || (paragraphs & 2) == 0)
            elementWriter.restore(preservedAttrs, before);

        builder.popRunProperties();
        elementWriter.complete();
    }

    final ShapeListHolder<StartNode> getBookmarkNodes()
    {
        return bookmarkHandler.getNodes();
    }

    private HtmlDocumentLoader openParser(Document3 stream, CharsetInfo encoding)
        throws Exception
    {
        HtmlDocumentLoader tree = null;
        if (options.shadow)
        {
            try
            {
                tree = HtmlDocumentLoader.openStream(stream);
            }
            catch (IllegalStateException ex)
            {
                options.shadow = false;
                stream.setPosition(0L);
            }
        }

        if (tree == null)
        {
            tree = HtmlDocumentLoader.load(stream, encoding, namespaces, options.underline, options.outline);
        }

        return tree;
    }

    private static boolean isLeadingBlank(DocumentBuilder2 builder)
    {
        Node2 node = builder.getEditableNode();

        while (node instanceof Run)
        {
            Run run = (Run)node;
            String text = run.getText();

            if (StringUtils.hasText(text))
                break;

            node = node.getNextSibling();
        }

        return (node == null);
    }

    private static CharsetInfo normalizeEncoding(CharsetInfo encoding)
    {
        switch (knownTags.indexOf(encoding.getName()))
        {
            case 0:
            case 1:
                return CharsetInfo.forName("windows-1252");
            case 2:
                return CharsetInfo.forName("windows-1254");
            case 3:
                return withEncoding(encoding, "x-windows-iso2022jp");
            default:
                return encoding;
        }
    }

    private void initState(DocumentBuilder2 builder, boolean firstPass, boolean keepExisting,
        boolean compat)
    {
        if (this.builder != null)
        {
            throw new IllegalStateException("Attempt to re-use a HTML reader instance.");
        }

        this.builder = builder;
        baseUrl = builder.getDocument().getBaseUri();

        if (baseUrl == null)
            baseUrl = "";

        this.firstPass = firstPass;
        isNested = keepExisting;
        paragraphFormat = keepExisting ? builder.getRunProperties() : new AttributeMap();
        pendingBlock = keepExisting ? builder.getParagraphProperties() : new PageBreakBox();
        containerWidth = keepExisting ? builder.getParagraphFormat().getLeftIndent() : 0.0;
        compatMode = compat;
        textWriter = new BidiRunProcessor(this.builder, compat);
        imageHandler = new VmlShapeReader(builder, resourceLoader);
        textSplitter = new CharacterRunSplitter(builder.getDocument().getFontProvider());
    }

    @Override
    public final void processRoot(HtmlElement root)
        throws Exception
    {
        processChildren(root, false);

        Story story = builder.getCursorParagraph().getParentStory();
        Paragraph2 para = story.getLastParagraph();

        if (para.isEndOfSection() && story.getStyleProperties().isPageBreakBefore() && elementWriter.isTracked(para))
            story.getStyleProperties().setPageBreakBefore(false);

        if (para.getChildNodes(0, false).getCount() == 0 && para.getPreviousSibling() instanceof Paragraph2
            && !elementWriter.isTracked(para))
        {
            builder.moveTo(para.getPreviousSibling());
            para.remove();
        }
    }

    private void setupLayout(HtmlDocumentLoader tree)
        throws Exception
    {
        int sectionMode = 0;
        if (isNested)
            sectionMode = 3;

        StyleValue fontMode = isNested ? null : StyleValue.DEFAULT;

        ContextFactory contextFactory = new ContextFactory(CssValueConverter.toMode(tree.getMode()),
            sectionMode, fontMode, options.italic);
        StylesheetCollector stylesheetCollector = contextFactory.createSession(baseUrl, resourceLoader);
        stylesheetCollector.collect(tree.getDocument());
        cssRules = stylesheetCollector.getRules();

        int leftIndent = isNested ? builder.getParagraphFormat().getStyleAt().getLevel() : 0;
        int rightIndent = isNested ? builder.getFont().getStyleAt().getLevel() : 10;
        styleSheet = contextFactory.createEngine(stylesheetCollector.getRules());

        HtmlElement html = tree.getDocument().getElementByTagName("html");
        String hfBodyCss = (html != null) ? html.getAttributes().getValue("style", "") : "";

        if (html != null)
        {
            HtmlElement body = html.getElementByTagName("body");
            String bodyCss = (body != null) ? body.getAttributes().getValue("style", "") : "";

            PageStyle stylePot = contextFactory.createPageStyle(stylesheetCollector.getRules(),
                stylesheetCollector.getFontFaces(), hfBodyCss, bodyCss, styleSheet,
                options.italic, options.glow);

            cursor = options.italic
                ? new BlockProcessor(builder.getDocument(), stylePot, true)
                : new BlockProcessor(builder.getDocument(), leftIndent, rightIndent, sectionMode, stylePot, options.glow);
        }

        listRenderer = (options.spacing == 1) ? new FormFieldWriter(builder, cursor) : new ContentControlWriter(builder, cursor);
        floatFilter = contextFactory.createWriter();

        if (firstPass)
        {
            cursor.runLayout();
        }

        boolean append = !firstPass;
        elementWriter = new ParagraphTracker(this, textWriter, builder, cursor, sectionState,
            pendingBlock, fieldState, sectionHandler, append);
    }

    private void processChildren(HtmlElement parent, boolean skipExplicitBr)
        throws Exception
    {
        HtmlElement elt = null;
        boolean skipBr = false;

        SiblingIterator i = new SiblingIterator(parent);
        while (i.advance())
        {
            if (i.getCurrent() instanceof HtmlElement)
            {
                elt = (HtmlElement) i.getCurrent();

                skipBr = !(i.getCurrent() == parent) || skipExplicitBr;
                if (i.isDescending())
                {
                    if (skipBr)
                        cursor.enterElement(elt, true);

                    int disp = processElement(elt, true);
                    if (disp != 1)
                    {
                        i.skipChildren();
                        if (skipBr)
                            cursor.flushPending();
                        continue;
                    }
                    else
                        flushListItem(1);
                }
                else
                {
                    flushListItem(2);

                    processElement(elt, false);
                    if (skipBr)
                        cursor.flushPending();
                }
            }
            else if (i.getCurrent() instanceof EscapedTextNode)
            {
                i.isDescending();
                EscapedTextNode textNode = (EscapedTextNode)i.getCurrent();

                if (textNode.getPreviousSibling() != null ||
                    !cursor.isVisible() ||
                    isWhitespaceText(textNode))
                {
                    writeText(textNode.getText());
                }
            }
        }
    }

    private void flushListItem(int direction)
        throws Exception
    {
        boolean li = "li".equals(cursor.getBorder().getTagName());
        if (li && direction == 1)
            return;

        if (cursor.hasFlag(direction, true))
        {
            writeText(cursor.getLanguage());
            cursor.hasFlag(0, false);
        }
    }

    private int processElement(HtmlElement element, boolean start)
        throws Exception
    {
        if (hyperlinkState != null && cursor.isVisible())
        {
            hyperlinkState.close();
            hyperlinkState = null;
        }

        if (cursor.isVisible() || isReplacedTag(element))
            textWriter.flush();

        if (start)
            applyPendingPageBreak();

        if ("urn:schemas-microsoft-com:vml".equals(element.getNamespace12()) && cursor.getDepth() == 0)
        {
            if (StringUtil.endsWith(element.getTag(), "textbox", MatchOptions.ORDINAL))
            {
                if ("body".equals(element.getParentElement().getTag()) &&
                    element.getParentElement().getChildNodes2().getLength() == 1)
                {
                    return 1;
                }
                else
                    return 2;
            }

            bookmarkHandler.createStart(element);

            imageHandler.readShape(element);

            bookmarkHandler.createEnd(element);
            return 2;
        }

        int result = dispatchTag(element, start, cursor.getKind());
        if (result != 0)
            return result;

        result = processListMarker(element, start);
        if (result != 0)
            return result;

        result = processBlockContent(element, start);
        if (result != 0)
            return result;

        result = processPositioned(element, start);
        if (result != 0)
            return result;

        result = processImportedTag(element, start);
        if (result != 0)
            return result;

        if (isCellBoundary())
            return 2;

        return 1;
    }

    private int dispatchTag(HtmlElement element, boolean start, int parentKind)
        throws Exception
    {
        switch (knownTags.indexOf(element.getTag()))
        {
            case 4:
                if (start)
                    imageHandler.readRoot(element);

                return 1;

            case 5:
                return 1;

            case 6:
                if (start)
                    builder.getDocument().getBuiltInProperties().get("Title").setValue(element.getLocalName());

                return 2;

            case 7:
                if (start)
                    processMeta(element);

                return 2;

            case 8:
            {
                if (start)
                {
                    String href = HtmlTextUtil.decodeUrl(element.getAttributes().getValue("href", ""));
                    baseUrl = HyperlinkUtil.combineUrl(baseUrl, href);
                }

                String target = element.getAttributes().getValue("target", "");
                if (!StringUtil.isNullOrEmpty(target) &&
                    firstPass &&
                    !builder.getDocument().getCustomProperties().contains("Base Target"))
                {
                    builder.getDocument().getCustomProperties().add("Base Target", target);
                }

                return 2;
            }

            case 9:
                if (!scriptWarned)
                {
                    addWarning(16777216, "HTML client-side scripts are not supported. Scripts have been ignored.");
                    scriptWarned = true;
                }

                return 2;

            case 10:
                if (!options.underline)
                    return 0;

                return 2;

            case 11:
            case 12:
                return 2;

            case 13:
                processBackground(start);
                return 1;

            case 14:
                if (cursor.getDepth() != 0) return 1;

                elementWriter.commitInline();
                if (start)
                    processInput(element);

                return 1;

            case 15:
                if (cursor.getDepth() != 0) return 1;

                elementWriter.commitInline();
                processSelect(element, start);
                return 1;

            case 16:
                if (isCellBoundary() || cursor.getDepth() != 0)
                    return 2;

                processOption(element, start);
                return 2;

            case 17:
                if (isCellBoundary())
                    return 2;

                processLink(element, start);
                return 1;

            case 18:
                if (start && cursor.getDepth() == 0)
                    processPageBreak(element);

                return 1;

            case 19:
                if (cursor.getDepth() != 0) return 1;

                elementWriter.commitInline();
                if (start)
                    processImageTag(element);

                return 1;

            case 20:
                if (isCellBoundary() || parentKind == 12 ||
                    parentKind == 11 || parentKind == 14)
                    return 2;

                processEmbeddedObject(element, cursor.getDepth() == 0);
                elementWriter.commitInline();

                return 2;

            case 21:
                if (isCellBoundary() ||
                    parentKind == 12 ||
                    parentKind == 11 ||
                    parentKind == 14)
                    return 2;

                if (cursor.getDepth() == 0)
                    processTextBlock(element);

                elementWriter.commitInline();
                return 2;

            case 22:
                if (cursor.getDepth() != 0) return 1;

                elementWriter.commitInline();
                if (start)
                {
                    processFrame(element);
                }

                return 1;

            case 23:
                if (cursor.getDepth() != 0)
                    return 1;

                elementWriter.commitInline();

                if (start)
                {
                    return processObject(element);
                }
                return 1;

            case 24:
                if (cursor.getDepth() != 0)
                    return 2;

                elementWriter.commitInline();
                if (start)
                {
                    processIframe(element);
                }

                elementWriter.commitInline();
                return 2;

            case 25:
                return 1;

            case 26:
                if (cursor.getDepth() != 0)
                    return 2;

                elementWriter.commitInline();
                processTextBox(start);
                elementWriter.commitInline();
                return 1;

            case 27:
                if (loadType == 53)
                    addWarning(1, "HTML frames are not supported when loading a CHM document.");
                else
                {
                    FrameSetConverter fsc = new FrameSetConverter(builder.getDocument(), baseUrl, resourceLoader);
                    fsc.convert(element);
                }

                return 2;

            case 28:
                if (cursor.getDepth() == 0)
                    processNestedDocument(element);

                return 2;

            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                return 2;

            case 34:
            case 35:
            case 36:
                if (cursor.getDepth() == 0)
                    processParagraphEnd(start);

                return 1;

            case 37:
            case 38:
                if (isCellBoundary())
                    return 2;

                processInlineTag(start);
                if (!start)
                {
                    if (!builder.getCursorParagraph().isListItem())
                        bookmarkHandler.releaseNode(element);
                    else
                        bookmarkHandler.ensureEndNode(element);
                }

                return 1;

            case 39:
                if (hyperlinkState != null)
                {
                    hyperlinkState.close();
                    hyperlinkState = null;
                }

                if (start)
                    hyperlinkState = new HyperlinkWriter(builder, cursor.getStyle(), compatMode);

                return 1;

            case 40:
                if (hyperlinkState == null)
                    return 1;

                return 2;

            case 41:
                if (hyperlinkState != null)
                {
                    if (cursor.getDepth() == 2)
                    {
                        return 2;
                    }

                    hyperlinkState.setRubyText(start);
                }

                return 1;

            case 42:
            case 43:
            case 44:
                if (isCellBoundary())
                    return 2;

                if (cursor.isVisible())
                    processBlockQuote(start);

                return 1;

            case 45:
                if (start && cursor.getDepth() == 0)
                    applyRevision(cursor.getBox());

                return 0;

            case 46:
                if (start && cursor.getDepth() == 0)
                    applyRevision(cursor.getMargin());

                return 0;

            case 47:
                if (start)
                {
                    textWriter.flush();
                    builder.write(Defaults.PAGE_BREAK);
                }

                return 1;

            default:
                return 0;
        }
    }

    private int processListMarker(HtmlElement element, boolean start)
        throws Exception
    {
        if (!needsListLeader())
            return 0;

        processBlockTag(element, start);
        return 1;
    }

    private int processBlockContent(HtmlElement element, boolean start)
        throws Exception
    {
        if (!isSpecialBlock())
            return 0;

        if (cursor.getDepth() != 0)
            return 2;

        if (processNestedDocument(element))
            return 2;

        if (cursor.getKind() == 5)
            processDivBlock(start);

        else if (cursor.getKind() == 6)
            processImportTag(element, start);

        return 1;
    }

    private int processPositioned(HtmlElement element, boolean start)
        throws Exception
    {
        if (isReplacedContainer() && !isAbsolutePositioned())
        {
            switch (knownTags.indexOf(element.getTag()))
            {
                case 48:
                    if (processHeaderRef(element, start))
                        return 2;

                    processAnchorTag(element, start);

                    if (start)
                        bookmarkHandler.addMarkNode(element);
                    else
                        bookmarkHandler.ensureEndNode(element);
                    return 1;

                case 49:
                    if (start && cursor.getDepth() == 0)
                    {
                        processHorizontalRule(element);
                        bookmarkHandler.addMarkNode(element);
                        bookmarkHandler.ensureEndNode(element);
                    }

                    return 1;

                default:
                    processDivBlock(start);

                    if (start)
                    {
                        bookmarkHandler.addMarkNode(element);
                    }
                    else
                        bookmarkHandler.ensureEndNode(element);

                    return 1;
            }
        }
        else
            return 0;
    }

    private boolean isAbsolutePositioned()
    {
        if ("absolute".equals(cursor.getStyle().getStringValue("position")) &&
                DoubleComparer.isZero(cursor.getStyle().getDouble("height")))
            return true;
        else
            return false;
    }

    private int processImportedTag(HtmlElement element, boolean start)
        throws Exception
    {
        if (isOutsideFlow())
        {
            return processImportTag(element, start);
        }
        else
            return 0;
    }

    private boolean isSpecialBlock()
    {
        switch (cursor.getKind())
        {
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    private boolean isReplacedContainer()
    {
        String tag = cursor.getBorder().getTagName();
        switch (cursor.getKind())
        {
            case 1:
            case 3:
            case 4:
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
                return true;
            case 15:
                return BlockDisplayHelper.isBlockName(tag);
            default:
                return false;
        }
    }

    private boolean isOutsideFlow()
    {
        String tag = cursor.getBorder().getTagName();
        switch (cursor.getKind())
        {
            case 0:
            case 2:
            case 13:
                return true;
            case 15:
                return !BlockDisplayHelper.isBlockName(tag);
            default:
                return false;
        }
    }

    private boolean needsListLeader()
    {
        String tag = cursor.getBorder().getTagName();
        CssDeclaration importNode;
        if (HtmlTextUtil.isListItemTag(tag) && (importNode = cursor.getStyle().getDeclaration("-aw-import")) != null
            && importNode.getValue().is(CssValue.LIST_ITEM))
            return true;

        if (cursor.getKind() == 3)
        {
            ElementBox parent = cursor.getBorder().getParent();

            boolean inList = fieldState.getCurrent() != null && fieldState.getCurrent().getLevel() >= 0;

            boolean topItem;
            if ("li".equals(tag))
            {
                if (fieldState.getCurrent() != null && fieldState.getCurrent().getLevel() != -1)
                    topItem = false;
                else
                    topItem = isBodyElement(parent);
            }
            else
                topItem = false;

            boolean styledBlock = !"li".equals(tag) && cursor.hasListStyle() && !isBodyElement(parent);
            boolean listChild = "li".equals(tag) && ("ol".equals(cursor.getBorder().getParent().getTagName())
                || "ul".equals(cursor.getBorder().getParent().getTagName()));

            if (!inList && !topItem && !styledBlock && !listChild)
                return false;

            return true;
        }

        return "li".equals(tag) && isReplacedContainer() && isCounterContent();
    }

    private boolean isCellBoundary()
    {
        return cursor.getKind() == 10 || cursor.getKind() == 9;
    }

    private static boolean isBodyElement(ElementBox box)
    {
        if (box != null && "body".equals(box.getTagName()))
            return true;
        else
            return false;
    }

    private boolean processNestedDocument(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();
        elementWriter.beginTable();
        elementWriter.saveState();
        nestingDepth++;

        TableLayout partitions = TableLayout.build(element, cursor, options.shadow);

        if (partitions.getRowCount() != 0 &&
            partitions.getColumnCount() != 0)
        {
            fieldState.push();
            NestedDocumentProcessor ndp = new NestedDocumentProcessor(builder, cursor, sectionState, this, options.italic,
                sectionHandler, bookmarkHandler);
            NestedSection nestedSection = ndp.process(partitions, nestingDepth == 1, element);
            fieldState.pop();

            sectionHandler.appendSection(nestedSection);
            nestingDepth--;
            return true;
        }
        else
        {
            nestingDepth--;
            bookmarkHandler.releaseNode(element);

            for (int i = 0; i < partitions.getRowCount(); i++) {
                bookmarkHandler.releaseNode(partitions.getRow(i).getElement());
            }

            for (int i = 0; i < partitions.getCaptionCount(); i++) {
                bookmarkHandler.releaseNode(partitions.getCaption(i).getElement());
            }

            return false;
        }
    }

    private boolean isCounterContent()
    {
        CssDeclaration content = cursor.getPseudoStyle().getDeclaration("content");
        if (content == null)
            return false;

        CssValue value = content.getValue().getFirst();
        if (value instanceof CssFunction)
        {
            CssFunction counter = (CssFunction)value;
            if (!"counter".equals(counter.getName()) &&
                !"counters".equals(counter.getName()))
                return false;
        }
        else
            return false;

        return true;
    }

    private void processBackground(boolean appendix)
        throws Exception
    {
        if (appendix)
        {
            boolean open = sectionHandler.openElement();

            if (firstPass)
            {
                cursor.applyBackground(builder.getDocument(), readBackgroundImage());
                endBlock();
            }

            sectionHandler.finishElement(open);
        }
        else
        {
            sectionHandler.closeElement(textWriter);
        }
    }

    private byte[] readBackgroundImage()
        throws Exception
    {
        String url = cursor.getStyle().getIdentifier("background-image");
        if (StringUtils.hasText(url))
            return resourceLoader.loadResource(baseUrl, url, false);
        else
            return null;
    }

    private void applyRevision(CloneableEntry box)
    {
        String author = cursor.getStyle().getKeyword("-aw-revision-author");
        if (!StringUtil.equals(author, ""))
            box.setAuthor(author);

        String dateText = cursor.getStyle().getKeyword("-aw-revision-datetime");
        FixedDecimal date = IntFormatter.parseDate(dateText);
        if (!FixedDecimal.areEqual(date, FixedDecimal.EMPTY))
            box.setDate(date);
    }

    private void processInput(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();
        elementWriter.ensureParagraph();

        String type = StringUtil.toLower(element.getAttributes().getValue("type", "text"));
        if ("image".equals(type))
        {
            processImageTag(element);
            return;
        }

        listRenderer.writeInput(element, type);
    }

    private void processSelect(HtmlElement element, boolean start)
        throws Exception
    {
        textWriter.isEmpty();
        if (start)
        {
            elementWriter.ensureParagraph();
            selectOptions.size();
            return;
        }

        listRenderer.writeSelect(element, selectOptions);
        selectOptions.clear();
    }

    private void processOption(HtmlElement element, boolean start)
    {
        textWriter.isEmpty();
        if (!start)
            return;

        if (element.getAttributes().getAttribute("disabled") != null)
            return;

        String baseText;

        String label = element.getAttributes().getValue("label", "");
        if (StringUtils.hasText(label))
            baseText = label;
        else
            baseText = HtmlTextUtil.collapseWhitespace(element.getLocalName(), true);

        boolean selected = (element.getAttributes().getAttribute("selected") != null);
        String value = element.getAttributes().getValue("value", "");

        ListUtil.add(selectOptions, new NameValuePair(baseText, value, selected));
    }

    private void writeText(String text)
        throws Exception
    {
        if (skipForward) return;

        if (inFootnoteRef)
        {
            writeFootnoteMark(text);
            return;
        }

        applyPendingPageBreak();
        if (cursor.isHidden() ||
            cursor.isSplit() ||
            cursor.isKeepTogether())
        {
            elementWriter.ensureParagraph();
            startBlock(true);

            String[] lines = StringUtil.split(text, '\n');
            for (int ln = 0; ln < lines.length; ln++)
            {
                if (ln > 0)
                {
                    textWriter.flush();
                    elementWriter.keepParagraph();
                    builder.getParagraphFormat().clearFormatting();
                    endBlock();
                    sectionHandler.finishElement(true);
                    sectionState.apply(builder.getCursorParagraph(), cursor.getStyle());
                }

                boolean start = (ln == 0);
                if (!start)
                    builder.getParagraphFormat().setSpaceBefore(0.0);

                boolean end = (ln == lines.length - 1);
                if (!end)
                    builder.getParagraphFormat().setSpaceAfter(0.0);

                String ts = (cursor.isSplit())
                    ? HtmlTextUtil.normalizeWhitespace(lines[ln], shouldTrimLeading())
                    : HtmlTextUtil.normalizePre(lines[ln]);

                if (StringUtils.hasText(ts))
                    writeRuns(ts);
            }
        }
        else
        {
            String ts = HtmlTextUtil.normalizeWhitespace(text, shouldTrimLeading());
            if (StringUtils.hasText(ts))
            {
                elementWriter.ensureParagraph();
                startBlock(true);
                writeRuns(ts);

                if (pendingIndent)
                {
                    FontMetrics font = builder.getDocument().getFontProvider().getFontMetrics(builder.getFont().getName(),
                        (float)builder.getFont().getSize(), builder.getFont().isBold());

                    // Pad the run with spaces up to the width requested for it.
                    int count = DoubleComparer.round((indentWidth - font.getTextWidth(ts))
                        / font.getTextWidth(StringUtil.repeat(' ', 1)));
                    if (count > 0)
                    {
                        writeRuns(StringUtil.repeat(' ', count));
                    }

                    pendingIndent = false;
                }
            }
        }
    }

    private void writeFootnoteMark(String text)
        throws Exception
    {
        cursor.applyFont(builder.getFont(), builder.getCursorParagraph().getBreakFont(0));
        currentFootnote.setFont(builder.getRunProperties());
        currentFootnote.getParagraphFormat().setVerticalPosition(0);
        currentFootnote.getParagraphFormat().setColor(Color.BLACK);

        if (currentFootnote.isAuto())
        {
            CharNode symbol = new CharNode(builder.getDocument(), '\u0002',
                (AttributeMap)currentFootnote.getMarkFont().deepClone());
            symbol.getRunProperties().setStyleIndex(NumberStyles.getReferenceStyle(currentFootnote.getNumberStyle()));
            currentFootnote.getFirstParagraph().prependChild(symbol);
            return;
        }

        String mark = HtmlTextUtil.collapseWhitespace(text, shouldTrimLeading());
        currentFootnote.setReferenceMark(mark.substring(1, 1 + (mark.length() - 2)));

        Run symbol = new Run(builder.getDocument(), currentFootnote.getReferenceMark(),
            (AttributeMap)currentFootnote.getMarkFont().deepClone());
        symbol.getRunProperties().setStyleIndex(NumberStyles.getReferenceStyle(currentFootnote.getNumberStyle()));
        currentFootnote.getFirstParagraph().prependChild(symbol);
    }

    private void writeRuns(String text)
        throws Exception
    {
        StringUtils.hasText(text);

        boolean nbsp = false;
        CssDeclaration nodes = cursor.getStyle().getDeclaration("-aw-import");
        if (nodes != null && nodes.getValue().is(CssValue.SPACES) && isNbspPadding(text))
        {
            text = StringUtil.repeat(' ', text.length());
            nbsp = true;
        }

        AttributeMap runAttrs = builder.getRunProperties();

        // The no-break hyphen and the soft hyphen are stored as the control characters 0x1E and 0x1F.
        String normalizedSpaces1 = StringUtil.replace(text, '\u2011', '\u001e');
        String normalizedSpaces2 = StringUtil.replace(normalizedSpaces1, '\u00ad', '\u001f');
        NamedValue[] chunks = textSplitter.split(normalizedSpaces2, builder.getFont());

        for (NamedValue chunk : chunks)
        {
            AttributeMap effectiveAttrs = runAttrs;

            if (chunk.hasValue())
            {
                effectiveAttrs = (AttributeMap)effectiveAttrs.deepClone();
                TextFont font = new TextFont(effectiveAttrs, builder.getDocument());
                font.setName(chunk.getValue());
            }

            // If this is a run within a ruby then send text to the ruby state.
            if (hyperlinkState != null)
                hyperlinkState.appendText(chunk.getName(), effectiveAttrs, cursor.getColors(), nbsp);
            else
            {
                Bookmark bookmark = null;

                // If this is a run within an inline element then link it to its bookmark.
                if (cursor.getKind() == 0 && !"a".equals(cursor.getBorder().getTagName()))
                {
                    NamedNode startBookmark = bookmarkHandler.findStart(cursor.getBorder());
                    StartNode endBookmark = bookmarkHandler.findEnd(cursor.getBorder());

                    if (startBookmark != null && endBookmark != null)
                        bookmark = new Bookmark(startBookmark, endBookmark);
                }

                textWriter.appendText(chunk.getName(), effectiveAttrs, cursor.getColors(), nbsp, bookmark);
            }
        }
    }

    private static boolean isNbspPadding(String text)
    {
        if (text.length() == 1 && StringUtil.equals(text, Defaults.NBSP))
            return true;

        if (text.charAt(text.length() - 1) != ' ')
            return false;

        for (int i = 0; i < text.length() - 1; i++)
        {
            if (text.charAt(i) != '\u00a0')
                return false;
        }

        return true;
    }

    private void flushBidi()
    {
        textWriter.closeEmbedding(cursor.getColors());
    }

    private boolean shouldTrimLeading()
    {
        if (hyperlinkState != null && !hyperlinkState.isEmpty())
            return hyperlinkState.endsWithSpace();

        if (!textWriter.isEmpty())
            return textWriter.endsWithSpace();

        if (textWriter.isEmpty() && (hyperlinkState == null || hyperlinkState.isEmpty()))
            return elementWriter.isAfterBreak() || builder.isAtStartOfParagraph() ||
                HtmlTextUtil.endsWithBreak(builder.getCursorParagraph()) || endsWithSpace();

        return false;
    }

    private boolean endsWithSpace()
    {
        Node2 parentNode = null;
        Run currentTextNode = null;
        String text;

        Node2 prevNode = builder.getEditableNode();
        Paragraph2 para = builder.getCursorParagraph();

        boolean searchFromLastNode = lastTextNode != null && para == lastTextNode.getParentNode();
        Node2 startNode = searchFromLastNode ? lastTextNode : para.getFirstChild();

        for (Node2 node = startNode; node != prevNode; node = node.nextPreOrder(para))
        {
            parentNode = node;
            if (node.getNodeType() == 21)
                currentTextNode = (Run)node;
        }

        if (parentNode != null && parentNode.getNodeType() == 18)
            return false;

        lastTextNode = currentTextNode;

        boolean result = false;
        if (currentTextNode != null && StringUtils.hasText(text = currentTextNode.getText()))
        {
            char last = text.charAt(text.length() - 1);
            result = last == ' ' || last == '\u000b' || last == '\f' || last == '\u000e';
        }

        return result;
    }

    private void processAnchorTag(HtmlElement element, boolean start)
        throws Exception
    {
        if (isIgnored())
            return;

        if (processCommentRef(element, start))
            return;

        if (processNoteRef(footnoteMap, "_ftn", element, start))
            return;

        if (processNoteRef(endnoteMap, "_edn", element, start))
            return;

        if (processHeaderFooterSection(element, start))
            return;

        if (processSdtTag(element, start))
            return;

        if (start)
        {
            if (builder.getCurrentStory() != null && builder.getCurrentSection() != null)
            {
                cursor.setTextColumns(builder.getCurrentSection().getTextColumns());
                cursor.setPageSetup(builder.getCurrentSection().getPageSetup());
            }

            sectionState.push(cursor.getStyle());
            elementWriter.beginBlock();

            sectionHandler.openElement();

            endBlock();
            sectionHandler.finishElement(true);
            sectionState.applyTo(builder.getCursorParagraph());
            applyPageBreakBefore();
            return;
        }

        sectionState.pop();

        double height;
        if (hasSingleTextChild(element) && (height = Math.max(cursor.getStyle().getDouble("height"),
            cursor.getStyle().getDouble("min-height"))) > 0.0)
        {
            builder.getFont().setSize(height);
            elementWriter.keepParagraph();
        }

        elementWriter.closeBlock();
        applyPageBreakAfter();
        sectionHandler.closeElement(textWriter);
    }

    /**
     * Checks whether the element has no children or only a single text child that is empty after whitespace
     * normalization.
     */
    private boolean hasSingleTextChild(HtmlElement element)
    {
        if (element.getChildNodes2().getLength() == 0)
            return true;
        else if (element.getChildNodes2().getLength() == 1 && element.getChildNodes2().item(0) instanceof EscapedTextNode)
        {
            EscapedTextNode textNode = (EscapedTextNode)element.getChildNodes2().item(0);
            String text = textNode.getText();

            String ts = HtmlTextUtil.normalizeWhitespace(text, shouldTrimLeading());
            return StringUtil.isNullOrEmpty(ts);
        }
        else
            return false;
    }

    private void processBlockQuote(boolean start)
        throws Exception
    {
        if (start)
        {
            sectionState.push(cursor.getStyle());
            elementWriter.beginBlock();

            endBlock();
            sectionState.applyTo(builder.getCursorParagraph());
        }
        else
        {
            sectionState.pop();
            elementWriter.closeBlock();
        }
    }

    private void applyPageBreakBefore()
    {
        CssDeclaration nodes;
        if ((nodes = cursor.getStyle().getDeclaration("page-break-before")) == null)
            return;

        Node2 prevNode;

        if (nodes.getValue().is(CssValue.ALWAYS))
            builder.insertBreak(3, false);

        else if (nodes.getValue().is(CssValue.LEFT))
            builder.insertBreak(6, false);

        else if (nodes.getValue().is(CssValue.RIGHT))
            builder.insertBreak(7, false);

        else if (nodes.getValue().is(CssValue.AVOID) &&
                (prevNode = builder.getCursorParagraph().getPreviousSibling()) instanceof Paragraph2)
            ((Paragraph2)prevNode).getParagraphFormat().setKeepWithNext(true);
    }

    private void applyPageBreakAfter()
    {
        CssDeclaration nodes;
        if ((nodes = cursor.getStyle().getDeclaration("page-break-after")) == null)
            return;

        if (nodes.getValue().is(CssValue.ALWAYS))
            builder.insertBreak(3, false);

        if (nodes.getValue().is(CssValue.SECTION_BREAK))
        {
            pendingPageBreak = true;
            return;
        }

        if (nodes.getValue().is(CssValue.LEFT))
            builder.insertBreak(6, false);
        else if (nodes.getValue().is(CssValue.RIGHT))
            builder.insertBreak(7, false);
    }

    private void applyPendingPageBreak()
    {
        if (pendingPageBreak)
        {
            builder.insertBreak(5, false);
            pendingPageBreak = false;
        }
    }

    private boolean processCommentRef(HtmlElement element, boolean start)
    {
        String id = element.getAttributes().getValue("id", "");

        if (StringUtil.startsWith(id, "_cmnt", MatchOptions.ORDINAL))
        {
            int index = parseCommentId(id);
            if (index <= 0)
            {
                if (start)
                {
                    addWarning(256, StringUtil.format(
                        "Can't parse comment id from '{0}'. Positive integer is expected after prefix '{1}'. Comment's content has been treated as regular document's subtree.",
                        id, "_cmnt"));
                }

                return true;
            }

            if (commentMap.get(index) == null)
            {
                if (start)
                {
                    addWarning(256, StringUtil.format(
                        "There is no comment with comment id '{0}'. Comment's content has been treated as regular document's subtree.",
                        Integer.valueOf(index)));
                }

                return true;
            }

            if (start)
            {
                Comment2 comment = commentMap.get(index);

                String author = cursor.getStyle().getKeyword("-aw-comment-author");
                String initial = cursor.getStyle().getKeyword("-aw-comment-initial");
                String dateText = cursor.getStyle().getKeyword("-aw-comment-datetime");

                if (StringUtil.equals(author, "") &&
                    StringUtil.equals(initial, "") &&
                    StringUtil.equals(dateText, ""))
                {
                    author = element.getAttributes().getValue("data-comment-author", "");
                    initial = element.getAttributes().getValue("data-comment-initial", "");
                    dateText = element.getAttributes().getValue("data-comment-datetime", "");
                }

                comment.setAuthor(author);
                comment.setInitial(initial);

                FixedDecimal date = IntFormatter.parseDate(dateText);
                if (!FixedDecimal.areEqual(date, FixedDecimal.EMPTY))
                    comment.setStatus(date);

                int parentIndex;
                Comment2 parentComment;
                if ((parentIndex = parseCommentId(cursor.getStyle().getStringValue("-aw-comment-parent-id"))) > 0
                    && (parentComment = commentMap.get(parentIndex)) != null
                    && parentComment.getRevision() != comment.getRevision())
                    comment.setIndex(parentComment.getRevision());

                comment.setResolved("yes".equals(cursor.getStyle().getStringValue("-aw-comment-done")));

                elementWriter.pushContainer(comment.getFirstParagraph());
            }
            else
                elementWriter.popContainer();

            return true;
        }
        else
            return false;
    }

    private static int parseCommentId(String id)
    {
        if (StringUtils.hasText(id) && id.length() > 5)
        {
            String idText = id.substring(5);
            int idNum = IntFormatter.parseInt(idText);

            if (idNum > 0)
                return idNum;
        }

        return Integer.MIN_VALUE;
    }

    private boolean processNoteRef(PrCache<Footnote> entities, String entityPrefix, HtmlElement element,
        boolean start)
    {
        String id = element.getAttributes().getValue("id", "");

        if (StringUtil.startsWith(id, entityPrefix, MatchOptions.ORDINAL))
        {
            String idText = id.substring(entityPrefix.length());
            int entityId = IntFormatter.parseInt(idText);

            if (entityId != Integer.MIN_VALUE && entityId > 0)
            {
                Footnote entity = entities.get(entityId);
                if (entity == null)
                {
                    if (start)
                        addWarning(256, StringUtil.format(
                                "There is no footnote with footnote id '{0}'. Footnote's content has been treated as regular document's subtree.",
                                Integer.valueOf(entityId)));
                    return true;
                }

                if (start)
                {
                    currentFootnote = entity;

                    double auto = cursor.getStyle().getNumber("-aw-footnote-isauto");
                    int autoAsInt;
                    if (!DoubleComparer.isNaN(auto))
                        autoAsInt = (int)auto;
                    else
                        autoAsInt = element.getAttributes().getInt("data-footnote-isauto", -1);

                    if (autoAsInt != 0 && autoAsInt != 1)
                    {
                        addWarning(65536, StringUtil.format(
                            "Can't determine if footnote with footnote id '{0}' is auto. Footnote has been treated as having custom mark.",
                            Integer.valueOf(entityId)));
                        currentFootnote.setAuto(false);
                    }
                    else
                        currentFootnote.setAuto(autoAsInt != 0);

                    elementWriter.pushContainer(currentFootnote.getFirstParagraph());
                }
                else
                {
                    currentFootnote = null;
                    elementWriter.popContainer();
                }
                return true;
            }
            else
            {
                if (start)
                    addWarning(256, StringUtil.format(
                        "Can't parse footnote id from '{0}'. Positive integer is expected after prefix '{1}'. Footnotes's content has been treated as regular document's subtree.",
                        id, entityPrefix));
                return true;
            }
        }

        return false;
    }

    private boolean processHeaderRef(HtmlElement element, boolean start)
    {
        String value = getHeaderFooterType(element);

        if (!"linked".equals(value))
            if (!processHeaderFooter(value, start))
                return false;

        return true;
    }

    private boolean processHeaderFooter(String value, boolean start)
    {
        if (!start)
            return false;

        Cursor type = new Cursor(0);
        boolean valueMatches = parseHeaderType(value, type);
        int headerFooterType = type.sjG();

        if (!valueMatches)
            return false;

        boolean isDuplicate = (builder.getCurrentSection().getHeadersFooters().getByType(headerFooterType) != null);
        if (isDuplicate)
            addWarning(1, StringUtil.format("A duplicate header/footer of type '{0}' has been ignored.",
                value));

        return isDuplicate;
    }

    private boolean processHeaderFooterSection(HtmlElement element, boolean start)
    {
        String hfType = getHeaderFooterType(element);

        Cursor type = new Cursor(0);
        boolean valueMatches = parseHeaderType(hfType, type);
        int headerFooterType = type.sjG();

        if (!valueMatches)
            return false;

        if (start)
        {
            ShapeNode4 section = new ShapeNode4(builder.getDocument(), headerFooterType);
            section.appendChild(new Paragraph2(builder.getDocument()));
            builder.getCurrentSection().getHeadersFooters().add(section);

            String value = cursor.getStyle().getStringValue("-aw-different-first-page");
            if ("true".equals(value) || headerFooterType == 4 || headerFooterType == 5)
                builder.getCurrentSection().getPageSetup().setDifferentFirstPage(true);

            elementWriter.pushContainer(section.getFirstParagraph());
        }
        else
            elementWriter.popContainer();

        return true;
    }

    private void processDivBlock(boolean start)
        throws Exception
    {
        if (start)
        {
            elementWriter.beginBlock();
            boolean empty = sectionHandler.openElement();
            endBlock();
            sectionState.apply(builder.getCursorParagraph(), cursor.getStyle());
            sectionHandler.finishElement(empty);
        }
        else
        {
            elementWriter.closeBlock();
            sectionHandler.closeElement(textWriter);
        }
    }

    final void startBlock(boolean zeroIndent)
        throws Exception
    {
        AttributeMap states = null;
        if (builder.isParagraphBreakPending() ||
            builder.getCursorParagraph().hasBreakAttrs())
            states = (AttributeMap)builder.getCursorParagraph().getBreakAttrs().deepClone();

        builder.applyRunProperties(paragraphFormat, true);
        if (cursor.getLastState() != null)
        {
            AttributeMap runStates = builder.getRunProperties();
            cursor.getLastState().getRunAttrs().applyTo(runStates);
            builder.applyRunProperties(runStates, false);
        }

        cursor.applyFont(builder.getFont(), builder.getCursorParagraph().getBreakFont(0));

        if (cursor.getDepth() != 0)
            builder.getFont().setHidden(true);

        CloneableEntry box = cursor.getBox();
        if (box != null)
            builder.setRunAttr(14, box);

        CloneableEntry margin = cursor.getMargin();
        if (margin != null)
            builder.setRunAttr(12, margin);

        if (!zeroIndent)
        {
            builder.getFont().setVerticalPosition(0);
            builder.getFont().setEmphasis(false);
        }

        if (!isNested && !options.italic && builder.getParagraphFormat().getStyleKind() == 1)
        {
            builder.getFont().setKerning(18.0);
        }

        if (!isNested && !options.italic)
        {
            AttributeMap styleAttrs = builder.getParagraphFormat().getStyleAt().getRunAttrs(1);
            builder.getFont().getStyleAt().applyRunAttrs(styleAttrs, 0);

            AttributeMap source = builder.getRunProperties();
            AttributeMap target = builder.getRunProperties();

            target.mergeFrom(styleAttrs);
            target.mergeWithMask(styleAttrs, 50);

            if (target.getStyleIdentifier() != 10)
            {
                for (int key : AttributeMap.INHERITED_KEYS)
                {
                    Object defValue = source.getDirectAttr(key);
                    if (defValue != null && !target.containsKey(key))
                        target.setAttr(key, defValue);
                }
            }

            builder.applyRunProperties(target, false);
        }

        if (states != null)
            builder.getCursorParagraph().setBreakAttrs(states);
    }

    final void endBlock()
        throws Exception
    {
        if (fieldState.getCurrent() != null && !options.italic)
            fieldState.getCurrent().reset();

        cursor.applyParagraph(builder.getCursorParagraph());

        if (compatMode)
        {
            switch (builder.getParagraphFormat().getAlignment())
            {
                case 0:
                    builder.getParagraphFormat().setAlignment(2);
                    break;
                case 2:
                    builder.getParagraphFormat().setAlignment(0);
                    break;
                default:
                    break;
            }

            builder.getParagraphFormat().setBidi(true);
        }

        if (!isNested && !options.italic)
        {
            PageBreakBox styleAttrs = builder.getParagraphFormat().getStyleAt().getParagraphAttrs(1);

            PageBreakBox paraPr = builder.getParagraphProperties();
            paraPr.mergeFrom(styleAttrs, 1000);
            builder.getCursorParagraph().setParagraphAttrs(paraPr);
        }
    }

    private void processParagraphEnd(boolean start)
        throws Exception
    {
        textWriter.isEmpty();
        if (nestingDepth == 0)
            return;

        if (start)
        {
            elementWriter.beginBlock();
            endBlock();
        }
        else
            elementWriter.closeBlock();
    }

    private void processLink(HtmlElement element, boolean start)
        throws Exception
    {
        textWriter.isEmpty();

        String href = HtmlTextUtil.decodeUrl(element.getAttributes().getValue("href", ""));

        if (start)
            bookmarkHandler.registerName(href);

        if (!StringUtil.equals(href, "") && !HyperlinkUtil.isAbsolute(href))
            href = HyperlinkUtil.resolve(baseUrl, href);

        String name = element.getAttributes().getValue("name", "");
        if (!StringUtils.hasText(name))
            name = element.getAttributes().getValue("id", "");

        if (processCommentLink(name, href, start))
            return;

        if (processNoteLink(0, footnoteMap, "_ftnref", "#_ftn",
                "#_ftnref", name, href, start))
            return;

        if (processNoteLink(1, endnoteMap, "_ednref", "#_edn",
                "#_ednref", name, href, start))
            return;

        if (isIgnored())
            return;

        boolean isParagraphSource = "p".equals(element.getParentElement().getTag());
        if (start)
        {
            if (cursor.isVisible())
            {
                elementWriter.beginBlock();
                endBlock();
                sectionHandler.finishElement(false);
            }

            if (StringUtils.hasText(href))
            {
                if (isAllowedLink(href))
                {
                    String u;
                    if (loadType == 53 && StringUtils.hasText((u = ChmUrlUtil.resolveTopic(href))))
                        href = u;

                    String linkTarget = element.getAttributes().getValue("target", "");

                    String screenTip = element.getAttributes().getValue("title", "");
                    if (screenTip.length() > 2048)
                        screenTip = screenTip.substring(0, 2047) + "\u2026";

                    builder.startHyperlink(href, linkTarget, screenTip);
                }
                else
                    addWarning(1, "The hyperlink '" + href + "' is not supported and it has been ignored.");
            }

            bookmarkHandler.insertStart(name, isParagraphSource, false);
        }
        else
        {
            if (cursor.isVisible())
                elementWriter.closeBlock();
            if (StringUtils.hasText(href) && isAllowedLink(href))
                builder.endHyperlink();

            bookmarkHandler.insertEnd(name, isParagraphSource, false);
        }
    }

    private boolean isIgnored()
    {
        return "true".equals(cursor.getStyle().getStringValue("-aw-ignore"));
    }

    private boolean processCommentLink(String entityPrefix, String href, boolean start)
    {
        if (StringUtil.startsWith(href, "#_cmnt", MatchOptions.ORDINAL) ||
            StringUtil.startsWith(href, "#_cmntref", MatchOptions.ORDINAL))
        {
            skipForward = start;
            return true;
        }

        if (StringUtil.startsWith(entityPrefix, "_cmntref", MatchOptions.ORDINAL))
        {
            int entityId = IntFormatter.parseInt(entityPrefix.substring(8));

            if (entityId == Integer.MIN_VALUE)
            {
                if (start)
                    addWarning(1, StringUtil.format(
                        "Can't parse comment id from '{0}' in anchor element. Positive integer is expected after prefix '{1}'. Comment possibly has been lost.",
                        entityPrefix, "_cmntref"));

                return true;
            }

            if (start)
            {
                if (!commentMap.containsKey(entityId))
                    addComment(entityId);
            }
            else
            {
                if (!endedComments.contains(entityId))
                    endComment(entityId);
            }

            return true;
        }
        else
            return false;
    }

    private boolean processNoteLink(int sourceId, PrCache<Footnote> entities, String prefix,
        String historicPrefix, String prefix2, String entityPrefix, String href, boolean start)
    {
        if (StringUtil.startsWith(href, prefix2, MatchOptions.ORDINAL) && currentFootnote != null)
        {
            String idText = href.substring(prefix2.length());
            int entityId = IntFormatter.parseInt(idText);

            if (entityId == Integer.MIN_VALUE || entities.get(entityId) == null)
                return false;

            inFootnoteRef = start;
            return true;
        }
        else if (StringUtil.startsWith(href, historicPrefix, MatchOptions.ORDINAL))
        {
            String idStr = href.substring(historicPrefix.length());
            int entityId = IntFormatter.parseInt(idStr);

            if (entityId == Integer.MIN_VALUE || entities.get(entityId) == null)
                return false;

            skipForward = start;
            return true;
        }
        else if (StringUtil.startsWith(entityPrefix, prefix, MatchOptions.ORDINAL))
        {
            String entityStr = entityPrefix.substring(prefix.length());
            int entityId = IntFormatter.parseInt(entityStr);

            if (entityId == Integer.MIN_VALUE)
            {
                if (start)
                    addWarning(1, StringUtil.format(
                        "Can't parse footnote id from '{0}'. Positive integer is expected after prefix '{1}'. Footnote has been lost.",
                        entityPrefix, prefix));

                return true;
            }

            if (entities.containsKey(entityId))
            {
                addWarning(1, StringUtil.format(
                    "Document already contains footnote with footnote id '{0}'. Footnote has been lost.",
                    Integer.valueOf(entityId)));
                return false;
            }

            if (!start)
            {
                Footnote entity = builder.insertFootnote(sourceId, null, "");

                entity.getFirstParagraph().removeAllChildren();

                entities.put(entityId, entity);
            }

            return true;
        }
        else
            return false;
    }

    private void addComment(int commentId)
    {
        Comment2 comment = new Comment2(builder.getDocument());
        commentMap.put(commentId, comment);

        BookmarkStart bookmarkStart = new BookmarkStart(builder.getDocument(), comment.getRevision());

        builder.getCursorParagraph().appendChild(bookmarkStart);
        comment.appendChild(new Paragraph2(builder.getDocument()));
    }

    private void endComment(int commentId)
    {
        Comment2 comment = commentMap.get(commentId);
        ParagraphNode endMark;

        if (commentEndMap.containsKey(commentId))
        {
            endMark = commentEndMap.get(commentId);

            endMark.remove();
            comment.remove();
        }
        else
        {
            endMark = new ParagraphNode(builder.getDocument(), comment.getRevision());
            commentEndMap.put(commentId, endMark);
        }

        builder.getCursorParagraph().appendChild(endMark);
        builder.getCursorParagraph().appendChild(comment);
    }

    private void processMeta(HtmlElement element)
    {
        String name = element.getAttributes().getValue("name", "");
        String content = element.getAttributes().getValue("content", "");

        if (StringUtils.equalsIgnoreCase(name, "description"))
        {
            builder.getDocument().getBuiltInProperties().get("Subject").setValue(content);
        }
        else if (StringUtils.equalsIgnoreCase(name, "keywords"))
        {
            builder.getDocument().getBuiltInProperties().get("Keywords").setValue(content);
        }
    }

    private void processPageBreak(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();

        if (options.italic && isPageBreakSkipped(element))
            return;

        int breakType;

        String cssPrBreak = StringUtil.toLower(cursor.getStyle().getStringValue("page-break-before"));
        String wordBreak = StringUtil.toLower(cursor.getStyle().getStringValue("mso-break-type"));
        String cssMsColumnBreak = StringUtil.toLower(cursor.getStyle().getStringValue("mso-column-break-before"));

        if ("section-break".equals(wordBreak))
        {
            switch (knownTags.indexOf(cssPrBreak))
            {
                // page-break-before: always
                case 50:
                    breakType = 5;
                    break;

                // page-break-before: left
                case 51:
                    breakType = 6;
                    break;

                // page-break-before: right
                case 52:
                    breakType = 7;
                    break;

                default:
                    breakType = "always".equals(cssMsColumnBreak) ? 4 : 3;
                    break;
            }
        }
        else
        {
            switch (knownTags.indexOf(cssPrBreak))
            {
                // page-break-before: always
                case 50:
                    breakType = 1;
                    break;

                default:
                    breakType = "always".equals(cssMsColumnBreak) ? 2 : 8;
                    break;
            }
        }

        switch (breakType)
        {
            case 1:
            case 2:
                elementWriter.ensureParagraph();
                builder.insertBreak(breakType, false);
                break;

            case 5:
            {
                PageBreakBox paraPr = builder.getParagraphProperties();
                Paragraph2 para = builder.getCursorParagraph();
                elementWriter.ensureParagraph();
                builder.insertBreak(breakType, false);
                para.setParagraphAttrs(paraPr);
                break;
            }

            case 8:
                if (isAtBlockEdgeSibling(element))
                {
                    elementWriter.ensureParagraph();

                    if (firstPass && builder.getParagraphFormat().getAlignment() == 3)
                        builder.getDocument().getCompatibilityOptions().setKeepJustifiedBreaks(true);

                    applyClearBreak();

                    builder.insertBreak(breakType, false);

                    resetClear();
                    break;
                }

                if (isAtBlockEdgeFor(element))
                {
                    elementWriter.ensureParagraph();
                    sectionHandler.markBreak(builder.getCursorParagraph());

                    if (applyClearBreak())
                    {
                        double fontSize = builder.getFont().getSize();
                        double lineSpacing = builder.getFont().getSpacing();

                        // Insert the break with a minimal font so it adds as little height as possible.
                        builder.getFont().setSize(0.5);
                        builder.getFont().setSpacing(0.5);

                        builder.insertBreak(breakType, false);

                        builder.getFont().setSize(fontSize);
                        builder.getFont().setSpacing(lineSpacing);

                        builder.getCursorParagraph().getBreakAttrs().setFontSizeValue(ArchiveUtil.toHalfPoints(fontSize));
                        builder.getCursorParagraph().getBreakAttrs().setSpacingValue(ArchiveUtil.toHalfPoints(lineSpacing));

                        resetClear();
                        break;
                    }

                    elementWriter.keepParagraph();
                    break;
                }

                if (isBlankNode(element.getPreviousSibling()) &&
                    isBlankNode(element.getNextSibling()))
                {
                    elementWriter.removeEmptyParagraph();
                    sectionHandler.markBreak(builder.getCursorParagraph());
                }

                break;
            default:
                elementWriter.breakParagraph(false);
                builder.insertBreak(breakType, false);
                break;
        }

        sectionHandler.finishElement(false);
    }

    private boolean applyClearBreak()
    {
        String clear = StringUtil.toLower(cursor.getStyle().getStringValue("clear"));
        switch (knownTags.indexOf(clear))
        {
            // clear: left
            case 51:
                builder.setRunAttr(45, 1);
                return true;

            // clear: right
            case 52:
                builder.setRunAttr(45, 2);
                return true;

            // clear: both
            case 53:
                builder.setRunAttr(45, 3);
                return true;

            default:
                return false;
        }
    }

    private void resetClear()
    {
        builder.setRunAttr(45, 0);
    }

    private boolean isAtBlockEdgeFor(TextNode3 node)
    {
        TextNode3 before = node;
        while ((before = before.getPreviousSibling()) != null)
        {
            if (isEmptyNode(before))
                return false;

            if (before instanceof HtmlElement)
                break;
        }

        TextNode3 after = node;
        while ((after = after.getNextSibling()) != null)
        {
            if (isEmptyNode(after))
                return false;

            if (after instanceof HtmlElement)
                break;
        }

        if (before == null && after == null)
            return false;
        else
            return true;
    }

    /**
     * Checks whether the node carries no content of its own.
     */
    private boolean isEmptyNode(TextNode3 node)
    {
        if (node instanceof EscapedTextNode)
        {
            return isWhitespaceText((EscapedTextNode)node);
        }
        else if (node instanceof HtmlElement)
        {
            HtmlElement element = (HtmlElement)node;
            return isInlineElement(element) && isEmptySubtree(element);
        }
        else
            return false;
    }

    private boolean isAtBlockEdgeSibling(HtmlElement element)
    {
        String tag;

        while (true)
        {
            TextNode3 node = element;
            while ((node = node.getPreviousSibling()) != null)
            {
                HtmlElement sibling;
                if (node instanceof HtmlElement)
                    sibling = (HtmlElement)node;
                else
                {
                    if (node instanceof EscapedTextNode && isWhitespaceText((EscapedTextNode)node))
                        return true;

                    continue;
                }

                tag = sibling.getTag();
                if ("style".equals(tag) || "title".equals(tag))
                    continue;

                if (isInlineElement(sibling) && isEmptySubtree(sibling))
                    return true;

                break;
            }

            HtmlElement parent;
            if ((parent = element.getParentElement()) == null || !isInlineElement(parent) || cursor.getIndent() == 2)
                return false;

            element = parent;
        }
    }

    private boolean isBlankNode(TextNode3 node)
    {
        if (node != null && (!(node instanceof EscapedTextNode) || isWhitespaceText((EscapedTextNode)node)))
            return false;
        else
            return true;
    }

    private boolean isInlineElement(HtmlElement element)
    {
        if (!floatFilter.isBlock(element, cssRules))
            return true;
        else
            return false;
    }

    private boolean isEmptySubtree(HtmlElement element)
    {
        for (TextNode3 child : element.getChildNodes2())
        {
            HtmlElement childElement;
            if ((childElement = ArchiveUtil.asType(child, HtmlElement.class)) != null
                && (!isInlineElement(childElement) || !isEmptySubtree(childElement)))
                return false;
        }

        return true;
    }

    /**
     * Checks whether the break is the only node of its paragraph.
     */
    private boolean isPageBreakSkipped(HtmlElement element)
    {
        if (cursor.getIndent() == 0)
            return false;

        TextNode3 root = isBreakTag(element.getNextSibling()) ? element.getNextSibling() : element;
        TextNode3 nodeBefore = isBreakTag(root.getPreviousSibling()) ? root.getPreviousSibling() : element;

        if (root.getNextSibling() != null)
            return false;

        if (nodeBefore.getPreviousSibling() == null)
            return true;

        return false;
    }

    private static boolean isBreakTag(TextNode3 node)
    {
        if (node == null)
            return false;

        HtmlElement element = ArchiveUtil.asType(node, HtmlElement.class);
        if (element != null && "br".equals(element.getTag()))
            return true;
        else
            return false;
    }

    private void processInlineTag(boolean start)
    {
        if (start)
        {
            ensureNestedBuilder();
            fieldState.getCurrent().beginList(cursor.getBorder().getTagName());

            if (isInlineKind(cursor.getKind()))
                return;

            elementWriter.closeBlock();
            return;
        }

        fieldState.getCurrent();
        fieldState.getCurrent().endList();
    }

    private void processBlockTag(HtmlElement element, boolean start)
        throws Exception
    {
        if (start)
        {
            cursor.hasFlag(1, true);
            cursor.hasFlag(0, false);

            ensureNestedBuilder();

            elementWriter.beginBlock();

            if (!fieldState.getCurrent().hasItems())
                bookmarkHandler.addMarkNode(element.getParentElement());

            sectionHandler.openElement();

            fieldState.getCurrent().beginItem(element);
            endBlock();
            sectionState.apply(builder.getCursorParagraph(), cursor.getStyle());

            sectionHandler.finishElement(true);
            bookmarkHandler.createStart(element);
            return;
        }

        bookmarkHandler.createEnd(element);

        elementWriter.closeBlock();

        fieldState.getCurrent();
        fieldState.getCurrent().endItem();

        sectionHandler.closeElement(textWriter);
    }

    private void ensureNestedBuilder()
    {
        if (fieldState.getCurrent() == null)
        {
            boolean preserveFirstPattern = !isNested;
            fieldState.create(builder, cursor, resourceLoader, baseUrl, containerWidth,
                preserveFirstPattern);
        }
    }

    private int processImportTag(HtmlElement element, boolean start)
        throws Exception
    {
        CssDeclaration importNode = cursor.getStyle().getDeclaration("-aw-import");
        if (importNode != null && importNode.getValue().is(CssValue.IGNORE))
        {
            if (StringUtil.equals(element.getLocalName(), Defaults.NBSP))
            {
                elementWriter.removeEmptyParagraph();
                if (cursor.getStyle().getLevel() > 1)
                {
                    cursor.pushInline();
                    cursor.applyFont(builder.getFont(), builder.getCursorParagraph().getBreakFont(0));
                    cursor.popInline();
                }
            }

            return 2;
        }

        if (processSdtTag(element, start))
            return 1;

        if (start)
        {
            boolean wasEmpty = sectionHandler.openElement();

            if (wasEmpty && builder.getCursorParagraph().getCount() == 0)
            {
                sectionHandler.finishElement(true);
            }

            if (!element.isVoid())
            {
                bookmarkHandler.createStart(element);
                bookmarkHandler.createEnd(element);
            }

            if (processBookmarkTag(element))
            {
                return 2;
            }

            if (processCommentTag())
            {
                return 2;
            }

            if (processTabstop(element))
            {
                return 2;
            }

            if (processFieldTag())
            {
                return 2;
            }

            cursor.pushInline();

            recordTableWidth(element);
        }
        else
        {
            if (measureWidth(element) >= 0.0)
            {
                textWriter.flush();
            }

            processBidi(element);
            cursor.popInline();
            sectionHandler.closeElement(textWriter);
        }

        return 1;
    }

    private boolean processSdtTag(HtmlElement element, boolean start)
        throws Exception
    {
        CssDeclaration sdtNode;
        if ((sdtNode = cursor.getStyle().getDeclaration("-aw-sdt-tag")) == null)
            return false;

        // A content control starts a new run.
        textWriter.flush();

        if (start)
        {
            StructuredDocumentTag sdt;

            if ("span".equals(element.getTag()))
                sdt = new StructuredDocumentTag(builder.getDocument(), 12, 1);
            else
                sdt = new StructuredDocumentTag(builder.getDocument(), 11, 2);

            sdt.setTag(cursor.getStyle().getKeyword("-aw-sdt-tag"));
            sdt.setTitle(cursor.getStyle().getKeyword("-aw-sdt-title"));
            sdt.setShowingPlaceholder("placeholder".equals(cursor.getStyle().getStringValue("-aw-sdt-content")));

            sdt.getChildNodes(0, false).clear();

            if (builder.getCursorParagraph().hasChildNodes())
            {
                boolean empty = true;
                Iterator iterator = builder.getCursorParagraph().getChildNodes(0, false).iterator();
                while (iterator.hasNext())
                {
                    Node2 node = (Node2)iterator.next();
                    if (node.getNodeType() != 9 && node.getNodeType() != 10)
                    {
                        empty = false;
                        break;
                    }
                }

                if (empty)
                {
                    // Move the nodes of the current paragraph in front of it.
                    while (builder.getCursorParagraph().hasChildNodes())
                    {
                        Node2 node = builder.getCursorParagraph().getFirstChild();
                        node.remove();
                        builder.getCursorParagraph().getParentNode().insertBefore(node, builder.getCursorParagraph());
                    }
                }
            }

            // Insert the content control depending on its level.
            if (sdt.getLevel() == 1)
            {
                Node2 sdtNode1 = sdt.appendChild(new Run(builder.getDocument()));

                builder.insertNode(sdt);
                elementWriter.pushContainer(sdtNode1);
            }
            else
            {
                elementWriter.ensureParagraph();

                sdt.appendChild(new Paragraph2(builder.getDocument()));
                if (!builder.isAtStartOfParagraph())
                {
                    textWriter.isEmpty();
                    elementWriter.keepParagraph();
                }

                builder.getCursorParagraph().getParentNode().insertBefore(sdt, builder.getCursorParagraph());
                elementWriter.pushContainer(sdt);
            }
        }
        else
        {
            StructuredDocumentTag sdt;
            if ((sdt = ArchiveUtil.asType(builder.getCursorParagraph().getFirstChild(), StructuredDocumentTag.class)) != null)
            {
                Node2 node;
                while (sdt.hasChildNodes() && ((node = sdt.getFirstChild()).getNodeType() == 9 || node.getNodeType() == 10))
                {
                    node.remove();
                    builder.getCursorParagraph().getParentNode().insertBefore(node, builder.getCursorParagraph());
                }
            }

            StructuredDocumentTag parentSdt;
            if ((parentSdt = ArchiveUtil.asType(builder.getCursorParagraph().getParentNode(), StructuredDocumentTag.class)) != null
                && parentSdt.getFirstChild() != null && parentSdt.getFirstChild().getNodeType() == 8)
            {
                Paragraph2 currentParagraph = (Paragraph2)parentSdt.getFirstChild();

                Node2 node;
                while (currentParagraph.hasChildNodes() && ((node = currentParagraph.getFirstChild()).getNodeType() == 9 || node.getNodeType() == 10))
                {
                    node.remove();
                    parentSdt.getParentNode().insertBefore(node, parentSdt);
                }
            }

            finishField();
            elementWriter.popContainer();
        }

        return true;
    }

    private void processBidi(HtmlElement element)
    {
        if ("embed".equals(cursor.getStyle().getStringValue("unicode-bidi")) &&
            !element.isVoid())
        {
            flushBidi();
        }
    }

    private boolean processBookmarkTag(HtmlElement element)
        throws Exception
    {
        boolean isParagraphSource = element.getParentElement() != null && "p".equals(element.getParentElement().getTag());

        String anchorName;
        if (!StringUtil.equals((anchorName = cursor.getStyle().getStringValue("-aw-bookmark-start")), ""))
        {
            bookmarkHandler.insertStart(anchorName, isParagraphSource, true);
            return true;
        }

        if (!StringUtil.equals((anchorName = cursor.getStyle().getStringValue("-aw-bookmark-end")), ""))
        {
            bookmarkHandler.insertEnd(anchorName, isParagraphSource, true);
            return true;
        }

        return false;
    }

    private boolean processCommentTag()
        throws Exception
    {
        if (!processCommentStart() && !processCommentEnd())
            return false;
        else
            return true;
    }

    private boolean processCommentStart()
        throws Exception
    {
        String commentStartId;
        if (StringUtil.equals((commentStartId = cursor.getStyle().getStringValue("-aw-comment-start")), ""))
            return false;

        int commentIdInt = IntFormatter.parseInt(commentStartId.substring(8));

        if (commentIdInt == Integer.MIN_VALUE)
        {
            addWarning(1, StringUtil.format(
                "Can't parse comment id from '{0}' in span element. Positive integer is expected after prefix '{1}'. Original comment's start position possibly has been lost.",
                commentStartId, "_cmntref"));
        }
        else if (!commentMap.containsKey(commentIdInt))
        {
            textWriter.flush();
            addComment(commentIdInt);
        }

        return true;
    }

    private boolean processCommentEnd()
        throws Exception
    {
        String commentEndId;
        if (StringUtil.equals((commentEndId = cursor.getStyle().getStringValue("-aw-comment-end")), ""))
            return false;

        int commentIdInt = IntFormatter.parseInt(commentEndId.substring(8));

        if (commentIdInt == Integer.MIN_VALUE)
        {
            addWarning(1, StringUtil.format(
                "Can't parse comment id from '{0}' in span element. Positive integer is expected after prefix '{1}'. Original comment's end position possibly has been lost.",
                commentEndId, "_cmntref"));
        }
        else if (commentMap.containsKey(commentIdInt))
        {
            textWriter.flush();
            endComment(commentIdInt);
            ListUtil.add(endedComments, Integer.valueOf(commentIdInt));
        }

        return true;
    }

    private boolean processTabstop(HtmlElement element)
        throws Exception
    {
        String text = element.getChildNodes2().getLength() == 1 && element.getChildNodes2().item(0) instanceof EscapedTextNode
            ? ((EscapedTextNode)element.getChildNodes2().item(0)).getText() : "";

        if ("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ".equals(text))
        {
            writeRuns("\t");
            return true;
        }

        CssDeclaration display;
        if ((display = cursor.getStyle().getDeclaration("display")) != null && display.getValue().is(CssValue.INLINE_BLOCK))
        {
            if (cursor.getStyle().getDouble("width") < 0.0)
                return false;

            if (StringUtils.hasText(StringUtil.trim(text, ' ', '\u00a0', '.', '-', '_', '\u00b7', '\n')))
                return false;

            String alignment = cursor.getStyle().getStringValue("-aw-tabstop-align");
            double position = cursor.getStyle().getDouble("-aw-tabstop-pos");
            if (!StringUtil.equals(alignment, "") && position > 0.0)
            {
                Cursor alignmentValue = new Cursor(0);
                boolean alignmentParsed = HtmlTextUtil.parseTabAlignment(alignment, alignmentValue);
                int tabAlignment = alignmentValue.sjG();
                if (alignmentParsed)
                {
                    String leader = cursor.getStyle().getStringValue("-aw-tabstop-leader");
                    Cursor leaderValue = new Cursor(0);
                    boolean leaderParsed = StringUtil.equals(leader, "") || HtmlTextUtil.parseTabLeader(leader, leaderValue);
                    int tabLeader = leaderValue.sjG();
                    if (leaderParsed)
                    {
                        PageBreakBox paraPr;
                        if ((paraPr = builder.getCursorParagraph().getOwnProperties()).getTabStops() == null)
                            paraPr.setTabStops(new TabStopCollection());

                        paraPr.getTabStops().add(position, tabAlignment, tabLeader);
                    }
                }
            }
            else if (!StringUtil.equals(text, Defaults.NBSP) && element.getChildNodes2().getLength() != 0)
                return false;

            cursor.applyFont(builder.getFont(), builder.getCursorParagraph().getBreakFont(0));
            writeRuns("\t");
            return true;
        }

        return false;
    }

    private boolean processFieldTag()
        throws Exception
    {
        String value;
        if ("true".equals(cursor.getStyle().getStringValue("-aw-field-start")))
        {
            textWriter.flush();

            FieldBeginNode fieldStart = builder.insertFieldStart(33);
            fieldStack.push(fieldStart);

            return true;
        }
        else if (StringUtils.hasText((value = cursor.getStyle().getKeyword("-aw-field-code"))))
        {
            textWriter.flush();
            builder.insertFieldCode(value);

            return true;
        }
        else if ("true".equals(cursor.getStyle().getStringValue("-aw-field-separator")))
        {
            textWriter.flush();

            FieldSeparatorNode separator = builder.insertFieldSeparator(0);
            fieldStack.push(separator);

            return true;
        }
        else if ("true".equals(cursor.getStyle().getStringValue("-aw-field-end")))
        {
            textWriter.flush();

            boolean hasSeparator = fieldStack.size() > 0 && fieldStack.peek() instanceof FieldSeparatorNode;

            NodeTriple field = new NodeTriple();
            field.setEnd(builder.insertFieldEnd(0, hasSeparator));

            if (hasSeparator)
                field.setSeparator((FieldSeparatorNode)fieldStack.pop());

            if (fieldStack.size() > 0 && fieldStack.peek() instanceof FieldBeginNode)
                field.setStart((FieldBeginNode)fieldStack.pop());

            if (field.getStartNode() != null && (field.getMiddleNode() != null
                || field.getEndNode() != null))
                field.applyType(field.measureText());

            return true;
        }

        return false;
    }

    private double measureWidth(HtmlElement element)
    {
        if (element.getChildNodes2().getLength() == 1 && element.getChildNodes2().item(0) instanceof EscapedTextNode)
        {
            if (loadType != 51)
                return -1.7976931348623157E308;

            int kind = cursor.getKind();
            double width = cursor.getStyle().getDouble("width");
            if (kind != 0 && kind != 2 || !(width >= 0.0))
                return -1.7976931348623157E308;

            return width;
        }

        return -1.7976931348623157E308;
    }

    private void recordTableWidth(HtmlElement element)
        throws Exception
    {
        double width;
        if ((width = measureWidth(element)) < 0.0)
            return;

        textWriter.flush();
        pendingIndent = NumberStyles.needsPadding(cursor.getStyle(), cursor.isRightToLeft());
        indentWidth = width;
    }

    private void processImageTag(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();

        String src = HtmlTextUtil.decodeUrl(element.getAttributes().getValue("src", ""));
        if (StringUtil.isNullOrEmpty(src))
            src = element.getAttributes().getValue("recindex", "");

        insertImage(src, element);
    }

    private void processEmbeddedObject(HtmlElement element, boolean insert)
        throws Exception
    {
        textWriter.isEmpty();

        double width = cursor.getStyle().getDouble("width");
        double height = cursor.getStyle().getDouble("height");
        if (!DoubleComparer.isZero(width) && !DoubleComparer.isZero(height))
        {
            ResourceLoader loader = new ResourceLoader(builder.getDocument().getLoadingCallback(),
                builder.getDocument().getWarningCallback());
            loader.setCallback(resourceLoader.getCallback());

            Dimensions viewport;
            if ((viewport = cursor.getViewport()) == null)
                viewport = new Dimensions(builder.getPageSetup().getContentWidth(), builder.getPageSetup().getContentHeight());

            String markup = element.getOuterXml();
            SvgRenderContext context = new SvgRenderContext(baseUrl, loader, imageCache, cssRules, styleSheet,
                builder.getDocument().getFontSettings(), builder.getDocument().getThemeFonts().getDefaultFamily(), true, true);
            SvgDocument svg = new SvgDocument(markup, context, element.getParentElement());
            SvgLayout layout = svg.layout(viewport, null);

            if (!(insert && layout.hasSize()))
                return;

            if (cursor.isBlockContext() || cursor.getKind() == 4)
                elementWriter.breakParagraph(true);

            elementWriter.ensureParagraph();

            if (options.svgAsMetafile)
            {
                MemoryStream stream = new MemoryStream();
                try
                {
                    layout.save(stream, 2);
                    builder.insertImageStream(stream);
                }
                finally
                {
                    stream.close();
                }
            }
            else
            {
                startBlock(isNested);
                long sizeBits = layout.getSizeBits();
                // The low 32 bits hold the width and the high 32 bits the height.
                svg.setSize(Float.intBitsToFloat((int)sizeBits), FloatBits.toHighFloat(layout.getSizeBits()));
                byte[] image = svg.toBytes(false);
                builder.insertImage(image);
            }
        }
    }

    private void processTextBlock(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();

        if (cursor.isBlockContext() || cursor.getKind() == 4)
            elementWriter.breakParagraph(true);

        elementWriter.ensureParagraph();

        MathNode math = MathMlReader.read(element.getOuterXml(), builder.getDocument(), builder.getDocument().getWarningCallback());

        int justification;
        if ((justification = HtmlTextUtil.parseTextAlign(cursor.getStyle().getStringValue("text-align"), cursor.isRightToLeft())) != 1)
        {
            MathProperties properties = new MathProperties();
            properties.setJustification(justification);

            MathNode wrapper = new MathNode(builder.getDocument(), properties);
            wrapper.appendChild(math);
            math = wrapper;
        }

        builder.insertNode(math);
    }

    private void processFrame(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();

        String src = HtmlTextUtil.decodeUrl(element.getAttributes().getValue("src", ""));
        if (isImageUrl(src))
            insertImage(src, element);
    }

    private int processObject(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();

        String data = HtmlTextUtil.decodeUrl(element.getAttributes().getValue("data", ""));
        byte[] image;
        if (isImageUrl(data) && (image = resourceLoader.loadResource(baseUrl, data, false)) != null)
        {
            insertImageData(image, data, element);
            return 2;
        }

        return 1;
    }

    private void processIframe(HtmlElement element)
        throws Exception
    {
        textWriter.isEmpty();

        String src = HtmlTextUtil.decodeUrl(element.getAttributes().getValue("src", ""));
        if (isImageUrl(src))
            insertImage(src, element);
    }

    private void processTextBox(boolean start)
        throws Exception
    {
        textWriter.isEmpty();
        elementWriter.ensureParagraph();

        if (start)
        {
            Shape2 textBox = new Shape2(builder.getDocument(), 202);
            textBox.setWrapType(0);

            // Use the CSS padding when it is set, otherwise the default internal margins.
            double top = cursor.getStyle().getDouble("padding-top");
            textBox.getTextBox().setMarginTop(!DoubleComparer.isNaN(top) ? top : 2.0);
            double right = cursor.getStyle().getDouble("padding-right");
            textBox.getTextBox().setMarginRight(!DoubleComparer.isNaN(right) ? right : 2.0);
            double bottom = cursor.getStyle().getDouble("padding-bottom");
            textBox.getTextBox().setMarginBottom(!DoubleComparer.isNaN(bottom) ? bottom : 2.0);
            double left = cursor.getStyle().getDouble("padding-left");
            textBox.getTextBox().setMarginLeft(!DoubleComparer.isNaN(left) ? left : 2.0);

            double width = cursor.getStyle().getDouble("width");
            textBox.setWidth(!DoubleComparer.areEqual(width, -1.7976931348623157E308) ? width : 144.0);
            double height = cursor.getStyle().getDouble("height");
            textBox.setHeight(!DoubleComparer.areEqual(height, -1.7976931348623157E308) ? height : 28.0);

            if (isBorderNone("border-top-style") && isBorderNone("border-right-style") && isBorderNone("border-bottom-style")
                && isBorderNone("border-left-style"))
                textBox.setStroked(false);

            Paragraph2 para = new Paragraph2(builder.getDocument());
            textBox.appendChild(para);
            builder.insertNode(textBox);
            elementWriter.pushContainer(para);
            return;
        }

        elementWriter.popContainer();
    }

    private boolean isBorderNone(String property)
    {
        CssDeclaration border;
        if ((border = cursor.getStyle().getDeclaration(property)) != null
            && (border.getValue().is(CssValue.NONE) || border.getValue().is(CssValue.HIDDEN)))
            return true;

        return false;
    }

    private void insertImage(String url, HtmlElement element)
        throws Exception
    {
        insertImageData(resourceLoader.loadResource(baseUrl, url, true), url, element);
    }

    private void insertImageData(byte[] image, String url, HtmlElement element)
        throws Exception
    {
        double cssWidth = cursor.getStyle().getDouble("width");
        double cssHeight = cursor.getStyle().getDouble("height");
        double width = DoubleComparer.isNaN(cssWidth) ? -1.0 : cssWidth;
        double height = DoubleComparer.isNaN(cssHeight) ? -1.0 : cssHeight;

        if (ImageUtil.isSvg(image))
        {
            SvgRenderContext context = new SvgRenderContext(baseUrl, resourceLoader, builder.getDocument().getFontSettings(),
                builder.getDocument().getThemeFonts().getDefaultFamily(), true, true);

            Dimensions viewport;
            if ((viewport = cursor.getViewport()) == null)
                viewport = new Dimensions(builder.getPageSetup().getContentWidth(), builder.getPageSetup().getContentHeight());

            SvgDocument svg = new SvgDocument(CharsetInfo.getDefault().decode(image), context, element.getParentElement());
            SvgLayout layout = svg.layout(viewport, new Dimensions(width, height));
            long sizeBits = layout.getSizeBits();
            svg.setSize(Float.intBitsToFloat((int)sizeBits), FloatBits.toHighFloat(layout.getSizeBits()));
            image = svg.toBytes(true);
        }

        elementWriter.ensureParagraph();
        startBlock(isNested);

        Shape2 shape;
        if (image != null)
        {
            try
            {
                shape = builder.insertImageAt(image, 2, 0.0, 2, 0.0, width, height, 0, true);
            }
            catch (InvalidImageException ex)
            {
                image = ImageUtil.getPlaceholderImage();
                shape = builder.insertImage(image);
            }

            if (ImageUtil.isPlaceholderImage(image))
                addWarning(1, "Image has been replaced with a placeholder.");

            ImageSize size = ImageUtil.getImageSize(image);
            if (options.italic)
            {
                double imageWidth = UnitConverter.pixelToPointAt(size.getWidthPixels(), size.getHorizontalResolution());
                double imageHeight = UnitConverter.pixelToPointAt(size.getHeightPixels(), size.getVerticalResolution());
                if (!DoubleComparer.areClose(imageWidth, shape.getWidth(), 1.0)
                    || !DoubleComparer.areClose(imageHeight, shape.getHeight(), 1.0))
                    shape.setSize(imageWidth, imageHeight);
            }
            else if (!DoubleComparer.areClose(size.getHorizontalResolution(), 96.0, 1.0)
                || !DoubleComparer.areClose(size.getVerticalResolution(), 96.0, 1.0))
            {
                shape.setSize(UnitConverter.pixelToPoint(size.getWidthPixels()), UnitConverter.pixelToPoint(size.getHeightPixels()));
            }
        }
        else
        {
            // The image could not be loaded, so insert a linked image shape instead.
            shape = new Shape2(builder.getDocument(), 75);
            shape.setWrapType(0);
            shape.getImageData().setSourceFullName(HyperlinkUtil.combineUrl(baseUrl, url));
            builder.insertNode(shape);
        }

        shape.setShapeAttr(897, element.getAttributes().getValue("alt", ""));
        if (element.getAttributes().getAttribute("title") != null)
            shape.setShapeAttr(4103, element.getAttributes().getValue("title", ""));

        if (shape.getAttrs().getBorder().isVisible())
            shape.getAttrs().remove(360);

        cursor.applyShapeStyle(shape);

        String wrapType = cursor.getStyle().getStringValue("-aw-wrap-type");
        Cursor wrapValue = new Cursor(0);
        boolean wrapParsed = !StringUtil.equals(wrapType, "") && HtmlTextUtil.parseWrapType(wrapType, wrapValue);
        int wrap = wrapValue.sjG();
        if (wrapParsed)
        {
            shape.setWrapType(wrap);

            String hpos = cursor.getStyle().getStringValue("-aw-rel-hpos");
            Cursor hposValue = new Cursor(0);
            boolean hposParsed = !StringUtil.equals(hpos, "") && HtmlTextUtil.parseHorizontalRelative(hpos, hposValue);
            int horizontal = hposValue.sjG();
            if (hposParsed)
                shape.setRelativeHorizontalPosition(horizontal);

            String vpos = cursor.getStyle().getStringValue("-aw-rel-vpos");
            Cursor vposValue = new Cursor(0);
            boolean vposParsed = !StringUtil.equals(vpos, "") && HtmlTextUtil.parseVerticalRelative(vpos, vposValue);
            int vertical = vposValue.sjG();
            if (vposParsed)
                shape.setRelativeVerticalPosition(vertical);

            double top;
            if (!DoubleComparer.isNaN(top = cursor.getStyle().getDouble("-aw-top-pos")))
                shape.setTop(top);

            double left;
            if (!DoubleComparer.isNaN(left = cursor.getStyle().getDouble("-aw-left-pos")))
                shape.setLeft(left);
        }

        HtmlElement parent;
        String href;
        if (!shape.hasHref() && (parent = element.getParentElement()) != null && "a".equals(parent.getTag())
            && StringUtils.hasText(href = HtmlTextUtil.decodeUrl(parent.getAttributes().getValue("href", ""))))
            shape.setHref(href);

        if (builder.getCursorParagraph().containsOnlyShapes()
            && DoubleComparer.isZero(builder.getCursorParagraph().getParagraphFormat().getLineSpacing())
            && builder.getCursorParagraph().getParagraphFormat().getLineSpacingRule() == 2)
            builder.getCursorParagraph().getParagraphFormat().setLineSpacing(12.0);
    }

    private boolean isImageUrl(String url)
    {
        int imageType;
        if ((imageType = MimeTypes.getImageType(HyperlinkUtil.combinePath(baseUrl, url))) == 0)
            return false;

        return StringUtil.startsWith(MimeTypes.getMimeType(imageType), "image/", MatchOptions.ORDINAL);
    }

    private void processHorizontalRule(HtmlElement element)
        throws Exception
    {
        if (isFootnoteSeparator(element))
            return;

        cursor.flushPending();
        elementWriter.ensureParagraph();
        cursor.enterElement(element, false);

        Shape2 rule = Shape2.createHorizontalRule(builder.getDocument());
        builder.insertNode(rule);
        cursor.applyRuleStyle(rule);
        elementWriter.breakParagraph(true);
    }

    private boolean isFootnoteSeparator(HtmlElement element)
    {
        StyleDeclarations style;
        if (DoubleComparer.areEqual((style = cursor.getStyle()).getLength("width"), 33.0)
            && DoubleComparer.areEqual(style.getDouble("height"), 0.75)
            && "left".equals(style.getStringValue("text-align")))
        {
            int type = -1;
            int numberStyle = -1;
            int startNumber = -1;

            double value;
            if (!DoubleComparer.isNaN(value = style.getNumber("-aw-footnote-type")))
            {
                type = (int)value;
                if (!DoubleComparer.isNaN(value = style.getNumber("-aw-footnote-numberstyle")))
                {
                    numberStyle = (int)value;
                    if (!DoubleComparer.isNaN(value = style.getNumber("-aw-footnote-startnumber")))
                        startNumber = (int)value;
                }
            }

            if (type == -1 && numberStyle == -1 && startNumber == -1
                && (type = element.getAttributes().getInt("data-footnote-type", -1)) != -1
                && (numberStyle = element.getAttributes().getInt("data-footnote-numberstyle", -1)) != -1)
            {
                startNumber = element.getAttributes().getInt("data-footnote-startnumber", -1);
            }

            if (type != -1 && numberStyle != -1 && startNumber != -1)
            {
                switch (type)
                {
                    case 0:
                        builder.getDocument().getFootnoteOptions().setNumberStyle(numberStyle);
                        builder.getDocument().getFootnoteOptions().setStartNumber(startNumber);
                        break;
                    case 1:
                        builder.getDocument().getEndnoteOptions().setNumberStyle(numberStyle);
                        builder.getDocument().getEndnoteOptions().setStartNumber(startNumber);
                        break;
                    default:
                        break;
                }
            }

            return true;
        }

        return false;
    }

    private void addWarning(int source, String message)
    {
        if (builder.getDocument().getWarningCallback() != null)
            builder.getDocument().getWarningCallback().warning(new WarningInfo(source, 16, message));
    }

    private boolean isWhitespaceText(EscapedTextNode node)
    {
        if (!cursor.isHidden() && !cursor.isKeepTogether())
        {
            if (cursor.isSplit())
                return HtmlTextUtil.isWhitespace(node.getText(), false);

            return HtmlTextUtil.isWhitespace(node.getText(), true);
        }

        StringUtils.hasText(node.getText());
        return true;
    }

    private void cleanupEmptyRuns()
    {
        NodeCollection sections = builder.getDocument().getChildNodes(2, false);
        for (Section section : sections)
        {
            Paragraph2 para;
            while ((para = ArchiveUtil.asType(section.getBody().getLastChild(), Paragraph2.class)) != null && !para.isLastInStory())
            {
                boolean ownedByCell = para.getOwner() != null && para.getOwner().getNodeType() == 5;
                if (para.hasChildNodes() || elementWriter.isTracked(para) || ownedByCell || para.isFrame() || para.isListItem())
                    break;

                para.remove();
            }
        }

        builder.finishDocument();
    }

    private void finishField()
    {
        StructuredDocumentTag sdt =
            ArchiveUtil.asType(builder.getCursorParagraph().getParentNode(), StructuredDocumentTag.class);

        if (sdt == null)
        {
            sdt = ArchiveUtil.asType(builder.getCursorParagraph().getFirstChild(), StructuredDocumentTag.class);
        }

        if (sdt == null)
        {
            return;
        }

        finishSdtTag(sdt);
    }

    private void finishSdtTag(StructuredDocumentTag rootSdtTag)
    {
        // The value was set directly on the content control, so nothing has to be copied.
        if (rootSdtTag.getContentAttrs().getDirectAttr(340) != null)
        {
            return;
        }

        Node2 node = rootSdtTag.getFirstChild();
        if (node == null)
        {
            return;
        }

        // A nested content control is finished first.
        if (node.getNodeType() == 28)
        {
            StructuredDocumentTag innerSdtTag = (StructuredDocumentTag)node;
            finishSdtTag(innerSdtTag);
            copyFontStyle(rootSdtTag.getContentAttrs(), innerSdtTag.getContentAttrs());
            return;
        }

        if (node.getNodeType() == 8)
        {
            Run firstRun;
            if ((firstRun = ((Paragraph2)node).getFirstRun()) != null)
            {
                copyFontStyle(rootSdtTag.getContentAttrs(), firstRun.getAttrs());
            }
            return;
        }

        if (node.getNodeType() == 21)
        {
            copyFontStyle(rootSdtTag.getContentAttrs(), ((Run)node).getAttrs());
        }
    }

    /**
     * Gets the header/footer type from the -aw-headerfooter-type style or, when that is empty,
     * from the data-headerfooter-type attribute.
     */
    private String getHeaderFooterType(HtmlElement element)
    {
        String value;
        if (StringUtil.equals((value = cursor.getStyle().getStringValue("-aw-headerfooter-type")), ""))
            value = element.getAttributes().getValue("data-headerfooter-type", "");

        return value;
    }

    private static CharsetInfo withEncoding(CharsetInfo encoding, String name)
    {
        CharsetInfo enc;
        try
        {
            enc = CharsetInfo.forName(name);
        }
        catch (Exception ex)
        {
            return encoding;
        }

        if (enc == CharsetInfo.getDefault())
            return encoding;
        else
            return enc;
    }

    private static void copyFontStyle(AttributeMap sdtRun, AttributeMap childRun)
    {
        if (!childRun.getFontStyle().hasValue())
        {
            return;
        }

        sdtRun.applyMask(StyleKeys.FONT_STYLE);
        if (childRun.getStyleIndex() == 1037)
        {
            sdtRun.setStyleIndex(childRun.getStyleIndex());
        }
    }

    private static boolean isReplacedTag(HtmlElement element)
    {
        if (!"urn:schemas-microsoft-com:vml".equals(element.getNamespace12())
            && ArrayReverser.indexOf(replacedTags, element.getTag(), 0, replacedTags.length) < 0)
            return false;

        return true;
    }

    private static boolean parseHeaderType(String value, Cursor headerFooterType)
    {
        switch (knownTags.indexOf(value))
        {
            case 54:
                headerFooterType.ccG(1);
                break;
            case 55:
                headerFooterType.ccG(4);
                break;
            case 56:
                headerFooterType.ccG(3);
                break;
            case 57:
                headerFooterType.ccG(5);
                break;
            default:
                headerFooterType.ccG(0);
                return false;
        }

        return true;
    }

    private boolean isAllowedLink(String href)
        throws Exception
    {
        if (loadType != 53)
            return true;

        String linkBase = builder.getDocument().getSourcePath();

        if (options.fontName != null)
            linkBase = options.fontName;

        if (ChmUrlUtil.isSameFile(href, linkBase))
            return true;

        boolean isAllowed = !"#".equals(href) &&
                            !StringUtil.startsWith(href, "mk:@msitstore:", MatchOptions.ORDINAL_IGNORE_CASE) &&
                            !StringUtil.startsWith(href, "ms-help:", MatchOptions.ORDINAL_IGNORE_CASE) &&
                            !StringUtil.startsWith(href, "ms-its:", MatchOptions.ORDINAL_IGNORE_CASE) &&
                            !StringUtil.startsWith(href, "ms-xhelp:", MatchOptions.ORDINAL_IGNORE_CASE) &&
                            !StringUtil.startsWith(href, "its:", MatchOptions.ORDINAL_IGNORE_CASE);

        return isAllowed;
    }

    private static boolean isInlineKind(int parentKind)
    {
        switch (parentKind)
        {
            case 0:
            case 8:
            case 14:
            case 12:
            case 11:
            case 2:
                return true;
        }

        return false;
    }

    HtmlImporter(FontStyle aOptions, int aLoadType, ResourceLoader resourceLoader)
    {
        this.loadType = aLoadType;
        this.resourceLoader = resourceLoader;

        nestingDepth = 0;
        sectionState = new BoxStack(aOptions.glow);
        sectionHandler = new StyleProcessor(!aOptions.glow, aOptions.italic);

        commentMap = new PrCache<Comment2>();
        commentEndMap = new PrCache<ParagraphNode>();
        endedComments = new ArrayList<Integer>();

        footnoteMap = new PrCache<Footnote>();
        endnoteMap = new PrCache<Footnote>();
        imageCache = new HashMap<String, SvgElement>();

        fieldStack = new NodeStack<Node2>();

        if (aOptions.bold)
        {
            namespaces.add(new NamedSize("vml", 1, 0));
            namespaces.add(new NamedSize("mso", 1, 0));
        }

        this.options = aOptions;
        fieldState = new ScopeStack();

        bookmarkHandler = new BookmarkTracker2();
    }

    private DocumentBuilder2 builder;
    private String baseUrl;
    private boolean firstPass;
    private boolean isNested;
    private boolean skipForward;
    private boolean inFootnoteRef;
    private boolean compatMode;
    private BoxStack sectionState;
    private Node2 lastTextNode;
    private HtmlModeContext namespaces = new HtmlModeContext();
    private BoxBuilder styleSheet;
    private ArrayList<StyleBinding> cssRules;
    private BlockProcessor cursor;
    private BlockDisplayHelper floatFilter;
    private boolean pendingPageBreak;
    private int nestingDepth;
    private PageBreakBox pendingBlock;
    private AttributeMap paragraphFormat;
    private double indentWidth;
    private boolean pendingIndent;
    private double containerWidth;
    private Footnote currentFootnote;
    private PrCache<Comment2> commentMap;
    private PrCache<ParagraphNode> commentEndMap;
    private ArrayList<Integer> endedComments;
    private PrCache<Footnote> footnoteMap;
    private PrCache<Footnote> endnoteMap;
    private ResourceLoader resourceLoader;
    private int loadType;
    private FontStyle options;
    private boolean scriptWarned;
    private ParagraphTracker elementWriter;
    private HyperlinkWriter hyperlinkState;
    private BidiRunProcessor textWriter;
    private CharacterRunSplitter textSplitter;
    private FormControl listRenderer;
    private VmlShapeReader imageHandler;
    private Map<String, SvgElement> imageCache;
    private NodeStack<Node2> fieldStack;
    private StyleProcessor sectionHandler;
    private BookmarkTracker2 bookmarkHandler;
    private ScopeStack fieldState;
    private ArrayList<NameValuePair> selectOptions = new ArrayList<NameValuePair>();

    private static String[] replacedTags =
    {
        "br", "input", "img", "svg", "math", "object", "embed", "iframe",
        "select", "option", "textarea", "a", "ruby", "table", "caption", "th", "td"
    };

    // The index of each name is the case number used by the switch statements above.
    private static final NameIndex knownTags = new NameIndex(
        // Encodings.
        "us-ascii", "iso-8859-1", "iso-8859-9",
        "iso-2022-jp",

        // Document structure and inline elements.
        "html", "head", "title", "meta", "base", "script", "noscript", "style", "link",
        "body", "input", "select", "option", "a", "br", "img", "svg", "math",
        "embed", "object", "iframe", "plaintext", "textarea", "frameset",

        // Tables.
        "table", "thead", "tbody", "tfoot", "colgroup", "col",
        "th", "td", "caption",

        // Lists.
        "ul", "ol",

        // Ruby.
        "ruby", "rp", "rt",

        // Definition lists.
        "dl", "dt", "dd",

        // Revisions and page breaks.
        "ins", "del", "mbp:pagebreak",

        "div",

        // Rules and CSS break and clear values.
        "hr", "always", "left", "right", "both",

        // Header/footer types.
        "header-primary", "header-first", "footer-primary", "footer-first");
}
