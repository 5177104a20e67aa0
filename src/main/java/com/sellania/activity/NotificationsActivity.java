/*
 * Lists saved notices without a network request. load is overridden to call showList at once.
 * listItems takes AppData.notices and falls back to the session's copy when that is null or empty.
 * showList maps each NoticeItem to type and message texts for SimpleAdapter.
 */
package com.sellania.activity;

import android.widget.SimpleAdapter;

import com.sellania.R;

import data.AppData;
import model.NoticeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notices AccountRequest saved with the account: AppData.notices, or the session's copy when
 * the app has been restarted since.
 */
public class NotificationsActivity extends ListActivity {

    /**
     * Paired by index with ROW_VIEWS: type fills notice_type and message fills notice_message.
     */
    public static final String[] ROW_KEYS = {"type", "message"};
    public static final int[] ROW_VIEWS = {R.id.notice_type, R.id.notice_message};

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_notifications);
    }

    /**
     * No request: the notices are saved already.
     */
    @Override
    public void load() {
        // Progress is never shown, and onResult is never reached because no request is sent.
        showList(listItems());
    }

    @Override
    protected List listItems() {
        List notices = AppData.notices;
        // An empty in-memory list also falls back, so the session copy is used whenever AppData
        // holds no notices.
        if (notices == null || notices.isEmpty()) {
            notices = session.getNotices();
        }
        return notices;
    }

    @Override
    public void showList(List notices) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (notices != null) {
            for (Object item : notices) {
                // Every item must be a NoticeItem; any other element throws ClassCastException,
                // which load does not catch.
                NoticeItem notice = (NoticeItem) item;
                Map<String, String> row = new HashMap<>();
                row.put("type", notice.getType());
                row.put("message", notice.getMessage());
                rows.add(row);
            }
        }
        listView.setAdapter(new SimpleAdapter(context, rows, R.layout.list_notice, ROW_KEYS, ROW_VIEWS));
        // A null list from both sources shows no rows and the no-notices text.
        showEmptyText(rows.isEmpty(), R.string.screen_no_notices);
    }
}
