package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Allows to dynamically generate a name from tokens that are joined with backslashes.
 *
 */
final class PathExpression {
	private Object value;
	private FallbackHandler owner;
	private final Stack2<Object> tokens = new Stack2<>();

	/**
	 * Initializes a new instance of the {@link PathExpression} class.
	 *
	 * @param owner Owner that holds this key.
	 */
	public PathExpression(FallbackHandler owner) {
		setOwner(owner);
	}

	/**
	 * Adds a reference token. Tokens are joined with backslashes when the expression is serialized.
	 *
	 * @param subfontPath The reference text.
	 * @return Reference token that can be changed on the fly.
	 */
	public final LabeledCounter createReference(String subfontPath) {
		LabeledCounter token = new LabeledCounter(subfontPath);
		tokens.push(token);
		return token;
	}

	/// Adds a name token whose text may be changed later.
	public final NameToken createNameToken() {
		NameToken token = new NameToken();
		tokens.push(token);
		return token;
	}

	/// Adds a string to the result of this \c PathExpression.
	public final void addString(String literal) {
		tokens.push(literal);
	}

	private static void appendToken(TextBuilder sb, Object token) {
		String literal = TypeHelper.coerce(token, String.class);
		if (literal != null) {
			sb.appendString(literal);
			return;
		}

		NameToken name = TypeHelper.coerce(token, NameToken.class);
		if (name != null) {
			sb.appendString(name.getText());
			return;
		}

		LabeledCounter reference = (LabeledCounter) token;
		reference.writeTo(sb);
	}

	/**
	 * Serializes this path expression to a string.
	 *
	 * @return PathExpression string.
	 */
	public final String serialize() {
		VersionedList<Object> reversed = new VersionedList<>(tokens);
		reversed.reverse();

		TextBuilder sb = new TextBuilder();
		for (int i = 0; i < reversed.size(); ++i) {
			appendToken(sb, reversed.getAt(i));
			if (i != reversed.size() - 1) {
				sb.appendChar('\\');
			}
		}

		return sb.toString();
	}

	/// Value assigned to this \c PathExpression.
	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		assignValue(value);
	}

	/// Owner that holds this key.
	public final FallbackHandler getOwner() {
		return owner;
	}

	private void setOwner(FallbackHandler value) {
		this.owner = value;
	}

	/// Checks if there are any tokens in this \c PathExpression.
	public final boolean hasTokens() {
		return tokens.size() > 0;
	}

	/// Removes last token from this \c PathExpression.
	public final void clearTokens() {
		tokens.removeLast();
	}

	/**
	 * Replaces last token in this \c PathExpression with given string.
	 *
	 * @param newValue New token's literal.
	 */
	public final void replaceLast(String newValue) {
		NameToken token = TypeHelper.coerce(tokens.removeLast(), NameToken.class);
		if (token != null) {
			token.setText(newValue);
			tokens.push(token);
			return;
		}

		tokens.push(newValue);
	}

	/// Assigns a value to this \c PathExpression.
	public final void assignValue(Object newValue) {
		value = newValue;
	}

	/**
	 * Replaces contents of this \c PathExpression with two string tokens.
	 *
	 * @param first First token.
	 * @param last Last token.
	 */
	public final void setPair(String first, String last) {
		tokens.clear();
		tokens.push(first);
		tokens.push(last);
	}

	/**
	 * Replaces contents of this \c PathExpression with three string tokens.
	 *
	 * @param a First token.
	 * @param b Middle token.
	 * @param c Last token.
	 */
	public final void setTriple(String a, String b, String c) {
		tokens.clear();
		tokens.push(a);
		tokens.push(b);
		tokens.push(c);
	}
}
