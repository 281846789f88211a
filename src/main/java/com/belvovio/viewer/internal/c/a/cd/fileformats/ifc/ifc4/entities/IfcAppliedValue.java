/*
 * Holds an applied value entity in ten stored attributes: name and description, the value itself,
 * its unit basis, two dates, category, condition, an arithmetic operator and a collection of
 * component applied values. Each has a getter and setter pair numbered 0 to 19 by Ordered.
 * hasExternalReference, at order 20, has no backing field. It passes
 * IfcExternalReferenceRelationship.class and an IfcAppliedValue$1 predicate to findAll on the
 * owning model, so its result reflects the model at call time. Setters store values as given, with
 * no checks between fields.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcAppliedValueSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcArithmeticOperatorEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAppliedValue extends IfcEntity {
    private IfcLabel name;
    private IfcText description;
    /**
     * Typed as IfcAppliedValueSelect rather than as one measure type, so this class does not fix
     * what kind of value is held here.
     */
    private IfcAppliedValueSelect appliedValue;
    /**
     * Optional unit basis stored next to appliedValue; nothing in this class converts appliedValue
     * by it, so any scaling is left to callers.
     */
    private IfcMeasureWithUnit unitBasis;
    /**
     * applicableDate and fixedUntilDate are independent fields, and the setters do not check that
     * one falls before the other.
     */
    private IfcDate applicableDate;
    private IfcDate fixedUntilDate;
    private IfcLabel category;
    private IfcLabel condition;
    /**
     * The operator is stored next to components, but no method here applies it or combines the
     * component values.
     */
    private IfcArithmeticOperatorEnum arithmeticOperator;
    /**
     * Components are themselves IfcAppliedValue instances, so applied values can nest;
     * setComponents keeps the caller's collection reference as it is.
     */
    private IfcCollection<IfcAppliedValue> components;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getName")
    public final IfcLabel getName() {
        return this.name;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setName")
    public final void setName(IfcLabel value) {
        this.name = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setDescription")
    public final void setDescription(IfcText value) {
        this.description = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getAppliedValue")
    public final IfcAppliedValueSelect getAppliedValue() {
        return this.appliedValue;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setAppliedValue")
    public final void setAppliedValue(IfcAppliedValueSelect value) {
        this.appliedValue = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getUnitBasis")
    public final IfcMeasureWithUnit getUnitBasis() {
        return this.unitBasis;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setUnitBasis")
    public final void setUnitBasis(IfcMeasureWithUnit value) {
        this.unitBasis = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getApplicableDate")
    public final IfcDate getApplicableDate() {
        return this.applicableDate;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setApplicableDate")
    public final void setApplicableDate(IfcDate value) {
        this.applicableDate = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getFixedUntilDate")
    public final IfcDate getFixedUntilDate() {
        return this.fixedUntilDate;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setFixedUntilDate")
    public final void setFixedUntilDate(IfcDate value) {
        this.fixedUntilDate = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName(value = "getCategory")
    public final IfcLabel getCategory() {
        return this.category;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName(value = "setCategory")
    public final void setCategory(IfcLabel value) {
        this.category = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @MemberName(value = "getCondition")
    public final IfcLabel getCondition() {
        return this.condition;
    }

    @Ordered(order = 15)
    @Deprecatable
    @MemberName(value = "setCondition")
    public final void setCondition(IfcLabel value) {
        this.condition = value;
    }

    @Ordered(order = 16)
    @Deprecatable
    @MemberName(value = "getArithmeticOperator")
    public final IfcArithmeticOperatorEnum getArithmeticOperator() {
        return this.arithmeticOperator;
    }

    @Ordered(order = 17)
    @Deprecatable
    @MemberName(value = "setArithmeticOperator")
    public final void setArithmeticOperator(IfcArithmeticOperatorEnum value) {
        this.arithmeticOperator = value;
    }

    @Ordered(order = 18)
    @Deprecatable
    @TypeMapped(value = IfcAppliedValue.class)
    @MemberName(value = "getComponents")
    public final IfcCollection<IfcAppliedValue> getComponents() {
        return this.components;
    }

    @Ordered(order = 19)
    @Deprecatable
    @TypeMapped(value = IfcAppliedValue.class)
    @MemberName(value = "setComponents")
    public final void setComponents(IfcCollection<IfcAppliedValue> value) {
        this.components = value;
    }

    /**
     * Computed on each call, not cached: getModel() supplies the model, and findAll receives the
     * relationship class plus a new predicate bound to this value. A relationship added to the
     * model later therefore appears on the next call.
     */
    @Ordered(order = 20)
    @MemberName(value = "hasExternalReference")
    public final IfcCollection<IfcExternalReferenceRelationship> hasExternalReference() {
        return getModel().findAll(IfcExternalReferenceRelationship.class, new IfcAppliedValue$1(this));
    }
}
