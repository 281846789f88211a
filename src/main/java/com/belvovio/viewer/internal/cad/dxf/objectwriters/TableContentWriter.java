/*
 * Writes a CadTableContent object as four code/value lists in order: linked data, linked table
 * data, formatted table data and table content parameters. Each CadCodeValue carries its own group
 * code, so no fixed codes are added beyond what the base serializer emits. getSubclassName is not
 * overridden here, so the subclass name comes from CadObjectSerializer.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.viewer.internal.c.a.cd.impl.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;

import java.util.Iterator;

public class TableContentWriter extends CadObjectSerializer {
    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);
        CadTableContent tableContent = (CadTableContent) cadObject;
        // Each list is written with writeCodeValue in stored order, and an empty list adds
        // nothing.
        Iterator<CadCodeValue> enumerator5 = tableContent.getLinkedDataParameterList().iterator();
        try {
            while (enumerator5.hasNext()) {
                CadCodeValue data = enumerator5.next();
                writer.writeCodeValue(data);
            }
        } finally {
            // Disposal runs in finally, so an iterator that implements Disposable is released even
            // when writeCodeValue throws mid-list.
            if (CastHelper.isInstanceOf(enumerator5, Disposable.class))
                ((Disposable) enumerator5).dispose();
        }

        Iterator<CadCodeValue> enumerator6 = tableContent.getLinkedTableDataParameterList().iterator();
        try {
            while (enumerator6.hasNext()) {
                CadCodeValue data = enumerator6.next();
                writer.writeCodeValue(data);
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator6, Disposable.class))
                ((Disposable) enumerator6).dispose();
        }

        Iterator<CadCodeValue> enumerator7 = tableContent.getFormatedTableDataParameterList().iterator();
        try {
            while (enumerator7.hasNext()) {
                CadCodeValue data = enumerator7.next();
                writer.writeCodeValue(data);
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator7, Disposable.class))
                ((Disposable) enumerator7).dispose();
        }

        // The table content parameters come last, and reordering any of the four loops changes the
        // order of entries in the output.
        Iterator<CadCodeValue> enumerator8 = tableContent.getTableContentParameterList().iterator();
        try {
            while (enumerator8.hasNext()) {
                CadCodeValue data = enumerator8.next();
                writer.writeCodeValue(data);
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator8, Disposable.class))
                ((Disposable) enumerator8).dispose();
        }
    }
}
