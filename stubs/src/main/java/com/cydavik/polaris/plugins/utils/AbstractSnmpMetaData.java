// Stand-in for the host's plug-in API (the host is not in this repo): the base of a plug-in's SNMP renaming.
package com.cydavik.polaris.plugins.utils;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.net.UnknownHostException;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public abstract class AbstractSnmpMetaData {

	private final SnmpUtils m_snmpUtils;
	private final String m_logPrefix;

	protected AbstractSnmpMetaData(SnmpUtils snmpUtils, String logPrefix) {
		m_snmpUtils = snmpUtils;
		m_logPrefix = logPrefix;
	}

	public SnmpUtils getSnmpUtils() {
		return m_snmpUtils;
	}

	public abstract boolean setOutletName(Identity identity, int outletId, String newName)
			throws PluginApiPersistenceException, PluginApiActionException;

	public abstract boolean setEnvironmentalSensorName(Identity identity, String sensorType, int sensorId,
			String newSensorName) throws PluginApiPersistenceException, PluginApiActionException;

	/** SETs an OctetString on the PDU, with its SNMPv3 account or else its SNMP one. */
	protected void setOctetString(Identity identity, OID oid, String value)
			throws PluginApiPersistenceException, PluginApiActionException {
		ThreadLogger.pushPrefix(m_logPrefix);
		try {
			String ipAddress = AbstractIdentityFactory.getInstance().getIpAddress(identity);
			AccountFactory accounts = AbstractAccountFactory.getInstance();
			Credentials credentials = accounts.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
			if (credentials == null) {
				credentials = accounts.getCredentials(AccountFactory.AccountType.SNMP, identity);
			}
			if (credentials == null) {
				throw new PluginApiPersistenceException("No SNMP credentials for " + identity);
			}
			m_snmpUtils.setOidValue(ipAddress, credentials, oid, new OctetString(value), true);
		} catch (SnmpProtocolException | UnknownHostException e) {
			throw new PluginApiActionException("Setting " + oid + " on " + identity + " failed: " + e.getMessage(), e);
		} finally {
			ThreadLogger.popPrefix();
		}
	}
}
