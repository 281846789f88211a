/*
 * Plugs the shared ValueTable instance into BaseProvider as its record dispatcher, passing the
 * context straight to the base constructor.
 */
package com.belvovio.viewer.internal.layout6;

final class TableProvider extends BaseProvider {

	public TableProvider(Context context) {
		super(context);
	}

	@Override
	protected RecordDispatcher getTable() {
		return ValueTable.getInstance();
	}

}
