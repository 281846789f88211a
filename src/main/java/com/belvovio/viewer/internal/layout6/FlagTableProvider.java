package com.belvovio.viewer.internal.layout6;

/**
 * {@link BaseProvider} that hands out the shared {@link FlagTable}.
 */
final class FlagTableProvider extends BaseProvider {
	public FlagTableProvider(Context context) {
		super(context);
	}

	@Override
	protected RecordDispatcher getFlagTable() {
		// Every provider returns the same shared instance, whatever its context.
		return FlagTable.getInstance();
	}
}
