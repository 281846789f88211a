/*
 * Keeps a document's metadata (text fields, an optional thumbnail, four dates and a custom
 * property collection) and joins it to the node tree through an inner node whose emptiness check
 * asks this object. Strings start as "", the thumbnail as null and the dates as
 * Defaults.defaultMode, and isEmpty counts the object as empty only while every field still holds
 * that starting value and the custom properties report empty. The setters store whatever they are
 * given, with no checks, so emptiness always reflects the values last set.
 */
package com.belvovio.viewer.internal.visio;

public class DocumentProperties {
	/**
	 * The tree node that stands for this object; it is assigned once, in the constructor, before
	 * anything else is built.
	 */
	private NamedNode node;
	private String title = "";
	private String subject = "";
	private String author = "";
	private String manager = "";
	private String company = "";
	private String category = "";
	private String keywords = "";
	private String comments = "";
	private String hyperlinkBase = "";
	private String version = "";
	private String template = "";
	private String lastSavedBy = "";
	private String documentId = "";
	private String language = "";
	private byte[] thumbnail = null;
	private CustomPropCollection customProperties;
	/**
	 * Dates start at Defaults.defaultMode, and isEmpty compares them with CalendarDate.areEqual
	 * rather than by reference.
	 */
	private CalendarDate created = Defaults.defaultMode;
	private CalendarDate modified = Defaults.defaultMode;
	private CalendarDate printed = Defaults.defaultMode;
	private CalendarDate lastSaved = Defaults.defaultMode;

	/**
	 * Node adapter: its name comes from getTypeName and isEmpty defers to the owner, so whoever
	 * walks the tree always sees the owner's current values.
	 */
	class DocumentPropertiesNode extends NamedNode {
		private DocumentProperties owner;

		DocumentPropertiesNode(DocumentProperties owner, NamedNode parent) {
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty() {
			return this.owner.isEmpty();
		}
	}

	DocumentProperties(NamedNode parent) {
		// The node must be assigned first, because the custom property collection is built with
		// getNode() as its parent and would get null if these two lines were swapped.
		this.node = new DocumentPropertiesNode(this, parent);
		this.customProperties = new CustomPropCollection(getNode());
	}

	NamedNode getNode() {
		return this.node;
	}

	String getTypeName() {
		return "DocumentProperties";
	}

	boolean isEmpty() {
		// Every string must equal "" exactly, so a field set to null makes this false, since
		// "".equals(null) is false; setting a field to "Q" and later back to "" makes the object
		// empty again, provided the other fields also hold their defaults.
		return "".equals(this.title) && "".equals(this.subject) && "".equals(this.author) && "".equals(this.manager) && "".equals(this.company) && "".equals(this.category) && "".equals(this.keywords) && "".equals(this.language) && "".equals(this.comments) && "".equals(this.hyperlinkBase) && "".equals(this.version) && "".equals(this.template) && "".equals(this.lastSavedBy) && "".equals(this.documentId) && this.thumbnail == null && this.customProperties.isEmpty() && CalendarDate.areEqual(this.created, Defaults.defaultMode) && CalendarDate.areEqual(this.modified, Defaults.defaultMode) && CalendarDate.areEqual(this.printed, Defaults.defaultMode) && CalendarDate.areEqual(this.lastSaved, Defaults.defaultMode);
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String value) {
		this.author = value;
	}

	public String getManager() {
		return this.manager;
	}

	public void setManager(String value) {
		this.manager = value;
	}

	public String getCompany() {
		return this.company;
	}

	public void setCompany(String value) {
		this.company = value;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	public String getKeywords() {
		return this.keywords;
	}

	public void setKeywords(String value) {
		this.keywords = value;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String value) {
		this.language = value;
	}

	public String getComments() {
		return this.comments;
	}

	public void setComments(String value) {
		this.comments = value;
	}

	public String getHyperlinkBase() {
		return this.hyperlinkBase;
	}

	public void setHyperlinkBase(String value) {
		this.hyperlinkBase = value;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getTemplate() {
		return this.template;
	}

	public void setTemplate(String value) {
		this.template = value;
	}

	public String getLastSavedBy() {
		return this.lastSavedBy;
	}

	public void setLastSavedBy(String value) {
		this.lastSavedBy = value;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	public void setDocumentId(String value) {
		this.documentId = value;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its bytes change this object's
	 * thumbnail.
	 */
	public byte[] getThumbnail() {
		return this.thumbnail;
	}

	/**
	 * Keeps the caller's array reference; passing null puts this field back into its empty state.
	 */
	public void setThumbnail(byte[] value) {
		this.thumbnail = value;
	}

	public CalendarDate getCreated() {
		return this.created;
	}

	/**
	 * A value equal to Defaults.defaultMode counts as unset for isEmpty.
	 */
	public void setCreated(CalendarDate value) {
		this.created = value;
	}

	public CalendarDate getModified() {
		return this.modified;
	}

	public void setModified(CalendarDate value) {
		this.modified = value;
	}

	public CalendarDate getPrinted() {
		return this.printed;
	}

	public void setPrinted(CalendarDate value) {
		this.printed = value;
	}

	public CalendarDate getLastSaved() {
		return this.lastSaved;
	}

	public void setLastSaved(CalendarDate value) {
		this.lastSaved = value;
	}

	/**
	 * Created once in the constructor and has no setter; callers change it in place.
	 */
	public CustomPropCollection getCustomProperties() {
		return this.customProperties;
	}
}
