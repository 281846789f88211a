/*
 * Renders each text input of the figure options into the output stream at the same index. render
 * checks the options and passes them on. renderFigures walks the inputs, wraps each output stream
 * in a FigureOutputItem and points the options' log stream at that item's in-memory stream. It
 * then creates a fresh FigureEngine from the options, registers it with TexFacade and stores its
 * RenderResult on the item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.figure;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.FigureEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.RenderResult;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.TexFacade;

/// 
/// Renders figures.
/// 
public class FigureRenderer implements DecoyBlock
{
	/// Using <see cref="FigureRendererOptions"/> render figures.
	@Override
	public OutputCollection render(RendererOptions options)
	{
		if (options == null)
			throw new IllegalArgumentException("Options: Cannot not be null.");

		FigureRendererOptions o = TypeHelper.<FigureRendererOptions>cast(options, FigureRendererOptions.class);

		if (o == null)
			throw new IllegalArgumentException("Options: The FigureRenderer plugin takes FigureRendererOptions only.");

		return renderFigures(o);
	}

	private OutputCollection renderFigures(FigureRendererOptions options)
	{
		OutputCollection outputs = new OutputCollection();

		for (int i = 0; i < options.getInputs().size(); ++i)
		{
			ConstructorLoader it = options.getInputs().get(i);
			FigureOutputItem ot = null;
			String inputText = null;
			RenderResult result = null;

			// Only String inputs are accepted; any other type throws, after earlier inputs have
			// already been rendered into their streams.
			switch (it.getType())
			{
				case String:
					inputText = ((TextInput)it).getText();
					break;

            default:
                throw new IllegalArgumentException("options.InputDataCollection: Unsupported input DataType.");
            }

            // Inputs and outputs are paired by index, and the loop stops at the first input
            // without an output. With three inputs and two outputs, inputs 0 and 1 are rendered
            // and two items are returned; extra outputs are never used. The input type is checked
            // before this test, so an unsupported extra input still throws.
            if (i < options.getOutputs().size())
            {
                ConstructorLoader ot1 = options.getOutputs().get(i);

                switch (ot1.getType())
                {
                    case Stream:
                        {
                            ot = new FigureOutputItem(((StreamOutput)ot1).getOutputStream());
                            outputs.getItems().add(ot);
                            break;
                        }
                    default:
                        throw new IllegalArgumentException("options.OutputDataCollection: Unsupported output DataType.");
                }
            }
            else
            {
                return outputs;
            }

            // The same options object is reused, so each input replaces the log stream set for the
            // previous one.
            options.setLogStream(ot.getOutputStream());

            FigureEngine figureEngine = options.createRenderer();
            TexFacade.setPlugin(figureEngine, PluginType.FigureRenderer);

            // The figure is written to the caller's stream, while log output goes to the item's
            // own memory stream.
            result = figureEngine.render(inputText, ot.getSourceStream(), options);
            ot.setResult(result);
        }

        return outputs;
    }
}
