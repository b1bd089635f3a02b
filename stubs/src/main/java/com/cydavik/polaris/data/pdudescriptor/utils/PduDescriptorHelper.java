// Stand-in for the host's PDU descriptor model (the host is not in this repo): builds the descriptor's meters and poles.
package com.cydavik.polaris.data.pdudescriptor.utils;

import com.cydavik.polaris.data.pdudescriptor.ActivePowerMeter;
import com.cydavik.polaris.data.pdudescriptor.ApparentPowerMeter;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.HumidityMeter;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.TemperatureMeter;
import com.cydavik.polaris.data.pdudescriptor.VoltageMeter;
import com.cydavik.polaris.data.pdudescriptor.WattHoursMeter;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;

public final class PduDescriptorHelper {

	private PduDescriptorHelper() {
	}

	public static CurrentMeter createCurrentMeter(int precision, boolean available) {
		return init(new CurrentMeter(), precision, available);
	}

	public static VoltageMeter createVoltageMeter(int precision, boolean available) {
		return init(new VoltageMeter(), precision, available);
	}

	public static ActivePowerMeter createActivePowerMeter(int precision, boolean available) {
		return init(new ActivePowerMeter(), precision, available);
	}

	public static ApparentPowerMeter createApparentPowerMeter(int precision, boolean available) {
		return init(new ApparentPowerMeter(), precision, available);
	}

	public static WattHoursMeter createWattHoursMeter(int precision, boolean available) {
		return init(new WattHoursMeter(), precision, available);
	}

	public static TemperatureMeter createTemperatureMeter(int precision, boolean available) {
		return init(new TemperatureMeter(), precision, available);
	}

	public static HumidityMeter createHumidityMeter(int precision, boolean available) {
		return init(new HumidityMeter(), precision, available);
	}

	public static InletPole createInletPole(int ordinal, PoleLabel label, LineIdentifiers line) {
		InletPole pole = new InletPole();
		pole.setOrdinal(ordinal);
		pole.setLabel(label);
		pole.setLine(line);
		return pole;
	}

	private static <M extends Meter> M init(M meter, int precision, boolean available) {
		meter.setPrecision(precision);
		meter.setAvailable(available);
		return meter;
	}
}
