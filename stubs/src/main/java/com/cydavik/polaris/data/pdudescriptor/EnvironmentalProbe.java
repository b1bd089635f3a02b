// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

public class EnvironmentalProbe {

	private int ordinal;
	private String label;
	private String name;
	private EnvironmentalProbeMeters meters;
	private EnvironmentalProbeSensors sensors;

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EnvironmentalProbeMeters getMeters() {
		return meters;
	}

	public void setMeters(EnvironmentalProbeMeters meters) {
		this.meters = meters;
	}

	public EnvironmentalProbeSensors getSensors() {
		return sensors;
	}

	public void setSensors(EnvironmentalProbeSensors sensors) {
		this.sensors = sensors;
	}
}
