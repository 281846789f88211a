/*
 * A PDF object whose dictionary points, through /Dests, to a lazily created container of named
 * destinations, and which writes that container right after itself.
 */
package com.belvovio.viewer.internal.pdf.content;

public class NamedDestinationsObject extends PdfObject
{
  private GroupContainer destinations;

  public GroupContainer getDestinations()
  {
    if (destinations == null) {
      destinations = new GroupContainer(spec);
    }
    return destinations;
  }

  public boolean isDestinationsEmpty() {
    // Reports only whether getDestinations has ever been called, not whether the container holds
    // entries.
    return destinations == null;
  }

  public NamedDestinationsObject(AlphaSpec spec) {
    super(spec);
  }

  @Override
  public void write(PdfWriter writer)
    throws Exception
  {
    writer.beginObject(this);
    writer.beginDictionary();

    if (destinations != null) {
      writer.writeEntry("/Dests", destinations.getReference());
    }
    writer.endDictionary();
    writer.endObject();

    if (destinations != null)
      destinations.write(writer);
  }
}
