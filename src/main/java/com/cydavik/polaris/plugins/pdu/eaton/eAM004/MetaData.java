/*
 * Writes names back to an eAM004 over SNMP: the PDU name, outlet names and environmental sensor
 * names. Each method resolves the identity's IP address through the platform factories and, where
 * it needs them, the proxy index and SNMP credentials. It then either hands the write to a
 * collector or issues the SNMP set itself through the SnmpUtils built in the constructor. Every
 * public method pushes the plugin's logging prefix on entry and pops it in a finally block. Outlet
 * renaming wraps SNMP and host failures in PluginApiActionException, while sensor renaming logs
 * them and returns false.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.OutletDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.UnitDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils.Utils;
import com.cydavik.polaris.plugins.utils.AbstractSnmpMetaData;

import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class MetaData extends AbstractSnmpMetaData {

	// name columns of the temperature, humidity and contact closure sensor tables
	private static final OID OID_TEMP_SENSOR_NAME = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,7,1,1,2});
	private static final OID OID_HUMID_SENSOR_NAME = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,7,2,1,2});
	private static final OID OID_CONTACT_SENSOR_NAME = new OID(new int[] {1,3,6,1,4,1,534,6,6,7,7,3,1,2});
	
	/**
	 * Sensor type strings accepted by setEnvironmentalSensorName; matching is exact and
	 * case-sensitive, so any other spelling selects no table.
	 */
	private static final String SENSOR_TYPE_TEMP = "TEMPERATURE";
	private static final String SENSOR_TYPE_HUMID = "HUMIDITY";
	private static final String SENSOR_TYPE_CONTACT = "CONTACT_CLOSURE";
	
	/**
	 * Hands the base class an SnmpUtils over the SNMP session from the activator's session
	 * manager, plus the plugin's log category.
	 */
	public MetaData() {	
		super(
			new SnmpUtils(
				Activator.getInstance().getSnmpSessionManager().getSnmpSession()
			),
			Utils.LOG4J_CATEGORY
		);
	}
	

	/**
	 * Unlike the other setters it does no credential lookup of its own; setOctetString receives
	 * the identity itself.
	 */
	public void setPduName(Identity identityRef, String pduName) throws PluginApiPersistenceException, PluginApiActionException {
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);

		ThreadLogger Log = ThreadLogger.getLogger(this.getClass());

		try {
			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();

			// get the ip address
			String ipAddress = identityFactory.getIpAddress(identityRef);
		    Integer proxyIndex = identityFactory.getProxyIndex(identityRef);

			// A missing or negative proxy index means unit 0, as in discovery.
			if (proxyIndex == null || proxyIndex < 0) {
				Log.info("setPduName: proxy index of " + ipAddress + " is null or is less than 0. Defaulting to 0");
				proxyIndex = 0;
			}

 		    // The row is picked by appending the proxy index to the collector's PDU name column,
 		    // so proxy index 2 writes pduNameOid.2.
 		    OID oid = new OID(UnitDataCollector.pduNameOid).append(proxyIndex);
			setOctetString(identityRef, oid, pduName);

		}
		finally {
			ThreadLogger.popPrefix();
		}

	}


	@Override
	public boolean setOutletName(Identity identityRef, int outletId,
			String newName) throws PluginApiPersistenceException,
			PluginApiActionException {
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);

		ThreadLogger Log = ThreadLogger.getLogger(this.getClass());

		try
		{

			if (Log.isDebugEnabled())
			{
				Log.debug(
					"setOutletName: identity={0}, outletId={1}, newName={2}",
					new Object[]
					{
						identityRef,
						outletId,
						newName
					}
				);
			}

			// Only ids 1 to 99 pass. The IllegalArgumentException is not among the caught types,
			// so it reaches the caller after the finally block pops the prefix.
			if (outletId <= 0 || outletId >= 100)
			{
				throw new IllegalArgumentException("setOutletName: Specified outlet id (" + outletId + ") is not supported");
			}

			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();

			// get the ip address
			String ipAddress = identityFactory.getIpAddress(identityRef);
			Log.info("setOutletName: resolved IP address {0} from identity", new Object[]{ipAddress});

			// get credentials
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			// Same SNMPv3-then-SNMP order as discovery, but here a missing account throws instead
			// of returning a failed result.
			Credentials deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identityRef);
			if (deviceCredentials == null)
			{
				deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identityRef);
				if (deviceCredentials == null)
				{
					Log.error(
						"setOutletName: Failed to set outlet name of pdu {0}, reason: Failed to retrieve SNMP credentials",
						new Object [] {ipAddress}
					);
					throw new PluginApiPersistenceException("setOutletName: Unable to retrieve SNMP credentials");
				}
			}

			Integer proxyIndex = AbstractIdentityFactory.getInstance().getProxyIndex(identityRef);

			// Defaults to unit 0, matching setPduName and discovery.
			if (proxyIndex == null || proxyIndex < 0) {
				Log.info("setOutletName: proxy index of " + ipAddress + " is null or is less than 0. Defaulting to 0");
				proxyIndex = 0;
			}

 			// The collector does the SNMP set; its boolean is returned unchanged.
 			return OutletDataCollector.setOutletName(ipAddress, proxyIndex, outletId, deviceCredentials, newName);
		}
		catch (SnmpProtocolException spe)
		{
			// SNMP errors and unresolved hosts are both rethrown as PluginApiActionException, with
			// the original exception kept as the cause.
			Log.error("setOutletName: Set outlet name request failed, reason: {0}", new Object[]{spe.getLocalizedMessage()});
			throw new PluginApiActionException(spe.getLocalizedMessage(), spe);
		}
		catch (UnknownHostException uhe)
		{
			Log.error("setOutletName: Set outlet name request failed, reason: {0}", new Object[]{uhe.getLocalizedMessage()});
			throw new PluginApiActionException(uhe.getLocalizedMessage(), uhe);
		}
		finally
		{
			ThreadLogger.popPrefix();
		}

	} // END public boolean setOutletName(Identity identityRef, int outletId, String newName)


	@Override
	public boolean setEnvironmentalSensorName(Identity identity,
			String sensorType, int sensorId, String newSensorName)
			throws PluginApiPersistenceException, PluginApiActionException {

		// the sensorId is a 1-based position in the sensor name table, not the MIB index of the sensor

		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);

		// The logger is keyed to MetaData.class rather than to the runtime class that the other
		// methods use.
		ThreadLogger Log = ThreadLogger.getLogger(MetaData.class);

		if (Log.isDebugEnabled())
		{
			Log.debug(
				"setEnvironmentalSensorName: Attempting to set name '" + newSensorName +
				"' for environmental sensor " + sensorId +
				" type: " + sensorType
			);
		}

		try
		{
			IdentityFactory idFactory = AbstractIdentityFactory.getInstance();
			String ipAddress = idFactory.getIpAddress(identity);

			AccountFactory actFactory = AbstractAccountFactory.getInstance();
			// get credentials
			Credentials deviceCredentials = actFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			if (deviceCredentials == null)
			{
				deviceCredentials = actFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
				if (deviceCredentials == null)
				{
					Log.error(
						"setEnvironmentalSensorName: Failed to get the SNMPv3/SNMP credentials for {0}. Unable to preform the environmenal sensor renaming",
						new Object[] {ipAddress}
					);
					// Missing credentials return false here, rather than throwing as setOutletName
					// does.
					return false;
				}
			}

			// Stays null if sensorType matches none of the three constants.
			OID sensorNameOid = null;

			if (sensorType.compareTo(SENSOR_TYPE_TEMP) == 0) {
				sensorNameOid = OID_TEMP_SENSOR_NAME;
			}
			else if (sensorType.compareTo(SENSOR_TYPE_HUMID) == 0) {
				sensorNameOid = OID_HUMID_SENSOR_NAME;
			}
			else if (sensorType.compareTo(SENSOR_TYPE_CONTACT) == 0) {
				sensorNameOid = OID_CONTACT_SENSOR_NAME;
			}


			List<VariableBinding[]> sensorNameData = null;
			try
			{
				if (Log.isTraceEnabled())
				{
					Log.trace(
						"setEnvironmentalSensorName: Contacting agent {0} for the tabular data at location {1}",
						new Object[] {ipAddress, sensorNameOid}
					);
				}
				// Reads every row of the single name column; each list entry is one row, and
				// vbs[0] below is its binding for that column.
				sensorNameData = getSnmpUtils().collectTabularDataAllRows(ipAddress, deviceCredentials, new OID[] {sensorNameOid}, true);

				if (Log.isDebugEnabled() && sensorNameData != null)
 				{
 					Log.debug(
 						MessageFormat.format(
 							"There were {0,Number} rows of tabular data at OID({1})",
 							sensorNameData.size(),
 							sensorNameOid
 						)
 					);
 				}

				// A null or empty row list leaves no row to select, so the rename is abandoned.
				if (sensorNameData == null || sensorNameData.isEmpty())
				{
					Log.warn("The agent({0}) did not return any tabular data at address {1}", new Object[] {ipAddress, sensorNameOid});
					return false;
				}

 				// Example: with three rows, sensorId 3 selects list index 2, while sensorId 4 is
 				// rejected here.
 				if (sensorId > sensorNameData.size())
 				{
 					Log.warn(
 						"setEnvironmentalSensorName: The sensorId({0,Number}) is larger than the number of sensor retreived from the target {1}",
 						new Object[] {sensorId, ipAddress}
 					);
 					return false;
 				}

 				// sensorId is 1-based, the row list is 0-based
 				VariableBinding[] vbs = sensorNameData.get(sensorId - 1);
 				// The set targets the OID the agent returned for that row, so gaps or
 				// non-sequential MIB indexes do not shift the target.
 				OID instance = vbs[0].getOid();


 				// Built once and used both for the set and for the equality check on the
 				// read-back.
 				OctetString newSensorNameVar = new OctetString(newSensorName);

				if (Log.isTraceEnabled())
				{
					Log.trace(
						"setEnvironmentalSensorName: Invoking SNMP SET on target({0}) using OID({1}) with the value \"{2}\"",
						new Object[] {ipAddress, instance, newSensorNameVar}
					);
				}
				// try set call
				getSnmpUtils().setOidValue(ipAddress, deviceCredentials, instance, newSensorNameVar, true);

				// wait 500ms before reading the name back for verification
				try
				{
					// The pause gives the agent time before the read-back; an interruption is
					// logged and the verification still runs.
					Thread.sleep(500);
				}
				catch (InterruptedException ie)
				{
					Log.warn("setEnvironmentalSensorName: Thread interrupted during sleep between set and get operations");
				}

				if (Log.isTraceEnabled())
				{
					Log.trace(
						"setEnvironmentalSensorName: Contacting the agent at {0} to verify that the name has changed at instance {1}",
						new Object[] {ipAddress, instance}
					);
				}
				// The name is read back from the same instance OID to confirm the agent accepted
				// the value.
				Variable sensorName =  getSnmpUtils().getOidValue(ipAddress, deviceCredentials, instance, instance.size(), true);

				if (sensorName != null)
				{
	 				 if (Log.isTraceEnabled())
	 				 {
	 					 Log.trace(
	 						 MessageFormat.format(
	 							"setEnvironmentalSensorName: Validation response: isOctetString? {0}, Syntax: {2,Number}, Value \"{1}\"",
	 							sensorName.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING,
	 							sensorName.toString(),
	 							sensorName.getSyntax()
	 						 )
	 					);
	 				 }

	 				 // An exact byte match counts as success without the padding check.
	 				 if (sensorName.equals(newSensorNameVar)) {
	 					 return true;
	 				 }
	 				 else
	 				 {
	 					if (Log.isTraceEnabled())
	 					{
	 						Log.trace("setEnvironmentalSensorName: The resulting octet string did not validate, attempting padding validation if the return variable is an octet string");
	 						Log.trace("setEnvironmentalSensorName: The returned variable is type {1} ({0,Number}) with a value of \"{2}\"", new Object[] {sensorName.getSyntax(), sensorName.getSyntaxString(), sensorName.toString()});
	 					}


	 					// the agent may return the name padded with trailing spaces
	 					if (sensorName.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING)
	 					{
	 						OctetString sensorNameOs = (OctetString)sensorName;

	 						// Example: setting "Rack" (4 bytes) when the agent returns six bytes
	 						// builds "Rack" plus two spaces and accepts the reply if it equals
	 						// that. A reply that is not longer, or that differs by more than
	 						// trailing spaces, falls through to the warning.
	 						if (sensorNameOs.length() > newSensorNameVar.length())
	 						{
	 							StringBuilder oss = new StringBuilder(sensorNameOs.length()).append(newSensorName);

	 							for (int i = newSensorNameVar.length(), j = sensorNameOs.length(); i < j; i++)
	 							{
	 								oss.append(' ');
	 							}

	 							OctetString osNew = new OctetString(oss.toString());

	 	 						if (sensorName.equals(osNew)) {
	 	 							return true;
	 	 						}
	 						}

	 					}

	 					// Reached for a mismatched reply of any syntax, including an octet string
	 					// that failed the padded comparison.
	 					Log.warn(
	 						"setEnvironmentalSensorName: Attempted to set the environmental sensor name for {0} with sensorId({1,Number}) which corresponds to OID({2}); requested name \"{3}\" but the agent is reporting \"{4}\"",
	 						new Object[] {ipAddress, sensorId, instance, newSensorName, sensorName}
	 					);
		 				return false;
	 				 }


				}
				else
				{
					// A null read-back counts as failure even though the set itself raised no
					// error.
					Log.warn(
						"setEnvironmentalSensorName: Attempted to set the environmental sensor name for {0} with sensorId({1}) which corresponds to OID({2}); the validation request returned a null value",
						new Object[] {ipAddress, sensorId, instance}
					);

					return false;
				}

			} // END try
			catch (SnmpProtocolException spe)
			{
				// SNMP and host errors are logged and return false instead of throwing.
				Log.warn(
					"setEnvironmentalSensorName: An error occurred setting the sensor name for {0}, error: {1}",
					new Object[] {ipAddress, spe.getMessage()}
				);

				return false;
			} // END catch (SnmpProtocolException spe)
			catch (UnknownHostException uhe)
			{
				Log.warn(
					"setEnvironmentalSensorName: An error occurred setting the sensor name for {0}, error: {1}",
					new Object[] {ipAddress, uhe.getMessage()}
				);
				return false;
			} // END catch (UnknownHostException uhe)


		} // END try
		finally
		{
			// Pops the prefix pushed at entry on every return path, including the early returns
			// inside the inner try.
			ThreadLogger.popPrefix();
		}

	} // END public boolean setEnvironmentalSensorName(Identity identity, String sensorType, int sensorId, String newSensorName)

}
