/*
 * Polls units of the agent through Poller and checks the descriptor it builds: unit identity and
 * phase, inlet poles and meters, outlets and environmental probes. Most tests discover the unit
 * through the host first so that a model name is recorded. Others set the model name directly,
 * either to pick a particular model's descriptor or to poll a unit that cannot be discovered. The
 * expected numbers are the walk data after scaling, for example 230.1 V and 1.5 A on unit 0.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.ExampleHost;

class PollerTest extends PluginTestBase {

	/**
	 * Discovery before polling records the unit's model, which the poller uses to pick a
	 * descriptor; any status other than Success fails here before the descriptor is returned.
	 */
	private static PduDescriptor poll(int proxyIndex) throws Exception {
		Identity identity = unit(DEVICE, proxyIndex);
		ExampleHost.discover(identity);
		PollResults results = new Poller().doPoll(identity);
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		return results.getPduDescriptor();
	}

	/**
	 * Each meter checked here must hold exactly one reading, and that single value is returned.
	 */
	private static double reading(Meter meter) {
		assertEquals(1, meter.getReadingValues().size());
		return meter.getReadingValues().get(0).getValue();
	}

	@Test
	void pollsUnitZeroIntoADescriptor() throws Exception {
		PduDescriptor descriptor = poll(0);

		Unit unit = descriptor.getUnit();
		assertEquals(OperationalStatusTypes.OK, unit.getOperationalStatus());
		assertEquals("Rack A PDU", unit.getName());
		assertEquals("ops@example.com", unit.getContact());
		assertEquals("Lab 1, rack A", unit.getLocation());
		assertEquals("2.0.5", unit.getFirmwareRevision());
		// The model is exposed as the unit's first property, named SNMP.ModelName.
		assertEquals("SNMP.ModelName", unit.getProperty().get(0).getName());
		assertEquals("EAM004-1P", unit.getProperty().get(0).getValue());
		assertEquals(PhaseType.SINGLE_PHASE, unit.getPhase());

		// Pole P1 carries current and voltage, while active and apparent power and watt-hours sit
		// on the inlet itself.
		Inlet inlet = descriptor.getInlets().getInlet().get(0);
		assertEquals("I1", inlet.getLabel());
		InletPole pole = inlet.getPoles().getPole().get(0);
		assertEquals(PoleLabel.P1, pole.getLabel());
		assertEquals(1.5, reading(pole.getMeters().getCurrentMeter()));
		assertEquals(230.1, reading(pole.getMeters().getVoltageMeter()));
		assertEquals(320, reading(inlet.getMeters().getActivePowerMeter()));
		assertEquals(345, reading(inlet.getMeters().getApparentPowerMeter()));
		assertEquals(125000, reading(inlet.getMeters().getWattHoursMeter()));

		List<Outlet> outlets = descriptor.getOutlets().getOutlet();
		assertEquals(4, outlets.size());
		Outlet outlet = outlets.get(0);
		assertEquals("O1", outlet.getLabel());
		assertEquals("web-01", outlet.getName());
		assertEquals("switch", outlets.get(3).getName());
		assertEquals(10, outlet.getMaxAmps());
		// The outlet's voltage equals the inlet's 230.1, while current, power and energy are the
		// outlet's own values.
		assertEquals(0.4, reading(outlet.getMeters().getCurrentMeter()));
		assertEquals(230.1, reading(outlet.getMeters().getVoltageMeter()));
		assertEquals(85, reading(outlet.getMeters().getActivePowerMeter()));
		assertEquals(92, reading(outlet.getMeters().getApparentPowerMeter()));
		assertEquals(10500, reading(outlet.getMeters().getWattHoursMeter()));

		List<EnvironmentalProbe> probes = descriptor.getEnvironmentalProbes().getEnvironmentalProbe();
		// Three probes come in order: temperature, humidity, then a door contact reported as
		// CLOSED.
		assertEquals(3, probes.size());
		assertEquals("Inlet air", probes.get(0).getName());
		// The 1e-9 delta allows for floating-point rounding in how this temperature is derived;
		// the other readings are compared exactly.
		assertEquals(22.5, reading(probes.get(0).getMeters().getTemperatureMeter()), 1e-9);
		assertEquals("Room humidity", probes.get(1).getName());
		assertEquals(45.5, reading(probes.get(1).getMeters().getHumidityMeter()));
		assertEquals("Rack door", probes.get(2).getName());
		assertEquals(SensorStateType.CLOSED, probes.get(2).getSensors().getContactClosureSensor().getState());
	}

	@Test
	void pollsAThreePhaseUnitInCelsius() throws Exception {
		// Unit 1 reports three phases, and its temperature is already in Celsius.
		PduDescriptor descriptor = poll(1);

		assertEquals(PhaseType.THREE_PHASE, descriptor.getUnit().getPhase());
		List<InletPole> poles = descriptor.getInlets().getInlet().get(0).getPoles().getPole();
		// A three-phase inlet lists P1 to P3 followed by a ground pole.
		assertEquals(List.of(PoleLabel.P1, PoleLabel.P2, PoleLabel.P3, PoleLabel.GND),
				poles.stream().map(InletPole::getLabel).toList());
		assertEquals(3.9, reading(poles.get(1).getMeters().getCurrentMeter()));
		assertEquals(229.5, reading(poles.get(2).getMeters().getVoltageMeter()));
		// The ground pole has no meters object at all, not even an empty one.
		assertNull(poles.get(3).getMeters());
		assertEquals(2, descriptor.getOutlets().getOutlet().size());
		List<EnvironmentalProbe> probes = descriptor.getEnvironmentalProbes().getEnvironmentalProbe();
		assertEquals(28.1, reading(probes.get(0).getMeters().getTemperatureMeter()));
		// the contact sensor reports no status, so it gets no contact closure sensor
		assertNull(probes.get(1).getSensors().getContactClosureSensor());
	}

	@Test
	void fillsAKnownModelsOwnDescriptorAndLeavesAMeterTheUnitDoesNotReport() throws Exception {
		Identity unitOne = unit(DEVICE, 1);
		// Setting the model by hand, without discovery, selects that model's own descriptor for
		// unit 1.
		ExampleHost.UNITS.setModelName(unitOne, "EAM004-Metered");
		PollResults results = new Poller().doPoll(unitOne);

		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		Outlet outlet = results.getPduDescriptor().getOutlets().getOutlet().get(0);
		assertEquals(1.9, reading(outlet.getMeters().getCurrentMeter()));
		// The watt-hours meter is present but holds no reading, because unit 1 does not report
		// energy under this model.
		assertEquals(List.of(), outlet.getMeters().getWattHoursMeter().getReadingValues());
	}

	@Test
	void failsWithoutCredentialsModelOrDescriptorAndReportsASilentUnitAsLostComm() throws Exception {
		Identity unitZero = unit(DEVICE, 0);
		// Unit 0 is discovered first, so missing credentials are the only reason for the failure.
		ExampleHost.discover(unitZero);
		assertEquals(PollStatusEnum.Failed_NoCredentials,
				withoutCredentials(() -> new Poller().doPoll(unitZero)).getPollStatus());
		// Nothing in this test discovers proxy index 7, so it has no recorded model and the poll
		// fails.
		assertEquals(PollStatusEnum.Failed, new Poller().doPoll(unit(DEVICE, 7)).getPollStatus());

		Identity silent = unit(SILENT, 0);
		// Discovery cannot reach the silent unit, so its model is set by hand.
		ExampleHost.UNITS.setModelName(silent, "EAM004-1P");
		PollResults results = new Poller().doPoll(silent);
		// A unit that does not answer still polls as Success, reported as LOSTCOMM with no
		// outlets.
		assertEquals(PollStatusEnum.Success, results.getPollStatus());
		assertEquals(OperationalStatusTypes.LOSTCOMM, results.getPduDescriptor().getUnit().getOperationalStatus());
		assertNull(results.getPduDescriptor().getOutlets());

		// a model whose descriptor cannot be read, for a unit that answers and for one that does not
		ExampleHost.UNITS.setModelName(unitZero, "EAM004-Broken");
		assertEquals(PollStatusEnum.Failed, new Poller().doPoll(unitZero).getPollStatus());
		ExampleHost.UNITS.setModelName(silent, "EAM004-Broken");
		// The broken model gives Failed even for the silent unit, rather than Success with
		// LOSTCOMM.
		assertEquals(PollStatusEnum.Failed, new Poller().doPoll(silent).getPollStatus());
	}
}
