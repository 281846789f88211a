/*
 * Extends the time series entity with a time step and a collection of IfcTimeSeriesValue entries,
 * each reached through a final getter and setter with Ordered values 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTimeMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRegularTimeSeries extends IfcTimeSeries {
    /**
     * Stored as an IfcTimeMeasure object and null until set; nothing here relates it to the number
     * of entries in values.
     */
    private IfcTimeMeasure timeStep;
    /**
     * Holds the caller's collection object itself; TypeMapped on both accessors names
     * IfcTimeSeriesValue, the same class as the type argument.
     */
    private IfcCollection<IfcTimeSeriesValue> values;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getTimeStep")
    public final IfcTimeMeasure getTimeStep() {
        return this.timeStep;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setTimeStep")
    public final void setTimeStep(IfcTimeMeasure value) {
        this.timeStep = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcTimeSeriesValue.class)
    @MemberName("getValues")
    public final IfcCollection<IfcTimeSeriesValue> getValues() {
        return this.values;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcTimeSeriesValue.class)
    @MemberName("setValues")
    public final void setValues(IfcCollection<IfcTimeSeriesValue> value) {
        this.values = value;
    }
}
