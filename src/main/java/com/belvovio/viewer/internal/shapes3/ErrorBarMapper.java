/*
 * Copies error-bar settings between a chart ErrorBars element and a TextRun2 in both directions.
 * readErrorBars turns element codes into the run's type and value-type numbers and copies the
 * value, shape properties, end-cap flag and extension listeners. writeErrorBars does the reverse.
 * Both reach the listeners by casting the run to AdjustValue.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ErrorBars;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ErrorBarMapper {

    public static void readErrorBars(final TextRun2 textRun, final ErrorBars errorBars,
                                     final SlideRenderContext renderContext) {
        textRun.setVisible(true);

        // A missing type leaves the run's type as it was. Code 2 becomes 1, code 3 becomes 2, and
        // any other code becomes 0.
        if (errorBars.getErrorBarType() != null) {
            switch (errorBars.getErrorBarType().getCode()) {
                case 2:
                    textRun.setType(1);
                    break;
                case 3:
                    textRun.setType(2);
                    break;
                default:
                    textRun.setType(0);
                    break;
            }
        }

        // Codes 1 and 5 carry no number. Every other code reads getValue(), so that value must be
        // present. For example, code 2 falls to default and gives value type 1 with the number
        // copied.
        if (errorBars.getErrorValueType() != null) {
            switch (errorBars.getErrorValueType().getCode()) {
                case 1:
                    textRun.setValueType(0);
                    break;

                case 3:
                    textRun.setValueType(2);
                    textRun.setValue((float) errorBars.getValue().getNumericValue());
                    break;
                case 4:
                    textRun.setValueType(3);
                    textRun.setValue((float) errorBars.getValue().getNumericValue());
                    break;
                case 5:
                    textRun.setValueType(4);
                    break;

                default:
                    textRun.setValueType(1);
                    textRun.setValue((float) errorBars.getValue().getNumericValue());
                    break;
            }
        }

        ShapeWriter.writeShapeProperties(textRun.getFillFormat(), errorBars.getShapeProperties(), renderContext);

        // Enabled is the inverse of the no-end-cap flag. If the flag is absent, enabled keeps its
        // earlier value.
        if (errorBars.getNoEndCap() != null)
            textRun.setEnabled(!errorBars.getNoEndCap().getFlag());

        final AdjustValue listenerable = TypeUtil.cast(textRun,
                AdjustValue.class);

        // Appends rather than replaces, so reading twice adds the extensions twice.
        listenerable.getListeners().addAll(errorBars.getExtensionList());
    }

    public static void writeErrorBars(final TextRun2 textRun, final ErrorBars errorBars,
                                      final SlideExportContext exportContext) {
        // Reverses the read mapping. Any type other than 1 or 2 is written as code 1, so a code
        // such as 4 does not survive a round trip.
        switch (textRun.getType()) {
            case 1:
                errorBars.getErrorBarType().setCode(2);
                break;
            case 2:
                errorBars.getErrorBarType().setCode(3);
                break;

            default:
                errorBars.getErrorBarType().setCode(1);
                break;
        }

        // A value type outside 0 to 4 sets no code. Only types 1 to 3 add a value element.
        switch (textRun.getValueType()) {
            case 0:
                errorBars.getErrorValueType().setCode(1);
                break;

            case 1:
                errorBars.getErrorValueType().setCode(2);
                errorBars.addValue().setValue(textRun.getValue());
                break;
            case 2:
                errorBars.getErrorValueType().setCode(3);
                errorBars.addValue().setValue(textRun.getValue());
                break;
            case 3:
                errorBars.getErrorValueType().setCode(4);
                errorBars.addValue().setValue(textRun.getValue());
                break;
            case 4:
                errorBars.getErrorValueType().setCode(5);
                break;
        }

        // The end-cap flag is always written, even if reading found none.
        errorBars.addNoEndCap().setFlag(!textRun.isEnabled());

        // The factory creates shape properties only when the writer asks for them. The delegate id
        // ties the factory to this errorBars instance.
        ShapeWriter.writeShapeFormat(textRun.getFillFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(errorBars)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ErrBarsElementData.AddSpPr()";
            }

            public ShapeProperties2 createShapeProperties() {
                return errorBars.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return createShapeProperties();
            }
        }, exportContext, null, false);

        final AdjustValue listenerable = TypeUtil.cast(textRun, AdjustValue.class);

        // Replaces the element's extension list with the listeners' list.
        errorBars.setExtensionList(listenerable.getListeners().getExtensionList());
    }

}
