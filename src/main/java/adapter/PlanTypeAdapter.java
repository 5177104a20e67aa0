/*
 * Spinner adapter that lets ArrayAdapter inflate plan_type_item rows and write each item's text,
 * then adds the item's icon to that text view. The closed spinner and its drop-down list both pass
 * through the same icon step.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellania.R;

import java.util.List;

import item.PlanTypeItem;

/**
 * PlanActivity's plan-kind spinner: each row is plan_type_item with the title and, on its left,
 * the item's icon. The three trailing ints are unused (always 0 at the call sites).
 */
public class PlanTypeAdapter extends ArrayAdapter<PlanTypeItem> {

    public PlanTypeAdapter(Context context, int textViewResourceId, List<PlanTypeItem> items, int unused1, int unused2, int unused3) {
        // The row layout is fixed here, so textViewResourceId must name a TextView inside
        // plan_type_item.
        super(context, R.layout.plan_type_item, textViewResourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withIcon(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withIcon(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * ArrayAdapter has written the title (PlanTypeItem.toString); the icon goes on its left.
     */
    private View withIcon(int position, View row) {
        TextView text = row.findViewById(R.id.custome_txt);
        // Passing 0 for top, right and bottom clears any drawable a recycled row held there, and
        // the left icon is replaced on every bind.
        text.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIconRes(), 0, 0, 0);
        return row;
    }
}
