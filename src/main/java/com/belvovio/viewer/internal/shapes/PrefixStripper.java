package com.belvovio.viewer.internal.shapes;

/**
 * Removes the first two characters of the text and resets the handler's current state to its parse state.
 */
class PrefixStripper extends ExecutableCommand {
    public PrefixStripper(PageRenderer handler) {
        this.handler = handler;
    }

    /**
     * text[0] needs at least two characters, or substring throws. The page is drawn before the
     * state resets, and the result is always 1.
     */
    @Override
    public int execute(String[] text) throws Exception {
        text[0] = text[0].substring(2);
        handler.drawPage();
        handler.currentState = handler.parseState;
        return 1;
    }
}
