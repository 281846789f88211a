/*
 * Converts an ElapsedRecord into either a TimeSpanOptions or a DateTime value, and back again.
 * toRecord emits the span with a parameter chosen by kind when a span exists. Otherwise it emits a
 * DateTimeProperty2 built from fileMode, or throws in the remaining case.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.lib.mime.runtime.DateTime;
import com.belvovio.viewer.internal.core.lib.mime.runtime.exceptions.InvalidOperationException2;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public class ElapsedTimeOptions {
  private TimeSpanOptions span;
  private DateTime fileMode = DateTime.MIN_VALUE.copy();
  private int kind = 0;

  private ElapsedTimeOptions() {
  }

  ElapsedTimeOptions(ElapsedRecord record) {
    ArgumentChecker.requireNonNull(record, decode(new byte[]{}));
    if (record.getTimeSpan() != null) {
      this.span = new TimeSpanOptions(record.getTimeSpan());
      this.kind = 0;
    } else {
      // Without a time span, fileMode is passed to the period container's setValue. The span stays
      // null, so toRecord will not take the span branch.
      record.getPeriod().getContainer().setValue(this.fileMode);
    }

  }

  final ElapsedRecord toRecord() {
    ElapsedRecord record = new ElapsedRecord();
    if (this.span != null) {
      record.setPayload(this.span.toPayload());
      if (this.kind == 0) {
        record.getParameters().add(Marker2.DEFAULT_PARAMETER);
      } else {
        record.getParameters().add(Marker2.ALTERNATE_PARAMETER);
      }

      return record;
    } else if (DateTime.isSame(this.fileMode, DateTime.MIN_VALUE)) {
      DateTimeProperty2 property = new DateTimeProperty2(this.fileMode.getValue().copy(), true);
      return new ElapsedRecord(property);
    } else {
      throw new InvalidOperationException2(decode(new byte[]{}));
    }
  }
}
