/*
 * A math node holding four node lists, one each for display, text, script and script-script style;
 * render prints them in that order and dispose drops them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class MathChoiceNode extends MathNode {
    MathChoiceNode() {
        super(15);
    }

    private GenericList<MathNode> display;

    GenericList<MathNode> getDisplay() {
        return display;
    }

    /**
     * Keeps the caller's list object itself, as the other three setters do, so later edits to that
     * list show through the getter.
     */
    void setDisplay(GenericList<MathNode> value) {
        display = value;
    }

    private GenericList<MathNode> text;

    GenericList<MathNode> getText() {
        return text;
    }

    void setText(GenericList<MathNode> value) {
        text = value;
    }

    private GenericList<MathNode> script;

    GenericList<MathNode> getScript() {
        return script;
    }

    void setScript(GenericList<MathNode> value) {
        script = value;
    }

    private GenericList<MathNode> scriptScript;

    GenericList<MathNode> getScriptScript() {
        return scriptScript;
    }

    void setScriptScript(GenericList<MathNode> value) {
        scriptScript = value;
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.printCommand("mathchoice");
        visitor.printSubsidiary(this.display, "D");
        visitor.printSubsidiary(this.text, "T");
        visitor.printSubsidiary(this.script, "S");
        visitor.printSubsidiary(this.scriptScript, "s");
    }

    @Override
    public void dispose() {
        display = null;
        text = null;
        script = null;
        scriptScript = null;
    }

    @Override
    MathNode copy() {
        throw new NotSupportedException4();
    }
}
