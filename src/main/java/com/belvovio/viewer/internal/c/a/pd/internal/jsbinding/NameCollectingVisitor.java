/*
 * Walks a parsed script tree and rewrites references to collected names so they go through this.
 * Most visit methods just forward to their child nodes in source order, while literals,
 * identifiers and other leaves stop the walk. The only change to the tree happens in
 * visitFunctionRef, which checks an Identifier target against the names list supplied by the
 * caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.BoolLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.NewArgument;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.BinaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ExpressionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.TryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ReturnTypeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.NumberLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.OptionalNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ArgumentListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ForStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ArrayAccessNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ForInStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.LabelledStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.FunctionDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.AssignNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.Identifier;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ElseBranchNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.SyntaxNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ArrayNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.TypeOfNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.DictionaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ReferenceNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.Program;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.IndexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.NameLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ParseNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ThisNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ConditionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScopeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.NewNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ReturnNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.WhileNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.WithNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.DoWhileNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ThrowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ObjectReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.PairNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.LinkedList;
import java.util.List;

public class NameCollectingVisitor implements NodeVisitor {
	/**
	 * Read only through contains; this class never adds or removes names.
	 */
	private List<String> names = new LinkedList<String>();

	/**
	 * The caller's list is kept by reference, so names it adds later still count for later visits.
	 */
	public NameCollectingVisitor(GenericList<String> names) {
		this.names = names;
	}

	/**
	 * Visits no child, so no rewriting happens below a Program reached here.
	 */
	public void visitStatements(Program program) {
	}

	/**
	 * The left subtree is fully walked before the right.
	 */
	public void visitExpression(PairNode pairNode) {
		pairNode.getLeft().accept(this);
		pairNode.getRight().accept(this);
	}

	/**
	 * Children are visited in list order.
	 */
	public void visitNullLiteral(ExpressionNode expressionNode) {
		for (ParseNode syntaxNode : expressionNode.getNodes()) {
			syntaxNode.accept(this);
		}
	}

	public void visitBoolLiteral(BoolLiteral boolLiteral) {
	}

	public void visitNumberLiteral(NumberLiteral numberLiteral) {
	}

	/**
	 * Only the expression is walked.
	 */
	public void visitStringLiteral(ArgumentListNode argumentListNode) {
		argumentListNode.getExpression().accept(this);
	}

	public void visitArrayLiteral(ArrayAccessNode arrayAccessNode) {
	}

	public void visitGroup(OptionalNode optionalNode) {
		optionalNode.getExpression().accept(this);
	}

	/**
	 * Target, binding and body are all visited without null checks, so each must be present.
	 */
	public void visitUnary(ForInStatement forInStatement) {
		forInStatement.getTarget().accept(this);
		forInStatement.getBinding().accept(this);
		forInStatement.getBody().accept(this);
	}

	/**
	 * All four parts are required here; an absent init, test or update would throw
	 * NullPointerException.
	 */
	public void visitBinary(ForStatement forStatement) {
		forStatement.getInit().accept(this);
		forStatement.getTest().accept(this);
		forStatement.getUpdate().accept(this);
		forStatement.getBody().accept(this);
	}

	public void visitVarDeclaration(FunctionDeclaration functionDeclaration) {
		functionDeclaration.getBody().accept(this);
	}

	/**
	 * Only the else branch may be null; condition and body are always visited.
	 */
	public void visitCall(ElseBranchNode functionCallNode) {
		functionCallNode.getCondition().accept(this);
		functionCallNode.getBody().accept(this);
		if (functionCallNode.getElseBranch() != null) {
			functionCallNode.getElseBranch().accept(this);
		}
	}

	public void visitIndex(IndexNode indexNode) {
		indexNode.getExpression().accept(this);
	}

	/**
	 * Initializer and argument list are optional; for each argument the value is walked before its
	 * name.
	 */
	public void visitNew(NewNode newNode) {
		newNode.getTarget().accept(this);
		if (newNode.getInitializer() != null) {
			newNode.getInitializer().accept(this);
		}
		if (newNode.getArguments() != null) {
			for (NewArgument argument : newNode.getArguments()) {
				argument.getValue().accept(this);
				argument.getName().accept(this);
			}
		}
	}

	/**
	 * Both body and handler must be non-null.
	 */
	public void visitTry(TryNode tryNode) {
		tryNode.getBody().accept(this);
		tryNode.getHandler().accept(this);
	}

	public void visitThrow(ThrowNode throwNode) {
		throwNode.getExpression().accept(this);
	}

	/**
	 * Reaches through the branch and fallback to their inner nodes, so neither wrapper may be
	 * null.
	 */
	public void visitWhile(WhileNode whileNode) {
		whileNode.getCondition().accept(this);
		whileNode.getBranch().getBody().accept(this);
		whileNode.getFallback().getExpression().accept(this);
	}

	/**
	 * Only the body is walked; nothing else on the scope node is visited.
	 */
	public void visitFor(ScopeNode scopeNode) {
		scopeNode.getBody().accept(this);
	}

	public void visitIf(ConditionNode conditionNode) {
		conditionNode.getCondition().accept(this);
		conditionNode.getBody().accept(this);
	}

	public void visitLabel(ObjectReference objectReference) {
		for (int i = 0; i < objectReference.getItems().size(); i++) {
			objectReference.getItems().get(i).accept(this);
		}
	}

	public void visitReturnType(ReturnTypeNode returnTypeNode) {
		for (ParseNode ifNode : returnTypeNode.getNodes()) {
			ifNode.accept(this);
		}
	}

	public void visitPropertyAccess(LabelledStatement labelledStatement) {
		labelledStatement.getBody().accept(this);
	}

	/**
	 * Example: target Identifier "total", operand a SyntaxNode, and "total" in names; the operand
	 * becomes an ArrayNode built from NameLiteral("total") and Identifier("this"). Any other
	 * target type, a missing target or a non-SyntaxNode operand leaves the node as it was.
	 */
	public void visitFunctionRef(ArrayNode arrayNode) {
		// The target is walked first, so rewrites inside it are done before this node is checked.
		if (arrayNode.getTarget() != null) {
			arrayNode.getTarget().accept(this);
		}
		// a collected name used as a plain identifier is rewritten to this.name
		if ((arrayNode.getOperand() instanceof SyntaxNode)
				&& (arrayNode.getTarget() instanceof Identifier)) {
			Identifier name = (Identifier) arrayNode.getTarget();
			// List.contains uses equals, so the match is exact and case-sensitive.
			if (names.contains(name.getName())) {
				arrayNode.setOperand(new ArrayNode(new NameLiteral(name.getName()), new Identifier(
						"this")));
			}
		}
		// Runs after any replacement, so the new ArrayNode is walked instead of the replaced
		// SyntaxNode.
		arrayNode.getOperand().accept(this);
	}

	public void visitDelete(SyntaxNode syntaxNode) {
		for (int i = 0; i < syntaxNode.getArguments().size(); i++) {
			syntaxNode.getArguments().get_Item(i).accept(this);
		}
	}

	public void visitAssign(AssignNode assignNode) {
		assignNode.getExpression().accept(this);
	}

	public void visitSwitch(NameLiteral nameLiteral) {
	}

	/**
	 * Object, key and value are walked in that order, and none is optional.
	 */
	public void visitBreak(ReferenceNode2 referenceNode2) {
		referenceNode2.getObject().accept(this);
		referenceNode2.getKey().accept(this);
		referenceNode2.getValue().accept(this);
	}

	public void visitIdentifier(Identifier identifier) {
	}

	public void visitTypeOf(TypeOfNode typeOfNode) {
		// Each entry's value is cast to Handler, so a non-Handler value throws ClassCastException.
		for (DictionaryEntry2 entry : typeOfNode.getEntries()) {
			((Handler) entry.getValue()).accept(this);
		}
	}

	/**
	 * The target is walked before the arguments, which are read by index with get_Item.
	 */
	public void visitContinue(DictionaryNode dictionaryNode) {
		dictionaryNode.getTarget().accept(this);
		for (int i = 0; i < dictionaryNode.getArguments().size(); i++) {
			dictionaryNode.getArguments().get_Item(i).accept(this);
		}
	}

	public void visitObjectLiteral(BinaryNode binaryNode) {
		binaryNode.getLeft().accept(this);
		binaryNode.getRight().accept(this);
	}

	/**
	 * Target, scope and body, in that order, none null-checked.
	 */
	public void visitWith(WithNode withNode) {
		withNode.getTarget().accept(this);
		withNode.getScope().accept(this);
		withNode.getBody().accept(this);
	}

	/**
	 * Only the body is visited.
	 */
	public void visitDoWhile(DoWhileNode doWhileNode) {
		doWhileNode.getBody().accept(this);
	}

	/**
	 * Stops the walk; a return node's contents are not visited.
	 */
	public void visitReturn(ReturnNode returnNode) {
	}

	public void visitThis(ThisNode thisNode) {
	}

	public void visitEach(ParseNode syntaxNode) {
	}

}
