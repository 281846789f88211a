/*
 * Converts a node to text by running it through the document's save pipeline into an in-memory
 * buffer and then decoding that buffer. Glossary documents (node type 31) and their child nodes
 * are rejected before any work starts. The document state is snapshotted first, the change log is
 * switched to mode 4, and a DocumentWriter save runs ahead of writing the node. If the node sits
 * inside a paragraph for which the writer recorded a range start, that start node is written in
 * its place.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

final class ObjectIndexElement implements TextConverter {

    private HtmlOptions options = HtmlOptions.createDefault();

    @Override
    public final String convert(Node2 node) throws Exception {
        node.getDocument();
        if (node.getNodeType() == 31) {
            throw new IllegalStateException("GlossaryDocument isn't supported!");
        }
        if (node.getDocument().getNodeType() == 31) {
            throw new IllegalStateException("Children nodes of GlossaryDocument aren't supported!");
        }
        Document3 stream = new ByteBuffer2();
        String result;
        try {
            node.getDocument();
            Document2 document = (Document2) node.getDocument();
            HashMapElement2 savedState = document.saveState();
            PageContext context = new PageContext(document, stream, null, options);
            // The change-log mode is switched only after the state snapshot has been taken.
            document.getChangeLog().setMode(4);
            DocumentWriter writer = new DocumentWriter();
            writer.save(context);
            Paragraph paragraph;
            if ((paragraph = ArchiveUtil.findAncestor(node, Paragraph.class)) != null && writer.getRangeStarts().containsKey(paragraph)) {
                node = (Node2) writer.getRangeStarts().get(paragraph);
            }

            // The content writer reuses the context built for the first save, so both write into
            // the same stream.
            ContentWriter contentWriter = new ContentWriter(document, stream, null, options, context, null, null);
            contentWriter.writeNode(node);
            // finishSave runs after the node is written, and the saved state is restored only
            // after that.
            writer.finishSave();
            document.restoreState(savedState);
            // Rewinds the buffer so the decoder reads from the beginning of what was just written.
            stream.setPosition(0L);
            // The options' font source supplies the charset, and the default charset is used only
            // when options is null.
            CharsetInfo encoding = options != null ? options.getFontSource() : CharsetInfo.getDefault();
            WordDecoder decoder = new WordDecoder(stream, encoding);

            try {
                result = decoder.decode();
            } finally {
                decoder.close();
            }
        } finally {
            // The buffer is closed whether decoding succeeds or throws.
            stream.close();
        }

        return result;
    }

    ObjectIndexElement() {
    }
}
