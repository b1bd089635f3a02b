package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

/**
 * Holds one outlet's details as read from the PDU: voltage in mV, current and current capacity in
 * mA, power in VA and W, energy in Wh. Every field is null until its setter runs.
 */
public class OutletData {
	Integer id;
	String name;
	Integer voltage;
	Integer current;
	Integer VA;
	Integer watts;
	Integer WH;
	Integer currentCapacity;

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getVoltage() {
		return voltage;
	}

	public void setVoltage(Integer voltage) {
		this.voltage = voltage;
	}

	public Integer getCurrent() {
		return current;
	}

	public void setCurrent(Integer current) {
		this.current = current;
	}

	public Integer getVA() {
		return VA;
	}

	public void setVA(Integer VA) {
		this.VA = VA;
	}

	public Integer getWatts() {
		return watts;
	}

	public void setWatts(Integer watts) {
		this.watts = watts;
	}

	public Integer getWH() {
		return WH;
	}

	public void setWH(Integer WH) {
		this.WH = WH;
	}

	public Integer getCurrentCapacity() {
		return currentCapacity;
	}

	public void setCurrentCapacity(Integer currentCapacity) {
		this.currentCapacity = currentCapacity;
	}
}
