/*
 * Builds a dialog step by step and shows nothing until show(). Each alias only calls one primary
 * setter (setTitle, setMessage, setNegativeButton, setNegativeListener, setPositiveButton,
 * setPositiveListener), so behaviour is changed there. Click listeners are adapted so that callers
 * receive this wrapper rather than the SweetAlertDialog inside it.
 */
package dialog;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Message / confirm dialog over SweetAlertDialog, of one of its types: NORMAL (confirm prompt),
 * ERROR (failure), SUCCESS (success / pending), WARNING ("oops"). Every setter returns this dialog so
 * calls chain, setCancelable included. Two setter styles name the same things: setTitle /
 * setTitleText, setMessage / setContentText, setNegative... / setCancel..., setPositive... /
 * setConfirm....
 */
public class MessageDialog {

    /** A button was pressed; the listener decides whether to dismiss. */
    public interface ButtonClickListener {
        void onClick(MessageDialog dialog);
    }

    /**
     * The wrapped dialog, created once per MessageDialog; every call ends up on it.
     */
    private final SweetAlertDialog dialog;

    /**
     * type is one of SweetAlertDialog's type constants, such as the WARNING_TYPE that
     * PlanListFragment passes.
     */
    public MessageDialog(Context context, int type) {
        dialog = new SweetAlertDialog(context, type);
    }

    // title and message

    public MessageDialog setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public MessageDialog setTitleText(String title) {
        return setTitle(title);
    }

    public MessageDialog setMessage(String message) {
        dialog.setContentText(message);
        return this;
    }

    public MessageDialog setContentText(String message) {
        return setMessage(message);
    }

    // negative (cancel) button

    public MessageDialog setNegativeButton(String text) {
        dialog.setCancelText(text);
        // Setting the cancel text also makes the cancel button visible, so a later
        // showCancelButton(false) is needed to hide it again; the order of the two calls decides
        // the result.
        dialog.showCancelButton(true);
        return this;
    }

    public MessageDialog setNegativeText(String text) {
        return setNegativeButton(text);
    }

    public MessageDialog setCancelText(String text) {
        return setNegativeButton(text);
    }

    public MessageDialog showCancelButton(boolean show) {
        dialog.showCancelButton(show);
        return this;
    }

    public MessageDialog setNegativeListener(final ButtonClickListener listener) {
        // A null listener clears the cancel click handler. Otherwise the press is passed on with
        // this wrapper, so the listener can dismiss through it.
        dialog.setCancelClickListener(listener == null ? null : new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                listener.onClick(MessageDialog.this);
            }
        });
        return this;
    }

    public MessageDialog setCancelClickListener(ButtonClickListener listener) {
        return setNegativeListener(listener);
    }

    // positive (confirm) button

    public MessageDialog setPositiveButton(String text) {
        // Unlike the negative button, setting the confirm text changes no visibility.
        dialog.setConfirmText(text);
        return this;
    }

    public MessageDialog setPositiveText(String text) {
        return setPositiveButton(text);
    }

    public MessageDialog setConfirmText(String text) {
        return setPositiveButton(text);
    }

    public MessageDialog setPositiveListener(final ButtonClickListener listener) {
        // The same adaptation as on the cancel side: null clears the confirm handler.
        dialog.setConfirmClickListener(listener == null ? null : new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                listener.onClick(MessageDialog.this);
            }
        });
        return this;
    }

    public MessageDialog setConfirmClickListener(ButtonClickListener listener) {
        return setPositiveListener(listener);
    }

    // window

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Closes through SweetAlertDialog's closing animation, whereas dismiss() closes at once.
     */
    public void dismissWithAnimation() {
        dialog.dismissWithAnimation();
    }
}
