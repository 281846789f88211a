package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImageSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
///     Represents container box.
/// </summary>
public class ContainerBox extends DataBlock2 {
    /// <summary>
    ///     Child blocks.
    /// </summary>
    private DataBlock2[] children;
    /// <summary>
    ///     Container content.
    /// </summary>
    private StreamReader2 content;
    /// <summary>
    ///     Chunk table.
    /// </summary>
    private ChunkTable chunkTable;
    /// <summary>
    ///     Index box.
    /// </summary>
    private IndexBox index;

    /**
     * Leaves children null until setChildren or readData assigns it.
     */
    public ContainerBox() {
        super();
    }

    /// <summary>
    ///     Initializes a new instance of the <see cref="ContainerBox" /> class.
    /// </summary>
    /// <param name="stream">
    ///     The data stream.
    /// </param>
    /// <param name="parent">
    ///     The parent block.
    /// </param>
    /// <param name="container">
    ///     The container.
    /// </param>
    public ContainerBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
        // Guarantees children is at least empty, never null, after this constructor, so callers
        // can use its length.
        if (this.children == null) {
            this.children = new DataBlock2[0];
        }
    }

    /// <summary>
    ///     Gets chunk type.
    /// </summary>
    /// <value>
    ///     The type.
    /// </value>
    @Override
    public int getType() {
        return DjvuChunkType.FORM;
    }

    /// <summary>
    ///     Gets child blocks.
    /// </summary>
    /// <value>
    ///     The children.
    /// </value>
    public DataBlock2[] getChildren() {
        return this.children;
    }

    /**
     * Stores the array exactly as given; setChildren instead drops nested ContainerBox items.
     */
    private void assignChildren(DataBlock2[] value) {
        if (this.getChildren() != value) {
            this.children = value;
        }
    }

    /// <summary>
    ///     Returns container content.
    /// </summary>
    /// <value>
    ///     The content.
    /// </value>
    public StreamReader2 getContent() {
        if (this.content == null) {
            this.content = this.createContent();
        }
        return this.content;
    }

    /// <summary>
    ///     Gets chunk table.
    /// </summary>
    /// <value>
    ///     The chunk table.
    /// </value>
    public ChunkTable getChunkTable() {
        // A found table is cached. A null result is looked up again on the next call. The cast
        // requires every DIRM child to be a ChunkTable.
        if (this.chunkTable == null && this.getChildren() != null) {
            this.chunkTable = (ChunkTable) ImageSelector.selectImage(
                    ArrayUtils.asEnumerable(this.getChildren()), DjvuChunkType.DIRM.intValue(),
                    new CalculatorFunctions.Predicate<DataBlock2, Boolean>() {

                        @Override
                        public Boolean apply(DataBlock2 f) {
                            return f.getType() == DjvuChunkType.DIRM.intValue();
                        }
                    });
        }

        return this.chunkTable;
    }

    /// <summary>
    ///     Gets index item.
    /// </summary>
    /// <value>
    ///     The index.
    /// </value>
    public IndexBox getIndex() {
        // A found index is cached; a null result is searched again next time. Any NAVM child must
        // be an IndexBox for the cast to hold.
        if (this.index == null && this.getChildren() != null) {
            this.index = (IndexBox) ImageSelector.selectImage(
                    ArrayUtils.asEnumerable(this.getChildren()), DjvuChunkType.NAVM.intValue(),
                    new CalculatorFunctions.Predicate<DataBlock2, Boolean>() {

                        @Override
                        public Boolean apply(DataBlock2 f1) {
                            return f1.getType() == DjvuChunkType.NAVM.intValue();
                        }
                    });
        }

        return this.index;
    }

    /// <summary>
    ///     Gets text boxes.
    /// </summary>
    /// <value>
    ///     The text boxes.
    /// </value>
    public TextBox[] getTextBoxes() {
        // Selects by class TextBox, not by chunk type, so subclasses are included.
        return (TextBox[]) EnumerableFactory.fromEnumerable(DataBlock2.class,
                ArrayUtils.asEnumerable(this.getChildren()))
                .where(new CalculatorFunctions.Predicate<DataBlock2, Boolean>() {

                    @Override
                    public Boolean apply(DataBlock2 f2) {
                        return TypeHelper.isInstance(f2, TextBox.class);
                    }
                }).ofType(TextBox.class).toArray();
    }

    /// <summary>
    ///     Returns a <see cref="System.String" /> that represents this instance.
    /// </summary>
    /// <returns>
    ///     A <see cref="System.String" /> that represents this instance.
    /// </returns>
    @Override
    public String toString() {
        // Example: length 120 at offset 0 with 3 children prints "L:120; O:0; C:3" after the type
        // name. Throws if children is null.
        return StringUtils.format("N:{0}; L:{1}; O:{2}; C:{3}", new Object[]{this.getTypeName(),
                Integer.valueOf(this.getLength()), Long.valueOf(this.getOffset()),
                Integer.valueOf(this.getChildren().length)});
    }

    /**
     * Nested ContainerBox items are dropped and all others are kept in order. A null array throws;
     * an empty one gives no children.
     */
    public void setChildren(DataBlock2[] value) {
        ItemList list = new ItemList();
        DataBlock2[] blocks = value;
        int len = value.length;

        for (int a = 0; a < len; ++a) {
            DataBlock2 item = blocks[a];
            if (!TypeHelper.isInstance(item, ContainerBox.class)) {
                list.addItem(item);
            }
        }

        this.children = (DataBlock2[]) list.toArray(new DataBlock2[0]);
    }

    /// <summary>
    ///     Reads the data at specified data stream.
    /// </summary>
    /// <param name="stream">
    ///     The data stream.
    /// </param>
    @Override
    protected void readData(StreamReader2 stream) {
        // A zero or negative length reads no children and leaves the current ones in place.
        if (this.getLength() > 0) {
            this.readHeader(stream);
        }
    }

    private void readHeader(StreamReader2 stream) {
        ItemList items = new ItemList();
        // Children run up to offset + length + 8. Example: offset 0 and length 100 read until
        // position 108.
        while (stream.getPosition() < this.getOffset() + this.getLength() + 8) {
            // Children start on even positions, so an odd position skips one pad byte.
            if (stream.getPosition() % 2 == 1) {
                stream.setPosition(stream.getPosition() + 1);
            }

            long start = stream.getPosition();
            int type = DataBlock2.parseType(stream.readString(4));
            // Only peeks at the four-character id, then rewinds so create reads the child from its
            // first byte.
            stream.setPosition(stream.getPosition() - 4);
            items.addItem(DataBlock2.create(stream, this.getContainer(), this, type));
            // Stops if a child consumed no bytes, which would otherwise loop forever.
            if (stream.getPosition() <= start) {
                break;
            }
        }

        this.assignChildren((DataBlock2[]) items.toArray(new DataBlock2[0]));
    }

    /// <summary>
    ///     Creates the container content.
    /// </summary>
    /// <returns>
    ///     A <see cref="StreamReader2" /> representing the data stream.
    /// </returns>
    private StreamReader2 createContent() {
        // Skips the 4 + 4 bytes after the offset. Example: offset 16 gives content from 24,
        // spanning getLength() bytes.
        return this.getStream().subStream(this.getOffset() + 4 + 4, this.getLength());
    }
}
