/*
 * Polls one humidity sensor row from a PDU over SNMP and returns its name, probe status and
 * humidity reading as a HumiditySensorData. Construction binds the plugin's SNMP session into an
 * SnmpUtils shared by all instances. Each call extends three static column OIDs with the proxy
 * index and requests the row chosen by humidityIndex. The returned strings are then matched by
 * key, and the numeric ones are parsed into integers.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.HumiditySensorData;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class HumiditySensorDataCollector {

	
	/**
	 * These strings link the varbind map to the lookups after the poll, so a key changed in one
	 * place must be changed in both.
	 */
	private static final String humidityNameKey = "humidityName";
	private static final String humidityProbeStatusKey = "humidityProbeStatus";
	private static final String humidityValueKey = "humidityValue";

	private static final OID humidityNameOid = 
			new OID(new int[]{1,3,6,1,4,1,534,6,6,7,7,2,1,2});
	private static final OID humidityProbeStatusOid =
			new OID(new int[]{1,3,6,1,4,1,534,6,6,7,7,2,1,3});
	private static final OID humidityValueOid =
			new OID(new int[]{1,3,6,1,4,1,534,6,6,7,7,2,1,4});
	
	private static final VariableBinding humidityNameVb = new VariableBinding(humidityNameOid);
	private static final VariableBinding humidityProbeStatusVb = new VariableBinding(humidityProbeStatusOid);
	private static final VariableBinding humidityValueVb = new VariableBinding(humidityValueOid);
	
	private Snmp m_snmpSession = null;

	/**
	 * A static field reset by each constructor, so every instance shares the most recently built
	 * utility.
	 */
	private static SnmpUtils s_snmpUtils = null;
	
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<>();
	
	/**
	 * Static initializers run in text order, so this block must follow the varbind and map fields.
	 */
	static 
	{
		loadOidToNameMapping();
	}
	
	public HumiditySensorDataCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		s_snmpUtils = new SnmpUtils(m_snmpSession);
	}
	
	private static void loadOidToNameMapping()
	{
		s_varbindToNameMapping.put(humidityNameVb, humidityNameKey);
		s_varbindToNameMapping.put(humidityProbeStatusVb, humidityProbeStatusKey);
		s_varbindToNameMapping.put(humidityValueVb, humidityValueKey);
	}
	
	public HumiditySensorData collectHumiditySensorData(String ipAddress, int proxyIndex, int humidityIndex, Credentials credentials) {
		// Poll the PDU for data for the specified humidity sensor. Poll for metadata and values
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		// Build up the array of OIDs to collect using the humidity sensor index
		OID nameOID = new OID(humidityNameVb.getOid());
		// Copying first keeps the static column OID intact; with proxyIndex 2 the name column ends
		// in ...7.7.2.1.2.2.
		nameOID = nameOID.append(proxyIndex);
		OID statusOID = new OID(humidityProbeStatusVb.getOid());
		statusOID = statusOID.append(proxyIndex);
		OID valueOID = new OID(humidityValueVb.getOid());
		valueOID = valueOID.append(proxyIndex);
		
		OID columnOIDs [] = {nameOID, statusOID, valueOID};
		Map<String, String> values = new HashMap<String, String>();
		
		// No value is returned; the code reads values afterward, relying on the call to fill that
		// map for row humidityIndex.
		s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, humidityIndex, s_varbindToNameMapping,	values, true);

		// now fill in the data
		HumiditySensorData data = new HumiditySensorData();

		// When nothing came back, the bare new object is returned and humidityIndex is not
		// recorded.
		if (values == null || values.size() == 0)
		{
			return data;
		}
		data.setHumidityIndex(humidityIndex);
		
		if (values.containsKey(humidityNameKey)) {
			data.setHumiditySensorName(values.get(humidityNameKey));
		}
		
		// A null or non-numeric status makes parseInt throw; the warning carries the address and
		// proxy index, and null is stored as the status.
		if (values.containsKey(humidityProbeStatusKey)) {
			Integer probeStatus = null;
			try {
				probeStatus = Integer.parseInt(values.get(humidityProbeStatusKey));
			}
			catch (NumberFormatException nfe) {
				log.warn("collectHumiditySensorData: NumberFormatException converting humidity probe status from " + values.get(humidityProbeStatusKey) + " to Integer " 
						+ ". IPAddress: " + ipAddress + " proxy index " + proxyIndex);
			}
			data.setHumiditySensorStatus(probeStatus);
		}
		
		// The reading is parsed the same way, so "45" gives 45 and unparseable text gives a
		// warning plus a null value.
		if (values.containsKey(humidityValueKey)) {
			Integer value = null;
			try {
				value = Integer.parseInt(values.get(humidityValueKey));
			}
			catch (NumberFormatException nfe) {
				log.warn("collectHumiditySensorData: NumberFormatException converting humidity value from " + values.get(humidityValueKey) + " to Integer " 
						+ ". IPAddress: " + ipAddress + " proxy index " + proxyIndex);
			}
			data.setHumiditySensorValue(value);
		}

		return data;
	}
}
