/*
 * Reads one temperature sensor's name, probe status and value from a PDU over SNMP into a
 * TempSensorData. The static initializer maps three base column varbinds to key strings. The
 * constructor replaces the shared SnmpUtils with one built on the Activator's session.
 * collectTempSensorData needs that field set: it appends the proxy index to each column, fetches
 * the row at the sensor index and parses the resulting map.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.TempSensorData;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Collector for temperature sensor data from Eaton eAM004 PDUs
 */
public class TempSensorDataCollector {

	// keys used to store the proprty values
	private static final String tempNameKey = "temperatureName";
	private static final String tempProbeStatusKey = "temperatureProbeStatus";
	private static final String tempValueKey = "temperatureValue";

	// PDU base OID (without any proxy index)
	// sensor name column
	private static final OID tempNameOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 1, 1, 2 }); // 0
	// probe status column
	private static final OID tempProbeStatusOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 1, 1, 3 }); // 1
	// temperature value column
	private static final OID tempValueOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 1, 1, 4 }); // 2

	private static final VariableBinding tempNameVb = new VariableBinding( tempNameOid );
	private static final VariableBinding tempProbeStatusVb = new VariableBinding( tempProbeStatusOid );
	private static final VariableBinding tempValueVb = new VariableBinding( tempValueOid );

	// OID/Name pairs for snmp query
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<VariableBinding, String>();

	private Snmp m_snmpSession = null;
	/**
	 * Static and replaced by every constructor call, so collectTempSensorData uses whichever
	 * SnmpUtils was built last, and it is null until one instance exists.
	 */
	private static SnmpUtils s_snmpUtils = null;

	static {
		// Map varbinds to name
		loadOidToNameMapping();
	}

	public TempSensorDataCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		s_snmpUtils = new SnmpUtils( m_snmpSession );
	}
	
	private static void loadOidToNameMapping() {
		s_varbindToNameMapping.put( tempNameVb, tempNameKey );
		s_varbindToNameMapping.put( tempProbeStatusVb, tempProbeStatusKey );
		s_varbindToNameMapping.put( tempValueVb, tempValueKey );
	}

	/**
	 * tempIndex picks the table row, while proxyIndex is appended to each column OID.
	 */
	public TempSensorData collectTempSensorData(	String ipAddress, int proxyIndex, int tempIndex,
													Credentials credentials) {
		final ThreadLogger log = ThreadLogger.getLogger( getClass() );

		OID nameOID = new OID( tempNameVb.getOid());
		nameOID = nameOID.append(proxyIndex);

		OID statusOID = new OID( tempProbeStatusVb.getOid());
		statusOID = statusOID.append(proxyIndex);

		OID valueOID = new OID( tempValueVb.getOid());
		valueOID = valueOID.append(proxyIndex);

		// Columns go in name, status, value order; results come back keyed by the mapping's
		// strings, not by position.
		OID[] columnOIDs = { nameOID, statusOID, valueOID };
		Map<String, String> values = new HashMap<String, String>();
		s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, tempIndex, s_varbindToNameMapping, values, true);

		TempSensorData data = new TempSensorData();
		// With no values the returned TempSensorData carries no index, name, status or value.
		if( values == null || values.size() == 0) {
			return data;
		}

		data.setTempIndex( tempIndex );
		
		// Only the key's presence is checked, so whatever string was stored goes to the setter as
		// is.
		if( values.containsKey( tempNameKey ) ) {
			data.setTempSensorName(values.get(tempNameKey));
		}

		if( values.containsKey( tempProbeStatusKey )) {
			Integer tempProbeStatus = null;
			try {
				tempProbeStatus = Integer.parseInt( values.get(tempProbeStatusKey));
			} catch ( NumberFormatException nfe ) {
				log.warn("collectTempSensorData: NumberFormatException converting temperature sensor status from " + 
						values.get(tempProbeStatusKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
			}
			// The setter runs even when parsing failed, so a non-numeric status such as "ok"
			// stores null instead of leaving the field untouched.
			data.setTempSensorStatus( tempProbeStatus );
		}

		if( values.containsKey( tempValueKey )) {
			Integer value = null;
			try {
				value = Integer.parseInt( values.get(tempValueKey));
			} catch ( NumberFormatException nfe ) {
				log.warn("collectTempSensorData: NumberFormatException converting temperature sensor value from " + 
						values.get(tempValueKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
			}
			// The same holds for the value: Integer.parseInt takes only whole numbers, so "23.5"
			// logs a warning and stores null.
			data.setTempValue(value);
		}
		
		return data;
	}
}
