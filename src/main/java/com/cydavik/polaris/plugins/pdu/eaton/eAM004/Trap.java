/*
 * Converts SNMP traps from a PDU into Event records. trapToEvent accepts only SNMPv1 traps and
 * hands them to convertV1Trap, which picks a handler by the specific-trap number. Each handler
 * first creates an Event tied to a PDU identity: either the receiving target or, for outlet and
 * input traps, an identity chosen by the strapping-index varbind. A decode method then sets the
 * event config from the matching threshold-status varbind. Every decode method ends by calling
 * varBindsToEventParams with the shared static OID-to-ParamKey map, which turns the readings
 * present in the trap into event parameters.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants.Name;
import com.cydavik.polaris.data.db.event.EventConstants.ParamKey;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.IPduTrap;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Holds no instance fields; all lookup data is static, and after class initialization the static
 * map is only read, never modified.
 */
public class Trap implements IPduTrap{
	/*
	 * Specific trap numbers.
	 */
	private static final int PDU_TEMP_TH_TRAP=41;
	/**
	 * convertV1Trap compares these numbers with the PDUv1 specific-trap field. The temperature and
	 * humidity numbers create the event on the receiving target directly. The four outlet and
	 * input numbers first need a strapping-index varbind, or no event is produced.
	 */
	private static final int PDU_HUMIDITY_TH_TRAP=42;
	private static final int PDU_OUTLET_CURRENT_TH_TRAP=32;
	private static final int PDU_OUTLET_VOLTAGE_TH_TRAP=31;
	private static final int PDU_INPUT_CURRENT_TH_TRAP=12;
	private static final int PDU_INPUT_VOLTAGE_TH_TRAP=11;

	/**
	 * Prefix of the varbind whose integer value picks the identity for outlet and input events. A
	 * positive value is passed with the IP address to the identity factory; zero or a negative
	 * value keeps the target. It is not a key in s_oidToParamMapV1, so it never becomes an event
	 * parameter.
	 */
	private static final OID OID_STRAPPING_INDEX = new OID(
			new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 1, 2, 1, 1});

	/*
	 * Environmental sensor OIDs
	 */

    private static final OID OID_TEMPERATURE_INDEX = new OID(
            new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 1, 1, 1 });
    /**
     * The raw reading is in tenths; varBindsToEventParams divides it by 10.0, so 253 becomes the
     * parameter text 25.3.
     */
    private static final OID OID_TEMPERATURE_VALUE = new OID(
            new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 1, 1, 4 });
    /**
     * Threshold-status prefix scanned by decodePduTempTrap, whose text is compared with the GOOD
     * to HIGH_CRITICAL codes. Status OIDs are not map keys, so they only steer the config id and
     * are never stored as parameters.
     */
    private static final OID OID_TEMPERATURE_TH_STATUS = new OID(
            new int[] { 1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 1, 1, 5 });

    /**
     * Maps to the same externalSensorNumber key as OID_TEMPERATURE_INDEX, so a trap carrying both
     * index varbinds yields two parameters with one key name.
     */
    private static final OID OID_HUMIDITY_INDEX = new OID(
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 2, 1, 1});
    /**
     * Also in tenths: a raw 456 is stored as 45.6.
     */
    private static final OID OID_HUMIDITY_VALUE = new OID(
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 2, 1, 4});
    private static final OID OID_HUMIDITY_TH_STATUS = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 7, 2, 1, 5});

    /*
     * Outlet OIDs
     */

    private static final OID OID_OUTLET_INDEX = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 1, 1, 1});
    /**
     * The raw value is in milliamps: 1250 is stored as 1.25.
     */
    private static final OID OID_OUTLET_CURRENT = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 4, 1, 3});
	/**
	 * Scanned only by decodePduOutletCurrentTrap to choose among the outlet current configs.
	 */
	private static final OID OID_OUTLET_CURRENT_TH_STATUS = new OID (
			new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 4, 1, 4});
	/**
	 * The raw value is in millivolts: 230500 is stored as 230.5.
	 */
	private static final OID OID_OUTLET_VOLTAGE = new OID (
			new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 3, 1, 2});
	/**
	 * Scanned only by decodePduOutletVoltageTrap; like the other status OIDs it is absent from the
	 * parameter map.
	 */
	private static final OID OID_OUTLET_VOLTAGE_TH_STATUS = new OID (
			new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 6, 3, 1, 3});

    /*
     * Input Level OIDs
     */

    private static final OID OID_INPUT_INDEX = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 1, 1, 1});
    /**
     * This OID and OID_INPUT_VOLTAGE_INDEX both map to inletPoleNumber, and both values are copied
     * as text without scaling.
     */
    private static final OID OID_INPUT_CURRENT_INDEX = new OID(
      		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 3, 1, 1});
      /**
       * Input current in milliamps, divided by 1000.0 like the outlet current.
       */
      private static final OID OID_INPUT_CURRENT = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 3, 1, 4});
      /**
       * Scanned only by decodePduInputCurrentTrap.
       */
      private static final OID OID_INPUT_CURRENT_TH_STATUS = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 3, 1, 5});
      private static final OID OID_INPUT_VOLTAGE_INDEX = new OID(
      		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 2, 1, 1});
      /**
       * Input voltage in millivolts, divided by 1000.0 like the outlet voltage.
       */
      private static final OID OID_INPUT_VOLTAGE = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 2, 1, 3});
      /**
       * Scanned only by decodePduInputVoltageTrap.
       */
      private static final OID OID_INPUT_VOLTAGE_TH_STATUS = new OID (
    		new int[] {1, 3, 6, 1, 4, 1, 534, 6, 6, 7, 3, 2, 1, 4});
      /**
       * The codes are compared as strings with the status variable's text form. For an integer
       * variable that text is its decimal value, so a reading of 4 matches HIGH_CRITICAL.
       */
      private static final String GOOD = "0";
      private static final String LOW_WARNING = "1";
      private static final String LOW_CRITICAL = "2";
      private static final String HIGH_WARNING = "3";
      private static final String HIGH_CRITICAL = "4";

      /**
       * Shared by every decode method: each key is an OID to export, and its value is the ParamKey
       * it becomes. The threshold-status and strapping OIDs are absent, so they never appear as
       * parameters.
       */
      private static final Map<OID, ParamKey> s_oidToParamMapV1;
      static {
          // A HashMap has no defined iteration order, so the parameter list built by walking
          // keySet has no fixed order either.
          s_oidToParamMapV1 = new HashMap<OID, ParamKey>();
          // Twelve distinct OIDs are put, so the map holds twelve entries, while current, voltage,
          // externalSensorNumber and inletPoleNumber are each used by two keys.
          s_oidToParamMapV1.put(OID_TEMPERATURE_INDEX, ParamKey.externalSensorNumber);
          s_oidToParamMapV1.put(OID_TEMPERATURE_VALUE, ParamKey.temperature);
          s_oidToParamMapV1.put(OID_HUMIDITY_INDEX, ParamKey.externalSensorNumber);
          s_oidToParamMapV1.put(OID_HUMIDITY_VALUE, ParamKey.humidity);
          s_oidToParamMapV1.put(OID_OUTLET_INDEX, ParamKey.outletLabel);
          s_oidToParamMapV1.put(OID_OUTLET_CURRENT, ParamKey.current);
          s_oidToParamMapV1.put(OID_OUTLET_VOLTAGE, ParamKey.voltage);
          s_oidToParamMapV1.put(OID_INPUT_INDEX, ParamKey.inletLabel);
          s_oidToParamMapV1.put(OID_INPUT_CURRENT_INDEX, ParamKey.inletPoleNumber);
          s_oidToParamMapV1.put(OID_INPUT_CURRENT, ParamKey.current);
          s_oidToParamMapV1.put(OID_INPUT_VOLTAGE_INDEX, ParamKey.inletPoleNumber);
          s_oidToParamMapV1.put(OID_INPUT_VOLTAGE, ParamKey.voltage);
      }

	/**
	 * Dispatches on the PDU type and converts only PDU.V1TRAP. A v2 trap, an inform and any other
	 * type all end in a null return.
	 */
	public Event trapToEvent(Identity target, PDU pdu)
	throws PluginApiPersistenceException, PluginApiActionException{
		// The prefix is pushed before the try and popped in finally. This keeps the thread's
		// logging prefix stack balanced on every exit path, including the early returns inside the
		// switch and exceptions thrown by the conversion.
		ThreadLogger.pushPrefix(Utils.LOG4J_CATEGORY);
	    ThreadLogger log = ThreadLogger.getLogger(this.getClass());
	    Event event = null;
	    try{
            if (log.isDebugEnabled()) {
                log.debug("trapToEvent: converting trap from  pdu id " + target.getPduHandle());
            }

            switch (pdu.getType()) {
            case PDU.V1TRAP:
                log.info("Received Trap and invoking convertV1Trap");
                event = convertV1Trap(target, pdu);
                break;
            // A v2 trap is only logged, so event stays null and the method returns null after the
            // finally block runs.
            case PDU.TRAP:
                // v2 traps are not converted
                log.info("Received Trap and invoking convertV2Trap");
                break;
            case PDU.INFORM:
                log.info("trapToEvent: SNMPv2c/v3 informs not currently supported, discarding...");
                return null;
            // Any PDU type not listed above is discarded with a log line giving its numeric type.
            default:
               log.info("trapToEvent: Invalid PDU type received (type=" + pdu.getType() + "), discarding.");
            	return null;
            }
        } finally {
            ThreadLogger.popPrefix();
        }
        // Non-null only when convertV1Trap built an event from a supported specific-trap number.
        return event;
    }

    /**
     * Convert a V1 trap to an Event
     *
     * @param target
     *            target Identity
     * @param pdu
     *            PDU containing the trap data
     * @return event object
     */
    private Event convertV1Trap(Identity target, PDU pdu) {
        // Builds the event in two stages: first create it with a PDU handle and trap OID, then
        // decode the status and parameters into it. Returns null for an unknown specific-trap
        // number, and for an outlet or input trap lacking a strapping-index varbind.
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());

        Event event = null;

        if (log.isDebugEnabled()) {
            log.debug("convertV1Trap: entering...");
        }

        // trapToEvent calls this only for PDU.V1TRAP, but the cast below needs a PDUv1 instance,
        // so any other class is rejected with IllegalArgumentException instead of failing in the
        // cast.
        if (!(pdu instanceof PDUv1)) {
            throw new IllegalArgumentException(
                    "Only PDUv1 SNMP PDU's supported.");
        }
        PDUv1 snmpV1Pdu = (PDUv1) pdu;

        OID enterpriseOID = snmpV1Pdu.getEnterprise();
        // genericTrap is read only for the debug message; the handler is chosen by specificTrap
        // alone.
        int genericTrap = snmpV1Pdu.getGenericTrap();
        int specificTrap = snmpV1Pdu.getSpecificTrap();
        if (log.isDebugEnabled()) {
            log.debug("convertV1Trap: enterprise=" + enterpriseOID
                    + ", generic=" + genericTrap + ", specifc=" + specificTrap);
        }

        // Declared once and reused by the four strapping-index cases below, each of which resets
        // it to null on every varbind.
        Integer strappingIndex;
        /*
         * TrapOID created as follows: enterpriseOID+"."+specificTrapID
         */
        String trapOidString = enterpriseOID.toString()+"."+specificTrap;
        // The enterprise OID in dotted form plus the specific number: an enterprise of
        // 1.3.6.1.4.1.99 with specific trap 41 gives "1.3.6.1.4.1.99.41", which is stored on the
        // event as its trap OID.
        log.info("TrapOIDString: "+trapOidString);

        // The IP address is resolved once from the target before the switch; only the proxy-index
        // createEvent overload uses it.
        IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
        String ipAddress = identityFactory.getIpAddress(target);

        switch (specificTrap) {
        // Temperature and humidity traps always attach to the target's own handle, with no
        // strapping lookup, and are always decoded.
        case PDU_TEMP_TH_TRAP:
        	event = createEvent(ipAddress, target, trapOidString);
            event = decodePduTempTrap(event, pdu);
            break;
        case PDU_HUMIDITY_TH_TRAP:
        	event = createEvent(ipAddress, target, trapOidString);
        	event = decodePduHumidityTrap(event, pdu);
        	break;
        case PDU_OUTLET_CURRENT_TH_TRAP:
        	// Scans the varbinds for the first one under OID_STRAPPING_INDEX. The found flag makes
        	// the next pass break, so only that first match creates the event. Because
        	// strappingIndex is reset to null on each pass, non-matching varbinds create nothing.
        	boolean found = false;
        	for (VariableBinding vb : pdu.toArray()){
    			if(found){
    				break;
    			}
        		if(log.isDebugEnabled()){
        			log.debug("convertV1Trap: processing vb: "+vb.getOid());
        		}
        		strappingIndex = null;
        		if(vb.getOid().startsWith(OID_STRAPPING_INDEX)){
        			found = true;
        			// toInt reads the strapping value as an int. It is then boxed, so the null
        			// check below separates "not found on this varbind" from a real zero.
        			strappingIndex = vb.getVariable().toInt();
        		}
        		// Example: a strapping value of 3 builds the event on the identity the factory
        		// returns for (ipAddress, 3), while a value of 0 keeps the target's handle.
        		if(null!=strappingIndex){
        			if(strappingIndex>0){
        				event = createEvent(ipAddress, strappingIndex, trapOidString);
        			} else {
        				event = createEvent(ipAddress, target, trapOidString);
        			}
        		}
        	}
        	// Without a strapping-index varbind event stays null, decoding is skipped and null is
        	// returned, so the trap produces no event.
        	if(null!=event){
        		event = decodePduOutletCurrentTrap(event, pdu);
        	}
        	break;
        case PDU_OUTLET_VOLTAGE_TH_TRAP:
            // Same first-match strapping scan as the outlet-current case, with its own flag,
            // followed by outlet-voltage decoding.
            boolean strappingIndexFound = false;
        	for (VariableBinding vb : pdu.toArray()){
        		if(strappingIndexFound){
        			break;
        		}
        		if(log.isDebugEnabled()){
        			log.debug("convertV1Trap: processing vb: "+vb.getOid());
        		}
        		strappingIndex = null;
        		if(vb.getOid().startsWith(OID_STRAPPING_INDEX)){
        			strappingIndexFound = true;
        			strappingIndex = vb.getVariable().toInt();
        		}
        		if(null!=strappingIndex){
        			if(strappingIndex>0){
        				event = createEvent(ipAddress, strappingIndex, trapOidString);
        			} else {
        				event = createEvent(ipAddress, target, trapOidString);
        			}
        		}
        	}
        	if(null!=event){
        		event = decodePduOutletVoltageTrap(event, pdu);
        	}
        	break;
        case PDU_INPUT_CURRENT_TH_TRAP:
        	// Same strapping scan again, feeding decodePduInputCurrentTrap.
        	boolean gotStrappingIndex = false;
        	for (VariableBinding vb : pdu.toArray()){
        		if(gotStrappingIndex){
        			break;
        		}
        		if(log.isDebugEnabled()){
        			log.debug("convertV1Trap: processing vb: "+vb.getOid());
        		}
        		strappingIndex=null;
        		if(vb.getOid().startsWith(OID_STRAPPING_INDEX)){
        			gotStrappingIndex = true;
        			strappingIndex = vb.getVariable().toInt();
        		}
        		if(null!=strappingIndex){
        			if(strappingIndex>0){
        				event = createEvent(ipAddress, strappingIndex, trapOidString);
        			} else {
        				event = createEvent(ipAddress, target, trapOidString);
        			}
        		}
        	}
        	if(null!=event){
        		event = decodePduInputCurrentTrap(event, pdu);
        	}
        	break;
        case PDU_INPUT_VOLTAGE_TH_TRAP:
        	// Same strapping scan again, feeding decodePduInputVoltageTrap.
        	boolean strappingIndexExists = false;
        	for (VariableBinding vb : pdu.toArray()){
        		if(strappingIndexExists){
        			break;
        		}
        		if(log.isDebugEnabled()){
        			log.debug("convertV1Trap: processing vb: "+vb.getOid());
        		}
        		strappingIndex=null;
        		if(vb.getOid().startsWith(OID_STRAPPING_INDEX)){
        			strappingIndexExists = true;
        			strappingIndex = vb.getVariable().toInt();
        		}
        		if(null!=strappingIndex){
        			if(strappingIndex>0){
        				event = createEvent(ipAddress, strappingIndex, trapOidString);
        			} else {
        				event = createEvent(ipAddress, target, trapOidString);
        			}
        		}
        	}
        	if(null!=event){
        		event = decodePduInputVoltageTrap(event, pdu);
        	}
        	break;
        // Unknown specific-trap numbers return null directly, without creating an event or reading
        // any varbinds.
        default:
            log.info("Unsupported trap index (" + specificTrap
                    + ") encountered, discarding...");
            return null;
		}

        return event;
    }

    /**
     * Sets the event config id from the input-voltage threshold status, then appends the
     * parameters. It changes and returns the same Event it was given.
     */
    private Event decodePduInputVoltageTrap(Event event, PDU pdu) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		// snmpVersion is fixed at 1, so the V1 parameter map is always applied below.
		int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodePduInputVoltageTrap: processing notifyInputVoltageThStatus trap...");
		}
		String inputVoltageThStatusVbStr = null;
		List<EventParam> params = null;

		// Every varbind is checked and a later match overwrites an earlier one, so the last
		// non-empty status under the prefix decides the config.
		for (VariableBinding vb : pdu.toArray()) {
			if (log.isDebugEnabled()) {
				log.debug("decodePduInputVoltageTrap: processing vb: "
						+ vb.getOid());
			}

			if (vb.getOid().startsWith(OID_INPUT_VOLTAGE_TH_STATUS)
					&& vb.getVariable() != null
					&& vb.getVariable().toString().length() > 0) {
				if (log.isDebugEnabled()) {
					log.debug("decodePduInputVoltageTrap: inputVoltageThStatus = "
							+ vb.getVariable().toString());
				}
				inputVoltageThStatusVbStr = vb.getVariable().toString();
			}

		}

		// Codes 4, 3, 2 and 1 pick the over and under critical or warning configs, and 0 picks the
		// over-voltage critical clear. Any other text leaves the config id as the Event already
		// had it.
		if (inputVoltageThStatusVbStr.equals(HIGH_CRITICAL)) {
			event.setEventConfigId(Name.inletOverVoltageCritical
					.getConfigId());
		} else if (inputVoltageThStatusVbStr.equals(HIGH_WARNING)) {
			event.setEventConfigId(Name.inletOverVoltageWarning
					.getConfigId());
		} else if (inputVoltageThStatusVbStr.equals(LOW_CRITICAL)) {
			event.setEventConfigId(Name.inletUnderVoltageCritical
					.getConfigId());
		} else if (inputVoltageThStatusVbStr.equals(LOW_WARNING)) {
			event.setEventConfigId(Name.inletUnderVoltageWarning
					.getConfigId());
		} else if (inputVoltageThStatusVbStr.equals(GOOD)) {
			event.setEventConfigId(Name.inletOverVoltageCriticalClear
					.getConfigId());
		}

		if (snmpVersion == 1) {
			// The whole PDU is passed with the shared map, so every mapped reading present in the
			// trap is exported, not only the input-voltage ones.
			params = varBindsToEventParams(pdu.toArray(), s_oidToParamMapV1);
		}

		// Parameters are appended after the config id is set, in whatever order
		// varBindsToEventParams returned them.
		for (EventParam eventParam : params) {
			event.addEventParam(eventParam);
		}

		return event;
	}


    /**
     * Same flow as decodePduInputVoltageTrap, but keyed on OID_INPUT_CURRENT_TH_STATUS and the
     * inlet current configs.
     */
    private Event decodePduInputCurrentTrap(Event event, PDU pdu) {
    	ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        int snmpVersion = 1;


		if (log.isDebugEnabled()) {
			log.debug("decodePduInputCurrentTrap: processing notifyInputCurrentThStatus trap...");
		}
		String inputCurrentThStatusVbStr = null;
		List<EventParam> params = null;

		// The last non-empty status found under the prefix wins, as in the other decode methods.
		for (VariableBinding vb : pdu.toArray()) {
			if (log.isDebugEnabled()) {
				log.debug("decodePduInputCurrentTrap: processing vb: "
						+ vb.getOid());
			}

			if (vb.getOid().startsWith(OID_INPUT_CURRENT_TH_STATUS)
					&& vb.getVariable() != null
					&& vb.getVariable().toString().length() > 0) {
				if (log.isDebugEnabled()) {
					log.debug("decodePduInputCurrentTrap: inputCurrentThStatus = "
							+ vb.getVariable().toString());
				}
				inputCurrentThStatusVbStr = vb.getVariable().toString();
			}

		}

		// With status text "3" the event gets inletOverCurrentWarning's config id. GOOD maps only
		// to inletOverCurrentCriticalClear.
		if (inputCurrentThStatusVbStr.equals(HIGH_CRITICAL)) {
			event.setEventConfigId(Name.inletOverCurrentCritical
					.getConfigId());
		} else if (inputCurrentThStatusVbStr.equals(HIGH_WARNING)) {
			event.setEventConfigId(Name.inletOverCurrentWarning
					.getConfigId());
		} else if (inputCurrentThStatusVbStr.equals(LOW_CRITICAL)) {
			event.setEventConfigId(Name.inletUnderCurrentCritical
					.getConfigId());
		} else if (inputCurrentThStatusVbStr.equals(LOW_WARNING)) {
			event.setEventConfigId(Name.inletUnderCurrentWarning
					.getConfigId());
		} else if (inputCurrentThStatusVbStr.equals(GOOD)) {
			event.setEventConfigId(Name.inletOverCurrentCriticalClear
					.getConfigId());
		}

		if (snmpVersion == 1) {
			// Uses the shared V1 map, so outlet or environmental readings present in this PDU are
			// exported too.
			params = varBindsToEventParams(pdu.toArray(), s_oidToParamMapV1);
		}

		for (EventParam eventParam : params) {
			event.addEventParam(eventParam);
		}

		return event;
	}


    /**
     * Same flow, keyed on OID_OUTLET_VOLTAGE_TH_STATUS and the outlet voltage configs.
     */
    private Event decodePduOutletVoltageTrap(Event event, PDU pdu) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

        int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodePduOutletVoltageTrap: processing notifyOutletVoltageThStatus trap...");
		}
		String outletVoltageThStatusVbStr = null;
		List<EventParam> params = null;

		for (VariableBinding vb : pdu.toArray()) {
			if (log.isDebugEnabled()) {
				log.debug("decodePduOutletVoltageTrap: processing vb: "
						+ vb.getOid());
			}

			if (vb.getOid().startsWith(OID_OUTLET_VOLTAGE_TH_STATUS)
					&& vb.getVariable() != null
					&& vb.getVariable().toString().length() > 0) {
				if (log.isDebugEnabled()) {
					log.debug("decodePduOutletVoltageTrap: outletVoltageThStatus = "
							+ vb.getVariable().toString());
				}
				outletVoltageThStatusVbStr = vb.getVariable().toString();
			}

		}

		// For example, text "2" selects outletUnderVoltageCritical, and "0" selects
		// outletOverVoltageCriticalClear.
		if (outletVoltageThStatusVbStr.equals(HIGH_CRITICAL)) {
			event.setEventConfigId(Name.outletOverVoltageCritical
					.getConfigId());
		} else if (outletVoltageThStatusVbStr.equals(HIGH_WARNING)) {
			event.setEventConfigId(Name.outletOverVoltageWarning
					.getConfigId());
		} else if (outletVoltageThStatusVbStr.equals(LOW_CRITICAL)) {
			event.setEventConfigId(Name.outletUnderVoltageCritical
					.getConfigId());
		} else if (outletVoltageThStatusVbStr.equals(LOW_WARNING)) {
			event.setEventConfigId(Name.outletUnderVoltageWarning
					.getConfigId());
		} else if (outletVoltageThStatusVbStr.equals(GOOD)) {
			event.setEventConfigId(Name.outletOverVoltageCriticalClear
					.getConfigId());
		}

		if (snmpVersion == 1) {
			params = varBindsToEventParams(pdu.toArray(), s_oidToParamMapV1);
		}

		for (EventParam eventParam : params) {
			event.addEventParam(eventParam);
		}

        return event;
    }


    /**
     * Same flow, keyed on OID_OUTLET_CURRENT_TH_STATUS and the outlet current configs.
     */
    private Event decodePduOutletCurrentTrap(Event event, PDU pdu) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodePduOutletCurrentTrap: processing notifyOutletCurrentThStatus trap...");
		}

		String outletCurrentThStatusVbStr = null;
		List<EventParam> params = null;

		for (VariableBinding vb : pdu.toArray()) {
			if (log.isDebugEnabled()) {
				log.debug("decodePduOutletCurrentTrap: processing vb: "
						+ vb.getOid());
			}

			if (vb.getOid().startsWith(OID_OUTLET_CURRENT_TH_STATUS)
					&& vb.getVariable() != null
					&& vb.getVariable().toString().length() > 0) {
				if (log.isDebugEnabled()) {
					log.debug("decodePduOutletCurrentTrap: outletCurrentThStatus = "
							+ vb.getVariable().toString());
				}
				outletCurrentThStatusVbStr = vb.getVariable().toString();
			}

		}

		// For example, text "4" selects outletOverCurrentCritical, and "1" selects
		// outletUnderCurrentWarning.
		if (outletCurrentThStatusVbStr.equals(HIGH_CRITICAL)) {
			event.setEventConfigId(Name.outletOverCurrentCritical
					.getConfigId());
		} else if (outletCurrentThStatusVbStr.equals(HIGH_WARNING)) {
			event.setEventConfigId(Name.outletOverCurrentWarning
					.getConfigId());
		} else if (outletCurrentThStatusVbStr.equals(LOW_CRITICAL)) {
			event.setEventConfigId(Name.outletUnderCurrentCritical
					.getConfigId());
		} else if (outletCurrentThStatusVbStr.equals(LOW_WARNING)) {
			event.setEventConfigId(Name.outletUnderCurrentWarning
					.getConfigId());
		} else if (outletCurrentThStatusVbStr.equals(GOOD)) {
			event.setEventConfigId(Name.outletOverCurrentCriticalClear
					.getConfigId());
		}

		if (snmpVersion == 1) {
			params = varBindsToEventParams(pdu.toArray(), s_oidToParamMapV1);
		}

		for (EventParam eventParam : params) {
			event.addEventParam(eventParam);
		}

        return event;
    }


    /**
     * Same flow, keyed on OID_HUMIDITY_TH_STATUS and the environmental humidity configs; its event
     * always carries the target's handle.
     */
    private Event decodePduHumidityTrap(Event event, PDU pdu) {
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());

        int snmpVersion = 1;

        if (log.isDebugEnabled()) {
            log.debug("decodePduHumidityTrap: processing notifyHumidityThStatus trap...");
        }

        String humidityThStatusVbStr = null;
        List<EventParam> params = null;

        for (VariableBinding vb : pdu.toArray()) {
            if (log.isDebugEnabled()) {
                log.debug("decodePduHumidityTrap: processing vb: "
                        + vb.getOid());
            }

            if (vb.getOid().startsWith(OID_HUMIDITY_TH_STATUS)
                    && vb.getVariable() != null
                    && vb.getVariable().toString().length() > 0) {
                if (log.isDebugEnabled()) {
                    log.debug("decodePduHumidityTrap: humidityThStatus = "
                            + vb.getVariable().toString());
                }
                humidityThStatusVbStr = vb.getVariable().toString();
            }
        }

        // For example, text "3" selects envOverHumidityWarning, and "0" selects
        // envOverHumidityCriticalClear.
        if (humidityThStatusVbStr.equals(HIGH_CRITICAL)) {
            event.setEventConfigId(Name.envOverHumidityCritical.getConfigId());
        } else if (humidityThStatusVbStr.equals(HIGH_WARNING)) {
            event.setEventConfigId(Name.envOverHumidityWarning.getConfigId());
        } else if (humidityThStatusVbStr.equals(LOW_CRITICAL)) {
            event.setEventConfigId(Name.envUnderHumidityCritical.getConfigId());
        } else if (humidityThStatusVbStr.equals(LOW_WARNING)) {
            event.setEventConfigId(Name.envUnderHumidityWarning.getConfigId());
        } else if (humidityThStatusVbStr.equals(GOOD)) {
            event.setEventConfigId(Name.envOverHumidityCriticalClear
                    .getConfigId());
        }

        if (snmpVersion == 1) {
            params = varBindsToEventParams(pdu.toArray(), s_oidToParamMapV1);
        }

        for (EventParam eventParam : params) {
            event.addEventParam(eventParam);
        }

        return event;
    }


    /**
     * Same flow, keyed on OID_TEMPERATURE_TH_STATUS and the environmental temperature configs.
     */
    private Event decodePduTempTrap(Event event, PDU pdu) {
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());

        int snmpVersion = 1;

        if (log.isDebugEnabled()) {
            log.debug("decodePduTempTrap: processing notifyTemperatureThStatus trap...");
        }
        String tempStatusVbStr = null;
        List<EventParam> params = null;

        for (VariableBinding vb : pdu.toArray()) {
            if (log.isDebugEnabled()) {
                log.debug("decodePduTempTrap: processing vb: "
                        + vb.getOid());
            }

            if (vb.getOid().startsWith(OID_TEMPERATURE_TH_STATUS)
                    && vb.getVariable() != null
                    && vb.getVariable().toString().length() > 0) {
                if (log.isDebugEnabled()) {
                    log.debug("decodePduTempTrap: temperatueThStatus = "
                            + vb.getVariable().toString());
                }
                tempStatusVbStr = vb.getVariable().toString();
            }
        }

        // For example, text "4" selects envOverTemperatureCritical, and "2" selects
        // envUnderTemperatureCritical.
        if (tempStatusVbStr.equals(HIGH_CRITICAL)) {
            event.setEventConfigId(Name.envOverTemperatureCritical.getConfigId());
        } else if (tempStatusVbStr.equals(HIGH_WARNING)) {
            event.setEventConfigId(Name.envOverTemperatureWarning.getConfigId());
        } else if (tempStatusVbStr.equals(LOW_CRITICAL)) {
            event.setEventConfigId(Name.envUnderTemperatureCritical.getConfigId());
        } else if (tempStatusVbStr.equals(LOW_WARNING)) {
            event.setEventConfigId(Name.envUnderTemperatureWarning.getConfigId());
        } else if (tempStatusVbStr.equals(GOOD)) {
            event.setEventConfigId(Name.envOverTemperatureCriticalClear
                    .getConfigId());
        }

        if (snmpVersion == 1) {
            // Temperature values found here are stored in tenths divided by 10.0, and any humidity
            // or electrical readings present are exported as well.
            params = varBindsToEventParams(pdu.toArray(), s_oidToParamMapV1);
        }

        for (EventParam eventParam : params) {
            event.addEventParam(eventParam);
        }

        return event;
    }


    /**
     * Looks up the identity for the IP address and proxy index through the identity factory and
     * stores its PDU handle. The event therefore belongs to that identity rather than to the
     * target that received the trap.
     */
    private Event createEvent(String ipAddress, Integer proxyIndex, String trapOidString) {
    	Event event = new Event();
    	IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
		Identity newIdentity = identityFactory.getIdentity(ipAddress, proxyIndex);
        event.setPduId(newIdentity.getPduHandle());
        // Both overloads stamp the creation time at conversion and set the same trap OID and
        // source value. Only the way the PDU handle is obtained differs.
        event.setCreatedAt(new Date());
        event.setTrapOid(trapOidString);
        event.setSource(1);
        return event;
    }

    /**
     * Target overload: ipAddress is not used, and the handle comes straight from target.
     */
    private Event createEvent(String ipAddress, Identity target, String trapOidString) {
    	Event event = new Event();
        event.setPduId(target.getPduHandle());
        event.setCreatedAt(new Date());
        event.setTrapOid(trapOidString);
        event.setSource(1);
        return event;
    }

    /**
     * Always returns true, whatever eventConfig is passed.
     */
    public boolean clearActiveEventsRegardlessOfThresholdTypeAndSeverity(
			EventConfig eventConfig) {
		return true;
    }



    /**
     * Extract event parameters from SNMP varbindings for every OID in the given map.
     * Voltage and current readings are converted from milli-units, temperature and humidity
     * readings from tenths.
     *
     * @param varbinds
     *            SNMP varbindings
	 * @param oidToParamMap
	 *            oid to paramKey map
     * @return list of event parameters
     */
	private static List<EventParam> varBindsToEventParams(
			VariableBinding[] varbinds, Map<OID, ParamKey> oidToParamMap) {

		// The loop is driven by the map rather than the varbinds. Each mapped OID therefore adds
		// at most one parameter, and varbinds whose OIDs are not keys are ignored.
		ThreadLogger log = ThreadLogger.getLogger(Trap.class);

		List<EventParam> params = new ArrayList<EventParam>();
 
		for (OID oid : oidToParamMap.keySet()) {
			Variable variable = SnmpUtils.getVariableFromArray(varbinds, oid);
			// A missing variable, or one whose text is empty, is skipped, so an absent reading
			// simply produces no parameter.
			if (variable == null || variable.toString().length() <= 0) {
				continue;
			}

            // All OID constants have fourteen arcs and the key is one of them, so each startsWith
            // test here amounts to equality and branch order has no effect.
            if ( oid.startsWith( OID_TEMPERATURE_INDEX ) ) {
                // Index values are stored as their text without scaling. The parameter key is the
                // map entry's ParamKey rendered by toString.
                EventParam param = new EventParam();
                if (log.isDebugEnabled()) {
                    log.debug("varBindsToEventParams: temperatureIndex = "
                            + variable.toString());
                }
                param.setParamKey(oidToParamMap.get(oid).toString());
                param.setParamValue(variable.toString());
                params.add(param);
            } else if ( oid.startsWith( OID_HUMIDITY_INDEX ) ) {
                EventParam param = new EventParam();
                if (log.isDebugEnabled()) {
                    log.debug("varBindsToEventParams: humidityIndex = "
                            + variable.toString());
                }
                param.setParamKey(oidToParamMap.get(oid).toString());
                param.setParamValue(variable.toString());
                params.add(param);
            } else if (oid.startsWith(OID_OUTLET_INDEX)) {
				EventParam param = new EventParam();
				if (log.isDebugEnabled()) {
					log.debug("varBindsToEventParams: outletIndex = "
							+ variable.toString());
				}
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(variable.toString());
				params.add(param);
            } else if (oid.startsWith(OID_INPUT_INDEX)) {
			  EventParam param = new EventParam();
              if(log.isDebugEnabled()) {
                log.debug("varBindsToEventParams: inputIndex = " + variable.toString());
              }
              param.setParamKey(oidToParamMap.get(oid).toString());
              param.setParamValue(variable.toString());
              params.add(param);			
            } else if (oid.startsWith(OID_INPUT_CURRENT_INDEX)) {
			  EventParam param = new EventParam();
              if(log.isDebugEnabled()) {
                log.debug("varBindsToEventParams: inputCurrentIndex = " + variable.toString());
              }
              param.setParamKey(oidToParamMap.get(oid).toString());
              param.setParamValue(variable.toString());
              params.add(param);			
            } else if (oid.startsWith(OID_INPUT_VOLTAGE_INDEX)) {
			  EventParam param = new EventParam();
              if(log.isDebugEnabled()) {
                log.debug("varBindsToEventParams: inputVoltageIndex = " + variable.toString());
              }
              param.setParamKey(oidToParamMap.get(oid).toString());
              param.setParamValue(variable.toString());
              params.add(param);			
            } else if (oid.startsWith(OID_OUTLET_VOLTAGE)) {
				EventParam param = new EventParam();
				log.debug("varBindsToEventParams: outletVoltage = " 
					+ variable.toString() + " milliVolts.");
				// Dividing by 1000.0 rather than 1000 keeps the fraction; long division would turn
				// 230500 into 230 instead of 230.5.
				Double voltage = variable.toLong() / 1000.0;
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(voltage.toString());
				params.add(param);
            } else if (oid.startsWith(OID_OUTLET_CURRENT)) {
				EventParam param = new EventParam();
				log.debug("varBindsToEventParams: outletCurrent = " 
					+ variable.toString() + " milliAmps.");
				// Same milli-unit scaling: 16000 milliamps is stored as the text 16.0.
				Double current = variable.toLong() / 1000.0;
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(current.toString());
				params.add(param);
            } else if (oid.startsWith(OID_TEMPERATURE_VALUE)) {
				EventParam param = new EventParam();
				log.debug("varBindsToEventParams: temperature = " 
					+ variable.toString() + " tenths.");
				// The trap carries no scale, so the value stays in the unit's own scale.
				Double temperature = variable.toLong() / 10.0;
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(temperature.toString());
				params.add(param);
            } else if (oid.startsWith(OID_HUMIDITY_VALUE)) {
				EventParam param = new EventParam();
				log.debug("varBindsToEventParams: humidity = " 
					+ variable.toString() + " tenths.");
				// Divides by 10.0 like temperature, so 450 is stored as 45.0.
				Double humidity = variable.toLong() / 10.0;
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(humidity.toString());
				params.add(param);
            } else if (oid.startsWith(OID_INPUT_CURRENT)) {
				EventParam param = new EventParam();
				log.debug("varBindsToEventParams: inputCurrent = " 
					+ variable.toString() + " milliAmps.");
				// Input current uses the same milliamp scaling as outlet current.
				Double current = variable.toLong() / 1000.0;
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(current.toString());
				params.add(param);
            } else if (oid.startsWith(OID_INPUT_VOLTAGE)) {
				EventParam param = new EventParam();
				log.debug("varBindsToEventParams: inputVoltage = " 
					+ variable.toString() + " milliVolts.");
				// Input voltage uses the same millivolt scaling as outlet voltage.
				Double voltage = variable.toLong() / 1000.0;
				param.setParamKey(oidToParamMap.get(oid).toString());
				param.setParamValue(voltage.toString());
				params.add(param);
            }
		}

		// Returns an empty list, never null, when no mapped reading is present, so the decode
		// methods can iterate it directly.
		return params;
	}

}
