/*
 * Binds a list of TransactionItem to list_transaction rows that show provider, mobile number,
 * amount, ids, status and time. The rows have no click handling: the holder's onClick is empty and
 * no listener is registered. filter rebuilds the shown list in place from fullList, a copy taken
 * at construction. In the same way as a text search, each query is matched against six fields of
 * every transaction. bindItem fills each row's text, and the time is reformatted only when the
 * session's API token is not the literal text "null".
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellania.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logging.AppLogger;
import model.TransactionItem;
import session.SessionManager;

public class TransactionAdapter extends RecyclerView.Adapter
{
    public static final String TAG = "TransactionAdapter";
    /**
     * The caller's own list object, so filter's clear and refill change the list the caller holds.
     */
    public List<TransactionItem> items;
    /**
     * Filled once in the constructor and used as the source for every filter call.
     */
    public List<TransactionItem> fullList;
    public final Context context;
    public ProgressDialog progressDialog;
    /**
     * Read in bindItem, where the API token decides whether the time is reformatted.
     */
    public SessionManager session;
    public LayoutInflater inflater;
    public TransactionAdapter(Context ctx, List<TransactionItem> data)
    {
        context = ctx;
        this.items = data;
        session = new SessionManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullList = new ArrayList<>();
        fullList.addAll(items);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }
    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false);
        return new TransactionViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only creates TransactionViewHolder rows.
        bindItem((TransactionViewHolder) holder,position);
    }
    @Override
    public int getItemCount()
    {
        // Follows items, so after a filter only the matching transactions are counted.
        return items.size();
    }
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView timeView;
        public TextView providerView;
        public TextView mobileView;
        public TextView amountView;
        public TextView opTransIdView;
        public TextView statusView;
        public TextView reqIdView;
        public TextView transIdView;

        public TransactionViewHolder(View itemView)
        {
            super(itemView);
            providerView = itemView.findViewById(R.id.provider_name);
            mobileView = itemView.findViewById(R.id.mobile_no);
            amountView = itemView.findViewById(R.id.amount);
            opTransIdView = itemView.findViewById(R.id.op_transid);
            statusView = itemView.findViewById(R.id.trans_status);
            reqIdView = itemView.findViewById(R.id.reqid);
            transIdView = itemView.findViewById(R.id.tranid);
            timeView = itemView.findViewById(R.id.time);
        }
        @Override
        public void onClick(View v)
        {

        }
    }
    public void filter(String Text)
    {
        try
        {
            // Lowercasing comes before the clear, so a null Text throws here and the shown list
            // stays as it was.
            String charText = Text.toLowerCase(Locale.getDefault());
            items.clear();
            if(charText.length() == 0)
            {
                // An empty query restores every transaction from fullList.
                items.addAll(fullList);
            }
            else
            {
                // Matching is a case-insensitive substring test in the default locale. For
                // example, the query "98" matches a mobile number containing "98" or a request id
                // such as "1984". The else-if chain adds each transaction at most once.
                for(TransactionItem transaction : fullList)
                {
                    if(transaction.getAmount().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(transaction);
                    }
                    else if(transaction.getMobileNumber().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(transaction);
                    }
                    else if(transaction.getProviderName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(transaction);
                    }
                    else if(transaction.getStatus().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(transaction);
                    }
                    else if(transaction.getRequestId().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(transaction);
                    }
                    else if(transaction.getTransId().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(transaction);
                    }
                }
            }
            // A single full refresh follows, because the kept rows may now sit at different
            // positions.
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    public void bindItem(TransactionViewHolder holder, int position)
    {
        try
        {
            // Each label is a fixed prefix joined to the item's value, for example "Recharge
            // Amount : " followed by the amount.
            if(items.size() > 0 && items != null)
            {
                holder.providerView.setText("Provider Name : " + items.get(position).getProviderName());
                holder.mobileView.setText("Mobile Number : "+ items.get(position).getMobileNumber());
                holder.amountView.setText("Recharge Amount : " + items.get(position).getAmount());
                holder.opTransIdView.setText("OP Trans. ID : " + items.get(position).getOpTransId());
                holder.statusView.setText("Transaction Status : " + items.get(position).getStatus());
                holder.reqIdView.setText("Req. ID : " + items.get(position).getRequestId());
                holder.transIdView.setText("Trans. ID : " + items.get(position).getTransId());
                try
                {
                    // The branch depends on the session's API token, not on the time value. A time
                    // that fails to parse still falls back to the raw value through the catch
                    // below.
                    if(!session.getApiToken().equals("null"))
                    {
                        // The input pattern has no zone, and both formats use the default locale
                        // and time zone, so only the layout of the time changes.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = inputFormat.parse(items.get(position).getTime());
                        SimpleDateFormat outputFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.timeView.setText("Time : "+ outputFormat.format(date));
                    }
                    else
                    {
                        holder.timeView.setText("Time : "+ items.get(position).getTime());
                    }
                }
                catch (Exception e)
                {
                    // The raw time is shown so that the row never leaves its time field unset
                    // after an error.
                    holder.timeView.setText("Time : "+ items.get(position).getTime());
                    AppLogger.getInstance().setTag(TAG);
                    AppLogger.getInstance().logError(e);
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
}
