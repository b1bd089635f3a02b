// Stand-in for the host's PDU descriptor model (the host is not in this repo).
package com.cydavik.polaris.data.pdudescriptor.types;

public enum OutletType { UNKNOWN }
