/*
 * Gathers named entries in a DocumentWriter set to mode 5, and when save is called writes them all
 * to the output stream given at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.DocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class DocumentSaver {
	private final DocumentWriter writer = new DocumentWriter();
	private final Stream output;

	public DocumentSaver(Stream output) {
		this.writer.setMode(5);
		this.output = output;
	}

	public void addStream(String name, Stream data) {
		this.writer.addEntry(name, null, data);
	}

	public void addBytes(String name, byte[] data) {
		// Byte entries get compression method 0; stream entries keep the writer's default.
		this.writer.addEntry(name, null, data).setCompressionMethod((short) 0);
	}

	public void save() {
		// Entries must be added before this call.
		this.writer.save(this.output);
	}
}
