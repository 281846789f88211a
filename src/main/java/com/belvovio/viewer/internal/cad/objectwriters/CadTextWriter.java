/*
 * Writes a text entity through EntityWriterBase and adds one extra handle reference, a hard
 * pointer to its text style. The style is found by name: writeOwnerReferences scans the
 * collection's text style entities and records the handle of each one whose style table name
 * matches the text's style type. initialize runs the two empty prepare hooks, header before
 * footer, and always reports success. Strings are written with writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.shared.libraries.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.shared.libraries.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadTextWriter extends EntityWriterBase {
    protected final CadText text;

    public CadTextWriter(BitBuffer stream, CadText text, DrawingHeader drawingHeader) {
        super(stream, text, 1, drawingHeader);
        this.text = text;
    }

    @Override
    protected boolean initialize() {
        this.prepareHeader();
        this.prepareFooter();
        return true;
    }

    @Override
    public void writeOwnerReferences(HandleEntityCollection handleCollection) {
        super.writeOwnerReferences(handleCollection);
        // A null or empty style type means the text names no style, so only the references added
        // by the base class are kept.
        if (Strings.isNullOrEmpty(text.getStyleType())) {
            return;
        }
        ItemList < TextStyleEntity > ofType = handleCollection.getOfType(TextStyleEntity.class);
        if (ofType.size() <= 0) {
            return;
        }
        Iterator < TextStyleEntity > iterator = ofType.iterator();
        try {
            while (iterator.hasNext()) {
                TextStyleEntity styleEntity = iterator.next();
                // Matching is by name, not by handle, and the loop does not stop at the first hit,
                // so two style entities that share the name yield two entries.
                if (!Strings.equals(styleEntity.getStyleTable().getStyleName(), this.text.getStyleType())) {
                    continue;
                }
                IndexEntry index = new IndexEntry();
                index.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                index.setCount(this.countHandleBytes(styleEntity.getHandle()));
                index.setOffset(styleEntity.getHandle());
                this.handleReferences.addItem(index);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Empty hook that subclasses can override; initialize calls it before prepareFooter.
     */
    protected void prepareHeader() {}

    protected void prepareFooter() {}

    @Override
    public void writeString(String value) {
        this.writeTextEntry(value);
    }
}
