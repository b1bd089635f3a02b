/*
 * Feeds hand-built SNMP v1 traps of the eAM004 enterprise to Trap.trapToEvent and checks the
 * resulting event: its config id, the PDU it is filed under, its trap OID and its parameters. The
 * specific trap number picks the kind, the status varbind's value picks one of five events, and
 * the strapping index varbind picks the unit. An outlet voltage trap without the strapping index,
 * an unknown trap number, or a PDU that is not v1 each give null.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConstants.Name;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

class TrapTest extends PluginTestBase {

	/**
	 * This scalar holds the unit's strapping index: 0 keeps the event on the target unit, and a
	 * positive value files it under the unit with that proxy index.
	 */
	private static final String STRAPPING_INDEX = EAM004 + ".1.2.1.1.0";

	private final Trap trap = new Trap();
	private final Identity target = unit(DEVICE, 0);

	/** A v1 trap of the eAM004 enterprise; values are given as OID, value pairs. */
	private static PDUv1 v1Trap(int specificTrap, Object... varbinds) {
		// The enterprise, ENTERPRISE_SPECIFIC and the specific number together make up the trap
		// OID, which the event records as the enterprise followed by the number, for example .41.
		PDUv1 pdu = new PDUv1();
		pdu.setEnterprise(new OID(EAM004));
		pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		pdu.setSpecificTrap(specificTrap);
		// Varbinds are passed as OID and value pairs, so the loop steps by two; every value is
		// sent as an Integer32.
		for (int i = 0; i < varbinds.length; i += 2) {
			pdu.add(new VariableBinding(new OID((String) varbinds[i]), new Integer32((Integer) varbinds[i + 1])));
		}
		return pdu;
	}

	private static Map<String, String> params(Event event) {
		// A TreeMap makes the comparison independent of the order the event lists its parameters;
		// a repeated key keeps its last value.
		Map<String, String> params = new TreeMap<>();
		for (EventParam param : event.getEventParams()) {
			params.put(param.getParamKey(), param.getParamValue());
		}
		return params;
	}

	@Test
	void temperatureTrapBecomesAnOverTemperatureCriticalEvent() throws Exception {
		// Sensor 1 reads 950 in the temperature column with status 4. The event reports 95.0, a
		// tenth of the raw value, and status 4 maps to over-temperature critical.
		Event event = trap.trapToEvent(target, v1Trap(41, EAM004 + ".7.1.1.1.0.1", 1, EAM004 + ".7.1.1.4.0.1", 950,
				EAM004 + ".7.1.1.5.0.1", 4));

		assertEquals(Name.envOverTemperatureCritical.getConfigId(), event.getEventConfigId());
		assertEquals(target.getPduHandle(), event.getPduId());
		assertEquals(EAM004 + ".41", event.getTrapOid());
		assertEquals(Map.of("externalSensorNumber", "1", "temperature", "95.0"), params(event));
	}

	@Test
	void eachStatusOfEachTrapKindMapsToItsEvent() throws Exception {
		// specific trap, status column, and the events for status 0 to 4
		Object[][] kinds = {
			{ 41, ".7.1.1.5.0.1", Name.envOverTemperatureCriticalClear, Name.envUnderTemperatureWarning,
				Name.envUnderTemperatureCritical, Name.envOverTemperatureWarning, Name.envOverTemperatureCritical },
			{ 42, ".7.2.1.5.0.1", Name.envOverHumidityCriticalClear, Name.envUnderHumidityWarning,
				Name.envUnderHumidityCritical, Name.envOverHumidityWarning, Name.envOverHumidityCritical },
			{ 32, ".6.4.1.4.0.1", Name.outletOverCurrentCriticalClear, Name.outletUnderCurrentWarning,
				Name.outletUnderCurrentCritical, Name.outletOverCurrentWarning, Name.outletOverCurrentCritical },
			{ 31, ".6.3.1.3.0.1", Name.outletOverVoltageCriticalClear, Name.outletUnderVoltageWarning,
				Name.outletUnderVoltageCritical, Name.outletOverVoltageWarning, Name.outletOverVoltageCritical },
			{ 12, ".3.3.1.5.0.1.1", Name.inletOverCurrentCriticalClear, Name.inletUnderCurrentWarning,
				Name.inletUnderCurrentCritical, Name.inletOverCurrentWarning, Name.inletOverCurrentCritical },
			{ 11, ".3.2.1.4.0.1.1", Name.inletOverVoltageCriticalClear, Name.inletUnderVoltageWarning,
				Name.inletUnderVoltageCritical, Name.inletOverVoltageWarning, Name.inletOverVoltageCritical } };
		// For every kind, statuses 0 to 4 map to clear, under warning, under critical, over
		// warning and over critical, in that order, so index 2 + status picks the expected name
		// from the row.
		for (Object[] kind : kinds) {
			for (int status = 0; status <= 4; status++) {
				Event event = trap.trapToEvent(target,
						v1Trap((Integer) kind[0], STRAPPING_INDEX, 0, EAM004 + kind[1], status));
				assertEquals(((Name) kind[2 + status]).getConfigId(), event.getEventConfigId(), kind[0] + " status " + status);
				assertEquals(target.getPduHandle(), event.getPduId());
			}
		}
	}

	@Test
	void aPositiveStrappingIndexFilesTheEventUnderThatUnit() throws Exception {
		// Strapping index 1 with row suffix .1.2 (unit 1, outlet 2) and status 3 gives an
		// over-current warning filed under unit 1's handle.
		Event event = trap.trapToEvent(target, v1Trap(32, STRAPPING_INDEX, 1, EAM004 + ".6.4.1.4.1.2", 3));

		assertEquals(unit(DEVICE, 1).getPduHandle(), event.getPduId());
		assertEquals(Name.outletOverCurrentWarning.getConfigId(), event.getEventConfigId());
	}

	@Test
	void discardsTrapsWithoutStrappingIndexOfUnknownNumberOrNotV1() throws Exception {
		// An outlet voltage trap without the strapping index gives null, and so does trap 99 even
		// though it carries the index.
		assertNull(trap.trapToEvent(target, v1Trap(31, EAM004 + ".6.3.1.3.0.1", 4)));
		assertNull(trap.trapToEvent(target, v1Trap(99, STRAPPING_INDEX, 0)));
		// Generic TRAP and INFORM PDUs give null even when they carry a status varbind, so only v1
		// traps become events here.
		for (int type : new int[] { PDU.TRAP, PDU.INFORM }) {
			PDU pdu = new PDU();
			pdu.setType(type);
			pdu.add(new VariableBinding(new OID(EAM004 + ".7.1.1.5.0.1"), new Integer32(4)));
			assertNull(trap.trapToEvent(target, pdu));
		}
	}

	@Test
	void convertsVoltageAndCurrentFromMilliUnits() throws Exception {
		// Inlet voltage 230500 mV becomes 230.5 and current 12345 mA becomes 12.345; the label is
		// the inlet index column's value, 1.
		Event inlet = trap.trapToEvent(target, v1Trap(11, STRAPPING_INDEX, 0, EAM004 + ".3.2.1.4.0.1.1", 4,
				EAM004 + ".3.1.1.1.0.1", 1, EAM004 + ".3.2.1.3.0.1.1", 230500, EAM004 + ".3.3.1.4.0.1.1", 12345));
		assertEquals(Map.of("inletLabel", "1", "voltage", "230.5", "current", "12.345"), params(inlet));

		// For outlet 3, 230000 mV becomes 230.0 and 9800 mA becomes 9.8; the label is the outlet
		// index value, 3.
		Event outlet = trap.trapToEvent(target, v1Trap(31, STRAPPING_INDEX, 0, EAM004 + ".6.3.1.3.0.1", 4,
				EAM004 + ".6.1.1.1.0.3", 3, EAM004 + ".6.3.1.2.0.3", 230000, EAM004 + ".6.4.1.3.0.3", 9800));
		assertEquals(Map.of("outletLabel", "3", "voltage", "230.0", "current", "9.8"), params(outlet));
	}
}
