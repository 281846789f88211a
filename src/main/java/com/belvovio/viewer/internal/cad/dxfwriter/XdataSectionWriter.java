/*
 * Writes the image's ACDS records and their xdata as one DXF section. The first record's type name
 * becomes the section name, and each later record begins with its own group 0 line. Each record
 * then writes the code/value pairs of all its xdata entries in stored order, and long group 310
 * values are split into several lines. Iterators are disposed in finally blocks whenever they
 * implement Disposable.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.cad.exporters.dxf.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseAcds;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Class writes the ACDS records of the image with their xdata to cad file.
 */
public class XdataSectionWriter implements CadImageWriter {
    /**
     * Writes image data into CAD object.
     *
     * @param cadImage   The image.
     * @param dxfWriter The CAD stream writer.
     */
    @Override
    public final void writeImage(final CadImage cadImage, DxfWriter dxfWriter) {
        // A null or empty ACDS list produces no section at all, so the section name below always
        // has a first record to come from.
        if (cadImage.getCadAcds() == null || cadImage.getCadAcds().size() <= 0) {
            return;
        }

        {
            dxfWriter.writeLine(0, "SECTION");
            // The first record's type name is written under group 2 as the section name. Each
            // later record starts a new group 0 record with its type name.
            boolean first = true;
            for (CadBaseAcds acds : cadImage.getCadAcds()) {
                if (first) {
                    dxfWriter.writeLine(2, acds.getTypeName().toString());
                    first = false;
                } else {
                    dxfWriter.writeLine(0, acds.getTypeName().toString());
                }

                // A record without xdata contributes only its type name line.
                if (acds.getXdataContainer().getXdataList().size() > 0) {
                    Iterator xdataIterator = acds.getXdataContainer().getXdataList().iterator();
                    try {
                        while (xdataIterator.hasNext()) {
                            CadXdata data = (CadXdata) xdataIterator.next();
                            Iterator valueIterator = data.getCodeValues().iterator();
                            try {
                                while (valueIterator.hasNext()) {
                                    CadCodeValue value = (CadCodeValue) valueIterator.next();
                                    // Group 310 values are cut into pieces of at most 254
                                    // characters, each written as its own 310 line. Values with
                                    // any other group code go out whole.
                                    if (value.getAttribute() == 310) {
                                        String xrecordString = value.getValue();

                                        int zeroOffset = 0;
                                        int maximumCapacity = 254;

                                        // The loop bound only caps the number of iterations; the
                                        // real stop is the empty chunk once zeroOffset reaches the
                                        // end. For a 600-character value the chunks are 254, 254
                                        // and 92 characters, and then an empty chunk ends the
                                        // loop. An empty value writes no line.
                                        for (int i = 0; i < xrecordString.length(); i++) {
                                            String xrecordChunk = Strings.substring(xrecordString, zeroOffset,
                                                    maximumCapacity > xrecordString.length() - zeroOffset? xrecordString.length() - zeroOffset: maximumCapacity);
                                            if (xrecordChunk.length() == 0) {
                                                break;
                                            }

                                            dxfWriter.writeString(value.getAttribute(), xrecordChunk);
                                            // Advancing by the chunk's actual length makes the
                                            // last, shorter chunk bring zeroOffset exactly to the
                                            // end.
                                            zeroOffset += xrecordChunk.length();
                                        }
                                    } else {
                                        dxfWriter.writeString(value.getAttribute(), value.getValue());
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(valueIterator, Disposable.class)) {
                                    ((Disposable) valueIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(xdataIterator, Disposable.class)) {
                            ((Disposable) xdataIterator).dispose();
                        }
                    }
                }
            }

            dxfWriter.writeLine(0, "ENDSEC");
        }
    }
}
