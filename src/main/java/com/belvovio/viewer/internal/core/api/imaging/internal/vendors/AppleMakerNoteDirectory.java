/*
 * Builds readable tag records from one vendor's maker-note directory, naming only the ids set in
 * the constructor and formatting each value by its id. getTags walks every entry of the inherited
 * tagMap. buildTag returns null for ids that have no name or no formatting case, so those entries
 * are dropped. Values are shown as three float components, a two-value ratio, a two-way label, or
 * the dash-joined bytes of a string.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.vendors;

import com.belvovio.viewer.internal.tiff.image.IntRational;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.SRationalArrayTag;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.core.api.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.api.imaging.internal.runtime.ByteRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.metadata.BasicAllocator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class AppleMakerNoteDirectory extends MakerNoteDirectory {
    /**
     * Only ids set here can reach the output. Id 3 has a name but no case in buildTag, so it is
     * always dropped.
     */
    private final IndexedCollection<String> tagNames = new IndexedCollection<String>();

    public AppleMakerNoteDirectory(TiffDataType2[] tags) {
        super(tags);

        tagNames.set(3, "Run-time");
        tagNames.set(8, "Acceleration vector");
        tagNames.set(10, "HDR image type");
        tagNames.set(11, "Burst UUID");
        tagNames.set(12, "Focus distance range");
        tagNames.set(17, "Media group UUID");
        tagNames.set(21, "Image unique ID");
    }

    @Override
    public BasicAllocator[] getTags() {
        ObjectList<BasicAllocator> result = new ObjectList<BasicAllocator>();
        for (IndexedCollection.Entry entry : tagMap) {
            // The key is masked to its low 16 bits before lookup, so ids are matched as unsigned
            // 16-bit values.
            BasicAllocator tag = buildTag(entry.getKey() & 0xFFFF, (TiffDataType2) entry.getValue());
            // Filters out the null that buildTag returns for unnamed or unformatted ids.
            if (TypeHelper.isInstanceOf(tag, BasicAllocator.class)) {
                result.addItem(tag);
            }
        }

        return (BasicAllocator[]) result.toArray(new BasicAllocator[0]);
    }

    private BasicAllocator buildTag(int id, TiffDataType2 entry) {
        String name = lookupTagName(id);
        if (StringHelper.isNullOrEmpty(name)) {
            return null;
        }

        String desc;
        switch (id) {
            case 8:
                // Expects a signed-rational array with at least three values. Each rational is
                // collected as a float in order, and the first three become X, Y and Z with five
                // decimals.
                SRationalArrayTag accelTag = TypeHelper.castAs(entry, SRationalArrayTag.class);
                final FloatList results = new FloatList();
                Array2.forEach(accelTag.getValues(), new ForEachAction<IntRational>() {
                    @Override
                    public void invoke(IntRational intRational) {
                        results.add(intRational.getValue());
                    }
                });

                desc = StringHelper.format("X = {0:0.00000}, Y = {1:0.00000}, Z = {2:0.00000}",
                        new Object[]{Float.valueOf(results.get(0)), Float.valueOf(results.get(1)), Float.valueOf(results.get(2))});
                break;

            case 10:
                // Only the integer value 3 gets the HDR label; every other value, including 0,
                // gets the original-image label.
                desc = TypeHelper.unbox(entry.getValue(), int.class) == 3 ? "HDR image" : "Original image";
                break;

            case 11:
            case 17:
            case 21:
                String str = TypeHelper.castAs(entry.getValue(), String.class);
                // A value that is not a string becomes an empty string, which gives an empty
                // description.
                if (str == null) {
                    str = StringHelper.EMPTY;
                }

                // Latin1 turns each character into one byte, and each byte's text form is joined
                // with dashes. For example, a three-character string gives three parts separated
                // by two dashes.
                byte[] bytes = Encoding2.getEncoding("Latin1").getBytes(str);
                desc = StringHelper.join("-", Array2.convertAll(String.class, Array2.box(bytes), new ByteRecord<Byte, String>() {
                    @Override
                    public String convert(final Byte b) {
                        return ByteUtils.toString(b.byteValue());
                    }
                }));
                break;

            case 12:
                SRationalArrayTag rangeTag = TypeHelper.castAs(entry, SRationalArrayTag.class);
                // Only the first two rational values are used, each in its own string form, with a
                // slash between them.
                desc = StringHelper.format("{0} / {1}", new Object[]{rangeTag.getValues()[0], rangeTag.getValues()[1]});
                break;

            default:
                return null;
        }

        return BasicAllocator.create(name, desc);
    }

    private String lookupTagName(int id) {
        return tagNames.containsKey(id) ? tagNames.get(id) : null;
    }
}
