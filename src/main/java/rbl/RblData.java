/*
 * This is a global slot with no locking or copying; any code may read or replace it directly.
 */
package rbl;

import rblmodel.RblSettings;

/** The Rbl money-transfer settings last published by SettingsHandler (null until then). */
public class RblData {

    public static RblSettings settings;
}
