/*
 * Accepts a pen only when its compound array is null or empty; any other pen is rejected with an
 * explanatory NamedNode.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.shapes4.NamedNode;
import com.belvovio.viewer.internal.paint4.Pen;

class CompoundArrayValidator
{
    /**
     * errorOut needs at least one slot: index 0 is written on both paths, with null on success.
     */
    public boolean validateCompoundArray(Pen pen, NamedNode[] errorOut)
    {
        if (pen.getCompoundArray() == null || pen.getCompoundArray().length == 0)
        {
            errorOut[0] = null;
            return true;
        }
        errorOut[0] = new NamedNode("The property DrPen.CompoundArray is not supported during rendering to the PDF document.");
        return false;
    }
}
