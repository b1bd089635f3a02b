/*
 * Checks the plug-in's fixed capability flags: renaming of outlets and environmental sensors is
 * reported as supported, and every other feature queried here is reported as unsupported.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CapabilitiesTest {

	@Test
	void reportsRenamingOnlyAndNoOutletPowerControl() throws Exception {
		// Each flag is asked with a null argument, so the answers cannot depend on the device
		// passed in.
		Capabilities capabilities = new Capabilities();

		assertTrue(capabilities.supportsOutletRenaming(null));
		assertTrue(capabilities.supportsEnvironmentalSensorRenaming(null));
		assertFalse(capabilities.supportsOutletPowerControl(null));
		assertFalse(capabilities.supportsSingleSignOn(null));
		assertFalse(capabilities.supportsFirmwareUpgrades(null));
		assertFalse(capabilities.supportsBulkConfiguration(null));
		assertFalse(capabilities.supportsReadingsOnlyPoll(null));
		assertFalse(capabilities.supportsDataLogging(null));
		assertFalse(capabilities.supportsAdminCredentialCheck(null));
		assertFalse(capabilities.supportsInletLevelCurrentAndVoltage(null));
	}
}
