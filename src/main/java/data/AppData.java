/*
 * Shares server data between screens as bare static fields with no accessors. Every reader has to
 * allow for a null list before its first load, and for a whole new list object after a reload.
 */
package data;

import java.util.ArrayList;
import java.util.List;

import model.HistoryEntry;
import model.NoticeItem;
import model.BillDetail;
import model.CommissionProvider;
import model.DropdownChoice;
import model.MenuItem;
import model.OperatorInfo;
import model.RequestItem;
import model.TransactionItem;

/**
 * Lists parsed from server replies, shared by the screens. Each list is replaced as a whole by
 * the request that loads it, and is null until then (the payment requests start empty, since
 * the list screen binds to them before the first reply).
 */
public class AppData {

    /** Operators of the app data (recharge screens). */
    public static List<OperatorInfo> operators;
    /** The same operators, read by the electricity and view-bill screens. */
    public static List<OperatorInfo> operatorInfos;
    /** Options of an operator's first extra field (dropdown). */
    public static List<DropdownChoice> dropdownChoices;
    /** Options of an operator's second extra field (dropdown). */
    public static List<DropdownChoice> secondDropdownChoices;

    /** Fetched bill (ElectricityFragment reads index 0). */
    public static List<BillDetail> billDetails;
    /** Fetched bill (ViewBillActivity reads index 0). */
    public static List<BillDetail> bills;

    /**
     * Returned by TransactionActivity.listItems; that screen's showList copies the list it gets
     * into a typed list before display.
     */
    public static List<TransactionItem> transactions;
    public static List<CommissionProvider> commissionProviders;
    /**
     * Typed only as Object, so every reader must cast it to the type it expects.
     */
    public static Object cachedData;
    public static List<HistoryEntry> history;
    public static List<NoticeItem> notices;
    public static List<RequestItem> paymentRequests = new ArrayList<>();

    /**
     * Menu lists, which are null until loaded, like the rest.
     */
    public static List<MenuItem> moreMenus;
    public static List<MenuItem> menuItems;
}
