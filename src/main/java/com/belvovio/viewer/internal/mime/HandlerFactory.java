/*
 * Chooses a Timestamped handler for a stream name. A name that MessageTextUtils maps to an
 * encoding id gets a BufferRecord for that id. Otherwise, the text before the first dot is
 * narrowed by its third character and then compared in full against a fixed name. Any miss or
 * failure falls back to ResourceRecordHandler. The constructor is protected and the create methods
 * are overridable, and one shared instance is reached through getInstance.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class HandlerFactory {

  protected HandlerFactory() {
  }

  private static final HandlerFactory INSTANCE = new HandlerFactory();

  public static HandlerFactory getInstance() {
    return INSTANCE;
  }

  private final char[] separator = {'.'};

  public Timestamped createChunkHandler() {
    return new ChunkReader();
  }

  public Timestamped createRecordHandler() {
    return new LinkWriter();
  }

  public Timestamped createArchiveHandler() {
    return new FileNameResolver();
  }

  public Timestamped createNullHandler() {
    return new EntryCollector();
  }

  public Timestamped createForName(String name) {
    Preconditions.requireNonNull(name, XorStrings.decode(new byte[] {}));

    String[] components = StringHelper.splitChars(name, separator);
    long encodingId = MessageTextUtils.toEncodingId(name);

    // A result of -1 means no encoding id. Names without a dot, or whose first part has three
    // characters or fewer, go straight to ResourceRecordHandler.
    if (encodingId == -1L) {
      if (components.length <= 1) {
        return new ResourceRecordHandler();
      }

      if (components[0] == null || components[0].length() <= 3) {
        return new ResourceRecordHandler();
      }

      // The third character only picks the candidate. If the full comparison fails, the case
      // breaks out and the default handler is returned.
      switch (components[0].charAt(2)) {
        case 'a':
        case 'A': {
          if (StringHelper.compareWithComparison(components[0], XorStrings.decode(new byte[] {}), (short)(3 | 2)) == 0) {
            return createArchiveHandler();
          }
        }
        break;

        case 'n':
        case 'N': {
          if (StringHelper.compareWithComparison(components[0], XorStrings.decode(new byte[] {}), (short)(3 | 2)) == 0) {
            return createNullHandler();
          }
        }
        break;

        case 'p':
        case 'P': {
          if (StringHelper.compareWithComparison(components[0], XorStrings.decode(new byte[] {}), (short)(3 | 2)) == 0) {
            return createChunkHandler();
          }
        }
        break;

        case 'r':
        case 'R': {
          if (StringHelper.compareWithComparison(components[0], XorStrings.decode(new byte[] {}), (short)(3 | 2)) == 0) {
            return createRecordHandler();
          }
        }
        break;

        case 's':
        case 'S': {
          if (StringHelper.compareWithComparison(components[0], XorStrings.decode(new byte[] {}), (short)(3 | 2)) == 0) {
            try {
              // Takes the second part from index 2, keeps at most 8 characters and parses it. A
              // value of 13 masked with 29 gives 13 and yields a RenderTask; a value of 29 gives
              // 29 and yields a BufferRecord. Any RuntimeException on this path returns
              // ResourceRecordHandler.
              String hex = StringHelper.substringFrom(components[1], 2);

              if (hex.length() > 8) {
                hex = StringHelper.substring(hex, 0, 8);
              }

              long value = Int64.parseWithRadix(hex, 515);

              if ((value & 29L) == 13L) {
                return new RenderTask(value);
              }
              else {
                return new BufferRecord(value);
              }
            }
            catch (RuntimeException e) {
              return new ResourceRecordHandler();
            }
          }
        }
        break;
      }

      return new ResourceRecordHandler();
    }

    return new BufferRecord(encodingId);
  }
}
