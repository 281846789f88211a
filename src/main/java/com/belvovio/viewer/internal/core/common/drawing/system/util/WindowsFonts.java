/*
 * Reads the console code page by running chcp.com. It lists installed fonts by running reg query
 * on the registry Fonts key, splitting the output at each REG_SZ followed by four spaces. The
 * output is decoded with that code page when Java supports it. If either command fails, the code
 * page stays empty, and getInstalledFonts then returns an empty array without running anything.
 */
package com.belvovio.viewer.internal.core.common.drawing.system.util;

import com.belvovio.viewer.internal.core.common.drawing.system.buffers.ByteCollector;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Access to OS-dependent font information.
 */
public class WindowsFonts {

	private final String codePage;
	
	/**
	 * Creates access to OS-dependent font configuration, as much
	 * of it as implemented.
	 */
	public WindowsFonts() {
		String codePage = "";
		// code page
		try {
			Process process = Runtime.getRuntime().exec("chcp.com");
			process.waitFor();
			byte[] data = readAll(process.getInputStream());
			codePage = new String(data);
			// The text after the last colon is kept. Output ending in ': 850' followed by a line
			// break leaves ' 850' plus that break, and the cleanup below reduces it to 850.
			// Without a colon, the last five characters are taken.
			int index = codePage.lastIndexOf(':');
			if (index >= 0) {
				codePage = codePage.substring(index + 1);
			} else {
				codePage = codePage.substring(codePage.length() - 5);
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		}
		if (!codePage.isEmpty()) {
			// Removes every space, tab, CR and LF, not only those at the ends.
			this.codePage = codePage.trim().replaceAll("[\r\n\t ]", "");
		} else {
			this.codePage = codePage;
		}
	}
	
	/**
	 * Get installed font names.
	 * @return Installed font names, or zero length
	 * string array, if information is not accessible.
	 */
	public final String[] getInstalledFonts(){
		if (codePage.isEmpty()) {
			return new String[0];
		}

		byte[] data;
		String text = null;
		try {
			Process process = Runtime.getRuntime().exec(
				"reg query \"HKLM\\SOFTWARE\\Microsoft\\" 
				+ "Windows NT\\CurrentVersion\\Fonts\"");
			// The output is drained before waiting for exit, so the process can finish writing.
			data = readAll(process.getInputStream());
			process.waitFor();
		} catch (InterruptedException e) {
			return new String[0];
		} catch (IOException e) {
			return new String[0];
		}
		try {
			// The code page string is used as a charset name only if Java recognises it; otherwise
			// the platform default charset decodes the output.
			if (Charset.isSupported(codePage)) {
				text = new String(data, codePage);
			}
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		if (text == null) {
			text = new String(data);
		}
		List<String> fonts = new ArrayList<String>();
		String[] lines = text.split("\r\n");
		for (String line: lines) {
			String[] parts = line.split("REG_SZ {4}");
			// Only lines with exactly one separator contribute the text after it; other lines,
			// such as headers, are dropped.
			if (parts.length == 2) {
				fonts.add(parts[1]);
			}
		}
		return fonts.toArray(new String[0]);
	}
	
	private static byte[] readAll(InputStream stream) {
		ByteCollector collector = new ByteCollector();
		// Allocates a 16 MiB read buffer on each call.
		byte[] buffer = new byte[1024*1024*16];
		try {
			int read;
			do {
				read = stream.read(buffer);
				// Zero-length reads are skipped, and the loop ends only at end of stream.
				if (read > 0) {
					collector.append(buffer, 0, read);
				}
			} while (read != -1);
		} catch (IOException e) {
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return collector.toArray();
	}
}
