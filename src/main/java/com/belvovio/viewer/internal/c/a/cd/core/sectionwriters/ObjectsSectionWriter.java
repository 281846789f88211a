/*
 * Writes the OBJECTS section, but only when the image has at least one object; a null or empty
 * array produces no section at all. Dictionary objects are written first, with duplicates by
 * object handle dropped. Every non-dictionary object follows in the image's order. Each object
 * goes through a handler that the registry chooses for that object.
 */
package com.belvovio.viewer.internal.c.a.cd.core.sectionwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxfwriter.CadImageWriter;
import com.belvovio.viewer.internal.cad.dxfwriter.CadObjectHandlerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ObjectsSectionWriter implements CadImageWriter {

    private CadObjectHandlerRegistry objectWriters = new CadObjectHandlerRegistry();

    @Override
    public final void writeImage(final CadImage image, final DxfWriter writer) {
        if (image.getObjects() != null && image.getObjects().length > 0) {
            writer.writeRaw(0, "SECTION");
            writer.writeRaw(2, "OBJECTS");

            // Collects every object that the type check counts as a CadDictionary, keeping the
            // order they have in the image.
            final CadBaseObject[] dictionaries = new ItemList<CadBaseObject>(ArrayUtils2.toIterable(image.getObjects()))
                    .findAll(new FuncDelegate<CadBaseObject>() {
                        @Override
                        public boolean invoke(final CadBaseObject item) {
                            return TypeHelper.isOfType(item, CadDictionary.class);
                        }
                    })
                    .toArray(new CadBaseObject[]{});

            // Dictionaries go first, each handle only once
            if (dictionaries.length > 0) {
                // Keeps the first dictionary seen for each handle and skips later ones with an
                // equal handle. For example, handles C, D, C yield C and then D, and the second C
                // is never written. The find call is a linear scan for each dictionary.
                ItemList<CadBaseObject> distinctDictionaries = new ItemList<CadBaseObject>();
                for (final CadBaseObject dictionary : dictionaries) {
                    if (distinctDictionaries.find(new FuncDelegate<CadBaseObject>() {
                        @Override
                        public boolean invoke(final CadBaseObject item) {
                            return Strings.areEqual(item.getObjectHandle(), dictionary.getObjectHandle());
                        }
                    }) == null) {
                        distinctDictionaries.addItem(dictionary);
                    }
                }

                Iterator<CadBaseObject> tmpDictionaries_item = distinctDictionaries.iterator();
                try {
                    while (tmpDictionaries_item.hasNext()) {
                        CadBaseObject dict = tmpDictionaries_item.next();
                        {
                            this.writeObject(dict, writer);
                        }
                    }
                } finally {
                    // Disposes the iterator in finally if it is Disposable, even when a handler
                    // fails.
                    if (TypeHelper.isInstanceOf(tmpDictionaries_item, Disposable.class)) {
                        ((Disposable) tmpDictionaries_item).dispose();
                    }
                }
            }

            // A second pass over the original array writes only the non-dictionaries. These are
            // not checked for duplicate handles, so each one is written as often as it appears.
            for (final CadBaseObject tmpObj : image.getObjects()) {
                {
                    if (!(TypeHelper.isOfType(tmpObj, CadDictionary.class))) {
                        this.writeObject(tmpObj, writer);
                    }
                }
            }

            writer.writeRaw(0, "ENDSEC");
        }
    }

    public final void writeObject(final CadBaseObject cadObject, final DxfWriter writer) {
        // Delegates to whatever handler the registry returns for this object. Because the method
        // is public, callers can write single objects outside the section framing.
        this.objectWriters.getHandler(cadObject).writeObject(cadObject, writer);
    }
}
