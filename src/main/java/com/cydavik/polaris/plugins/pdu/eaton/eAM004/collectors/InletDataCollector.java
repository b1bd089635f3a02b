/*
 * Reads an inlet's summary row and its current, voltage and power readings from a device over
 * SNMP, turning each returned text value into an Integer on the data objects. Thirteen column OIDs
 * are wrapped in value-less VariableBindings that act as keys of a static map from binding to
 * field name. Every request hands that map to SnmpUtils and then reads the filled values map back
 * by the same names. collectInletData builds an InletData holding four counts; the other three
 * methods each take a count and an existing InletData, query rows 1 through that count, and append
 * one reading per non-empty row. The SnmpUtils instance is static and is replaced by each
 * constructor call, so all instances share the one built last.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletCurrentReading;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletPowerReading;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletVoltageReading;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class InletDataCollector {
	/**
	 * Names under which results land in the values map; each constant is used both when building
	 * the mapping and when reading results, so the two stay in step as long as both go through
	 * these constants.
	 */
	private static final String inputTypeKey = "inputType";
	private static final String inputVoltageCountKey = "inputVoltageCount";
	private static final String inputCurrentCountKey = "inputCurrentCount";
	private static final String inputPowerCountKey = "inputPowerCount";
	private static final String inputVoltageMeasurementTypeKey = "inputVoltageMeasType";
	private static final String inputVoltageKey = "inputVoltage";
	private static final String inputCurrentMeasurementTypeKey = "inputCurrentMeasType";
	private static final String inputCurrentCapacityKey = "inputCurrentCapacity";
	private static final String inputCurrentKey = "inputCurrent";
	private static final String inputPowerMeasurementTypeKey = "inputPowerMeasType";
	private static final String inputVAKey = "inputVA";
	private static final String inputWattsKey = "inputWatts";
	private static final String inputWattHoursKey = "inputWh";
	
	/**
	 * Column base OIDs with no instance suffix; the collect methods append the proxy index, and
	 * for the reading columns also the inlet index, to copies of these before querying.
	 */
	private static final OID inputTypeOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,1,1,2});
	private static final OID inputVoltageCountOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,1,1,5});
	private static final OID inputCurrentCountOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,1,1,6});
	private static final OID inputPowerCountOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,1,1,7});
	private static final OID inputVoltageMeasurementTypeOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,2,1,2});
	private static final OID inputVoltageOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,2,1,3});
	private static final OID inputCurrentMeasurementTypeOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,3,1,2});
	private static final OID inputCurrentCapacityOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,3,1,3});
	private static final OID inputCurrentOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,3,1,4});
	private static final OID inputPowerMeasurementTypeOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,4,1,2});
	private static final OID inputVAOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,4,1,3});
	private static final OID inputWattsOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,4,1,4});
	private static final OID inputWattHourOid = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,3,4,1,5});
	
	/**
	 * Bindings carry only an OID and no value; they serve as keys of the name mapping and as the
	 * source of each column's base OID.
	 */
	private static final VariableBinding inputTypeVb = new VariableBinding(inputTypeOid);
	private static final VariableBinding inputVoltageCountVb = new VariableBinding(inputVoltageCountOid);
	private static final VariableBinding inputCurrentCountVb = new VariableBinding(inputCurrentCountOid);
	private static final VariableBinding inputPowerCountVb = new VariableBinding(inputPowerCountOid);
	private static final VariableBinding inputVoltageMeasurementTypeVb = new VariableBinding(inputVoltageMeasurementTypeOid);
	private static final VariableBinding inputVoltageVb = new VariableBinding(inputVoltageOid);
	private static final VariableBinding inputCurrentMeasurementTypeVb = new VariableBinding(inputCurrentMeasurementTypeOid);
	private static final VariableBinding inputCurrentCapacityVb = new VariableBinding(inputCurrentCapacityOid);
	private static final VariableBinding inputCurrentVb = new VariableBinding(inputCurrentOid);
	private static final VariableBinding inputPowerMeasurementTypeVb = new VariableBinding(inputPowerMeasurementTypeOid);
	private static final VariableBinding inputVAVb = new VariableBinding(inputVAOid);
	private static final VariableBinding inputWattsVb = new VariableBinding(inputWattsOid);
	private static final VariableBinding inputWattHourVb = new VariableBinding(inputWattHourOid);
	
	/**
	 * Taken from the Activator's session manager and used here only to build the shared SnmpUtils.
	 */
	private Snmp m_snmpSession = null;
	/**
	 * Static, yet assigned in the constructor, so constructing any new collector swaps the
	 * utility, and its session, used by every existing instance.
	 */
	private static SnmpUtils s_snmpUtils = null;
	/**
	 * Filled once during class initialisation and passed whole on every request, even when only a
	 * few of its columns are asked for.
	 */
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<>();
	static {
		// Static initialisers run in textual order, so this block must stay below the binding
		// fields and the map; moved above them, the puts would see null bindings or a null map.
		loadOidToNameMapping();
	}
	
	/**
	 * The Activator instance and its session manager must already be in place; if either reference
	 * is null, this constructor throws a NullPointerException.
	 */
	public InletDataCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		s_snmpUtils = new SnmpUtils(m_snmpSession);
	}

	/**
	 * Maps each of the thirteen column bindings to its key constant; any new column needs an entry
	 * here, or its results cannot be found by name.
	 */
	private static void loadOidToNameMapping() {
		s_varbindToNameMapping.put(inputTypeVb, inputTypeKey);
		s_varbindToNameMapping.put(inputVoltageCountVb, inputVoltageCountKey);
		s_varbindToNameMapping.put(inputCurrentCountVb, inputCurrentCountKey);
		s_varbindToNameMapping.put(inputPowerCountVb, inputPowerCountKey);
		s_varbindToNameMapping.put(inputVoltageMeasurementTypeVb, inputVoltageMeasurementTypeKey);
		s_varbindToNameMapping.put(inputVoltageVb, inputVoltageKey);
		s_varbindToNameMapping.put(inputCurrentMeasurementTypeVb, inputCurrentMeasurementTypeKey);
		s_varbindToNameMapping.put(inputCurrentCapacityVb, inputCurrentCapacityKey);
		s_varbindToNameMapping.put(inputCurrentVb, inputCurrentKey);
		s_varbindToNameMapping.put(inputPowerMeasurementTypeVb, inputPowerMeasurementTypeKey);
		s_varbindToNameMapping.put(inputVAVb, inputVAKey);
		s_varbindToNameMapping.put(inputWattsVb, inputWattsKey);
		s_varbindToNameMapping.put(inputWattHourVb, inputWattHoursKey);
	}

	/**
	 * Returns a new InletData even when nothing comes back; in that case the inlet index and all
	 * counts stay unset, so callers cannot tell an empty reply from a missing inlet by type alone.
	 */
	public InletData collectInletData(String ipAddress, int proxyIndex, int inputIndex, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		// Copying the base OID before appending means the shared static bindings are never
		// changed, whatever append does in place.
		OID typeOID = new OID(inputTypeVb.getOid());
		// Only the proxy index is appended here; the inlet index is passed separately as the row,
		// unlike the reading methods, which append both and pass the reading number as the row.
		typeOID = typeOID.append(proxyIndex);
		OID voltageCountOID = new OID(inputVoltageCountVb.getOid());
		voltageCountOID = voltageCountOID.append(proxyIndex);
		OID currentCountOID = new OID(inputCurrentCountVb.getOid());
		currentCountOID = currentCountOID.append(proxyIndex);
		OID powerCountOID = new OID(inputPowerCountVb.getOid());
		powerCountOID = powerCountOID.append(proxyIndex);
		OID[] columnOIDs = {typeOID, voltageCountOID, currentCountOID, powerCountOID};
		Map<String, String> values = new HashMap<>();
		// Results are expected in values under the mapping's names, since every check below reads
		// them back by those keys; the last argument is passed as true in all four methods.
		s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, inputIndex, s_varbindToNameMapping, values, true);
		InletData inletData = new InletData();
		if(values != null && values.size() > 0) {
			inletData.setInletIndex(inputIndex);
			// A present but unparseable value, such as non-integer text or a number beyond the int
			// range, is logged and then still stored as null, overwriting whatever the setter
			// held.
			if(values.containsKey(inputTypeKey) && values.get(inputTypeKey) != null) {
				Integer inputType = null;
				try {
					inputType = Integer.parseInt(values.get(inputTypeKey));
				} catch(NumberFormatException nfe) {
					log.warn("collectInletData: NumberFormatException converting input type from " + values.get(inputTypeKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
				}
				inletData.setInputType(inputType);
			}
			// Same parse-or-null handling as the input type, applied to the voltage reading count.
			if(values.containsKey(inputVoltageCountKey) && values.get(inputVoltageCountKey) != null) {
				Integer voltageCount = null;
				try {
					voltageCount = Integer.parseInt(values.get(inputVoltageCountKey));
				} catch(NumberFormatException nfe) {
					log.warn("collectInletData: NumberFormatException converting input voltage count from " + values.get(inputVoltageCountKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
				}
				inletData.setInputVoltageCount(voltageCount);
			}
			// Same parse-or-null handling, applied to the current reading count.
			if(values.containsKey(inputCurrentCountKey) && values.get(inputCurrentCountKey) != null) {
				Integer currentCount = null;
				try {
					currentCount = Integer.parseInt(values.get(inputCurrentCountKey));
				} catch(NumberFormatException nfe) {
					log.warn("collectInletData: NumberFormatException converting input current count from " + values.get(inputCurrentCountKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
				}
				inletData.setInputCurrentCount(currentCount);
			}
			// Same parse-or-null handling, applied to the power reading count.
			if(values.containsKey(inputPowerCountKey) && values.get(inputPowerCountKey) != null) {
				Integer powerCount = null;
				try {
					powerCount = Integer.parseInt(values.get(inputPowerCountKey));
				} catch(NumberFormatException nfe) {
					log.warn("collectInletData: NumberFormatException converting input power count from " + values.get(inputPowerCountKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
				}
				inletData.setInputPowerCount(powerCount);
			}
		}
		return inletData;
	}

	/**
	 * Adds to and returns the passed InletData rather than a new one; a null inputData throws as
	 * soon as a row returns values, and a count of zero or less leaves it unchanged.
	 */
	public InletData collectInletCurrentData(String ipAddress, int proxyIndex, int inputIndex, int inputCurrentCount, InletData inputData, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		OID currentMeasurementTypeOID = new OID(inputCurrentMeasurementTypeVb.getOid());
		currentMeasurementTypeOID = currentMeasurementTypeOID.append(proxyIndex);
		// Both indexes go on each column; with proxy 1 and inlet 2 the current column becomes its
		// base OID followed by .1.2, and rows 1 to inputCurrentCount are then read under it.
		currentMeasurementTypeOID = currentMeasurementTypeOID.append(inputIndex);
		OID currentCapacityOID = new OID(inputCurrentCapacityVb.getOid());
		currentCapacityOID = currentCapacityOID.append(proxyIndex);
		currentCapacityOID = currentCapacityOID.append(inputIndex);
		OID currentOID = new OID(inputCurrentVb.getOid());
		currentOID = currentOID.append(proxyIndex);
		currentOID = currentOID.append(inputIndex);
		OID[] columnOIDs = {currentMeasurementTypeOID, currentCapacityOID, currentOID};
		
		// Reading numbers run from 1 up to and including the count, so a count of 3 queries rows
		// 1, 2 and 3.
		for(int inputCurrentIndex = 1; inputCurrentIndex <= inputCurrentCount; inputCurrentIndex++) {
			// A fresh map per row keeps values from one reading from leaking into the next.
			Map<String, String> values = new HashMap<>();
			s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, inputCurrentIndex, s_varbindToNameMapping, values, true);
			// Rows that return nothing are skipped, so the list can end up shorter than the count,
			// and a reading's position no longer matches its row number.
			if(values != null && values.size() > 0) {
				InletCurrentReading currentReading = new InletCurrentReading();
				if(values.containsKey(inputCurrentMeasurementTypeKey) && values.get(inputCurrentMeasurementTypeKey) != null) {
					Integer currentMeasurementType = null;
					try {
						currentMeasurementType = Integer.parseInt(values.get(inputCurrentMeasurementTypeKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletCurrentData: NumberFormatException converting input current measurement type from " + values.get(inputCurrentMeasurementTypeKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					// Unlike collectInletData, a failed parse here skips the setter, leaving the
					// reading's own default instead of an explicit null.
					if(currentMeasurementType != null) {
						currentReading.setInputCurrentMeasurementType(currentMeasurementType);
					}
				}
				// Capacity and current follow the same parse, log and skip-on-failure pattern as
				// the measurement type.
				if(values.containsKey(inputCurrentCapacityKey) && values.get(inputCurrentCapacityKey) != null) {
					Integer currentCapacity = null;
					try {
						currentCapacity = Integer.parseInt(values.get(inputCurrentCapacityKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletCurrentData: NumberFormatException converting input current capacity from " + values.get(inputCurrentCapacityKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(currentCapacity != null) {
						currentReading.setInputCurrentCapacity(currentCapacity);
					}
				}
				if(values.containsKey(inputCurrentKey) && values.get(inputCurrentKey) != null) {
					Integer current = null;
					try {
						current = Integer.parseInt(values.get(inputCurrentKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletCurrentData: NumberFormatException converting input current from " + values.get(inputCurrentKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(current != null) {
						currentReading.setInputCurrent(current);
					}
				}
				// Added even when every field failed to parse, as long as the row returned at
				// least one value.
				inputData.addCurrentReading(currentReading);
			}
		}
		return inputData;
	}

	/**
	 * Mirrors collectInletCurrentData for the two voltage columns, adding to and returning the
	 * passed InletData.
	 */
	public InletData collectInletVoltageData(String ipAddress, int proxyIndex, int inputIndex, int inputVoltageCount, InletData inputData, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		OID voltageMeasurementTypeOID = new OID(inputVoltageMeasurementTypeVb.getOid());
		voltageMeasurementTypeOID = voltageMeasurementTypeOID.append(proxyIndex);
		voltageMeasurementTypeOID = voltageMeasurementTypeOID.append(inputIndex);
		OID voltageOID = new OID(inputVoltageVb.getOid());
		voltageOID = voltageOID.append(proxyIndex);
		// Proxy and inlet indexes are appended in that order, matching the layout used for the
		// current and power columns.
		voltageOID = voltageOID.append(inputIndex);
		OID[] columnOIDs = {voltageMeasurementTypeOID, voltageOID};
		
		// Row numbers 1 through inputVoltageCount; nothing is queried when the count is zero or
		// negative.
		for(int inputVoltageIndex = 1; inputVoltageIndex <= inputVoltageCount; inputVoltageIndex++) {
			Map<String, String> values = new HashMap<>();
			s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, inputVoltageIndex, s_varbindToNameMapping, values, true);
			if(values != null && values.size() > 0) {
				InletVoltageReading voltageReading = new InletVoltageReading();
				if(values.containsKey(inputVoltageMeasurementTypeKey) && values.get(inputVoltageMeasurementTypeKey) != null) {
					Integer voltageMeasurementType = null;
					try {
						voltageMeasurementType = Integer.parseInt(values.get(inputVoltageMeasurementTypeKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletVoltageData: NumberFormatException converting input voltage measurement type from " + values.get(inputVoltageMeasurementTypeKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					// A failed parse leaves the reading's measurement type untouched rather than
					// set to null.
					if(voltageMeasurementType != null) {
						voltageReading.setInputVoltageMeasurementType(voltageMeasurementType);
					}
				}
				if(values.containsKey(inputVoltageKey) && values.get(inputVoltageKey) != null) {
					Integer voltage = null;
					try {
						voltage = Integer.parseInt(values.get(inputVoltageKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletVoltageData: NumberFormatException converting input voltage from " + values.get(inputVoltageKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(voltage != null) {
						voltageReading.setInputVoltage(voltage);
					}
				}
				// Skipped rows leave no placeholder, so voltage readings are packed in row order.
				inputData.addVoltageReading(voltageReading);
			}
		}
		return inputData;
	}

	/**
	 * Mirrors the current and voltage methods for four power columns, adding to and returning the
	 * passed InletData.
	 */
	public InletData collectInletPowerData(String ipAddress, int proxyIndex, int inputIndex, int inputPowerCount, InletData inputData, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		OID powerMeasurementTypeOID = new OID(inputPowerMeasurementTypeVb.getOid());
		powerMeasurementTypeOID = powerMeasurementTypeOID.append(proxyIndex);
		powerMeasurementTypeOID = powerMeasurementTypeOID.append(inputIndex);
		OID vaOID = new OID(inputVAVb.getOid());
		vaOID = vaOID.append(proxyIndex);
		vaOID = vaOID.append(inputIndex);
		OID wattsOID = new OID(inputWattsVb.getOid());
		wattsOID = wattsOID.append(proxyIndex);
		wattsOID = wattsOID.append(inputIndex);
		OID whOID = new OID(inputWattHourVb.getOid());
		whOID = whOID.append(proxyIndex);
		whOID = whOID.append(inputIndex);
		// The four columns are requested together for each reading row.
		OID[] columnOIDs = {powerMeasurementTypeOID, vaOID, wattsOID, whOID};
		
		// Row numbers 1 through inputPowerCount, one InletPowerReading per non-empty reply.
		for(int inputPowerIndex = 1; inputPowerIndex <= inputPowerCount; inputPowerIndex++) {
			Map<String, String> values = new HashMap<>();
			s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, inputPowerIndex, s_varbindToNameMapping, values, true);
			if(values != null && values.size() > 0) {
				InletPowerReading powerReading = new InletPowerReading();
				if(values.containsKey(inputPowerMeasurementTypeKey) && values.get(inputPowerMeasurementTypeKey) != null) {
					Integer powerMeasurementType = null;
					try {
						powerMeasurementType = Integer.parseInt(values.get(inputPowerMeasurementTypeKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletPowerData: NumberFormatException converting input power measurement type from " + values.get(inputPowerMeasurementTypeKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(powerMeasurementType != null) {
						powerReading.setInputPowerMeasurementType(powerMeasurementType);
					}
				}
				if(values.containsKey(inputVAKey) && values.get(inputVAKey) != null) {
					Integer vaReading = null;
					try {
						vaReading = Integer.parseInt(values.get(inputVAKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletPowerData: NumberFormatException converting input VA reading from " + values.get(inputVAKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(vaReading != null) {
						powerReading.setInputVA(vaReading);
					}
				}
				if(values.containsKey(inputWattsKey) && values.get(inputWattsKey) != null) {
					Integer wattsReading = null;
					try {
						wattsReading = Integer.parseInt(values.get(inputWattsKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletPowerData: NumberFormatException converting input Watts reading from " + values.get(inputWattsKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(wattsReading != null) {
						powerReading.setInputWatts(wattsReading);
					}
				}
				// Watt-hour values are parsed as int, so a reply above 2147483647 throws
				// NumberFormatException, is logged, and leaves the field unset.
				if(values.containsKey(inputWattHoursKey) && values.get(inputWattHoursKey) != null) {
					Integer whReading = null;
					try {
						whReading = Integer.parseInt(values.get(inputWattHoursKey));
					} catch(NumberFormatException nfe) {
						log.warn("collectInletPowerData: NumberFormatException converting input Watt Hour reading from " + values.get(inputWattHoursKey) + " to Integer. IPAdress "  + ipAddress + " proxy index " + proxyIndex);
					}
					if(whReading != null) {
						powerReading.setInputWattHours(whReading);
					}
				}
				// The reading is added after all four fields are tried, whichever of them parsed.
				inputData.addPowerReading(powerReading);
			}
		}
		return inputData;
	}
	
}
