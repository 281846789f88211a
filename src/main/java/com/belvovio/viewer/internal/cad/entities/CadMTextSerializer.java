/*
 * Reads and writes a multiline text entity. Its fields are the insertion point, the extrusion and
 * direction vectors, the box width, the text height, the attachment point and drawing direction,
 * the extents, the width and the text. Empty hooks for color, line spacing, background fill and
 * trailer let subclasses add fields. After loading, populateReferences sets the text style name
 * from the first hard pointer that resolves to a text style record. Before that, resolveText may
 * swap the text for color-coded text held in xrecords of a referenced dictionary.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadMTextSerializer extends CadReferencedEntity {
    private CadMText mText;
    /**
     * Matches a backslash-C code whose value runs up to ';' and is followed by a character that is
     * neither a backslash nor 'c', that is, a color code with no \c code after it.
     */
    private static final RegexMatcher colorCodePattern = new RegexMatcher("\\\\C[^;^\\\\]+;[^\\\\c]");
    /**
     * Matches text wrapped in braces that holds at least one \C value; directly followed by a \c
     * value; pair, such as {\C1;\c255;Red}.
     */
    private static final RegexMatcher colorBlockPattern = new RegexMatcher("^\\{[\\w\\W]*(\\\\C[^;^\\\\]+;\\\\c[^;^\\\\]+;)+[\\w\\W]*\\}$");

    public final CadMText getMText() {
        return this.mText;
    }

    public final void setMText(CadMText value) {
        this.mText = value;
    }

    public CadMTextSerializer(CadMText entity, int iVersion, DrawingHeader docHeader) {
        super(entity, iVersion, docHeader);
        this.setMText(entity);
    }

    @Override
    public void populateReferences(CadObjectCollection referenceResolver) {
        // Base references resolve first, then resolveText runs. The style lookup below returns at
        // its first hit, so later hard pointers are ignored, and with no hit the style name stays
        // as read.
        super.populateReferences(referenceResolver);

        this.resolveText(referenceResolver);

        Iterator<IndexEntry> iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handleItem = iterator.next();
                if (handleItem.getIndex() != HandleCodes.HARD_POINTER_REFERENCE)
                    continue;
                TextStyleRecord loader = TypeHelper.safeCast(referenceResolver.getObject(handleItem.getOffset()), TextStyleRecord.class);
                if (loader != null) {
                    this.getMText().setTextStyleName(loader.getStyleObject().getStyleName());
                    return;
                }
            }
        } finally {
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }

    @Override
    public boolean isDeferred() {
        // isDeferred performs the field reads and always returns true. Its order must match
        // writesExtraData field for field, hooks included.
        this.readPoint3D(this.getMText().getInsertionPoint());
        this.readPoint3D(this.getMText().getExtrusionDirection());
        this.readPoint3D(this.getMText().getDirectionVector());
        this.getMText().setReferenceRectangleWidth(this.readDouble());
        // The hooks read nothing at this level. CadMTextSerializerSpacing adds the line spacing
        // fields and CadMTextSerializerBackground adds the background fill fields at these points.
        this.applyColor();
        this.getMText().setInitialTextHeight(this.readDouble());
        this.getMText().setAttachmentPoint(this.readBitShort());
        this.getMText().setDrawingDirection(this.readBitShort());
        this.getMText().setExtents(this.readDouble());
        this.getMText().setHorizontalWidth(this.readDouble());
        this.getMText().setText(this.readString());
        this.readLineSpacing();
        this.readBackgroundFill();
        this.readTrailer();
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer streamBuffer) {
        this.builder.writePoint3D(this.getMText().getInsertionPoint());
        this.builder.writePoint3D(this.getMText().getExtrusionDirection());
        this.builder.writePoint3D(this.getMText().getDirectionVector());
        this.builder.writeDouble(this.getMText().getReferenceRectangleWidth());
        this.writeColor();
        this.builder.writeDouble(this.getMText().getInitialTextHeight());
        this.builder.writeBitShort((short) this.getMText().getAttachmentPoint());
        this.builder.writeBitShort((short) this.getMText().getDrawingDirection());
        // A zero goes where read takes the extents, and a null horizontal width is written as
        // zero.
        this.builder.writeDouble(0.0);
        this.builder.writeDouble(Coalescer.coalesce(this.getMText().getHorizontalWidth(), 0.0));
        this.writeStringValue(this.getMText().getText());
        this.writeLineSpacing();
        this.writeBackgroundFill();
        this.writeTrailer();
        return true;
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void writeStringValue(String value) {
        this.writeText(value);
    }

    protected void applyColor() {
    }

    protected void readLineSpacing() {
    }

    protected void readBackgroundFill() {
    }

    protected void readTrailer() {
    }

    protected void writeColor() {
    }

    protected void writeLineSpacing() {
    }

    protected void writeBackgroundFill() {
    }

    protected void writeTrailer() {
    }

    // Replaces the text with the first referenced record text that carries complete color blocks.
    private void resolveText(final CadObjectCollection referenceResolver) {
        // Only text holding a \C code with no \c code after it is a candidate for replacement. Any
        // other text returns at once, with no lookups.
        if (!colorCodePattern.matches(this.getMText().getFullText()))
            return;

        Iterator<IndexEntry> iterator = this.getHandleRefs().iterator();
        IndexEntry handleItem;
        DictionaryObject dictionary;
        try {
            while (iterator.hasNext()) {
                handleItem = iterator.next();
                // Every handle reference is tried regardless of its code, and only those that
                // resolve to a dictionary are searched.
                dictionary = TypeHelper.safeCast(referenceResolver.getObject(handleItem.getOffset()), DictionaryObject.class);
                if (dictionary == null) {
                    continue;
                }

                // Collects the dictionary entries that resolve to xrecord loaders, in entry order.
                // invoke only casts each entry and passes it to collect.
                final ItemList<CadXRecordLoader> records = new ItemList<CadXRecordLoader>();
                dictionary.entries.forEach(new ActionDelegate() {
                    public void collect(IndexEntry item) {
                        CadXRecordLoader loader = TypeHelper.safeCast(referenceResolver.getObject(item.getOffset()), CadXRecordLoader.class);
                        if (loader != null)
                            records.addItem(loader);
                    }

                    @Override
                    public void invoke(Object item) {
                        collect((IndexEntry) item);
                    }
                });
                String text = null;
                Iterator<CadXRecordLoader> recordIterator = records.iterator();
                try {
                    while (recordIterator.hasNext()) {
                        CadXRecordLoader record = recordIterator.next();
                        // The one-slot array carries collectText's result out. collectText resets
                        // it for each record, so no text carries over from one record to the next.
                        String[] text_box = new String[]{text};
                        boolean ignoreText = !this.collectText(record, text_box);
                        text = text_box[0];
                        if (ignoreText) continue;
                        // The first record that passes ends the whole search. If no record passes
                        // in any dictionary, the text stays as it was.
                        this.getMText().setText(text);
                        return;
                    }
                } finally {
                    if (TypeHelper.checkType(recordIterator, Disposable.class)) {
                        ((Disposable) (recordIterator)).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }

    private boolean collectText(CadXRecordLoader record, String[] text) {
        // Joins every code-1 string value of the record in order. A record with none gives an
        // empty string, which fails the brace check.
        text[0] = Strings.EMPTY;
        Iterator<CadCodeValue> valueIterator = record.getXRecord().getValues().iterator();
        try {
            while (valueIterator.hasNext()) {
                CadCodeValue codeValue = valueIterator.next();
                if (codeValue.getAttribute() != 1) {
                    continue;
                }
                text[0] = Strings.concat(text[0], codeValue.getStringValue());
            }
        } finally {
            if (TypeHelper.checkType(valueIterator, Disposable.class)) {
                ((Disposable) (valueIterator)).dispose();
            }
        }
        // Accepts only braced text with complete \C...;\c...; pairs. For example, {\C1;\c255;Red}
        // passes, while {\C1;Red} fails because its \C code is followed by 'R'.
        return !colorCodePattern.matches(text[0]) && colorBlockPattern.matches(text[0]);
    }
}
