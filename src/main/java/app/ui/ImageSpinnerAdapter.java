/*
 * Shows each OperatorItem in a spinner as one row with an image and a name, and the drop-down list
 * uses the same rows. Every call to getView inflates a new spinner_layout row and ignores
 * convertView. It then loads the item's image URL into the image view through ImageLoader and sets
 * the item's name as the text. If either step throws, the error is logged and the row is still
 * returned, possibly only partly filled.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellania.R;

import java.util.ArrayList;

import logging.AppLogger;
import model.OperatorItem;
import image.ImageLoader;

public class ImageSpinnerAdapter extends ArrayAdapter<OperatorItem>
{
    public ArrayList<OperatorItem> items;
    public LayoutInflater inflater;

    public ImageSpinnerAdapter(Activity context, int textViewResourceId, ArrayList<OperatorItem> objects)
    {
        super(context, textViewResourceId, objects);
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // The open drop-down and the closed spinner build their rows the same way.
        return getView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = inflater.inflate(R.layout.spinner_layout, parent, false);
        try
        {
            ImageView img = row.findViewById(R.id.img);
            ImageLoader.load(img, items.get(position).getImageUrl(), null);
            TextView txt = row.findViewById(R.id.txt);
            txt.setText(items.get(position).getName());
        }
        catch (Exception e)
        {
            AppLogger.getInstance().logError(e);
        }
        return row;
    }
}
