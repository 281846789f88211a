/*
 * Binds names in a script scope from a parsed statement list without running any of it. Each
 * top-level statement is visited. visitVarDeclaration stores a function object directly, and
 * visitExpression stores whatever its right side produced under an identifier on the left. The
 * visit methods share currentValue: visitExpression clears it, a function-producing visit sets it,
 * then visitExpression reads it. Function names are recorded as they are bound. Once the first
 * pass ends, visitStatements runs a NameCollectingVisitor over the body of each recorded function.
 * Of the CallContext members, only getEngine returns a real value, which createFunctionObject
 * uses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.BinaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ExpressionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.BoolLiteralNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.TryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.ReturnTypeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.NumberLiteralNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.OptionalNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ArgumentListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ForStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ArrayAccessNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ForInStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.LabelledStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.FunctionDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.FunctionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.JsRuntime;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsRealm;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.FunctionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.AssignNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.IdentifierNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ElseBranchNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.CallContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsArrayLike;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.SyntaxNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ArrayNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.TypeOfNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.DictionaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ReferenceNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.StatementList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.IndexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.SwitchNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ParseNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.ThisNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.CallTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ConditionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScopeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.NewNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.ReturnNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.WhileNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.WithNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.DoWhileNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.ThrowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.PairNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ObjectReference;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Visits the binding element specified, following the structure to figure out what refers to what.
/// </summary>
class BindingVisitor implements NodeVisitor, CallContext {
    /**
     * Scope that receives every binding; the second pass reads function objects back from it by
     * name.
     */
    private JsArrayLike scope;
    private JsRuntime engine;
    /**
     * Value produced by the most recent visit; null means nothing bindable was found.
     */
    private JsValue currentValue;
    /**
     * Names of bound functions, appended in visit order and read by the second pass.
     */
    private GenericList<String> names = new GenericList<String>();

    /**
     * Bindings are written into the given scope directly.
     */
    public BindingVisitor(JsArrayLike scope, JsRuntime engine) {
        this.scope = scope;
        this.engine = engine;
    }

    /**
     * Visits each statement in order, then runs the second pass. The second pass has to come after
     * the loop because names is only filled while statements are visited.
     */
    public void visitStatements(StatementList statements) {
        for (ParseNode statement : statements.getStatements()) {
            statement.accept(this);
        }

        // Second pass over the functions collected by name.
        if (names.size() != 0) {
            for (String name : names) {
                // The cast requires each recorded name to map to a FunctionObject in scope at this
                // point.
                FunctionObject function = (FunctionObject) scope.get(name);

                // A fresh visitor is built for each function, given the shared names list.
                NameCollectingVisitor visitor = new NameCollectingVisitor(names);
                function.getBody().accept(visitor);
            }
        }
    }

    /**
     * Only index 0 visits the right side. currentValue is cleared first, so the check below sees
     * only what this visit set.
     */
    public void visitExpression(PairNode node) {
        setCurrentValue(null);
        // Example: for index 0 with a right side handled by visitPropertyAccess, currentValue
        // becomes a new function object and gets bound. For index 1, or for a literal right side,
        // it stays null and nothing is bound.
        switch (node.getIndex()) {
            case 0:
                node.getRight().accept(this);
                break;
            default:
                break;
        }
        // if there's a new value, and the LHS is an identifier, assign it
        if (getCurrentValue() != null) {
            // A left side that is not an ArrayNode is wrapped in a new one with a null second
            // argument, so the identifier test below reads getExpression the same way for both
            // shapes.
            ArrayNode arrayNode = TypeHelper.tryCast(node.getLeft(), ArrayNode.class);
            if (arrayNode == null) {
                arrayNode = new ArrayNode(node.getLeft(), null);
            }
            // Only identifier targets bind; any other left side leaves scope untouched.
            if (arrayNode.getExpression() instanceof IdentifierNode) {
                String name = ((IdentifierNode)arrayNode.getExpression()).getName();
                if (getCurrentValue() instanceof FunctionNode) {
                    // remember the name for the second pass
                    names.addItem(name);
                }

                JsValue value = getCurrentValue();
                scope.put(name, value);
                // The value is set again after the store so the caller sees the bound value as
                // this visit's result.
                setCurrentValue(value);
            }
        }
    }

    /**
     * Literal visits set nothing, so a literal right side leaves currentValue null and
     * visitExpression binds nothing.
     */
    public void visitNullLiteral(ExpressionNode node) {}

    public void visitBoolLiteral(BoolLiteralNode node) {}

    public void visitNumberLiteral(NumberLiteralNode node) {}

    public void visitStringLiteral(ArgumentListNode node) {}

    public void visitArrayLiteral(ArrayAccessNode node) {}

    /**
     * Unwraps a group so a grouped function expression still sets currentValue.
     */
    public void visitGroup(OptionalNode group) {
        group.getExpression().accept(this);
    }

    /**
     * These visits are empty, so the children of such nodes are not searched for bindings in the
     * first pass. That includes the bodies of loops, conditionals and try blocks.
     */
    public void visitBinary(ForStatement node) {}

    public void visitUnary(ForInStatement node) {}

    /**
     * Requires the node to also be a FunctionNode, or the cast fails. Storing the result is left
     * to visitExpression.
     */
    public void visitPropertyAccess(LabelledStatement node) {
        setCurrentValue(createFunctionObject((FunctionNode) node));
    }

    /**
     * Binds under the declared name without touching currentValue, and queues the name for the
     * second pass.
     */
    public void visitVarDeclaration(FunctionDeclaration node) {
        scope.put(node.getName(), createFunctionObject((FunctionNode) node));
        names.addItem(node.getName());
    }

    public void visitCall(ElseBranchNode node) {}

    public void visitIndex(IndexNode node) {}

    public void visitNew(NewNode node) {}

    public void visitTry(TryNode node) {}

    public void visitThrow(ThrowNode node) {}

    public void visitWhile(WhileNode node) {}

    public void visitFor(ScopeNode node) {}

    public void visitIf(ConditionNode node) {}

    public void visitLabel(ObjectReference node) {}

    public void visitReturnType(ReturnTypeNode node) {}

    public void visitFunctionRef(ArrayNode node) {}

    public void visitDelete(SyntaxNode node) {}

    public void visitAssign(AssignNode node) {}

    public void visitSwitch(SwitchNode node) {}

    public void visitBreak(ReferenceNode2 node) {}

    public void visitIdentifier(IdentifierNode node) {}

    public void visitTypeOf(TypeOfNode node) {}

    public void visitContinue(DictionaryNode node) {}

    public void visitObjectLiteral(BinaryNode node) {}

    public void visitWith(WithNode node) {}

    public void visitDoWhile(DoWhileNode node) {}

    public void visitReturn(ReturnNode node) {}

    public void visitThis(ThisNode node) {}

    public void visitEach(ParseNode node) {}

    public boolean isSkipped() {
        return false;
    }

    public JsValue getCurrentValue() {
        return currentValue;
    }


    public void setCurrentValue(JsValue value) {
        currentValue = value;
    }

    /**
     * The CallContext members from here on return null or do nothing, except getEngine.
     * createFunctionObject uses getEngine to reach the function constructor.
     */
    public JsObject getDefaultArgs() {
        return null;
    }

    public JsRealm getEngine() {
        return engine;
    }

    public JsValue getDefaultValue() {
        return null;
    }

    public JsValue wrapValue(JsValue value) {
        return null;
    }

    public CallTarget getTarget() {
        return null;
    }

    public void callFunction(FunctionObject target, JsObject defaultScope, JsValue[] args) {
    }

    /**
     * Copies the node's parameters, name and body into a new function object. The body kept here
     * is what the second pass later visits through getBody.
     */
    private FunctionObject createFunctionObject(FunctionNode node) {
        FunctionObject function = getEngine().getFunctionConstructor().createFunction();
        function.setParameters(node.getParameters());
        function.setName(node.getName());
        function.setBody(node.getBody());

        return function;
    }

}
