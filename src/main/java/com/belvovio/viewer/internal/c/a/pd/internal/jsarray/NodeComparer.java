package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Comparator;

@MarkerAttribute
public class NodeComparer implements Comparator {
    private CallFrame frame;
    private ScriptObject script;

    public CallFrame getFrame() {
        return this.frame;
    }

    public void setFrame(CallFrame value) {
        this.frame = value;
    }

    public ScriptObject getScript() {
        return this.script;
    }

    public void setScript(ScriptObject value) {
        this.script = value;
    }

    public NodeComparer(CallFrame frame, ScriptObject script) {
        this.frame = frame;
        this.script = script;
    }

    public int compareValues(PropertyValue lhs, PropertyValue rhs) {
        this.getFrame().setFunction(this.getScript());

        // Compare values
        IGenericList arguments = new GenericList<Object>();
        arguments.addItem(new ValueNode(lhs, 1));
        arguments.addItem(new ValueNode(rhs, 1));
        // Create a new arguments node.
        ArgumentsNode argumentsEval = new ArgumentsNode(arguments);

        // Let the caller visit this new node so that the script
        // is executed.
        argumentsEval.accept((NodeVisitor) this.getFrame());

        // Retrieve the result
        return MathHelper.toInt(this.getFrame().getResult().toNumber());
    }

    public int compareObjects(Object lhs, Object rhs) {
        this.getFrame().setFunction(this.getScript());

        // Compare values
        IGenericList arguments = new GenericList<Object>();
        arguments.addItem(new ValueNode((PropertyValue) lhs, 1));
        arguments.addItem(new ValueNode((PropertyValue) rhs, 1));
        // Create a new arguments node.
        ArgumentsNode argumentsEval = new ArgumentsNode(arguments);

        // Let the caller visit this new node so that the script
        // is executed.
        argumentsEval.accept((NodeVisitor) this.getFrame());

        // Retrieve the result
        return MathHelper.toInt(this.getFrame().getResult().toNumber());
    }


    @Override
    public int compare(Object x, Object y) {
        return this.compareValues((PropertyValue) x, (PropertyValue) y);
    }
}
