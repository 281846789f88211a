package com.belvovio.viewer.internal.graphics.state;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Subclasses supply onProcess. The record and its render context must be non-null, because
 * shouldProcess reads the render mode before anything else runs.
 */
public abstract class RecordProcessor {
	/**
	 * Processes the specified record.
	 *
	 * @param record
	 * 	The record.
	 * @param state
	 * 	Render state.
	 */
	public final void process(DocumentObject record, GraphicsState state) {
		// onPrepare and onFinish run even when the record is skipped, so overrides of them must
		// not assume that onProcess ran.
		onPrepare(record, state);

		if (shouldProcess(record, state)) {
			onProcess(record, state);
		}

		onFinish(record, state);
	}

	/**
	 * Prepares process step: Invoked before actual record processing.
	 *
	 * @param record
	 * 	The record.
	 * @param state
	 * 	Render state.
	 */
	protected void onPrepare(DocumentObject record, GraphicsState state) {
	}

	/**
	 * Finishes process step: Invoked after actual record processing.
	 *
	 * @param record
	 * 	The record.
	 * @param state
	 * 	Render state.
	 */
	protected void onFinish(DocumentObject record, GraphicsState state) {
	}

	/**
	 * Processes the specified record.
	 *
	 * @param record
	 * 	The record.
	 * @param state
	 * 	Render state.
	 */
	protected abstract void onProcess(DocumentObject record, GraphicsState state);

	/**
	 * Determine if a record should be processed based on the render mode and the state's processAllRecords flag.
	 *
	 * @param record
	 * 	The record.
	 * @param state
	 * 	Render state.
	 */
	public static boolean shouldProcess(DocumentObject record, GraphicsState state) {
		// In render modes 5 and 4 only record types 70 and 1 are processed,
		// unless the state asks for all records.
		if (record.getRenderContext().getRenderMode() == 5 || record.getRenderContext().getRenderMode() == 4) {
			// getType returns a long, so the type codes are compared as long values.
			if (record.getType() == 70L
					|| record.getType() == 1L
					|| state.processAllRecords) {
				return true;
			}
			return false;
		}
		return true;
	}
}
