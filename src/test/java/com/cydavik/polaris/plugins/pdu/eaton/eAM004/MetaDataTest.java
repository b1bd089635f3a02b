/*
 * Checks renaming through MetaData by reading each written value back from the device over SNMP.
 * PDU, outlet and sensor names land in columns indexed by unit and number. It also checks
 * refusals: out-of-range outlet ids throw, an unknown sensor row gives false, and missing
 * credentials give false for sensors but a persistence exception for outlets, with nothing written
 * in either case.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;

import org.junit.jupiter.api.Test;

class MetaDataTest extends PluginTestBase {

	@Test
	void renamesThePduAnOutletAndASensor() throws Exception {
		MetaData metaData = new MetaData();

		// Unit 0, outlet 2 is written at the row suffix .0.2 of the outlet name column.
		assertTrue(metaData.setOutletName(unit(DEVICE, 0), 2, "web-02b"));
		assertEquals("web-02b", deviceValue("1.3.6.1.4.1.534.6.6.7.6.1.1.3.0.2").toString());

		metaData.setPduName(unit(DEVICE, 1), "Row 3 PDU");
		assertEquals("Row 3 PDU", deviceValue("1.3.6.1.4.1.534.6.6.7.1.2.1.6.1").toString());

		assertTrue(metaData.setEnvironmentalSensorName(unit(DEVICE, 0), "HUMIDITY", 1, "Aisle humidity"));
		assertEquals("Aisle humidity", deviceValue("1.3.6.1.4.1.534.6.6.7.7.2.1.2.0.1").toString());
	}

	@Test
	void refusesBadIdsAndMissingCredentials() throws Exception {
		MetaData metaData = new MetaData();

		// Outlet ids 0 and 100 are rejected with IllegalArgumentException rather than with a false
		// result.
		assertThrows(IllegalArgumentException.class, () -> metaData.setOutletName(unit(DEVICE, 0), 0, "x"));
		assertThrows(IllegalArgumentException.class, () -> metaData.setOutletName(unit(DEVICE, 0), 100, "x"));
		// the temperature name column has two rows, one for each unit
		assertFalse(metaData.setEnvironmentalSensorName(unit(DEVICE, 0), "TEMPERATURE", 3, "x"));

		assertThrows(PluginApiPersistenceException.class,
				() -> withoutCredentials(() -> metaData.setOutletName(unit(DEVICE, 0), 1, "x")));
		assertFalse(withoutCredentials(() -> metaData.setEnvironmentalSensorName(unit(DEVICE, 0), "TEMPERATURE", 1, "x")));
		// Both names still hold their walk values, so neither failed call wrote anything.
		assertEquals("web-01", deviceValue("1.3.6.1.4.1.534.6.6.7.6.1.1.3.0.1").toString());
		assertEquals("Inlet air", deviceValue("1.3.6.1.4.1.534.6.6.7.7.1.1.2.0.1").toString());
	}
}
