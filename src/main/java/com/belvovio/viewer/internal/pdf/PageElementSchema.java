/*
 * Script functions for LayoutModel. build declares thirteen page and geometry names plus a ready
 * attribute, and invokeMethod answers them from the host model. Page lookups answer only while the
 * model is locked, count queries answer at any time, and unknown names raise a JsException instead
 * of reaching the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsException;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class PageElementSchema extends FunctionBuilderBase {
	static final RuntimeType typeRef = TypeHelper.getRuntimeType(LayoutModel.class);

	/**
	 * The case numbers in invokeMethod follow this order, not the order of the declarations in
	 * build, so the two lists must be edited together.
	 */
	private static final NameIndex methodIds = new NameIndex("absPage", "page", "absPageCount",
			"pageCount", "absPageSpan", "pageSpan", "pageContent", "h", "relayout", "relayoutPageArea", "w", "x", "y",
			"get_ready");

	@Override
	public void build() {
		declareLocal("absPage");
		declareLocal("absPageCount");
		declareLocal("absPageSpan");
		declareLocal("h");
		declareLocal("page");
		declareLocal("pageContent");
		declareLocal("pageCount");
		declareLocal("pageSpan");
		declareLocal("relayout");
		declareLocal("relayoutPageArea");
		declareLocal("w");
		declareLocal("x");
		declareLocal("y");
		addAttribute("ready", 1);
	}

	@Override
	public RuntimeType getReturnType() {
		return typeRef;
	}

	@Override
	protected JsValue invokeMethod(String name, JsValue thisValue, JsValue[] arguments) {
		LayoutModel instance = (LayoutModel) thisValue.getHost();
		switch (methodIds.indexOf(name)) {
		case 0:
		case 1:
			// An unlocked model gives undefined. A locked one looks up the first index for the
			// ElementKey unwrapped from the first argument.
			if (!instance.isLocked())
				return undefinedValue();
			return numberValue(instance.getFirstIndex((ElementKey) arguments[0].unwrap()));
		case 2:
		case 3:
			return numberValue(instance.getCount());
		case 4:
		case 5:
			if (!instance.isLocked())
				return undefinedValue();
			return numberValue(instance.getIndexCount((ElementKey) arguments[0].unwrap()));
		// pageContent, h, relayout, relayoutPageArea, w, x and y all answer undefined.
		case 6:
			return undefinedValue();
		case 7:
			return undefinedValue();
		case 8:
			return undefinedValue();
		case 9:
			return undefinedValue();
		case 10:
			return undefinedValue();
		case 11:
			return undefinedValue();
		case 12:
			return undefinedValue();

		// get_ready mirrors isLocked, so script can test it before it calls absPage or
		// absPageSpan.
		case 13:
			return boolValue(instance.isLocked());
		}

		throw new JsException("unknown function");
	}
}
