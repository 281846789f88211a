package com.belvovio.viewer.internal.c.a.pd.internal.figure;

import com.belvovio.viewer.internal.c.a.pd.internal.tex2.FormulaOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.FormulaRenderer;

import java.util.ArrayList;
import java.util.List;

/// 
/// This abstract class defines rendering options.
/// 
public abstract class MathRendererOptions extends FormulaOptions implements RendererOptions
{
	/// Gets list of input data items.
	public List<ConstructorLoader> getInputs() {
		return inputs;
	}
	private List<ConstructorLoader> inputs;

	/// Gets list of output data items.
	public List<ConstructorLoader> getOutputs() {
		return outputs;
	}
	private List<ConstructorLoader> outputs;

	MathRendererOptions()
	{	
		inputs = new ArrayList<ConstructorLoader>();
        outputs = new ArrayList<ConstructorLoader>();
    }

    /// 
    /// Adds a transform item to <see cref="Inputs"/>.
    /// 
    public void addInput(ConstructorLoader input)
    {
        inputs.add(input);
    }

    /// 
    /// Adds a transform item to <see cref="Outputs"/>.
    /// 
    public void addOutput(ConstructorLoader output)
    {
        outputs.add(output);
    }

	/// Gets the plugin description.
	public String getDescription()
	{
		return "Render a math formula";
	}

	/// Method that supposed to create an object implementing proper Plugin.
	abstract FormulaRenderer createRenderer();
}
