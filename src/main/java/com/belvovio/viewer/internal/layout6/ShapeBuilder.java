/*
 * Builds a new Cell4 from one record. Columns from index 1 are matched by name against an
 * eleven-entry table. Each match writes a cell field directly, resolves a shape reference from the
 * builder's shape list, or unescapes a rich-text column. The font-name column is held until the
 * loop ends, so it can be compared with the id column whatever the column order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.core.formats.schedule.runtime.system.StringHelper;

final class ShapeBuilder {

    private final VersionedList<LayoutNode2> shapes;
    private final String[] fieldNames;
    private static final KeywordTable fieldKeys = new KeywordTable(
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {})
    );

    ShapeBuilder(VersionedList<LayoutNode2> shapeList, String[] names) {
        shapes = shapeList;
        fieldNames = names;
    }

    public final Cell4 build(LineRecord rec, Context context) {

        // The id starts empty so the later comparison has a value even when the record has no id
        // column.
        String id = StringHelper.EMPTY;
        String fontName = null;
        Cell4 cell = new Cell4(context);

        for (int i = 1; i < fieldNames.length; i++) {
            switch (fieldKeys.indexOf(fieldNames[i])) {
                case 0:
                    id = rec.getStringAt(i);
                    // The same field is read twice: as text for the font-name comparison and as an
                    // int stored under two integer fields.
                    int n = rec.getIntAt(i);
                    cell.setField(CellTypes.IntegerType78.getKey(), n);
                    cell.setField(CellTypes.IntegerType47.getKey(), n);
                    break;
                case 1: applyShape(cell, rec, i); break;
                // The field is read as a FontInfo and converted to text by GuidUtils.toText.
                case 2: cell.setField(CellTypes.TextType42.getKey(), GuidUtils.toText(rec.getBlobAt(i).cloneInfo())); break;
                case 3: cell.setField(CellTypes.TextType33.getKey(), rec.getStringAt(i)); break;
                case 4: cell.setField(CellTypes.TextType0.getKey(), rec.getStringAt(i)); break;
                case 5: fontName = rec.getStringAt(i); break;
                case 6: cell.setField(CellTypes.DecimalType61.getKey(), rec.getNumberAt(i).cloneValue()); break;
                case 7: cell.setField(CellTypes.DoubleType55.getKey(), rec.getDoubleAt(i)); break;
                case 8: cell.setField(CellTypes.IntegerType75.getKey(), ValueParsers.mapBorder(rec.getStringAt(i))); break;
                case 9: cell.setField(CellTypes.IntegerType77.getKey(), ValueParsers.mapFlag(rec.getStringAt(i))); break;
                case 10: applyText(cell, rec, i); break;
            }
        }

        // Without a font-name column, the cell is returned without TextType48.
        if (fontName == null) {
            return cell;
        } else {

            if (StringHelper.areEqualObject(fontName, id)) {
                fontName = StringHelper.removeRange(fontName, 0, id.length() + 1);
            }

            // Set whenever a font-name column was present, even if its field is empty.
            cell.setField(CellTypes.TextType48.getKey(), fontName);
            return cell;
        }
    }


    /**
     * An empty field, or an id that findById does not resolve, leaves ReferenceType21 unset.
     */
    private void applyShape(Cell4 cell, LineRecord rec, int index) {
        if (!StringHelper.isNullOrEmpty(rec.getStringAt(index))) {
            LayoutNode2 shape = ValueParsers.findById(rec.getIntAt(index), this.shapes);
            if (shape != null) {
                cell.setField(CellTypes.ReferenceType21.getKey(), shape);
            }
        }
    }
    /**
     * Non-empty text is unescaped twice, first by ValueParsers.unescapeText and then by
     * RtfTextUtil.unescape; empty fields leave TextType57 unset.
     */
    private static void applyText(Cell4 cell, LineRecord rec, int index) {
        if (rec.hasTextAt(index)) {
            String text = ValueParsers.unescapeText(rec.getStringAt(index));
            cell.setField(CellTypes.TextType57.getKey(), RtfTextUtil.unescape(text));
        }
    }

}
