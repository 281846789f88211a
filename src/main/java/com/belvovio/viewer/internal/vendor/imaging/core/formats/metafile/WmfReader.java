/*
 * Reads a WMF stream into a WmfImage: an optional placeable header, then the required WMF header,
 * then records until the end-of-metafile record or a byte limit taken from the headers. Each
 * record is read as a header first, then by a reader chosen from that header, and the stream is
 * then moved to the record's declared end. Records of EmfRecord type are also gathered into a
 * ChunkedStream, which is added to the attributes each time it reports completion. isWmf runs the
 * two header reads as a probe and returns the stream to where it began.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ChunkedStream;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.EmfRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.MagicHeaderRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.WmfHeader;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.wmftypes.WmfRecordType;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.CorruptMetafileException;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.WmfHeaderException;
import com.belvovio.viewer.internal.engine.core.shared.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.recordreaders.RecordReader;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.recordreaders.RecordReaderFactory;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.wmf.records4.PatternBrushHandler;
import com.belvovio.viewer.internal.wmf.records4.PlaceableHeaderReader;

/**
 Reads wmf file.
*/
public class WmfReader extends MetafileReader
{
  public WmfReader(AsyncStream stream)
  {
    super(stream);
  }

  public MetafileAttributes readImage()
  {
    WmfImage image = new WmfImage();

    // Magic Header, also known as placeable WMF record
    MagicHeaderRecord magicHeaderRecord = new MagicHeaderRecord();
    PlaceableHeaderReader headerReader = new PlaceableHeaderReader();
    long startPos = getStream().getPosition();

    MagicHeaderRecord[] magicHeaderRecordBox = new MagicHeaderRecord[] {magicHeaderRecord};
    boolean readHeaderResult = headerReader.readHeader(magicHeaderRecordBox, getStream());
    magicHeaderRecord = magicHeaderRecordBox[0];
    // Without a placeable header the stream is rewound, so the WMF header is read from the
    // original position.
    if (!readHeaderResult)
    {
      // origin 0: absolute position
      getStream().seek(startPos, 0);
    }
    else
    {
      // sanity check
      IntRect rect = magicHeaderRecord.getLink().getBounds().copy();
      // A placeable header with zero width or height is read past but not stored, so its size is
      // then left out of the record byte limit below.
      if (rect.getWidth() != 0 && rect.getHeight() != 0)
      {
        image.setRecordSet(magicHeaderRecord);
      }
    }

    // read WMF Header
    WmfHeader wmfHeader = new WmfHeader();
    PatternBrushHandler wmfHeaderReader = new PatternBrushHandler();
    WmfHeader[] wmfHeaderBox = new WmfHeader[] {wmfHeader};
    boolean readPatternResult = wmfHeaderReader.readPattern(wmfHeaderBox, getStream());
    wmfHeader = wmfHeaderBox[0];
    if (!readPatternResult)
    {
      throw new WmfHeaderException();
    }

    image.setHeader(wmfHeader);

    // read records

    ChunkedStream chunkedStream = new ChunkedStream();
    // The limit is the header word count times 2 bytes, plus the placeable record size when one
    // was stored, compared with the absolute stream position. For example, 100 words and a 22-byte
    // placeable record stop reading at position 222.
    while (getStream().getPosition() < (((image.getHeader4().getWordCount() & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL) + (image.getRecordSet() != null ? image.getRecordSet().getRecordSize() : 0) & 0xFFFFFFFFL))
    {
      FormatRecord formatRecord = new FormatRecord();
      long currentPos = getStream().getPosition();
      FormatRecord[] formatRecordBox = new FormatRecord[] {formatRecord};
      boolean readHeaderRecordResult = RecordReader.readHeaderRecord(formatRecordBox, getStream());
      formatRecord = formatRecordBox[0];
      if (!readHeaderRecordResult)
      {
        throw new CorruptMetafileException("Unable to read wmf records");
      }

      // actual record read
      RecordReader recordReader = RecordReaderFactory.forRecordType(formatRecord.getSize());
      FormatRecord[] formatRecordBox2 = new FormatRecord[] {formatRecord};
      boolean result = recordReader.readRecord(formatRecordBox2, getStream());
      formatRecord = formatRecordBox2[0];
      if (result)
      {
        EmfRecord emfRecord = TypeUtil.cast(formatRecord, EmfRecord.class);
        if (emfRecord != null)
        {
          chunkedStream.addSegment(emfRecord);
          // Once complete, the filled ChunkedStream is added and replaced by an empty one, so
          // later segments start a new group.
          if (chunkedStream.isComplete())
          {
            image.getAttributes().add(chunkedStream);
            chunkedStream = new ChunkedStream();
          }
        }

        // The record itself is added whether or not it also went into the chunked stream.
        image.getAttributes().add(formatRecord);
      }
      else
      {
        // A record that fails to read is logged and not added, but it still goes through the end
        // check and realignment below.
        Diagnostics.writeLog(StringUtil.concat("***Error***: Failed to read wmf record. Type:", EnumConverter.formatValue(WmfRecordType.class, formatRecord.getSize())));
      }

      // read end of meta
      if (formatRecord.getSize() == 0)
      {
        break;
      }
      else
      {
        long length = (int)(getStream().getPosition() - currentPos);
        // if read more bytes than record size, exception
        // if read less, then skip to position
        long pos = ((formatRecord.getPosition() & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL) - length;
        if (pos > 0)
        {
          // origin 1: relative to the current position
          getStream().seek(pos, 1);
        }
        else if (pos < 0)
        {
          throw new MetafileStateException("Readed more bytes than the record size.");
        }

        // Stops when fewer than 6 bytes remain before the limit; with a limit of 222, a position
        // of 217 ends the loop.
        if (getStream().getPosition() + 6L > (((image.getHeader4().getWordCount() & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL) + (image.getRecordSet() != null ? image.getRecordSet().getRecordSize() : 0) & 0xFFFFFFFFL))
        {
          break;
        }
      }
    }

    return image;
  }

  /**
   Checks that stream has 'wmf' file format
   @return true if format is recognized, false otherwise
  */
  public boolean isWmf()
  {
    boolean result = true;
    long startPos = getStream().getPosition();
    try
    {
      // Magic Header, also known as placeable WMF record
      MagicHeaderRecord magicHeaderRecord = new MagicHeaderRecord();
      PlaceableHeaderReader headerReader = new PlaceableHeaderReader();

      MagicHeaderRecord[] magicHeaderRecordBox = new MagicHeaderRecord[] {magicHeaderRecord};
      boolean readHeaderResult = headerReader.readHeader(magicHeaderRecordBox, getStream());
      magicHeaderRecord = magicHeaderRecordBox[0];
      if (!readHeaderResult)
      {
        // Rewinds so the WMF header probe starts at the original position when no placeable header
        // is present.
        getStream().seek(startPos, 0);
      }

      // read WMF Header
      WmfHeader wmfHeader = new WmfHeader();
      PatternBrushHandler wmfHeaderReader = new PatternBrushHandler();
      WmfHeader[] wmfHeaderBox = new WmfHeader[] {wmfHeader};
      boolean readPatternResult = wmfHeaderReader.readPattern(wmfHeaderBox, getStream());
      wmfHeader = wmfHeaderBox[0];
      if (!readPatternResult)
      {
        result = false;
      }
    }
    finally
    {
      // Exceptions from the header readers are not caught here, but this block runs on every exit,
      // so the stream is always back at its starting position.
      getStream().seek(startPos, 0);
    }

    return result;
  }
}
