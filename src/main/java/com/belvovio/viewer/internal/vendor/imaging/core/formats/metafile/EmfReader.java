/*
 * Reads an EMF stream into an EmfMetafile. The first record is read and parsed as the EMF header,
 * and when that header is valid the remaining records are read, dispatched and collected into the
 * image's attributes in stream order. After each dispatched record the stream is moved to the size
 * the record declares, so a parser that stops short does not shift later records. isEmf probes the
 * first 64 bytes and then restores the stream position.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.c.a.s.c.recordops.EmfHeaderReader;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources;
import com.belvovio.viewer.internal.c.a.s.c.dispatch2.TypeDispatcher;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.emfrecords.EmfHeaderRecord;

/**
 Reads emf file.
*/
public class EmfReader extends MetafileReader
{
  public EmfReader(AsyncStream stream)
  {
    super(stream);
  }

  /**
   Reads EMF image
  */
  public MetafileAttributes readImage()
  {
    EmfMetafile image = new EmfMetafile();
    image.getAttributes().clear();
    image.setGraphicsContext(new PageResources());

    DocumentObject documentObject = new DocumentObject(image);
    TypeDispatcher.readRange(documentObject, getStream());

    DocumentObject[] documentObjectBox = new DocumentObject[] {documentObject};
    EmfHeaderReader.readEmfHeader(documentObjectBox, getStream());
    documentObject = documentObjectBox[0];
    if (((EmfHeaderRecord)documentObject).getHeader().isValid())
    {
      image.getAttributes().add(documentObject);
      image.setMetafile(((EmfHeaderRecord)documentObject));
      // The record count is taken as unsigned and includes the header record itself, so a count of
      // 5 leads to 4 more reads and a count of 0 leads to none.
      long headerRecordCount = image.getMetafile().getHeader().getRecordCount() & 0xFFFFFFFFL;
      long recordsCount = headerRecordCount > 0 ? headerRecordCount - 1 : 0;
      for (long i = 0; i < recordsCount; i++)
      {
        DocumentObject docObj = new DocumentObject(image);
        long readStartPos = getStream().getPosition();
        if (!TypeDispatcher.readRange(docObj, getStream()))
        {
          // A failed read that consumed no bytes would fail the same way on every pass, so the
          // loop stops. If bytes were consumed, it moves on to the next record without the size
          // realignment below.
          if (getStream().getPosition() == readStartPos)
          {
            break;
          }

          continue;
        }

        DocumentObject[] docObjBox = new DocumentObject[] {docObj};
        boolean result = TypeDispatcher.dispatch(docObjBox, getStream());
        docObj = docObjBox[0];
        if (result)
        {
          image.getAttributes().add(docObj);
        }

        // check that read all bytes of this record.
        int actualBytesReaded = (int)(getStream().getPosition() - readStartPos);
        // Example: a record declaring 36 bytes whose parser consumed 28 leads to a forward seek of
        // 8.
        int skipNum = docObj.getRecordSize() - actualBytesReaded;
        if (skipNum > 0)
        {
          // origin 1: relative to the current position
          getStream().seek(skipNum, 1);
        }
        else if (skipNum < 0)
        {
          throw new MetafileStateException("Readed more bytes than the record size.");
        }
      }
    }

    return image;
  }

  /**
   Checks that stream has 'emf' format
   @return true if format is recognized, false otherwise
  */
  public boolean isEmf()
  {
    // The position is saved first and restored after the read, so the caller can read the image
    // from where it started.
    long startPos = getStream().getPosition();

    byte[] header = new BinaryReader(getStream()).readBytes(64);

    // origin 0: absolute position
    getStream().seek(startPos, 0);

    // first record type and the signature value at offset 40
    return BinaryConverter.readUInt32(header, 0) == 1L && BinaryConverter.readUInt32(header, 40) == 1179469088L;
  }
}
