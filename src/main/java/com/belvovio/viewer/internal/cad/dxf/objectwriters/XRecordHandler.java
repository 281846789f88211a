/*
 * Writes an extended record object in a fixed order: the duplicate cloning flag, then its xdata
 * code values when present, its own code values, its data code values, the two binary blocks, its
 * application codes and finally its named attributes. Code values are written as stored, each
 * carrying its own code, and every iterator is disposed in a finally block when it is a
 * DisposableIterator.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.runtime.reflection2.DisposableIterator;

import java.util.Iterator;

public class XRecordHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbXrecord";
    }

    @Override
    protected void writeFields(CadBaseObject f, DxfWriter writer) {
        super.writeFields(f, writer);
        CadXRecord fc = (CadXRecord) f;
        writer.writeValue(280, fc.getDuplicateCloningFlag());
        // Xdata is written here only when an AcadData entry exists, its name is null, and the
        // xdata list is not empty; in every other case this block writes nothing and the code
        // values below follow the flag directly.
        if (fc.getXdataContainer().getAcadData() != null && fc.getXdataContainer().getAcadData().getName() == null && fc.getXdataContainer().getXdataList().size() > 0) {
            Iterator xdataIterator = fc.getXdataContainer().getXdataList().iterator();
            try {
                while (xdataIterator.hasNext()) {
                    // Each xdata item's code values are written in full before the next item
                    // starts, and the inner iterator is disposed before the outer one.
                    Iterator codeValueIterator = ((CadXdata) xdataIterator.next()).getCodeValues().iterator();
                    try {
                        while (codeValueIterator.hasNext()) {
                            writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(codeValueIterator, DisposableIterator.class)) {
                            ((DisposableIterator) codeValueIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(xdataIterator, DisposableIterator.class)) {
                    ((DisposableIterator) xdataIterator).dispose();
                }
            }
        }

        Iterator codeValues = fc.getCodeValues().iterator();
        try {
            while (codeValues.hasNext()) {
                writer.writeCodeValue((CadCodeValue) codeValues.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(codeValues, DisposableIterator.class)) {
                ((DisposableIterator) codeValues).dispose();
            }
        }

        // Data code values follow the plain code values; swapping the two loops would change the
        // order a reader sees.
        Iterator dataCodeValues = fc.getDataCodeValues().iterator();
        try {
            while (dataCodeValues.hasNext()) {
                writer.writeCodeValue((CadCodeValue) dataCodeValues.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(dataCodeValues, DisposableIterator.class)) {
                ((DisposableIterator) dataCodeValues).dispose();
            }
        }

        // An empty array writes nothing; a non-empty 311 array is written as one binary value
        // under code 311, while the 310 data goes through writeBinaryChunk.
        if (fc.getBinaryData311().length > 0) {
            writer.writeBinary(fc.getBinaryData311(), 311);
        }
        if (fc.getBinaryData310().length > 0) {
            writer.writeBinaryChunk(fc.getBinaryData310());
        }

        // Application codes and attributes are both passed the same subclass name returned by
        // getSubclassName.
        writer.writeApplicationCodes(fc.getApplicationCodesContainer(), getSubclassName());
        writeAttributes(fc.getAttributes(), getSubclassName(), writer);

    }

    /**
     * Writes each attribute as a code 2 name, then its code values, then its application codes; an
     * empty list writes nothing, and the inner iterator is disposed before the outer one.
     */
    private void writeAttributes(ItemList<CadObjectAttribute> attributes, String subclassName, DxfWriter writer) {
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                CadObjectAttribute attribute = (CadObjectAttribute) iterator.next();
                writer.writeString(2, attribute.getName());
                Iterator codeValueIterator = attribute.getCodeValues().iterator();
                try {
                    while (codeValueIterator.hasNext()) {
                        writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(codeValueIterator, DisposableIterator.class)) {
                        ((DisposableIterator) codeValueIterator).dispose();
                    }
                }
                writer.writeApplicationCodes(attribute.getApplicationCodesContainer(), subclassName);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }
}
