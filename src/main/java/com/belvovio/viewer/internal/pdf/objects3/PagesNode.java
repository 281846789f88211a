/*
 * Holds the page-tree node: the page references added as kids, plus one shared resource set.
 * writeTo emits the /Pages dictionary with the resources inlined, then writes the resource objects
 * after it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.shared.layout.system.runtime.collections.IndexFinder;

public class PagesNode extends PdfObject {
  private final TokenArray kids;
  private final PdfResources resources;

  public PagesNode(RenderContext2 context) {
    super(context);
    kids = new TokenArray();
    resources = new PdfResources(context);
  }

  public void addKid(String reference) {
    IndexFinder.add(kids, reference);
  }

  public String getKid(int index) {
    return (String) kids.get(index);
  }

  /**
   * /Count is the number of kids added so far, so every page must be added before this runs.
   */
  @Override
  public void writeTo(PdfWriter writer) throws Exception {
    writer.beginObject(this);
    writer.beginDictionary();
    writer.writeNameEntry("/Type", "/Pages");
    writer.writeIntEntry("/Count", kids.size());
    writer.writeKey("/Kids");
    kids.writeTo(writer);
    writer.writeKey("/Resources");
    writer.beginDictionary();
    resources.writeAll(writer);
    writer.endDictionary();
    writer.endDictionary();
    writer.endObject();
    // Resource objects are written after the dictionary has closed, so they do not nest inside it.
    resources.writeAllObjects(writer);
  }

  public int getCount() {
    return kids.size();
  }

  public PdfResources getResources() {
    return resources;
  }
}
