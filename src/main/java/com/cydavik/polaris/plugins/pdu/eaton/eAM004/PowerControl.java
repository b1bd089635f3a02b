/*
 * Accepts outlet state change requests and ignores them: doOutletStateChange returns without
 * contacting the device or throwing, in line with Capabilities reporting no outlet power control.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.IPduPowerControl;

public class PowerControl implements IPduPowerControl {

	@Override
	public void doOutletStateChange(Identity identity, int outletId,
			int newState) throws PluginApiPersistenceException,
			PluginApiActionException {
		// outlet power control is not supported by this plugin

	}

}
