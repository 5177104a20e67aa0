/*
 * One static holder shared by every reader. Each publish replaces the whole settings object.
 */
package ipay;

import ipaymodel.IpaySettings;

/** The Ipay money-transfer settings last published by SettingsHandler (null until then). */
public class IpayData {

    public static IpaySettings settings;
}
