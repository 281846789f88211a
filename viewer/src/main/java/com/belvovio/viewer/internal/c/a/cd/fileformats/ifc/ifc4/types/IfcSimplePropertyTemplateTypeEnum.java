/*
 * Lists six P_ template kinds followed by six Q_ kinds, with no USERDEFINED or NOTDEFINED.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcSimplePropertyTemplateTypeEnum
{
    P_SINGLEVALUE,
    P_ENUMERATEDVALUE,
    P_BOUNDEDVALUE,
    P_LISTVALUE,
    P_TABLEVALUE,
    P_REFERENCEVALUE,
    Q_LENGTH,
    Q_AREA,
    Q_VOLUME,
    Q_COUNT,
    Q_WEIGHT,
    Q_TIME
}
