package com.belvovio.viewer.internal.layout7;

/**
 * Singleton filter that accepts all field parts.
 */
final class AcceptAllFilter implements Filter {
	/**
	 * Shared instance; the private constructor prevents others.
	 */
	static Filter acceptAll = new AcceptAllFilter();

	private AcceptAllFilter() {
	}

	@Override
	public final boolean accept(FieldPart fieldPart) {
		return true;
	}
}
