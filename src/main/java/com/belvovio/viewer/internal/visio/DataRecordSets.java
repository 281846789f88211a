package com.belvovio.viewer.internal.visio;

/**
 * Represents the collection of data record sets.
 */
public class DataRecordSets extends Collection {
	
	DataRecordSets(NamedNode parentNode) {
		// Field initializers run before this body, so the name and id are already "" here.
		this.rootSet = new DataRecordSets.RootSet(this, parentNode);
	}
	
	NamedNode getRootSet() {
		return this.rootSet;
	}
	
	String getTypeName() {
		return "DataRecordSets";
	}
	
	@Override
	boolean isEmpty() {
		// Empty only while both name and id are still ""; setting either to null also counts as
		// non-empty.
		return super.isEmpty() && "".equals(this.recordSetName) && "".equals(this.recordSetId);
	}
	
	/**
     * Returns a string value identifies the name of recordset.
     *
     * @return A string value for identifying the recordset name.
     */
	public String getRecordSetName()
	{
		return this.recordSetName;
	}

	/**
     * Sets a string value that identifies the name of recordset.
     *
     * @param value - A string value for identifying the recordset name.
     */
	public void setRecordSetName(String value)
	{
		this.recordSetName = value;
	}
	
	/**
     * Returns a string value identifies the id of recordset.
     *
     * @return A string value for identifying the recordset id.
     */
	public String getRecordSetId()
	{
		return this.recordSetId;
	}

	/**
     * Sets a string value that identifies the id of recordset.
     *
     * @param value - A string value for identifying the recordset id.
     */
	public void setRecordSetId(String value)
	{
		this.recordSetId = value;
	}
	
	/**
     * Adds a new data recordset object to this collection of data recordset objects.
     *
     * @param recordSet - The data recordset object to be added to this recordset collection.
     *
     * @return The index number of the newly added data recordset object in this collection.
     *
     */
	public int addRecordSet(DataRecordSet recordSet)
	{
		// The record set's root node is re-parented under this root before it is added to the
		// list.
		recordSet.getRootSet().setParent(this.getRootSet());
		return com.belvovio.viewer.internal.visio.system.base.collections.IndexFinder.add(this.getList(), recordSet);
	}
	
	/**
     * Returns a DataRecordSet object from the recordset collection given the position of the specified recordset object in the recordset collection.
     *
     * @param index - The index value of the recordset object to return.
     *
     * @return The data recordset object from the recordset collection at the specified index.(DataRecordSet).
     *
     */
	public DataRecordSet getRecordSetAt(int index)
	{
		return (DataRecordSet)this.getList().get(index);
	}
	
	private String recordSetName = "";
	private String recordSetId = "";
	private NamedNode rootSet;
	class RootSet extends NamedNode {
		RootSet(DataRecordSets parent, NamedNode parentNode) {
			super(parent.getTypeName(), parentNode);
			this.parent = parent;
		}
		
		private DataRecordSets parent;
		@Override
		boolean isEmpty() {
			// Emptiness comes from the owning collection, so the node always matches it.
			return this.parent.isEmpty();
		}
	}
	
}
