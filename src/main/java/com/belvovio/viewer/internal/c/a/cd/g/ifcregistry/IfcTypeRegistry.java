/*
 * Turns an IFC type name into an IIfcType by way of a table of factories. The constructor fills
 * one AttributeMap with 190 factory instances under the integer keys 0 to 189. resolveType
 * converts a name to an integer through the IfcTypeNames enum, looks that integer up and asks the
 * matching factory for its type. The table is the only state: it is built once per instance and
 * read only by resolveType. That means the keys written here must equal the numeric values
 * IfcTypeNames produces for the matching names, and a name whose value has no key yields null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifcregistry;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.TypeLookup;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;
import com.belvovio.viewer.internal.c.a.cd.g.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AbsorbedDoseMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AccelerationMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AmountOfSubstanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AngularVelocityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ArcIndexFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AreaDensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AreaMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.BinaryFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.BooleanFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.BoxAlignmentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CardinalPointReferenceFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ComplexNumberFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CompoundPlaneAngleMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ContextDependentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CountMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CurvatureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDateFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDateTimeFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDayInMonthNumberFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDayInWeekNumberFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDescriptiveMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDimensionCountFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDoseEquivalentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDurationFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDynamicViscosityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcElectricCapacitanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcElectricChargeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcElectricConductanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcElectricCurrentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcElectricResistanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcElectricVoltageMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcEnergyMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcFontStyleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.FontVariantFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.FontWeightFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ForceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.FrequencyMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.GloballyUniqueIdFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.HeatFluxDensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.HeatingValueMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IdentifierFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IlluminanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.InductanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IntegerFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IntegerCountRateMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IonConcentrationMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IsothermalMoistureCapacityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.KinematicViscosityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LabelFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LanguageIdFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LengthMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LineIndexFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LinearForceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LinearMomentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LinearStiffnessMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LinearVelocityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LogicalFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LuminousFluxMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LuminousIntensityDistributionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LuminousIntensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MagneticFluxDensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MagneticFluxMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MassDensityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MassFlowRateMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MassMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MassPerLengthMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfElasticityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfLinearSubgradeReactionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfRotationalSubgradeReactionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfSubgradeReactionMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MoistureDiffusivityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MolecularWeightMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MomentOfInertiaMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MonetaryMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MonthInYearNumberFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.NonNegativeLengthMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.NormalisedRatioMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.NumericMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PHMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ParameterValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PlanarForceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PlaneAngleMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PositiveIntegerFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PositiveLengthMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PositivePlaneAngleMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PositiveRatioMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PowerMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PresentableTextFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PressureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PropertySetDefinitionSetFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RadioActivityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RatioMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RealFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RotationalFrequencyMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RotationalMassMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RotationalStiffnessMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SectionModulusMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SectionalAreaIntegralMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ShearModulusMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SolidAngleMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SoundPowerLevelMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SoundPowerMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SoundPressureLevelMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SoundPressureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SpecificHeatCapacityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SpecularExponentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SpecularRoughnessFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TemperatureGradientMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TemperatureRateOfChangeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TextFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TextAlignmentFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TextDecorationFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TextFontNameFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TextTransformationFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ThermalAdmittanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ThermalConductivityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ThermalExpansionCoefficientMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ThermalResistanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ThermalTransmittanceMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ThermodynamicTemperatureMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TimeFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TimeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TimeStampFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TorqueMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.UriReferenceFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.VaporPermeabilityMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.VolumeMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.VolumetricFlowRateMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.WarpingConstantMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.WarpingMomentMeasureFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ActorSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.AppliedValueSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.Axis2PlacementFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.BendingParameterSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.BooleanOperandFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ClassificationReferenceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ClassificationSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ColourFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ColourOrFactorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CoordinateReferenceSystemSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CsgSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CurveFontOrScaledCurveFontSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CurveOnSurfaceFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CurveOrEdgeCurveFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.CurveStyleFontSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDefinitionSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDerivedMeasureValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcDocumentSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.IfcFillStyleSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.GeometricSetSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.GridPlacementDirectionSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.HatchLineDistanceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LayeredItemFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LibrarySelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.LightDistributionDataSourceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MaterialSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MeasureValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.MetricValueSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfRotationalSubgradeReactionSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfSubgradeReactionSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ModulusOfTranslationalSubgradeReactionSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ObjectReferenceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PointOrVertexPointFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PresentationStyleSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ProcessSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ProductRepresentationSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ProductSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.PropertySetDefinitionSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ResourceObjectSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ResourceSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.RotationalStiffnessSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SegmentIndexSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ShellFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SimpleValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SizeSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SolidOrShellFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SpaceBoundarySelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SpecularHighlightSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.StructuralActivityAssignmentSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.StyleAssignmentSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SurfaceOrFaceSurfaceFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.SurfaceStyleElementSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TextFontSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TimeOrRatioSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TranslationalStiffnessSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.TrimmingSelectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.UnitFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.VectorOrDirectionFactory;
import com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory.WarpingStiffnessSelectFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Serves as the TypeLookup for this schema's defined and select types. It is a plain
 * key-to-factory table and keeps no per-call state. Every lookup goes through the one map filled
 * in the constructor, so two registries built separately hold separate factory instances, and
 * neither sees the other's entries.
 */
public class IfcTypeRegistry implements TypeLookup {
    /**
     * Maps an integer type id to the IfcTypeFactory that builds it. The keys are the numeric
     * values of IfcTypeNames entries, so a factory is reachable only if the number it is stored
     * under is one that EnumBase.parseQuick can return for some name. Within the shown code it is
     * written only by the constructor, and read only by resolveType through containsKey followed
     * by get.
     */
    private AttributeMap typeHandlers = new AttributeMap();

    /**
     * Registers every factory eagerly, before any lookup can run, so a registry is complete as
     * soon as it is constructed. The keys form one unbroken run from 0 to 189 with each number
     * used once. Inserting a factory in the middle would mean renumbering every later entry, and
     * doing that without changing IfcTypeNames in step would send existing names to the wrong
     * factories.
     */
    public IfcTypeRegistry() {
        // Keys 0 to 129 follow one alphabetical run of names, sorted as though the leading Ifc
        // were absent. IfcDate at 16 therefore sits between Curvature at 15 and
        // IfcDayInMonthNumber at 18. Keeping this order only helps with reading the table: the
        // actual link from a name to a factory is the numeric value, not the position of the line.
        typeHandlers.add(0, new AbsorbedDoseMeasureFactory());
        typeHandlers.add(1, new AccelerationMeasureFactory());
        typeHandlers.add(2, new AmountOfSubstanceMeasureFactory());
        typeHandlers.add(3, new AngularVelocityMeasureFactory());
        typeHandlers.add(4, new ArcIndexFactory());
        typeHandlers.add(5, new AreaDensityMeasureFactory());
        typeHandlers.add(6, new AreaMeasureFactory());
        typeHandlers.add(7, new BinaryFactory());
        typeHandlers.add(8, new BooleanFactory());
        typeHandlers.add(9, new BoxAlignmentFactory());
        typeHandlers.add(10, new CardinalPointReferenceFactory());
        typeHandlers.add(11, new ComplexNumberFactory());
        typeHandlers.add(12, new CompoundPlaneAngleMeasureFactory());
        typeHandlers.add(13, new ContextDependentMeasureFactory());
        typeHandlers.add(14, new CountMeasureFactory());
        typeHandlers.add(15, new CurvatureMeasureFactory());
        // Keys 16 through 32 are the one stretch of the first run whose factory classes carry the
        // Ifc prefix. The alphabetical order still holds once the prefix is dropped, which is why
        // FontVariant at 33 follows IfcFontStyle at 32.
        typeHandlers.add(16, new IfcDateFactory());
        typeHandlers.add(17, new IfcDateTimeFactory());
        typeHandlers.add(18, new IfcDayInMonthNumberFactory());
        typeHandlers.add(19, new IfcDayInWeekNumberFactory());
        typeHandlers.add(20, new IfcDescriptiveMeasureFactory());
        typeHandlers.add(21, new IfcDimensionCountFactory());
        typeHandlers.add(22, new IfcDoseEquivalentMeasureFactory());
        typeHandlers.add(23, new IfcDurationFactory());
        typeHandlers.add(24, new IfcDynamicViscosityMeasureFactory());
        typeHandlers.add(25, new IfcElectricCapacitanceMeasureFactory());
        typeHandlers.add(26, new IfcElectricChargeMeasureFactory());
        typeHandlers.add(27, new IfcElectricConductanceMeasureFactory());
        typeHandlers.add(28, new IfcElectricCurrentMeasureFactory());
        typeHandlers.add(29, new IfcElectricResistanceMeasureFactory());
        typeHandlers.add(30, new IfcElectricVoltageMeasureFactory());
        typeHandlers.add(31, new IfcEnergyMeasureFactory());
        typeHandlers.add(32, new IfcFontStyleFactory());
        typeHandlers.add(33, new FontVariantFactory());
        typeHandlers.add(34, new FontWeightFactory());
        typeHandlers.add(35, new ForceMeasureFactory());
        typeHandlers.add(36, new FrequencyMeasureFactory());
        typeHandlers.add(37, new GloballyUniqueIdFactory());
        typeHandlers.add(38, new HeatFluxDensityMeasureFactory());
        typeHandlers.add(39, new HeatingValueMeasureFactory());
        typeHandlers.add(40, new IdentifierFactory());
        typeHandlers.add(41, new IlluminanceMeasureFactory());
        typeHandlers.add(42, new InductanceMeasureFactory());
        // Integer at 43 and IntegerCountRateMeasure at 44 are separate keys with separate
        // factories. A lookup reaches only the factory whose key equals the parsed value, so names
        // that share a prefix never fall back onto each other.
        typeHandlers.add(43, new IntegerFactory());
        typeHandlers.add(44, new IntegerCountRateMeasureFactory());
        typeHandlers.add(45, new IonConcentrationMeasureFactory());
        typeHandlers.add(46, new IsothermalMoistureCapacityMeasureFactory());
        typeHandlers.add(47, new KinematicViscosityMeasureFactory());
        typeHandlers.add(48, new LabelFactory());
        typeHandlers.add(49, new LanguageIdFactory());
        typeHandlers.add(50, new LengthMeasureFactory());
        typeHandlers.add(51, new LineIndexFactory());
        typeHandlers.add(52, new LinearForceMeasureFactory());
        typeHandlers.add(53, new LinearMomentMeasureFactory());
        typeHandlers.add(54, new LinearStiffnessMeasureFactory());
        typeHandlers.add(55, new LinearVelocityMeasureFactory());
        typeHandlers.add(56, new LogicalFactory());
        typeHandlers.add(57, new LuminousFluxMeasureFactory());
        typeHandlers.add(58, new LuminousIntensityDistributionMeasureFactory());
        typeHandlers.add(59, new LuminousIntensityMeasureFactory());
        typeHandlers.add(60, new MagneticFluxDensityMeasureFactory());
        typeHandlers.add(61, new MagneticFluxMeasureFactory());
        typeHandlers.add(62, new MassDensityMeasureFactory());
        typeHandlers.add(63, new MassFlowRateMeasureFactory());
        typeHandlers.add(64, new MassMeasureFactory());
        typeHandlers.add(65, new MassPerLengthMeasureFactory());
        typeHandlers.add(66, new ModulusOfElasticityMeasureFactory());
        typeHandlers.add(67, new ModulusOfLinearSubgradeReactionMeasureFactory());
        // ModulusOfRotationalSubgradeReactionMeasure at 68 is distinct from
        // ModulusOfRotationalSubgradeReactionSelect at 158 in the second run. Each name resolves
        // only to the entry under its own key, so changing one of these factories leaves the other
        // untouched.
        typeHandlers.add(68, new ModulusOfRotationalSubgradeReactionMeasureFactory());
        typeHandlers.add(69, new ModulusOfSubgradeReactionMeasureFactory());
        typeHandlers.add(70, new MoistureDiffusivityMeasureFactory());
        typeHandlers.add(71, new MolecularWeightMeasureFactory());
        typeHandlers.add(72, new MomentOfInertiaMeasureFactory());
        typeHandlers.add(73, new MonetaryMeasureFactory());
        typeHandlers.add(74, new MonthInYearNumberFactory());
        typeHandlers.add(75, new NonNegativeLengthMeasureFactory());
        typeHandlers.add(76, new NormalisedRatioMeasureFactory());
        typeHandlers.add(77, new NumericMeasureFactory());
        typeHandlers.add(78, new PHMeasureFactory());
        typeHandlers.add(79, new ParameterValueFactory());
        typeHandlers.add(80, new PlanarForceMeasureFactory());
        typeHandlers.add(81, new PlaneAngleMeasureFactory());
        typeHandlers.add(82, new PositiveIntegerFactory());
        typeHandlers.add(83, new PositiveLengthMeasureFactory());
        typeHandlers.add(84, new PositivePlaneAngleMeasureFactory());
        typeHandlers.add(85, new PositiveRatioMeasureFactory());
        typeHandlers.add(86, new PowerMeasureFactory());
        typeHandlers.add(87, new PresentableTextFactory());
        typeHandlers.add(88, new PressureMeasureFactory());
        // PropertySetDefinitionSet at 89 sits in the first run with the measure factories, while
        // PropertySetDefinitionSelect is registered much later at 167. The two names differ only
        // in their last word, yet they resolve to different keys and different factory classes.
        typeHandlers.add(89, new PropertySetDefinitionSetFactory());
        typeHandlers.add(90, new RadioActivityMeasureFactory());
        typeHandlers.add(91, new RatioMeasureFactory());
        typeHandlers.add(92, new RealFactory());
        typeHandlers.add(93, new RotationalFrequencyMeasureFactory());
        typeHandlers.add(94, new RotationalMassMeasureFactory());
        // RotationalStiffnessMeasure at 95 and RotationalStiffnessSelect at 170 are likewise
        // separate entries. Looking up one never returns the other's type.
        typeHandlers.add(95, new RotationalStiffnessMeasureFactory());
        typeHandlers.add(96, new SectionModulusMeasureFactory());
        typeHandlers.add(97, new SectionalAreaIntegralMeasureFactory());
        typeHandlers.add(98, new ShearModulusMeasureFactory());
        typeHandlers.add(99, new SolidAngleMeasureFactory());
        typeHandlers.add(100, new SoundPowerLevelMeasureFactory());
        typeHandlers.add(101, new SoundPowerMeasureFactory());
        typeHandlers.add(102, new SoundPressureLevelMeasureFactory());
        typeHandlers.add(103, new SoundPressureMeasureFactory());
        typeHandlers.add(104, new SpecificHeatCapacityMeasureFactory());
        typeHandlers.add(105, new SpecularExponentFactory());
        typeHandlers.add(106, new SpecularRoughnessFactory());
        typeHandlers.add(107, new TemperatureGradientMeasureFactory());
        typeHandlers.add(108, new TemperatureRateOfChangeMeasureFactory());
        // Text at 109 is followed by four more text-related factories at 110 to 113, and
        // TextFontSelect sits apart at 182. Each of them is reached only through its own numeric
        // key.
        typeHandlers.add(109, new TextFactory());
        typeHandlers.add(110, new TextAlignmentFactory());
        typeHandlers.add(111, new TextDecorationFactory());
        typeHandlers.add(112, new TextFontNameFactory());
        typeHandlers.add(113, new TextTransformationFactory());
        typeHandlers.add(114, new ThermalAdmittanceMeasureFactory());
        typeHandlers.add(115, new ThermalConductivityMeasureFactory());
        typeHandlers.add(116, new ThermalExpansionCoefficientMeasureFactory());
        typeHandlers.add(117, new ThermalResistanceMeasureFactory());
        typeHandlers.add(118, new ThermalTransmittanceMeasureFactory());
        typeHandlers.add(119, new ThermodynamicTemperatureMeasureFactory());
        typeHandlers.add(120, new TimeFactory());
        typeHandlers.add(121, new TimeMeasureFactory());
        typeHandlers.add(122, new TimeStampFactory());
        typeHandlers.add(123, new TorqueMeasureFactory());
        typeHandlers.add(124, new UriReferenceFactory());
        typeHandlers.add(125, new VaporPermeabilityMeasureFactory());
        typeHandlers.add(126, new VolumeMeasureFactory());
        typeHandlers.add(127, new VolumetricFlowRateMeasureFactory());
        typeHandlers.add(128, new WarpingConstantMeasureFactory());
        // Key 129 closes the first alphabetical run. Any factory appended to that run would have
        // to take 130, and every key after it would have to shift by one, along with the matching
        // values in IfcTypeNames.
        typeHandlers.add(129, new WarpingMomentMeasureFactory());
        // Keys 130 to 189 start a second alphabetical run, from ActorSelect to
        // WarpingStiffnessSelect. Most of its factory names end in Select, though not all of them
        // do: Axis2Placement, Colour, Shell, Unit and Value are examples. The run is ordered
        // separately from the first, so a name is never found by its alphabetical position across
        // the whole table.
        typeHandlers.add(130, new ActorSelectFactory());
        typeHandlers.add(131, new AppliedValueSelectFactory());
        typeHandlers.add(132, new Axis2PlacementFactory());
        typeHandlers.add(133, new BendingParameterSelectFactory());
        // BooleanOperand at 134 is a different key from Boolean at 8 in the first run. The
        // registry does no matching on partial names, so each resolves only to its own factory.
        typeHandlers.add(134, new BooleanOperandFactory());
        typeHandlers.add(135, new ClassificationReferenceSelectFactory());
        typeHandlers.add(136, new ClassificationSelectFactory());
        typeHandlers.add(137, new ColourFactory());
        typeHandlers.add(138, new ColourOrFactorFactory());
        typeHandlers.add(139, new CoordinateReferenceSystemSelectFactory());
        typeHandlers.add(140, new CsgSelectFactory());
        typeHandlers.add(141, new CurveFontOrScaledCurveFontSelectFactory());
        typeHandlers.add(142, new CurveOnSurfaceFactory());
        typeHandlers.add(143, new CurveOrEdgeCurveFactory());
        typeHandlers.add(144, new CurveStyleFontSelectFactory());
        // Keys 145 to 148 are the Ifc-prefixed factories of the second run. As in the first run,
        // they are placed as though the prefix were absent, between CurveStyleFontSelect at 144
        // and GeometricSetSelect at 149.
        typeHandlers.add(145, new IfcDefinitionSelectFactory());
        typeHandlers.add(146, new IfcDerivedMeasureValueFactory());
        typeHandlers.add(147, new IfcDocumentSelectFactory());
        typeHandlers.add(148, new IfcFillStyleSelectFactory());
        typeHandlers.add(149, new GeometricSetSelectFactory());
        typeHandlers.add(150, new GridPlacementDirectionSelectFactory());
        typeHandlers.add(151, new HatchLineDistanceSelectFactory());
        typeHandlers.add(152, new LayeredItemFactory());
        typeHandlers.add(153, new LibrarySelectFactory());
        typeHandlers.add(154, new LightDistributionDataSourceSelectFactory());
        typeHandlers.add(155, new MaterialSelectFactory());
        // MeasureValue at 156, SimpleValue at 173 and Value at 187 are three separate entries.
        // Choosing among them depends entirely on which numeric value the requested name parses
        // to.
        typeHandlers.add(156, new MeasureValueFactory());
        typeHandlers.add(157, new MetricValueSelectFactory());
        typeHandlers.add(158, new ModulusOfRotationalSubgradeReactionSelectFactory());
        typeHandlers.add(159, new ModulusOfSubgradeReactionSelectFactory());
        typeHandlers.add(160, new ModulusOfTranslationalSubgradeReactionSelectFactory());
        typeHandlers.add(161, new ObjectReferenceSelectFactory());
        typeHandlers.add(162, new PointOrVertexPointFactory());
        typeHandlers.add(163, new PresentationStyleSelectFactory());
        typeHandlers.add(164, new ProcessSelectFactory());
        typeHandlers.add(165, new ProductRepresentationSelectFactory());
        typeHandlers.add(166, new ProductSelectFactory());
        typeHandlers.add(167, new PropertySetDefinitionSelectFactory());
        typeHandlers.add(168, new ResourceObjectSelectFactory());
        typeHandlers.add(169, new ResourceSelectFactory());
        typeHandlers.add(170, new RotationalStiffnessSelectFactory());
        typeHandlers.add(171, new SegmentIndexSelectFactory());
        typeHandlers.add(172, new ShellFactory());
        typeHandlers.add(173, new SimpleValueFactory());
        typeHandlers.add(174, new SizeSelectFactory());
        typeHandlers.add(175, new SolidOrShellFactory());
        typeHandlers.add(176, new SpaceBoundarySelectFactory());
        typeHandlers.add(177, new SpecularHighlightSelectFactory());
        typeHandlers.add(178, new StructuralActivityAssignmentSelectFactory());
        typeHandlers.add(179, new StyleAssignmentSelectFactory());
        typeHandlers.add(180, new SurfaceOrFaceSurfaceFactory());
        typeHandlers.add(181, new SurfaceStyleElementSelectFactory());
        typeHandlers.add(182, new TextFontSelectFactory());
        typeHandlers.add(183, new TimeOrRatioSelectFactory());
        typeHandlers.add(184, new TranslationalStiffnessSelectFactory());
        typeHandlers.add(185, new TrimmingSelectFactory());
        typeHandlers.add(186, new UnitFactory());
        typeHandlers.add(187, new ValueFactory());
        typeHandlers.add(188, new VectorOrDirectionFactory());
        // This is the last key, 189, which brings the total to 190 entries. Any parsed value of
        // 190 or above, or any negative value, finds no factory, and resolveType then returns
        // null.
        typeHandlers.add(189, new WarpingStiffnessSelectFactory());
    }

    /**
     * Resolves a type name in three steps: it parses the name to an integer, checks that the
     * integer is a key of the table, and then calls createType on the factory stored there. For
     * example, if the name parses to 50, key 50 holds LengthMeasureFactory, so the result is that
     * factory's createType output. If it parses to 190, containsKey fails and the method returns
     * null. The method is final, so subclasses cannot change this lookup path.
     */
    @Override
    public final IIfcType resolveType(String typeName) {
        // the name is parsed to its numeric value in IfcTypeNames, which keys the factory map
        int typeId = (int) EnumBase.parseQuick(TypeHelper.typeOf(IfcTypeNames.class), typeName);
        if (typeHandlers.containsKey(typeId)) {
            // Every value stored by the constructor is an IfcTypeFactory instance, so this cast
            // holds for each key that containsKey accepts. The IIfcType that comes back is
            // whatever that factory's createType supplies.
            return ((IfcTypeFactory) typeHandlers.get(Integer.valueOf(typeId))).createType();
        }
        // Reached only when the parsed id has no registered factory. Null is the single signal
        // this method gives for an unknown type; it throws no exception of its own here.
        return null;
    }
}
