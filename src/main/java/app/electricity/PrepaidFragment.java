/*
 * Prepaid mobile recharge screen: the user enters or picks a number, chooses an operator and an
 * amount, confirms, and a recharge request is sent whose outcome comes back through
 * onRechargeResult. Typing the fourth digit of the number, or picking a contact, sends an operator
 * lookup whose answer arrives in onResult and moves the detected operator to the top of the
 * spinner. Choosing an operator recomputes operatorKey and, through updatePlanDetails, the plan
 * code, circle name, plan URL and offer text, which decide whether the browse-plan and offer
 * buttons show. Those buttons open PlanActivity, and a chosen plan's amount returns through
 * fillAmount. The fragment registers itself in AppConstants.prepaidFragment from onCreate until
 * onDetach, and all three listener fields point back to this same instance.
 */
package app.electricity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.sellania.R;
import com.sellania.config.CommonCustomDialog;
import com.sellania.plan.activity.PlanActivity;

import app.api.RechargeRequester;
import app.api.ServiceRequester;
import app.ui.ImageSpinnerAdapter;

import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import logging.AppLogger;

import listener.RechargeResultListener;
import listener.ResponseListener;

import model.OperatorItem;
import model.RechargeResponse;

import data.AppData;

import plan.PlanInfo;

import event.AmountFillListener;

import dialog.MessageDialog;

import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrepaidFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeResultListener, AmountFillListener {
	/**
	 * Tag passed to AppLogger before each logged exception so the log shows which screen failed.
	 */
	public static final String logTag="PrepaidFragment";
    public EditText numberEdit;

    public Spinner operatorSpinner;
    public SessionManager session;
    public TextInputLayout numberLayout,amountLayout;
    /**
     * selectedOperator is the display value of the current spinner item, and operatorKey is the
     * code sent with the recharge. operatorPlaceholder is the text of the first spinner item,
     * which validateOperator rejects.
     */
    public String selectedOperator,operatorKey,operatorPlaceholder="--Select Operator--",serviceType="Prepaid",connectionType ="MOBILE";
    public View rootView;
    public BillHelper operatorHelper;
    public CoordinatorLayout coordinatorLayout;
    public EditText amountEdit;
    public ResponseListener responseListener;
    public RechargeResultListener rechargeListener;
    public TextView marqueeText;
    /**
     * Holds OperatorItem entries; index 0 is the placeholder until onResult puts a detected
     * operator there instead.
     */
    public ArrayList operatorList;
    public ProgressDialog progressDialog;
    public AmountFillListener amountFillListener;
    public List plans;
    /**
     * Filled by updatePlanDetails from the session's plan JSON; planCode and planName are also
     * sent as the operator and circle extras to PlanActivity.
     */
    public String planCode="",planName="",browsePlanUrl="",rofferText="";
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens; focusView switches this to
		// always-visible when a field needs input.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		// The requesters call back through these fields, so lookup answers reach onResult,
		// recharge answers reach onRechargeResult, and plan amounts reach fillAmount, all on this
		// instance.
		responseListener=this;
		rechargeListener=this;
		amountFillListener=this;
		// The static field points at the most recently created instance until onDetach clears it.
		AppConstants.prepaidFragment=this;
		session=new SessionManager(getActivity());
		operatorHelper=new BillHelper(getActivity());
		progressDialog=new ProgressDialog(getActivity());
		// The dialog cannot be dismissed by the user; only hideProgress closes it, which runs in
		// onRechargeResult.
		progressDialog.setCancelable(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the static reference only if it still points here, so detaching an older instance
		// does not erase a newer one.
		if (AppConstants.prepaidFragment == this) {
			AppConstants.prepaidFragment = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		rootView = inflater.inflate(R.layout.fragment_prepaid, container, false);
		coordinatorLayout=rootView.findViewById(R.id.coordinatorprepaid);
		numberLayout=rootView.findViewById(R.id.input_layout_prepaidnumber);
		amountLayout=rootView.findViewById(R.id.input_layout_amount);
		numberEdit=rootView.findViewById(R.id.input_prepaidnumber);
        amountEdit=rootView.findViewById(R.id.input_amount);
		operatorSpinner=rootView.findViewById(R.id.operator);
        // Builds the operator list before the selection listener is attached, and the listener
        // reads operatorList by position.
        populateOperatorSpinner();
		operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		        try{
		    		// The position indexes operatorList directly, so the adapter must have been
		    		// built from this same list.
		    		selectedOperator=((OperatorItem)operatorList.get(position)).getValue();
		            if(operatorList !=null) {
		                operatorKey = operatorHelper.getOperatorCode(getActivity(),selectedOperator,serviceType);
		            } else {
		                operatorKey = operatorHelper.getOperatorCode(getActivity(),selectedOperator);}
		            // Plan details are cleared before the lookup. If no plan matches the new key,
		            // updatePlanDetails then sees empty values and hides both plan buttons.
		            planCode="";
		            planName="";
		            updatePlanDetails(operatorKey);
		        }catch (Exception e){
		        	AppLogger.getInstance().logMessage(logTag);
		    		AppLogger.getInstance().logException(e);
		    		e.printStackTrace();
		        }
		    }
		    @Override
		    public void onNothingSelected(AdapterView parent) {}
		});
		try {
			numberEdit.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_contacts, 0);
			numberEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Index 2 of getCompoundDrawables is the right drawable, the contacts icon set
					// just above.
					final int DRAWABLE_RIGHT = 2;
					if(event.getAction() == MotionEvent.ACTION_UP) {
						// A release that lands within the icon's width from the field's right edge
						// counts as a tap on the icon and opens the contact picker.
						if(event.getRawX() >= (numberEdit.getRight() - numberEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
							Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
							// Request code 1 is the value onActivityResult checks to read the
							// picked contact.
							startActivityForResult(intent, 1);
							// Clearing the number sets its length to 0, so the watcher rebuilds
							// the full operator list before the picked number arrives.
							numberEdit.setText("");
							amountEdit.setText("");
							return true;
						}
					}
					return false;
				}
			});
		} catch (Exception e) {
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
		marqueeText=rootView.findViewById(R.id.marqueetext);
		// The marquee text from the session is parsed as HTML, and selecting the view starts the
		// scroll.
		marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
		marqueeText.setSelected(true);
		rootView.findViewById(R.id.recharge).setOnClickListener(this);
		rootView.findViewById(R.id.cancel).setOnClickListener(this);
		rootView.findViewById(R.id.mdi_browseplan).setOnClickListener(this);
		rootView.findViewById(R.id.mdi_roffer).setOnClickListener(this);
		// The watcher is added last, so text set earlier in this method does not trigger a lookup.
		numberEdit.addTextChangedListener(new PrepaidNumberWatcher(numberEdit));
		return rootView;
	}
	
	/**
	 * Parses the plans JSON each time it is called, then copies the fields of the entry whose code
	 * equals opkey. The loop does not break, so if several entries share a code, the last one
	 * wins.
	 */
	public final void updatePlanDetails(String opkey) {
		try{
			plans=new ArrayList<>();
				// A stored string of one character or less counts as no plans, and the list stays
				// empty.
				if(session.getPlansJson().length()>1) {
					JSONArray arraydata=new JSONArray(session.getPlansJson());
					for(int i=0;i<arraydata.length();i++){
						JSONObject objectdata=arraydata.getJSONObject(i);
						PlanInfo planInfo=new PlanInfo();
						planInfo.setOperator(objectdata.getString("operator"));
						planInfo.setCode(objectdata.getString("code"));
						planInfo.setSimple(objectdata.getString("simple"));
						planInfo.setRoffer(objectdata.getString("roffer"));
						plans.add(planInfo);
					}
				}
				if(plans.size()>0 && plans!=null) {
					for(int i=0;i<plans.size();i++){
						if(((PlanInfo)plans.get(i)).getCode().equals(opkey)){
							planName=((PlanInfo)plans.get(i)).getOperator();
							planCode=((PlanInfo)plans.get(i)).getCode();
							browsePlanUrl=((PlanInfo)plans.get(i)).getSimple();
							rofferText=((PlanInfo)plans.get(i)).getRoffer();
						}
					}
					// Both buttons depend on a match: the browse-plan button shows only with a
					// non-empty URL, and the offer button only with non-empty offer text.
					if(planCode.length()>0 && planName.length()>0) {
						if(browsePlanUrl.length()>0) {
							rootView.findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
						}else{
							rootView.findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
						}
						if(rofferText.length()>0) {
							rootView.findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
						}else{
							rootView.findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
						}
					}else{
						rootView.findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
						rootView.findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
					}
				}else{
					planCode="";
					planName="";
				}
		}catch (Exception e){e.printStackTrace();
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);}
	}
	
	/**
	 * Rebuilds the list with the placeholder at index 0, followed by every operator whose service
	 * type is "Prepaid" and whose enabled flag is "true", in AppData order. For example, three
	 * operators with only the first and third enabled give [placeholder, first, third].
	 */
	private void populateOperatorSpinner() {
		try{
			int j=1;
			if(AppData.operators !=null && AppData.operators.size()>0) {
	            operatorList = new ArrayList<OperatorItem>();
	            operatorList.add(0, new OperatorItem(operatorPlaceholder,""));
	            for(int i=0;i<AppData.operators.size();i++) {
	                if(AppData.operators.get(i).getServiceType().equals("Prepaid") && AppData.operators.get(i).getEnabled().equals("true")){
	                    operatorList.add(j, new OperatorItem(AppData.operators.get(i).getName(),AppData.operators.get(i).getLabel()));
	                    // j always equals the current list size, so each add appends to the end.
	                    j++;
	                }
	            }
	            ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(getActivity(),R.id.txt, operatorList);
	            operatorSpinner.setAdapter(adapter);
			}else{
	            operatorList = new ArrayList<OperatorItem>();
	            operatorList.add(0, new OperatorItem(operatorPlaceholder,""));}
		}catch(Exception e){
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();}
	}
	
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.cancel:
				numberEdit.setText("");
				amountEdit.setText("");
                // Rebuilding the spinner drops any operator moved to the top by a lookup.
                populateOperatorSpinner();
				break;
			case  R.id.recharge:
				// Checks run in order and stop at the first failure, so only one error is shown:
				// number first, then amount, then operator.
				if (!validateNumber() || !validateAmount() || !validateOperator()) {}else{
					new MessageDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
		            .setTitle(selectedOperator)
		            .setMessage(numberEdit.getText().toString().trim()+" = "+amountEdit.getText().toString().trim())
		            .setNegativeText(getActivity().getString(R.string.cancel))
		            .setPositiveText(getActivity().getString(R.string.confirm))
		            .showCancelButton(true)
		            .setNegativeListener(new MessageDialog.ButtonClickListener() {
		                @Override
		                public void onClick(MessageDialog dialog) {
		                    dialog.dismiss();

		                }
		            })
		            .setPositiveListener(new MessageDialog.ButtonClickListener() {
		                @Override
		                public void onClick(MessageDialog dialog) {
		                    dialog.dismiss();
		                    // The values are read again when the user confirms, and the two extra
		                    // fields are sent empty.
		                    sendRechargeRequest(numberEdit.getText().toString().trim(),amountEdit.getText().toString().trim(),operatorKey,"","");

		                }
		            }).show();
				}
				break;
				case  R.id.mdi_browseplan:
					try {
						// Only the number must be valid here. Operator and circle come from
						// whatever updatePlanDetails last stored, possibly empty.
						if (!validateNumber()) {} else {
							Intent _intent_browseplan = new Intent(getActivity(), PlanActivity.class);
							_intent_browseplan.putExtra(AppConstants.INTENT_CATEGORY,AppConstants.SERVICE_TYPE_PREPAID);
							_intent_browseplan.putExtra(AppConstants.INTENT_PLAN_TYPE,AppConstants.PLAN_TYPE_SIMPLE);
							_intent_browseplan.putExtra(AppConstants.INTENT_OPERATOR, planCode);
							_intent_browseplan.putExtra(AppConstants.INTENT_CIRCLE, planName);
							_intent_browseplan.putExtra(AppConstants.INTENT_NUMBER, numberEdit.getText().toString().trim());
							getActivity().startActivity(_intent_browseplan);
							getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
						}
						// The keyboard is hidden whether or not the plan screen opened.
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
						getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					} catch (Exception e) {
						e.printStackTrace();
						AppLogger.getInstance().logMessage(logTag + "  mdi_clipboard_account");
						AppLogger.getInstance().logException(e);
					}
					break;
					// Same as the browse-plan branch, but it asks PlanActivity for the offer plan
					// type.
					case  R.id.mdi_roffer:
						try {
							if (!validateNumber()) {} else {
								Intent _intent = new Intent(getActivity(), PlanActivity.class);
								_intent.putExtra(AppConstants.INTENT_CATEGORY,AppConstants.SERVICE_TYPE_PREPAID);
								_intent.putExtra(AppConstants.INTENT_PLAN_TYPE,AppConstants.PLAN_TYPE_ROFFER);
								_intent.putExtra(AppConstants.INTENT_OPERATOR, planCode);
								_intent.putExtra(AppConstants.INTENT_CIRCLE, planName);
								_intent.putExtra(AppConstants.INTENT_NUMBER, numberEdit.getText().toString().trim());
								getActivity().startActivity(_intent);
								getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
							}
							InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
							getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						} catch (Exception e) {
							e.printStackTrace();
							AppLogger.getInstance().logMessage(logTag + "  mdi_clipboard_account");
							AppLogger.getInstance().logException(e);
						}
					break;
			}
		}catch (Exception e){
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The connectivity check comes first. When offline, a warning dialog appears and the progress
	 * dialog is never shown, so nothing waits for a result.
	 */
	private void sendRechargeRequest(String number,String amount,String operator,String fieldOne,String fieldTwo) {
		try{

			
			if (NetworkHelper.connectivity.isConnected(getActivity())) {
				progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
				// Shown before the request is sent and dismissed only by onRechargeResult. Since
				// the dialog cannot be cancelled, the screen stays blocked until that callback
				// runs.
				showProgress();
				Map<String, String> rechargeParams = new HashMap<>();
				rechargeParams.put(AppConstants.KEY_TOKEN, session.getApiToken());
				rechargeParams.put(AppConstants.PARAM_NUMBER, number);
				rechargeParams.put(AppConstants.KEY_OPERATOR_CODE, operator);
				rechargeParams.put(AppConstants.KEY_AMOUNT, amount);
				rechargeParams.put(AppConstants.KEY_EXTRA_1, fieldOne);
				rechargeParams.put(AppConstants.KEY_EXTRA_2, fieldTwo);
				// The connection type is always the prepaid service constant, whatever is in the
				// connectionType field.
				rechargeParams.put(AppConstants.KEY_CONNECTION_TYPE, AppConstants.SERVICE_TYPE_PREPAID);
				// This fragment is the listener; the progress dialog stays up until
				// onRechargeResult runs.
				RechargeRequester.getInstance(getActivity()).sendRequest(rechargeListener, AppConstants.PREPAID_RECHARGE_URL, rechargeParams);

			} else {
				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
	            .setTitle(getString(R.string.oops))
	            .setMessage(getString(R.string.network_conn))
	            .show();
			}
		}catch (Exception e){
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the number, or its first four digits from the watcher, without a progress dialog. The
	 * answer arrives in onResult through responseListener.
	 */
	private void requestOperatorLookup(String operatorLookupNumber) {
		try{
			
			
			if (NetworkHelper.connectivity.isConnected(getActivity())) {
				Map<String, String> lookupParams = new HashMap<String, String>();
				lookupParams.put(AppConstants.KEY_TOKEN, session.getApiToken());
				lookupParams.put(AppConstants.PARAM_NUMBER, operatorLookupNumber);
				lookupParams.put(AppConstants.KEY_CONNECTION_TYPE, AppConstants.SERVICE_TYPE_PREPAID);
				ServiceRequester.getInstance(getActivity()).makeRequest(responseListener,AppConstants.PREPAID_OPERATOR_URL, lookupParams);
			} else {
				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
	            .setTitle(getString(R.string.oops))
	            .setMessage(getString(R.string.network_conn))
	            .show();
			}
		}catch (Exception e){
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * The keyboard is forced visible only if the view actually took focus.
	 */
	private void focusView(View view) {
		if (view.requestFocus()) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
	}

	private boolean validateOperator() {
		try{
			// Compares against the same text as operatorPlaceholder, so leaving the first spinner
			// item selected fails validation.
			if(selectedOperator.equals("--Select Operator--")) {
		          new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
		          .setTitle(getActivity().getResources().getString(R.string.oops))
		          .setMessage(getActivity().getResources().getString(R.string.select_op))
		          .show();
		      		return false;
			}else {return true;}
		}catch (Exception e){
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * An amount counts as valid if any non-space text is present. If an exception occurs, the
	 * method returns true.
	 */
	private boolean validateAmount() {
		try{
			if (amountEdit.getText().toString().trim().length()<1) {
				amountLayout.setError(getString(R.string.err_msg_amountp));
				focusView(amountEdit);
				return false;
			}else {
				amountLayout.setErrorEnabled(false);
			}
			return true;
		}catch (Exception e) {
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return true;
		}
	}
	
	/**
	 * After trimming, the number must be at least 10 characters: "" gets the empty-field error,
	 * "987654321" (9 characters) gets the too-short error, and "9876543210" passes. It also
	 * returns true if an exception occurs.
	 */
	private boolean validateNumber() {
		try{
			if (numberEdit.getText().toString().trim().length()<1) {
				numberLayout.setError(getString(R.string.err_msg_numberp));
				focusView(numberEdit);
				return false;
			}
			
			else if (numberEdit.getText().toString().trim().length()<=9) {

					numberLayout.setError(getString(R.string.err_v_msg_numberp));
				focusView(numberEdit);
				return false;
			}
			else {
				numberLayout.setErrorEnabled(false);
			}
			return true;
		}catch (Exception e) {
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Both helpers check isShowing first, so calling either one twice has no further effect.
	 */
	private void hideProgress() {if(progressDialog.isShowing()) progressDialog.dismiss();}
	private void showProgress(){if(!progressDialog.isShowing()) progressDialog.show();}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
	        super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
	            if (resultCode == Activity.RESULT_OK) {
	                Uri contactData = data.getData();
	                Cursor cursor =  getActivity().getContentResolver().query(contactData, null, null, null, null);
	                // The text "null" marks a contact without a number, because it stays unchanged
	                // when the cursor has no first row.
	                String phoneNumber = "null";
	                if (cursor.moveToFirst()) {
	                	phoneNumber = cursor.getString(cursor.getColumnIndex (ContactsContract.CommonDataKinds.Phone.NUMBER));
	                }
	                cursor.close();
					if (!phoneNumber.equals("null")) {
						// Spaces and hyphens are removed before the prefix checks, so "+91
						// 98765-43210" becomes "+919876543210".
						phoneNumber = phoneNumber.replace(" ","").replace("-","");
						// Numbers of 8 characters or fewer are rejected with a toast. Longer ones
						// always have the 4 characters that substring(0,4) needs.
						if (phoneNumber.length()>8) {
							String firstChar=phoneNumber.substring(0,1);
							String firstThreeDigit=phoneNumber.substring(0,3);
							String firstFourDigit=phoneNumber.substring(0,4);
							// A leading 0 is dropped: "09876543210" becomes "9876543210".
							if (firstChar.equals("0")){
									numberEdit.setText(phoneNumber.substring(1));
									requestOperatorLookup(numberEdit.getText().toString().trim());
							}
							else if (firstFourDigit.equals("+910")){
									numberEdit.setText(phoneNumber.substring(4));
									requestOperatorLookup(numberEdit.getText().toString().trim());
							}
							else if (firstThreeDigit.equals("+91")){
									numberEdit.setText(phoneNumber.substring(3));
									requestOperatorLookup(numberEdit.getText().toString().trim());
							}
							else{
								numberEdit.setText(phoneNumber);
								// Setting a number of 10 or more characters does not hit the
								// watcher's length-4 case, so the lookup is sent here explicitly.
								requestOperatorLookup(numberEdit.getText().toString().trim());
							}
	                    }else{Toast.makeText(getActivity(), getString(R.string.err_msg_number_contact) +phoneNumber, Toast.LENGTH_LONG).show();}
		        	}
	            }
	        }
		}catch (Exception e) {
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}
		
		/**
		 * Watches the number field: exactly four characters send an operator lookup, and fewer
		 * rebuild the full operator list.
		 */
		public class PrepaidNumberWatcher implements TextWatcher {
	        public View watchedView;
	        public PrepaidNumberWatcher(View view) { watchedView = view;}
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	        public void onTextChanged(CharSequence s, int start, int before,int count) {
	            switch (watchedView.getId()) {
	                case R.id.input_prepaidnumber:
                    try {
                        String number=numberEdit.getText().toString().toLowerCase(Locale.getDefault());
                        // Only the exact length 4 sends a lookup. Typing "9876" sends one, and
                        // further digits send none until the text is cut back below five
                        // characters.
                        if(number.length()==4) {
                            requestOperatorLookup(number);
                        }else if(number.length()<4){
                            // Deleting back under four characters resets the spinner, which undoes
                            // any operator placed first by a lookup.
                            populateOperatorSpinner();
                        }
                    } catch (Exception e) {
                        AppLogger.getInstance().logMessage(logTag);
                        AppLogger.getInstance().logException(e);
                        e.printStackTrace();
                    }
	                    break;
	            }
	        }
	        public void afterTextChanged(Editable editable) {}
	    }

        @Override
        public void fillAmount(String amount, String parameters, String planName) {
            try{
                // A null or empty amount leaves the field unchanged. Otherwise the cursor is moved
                // to the end of the inserted amount.
                if(amount!=null && amount.length()>0){
                    amountEdit.setText(amount);
                    amountEdit.setSelection(amountEdit.length());
                }
            }catch(Exception e){
                e.printStackTrace();
                AppLogger.getInstance().logMessage(logTag);
                AppLogger.getInstance().logException(e);
            }
        }

		@Override
		public void onRechargeResult(String status, String message, RechargeResponse rechargeResponse) {

				 try {
					 // The progress dialog is closed first, before any branch runs, so every
					 // outcome, including an exception later in this method, unblocks the screen.
					 hideProgress();
					 // A reply with status "RECHARGE" and a response object clears the form and
					 // resets the operators before the result dialog is shown.
					 if (status.equals("RECHARGE") && rechargeResponse != null) {
						 numberEdit.setText("");
					 	 amountEdit.setText("");
						 populateOperatorSpinner();

						 // SUCCESS, PENDING and FAILED each save the transaction id as the
						 // reference. Any other status shows an error dialog without saving it.
						 if (rechargeResponse.getStatus().equals("SUCCESS")) {
							 session.saveReferenceId(rechargeResponse.getTransactionId());
							 new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
									 .setTitle(CommonCustomDialog.titleFor(getActivity(), rechargeResponse.getStatusText()))
									 .setMessage(rechargeResponse.getMessage())
									 .show();
						 }else if (rechargeResponse.getStatus().equals("PENDING")) {
							 session.saveReferenceId(rechargeResponse.getTransactionId());
							 new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
									 .setTitle(getString(R.string.pending))
									 .setMessage(rechargeResponse.getMessage())
									 .show();
						 } else if (rechargeResponse.getStatus().equals("FAILED")) {
							 session.saveReferenceId(rechargeResponse.getTransactionId());
							 new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
									 .setTitle(CommonCustomDialog.titleFor(getActivity(), rechargeResponse.getStatusText()))
									 .setMessage(rechargeResponse.getMessage())
									 .show();
						 }
						 else {
							 new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
									 .setTitle(CommonCustomDialog.titleFor(getActivity(), rechargeResponse.getStatusText()))
									 .setMessage(rechargeResponse.getMessage())
									 .show();
						 }
					 }else if (status.equals("ERROR")) {
						 new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
								 .setTitle(getString(R.string.oops))
								 .setMessage(message)
								 .show();
					 }
					 else {
						 new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
								 .setTitle(getString(R.string.oops))
								 .setMessage(getString(R.string.server))
								 .show();
					 }
				 }catch (Exception e){
					 AppLogger.getInstance().logMessage(logTag);
					 AppLogger.getInstance().logException(e);
					 e.printStackTrace();
				 }

		}

	@Override
	public void onResult(String eventcode,String opcode) {
		try{

			if (eventcode.equals("OPCODE") && getActivity() != null) {
				// If either the operator data or the spinner list is empty, nothing changes.
				if (AppData.operators != null && AppData.operators.size() > 0 && operatorList != null && operatorList.size() > 0) {
					for(int i = 0; i < AppData.operators.size(); i++) {
						// Only an operator that is enabled, has service type "Prepaid" and has
						// this code is taken. If none matches, the list is unchanged, though the
						// adapter below is still rebuilt.
						if (AppData.operators.get(i).getOperatorCode().equals(opcode) && AppData.operators.get(i).getServiceType().equals("Prepaid") && AppData.operators.get(i).getEnabled().equals("true")) {
							// put the detected operator at the top of the list
							operatorList.remove(0);
							for(int j=0; j<operatorList.size(); j++) {
								if(((OperatorItem)operatorList.get(j)).getValue().equals(AppData.operators.get(i).getName())){operatorList.remove(j);}
							}
								operatorList.add(0, new OperatorItem(AppData.operators.get(i).getName(),AppData.operators.get(i).getLabel()));
							// The key and name are set directly here, and the plan fields are
							// cleared so that later plan lookups start from empty values.
							operatorKey = AppData.operators.get(i).getOperatorCode();
							selectedOperator=AppData.operators.get(i).getName();
							planCode="";
							planName="";
							break;
						}
					}
					// A new adapter is needed because operatorList was changed in place and the
					// old adapter was built from it.
					ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(getActivity(),R.id.txt, operatorList);
					operatorSpinner.setAdapter(adapter);
				}
			}
		}catch (Exception e){
			AppLogger.getInstance().logMessage(logTag);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}
}
