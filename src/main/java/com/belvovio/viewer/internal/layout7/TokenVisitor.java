/*
 * Callbacks for walking text fragments. visitText receives a fragment with its text and start
 * offset. Each other method reports one kind of event on a fragment, and visitFlag also carries a
 * boolean.
 */
package com.belvovio.viewer.internal.layout7;

interface TokenVisitor {
    void visitText(TextFont textFragment, String text, int start) throws Exception;
    
    void visitStart(TextFont textFragment) throws Exception;

    void visitEnd(TextFont textFragment) throws Exception;
    
    void visitAlignment(TextFont textFragment) throws Exception;

    void visitSpacing(TextFont textFragment) throws Exception;

    void visitColor(TextFont textFragment) throws Exception;

    void visitShading(TextFont textFragment) throws Exception;

    void visitBackground(TextFont textFragment) throws Exception;

    void visitFinish(TextFont textFragment) throws Exception;

    void visitFlag(TextFont textFragment, boolean b) throws Exception;
}
