/*
 * Converts a picture's image reference and link name between shape property records and an
 * IParagraphFormat, using three caller-supplied property ids: i for the image record, i2 for the
 * raw name data and i3 for a flag word. readImage resolves the image from the document's shape
 * cache and, when the flags allow, reads the name and may replace the image with one found by that
 * name. writeImage registers all three ids and adds matching records. Both methods end by passing
 * the animation timeline to AnimationLoader.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.core.encoding6.ArchiveException;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

class PictureLinkConverter {
    static void readImage(IParagraphFormat ip, int i, int i2, int i3, ShapeContext2 shapeContext) {
        PresentationContext shapeData = shapeContext.getShapeData();
        IntProperty integerRecord = TypeUtil.cast(shapeData.getChildRecord3().getProperties().getAt(i), IntProperty.class);
        if (integerRecord != null) {
            long value = integerRecord.getValue();
            // When all upper 16 bits of the 32-bit value are set, only the low 16 bits are kept,
            // e.g. 0xFFFF0003 becomes 3; other values are used unchanged as the cache key.
            if ((value & 4294901760L & 0xFFFFFFFFL) == 4294901760L) {
                value = value & 65535L & 0xFFFFFFFFL;
            }
            int i4 = (int) value;
            SortedDictionary2<Integer, ImageContext> shapeCache = shapeContext.getDocument().getConversionContext()
                    .getShapeCache();
            // A cache hit sets the image holder and also marks the link as linked, and the lookup
            // by name further down depends on that flag.
            if (shapeCache.containsKey(i4)) {
                ip.setImageHolder(shapeCache.get_Item(i4).getImageHolder());
                ((PictureData) ip).getLink().setLinked(true);
            }
        }
        RawDataRecord rawDataRecord = TypeUtil.cast(shapeData.getChildRecord3().getProperties().getAt(i2),
                RawDataRecord.class);
        IntProperty integerRecord2 = TypeUtil.cast(shapeData.getChildRecord3().getProperties().getAt(i3),
                IntProperty.class);
        // The name is read only when the flag word has the 1 or the 2 bit set, e.g. 2 or 10
        // qualifies and 4 alone does not.
        if (rawDataRecord != null && integerRecord2 != null
                && ((integerRecord2.getValue() & 1L & 0xFFFFFFFFL) != 0L
                        || (integerRecord2.getValue() & 2L & 0xFFFFFFFFL) != 0L)) {
            char[] chars = new ArchiveException().toChars(rawDataRecord.getData());
            String str = null;
            if (chars != null && chars.length > 0) {
                // Drop a trailing NUL terminator
                if (chars[chars.length - 1] == 0) {
                    str = StringUtil.fromChars(chars, 0, chars.length - 1);
                } else {
                    str = StringUtil.fromChars(chars);
                }
            }
            // An absolute URI is stored in absolute form and a relative one by its name. If the
            // URI constructor throws, the raw string is kept unless it contains a special
            // character, and the exception is swallowed.
            if (!StringUtil.isEmpty(str)) {
                try {
                    UriScheme uri = new UriScheme(str);
                    ((PictureData) ip).setRawName(uri.isAbsolute() ? uri.getAbsoluteUri() : uri.getName());
                } catch (RuntimeException e) {
                    if (!CommonUtil.containsSpecialChar(str)) {
                        ((PictureData) ip).setRawName(str);
                    }
                    CommonUtil.ignoreException(e);
                }
                // Only a linked picture is looked up again by name, and the manager's default
                // image is never taken as a replacement.
                if (((PictureData) ip).getLink().isLinked() && !StringUtil.isEmpty(ip.getName())) {
                    ImageData findImage = shapeContext.getDocument().getConversionContext().getImageManager()
                            .findImage(ip.getName());
                    if (findImage != null
                            && findImage != ((ImageManager) ip.getPresentation().getImageManager()).getDefaultImage()) {
                        ip.setImageHolder(findImage);
                    }
                }
            }
        }
        AnimationLoader.applyTimeline(ip, shapeContext);
    }

    static void writeImage(IParagraphFormat ip, PropertyHolder holder, int i, int i2, int i3,
                           ShapeGeometry5 geometry2D) {
        // The three ids are registered before the null check, so they are added even when ip is
        // null.
        holder.getProperties().addId(i);
        holder.getProperties().addId(i2);
        holder.getProperties().addId(i3);
        if (ip == null) {
            return;
        }
        if (!StringUtil.isEmpty(ip.getName())) {
            RawDataRecord rawDataRecord = new RawDataRecord(i2, ip.getName());
            holder.getProperties().add(rawDataRecord);
            // The flag word always has the 2 and 8 bits set, plus 4 when there is no image data:
            // 10 with data, 14 without. The 2 bit is what lets readImage read the name back.
            IntProperty integerRecord = new IntProperty(i3,
                    (2L | (ip.getImageData() == null ? 4L : 0L) | 8L) & 0xFFFFFFFFL);
            holder.getProperties().add(integerRecord);
            // With a name, the image record is added only for a linked picture that has image
            // data.
            if (((PictureData) ip).getLink().isLinked() && ip.getImageData() != null) {
                IntProperty integerRecord2 = new IntProperty(i, true, 0L);
                holder.getProperties().add(integerRecord2);
                geometry2D.applyProperty(integerRecord2, ip.getImageData());
            }
        } else if (ip.getImageData() != null) {
            IntProperty integerRecord3 = new IntProperty(i, true, 0L);
            holder.getProperties().add(integerRecord3);
            geometry2D.applyProperty(integerRecord3, ip.getImageData());
        } else {
            // With neither a name nor image data, the image record points to the presentation's
            // default image.
            IntProperty integerRecord4 = new IntProperty(i, true, 0L);
            holder.getProperties().add(integerRecord4);
            geometry2D.applyProperty(integerRecord4,
                    ((ImageManager) ip.getPresentation().getImageManager()).getDefaultImage());
        }
        AnimationLoader.writeTimeline(ip.getRenderContext(), holder, geometry2D);
    }
}
