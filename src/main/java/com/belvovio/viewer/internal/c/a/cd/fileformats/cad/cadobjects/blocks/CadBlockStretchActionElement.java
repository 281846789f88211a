/*
 * Holds the parameters of one stretch action element and reads them from a stream of code-value
 * pairs. readParameters turns the current pair into a CadParameter via CadParameterFactory. It
 * then keeps pulling pairs from the reader and adding parameters while each pair's code is in the
 * fixed set built by the constructor. It returns the first pair whose code falls outside that set,
 * so the caller must handle that pair itself.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * The BlockStretchActionElement class.
 **/
public class CadBlockStretchActionElement {
    /**
     * Codes 74, 75, 76, 94 and 95 continue an element; any other code ends it.
     */
    private ItemList<Integer> codes = new ItemList<Integer>();

    private ItemList<CadParameter> parameters;

    /**
     * Initializes a new instance of the {@link CadBlockStretchActionElement} class.
     **/
    public CadBlockStretchActionElement() {
                codes.addItem(74);
                codes.addItem(75);
                codes.addItem(76);
                codes.addItem(94);
                codes.addItem(95);
        parameters = new ItemList<CadParameter>();
    }

    public List<CadParameter> getParametersList() {
        return ItemList.toJava(getParameterStore());
    }

    public ItemList<CadParameter> getParameterStore() {
        return parameters;
    }

    public void setParametersList(List<CadParameter> value) {
        setParametersList_internalized(ItemList.fromJava(value));
    }

    void setParametersList_internalized(ItemList<CadParameter> value) {
        parameters = value;
    }

    /**
     * Reads the parameters.
     *
     * @param cadCodeValue The CAD code-value.
     * @param reader       The reader.
     * @return Next code-value.
     **/
    public CadCodeValue readParameters(CadCodeValue cadCodeValue, CadValueHolder reader) {
        // The first pair is accepted whatever its code, without checking the set.
        CadParameter parentParameter = CadParameterFactory.createParameter(cadCodeValue.getAttribute());
        parentParameter.init(cadCodeValue);
        parameters.addItem(parentParameter);

        CadCodeValue nextCadCodeValue = null;

        nextCadCodeValue = reader.getValue();
        // For example, called on a code-74 pair with the reader then yielding 75, 94 and 1, it
        // adds three parameters (74, 75, 94) and returns the code-1 pair. At least one extra pair
        // is always read.
        while (codes.containsItem(nextCadCodeValue.getAttribute())) {
            CadParameter nextParameter = CadParameterFactory.createParameter(nextCadCodeValue.getAttribute());
            nextParameter.init(nextCadCodeValue);
            parameters.addItem(nextParameter);
            nextCadCodeValue = reader.getValue();
        }

        return nextCadCodeValue;
    }
}
