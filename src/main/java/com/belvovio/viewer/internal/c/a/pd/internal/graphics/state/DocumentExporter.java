/*
 * Writes a RenderContext's bitmap to a file or stream in a format chosen by the integer code from
 * ImageExportOptions.getFormat(). saveToFile creates missing parent folders, opens a FileStream2
 * and delegates to saveToStream. saveToStream wraps the target in a MemoryTrackingStream,
 * dispatches on the code and writes BMP for options that are not ImageExportOptions. Memory use is
 * reported in a finally block on every exit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.Metafile2;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTrackingStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ImageExportOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.io.ByteArrayInputStream;
import java.io.File;

public class DocumentExporter {

	/**
	 * getBitmap is read on each save rather than cached here.
	 */
	private RenderContext context;

	public DocumentExporter(RenderContext context) {
		this.context = context;
	}

	public void saveToFile(String name) {
		saveToFile(name, new ImageExportOptions());
	}

	public void saveToFile(String name, ExportOptions options) {
		File file = new File(name);
		// The folder that will hold the file
		File directory = file.getAbsoluteFile().getParentFile();
		// A missing folder is created together with its ancestors, and a failed mkdirs throws
		// CorruptedFileException naming the folder. A null parent, as for a filesystem root, skips
		// the step.
		if (directory != null && !directory.exists()) { 
			if (!directory.mkdirs()) {
				throw new CorruptedFileException("The path (" + directory.getAbsolutePath() + ") cannot be created.");
			}
		}
		
		FileStream2 stream = null;
		try {
			stream = new FileStream2(name, 2, 2);
			saveToStream(stream, options);
		} finally {
			// Disposed in finally, so the file is released even when encoding throws. The stream
			// stays null if its constructor throws.
			if (stream != null) {
				stream.dispose();
			}
		}
		
	}

	public void saveToStream(Stream stream) {
		saveToStream(stream, new ImageExportOptions());
	}

	public void saveToStream(Stream stream, ExportOptions options) {
		Stream memoryStream = new MemoryTrackingStream(stream, 0L);
		try {
			// The cast gives null for null options or other ExportOptions types, and that case
			// writes BMP.
			ImageExportOptions imageOptions = TypeHelper.<ImageExportOptions> cast(options,
					ImageExportOptions.class);

			BitmapImage2 bitmap = this.context.getBitmap();
			long offset = 0L;

			if (imageOptions == null) {
				bitmap.save(memoryStream, ImageFormat2.bmp());
				// Returning here still runs the finally block, so memory use is reported.
				return;
			}

			switch (imageOptions.getFormat()) {
			case 0: {
				bitmap.save(memoryStream, ImageFormat2.bmp());
				break;
			}
			case 1: {
				// The JPEG encoder is found by MIME type. The quality, rounded with
				// TypeHelper.round(..., 6), is its single LONG encoder parameter.
				FormatInfo jpegEncoder = ByteStringConverter.getFormatByMime("image/jpeg"); 
				
				EncoderParameterType vt = EncoderParameterType.LONG;														
				EncoderParameters2 eps = new EncoderParameters2(1);
				eps.getParameters()[0] = new ImageFrameHolder(vt, TypeHelper.round(imageOptions.getQuality(), 6));
								
				bitmap.save(memoryStream, jpegEncoder, eps);
				break;
			}
			case 2: {
				bitmap.save(memoryStream, ImageFormat2.gif());
				break;
			}
			case 3: {
				try {
					bitmap.save(memoryStream, ImageFormat2.png());
				} catch (Exception err) {
					// PNG failures are printed and then rethrown unchecked, with the original as
					// the cause.
					err.printStackTrace();
					throw new RuntimeException(err);
				}
				break;
			}
			
			case 5: {
				Metafile2 msof = new Metafile2(bitmap, false, memoryStream);
				msof.save();
				break;
			}
			case 6: {
				// Encodes to BMP in memory first, then loads those bytes into a FloatValue, passes
				// it to MethodDispatcher.dispatch and saves it with default ImageOptions.
				MemoryStream2 tempStream = new MemoryStream2();
				try {
					bitmap.save(tempStream, ImageFormat2.bmp());
					
					tempStream.seek(0L, 0);
							
					ByteArrayInputStream in = new ByteArrayInputStream(tempStream.toByteArray());
					// The bytes are already copied into the array, so closing is done here; the
					// finally still disposes the stream.
					tempStream.close();
		    	    FloatValue bmpImage = FloatValue.load(in);
		    	    try
		    	    {
		    	    	MethodDispatcher.dispatch(bmpImage);
		    	    	bmpImage.save(memoryStream.toOutputStream(), new ImageOptions());
		    	    } finally
		    	    {
		    	    	if (bmpImage != null)
		    	    	{
		    	    		bmpImage.dispose();
		    	    	}
		    	    }
				} finally {
					if (tempStream != null) {
						tempStream.dispose();
					}
				}
				break;
			}
			default:
				// Any other code, including 4, is rejected.
				throw new ArgumentOutOfRangeException2();
			}
		} finally {
			// Runs on every exit, including exceptions and the early BMP return. The cast succeeds
			// because memoryStream was created as a MemoryTrackingStream.
			TypeHelper.<MemoryTrackingStream> cast(memoryStream, MemoryTrackingStream.class).reportMemoryUsage();
			MemoryTracker.getInstance().adjust(1L);
		}
	}
}
