/*
 * Reads one outlet's readings from a PDU over SNMP, and can also rename an outlet. The static
 * initializer maps eight base column varbinds to key strings. The constructor takes the
 * Activator's session and replaces the shared SnmpUtils, so an instance must be built before
 * collectOutletData runs, or that method finds the field null. collectOutletData appends the proxy
 * index to each column OID, fetches the row picked by the outlet index into a key-to-string map,
 * and parses each present entry into an OutletData. The static setOutletName works apart from any
 * instance: it writes the name, waits, reads it back and compares.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.OutletData;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Collector for outlet data from Eaton eAM004 PDUs
 */
public class OutletDataCollector {

	// keys used to store the proprty values
	private static final String outletIdKey = "outletID";
	private static final String outletNameKey = "outletName";

	/**
	 * Keys for the measured columns; collectOutletData reads each result back from the values map
	 * under the same string the mapping stores for its varbind.
	 */
	private static final String outletVoltageKey = "outletVoltage";
	private static final String outletCurrentKey = "outletCurrent";
	private static final String outletVAKey = "outletVA";
	private static final String outletWattsKey = "outletWatts";
	private static final String outletWhKey = "outletWh";
	private static final String outletCapacityKey = "outletCapacity";

	/**
	 * Session from the Activator, taken in the constructor and used only to build s_snmpUtils.
	 */
	private Snmp m_snmpSession = null;
	/**
	 * Shared by every instance; each constructor call replaces it. The static setOutletName builds
	 * its own from the Activator's session instead.
	 */
	private static SnmpUtils s_snmpUtils = null;

	// PDU base OID (without any proxy index)
	private static final OID outletIdOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 1, 1, 2 }); // 0
	private static final OID outletNameOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 1, 1, 3 }); // 1
	private static final OID outletVoltageOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 3, 1, 2 }); // 2
	private static final OID outletCurrentOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 4, 1, 3 }); // 3
	private static final OID outletVAOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 5, 1, 2 }); // 4
	private static final OID outletWattsOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 5, 1, 3 }); // 5
	private static final OID outletWhOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 5, 1, 4 }); // 6
	private static final OID outletCapacityOid = new OID( new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 4, 1, 2 }); // 7

	/**
	 * Varbinds wrap the base column OIDs so they can key s_varbindToNameMapping; every caller
	 * copies the OID before appending indexes, which leaves these shared constants as declared.
	 */
	private static final VariableBinding outletIdVb = new VariableBinding( outletIdOid );
	private static final VariableBinding outletNameVb = new VariableBinding( outletNameOid );
	private static final VariableBinding outletVoltageVb = new VariableBinding( outletVoltageOid );
	private static final VariableBinding outletCurrentVb = new VariableBinding( outletCurrentOid );
	private static final VariableBinding outletVAVb = new VariableBinding( outletVAOid );
	private static final VariableBinding outletWattsVb = new VariableBinding( outletWattsOid );
	private static final VariableBinding outletWhVb = new VariableBinding( outletWhOid );
	private static final VariableBinding outletCapacityVb = new VariableBinding( outletCapacityOid);
	
	// OID/Name pairs for snmp query
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<VariableBinding, String>();

	static {
		// Map varbinds to name
		loadOidToNameMapping();
	}

	/**
	 * Each construction overwrites the static s_snmpUtils for all instances, so the most recently
	 * built collector decides which session every instance queries.
	 */
	public OutletDataCollector() {
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		s_snmpUtils = new SnmpUtils( m_snmpSession );
	}
	
	/**
	 * Runs once from the static initializer and fills the HashMap with one entry per queried
	 * column, eight in all.
	 */
	private static void loadOidToNameMapping() {
		s_varbindToNameMapping.put( outletIdVb, outletIdKey );
		s_varbindToNameMapping.put( outletNameVb, outletNameKey );
		s_varbindToNameMapping.put( outletVoltageVb, outletVoltageKey );
		s_varbindToNameMapping.put( outletCurrentVb, outletCurrentKey );
		s_varbindToNameMapping.put( outletVAVb, outletVAKey );
		s_varbindToNameMapping.put( outletWattsVb, outletWattsKey );
		s_varbindToNameMapping.put( outletWhVb, outletWhKey );
		s_varbindToNameMapping.put( outletCapacityVb, outletCapacityKey );
	}

	/**
	 * Returns a blank OutletData when the query fills nothing. Otherwise the id defaults to
	 * outletIndex, and each other field is set only if its key is present, non-null and, for
	 * numbers, parses as an int.
	 */
	public OutletData collectOutletData(String ipAddress, int proxyIndex, int outletIndex, Credentials credentials) {
		final ThreadLogger log = ThreadLogger.getLogger( getClass() );
		
		// Only the proxy index goes into the column OIDs; outletIndex is passed separately to pick
		// the row. For example, proxyIndex 2 turns the id column into
		// 1.3.6.1.4.1.534.6.6.7.6.1.1.2.2.
		OID idOID = new OID( outletIdVb.getOid());
		idOID = idOID.append(proxyIndex);

		OID nameOID = new OID( outletNameVb.getOid());
		nameOID = nameOID.append(proxyIndex);

		OID voltageOID = new OID( outletVoltageVb.getOid());
		voltageOID = voltageOID.append(proxyIndex);

		OID currentOID = new OID( outletCurrentVb.getOid());
		currentOID = currentOID.append(proxyIndex);

		OID vAOID = new OID( outletVAVb.getOid());
		vAOID = vAOID.append(proxyIndex);

		OID wattsOID = new OID( outletWattsVb.getOid());
		wattsOID = wattsOID.append(proxyIndex);

		OID whOID = new OID( outletWhVb.getOid());
		whOID = whOID.append(proxyIndex);
		
		OID capacityOID = new OID( outletCapacityVb.getOid());
		capacityOID = capacityOID.append(proxyIndex);

		OID[] columnOIDs = { idOID, nameOID, voltageOID, currentOID, vAOID, wattsOID, whOID , capacityOID };
		Map<String, String> values = new HashMap<String, String>();
		
		// collect all required outlet properties and the values are stored in a map
		s_snmpUtils.collectTabularDataSpecificRow(ipAddress, credentials, columnOIDs, outletIndex, s_varbindToNameMapping, values, true);
		
		// make OutLetData object from the returned map
		OutletData outletData = new OutletData();
		// An empty map means the row gave nothing back, so the blank OutletData is returned
		// without even the outletIndex id.
		if( values != null && values.size() > 0) {
			// Outlet Id
			outletData.setId(outletIndex);
			// The row index stays as the id unless the agent's id column parses: "7" replaces it
			// with 7, while "abc" logs a warning and keeps outletIndex.
			if ( values.containsKey(outletIdKey) && values.get(outletIdKey) != null) {
				Integer id = null;
				try {
					id = Integer.parseInt(values.get(outletIdKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet id from " + 
							values.get(outletIdKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if( id != null ){
					outletData.setId(id);
				}
			}

			// Outlet Name
			if( values.containsKey(outletNameKey) && values.get(outletNameKey) != null){
				// The name is stored as the raw string, with no parsing or trimming.
				outletData.setName(values.get(outletNameKey));
			}

			// outlet voltage
			if( values.containsKey(outletVoltageKey) && values.get( outletVoltageKey) != null ) {
				Integer voltage = null;
				try {
					// Every numeric column below follows this pattern: Integer.parseInt on the raw
					// string, so "120.5", or a value beyond int range, fails and is logged with
					// address and proxy index, and its setter is skipped.
					voltage = Integer.parseInt( values.get( outletVoltageKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet voltage from " + 
							values.get(outletVoltageKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if ( voltage != null ) {
					outletData.setVoltage(voltage);
				}
			}

			// outlet current
			if( values.containsKey(outletCurrentKey) && values.get( outletCurrentKey) != null) {
				Integer current = null;
				try {
					current = Integer.parseInt( values.get( outletCurrentKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet current from " + 
							values.get(outletCurrentKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if ( current != null ) {
					outletData.setCurrent(current);
				}
			}
			
			// outlet VA
			if( values.containsKey(outletVAKey) && values.get( outletVAKey) != null) {
				Integer va = null;
				try {
					va = Integer.parseInt( values.get( outletVAKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet VA reading from " + 
							values.get(outletVAKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if ( va != null ) {
					outletData.setVA(va);
				}
			}
			
			// outlet Watts
			if( values.containsKey(outletWattsKey) && values.get( outletWattsKey) != null) {
				Integer watts = null;
				try {
					watts = Integer.parseInt( values.get( outletWattsKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet Watts reading from " + 
							values.get(outletWattsKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if ( watts != null ) {
					outletData.setWatts(watts);
				}
			}
		
			// outlet Watt Hour
			if( values.containsKey(outletWhKey) && values.get( outletWhKey) != null) {
				Integer wh = null;
				try {
					wh = Integer.parseInt( values.get( outletWhKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet Watt Hour reading from " + 
							values.get(outletWhKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if ( wh != null ) {
					outletData.setWH(wh);
				}
			}
			
			// outlet Capacity
			if( values.containsKey(outletCapacityKey) && values.get( outletCapacityKey) != null) {
				Integer capacity = null;
				try {
					capacity = Integer.parseInt( values.get( outletCapacityKey));
				} catch ( NumberFormatException nfe ) {
					log.warn("collectOutletData: NumberFormatException converting outlet capacity reading from " + 
							values.get(outletCapacityKey) + " to Integer. IPAdress " + ipAddress + " proxy index " + proxyIndex );
				}
				if ( capacity != null ) {
					// The capacity column is stored through setCurrentCapacity.
					outletData.setCurrentCapacity(capacity);
				}
			}
		}
		// Callers cannot tell an empty row from a row with only unparsable numbers except by which
		// fields were set.
		return outletData;
	}
	
	/**
	 * Returns true only when the read-back value equals outletName exactly or with trailing space
	 * padding. It returns false on mismatch, on no reply, or when the set or get throws
	 * SnmpProtocolException or UnknownHostException, which are logged here rather than rethrown.
	 */
	public static boolean setOutletName( String ipAddress, int proxyIndex, int outletId, Credentials credentials, String outletName ) throws SnmpProtocolException, UnknownHostException {

		final ThreadLogger log = ThreadLogger.getLogger( OutletDataCollector.class );
		// Builds its own SnmpUtils on each call, so it does not rely on a constructor having set
		// s_snmpUtils.
		final SnmpUtils snmpUtils = new SnmpUtils( Activator.getInstance().getSnmpSessionManager().getSnmpSession() );

		if ( log.isDebugEnabled() ) {
			log.debug( "setOutletName: setting outlet {0,Number} name to \"{1}\" on pdu {2}", new Object[] { Integer.valueOf( outletId ), outletName, ipAddress } );
		}

		// The outlet name
		OID outletNameOid = new OID( outletNameVb.getOid() );
		// The target is the name column plus proxy index plus outlet id; for proxyIndex 1 and
		// outletId 4 the OID ends in 7.6.1.1.3.1.4.
		outletNameOid = outletNameOid.append( proxyIndex );
		outletNameOid = outletNameOid.append( outletId );
		if ( log.isDebugEnabled() ) {
			log.debug( "setOutletName: using OID {0} as set target", new Object[] { outletNameOid } );
		}

		// Build the OctetString
		OctetString variable = new OctetString( outletName );
		if ( log.isDebugEnabled() ) {
			log.debug( "setOutletName: OctetString is \"{0}\"", new Object[] { variable.toString() } );
		}

		try {
			// Set the outlet name
			if ( log.isTraceEnabled() ) {
				log.trace( "setOutletName: Sending SNMP set to agent {0} target {1} value {2}", new Object[] { ipAddress, outletNameOid, variable } );
			}
			// The set is sent first; any protocol or host failure jumps to the catch blocks and
			// skips the read-back.
			snmpUtils.setOidValue( ipAddress, credentials, outletNameOid, variable, true );
			// Pause before attempting to read the variable
			try {
				// Waits half a second between the set and the read-back; an interruption is only
				// logged and the read still goes ahead.
				Thread.sleep( 500 );
			} catch( InterruptedException e ) {
				log.warn("setOutletName: Thread interrupted during sleep between set and get operations" );
			}
			// Read the variable, we will not use the regular query mechanism
			Variable var = snmpUtils.getOidValue( ipAddress, credentials, outletNameOid, outletNameOid.size(), true );
			if ( var != null ) {
				// OctetString equality compares the bytes, so a difference in case or length fails
				// here and falls to the padding check.
				if ( var.equals( variable ) ) {
					// We set the variable
					return true;
					
				} else {
					// The agent may report the requested value padded with ' ' up to
					// the length of the stored string; try validating that form too.
					if ( log.isTraceEnabled() ) {
						log.trace( "setOutletName: The resulting octet string did not validate, attempting padding validation if the return variable is an octet string" );
						log.trace( "setOutletName: The returned variable is type {1} ({0,Number}) with a value of \"{2}\"", new Object[] { Integer.valueOf( var.getSyntax() ), var.getSyntaxString(), var.toString() } );
					}
					// Only an OCTET STRING reply can be checked for padding; any other syntax goes
					// straight to the mismatch warning.
					if ( var.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING ) {
						OctetString varos = (OctetString) var;
						// Padding is tried only when the returned string is longer; an
						// equal-length or shorter mismatch fails at once.
						if ( varos.length() > variable.length() ) {
							// Rebuilds the expected value as outletName followed by spaces up to
							// the returned length: requesting "Rack" (4 octets) and getting back 6
							// octets compares against "Rack" plus two spaces.
							StringBuilder oss = new StringBuilder( varos.length() ).append( outletName );
							int i = variable.length();
							int j = varos.length();
							while( i < j ) {
								oss.append( ' ' );
								i++;
							}
							if ( var.equals( new OctetString( oss.toString() ) ) ) {
								return true;
							}
						}
					}
					// OK, we were not able to validate anything the names just don't match.
					log.warn("setOutletName: Attempted to set the outlet name for {0} with outletId({1,Number}) which corresponds to OID({2}); requested name = \"{3}\" but the agent is reporting \"{4}\"", new Object[] { ipAddress, Integer.valueOf( outletId ), outletNameOid, outletName, var } );
				}
			} else {
				// A null reply counts as failure, even though the set itself raised no exception.
				log.warn("setOutletName: Attemped to set the outlet name for {0} with outletId({1,Number}) which corresponds to OID({2}); the remote agent did not return value", new Object[] { ipAddress, Integer.valueOf( outletId ), outletNameOid } );
			}
		} catch ( SnmpProtocolException ex ) {
				log.warn( "setOutletName: An error occurred setting the outlet name for {0}, error {1}", new Object[] { ipAddress, ex.getMessage() } );
				if ( log.isTraceEnabled() ) {
					log.trace( ex.getMessage(), ex );
				}
		} catch ( UnknownHostException ex ) {
			log.warn( "setOutletName: An error occurred setting the outlet name for {0}, error {1}", new Object[] { ipAddress, ex.getMessage() } );
			if ( log.isTraceEnabled() ) {
				log.trace( ex.getMessage(), ex );
			}
		}
		// Reached after a logged mismatch, an empty reply or a caught exception.
		return false;
	}
}
