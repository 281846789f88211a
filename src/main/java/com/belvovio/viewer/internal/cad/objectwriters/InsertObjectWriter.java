package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.com.aspose.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.com.aspose.cad.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Writer for all insert entities
/// </summary>
public class InsertObjectWriter extends EntityWriterBase {
    /// <summary>
    /// The insert object
    /// </summary>
    protected final CadInsertObject insertObject;

    public final CadInsertObject getInsertObject() {
        return insertObject;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="InsertObjectWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    /// <param name="type">The type.</param>
    public InsertObjectWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                              DrawingHeader header, int type) {
        super(streamWriter, insertObject, type, header);

        this.insertObject = insertObject;
    }

    /// <summary>
    /// Writes the body.
    /// </summary>
    @Override
    protected boolean writeBody() {
        // Insertion point
        this.writeRawPoint3D(this.insertObject.getInsertionPoint());

        // Scale processing
        this.writeInsertionData();

        // Write scale
        this.writeScaleData();

        // Rotation angle
        this.writeDouble(AngleConverter.degreesToRadians(this.insertObject.getRotationAngle()));
        // Extrusion
        this.writeRawPoint3D(this.insertObject.getExtrusionDirection());

        // Has Attribs flag
        this.writeBitBoolean(this.insertObject.getFlags() != 0);

        // Write the attributes flags
        this.writeAttribData();
        // Always reports that a body was written. The has-attributes bit above is true for any
        // nonzero flags value.
        return true;
    }

    /// <summary>
    /// Writes the grid counts and spacings.
    /// </summary>
    protected final void writeGridCounts() {
        // Counts come before spacings, and columns before rows.
        this.writeRawShort(this.insertObject.getColumnCount());
        this.writeRawShort(this.insertObject.getRowCount());

        this.writeDouble(this.insertObject.getColumnSpacing());
        this.writeDouble(this.insertObject.getRowSpacing());
    }

    /// <summary>
    /// Any entity must provide method for handles parsing.
    /// </summary>
    /// <param name="handles">The collection of all entities.</param>
    @Override
    public void collectReferences(HandleEntityCollection handles) {
        // Base references come first, then the block name reference, then whatever the block
        // references hook adds.
        super.collectReferences(handles);

        // Block name reference
        if (!Strings.isNullOrEmpty(this.insertObject.getName())) {
            // Find associated Block header table object
            Iterator iterator = handles.getOfType(BlockRecordWriter2.class).iterator();
            // Only the first block record with a matching name gets a reference; the break stops
            // the search there. With no match, nothing is added.
            try {
                while (iterator.hasNext()) {
                    BlockRecordWriter2 blockHeader = (BlockRecordWriter2) iterator.next();
                    // Skip blocks with another name
                    if (!Strings.areEqual(blockHeader.getBlockTableObject().getBlockName(), this.insertObject.getName()))
                        continue;

                    IndexEntry handleRef = new IndexEntry();
                    handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                    handleRef.setCount(this.countHandleBytes(blockHeader.getHandle()));
                    handleRef.setOffset(blockHeader.getHandle());

                    this.handleReferences.addItem(handleRef);

                    break;
                }
            } finally {
                // The iterator is disposed even when the search throws.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // This runs even when the insert has no name.
        collectBlockReferences(handles);
    }

    /**
     * Hook that adds no references by default.
     */
    protected void collectBlockReferences(HandleEntityCollection handles) {
    }

    /**
     * Empty layout hooks: insertion data follows the insertion point, scale data follows it, and
     * attribute data follows the has-attributes bit.
     */
    protected void writeInsertionData() {
    }

    protected void writeScaleData() {
    }

    protected void writeAttribData() {
    }

    /// <summary>
    /// Writes the string.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void writeString(String value) {
        // Strings go out as text entries; AttributedInsertWriter switches to raw text.
        this.writeTextEntry(value);
    }
}
