/*
 * Reads the NextID and ActiveRecordsetID attributes of the data recordsets element into a
 * DataRecordSets object, passing the current values as defaults.
 */
package com.belvovio.viewer.internal.visio;

class RecordsetIdsReader extends ElementSectionBase
{	
	private DataRecordSets recordSets;
	
	public RecordsetIdsReader(DataRecordSets recordSets, SerializationContext context) throws Exception
	{
		super(recordSets.getNode(), context);
		this.recordSets = recordSets;
	}
	
	@Override
	protected void readAttributes() 
	{
		recordSets.setNextID(getElement().readAttribute("NextID", recordSets.getNextID()));
		recordSets.setActiveRecordsetID(getElement().readAttribute("ActiveRecordsetID", recordSets.getActiveRecordsetID()));
	}
}
