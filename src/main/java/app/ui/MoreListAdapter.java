/*
 * Binds a menu list to list_more rows: the icon view receives the item's glyph as text, and the
 * title view its title. The adapter only displays; the owning fragment maps taps back to items by
 * position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellania.R;

import java.util.List;

import model.MenuItem;

/**
 * Rows of the More / Account menus (list_more: icon glyph and title). Taps are handled by the
 * fragment through RecyclerTouchListener, by position in the same list.
 */
public class MoreListAdapter extends RecyclerView.Adapter<MoreListAdapter.MenuViewHolder> {

    public Context context;
    /**
     * Held by reference, not copied, so the fragment's position lookup and these rows read the
     * same list.
     */
    public List<MenuItem> items;
    private final LayoutInflater inflater;

    public MoreListAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MenuViewHolder(inflater.inflate(R.layout.list_more, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.icon.setText(item.getIcon());
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView icon, title;

        public MenuViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused on every rebind.
            icon = view.findViewById(R.id.more_icon);
            title = view.findViewById(R.id.more_title);
        }
    }
}
