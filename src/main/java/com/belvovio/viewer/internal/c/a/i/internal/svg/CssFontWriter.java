package com.belvovio.viewer.internal.c.a.i.internal.svg;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// Helper class to compose CSS fonts and repeat used font only once.
/// </summary>
public class CssFontWriter {
	//region Fields
	private final TextBuilder css = new TextBuilder();
	//endregion

	//region Public methods

	public void addFontFace(String fontFamilyName, String fontData) {
		// The empty line and the @font-face line put every family declaration past index 0, which
		// the > 0 test in hasFontFamily relies on.
		css.appendLine("");
		css.appendLine("@font-face {");
		css.appendLine(StringHelper.format("font-family: \"{0}\";", new Object[]{fontFamilyName}));
		css.appendLine(StringHelper.format("src: url(\"{0}\");", new Object[]{fontData}));
		css.appendLine("}");
	}

	/// <summary>
	/// Determines whether [has font family definition] [the specified family name].
	/// </summary>
	/// <param name="familyName">Name of the family.</param>
	/// <returns>
	///   <c>true</c> if [has font family definition] [the specified family name]; otherwise, <c>false</c>.
	/// </returns>
	public boolean hasFontFamily(String familyName) {
		String familyRef = StringHelper.format("font-family: \"{0}\";", new Object[]{familyName});
		// This matches the exact declaration text written by addFontFace, quotes included.
		return StringHelper.indexOf(css.toString(), familyRef, (short)4) > 0;
	}
	//endregion

	//region Internal helpers

	public String encodeFont(Stream2 fontStream) {
		// The stream length must fit in an int. The whole font is held in memory before Base64
		// encoding.
		byte[] data = new byte[(int)fontStream.getLength()];
		fontStream.read(data, 0, (int)fontStream.getLength());
		return Convert2.toBase64String(data);
	}

	/// <summary>
	/// Gets the css style sheet definition for all used fonts in ascii encoding.
	/// </summary>
	/// <returns>System.String.</returns>
	public String getCss() {
		return css.toString();
	}
	//endregion
}
