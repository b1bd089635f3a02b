// Stand-in for the host's plug-in API (the host is not in this repo): the credentials the host keeps for each PDU.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface AccountFactory {

	enum AccountType { SNMPV3, SNMP }

	/** The account of this type for the PDU, or null when there is none. */
	Credentials getCredentials(AccountType type, Identity identity) throws PluginApiPersistenceException;
}
