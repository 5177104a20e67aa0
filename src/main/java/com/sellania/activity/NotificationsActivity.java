package com.sellania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sellania.R;

import data.AppData;
import l9.NoticeItem;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notices AccountRequest saved with the account: AppData.notices, or the session's copy when
 * the app has been restarted since.
 */
public class NotificationsActivity extends PlainActivity {

    public static final String[] ROW_KEYS = {"type", "message"};
    public static final int[] ROW_VIEWS = {R.id.notice_type, R.id.notice_message};

    public SessionManager session;
    public ListView listView;
    public TextView emptyText;

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_notifications);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(context);
        listView = (ListView) findViewById(R.id.list_items);
        emptyText = (TextView) findViewById(R.id.list_empty);

        List notices = AppData.notices;
        if (notices == null || notices.isEmpty()) {
            notices = session.getNotices();
        }

        List<Map<String, String>> rows = new ArrayList<>();
        if (notices != null) {
            for (Object item : notices) {
                NoticeItem notice = (NoticeItem) item;
                Map<String, String> row = new HashMap<>();
                row.put("type", notice.getType());
                row.put("message", notice.getMessage());
                rows.add(row);
            }
        }
        listView.setAdapter(new SimpleAdapter(context, rows, R.layout.list_notice, ROW_KEYS, ROW_VIEWS));
        emptyText.setText(getString(R.string.screen_no_notices));
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
