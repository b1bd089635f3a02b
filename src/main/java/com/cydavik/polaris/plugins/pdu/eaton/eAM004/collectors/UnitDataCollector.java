/*
 * Reads the identity and sensor counts of one PDU unit over SNMP and returns them as a UnitData.
 * The constructor takes the shared session from the Activator's session manager and wraps it in a
 * SnmpUtils helper held in a static field, so all instances use the helper built by the most
 * recent construction. collectUnitData sends one GET per unit value, each to a base OID with the
 * proxy index appended. It then fetches three system scalars in one request, naming the results
 * through a static table filled when the class loads. A failed query is logged and skipped, and
 * the method returns null only when no query at all produced a result.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.UnitData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class UnitDataCollector {
	
	/**
	 * Names under which collectScalarData reports each value; the table below maps all twelve
	 * bindings, but this class only asks for and reads back the three sys* keys.
	 */
	private static final String pduNameKey = "productName";
	private static final String pduModelKey = "partNumber";
	private static final String firmwareVersionKey = "firmwareVersion";
	private static final String temperatureScaleKey = "temperatureScale";
	private static final String inletCountKey = "inputCount";
	private static final String outletCountKey = "outletCount";
	private static final String tempSensorCountKey = "temperatureCount";
	private static final String humiditySensorCountKey = "humidityCount";
	private static final String contactSensorCountKey = "contactCount";
	private static final String sysNameKey = "sysName";
	private static final String sysContactKey = "sysContact";
	private static final String sysLocationKey = "sysLocation";
	
	/**
	 * Base OIDs without an instance part; collectUnitData appends the proxy index, so with proxy
	 * index 2 the name is read from 1.3.6.1.4.1.534.6.6.7.1.2.1.6.2.
	 */
	public static final OID pduNameOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,6});
	private static final OID pduModelOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,3});	
	private static final OID firmwareVersionOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,5});
	private static final OID temperatureScaleOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,9});	
	private static final OID inletCountOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,20});
	private static final OID outletCountOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,22});
	private static final OID tempSensorCountOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,23});	
	private static final OID humiditySensorCountOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,24});
	private static final OID contactSensorCountOid = new OID(new int[]{1,3,6,1,4,1,534,6,6,7,1,2,1,25});
	/**
	 * These system OIDs already end in instance 0, so they are requested as they stand and do not
	 * depend on the proxy index.
	 */
	private static final OID sysContactOid = new OID(new int[]{1,3,6,1,2,1,1,4, 0});
	private static final OID sysNameOid = new OID(new int[]{1,3,6,1,2,1,1,5, 0});
	private static final OID sysLocationOid = new OID(new int[]{1,3,6,1,2,1,1,6, 0});
	
	/**
	 * Bindings holding only an OID, built once and shared; collectUnitData copies their OIDs
	 * before appending so these shared objects keep their base OIDs between calls.
	 */
	private static final VariableBinding pduNameVb = new VariableBinding(pduNameOid);
	private static final VariableBinding pduModelVb = new VariableBinding(pduModelOid);
	private static final VariableBinding firmwareVersionVb = new VariableBinding(firmwareVersionOid);
	private static final VariableBinding temperatureScaleVb = new VariableBinding(temperatureScaleOid);	
	private static final VariableBinding inletCountVb = new VariableBinding(inletCountOid);
	private static final VariableBinding outletCountVb = new VariableBinding(outletCountOid);
	private static final VariableBinding temperatureSensorCountVb = new VariableBinding(tempSensorCountOid);
	private static final VariableBinding humiditySensorCountVb = new VariableBinding(humiditySensorCountOid);
	private static final VariableBinding contactSensorCountVb = new VariableBinding(contactSensorCountOid);
	private static final VariableBinding sysContactVB = new VariableBinding(sysContactOid);
	private static final VariableBinding sysNameVB = new VariableBinding(sysNameOid);
	private static final VariableBinding sysLocationVB = new VariableBinding(sysLocationOid);
	
	/**
	 * Per-instance session obtained in the constructor; only used to build the helper below.
	 */
	private Snmp m_snmpSession = null;
	/**
	 * Static yet reassigned by every constructor call, so each new instance replaces the helper
	 * that earlier instances use.
	 */
	private static SnmpUtils s_snmpUtils = null;
	
	/**
	 * Filled once during class loading and afterwards only read; passed to collectScalarData so
	 * its result map is keyed by the names above.
	 */
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<VariableBinding, String>();
	
	static {
		// Runs when the class is initialised, so the mapping is complete before any instance can
		// call collectUnitData.
		loadOidToNameMapping();
	}
	
	public UnitDataCollector() {
		
		// Needs the Activator singleton and its session manager to be ready before any collector
		// is constructed.
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();	
		s_snmpUtils = new SnmpUtils(m_snmpSession);
	}
	
	private static void loadOidToNameMapping() {
		s_varbindToNameMapping.put(pduNameVb, pduNameKey);
		s_varbindToNameMapping.put(pduModelVb, pduModelKey);
		s_varbindToNameMapping.put(firmwareVersionVb, firmwareVersionKey);
		s_varbindToNameMapping.put(temperatureScaleVb, temperatureScaleKey);
		s_varbindToNameMapping.put(inletCountVb, inletCountKey);
		s_varbindToNameMapping.put(outletCountVb, outletCountKey);
		s_varbindToNameMapping.put(temperatureSensorCountVb, tempSensorCountKey);
		s_varbindToNameMapping.put(humiditySensorCountVb, humiditySensorCountKey);
		s_varbindToNameMapping.put(contactSensorCountVb, contactSensorCountKey);
		s_varbindToNameMapping.put(sysContactVB, sysContactKey);
		s_varbindToNameMapping.put(sysNameVB, sysNameKey);
		s_varbindToNameMapping.put(sysLocationVB, sysLocationKey);
	}
	
	/**
	 * Returns null when no query returned a value, as when the address does not answer. Otherwise
	 * any value that could not be read is left at its UnitData default, so callers may receive a
	 * partly filled object.
	 */
	public UnitData collectUnitData(String ipAddress, int proxyIndex, Credentials credentials) {
		// The prefix pushed here is popped in the finally block, so every exit, including the
		// early null return, restores the logger's prefix stack.
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY); //$NON-NLS-1$
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			UnitData unitData = new UnitData();
			
			// Copy first: appending the proxy index straight onto the binding's OID would change
			// the shared static binding and stack indexes across calls.
			OID nameOid = new OID(pduNameVb.getOid());
			nameOid = nameOid.append(proxyIndex);
			
			Variable pduName = null;
			
			try {
				// Each query has its own try block so a protocol failure only leaves this one
				// value null and the remaining queries still run.
				pduName = s_snmpUtils.getOidValue(ipAddress, credentials, nameOid, nameOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting pdu name from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			if(pduName != null) {
				// Text values are stored through toString; when no value came back the UnitData
				// default stays in place.
				unitData.setPduName(pduName.toString());
			}
							
			OID modelOid = new OID(pduModelVb.getOid());
			modelOid = modelOid.append(proxyIndex);
			
			Variable modelName = null;
			
			try {
				modelName = s_snmpUtils.getOidValue(ipAddress, credentials, modelOid, modelOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting pdu model from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(modelName != null) {
				unitData.setPduModel(modelName.toString());
			}
			
			OID firmwareOid = new OID(firmwareVersionVb.getOid());
			firmwareOid = firmwareOid.append(proxyIndex);
			
			Variable firmware = null;
			
			try {
				firmware = s_snmpUtils.getOidValue(ipAddress, credentials, firmwareOid, firmwareOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting pdu firmware version from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(firmware != null) {
				unitData.setFirmwareVersion(firmware.toString());
			}
			
			// The scale and the four counts that follow are numeric and stored with toInt, unlike
			// the three text values above.
			OID tempScaleOid = new OID(temperatureScaleVb.getOid());
			tempScaleOid = tempScaleOid.append(proxyIndex);
			
			Variable tempScale = null;
			
			try {
				tempScale = s_snmpUtils.getOidValue(ipAddress, credentials, tempScaleOid, tempScaleOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting temperature scale from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(tempScale != null) {
				unitData.setTemperatureScale(tempScale.toInt());
			}
			
			OID inputCountOid = new OID(inletCountVb.getOid());
			inputCountOid = inputCountOid.append(proxyIndex);
			
			Variable inputCount = null;
			
			try {
				inputCount = s_snmpUtils.getOidValue(ipAddress, credentials, inputCountOid, inputCountOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting input count from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(inputCount != null) {
				unitData.setInletCount(inputCount.toInt());
			}
			
			OID outCountOid = new OID(outletCountVb.getOid());
			outCountOid = outCountOid.append(proxyIndex);
			
			Variable outCount = null;
			
			try {
				outCount = s_snmpUtils.getOidValue(ipAddress, credentials, outCountOid, outCountOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting outlet count from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(outCount != null) {
				unitData.setOutletCount(outCount.toInt());
			}
			
			OID tempCountOid = new OID(temperatureSensorCountVb.getOid());
			tempCountOid = tempCountOid.append(proxyIndex);
			
			Variable tempCount = null;
			
			try {
				tempCount = s_snmpUtils.getOidValue(ipAddress, credentials, tempCountOid, tempCountOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting temperature sensor count from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(tempCount != null) {
				unitData.setTempSensorCount(tempCount.toInt());
			}
			
			OID humidityCountOid = new OID(humiditySensorCountVb.getOid());
			humidityCountOid = humidityCountOid.append(proxyIndex);
			
			Variable humidityCount = null;
			
			try {
				humidityCount = s_snmpUtils.getOidValue(ipAddress, credentials, humidityCountOid, humidityCountOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting humidity sensor count from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(humidityCount != null) {
				unitData.setHumiditySensorCount(humidityCount.toInt());
			}
			
			OID contactCountOid = new OID(contactSensorCountVb.getOid());
			contactCountOid = contactCountOid.append(proxyIndex);
			
			Variable contactCount = null;
			
			try {
				contactCount = s_snmpUtils.getOidValue(ipAddress, credentials, contactCountOid, contactCountOid.size(), true);
			}
			catch (SnmpProtocolException e) {
				log.warn("collectUnitData: SnmpProtocolException collecting contact sensor count from " + ipAddress + " proxy index " + proxyIndex); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			
			if(contactCount != null) {
				unitData.setContactSensorCount(contactCount.toInt());
			}
			
			// The system scalars are independent of the proxy index, so all three go out together
			// in one GET request instead of one request each.
			VariableBinding[] varbinds = {sysContactVB, sysNameVB, sysLocationVB};

			Map<String, String> values = null;

			try {
				// The result map holds one entry per name found through s_varbindToNameMapping, so
				// the sys* keys below are the ones to look up.
				values = s_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GET, true);
			} catch (SnmpProtocolException e) {
				// Logged at info level, unlike the per-value failures above, and the map stays
				// null for the reachability test below.
				log.info("collectUnitData: SnmpProtocolException collecting system data. " + e.getMessage()); //$NON-NLS-1$
			}

			// no query returned a value: the unit could not be reached
			if (values == null && pduName == null && modelName == null && firmware == null && tempScale == null && inputCount == null
					&& outCount == null && tempCount == null && humidityCount == null && contactCount == null) {
				// A non-null but empty map from collectScalarData counts as an answer, so the
				// method then goes on and returns a UnitData with every field at its default
				// instead of null.
				return null;
			}

			// set system data values
			if (values != null && values.size() > 0) {

				// Both checks are needed: a key may be missing or present with a null value, and
				// in either case the field keeps its default.
				if (values.containsKey(sysContactKey) && values.get(sysContactKey) != null) {
					unitData.setSysContact(values.get(sysContactKey));
				}

				if (values.containsKey(sysNameKey) && values.get(sysNameKey) != null) {
					unitData.setSysName(values.get(sysNameKey));
				}

				if (values.containsKey(sysLocationKey) && values.get(sysLocationKey) != null) {
					unitData.setSysLocation(values.get(sysLocationKey));
				}

			}
			
			// Any mix of successful and failed queries ends here, so callers must expect some
			// fields to hold defaults.
			return unitData;
		} finally {
			// Pairs with the push at the start of the method and runs even when a query throws an
			// exception that is not caught above.
			ThreadLogger.popPrefix();
		}	
	}	
}
