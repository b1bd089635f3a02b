// Stand-in for the host's PDU descriptor model (the host is not in this repo): its beans bind to XML by their fields.
@XmlAccessorType(XmlAccessType.FIELD)
package com.cydavik.polaris.data.pdudescriptor;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
