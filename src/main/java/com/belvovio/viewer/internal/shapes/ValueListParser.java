package com.belvovio.viewer.internal.shapes;

class ValueListParser {
  
  // Shared state that receives the parsed entries.
  private ChartContext context;

  // Pairs this parser with the caller's shared state.
  // The parser reads sections and entries from the stream.
  ValueListParser(ChartContext p) {
    context = p;
  }

  // Walks sections until the list-ending event arrives.
  void parse(ChartReader r) {
    while (true) {
      ChartLoadContext e = r.nextEvent();

      switch (e.type) {
        case 2:
          parseSection(r);
          break;

        case 0:
          // Stop when the document reports the end of the list.
          return;

        default:
          r.skip(e.tag);
          break;
      }
    }
  }

  // Consumes entries until the section ends.
  private void parseSection(ChartReader r) {
    // Steps into the section so the following events are its children and a type 0 event marks its
    // end.
    r.enterElement();

    while (true) {
      ChartLoadContext e = r.nextEvent();

      switch (e.type) {
        case 1:
          parseEntry(r);
          break;

        case 0:
          // Stop after the last entry in the section.
          return;

        default:
          // Any other event is skipped by tag, so unknown content never ends the section early.
          r.skip(e.tag);
          break;
      }
    }
  }

  // Fills one value holder before registering it.
  // Anchor and source data arrive as separate events.
  private void parseEntry(ChartReader r) {
    r.enterElement();

    // A fresh holder for each entry, so no anchor or source carries over from an earlier entry. If
    // an event repeats, the last value wins.
    ValueHolder h = new ValueHolder();

    while (true) {
      ChartLoadContext e = r.nextEvent();

      switch (e.type) {
        case 1:
          h.anchor = Insets2.parseFrom(r);
          break;

        case 7:
          h.source = PropertySet.read(r);
          break;

        case 0:
          // Keep only entries with a value source.
          if (h.source != null) {
            context.keyedEntries.add(h);
          }
          return;

        default:
          r.skip(e.tag);
          break;
      }
    }
  }
}
