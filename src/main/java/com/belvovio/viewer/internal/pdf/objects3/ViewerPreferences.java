/*
 * Writes a PDF viewer-preferences dictionary as one indirect object, emitting only entries whose
 * values differ from their defaults: 1 for the box fields, 0 for the page mode and false for every
 * flag.
 */
package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Viewer preferences of the document.
 * 
 * 
 */
public class ViewerPreferences extends PdfObject {
	/**
	 * Box codes are turned into PDF names by RenderState.toBoxName; the value 1 counts as the
	 * default and is not written.
	 */
	private int printClip = 1;
	private int printArea = 1;
	private int viewClip = 1;
	private int viewArea = 1;
	private int nonFullScreenPageMode = 0;

	private boolean useNonFullScreenPageMode = false;
	private boolean displayDocTitle = false;
	private boolean centerWindow = false;
	private boolean fitWindow = false;
	private boolean hideWindowUI = false;
	private boolean hideMenubar = false;
	private boolean hideToolbar = false;

	/**
	 * Initializes a new instance of the {@link ViewerPreferences} class.
	 * 
	 * @param renderContext
	 *            Render context.
	 */
	public ViewerPreferences(RenderContext2 renderContext) {
		super(renderContext);
	}

	/**
	 * 
	 * @param val
	 *            Sets the useNonFullScreenPageMode field.
	 */
	public void setUseNonFullScreenPageMode(boolean val) {
		this.useNonFullScreenPageMode = val;
	}

	/**
	 * Writes the document object.
	 * 
	 * @param writer
	 *            The PDF writer.
	 * @throws Exception
	 */
	@Override
	public void writeTo(PdfWriter writer) throws Exception {
		// The dictionary is wrapped in an indirect object by beginObject and endObject.
		writer.beginObject(this);
		writer.beginDictionary();
		if (this.printClip != 1)
			writer.writeValue("/PrintClip", RenderState.toBoxName(this.printClip));
		if (this.printArea != 1)
			writer.writeValue("/PrintArea", RenderState.toBoxName(this.printArea));
		if (this.viewClip != 1)
			writer.writeValue("/ViewClip", RenderState.toBoxName(this.viewClip));
		if (this.viewArea != 1)
			writer.writeValue("/ViewArea", RenderState.toBoxName(this.viewArea));
		// The page mode needs both the switch and a nonzero value; with the switch off, a set mode
		// is still omitted.
		if ((this.useNonFullScreenPageMode)
				&& (this.nonFullScreenPageMode != 0))
			writer.writeValue("/NonFullScreenPageMode",
					RenderState.toPageModeName(this.nonFullScreenPageMode));
		// Each flag is written only when true, so a false flag is left out of the dictionary.
		if (this.displayDocTitle)
			writer.writeBoolean("/DisplayDocTitle", this.displayDocTitle);
		if (this.centerWindow)
			writer.writeBoolean("/CenterWindow", this.centerWindow);
		if (this.fitWindow)
			writer.writeBoolean("/FitWindow", this.fitWindow);
		if (this.hideWindowUI)
			writer.writeBoolean("/HideWindowUI", this.hideWindowUI);
		if (this.hideMenubar)
			writer.writeBoolean("/HideMenubar", this.hideMenubar);
		if (this.hideToolbar) {
			writer.writeBoolean("/HideToolbar", this.hideToolbar);
		}
		writer.endDictionary();
		writer.endObject();
	}
}
