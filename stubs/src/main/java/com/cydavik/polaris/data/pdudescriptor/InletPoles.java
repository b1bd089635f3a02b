// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class InletPoles {

	private List<InletPole> pole = new ArrayList<>();

	public List<InletPole> getPole() {
		return pole;
	}

	public void addPole(InletPole pole) {
		this.pole.add(pole);
	}
}
