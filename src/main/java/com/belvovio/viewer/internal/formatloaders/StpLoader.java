/*
 * Recognises STEP data by its ISO-10303-21 header and loads it through a StepLexer over the
 * stream's sink. canApply reads the header bytes, rewinds, parses the stream and looks for the
 * FILE_SCHEMA entry. It accepts the stream only when that entry exists and none of its schema
 * names is a version that IfcEntityMapper supports. apply skips these checks and turns the lexer's
 * result directly into an image.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.c.a.cd.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.ifcmapper.IfcEntityMapper;
import com.belvovio.viewer.internal.c.a.cd.core.step.StepLexer;
import com.belvovio.viewer.internal.syntax.node.ArrayNode;
import com.belvovio.viewer.internal.syntax.node.DictionaryEntryNode;
import com.belvovio.viewer.internal.syntax.node.StringNode;
import com.belvovio.viewer.internal.syntax.node.SyntaxNode;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Provides methods for detection and loading STEP files.
 */
public class StpLoader implements EntityHandler {

    private String extension = ".stp";

    static {
        RecordRegistry.addEntry(13, 5, 999445, -35);
    }

    /**
     * Determines whether the content of the stream can be processed by this loader.
     *
     * @param dataStream          The data stream.
     * @param cacheAwareAllocator Allocator with cache provider.
     * @return true if the stream in can be processed by this loader; otherwise, false.
     */
    @Override
    public final boolean canApply(ImageContainer dataStream, CacheAwareAllocator cacheAwareAllocator) {
        String identifier = "ISO-10303-21";
        int length = identifier.length();
        byte[] buffer = new byte[length];

        // The header is read only when more bytes remain than its length; a stream with exactly
        // that many remaining bytes, or fewer, is rejected without being read.
        if (dataStream.getPosition() + length < dataStream.getLength()) {
            dataStream.read(buffer, 0, buffer.length);
            // The bytes are decoded as ASCII and compared case-sensitively with the whole
            // identifier, so a stream that does not start with it at the current position is
            // rejected.
            if (identifier.equals(Charsets.getAscii().decode(buffer))) {
                // Rewind to the start of the identifier (origin 1 is the current position)
                dataStream.seek(-length, 1);

                // The lexer parses the stream, and the root node is then searched with the
                // predicate below.
                StepLexer lexer = new StepLexer(dataStream.getSink());

                DictionaryEntryNode fileSchema =
                        (DictionaryEntryNode) lexer.parse().getRoot().find(new FuncDelegate() {

                            // Matches by the exact, case-sensitive node name.
                            public boolean matchesNode(DictionaryEntryNode node) {
                                return "FILE_SCHEMA".equals(node.getName());
                            }

                            @Override
                            public boolean matches(Object input) {
                                // find passes each node as an Object, and it is cast to
                                // DictionaryEntryNode before its name is compared.
                                return matchesNode((DictionaryEntryNode) input);
                            }
                        });

                // A missing FILE_SCHEMA entry rejects the stream even though its header matched.
                if (fileSchema != null) {
                    Iterator it = fileSchema.getBody().getItems().iterator();
                    try {
                        while (it.hasNext()) {
                            SyntaxNode syntaxItem = (SyntaxNode) it.next();
                            // Each body item is handled as an array node; its items are converted,
                            // the result is cast to StringNode, and that node's text is the schema
                            // name being checked.
                            ItemList items = ((ArrayNode) syntaxItem).getItems();
                            if (IfcEntityMapper.isSupportedVersion(((StringNode) new ListConverter(SyntaxNode.class, items).convert()).getText())) {
                                // A single supported schema name is enough to reject the stream;
                                // the finally block still runs on this early return.
                                return false;
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable, on every
                        // exit from the loop.
                        if (TypeHelper.isInstance(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                    // Reached when the schema entry exists and none of its names is supported,
                    // which includes an empty body.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads data from the specified stream.
     *
     * @param dataStream          The data stream.
     * @param cacheAwareAllocator Allocator with cache provider.
     * @return The image.
     */
    @Override
    public final Image2 apply(ImageContainer dataStream, CacheAwareAllocator cacheAwareAllocator) {
        RecordRegistry.writeIfAllowed(StpImage.class, dataStream, 13);

        // A new lexer is built over the sink; apply does not check the header or schema again.
        StepLexer lexer = new StepLexer(dataStream.getSink());
        return lexer.toImage();
    }
}
