/*
 * Maps integer type codes to factory objects so that a type name can be turned into an IIfcType
 * instance. The constructor fills a private AttributeMap with one factory per code from 0 to 162.
 * resolveType is the TypeResolver entry point: it parses a name into its code through
 * EnumBase.parseQuick against IfcTypeCode, then asks the factory stored under that code for a
 * type. The map is filled once, at construction, and the shown code only reads it afterwards, so a
 * registry is ready to resolve as soon as its constructor returns. A name whose code has no entry
 * yields null rather than an exception.
 */
package com.belvovio.viewer.internal.c.a.cd.support.ifcregistry;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.AbsorbedDoseMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.AccelerationMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.AirTerminalTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.AirToAirHeatRecoveryTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.AlarmTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.AssemblyPlaceEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.AudioVisualApplianceTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.BeamTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.BenchmarkEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.BoilerTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcCountMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcCurvatureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.DayInMonthNumberFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.DirectionSenseEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDescriptiveMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDimensionCountFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDoseEquivalentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDynamicViscosityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcElectricCapacitanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcElectricChargeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcElectricConductanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcElectricCurrentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcElectricResistanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcElectricVoltageMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcEnergyMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcFontStyleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcFontVariantFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcFontWeightFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcForceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcFrequencyMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcGloballyUniqueIdFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.HeatExchangerTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.HumidifierTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.InternalOrExternalEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.InventoryTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LaborResourceTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LampTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LightEmissionSourceEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LightFixtureTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LogicalEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.MechanicalLoadTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.MemberTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.MotorConnectionTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.NullStyleFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ObjectTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.OutletTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PermeableCoveringOperationEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PhysicalOrVirtualEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PileConstructionEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PileTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PipeFittingTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PipeSegmentTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MagneticFluxDensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MagneticFluxMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MassDensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MassFlowRateMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MassMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MassPerLengthMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MinuteInHourFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.ModulusOfElasticityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.ModulusOfLinearSubgradeReactionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.ModulusOfRotationalSubgradeReactionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.ModulusOfSubgradeReactionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MoistureDiffusivityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MolecularWeightMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MomentOfInertiaMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.MonetaryMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MonthInYearNumberFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.NormalisedRatioMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.NumericMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.PHMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.ParameterValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.PlanarForceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PlateTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.PolarityEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ServiceLifeFactorTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ServiceLifeTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SolarDeviceTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SoundScaleEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SpaceHeaterTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SpaceTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.StackTerminalTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.StairFlightTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.StairTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.StateEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.StructuralCurveTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.StructuralSurfaceTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SurfaceSideFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SwitchingDeviceTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SystemFurnitureElementTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcSolidAngleMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcSoundPowerMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcSoundPressureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SpecialOrdinalFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.SpecularExponentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.SpecularRoughnessFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TemperatureGradientMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TextFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TextAlignmentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TextDecorationFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TextFontNameFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TextTransformationFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ThermalAdmittanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ThermalConductivityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ThermalExpansionCoefficientMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ThermalResistanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ThermalTransmittanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ThermodynamicTemperatureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TimeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TimeStampFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TorqueMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TransformerTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TransportElementTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TrimmingPreferenceEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TruthValueFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TubeBundleTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.UnitaryEquipmentTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.UnitaryControlElementTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.VaporPermeabilityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.VibrationIsolatorTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.VolumeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.VolumetricFlowRateMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.WarpingMomentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.WarpingConstantMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.WasteTerminalTypeEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.WindowPanelOperationEnumFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcCsgSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcCurveFontOrScaledCurveFontSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcCurveOrEdgeCurveFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcCurveStyleFontSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDateTimeSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDefinedSymbolSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDerivedMeasureValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDocumentSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcDraughtingCalloutElementFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcFillAreaStyleTileShapeSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcFillStyleSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcGeometricSetSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LayeredItemFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LibrarySelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.LightDistributionDataSourceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.MaterialOrMaterialConstituentOrSetFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MaterialSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MeasureValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.MetricValueSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.ObjectReferenceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.OrientationSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ProfileDefOrCurveFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ShapeSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcShellFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcSimpleValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.IfcSizeSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.SpecularHighlightSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.StructuralActivityAssignmentSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.SurfaceOrFaceSurfaceFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.SurfaceStyleElementSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.SymbolStyleSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TextFontSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifctypes.TextStyleSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TimeOrRatioSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TransformationOperatorFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.TrimmingSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.support.ifctypes.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.support.factoryapi.IfcTypeFactory;
import com.belvovio.viewer.internal.c.a.cd.support.factoryapi.TypeResolver;
import com.belvovio.viewer.internal.c.a.cd.support.collections.AttributeMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Implements TypeResolver so that code holding only that interface can turn a name into an
 * IIfcType without knowing any factory class. Each instance builds its own table of new factory
 * objects, so two registries share no factory instances.
 */
public class IfcEntityRegistry implements TypeResolver {

    /**
     * Table from integer type code to factory, keyed by the int that resolveType derives from a
     * name. It is private and written only in the constructor, so after construction it holds the
     * 163 entries put there and nothing else.
     */
    private AttributeMap typeMap = new AttributeMap();

    /**
     * Registers factories eagerly: every factory object is created here even if resolveType never
     * asks for its code, so construction cost grows with the table while each later lookup is just
     * a map probe. Keys run from 0 through 162 with no gaps and no repeats, 163 puts in all. The
     * key literal is the only link between a name and its factory, so each must equal the int that
     * parsing the matching name yields in resolveType; otherwise that name resolves to the wrong
     * factory or to null.
     */
    public IfcEntityRegistry()
    {
        // Code 0 is the lowest key. resolveType hands the parsed code straight to the map with no
        // offset, so a name that parses to 0 lands on this entry.
        typeMap.put(0, new AbsorbedDoseMeasureFactory());
        typeMap.put(1, new AccelerationMeasureFactory());
        typeMap.put(2, new AirTerminalTypeEnumFactory());
        typeMap.put(3, new AirToAirHeatRecoveryTypeEnumFactory());
        typeMap.put(4, new AlarmTypeEnumFactory());
        typeMap.put(5, new AssemblyPlaceEnumFactory());
        typeMap.put(6, new AudioVisualApplianceTypeEnumFactory());
        typeMap.put(7, new BeamTypeEnumFactory());
        typeMap.put(8, new BenchmarkEnumFactory());
        typeMap.put(9, new BoilerTypeEnumFactory());
        // From here, factories from the g.ifctypes and support.ifctypes packages are interleaved
        // across the keys. Lookup looks only at the integer and never at the package, so moving a
        // factory class between those packages changes its import and nothing in this table.
        typeMap.put(10, new IfcCountMeasureFactory());
        typeMap.put(11, new IfcCurvatureMeasureFactory());
        typeMap.put(12, new DayInMonthNumberFactory());
        typeMap.put(13, new DirectionSenseEnumFactory());
        typeMap.put(14, new IfcDescriptiveMeasureFactory());
        typeMap.put(15, new IfcDimensionCountFactory());
        typeMap.put(16, new IfcDoseEquivalentMeasureFactory());
        typeMap.put(17, new IfcDynamicViscosityMeasureFactory());
        typeMap.put(18, new IfcElectricCapacitanceMeasureFactory());
        typeMap.put(19, new IfcElectricChargeMeasureFactory());
        typeMap.put(20, new IfcElectricConductanceMeasureFactory());
        typeMap.put(21, new IfcElectricCurrentMeasureFactory());
        typeMap.put(22, new IfcElectricResistanceMeasureFactory());
        typeMap.put(23, new IfcElectricVoltageMeasureFactory());
        typeMap.put(24, new IfcEnergyMeasureFactory());
        typeMap.put(25, new IfcFontStyleFactory());
        typeMap.put(26, new IfcFontVariantFactory());
        typeMap.put(27, new IfcFontWeightFactory());
        typeMap.put(28, new IfcForceMeasureFactory());
        typeMap.put(29, new IfcFrequencyMeasureFactory());
        typeMap.put(30, new IfcGloballyUniqueIdFactory());
        typeMap.put(31, new HeatExchangerTypeEnumFactory());
        typeMap.put(32, new HumidifierTypeEnumFactory());
        typeMap.put(33, new InternalOrExternalEnumFactory());
        typeMap.put(34, new InventoryTypeEnumFactory());
        typeMap.put(35, new LaborResourceTypeEnumFactory());
        typeMap.put(36, new LampTypeEnumFactory());
        typeMap.put(37, new LightEmissionSourceEnumFactory());
        typeMap.put(38, new LightFixtureTypeEnumFactory());
        typeMap.put(39, new LogicalEnumFactory());
        typeMap.put(40, new MechanicalLoadTypeEnumFactory());
        typeMap.put(41, new MemberTypeEnumFactory());
        typeMap.put(42, new MotorConnectionTypeEnumFactory());
        // Worked lookup: a name that parses to 43 passes containsKey(43), the stored
        // NullStyleFactory is cast to IfcTypeFactory, and its createType result is returned
        // unchanged. That holds even if the result is itself null.
        typeMap.put(43, new NullStyleFactory());
        typeMap.put(44, new ObjectTypeEnumFactory());
        typeMap.put(45, new OutletTypeEnumFactory());
        typeMap.put(46, new PermeableCoveringOperationEnumFactory());
        typeMap.put(47, new PhysicalOrVirtualEnumFactory());
        typeMap.put(48, new PileConstructionEnumFactory());
        typeMap.put(49, new PileTypeEnumFactory());
        typeMap.put(50, new PipeFittingTypeEnumFactory());
        typeMap.put(51, new PipeSegmentTypeEnumFactory());
        typeMap.put(52, new MagneticFluxDensityMeasureFactory());
        typeMap.put(53, new MagneticFluxMeasureFactory());
        typeMap.put(54, new MassDensityMeasureFactory());
        typeMap.put(55, new MassFlowRateMeasureFactory());
        typeMap.put(56, new MassMeasureFactory());
        typeMap.put(57, new MassPerLengthMeasureFactory());
        typeMap.put(58, new MinuteInHourFactory());
        typeMap.put(59, new ModulusOfElasticityMeasureFactory());
        typeMap.put(60, new ModulusOfLinearSubgradeReactionMeasureFactory());
        typeMap.put(61, new ModulusOfRotationalSubgradeReactionMeasureFactory());
        typeMap.put(62, new ModulusOfSubgradeReactionMeasureFactory());
        typeMap.put(63, new MoistureDiffusivityMeasureFactory());
        typeMap.put(64, new MolecularWeightMeasureFactory());
        typeMap.put(65, new MomentOfInertiaMeasureFactory());
        // Keys follow table position and not package: 66 comes from support.ifctypes between
        // neighbours from g.ifctypes. Inserting a factory in the middle of a run only stays
        // correct if the parsed codes of every later name shift by the same amount; otherwise keep
        // existing keys and use a new one.
        typeMap.put(66, new MonetaryMeasureFactory());
        typeMap.put(67, new MonthInYearNumberFactory());
        typeMap.put(68, new NormalisedRatioMeasureFactory());
        typeMap.put(69, new NumericMeasureFactory());
        typeMap.put(70, new PHMeasureFactory());
        typeMap.put(71, new ParameterValueFactory());
        typeMap.put(72, new PlanarForceMeasureFactory());
        typeMap.put(73, new PlateTypeEnumFactory());
        typeMap.put(74, new PolarityEnumFactory());
        typeMap.put(75, new ServiceLifeFactorTypeEnumFactory());
        typeMap.put(76, new ServiceLifeTypeEnumFactory());
        typeMap.put(77, new SolarDeviceTypeEnumFactory());
        typeMap.put(78, new SoundScaleEnumFactory());
        typeMap.put(79, new SpaceHeaterTypeEnumFactory());
        // Because every key from 0 to 162 is present, any name whose parsed code falls in that
        // range finds some factory. A misnumbered key therefore shows up as a wrong type, not as a
        // null result.
        typeMap.put(80, new SpaceTypeEnumFactory());
        typeMap.put(81, new StackTerminalTypeEnumFactory());
        typeMap.put(82, new StairFlightTypeEnumFactory());
        typeMap.put(83, new StairTypeEnumFactory());
        typeMap.put(84, new StateEnumFactory());
        typeMap.put(85, new StructuralCurveTypeEnumFactory());
        typeMap.put(86, new StructuralSurfaceTypeEnumFactory());
        typeMap.put(87, new SurfaceSideFactory());
        typeMap.put(88, new SwitchingDeviceTypeEnumFactory());
        typeMap.put(89, new SystemFurnitureElementTypeEnumFactory());
        typeMap.put(90, new IfcSolidAngleMeasureFactory());
        typeMap.put(91, new IfcSoundPowerMeasureFactory());
        typeMap.put(92, new IfcSoundPressureMeasureFactory());
        typeMap.put(93, new SpecialOrdinalFactory());
        typeMap.put(94, new SpecularExponentFactory());
        typeMap.put(95, new SpecularRoughnessFactory());
        typeMap.put(96, new TemperatureGradientMeasureFactory());
        // Keys 97 through 101 hold consecutive text-related factories. As with every entry, the
        // numeric key alone links them to names, so a parsed code of 100 reaches
        // TextFontNameFactory and no other factory.
        typeMap.put(97, new TextFactory());
        typeMap.put(98, new TextAlignmentFactory());
        typeMap.put(99, new TextDecorationFactory());
        typeMap.put(100, new TextFontNameFactory());
        typeMap.put(101, new TextTransformationFactory());
        typeMap.put(102, new ThermalAdmittanceMeasureFactory());
        typeMap.put(103, new ThermalConductivityMeasureFactory());
        typeMap.put(104, new ThermalExpansionCoefficientMeasureFactory());
        typeMap.put(105, new ThermalResistanceMeasureFactory());
        typeMap.put(106, new ThermalTransmittanceMeasureFactory());
        typeMap.put(107, new ThermodynamicTemperatureMeasureFactory());
        typeMap.put(108, new TimeMeasureFactory());
        typeMap.put(109, new TimeStampFactory());
        typeMap.put(110, new TorqueMeasureFactory());
        typeMap.put(111, new TransformerTypeEnumFactory());
        typeMap.put(112, new TransportElementTypeEnumFactory());
        typeMap.put(113, new TrimmingPreferenceEnumFactory());
        typeMap.put(114, new TruthValueFactory());
        typeMap.put(115, new TubeBundleTypeEnumFactory());
        typeMap.put(116, new UnitaryEquipmentTypeEnumFactory());
        typeMap.put(117, new UnitaryControlElementTypeEnumFactory());
        typeMap.put(118, new VaporPermeabilityMeasureFactory());
        typeMap.put(119, new VibrationIsolatorTypeEnumFactory());
        typeMap.put(120, new VolumeMeasureFactory());
        typeMap.put(121, new VolumetricFlowRateMeasureFactory());
        typeMap.put(122, new WarpingMomentMeasureFactory());
        typeMap.put(123, new WarpingConstantMeasureFactory());
        typeMap.put(124, new WasteTerminalTypeEnumFactory());
        typeMap.put(125, new WindowPanelOperationEnumFactory());
        // From 126 through 162 the registered classes are named as selections or alternatives of
        // other types. They are stored and resolved exactly like the measure and enumeration
        // factories above, through the same cast and createType call.
        typeMap.put(126, new IfcCsgSelectFactory());
        typeMap.put(127, new IfcCurveFontOrScaledCurveFontSelectFactory());
        typeMap.put(128, new IfcCurveOrEdgeCurveFactory());
        typeMap.put(129, new IfcCurveStyleFontSelectFactory());
        typeMap.put(130, new IfcDateTimeSelectFactory());
        typeMap.put(131, new IfcDefinedSymbolSelectFactory());
        typeMap.put(132, new IfcDerivedMeasureValueFactory());
        typeMap.put(133, new IfcDocumentSelectFactory());
        typeMap.put(134, new IfcDraughtingCalloutElementFactory());
        typeMap.put(135, new IfcFillAreaStyleTileShapeSelectFactory());
        typeMap.put(136, new IfcFillStyleSelectFactory());
        typeMap.put(137, new IfcGeometricSetSelectFactory());
        typeMap.put(138, new LayeredItemFactory());
        typeMap.put(139, new LibrarySelectFactory());
        typeMap.put(140, new LightDistributionDataSourceSelectFactory());
        typeMap.put(141, new MaterialOrMaterialConstituentOrSetFactory());
        typeMap.put(142, new MaterialSelectFactory());
        typeMap.put(143, new MeasureValueFactory());
        typeMap.put(144, new MetricValueSelectFactory());
        typeMap.put(145, new ObjectReferenceSelectFactory());
        typeMap.put(146, new OrientationSelectFactory());
        typeMap.put(147, new ProfileDefOrCurveFactory());
        typeMap.put(148, new ShapeSelectFactory());
        typeMap.put(149, new IfcShellFactory());
        typeMap.put(150, new IfcSimpleValueFactory());
        typeMap.put(151, new IfcSizeSelectFactory());
        typeMap.put(152, new SpecularHighlightSelectFactory());
        typeMap.put(153, new StructuralActivityAssignmentSelectFactory());
        typeMap.put(154, new SurfaceOrFaceSurfaceFactory());
        typeMap.put(155, new SurfaceStyleElementSelectFactory());
        typeMap.put(156, new SymbolStyleSelectFactory());
        typeMap.put(157, new TextFontSelectFactory());
        typeMap.put(158, new TextStyleSelectFactory());
        typeMap.put(159, new TimeOrRatioSelectFactory());
        typeMap.put(160, new TransformationOperatorFactory());
        typeMap.put(161, new TrimmingSelectFactory());
        // 162 is the highest key. A name that parses to 163 or more, or to a negative value, finds
        // no entry, and resolveType returns null. Supporting a new code takes a new put with that
        // code here; resolveType itself needs no change.
        typeMap.put(162, new ValueFactory());
    }

    // Parses the name into its type code and builds the type through the factory registered for that code.
    @Override
    public final IIfcType resolveType(String typeName)
    {
        // Turns the name into its numeric code by passing parseQuick the value TypeHelper.codeOf
        // returns for IfcTypeCode, together with the name. The result is cast to int to match the
        // map's keys. If parseQuick returns a wider type such as long, the cast keeps only the low
        // 32 bits, so a code beyond int range would not match the key meant for it. What happens
        // for a name that is not a constant of that enumeration is decided inside parseQuick, not
        // here.
        int typeId = (int) EnumBase.parseQuick(TypeHelper.codeOf(IfcTypeCode.class), typeName);
        // Checking membership first lets an unregistered code return null directly from this
        // method, without depending on what get returns for a missing key and without casting that
        // result. Worked example: a parsed code of 162 is present and goes on to its factory,
        // while 200 is absent and falls through to the final return.
        if (typeMap.containsKey(typeId))
        {
            // The cast assumes the value stored under the key is an IfcTypeFactory; if it is not,
            // a ClassCastException is thrown here at lookup time. createType runs on every call,
            // so whether repeated resolutions of one name share an IIfcType instance depends on
            // each factory.
            return ((IfcTypeFactory) typeMap.get(typeId)).createType();
        }
        // Reached only when the parsed code has no entry. Callers must handle null, and they
        // cannot tell this case apart from a registered factory whose createType returned null.
        return null;
    }

}
