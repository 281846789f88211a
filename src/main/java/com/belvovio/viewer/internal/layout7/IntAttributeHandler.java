/*
 * Handles token code 122 and ignores every other code. matchToken claims such tokens, readToken
 * parses an integer from the buffer into storedValue, and writeToken stores the buffer's text in
 * host under that integer. readToken must run before writeToken, or the key is 0.
 */
package com.belvovio.viewer.internal.layout7;

final class IntAttributeHandler extends ContextHandler {
    private int storedValue;

    IntAttributeHandler(Registrar registrar) {
        super(registrar);
    }

    @Override
    final void readToken(TokenBuffer buffer)
      throws Exception {
        switch (getDocument().getValue()) {
            case (122): {
                storedValue = buffer.parseInt();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    final void writeToken(TokenBuffer buffer) {
        switch (getDocument().getValue()) {

            case (122): {
                host.put(storedValue, buffer.getText());
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    final ContextHandler matchToken(NamedValue2 t) {
        switch (t.getValue()) {

            case (122): {
                return this;
            }
            default: {
                return null;
            }
        }
    }
}
