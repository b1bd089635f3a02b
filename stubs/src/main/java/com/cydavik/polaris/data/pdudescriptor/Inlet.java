// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.InletType;

public class Inlet {

	private int ordinal;
	private String label;
	private InletType type;
	private InletMeters meters;
	private InletPoles poles;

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

	public void setType(InletType type) {
		this.type = type;
	}

	public InletMeters getMeters() {
		return meters;
	}

	public void setMeters(InletMeters meters) {
		this.meters = meters;
	}

	public InletPoles getPoles() {
		return poles;
	}

	public void setPoles(InletPoles poles) {
		this.poles = poles;
	}
}
