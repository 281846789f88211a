/*
 * Reads an intersection curve and, only for exact_int_cur records of exactly 32 numbers, turns
 * five number triples into Point2 samples. equals compares the base state and then the sample
 * lists in order.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.core.formats.cad.brep.data.DataElement;
import com.belvovio.viewer.internal.core.formats.cad.brep.data.NumberList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntcurveCurve extends EdgeUse {


    private ItemList<Point2> samples;

    public ItemList<Point2> getSamples() {
        return this.samples;
    }

    private void setSamples(ItemList<Point2> value) {
        this.samples = value;
    }


    @Override
    public String getTypeName() {
        return "intcurve-curve";
    }


    @Override
    public void init(String name, DataElement ids, NumberList values, ItemList<String> strings) {
        super.init(name, ids, values, strings);
        // Every init call makes a new list, so samples from an earlier init are dropped. Records
        // that do not match leave the list empty.
        setSamples(new ItemList<Point2>());

        // The ignore-case test accepts the bare name in any letter case. The contains test is
        // case-sensitive and catches longer names.
        if (
                values.size() == 32 &&
                        (Strings.isEqualIgnoreCase(name, "exact_int_cur") || Strings.contains(name, "exact_int_cur"))) {
            // i takes the values 9, 12, 15, 18 and 21, so five triples cover indices 9 to 23. Each
            // triple is handed to Point2.init as its only data.
            for (int i = 9; i < 24; i += 3) {
                Point2 p = new Point2();
                NumberList pv = new NumberList();
                pv.add(values.get(i));
                pv.add(values.get(i + 1));
                pv.add(values.get(i + 2));
                p.init(null, null, pv, null);
                this.getSamples().addItem(p);
            }
        }
    }


    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }

        IntcurveCurve that = TypeHelper.as(other, IntcurveCurve.class);
        if (that == null) {
            return false;
        }

        return this.sequencesEqual(this.getSamples(), that.getSamples());
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
