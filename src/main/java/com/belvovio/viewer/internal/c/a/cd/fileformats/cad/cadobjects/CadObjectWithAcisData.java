package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.CadEntityMapReader;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.support.entities.Entity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.text.Encoding;
import com.belvovio.viewer.internal.c.a.cd.common.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.cd.common.collections.generic.ChunkSequence;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * Base class for entities and objects that have a parameter of ACIS object data type.
 */
public abstract class CadObjectWithAcisData extends CadEntityBase { 
	

	/**
	 * Proprietary data parameter, one line per parameter value.
	 */
	private String proprietaryData;

    /**
     * Gets the list  proprietary data parameters list
     */
    public final List<KeyValuePair2<Integer, String>> getProprietaryDataParameterList() {
        return ItemList.toJava(this.getProprietaryDataParameters()); }

    /**
     * List containing proprietary data parameter groups and values
     */
    private ItemList<KeyValuePair2<Integer, String>> proprietaryDataParameters = new ItemList<KeyValuePair2<Integer, String>>();

    /**
     * Gets the list  proprietary data parameters list
     */
    public final ItemList<KeyValuePair2<Integer, String>> getProprietaryDataParameters()
    {
        // Text is built from the binary ACIS data only while no text is held. With no binary data
        // nothing is built, so this check runs again on every call and the list comes back
        // unchanged. A build appends to the current list and does not clear it first.
        if (this.proprietaryData == null)
        {
            this.buildProprietaryData();
        }
        return this.proprietaryDataParameters;
    }
    /**
     * Sets the list  proprietary data parameters list
     */
    public final void setProprietaryDataParameterList(List<KeyValuePair2<Integer, String>> value) {
        setProprietaryDataParameters(ItemList.fromJava(value)); } public final void setProprietaryDataParameters(ItemList<KeyValuePair2<Integer, String>> value)
    {
        // Only the list is replaced. The proprietaryData text is left as it is, so the two can
        // differ after this call.
        this.proprietaryDataParameters = value;
    	}

    /**
     * ACIS entities of this entity.
     */
	public ItemList<Object> acisObjects = new ItemList<Object>();

	public ItemList<Object> auxiliaryObjects = new ItemList<Object>();

    /**
     * Gets the proprietary data.
     */
    public final String getProprietaryData()
    {
        // Same lazy build as getProprietaryDataParameters. Without binary data this stays null
        // until initProprietaryData or setAcisEntities stores text.
        if (this.proprietaryData == null)
        {
            this.buildProprietaryData();
        }
        return this.proprietaryData;
    }
	/**
	 * Whether the ACIS data is stored as encoded text instead of binary.
	 */
	private boolean compressed;

	/**
	 * True if [compressed] else, false.
	 */
    public final boolean isCompressed() {
		return compressed;
	}

    /**
     * True if [compressed] else, false.
     */
    public final void setCompressed(boolean value) {
		compressed = value;
	}

	/**
	 * Binary data.
	 */
	private byte[] acisData;

	/**
	 * Gets binary data.
	 */
    public final byte[] getAcisData() {
        return this.acisData;
    }

    /**
     * Sets binary data.
     */
    public final void setAcisData(byte[] value) {
        this.acisData = value;
    }

    /**
     * Initializes the proprietary data.
     */
    public final void initProprietaryData(int group, String value)
    {
        this.proprietaryDataParameters.addItem(new KeyValuePair2<Integer, String>(group, value));
        // The text keeps one line per value, each ending in a newline. Values "a" and "b" give
        // "a\nb\n".
        this.proprietaryData = Strings.concat(this.proprietaryData, Strings.concat(new String[]{value, "\n"}));
    }

	
	/**
	 * Gets ACIS entities; null if they cannot be read.
	 */
	public final Dictionary<Integer, Entity> getAcisEntities() {
        Dictionary<Integer, Entity> result = null;
        try
        {
            // Binary data is read before the text when both are present. setAcisEntities clears
            // the binary data, so its entities are read back here from the text.
            if (this.getAcisData() != null)
            {
                result = this.parseAcisData();
            }
            else if (this.proprietaryData != null)
            {
                result = CadEntityMapReader.parseEntityMap(proprietaryData);
            }
        }
        catch (RuntimeException exc){ }
        // Null means either there is no data or parsing threw a runtime exception, which is
        // swallowed above.
        return result;
    }

	private Dictionary<Integer, Entity> parseAcisData()
	{
        // When compressed, the bytes are decoded with the default encoding and parsed as a text
        // map. Otherwise they are read as a binary map.
        return isCompressed()
            ? CadEntityMapReader.parseEntityMap(Encoding.getDefault().getString(getAcisData()))
            : BinaryReader.readEntityMap(getAcisData());
	}

    /**
     * Builds the proprietary data.
     */
    public final void buildProprietaryData()
    {
        if (this.getAcisData() == null)
        {
            return;
        }

        // Unlike in getAcisEntities, parse errors here are not caught and reach the caller.
        ChunkSequence sequence = new ChunkSequence(this.parseAcisData());
        ItemList<String> chunks = new ItemList<String>();
        Iterator entities = sequence.getValues().iterator();
        try
        {
            while (entities.hasNext())
            {
                chunks.addRange(((Entity) entities.next()).toChunks());
            }
        }
        finally
        {
            // The iterator is disposed even if toChunks throws.
            if (TypeHelper.is(entities, Disposable.class))
            {
                ((Disposable) entities).dispose();
            }
        }

        Iterator values = chunks.iterator();
        try
        {
            while (values.hasNext())
            {
                String value2 = (String) values.next();
                // Chunks shorter than 255 characters get group 1 and longer ones get group 3. A
                // 254-character chunk gets 1 and a 255-character chunk gets 3. The length is
                // measured before mapChars.
                this.initProprietaryData(value2.length() < 255 ? 1 : 3, CadEntityMapReader.mapChars(value2));
            }
        }
        finally
        {
            if (TypeHelper.is(values, Disposable.class))
            {
                ((Disposable) values).dispose();
            }
        }
    }

    /**
     * Sets ACIS entities.
     */
	public final void setAcisEntities(Dictionary<Integer, Entity> value) {
        // The binary data is dropped so the new entities are read back from the text, which is
        // rebuilt here starting from empty.
        this.acisData = null;
        this.proprietaryDataParameters.clear();
        this.proprietaryData = Strings.EMPTY;
        ChunkSequence sequence = new ChunkSequence(value);
        ItemList<String> chunks = new ItemList<String>();
        Iterator entities = sequence.getValues().iterator();
        try
        {
            while (entities.hasNext())
            {
                chunks.addRange(((Entity) entities.next()).toChunks());
            }
        }
        finally
        {
            if (TypeHelper.is(entities, Disposable.class))
            {
                ((Disposable) entities).dispose();
            }
        }

        Iterator values = chunks.iterator();
        try
        {
            while (values.hasNext())
            {
                // Every chunk gets group 1 here whatever its length, unlike in
                // buildProprietaryData.
                this.initProprietaryData(1, CadEntityMapReader.mapChars((String) values.next()));
            }
        }
        finally
        {
            if (TypeHelper.is(values, Disposable.class))
            {
                ((Disposable) values).dispose();
            }
        }
    	}
}
