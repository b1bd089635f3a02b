/*
 * Decides whether an SNMP-reachable device is an eAM004 unit the platform can manage, and reports
 * the outcome as DiscoverResults. supportsSystemObjectId offers a quick prefix check on the
 * sysObjectID. discover then looks up SNMP credentials for the identity and reads system data
 * through DiscoveryDataCollector. It checks the exact sysObjectID, confirms the identity's proxy
 * index is among the strapping indexes the PDU reports, and returns the model name. Every failure
 * returns early with a status and an operational state that show why, and every path pops the
 * logging prefix it pushed.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.DiscoveryDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.DiscoveryData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils.Utils;

public class Discovery extends AbstractPduDiscovery {

	@Override
	public boolean requiresSnmpProtocol() {
		return true;
	}

	@Override
	public boolean supportsSystemObjectId(String sysObjectId) {

        // A prefix match, looser than the exact comparison in isEatoneAM004, so an OID that
        // extends the constant passes here but still fails discover later.
        if (sysObjectId.startsWith(Utils.EATONeAM004_SYSOID)) {
            return true;
        } else {
            return false;
        }

	}

	@Override
	public DiscoverResults discover(Identity identityRef, String sysObjectId) {
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);

		try {

			ThreadLogger Log = ThreadLogger.getLogger(this.getClass());

			Log.info("discover: " + Discovery.class.getName() + ".discover() for target " + identityRef.toString() + " : " + AbstractIdentityFactory.getInstance().getIpAddress(identityRef));

			// get credentials
			AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			// SNMPv3 credentials take priority; the plain SNMP account is tried only when none are
			// stored for the identity.
			Credentials deviceCredentials = null;
			try {
				deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identityRef);
				if (deviceCredentials == null) {
					deviceCredentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identityRef);
				}

				if (deviceCredentials == null) {
					Log.error("Failed to retrieve computer system info via SNMP, reason: Failed to retrieve credentials");
					// Missing credentials and a persistence failure both end as
					// Failed_NoCredentials with NOAUTH, so callers cannot tell them apart from the
					// result.
					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH);
				}
				else {
					Log.info("discover: successfully retrieved SNMP credentials for system " + identityRef.toString());
				}
			}
			catch (PluginApiPersistenceException e) {
				Log.error("PersistenceException while attempting to perform discovery of system " + identityRef.toString(), e);
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials, false, null, OperationalStatusTypes.NOAUTH);
			}

			IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
	        String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identityRef);
	        Integer proxyIndex = identityFactory.getProxyIndex(identityRef);

	        // Without a usable index the unit at strapping index 0 is assumed, the same default
	        // MetaData applies.
	        if (proxyIndex == null || proxyIndex < 0) {
	        	Log.info("discover: proxy index is null or is less than 0. Defaulting to 0");
	        	proxyIndex = 0;
	        }

	        if (Log.isDebugEnabled()) {
	        	Log.debug(	"discover: proxy index = " + proxyIndex);
	        }

	        // first collect discovery data

	        DiscoveryDataCollector discoveryDataCollector = new DiscoveryDataCollector();
	        DiscoveryData data = discoveryDataCollector.collectDicoveryData(ipAddress, proxyIndex, deviceCredentials);

	        // No data or no sysObjectID means the agent gave nothing usable, reported as
	        // NOCONTACT.
	        if (data == null || data.getSysId() == null) {
	        	Log.info("discover: Unable to collect system data from " + ipAddress);
	        	return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
	        }


	        if (isEatoneAM004(data.getSysId())) {
	        	Log.info("discover: Found an Eaton eAM004 at " + ipAddress);
	        } else {
	        	// the sysOID does not identify an eAM004
	       		Log.info("discover: PDU " + ipAddress + " with sysOID " + data.getSysId() + " can not be managed");
	       		// The device answered, so its state is OK, but discovery still fails because the
	       		// OID is not an exact match.
	       		return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.OK);
	        }

	        // the proxy index must be one of the strapping indexes reported by the PDU

	        String unitsPresentString = data.getUnitsString();

	        // Example: if the parsed list is {0, 2}, proxy index 2 is accepted and proxy index 1
	        // fails below with NOCONTACT.
	        int[] unitsPresent = Utils.getArrayFromString(unitsPresentString, Utils.UNITS_PRESENT_DELIMITER);
	        if (unitsPresent == null) {
	        	Log.info("discover: Unable to get the list of strapping indexes from pdu at " + ipAddress);
	        	return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
	        }
	        boolean foundProxyIndex = false;
	        for (int i = 0; i < unitsPresent.length; i++) {
	        	if (proxyIndex.intValue() == unitsPresent[i]) {
	        		foundProxyIndex = true;
	        		break;
	        	}
	        }

	        if (!foundProxyIndex) {
	        	Log.info("discover: Unable to find a device with strapping index " + proxyIndex + " at ip " + ipAddress);
	        	return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, OperationalStatusTypes.NOCONTACT);
	        }

        	Log.info("discover: Found a device with strapping index " + proxyIndex + " at ip " + ipAddress);

	        // we need to get the device model name
	        String modelName = data.getModel();

	        // A missing model name does not fail discovery; the plugin's default name is reported
	        // instead.
	        if (modelName == null) {
	        	Log.info("discover: could not get value for model name from PDU at " + ipAddress + ". Defaulting to " + Utils.DEFAULT_MODEL_NAME);
	        	modelName = Utils.DEFAULT_MODEL_NAME;
	        }

	        Log.info("discover: model name=" + modelName);

	        // Only this path returns Success with the manageable flag set and a model name.
	        return new DiscoverResults(Constants.DiscoverStatusEnum.Success, true, modelName, OperationalStatusTypes.OK);

		}
		finally {
			ThreadLogger.popPrefix();
		}

	}

	/**
	 * Exact, case-sensitive string equality against the eAM004 sysObjectID constant.
	 */
	private boolean isEatoneAM004(String sysId) {

		 if (sysId.compareTo(Utils.EATONeAM004_SYSOID) == 0) {
			 return true;
		 } else {
			 return false;
		 }
	}
	

}
