/*
 * Wraps another RichText supplier and shortens the text it returns. If the text is longer than the
 * maximum length, the result is rebuilt as a single run holding the first maxLength characters
 * followed by the suffix.
 */
package com.belvovio.viewer.internal.layout4;

/// Text truncating supplier.
class TruncatingSupplier implements ModelBuilder
{
	private final ModelBuilder<RichText> source;
	private final String suffix;
	private final int maxLength;

	public TruncatingSupplier(ModelBuilder<RichText> original,
			String suffix, int length)
	{
		this.source = original;
		this.suffix = suffix;
		this.maxLength = length;
	}

	public RichText getTruncated()
	{
		// The supplied object is changed in place and returned. It is not a new instance.
		RichText result = source.get();

		if (result.getLength() > maxLength)
		{
			String fullText = result.getText();

			// The runs and properties are reset before the new run is added, so the run's font is
			// copied from the default properties and earlier formatting is lost. Example: maximum
			// 5, suffix "...", "Hello world" gives "Hello...".
			result.resetRuns();
			result.setProperties(RichTextFactory.createDefaultProperties());
			result.appendRun(fullText.substring(0, maxLength) + suffix, FontSettings.copyFrom(result.getProperties()));
		}

		return result;
	}

	@Override
	public Object get()
	{
		return getTruncated();
	}
}
