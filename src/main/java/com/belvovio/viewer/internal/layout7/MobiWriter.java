/*
 * Converts the document from a PageContext into a record-based ebook and returns its MIME type.
 * resolve lays out pages, joins page markup with stylesheet and SVG content, packs layout items
 * and page pieces into size-limited chunks, and builds up to three index tables. It then counts
 * the records each section needs, opens the output with that total, and writes records in the
 * counted order, registering each record's start position with the page writer. Counting and
 * writing must stay in step: a record added to one pass needs the same change in the other.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class MobiWriter extends DocumentWriter implements NodeResolver {
    @Override
    public final MimeType2 resolve(PageContext pageContext) throws Exception {
        setDocument(pageContext);
        getDocument().assignIndicesNegative();
        // configureWriter changes the object returned by copy(); the document's saveOptions
        // reference itself is not passed on.
        setOptions(((HtmlOptions) getDocument().saveOptions).copy());
        configureWriter(getOptions());

        ItemList2 collector = new ItemList2();
        LayoutTracker layoutRecorder = new LayoutTracker(getOptions().getMaxRetries());
        ArrayList<PageBuilder> writers = new ArrayList<>();
        StyleRegistry styleCache = new StyleRegistry(getOptions());

        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            PageLayout pageLayout = new PageLayout(getDocument().sourceDocument, buffer, null, getOptions(), getDocument(), collector, layoutRecorder);
            // Attached before run so it is in place for the whole layout; its root later feeds
            // ItemLayout.
            layoutRecorder.attach(pageLayout);
            pageLayout.run();

            for (int index = 0; index < pageLayout.pages.size(); index++) {
                ListUtil.add(writers, new PageBuilder(pageLayout.pages.get(index), getOptions(), styleCache, index));
            }
        } finally {
            buffer.close();
        }

        assignOffsets(writers);

        ArrayList<ContentWriter> styleItems = collectStyleSheets(collector);
        ArrayList<ContentWriter> vectorItems = collectSvgImages(collector);
        ArrayList imageItems = collectImages(collector);
        ArrayList extraItems = collectBinaryObjects(collector);

        StringBuilder markupBuilder = new StringBuilder();
        // The count equals the addToOffset calls below: one for the pages' summed heights, then
        // one per stylesheet and SVG. Example: 2 stylesheets and 3 SVGs give 3 and 6.
        int metadataItemCount = 1 + styleItems.size();
        int imageItemCount = metadataItemCount + vectorItems.size();
        DataWriter dynamicHeaderWriter = new DataWriter(imageItemCount);

        int renderedHeight = 0;
        // Page markup comes first, in page order; the summed computeHeight becomes the first
        // DataWriter offset.
        for (PageBuilder pageWriter : writers) {
            ArchiveUtil.appendTo(markupBuilder, pageWriter.buildContent());
            renderedHeight += pageWriter.computeHeight();
        }
        dynamicHeaderWriter.addToOffset(renderedHeight);

        // Stylesheets then SVGs are appended and their byte counts added in the same order, so
        // markup and offsets correspond.
        appendResources(markupBuilder, styleItems);
        writeResourceIndices(dynamicHeaderWriter, styleItems);
        appendResources(markupBuilder, vectorItems);
        writeResourceIndices(dynamicHeaderWriter, vectorItems);

        String markup = markupBuilder.toString();
        // Encoded length of the whole markup in the options' charset; also fed to ItemLayout, the
        // info header and the summary record.
        int byteCount = getOptions().getFontSource().byteCount(markup);
        ArrayList<ExtensionElement> imageEntries = collectEntries(writers);
        ArrayList<SkeletonRecord> imageRecords = collectRecords(writers);
        // Its element count fixes how many text records follow record 0.
        ArrayList textBlocks = compressText(markup, getOptions().getFontSource(), 4096, true);

        ItemLayout itemLayout = new ItemLayout(layoutRecorder.getRoot(), imageRecords, imageEntries, getOptions().getFontSource(), getOptions().getMaxRetries(), byteCount);

        ArrayList<TextBlock> renderItems = null;
        LayoutProcessor mainIndex = null;
        // Without layout items the main index and its chunks are neither built, counted nor
        // written.
        if (itemLayout.getItems().size() > 0) {
            renderItems = buildTextChunks(itemLayout.getItems());
            mainIndex = buildIndexTable(itemLayout.getItems(), getOptions().getFontSource(), renderItems.size());
        }

        // Always built: with no entries this still gives one empty chunk and one empty group.
        ArrayList<TextPart2> extensionItems = buildImageChunks(imageEntries);
        LayoutProcessor extensionIndex = buildImageIndex(imageEntries, getOptions().getFontSource(), extensionItems.size());
        LayoutProcessor recordIndex = buildFlisIndex(imageRecords, getOptions().getFontSource(), 0);

        HeaderWriter6 headerWriter;
        (headerWriter = new HeaderWriter6()).writeHeader();
        BitmapInfoHeaderWriter infoHeaderWriter;
        (infoHeaderWriter = new BitmapInfoHeaderWriter()).writeHeader(byteCount);
        BorderTask finalizeMarkerWriter;
        (finalizeMarkerWriter = new BorderTask()).finish();

        setStream(new BinaryWriter(getDocument().resourceSet));

        // Record 0 is the header, the text records follow it.
        int cursor = 1 + textBlocks.size();
        // Example: 3 text blocks, a main index with 2 groups and 1 chunk, an extension index with
        // 1 group and 1 chunk, a record index with 1 group, 2 images and no extras give
        // firstNonTextRecord 4, extensionCursor 10, recordCursor 11, headerCursor 14,
        // resourceCursor 16 and specialCursor 19.
        int firstNonTextRecord = cursor;
        if (itemLayout.getItems().size() > 0) {
            // Index header record plus one per pending group, then one per text chunk.
            cursor = cursor + 1 + mainIndex.getPendingElements().size();
            cursor = cursor + renderItems.size();
        }

        // Same rule for each index: one header record plus one per pending group.
        int extensionCursor = cursor + 1 + extensionIndex.getPendingElements().size();
        int recordCursor = extensionCursor + extensionItems.size();
        int optionsCursor = recordCursor + 1 + recordIndex.getPendingElements().size();
        // Record for the DataWriter written by writeHeaderRecord.
        optionsCursor++;
        int headerCursor = optionsCursor;
        int resourceCursor = headerCursor + imageItems.size();
        int specialCursor = resourceCursor + extraItems.size();
        // Three more for the paragraph, run and bookmark records written last; specialCursor is
        // now the total record count.
        specialCursor++;
        specialCursor++;
        specialCursor++;

        // The total is needed before any record is written, which is why counting precedes
        // writing.
        beginSection(specialCursor);
        int recordOffset = (int) getStream().getSink().getPosition();
        getPageWriter().setOffset(0, recordOffset);

        // Gets the markup byte length, text record count, first non-text record and the first
        // record used by writeImageData.
        writeSummaryInfo(byteCount, textBlocks.size(), firstNonTextRecord, 8, headerCursor);
        writeDocumentTitle(recordOffset);
        writeTextChunks(textBlocks, 1);

        // From here writeCursor must land on the same numbers the counting pass produced.
        int writeCursor = 1 + textBlocks.size();
        if (itemLayout.getItems().size() > 0) {
            // The field writer learns where each index section starts: main index here, then
            // extension and record indexes.
            getFieldWriter().setStyleStart(writeCursor);
            com.belvovio.viewer.internal.layout7.records.Cursor writer = new com.belvovio.viewer.internal.layout7.records.Cursor(writeCursor);
            writeRecordIndex(mainIndex, writer);
            writer.setPosition(writer.getPosition());
            writeTextBlocks(renderItems, writer);
            writeCursor = writer.getPosition();
        }

        getFieldWriter().setTextStart(writeCursor);
        com.belvovio.viewer.internal.layout7.records.Cursor writer = new com.belvovio.viewer.internal.layout7.records.Cursor(writeCursor);
        writeRecordIndex(extensionIndex, writer);
        writer.setPosition(writer.getPosition());
        writeImageBlocks(extensionItems, writer);
        writeCursor = writer.getPosition();

        getFieldWriter().setParagraphStart(writeCursor);
        writer.setPosition(writeCursor);
        writeRecordIndex(recordIndex, writer);
        writer.setPosition(writer.getPosition());
        writeHeaderRecord(dynamicHeaderWriter, imageItemCount, writer);
        writeCursor = writer.getPosition();

        // Counting assumed one record per image and per object, so writeCursor moves by each list
        // size.
        writeImageData(imageItems, writeCursor);
        writeCursor += imageItems.size();

        writeImageObjects(extraItems, writeCursor);
        writeCursor += extraItems.size();

        writeParagraph(headerWriter, writeCursor);
        writeCursor++;
        writeRun(infoHeaderWriter, writeCursor);
        writeCursor++;
        writeBookmark(finalizeMarkerWriter, writeCursor);

        return new MimeType2("application/x-mobi8-ebook");
    }

    /**
     * The four settings follow resetOptions, so they override whatever it sets.
     */
    private static void configureWriter(HtmlOptions options) {
        resetOptions(options);
        options.setPrettyFormat(false);
        options.setCssMode(2);
        options.setCssStyleSheetFileName("");
        options.setPreserveSpacing(true);
    }

    /**
     * Keeps resources named exactly text/css that are ContentWriter instances, in collector order;
     * other text/css resources are dropped.
     */
    private static ArrayList<ContentWriter> collectStyleSheets(ItemList2 resources) {
        ArrayList<ContentWriter> result = new ArrayList<>();
        for (NamedReference resource : resources.getItems()) {
            if ("text/css".equals(resource.getName()) && resource instanceof ContentWriter) {
                ListUtil.add(result, (ContentWriter) resource);
            }
        }
        return result;
    }

    private static ArrayList<ContentWriter> collectSvgImages(ItemList2 resources) {
        ArrayList<ContentWriter> result = new ArrayList<>();
        for (NamedReference resource : resources.getItems()) {
            if ("image/svg+xml".equals(resource.getName()) && resource instanceof ContentWriter) {
                ListUtil.add(result, (ContentWriter) resource);
            }
        }
        return result;
    }

    private static void appendResources(StringBuilder markupBuilder, ArrayList<ContentWriter> items) {
        for (ContentWriter item : items) {
            ArchiveUtil.appendTo(markupBuilder, item.getContent());
        }
    }

    /**
     * Adds each item's encoded byte count in the order appendResources used, so each offset
     * matches the content appended.
     */
    private void writeResourceIndices(DataWriter dynamicWriter, ArrayList<ContentWriter> items) throws Exception {
        for (ContentWriter item : items) {
            dynamicWriter.addToOffset(getOptions().getFontSource().byteCount(item.getContent()));
        }
    }

    /**
     * Writes one index section: a header record from the processor's four header parts, then one
     * record per pending group, each registered with its number and stream position first. A group
     * record is a ChainWriter built from the node cache size and depth, then the node and chain
     * caches, flushed with writeBuffer beforehand.
     */
    private void writeRecordIndex(LayoutProcessor processor, com.belvovio.viewer.internal.layout7.records.Cursor cursor) throws Exception {
        getPageWriter().setOffset(cursor.getPosition(), (int) getStream().getSink().getPosition());
        processor.getContext().writeTo(getStream());
        processor.getOptions().writeTo(getStream());
        processor.getResources().writeTo(getStream());
        processor.getFontTable().writeTo(getStream());

        cursor.setPosition(cursor.getPosition() + 1);
        for (MathTextConverter indexRecord : processor.getPendingElements()) {
            indexRecord.getNodeCache().writeBuffer();
            indexRecord.getChainCache().writeBuffer();

            ChainWriter indexEntry = new ChainWriter();
            indexEntry.initialize(indexRecord.getNodeCache().getSize(), indexRecord.getDepth());
            indexEntry.writeBuffer();

            getPageWriter().setOffset(cursor.getPosition(), (int) getStream().getSink().getPosition());
            indexEntry.writeTo(getStream());
            indexRecord.getNodeCache().writeTo(getStream());
            indexRecord.getChainCache().writeTo(getStream());

            cursor.setPosition(cursor.getPosition() + 1);
        }
    }

    /**
     * One record per block, each registered at its number and stream position before it is
     * written.
     */
    private void writeTextBlocks(ArrayList<TextBlock> blocks, com.belvovio.viewer.internal.layout7.records.Cursor cursor) throws Exception {
        for (TextBlock block : blocks) {
            getPageWriter().setOffset(cursor.getPosition(), (int) getStream().getSink().getPosition());
            block.writeTo(getStream());
            cursor.setPosition(cursor.getPosition() + 1);
        }
    }

    private void writeImageBlocks(ArrayList<TextPart2> blocks, com.belvovio.viewer.internal.layout7.records.Cursor cursor) throws Exception {
        for (TextPart2 block : blocks) {
            getPageWriter().setOffset(cursor.getPosition(), (int) getStream().getSink().getPosition());
            block.writeTo(getStream());
            cursor.setPosition(cursor.getPosition() + 1);
        }
    }

    /**
     * Writes the DataWriter as one record and gives the field writer its record number and
     * indexSize.
     */
    private void writeHeaderRecord(DataWriter dynamicWriter, int indexSize, com.belvovio.viewer.internal.layout7.records.Cursor cursor) throws Exception {
        getPageWriter().setOffset(cursor.getPosition(), (int) getStream().getSink().getPosition());
        getFieldWriter().setIndexEntry(cursor.getPosition());
        getFieldWriter().setIndexSize(indexSize);
        dynamicWriter.writeTo(getStream());
        cursor.setPosition(cursor.getPosition() + 1);
    }

    private static ArrayList<ExtensionElement> collectEntries(ArrayList<PageBuilder> pageWriters) {
        ArrayList<ExtensionElement> result = new ArrayList<>();
        for (PageBuilder writer : pageWriters) {
            for (ExtensionElement piece : writer.getPieces()) {
                ListUtil.add(result, piece);
            }
        }
        return result;
    }

    private static ArrayList<SkeletonRecord> collectRecords(ArrayList<PageBuilder> pageWriters) {
        ArrayList<SkeletonRecord> result = new ArrayList<>();
        for (PageBuilder writer : pageWriters) {
            ListUtil.add(result, writer.getBlock());
        }
        return result;
    }

    /**
     * Three passes: every page gets its start offset and piece index before any emits pieces, and
     * all emit before blocks are assigned. Example: heights 100, 250, 40 with 2, 3, 1 pieces give
     * (0, 0), (100, 2), (350, 5).
     */
    private static void assignOffsets(ArrayList<PageBuilder> pageWriters) {
        int currentOffset = 0;
        int currentIndex = 0;
        for (PageBuilder writer : pageWriters) {
            writer.setPieceOffsets(currentOffset, currentIndex);
            currentOffset += writer.computeHeight();
            currentIndex += writer.getPieces().size();
        }

        for (PageBuilder writer : pageWriters) {
            writer.emitPieces();
        }

        for (PageBuilder writer : pageWriters) {
            writer.assignPieceBlocks();
        }
    }

    /**
     * Packs entries into blocks of at most 64512 bytes, starting with one empty block; an entry
     * that would overflow the current block flushes it and opens a new one.
     */
    private static ArrayList<TextBlock> buildTextChunks(ArrayList<EntryRecord> entries) throws Exception {
        ArrayList<TextBlock> result = new ArrayList<>();
        TextBlock current = new TextBlock();
        ListUtil.add(result, current);
        for (EntryRecord entry : entries) {
            TextEntry recordWriter = new TextEntry();
            recordWriter.load(entry);
            // Start a new record once the current one would grow past the size limit.
            if (current.getSize() + recordWriter.getSize() > 64512) {
                current.writeBuffer();
                current = new TextBlock();
                ListUtil.add(result, current);
            }
            // Block index in the high 16 bits, offset in the block in the low 16; that offset
            // never exceeds 64512, so it fits. Example: block 2, offset 300 gives 2 * 65536 + 300
            // = 131372.
            entry.setMarkerCode(((result.size() - 1) << 16) + current.getSize());
            current.append(recordWriter);
        }
        return result;
    }

    private static LayoutProcessor buildIndexTable(ArrayList<EntryRecord> entries, CharsetInfo charset, int nodeCount) throws Exception {
        ArrayList<ElementWriter3> resources = new ArrayList<>();
        for (EntryRecord entry : entries) {
            ListUtil.add(resources, entry);
        }
        return buildIndex(resources, charset, nodeCount, new HeaderWriter2());
    }

    /**
     * Same packing and block-and-offset encoding as buildTextChunks, for page pieces.
     */
    private static ArrayList<TextPart2> buildImageChunks(ArrayList<ExtensionElement> entries) throws Exception {
        ArrayList<TextPart2> result = new ArrayList<>();
        TextPart2 current = new TextPart2();
        ListUtil.add(result, current);
        for (ExtensionElement entry : entries) {
            BlobWriter recordWriter = new BlobWriter();
            recordWriter.writeContent(entry);
            if (current.getSize() + recordWriter.getSize() > 64512) {
                current.writeBuffer();
                current = new TextPart2();
                ListUtil.add(result, current);
            }
            entry.setOffset(((result.size() - 1) << 16) + current.getSize());
            current.write(recordWriter);
        }
        return result;
    }

    private static LayoutProcessor buildImageIndex(ArrayList<ExtensionElement> entries, CharsetInfo charset, int nodeCount) throws Exception {
        ArrayList<ElementWriter3> resources = new ArrayList<>();
        for (ExtensionElement entry : entries) {
            ListUtil.add(resources, entry);
        }
        return buildIndex(resources, charset, nodeCount, new ConstantBlockWriter());
    }

    private static LayoutProcessor buildFlisIndex(ArrayList<SkeletonRecord> entries, CharsetInfo charset, int indexSize) throws Exception {
        ArrayList<ElementWriter3> resources = new ArrayList<>();
        for (SkeletonRecord entry : entries) {
            ListUtil.add(resources, entry);
        }
        return buildIndex(resources, charset, 0, new HeaderWriter());
    }

    /**
     * Each group gets a label from its last entry and depth, and a command holding the probe size
     * and that label's offset in the content writer. The header stores probe size, content size,
     * group count, code page, entry count and imageCount.
     */
    private static LayoutProcessor buildIndex(ArrayList<ElementWriter3> entries, CharsetInfo charset, int imageCount, IndexWriter probe) throws Exception {
        ArrayList<MathTextConverter> groups = buildRecordList(entries);
        probe.writeHeader();
        probe.writeBuffer();

        ContentWriter2 contentWriter = new ContentWriter2();
        StreamHeader2 headerWriter = new StreamHeader2();
        for (MathTextConverter group : groups) {
            LengthPrefixedWriter controlWriter = new LengthPrefixedWriter();
            controlWriter.writeString(group.getResultHandler(), (short) group.getDepth());
            int labelOffset = contentWriter.getSize();
            contentWriter.add(controlWriter);

            CommandWriter commandWriter = new CommandWriter();
            commandWriter.writeCommand(probe.getSize(), labelOffset);
            headerWriter.add(commandWriter);
        }

        contentWriter.writeBuffer();
        headerWriter.writeBuffer();

        HeaderWriter5 dataHeaderWriter = new HeaderWriter5();
        dataHeaderWriter.writeHeader(probe.getSize(), contentWriter.getSize(), groups.size(), charset.getCodePage(), entries.size(), imageCount);
        dataHeaderWriter.writeBuffer();

        return new LayoutProcessor(dataHeaderWriter, probe, contentWriter, headerWriter, groups);
    }

    /**
     * Splits entries into groups whose node cache, chain cache, new value and 2 more bytes stay
     * within 64296; no entries gives one empty group.
     */
    private static ArrayList<MathTextConverter> buildRecordList(ArrayList<ElementWriter3> entries) throws Exception {
        ArrayList<MathTextConverter> result = new ArrayList<>();
        MathTextConverter current = new MathTextConverter();
        ListUtil.add(result, current);
        for (ElementWriter3 entry : entries) {
            // Entry offset within the group's node cache, reset to 0 when a new group starts.
            int baseOffset = current.getNodeCache().getSize();
            ValueWriter dataWriter = new ValueWriter();
            dataWriter.writeValue(entry);

            // Example: node cache 64000, chain cache 200 and a 100-byte value make 64302, over
            // 64296, so the entry starts a new group at offset 0.
            if (current.getNodeCache().getSize() + current.getChainCache().getSize() + dataWriter.getSize() + 2 > 64296) {
                current.getNodeCache().writeBuffer();
                current.getChainCache().writeBuffer();
                baseOffset = 0;
                current = new MathTextConverter();
                ListUtil.add(result, current);
            }

            current.getNodeCache().add(dataWriter);
            CommandWriter controlWriter = new CommandWriter();
            controlWriter.writeCommand(0, baseOffset);
            current.getChainCache().add(controlWriter);
            // The handler ends as the group's last entry; depth rises once per entry.
            current.setResultHandler(entry);
            current.setDepth(current.getDepth() + 1);
        }
        return result;
    }

}
