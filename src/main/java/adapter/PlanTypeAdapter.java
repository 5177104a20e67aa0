package adapter;

import android.content.Context;
import android.view.LayoutInflater;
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

    private final LayoutInflater inflater;
    private final int textViewResourceId;

    public PlanTypeAdapter(Context context, int textViewResourceId, List<PlanTypeItem> items, int unused1, int unused2, int unused3) {
        super(context, R.layout.plan_type_item, textViewResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.plan_type_item, parent, false);
        TextView text = (TextView) row.findViewById(textViewResourceId != 0 ? textViewResourceId : R.id.custome_txt);
        if (text == null) {
            text = (TextView) row.findViewById(R.id.custome_txt);
        }
        PlanTypeItem item = getItem(position);
        if (item != null && text != null) {
            text.setText(item.getTitle());
            try {
                text.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            } catch (RuntimeException e) {
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return row;
    }
}
