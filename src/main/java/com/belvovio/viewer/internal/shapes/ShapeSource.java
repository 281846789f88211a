/*
 * Interface pairing getPath, which returns a FormulaEvaluator, with a no-argument finish.
 */
package com.belvovio.viewer.internal.shapes;

interface ShapeSource
{
    FormulaEvaluator getPath();
    
    void finish();
}
