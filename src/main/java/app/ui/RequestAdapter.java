/*
 * Binds a list of RequestItem to list_request rows and lets the user confirm an accept or a reject
 * on each row. A confirmed accept stores the row's id in pendingId and posts through AcceptApi,
 * and a confirmed reject posts through TransferApi. Both pass this adapter as the
 * ResponseListener, so every reply reaches onResult. onResult hides the progress dialog, and on a
 * CRDR result it posts the credit step with pendingId through ResultHandler, whose reply also
 * comes back to onResult. items is the shown list and filter changes it in place, drawing matches
 * from fullList, a copy taken at construction.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;

import app.api.AcceptApi;
import app.api.ResultHandler;
import app.api.TransferApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import config.AppConstants;
import common.NetworkHelper;
import logging.AppLogger;
import listener.RequestActionListener;
import listener.ResponseListener;
import model.RequestItem;
import dialog.MessageDialog;
import session.SessionManager;

/**
 * Recycler view adapter listing requests, each with accept and reject actions.
 * A progress dialog is shown while a request is being posted, and a filter method
 * narrows the list for search.
 */
public class RequestAdapter extends RecyclerView.Adapter implements ResponseListener
{
    /**
     * Set as the shared AppLogger's tag just before each error is logged, so logged errors carry
     * this adapter's name.
     */
    public static final String LOG_TAG = "RequestAdapter";
    /**
     * This is the caller's own list object and not a copy, so filter's clear and refill also
     * change the list the caller holds.
     */
    public List<RequestItem> items;//List of RequestItem class
    public LayoutInflater inflater;
    /**
     * Always this adapter, set in the constructor; each post passes it so that replies arrive at
     * onResult.
     */
    public ResponseListener responseCallback;
    /**
     * May be null; onResult checks it before each call.
     */
    public RequestActionListener actionListener;

    /**
     * Built once, not cancelable by the user, and reused by all three posts; each post shows it
     * when online and onResult hides it.
     */
    public ProgressDialog progressDialog;
    public final Context context;
    /**
     * Filled once in the constructor, so items added to the caller's list later are not searched
     * by filter.
     */
    public List<RequestItem> fullList; //Source list for the search filter
    public List<RequestItem> backupList;//Copy of the initial list
    /**
     * Read by onResult on a CRDR result; when it is null, "0" is sent as the id instead.
     */
    public String pendingId = null;//ID of the request being accepted
    public SessionManager session;
    public int filterMode = 0;
    //Constructor
    public RequestAdapter(Context ctx, List<RequestItem> data, RequestActionListener listener)
    {
        // The same context is used for the session, the progress dialog, the inflater and every
        // message dialog.
        this.context = ctx;
        this.items = data;
        responseCallback = this;
        actionListener = listener;
        session = new SessionManager(ctx);
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The copy is taken before any filtering, because filter clears items and then needs an
        // untouched source to refill it from.
        fullList = new ArrayList<>();
        fullList.addAll(items);

        backupList =new ArrayList<>();
        backupList.addAll(items);

    }
    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflating each row from the layout list_request.xml
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_request, parent, false);
        // Each holder registers its own accept and reject click listeners in its constructor, so
        // no extra wiring happens here.
        return new RequestViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever returns a RequestViewHolder.
        bindItem((RequestViewHolder) holder,position);
    }

    /**
     * Returns total count of the recycler view list.
     * @return number of items currently shown
     */
    @Override
    public int getItemCount()
    {
        // The count follows items, so after a filter only the matching requests are counted and
        // bound.
        return items.size();
    }

    /**
     * Fills the row with the request's details. The request time is reformatted
     * from 'yyyy-MM-dd'T'HH:mm:ss' into a more readable form; if it is "null" or
     * cannot be parsed, the raw value is shown instead.
     * @param holder row to fill
     * @param position index of the request in the list
     */
    public void bindItem(RequestViewHolder holder, int position)
    {
        try
        {
            // Each label is a fixed prefix joined to the item's value; for example an amount of
            // 500 shows as "Amount : 500".
            if(items.size() > 0 && items != null)
            {
                holder.userNameView.setText("User Name : " + items.get(position).getUserName());
                holder.nameView.setText("Name : "+ items.get(position).getName());
                holder.modeView.setText("Payment Mode : " + items.get(position).getPaymentMode());
                holder.amountView.setText("Amount : " + items.get(position).getAmount());
                holder.typeView.setText("Type : " + items.get(position).getType());
                holder.bankView.setText("Bank : " + items.get(position).getBankName());
                holder.accountView.setText("Account No. : " + items.get(position).getAccountNumber());

                try
                {
                    // Only the literal text "null" skips parsing. A real null makes equals throw,
                    // and the catch below then shows "Time : null" through string joining.
                    if(!items.get(position).getTime().equals("null"))
                    {
                        // Both formats use the default locale and time zone, and the input carries
                        // no zone, so the time of day is unchanged. Only the layout changes, to a
                        // short day name, the day, the full month name, the year and the time.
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
                    // A time that does not match the input pattern is shown raw, so the row still
                    // displays something.
                    holder.timeView.setText("Time : "+ items.get(position).getTime());
                    AppLogger.getInstance().setTag(LOG_TAG);
                    AppLogger.getInstance().logError(e);
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // An exception here stops filling at that point, so fields set earlier keep their new
            // text and later fields keep whatever the recycled row held before.
            AppLogger.getInstance().setTag(LOG_TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    /**
     * Handles the result of a posted request.
     * "CRDR": posts the credit step for the pending request (or "0" if none) and shows the message.
     * "ACCEPT": notifies the action listener.
     * "REJECT": notifies the action listener and shows the message.
     * Anything else is shown as an error message.
     * @param result result code
     * @param message message to show
     */
    @Override
    public void onResult(String result, String message)
    {
        try
        {
            // The dialog is hidden first for every result code, including the ones that only show
            // a message, so the screen never stays blocked after a reply.
            hideProgress();
            // A null result makes equals throw; the catch only logs it, and the progress dialog
            // has already been hidden.
            if(result.equals("CRDR"))
            {
                if(pendingId!=null)
                {
                    // The credit step sends status "1" with the id of the last confirmed accept;
                    // reject posts send "2". postCredit shows the progress dialog again until its
                    // own reply comes back here.
                    postCredit(pendingId,"1");
                }
                else
                {
                    postCredit("0","1");
                }
                // This success message appears right after the credit post is sent, before that
                // post's reply arrives.
                new MessageDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
            }
            else if(result.equals("ACCEPT")){
                // The listener always receives three nulls here, so it cannot rely on its
                // arguments to tell which request changed.
                if(actionListener!=null)
                    actionListener.onAction(null,null,null);
            }
            else if(result.equals("REJECT")){
                if(actionListener!=null)
                    actionListener.onAction(null,null,null);
                new MessageDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
            }
            else if(result.equals("FAILED"))
            {
                // FAILED, ERROR and any unknown code all lead to the same warning dialog, with the
                // server's message as its text.
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
            else if(result.equals("ERROR"))
            {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
            else
            {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(LOG_TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    /**
     * Filters the shown list to the requests whose fields contain the given text.
     * An empty text restores the full list.
     */
    public void filter(String Text)
    {
        try
        {
            // Lowercasing happens before items is cleared, so a null Text throws here and leaves
            // the shown list unchanged.
            String charText = Text.toLowerCase(Locale.getDefault());
            // The list is emptied and rebuilt on every call, so each search starts again from
            // fullList instead of narrowing the previous result.
            items.clear();
            if(charText.length() == 0)
            {
                items.addAll(fullList);
            }
            else
            {
                // Both sides are lowercased in the default locale and matched as substrings. For
                // example, the query "Cent" becomes "cent" and matches the bank name "Central",
                // and "50" matches an amount of "1500". The else-if chain adds each request at
                // most once, even when several of its fields match.
                for(RequestItem rq : fullList)
                {
                    if(rq.getAmount().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(rq);
                    }
                    else if(rq.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(rq);
                    }
                    else if(rq.getType().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(rq);
                    }
                    else if(rq.getBankName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(rq);
                    }
                    else if(rq.getUserName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(rq);
                    }
                    else if(rq.getName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        items.add(rq);
                    }
                }
            }
            // One full refresh follows the rebuild, because the positions of rows that were kept
            // may have shifted.
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(LOG_TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    /**
     * Holds the views of one row of list_request.xml and handles its accept and reject buttons.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * All views are looked up once per holder, so bindItem only sets their text.
         */
        public TextView userNameView;
        public TextView nameView;
        public TextView amountView;
        public TextView modeView;
        public TextView typeView;
        public TextView timeView;
        public TextView bankView;
        public TextView accountView;
        public TextView acceptButton = null;
        public TextView rejectButton = null;
        public RequestViewHolder(View itemView)
        {
            super(itemView);
            userNameView = itemView.findViewById(R.id.username);
            nameView = itemView.findViewById(R.id.name);
            amountView = itemView.findViewById(R.id.amt);
            modeView = itemView.findViewById(R.id.mode);
            typeView = itemView.findViewById(R.id.type);
            timeView = itemView.findViewById(R.id.time);
            bankView = itemView.findViewById(R.id.bank);
            accountView = itemView.findViewById(R.id.accountnumber);

            // The two button fields keep references to the buttons, while the listeners below are
            // attached through separate lookups of the same ids, with the holder itself as the
            // listener.
            acceptButton = itemView.findViewById(R.id.accept);
            rejectButton = itemView.findViewById(R.id.reject);

            itemView.findViewById(R.id.accept).setOnClickListener(this);
            itemView.findViewById(R.id.reject).setOnClickListener(this);
        }
        @Override
        public void onClick(View v)
        {

            try
            {
                switch (v.getId())
                {
                    // Tapping accept only opens a confirmation dialog; nothing is posted unless
                    // the positive button is pressed.
                    case R.id.accept:
                        //Do the ACCEPT transaction working here
                        new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitle(context.getResources().getString(R.string.are))
                                .setMessage(context.getResources().getString(R.string.accept_my))
                                .setNegativeButton(context.getResources().getString(R.string.no))
                                .setPositiveButton(context.getResources().getString(R.string.yes))
                                .setCancelable(true)
                                .setNegativeListener(new MessageDialog.ButtonClickListener()
                                {
                                    @Override
                                    public void onClick(MessageDialog dialog)
                                    {
                                        // Cancelling only closes the dialog, and pendingId is left
                                        // as it was.
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveListener(new MessageDialog.ButtonClickListener()
                                {
                                    @Override
                                    public void onClick(MessageDialog dialog)
                                    {
                                        dialog.dismiss();
                                        // The row's position is read when the user confirms, not
                                        // when the button was tapped, so it points into items as
                                        // it is at that moment, including after a filter.
                                        // pendingId is stored before posting because a later CRDR
                                        // result needs it.
                                        setPendingId(items.get(getAdapterPosition()).getId());

                                        // "Accept" is passed as use, which postAccept sends under
                                        // PARAM_NUMBER. The branch goes under KEY_BANK and
                                        // the type under KEY_EXTRA_3.
                                        submitAccept(items.get(getAdapterPosition()).getUserName(),items.get(getAdapterPosition()).getAmount(),"Accept",items.get(getAdapterPosition()).getBranch(),items.get(getAdapterPosition()).getType());
                                    }
                                })
                                .show();
                        break;
                    // A reject sends the row's id with status "2" and does not touch pendingId.
                    case R.id.reject:
                        //Do the REJECT transaction working here
                        new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitle(context.getResources().getString(R.string.are))
                                .setMessage(context.getResources().getString(R.string.reject_my))
                                .setNegativeButton(context.getResources().getString(R.string.no))
                                .setPositiveButton(context.getResources().getString(R.string.yes))
                                .setCancelable(true)
                                .setNegativeListener(new MessageDialog.ButtonClickListener()
                                {
                                    @Override
                                    public void onClick(MessageDialog dialog)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveListener(new MessageDialog.ButtonClickListener()
                                {
                                    @Override
                                    public void onClick(MessageDialog dialog)
                                    {
                                        dialog.dismiss();
                                        // As with accept, the position is read at confirm time
                                        // from the current items list.
                                        submitReject(items.get(getAdapterPosition()).getId(),"2");
                                    }
                                })
                                .show();
                        break;
                }
            }
            catch (Exception e)
            {
                AppLogger.getInstance().setTag(LOG_TAG);
                AppLogger.getInstance().logError(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Passes its arguments straight to postReject; the only public entry point used by the row
     * buttons.
     */
    public void submitReject(String id, String status) {
        postReject(id,status);
    }
    /**
     * Passes its arguments straight to postAccept in the same order.
     */
    public void submitAccept(String uname,String amount,String use,String branch,String type) {
        postAccept(uname,amount,use,branch,type);
    }
    /**
     * Overwrites any id left from an earlier accept, so a CRDR result always uses the latest
     * confirmed accept.
     */
    private void setPendingId(String id){
        pendingId = id;
    }
    /**
     * Function for showing the transfer progress and the message.
     */
    private void showProgress()
    {
        // Guarded so that calling it while the dialog is already visible does not show it twice.
        if(!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }
    /**
     * Function for hiding the transfer progress.
     */
    private void hideProgress()
    {
        // Guarded because onResult calls it for every reply, even when the dialog is no longer
        // showing.
        if(progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
    /**
     * Posts the credit step through ResultHandler under TRANSFER_URL, with the request id as
     * KEY_EXTRA_1, the status as KEY_EXTRA_2 and the session's user id. When offline, nothing is sent
     * and no progress is shown; only a network message appears.
     */
    public final void postCredit(String id, String status)
    {
        try
        {
            // When offline, the request is not built and the progress dialog is not shown, so
            // onResult is never called for this attempt.
            if(NetworkHelper.connectivity.isConnected(context))
            {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The token is the session's API token. The action key uses the same
                // ACTION_REQUEST value in all three posts.
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_EXTRA_1, id);
                params.put(AppConstants.KEY_EXTRA_2, status);
                params.put(AppConstants.KEY_ACTION, AppConstants.ACTION_REQUEST);
                // The reply is delivered through responseCallback to this adapter's onResult.
                ResultHandler.getInstance(this.context).requestResult(responseCallback, AppConstants.TRANSFER_URL, params);
            }
            else
            {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(LOG_TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    /**
     * Posts an accept through AcceptApi under ACCEPT_URL. Its result reaches onResult, where
     * ACCEPT notifies the listener and CRDR starts the credit step. When offline, only a network
     * message is shown.
     */
    public final void postAccept(String uname,String amount,String use,String branch,String type)
    {
        try
        {
            // The connectivity check comes first, so going offline shows only the network message
            // and leaves pendingId set for a later attempt.
            if(NetworkHelper.connectivity.isConnected(context))
            {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_NAME, uname);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_BANK, branch);
                // The use argument is sent under PARAM_NUMBER and the type under KEY_EXTRA_3; the
                // row's button always passes "Accept" as use.
                params.put(AppConstants.PARAM_NUMBER, use);
                params.put(AppConstants.KEY_EXTRA_3, type);
                params.put(AppConstants.KEY_ACTION, AppConstants.ACTION_REQUEST);
                // A CRDR reply to this post triggers postCredit from onResult, so one confirmed
                // accept can lead to two server calls.
                AcceptApi.getInstance(this.context).requestResult(responseCallback, AppConstants.ACCEPT_URL, params);
            }
            else
            {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(LOG_TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
    /**
     * Posts a reject through TransferApi under TRANSFER_URL, with the same id and status keys
     * as postCredit. A REJECT result notifies the listener and shows a message.
     */
    public final void postReject(String id, String status)
    {
        try
        {
            // The structure matches postCredit, but the request goes through TransferApi instead
            // of ResultHandler, to the same URL.
            if(NetworkHelper.connectivity.isConnected(context))
            {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_EXTRA_1, id);
                params.put(AppConstants.KEY_EXTRA_2, status);
                params.put(AppConstants.KEY_ACTION, AppConstants.ACTION_REQUEST);
                // An offline attempt never reaches this line, so the listener is only notified
                // after a REJECT reply.
                TransferApi.getInstance(this.context).requestResult(responseCallback, AppConstants.TRANSFER_URL, params);
            }
            else
            {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e)
        {
            AppLogger.getInstance().setTag(LOG_TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
}
