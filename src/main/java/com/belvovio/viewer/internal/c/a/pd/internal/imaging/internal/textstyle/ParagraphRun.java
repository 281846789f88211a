package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
/// Holds the default run data, the run array and the run lengths of paragraphs.
/// </summary>
public class ParagraphRun extends PaintFactory {
    /**
     * Not final because setRunArray swaps it. toDictionary reads this field, so whatever array is
     * set here is what gets serialized.
     */
    private ObjectType<ParagraphSettings2> runArray;
    private final ParagraphSettings defaultRunData;

    /// <summary>
    /// Gets the default run data.
    /// </summary>
    /// <value>The default run data.</value>
    public final ParagraphSettings getDefaultRunData() {
        return defaultRunData;
    }

    /// <summary>
    /// Gets the run array.
    /// </summary>
    /// <value>The run array.</value>
    public final ObjectType<ParagraphSettings2> getRunArray() {
        return runArray;
    }

    /// <summary>
    /// Sets the run array.
    /// </summary>
    /// <value>The run array.</value>
    public final void setRunArray(ObjectType<ParagraphSettings2> value) {
        runArray = value;
    }

    /// <summary>
    /// Gets the run length array.
    /// </summary>
    /// <value>The run length array.</value>
    public final ItemList<Integer> getRunLengthArray() {
        // Run lengths live only in the dictionary under "RunLengthArray"; there is no backing
        // field.
        return PdfSerializer.convertItems(getValue(ItemList.class, "RunLengthArray"));
    }

    /// <summary>
    /// Sets the run length array.
    /// </summary>
    /// <value>The run length array.</value>
    public final void setRunLengthArray(ItemList<Integer> value) {
        // The list already stored under "RunLengthArray" is passed to copyItems together with the
        // new values.
        setValue("RunLengthArray", PdfSerializer.copyItems(getValue(ItemList.class, "RunLengthArray"), value));
    }

    /// <summary>
    /// Gets the joinable.
    /// </summary>
    /// <value>The joinable.</value>
    public final int getIsJoinable() {
        return getValue(Integer.class, "IsJoinable");
    }

    /// <summary>
    /// Sets the joinable.
    /// </summary>
    /// <param name="isJoinable">The joinable value.</param>
    public final void setIsJoinable(int isJoinable) {
        setValue("IsJoinable", isJoinable);
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public ParagraphRun(Dictionary2<String, Object> dict) {
        super(dict);
        // Wraps the nested "DefaultRunData" dictionary and builds the typed run array from the
        // "RunArray" list.
        defaultRunData = new ParagraphSettings(getValue(Dictionary2.class, "DefaultRunData"));
        runArray = new ObjectType<ParagraphSettings2>(ParagraphSettings2.class, getValue(ItemList.class, "RunArray"));
        attachListeners();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ParagraphRun"/> class.
    /// </summary>
    public ParagraphRun() {
        defaultRunData = new ParagraphSettings();
        runArray = new ObjectType<ParagraphSettings2>();
        // Default: one run entry with one length of 5, the character count of TextContent's
        // default "Text\r" (4 letters plus the carriage return). Each run in RunArray has a
        // matching entry in RunLengthArray.
        runArray.add(new ParagraphSettings2());
        ItemList<Integer> runLengthArray = new ItemList<Integer>();
        runLengthArray.addItem(5);
        setRunLengthArray(runLengthArray);
        setIsJoinable(1);
        // The children's dictionaries are stored after the children exist, so the keys hold their
        // current state.
        setValue("DefaultRunData", defaultRunData.toDictionary());
        setValue("RunArray", runArray.toItemList());
        attachListeners();
    }

    /// <summary>
    /// Converts objects in container to <see cref="Dictionary2{TKey, TValue}"/> representation.
    /// </summary>
    /// <returns><see cref="Dictionary2{TKey, TValue}"/> representation</returns>
    @Override
    public Dictionary2<String, Object> toDictionary() {
        // The output holds exactly these four keys. Other entries of the parsed dictionary are not
        // carried over.
        Dictionary2<String, Object> dict = new Dictionary2<String, Object>();
        dict.addItem("DefaultRunData", defaultRunData.toDictionary());
        dict.addItem("RunArray", runArray.toItemList());
        // Run lengths are read back through the getter and placed into a new ItemList<Object>, not
        // written as the stored list object.
        dict.addItem("RunLengthArray", PdfSerializer.copyItems(new ItemList<Object>(), getRunLengthArray()));
        dict.addItem("IsJoinable", getIsJoinable());
        return dict;
    }

    private void attachListeners() {
        // One shared source covers both child objects. RunLengthArray and IsJoinable are plain
        // values with no listener.
        PaintSource<ParagraphRun, ChangeEvent> source = new PaintSource<ParagraphRun, ChangeEvent>(this) {
            @Override
            protected void onChanged(ParagraphRun owner, Object sender, ChangeEvent event) {
                ParagraphRun.this.onChanged(sender, event);
            }
        };
        defaultRunData.listeners.add(source);
        runArray.listeners.add(source);
    }
}
