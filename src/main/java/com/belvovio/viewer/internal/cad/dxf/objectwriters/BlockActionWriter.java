/*
 * Serializes the common part of a block action and, for actions with a base point, a second
 * segment that subclasses add. writeFields writes the inherited block-element data, the
 * AcDbBlockAction marker, every action parameter and then the verbatim pairs from xdata item 1.
 * writeActionWithBasePt is not called here; a subclass such as the rotate-action handler calls it
 * after writeFields, and it interleaves fixed fields with pairs from xdata items 2 and 3.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockActionWithBasePt;
import com.belvovio.viewer.internal.libs.cadlib.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Abstract class which defines serialization of CadBlockAction object.
/// </summary>

public abstract class BlockActionWriter extends BlockElementWriter {
    /// <summary>
    /// writes subclass fields.
    /// </summary>
    /// <param name="cadBaseObject">The current object.</param>
    /// <param name="writer">Dxf writer.</param>

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        // Inherited fields precede the AcDbBlockAction marker; the cast below throws
        // ClassCastException for objects that are not a CadBlockAction.
        super.writeFields(cadBaseObject, writer);
        CadBlockAction action = (CadBlockAction) cadBaseObject;
        writer.writeString(100, "AcDbBlockAction");
        // Here the parameters precede the xdata pairs, whereas the two-point parameter writer
        // writes its xdata pairs first; each order fixes its own record layout.
        Iterator parameterIterator = action.getBlockActionParameterItems().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter item = (CadParameter) parameterIterator.next();
                writer.writeParameter(item.getType(), item);
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }

        // Pairs from xdata item 1 are written verbatim in stored order after the last parameter.
        Iterator codeValueIterator = ((CadXdata) action.getXdataContainer().getXdataItems().get_Item(1)).getCodeValues().iterator();
        try {
            while (codeValueIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(codeValueIterator, Disposable.class)) {
                ((Disposable) codeValueIterator).dispose();
            }
        }
    }

    /// <summary>
    /// Write action with base point subclass.
    /// </summary>
    /// <param name="blockAction">Block action with base point object.</param>
    /// <param name="writer">The <see cref="DxfWriter" /> instance.</param>
    protected final void writeActionWithBasePt(CadBlockActionWithBasePt blockAction, DxfWriter writer) {
        // The segment order is marker, codes 92 and 93, texts 301 and 302, the pairs of xdata item
        // 2, code 280, then the pairs of xdata item 3; moving any line shifts every value a reader
        // takes by position.
        writer.writeString(100, "AcDbBlockActionWithBasePt");

        writer.writeValue(92, blockAction.getAttribute92());
        writer.writeValue(93, blockAction.getAttribute93());
        writer.writeText(301, blockAction.getAttribute301());
        writer.writeText(302, blockAction.getAttribute302());
        // Item 2 of the same xdata container holds the pairs that sit between code 302 and code
        // 280.
        Iterator basePointIterator = ((CadXdata) blockAction.getXdataContainer().getXdataItems().get_Item(2)).getCodeValues().iterator();
        try {
            while (basePointIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) basePointIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(basePointIterator, Disposable.class)) {
                ((Disposable) basePointIterator).dispose();
            }
        }

        writer.writeValue(280, blockAction.getAttribute280());
        // Item 3 holds the pairs that close the segment, after code 280.
        Iterator trailingIterator = ((CadXdata) blockAction.getXdataContainer().getXdataItems().get_Item(3)).getCodeValues().iterator();
        try {
            while (trailingIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) trailingIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(trailingIterator, Disposable.class)) {
                ((Disposable) trailingIterator).dispose();
            }
        }
    }
}
