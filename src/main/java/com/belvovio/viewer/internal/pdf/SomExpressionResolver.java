/*
 * Binds PenContext for scripts. build declares two local functions and nine attributes, and
 * invokeFunction maps each call name to a resolver operation, wrapping returned objects with their
 * runtime type. Its parent is the shared object type rather than the container schema.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.javascript.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class SomExpressionResolver extends FunctionBuilderBase
{
	@Override
	public void build()
	{
		// These names must match RESOLVER_FUNCTION_NAMES, where resolveNode and resolveNodes are
		// indexes 0 and 1.
		declareLocal("resolveNode");
		declareLocal("resolveNodes");
		declareAttribute("all", 1);
		declareAttribute("classAll", 1);
		declareAttribute("classIndex", 1);
		declareAttribute("index", 1);
		declareAttribute("name", 3);
		declareAttribute("nodes", 1);
		declareAttribute("parent", 1);
		declareAttribute("somExpression", 1);
		declareAttribute("this", 1);
	}

	@Override
	public RuntimeType getReturnType()
	{
		return SOM_RESOLVER_TYPE;
	}

	@Override
	protected JsValue invokeFunction(String name, JsValue source, JsValue[] args)
	{
		final PenContext resolver = (PenContext)source.unwrap();
		final JsValue value;
		// For example, get_name is index 5 and returns the resolver's name as a string. get_all,
		// get_classAll and get_classIndex (2 to 4) always yield undefined, and a name not in the
		// list throws.
		switch (RESOLVER_FUNCTION_NAMES.indexOf(name))
		{
			case 0:
			{
				final ProcessContext item = resolver.findNode(args[0].toString());
				// A path that finds no node gives undefined instead of a wrapped null.
				if (item == null)
					value = undefinedValue();
				else
					value = wrapTypedValue(item, ObjectHelper.getType(item));
				return value;
			}
			case 1:
			{
				final ItemList collection = resolver.findItemList(args[0].toString());
				return wrapTypedValue(collection, ObjectHelper.getType(collection));
			}
			case 2:
				return undefinedValue();
			case 3:
				return undefinedValue();
			case 4:
				return undefinedValue();
			case 5:
				return stringLiteral(resolver.getName());
			case 6:
				return numberValue(resolver.getIndex());
			case 7:
				// Setting the name returns undefined, not the new value.
				resolver.setName(args[0].toString());
				return undefinedValue();
			case 8:
				return wrapTypedValue(resolver.getNodes(), ObjectHelper.getType(resolver.getNodes()));
			case 9:
				return wrapTypedValue(resolver.getParent(), ObjectHelper.getType(resolver.getParent()));
			case 10:
				return stringLiteral(resolver.getSomExpression());
			case 11:
				// get_this hands back the incoming wrapper itself.
				return source;
			default:
				throw new ScriptException("unknown function");
		}
	}

	@Override
	protected RuntimeType getParentType()
	{
		return ClassNameProperty.OBJECT_TYPE;
	}

	static final RuntimeType SOM_RESOLVER_TYPE = TypeHelper.getType(PenContext.class);
	private static final NameIndex RESOLVER_FUNCTION_NAMES = new NameIndex("resolveNode", "resolveNodes", "get_all", "get_classAll", "get_classIndex", "get_name", "get_index", "set_name", "get_nodes", "get_parent", "get_somExpression", "get_this");
}
