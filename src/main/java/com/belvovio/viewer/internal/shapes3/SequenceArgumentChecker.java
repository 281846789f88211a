/*
 * Validates arguments for animation sequence helpers by rejecting null inputs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationNode2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException;

/// <summary>
/// Checks for arguments in auxiliary methods above animation sequence.
/// </summary>
class SequenceArgumentChecker {
    public static void checkSequenceArguments(SequenceCollection sequenceCollection, AnimationNode2 seqElement,
                                              StyleHolder2 styleHolder) {
        // Throws ArgumentNullException naming the first null argument, checking the collection and
        // then the element. styleHolder is not checked, so a null styleHolder passes.
        if (sequenceCollection == null)
            throw new ArgumentNullException("sequenceCollection");

        if (seqElement == null)
            throw new ArgumentNullException("seqElement");
    }
}
