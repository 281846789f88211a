/*
 * Holds the index, layer, weight and DateTime state shared by component subclasses, and turns four
 * component kinds into a FilterBuilder that wraps a CookieEntry spec, through the createFilter
 * overloads. Each overload builds the spec from a type constant and the component index. It adds a
 * DateTimeProperty2 payload when the DateTime check on the state passes, sets the size from a
 * non-negative layer, fills kind-specific lists, and sets the spec comment from the token that
 * createOperand gives for the weight. createOperand maps indices 1 to 10 to tokens, and in the
 * list-filling switches indices 8 to 10 clear the property list before adding. toString goes
 * through ICalEventConverter and prints the resulting spec.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.DateTime;

public abstract class AbstractState
{
    /**
     * Position of the component, passed as the second CookieEntry constructor argument by every
     * createFilter overload; it is 0 unless set.
     */
    int index;
    /**
     * Owned DateTime instance. The constructor and attachState write into it through copyTo rather
     * than replacing it, so the object returned by getState stays the one in use.
     */
    DateTime state = new DateTime();
    
    /**
     * Selects the comment token in createFilter. It starts at 1, and createOperand builds a token
     * only for indices 1 to 10.
     */
    int weight;
    
    /**
     * -1 means no layer: the createFilter overloads call setSize only when the layer is above -1.
     */
    int layer;
    
    protected AbstractState()
    {
        index = 0;
        // Starts the state from the contents of DateTime.EMPTY while the field keeps its own
        // instance.
        DateTime.EMPTY.copyTo(state);
        layer = -1;
        weight = 1;
    }
    
    protected AbstractState(int index)
    {
        // Runs the default setup first, so layer is -1 and weight is 1, and only the index
        // differs.
        this();
        this.index = index;
    }
    
    public final int getLayer()
    {
        return this.layer;
    }
    
    public final void setLayer(int value)
    {
        this.layer = value;
    }
    
    public final int getIndex()
    {
        return index;
    }
    public final void setIndex(int value)
    {
        index = value;
    }
    
    /**
     * Returns the live instance, so changes the caller makes to it change this component's state.
     */
    DateTime getState()
    {
        return state;
    }
    
    void attachState(DateTime value)
    {
        value.copyTo(state);
    }
    
    public final int getWeight()
    {
        return this.weight;
    }
    public final void setWeight(int inweight)
    {
        this.weight = inweight;
    }
    
    /**
     * Builds a TYPE_E spec. Month2 goes to the type list when not negative. When IndexValue is
     * set, Index12 picks the operand: for 1 to 7 the token carries the limit-derived param, while
     * for 8 to 10 the token carries 0 and the param goes to the extra list instead.
     */
    static FilterBuilder createFilter(CalendarSettings inCalendarComponent)
    {
        CookieEntry spec = new CookieEntry(CookieEntry.TYPE_E, inCalendarComponent.getIndex());
        
        if (DateTime.contains(inCalendarComponent.getState(), DateTime.EMPTY))
        {
            spec.setPayload(new DateTimeProperty2(inCalendarComponent.getState().getValue(), true));
        }
        
        if (inCalendarComponent.getLayer() > -1)
        {
            spec.setSize(inCalendarComponent.getLayer());
        }
        
        if (inCalendarComponent.getMonth2() > -1)
        {
            spec.getTypeList().addItem(inCalendarComponent.getMonth2());
        }
        
        // Example: IndexValue 2, Limit 3 and Index12 4 give one property token with value 3. Limit
        // -1 leaves param at 0, and an Index12 outside 1 to 10 adds nothing.
        if (inCalendarComponent.getIndexValue() > -1)
        {
            int param = 0;
            if (inCalendarComponent.getLimit() > -1)
            {
                // a limit of 5 is passed on as -1
                param = inCalendarComponent.getLimit() == 5 ? -1 : inCalendarComponent.getLimit();
            }
            switch (inCalendarComponent.getIndex12())
            {
                case 1:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 2:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 3:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 4:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 5:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 6:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 7:
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), param));
                    break;
                case 8:
                    // Cases 8 to 10 clear the property list first, so their token is the only
                    // property. The limit-derived value goes to the extra list, and nothing is
                    // added there when Limit is negative.
                    spec.getPropertyList().clear();
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), 0));
                    if (inCalendarComponent.getLimit() > -1)
                    {
                        int paramX = inCalendarComponent.getLimit() == 5 ? -1 : inCalendarComponent.getLimit();
                        spec.getExtraList().addItem(paramX);
                    }
                    break;
                case 9:
                    spec.getPropertyList().clear();
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), 0));
                    if (inCalendarComponent.getLimit() > -1)
                    {
                        int paramX = inCalendarComponent.getLimit() == 5 ? -1 : inCalendarComponent.getLimit();
                        spec.getExtraList().addItem(paramX);
                    }
                    break;
                case 10:
                    spec.getPropertyList().clear();
                    spec.getPropertyList().addItem(createOperand(inCalendarComponent.getIndex12(), 0));
                    if (inCalendarComponent.getLimit() > -1)
                    {
                        int paramX = inCalendarComponent.getLimit() == 5 ? -1 : inCalendarComponent.getLimit();
                        spec.getExtraList().addItem(paramX);
                    }
                    break;
            }
        }
        
        // Values outside 1 to 31, including 0 and negatives, leave the desc list empty.
        if (inCalendarComponent.getDayOfMonth() > 0 && inCalendarComponent.getDayOfMonth() <= 31)
        {
            spec.getDescList().addItem(inCalendarComponent.getDayOfMonth());
        }
        
        // The comment is the text of the token that createOperand builds for the weight index,
        // with value 0.
        String comment = createOperand(inCalendarComponent.getWeight(), 0).getText();
        spec.setComment(comment);
        
        return new FilterBuilder(spec);
    }
    
    /**
     * Builds a TYPE_D spec. Window bits from 1 to 31 go to the desc list. Kind and MemLevel feed
     * the same operand switch as the TYPE_E overload, with MemLevel in place of Limit.
     */
    static FilterBuilder createFilter(DeflateOptions inEntry)
    {
        CookieEntry spec = new CookieEntry(CookieEntry.TYPE_D, inEntry.getIndex());
        
        if (DateTime.contains(inEntry.getState(), DateTime.EMPTY))
        {
            spec.setPayload(new DateTimeProperty2(inEntry.getState().getValue(), true));
        }
        
        if (inEntry.getLayer() > -1)
        {
            spec.setSize(inEntry.getLayer());
        }
        
        // Writes weight 1 into the passed entry before the comment is read. This spec's comment
        // therefore always comes from index 1, and the caller's entry keeps weight 1 afterwards.
        inEntry.setWeight(1);
        if (inEntry.getWindowBits() > 0 && inEntry.getWindowBits() <= 31)
        {
            spec.getDescList().addItem(inEntry.getWindowBits());
        }
        
        String comment = createOperand(inEntry.getWeight(), 0).getText();
        spec.setComment(comment);
        
        // the property lists are filled in after the filter has been built
        FilterBuilder filter = new FilterBuilder(spec);
        // A KindRaw of -1 or less returns at once, so the spec gets no property or extra items.
        if (inEntry.getKindRaw() <= -1)
        {
            return filter;
        }
        
        int param = 0;
        if (inEntry.getMemLevel() > -1)
        {
            param = inEntry.getMemLevel() == 5 ? -1 : inEntry.getMemLevel();
        }
        // Example: Kind 9 with MemLevel 5 leaves one property token with value 0 and puts -1 in
        // the extra list. Kind 2 with MemLevel 4 gives a single token with value 4.
        switch (inEntry.getKind())
        {
            case 1:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 2:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 3:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 4:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 5:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 6:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 7:
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), param));
                break;
            case 8:
                spec.getPropertyList().clear();
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), 0));
                if (inEntry.getMemLevel() > -1)
                {
                    int paramX = inEntry.getMemLevel() == 5 ? -1 : inEntry.getMemLevel();
                    spec.getExtraList().addItem(paramX);
                }
                break;
            case 9:
                spec.getPropertyList().clear();
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), 0));
                if (inEntry.getMemLevel() > -1)
                {
                    int paramX = inEntry.getMemLevel() == 5 ? -1 : inEntry.getMemLevel();
                    spec.getExtraList().addItem(paramX);
                }
                break;
            case 10:
                spec.getPropertyList().clear();
                spec.getPropertyList().addItem(createOperand(inEntry.getKind(), 0));
                if (inEntry.getMemLevel() > -1)
                {
                    int paramX = inEntry.getMemLevel() == 5 ? -1 : inEntry.getMemLevel();
                    spec.getExtraList().addItem(paramX);
                }
                break;
        }
        
        return filter;
    }
    
    /**
     * Builds a TYPE_C spec from the indices array; a null or empty array adds no properties.
     */
    static FilterBuilder createFilter(IntArrayOptions inEntry)
    {
        CookieEntry spec = new CookieEntry(CookieEntry.TYPE_C, inEntry.getIndex());
        
        if (DateTime.contains(inEntry.getState(), DateTime.EMPTY))
        {
            spec.setPayload(new DateTimeProperty2(inEntry.getState().getValue(), true));
        }
        
        if (inEntry.getLayer() > -1)
        {
            spec.setSize(inEntry.getLayer());
        }
        
        if (inEntry.getIndices() != null && inEntry.getIndices().length > 0)
        {
            for (int i = 0; i < inEntry.getIndices().length; i++)
            {
                // param stays 0, so every token this overload adds carries 0.
                int param = 0;
                switch (inEntry.getIndices()[i])
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        spec.getPropertyList().addItem(createOperand(inEntry.getIndices()[i], param));
                        break;
                    case 8:
                    case 9:
                    case 10:
                        // An index from 8 to 10 discards the tokens added before it. Example:
                        // indices {2, 9, 3} leave the tokens for 9 and 3. Values outside 1 to 10
                        // are skipped.
                        spec.getPropertyList().clear();
                        spec.getPropertyList().addItem(createOperand(inEntry.getIndices()[i], param));
                        break;
                }
            }
        }
        
        String comment = createOperand(inEntry.getWeight(), 0).getText();
        spec.setComment(comment);
        
        return new FilterBuilder(spec);
    }
    
    /**
     * Builds a TYPE_B spec; it adds no lists, only payload, size and comment.
     */
    static FilterBuilder createFilter(ClipState inEntry)
    {
        CookieEntry spec = new CookieEntry(CookieEntry.TYPE_B, inEntry.getIndex());
        // Size starts as the TYPE_B constant and is replaced below when the layer is above -1.
        spec.setSize(CookieEntry.TYPE_B);
        
        // This overload decides on the payload with containsFlag, where the other overloads use
        // contains.
        if (DateTime.containsFlag(inEntry.getState(), DateTime.EMPTY))
        {
            spec.setPayload(new DateTimeProperty2(inEntry.getState().getValue(), true));
        }
        
        if (inEntry.getLayer() > -1)
        {
            spec.setSize(inEntry.getLayer());
        }
        
        String comment = createOperand(inEntry.getWeight(), 0).getText();
        spec.setComment(comment);
        
        return new FilterBuilder(spec);
    }
    
    /**
     * Maps an index from 1 to 10 to its token; other indices give null.
     */
    private static Token createOperand(int index, int value)
    {
        Token result;
        // Cases 8 to 10 take their text from XorStrings.decode. The value goes into the token
        // unchanged.
        switch (index)
        {
            case 1:
                result = new Token("", value);
                break;
            case 2:
                result = new Token("", value);
                break;
            case 3:
                result = new Token("", value);
                break;
            case 4:
                result = new Token("", value);
                break;
            case 5:
                result = new Token("", value);
                break;
            case 6:
                result = new Token("", value);
                break;
            case 7:
                result = new Token("", value);
                break;
            case 8:
                result = new Token(XorStrings.decode(new byte[] {}), value);
                break;
            case 9:
                result = new Token(XorStrings.decode(new byte[] {}), value);
                break;
            case 10:
                result = new Token(XorStrings.decode(new byte[] {}), value);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
    
    @Override
    public String toString()
    {
        // The text reflects the spec the converter builds for this component, not the fields
        // printed directly.
        return ICalEventConverter.convertComponent(this).getSpec().toString();
    }
    
}
