/*
 * Polls one contact sensor row from a PDU over SNMP and turns its name, probe status and state
 * columns into a ContactSensorData. The constructor takes the plugin's SNMP session and builds the
 * SnmpUtils that collectContactSensorData uses. The static map from base varbinds to string keys
 * is filled once at class load and passed to every row request. Values come back as strings under
 * those keys, and the numeric columns are parsed here.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.ContactSensorData;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class ContactSensorDataCollector {

	
	/**
	 * The result map is read back with these keys, so each must equal the string paired with its
	 * varbind in s_varbindToNameMapping.
	 */
	private static final String contactNameKey = "contactName";
	private static final String contactProbeStatusKey = "contactProbeStatus";
	private static final String contactStateKey = "contactState";

	private static final OID contactNameOid = 
			new OID(new int[]{1,3,6,1,4,1,534,6,6,7,7,3,1,2});
	private static final OID contactProbeStatusOid =
			new OID(new int[]{1,3,6,1,4,1,534,6,6,7,7,3,1,3});
	private static final OID contactStateOid =
			new OID(new int[]{1,3,6,1,4,1,534,6,6,7,7,3,1,4});
	
	private static final VariableBinding contactNameVb = new VariableBinding(contactNameOid);
	private static final VariableBinding contactProbeStatusVb = new VariableBinding(contactProbeStatusOid);
	private static final VariableBinding contactStateVb = new VariableBinding(contactStateOid);
	
	private Snmp m_snmpSession = null;

	/**
	 * Static, so all instances share the SnmpUtils built by the most recent constructor call.
	 */
	private static SnmpUtils s_snmpUtils = null;
	
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<>();
	
	/**
	 * Static initializers run in text order, so this block must stay below the map and varbind
	 * fields; placed earlier, it would find them still null.
	 */
	static 
	{
		loadOidToNameMapping();
	}
	
	public ContactSensorDataCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		s_snmpUtils = new SnmpUtils(m_snmpSession);
	}
	
	private static void loadOidToNameMapping()
	{
		s_varbindToNameMapping.put(contactNameVb, contactNameKey);
		s_varbindToNameMapping.put(contactProbeStatusVb, contactProbeStatusKey);
		s_varbindToNameMapping.put(contactStateVb, contactStateKey);
	}
	
	public ContactSensorData collectContactSensorData(String ipAddress, int proxyIndex, int contactIndex,
			Credentials credentials) {
		// Poll the PDU for data for the specified contact sensor. Poll for metadata and values
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		// Build up the array of OIDs to collect using the contact sensor index
		OID nameOID = new OID(contactNameVb.getOid());
		// The copy keeps the shared static OID unchanged; with proxyIndex 1 the name column
		// becomes 1.3.6.1.4.1.534.6.6.7.7.3.1.2.1.
		nameOID = nameOID.append(proxyIndex);
		OID statusOID = new OID(contactProbeStatusVb.getOid());
		statusOID = statusOID.append(proxyIndex);
		OID stateOID = new OID(contactStateVb.getOid());
		stateOID = stateOID.append(proxyIndex);
		
		OID columnOIDs [] = {nameOID, statusOID, stateOID};
		Map<String, String> values = new HashMap<String, String>();
		
		// values is read afterward, so this call is relied on to fill the map in place;
		// contactIndex picks the row under the three column prefixes.
		s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, contactIndex, s_varbindToNameMapping,	values, true);

		// now fill in the data
		ContactSensorData data = new ContactSensorData();

		// With no values, a new object is returned without any setter called, so even the contact
		// index stays unset.
		if (values == null || values.size() == 0)
		{
			return data;
		}
		data.setContactIndex(contactIndex);
		
		if (values.containsKey(contactNameKey)) {
			data.setContactSensorName(values.get(contactNameKey));
		}
		
		// parseInt throws NumberFormatException for both null and non-numeric text; the warning is
		// logged and the status is set to null instead of being skipped.
		if (values.containsKey(contactProbeStatusKey)) {
			Integer probeStatus = null;
			try {
				probeStatus = Integer.parseInt(values.get(contactProbeStatusKey));
			}
			catch (NumberFormatException nfe) {
				log.warn("collectContactSensorData: NumberFormatException converting contact sensor status from " + values.get(contactProbeStatusKey) + " to Integer" );
			}
			data.setContactSensorStatus(probeStatus);
		}
		
		// State is parsed the same way, so "1" gives 1 while non-numeric text logs a warning and
		// stores null.
		if (values.containsKey(contactStateKey)) {
			Integer probeState = null;
			try {
				probeState = Integer.parseInt(values.get(contactStateKey));
			}
			catch (NumberFormatException nfe) {
				log.warn("collectContactSensorData: NumberFormatException converting contact sensor state from " + values.get(contactStateKey) + " to Integer" );
			}
			data.setContactSensorState(probeState);
		}
		
		return data;
	}
}
