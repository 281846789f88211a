/*
 * Builds an embedded alternate-content chunk into the document being converted. read() takes the
 * chunk's id attribute and the matchSrc flag from altChunkPr, then hands both to addAltChunk.
 * addAltChunk resolves the id to a part, detects the part's format and loads it through
 * loadSection. It then closes and reopens the host's current cell or tag around a fresh node and
 * queues a RenderTask with the writer. loadSection carries list ids, list tables and page counts
 * over from the host and from earlier pending chunks, so that later chunks build on the state of
 * earlier ones.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;

import java.util.ArrayList;
import java.util.Collections;

final class AltChunkReader {
  private static final NameIndex ATTRIBUTE_NAMES =
      new NameIndex("id", "altChunk", "altChunkPr", "matchSrc");

  /**
   * Reads attributes first and then child elements. Only "id" is kept; any other attribute is
   * reported as warning 9.
   */
  static void read(NodeWriter2 writer) throws Exception {
    String id = "";
    int frameId = 0;

    boolean loop = true;
    // a nested altChunk element starts reading over from its attributes
    restart:
    while (loop) {
      loop = false;
      id = "";
      frameId = 0;
      OoxmlAttributeReader reader = writer.getStyles();
      while (reader.hasNextAttribute()) {
        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
          case 0:
            id = reader.getValue();
            break;

          default:
            reader.addWarning(16777216, 9, reader.getLocalName());
        }

      }

      // The loop ends when seekElement("altChunk") returns false. Children other than altChunk and
      // altChunkPr are skipped whole.
      while (true) {
        if (!reader.seekElement("altChunk")) {
          break;
        }

        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
          case 1:
            loop = true;
            continue restart;

          case 2:
            frameId = readProperties(reader, frameId);
            break;

          default:
            reader.skipElement();
        }

      }
    }

    addAltChunk((XamlConverterBase) writer, id, frameId);
  }

  /**
   * Keeps defaultId unless a matchSrc child occurs, which maps true to 1 and false to 0. The last
   * matchSrc read wins, and other children raise warning 9.
   */
  private static int readProperties(OoxmlAttributeReader reader, int defaultId) {
    int frameId = defaultId;
    while (reader.seekElement("altChunkPr")) {
      switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
        case 3:
          frameId = reader.readBoolValue() ? 1 : 0;
          break;

        default:
          reader.addWarning(16777216, 9, reader.getLocalName());
      }

    }

    return frameId;
  }

  /**
   * Returns without changes when the id resolves to no part, or when the detected load format is
   * 255.
   */
  private static void addAltChunk(XamlConverterBase writer, String id, int frameId)
      throws Exception {
    PartRef part = writer.getPart(writer.resolveName(id));
    if (part == null) {
      return;
    }

    byte[] buffer = part.getStream().toByteArray();

    DocumentInfo info = new DocumentFormatDetector().detect(new ByteBuffer2(buffer), null);
    if (info.getLoadFormat() == 255) {
      return;
    }

    LoadOptions2 options = writer.getEnvironment().createLoadOptions();
    options.setHandler(null);

    Document2 chunkDocument = loadSection(buffer, info.getLoadFormat(), writer, options, frameId);
    int nodeType = 8;
    // The host's last child is captured before flushText runs, so the RenderTask records where the
    // chunk's content begins.
    Node2 biastDocNode = writer.getCurrentNode().getLastChild();
    flushText(chunkDocument, writer);

    // A cell (type 8) is popped directly. A tag (type 28) is popped only when its parent is a
    // cell; in that case a new tag, not a cell, is pushed in its place.
    boolean shouldPop = writer.getCurrentNode().getNodeType() == 8;
    if (writer.getCurrentNode().getNodeType() == 28) {
      nodeType = 28;
      shouldPop = ((StructuredDocumentTag) writer.getCurrentNode()).getParentNode()
          .getNodeType() == 8;
    }

    CompositeNode prevNode = writer.getCurrentNode();
    if (shouldPop) {
      writer.popNode(nodeType);
    }

    CompositeNode newNode;
    switch (nodeType) {
      case 28:
        newNode = new StructuredDocumentTag(writer.getResources(), 1);
        break;

      default:
        newNode = new Cell(writer.getResources());
    }

    writer.pushNode(newNode);

    if (newNode.getNodeType() == 8) {
      writer.flushNode(newNode);
      writer.getStyles().setCurrentNode((Cell) newNode);
    }

    // After popping, a shallow clone of the closed node is pushed, so that later host content
    // continues in a copy of that container. Without a pop, the new node is closed at once.
    if (shouldPop) {
      writer.popNode(nodeType);
      writer.pushNode((CompositeNode) prevNode.deepClone(false));
    }

    if (!shouldPop) {
      writer.popNode(nodeType);
    }

    writer.addPendingAltChunk(
        new RenderTask(newNode, biastDocNode, chunkDocument, frameId, shouldPop));
  }

  /**
   * Formats 50 and 51 are merged into a fresh Document2 built with the host's list and page state.
   * Every other format loads standalone from a copy of the options.
   */
  private static Document2 loadSection(byte[] buffer, int fromType, XamlConverterBase writer,
      LoadOptions2 options, int mode) throws Exception {
    ByteBuffer2 s = new ByteBuffer2(buffer);
    DocumentModel model = writer.getResources();

    switch (fromType) {
      case 50:
      case 51:
        break;

      default:
        LoadOptions2 clone = new LoadOptions2(options);
        return new Document2(s, clone, false);
    }

    Document2 chunk = new Document2(0);
    ArrayList<RenderTask> children;
    // The search runs from the newest pending chunk back to the first one whose font table has
    // ids. The highest index among those sorted ids becomes the new chunk's last list id, so
    // numbering continues after the earlier chunks.
    if ((children = writer.getPendingAltChunks()).size() > 0) {
      ArrayList ids = null;
      for (int i = children.size() - 1; i >= 0; i--) {
        ids = children.get(i).getOptions().getFontTable().getIds();
        if (ids.size() > 0) {
          break;
        }
      }

      Collections.sort(ids);
      int lastId = 0;
      if (ids.size() > 0) {
        lastId = ((TreeNode2) ids.get(ids.size() - 1)).getIndex();
      }

      chunk.getFontTable().setLastListId(lastId);
    }

    copyListTable(model, chunk);
    for (RenderTask sub : children) {
      copyListTable(sub.getOptions(), chunk);
    }

    // Mode 0, the result of matchSrc false, appends the chunk's page-list entries and marks to the
    // host model.
    if (mode == 0) {
      model.getPageList().getEntries().addAll(chunk.getPageList().getEntries());
      model.getPageList().getMarks().addAll(chunk.getPageList().getMarks());
    }

    ExportOptions loadOptions = new ExportOptions(options);
    loadOptions.setAlwaysExport(true);

    Document2 parentDocument =
        model.getNodeType() == 1 ? (Document2) model : ((BlockContainer) model).getParent();
    // A host page count of 0 means the count is taken from the load options; otherwise the host's
    // count is copied.
    if (parentDocument.getPageInfo().getPageCount() == 0) {
      chunk.getPageInfo().setPageCountFrom(options.getPageCount());
    } else {
      chunk.getPageInfo().setPageCount(parentDocument.getPageInfo().getPageCount());
    }

    chunk.load(s, loadOptions);
    return chunk;
  }

  private static void copyListTable(DocumentModel from, DocumentModel to) {
    to.getListTable().mergeFrom(from.getListTable());
  }

  /**
   * Buffered host text goes in front of the chunk's first non-blank node of its last section when
   * that node is a cell, and the buffer is then cleared. Otherwise the host starts a new section
   * and the buffer is left as it is.
   */
  private static void flushText(Document2 chunkDocument, NodeWriter2 writer) {
    if (writer.getStyles().getTextBuffer().length() == 0) {
      return;
    }

    Cell cell = null;
    Node2 firstNode;
    if ((firstNode = chunkDocument.getBody().getLastSection().getFirstNonBlankChild())
        .getNodeType() == 8) {
      cell = (Cell) firstNode;
    }

    if (cell != null) {
      String s = writer.getStyles().getTextBuffer().toString();
      cell.addFirst(new Run(chunkDocument, s, new AttributeMap()));
      writer.getStyles().getTextBuffer().setLength(0);
    } else {
      ((XamlConverterBase) writer).startSection(writer.getResources());
    }
  }
}
