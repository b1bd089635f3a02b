/*
 * Polls one power distribution unit over SNMP and turns what it reads into a PduDescriptor carried
 * by PollResults. doPoll resolves the target's address, model and credentials, asks the unit for
 * its counts, then runs one collector query per inlet, outlet and sensor index using those counts.
 * The descriptor is built in two passes. First its structure comes from the model's static
 * descriptor, extended from the collected data only when that descriptor is flagged as the default
 * model. Then the populate methods copy readings into the meters that structure contains, matching
 * entries by one-based ordinal. A static throttler shared by all instances brackets each poll per
 * IP address, and a ThreadLogger prefix is pushed and popped around the work.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.ContactClosureSensor;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbe;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeMeters;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbeSensors;
import com.cydavik.polaris.data.pdudescriptor.EnvironmentalProbes;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.InletType;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.OutletType;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.ProxyPluginPollThrottler;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduPoller;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.ContactSensorDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.HumiditySensorDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.InletDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.OutletDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.TempSensorDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.collectors.UnitDataCollector;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.ContactSensorData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.HumiditySensorData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletCurrentReading;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletPowerReading;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.InletVoltageReading;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.OutletData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.TempSensorData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.data.UnitData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils.Utils;
import com.cydavik.polaris.plugins.utils.PluginUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every device query goes through the collector classes; this class only orders those queries and
 * maps their results onto the descriptor.
 */
public class Poller extends AbstractPduPoller {

	/**
	 * Static, so one throttler is shared by every Poller instance; doPoll calls startPoll before
	 * touching the device and endPoll with the same address in its finally block.
	 */
	private static final ProxyPluginPollThrottler s_throttler = new ProxyPluginPollThrottler();
	
	@Override
	public PollResults doPoll(Identity identity) {
		// Pushed before the try and popped in its finally, so every exit, exceptions included,
		// leaves the thread's prefix stack as it found it.
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);
		
		// instantiate poll results
        PollResults pollResults = new PollResults();
        // Each return path below sets its own status; Unknown only holds while the poll is still
        // running.
        pollResults.setPollStatus(Constants.PollStatusEnum.Unknown);

        // Set when the proxy index is replaced by 0, so that substituted value is used for queries
        // but never written into the descriptor's unit.
        boolean proxyIndexDefaulted = false;
        // Declared outside the try so the finally block can pass the same value to endPoll; it
        // stays null if the address lookup throws.
        String ipAddress = null;
        try {
            // get the ip address of the device to be polled
            IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
            ipAddress = identityFactory.getIpAddress(identity);
            // May be null or negative here; it is normalised only after the model and credential
            // checks below.
            Integer proxyIndex = AbstractIdentityFactory.getInstance().getProxyIndex(identity);
            // logging
            ThreadLogger log = ThreadLogger.getLogger(this.getClass());
            log.info("Starting doPoll() [this=" + this.toString() + "] for target " + identity.toString() + " : " + ipAddress);
            
            // Must come before any device traffic; the matching endPoll sits in the finally block,
            // so the early returns for a missing model name or credentials still release it.
            s_throttler.startPoll(ipAddress);
            
            // Get credentials
            AccountFactory accountFactory = AbstractAccountFactory.getInstance();
            
            // The model name selects the static descriptor XML, so without it neither the normal
            // path nor the lost-communication path can produce a descriptor.
            String modelName = identityFactory.getModelName(identity);
            if (modelName == null) {
            	log.error("Failed to perform poll of system " + identity.toString() + " reason: Unable to retrieve model name");
            	pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
            	return pollResults;
            }
            
            Credentials credentials = null;
            
            try {
                // SNMPv3 credentials are preferred; plain SNMP is tried only when the v3 lookup
                // returns null. If the v3 lookup throws, the SNMP lookup is skipped and
                // credentials stay null, which ends the poll with Failed_NoCredentials.
                credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, identity);
                
                if (credentials == null) {
                	credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, identity);
                }
            } catch (PluginApiPersistenceException e) {
                log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e);
            }

            // Did we get a credential ?
            if (credentials == null || credentials.getUserName() == null) {

                // A credential object without a user name is treated the same as no credential at
                // all.
                log.error("Failed to perform poll of system " + identity.toString() + " reason: Failed to retrieve SNMP credentials");
                pollResults.setPollStatus(Constants.PollStatusEnum.Failed_NoCredentials);
                return pollResults;
            } else {
            	log.info("doPoll: successfully retrieved credentials for system " + identity.toString());
            }
        	
            // Example: a null or -1 index is queried as 0 and not stored, while an index of 2 is
            // used for queries and later stored as 2.
            if (proxyIndex == null || proxyIndex < 0) {
            	log.info("discover: proxy index of " + ipAddress + " is null or is less than 0. Defaulting to 0");
            	proxyIndex = 0;
            	proxyIndexDefaulted = true;
            }
        	
            UnitDataCollector unitDataCollector = new UnitDataCollector();
            
            // The unit-level answer supplies the inlet, outlet and sensor counts that drive every
            // later collector, so a null here stops all further queries.
            UnitData unitData = unitDataCollector.collectUnitData(ipAddress, proxyIndex, credentials);
            
            // if the pdu could not be checked, then don't try polling other stuff
            if (unitData == null) {
            	log.error ("doPoll: Failed to retrieve unit level info from " + ipAddress);
            	// A device that doesn't answer at unit level still counts as a successful poll.
            	// The static descriptor is returned with operational status LOSTCOMM, and no other
            	// data is collected. Without a static descriptor the poll fails.
            	pollResults.setPollStatus(Constants.PollStatusEnum.Success);
                
                // Only the static descriptor is available on this path, so the unit carries
                // structure but no readings.
                PduDescriptor pduDescriptor = this.getStaticPduDescriptor(modelName);
                // Without a static descriptor the unreachable device cannot be described at all,
                // so the status set just above is replaced by Failed.
                if (pduDescriptor == null) {
                	pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
                	return pollResults;
                }
                pduDescriptor.getUnit().setIpAddress(ipAddress);
                // A defaulted 0 is not stored, so the descriptor keeps whatever proxy index its
                // static XML had.
                if (!proxyIndexDefaulted) {
                	pduDescriptor.getUnit().setProxyIndex(proxyIndex);
                }
                pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.LOSTCOMM);
                
                pollResults.setPduDescriptor(pduDescriptor);

                return pollResults;
            }
            
            // Each call reads its count from unitData. The inlet and outlet arrays come back null
            // when the count is missing, while the three sensor containers come back empty rather
            // than null.
            InletData[] inletData = collectInletData(ipAddress, proxyIndex, credentials, unitData);
            OutletData[] outletData = collectOutletData(ipAddress, proxyIndex, credentials, unitData);
            TempSensorData tempData = collectTemperatureData(ipAddress, proxyIndex, credentials, unitData);
            HumiditySensorData humidityData = collectHumidityData(ipAddress, proxyIndex, credentials, unitData);
            ContactSensorData contactData = collectContactData(ipAddress, proxyIndex, credentials, unitData);
            
            // Builds structure only; readings are added by populatePduDescriptor after the address
            // and proxy index have been set.
            PduDescriptor pduDescriptor = getDynamicPduDescriptor(modelName, unitData, inletData, outletData, tempData, humidityData, contactData);

            if (pduDescriptor == null) {
                log.error("doPoll: Failed to perform poll of system " + identity.toString() + " reason: Failed to retrieve system's PduDescriptor");
                pollResults.setPollStatus(Constants.PollStatusEnum.Failed);
                return pollResults;
            } else {
                if (log.isInfoEnabled()) {
                    log.info("doPoll: Have base PDU descriptor, manufacturer: " + 
                             pduDescriptor.getUnit().getManufacturer() + 
                             ", model: " + pduDescriptor.getUnit().getModel());
                }
            }
            
            pduDescriptor.getUnit().setIpAddress(ipAddress);
            if (!proxyIndexDefaulted) {
            	pduDescriptor.getUnit().setProxyIndex(proxyIndex);
            }
            // Fills readings into the meters the descriptor already has; a meter with no matching
            // collected value gets no reading.
            pduDescriptor = populatePduDescriptor(pduDescriptor, unitData, inletData, outletData, tempData, humidityData, contactData);
            
            pollResults.setPduDescriptor(pduDescriptor);
            // Success is set only after population finishes, so an exception thrown while
            // populating propagates and no result is returned.
            pollResults.setPollStatus(Constants.PollStatusEnum.Success);

            log.info("doPoll: Poll of PDU at " + ipAddress + " completed successfully.");
        } finally {
        	// Runs for every return inside the try and for exceptions, pairing with startPoll and
        	// with the pushPrefix before the try.
        	s_throttler.endPoll(ipAddress);
        	ThreadLogger.popPrefix();
        }
		
		return pollResults;
	}

	/**
	 * Queries contact sensors 1 through the unit's reported count and appends each result to one
	 * container. With a missing count the container is returned empty, never null. Example: a
	 * count of 2 queries indexes 1 and 2.
	 */
	private ContactSensorData collectContactData(String ipAddress,
			Integer proxyIndex, Credentials credentials, UnitData unitData) {
		ContactSensorData contactData = new ContactSensorData();
		
		if (unitData == null || unitData.getContactSensorCount() == null) {
			return contactData;
		}
		
		ContactSensorDataCollector collector = new ContactSensorDataCollector();
		
		// Indexes are one-based because the collector receives the device index directly; a count
		// of 0 runs no queries.
		for (int contactSensorIndex = 1; contactSensorIndex <= unitData.getContactSensorCount(); contactSensorIndex++) {
			
			ContactSensorData data = collector.collectContactSensorData(ipAddress, proxyIndex, contactSensorIndex, credentials);
			contactData.addToAllContactSensorsData(data);
			
		}
		return contactData;
	}

	/**
	 * Same pattern as contact sensors: one query per one-based index up to the unit's humidity
	 * sensor count, each result appended to the returned container, which is empty but not null
	 * when the count is missing.
	 */
	private HumiditySensorData collectHumidityData(String ipAddress,
			Integer proxyIndex, Credentials credentials, UnitData unitData) {
		HumiditySensorData humidityData = new HumiditySensorData();
		
		if (unitData == null || unitData.getHumiditySensorCount() == null) {
			return humidityData;
		}
		
		HumiditySensorDataCollector collector = new HumiditySensorDataCollector();
		
		for (int humiditySensorIndex = 1; humiditySensorIndex <= unitData.getHumiditySensorCount(); humiditySensorIndex++) {
			
			HumiditySensorData data = collector.collectHumiditySensorData(ipAddress, proxyIndex, humiditySensorIndex, credentials);
			humidityData.addToAllHumiditySensorsData(data);
		}
		
		return humidityData;
	}

	/**
	 * Same pattern for temperature sensors: indexes 1 to the reported count, results appended in
	 * index order, and an empty container when the count is missing.
	 */
	private TempSensorData collectTemperatureData(String ipAddress,
			Integer proxyIndex, Credentials credentials, UnitData unitData) {
		TempSensorData tempData = new TempSensorData();
		
		if (unitData == null || unitData.getTempSensorCount() == null) {
			return tempData;
		}
		
		TempSensorDataCollector collector = new TempSensorDataCollector();
		
		for (int tempSensorIndex = 1; tempSensorIndex <= unitData.getTempSensorCount(); tempSensorIndex++) {
			
			TempSensorData data = collector.collectTempSensorData(ipAddress, proxyIndex, tempSensorIndex, credentials);
			tempData.addToAllTempSensorsData(data);
		}
		
		return tempData;
	}

	/**
	 * Returns null when the unit reported no outlet count. Otherwise it returns an array sized to
	 * that count, with outlet n stored at slot n - 1, which populateOutletInfo reads back with
	 * ordinal - 1. Example: 8 outlets fill slots 0 to 7 from indexes 1 to 8.
	 */
	private OutletData[] collectOutletData(String ipAddress, Integer proxyIndex,
			Credentials credentials, UnitData unitData) {
		
		OutletData[] outletData = null;
		
		if (unitData == null || unitData.getOutletCount() == null) {
			return outletData;
		}
		
		OutletDataCollector collector = new OutletDataCollector();
		
		// A count of 0 gives an empty array, which addOutletsToDynamicPduDescriptor treats the
		// same as null.
		outletData = new OutletData[unitData.getOutletCount()];
		
		for (int outletIndex = 1; outletIndex <= unitData.getOutletCount(); outletIndex++) {
			
			OutletData data = collector.collectOutletData(ipAddress, proxyIndex, outletIndex, credentials);
			outletData[outletIndex - 1] = data;
		}
		
		return outletData;
	}

	/**
	 * Takes the proxy index as int, so the Integer passed by doPoll is unboxed; doPoll has already
	 * replaced null by 0. Returns null without a count, otherwise one entry per inlet at slot
	 * index - 1.
	 */
	private InletData[] collectInletData(String ipAddress, int proxyIndex,
			Credentials credentials, UnitData unitData) {
		InletData[] allInletsData = null;
		
		if (unitData == null || unitData.getInletCount() == null) {
			return allInletsData;
		}
		
		InletDataCollector dataCollector = new InletDataCollector();
			
			int inletCount = unitData.getInletCount();
			allInletsData = new InletData[inletCount];
			
			for (int inputIndex = 1; inputIndex <= inletCount; inputIndex++) {
				
				// The base inlet query reports how many current, voltage and power readings exist.
				// Each follow-up query runs only when its count is non-null, and its returned
				// InletData replaces the current one, so later steps see the earlier results.
				InletData currentInletData = dataCollector.collectInletData(ipAddress, proxyIndex, inputIndex, credentials);
				
				if (currentInletData.getInputCurrentCount() != null) {
					currentInletData = dataCollector.collectInletCurrentData(ipAddress, proxyIndex, inputIndex, currentInletData.getInputCurrentCount(), currentInletData, credentials);
				}
				
				if (currentInletData.getInputVoltageCount() != null) {
					currentInletData = dataCollector.collectInletVoltageData(ipAddress, proxyIndex, inputIndex, currentInletData.getInputVoltageCount(), currentInletData, credentials);
				}
				
				if (currentInletData.getInputPowerCount() != null) {
					currentInletData = dataCollector.collectInletPowerData(ipAddress, proxyIndex, inputIndex, currentInletData.getInputPowerCount(), currentInletData, credentials);
				}
				
				allInletsData[inputIndex - 1] = currentInletData;
			}
		
		return allInletsData;
	}

	/**
	 * Starts from the model's static descriptor. A descriptor not flagged as the default model is
	 * returned unchanged, so for known models the collected data only feeds readings later. For
	 * the default model, inlets, outlets and environmental probes are rebuilt from what the device
	 * reported. Returns null when no static descriptor loads.
	 */
	private PduDescriptor getDynamicPduDescriptor(String modelName,
			UnitData unitData, InletData[] inletData, OutletData[] outletData, TempSensorData allTempSensorsData, HumiditySensorData allHumiditySensorsData, ContactSensorData contactData) {
		
		// This push nests inside the one made by doPoll; the finally below pops only this one.
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);
		
		try {
            ThreadLogger log = ThreadLogger.getLogger(this.getClass());

            if (log.isDebugEnabled()) {
                    log.debug("getDynamicPduDescriptor: model name: " + modelName);
            }

            PduDescriptor pduDescriptor = this.getStaticPduDescriptor(modelName);

            if (pduDescriptor == null) {
                    log.error("getDynamicPduDescriptor: Failed to unmarshall static PDU descriptor XML file for model: " + modelName );
                    return null;
            }   
            else {
                    log.info("getDynamicPduDescriptor: Have static PDU descriptor, manufacturer: " + 
                             pduDescriptor.getUnit().getManufacturer() + 
                             ", model: " + pduDescriptor.getUnit().getModel());
                    if (log.isDebugEnabled()) {
                            log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
                    }
            }

            if (!pduDescriptor.getUnit().isIsDefaultModel())
            {
                    // A proper model.  Good news ;-).
                    return pduDescriptor;
            }
            else if (log.isInfoEnabled()) {
                    log.info("getDynamicPduDescriptor: Have static PDU descriptor, manufacturer: " + 
                             pduDescriptor.getUnit().getManufacturer() + 
                             ", model: " + pduDescriptor.getUnit().getModel());
                    if (log.isDebugEnabled()) {
                            log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
                    }
            }

            // Inlets are added before the phase check because determinePhaseTypeFromInletInfo
            // works from the inlets and their poles.
            pduDescriptor = addInletsToDynamicPduDescriptor(pduDescriptor, inletData);
	        pduDescriptor = addOutletsToDynamicPduDescriptor(pduDescriptor, outletData);
            pduDescriptor = addEnvironmentalSensorsToDynamicPduDescriptor(pduDescriptor, allTempSensorsData, allHumiditySensorsData, contactData);
	
	        // Only a missing phase is derived; a phase given by the static descriptor is kept.
	        if (pduDescriptor.getUnit().getPhase() == null) {
	            // Phase is unknown.  We will need to figure out from the info we have
	            // Determine the phase from the number of inlets and poles of each inlet.
	            pduDescriptor.getUnit().setPhase(AbstractPduDescriptorFactory.getInstance()
	                    									         .determinePhaseTypeFromInletInfo(pduDescriptor));
	        }
	            
	        return pduDescriptor;
		}
		finally {
			ThreadLogger.popPrefix();
		}
	}

	/**
	 * Builds one probe per non-null entry from each of the three containers, in the order
	 * temperature, humidity, contact, and replaces the descriptor's probe list with them. Ordinal
	 * and label come from the sensor's own index, so temperature sensor 1 and humidity sensor 1
	 * both become probes with ordinal 1 and label L1. populateEnvironmentalSensorInfo tells them
	 * apart by which meter or sensor each probe carries.
	 */
	private PduDescriptor addEnvironmentalSensorsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor, TempSensorData allTempSensorsData,
			HumiditySensorData allHumiditySensorsData,
			ContactSensorData allContactSensorsData) {
		
		EnvironmentalProbes probes = new EnvironmentalProbes();
		
		if (allTempSensorsData != null) {
			Iterator<TempSensorData> iterator = allTempSensorsData.iterateAllTempSensorData();
			// A null iterator skips the loop, leaving no probes of this kind.
			while (iterator != null && iterator.hasNext()) {
				TempSensorData sensorData = iterator.next();
				
				if (sensorData == null) {
					continue;
				}
				
				EnvironmentalProbe probe = new EnvironmentalProbe();
				EnvironmentalProbeMeters meters = new EnvironmentalProbeMeters();
				
				probe.setOrdinal(sensorData.getTempIndex());
				probe.setLabel("L" + sensorData.getTempIndex());
				
				// A temperature meter is created only when the status equals 1 and a value was
				// read. Otherwise the probe is still added with empty meters and later receives
				// neither a name nor a reading.
				if (sensorData.getTempSensorStatus() != null && sensorData.getTempSensorStatus() == 1 && sensorData.getTempValue() != null) {
					meters.setTemperatureMeter(PduDescriptorHelper.createTemperatureMeter(2, true));
				}
				
				probe.setMeters(meters);
				
				probes.addEnvironmentalProbe(probe);
			}
		}
		
		if (allHumiditySensorsData != null) {
			Iterator<HumiditySensorData> iterator = allHumiditySensorsData.iterateAllHumiditySensorsData();
			while (iterator != null && iterator.hasNext()) {
				HumiditySensorData sensorData = iterator.next();
				
				if (sensorData == null) {
					continue;
				}
				
				EnvironmentalProbe probe = new EnvironmentalProbe();
				EnvironmentalProbeMeters meters = new EnvironmentalProbeMeters();
				
				probe.setOrdinal(sensorData.getHumidityIndex());
				probe.setLabel("L" + sensorData.getHumidityIndex());
				
				// Same rule for humidity: status 1 and a value give a meter; anything else gives a
				// probe without one.
				if (sensorData.getHumiditySensorStatus() != null && sensorData.getHumiditySensorStatus() == 1 && sensorData.getHumiditySensorValue() != null) {
					meters.setHumidityMeter(PduDescriptorHelper.createHumidityMeter(2, true));
				}
				
				probe.setMeters(meters);
				
				probes.addEnvironmentalProbe(probe);
			}
		}
		
		if (allContactSensorsData != null) {
			Iterator<ContactSensorData> iterator = allContactSensorsData.iterateAllContactSensorsData();
			while (iterator != null && iterator.hasNext()) {
				ContactSensorData sensorData = iterator.next();
				
				if (sensorData == null) {
					continue;
				}
				
				EnvironmentalProbe probe = new EnvironmentalProbe();
				EnvironmentalProbeSensors sensors = new EnvironmentalProbeSensors();
				
				probe.setOrdinal(sensorData.getContactIndex());
				probe.setLabel("L" + sensorData.getContactIndex());
				
				// The contact closure sensor is added and marked available only when the status is
				// 1 and a state was read; its OPEN, CLOSED or ALARM state is set during
				// population.
				if (sensorData.getContactSensorStatus() != null && sensorData.getContactSensorStatus() == 1 && sensorData.getContactSensorState() != null) {
					ContactClosureSensor contactSensor = new ContactClosureSensor();
					contactSensor.setAvailable(true);
					sensors.setContactClosureSensor(contactSensor);
				}
				
				probe.setSensors(sensors);
				
				probes.addEnvironmentalProbe(probe);
			}
		}
		
		// Set on every call, so a default-model descriptor ends with this probe list even when it
		// is empty.
		pduDescriptor.setEnvironmentalProbes(probes);
		
		return pduDescriptor;
	}

	/**
	 * Creates one outlet per non-null array slot, numbered by slot position rather than by any
	 * index the device returned: slot 0 becomes ordinal 1 with label O1. A skipped null slot
	 * leaves a gap in the ordinals. Null or empty data leaves the descriptor's outlets as they
	 * were.
	 */
	private PduDescriptor addOutletsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor, OutletData[] outletData) {
		
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        
        if (outletData == null || outletData.length == 0) {
                log.info("addOutletsToDynamicPduDescriptor: outlet data is null or empty. Returning pdu descriptor");
                return pduDescriptor;
        }
        
        Outlets outlets = new Outlets();
		
		for (int outletIndex = 0; outletIndex < outletData.length; outletIndex++) {
            OutletData data = outletData[outletIndex];
            
            if (data == null) {
            	continue;
            }
            
            // Example for the capacity below: 16000 becomes maxAmps 16, while zero or negative
            // capacities leave maxAmps unset.
            Outlet outlet = new Outlet();
            outlet.setType(OutletType.UNKNOWN);
            outlet.setLabel("O" + (outletIndex + 1));
            outlet.setOrdinal(outletIndex + 1);
            
            if (data.getName() != null) {
                outlet.setName(data.getName());
            }
            
            // set max amps
            if (data.getCurrentCapacity() != null && data.getCurrentCapacity() >= 1) {
                // the current capacity is in milliamps, divide by 1000 to get the amp value
                outlet.setMaxAmps(data.getCurrentCapacity() / 1000);
            }
            
            // Each meter is created only if the matching value was collected, so on this path
            // every meter has a value for populateOutletInfo to copy.
            OutletMeters meters = new OutletMeters();
            
            if (data.getCurrent() != null) {
                meters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter(2, true));
            }
            
            if (data.getVoltage() != null) {
                meters.setVoltageMeter(PduDescriptorHelper.createVoltageMeter(2, true));
            }
            
            if (data.getWatts() != null) {
                meters.setActivePowerMeter(PduDescriptorHelper.createActivePowerMeter(2, true));
            }
            
            if (data.getVA() != null) {
                meters.setApparentPowerMeter(PduDescriptorHelper.createApparentPowerMeter(2, true));
            }
            
            if (data.getWH() != null) {
                meters.setWattHoursMeter(PduDescriptorHelper.createWattHoursMeter(2, true));
            }
            
            outlet.setMeters(meters);
            
            outlets.addOutlet(outlet);
		}
		
		pduDescriptor.setOutlets(outlets);
		
		return pduDescriptor;
	}

	/**
	 * Creates one inlet per non-null entry, taking ordinal and label from the device-reported
	 * inlet index, with a pole set chosen by input type. Example: input type 1 or 2 gives P1 as
	 * ordinal 1 and GND as ordinal 2; type 3 or 4 gives P1, P2, P3 and GND as ordinals 1 to 4; any
	 * other or a null type gives only GND as ordinal 1. Null or empty data leaves the descriptor's
	 * inlets unchanged.
	 */
	private PduDescriptor addInletsToDynamicPduDescriptor(
			PduDescriptor pduDescriptor, InletData[] inletData) {
		
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        
        if (inletData == null || inletData.length == 0) {
                log.info("addInletsToDynamicPduDescriptor: inlet data is null or empty. Returning pdu descriptor");
                return pduDescriptor;
        }
        
        Inlets inlets = new Inlets();
		
		for (int inletIndex = 0; inletIndex < inletData.length; inletIndex++) {
			Inlet inlet = new Inlet();
			
			InletData data = inletData[inletIndex];
			
			if (data == null) {
				continue;
			}
			
			if (data.getInletIndex() != null) {
				// populateInletInfo reads inletData[ordinal - 1], so this ordinal has to equal the
				// one-based position collectInletData stored the entry at.
				inlet.setOrdinal(data.getInletIndex());
			}
			
			inlet.setLabel("I" + data.getInletIndex());
			inlet.setType(InletType.UNKNOWN);
			
			InletMeters meters = new InletMeters();
			
			ArrayList<InletPowerReading> powerReadings = data.getPowerReadings();
			
			if (powerReadings != null && !powerReadings.isEmpty()) {
				for (InletPowerReading reading : powerReadings) {
					// All three inlet power meters are created together when any power reading has
					// measurement type 4; other types add none. The same type decides which
					// readings populateInletInfo copies.
					if (reading.getInputPowerMeasurementType() != null && reading.getInputPowerMeasurementType() == 4) {
						meters.setActivePowerMeter(PduDescriptorHelper.createActivePowerMeter(2, true));
						meters.setApparentPowerMeter(PduDescriptorHelper.createApparentPowerMeter(2, true));
						meters.setWattHoursMeter(PduDescriptorHelper.createWattHoursMeter(2, true));
					}
				}
			}
			
			inlet.setMeters(meters);
			
			InletPoles poles = new InletPoles();
			// Shared counter, so the GND pole always takes the next ordinal after the phase poles.
			int ordinal = 1;
			
			// Input types 1 and 2: add one pole
			if (data.getInputType() != null && (data.getInputType() == 1 || data.getInputType() == 2)) {
				InletPole pole = PduDescriptorHelper.createInletPole(ordinal++, PoleLabel.P1, LineIdentifiers.L1);
				InletPoleMeters poleMeters = new InletPoleMeters();
				poleMeters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter(2, true));
				poleMeters.setVoltageMeter(PduDescriptorHelper.createVoltageMeter(2, true));
				pole.setMeters(poleMeters);
				poles.addPole(pole);
			}
			// Input types 3 and 4: add three poles
			else if (data.getInputType() != null && (data.getInputType() == 3 || data.getInputType() == 4)) {
				
				// Create Pole 1
				InletPole pole1 = PduDescriptorHelper.createInletPole(ordinal++, PoleLabel.P1, LineIdentifiers.L1);
				InletPoleMeters pole1Meters = new InletPoleMeters();
				pole1Meters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter(2, true));
				pole1Meters.setVoltageMeter(PduDescriptorHelper.createVoltageMeter(2, true));
				pole1.setMeters(pole1Meters);
				poles.addPole(pole1);
				
				// Create Pole 2
				InletPole pole2 = PduDescriptorHelper.createInletPole(ordinal++, PoleLabel.P2, LineIdentifiers.L2);
				InletPoleMeters pole2Meters = new InletPoleMeters();
				pole2Meters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter(2, true));
				pole2Meters.setVoltageMeter(PduDescriptorHelper.createVoltageMeter(2, true));
				pole2.setMeters(pole2Meters);
				poles.addPole(pole2);
				
				// Create Pole 3
				InletPole pole3 = PduDescriptorHelper.createInletPole(ordinal++, PoleLabel.P3, LineIdentifiers.L3);
				InletPoleMeters pole3Meters = new InletPoleMeters();
				pole3Meters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter(2, true));
				pole3Meters.setVoltageMeter(PduDescriptorHelper.createVoltageMeter(2, true));
				pole3.setMeters(pole3Meters);
				poles.addPole(pole3);
			}
			
			// Create GND Pole
			InletPole gndPole = PduDescriptorHelper.createInletPole(ordinal++, PoleLabel.GND, LineIdentifiers.GND);
			poles.addPole(gndPole);
			
			inlet.setPoles(poles);
			
			inlets.addInlet(inlet);
		}
		
		pduDescriptor.setInlets(inlets);
		
		return pduDescriptor;
	}

	/**
	 * Runs the four population steps in a fixed order, each returning the same descriptor it was
	 * given; the system step comes first and sets the poll time and OK status.
	 */
	private PduDescriptor populatePduDescriptor(PduDescriptor pduDescriptor,
			UnitData unitData, InletData[] inletData, OutletData[] outletData, TempSensorData allTempSensorData, HumiditySensorData allHumiditySensorsData, ContactSensorData contactData) {
		
		pduDescriptor = populateSystemInfo(pduDescriptor, unitData);
		pduDescriptor = populateInletInfo(pduDescriptor, inletData);
		pduDescriptor = populateOutletInfo(pduDescriptor, outletData);
		pduDescriptor = populateEnvironmentalSensorInfo(pduDescriptor, unitData, allTempSensorData, allHumiditySensorsData, contactData);
		
		return pduDescriptor;
	}

	/**
	 * For each probe, searches the collected data of the kind the probe carries for the entry
	 * whose index equals the probe's ordinal, stopping at the first match. The match sets the
	 * probe's name, from the device or as a fallback such as Temperature 2, and adds one reading.
	 * A probe carrying both meters ends up with the humidity name, which is set second.
	 */
	private PduDescriptor populateEnvironmentalSensorInfo(
			PduDescriptor pduDescriptor, UnitData unitData, TempSensorData allTempSensorData,
			HumiditySensorData allHumiditySensorsData, ContactSensorData allContactSensorsData) {
		
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		
		if (log.isDebugEnabled()) {
			log.debug("populateEnvironmentalSensorInfo: populating environmental sensor data...");
		}
		
		if (pduDescriptor.getEnvironmentalProbes() == null) {
			log.info("populateEnvironmentalSensorInfo: PDU descriptor does not contain enviromental sensors, nothing to populate...");
			return pduDescriptor;
		}
		
		for (EnvironmentalProbe probe : pduDescriptor.getEnvironmentalProbes().getEnvironmentalProbe()) {
			
			if (probe.getMeters() != null) {
				if (probe.getMeters().getTemperatureMeter() != null) {
					
					Iterator<TempSensorData> iterator = allTempSensorData.iterateAllTempSensorData();
					boolean foundMatchingTempSensor = false;
					
					while (iterator != null && iterator.hasNext() && !foundMatchingTempSensor) {
						TempSensorData sensorData = iterator.next();
						
						if (sensorData.getTempIndex().intValue() == probe.getOrdinal()) {
							foundMatchingTempSensor = true;
						
							if (sensorData.getTempSensorName() != null) {
								probe.setName(sensorData.getTempSensorName());
							}
							else {
								probe.setName("Temperature " + sensorData.getTempIndex());
							}
							
							if (sensorData.getTempValue() != null) {
								// Values arrive in tenths: 235 becomes 23.5. When the unit reports
								// temperature scale 1, the value is converted with
								// convertFahrenheitToCelsius, so 770 reads as 77.0 before
								// conversion; any other non-null scale is stored as read.
								double tempReading = sensorData.getTempValue() / 10.0D;
								// With no scale, the name is still set but no reading is added.
								if (unitData.getTemperatureScale() != null) {
									if (unitData.getTemperatureScale() == 1) {
										tempReading = PluginUtils.convertFahrenheitToCelsius(tempReading);
									}
									
									ReadingValue rValue = new ReadingValue();
									rValue.setValue(tempReading);
									probe.getMeters().getTemperatureMeter().addReadingValues(rValue);
								}
								else {
									log.info("populateEnvironmentalSensorInfo: could not determine temperature unit, skipping populating value");
								}
							}
						}
					}
				}
				
				if (probe.getMeters().getHumidityMeter() != null) {
					
					Iterator<HumiditySensorData> iterator = allHumiditySensorsData.iterateAllHumiditySensorsData();
					boolean foundMatchingHumiditySensor = false;
					
					while (iterator != null && iterator.hasNext() && !foundMatchingHumiditySensor) {
						HumiditySensorData sensorData = iterator.next();
						
						if (sensorData.getHumidityIndex().intValue() == probe.getOrdinal()) {
							foundMatchingHumiditySensor = true;
						
							if (sensorData.getHumiditySensorName() != null) {
								probe.setName(sensorData.getHumiditySensorName());
							}
							else {
								probe.setName("Humidity " + sensorData.getHumidityIndex());
							}
							
							if (sensorData.getHumiditySensorValue() != null) {
								ReadingValue rValue = new ReadingValue();
								// Humidity also arrives in tenths: 455 becomes 45.5.
								rValue.setValue(sensorData.getHumiditySensorValue() / 10.0D);
								probe.getMeters().getHumidityMeter().addReadingValues(rValue);
							}
						}
					}
				}
			}
			
			if (probe.getSensors() != null && probe.getSensors().getContactClosureSensor() != null) {
				
				ContactClosureSensor contactSensor = probe.getSensors().getContactClosureSensor();
				
				Iterator<ContactSensorData> iterator = allContactSensorsData.iterateAllContactSensorsData();
				boolean foundMatchingContactSensor = false;
				
				while (iterator != null && iterator.hasNext() && !foundMatchingContactSensor) {
					ContactSensorData sensorData = iterator.next();
				
					if (sensorData.getContactIndex().intValue() == probe.getOrdinal()) {
						foundMatchingContactSensor = true;
					
						// Unlike the meter branches, a missing device name leaves the probe's name
						// untouched.
						if (sensorData.getContactSensorName() != null) {
							probe.setName(sensorData.getContactSensorName());
						}
						
						// State 0 maps to OPEN, 1 to CLOSED and -1 to ALARM; any other value
						// leaves the state unset.
						if (sensorData.getContactSensorState() != null) {
							if (sensorData.getContactSensorState() == 0) {
								contactSensor.setState(SensorStateType.OPEN);
							}
							if (sensorData.getContactSensorState() == 1) {
								contactSensor.setState(SensorStateType.CLOSED);
							}
							if (sensorData.getContactSensorState() == -1) {
								contactSensor.setState(SensorStateType.ALARM);
							}
						}
					}
				}
			}
		}
			
		return pduDescriptor;
	}

	/**
	 * Looks up each outlet's collected data at ordinal - 1, matching the slot layout of
	 * collectOutletData, and adds one reading to each meter whose value was collected. A
	 * descriptor without outlets is returned unchanged.
	 */
	private PduDescriptor populateOutletInfo(PduDescriptor pduDescriptor,
			OutletData[] outletData) {
		
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		
		if (log.isDebugEnabled()) {
			log.debug("populateOutletInfo: populating inlet info...");
		}
		
		if (pduDescriptor.getOutlets() == null) {
			log.warn("populateInletInfo: PDU descriptor contains no outlets, nothing to populate...");
			return pduDescriptor;
		}

		
		for (Outlet outlet : pduDescriptor.getOutlets().getOutlet()) {
			
			// For known models the ordinals come from the static XML, so they have to lie between
			// 1 and the number of outlets collected.
			OutletData data = outletData[outlet.getOrdinal() - 1];
			
			if (outlet.getMeters() != null) {
				if (outlet.getMeters().getCurrentMeter() != null && data.getCurrent() != null) {
					ReadingValue rValue = new ReadingValue();
					// Current and voltage arrive in thousandths: 1500 becomes 1.5 A and 230000
					// becomes 230.0 V. A static descriptor may have a meter whose value the
					// device did not return; that meter is left without a reading.
					rValue.setValue(data.getCurrent() / 1000.0D);
					outlet.getMeters().getCurrentMeter().addReadingValues(rValue);
				}
				
				if (outlet.getMeters().getVoltageMeter() != null && data.getVoltage() != null) {
					ReadingValue rValue = new ReadingValue();
					rValue.setValue(data.getVoltage() / 1000.0D);
					outlet.getMeters().getVoltageMeter().addReadingValues(rValue);
				}
				
				if (outlet.getMeters().getActivePowerMeter() != null && data.getWatts() != null) {
					ReadingValue rValue = new ReadingValue();
					// Active power, apparent power and watt-hours are stored through intValue with
					// no unit scaling, unlike current and voltage.
					rValue.setValue(data.getWatts().intValue());
					outlet.getMeters().getActivePowerMeter().addReadingValues(rValue);
				}
				
				if (outlet.getMeters().getApparentPowerMeter() != null && data.getVA() != null) {
					ReadingValue rValue = new ReadingValue();
					rValue.setValue(data.getVA().intValue());
					outlet.getMeters().getApparentPowerMeter().addReadingValues(rValue);
				}
				
				if (outlet.getMeters().getWattHoursMeter() != null && data.getWH() != null) {
					ReadingValue rValue = new ReadingValue();
					rValue.setValue(data.getWH().intValue());
					outlet.getMeters().getWattHoursMeter().addReadingValues(rValue);
				}
			}
		}
		
		return pduDescriptor;
	}

	/**
	 * Looks up each inlet's data at ordinal - 1. Inlet-level meters take their values from power
	 * readings of measurement type 4, and each non-GND pole with ordinal n takes the n-th current
	 * and voltage reading. A descriptor without inlets is returned unchanged.
	 */
	private PduDescriptor populateInletInfo(PduDescriptor pduDescriptor,
			InletData[] inletData) {
		
		ThreadLogger log = ThreadLogger.getLogger(Poller.class);
		
		if (log.isDebugEnabled()) {
			log.debug("populateInletInfo: populating inlet info...");
		}
		
		if (pduDescriptor.getInlets() == null) {
			log.warn("populateInletInfo: PDU descriptor contains no inlets, nothing to populate...");
			return pduDescriptor;
		}
		
		for (Inlet inlet : pduDescriptor.getInlets().getInlet()) {
			
			// As with outlets, ordinals from a static descriptor have to lie between 1 and the
			// number of inlets collected.
			InletData data = inletData[inlet.getOrdinal() - 1];
			
			if (inlet.getMeters() != null) {
								
				ArrayList<InletPowerReading> powerReadings = data.getPowerReadings();
				
				// Every type-4 reading in the list adds a value, so two such readings give each
				// inlet meter two values.
				for (InletPowerReading reading : powerReadings) {
					if (reading.getInputPowerMeasurementType() != null && reading.getInputPowerMeasurementType() == 4) {
						if (inlet.getMeters().getActivePowerMeter() != null && reading.getInputWatts() != null) {
							ReadingValue rValue = new ReadingValue();
							rValue.setValue(reading.getInputWatts().intValue());
							inlet.getMeters().getActivePowerMeter().addReadingValues(rValue);
						}
						if (inlet.getMeters().getApparentPowerMeter() != null && reading.getInputVA() != null) {
							ReadingValue rValue = new ReadingValue();
							rValue.setValue(reading.getInputVA().intValue());
							inlet.getMeters().getApparentPowerMeter().addReadingValues(rValue);
						}
						if (inlet.getMeters().getWattHoursMeter() != null && reading.getInputWattHours() != null) {
							ReadingValue rValue = new ReadingValue();
							rValue.setValue(reading.getInputWattHours().intValue());
							inlet.getMeters().getWattHoursMeter().addReadingValues(rValue);
						}
					}
				}
			}
			
			if (inlet.getPoles() != null) {
				ArrayList<InletCurrentReading> currentReadings = data.getCurrentReadings();
				ArrayList<InletVoltageReading> voltageReadings = data.getVoltageReadings();
				
				// GND poles are skipped, so only the phase poles receive current and voltage.
				for (InletPole pole : inlet.getPoles().getPole()) {
					if (pole.getLabel() != PoleLabel.GND) {
						// The size check skips poles beyond the readings collected, so a
						// three-pole inlet with two current readings gives pole 3 no current
						// value. Current and voltage arrive in thousandths: 16250 becomes 16.25 A.
						if (pole.getMeters().getCurrentMeter() != null && currentReadings.size() >= pole.getOrdinal()) {
							InletCurrentReading poleReading = currentReadings.get(pole.getOrdinal() - 1);
							if (poleReading.getInputCurrent() != null) {
								ReadingValue rValue = new ReadingValue();
								rValue.setValue(poleReading.getInputCurrent() / 1000.0D);
								pole.getMeters().getCurrentMeter().addReadingValues(rValue);
							}
						}
						
						if (pole.getMeters().getVoltageMeter() != null && voltageReadings.size() >= pole.getOrdinal()) {
							InletVoltageReading poleReading = voltageReadings.get(pole.getOrdinal() - 1);
							if (poleReading.getInputVoltage() != null) {
								ReadingValue rValue = new ReadingValue();
								rValue.setValue(poleReading.getInputVoltage() / 1000.0D);
								pole.getMeters().getVoltageMeter().addReadingValues(rValue);
							}
						}
					}
				}
			}
		}
		
		return pduDescriptor;
	}

	/**
	 * Marks the unit OK and stamps the poll time; LOSTCOMM is set only on the doPoll path that
	 * skips this method. Each unit field is overwritten only when the device returned a value, so
	 * values from the static descriptor otherwise remain.
	 */
	private PduDescriptor populateSystemInfo(PduDescriptor pduDescriptor,
			UnitData unitData) {
		
		// check time
		pduDescriptor.setPollTime(new Date());
		
		// status
		Unit unit = pduDescriptor.getUnit();
		unit.setOperationalStatus(OperationalStatusTypes.OK);
		
		if (unitData != null) {
			if (unitData.getPduModel() != null) {
				// Replaces the unit's property list with a single entry holding the model string
				// the device reported.
				List<Property> properties = new ArrayList<Property>(1);
				Property model = new Property();
				model.setName("SNMP.ModelName");
				model.setValue(unitData.getPduModel());
				properties.add(model);
				pduDescriptor.getUnit().setProperty(properties);
			}
			
			if (unitData.getPduName() != null) {
				unit.setName(unitData.getPduName());
			}
			
			if (unitData.getSysContact() != null) {
				unit.setContact(unitData.getSysContact());
			}
			
			if (unitData.getSysLocation() != null) {
				unit.setLocation(unitData.getSysLocation());
			}
			
			if (unitData.getFirmwareVersion() != null) {
				unit.setFirmwareRevision(unitData.getFirmwareVersion());
			}
		}
		
		return pduDescriptor;
	}
	
	/**
	 * Returns the static PDU descriptor for the model, falling back to the
	 * plugin's default descriptor when the model has none of its own, or null
	 * when neither can be loaded.
	 */
	public PduDescriptor getStaticPduDescriptor(String modelName) 
	{
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);

		try
		{
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			
			PduDescriptorFactory descriptorFactory = AbstractPduDescriptorFactory.getInstance();
			// The cache is consulted first; only a miss reads XML from the plugin's class path.
			PduDescriptor descriptor = descriptorFactory.getCachedStaticPduDescriptor(modelName);
			if (descriptor == null ) 
			{
				// Resources are named pduDescriptors/ followed by the model name and .xml; when
				// the model has none, the file for Utils.DEFAULT_MODEL_NAME is tried instead.
				InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/" + modelName + ".xml");
				if (inputStream == null) 
				{
					log.info("Plugin does not contain a PDU descriptor XML document for model " + modelName + ", checking for default descriptor");
					inputStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/" + Utils.DEFAULT_MODEL_NAME + ".xml");
					if (inputStream == null) 
					{
						log.error("Plugin does not contain a PDU descriptor XML document for model " + Utils.DEFAULT_MODEL_NAME);
					}
					else 
					{
						log.warn("Using default PDU descriptor for PDU model " + modelName);
					}
				}

				if ( inputStream != null ) 
				{
					// The stream is passed with the requested model name even when it holds the
					// default file.
					descriptor = AbstractPduDescriptorFactory.getInstance()
							 .updateStaticPduDescriptorCacheFromStream(modelName, inputStream);
				}
			}
		    
			// Descriptors flagged as default model, whether cached or freshly loaded, take the
			// requested model name, so the unit reports the polled model rather than the default
			// one.
			if ( descriptor != null && descriptor.getUnit().isIsDefaultModel() ) {
			    descriptor.getUnit().setModel(modelName);
			}
			
			return descriptor;
		}
		finally
		{
			ThreadLogger.popPrefix();
		}
	}
	
}
