package com.belvovio.viewer.internal.mime;

/** 
 Represents options for the conversion 
*/
public class ConversionOptions {
	private int format;

	private boolean multiPage;

	private boolean compressed;

	private boolean embedFonts = true;

	private boolean renderComments = false;

	private boolean hiddenText;

	private boolean includeMetadata;

	private boolean fitToPage = true;

	/** 
	 Handler on document conversion progress.
	*/
	private ConversionProgressEventHandler progressHandler;

	private Dimensions source;

	/** 
	 Creates this object with format 0 and default options.
	*/
	public ConversionOptions() {
		this.format = 0;
	}

	/** 
	 Creates this object with the specified format and default options.
	 
	 @param format Document format.
	*/
	public ConversionOptions(int format) {
		this.format = format;
	}

	/** 
	 Sets the progress callback event handler.
	 
	 @param value The progress event handler.
	*/
	public final void setProgressHandler(ConversionProgressEventHandler value) {
		this.progressHandler = value;
	}

	public final int getFormat() {
		return this.format;
	}

	public final void setFormat(int value) {
		this.format = value;
	}

	public final boolean isMultiPage() {
		return this.multiPage;
	}

	public final void setMultiPage(boolean value) {
		this.multiPage = value;
	}

	public final boolean isCompressed() {
		return this.compressed;
	}

	public final boolean isEmbedFonts() {
		return this.embedFonts;
	}

	public final void setEmbedFonts(boolean value) {
		this.embedFonts = value;
	}

	public final boolean isRenderComments() {
		return this.renderComments;
	}

	public final boolean isHiddenText() {
		return this.hiddenText;
	}

	public final boolean isIncludeMetadata() {
		return this.includeMetadata;
	}

	public final void setIncludeMetadata(boolean value) {
		this.includeMetadata = value;
	}

	/** 
	 Creates this object with format 0 and default options.
	 
	 @return A new {@link ConversionOptions} object.
	*/
	public static ConversionOptions CreateDefault() {
		return new ConversionOptions(0);
	}

	/** 
	 Creates this object with format 1 and default options.
	 
	 @return A new {@link ConversionOptions} object.
	*/
	public static ConversionOptions CreateAlternate() {
		return new ConversionOptions(1);
	}

	public final boolean isFitToPage() {
		return this.fitToPage;
	}

	/** 
	 Copies the options to a new object; render-comments and fit-to-page keep their defaults.
	 
	 @return Copied options.
	*/
	final ConversionOptions Copy() {
		ConversionOptions res = new ConversionOptions();
		res.format = this.format;
		res.multiPage = this.multiPage;
		res.compressed = this.compressed;
		res.embedFonts = this.embedFonts;
		res.hiddenText = this.hiddenText;
		res.includeMetadata = this.includeMetadata;
		return res;
	}

	final Dimensions getSource() {
		return source;
	}

	final void setSource(Dimensions value) {
		source = value;
	}
}
