package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.core.html.engine.style.runtime.Operators;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Writes parsed property declarations into a declaration block.
 */
public class StyleDeclarator implements DeclarationSink {
	/**
	 * The underlying property list of the updater.
	 */
	private com.belvovio.viewer.internal.core.html.engine.style.css.DeclarationBlock declarations;

	/**
	 * The stylesheet context that contains the property definitions.
	 */
	private com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext context;

	/**
	 * Initializes a new instance of the StyleDeclarator class.
	 *
	 * @param context  The stylesheet context that contains the property definitions.
	 * @param resolver The optional resolver; when present a resolving declaration block is used.
	 */
	public StyleDeclarator(com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext context, com.belvovio.viewer.internal.core.lib.system.engine.links.Source2 resolver) {
		this.context = context;

		// With a resolver, declarations go to a NamespaceRule backed by a PropertyValueStore on
		// this context. Without one, they go to a MediaRule on the same context. The choice is
		// fixed for the instance.
		if (resolver != null)
			declarations = new com.belvovio.viewer.internal.c.a.s.c.css.NamespaceRule(new com.belvovio.viewer.internal.core.html.engine.style.values.PropertyValueStore(this.context), resolver, this.context);
		else
			declarations = new com.belvovio.viewer.internal.c.a.s.c.css.MediaRule(this.context);
	}

	/**
	 * Gets the underlying property list of the updater.
	 */
	public final com.belvovio.viewer.internal.core.html.engine.style.css.DeclarationBlock getMutator() {
		// The same block is returned on every call, so entries written by setProperty are visible
		// through it.
		return this.declarations;
	}

	/**
	 * Generate an property definition in the current context.
	 *
	 * @param key             The name of the property.
	 * @param value           The value of the property.
	 * @param important       Value indicating whether the property should be treated as important.
	 */
	@Override
	public final void setProperty(String key, CssTerm value, boolean important) {
		// This uses the same lookup as PropertyBuilder.setProperty, but entries always go to this
		// instance's block, so no rule needs to be open.
		int index = this.context.indexOfName(StringUtil.normalizeName(key));

		if (index != -1) {
			com.belvovio.viewer.internal.core.html.engine.style.properties.PropertyDefinition rule = this.context.getItemAt(index);

			// Shorthands receive this declarator as the sink, so expanded properties land in the
			// same block.
			if (!this.context.isFlagged(index)) {
				com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 node = rule.parseValue(value, this.context);

				// Kind 2 values may span several terms; any other kind with a trailing term throws
				// invalidPropertyValues.
				if (node.getKind() != 2)
					if (value.getNext() != null)
						throw CssErrors.invalidPropertyValues(key);

				this.declarations.addEntry(index, node, important);
			} else
				Operators.as(rule,
						com.belvovio.viewer.internal.core.html.engine.style.properties.ShorthandPropertyDefinition.class).
						writeProperty(this.context, this, value, important);
		} else {
			// An unknown name is recorded on the context's palette rather than thrown, so later
			// declarations still apply.
			AntiDiagonalPaintContext failure = new AntiDiagonalPaintContext(StringUtil.format("Invalid property name '{0}'.", key));
			context.getPalette().add(failure);
		}
	}
}
