/*
 * Implements a list-valued schema datatype that wraps an item datatype (the delegate) and turns
 * text or objects into arrays of item values. For text, the whole string is validated, split into
 * pieces, and each piece is parsed by the delegate; then the item count is checked against a
 * minimum and the built array is validated against this type's rules. For objects, the value is
 * converted to the base type, each item is checked with the delegate's validator, and then the
 * whole list is checked with this type's own validator. compare matches arrays item by item, and
 * resolveType finds a converter from the nearest enclosing list content.
 */
package com.belvovio.viewer.internal.shaded.library.runtime.core.schema;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.shaded.library.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.library.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shaded.library.runtime.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.shaded.library.runtime.exceptions.ParseException2;
import com.belvovio.viewer.internal.shaded.library.runtime.exceptions.RenderState;
import com.belvovio.viewer.internal.shaded.library.runtime.base.system.xml.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class TextSegment extends RenderedDocument {
    
    /**
     * Item datatype. Parsing, item validation, dimensions, depth and runtime type are all taken
     * from it.
     */
    private DatatypeBase delegate;
    /**
     * Smallest item count tryFromString accepts. For example, with 1, a text that yields zero
     * pieces is rejected with the empty-value state.
     */
    private int minLength;
    
    public TextSegment(DatatypeBase delegate, int minLength) {
        this.delegate = delegate;
        this.minLength = minLength;
    }
    
    /**
     * Walks outward from the given content to reach a complex content. If type is a MailAddress,
     * it climbs MailAddress parents until one has a ComplexTypeContent parent, stopping at the
     * MailAddress root. Otherwise type itself is tried as a ComplexTypeContent.
     */
    @Override
    public ValueConverter3 resolveType(TypeContent type) {
        TypeContent listType = null;
        
        MailAddress mma = TypeUtil.as(type, MailAddress.class);
        ComplexTypeContent content = null;
        if (mma != null) {
            do  {
                content = TypeUtil.as(mma.getParent(), ComplexTypeContent.class);
                if (content != null) {
                    break;
                } else {
                    mma = TypeUtil.as(mma.getParent(), MailAddress.class);
                }
            } while (mma != null && mma != MailAddress.getRoot());
        } else {
            content = TypeUtil.as(type, ComplexTypeContent.class);
        }
        
        // From that complex content, climbs complex-content parents until one holds a
        // ListTypeContent, stopping before getRootContent(). The list's resolved item type then
        // selects the converter.
        if (content != null) {
            do {
                ListTypeContent elementType = TypeUtil.as(content.getContent(), ListTypeContent.class);
                if (elementType != null) {
                    listType = elementType.getResolvedType();
                    break;
                }
                content = TypeUtil.as(content.getParent(), ComplexTypeContent.class);
            } while (content != null && content != getRootContent());
        }
        
        // No enclosing list was found, so the default type for the value type's depth is used;
        // listType must be non-null past this point because getClrType is called on it.
        if (listType == null) {
            listType = getDefaultType(type.getValueType().getDepth());
        }
        
        return ListConverterBase.ofType(listType.getClrType());
    };
    
    /**
     * Returns 0 only when both arrays have the same length and every pair of items matches; any
     * mismatch gives -1, so callers get an equality test, not an ordering. Both arguments must be
     * SystemArray instances.
     */
    @Override
    public int compare(Object x, Object y) {
        SystemArray listX = TypeUtil.requireCast(x, SystemArray.class);
        SystemArray listY = TypeUtil.requireCast(y, SystemArray.class);
        
        if (listX.getLength() != listY.getLength()) {
            return -1;
        }
        
        // PropertyHolder items, as built by the element-kind-2 branch of tryFromString, match when
        // they share the same TypeContent instance and its value type reports their indexes equal.
        PropertyHolder propX[] = TypeUtil.as(SystemArray.createView(listX), PropertyHolder[].class);
        if (propX != null) {
            PropertyHolder propY[] = TypeUtil.as(SystemArray.createView(listY), PropertyHolder[].class);
            for (int index = 0; index < propX.length; ++index) {
                TypeContent type = propX[index].getType();
                if (type == propY[index].getType()
                        && type.getValueType().compareValues(propX[index].getIndex(), propY[index].getIndex())) {
                } else {
                    return -1;
                }
            }
        } else {
            // Other items match when the delegate's compare returns 0 for them.
            for (int index = 0; index < listX.getLength(); ++index) {
                if (delegate.compare(listX.getItemChecked(index),
                        listY.getItemChecked(index)) == 0) {
                } else {
                    return -1;
                }
            }
        }
        
        return 0;
    }
    
    /**
     * The delegate's runtime type, which tryFromObject uses as the conversion target for
     * non-string input.
     */
    @Override
    public ClrType getBaseType() {
        return this.getRuntimeType();
    }
    
    @Override
    public int getDimensions() {
        return this.delegate.getDimensions();
    }
    
    @Override
    public ClrType getRuntimeType() {
        return this.delegate.getRuntimeType();
    }
    
    @Override
    public Validator getValidator() {
        return this.validator;
    }
    
    @Override
    public int getDepth() {
        return this.delegate.getDepth();
    }
    
    @Override
    public int getMaxLength() {
        return 63;
    }
    
    /**
     * Reports failure by returning an exception object rather than throwing it; on success it
     * stores the value in result[0] and returns null. Only null input throws. String input is
     * handed to tryFromString.
     */
    @Override
    public RuntimeException tryFromObject(Object value, KeywordSource keywordSource,
            GraphicsState graphicKind, Object[] result) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            String text;
            text = TypeUtil.as(value, String.class);
            // Cleared first so a failed conversion leaves no earlier value in the result slot.
            result[0] = null;
            if (text != null) {
                return tryFromString(text, keywordSource, graphicKind, result);
            } else {
                try {
                    // The four catch clauses below turn argument, parse, cast and range errors
                    // raised here into return values.
                    Object baseValue = getValueConverter().convertValue(value, this.getBaseType(), graphicKind);
                    SystemArray list = TypeUtil.as(baseValue, SystemArray.class);
                    boolean strValidate = this.delegate.needsStringValidation();
                    boolean objValidate = this.delegate.needsObjectValidation();
                    Validator validator = this.delegate.getValidator();
                    ValueConverter3 conv = this.delegate.getValueConverter();
                    
                    // Validate each item with the item type's rules, then the whole list with this type's rules
                    for (int index = 0; index < list.getLength(); ++index) {
                        Object elemType = list.getItemChecked(index);
                        RuntimeException ret;
                        if (strValidate) {
                            // String validation sees each item in the string form produced by the
                            // delegate's converter, wrapped in a one-element array as the
                            // validator expects.
                            String strElement = (String)conv.convertValue(elemType, TypeUtil.typeOf(String.class), graphicKind);
                            ret = validator.validate(new String[]{strElement}, this.delegate);
                            if (ret != null) {
                                return ret;
                            }
                        }
                        if (objValidate) {
                            ret = validator.validate(elemType, this.delegate);
                            if (ret != null) {
                                return ret;
                            }
                        }
                    }
                    
                    // Only after every item passes does the whole converted list face this type's
                    // rules, first as a string, then as an object; the first failure stops the
                    // remaining checks.
                    if (this.needsStringValidation()) {
                        String strElement = (String)this.getValueConverter().convertValue(baseValue, TypeUtil.typeOf(String.class), graphicKind);
                        RuntimeException ret = this.validator.validate(new String[]{strElement}, this);
                        if (ret != null) {
                            return ret;
                        }
                    }
                    
                    if (this.needsObjectValidation()) {
                        RuntimeException ret = this.validator.validate(baseValue, this);
                        if (ret != null) {
                            return ret;
                        }
                    }
                    
                    result[0] = baseValue;
                    return null;
                } catch (ArgumentException2 e) {
                    return e;
                } catch (ParseException2 e) {
                    return e;
                } catch (ClassCastException e) {
                    return e;
                } catch (OutOfRangeException e) {
                    return e;
                }
            }
        }
    }
    
    /**
     * The parameter named error carries the parsed array on success. The validator may rewrite the
     * text in checkedText[0], and that rewritten text is what gets split into pieces.
     */
    @Override
    public RuntimeException tryFromString(String text, KeywordSource keywordSource, GraphicsState graphicKind,
                                          Object[] error) {
        error[0] = null;
        String[] checkedText = new String[]{text};
        RuntimeException validation = this.validator.validate(checkedText, this);
        String validatedText = checkedText[0];
        if (validation != null) {
            return validation;
        } else {
            ObjectArrayList list = new ObjectArrayList();
            SystemArray baseArray;
            // Element kind 2: the delegate yields NamedValue items, and each is wrapped into a
            // PropertyHolder from its name and value. For example, a text that splits into three
            // pieces gives a PropertyHolder array of length 3.
            if (this.delegate.getElementKind() == 2) {
                Object value = null;
                String[] items = ValueConverter.splitValues(validatedText);
                for (int i = 0; i < items.length; ++i) {
                    Object[] map = new Object[]{value};
                    RuntimeException ret = this.delegate.tryFromString(items[i], keywordSource, graphicKind, map);
                    // Each piece's parsed value also seeds the map slot passed for the next piece.
                    value = map[0];
                    if (ret != null) {
                        return ret;
                    }
                    
                    NamedValue item = (NamedValue) value;
                    list.addItem(new PropertyHolder(item.getName(), item.getValue(), graphicKind));
                }
                
                baseArray = list.toTypedArray(TypeUtil.typeOf(PropertyHolder.class));
            } else {
                // Other kinds: each piece's value comes back in error[0] and is appended, and the
                // array gets the delegate's base type.
                String[] items = ValueConverter.splitValues(validatedText);
                for (int i = 0; i < items.length; ++i) {
                    RuntimeException ret = this.delegate.tryFromString(items[i], keywordSource, graphicKind, error);
                    if (ret != null) {
                        return ret;
                    }
                    
                    list.addItem(error[0]);
                }
                
                baseArray = list.toTypedArray(this.delegate.getBaseType());
            }
            
            // The count is checked only after every piece has parsed. For example, with minLength
            // 1, zero pieces returns the empty-value state.
            if (list.size() < minLength) {
                return new RenderState("The attribute value cannot be empty.", StringUtil.DEFAULT_FONT);
            } else {
                // Final check on the built array; the array is stored in error[0] only when this
                // passes.
                RuntimeException ret = this.validator.validate(baseArray, this);
                if (ret != null) {
                    return ret;
                } else {
                    error[0] = baseArray;
                    return null;
                }
            }
        }
    }
}
