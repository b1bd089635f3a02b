// Stand-in for the host's plug-in API (the host is not in this repo): what the host knows of each PDU it manages.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface IdentityFactory {

	String getIpAddress(Identity identity);

	Integer getProxyIndex(Identity identity);

	String getModelName(Identity identity);

	/** The identity of the unit at this address and proxy index. */
	Identity getIdentity(String ipAddress, Integer proxyIndex);
}
