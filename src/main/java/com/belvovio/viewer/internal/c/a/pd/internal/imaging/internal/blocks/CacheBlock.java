/*
 * Holds an SJBZ chunk. While the block is parsed, it only records where the chunk's bytes start
 * and skips past them. The first getCache call decodes those bytes into a PageSource. The decode
 * can draw on shared data: when the parent is a ContainerBox whose first text box names a
 * SourceBox in the container, that box's data goes to the decoder. A failed decode leaves the
 * cache null, so the next getCache call tries again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.CachedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.PageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

public class CacheBlock extends DataBlock2 {
    /**
     * Stream position of the chunk body, set by readData during construction; createCache slices
     * from here.
     */
    private long dataOffset;
    private PageSource cache;

    public PageSource getCache() {
        if (this.cache == null) {
            // A null result (no stream, or a decode failure) leaves the field null, so later calls
            // retry the build.
            this.cache = this.createCache();
        }
        return this.cache;
    }

    public final void setCache(PageSource value) {
        if (this.getCache() != value) {
            this.cache = value;
        }
    }

    public CacheBlock(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    @Override
    public int getType() {
        return DjvuChunkType.SJBZ;
    }

    @Override
    protected void readData(StreamReader2 streamReader) {
        // Only the start is kept and the reader is moved past the body, so the enclosing parse
        // continues at the next chunk without decoding this one.
        this.dataOffset = streamReader.getPosition();
        streamReader.setPosition(streamReader.getPosition() + this.getLength());
    }

    private PageSource createCache() {
        if (this.getStream() == null) {
            return null;
        }

        try {
            // A slice bounded to this chunk's length keeps the decoder from reading into the next
            // chunk; the finally block closes it.
            StreamReader2 stream = this.getStream().slice(this.dataOffset, this.getLength());
            try {
                PageSource cachedItem = new PageSource();
                CachedData line = null;
                if ((this.getParent()) instanceof ContainerBox) {
                    TextBox[] textChunkBlocks = ((ContainerBox) this.getParent()).getTextBoxes();
                    if ((textChunkBlocks != null) && (textChunkBlocks.length > 0)) {
                        // Only the first text box is consulted, and its text is the key used to
                        // look up the SourceBox.
                        TextBox textBlock = textChunkBlocks[0];
                        SourceBox dshrBlock = this.getContainer().findBox(SourceBox.class, textBlock.getText());
                        if (dshrBlock != null) {
                            line = dshrBlock.getData();
                        }
                    }
                }

                // line stays null when the parent is not a ContainerBox, there is no text box, or
                // no SourceBox matches; readData then gets no shared data.
                cachedItem.readData(stream, line);
                return cachedItem;
            } finally {
                stream.close();
            }
        } catch (RuntimeException ex) {
            // Unreadable data yields no cache
            return null;
        }
    }
}
