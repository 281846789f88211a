/*
 * Loads HTML into a workbook. The constructor settles on a PageSettings for the options, and
 * load() then optionally sniffs a charset from the first lines of the stream. It rewinds the
 * stream, hands the settings to an HtmlImporter, and parses and flushes. Styles are applied and
 * the import finished only when the importer holds data.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.core.model.shapes.platform.system.io.LineReader;
import com.belvovio.viewer.internal.core.model.shapes.platform.system.io.OutputStream2;

class HtmlLoader {

	private Workbook2 context;
	private PageSettings options;

	/**
	 * A null option set gets fresh defaults. Any other LoadOptions2 subtype is copied into a new
	 * PageSettings, while a PageSettings instance is used as is, so later changes to it, such as
	 * the encoding, reach the caller's object.
	 */
	public HtmlLoader(Workbook2 workbook, LoadOptions2 options) {
		this.context = workbook;
		if (options == null)
			this.options = new PageSettings();
		else {
			if (!(options instanceof PageSettings)) {
				this.options = new PageSettings();
				this.options.copyFrom(options);
			} else
				this.options = (PageSettings) options;
		}

		// This default is written when the loader is built, so it is already in place before
		// load() runs.
		workbook.getSheets().getDefaults().getItem(0xf).setValue(1802);
	}

	public void load(OutputStream2 stream) throws Exception {
		if (options.autoDetectEncoding) {
			String encoding = detectCharset(stream);
			
			if (!StringUtils.isNullOrEmpty(encoding)) {
				try {
					options.setEncoding(Encoding2.fromName(encoding));
				} catch (Exception ex) {
					// Encoding2.fromName throws on a name it cannot resolve, and in that case the
					// loader falls back to UTF-8 rather than failing the load.
					options.setEncoding(Encoding2.forUtf8());
				}
			}
		}

		context.getSettings().setImportFlags(options.getImportFlags());

		String rootFolder = PathResolver.getBaseFolder(stream);
		HtmlImporter importer = new HtmlImporter(rootFolder, stream, context, options);
		importer.parse(rootFolder, stream, null);
		importer.writer.flush();

		// When the importer holds no data, styling and finishing are skipped, but the class styles
		// are still cleared.
		if (importer.hasData()) {
			importer.applyStyles(context);
			importer.finish(context, context.getSettings().getFormatSettings());
		}
		importer.classStyles.clear();
	}

	/**
	 * Reads lowercased lines until one has both "<meta" and "charset". Lines are examined while
	 * lineCount runs from 0 to 10, so at most 11 lines. It returns null when no such line is
	 * found.
	 */
	private String detectCharset(OutputStream2 stream) throws Exception {
		// charset parsing
		LineReader r = new LineReader(stream);
		String line;
		String charset = null;
		StringBuilder head = null;
		int lineCount = 0;
		while ((line = r.readLine()) != null && lineCount <= 10) {
			line = line.toLowerCase();

			int index2 = line.indexOf("charset");
			if ((line.trim().startsWith("<meta") || line.indexOf("<meta") != -1) && index2 > -1) {
				// Takes the text from "charset" to one character before the end of the line. For
				// example, <meta charset="utf-8"> gives charset="utf-8", then "utf-8" after the
				// '=', then utf-8" once the leading quote goes, and utf-8 after the cut at the
				// closing quote.
				charset = line.substring(index2, index2 + (line.length() - index2 - 1));
				charset = charset.trim().substring(charset.indexOf("=") + 1).trim();
				if (charset.startsWith("\"") || charset.startsWith("'"))
					charset = charset.substring(1);

				int index = charset.indexOf('"');
				if (index != -1)
					charset = charset.substring(0, 0 + index);

				index = charset.indexOf('\'');
				if (index != -1)
					charset = charset.substring(0, 0 + index);

				// Anything from a '/' onward is also cut, so a self-closing tag such as
				// charset=utf-8/> ends as utf-8.
				index = charset.indexOf('/');
				if (index != -1)
					charset = charset.substring(0, 0 + index);

				break;
			}
			++lineCount;
		}
		// The rewind is required because the importer reads the same stream from the start after
		// sniffing.
		stream.setPosition(0L);

		if (!StringUtils.isNullOrEmpty(charset)) {
			charset = charset.trim();
		}

		return charset;
	}

}
