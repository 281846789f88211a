/*
 * Writes LTYPE table records: the header, description, alignment, element count and pattern
 * length, then one run of pairs per dash element. Element i's 49 length comes from g(), and its 74
 * flag comes from h() when h has an entry at i; that flag decides which of the optional 75, 340,
 * 46, 50, 44, 45 and 9 pairs follow. Each optional value comes from its own list (m, n, l, k, i,
 * j, o) that holds entries only for the elements that use it, so each list has its own cursor that
 * moves only when a value is taken.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;

import java.util.Iterator;

public class LineTypeTableWriter extends SymbolTableWriter
{
    @Override
    protected String getTypeName()
    {
        return "LTYPE";
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer)
    {
        CadLineTypeTableObject lineTypeTableObject = ((CadLineTypeTableObject)(entity));

        writeRecordHeader(lineTypeTableObject, lineTypeTableObject.getName(), "AcDbLinetypeTableRecord",
                lineTypeTableObject.getFlags(), writer);

        writer.T(3, lineTypeTableObject.getDescription());
        writer.a(72, lineTypeTableObject.getAlignmentCode());
        writer.a(73, lineTypeTableObject.getNumberOfLinetypeElements());
        writer.l(40, lineTypeTableObject.getPatternLength());

        // The cursors move independently: for example, the third element may be only the first one
        // that takes a shape, so it reads m at 0, not at 2.
        int indexOfShape = 0;
        int indexOfStyle = 0;
        int indexOfRotation = 0;
        int indexOfText = 0;
        int indexOfScale = 0;
        int indexOfOffsetX = 0;
        int indexOfOffsetY = 0;
        for (int i = 0; i < lineTypeTableObject.g().size(); i++)
        {
            writer.l(49, (Double) lineTypeTableObject.g().get_Item(i));
            // If h has no entry for i, code74 stays 0, no 74 pair is written and the element gets
            // only its 49 length.
            short code74 = 0;
            if (i < lineTypeTableObject.h().size())
            {
                code74 = (Short) lineTypeTableObject.h().get_Item(i);
                writer.a(74, code74);
            }

            // Each optional pair needs code74 above 0, so an element flagged 0 takes nothing from
            // any list and moves no cursor.
            if (code74 > 0)
            {
                if (indexOfShape < lineTypeTableObject.m().size())
                {
                    writer.a(75, ((Short) lineTypeTableObject.m().get_Item(indexOfShape)).shortValue());
                    indexOfShape++;
                }
            }

            if (code74 > 0)
            {
                if (indexOfStyle < lineTypeTableObject.n().size())
                {
                    writer.T(340, (String) lineTypeTableObject.n().get_Item(indexOfStyle));
                    indexOfStyle++;
                }
                else
                {
                    // Once n is used up, a 340 pair is still written with 0, so each element with
                    // a positive flag has a 340.
                    writer.bQ(340, 0);
                }
            }

            if (code74 > 0)
            {
                // Scales are taken from l in order while l has unused entries; an entry of f at
                // the cursor that equals i also lets a scale through.
                if ((lineTypeTableObject.f().size() > indexOfScale &&
                     ((Integer) lineTypeTableObject.f().get_Item(indexOfScale)).intValue() == i) ||
                    lineTypeTableObject.l().size() > indexOfScale)
                {
                    writer.l(46, (Double) lineTypeTableObject.l().get_Item(indexOfScale));
                    indexOfScale++;
                }
            }

            // Rotation needs a flag above 1, so a flag of 1 writes no 50 and leaves k's cursor
            // where it is.
            if (code74 > 1)
            {
                if (indexOfRotation < lineTypeTableObject.k().size())
                {
                    writer.l(50, (Double) lineTypeTableObject.k().get_Item(indexOfRotation));
                    indexOfRotation++;
                }
            }

            if (code74 > 0)
            {
                // Offsets follow the same pattern as scale: i and j supply the values in order,
                // and the element indices in e and d also let a value through when they equal i.
                if ((lineTypeTableObject.e().size() > indexOfOffsetX &&
                     ((Integer) lineTypeTableObject.e().get_Item(indexOfOffsetX)).intValue() == i) ||
                    (lineTypeTableObject.i().size() > 0 &&
                     lineTypeTableObject.i().size() > indexOfOffsetX))
                {
                    writer.l(44, (Double) lineTypeTableObject.i().get_Item(indexOfOffsetX));
                    indexOfOffsetX++;
                }

                if ((lineTypeTableObject.d().size() > indexOfOffsetY &&
                     ((Integer) lineTypeTableObject.d().get_Item(indexOfOffsetY)).intValue() == i) ||
                    (lineTypeTableObject.j().size() > 0 &&
                     lineTypeTableObject.j().size() > indexOfOffsetY))
                {
                    writer.l(45, (Double) lineTypeTableObject.j().get_Item(indexOfOffsetY));
                    indexOfOffsetY++;
                }
            }

            // Example with three elements and h = [0, 2, 0]: element 1 gets 74=2, 75 from m[0],
            // 340 from n[0] or 0, 46 from l[0], 50 from k[0], 44 and 45 from i[0] and j[0] when
            // those lists have entries, and 9 from o[0]; elements 0 and 2 get only 49 and 74=0.
            if (isComplexElement(lineTypeTableObject.h(), code74))
            {
                if (indexOfText < lineTypeTableObject.o().size())
                {
                    writer.T(9, (String) lineTypeTableObject.o().get_Item(indexOfText));
                    indexOfText++;
                }
            }
        }
    }

    // true for an element flagged 2; otherwise only when no element is flagged 2 and the flag is at least 2
    private boolean isComplexElement(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Short> lineTypeElementValues, short code74) {
        if (code74 == 2) return true;

        Iterator iterator = lineTypeElementValues.iterator();
        try {
            while (iterator.hasNext()) {
                // Any element equal to 2 ends the search with false, so a flag of 4 is not complex
                // when another element is flagged 2.
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(iterator.next(), short.class).shortValue() == 2) {
                    return false;
                }
            }
        } finally {
            // The finally block also runs on that early return, disposing the iterator when it is
            // an R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // For example, with h = [1, 4], a flag of 4 gives true and a flag of 1 gives false.
        return code74 >= 2;
    }
}
