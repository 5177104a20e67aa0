/*
 * Shows the current user's payment requests in a RecyclerView backed by the shared
 * AppData.paymentRequests list. loadRequests posts the session token and the "all" request type to
 * the payment request URL, and ApiClient calls back into onResult, which rebinds the list or shows
 * a warning. Pull-to-refresh and any action reported by the adapter both call loadRequests again.
 * While the fragment lives, it is also reachable through a static field in AppConstants.
 */
package app.electricity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;

import app.api.ApiClient;
import app.ui.RequestAdapter;
import config.AppConstants;
import common.NetworkHelper;
import logging.AppLogger;
import listener.RequestActionListener;
import listener.ResponseListener;
import data.AppData;
import dialog.MessageDialog;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own network response listener and its own row action listener.
 */
public class PaymentRequestFragment extends Fragment implements ResponseListener, RequestActionListener {
    public static final String TAG = "PaymentRequestFragment";
    /**
     * Set in onAttach when the context is an Activity, then set again in onCreate. loadRequests
     * and the dialogs use it.
     */
    public Activity activity = null;
    public SessionManager session;
    /**
     * Both point at this fragment. They are handed to the adapter and to ApiClient so that
     * callbacks land in onAction and onResult.
     */
    public RequestActionListener clickListener;
    public ResponseListener responseListener;
    public SwipeRefreshLayout swipeRefresh;
    public View rootView;
    public RecyclerView requestList;

    public PaymentRequestFragment() {
        // Required empty public constructor
    }

    /**
     * Ignores the message, tag and type it receives and reloads the whole list.
     */
    @Override
    public void onAction(String message, String requestTag, String requestType) {
        loadRequests();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new SessionManager(getActivity());
        responseListener = this;
        clickListener = this;
        // Publishes this instance through a static field, so other code can reach the fragment
        // while it lives; onDetach clears it.
        AppConstants.paymentRequestFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RequestAdapter adapter;
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // rootView is kept in a field because onResult looks up the list inside it again.
        rootView = inflater.inflate(R.layout.fragment_paymentrequest_my, container, false);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        requestList = rootView.findViewById(R.id.activity_listview);

        // The adapter is bound to whatever the shared list holds now, which may be empty or from
        // an earlier load. The fresh result arrives later through onResult.
        adapter = new RequestAdapter(getActivity(), AppData.paymentRequests, clickListener);
        requestList.setHasFixedSize(true);
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
        requestList.setLayoutManager(lLayout);
        requestList.setItemAnimator(new DefaultItemAnimator());
        requestList.setAdapter(adapter);

        try {
            // The first load starts as soon as the view exists. The refresh listener is registered
            // afterwards and also calls loadRequests.
            loadRequests();

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadRequests();
                }
            });
        } catch (Exception e) {
            // Stops any running refresh spinner if the setup above throws, so it does not keep
            // spinning.
            swipeRefresh.setRefreshing(false);

            AppLogger.getInstance().logError(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static reference only if it still points at this instance, so a newer
        // fragment that has registered itself keeps its reference.
        if (AppConstants.paymentRequestFragment == this) {
            AppConstants.paymentRequestFragment = null;
        }
    }

    /**
     * Asks for all request types for the current user, and the response is delivered to
     * onResult. Offline, no request is sent.
     */
    public void loadRequests() {
        try {
            if (NetworkHelper.connectivity.isConnected(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                // The request carries only the API token and the type constant asking for every
                // request type.
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.PARAM_REQUEST_TYPE, AppConstants.REQUEST_TYPE_ALL);

                // The response comes back through responseListener, that is, this fragment's
                // onResult.
                ApiClient.getInstance(activity).sendRequest(responseListener, AppConstants.PAYMENT_REQUEST_URL, params);
            } else {
                // When offline, no request is sent. The spinner is stopped and a network warning
                // is shown instead.
                swipeRefresh.setRefreshing(false);

                new MessageDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handling request response
     */
    @Override
    public void onResult(String res, String msg) {
        RequestAdapter adapter;
        try {
            // Checked for null because onResult may arrive when the view fields are not set.
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);

            // "REQ" and "ELSE" are handled the same way. The view is looked up again and a new
            // adapter is bound to whatever AppData.paymentRequests holds now.
            if (res.equals("REQ")) {
                requestList = rootView.findViewById(R.id.activity_listview);

                adapter = new RequestAdapter(getActivity(), AppData.paymentRequests, clickListener);
                requestList.setHasFixedSize(true);
                LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
                requestList.setLayoutManager(lLayout);
                requestList.setItemAnimator(new DefaultItemAnimator());
                requestList.setAdapter(adapter);

            } else if (res.equals("ERROR")) {
                // "ERROR" shows the message text that came with the response.
                new MessageDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .show();

            } else if (res.equals("ELSE")) {
                requestList = rootView.findViewById(R.id.activity_listview);

                adapter = new RequestAdapter(getActivity(), AppData.paymentRequests, clickListener);
                requestList.setHasFixedSize(true);
                LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
                requestList.setLayoutManager(lLayout);
                requestList.setItemAnimator(new DefaultItemAnimator());
                requestList.setAdapter(adapter);

            } else {
                // Any other result code shows the generic server warning.
                new MessageDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().logError(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
