/*
 * Selects the current font for the page. applyAttribute gathers up to four attributes. compose
 * prefers the writing-mode string, passing it without its first character to a FontSelection
 * command that composes itself; otherwise it looks up the named font at a size scaled to the page.
 * writeTo emits the font name, size, symbol set and writing mode, then the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.BaseFontHelper;

import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Set Font Operator.
/// Selects the current font by name and character size, or through a font selection string.
/// </summary>
public class TextOperator extends PclCommand {
	/**
     * Operator code.
     */
	public static final int OPERATOR_CODE = 0x6f;
	
	/**
	 * Upper bound on the scaled size; larger requested sizes leave the font unchanged.
	 */
	private static final int MAX_CHAR_SIZE = 32767;
	
	/**
	 * The font name.
	 */
	private Attribute2 fontName;
	
	/**
	 * Character size.
	 */
	private Attribute2 charSize;
	
	/**
	 * Symbol set.
	 */
	private Attribute2 symbolSet;
	
	/**
	 * Optional. Font selection string; when present it is used instead of
	 * the font name and character size.
	 */
	private Attribute2 writingMode;

	@Override
	public void compose(PclComposer composer) {
		// A font selection string takes precedence over the font name.
        if (writingMode != null) {
            String writingModeString = toStringValue(writingMode);
            FontSelection fontSelection = new FontSelection();
            // The first character of the string is dropped before it is handed over as the
            // parameter, so for example "abc" is passed as "bc".
            fontSelection.setParameter(writingModeString.substring(1));
            fontSelection.compose(composer);
        } else {
            if (this.fontName != null) {
                // Surrounding whitespace is trimmed from the name before lookup. Without a
                // character size, nothing is selected.
                String fontName = toStringValue(this.fontName).trim();
                if (charSize != null) {
                    float requestedSize = toFloat(charSize);
                    // Page state and render context are both cast from the composer, so this
                    // branch needs the composer to be both kinds of object.
                    PageState exeState = (PageState)composer.getPageState();
                    GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;
                    // The size is scaled by page scale over unit resolution. For example, a size
                    // of 12 with scale 600 and resolution 300 becomes 12 * 2 = 24.
                    requestedSize = requestedSize * (exeState.getScale() / renderContext.getGraphicsState().getUnitSettings().getResolution());
                    if (requestedSize <= MAX_CHAR_SIZE) {
                        PclSoftFontLoader loader = (PclSoftFontLoader)composer.getFontLoader();
                        // A soft font loaded under this name is preferred and is set together with
                        // the scaled size. Otherwise the font helper's selectFont is given the
                        // name and size.
                        PaintObject font = loader.getFont(fontName);
                        if (font != null) {
                            composer.getFontHelper().setFont(font, true);
                            composer.getFontHelper().setFontSize(requestedSize, true);
                        } else {
                            BaseFontHelper fontHelper = (BaseFontHelper)composer.getFontHelper();
                            fontHelper.selectFont(fontName, requestedSize);
                        }
                    }
                }
            }
            if (this.symbolSet != null) {
                // The symbol set is not applied.
            }
        }
	}

	@Override
	public String getName() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		writeAttribute(this.fontName, output);
        writeAttribute(this.charSize, output);
        writeAttribute(this.symbolSet, output);
        writeAttribute(this.writingMode, output);
        output.writeByte(OPERATOR_CODE);
	}

	@Override
	protected void applyAttribute(Attribute2 value) {
		// Each id is checked separately, so only the matching field is replaced, and a repeated
		// attribute overwrites the earlier one.
		if (value.getId().equals(AttributeId.FontName)) {
            this.fontName = value;
        }
        if (value.getId().equals(AttributeId.CharSize)) {
            this.charSize = value;
        }
        if (value.getId().equals(AttributeId.SymbolSet)) {
            this.symbolSet = value;
        }
        if (value.getId().equals(AttributeId.WritingMode)) {
            this.writingMode = value;
        }
	}

	public Attribute2 getFontName() {
		return fontName;
	}

	public void setFontName(Attribute2 fontName) {
		this.fontName = fontName;
	}

	public Attribute2 getCharSize() {
		return charSize;
	}

	public void setCharSize(Attribute2 charSize) {
		this.charSize = charSize;
	}

	public Attribute2 getSymbolSet() {
		return symbolSet;
	}

	public void setSymbolSet(Attribute2 symbolSet) {
		this.symbolSet = symbolSet;
	}

	public Attribute2 getWritingMode() {
		return writingMode;
	}

	public void setWritingMode(Attribute2 writingMode) {
		this.writingMode = writingMode;
	}
}
