/*
 * Keeps EMF+ objects keyed by their integer object id, so later records can look them up by that
 * id. Storing an object under an id that is already in use replaces the old one. Lookup throws
 * ArgumentException for an id that is not present. The typed getters cast the stored object, so
 * asking for the wrong kind throws ClassCastException. Matrix id -1 skips the lookup entirely.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout;

import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.FontDefinition;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.EmfPlusObject;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.EmfPlusMatrix;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.EmfPlusPen;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.EmfPlusBrush;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

public class ObjectRegistry {
    private final IndexedCollection<EmfPlusObject> objects = new IndexedCollection<>();

    public void putObject(int objectId, EmfPlusObject emfPlusObject) {
        // Stores the object under the id, replacing any object already held there.
        this.objects.set(objectId, emfPlusObject);
    }

    public void removeObject(int objectId) {
        this.objects.remove(objectId);
    }

    public EmfPlusObject getObject(int objectId) {
        // The containsKey check comes first, so a missing id gives an ArgumentException that names
        // the id.
        if (this.objects.containsKey(objectId)) {
            return this.objects.get(objectId);
        }
        throw new ArgumentException(StringHelper.concat(new String[]{"Invalid ObjectId: ", IntFormatter.format(objectId)}));
    }

    public EmfPlusPen getPen(int penObjectId) {
        return (EmfPlusPen) getObject(penObjectId);
    }

    public EmfPlusBrush getBrush(int brushObjectId) {
        return (EmfPlusBrush) getObject(brushObjectId);
    }

    public FontDefinition getFont(int fontObjectId) {
        return (FontDefinition) getObject(fontObjectId);
    }

    public EmfPlusMatrix getMatrix(int matrixObjectId) {
        // -1 stands for "no matrix object": an identity matrix is returned
        if (matrixObjectId == -1) {
            // A new matrix object is made on each call, so callers never share one.
            return new EmfPlusMatrix();
        }
        return (EmfPlusMatrix) getObject(matrixObjectId);
    }
}
