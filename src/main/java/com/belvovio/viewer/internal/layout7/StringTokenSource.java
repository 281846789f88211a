/*
 * Token source over a string. current() advances the tokenizer before reading, including on the
 * first call, unless step() ran since the last current(); in that case it reads the same token
 * again.
 */
package com.belvovio.viewer.internal.layout7;

final class StringTokenSource extends ChainCursor {
    private TokenReader tokenizer;
    private boolean resetPending;

    StringTokenSource(String text) {
        this.tokenizer = new TokenReader(text);
    }

    @Override
    final Token current() {
        if (!this.resetPending) {
            this.tokenizer.advance();
        }

        this.resetPending = false;
        return this.tokenizer.read();
    }

    @Override
    final void step() {
        this.resetPending = true;
    }
}
