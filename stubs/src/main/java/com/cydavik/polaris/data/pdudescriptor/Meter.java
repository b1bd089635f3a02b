// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public abstract class Meter {

	private int precision;
	private boolean available;
	private List<ReadingValue> readingValues = new ArrayList<>();

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public List<ReadingValue> getReadingValues() {
		return readingValues;
	}

	public void addReadingValues(ReadingValue readingValue) {
		readingValues.add(readingValue);
	}
}
