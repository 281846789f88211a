/*
 * Lists property set template kinds, four PSET_ values then three QTO_ values, with NOTDEFINED
 * last and no USERDEFINED.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcPropertySetTemplateTypeEnum
{
    PSET_TYPEDRIVENONLY,
    PSET_TYPEDRIVENOVERRIDE,
    PSET_OCCURRENCEDRIVEN,
    PSET_PERFORMANCEDRIVEN,
    QTO_TYPEDRIVENONLY,
    QTO_TYPEDRIVENOVERRIDE,
    QTO_OCCURRENCEDRIVEN,
    NOTDEFINED
}
