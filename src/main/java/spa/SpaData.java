/*
 * Holds one static, shared settings object that other code reads and writes directly.
 */
package spa;

import spamodel.SpaSettings;

/** The Spa money-transfer settings last published by SettingsHandler (null until then). */
public class SpaData {

    public static SpaSettings settings;
}
