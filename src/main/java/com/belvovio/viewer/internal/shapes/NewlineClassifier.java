/*
 * Picks the handler's next state from the first character of the first token: a newline or
 * carriage return selects plusState, an ampersand endState and anything else commaState, each
 * returning 1.
 */
package com.belvovio.viewer.internal.shapes;

class NewlineClassifier extends ExecutableCommand {
    public NewlineClassifier(PageRenderer handler) {
        this.handler = handler;
    }

    @Override
    public int execute(String[] token) {
        // An empty token leaves the state unchanged and returns -1.
        if (token[0].length() == 0) return -1;

        switch (token[0].charAt(0)) {
            case '\n':
            case '\r':
                handler.currentState = handler.plusState;
                return 1;
            case '&':
                handler.currentState = handler.endState;
                return 1;
            default:
                handler.currentState = handler.commaState;
                return 1;
        }
    }
}
