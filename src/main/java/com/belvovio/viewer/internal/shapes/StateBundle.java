/*
 * Groups six state references into one package-visible holder with no behavior; callers read and
 * assign the fields directly.
 */
package com.belvovio.viewer.internal.shapes;

class StateBundle
{
    PageState pageState;
    ChartReference lineState;
    CellBorders wordState;
    FormatRecord tableState;
    FillStyle styleState;
    ProtectionState frameState;
}
