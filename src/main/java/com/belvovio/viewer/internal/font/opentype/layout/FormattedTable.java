package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.errors2.DuplicateGlyphException;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

/// <summary>
/// Base class containing methods that are common to all formatted tables
/// </summary>
public abstract class FormattedTable extends OpenTypeTable {
    /// <summary>
    /// Dictionary of codes described by the table
    /// </summary>
    protected com.belvovio.viewer.internal.core.lib.engine.runtime.collections.sorted.SortedDictionary<com.belvovio.viewer.internal.render.model.GlyphCode, Integer> glyphIds;
    /// <summary>
    /// Describes the format of the table
    /// </summary>
    protected int format;
    /**
     * False after construction, so duplicates throw unless a caller sets this.
     */
    private boolean suppressErrors;

    private Format1Handler format1Handler;
    private Format2Handler format2Handler;

    /// <summary>
    /// Creates and initializes the table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="offset2">The offset2.</param>
    FormattedTable(long offset, long offset2)
    {

        // Both constructors call initialize, so glyphIds exists before read or addGlyph runs.
        super(offset, offset2);
        initialize();
    }

    FormattedTable(long offset)
    {
        super(offset);
        initialize();
    }

    /// <summary>
    /// Gets a value indicating whether this instance is suppress errors.
    /// </summary>
    /// <value><c>true</c> if this instance is suppress errors; otherwise, <c>false</c>.</value>
    final boolean isSuppressErrors()
    {
        return suppressErrors;
    }
    final void setSuppressErrors(boolean value)
    {
        suppressErrors = value;
    }

    private void initialize()
    {
        // getTableName runs during construction, before subclass fields are set, so it must not
        // depend on them.
        glyphIds = new com.belvovio.viewer.internal.core.lib.engine.runtime.collections.sorted.SortedDictionary<com.belvovio.viewer.internal.render.model.GlyphCode, Integer>(new GlyphIdComparer(getTableName()));
        setSuppressErrors(false);
    }

    /// <summary>
    /// Gets the name of the table.
    /// </summary>
    /// <value>The name of the table.</value>
    protected abstract String getTableName();

    /// <summary>
    /// Adds new glyph to the codes dictionary if it is not a duplicate, throws exception otherwise
    /// unless errors are suppressed
    /// </summary>
    /// <param name="code">The glyph code.</param>
    /// <param name="glyphId">The glyph id.</param>
    protected final void addGlyph(com.belvovio.viewer.internal.render.model.GlyphCode code, int glyphId) {
        // Any ArgumentException2 from the add is rethrown as DuplicateGlyphException unless errors
        // are suppressed, in which case it is ignored.
        try {
            glyphIds.addItem(code, glyphId);
        } catch (ArgumentException2 ex) {
            if (!isSuppressErrors())
                throw new DuplicateGlyphException(code, getTableName(), ex);
        }
    }

    /// <summary>
    /// Gets a table at this table's offset.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <exception cref="InvalidRenderException">Incorrect format number({0}) for table of type {1}</exception>
    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // The format word is read at offset, and each handler continues from the position just
        // after it.
        reader.setPosition(offset & 0xffffffffL);
        format = reader.readUnsignedShort() & 0xffff;
        if (format == 1) {
            // Without a handler, format 1 or 2 reads only the format word and raises no error.
            if (getFormat1Handler() != null)
                getFormat1Handler().read(reader);
        } else if (format == 2) {
            if (getFormat2Handler() != null)
                getFormat2Handler().read(reader);
        } else
            throw new InvalidRenderException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Incorrect format number({0}) for table of type {1}", new Object[]{format, getTableName()}));
    }

    /// <summary>
    /// Gets or sets the format1 handler
    /// </summary>
    final Format1Handler getFormat1Handler()
    {
        return format1Handler;
    }
    final void setFormat1Handler(Format1Handler value)
    {
        format1Handler = value;
    }

    /// <summary>
    /// Gets or sets the format2 handler
    /// </summary>
    final Format2Handler getFormat2Handler()
    {
        return format2Handler;
    }
    final void setFormat2Handler(Format2Handler value)
    {
        format2Handler = value;
    }


    /**
     * Orders glyph codes by their numeric value.
     */
    protected static class GlyphIdComparer extends com.belvovio.viewer.internal.c.a.cd.g.collections.ComparerBase {
        private String listName;

        /// <summary>
        /// Initializes the list name.
        /// </summary>
        /// <param name="listName">Name of the list.</param>
        public GlyphIdComparer(String listName) {
            this.listName = listName;
        }

        /// <summary>
        /// Compares two glyphs.
        /// </summary>
        /// <param name="x">first glyph.</param>
        /// <param name="y">second glyph.</param>
        /// <exception cref="ArgumentException2">Incorrect GlyphID instance in {0} list!</exception>
        public int compareGlyphs(com.belvovio.viewer.internal.render.model.GlyphCode x, com.belvovio.viewer.internal.render.model.GlyphCode y) {
            final com.belvovio.viewer.internal.render.model.NumericGlyphCode nx = com.belvovio.viewer.internal.ifc.types.TypeHelper.asType(x, com.belvovio.viewer.internal.render.model.NumericGlyphCode.class);
            final com.belvovio.viewer.internal.render.model.NumericGlyphCode ny = com.belvovio.viewer.internal.ifc.types.TypeHelper.asType(y, com.belvovio.viewer.internal.render.model.NumericGlyphCode.class);
            // Only NumericGlyphCode instances can be compared; any other type, or null, throws,
            // naming listName.
            if ((nx != null) && (ny != null))
                return com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter.compare(nx.getCode(), ny.getCode());
            throw new ArgumentException2(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Incorrect GlyphID instance in {0} list!", new Object[]{listName}));
        }

        /// <summary>
        /// Compares two glyphs given as objects.
        /// </summary>
        /// <param name="x">first glyph.</param>
        /// <param name="y">second glyph.</param>
        @Override
        public int compare(Object x, Object y) {
            return compareGlyphs((com.belvovio.viewer.internal.render.model.GlyphCode) x, (com.belvovio.viewer.internal.render.model.GlyphCode) y);
        }
    }

    /**
     * The handler reads the rest of a format 2 table, starting right after the format word.
     */
    abstract static class Format2Handler extends com.belvovio.viewer.internal.core.lib.engine.runtime.Delegate {
        public abstract void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader);
    }

    /**
     * The handler reads the rest of a format 1 table, starting right after the format word.
     */
    abstract static class Format1Handler extends com.belvovio.viewer.internal.core.lib.engine.runtime.Delegate {
        public abstract void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader);
    }
}
