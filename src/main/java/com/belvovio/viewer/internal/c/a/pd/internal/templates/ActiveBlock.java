/*
 * Template rule named "if" that appends its then-text when the context value under key is truthy,
 * and otherwise appends its optional else-text. A Boolean counts by its own value, and any other
 * non-null value counts as true. Parsing runs from the constructor through the overridable parse.
 * Because of that, a subclass field set in parse must not have an initializer, or the initializer
 * would run afterwards and overwrite it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.templates;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ActiveBlock implements GradientStopComparator.ConstructorLoader {
	protected String key;
	protected String thenValue;
	protected String elseValue;

	public ActiveBlock(String key, String format) {
		this.key = key;
		this.parse(format);
	}

	// Format: then-text and an optional else-text.
	protected void parse(String trueElse) {
		// With two or more parts, only the first two are used; otherwise the whole string becomes
		// the then-text and elseValue stays null.
		String[] parts = Regex2.split(trueElse, GradientStopComparator.separator);

		if (parts.length >= 2) {
			thenValue = GradientStopComparator.unquote(parts[0]);
			elseValue = GradientStopComparator.unquote(parts[1]);
		} else {
			thenValue = GradientStopComparator.unquote(trueElse);
		}
	}

	@Override
	public void apply(TextBuilder tb, Dictionary3<String, Object> context) {
		if (this.evaluate(context)) {
			tb.append(thenValue);
		} else if (elseValue != null) {
			tb.append(elseValue);
		}
	}

	protected boolean evaluate(Dictionary3<String, Object> context) {
		Object value = context.get_Item(key);
		if (TypeHelper.isInstance(value, Boolean.class)) {
			// A Boolean false is non-null but still counts as false.
			return TypeHelper.unbox(value, boolean.class);
		} else return value != null;
	}

	@Override
	public boolean matches(Dictionary3<String, Object> context) {
		// True when this block would produce output, either because the condition holds or because
		// an else-text exists.
		return evaluate(context) || elseValue != null;
	}

	@Override
	public String toString() {
		return StringHelper.concat(new String[]{"{", key, ", if...}"});
	}

	public static class IfFactory implements GradientStopComparator.RuleFactory {

		@Override
		public GradientStopComparator.ConstructorLoader create(String key, String params) {
			return new ActiveBlock(key, params);
		}

		@Override
		public String name() {
			return "if";
		}
	}

}
