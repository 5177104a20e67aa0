/*
 * Keeps the latest plan list; PlanListFragment stores here the same list object it displays.
 */
package data;

import java.util.ArrayList;
import java.util.List;

/** Plans shown by the plan screens; PlanActivity resets it before a mobile plan list is shown. */
public class PlanCache {

    @SuppressWarnings("rawtypes")
    public static List plans = new ArrayList();
}
