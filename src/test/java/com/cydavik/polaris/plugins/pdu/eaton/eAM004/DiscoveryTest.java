/*
 * Exercises discovery against the agent started by PluginTestBase. It covers recognising the
 * system object id, naming each strapped unit by its model, and the status pairs reported when
 * credentials, an answer, the unit or its model are missing. A unit with no model value falls back
 * to a default name.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;

import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

class DiscoveryTest extends PluginTestBase {

	private final Discovery discovery = new Discovery();

	/**
	 * Checks the status, that isSuccess agrees with it, the model name and the operational status
	 * in one call.
	 */
	private static void assertResult(DiscoverStatusEnum status, String model, OperationalStatusTypes operational,
			DiscoverResults results) {
		assertEquals(status, results.getStatus());
		assertEquals(status == DiscoverStatusEnum.Success, results.isSuccess());
		assertEquals(model, results.getModelName());
		assertEquals(operational, results.getOperationalStatus());
	}

	@Test
	void discoversBothStrappedUnitsOfTheEam004Branch() {
		assertTrue(discovery.supportsSystemObjectId(EAM004));
		assertFalse(discovery.supportsSystemObjectId("1.3.6.1.4.1.318.1.3.4.5"));
		// Proxy indexes 0 and 1 are the two units in the walk data, and each reports its own
		// model.
		assertResult(DiscoverStatusEnum.Success, "EAM004-1P", OperationalStatusTypes.OK, discovery.discover(unit(DEVICE, 0), EAM004));
		assertResult(DiscoverStatusEnum.Success, "EAM004-3P", OperationalStatusTypes.OK, discovery.discover(unit(DEVICE, 1), EAM004));
	}

	@Test
	void failsWithoutCredentialsAnswerUnitOrModel() throws Exception {
		assertResult(DiscoverStatusEnum.Failed_NoCredentials, null, OperationalStatusTypes.NOAUTH,
				withoutCredentials(() -> discovery.discover(unit(DEVICE, 0), EAM004)));
		// A silent address and a proxy index with no unit both end as Failed with NOCONTACT,
		// unlike the NOAUTH that missing credentials give.
		assertResult(DiscoverStatusEnum.Failed, null, OperationalStatusTypes.NOCONTACT, discovery.discover(unit(SILENT, 0), EAM004));
		assertResult(DiscoverStatusEnum.Failed, null, OperationalStatusTypes.NOCONTACT, discovery.discover(unit(DEVICE, 5), EAM004));

		// Pointing sysObjectID at another id leaves the device answering, so the unit stays OK,
		// but model matching fails; the finally block puts the id back so later tests in the class
		// see the eAM004 branch again.
		setDeviceValue("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.534.6.6.7.2"));
		try {
			assertResult(DiscoverStatusEnum.Failed, null, OperationalStatusTypes.OK, discovery.discover(unit(DEVICE, 0), EAM004));
		} finally {
			setDeviceValue("1.3.6.1.2.1.1.2.0", new OID(EAM004));
		}
	}

	@Test
	void aUnitWithoutModelGetsTheDefaultName() throws Exception {
		// Adding 2 to the units-present list makes unit 2 present; it has no model value, so
		// discovery still succeeds and uses the default name.
		setDeviceValue("1.3.6.1.4.1.534.6.6.7.1.1.0", new OctetString("0,1,2"));
		assertResult(DiscoverStatusEnum.Success, "Eaton eAM004-Default", OperationalStatusTypes.OK,
				discovery.discover(unit(DEVICE, 2), EAM004));
	}
}
