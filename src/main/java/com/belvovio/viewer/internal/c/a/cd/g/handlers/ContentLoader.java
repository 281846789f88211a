/*
 * Writes a glyph-subset font session to the output. save acts only when the font is a ViewSession.
 * It first makes sure the session's glyph list holds NOTDEF. It then reads the header bytes and
 * the width index span from the first definition entry's source, and parses an index table to
 * compute subset offsets. Finally it copies the whole source stream to the writer. The readers,
 * the byte stream and the writer are each disposed in finally blocks, so they are released even
 * when a read throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.handlers;

import com.belvovio.viewer.internal.codec.readers.StreamReader2;
import com.belvovio.viewer.internal.codec.readers.StreamWriter2;
import com.belvovio.viewer.internal.codec.readers.IndexTableReader;
import com.belvovio.viewer.internal.common.adapters.codecs.graphics.subsets.CffSubsetOffsets;
import com.belvovio.viewer.internal.common.adapters.codecs.graphics.subsets.OffsetsCalculator;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster.SparseIndex;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.render.model.FontSaver;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ContentLoader extends FontSaver {
	@Override
	public void save() {
		ViewSession cffViewSession = TypeHelper.asType(this.font, ViewSession.class);
		// When the cast helper yields null, nothing is read or written.
		if(cffViewSession != null) {
			StreamWriter2 writer = new StreamWriter2(this.options, false);
			try {
				ViewSession cffSubsetFont = (ViewSession) this.font;
				CffGlyphSource original = (CffGlyphSource)cffViewSession.getSession();
				// The guard keeps NOTDEF from being added twice when save runs more than once.
				if (!(cffSubsetFont.getConfig().contains(NamedGlyphCode.NOTDEF))) {
					cffSubsetFont.getConfig().add(NamedGlyphCode.NOTDEF);
				}		
				ByteStream byteStream = new ByteStream();
				try {
					StreamReader2 reader = new StreamReader2(this.font.getDefinition().getEntries()[0].getSource(), 0L);
					try {
						CffSubsetOffsets cffSubsetOffsets = new CffSubsetOffsets();
						byte mas[] = reader.readBytes(original.getState().getSize().getHeight());
						byteStream.write(mas, 0, mas.length);
						// The span is inclusive, so a start of 10 and an end of 19 reads 10 bytes;
						// the long difference is cast to int.
						mas = reader.readBytes((int)(original.getState().getWidthIndex().getEnd() - original.getState().getWidthIndex().getStart() + 1));
						byteStream.write(mas, 0, mas.length);
						IndexTableReader indexReader = new IndexTableReader(reader);
						SparseIndex index = new SparseIndex();
						indexReader.read(index);
						new OffsetsCalculator().calculate(cffSubsetOffsets, index);
					}
					finally {
						if(reader != null) {
							reader.dispose();
						}
					}
				}
				finally {
					if(byteStream != null) {
						byteStream.dispose();
					}
				}
				
				// Copy the whole source stream to the output
				byte[] result;
				InputStreamReader2 reader = new InputStreamReader2(this.font.getDefinition().getEntries()[0].getSource().getStream());
				try{
				    // The stream length is cast to int and read as one block, so the result holds
				    // the whole source.
				    result = reader.readBlock((int)this.font.getDefinition().getEntries()[0].getSource().getStream().getLength());
				}finally {
					if(reader != null) {
						reader.dispose();
					}	
				}	
				writer.writeBytes(result);				
			}
			finally {
				// The writer is disposed last, after the copied bytes have been written to it.
				if(writer != null) {
					writer.dispose();
				}
			}
		}
	}
}
