package rblmodel;

import spamodel.SpaSettings;

/**
 * Limits and texts of the Rbl money-transfer service (SettingsHandler): the fields of SpaSettings.
 */
public class RblSettings extends SpaSettings {
}
