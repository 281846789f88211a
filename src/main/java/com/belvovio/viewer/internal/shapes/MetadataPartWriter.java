/*
 * Writes the workbook's sheet metadata part and registers its content type and relationship. With
 * no readable source part it writes a fixed default record sequence. Otherwise it streams the
 * source records unchanged, except where an XLDAPR entry is missing; there it rewrites a count and
 * appends fixed records. p1 marks the first source byte not yet copied, and each insertion seeks
 * back to it and copies up to the insertion point. nfBlockHeaderIndex, mdtHeaderIndex and dodraw
 * carry what earlier records found to the handlers of later ones.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.runtime.helpers.streams.OutputStream2;

class MetadataPartWriter extends PartWriter {
  private WorkbookContext2 document;

  MetadataPartWriter(WorkbookContext2 document) {
    this.document = document;
  }

  @Override
  int getRecordType() {
    return 98;
  }

  @Override
  void writeRecords(PathSink savectx) throws Exception {
    // When original parts are copied, nothing is written here; the part is only registered if the
    // source relates to a metadata part.
    if (document.copiesOriginalParts()) {
      // only register the part when the source document references it
      if (document.workbook.connections != null
              && document.workbook.connections.getTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata") != null) {
        document.addContentType(false, "/xl/metadata.bin", "application/vnd.ms-excel.sheetMetadata");
        document.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata", "metadata.bin");
      }
      return;
    }

    document.addContentType(false, "/xl/metadata.bin", "application/vnd.ms-excel.sheetMetadata");
    document.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata", "metadata.bin");
    // These three checks each fall back to the default sequence when the source part can't be
    // reached.
    if (document.workbook.connections == null || document.workbook.connections.sourcePackage == null) {
      writeDefaultMetadata(savectx);
      return;
    }

    String metaFileName = document.workbook.connections.getTarget("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata");
    if (metaFileName == null) {
      writeDefaultMetadata(savectx);
      return;
    }

    ZipEntry2 entry = document.workbook.connections.sourcePackage.archive.findEntry(metaFileName);
    if (entry == null) {
      writeDefaultMetadata(savectx);
      return;
    }

    // A positive revision returns after registering, without starting an entry.
    if (document.workbook.connections.revision > 0) {
      return;
    }

    OutputStream2 strm = document.workbook.connections.sourcePackage.archive.openStream(entry);
    byte[] filedata = new byte[(int) entry.getLength()];
    int readTotal = 0;
    // Reads until the buffer is full or the stream gives no more bytes; a short read leaves the
    // rest zero.
    while (readTotal < filedata.length) {
      int n = strm.read(filedata, readTotal, filedata.length - readTotal);
      if (n <= 0) {
        break;
      }
      readTotal += n;
    }
    strm.close();
    BinaryReader br = BinaryReader.fromBytes(filedata);

    savectx.startEntry(entryName).setTime(CalendarDate.now());

    int nfBlockHeaderIndex = -1;
    int mdtHeaderIndex = -1;
    // Stays true until a type 337 record with second value 1 is handled, and decides what ends the
    // output.
    boolean dodraw = true;
    // start of the source bytes not yet copied to the output
    int p1 = 0;
    // Reused four-byte buffer for rewritten counts.
    byte[] lcData = new byte[4];
    // copy the source records, inserting the XLDAPR metadata where it is missing
    while (true) {
      int xmlpos = br.getPosition();
      int recordtype = br.readRecordType();
      int recordlen = br.readRecordLength();
      switch (recordtype) {
        // Copies everything before this record. It then writes the fixed closing bytes, or, after
        // a BrtMdb was appended, the next three source bytes.
        case 333: {
          // flush what has been read
          br.setPosition(p1);
          br.copyTo(savectx, xmlpos - p1);
          if (dodraw) {
            byte[] tail = {
                    (byte) 0xD1, 0x02, 0x08, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x33, 0x0C, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    (byte) 0xD2, 0x02, 0x00, (byte) 0xCD, 0x02, 0x00
            };
            savectx.write(tail, 0, tail.length);
          } else {
            br.copyTo(savectx, 3);
          }
          br.close();
          savectx.flush();
          return;
        }
        case 337: {
          int countPos;
          // With no BrtBeginEsfmd block handled yet, a whole block goes before this record;
          // setting the index stops a second insertion.
          if (nfBlockHeaderIndex < 0) {
            int headerEnd = br.getPosition();

            // flush what has been read
            br.setPosition(p1);
            br.copyTo(savectx, xmlpos - p1);
            nfBlockHeaderIndex = 0;

            byte[] fmd = {
                    (byte) 0xD3, 0x02, 0x14, 0x01, 0x00, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x58, 0x00, 0x4C, 0x00, 0x44, 0x00, 0x41, 0x00, 0x50, 0x00, 0x52, 0x00, 0x34, 0x00, 0x23, 0x04,
                    0x02,
                    0x00, 0x02, 0x00, (byte) 0x80, 0x20, 0x00,

                    (byte) 0x81, 0x20, 0x02, 0x01, 0x00,

                    0x24, 0x00,
                    0x35, 0x00,
                    (byte) 0xD4, 0x02, 0x00
            };
            savectx.write(fmd, 0, fmd.length);
            br.copyTo(savectx, headerEnd - xmlpos);
            p1 = headerEnd;
            countPos = headerEnd;
          } else {
            countPos = br.getPosition();
          }

          int mdbCount = br.readInt32();
          if (br.readInt32() != 1) {
            continue;
          }
          dodraw = false;
          // In the first branch p1 already equals countPos, so only later records need this copy
          // and the skip past both values.
          if (p1 < countPos) {
            br.setPosition(p1);
            br.copyTo(savectx, countPos - p1);
            br.skip(8);
          }
          int restPos = countPos + 4;

          // write the incremented count of BrtMdb records
          ByteWriter.writeInt32(lcData, 0, mdbCount + 1);
          savectx.write(lcData, 0, 4);
          for (int i = 1; i <= mdbCount; i++) {
            if (br.readRecordType() != 51) {
              DebugLog.log("Cannot find the expected BrtMdb record.");
              br.close();
              return;
            }
            br.skipRecord();
          }
          int endPos = br.getPosition();
          br.setPosition(restPos);
          br.copyTo(savectx, endPos - restPos);
          p1 = endPos;

          byte[] mdb = {0x33, 0x0C, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
          savectx.write(mdb, 0, mdb.length);
          break;
        }
        case 339: {
          // BrtBeginEsfmd
          if (nfBlockHeaderIndex > -1) {
            br.skip(recordlen);
            continue;
          }

          int countPos = br.getPosition();
          // count of fmd records
          int fmdcount = br.readInt32();

          String xldapr = br.readString();
          if (xldapr == null) {
            DebugLog.log("Cannot read Name field of BrtBeginEsfmd.");
            br.close();
            return;
          }
          if (!"XLDAPR".equals(xldapr)) {
            continue;
          }

          int i = 0;
          // Each BrtBeginFmd's children run to a type 36 record, which must be followed by
          // BrtEndFmd. A type 4097 child with 1 in its second byte shows the entry already exists.
          while (i < fmdcount) {
            if (br.readRecordType() != 52) {
              DebugLog.log("Cannot find the expected BrtBeginFmd record.");
              br.close();
              return;
            }
            br.skipRecord();

            // find the BrtEndFmd record
            while (true) {
              int childType = br.readRecordType();
              if (childType == 36) {
                br.skipRecord();
                if (br.readRecordType() != 53) {
                  DebugLog.log("Cannot find the expected BrtEndFmd record.");
                  br.close();
                  return;
                }
                br.skipRecord();
                i++;
                break;
              }

              if (nfBlockHeaderIndex < 0 && childType == 4097) {
                br.skip(1);
                if (br.readByte() == 1) {
                  nfBlockHeaderIndex = i;
                }
                br.skip(1);
                continue;
              }

              br.skipRecord();
            }
          }

          // No such child was found, so the count goes up by one, the existing groups are copied
          // and one fixed group is appended.
          if (nfBlockHeaderIndex < 0) {
            int endPos = br.getPosition();

            // flush what has been read
            br.setPosition(p1);
            br.copyTo(savectx, countPos - p1);
            br.skip(4);
            int restPos = countPos + 4;
            nfBlockHeaderIndex = fmdcount;

            // write the incremented count of fmd records
            ByteWriter.writeInt32(lcData, 0, fmdcount + 1);
            savectx.write(lcData, 0, 4);
            br.copyTo(savectx, endPos - restPos);
            p1 = endPos;

            byte[] fmd = {
                    0x34, 0x00, 0x23, 0x04, 0x02, 0x00, 0x02, 0x00, (byte) 0x80, 0x20, 0x00, (byte) 0x81, 0x20, 0x02, 0x01, 0x00,
                    0x24, 0x00,
                    0x35, 0x00
            };
            savectx.write(fmd, 0, fmd.length);
          }
          break;
        }
        case 334: {
          int countPos = br.getPosition();
          // count of mdtinfo records
          int mdtcount = br.readInt32();
          // Names are checked until XLDAPR is found; after that, the remaining entries are skipped
          // whole.
          for (int i = 0; i < mdtcount; i++) {
            if (br.readRecordType() != 335) {
              DebugLog.log("Cannot find the expected BrtMdtinfo record.");
              br.close();
              return;
            }
            if (mdtHeaderIndex > -1) {
              br.skipRecord();
            } else {
              br.skipRecordLength();
              br.skip(8);
              String name = br.readString();
              if (name == null) {
                DebugLog.log("Cannot read Name field of BrtMdtinfo.");
                br.close();
                return;
              }
              if ("XLDAPR".equals(name)) {
                mdtHeaderIndex = i;
              }
            }
          }

          // With no XLDAPR entry, the count goes up by one, the existing entries are copied and
          // one fixed BrtMdtinfo is appended.
          if (mdtHeaderIndex < 0) {
            int endPos = br.getPosition();

            // flush what has been read
            br.setPosition(p1);
            br.copyTo(savectx, countPos - p1);
            br.skip(4);
            int restPos = countPos + 4;
            mdtHeaderIndex = mdtcount;

            // write the incremented count of mdtinfo records
            ByteWriter.writeInt32(lcData, 0, mdtcount + 1);
            savectx.write(lcData, 0, 4);
            br.copyTo(savectx, endPos - restPos);
            p1 = endPos;

            byte[] mdtinfo = {
                    (byte) 0xCF, 0x02, 0x18, (byte) 0xB0, (byte) 0xC0, 0x6A, (byte) 0xD8, (byte) 0xC0, (byte) 0xD4, 0x01, 0x00, 0x06, 0x00, 0x00, 0x00, 0x58, 0x00, 0x4C, 0x00, 0x44, 0x00, 0x41, 0x00, 0x50,
                    0x00, 0x52, 0x00
            };
            savectx.write(mdtinfo, 0, mdtinfo.length);
          }
          break;
        }
        default: {
          // p1 doesn't move, so this record is copied with the next flush.
          br.skip(recordlen);
        }
      }
    }
  }

  /**
   * Writes a fixed record sequence as the whole entry when no source part can be reused.
   */
  private void writeDefaultMetadata(PathSink savectx) throws Exception {
    byte[] defaultMeta = {
            (byte) 0xCC, 0x02, 0x00, (byte) 0xCE, 0x02, 0x04, 0x01, 0x00, 0x00, 0x00, (byte) 0xCF, 0x02, 0x18, (byte) 0xB0, (byte) 0xC0, 0x6A, (byte) 0xD8, (byte) 0xC0, (byte) 0xD4, 0x01, 0x00, 0x06, 0x00, 0x00, 0x00, 0x58, 0x00, 0x4C, 0x00, 0x44, 0x00, 0x41, 0x00, 0x50, 0x00,
            0x52, 0x00, (byte) 0xD0, 0x02, 0x00,
            (byte) 0xD3, 0x02, 0x14, 0x01, 0x00, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x58, 0x00, 0x4C, 0x00, 0x44, 0x00, 0x41, 0x00, 0x50, 0x00, 0x52, 0x00, 0x34, 0x00, 0x23, 0x04, 0x02, 0x00, 0x02, 0x00, (byte) 0x80, 0x20, 0x00, (byte) 0x81, 0x20, 0x02, 0x01, 0x00, 0x24, 0x00, 0x35, 0x00, (byte) 0xD4, 0x02, 0x00,
            (byte) 0xD1, 0x02, 0x08, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x33, 0x0C, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xD2, 0x02, 0x00,
            (byte) 0xCD, 0x02, 0x00,
    };

    savectx.startEntry(entryName).setTime(CalendarDate.now());

    savectx.write(defaultMeta, 0, defaultMeta.length);

    savectx.flush();
  }
}
