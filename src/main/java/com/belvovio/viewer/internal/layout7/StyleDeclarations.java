/*
 * Wraps a declaration list as a read-only style. Constructors seal the lists they build, while a
 * list passed in, or one handed out by getEntries, is marked shared instead. Typed getters look a
 * declaration up by name, check the kind code of its value and cast the first item, returning
 * -Double.MAX_VALUE, "" or null when the name is missing or the kind differs. Equality and hashing
 * use each declaration and its priority, not their order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.document.model.internal.OrderedDictionary;
import com.belvovio.viewer.internal.core.document.model.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

final class StyleDeclarations implements Iterable<CssDeclaration> {
	/**
	 * Shared empty instance whose list is sealed at construction.
	 */
	static StyleDeclarations DEFAULT = new StyleDeclarations();
	private DeclarationList entries;
	private final static NameIndex GENERIC_FAMILIES = new NameIndex("serif", "sans-serif", "cursive", "fantasy", "monospace");

	StyleDeclarations() {
		this.entries = new DeclarationList();
		entries.seal();
	}

	StyleDeclarations(CssDeclaration decl) {
		this.entries = new DeclarationList();
		this.entries.add(decl);
		this.entries.seal();
	}

	StyleDeclarations(CssDeclaration... decls) {
		this.entries = new DeclarationList();
		this.entries.addAll(decls);
		this.entries.seal();
	}

	StyleDeclarations(Iterable<CssDeclaration> decls) {
		this.entries = new DeclarationList();
		this.entries.addRange(decls);
		this.entries.seal();
	}

	StyleDeclarations(DeclarationList list) {
		// The caller's list is adopted rather than copied, so it is marked shared first.
		list.markShared();
		this.entries = list;
	}

	@Override
	public final Iterator<CssDeclaration> iterator() {
		return entries.iterator();
	}

	@Override
	public final int hashCode() {
		int h = 0;
		// Adds each declaration's hash times 397, XORed with its priority. Addition ignores order,
		// and overflow wraps silently.
		for (CssDeclaration entry : entries)
			h += (entry.hashCode() * 397) ^ this.getPriority(entry.getName());
		return h;
	}

	@Override
	public final boolean equals(Object obj) {
		if (ArchiveUtil.referenceEquals(null, obj))
			return false;
		if (ArchiveUtil.referenceEquals(this, obj))
			return true;
		if (obj.getClass() == this.getClass())
			return sameEntries((StyleDeclarations) obj);
		return false;
	}

	private boolean sameEntries(StyleDeclarations other) {
		if (this.entries.getCount() != other.entries.getCount())
			return false;

		for (CssDeclaration decl : this.entries) {
			// Each declaration is matched to the other's by name, so the same declarations in a
			// different order compare equal; the counts are checked first.
			if (!(decl.sameContent(other.entries.get(decl.getName()))))
				return false;
			if (this.getPriority(decl.getName()) != other.getPriority(decl.getName()))
				return false;
		}
		return true;
	}

	final double getDouble(String name) {
		CssDeclaration decl = this.getEntry(name);
		if (decl != null)
			return CssValueConverter.getNumericValue(decl.getValue());
		return -Double.MAX_VALUE;
	}

	final UnitValue getNumberOrDefault(String name) {
		CssDeclaration decl = this.getEntry(name);
		double value = decl != null ? CssValueConverter.getNumericValue(decl.getValue()) : 0.0;
		// The flag is true only when the name is declared and not marked important; a missing name
		// gives the value 0.0 and false.
		return new UnitValue(value, decl != null && !this.isImportant(name));
	}

	final String getStringValue(String name) {
		CssDeclaration decl = this.getEntry(name);

		// The kind codes match the casts: 0 keyword, 1 quoted string, 2 color, 3 number, 5 percent
		// and 6 URL; only the first item of the value is read.
		if (decl != null && decl.isKeyword(0))
			return ((StyleKeyword) decl.getValue().getFirstItem()).getText();
		else
			return "";
	}

	final boolean equalsValue(String name, String val) {
		return StringUtils.areEqual(this.getStringValue(name), val);
	}

	final String getIdentifier(String name) {
		CssDeclaration decl = this.getEntry(name);
		if (decl != null && decl.isKeyword(6))
			return ((UrlValue) decl.getValue().getFirstItem()).getUrl();
		else
			return "";
	}

	final double getNumber(String name) {
		CssDeclaration entry = this.getEntry(name);
		if (entry != null && entry.isKeyword(3)) {
			return ((NumericValue4) entry.getValue().getFirstItem()).getDoubleValue();
		}
		return -Double.MAX_VALUE;
	}

	final double getLengthValue(String name) {
		CssDeclaration decl = this.getEntry(name);
		if (decl != null && decl.isKeyword(5))
			return ((PercentValue) decl.getValue().getFirstItem()).getDoubleValue();
		else
			return -Double.MAX_VALUE;
	}

	final String getKeyword(String name) {
		CssDeclaration decl = this.getEntry(name);
		if (decl != null && decl.isKeyword(1))
			return ((CssQuotedValue) decl.getValue().getFirstItem()).getString();
		else
			return "";
	}

	final DrColor2 getColor(String name) {
		CssDeclaration decl = this.getEntry(name);
		if (decl != null && decl.isKeyword(2))
			return ((ColorValue) decl.getValue().getFirstItem()).getColor();
		else
			return null;
	}

	final String resolveFontFamily(FontSubstitutionManager logic) {
		CssDeclaration decl = this.getEntry("font-family");
		if (decl == null)
			return "";

		// Only a value list is searched; any other value shape yields "".
		if (!(decl.getValue() instanceof ValueList))
			return "";

		String defaultTypefaceName = "";
		String fontName;

		for (int i = 0; i < decl.getValue().getItemCount(); i++) {
			CssValue item = decl.getValue().getItem(i);
			// Keywords go through generic-family mapping, quoted strings are used as written, and
			// any other item kind is skipped.
			switch (item.getValueType()) {
			case 0:
				fontName = normalizeFontFamily(
						((StyleKeyword) item).getText());
				break;

			case 1:
				fontName = ((CssQuotedValue) item).getString();
				break;

			default:
				continue;
			}

			// The first candidate the manager resolves to a non-null name wins. If none resolves,
			// the last keyword or quoted name is returned, so "serif, Foo" with nothing resolvable
			// gives "Foo".
			String mappedFont = logic.resolveFontName(fontName);
			if (mappedFont != null)
				return mappedFont;

			defaultTypefaceName = fontName;
		}

		return defaultTypefaceName;
	}

	final StyleDeclarations applyTransforms() {
		Collection<GroupFormula> transformers = ShapeTarget.getRegisteredFilters();
		boolean matched = false;

		for (GroupFormula iterated : transformers) {
			// The first pass only checks whether any filter matches, so when none does, this is
			// returned without building a token.
			if (iterated.hasMatchingChild(this)) {
				matched = true;
				break;
			}
		}

		if (matched == false)
			return this;

		StringToken node = new StringToken(this);
		// Once any filter matches, every registered filter is applied to the token, not only the
		// matching ones.
		for (GroupFormula iterated : transformers) {
			iterated.groupMatching(node);
		}

		return node.snapshot();
	}

	final boolean isImportant(String name) {
		return this.entries.hasPriority(name, 1);
	}

	final int getPriority(String name) {
		return this.entries.getPriority(name);
	}

	final String toCssString() {
		// The dictionary is ordered by CssPropertyComparator, so the output follows its property
		// order.
		OrderedDictionary<String, CssDeclaration> dic = new OrderedDictionary<>(new CssPropertyComparator());

		for (CssDeclaration entry : this.entries)
			dic.add(entry.getName(), entry);

		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, CssDeclaration> entry : dic) {
			// The separator goes only between entries, so there is no trailing "; ".
			if (builder.length() > 0)
				ArchiveUtil.append(builder, "; ");

			entry.getValue().appendTo(builder);
		}

		return builder.toString();
	}

	final DeclarationList getEntries() {
		// The list is marked shared before it is handed out, because the caller receives the live
		// list.
		this.entries.markShared();
		return this.entries;
	}

	final int getCount() {
		return this.entries.getCount();
	}

	final CssDeclaration getEntry(String name) {
		return this.entries.get(name);
	}

	private static String normalizeFontFamily(String name) {
		// Matching is case-insensitive. "Fantasy" maps to Arial, the same as sans-serif, and
		// unlisted names come back with their original case.
		switch (GENERIC_FAMILIES.indexOf(StringUtil.toLower(name))) {
		case 0:
			return "Times New Roman";
		case 1:
			return "Arial";
		case 2:
			return "Comic Sans MS";
		case 3:
			return "Arial";
		case 4:
			return "Courier New";
		default:
			return name;
		}
	}
}
