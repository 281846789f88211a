/*
 * Walks a script syntax tree and rewrites bare identifiers whose names appear in a given list into
 * member accesses on 'this', changing the tree in place. Each visit method descends into the
 * node's children in a fixed order. Leaf nodes such as literals, constants, names, identifiers,
 * empty nodes and break nodes stop the descent. Only visit(AccessNode) changes anything; the other
 * methods exist to reach every access node. The list passed to the constructor is held by
 * reference, so later changes to it affect later walks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NodeSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.StatementList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.Literal;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.Constant;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.UnaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.TypeofNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.TernaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.WrapperNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.AssignNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NewNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.IfNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.IdentifierNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ParenNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ObjectLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ArrayLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.AccessNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ArgumentList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.EmptyNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.BlockNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NameNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PairNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.TripleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ReturnNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ForNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ExprStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.MemberAccess;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.FunctionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ThrowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.LoopNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.BinaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.SpreadNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NodeList2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.IndexedPair;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ChainNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

import java.util.LinkedList;
import java.util.List;

public class ScopeRewriter implements ScriptVisitor {
    private List<String> names = new LinkedList<String>();

    public ScopeRewriter(GenericList<String> names) {
        // Lookups use contains, so duplicate names are harmless and a name must match exactly.
        this.names = names;
    }

    /**
     * Block nodes, node sequences and base function nodes are not descended into, so identifiers
     * inside them are left unchanged.
     */
    @Override
    public void visit(BlockNode node) {
    }

    @Override
    public void visit(StatementList node) {
        // Each item is visited in list order, so earlier statements are rewritten first.
        for (FunctionBase item : node.getItems())
            item.accept(this);
    }

    @Override
    public void visit(ChainNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
    }

    @Override
    public void visit(DefaultBlock node) {
        for (int i = 0; i < node.getItems().size(); i++)
            node.getItems().get(i).accept(this);
    }

    @Override
    public void visit(NodeSequence node) {
    }

    @Override
    public void visit(Literal node) {
    }

    @Override
    public void visit(IndexedPair node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
    }

    @Override
    public void visit(Constant node) {
    }

    @Override
    public void visit(UnaryNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(TypeofNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(TernaryNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        node.getThird().accept(this);
    }

    @Override
    public void visit(WrapperNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(AssignNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        node.getThird().accept(this);
        node.getFourth().accept(this);
    }

    @Override
    public void visit(NewNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(IfNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        // The third part is optional and may be null.
        if (node.getThird() != null) {
            node.getThird().accept(this);
        }
    }

    @Override
    public void visit(ForNode node) {
        node.getFirst().accept(this);
        // The second part and the item list are optional. Within each entry the value is visited
        // before the key.
        if (node.getSecond() != null) {
            node.getSecond().accept(this);
        }
        if (node.getItems() != null) {
            for (PropertyEntry value : node.getItems()) {
                value.getValue().accept(this);
                value.getKey().accept(this);
            }
        }
    }

    @Override
    public void visit(BinaryNode node) {
        // The value side is visited before the first operand.
        node.getValue().accept(this);
        node.getFirst().accept(this);
    }

    @Override
    public void visit(ThrowNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(MemberAccess node) {
        node.getFirst().accept(this);
        // Only the first child of the second part and of the third part is visited.
        node.getSecond().getFirst().accept(this);
        node.getThird().getFirst().accept(this);
    }

    @Override
    public void visit(SpreadNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(LoopNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
    }

    @Override
    public void visit(NodeList2 node) {
        for (FunctionBase item : node.getItems())
            item.accept(this);
    }

    @Override
    public void visit(IdentifierNode node) {
    }

    @Override
    public void visit(ParenNode node) {
        node.getChild().accept(this);
    }

    @Override
    public void visit(ObjectLiteral node) {
        // Only property values are visited, so keys are never rewritten.
        for (DictionaryEntry2<ScriptNode, ScriptNode> entry : node.getItems()) {
            entry.getValue().accept(this);
        }
    }

    @Override
    public void visit(ArrayLiteral node) {
        node.getTarget().accept(this);
        for (int i = 0; i < node.getItems().size(); i++)
            node.getItems().get_Item(i).accept(this);
    }

    @Override
    public void visit(AccessNode node) {
        // The second part may be null. When present, it is walked before any rewrite check.
        if (node.getSecond() != null)
            node.getSecond().accept(this);

        // A bare identifier listed in names is rewritten into an access on "this"
        if (node.getFirst() instanceof ArgumentList &&
                node.getSecond() instanceof IdentifierNode) {
            IdentifierNode identifierNode = (IdentifierNode) node.getSecond();
            if (names.contains(identifierNode.getName())) {
                // Example: with names holding 'count', an access whose first part is an argument
                // list and whose second part is the identifier 'count' gets, as its new first
                // part, an AccessNode of NameNode 'count' and IdentifierNode 'this'.
                node.setFirst(new AccessNode(
                        new NameNode(identifierNode.getName()), new IdentifierNode("this")));
            }
        }
        // If a rewrite happened, this visits the new node. Its first part is a NameNode, not an
        // ArgumentList, so it is not rewritten again and the walk cannot loop.
        node.getFirst().accept(this);
    }

    @Override
    public void visit(ArgumentList node) {
        // Each argument is visited in order, so identifiers passed as arguments are rewritten too.
        for (int i = 0; i < node.getItems().size(); i++)
            node.getItems().get_Item(i).accept(this);
    }

    @Override
    public void visit(EmptyNode node) {
    }

    @Override
    public void visit(NameNode node) {
    }

    @Override
    public void visit(PairNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        // All three parts are visited, and none of them may be null here.
        node.getThird().accept(this);
    }

    @Override
    public void visit(TripleNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        node.getThird().accept(this);
    }

    @Override
    public void visit(ReturnNode node) {
        // Return and expression statements only forward to their single child, which must not be
        // null.
        node.getChild().accept(this);
    }

    @Override
    public void visit(ExprStatement node) {
        node.getChild().accept(this);
    }

    @Override
    public void visitBase(FunctionBase node) {
    }

    @Override
    public void visit(BreakNode node) {
    }
}
