/*
 * Wraps a Paragraph2 as a DelegateArgument, keeping it in a final field that is set once at
 * construction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DelegateArgument;

class RenderContextHolder extends DelegateArgument {
    private final Paragraph2 owner;

    RenderContextHolder(Paragraph2 owner) {
        this.owner = owner;
    }
}
