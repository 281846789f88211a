/*
 * Builds the pages node: a dictionary holding the type, kid count, kid references and an inline
 * resource dictionary, followed by the resource objects it names.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

public class PageTree extends Annotation2 {
	private final ResourceCollection resources;
	private final KidList kids = new KidList();

	public PageTree(DocumentContext context) {
		super(context);

		this.resources = new ResourceCollection(context);
	}

	public void addKid(String reference) {
		this.kids.add(reference);
	}

	@Override
    public void write(ObjectWriter writer) {
		writer.beginObject(this);

		writer.beginDictionary();
		writer.writeNameValue("/Type", "/Pages");
		writer.writeNameInt("/Count", this.kids.size());
		writer.writeName("/Kids");
		this.kids.writeTo(writer);
		writer.writeName("/Resources");
		writer.beginDictionary();
		resources.writeResources(writer);
		writer.endDictionary();
		writer.endDictionary();

		writer.endObject();

		// Called after endObject, so the resource objects are written after this node closes
		// instead of inside its dictionary.
		this.resources.writeAll(writer);
	}

	public int getKidCount() {
		return this.kids.size();
	}

	public ResourceCollection getResources() {
		return this.resources;
	}
}
