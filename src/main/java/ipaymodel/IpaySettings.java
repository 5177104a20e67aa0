package ipaymodel;

import spamodel.SpaSettings;

/**
 * Limits and texts of the Ipay money-transfer service (SettingsHandler): the fields of SpaSettings.
 */
public class IpaySettings extends SpaSettings {
}
