package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.com.aspose.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.com.aspose.cad.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Counts entities held by the insert object and adds an ownership reference for each. The count is
 * written only when flags equal exactly 1. Any other nonzero value still sets the has-attributes
 * bit but writes no count.
 */
public class BlockInsertWriter extends InsertScaleWriter {
    /// <summary>
    /// The attribute count
    /// </summary>
    private int attribCount;

    /// <summary>
    /// Initializes a new instance of the <see cref="BlockInsertWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    public BlockInsertWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                             DrawingHeader header) {
        // The type defaults to 7.
        this(streamWriter, insertObject, header, 7);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BlockInsertWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    /// <param name="type">The type.</param>
    public BlockInsertWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                             DrawingHeader header, int type) {
        super(streamWriter, insertObject, header, type);
    }

    /// <summary>
    /// Writes the attributes count
    /// </summary>
    @Override
    protected void writeAttribData() {
        // Attributes
        if (this.getInsertObject().getFlags() == 1)
            this.writeModularInt(this.attribCount);
    }

    /// <summary>
    /// Any entity must provide method for block elements parsing.
    /// </summary>
    /// <param name="handles">The collection of all entities.</param>
    @Override
    protected void collectBlockReferences(HandleEntityCollection handles) {
        // Check block attributes
        Iterator iterator = this.getInsertObject().k().iterator();
        try {
            // The counter is filled only here, during reference collection, so collection must
            // happen before the body is written or a count of zero goes out.
            while (iterator.hasNext()) {
                CadEntityBase entity = (CadEntityBase) iterator.next();
                // Count entities that are attributes
                CadAttrib attrib = (CadAttrib) TypeHelper.as(entity, CadAttrib.class);
                // The counter rises only when the entity is a CadAttrib.
                if (attrib != null)
                    this.attribCount++;

                // Always write reference
                long handle = HandleConverter.parseLong(entity.getObjectHandle(), 16);

                // Every entity gets a hard ownership reference whether or not it is an attribute.
                // Handles parse as hexadecimal.
                IndexEntry handleRef = new IndexEntry();
                handleRef.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                handleRef.setCount(this.countHandleBytes(handle));
                handleRef.setOffset(handle);

                this.handleReferences.addItem(handleRef);
            }
        } finally {
            // The iterator is disposed even when a parse or cast throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
