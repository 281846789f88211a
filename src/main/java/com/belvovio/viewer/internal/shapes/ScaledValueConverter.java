package com.belvovio.viewer.internal.shapes;

class ScaledValueConverter implements ValueMapper {
	private final RenderContext2 _scale;
	
	private final boolean _halveLevel;

	ScaledValueConverter(RenderContext2 scale, boolean halveLevel) {
		this._scale = scale;
		this._halveLevel = halveLevel;
	}

	@Override
	public int mapToInt(double value) {
		if (_halveLevel)
			return ScaleMath.roundedScale(value, _scale) << 1;
		else
			return ScaleMath.roundedScale(value, _scale);
	}

	public double toDouble(int scaled) {
		return ScaleMath.toFraction(_halveLevel ? scaled >> 1 : scaled, _scale);
	}
}
