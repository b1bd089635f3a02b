/*
 * Gathers PDU discovery data in two SNMP steps: one GET for a set of scalar system values, then a
 * separate read of the model name at the given proxy index. The scalar results come back as
 * strings keyed through the static varbind-to-name map and are copied into a DiscoveryData. A
 * failed or empty scalar poll makes collectDicoveryData return null, while a failed model read
 * only leaves the model unset. The constructor must run first, since it builds the shared
 * SnmpUtils that both steps use.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.DiscoveryData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class DiscoveryDataCollector {
	private static final String sysIDKey = "sysobjectID";
	private static final String sysNameKey = "sysName";
	private static final String sysContactKey = "sysContact";
	private static final String sysLocationKey = "sysLocation";
	private static final String unitsPresentKey = "unitsPresent";
	
	/**
	 * The first four are the standard MIB-II system scalars (sysObjectID.0, sysContact.0,
	 * sysName.0, sysLocation.0); the model OID ends without an instance suffix because the proxy
	 * index is appended per call.
	 */
	private static final OID sysIDOid = new OID(new int[] { 1,3,6,1,2,1,1,2,0 });
	private static final OID sysContactOid = new OID(new int[] { 1,3,6,1,2,1,1,4,0 });
	private static final OID sysNameOid = new OID(new int[] { 1,3,6,1,2,1,1,5,0 });
	private static final OID sysLocationOid = new OID(new int[] { 1,3,6,1,2,1,1,6,0 });
	private static final OID unitsPresentOid = new OID(new int[] { 1,3,6,1,4,1,534,6,6,7,1,1,0 });
	private static final OID pduModelOid = new OID(new int[] { 1,3,6,1,4,1,534,6,6,7,1,2,1,3 });
	
	private static final VariableBinding sysIdVB = new VariableBinding(sysIDOid);
	private static final VariableBinding sysContactVB = new VariableBinding(sysContactOid);
	private static final VariableBinding sysNameVB = new VariableBinding(sysNameOid);
	private static final VariableBinding sysLocationVB = new VariableBinding(sysLocationOid);
	private static final VariableBinding pduModelVB = new VariableBinding(pduModelOid);
	private static final VariableBinding unitsPresentVB = new VariableBinding(unitsPresentOid);

	/**
	 * pduModelVB has no entry in this map, because the model is fetched by its own request rather
	 * than through the keyed scalar GET.
	 */
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<>();
	
	static {
		// This block sits below the varbind fields it reads, since static initializers run in text
		// order.
		loadOidToNameMapping();
	}

	private static void loadOidToNameMapping() {
		s_varbindToNameMapping.put(sysIdVB, sysIDKey);
		s_varbindToNameMapping.put(sysNameVB, sysNameKey);
		s_varbindToNameMapping.put(sysContactVB, sysContactKey);
		s_varbindToNameMapping.put(sysLocationVB, sysLocationKey);
		s_varbindToNameMapping.put(unitsPresentVB, unitsPresentKey);
	}

	private Snmp m_snmpSession = null;
	/**
	 * Static and reassigned by every constructor, so all instances use the SnmpUtils built last.
	 */
	private static SnmpUtils s_snmpUtils = null;
	
	public DiscoveryDataCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		s_snmpUtils = new SnmpUtils(m_snmpSession);
	}

	public DiscoveryData collectDicoveryData(String ipAddress, int proxyIndex, Credentials credentials) {

		// The prefix applies to log lines on this thread until popped; the finally block pops it
		// on every exit, including the early null return.
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);
		
		try {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());

			// Poll the PDU for all the discovery info we want
			VariableBinding varbinds[] = {sysIdVB, sysContactVB, sysNameVB, sysLocationVB, unitsPresentVB};
			
			Map<String, String> values = null;
			try
			{
				// A protocol failure is only logged, which leaves values null so the check below
				// returns null.
				values = s_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, s_varbindToNameMapping, PDU.GET, true);
			}		
			catch (SnmpProtocolException e)
			{
				log.info("collect: SnmpProtocolException collecting system data. " + e.getMessage());
			}
			
			if (values == null || values.size() == 0)
			{
				return null;
			}
			
			// now poll for the model name: append the proxyIndex to the pduModelOID and poll for the name.
			
			OID pduModelOID = new OID(pduModelVB.getOid());
			// With proxyIndex 1 the OID has 15 components, so size() - 1 passes 14, the position
			// of the appended index.
			pduModelOID = pduModelOID.append(proxyIndex);
			
			Variable pduModelName = null;

			try
			{
				// The scalar data is already in hand here, so a failure is logged as a warning and
				// the result is still built without a model.
				pduModelName = s_snmpUtils.getOidValue(ipAddress, credentials, pduModelOID,	pduModelOID.size() - 1, true);
			}
			catch (SnmpProtocolException e)
			{
				log.warn("collectDicoveryData: SnmpProtocolException collecting discovery data from " + ipAddress + " proxy index " + proxyIndex + ". " + e.getMessage());
			}
			
			// Now we can compile our discovery data.
			DiscoveryData systemData = new DiscoveryData();
			
			// Each field is set only when its key is present with a non-null value, so the setters
			// never receive null.
			if (values.containsKey(unitsPresentKey) && values.get(unitsPresentKey) != null){
				systemData.setUnitsString(values.get(unitsPresentKey));
			}
			
			if (values.containsKey(sysIDKey) && values.get(sysIDKey) != null){
				systemData.setSysId(values.get(sysIDKey));
			}
			
			if (values.containsKey(sysContactKey) && values.get(sysContactKey) != null){
				systemData.setSysContact(values.get(sysContactKey));
			}
			
			if (values.containsKey(sysNameKey) && values.get(sysNameKey) != null){
				systemData.setSysName(values.get(sysNameKey));
			}
			
			if (values.containsKey(sysLocationKey) && values.get(sysLocationKey) != null) {
				systemData.setSysLocation(values.get(sysLocationKey));
			}
			
			if (pduModelName != null) {
				// Any Variable type is stored through its toString form.
				systemData.setModel(pduModelName.toString());
			}
			
			return systemData;
		}finally {
			   ThreadLogger.popPrefix();
		}
	}

}
