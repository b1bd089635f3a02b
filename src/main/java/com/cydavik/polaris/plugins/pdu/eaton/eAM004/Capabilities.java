/*
 * Answers the platform's feature queries for the eAM004 with fixed values. No method looks at the
 * identity passed in, and of the ten checks only outlet renaming and environmental sensor renaming
 * report true, matching the two rename operations MetaData implements.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

public class Capabilities implements IPduCapabilities {

	@Override
	public boolean supportsSingleSignOn(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsFirmwareUpgrades(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsBulkConfiguration(Identity identity) {
		return false;
	}

	/**
	 * Reported false; PowerControl accepts state change requests but does nothing with them.
	 */
	@Override
	public boolean supportsOutletPowerControl(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsOutletRenaming(Identity identity) {
		return true;
	}

	@Override
	public boolean supportsReadingsOnlyPoll(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsDataLogging(Identity identity) {
		return false;
	}

	@Override
	public boolean supportsEnvironmentalSensorRenaming(Identity identity)
			throws PluginApiPersistenceException {
		// Declared to throw the persistence exception but never does, since no lookup happens.
		return true;
	}

	@Override
	public boolean supportsAdminCredentialCheck(Identity identity)
			throws PluginApiPersistenceException {
		return false;
	}

	@Override
	public boolean supportsInletLevelCurrentAndVoltage(Identity identity)
			throws PluginApiPersistenceException {
		return false;
	}
}
