/*
 * Walks a compiled script block and records its function definitions as members of a target cell.
 * Named function declarations, and plain-name assignments of a function value, each become a
 * ScriptObject built from the definition's params, name and body, stored on the cell. The
 * collector also serves as its own call frame, keeping the last produced value in current, which
 * the assignment visit reads after visiting its right-hand side. After the block's statements run,
 * each recorded function name gets a ScopeRewriter that is given the full list of recorded names.
 * Other node kinds are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ThisArg;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptEmptyStatement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptContinue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptWith;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNull;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptMember;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNumberLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptSymbol;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptTemplate;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptRegExp;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptPairLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArrayLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNew;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptDelete;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptTypeof;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptFunctionExpression;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptUnary;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptBinary;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptCompare;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptLogical;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptPostfix;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptPrefix;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptLoop;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptDefault;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptAssign;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptReturn;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptFunctionDef;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptStringLiteral;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptRuntime;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.CallFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.FunctionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptScope;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.IndexedPair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

class ReferenceCollector implements ScriptVisitor, CallFrame
{
	/**
	 * Receives every collected member, and later supplies the nodes the rewriters are attached to.
	 */
	private ScriptArray cell;
	private ScriptRuntime scope;
	private PropertyValue current;

	/**
	 * Names of the collected functions; filled during the statement pass and read only after it.
	 */
	private GenericList<String> references = new GenericList<String>();

	public ReferenceCollector(ScriptArray node, ScriptRuntime scope)
	{
		cell = node;
		this.scope = scope;
	}

	@Override
	public void visitBlock(ScriptBlock arg0)
	{
		// Statements run with this collector as their frame, so the visits below share the current
		// value.
		Iterator iterator = arg0.getStatements().iterator();
		while (iterator.hasNext())
		{
			((FunctionBase)iterator.next()).execute(this);
		}

		// Rewriters are attached only after all statements, so each gets the list once it holds
		// every name; with functions f and g, both f and g get a rewriter handed the list [f, g].
		if (references.size() != 0)
		{
			for (String name : references)
			{
				// Each recorded name was stored with a createNode result, a ScriptObject, which
				// this cast relies on.
				ScriptObject node = (ScriptObject)cell.getItem(name);
				ScopeRewriter dependency = new ScopeRewriter(references);
				node.getChildren().addChild(dependency);
			}
		}
	}

	@Override
	public void visit(ScriptAssign arg0)
	{
		// Cleared first so that a value left by an earlier statement cannot be recorded under this
		// name.
		setValue(null);
		// Only kind 0 visits the right-hand side; any other kind leaves the value null, so nothing
		// is recorded.
		switch (arg0.getKind())
		{
			case 0:
			{
				arg0.getValue().accept(this);
				break;
			}
		}

		if (getValue() != null)
		{
			// A name that is not already a symbol is wrapped in one, so the string-literal check
			// below applies either way.
			ScriptSymbol symbol = TypeHelper.cast(arg0.getName(), ScriptSymbol.class);
			if (symbol == null)
			{
				symbol = new ScriptSymbol(arg0.getName(), null);
			}

			// only assignments to a plain member name are recorded on the cell
			if (symbol.getValue() instanceof ScriptStringLiteral)
			{
				String virtual = ((ScriptStringLiteral)symbol.getValue()).getValue();
				// The name goes to the rewriter list only when the value is a function definition,
				// but the member itself is stored in either case.
				if (getValue() instanceof ScriptFunctionDef)
				{
					references.addItem(virtual);
				}

				PropertyValue form = getValue();
				cell.addMember(virtual, form);
				// Leaves the value set for an enclosing assignment; in a = b = function(){}, the
				// inner visit stores b, then the outer one stores a with the same node.
				setValue(form);
			}
		}
	}

	@Override
	public void visit(NodeList arg0)
	{
	}

	@Override
	public void visit(ScriptElement arg0)
	{
	}

	@Override
	public void visit(ScriptBreak arg0)
	{
	}

	@Override
	public void visit(ScriptEmptyStatement arg0)
	{
	}

	@Override
	public void visit(ScriptContinue arg0)
	{
	}

	@Override
	public void visit(ScriptWith arg0)
	{
		// Only the body is visited; the with-object expression is not.
		arg0.getBody().accept(this);
	}

	@Override
	public void visit(ScriptLiteral arg0)
	{
	}

	@Override
	public void visit(ScriptNull arg0)
	{
	}

	@Override
	public void visit(ScriptNamedNode arg0)
	{
		// Function declarations are always recorded, unlike assignments, which must pass the name
		// checks above.
		cell.addMember(arg0.getName(), createNode((ScriptFunctionDef) arg0));
		references.addItem(arg0.getName());
	}

	@Override
	public void visit(ScriptMember arg0)
	{
	}

	@Override
	public void visit(ScriptNumberLiteral arg0)
	{
	}

	@Override
	public void visit(ScriptBoolean arg0)
	{
	}

	@Override
	public void visit(ScriptTemplate arg0)
	{
	}

	@Override
	public void visit(ScriptRegExp arg0)
	{
	}

	@Override
	public void visit(ScriptPairLiteral arg0)
	{
	}

	@Override
	public void visit(ScriptArrayLiteral arg0)
	{
	}

	@Override
	public void visit(ScriptNew arg0)
	{
	}

	@Override
	public void visit(ScriptDelete arg0)
	{
	}

	@Override
	public void visit(ScriptTypeof arg0)
	{
	}

	@Override
	public void visit(ScriptFunctionExpression arg0)
	{
		// Only the value is set; storing it under a name is left to the enclosing assignment.
		setValue(createNode((ScriptFunctionDef) arg0));
	}

	@Override
	public void visit(ScriptSymbol arg0)
	{
	}

	@Override
	public void visit(ScriptUnary arg0)
	{
	}

	@Override
	public void visit(ScriptBinary arg0)
	{
	}

	@Override
	public void visit(ScriptCompare arg0)
	{
	}

	@Override
	public void visit(ScriptPostfix arg0)
	{
	}

	@Override
	public void visit(ScriptStringLiteral arg0)
	{
	}

	@Override
	public void visit(ScriptLogical arg0)
	{
	}

	@Override
	public void visit(ScriptPrefix arg0)
	{
	}

	@Override
	public void visit(ScriptDefault arg0)
	{
	}

	@Override
	public void visit(ScriptReturn arg0)
	{
	}

	@Override
	public void visit(ScriptProperty arg0)
	{
	}

	@Override
	public void visit(ScriptLoop arg0)
	{
	}

	@Override
	public void visit(IndexedPair arg0)
	{
	}

	@Override
	public void visitBase(FunctionBase arg0)
	{
	}

	@Override
	public boolean isStatic()
	{
		return false;
	}

	@Override
	public PropertyValue getValue()
	{
		return current;
	}

	@Override
	public void setValue(PropertyValue value)
	{
		current = value;
	}

	/**
	 * This and the other frame queries below give null; only getValue, setValue and getScope carry
	 * state.
	 */
	@Override
	public ThisArg getNothing()
	{
		return null;
	}

	@Override
	public ScriptContext getScope()
	{
		// Returns the runtime given to the constructor as a ScriptContext; createNode uses its
		// factory.
		return scope;
	}

	@Override
	public PropertyValue getDefault()
	{
		return null;
	}

	@Override
	public PropertyValue resolve(PropertyValue otherRef)
	{
		return null;
	}

	public ScriptScope getEmpty()
	{
		return null;
	}

	@Override
	public void visitCall(ScriptObject arg0, ThisArg arg1, PropertyValue[] arg2)
	{
	}

	/**
	 * Copies the definition's params, name and body onto a fresh object from the scope's factory;
	 * the body is not run here.
	 */
	private ScriptObject createNode(ScriptFunctionDef function)
	{
		ScriptObject node = getScope().getFactory().create();
		node.setParams(function.getParams());
		node.setName(function.getName());
		node.setBody(function.getBody());
		return node;
	}
}
