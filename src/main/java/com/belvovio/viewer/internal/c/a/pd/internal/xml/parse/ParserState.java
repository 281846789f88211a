/*
 * Holds mutable parse state: a stack of element names, the source node, and two JsObject slots
 * named current and pending. No field is initialized here, so each one stays null until its setter
 * runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xml.parse;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ParseNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.util.Stack;

@MarkerAttribute()
public class ParserState extends ObjectBase {

    /**
     * The getter returns the stored stack itself, so pushes and pops made through it change this
     * state, while the setter swaps in a different stack.
     */
    private Stack<String> elementStack;

    public Stack<String> getElementStack() {
        return elementStack;
    }

    public void setElementStack(Stack<String> elementStack) {
        this.elementStack = elementStack;
    }

    private ParseNode source;

    public ParseNode getSource() {
        return source;
    }

    public void setSource(ParseNode source) {
        this.source = source;
    }

    private JsObject current;

    public JsObject getCurrent() {
        return current;
    }

    public void setCurrent(JsObject current) {
        this.current = current;
    }

    private JsObject pending;

    public JsObject getPending() {
        return pending;
    }

    public void setPending(JsObject pending) {
        this.pending = pending;
    }
}
